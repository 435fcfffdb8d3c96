package com.selveno.presentation.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.es.CEdev.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The PT calculator's refrigerant database. createDataBase builds it on first use from the script
 * shipped as a raw resource (res/raw/pt_calculator.sql) and keeps it open for PtCalculatorDataLoader
 * and ConversionTask.
 */
public class AppDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "pt_calculator.db";
    private static final int DB_VERSION = 1;

    private static SQLiteDatabase database;

    private final Context context;

    public AppDatabaseHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
        this.context = context.getApplicationContext();
    }

    /**
     * Creates the database from the shipped script when it does not exist yet, and opens it.
     */
    public void createDataBase() throws IOException {
        database = getReadableDatabase();
    }

    /**
     * The database createDataBase opened; null before that.
     */
    public static SQLiteDatabase getDataBase() {
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.pt_calculator), StandardCharsets.UTF_8))) {
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("--") || line.trim().isEmpty()) continue;
                statement.append(line).append('\n');
                if (line.trim().endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Refrigerant database script could not be read", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
