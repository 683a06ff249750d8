/*
 * Unchecked exception for rejected parameters and for using the SDK before init, with BAD_DATA as
 * a shared message.
 */
package com.cyrivex.sdk;

public class CyriVexException extends RuntimeException {

    public final static String BAD_DATA =
            "Some of parameters are not allowed to be null, empty or negative. " +
                    "Please check the docs.";


    public CyriVexException(String message) {
        super(message);
    }


}
