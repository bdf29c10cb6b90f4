/*
 * Describes one entry of an admin menu: an id, a title, an image and the Class to open. Each is
 * set and read through plain accessors.
 */
package ir.dordanor.app.model.modelAdmin;

import android.graphics.drawable.Drawable;

public class ItemMainAdmin {

    /**
     * The fourteen id constants run from 0 to 13 without gaps or repeats, so each can serve as a
     * distinct switch case.
     */
    public final static int ID_MANAGER_USER = 0;
    public final static int ID_MANAGER_NEWS = 1;
    public final static int ID_MANAGER_COMMENT = 2;
    public final static int ID_MANAGER_TELEGRAM = 3;
    public final static int ID_PUSH_ADVERTISING = 4;
    public final static int ID_PUSH_LINK = 5;
    public final static int ID_AMAR = 6;
    public final static int ID_MANAGER_IMAGE_UPLOAD = 7;
    public final static int ID_MANAGER_PEOPLE_TALK = 8;
    public final static int ID_PUSH_NEWS = 9;
    public final static int ID_MANAGER_REPORTS = 10;
    public final static int ID_MANAGER_BAZAAR = 11;
    public final static int ID_PUSH_BAZAAR = 12;
    public final static int ID_MANAGER_NOTEBOOK = 13;

    /**
     * Defaults to 0, which equals ID_MANAGER_USER, so an item whose id was never set cannot be
     * told apart from that entry by id.
     */
    private int id;
    private String title;
    private Drawable featureImage;
    /**
     * Raw Class reference, stored and returned as is. It stays null until setDestinationActivity
     * is called.
     */
    private Class DestinationActivity;

    public Class getDestinationActivity() {
        return DestinationActivity;
    }

    public Drawable getFeatureImage() {
        return featureImage;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setDestinationActivity(Class destinationActivity) {
        DestinationActivity = destinationActivity;
    }

    public void setFeatureImage(Drawable featureImage) {
        this.featureImage = featureImage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
