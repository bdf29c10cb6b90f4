// Stand-in for an unidentified RSS parser library, under the names the code calls (f.e.a.b): one feed item.
package f.e.a;

public class b {
    String author;
    String content;
    String description;
    String image;
    String link;
    String pubDate;
    String source;
    String title;

    /** author or dc:creator */
    public String c() {
        return author;
    }

    /** content:encoded */
    public String d() {
        return content;
    }

    /** description (or Atom summary) */
    public String e() {
        return description;
    }

    /** image: enclosure, media:content, media:thumbnail or image element, else the first img in the text */
    public String f() {
        return image;
    }

    /** link */
    public String g() {
        return link;
    }

    /** pubDate as written in the feed */
    public String h() {
        return pubDate;
    }

    /** source */
    public String i() {
        return source;
    }

    /** title */
    public String j() {
        return title;
    }
}
