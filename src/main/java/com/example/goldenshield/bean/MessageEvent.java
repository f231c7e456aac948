package com.example.goldenshield.bean;

public class MessageEvent {
    public String name;
    public String id;

    /**
     * The id comes first here and the name second; str is stored as name.
     */
    public MessageEvent(String id, String str){
        this.name = str;
        this.id = id;
    }
}
