/*
 * Loads news items through ShowItemNews with an IdNews extra and checks three outcomes. Share
 * starts a chooser carrying the item text and link. Copy puts the text on the clipboard and
 * confirms with a toast. Tapping a commenter's picture starts the full-screen image activity.
 */
package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import ir.dordanor.app.R;
import ir.dordanor.app.JobsBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Sharing a news item opens the chooser with its text; copy puts the text on the clipboard. A commenter's picture opens full screen. */
public class ShowItemNewsTest extends JobsBase {

    @Test
    public void shareOpensTheChooserAndCopyFillsTheClipboard() {
        ShowItemNews item = Robolectric.buildActivity(ShowItemNews.class, new Intent().putExtra("IdNews", "3")).setup().get();
        settle();
        item.findViewById(R.id.imgShareItemNews).performClick();
        // nextStarted returns the chooser intent the share click launched.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, and its text must hold both the
        // title and the post link for id 3.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Book fair opens next week") && text.contains("https://news-portal.example/post/?p=3"));

        item.findViewById(R.id.imgBtnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) item.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("Book fair opens next week"));
        // The toast is compared exactly, including its leading and trailing spaces.
        assertEquals(" متن خبر با موفقیت در کلیپ بورد کپی شد. ", toast());
    }

    @Test
    public void commenterPictureOpensFullScreen() {
        ShowItemNews item = Robolectric.buildActivity(ShowItemNews.class, new Intent().putExtra("IdNews", "1")).setup().get();
        settle();
        // row binds row 0 of the comment list for news 1 so that its picture view can be clicked.
        row(item.findViewById(R.id.recyclerViewComment), 0).findViewById(R.id.imgUserComent).performClick(); // Ali's picture
        assertEquals(FullScreenImgUserCommentActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
