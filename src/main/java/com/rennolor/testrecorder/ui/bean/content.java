/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.rennolor.testrecorder.ui.bean;

public class content {

}
