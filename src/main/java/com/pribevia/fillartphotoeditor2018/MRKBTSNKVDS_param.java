/*
 * An immutable name/value pair that makeHttpRequestpost URL-encodes into one field of the form
 * body; it reads both fields directly within the package.
 */
package com.pribevia.fillartphotoeditor2018;

/** One form field of a POST request. */
public class MRKBTSNKVDS_param {

    final String name;
    final String value;

    public MRKBTSNKVDS_param(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
