/*
 * Maps 0–25 to the letters A–Z and any other value to an empty string.
 */
package net.caldetra.mea.util;

public class Alphabet {

    public static String getLetter(int i) {

        String letter = "";

        if (i >= 0 && i < 26) {
            letter = String.valueOf("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i));
        }

        return letter;
    }

}
