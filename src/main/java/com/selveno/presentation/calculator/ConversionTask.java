package com.selveno.presentation.calculator;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.selveno.presentation.coreFragments.PtCalculatorFragment;
import com.selveno.presentation.data.AppDatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Looks up a saturation value of a refrigerant by interpolating between the pressure-temperature
 * points of the refrigerant database: execute(refrigerant name, value). P2T takes a pressure in
 * PSIG and gives a RefrigerantResult (temperatures in F); T2P takes a temperature in F and gives a
 * RefrigerantDetail (pressures in PSIG). The callback gets null for a value that is not a number
 * or lies outside the table.
 */
public class ConversionTask extends AsyncTask<String, Void, Object> {
    private final ResultCallback callback;
    private final PtCalculatorFragment.ConversionMode mode;

    public ConversionTask(ResultCallback callback, PtCalculatorFragment.ConversionMode mode) {
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    protected Object doInBackground(String... params) {
        String name = params[0];
        float value;
        try {
            value = Float.parseFloat(params[1]);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
        SQLiteDatabase db = AppDatabaseHelper.getDataBase();
        if (db == null) return null;

        List<float[]> points = new ArrayList<>();
        int type = 0;
        try (Cursor c = db.rawQuery("SELECT p.temperature, p.pressure, p.liquid_pressure, p.vapor_pressure, r.type FROM pt_points p "
                + "JOIN refrigerants r ON r.id = p.refrigerant_id WHERE r.name = ? ORDER BY p.temperature", new String[]{name})) {
            while (c.moveToNext()) {
                points.add(new float[]{c.getFloat(0), c.getFloat(1), c.getFloat(2), c.getFloat(3)});
                type = c.getInt(4);
            }
        }
        if (points.isEmpty()) return null;

        if (mode == PtCalculatorFragment.ConversionMode.T2P) {
            RefrigerantDetail detail = new RefrigerantDetail();
            if (type == 2) {
                Float liquid = interpolate(points, 0, 2, value);
                Float vapor = interpolate(points, 0, 3, value);
                if (liquid == null || vapor == null) return null;
                detail.liquidPressure = format(liquid);
                detail.vaporPressure = format(vapor);
            } else {
                Float pressure = interpolate(points, 0, 1, value);
                if (pressure == null) return null;
                detail.pressure = format(pressure);
            }
            return detail;
        }

        RefrigerantResult result = new RefrigerantResult();
        if (type == 2) {
            Float liquid = interpolate(points, 2, 0, value);
            Float vapor = interpolate(points, 3, 0, value);
            if (liquid == null || vapor == null) return null;
            result.liquidTemp = format(liquid);
            result.vaporTemp = format(vapor);
        } else {
            Float saturation = interpolate(points, 1, 0, value);
            if (saturation == null) return null;
            result.saturationTemp = format(saturation);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        callback.onResult(result);
    }

    /**
     * Linear interpolation of column `to` at `value` of column `from` (both rise with temperature);
     * null outside the table.
     */
    private static Float interpolate(List<float[]> points, int from, int to, float value) {
        for (int i = 1; i < points.size(); i++) {
            float[] low = points.get(i - 1);
            float[] high = points.get(i);
            if (value >= low[from] && value <= high[from]) {
                float span = high[from] - low[from];
                float share = span == 0 ? 0 : (value - low[from]) / span;
                return low[to] + share * (high[to] - low[to]);
            }
        }
        return null;
    }

    private static String format(float value) {
        return String.format(Locale.US, "%.1f", value);
    }
}
