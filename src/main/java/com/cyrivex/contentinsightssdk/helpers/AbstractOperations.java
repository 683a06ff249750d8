package com.cyrivex.contentinsightssdk.helpers;

import com.cyrivex.contentinsightssdk.models.Article;
import com.cyrivex.contentinsightssdk.models.ArticleList;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Fetches and parses one feed; subclasses say where it is and how its items read.
 */
public abstract class AbstractOperations {

    protected XmlPullParserFactory xmlFactoryObject;
    protected XmlPullParser pullParser;

    protected abstract List<Article> getArticles() throws IOException, XmlPullParserException;

    /**
     * An I/O or parser failure gives an unsuccessful list that carries the failure's message.
     */
    public ArticleList getArticleList() {
        try {
            return new ArticleList(true, null, getArticles());
        } catch (IOException | XmlPullParserException e) {
            return new ArticleList(false, e.getMessage(), null);
        }
    }

    protected InputStream getInputStream(URL url) throws IOException {
        return url.openConnection().getInputStream();
    }
}
