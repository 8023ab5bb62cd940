// Stand-in for pdfium's PdfDocument (com.shockwave.pdfium, see PdfiumCore): an open PDFBox document and the
// types PdfiumCore hands out about it.
package com.shockwave.pdfium;

import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {
    final PDDocument document;
    final PDFRenderer renderer;
    ParcelFileDescriptor parcelFileDescriptor;

    PdfDocument(PDDocument document) {
        this.document = document;
        this.renderer = new PDFRenderer(document);
    }

    public static class Meta {
        String title;

        public String getTitle() {
            return title;
        }
    }

    // An outline entry: its title, the page it leads to and its own entries
    public static class Bookmark {
        final List<Bookmark> children = new ArrayList<>();
        String title;
        long pageIdx;

        public List<Bookmark> getChildren() {
            return children;
        }

        public String getTitle() {
            return title;
        }

        public long getPageIdx() {
            return pageIdx;
        }
    }

    // A link on a page: its rectangle in page points, and the page or the address it leads to
    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        public Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }

        public RectF getBounds() {
            return bounds;
        }
    }
}
