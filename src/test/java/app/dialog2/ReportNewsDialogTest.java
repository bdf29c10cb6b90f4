/*
 * Reports a news item and then its first comment through the same ReportNewsDialog, taken each
 * time as the latest dialog. The report helper fills the text and taps add. A five-letter text is
 * refused with the length error, and a longer one shows the success alert. Both reports end up in
 * the reports rows, in the order sent, each tagged with its kind.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;
import ir.dordanor.app.R;
import ir.dordanor.app.activity.ShowItemNews;
import ir.dordanor.app.JobsBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Reporting a news item and one of its comments; a too short report is refused with the code's message. */
public class ReportNewsDialogTest extends JobsBase {

    private static void report(String text) {
        ReportNewsDialog dialog = (ReportNewsDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtReportNews)).setText(text);
        tap(dialog.findViewById(R.id.txtAdd));
    }

    @Test
    public void newsAndCommentReportsAreStored() {
        ShowItemNews item = Robolectric.buildActivity(ShowItemNews.class, new Intent().putExtra("IdNews", "1")).setup().get();
        settle();
        tap(item.findViewById(R.id.imgReportItemNews));
        // "short" is too short for the report check. The dialog stays open, so the next report
        // call finds the same dialog and retries in it.
        report("short");
        assertEquals(item.getString(R.string.error_edt_carocter_length_text_reports),
                ((TextInputLayout) ShadowDialog.getLatestDialog().findViewById(R.id.inputLayoutReportNews)).getError().toString());
        report("The date in this news is wrong");
        assertEquals(item.getString(R.string.success_reports), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());

        RecyclerView comments = item.findViewById(R.id.recyclerViewComment);
        tap(row(comments, 0).findViewById(R.id.appCompatImageView2));
        report("This comment is offensive");
        // Exactly two rows means the refused short text stored nothing.
        assertEquals(2, server.rows("reports").size());
        assertTrue(server.rows("reports").get(0).contains("\"TypeReport\":\"News\""));
        assertTrue(server.rows("reports").get(1).contains("\"TypeReport\":\"Comment ShowItemNews\""));
    }
}
