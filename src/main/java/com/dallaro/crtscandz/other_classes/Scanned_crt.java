/*
 * Holds one mutable string, reached through a getter and setter, with no validation.
 */
package com.dallaro.crtscandz.other_classes;

public class Scanned_crt {
    // get and set
    private String scanned_crt;

    public String getscanned_crt() {
        return scanned_crt;
    }

    public void setscanned_crt(String scanned_crt) {
        this.scanned_crt = scanned_crt;
    }
}
