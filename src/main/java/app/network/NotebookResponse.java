/*
 * Parses notebook replies, which can carry a list of notebooks, a single notebook item, category
 * and city lists, and an errorNotebook flag. getData and getNotebookItem both return the single
 * item, not the list. Any key missing from the reply leaves its field null.
 */
package app.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.dordanor.app.model.notebook.CatNotebook;
import ir.dordanor.app.model.notebook.CityNotebook;
import ir.dordanor.app.model.notebook.Notebook;

import java.util.List;

public class NotebookResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("error_msg")
    @Expose
    private String errorMsg;
    @SerializedName("notebook")
    @Expose
    private List<Notebook> notebooks = null;
    /**
     * A single object under itemNotebook, kept apart from the notebook list; it stays null when
     * the reply holds only the list.
     */
    @SerializedName("itemNotebook")
    @Expose
    private Notebook notebookItem = null;
    @SerializedName("CatNotebook")
    @Expose
    private List<CatNotebook> catNotebooks = null;
    @SerializedName("CityNotebook")
    @Expose
    private List<CityNotebook> cityNotebooks = null;
    @SerializedName("errorNotebook")
    @Expose
    private Boolean errorNotebook;

    public List<CatNotebook> getCatNotebooks() {
        return catNotebooks;
    }

    public List<CityNotebook> getCityNotebooks() {
        return cityNotebooks;
    }

    public Boolean getErrorNotebook() {
        return errorNotebook;
    }

    public Notebook getNotebookItem() {
        return notebookItem;
    }

    public List<Notebook> getNotebooks() {
        return notebooks;
    }

    public Notebook getData() {
        return notebookItem;
    }
}
