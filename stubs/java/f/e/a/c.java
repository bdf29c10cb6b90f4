// Stand-in for an unidentified RSS parser library, under the names the code calls (f.e.a.c): a parsed feed.
package f.e.a;

import java.util.ArrayList;
import java.util.List;

public class c {
    final List<b> articles = new ArrayList<>();

    /** The items in feed order. */
    public List<b> a() {
        return articles;
    }
}
