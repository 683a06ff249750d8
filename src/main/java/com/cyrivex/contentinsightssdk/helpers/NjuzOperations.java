/*
 * Downloads one RSS feed and turns each of its item elements into an Article that is marked as
 * free news. A pull parser walks the events in document order. An insideItem flag keeps
 * channel-level tags, such as the feed's own title, out of the articles. A single Article is
 * filled tag by tag until its item closes, then added to the result and replaced by a fresh one.
 * Dates are reformatted to DATE_FORMAT, and the first category of an item is kept apart from the
 * rest, which become tags.
 */
package com.cyrivex.contentinsightssdk.helpers;

import com.cyrivex.contentinsightssdk.models.Article;
import com.cyrivex.contentinsightssdk.models.ArticleType;
import com.cyrivex.sdk.api.AccessLevel;

import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NjuzOperations extends AbstractOperations {

    /**
     * Output pattern for publish dates, accurate to the minute, with no seconds or zone.
     */
    public static String DATE_FORMAT = "yyyy-MM-dd HH:mm";

    @Override
    protected List<Article> getArticles() throws IOException, XmlPullParserException {
        List<Article> result = new ArrayList<>();
        URL url = new URL("https://www.feed.example/feed/");

        xmlFactoryObject = XmlPullParserFactory.newInstance();
        // With namespaces off, prefixed names such as dc:creator and slash:comments arrive as one
        // literal name, and the string comparisons below depend on that.
        xmlFactoryObject.setNamespaceAware(false);
        pullParser = xmlFactoryObject.newPullParser();
        pullParser.setInput(getInputStream(url), "UTF-8");

        boolean insideItem = false;
        int eventType = pullParser.getEventType();
        // One Article is reused across events and is replaced only after it has been added to
        // result.
        Article item = new Article();
        while (eventType != XmlPullParser.END_DOCUMENT) {

            if (eventType == XmlPullParser.START_TAG) {

                if (pullParser.getName().equalsIgnoreCase("item")) {
                    insideItem = true;
                } else if (pullParser.getName().equalsIgnoreCase("title")) {
                    if (insideItem)
                        item.setTitle(pullParser.nextText());
                } else if (pullParser.getName().equalsIgnoreCase("link")) {
                    if (insideItem)
                        item.setLink(pullParser.nextText());
                } else if (pullParser.getName().equalsIgnoreCase("description")) {
                    if (insideItem)
                        item.setDescription(pullParser.nextText());
                } else if (pullParser.getName().equalsIgnoreCase("guid")) {
                    if (insideItem) {
                        // Keeps the text between the first and second '=', so "?p=123" gives
                        // "123". Text without any '=' throws ArrayIndexOutOfBoundsException out of
                        // getArticles.
                        String guid = pullParser.nextText().split("=")[1];
                        item.setGuid(guid);
                    }
                } else if (pullParser.getName().equalsIgnoreCase("category")) {
                    if (insideItem) {
                        // The first category of an item becomes its category, and each later one
                        // is stored as a tag.
                        if(item.getCategories().isEmpty()) {
                            String category = pullParser.nextText();
                            item.addCategory(category);
                        } else {
                            String tag = pullParser.nextText();
                            item.addTag(tag);
                        }
                    }
                }  else if (pullParser.getName().equalsIgnoreCase("dc:creator")) {
                    if (insideItem) {
                        String creator = pullParser.nextText();
                        item.addAuthor(creator);
                    }
                } else if (pullParser.getName().equalsIgnoreCase("pubDate")) {
                   if(insideItem) {
                       String publishDate;
                       try {
                           // The RFC 822 style date, whose names are English, is reformatted to
                           // DATE_FORMAT in the device's default locale and time zone.
                           publishDate = new SimpleDateFormat(DATE_FORMAT).format(new SimpleDateFormat("EE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH).parse(pullParser.nextText()));
                       } catch (ParseException e) {
                           // If the date cannot be parsed, the current time is used instead, so
                           // every item still gets a date string.
                           publishDate = new SimpleDateFormat(DATE_FORMAT).format(new Date());
                       }
                       item.setPublishDate(publishDate);
                   }
                } else if (pullParser.getName().equalsIgnoreCase("slash:comments")) {
                    if (insideItem) {
                        String commentsCount = pullParser.nextText();
                        // Non-numeric text throws NumberFormatException, which is not caught here.
                        item.setCommentsCount(Integer.valueOf(commentsCount));
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG && pullParser.getName().equalsIgnoreCase("item")) {
                insideItem = false;
            }
            // This check runs after every event but only fires once the item has closed. Requiring
            // a title or a description keeps an empty Article, or one before the first item, from
            // being added.
            if ((item.getTitle() != null || item.getDescription() != null) && !insideItem) {
                // Every feed item is free news.
                item.setAccessLevel(AccessLevel.FREE);
                item.setType(ArticleType.NEWS);
                result.add(item);
                item = new Article();
            }
            eventType = pullParser.next();
        }
        return result;
    }
}
