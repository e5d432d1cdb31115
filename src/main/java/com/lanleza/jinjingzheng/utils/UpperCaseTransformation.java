package com.lanleza.jinjingzheng.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the lower-case letters a to z of an input field as upper case. Only the display changes:
 * getText() still returns what was typed.
 */
public class UpperCaseTransformation extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
