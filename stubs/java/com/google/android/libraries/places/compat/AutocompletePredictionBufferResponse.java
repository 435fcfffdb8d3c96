// Stand-in for the Google Places compatibility library's AutocompletePredictionBufferResponse (not served): the predictions of one query, as a data buffer.
package com.google.android.libraries.places.compat;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.common.data.DataBuffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutocompletePredictionBufferResponse implements DataBuffer<AutocompletePrediction> {

    private final List<AutocompletePrediction> predictions;
    private boolean closed;

    AutocompletePredictionBufferResponse(@NonNull List<AutocompletePrediction> predictions) {
        this.predictions = new ArrayList<>(predictions);
    }

    @Override
    public int getCount() {
        return closed ? 0 : predictions.size();
    }

    @Override
    public Bundle getMetadata() {
        return null;
    }

    @Override
    public AutocompletePrediction get(int position) {
        return predictions.get(position);
    }

    @NonNull
    @Override
    public Iterator<AutocompletePrediction> iterator() {
        return predictions.iterator();
    }

    @Override
    public Iterator<AutocompletePrediction> singleRefIterator() {
        return predictions.iterator();
    }

    @Override
    public void close() {
        release();
    }

    @Override
    public void release() {
        closed = true;
        predictions.clear();
    }

    @Override
    public boolean isClosed() {
        return closed;
    }
}
