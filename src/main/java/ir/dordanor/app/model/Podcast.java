/*
 * Plain holder for a podcast item's id, link_sond, text and titel strings, each set and read
 * through its own accessor; with no Gson annotations, any JSON mapping relies on the field names
 * as written.
 */
package ir.dordanor.app.model;

public class Podcast {
    private String id;

    public String getId() {
        return id;
    }

    public String getLink_sond() {
        return link_sond;
    }

    public String getText() {
        return text;
    }

    public String getTitel() {
        return titel;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLink_sond(String link_sond) {
        this.link_sond = link_sond;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitel(String titel) {
        this.titel = titel;
    }

    private String link_sond;
    private String text;
    private String titel;
}
