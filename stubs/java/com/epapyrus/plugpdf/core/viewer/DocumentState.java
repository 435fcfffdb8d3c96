// Stand-in for PlugPDF's DocumentState (not served): the outcomes of opening a document.
package com.epapyrus.plugpdf.core.viewer;

public class DocumentState {

    public enum OPEN {
        SUCCESS,
        WRONG_PASSWD,
        FAIL
    }
}
