/*
 * Holds build-identification constants as strings and derives typed values from two of them,
 * parsing the package version into a Version and the commit time, given as epoch seconds, into an
 * Instant.
 */
package com.yahoo.component;

import java.time.Instant;

public class Vtag {
    public static final String V_TAG_COMPONENT = "8.692.16";
    public static final String V_TAG_PKG = "8.692.16";
    public static final String V_TAG_DATE = "20260520.020847";
    public static final String V_TAG_SYSTEM_REV = "Linux-6.12.87-flatcar";
    public static final String V_TAG_SYSTEM = "Linux";
    public static final String V_TAG_ARCH = "x86_64";
    public static final String V_TAG_COMMIT_SHA = "4c6b9c07b229bab05fe76af4981eff8ec1c98ab3";
    public static final String V_TAG_COMMIT_DATE = "1779185263";  // java.time.Instant.ofEpochSecond(1779185263)
    public static final String V_TAG_BUILDER = "root@builder.example";
    public static final String V_TAG = "HEAD";

    /**
     * Parsed from the package tag rather than the component tag.
     */
    public static final Version currentVersion = new Version(V_TAG_PKG);

    public static final String commitSha = V_TAG_COMMIT_SHA;
    /**
     * Repeats the literal seconds instead of parsing V_TAG_COMMIT_DATE, so the two must be changed
     * together.
     */
    public static final Instant commitDate = Instant.ofEpochSecond(1779185263);
}
