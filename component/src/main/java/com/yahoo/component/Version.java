/*
 * Parses dotted version text into three int parts and an optional qualifier, and prints it back in
 * the same form, so parsing "1.2.3.rc1" and calling toString gives "1.2.3.rc1" again.
 */
package com.yahoo.component;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A version: whole-number major, minor and micro parts and an optional qualifier, separated by dots.
 */
public class Version {

    /**
     * Three runs of digits joined by dots, then optionally a dot and a qualifier with no dot in
     * it; group 4 is null when there is no qualifier.
     */
    private static final Pattern FORMAT = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)(?:\\.([^.]+))?");

    private final int major;
    private final int minor;
    private final int micro;
    private final String qualifier;

    /**
     * Parses text such as "8.692.16" or "8.692.16.beta".
     *
     * @throws IllegalArgumentException if the text is not such a version
     */
    public Version(String text) {
        Matcher m = FORMAT.matcher(text);
        if ( ! m.matches()) throw new IllegalArgumentException("Not a version: '" + text + "'");
        try {
            major = Integer.parseInt(m.group(1));
            minor = Integer.parseInt(m.group(2));
            micro = Integer.parseInt(m.group(3));
        } catch (NumberFormatException e) { // a part too large for an int
            // For "8.99999999999.16" the pattern matches, but 99999999999 exceeds
            // Integer.MAX_VALUE, so parseInt fails and the text is refused like any other
            // non-version.
            throw new IllegalArgumentException("Not a version: '" + text + "'", e);
        }
        qualifier = m.group(4);
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + micro + (qualifier == null ? "" : "." + qualifier);
    }

}
