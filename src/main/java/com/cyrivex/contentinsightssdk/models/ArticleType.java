package com.cyrivex.contentinsightssdk.models;

/**
 * Article type values as plain strings.
 */
public class ArticleType {
    public static String UNKNOWN = "";
    public static String NEWS = "news";
    public static String GALERY  = "gallery";
    public static String BLOG = "blog";
    public static String ESSAY = "essay";
}
