/*
 * Holds video playback state for an ad, such as paused position, duration, progress, URI and seen
 * flags, and moves it in and out of an instance-state Bundle. g saves the state and c restores it,
 * and the other methods are plain setters and getters over the same fields.
 */
package ir.tapsell.sdk.advertiser.f;

import android.os.Bundle;

import java.io.Serializable;

public class c extends a implements Serializable {
    private boolean o = false;
    private boolean p = false;

    private int q = 0;
    private String r = null;
    private Integer u, s, t;
    private Boolean n = null;
    private boolean v = false;


    /**
     * Returns n, which is assigned only in c, so it stays null until a Bundle has been restored;
     * callers that unbox it need c to have run first.
     */
    public Boolean a() {
        return n;
    }

    public void b(int videoPausedPosition) {
        this.q = videoPausedPosition;
    }

    /**
     * Every field is read with a default, so missing keys give 0 or false rather than null. After
     * a round trip through g with u, s, t or n still null, those keys are absent and come back as
     * 0 and false. r stays null, because getString returns null for a missing key.
     */
    public void c(Bundle savedInstanceState) {
        q = savedInstanceState.getInt("VIDEO_PAUSED_POSITION", 0);
        p = savedInstanceState.getBoolean("VIDEO_PAUSED", false);
        u = savedInstanceState.getInt("VIDEO_DURATION", 0);
        s = savedInstanceState.getInt("DONE_SECONDS", 0);
        t = savedInstanceState.getInt("DONE_PERCENTAGE", 0);
        o = savedInstanceState.getBoolean("VIDEO_SEEN_COMPLETELY", false);
        n = savedInstanceState.getBoolean("SHOW_DIALOG", false);
        r = savedInstanceState.getString("VIDEO_URI");
        v = savedInstanceState.getBoolean("VIDEO_SHOWN_ONCE", false);
    }

    public void d(Integer donePercentage) {
        this.t = donePercentage;
    }

    public void e(String videoUri) {
        this.r = videoUri;
    }

    public void f(boolean videoSeenCompletely) {
        this.o = videoSeenCompletely;
    }

    /**
     * Nullable fields are written only when set, while the primitive fields are always written.
     * The same Bundle is returned so the call can be chained.
     */
    public Bundle g(Bundle saveInstanceState) {
        if (s != null)
            saveInstanceState.putInt("DONE_SECONDS", s);
        if (t != null)
            saveInstanceState.putInt("DONE_PERCENTAGE", t);
        if (u != null)
            saveInstanceState.putInt("VIDEO_DURATION", u);
        if (n != null)
            saveInstanceState.putBoolean("SHOW_DIALOG", n);
        if (r != null) {
            saveInstanceState.putString("VIDEO_URI", r);
        }
        saveInstanceState.putBoolean("VIDEO_PAUSED", p);
        saveInstanceState.putInt("VIDEO_PAUSED_POSITION", q);
        saveInstanceState.putBoolean("VIDEO_SEEN_COMPLETELY", o);
        saveInstanceState.putBoolean("VIDEO_SHOWN_ONCE", v);
        return saveInstanceState;
    }

    public Integer h() {
        return u;
    }

    public void i(Integer doneSeconds) {
        this.s = doneSeconds;
    }

    public void j(boolean videoPaused) {
        this.p = videoPaused;
    }

    public String k() {
        return r;
    }

    public void l(Integer videoDuration) {
        this.u = videoDuration;
    }


    public void m(boolean videoShownOnce) {
        this.v = videoShownOnce;
    }

    public int n() {
        return q;
    }

    public boolean o() {
        return o;
    }

    public boolean p() {
        return p;
    }

    public boolean q() {
        return v;
    }
}
