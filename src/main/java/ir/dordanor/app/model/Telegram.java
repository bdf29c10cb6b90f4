/*
 * Plain holder for a post with date, id, like, pic, text, titel and video strings plus two int
 * counters. With no Gson annotations, any JSON mapping uses the field names as written, such as
 * "count_like". There are accessors only and no logic.
 */
package ir.dordanor.app.model;

public class Telegram {

    private String date;
    private String id;
    private String like;

    public int getCount_dis_like() {
        return count_dis_like;
    }

    public int getCount_like() {
        return count_like;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getLike() {
        return like;
    }

    public String getPic() {
        return pic;
    }

    public String getText() {
        return text;
    }

    public String getTitel() {
        return titel;
    }

    public String getVideo() {
        return video;
    }

    public void setCount_dis_like(int count_dis_like) {
        this.count_dis_like = count_dis_like;
    }

    public void setCount_like(int count_like) {
        this.count_like = count_like;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitel(String titel) {
        this.titel = titel;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    private String pic;
    private String text;
    private String titel;
    private String video;
    /**
     * Primitive ints default to 0 when never set, so an unset count reads as 0 rather than null,
     * unlike the String like field.
     */
    private int count_like;
    private int count_dis_like;
}
