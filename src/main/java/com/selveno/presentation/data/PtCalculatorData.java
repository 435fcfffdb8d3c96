package com.selveno.presentation.data;

import java.util.ArrayList;
import java.util.List;

import app.callback.Refrigerant;

/**
 * The refrigerants the PT calculator offers, in the order of the refrigerant table.
 */
public class PtCalculatorData {
    public List<Refrigerant> refrigerants = new ArrayList<>();
}
