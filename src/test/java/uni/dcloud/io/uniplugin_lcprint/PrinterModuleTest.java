/*
 * Tests PrinterModule by calling it as a page would and checking two traces: the "paper | " lines
 * that the PrintUtil used here writes to standard output, and the global events the module fires.
 * Each test swaps System.out for a buffer, then parses the buffer back into paper lines. PrintUtil
 * keeps its settings, queue and open flag in static fields shared by every test, so tearDown
 * resets and closes the printer through the module. Queued items reach paper only at start(),
 * between a header line and a feed line, which is why item checks begin at index 1.
 */
package uni.dcloud.io.uniplugin_lcprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PrinterModuleTest {

    /**
     * Each event is recorded as its name, "=", and the params entry under "key"; an absent entry
     * shows as "=null".
     */
    private final List<String> events = new ArrayList<>();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Saved when JUnit creates the instance for each test, before setUp redirects output, so
     * tearDown can restore the real stream.
     */
    private final PrintStream console = System.out;
    private PrinterModule module;

    @Before
    public void setUp() {
        // The module is built before output is redirected.
        module = joined();
        // Autoflush keeps the buffer current after each println.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void tearDown() {
        // Output is restored first, so anything printed while resetting and closing goes to the
        // console and not to a buffer that is thrown away.
        System.setOut(console);
        module.resetPrint();
        module.closePrinter();
    }

    private PrinterModule joined() {
        PrinterModule joined = new PrinterModule();
        // This override replaces printing of events with recording them, and keeps only the "key"
        // entry of the params.
        joined.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication()) {
            @Override
            public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
                events.add(eventName + "=" + params.get("key"));
            }
        };
        return joined;
    }

    /**
     * Builds the args object a page would pass from JSON text.
     */
    private static JSONObject args(String json) {
        return JSON.parseObject(json);
    }

    /**
     * Keeps only paper lines and strips the prefix; for example "paper | feed 30" becomes "feed
     * 30".
     */
    private List<String> paper() {
        List<String> lines = new ArrayList<>();
        for (String line : out.toString().split("\n")) {
            if (line.startsWith("paper | ")) {
                lines.add(line.substring("paper | ".length()));
            }
        }
        return lines;
    }

    /**
     * Encodes a blank ARGB bitmap of the given size as PNG and then as Base64 with no line breaks,
     * so it fits inside a JSON string.
     */
    private static String png(int width, int height) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void initPrinterRegistersTheListenerOrReportsError() {
        assertEquals("success", module.initPrinter().getString("code"));
        // The test expects exactly one event here, the version reported when the listener is
        // registered.
        assertEquals(Arrays.asList("onVersion=PrintUtil stand-in 1.0"), events);
        // A module that never received an mWXSDKInstance is expected to answer "error".
        assertEquals("error", new PrinterModule().initPrinter().getString("code"));
    }

    @Test
    public void testSyncFuncReturnsSuccessAndShowsToast() {
        assertEquals("success", module.testSyncFunc().getString("code"));
        assertEquals("success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printTextThenStartPrintsInOrderAndCallsBack() {
        module.initPrinter();
        module.printText(args("{\"content\":\"first\"}"));
        module.printText2(args("{\"offset\":4,\"fontSize\":16,\"isBold\":true,\"isUnderLine\":false,\"content\":\"second\"}"));
        module.start();
        List<String> paper = paper();
        // Index 0 is the header; a plain printText is expected to use the default size 24 and no
        // styles.
        assertEquals("text offset=0 size=24 bold=false underLine=false reverse=false: first", paper.get(1));
        assertEquals("text offset=4 size=16 bold=true underLine=false reverse=false: second", paper.get(2));
        assertTrue(events.contains("onPrintCallback=0"));
    }

    @Test
    public void printQRQueuesQRItems() {
        module.initPrinter();
        module.printQR(args("{\"text\":\"one\"}"));
        module.printQR2(args("{\"text\":\"two\",\"offset\":8,\"height\":120}"));
        module.start();
        assertEquals(Arrays.asList("qr offset=0 height=200: one", "qr offset=8 height=120: two"), paper().subList(1, 3));
    }

    @Test
    public void printBarcodeQueuesBarcodeItems() {
        module.initPrinter();
        // Barcode types pass through unchanged, and the short form is expected to print with hri
        // 0.
        module.printBarcode(args("{\"height\":80,\"text\":\"123\",\"barcodeType\":73}"));
        module.printBarcode2(args("{\"offset\":2,\"height\":60,\"text\":\"456\",\"barcodeType\":72,\"hriPosition\":2}"));
        module.start();
        assertEquals(Arrays.asList("barcode offset=0 height=80 type=73 hri=0: 123",
                "barcode offset=2 height=60 type=72 hri=2: 456"), paper().subList(1, 3));
    }

    @Test
    public void printBitmapDecodesAndPrintsOnlyImages() {
        module.initPrinter();
        // At 400 dots this image is wider than the 384-dot print width.
        String wide = png(400, 100);
        module.printBitmap(args("{\"offset\":5,\"base64\":\"" + wide + "\"}"));
        module.printBitmap2(args("{\"base64\":\"" + png(64, 32) + "\"}"));
        module.printBitmap2(args("{\"base64\":\"bm8gaW1hZ2U=\"}"));
        module.start();
        // Images are expected at their decoded size, 400x100 and not scaled. The payload that is
        // not an image queues nothing, so the feed line follows the second bitmap directly.
        assertEquals(Arrays.asList("bitmap offset=5 400x100", "bitmap offset=0 64x32", "feed 30"), paper().subList(1, 4));

        byte[] bytes = Base64.decode(wide, Base64.DEFAULT);
        // compressPic scales 400x100 to width 384; the height is round(100 * 384 / 400) = 96.
        Bitmap scaled = BitmapUtils.compressPic(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        assertEquals(384, scaled.getWidth());
        assertEquals(96, scaled.getHeight());
        // null passes straight through compressPic.
        assertNull(BitmapUtils.compressPic(null));
    }

    @Test
    public void printLineQueuesALine() {
        module.initPrinter();
        module.printLine(args("{\"line_length\":200}"));
        module.start();
        assertEquals("line length=200", paper().get(1));
    }

    @Test
    public void textStyleReadsBackAndPrintsWhileMissingKeysChangeNothing() {
        module.initPrinter();
        module.setFontSize(args("{\"fontSize\":32}"));
        module.setTextBold(args("{\"bold\":true}"));
        module.setUnderLine(args("{\"enable\":true}"));
        module.setReverse(args("{\"reverse\":true}"));
        module.setLineSpacing(args("{\"spacing\":1.5}"));
        // Setters given no key are expected to leave the earlier values unchanged.
        JSONObject empty = new JSONObject();
        module.setFontSize(empty);
        module.setTextBold(empty);
        module.setUnderLine(empty);
        module.setReverse(empty);
        module.setLineSpacing(empty);
        // Clearing the list here means only the read-back events below are compared.
        events.clear();
        // The getters take null args and answer through an event that carries the value under
        // "key".
        module.getFontSize(null);
        module.isFontBold(null);
        module.isUnderLine(null);
        module.isReverse(null);
        module.getLineSpacing(null);
        assertEquals(Arrays.asList("getFontSize=32", "isFontBold=true", "isUnderLine=true", "isReverse=true",
                "getLineSpacing=1.5"), events);
        module.printText(args("{\"content\":\"styled\"}"));
        module.start();
        assertEquals("text offset=0 size=32 bold=true underLine=true reverse=true: styled", paper().get(1));
    }

    @Test
    public void paperSettingsReadBackPrintAndReset() {
        module.initPrinter();
        module.setConcentration(args("{\"level\":5}"));
        module.setFeedPaperSpace(args("{\"space\":60}"));
        module.setUnwindPaperLen(args("{\"length\":20}"));
        module.getFeedPaperSpace(null);
        module.getUnwindPaperLen(null);
        // Index 0 is the onVersion event from initPrinter.
        assertEquals(Arrays.asList("getFeedPaperSpace=60", "getUnwindPaperLen=20"), events.subList(1, 3));
        module.start();
        module.resetPrint();
        module.start();
        // No items were queued, so each header is followed directly by its feed. The first start
        // uses the new settings with feed 60. After resetPrint the defaults are expected back:
        // concentration 3, unwind length 0, feed 30. Line spacing reads 1.0 in both headers
        // because this test never sets it.
        assertEquals(Arrays.asList("print concentration=5 blackLabel=false unwindPaperLen=20 lineSpacing=1.0",
                "feed 60", "print concentration=3 blackLabel=false unwindPaperLen=0 lineSpacing=1.0", "feed 30"),
                paper());
    }

    @Test
    public void blackLabelModeReadsBackAndMovesToTheNextMark() {
        module.initPrinter();
        module.printEnableMark(args("{\"enable\":true}"));
        module.isBlackLabel();
        // Moving to the next mark writes to paper at once, without start, and with distance 0 when
        // none is given.
        module.printGoToNextMark();
        module.printGoToNextMark1(args("{\"distance\":8}"));
        // Index 1 follows the onVersion event from initPrinter.
        assertEquals("isBlackLabel=true", events.get(1));
        assertEquals(Arrays.asList("next mark, then 0", "next mark, then 8"), paper());
    }

    @Test
    public void printerInformationFiresItsEvents() {
        module.initPrinter();
        events.clear();
        module.getVersion(null);
        module.getsupportprint(null);
        assertEquals(Arrays.asList("onVersion=PrintUtil stand-in 1.0", "getsupportprint=1"), events);
    }

    @Test
    public void closePrinterStopsPrintingUntilInitPrinter() {
        module.initPrinter();
        // After closePrinter, the item, the start and the mark move are expected to leave no
        // paper.
        module.closePrinter();
        module.printText(args("{\"content\":\"lost\"}"));
        module.start();
        module.printGoToNextMark();
        assertTrue(paper().isEmpty());
        module.initPrinter();
        module.start();
        // After a new initPrinter, start gives only a header and a feed, so the item sent while
        // closed was dropped rather than kept.
        assertEquals(2, paper().size());
    }

    @Test
    public void hostLifecycleCallsDoNotFail() {
        // The lifecycle calls are expected to leave the module usable.
        module.onActivityCreate();
        module.onActivityResume();
        assertEquals("success", module.initPrinter().getString("code"));
    }

    @Test
    public void errorPathsBeforeInitPrinter() {
        // Before initPrinter, neither call is expected to print anything.
        module.setLineSpacing(args("{\"spacing\":2}"));
        module.printGoToNextMark();
        assertTrue(paper().isEmpty());
        // Reading line spacing or moving by a given distance before initPrinter is expected to
        // throw NullPointerException.
        assertThrows(NullPointerException.class, () -> module.getLineSpacing(null));
        assertThrows(NullPointerException.class, () -> module.printGoToNextMark1(null));
        module.initPrinter();
        module.getLineSpacing(null);
        // After initPrinter the spacing reads 1.0, so the earlier setLineSpacing to 2 had no
        // lasting effect.
        assertEquals("getLineSpacing=1.0", events.get(1));
    }
}
