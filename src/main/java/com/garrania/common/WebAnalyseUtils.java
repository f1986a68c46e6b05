/*
 * Builds a link preview (title, description, image, URL) for a web page on a new thread and hands
 * it to a DoneListener. For an HTTP URL it fetches the page source through
 * AndroidMethod.getWebSource and first takes Open Graph meta tags found by Jsoup. handleWebUrl1
 * then fills any field still empty from a chain of text-pattern fallbacks, strips surrounding
 * quotes, and may fetch the page again for its title. jobDone runs on the worker thread and only
 * when a source was fetched; for a URL that isHttpUrl rejects, or a null source, the listener is
 * not called.
 */
package com.garrania.common;

import android.content.Context;

import com.garrania.inter_face.DoneListener;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebAnalyseUtils {
    public static void handleWebUrl(Context mc, final String url, final DoneListener done) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WebResult web_result = new WebResult();

                    // sub_url starts as the requested URL, so og:url below takes effect only when
                    // that URL is empty.
                    web_result.sub_url = url;

                    web_result.sub_title = null;
                    web_result.sub_description = null;
                    web_result.sub_image = null;

                    if (AndroidMethod.isHttpUrl(url))
                    {
                        String source_response = AndroidMethod.getWebSource(url);
                        if (source_response != null)
                        {
                            Document doc = Jsoup.parse(source_response);

                            String doc_title = doc.title();
                            Element head = doc.head();
                            Elements e_metas = head.select("meta");
                            // Properties are compared ignoring case. The first non-empty content
                            // of each og: property wins and later duplicates do not overwrite it,
                            // but an empty content leaves the field open for the next matching
                            // tag.
                            for (Element e_meta : e_metas)
                            {
                                String sp_content = e_meta.attr("content");
                                if ("og:title".equalsIgnoreCase(e_meta.attr("property")))
                                {
                                    if (web_result.sub_title == null
                                            || web_result.sub_title.equals(""))
                                    {
                                        web_result.sub_title = sp_content;
                                    }

                                }
                                if ("og:url".equalsIgnoreCase(e_meta.attr("property")))
                                {
                                    if (web_result.sub_url == null
                                            || web_result.sub_url.equals(""))
                                    {
                                        web_result.sub_url = sp_content;
                                    }
                                }
                                if ("og:description".equalsIgnoreCase(e_meta.attr("property")))
                                {
                                    if (web_result.sub_description == null
                                            || web_result.sub_description.equals(""))
                                    {

                                        web_result.sub_description = sp_content;
                                    }
                                }

                                if ("og:image".equalsIgnoreCase(e_meta.attr("property")))
                                {
                                    if (web_result.sub_image == null
                                            || web_result.sub_image.equals(""))
                                    {
                                        web_result.sub_image = sp_content;
                                    }
                                } // end if "og:image".equalsIgnoreCase(e_meta.attr("property"))
                            } // end for e_metas

                            // The fallbacks fill only fields still null or blank after the meta
                            // scan, and they may block on a second network fetch before jobDone
                            // runs.
                            handleWebUrl1(source_response, web_result);
                            // The listener is called on this background thread, so it must switch
                            // to the UI thread itself before touching views.
                            done.jobDone(web_result);

                        }    // end source_response != null

                    } 	else
                    {
                        // These assignments only reset the local result; nothing is delivered for
                        // a rejected URL.
                        web_result.sub_title = null;
                        web_result.sub_url = null;
                        web_result.sub_description = null;
                        web_result.sub_image = null;

                    }
                }
            }).start();

    }


    private static void handleWebUrl1(String source_response, WebResult web_result)
    {
        try
        {
            Document doc = Jsoup.parse(source_response);

            // Each block runs only while its field is null or blank, so earlier patterns take
            // priority: the getDom value attributes, then share_ variables, then msg_ variables,
            // then literal og: meta text, then the title tag and the description meta.
            if (web_result.sub_title == null || web_result.sub_title.trim().equals(""))
            {
                // Splitting on the marker puts the text after its first occurrence at index 1.
                // Cutting that text at the first quote-bracket and removing quotes gives the
                // value, e.g. id="getDomTitle" value="Hello"> yields "Hello after the cut and
                // Hello after quote removal.
                String[] go_titles = source_response.split("id=\"getDomTitle\" value=");
                if (go_titles.length > 1)
                {
                    String go_title = go_titles[1].split("\">")[0];
                    go_title = go_title.replace("\"", "");
                    web_result.sub_title = go_title;
                }
            }

            if (web_result.sub_description == null || web_result.sub_description.trim().equals(""))
            {
                String[] go_descriptions = source_response.split("id=\"getDomSubtitle\" value=");
                if (go_descriptions.length > 1)
                {
                    String go_description = go_descriptions[1].split("\">")[0];
                    go_description = go_description.replace("\"", "");
                    web_result.sub_description = go_description;
                }
            }

            if (web_result.sub_image == null || web_result.sub_image.trim().equals(""))
            {
                String[] go_images = source_response.split("id=\"getDomImg\" value=");
                if (go_images.length > 1)
                {
                    String go_image = go_images[1].split("\">")[0];
                    go_image = go_image.replace("\"", "");
                    web_result.sub_image = go_image;
                }
            }

            if (web_result.sub_title == null || web_result.sub_title.trim().equals(""))
            {
                // Reads a single-quoted script variable, e.g. var share_title = 'Tea'; yields Tea,
                // the text between the marker and the first quote-semicolon.
                String[] share_title_arys = source_response.split("var share_title = '");
                if (share_title_arys.length > 1)
                {
                    String share_title = share_title_arys[1].split("';")[0];
                    web_result.sub_title = share_title;
                }
            }

            if (web_result.sub_description == null || web_result.sub_description.trim().equals(""))
            {
                String[] share_desc_ary = source_response.split("var share_desc = '");
                if (share_desc_ary.length > 1)
                {
                    String share_desc = share_desc_ary[1].split("';")[0];
                    web_result.sub_description = share_desc;
                }
            } // share_desc

            if (web_result.sub_image == null || web_result.sub_image.trim().equals(""))
            {
                String[] share_img_ary = source_response.split("var share_img = '");
                if (share_img_ary.length > 1)
                {
                    String share_img = "";
                    share_img = share_img_ary[1].split("';")[0];

                    web_result.sub_image = share_img;
                }
            } // share_img

            if (web_result.sub_title == null || web_result.sub_title.trim().equals(""))
            {
                // The msg_ values keep everything before the first semicolon, quotes included,
                // e.g. var msg_title = "Tea"; yields "Tea", and doStrOther later strips its outer
                // quotes.
                String[] msg_title_ary = source_response.split("var msg_title = ");
                if (msg_title_ary.length > 1)
                {
                    String msg_title = msg_title_ary[1].split(";")[0];
                    web_result.sub_title = msg_title;
                }
            }

            if (web_result.sub_description == null || web_result.sub_description.trim().equals(""))
            {
                String[] msg_desc_ary = source_response.split("var msg_desc = ");
                if (msg_desc_ary.length > 1)
                {
                    String msg_desc = msg_desc_ary[1].split(";")[0];
                    web_result.sub_description = msg_desc;
                }
            } // msg_desc

            if (web_result.sub_image == null || web_result.sub_image.trim().equals(""))
            {
                String[] msg_img_ary = source_response.split("var msg_cdn_url = ");
                if (msg_img_ary.length > 1)
                {

                    String msg_img = msg_img_ary[1].split(";")[0];

                    web_result.sub_image = msg_img;

                }
            }

            if (web_result.sub_title == null || web_result.sub_title.trim().equals(""))
            {
                String[] og_title_ary = source_response
                        .split("<meta property=\"og:title\" content=\"");
                if (og_title_ary.length > 1)
                {
                    // Matches only the literal form <meta property="og:title" content="..." />,
                    // with a space before the slash; the value ends at the first
                    // quote-space-slash-bracket.
                    String og_title = og_title_ary[1].split("\" />")[0];
                    web_result.sub_title = og_title;
                }
            }

            if (web_result.sub_description == null || web_result.sub_description.trim().equals(""))
            {
                String[] og_description_ary = source_response
                        .split("<meta property=\"og:description\" content=\"");
                if (og_description_ary.length > 1)
                {
                    String og_description = og_description_ary[1].split("\" />")[0];
                    web_result.sub_description = og_description;
                }
            } // og:description

            if (web_result.sub_image == null || web_result.sub_image.trim().equals(""))
            {
                String[] og_image_ary = source_response
                        .split("<meta property=\"og:image\" content=\"");
                if (og_image_ary.length > 1)
                {

                    String og_image = "";
                    og_image = og_image_ary[1].split("\" />")[0];

                    web_result.sub_image = og_image;
                }
            }

            if (web_result.sub_title == null || web_result.sub_title.trim().equals(""))
            {
                // The text before the first </title> is split on <title>, so index 1 is the title
                // text, e.g. <title>Tea</title> gives Tea.
                String[] og_title_ary = source_response.split("</title>")[0].split("<title>");
                if (og_title_ary.length > 1)
                {
                    String og_title = og_title_ary[1];
                    web_result.sub_title = og_title;
                }
            }

            if (web_result.sub_description == null || web_result.sub_description.trim().equals(""))
            {
                String[] og_description_ary = source_response
                        .split("<meta name=\"description\" content=");
                // The value is everything up to the next '>', e.g. content="Tea"> gives "Tea", and
                // doStrOther then removes the quotes.
                if (og_description_ary.length >= 2)
                {
                    String og_description = og_description_ary[1];
                    og_description = og_description.split(">")[0];
                    web_result.sub_description = og_description;
                }
            } // meta description

            // Strip the surrounding double quotes from every matched value
            web_result.sub_title = doStrOther(web_result.sub_title);
            web_result.sub_description = doStrOther(web_result.sub_description);
            web_result.sub_image = doStrOther(web_result.sub_image);
            // When every pattern has failed, the title is fetched again from sub_url with Jsoup;
            // an IOException leaves the field unchanged.
            if (web_result.sub_title == null || web_result.sub_title.equals(""))
            {
                try
                {

                    web_result.sub_title = Jsoup.connect(web_result.sub_url).get().title();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }

                // Only null counts here, unlike the blank checks above, so an empty description or
                // image string blocks this URL fallback.
                if (web_result.sub_image == null && web_result.sub_description == null)
                {
                    web_result.sub_description = web_result.sub_url;
                }
            } // jsoup

        } catch (Exception e)
        {
            // Any exception ends the remaining steps early; fields already set keep their values,
            // and the caller still calls jobDone.
            e.printStackTrace();
        }

    }


    /**
     * A null string passes through unchanged. Both checks read the original char array, so at most
     * one leading and one trailing double quote are removed, e.g. "Tea" becomes Tea and "Tea
     * becomes Tea.
     */
    private static String doStrOther(String str)
    {
        if (str != null)
        {
            char[] chars = str.toCharArray();
            if (chars[0] == '\"')
            {
                str = str.substring(1);
            }

            if (chars[chars.length - 1] == '\"')
            {

                str = str.substring(0, str.length() - 1);
            }
        }

        return str;

    }

    /**
     * Mutable holder that handleWebUrl fills and passes to the listener; any field may be null or
     * empty when no source supplied it.
     */
    public static class WebResult {
        public String sub_title;
        public String sub_description;
        public String sub_image;
        public String sub_url;
    }
}
