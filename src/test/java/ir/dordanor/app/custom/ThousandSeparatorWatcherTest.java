/*
 * Checks the static helpers of ThousandSeparatorWatcher. Commas go only into the integer part.
 * Decimals and a trailing dot stay as typed, and removal strips every comma.
 */
package ir.dordanor.app.custom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ThousandSeparatorWatcherTest {

    @Test
    public void groupsIntegerPartAndKeepsDecimalsAndTrailingDot() {
        // 1234567 groups from the right as 1,234,567, and .89 is appended unchanged.
        assertEquals("1,234,567.89", ThousandSeparatorWatcher.addThousandSeparators("1234567.89"));
        assertEquals("999", ThousandSeparatorWatcher.addThousandSeparators("999"));
        // A trailing dot is kept so a user can still type decimals after it.
        assertEquals("1,234.", ThousandSeparatorWatcher.addThousandSeparators("1234."));
        assertEquals("1234567", ThousandSeparatorWatcher.removeSeparators("1,234,567"));
    }
}
