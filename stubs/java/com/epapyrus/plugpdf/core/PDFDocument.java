// Stand-in for PlugPDF's PDFDocument (not served): the bytes of an opened PDF and its page count.
package com.epapyrus.plugpdf.core;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFDocument {

    // A page object's dictionary names "/Type /Page" ("/Type /Pages" is the page tree).
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private final byte[] data;
    private final int pageCount;

    public PDFDocument(byte[] data) {
        this.data = data;
        Matcher matcher = PAGE_OBJECT.matcher(new String(data, StandardCharsets.ISO_8859_1));
        int pages = 0;
        while (matcher.find()) {
            pages++;
        }
        // Page objects packed in compressed object streams are not seen: such a file counts as one page.
        this.pageCount = Math.max(pages, 1);
    }

    /** Whether the bytes begin with a PDF header. */
    public static boolean isPdf(byte[] data) {
        return data != null && data.length >= 5
                && new String(data, 0, 5, StandardCharsets.ISO_8859_1).equals("%PDF-");
    }

    public byte[] getData() {
        return data;
    }

    public int getPageCount() {
        return pageCount;
    }
}
