/*
 * Creates the app's SQLite database through ORMLite and makes sure each listed table exists. First
 * creation and any version upgrade run the same create-if-missing pass, so it can be run again
 * later, as UpgradeHelper does.
 */
package de.pellatec.epoche.israel.persistence;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.R;
import de.pellatec.epoche.israel.library.preview.FolioPreviewRecord;
import de.pellatec.epoche.israel.model.Article;
import de.pellatec.epoche.israel.model.Folio;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's database, with a table for every class stored through ORMLite. The table descriptions
 * come from res/raw/ormlite_config.txt, written by ViewerDatabaseConfigUtil.
 */
@Singleton
public class ApplicationOpenHelper extends OrmLiteSqliteOpenHelper {
    public static final String DATABASE_NAME = "viewer.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Only these classes get tables here; any class left out has none created by this helper.
     */
    static final Class<?>[] TABLES = { Folio.class, Article.class, FolioPreviewRecord.class };

    @Inject
    public ApplicationOpenHelper() {
        super(MainApplication.getAppContext(), DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                // Skips tables that already exist, so repeated calls leave existing data alone.
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            // Wrapped because the overridden method cannot throw the checked SQLException.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only missing tables are added; existing tables keep their columns and rows.
        onCreate(database, connectionSource);
    }
}
