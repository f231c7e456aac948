/*
 * Pairs an id with a name; the constructor takes the id first.
 */
package com.example.goldenshield.bean;

public class MessageEvent {
    public String name;
    public String id;

    public MessageEvent(String id, String name){
        this.name = name;
        this.id = id;
    }
}
