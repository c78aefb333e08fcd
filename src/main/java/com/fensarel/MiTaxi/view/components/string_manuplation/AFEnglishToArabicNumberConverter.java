package com.fensarel.MiTaxi.view.components.string_manuplation;

/**
 * Writes the digits 0-9 of a text as Arabic-Indic digits.
 */
public class AFEnglishToArabicNumberConverter {

    public static String convertEnglishNumbersToArabicNumbers(String number) {
        StringBuilder sb = new StringBuilder(number.length());
        for (char c : number.toCharArray()) {
            sb.append(c >= '0' && c <= '9' ? (char) ('\u0660' + (c - '0')) : c);
        }
        return sb.toString();
    }
}
