// Stand-in for PlugPDF's BasePlugPDFDisplay (not served): the page display modes of the viewer.
package com.epapyrus.plugpdf.core.viewer;

public abstract class BasePlugPDFDisplay {

    public enum PageDisplayMode {
        HORIZONTAL,
        VERTICAL,
        CONTINUOS,
        BILATERAL_VERTICAL,
        BILATERAL_HORIZONTAL,
        BILATERAL_REALISTIC,
        THUMBNAIL
    }
}
