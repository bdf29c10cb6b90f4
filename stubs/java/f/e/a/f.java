// Stand-in for an unidentified RSS parser library, under the names the code calls (f.e.a.f, built by f.a):
// a(url) fetches the feed with the networking stand-in's client and backend setting (BackendRedirect),
// parses its items and gives them to the listener set with d(...) on the main thread.
package f.e.a;

import android.util.Xml;

import com.androidnetworking.internal.ANRequestQueue;
import com.androidnetworking.internal.BackendRedirect;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class f {
    private static final Pattern IMG = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private final Charset charset;
    private e listener;

    private f(Charset charset) {
        this.charset = charset;
    }

    public void d(e listener) {
        this.listener = listener;
    }

    public void a(String url) {
        try {
            Request request = new Request.Builder().url(BackendRedirect.apply(url)).build();
            ANRequestQueue.client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException exception) {
                    deliver(null, exception);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        deliver(parse(new String(response.body().bytes(), charset)), null);
                    } catch (Exception exception) {
                        deliver(null, exception);
                    } finally {
                        response.close();
                    }
                }
            });
        } catch (Exception exception) {
            deliver(null, exception);
        }
    }

    private void deliver(final c channel, final Exception exception) {
        final e target = listener;
        if (target == null) {
            return;
        }
        ANRequestQueue.postToMain(new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    target.a(exception);
                } else {
                    target.b(channel);
                }
            }
        });
    }

    /** Reads RSS items (and Atom entries); tags are matched with their prefix, e.g. "content:encoded". */
    static c parse(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new StringReader(xml.replace("\uFEFF", "").trim()));
        c channel = new c();
        b item = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.END_TAG && item != null && isItem(parser.getName())) {
                if (item.image == null) {
                    item.image = firstImage(item.content != null ? item.content : item.description);
                }
                channel.articles.add(item);
                item = null;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName().toLowerCase();
            if (isItem(name)) {
                item = new b();
            } else if (item == null) {
                continue;
            } else if (name.equals("title")) {
                item.title = text(parser);
            } else if (name.equals("link")) {
                String href = parser.getAttributeValue(null, "href");
                item.link = href != null ? href : text(parser);
            } else if (name.equals("pubdate") || name.equals("published") || name.equals("dc:date")) {
                item.pubDate = text(parser);
            } else if (name.equals("author") || name.equals("dc:creator")) {
                item.author = text(parser);
            } else if (name.equals("description") || name.equals("summary")) {
                item.description = text(parser);
            } else if (name.equals("content:encoded")) {
                item.content = text(parser);
            } else if (name.equals("source")) {
                item.source = text(parser);
            } else if (name.equals("enclosure") || name.equals("media:content") || name.equals("media:thumbnail")) {
                String type = parser.getAttributeValue(null, "type");
                if (item.image == null && (type == null || type.startsWith("image"))) {
                    item.image = parser.getAttributeValue(null, "url");
                }
            } else if (name.equals("image") && item.image == null) {
                item.image = text(parser);
            }
        }
        return channel;
    }

    private static boolean isItem(String name) {
        return name.equalsIgnoreCase("item") || name.equalsIgnoreCase("entry");
    }

    /** All text inside the current element, nested elements included; leaves the parser on its end tag. */
    private static String text(XmlPullParser parser) throws Exception {
        StringBuilder text = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return text.toString().trim();
    }

    private static String firstImage(String html) {
        if (html == null) {
            return null;
        }
        Matcher matcher = IMG.matcher(html);
        return matcher.find() ? matcher.group(1) : null;
    }

    public static class a {
        private Charset charset = Charset.forName("UTF-8");

        public a b(Charset charset) {
            this.charset = charset;
            return this;
        }

        public f a() {
            return new f(charset);
        }
    }
}
