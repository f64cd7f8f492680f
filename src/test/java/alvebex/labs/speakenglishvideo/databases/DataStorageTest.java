/*
 * Checks through Robolectric how DataStorage keeps each section's sentence scores as a string of
 * '0' and '1' characters, and how it derives a section's level and the overall progress from those
 * strings. Each test sets up a case either through the location-based save or by writing a whole
 * string with saveSectionString, then reads it back with getSectionString.
 */
package alvebex.labs.speakenglishvideo.databases;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataStorageTest {
    /**
     * JUnit builds a new test instance, and so a new DataStorage for catalog "2", for each test
     * method.
     */
    private final DataStorage storage = new DataStorage(RuntimeEnvironment.getApplication(), "2");

    @Test
    public void storedProgressKeepsItsRules() {
        assertEquals(2, storage.getCatalogNumber());
        assertEquals(1, storage.getLevelTotal());
        assertFalse(storage.isFinishTotal());

        // The first open saves an empty score for each sentence and counts as a started section.
        assertArrayEquals(new boolean[4], storage.getScoreArray(1, 4));
        assertEquals("0000", storage.getSectionString("sentence_1"));
        // Locations are 1-based: location 2 sets the second character, so "0000" becomes "0100".
        storage.saveSectionAtLocation(1, 2, true);
        storage.saveSectionAtLocation(1, 3, true);
        assertArrayEquals(new boolean[] {false, true, true, false}, storage.getScoreArray(1, 4));
        assertTrue(storage.getScoreSentence("sentence_1", 2));
        assertEquals(4, storage.getScoreSection("sentence_1"));
        // Two of four passed gives 200 + 600 × 2/4 = 500.
        assertEquals(500, storage.getLevelSection(1));

        storage.saveSectionAtLocation(1, 3, false);
        assertEquals("0100", storage.getSectionString("sentence_1"));
        storage.clearPreferences();
        // Once cleared, a section with no saved string reads null rather than an empty string.
        assertNull(storage.getSectionString("sentence_1"));
    }

    @Test
    public void levelTotalOpensTheNextSectionOnlyAboveHalf() {
        storage.saveSectionString("sentence_1", "1100");
        assertEquals(1, storage.getLevelTotal());
        storage.saveSectionString("sentence_1", "1101");
        // Two of four passed, exactly half, kept the level at 1; three of four moves it to 2.
        assertEquals(2, storage.getLevelTotal());
        assertFalse(storage.isFinishTotal());
        storage.saveSectionString("sentence_1", "1111");
        // Three of four passed did not finish; all four passed does.
        assertTrue(storage.isFinishTotal());
    }

    @Test
    public void levelSectionMapsThePassRatioOnto200To800() {
        assertEquals(200, storage.getLevelSection(3));
        storage.saveSectionString("sentence_3", "000");
        assertEquals(200, storage.getLevelSection(3));
        storage.saveSectionString("sentence_3", "1110");
        // Three of four passed gives 200 + 600 × 3/4 = 650, and three of three gives the full 800.
        assertEquals(650, storage.getLevelSection(3));
        storage.saveSectionString("sentence_3", "111");
        assertEquals(800, storage.getLevelSection(3));
    }

    @Test
    public void savingOutsideTheSectionChangesNothing() {
        storage.saveSectionAtLocation(5, 1, true);
        // There was no string to change, yet the section now reads an empty string rather than the
        // null seen after clearing.
        assertEquals("", storage.getSectionString("sentence_5"));
        storage.saveSectionString("sentence_5", "00");
        // Location 3 lies past the two saved characters, so the string is left as it was.
        storage.saveSectionAtLocation(5, 3, true);
        assertEquals("00", storage.getSectionString("sentence_5"));
    }
}
