/*
 * Checks the build stamp exposed by Vtag, and that Version parses a qualifier and refuses
 * malformed or oversized text.
 */
package com.yahoo.component;

import org.junit.jupiter.api.Test;

import java.time.Instant;

import static org.junit.jupiter.api.Assertions.*;

public class VtagTest {

    @Test
    void stampsTheVersionAndCommit() {
        assertEquals("8.692.16", Vtag.currentVersion.toString());
        assertEquals(Vtag.V_TAG_COMMIT_SHA, Vtag.commitSha);
        // The commit date constant holds epoch seconds as text, and commitDate must be that same
        // instant.
        assertEquals(Instant.ofEpochSecond(Long.parseLong(Vtag.V_TAG_COMMIT_DATE)), Vtag.commitDate);
    }

    @Test
    void parsesAQualifierAndRefusesTextThatIsNotAVersion() {
        assertEquals("1.2.3.rc1", new Version("1.2.3.rc1").toString());
        // Only two parts do not match the pattern; both refusals must name the offending text in
        // their message.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new Version("8.692"));
        assertTrue(e.getMessage().contains("8.692"), e.getMessage());
        e = assertThrows(IllegalArgumentException.class, () -> new Version("8.99999999999.16"));
        assertTrue(e.getMessage().contains("8.99999999999.16"), e.getMessage());
    }

}
