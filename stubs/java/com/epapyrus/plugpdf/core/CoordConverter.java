// Stand-in for PlugPDF's CoordConverter (not served): set-up of page/view coordinate conversion.
package com.epapyrus.plugpdf.core;

import android.content.Context;

import com.epapyrus.plugpdf.core.viewer.ReaderView;

public class CoordConverter {

    /** The stand-in viewer draws no page geometry, so there is nothing to convert or set up. */
    public static void initCoordConverter(Context context, ReaderView readerView) {
    }
}
