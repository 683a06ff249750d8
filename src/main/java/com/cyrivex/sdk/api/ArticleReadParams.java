/*
 * Collects the data sent for one article read. The constructor requires a domain id and URL, and
 * fluent setters fill the optional fields, each returning this so calls can chain. Getters turn
 * everything into strings for the request: lists are joined with commas, numbers become decimal
 * text, and the date is formatted once, when it is set. Lists default to empty, counts to zero and
 * the date to an empty string, while the other strings stay null until set.
 */
package com.cyrivex.sdk.api;

import com.cyrivex.sdk.CyriVexException;
import com.cyrivex.sdk.helpers.StringJoiner;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ArticleReadParams {

    /**
     * Dates include seconds and are rendered in the device's default time zone. Each instance has
     * its own formatter, since a SimpleDateFormat must not be shared between threads.
     */
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private List<String> authors = new LinkedList<>();
    private List<String> sections = new LinkedList<>();
    private List<String> tags = new LinkedList<>();
    private int numberOfComments;
    private String domainId;
    private String articleId;
    private String articleUrl;
    private String title;
    private String accessLevel;
    private String articleType;
    private String readerType;
    /**
     * Stays the empty string if setPublishedDate is never called.
     */
    private String publishedDate = "";
    private String referrer;
    private int wordCount = 0;
    private Map<String, Integer> socialNetworkCounts = new HashMap<>();

    public ArticleReadParams(String domainId, String articleUrl) {
        if (domainId == null || domainId.isEmpty()) {
            throw new CyriVexException(CyriVexException.BAD_DATA);
        }
        if (articleUrl == null || articleUrl.isEmpty()) {
            throw new CyriVexException(CyriVexException.BAD_DATA);
        }
        this.domainId = domainId;
        this.articleUrl = articleUrl;
    }

    /**
     * The constructor rejects null or empty values for both fields, and nothing else assigns them,
     * so this is true for every instance.
     */
    public boolean hasRequiredData() {
        return (domainId != null && !domainId.isEmpty() && articleUrl != null && !articleUrl.isEmpty());
    }

    public ArticleReadParams setAuthors(String... authors) {
        // The varargs overloads copy into a new LinkedList, so later add calls work and the
        // caller's array is not shared.
        this.authors = new LinkedList<>(Arrays.asList(authors));
        return this;
    }

    public ArticleReadParams setAuthors(List<String> authors) {
        // Stores the caller's list itself, so later changes on either side show in the other. A
        // fixed-size list, such as one from Arrays.asList, makes addAuthor throw
        // UnsupportedOperationException, and the same holds for setSections and setTags.
        this.authors = authors;
        return this;
    }

    public ArticleReadParams addAuthor(String author){
        this.authors.add(author);
        return this;
    }

    public ArticleReadParams setSections(String... sections) {
        this.sections = new LinkedList<>(Arrays.asList(sections));
        return this;
    }

    public ArticleReadParams setSections(List<String> sections) {
        this.sections = sections;
        return this;
    }

    public ArticleReadParams addSection(String section) {
        this.sections.add(section);
        return this;
    }

    public ArticleReadParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public ArticleReadParams setArticleId(String articleId) {
        this.articleId = articleId;
        return this;
    }

    public ArticleReadParams setPublishedDate(Date date) {
        // The date is turned into text right away with this instance's formatter, so later changes
        // to the Date object are not seen.
        this.publishedDate = formatter.format(date);
        return this;
    }

    public ArticleReadParams setReferrer(String referrer) {
        this.referrer = referrer;
        return this;
    }

    public ArticleReadParams setTags(String... tags) {
        this.tags = new LinkedList<>(Arrays.asList(tags));
        return this;
    }

    public ArticleReadParams setTags(List<String> tags) {
        this.tags = tags;
        return this;
    }

    public ArticleReadParams addTag(String tag){
        this.tags.add(tag);
        return this;
    }

    public ArticleReadParams setNumberOfComments(int numberOfComments) {
        this.numberOfComments = numberOfComments;
        return this;
    }

    public ArticleReadParams setAccessLevel(String accessLevel) {
        this.accessLevel = accessLevel;
        return this;
    }

    public ArticleReadParams setArticleType(String articleType) {
        this.articleType = articleType;
        return this;
    }

    public ArticleReadParams setReaderType(String readerType) {
        this.readerType = readerType;
        return this;
    }

    public ArticleReadParams setWordCount(int wordCount) {
        this.wordCount = wordCount;
        return this;
    }

    public ArticleReadParams setSocialNetworkCounts(Map<String, Integer> socialNetworkCounts) {
        // The map is stored as given and is returned unchanged by getSocialNetworkCounts.
        this.socialNetworkCounts = socialNetworkCounts;
        return this;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public String getAuthors() {
        // Joins the list through StringJoiner with a comma separator on each call, so the list can
        // keep changing until the request reads it.
        return new StringJoiner(",", authors).joined();
    }

    public String getTitle() {
        return title;
    }

    public String getSections() {
        return new StringJoiner(",", sections).joined();
    }

    public String getTags() {
        return new StringJoiner(",", tags).joined();
    }

    public String getNumberOfComments() {
        // An unset count reads as "0", since the int field defaults to zero.
        return String.valueOf(this.numberOfComments);
    }

    public String getAccessLevel() {
        return accessLevel;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getReaderType() {
        return readerType;
    }

    public Map<String, Integer> getSocialNetworkCounts() {
        return socialNetworkCounts;
    }

    public String getWordCount() {
        return String.valueOf(this.wordCount);
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public String getReferrer() {
        return referrer;
    }
}
