/*
 * Plain data holder for an error report about a purchase token, with public string fields and an
 * empty constructor that leaves every field null.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.model;

public class ErrorToken {

    public String name;
    public String email;
    public String item;
    public String purchaseTime;
    public String tokenHash;
    public String token;
    public String msgTime;
    public String orderId;
    public ErrorToken() {
    }

    /**
     * orderId is the fifth argument, after purchaseTime, even though it is declared last.
     */
    public ErrorToken(String name, String email, String item,String purchaseTime ,String orderId ,String tokenHash , String token, String msgTime) {
        this.name = name;
        this.email = email;
        this.item = item;
        this.purchaseTime = purchaseTime;
        this.tokenHash = tokenHash;
        this.token = token;
        this.msgTime = msgTime;
        this.orderId = orderId;
    }



}
