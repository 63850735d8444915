/*
 * Holds two public, mutable strings, type and number, with no behavior.
 */
package com.rennolor.testrecorder.ui.bean;

public class Message {
    public String type;
    public String number;
}
