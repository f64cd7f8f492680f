package alvebex.labs.speakenglishvideo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import alvebex.labs.speakenglishvideo.adapters.AdapterClassSections;
import alvebex.labs.speakenglishvideo.databases.DataStorage;
import alvebex.labs.speakenglishvideo.utils.Constant;
import alvebex.labs.speakenglishvideo.utils.Utils;

/**
 * Launcher: the sections of one catalog, with the catalog choice and settings in the options menu.
 */
public class ManageSectionActivity extends AppCompatActivity {
    public static final int SETTINGS_REQUEST = 2;
    private SharedPreferences sharedpreferences;
    private int mColorID;
    private AdapterClassSections adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate, as in SettingsActivity.
        sharedpreferences = getSharedPreferences(SettingsActivity.SETTINGS_PREFERENCES, Context.MODE_PRIVATE);
        mColorID = sharedpreferences.getInt(SettingsActivity.SETTINGS_COLOR, Constant.THEME_ID_1);
        Utils.setThemeColor(this, mColorID);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_section);
        // The launcher and the reminder notification start this screen with no extra, so both show
        // catalog 1.
        String catalog = getIntent().getStringExtra(Constant.CATALOG);
        if (catalog == null) {
            catalog = "1";
        }
        // Catalogs are keyed by the strings "1" to "4" from the options menu.
        DataStorage dataStorage = new DataStorage(this, catalog);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(Utils.getTitleToolbarCatalog(dataStorage.getCatalogNumber()));

        // The adapter shares this storage, so onResume only needs to ask it to redraw.
        adapter = new AdapterClassSections(this, mColorID, dataStorage, dataStorage.getCatalogNumber());
        GridView grid = findViewById(R.id.gridview_sections);
        grid.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the progress made in a lesson since the list was last drawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_manage_section, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_catalog_1:
                openCatalog("1");
                break;
            case R.id.menu_catalog_2:
                openCatalog("2");
                break;
            case R.id.menu_catalog_3:
                openCatalogAfterPrevious(3);
                break;
            case R.id.menu_catalog_4:
                openCatalogAfterPrevious(4);
                break;
            case R.id.menu_settings:
                startActivityForResult(new Intent(this, SettingsActivity.class), SETTINGS_REQUEST);
                overridePendingTransition(R.anim.slideout_left, R.anim.slidein_right);
                break;
        }
        // Consumes every item, ids not listed above included.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SettingsActivity recreates itself after setting its result, so the stored colour tells
        // whether the theme changed.
        if (requestCode == SETTINGS_REQUEST && sharedpreferences.getInt(SettingsActivity.SETTINGS_COLOR, Constant.THEME_ID_1) != mColorID) {
            // Recreating runs onCreate again, which applies the new theme before any view is
            // built.
            recreate();
        }
    }

    /**
     * A catalog is finished when its last section was started and every sentence of it is passed.
     */
    private boolean isFinishCatalog(String catalog) {
        DataStorage dataStorage = new DataStorage(this, catalog);
        // The null check makes a catalog whose last section was never started count as unfinished,
        // however many earlier sections are passed. With 13 sections, 12 saved as "111" still
        // blocks the next catalog.
        return dataStorage.getSectionString(Constant.SENTENCE + Utils.getNumberVideo(this, catalog)) != null
                && dataStorage.isFinishTotal();
    }

    /**
     * Opens the catalog when the one before it is finished, or asks to finish that one first.
     */
    private void openCatalogAfterPrevious(int catalog) {
        // Catalog 3 checks "2" and catalog 4 checks "3". Catalogs 1 and 2 are always open.
        if (isFinishCatalog("" + (catalog - 1))) {
            openCatalog("" + catalog);
        } else {
            // Shows a dialog, and this screen stays open.
            Utils.showRequestFinishPre(this, catalog - 1);
        }
    }

    private void openCatalog(String catalog) {
        Intent intent = new Intent(this, ManageSectionActivity.class);
        intent.putExtra(Constant.CATALOG, catalog);
        startActivity(intent);
        // Finishing here means switching catalogs replaces this screen instead of stacking one per
        // catalog. The new instance reads the catalog from the extra.
        finish();
    }
}
