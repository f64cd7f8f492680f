/*
 * Holds shared keys, theme ids and resource-id tables. Utils switches on the theme ids to pick
 * colors and styles. The arrays map positions to string and drawable resources.
 */
package alvebex.labs.speakenglishvideo.utils;

import alvebex.labs.speakenglishvideo.R;

public class Constant {
    public static final String CATALOG = "catalog";
    public static final String LOCATION = "location";
    /**
     * Utils recognizes only 1 to 3; other values fall back to the first theme's colors and style.
     */
    public static final int THEME_ID_1 = 1;
    public static final int THEME_ID_2 = 2;
    public static final int THEME_ID_3 = 3;
    public static final String SENTENCE = "sentence_";
    /**
     * Four entries: index 0 has its own title and indices 1 to 3 share one, unlike
     * Utils.getTitleToolbarCatalog, which gives 2, 3 and 4 separate titles.
     */
    public static int[] CATALOG_NAMES = {R.string.catalog_1, R.string.catalog_234, R.string.catalog_234, R.string.catalog_234};

    /**
     * Sixty images in four consecutive blocks of 15, so block k (from 0) at position p (from 0)
     * sits at k*15+p. Later blocks reuse first-block images: block 4 for its last nine entries and
     * the others for their last two.
     */
    public static int[] ID_IMAGE_SECTION = {
            R.drawable.bai_1,
            R.drawable.bai_2,
            R.drawable.bai_3,
            R.drawable.bai_4,
            R.drawable.bai_5,
            R.drawable.bai_6,
            R.drawable.bai_7,
            R.drawable.bai_8,
            R.drawable.bai_9,
            R.drawable.bai_10,
            R.drawable.bai_11,
            R.drawable.bai_12,
            R.drawable.bai_13,
            R.drawable.bai_14,
            R.drawable.bai_15,

            R.drawable.bai_2_1,
            R.drawable.bai_2_2,
            R.drawable.bai_2_3,
            R.drawable.bai_2_4,
            R.drawable.bai_2_5,
            R.drawable.bai_2_6,
            R.drawable.bai_2_7,
            R.drawable.bai_2_8,
            R.drawable.bai_2_9,
            R.drawable.bai_2_10,
            R.drawable.bai_2_11,
            R.drawable.bai_2_12,
            R.drawable.bai_2_13,
            R.drawable.bai_14,
            R.drawable.bai_15,

            R.drawable.bai_3_1,
            R.drawable.bai_3_2,
            R.drawable.bai_3_3,
            R.drawable.bai_3_4,
            R.drawable.bai_3_5,
            R.drawable.bai_3_6,
            R.drawable.bai_3_7,
            R.drawable.bai_3_8,
            R.drawable.bai_3_9,
            R.drawable.bai_3_10,
            R.drawable.bai_3_11,
            R.drawable.bai_3_12,
            R.drawable.bai_3_13,
            R.drawable.bai_14,
            R.drawable.bai_15,

            R.drawable.bai_4_1,
            R.drawable.bai_4_2,
            R.drawable.bai_4_3,
            R.drawable.bai_4_4,
            R.drawable.bai_4_5,
            R.drawable.bai_4_6,
            R.drawable.bai_7,
            R.drawable.bai_8,
            R.drawable.bai_9,
            R.drawable.bai_10,
            R.drawable.bai_11,
            R.drawable.bai_12,
            R.drawable.bai_13,
            R.drawable.bai_14,
            R.drawable.bai_15};

}
