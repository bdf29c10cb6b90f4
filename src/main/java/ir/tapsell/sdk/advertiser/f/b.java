/*
 * Keeps four boolean flags for an ad display and carries them across an Android instance-state
 * Bundle. d writes all four under fixed keys and returns the same Bundle, and a reads them back.
 * Each flag has its own setter and getter pair: b/c for n, e/f for o, g/h for q and i/j for p.
 */
package ir.tapsell.sdk.advertiser.f;

import android.os.Bundle;

import java.io.Serializable;

public class b extends a implements Serializable {

    private boolean n = false;
    private boolean o = false;
    private boolean p = false;
    private boolean q = false;

    /**
     * Each flag is overwritten only when its key is present, so a Bundle without a key leaves the
     * current value in place, which is false for a fresh object.
     */
    public void a(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("BANNER_IS_DISPLAYED")) {
            n = savedInstanceState.getBoolean("BANNER_IS_DISPLAYED", false);
        }
        if (savedInstanceState.containsKey("BANNER_IS_FINISHED_LOADING")) {
            o = savedInstanceState.getBoolean("BANNER_IS_FINISHED_LOADING", false);
        }
        if (savedInstanceState.containsKey("PLAYABLE_IS_READY")) {
            p = savedInstanceState.getBoolean("PLAYABLE_IS_READY", false);
        }
        if (savedInstanceState.containsKey("IS_MODAL_OK")) {
            q = savedInstanceState.getBoolean("IS_MODAL_OK", false);
        }
    }

    public void b(boolean bannerDisplayed) {
        this.n = bannerDisplayed;
    }

    public boolean c() {
        return n;
    }

    public Bundle d(Bundle saveInstanceState) {
        saveInstanceState.putBoolean("BANNER_IS_DISPLAYED", n);
        saveInstanceState.putBoolean("BANNER_IS_FINISHED_LOADING", o);
        saveInstanceState.putBoolean("PLAYABLE_IS_READY", p);
        saveInstanceState.putBoolean("IS_MODAL_OK", q);
        return saveInstanceState;
    }

    public void e(boolean bannerFinishedLoading) {
        this.o = bannerFinishedLoading;
    }

    public boolean f() {
        return o;
    }

    public void g(boolean modalOk) {
        this.q = modalOk;
    }

    public boolean h() {
        return q;
    }

    public void i(boolean playableReady) {
        this.p = playableReady;
    }

    public boolean j() {
        return p;
    }
}
