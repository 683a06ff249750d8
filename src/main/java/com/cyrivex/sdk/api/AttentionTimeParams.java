/*
 * Holds the data sent for one attention-time event. The constructor requires a domain id and
 * article URL. Article id and referrer are optional and stay null until set.
 */
package com.cyrivex.sdk.api;

import com.cyrivex.sdk.CyriVexException;

public class AttentionTimeParams {
    private String articleId;
    private String domainId;
    private String articleUrl;
    private String referrer;

    public AttentionTimeParams(String domainId, String articleUrl) {
        if (domainId == null || domainId.isEmpty()) {
            throw new CyriVexException(CyriVexException.BAD_DATA);
        }
        if (articleUrl == null || articleUrl.isEmpty()) {
            throw new CyriVexException(CyriVexException.BAD_DATA);
        }
        this.domainId  = domainId;
        this.articleUrl = articleUrl;
    }

    /**
     * True for every constructed instance, because the constructor already rejects null or empty
     * values and no setter changes these two fields.
     */
    public boolean hasRequiredData() {
        return (articleUrl != null && !articleUrl.isEmpty() && domainId != null && !domainId.isEmpty());
    }

    public String getDomainId() {
        return domainId;
    }

    public String getArticleId() {
        return articleId;
    }

    public AttentionTimeParams setArticleId(String articleId) {
        this.articleId = articleId;
        return this;
    }

    public AttentionTimeParams setReferrer(String referrer) {
        this.referrer = referrer;
        return this;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public String getReferrer() {
        return referrer;
    }

}
