// Stand-in for the printer maker's SDK and its built-in printer together, neither of which can be
// had here. It keeps the settings, queues the items, and prints the paper as lines on standard
// output; it renders no QR or barcode images.
package com.example.lc_print_sdk;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class PrintUtil {

    public interface PrinterBinderListener {
        void onPrintCallback(int state);

        void onVersion(String str);
    }

    private static final String VERSION = "PrintUtil stand-in 1.0";
    private static final int PRINTED = 0;
    private static final int QR_HEIGHT = 200;

    private static PrintUtil instance;
    private static boolean open;
    private static PrinterBinderListener listener;
    private static final List<String> queue = new ArrayList<>();

    private static int fontSize;
    private static boolean bold;
    private static boolean underLine;
    private static boolean reverse;
    private static int concentration;
    private static boolean blackLabel;
    private static int feedPaperSpace;
    private static int unwindPaperLen;
    private static float lineSpacing;

    static {
        resetPrint();
    }

    public static PrintUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PrintUtil();
        }
        open = true;
        return instance;
    }

    public static void setPrintEventListener(PrinterBinderListener l) {
        listener = l;
        l.onVersion(getVersion());
    }

    public static void close() {
        open = false;
        listener = null;
        queue.clear();
    }

    public static String getVersion() {
        return VERSION;
    }

    public static int getsupportprint() {
        return open ? 1 : 0;
    }

    public static void resetPrint() {
        fontSize = 24;
        bold = false;
        underLine = false;
        reverse = false;
        concentration = 3;
        blackLabel = false;
        feedPaperSpace = 30;
        unwindPaperLen = 0;
        lineSpacing = 1.0f;
    }

    public static void printFontSize(int size) {
        fontSize = size;
    }

    public static int getFontSize() {
        return fontSize;
    }

    public static void printTextBold(boolean enable) {
        bold = enable;
    }

    public static boolean isFontBold() {
        return bold;
    }

    public static void setUnderLine(boolean enable) {
        underLine = enable;
    }

    public static boolean isUnderLine() {
        return underLine;
    }

    public static void setReverse(boolean enable) {
        reverse = enable;
    }

    public static boolean isReverse() {
        return reverse;
    }

    public static void printConcentration(int level) {
        concentration = level;
    }

    public static void printEnableMark(boolean enable) {
        blackLabel = enable;
    }

    public static boolean isBlackLabel() {
        return blackLabel;
    }

    public static void setFeedPaperSpace(int space) {
        feedPaperSpace = space;
    }

    public static int getFeedPaperSpace() {
        return feedPaperSpace;
    }

    public static void setUnwindPaperLen(int length) {
        unwindPaperLen = length;
    }

    public static int getUnwindPaperLen() {
        return unwindPaperLen;
    }

    public void setLineSpacing(float spacing) {
        lineSpacing = spacing;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public static void printText(String content) {
        printText(0, fontSize, bold, underLine, content);
    }

    public static void printText(int offset, int size, boolean isBold, boolean isUnderLine, String content) {
        queue("text offset=" + offset + " size=" + size + " bold=" + isBold + " underLine=" + isUnderLine
                + " reverse=" + reverse + ": " + content);
    }

    public static void printQR(String text) {
        printQR(0, QR_HEIGHT, text);
    }

    public static void printQR(int offset, int height, String text) {
        queue("qr offset=" + offset + " height=" + height + ": " + text);
    }

    public static void printBarcode(int height, String text, int barcodeType) {
        printBarcode(0, height, text, barcodeType, 0);
    }

    public static void printBarcode(int offset, int height, String text, int barcodeType, int hriPosition) {
        queue("barcode offset=" + offset + " height=" + height + " type=" + barcodeType + " hri=" + hriPosition
                + ": " + text);
    }

    public static void printLine(int length) {
        queue("line length=" + length);
    }

    public static void printBitmap(Bitmap bitmap) {
        printBitmap(0, bitmap);
    }

    public static void printBitmap(int offset, Bitmap bitmap) {
        queue("bitmap offset=" + offset + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    public void printGoToNextMark() {
        printGoToNextMark(0);
    }

    public void printGoToNextMark(int distance) {
        if (open) {
            paper("next mark, then " + distance);
        }
    }

    public static void start() {
        if (!open) {
            return;
        }
        paper("print concentration=" + concentration + " blackLabel=" + blackLabel + " unwindPaperLen="
                + unwindPaperLen + " lineSpacing=" + lineSpacing);
        for (String item : queue) {
            paper(item);
        }
        paper("feed " + feedPaperSpace);
        queue.clear();
        if (listener != null) {
            listener.onPrintCallback(PRINTED);
        }
    }

    private static void queue(String item) {
        if (open) {
            queue.add(item);
        }
    }

    private static void paper(String line) {
        System.out.println("paper | " + line);
    }
}
