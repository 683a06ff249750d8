package com.cyrivex.contentinsightssdk.models;

import java.util.List;

/**
 * The outcome of one feed fetch: the articles, or the message of the failure.
 */
public class ArticleList {
    private boolean success;
    private String message;
    private List<Article> articles;

    public ArticleList(boolean success, String message, List<Article> articles) {
        this.success = success;
        this.message = message;
        this.articles = articles;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<Article> getArticles() {
        return articles;
    }
}
