/*
 * Holds the texts, colours and background resource ids for a back-press dialog, plus a toast
 * message, and saves and restores them through an instance-state Bundle. b restores the fields
 * with fallbacks, c saves only the fields that are set, and the remaining methods each return a
 * single field.
 */
package ir.tapsell.sdk.advertiser.f;

import android.os.Bundle;

import java.io.Serializable;

public class d extends a implements Serializable {

    private String n;
    private String q;
    private String r;
    private String w;
    private Integer s;
    private Integer p;
    private Integer o;
    private Integer t;
    private Integer u;
    private Integer v;

    public Integer a() {
        return p;
    }

    /**
     * The message and the two button texts fall back to built-in Persian defaults when their key
     * is absent, while the toast message w stays null.
     */
    public void b(Bundle savedInstanceState) {
        n = savedInstanceState.getString("BACK_DIAlOG_MESSAGE");
        if (n == null) {
            n = "در صورتی که ویدئو را تا انتها مشاهده نکنید جایزه درون برنامه به شما داده نمی شود.";
        }
        q = savedInstanceState.getString("BACK_DIAlOG_BTN_POSITIVE_TEXT");
        if (q == null) {
            q = "ادامه تماشای ویدئو";
        }
        r = savedInstanceState.getString("BACK_DIAlOG_BTN_NEGATIVE_TEXT");
        if (r == null) {
            r = "خروج";
        }
        // getInt returns 0 for a missing key, and 0 is turned into null, so a stored 0 cannot be
        // told apart from no value. For example, a Bundle without this key leaves s null, and h
        // then returns null.
        s = savedInstanceState.getInt("BACK_DIAlOG_BTN_POSITIVE_BACKGROUND_RES_ID");
        if (s == 0) {
            s = null;
        }
        t = savedInstanceState.getInt("BACK_DIAlOG_BTN_NEGATIVE_BACKGROUND_RES_ID");
        if (t == 0) {
            t = null;
        }
        u = savedInstanceState.getInt("BACK_DIAlOG_BTN_POSITIVE_TEXT_COLOR");
        if (u == 0) {
            u = null;
        }
        v = savedInstanceState.getInt("BACK_DIAlOG_BTN_NEGATIVE_TEXT_COLOR");
        if (v == 0) {
            v = null;
        }
        w = savedInstanceState.getString("BACK_DISABLED_TOAST_MESSAGE");

        p = savedInstanceState.getInt("BACK_DIAlOG_BACKGROUND_RES_ID");
        if (p == 0) p = null;
        o = savedInstanceState.getInt("BACK_DIAlOG_MESSAGE_TEXT_COLOR");
        if (o == 0) o = null;
    }

    /**
     * Only non-null fields are written, so a field that b left null keeps its key absent and reads
     * as null again on the next restore. Keys are spelled exactly as b reads them, including the
     * lowercase l in DIAlOG, and both methods must keep the same spelling.
     */
    public Bundle c(Bundle saveInstanceState) {
        if (n != null)
            saveInstanceState.putString("BACK_DIAlOG_MESSAGE", n);
        if (q != null)
            saveInstanceState.putString("BACK_DIAlOG_BTN_POSITIVE_TEXT", q);
        if (r != null)
            saveInstanceState.putString("BACK_DIAlOG_BTN_NEGATIVE_TEXT", r);
        if (s != null)
            saveInstanceState.putInt("BACK_DIAlOG_BTN_POSITIVE_BACKGROUND_RES_ID", s);
        if (t != null)
            saveInstanceState.putInt("BACK_DIAlOG_BTN_NEGATIVE_BACKGROUND_RES_ID", t);
        if (u != null)
            saveInstanceState.putInt("BACK_DIAlOG_BTN_POSITIVE_TEXT_COLOR", u);
        if (v != null)
            saveInstanceState.putInt("BACK_DIAlOG_BTN_NEGATIVE_TEXT_COLOR", v);
        if (w != null)
            saveInstanceState.putString("BACK_DISABLED_TOAST_MESSAGE", w);

        if (p != null) {
            saveInstanceState.putInt("BACK_DIAlOG_BACKGROUND_RES_ID", p);
        }
        if (o != null) {
            saveInstanceState.putInt("BACK_DIAlOG_MESSAGE_TEXT_COLOR", o);
        }
        return saveInstanceState;
    }

    public String d() {
        return n;
    }

    public Integer e() {
        return o;
    }

    public Integer f() {
        return t;
    }

    public String g() {
        return r;
    }

    public Integer h() {
        return s;
    }

    public String i() {
        return q;
    }

    public String j() {
        return w;
    }
}
