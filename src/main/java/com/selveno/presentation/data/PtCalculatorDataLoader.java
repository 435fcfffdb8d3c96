/*
 * Turns every row of the refrigerants table, ordered by id, into a Refrigerant, reading each
 * column by its position in the SELECT.
 */
package com.selveno.presentation.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.callback.Refrigerant;

/**
 * Reads the refrigerant table of the database AppDatabaseHelper created.
 */
public class PtCalculatorDataLoader {

    /**
     * The refrigerants in table order as a PtCalculatorData; null when the database is not open.
     */
    public Object getPTCalculator() {
        SQLiteDatabase db = AppDatabaseHelper.getDataBase();
        // Returns null, not empty data, when AppDatabaseHelper.createDataBase has not run yet.
        if (db == null) return null;

        PtCalculatorData data = new PtCalculatorData();
        // Try-with-resources closes the cursor; column indexes 0 to 15 below follow this column
        // list, so reordering it means renumbering them.
        try (Cursor c = db.rawQuery("SELECT id, name, image_url, type, composition, safety_class, category, replaces, lubricant, "
                + "molecular_weight, boiling_point, critical_temperature, critical_pressure, gwp, odp, glide FROM refrigerants ORDER BY id", null)) {
            while (c.moveToNext()) {
                Refrigerant r = new Refrigerant();
                r.id = c.getInt(0);
                r.name = c.getString(1);
                r.imageUrl = c.getString(2);
                r.type = c.getInt(3);
                // From composition onward the columns land in ordinal fields, composition in
                // second through glide in thirteenth, with the last seven read as doubles.
                r.second = c.getString(4);
                r.third = c.getString(5);
                r.fourth = c.getString(6);
                r.fifth = c.getString(7);
                r.sixth = c.getString(8);
                r.seventh = c.getDouble(9);
                r.eighth = c.getDouble(10);
                r.ninth = c.getDouble(11);
                r.tenth = c.getDouble(12);
                r.eleventh = c.getDouble(13);
                r.twelfth = c.getDouble(14);
                r.thirteenth = c.getDouble(15);
                data.refrigerants.add(r);
            }
        }
        return data;
    }
}
