/*
 * Holds one feed item as mutable fields. Single values come in through setters, while categories,
 * tags and authors grow one entry at a time through the add methods. String fields start as null,
 * list fields start empty and count fields start at 0, so an item that never had a value set reads
 * as null, empty or zero.
 */
package com.cyrivex.contentinsightssdk.models;

import java.util.ArrayList;

/**
 * One feed item as the list shows it and the article screens receive it.
 */
public class Article {
    private String title;
    private String link;
    private String description;
    private String guid;
    /**
     * Held as text in whatever form the setter received; this class neither parses nor checks it.
     */
    private String publishDate;
    private String accessLevel;
    private String type;
    /**
     * These lists are created with the object, so the add methods never meet a null list. The
     * getters hand out these same lists rather than copies, so changes a caller makes show up in
     * the article.
     */
    private ArrayList<String> categories = new ArrayList<>();
    private ArrayList<String> tags = new ArrayList<>();
    private ArrayList<String> authors = new ArrayList<>();
    private int commentsCount;
    /**
     * wordCount and the six counts below it have getters but no setters in this class, so an
     * Article built here keeps them at 0.
     */
    private int wordCount;
    private int fbCount;
    private int gpCount;
    private int lnCount;
    private int okCount;
    private int pnCount;
    private int vkCount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(String accessLevel) {
        this.accessLevel = accessLevel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<String> getCategories() {
        return categories;
    }

    /**
     * Appends at the end, so insertion order and duplicates are kept as given.
     */
    public void addCategory(String category) {
        categories.add(category);
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    public ArrayList<String> getAuthors() {
        return authors;
    }

    public void addAuthor(String author) {
        authors.add(author);
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public int getWordCount() {
        return wordCount;
    }

    public int getFbCount() {
        return fbCount;
    }

    public int getGpCount() {
        return gpCount;
    }

    public int getLnCount() {
        return lnCount;
    }

    public int getOkCount() {
        return okCount;
    }

    public int getPnCount() {
        return pnCount;
    }

    public int getVkCount() {
        return vkCount;
    }
}
