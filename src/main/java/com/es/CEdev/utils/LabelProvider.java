/*
 * Single-method contract for objects that supply a text label.
 */
package com.es.CEdev.utils;

public interface LabelProvider
{
    public String getLabel();
}
