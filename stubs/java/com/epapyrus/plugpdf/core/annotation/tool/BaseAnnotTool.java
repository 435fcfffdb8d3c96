// Stand-in for PlugPDF's BaseAnnotTool (not served): the annotation tools' common type.
package com.epapyrus.plugpdf.core.annotation.tool;

public abstract class BaseAnnotTool {
}
