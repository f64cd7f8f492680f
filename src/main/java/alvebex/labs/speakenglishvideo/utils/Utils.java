/*
 * Static helpers for theming, speech-result checking, name-based resource lookup and simple
 * dialogs. Theme ids from Constant pick color and style resources. Catalog and section values are
 * joined into resource names such as video_id_<catalog> and resolved at run time, throwing
 * IllegalArgumentException when no such array exists. The dialog helpers build non-cancelable
 * AlertDialogs styled through AlertDialogCustom, and one of them can open SettingsActivity for a
 * result.
 */
package alvebex.labs.speakenglishvideo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import alvebex.labs.speakenglishvideo.ManageSectionActivity;
import alvebex.labs.speakenglishvideo.R;
import alvebex.labs.speakenglishvideo.SettingsActivity;

public class Utils {
    /**
     * Ids other than 1 to 3 keep the initial indigo 500, the same as theme 1.
     */
    public static int getColor(int idTheme) {
        int colorID = R.color.md_indigo_500;
        switch (idTheme) {
            case Constant.THEME_ID_1:
                colorID = R.color.md_indigo_500;
                break;
            case Constant.THEME_ID_2:
                colorID = R.color.md_pink_200;
                break;
            case Constant.THEME_ID_3:
                colorID = R.color.md_teal_500;
                break;

        }
        return colorID;
    }

    public static int getColorBackground(int idTheme, int press) {
        // Any nonzero press picks the lighter shade and zero picks the darker; e.g. (2, 0) gives
        // md_pink_300 and (2, 1) gives md_pink_200.
        boolean status = press != 0;
        int colorID = R.color.md_indigo_400;
        switch (idTheme) {
            case Constant.THEME_ID_1:
                colorID = status ? R.color.md_indigo_400 : R.color.md_indigo_700;
                break;
            case Constant.THEME_ID_2:
                colorID = status ? R.color.md_pink_200 : R.color.md_pink_300;
                break;
            case Constant.THEME_ID_3:
                colorID = status ? R.color.md_teal_400 : R.color.md_teal_700;
                break;
            default:
                colorID = status ? R.color.md_indigo_400 : R.color.md_indigo_700;
                break;
        }
        return colorID;
    }

    /**
     * Despite its name, colorID is compared with theme ids; unknown values get AppTheme.
     */
    public static void setThemeColor(final Context context, int colorID) {
        switch (colorID) {
            case Constant.THEME_ID_1:
                context.setTheme(R.style.AppTheme);
                break;
            case Constant.THEME_ID_2:
                context.setTheme(R.style.AppThemeRed);
                break;
            case Constant.THEME_ID_3:
                context.setTheme(R.style.AppThemeLime);
                break;
            default:
                context.setTheme(R.style.AppTheme);
                break;
        }
    }

    // True when every word of the input text appears somewhere in the recognized result.
    public static boolean resultSpeak(String resultGoogle, String inputText) {
        boolean isAllCorrect = true;
        // Both texts are split on runs of whitespace; punctuation is stripped only from the input
        // words, so a recognized word carrying a comma or period will not match.
        String[] inputWords = inputText.split("\\s+");
        String[] resultWords = resultGoogle.split("\\s+");
        // Each input word is checked on its own, so a repeated input word is satisfied by a single
        // occurrence in the result.
        for (int i = 0; i < inputWords.length; i++) {
            String inputWord = inputWords[i].replace(".", "").replace(",", "").replace("?", "").replace("!", "").toLowerCase();
            // The break comes before the last-index check, so a match on the final result word is
            // not counted as a miss; e.g. input "Hello, world!" against "hello there world"
            // matches at j 0 and j 2 and returns true.
            for (int j = 0; j < resultWords.length; j++) {
                if (inputWord.equals(resultWords[j].toLowerCase())) {
                    break;
                }
                if (j == resultWords.length - 1) {
                    // Does not stop early; the remaining input words are still scanned, but the
                    // result stays false.
                    isAllCorrect = false;
                }
            }
        }
        return isAllCorrect;
    }

