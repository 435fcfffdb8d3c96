// Stand-in for PlugPDF's AnnotToolTransform (not served): the annotation move/resize tool.
package com.epapyrus.plugpdf.core.annotation.tool;

public class AnnotToolTransform extends BaseAnnotTool {
}
