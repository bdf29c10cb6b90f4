package ir.dordanor.app.interfaces;

/**
 * Lets a paged list adapter ask its screen to load the page that failed again, from the retry
 * button of its footer row.
 */
public interface PaginationAdapterCallback {

    void retryPageLoad();
}
