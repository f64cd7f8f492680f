/*
 * Stores progress for one catalogue in a SharedPreferences file named after it. Each section is a
 * string under Constant.SENTENCE plus its number, holding one '0' or '1' per sentence.
 * getScoreArray creates that string and saveSectionAtLocation rewrites one character. The read
 * methods count '1's to derive gauge values, the unlocked level and completion.
 */
package alvebex.labs.speakenglishvideo.databases;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import alvebex.labs.speakenglishvideo.utils.Constant;

public class DataStorage {

    private static String TAG = "DataStorage";
    private Context mContext;
    private SharedPreferences mSettings;
    private String mCatalogueName;

    public DataStorage(Context activityContext, String filename) {
        mContext = activityContext;
        mCatalogueName = filename;
        this.mSettings = mContext.getSharedPreferences(mCatalogueName, Context.MODE_PRIVATE);
    }

    public void saveSectionString(String key, String value) {
        mSettings.edit().putString(key, value).apply();
    }

    /**
     * locationSentence is 1-based. The string is rebuilt character by character, so its length
     * never changes and an index outside it changes nothing.
     */
    public void saveSectionAtLocation(int locationSection, int locationSentence, boolean value) {
        String editData = "";
        String data = mSettings.getString(Constant.SENTENCE + locationSection, "");
        Log.d(TAG, "saveSectionAtLocation before: " + data);
        for (int i = 0; i < data.length(); i++) {
            if (i == locationSentence - 1) {
                editData += (value ? "1" : "0");
            } else {
                editData += data.charAt(i);
            }
        }
        Log.d(TAG, "saveSectionAtLocation  after: " + editData);
        mSettings.edit().putString(Constant.SENTENCE + locationSection, editData).apply();

    }

    public String getSectionString(String key) {
        return mSettings.getString(key, null);
    }


    public int getScoreSection(String key) {
        // Returns the section's sentence count, not how many sentences are correct.
        return mSettings.getString(key, null).length();
    }

    public boolean getScoreSentence(String keys, int location) {
        return mSettings.getString(keys, null).charAt(location - 1) == '1';
    }

    public int getLevelTotal(){
        // The key count is taken as the number of the latest section, whose string is then
        // inspected.
        int size = mSettings.getAll().size();

        if (size == 0){
            size = 1;
        } else {

            String s = mSettings.getString(Constant.SENTENCE + size, null);
            int counter = 0;

            for (int j = 0; j < s.length(); j++) {
                if (s.charAt(j) == '1') {
                    counter++;
                }
            }
            Log.d(TAG, "getLevelTotal counter: " + counter);
            Log.d(TAG, "getLevelTotal s.length: " + s.length());

            // More than half correct unlocks the next section: with 3 keys and "11100", 3 > 2.5
            // gives level 4, while "11000" stays at 3.
            if (counter > s.length() * 0.5) {
                size++;
            }
        }

        return size;
    }

    public boolean isFinishTotal(){
        int size = mSettings.getAll().size();

        if (size == 0){
            return false;
        } else {

            String s = mSettings.getString(Constant.SENTENCE + size, null);
            int counter = 0;

            for (int j = 0; j < s.length(); j++) {
                if (s.charAt(j) == '1') {
                    counter++;
                }
            }
            Log.d(TAG, "getLevelTotal counter: " + counter);
            Log.d(TAG, "getLevelTotal s.length: " + s.length());

            // An empty stored string counts as finished, since 0 equals its length.
            if (counter == s.length()) {
               return true;
            } else{
                return false;
            }
        }
    }

    public int getLevelSection(int locationSection) {

        int level = 200;
        String s = mSettings.getString(Constant.SENTENCE + locationSection, "");
        Log.d(TAG, "s: " + s);
        if (s == "" || s.length() == 0) {
            level = 200;
        } else {
            int counter = 0;

            for (int j = 0; j < s.length(); j++) {
                Log.d("TAG", "charAt: " + s.charAt(j));
                if (s.charAt(j) == '1') {
                    counter++;
                }
            }
            // Maps the correct fraction onto 200..800 with integer division: "1100" gives
            // 2*600/4+200 = 500, and all '1's give 800.
            level = counter * (800 - 200) / s.length() + 200;
            Log.d(TAG, "level: " + level);
            return level;
        }

        return level;
    }

    public boolean[] getScoreArray(int locationSection, int size) {
        boolean[] scores = new boolean[size];

        String s = mSettings.getString(Constant.SENTENCE + locationSection, "");
        // A missing key returns the "" default, so the first access writes size zeros and returns
        // all false.
        if (s == "") {
            // init new data
            Log.d(TAG, "init data location Section: " + locationSection);
            for (int i = 0; i < size; i++) {
                s += "0";
            }
            saveSectionString(Constant.SENTENCE + locationSection, s);
        } else {
            for (int j = 0; j < s.length(); j++) {
                if (s.charAt(j) == '1') {
                    scores[j] = true;
                }
            }
        }
        return scores;
    }

    public void clearPreferences(){
        mSettings.edit().clear().apply();
    }

    public String getCatalogueName() {
        return mCatalogueName;
    }

    public int getCatalogNumber(){
        // Only the last character is parsed, so the name must end in a single digit; a name ending
        // in '2' gives 2.
        return Integer.parseInt("" + mCatalogueName.charAt(mCatalogueName.length()-1));
    }
}