    public static String getVideoId(Context context, String catalog, int locationSection) throws IllegalArgumentException {
        Resources res = context.getResources();
        // Names are resolved in the Java package of the R class rather than the context's package
        // name.
        String packageName = R.class.getPackage().getName();

        // E.g. catalog "2" looks up the array named video_id_2; getIdentifier returns 0 when no
        // such resource exists.
        int id_data = res.getIdentifier("video_id_" + catalog, "array", packageName);
        if (id_data == 0) {
            throw new IllegalArgumentException("No resources found for video_id_" + catalog);
        }
        // locationSection is 1-based: section 1 reads index 0, and 0 or anything past the array
        // length throws ArrayIndexOutOfBoundsException.
        return res.getStringArray(id_data)[locationSection - 1];
    }

    public static int getNumberVideo(Context context, String catalog) throws IllegalArgumentException {
        Resources res = context.getResources();
        String packageName = R.class.getPackage().getName();

        int id_data = res.getIdentifier("video_id_" + catalog, "array", packageName);
        if (id_data == 0) {
            throw new IllegalArgumentException("No resources found for video_id_" + catalog);
        }
        // Counts the same array that getVideoId reads, so valid sections for it run from 1 to this
        // number.
        return res.getStringArray(id_data).length;
    }

    public static int[] getTimeStartEnd(Context context, String catalog, int locationSection) throws IllegalArgumentException {
        Resources res = context.getResources();
        String packageName = R.class.getPackage().getName();
        // The name carries both values, e.g. catalog "1" with section 3 gives
        // time_start_end_section_1_3; the section is not shifted to 0-based here.
        int id_data = res.getIdentifier("time_start_end_section_" + catalog + "_" + locationSection, "array", packageName);
        if (id_data == 0) {
            throw new IllegalArgumentException("No resources found for video_id_" + catalog);
        }
        return res.getIntArray(id_data);
    }

    public static String[] getSubEnglish(Context context, String catalog, int locationSection) throws IllegalArgumentException {
        Resources res = context.getResources();
        String packageName = R.class.getPackage().getName();
        // Same naming as the timing lookup with the sub_section_ prefix, e.g. sub_section_1_3.
        int id_data = res.getIdentifier("sub_section_" + catalog + "_" + locationSection, "array", packageName);
        if (id_data == 0) {
            throw new IllegalArgumentException("No resources found for video_id_" + catalog);
        }
        return res.getStringArray(id_data);
    }

    /**
     * Values 1 to 4 each get their own title; anything else falls back to catalog_1.
     */
    public static int getTitleToolbarCatalog(int catalog) {
        int idTitle = R.string.catalog_1;
        switch (catalog) {
            case 1:
                idTitle = R.string.catalog_1;
                break;
            case 2:
                idTitle = R.string.catalog_2;
                break;
            case 3:
                idTitle = R.string.catalog_3;
                break;
            case 4:
                idTitle = R.string.catalog_4;
                break;
            default:
                idTitle = R.string.catalog_1;
                break;
        }
        return idTitle;


    }

    public static void showDialogNetwork(Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        alertDialogBuilder.setTitle("No network connection");

        // Not cancelable, so back presses and outside taps are ignored and only OK closes it.
        alertDialogBuilder
                .setMessage("You need to connect network to load data during leaning.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public static void showDialogNetworkWarning(Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        alertDialogBuilder.setTitle("Warning network connection");
        alertDialogBuilder
                .setMessage("You setup only using Wifi to connect, Please check again connect...")
                .setCancelable(false)
                .setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                    // Starts SettingsActivity for a result only when context is an Activity; for
                    // any other context the tap starts nothing.
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(context, SettingsActivity.class);
                        if (context instanceof Activity) {
                            ((Activity) context).startActivityForResult(intent, ManageSectionActivity.SETTINGS_REQUEST);
                            ((Activity) context).overridePendingTransition(R.anim.slideout_left, R.anim.slidein_right);
                        }
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public static void showRequestFinishPre(Context context, int section) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));

        String message;

        // Only section 2 gets the shorter message; every other value, including 1, gets the
        // second.
        if (section == 2)
            message = "To open this section, You need to finish Gogo Adventure 1 to 13.";
        else
            message = "To open this section, You need to finish previous Gogo Adventure 1 to 26.";

        // A null title leaves the dialog with just the message and the OK button.
        alertDialogBuilder.setTitle(null);
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
