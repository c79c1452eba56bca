/*
 * Plain data holder pairing a token string with a uid and a timeorder string; the no-argument
 * constructor leaves all three null.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.model;

public class Token {

    public String token;
    public String uid;
    public String timeorder;

    public Token() {
    }
    public Token(String token, String uid, String timeorder) {
        this.token = token;
        this.uid = uid;
        this.timeorder = timeorder;
    }
}
