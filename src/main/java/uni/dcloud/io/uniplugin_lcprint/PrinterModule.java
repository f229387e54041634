/*
 * Exposes a handheld printer SDK (`PrintUtil`) to Weex JavaScript as a module whose methods run
 * off the UI thread. Setter and print methods read named fields from the JSON argument and forward
 * them to the SDK; any exception is printed and dropped, so JavaScript gets no error back. Query
 * methods do not return values: each fires a global event whose payload holds the result under
 * "key". `initPrinter` must run first, because it fills `util` and registers `listener`. Methods
 * that call through `util` (the mark-skip calls, line spacing) need that instance.
 */
package uni.dcloud.io.uniplugin_lcprint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.lc_print_sdk.PrintUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class PrinterModule extends WXModule {

    /**
     * Fully qualified class name, used as the tag for every log line here.
     */
    private static final String TAG = PrinterModule.class.getName();

    /**
     * Null until `initPrinter` succeeds; after that it holds the instance from
     * `PrintUtil.getInstance`.
     */
    private PrintUtil util;
    /**
     * Registered with the SDK by `initPrinter`; turns SDK callbacks into global events whose
     * single entry is under "key".
     */
    private PrintUtil.PrinterBinderListener listener = new PrintUtil.PrinterBinderListener() {
        @Override
        public void onPrintCallback(int state) {
            // The state integer is passed on as-is; this code does not interpret it.
            Log.e(TAG, "onPrintStatus: " + state);
            Map<String, Object> m = new HashMap<>();
            m.put("key", state);
            mWXSDKInstance.fireGlobalEventCallback("onPrintCallback", m);
        }

        @Override
        public void onVersion(String str) {
            // The payload comes from `util.getVersion()`, not from the callback's `str` argument,
            // so `util` must already be set.
            String version = util.getVersion();
            Log.e(TAG, "onVersion: " + version);
            Map<String, Object> m = new HashMap<>();
            m.put("key", version);
            // Uses the same event name as the `getVersion` method, so one JavaScript handler
            // receives both.
            mWXSDKInstance.fireGlobalEventCallback("onVersion", m);
        }
    };

    /**
     * Only defers to the base class; kept as an explicit lifecycle hook.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        Log.e(TAG, "onActivityCreate: ");
    }

    /**
     * The one method that returns synchronously: it shows a short toast and returns
     * {"code":"success"}.
     */
    @JSMethod(uiThread = false)
    public JSONObject testSyncFunc() {
        JSONObject data = new JSONObject();
        data.put("code", "success");
        Toast.makeText(mWXSDKInstance.getContext(), data.get("code").toString(), Toast.LENGTH_SHORT).show();
        return data;
    }

    /**
     * Returns {"code":"success"} after both steps, or {"code":"error"} if either throws. If
     * `getInstance` throws, the listener is not registered and `util` keeps its previous value.
     */
    @JSMethod(uiThread = false)
    public JSONObject initPrinter() {
        Log.e(TAG, "initPrinter: ");
        JSONObject data = new JSONObject();
        try {
            util = PrintUtil.getInstance(mWXSDKInstance.getContext());
            PrintUtil.setPrintEventListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
            data.put("code", "error");
            return data;
        }
        data.put("code", "success");
        return data;
    }

    @JSMethod(uiThread = false)
    public void closePrinter() {
        try {
            PrintUtil.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "fontSize" field as an `Integer`. Any failure in reading or applying it is only
     * logged.
     */
    @JSMethod(uiThread = false)
    public void setFontSize(JSONObject data) {
        try {
            Integer size = data.getInteger("fontSize");
            Log.e(TAG, "setFontSize: " + size);
            PrintUtil.printFontSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores its argument and emits the current size as event "getFontSize".
     */
    @JSMethod(uiThread = false)
    public void getFontSize(JSONObject data) {
        try {
            Integer size = PrintUtil.getFontSize();
            Map<String, Object> m = new HashMap<>();
            m.put("key", size);
            mWXSDKInstance.fireGlobalEventCallback("getFontSize", m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "bold" field and forwards it to the SDK's bold setting.
     */
    @JSMethod(uiThread = false)
    public void setTextBold(JSONObject data) {
        try {
            boolean bold = data.getBoolean("bold");
            Log.e(TAG, "setTextBold: " + bold);
            PrintUtil.printTextBold(bold);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits the SDK's bold flag as event "isFontBold".
     */
    @JSMethod(uiThread = false)
    public void isFontBold(JSONObject data) {
        try {
            Log.e(TAG, "isFontBold");
            boolean fontBold = PrintUtil.isFontBold();
            Map<String, Object> m = new HashMap<>();
            m.put("key", fontBold);
            mWXSDKInstance.fireGlobalEventCallback("isFontBold", m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "level" field and passes it to `printConcentration`.
     */
    @JSMethod(uiThread = false)
    public void setConcentration(JSONObject data) {
        try {
            Integer level = data.getInteger("level");
            Log.e(TAG, "setConcentration: " + level);
            PrintUtil.printConcentration(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits event "onVersion", the same name the listener's callback uses, but reads the version
     * through the static `PrintUtil.getVersion`.
     */
    @JSMethod(uiThread = false)
    public void getVersion(JSONObject data) {
        try {
            Log.e(TAG, "getVersion");
            String version = PrintUtil.getVersion();

            Map<String, Object> m = new HashMap<>();
            m.put("key", version);
            mWXSDKInstance.fireGlobalEventCallback("onVersion", m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "enable" field and passes it to `printEnableMark`.
     */
    @JSMethod(uiThread = false)
    public void printEnableMark(JSONObject data) {
        try {
            boolean enable = data.getBoolean("enable");
            PrintUtil.printEnableMark(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no try block, so an SDK exception here propagates to the caller instead of being logged.
     */
    @JSMethod(uiThread = false)
    public void isBlackLabel() {
        boolean blackLabel = PrintUtil.isBlackLabel();
        Map<String, Object> m = new HashMap<>();
        m.put("key", blackLabel);
        mWXSDKInstance.fireGlobalEventCallback("isBlackLabel", m);
    }

    /**
     * The no-argument variant; it goes through the `util` instance rather than a static call.
     */
    @JSMethod(uiThread = false)
    public void printGoToNextMark() {
        try {
            util.printGoToNextMark();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void printGoToNextMark1(JSONObject data) {
        // Read before the try block, so a failure reading "distance" is not caught here.
        Integer distance = data.getInteger("distance");
        try {
            util.printGoToNextMark(distance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void start() {
        try {
            PrintUtil.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void resetPrint() {
        try {
            Log.e(TAG, "resetPrint: ");
            PrintUtil.resetPrint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The JSON key is "line_length", with an underscore, unlike the camelCase keys elsewhere.
     */
    @JSMethod(uiThread = false)
    public void printLine(JSONObject data) {
        try {
            Integer lineLength = data.getInteger("line_length");
            Log.e(TAG, "printLine: " + lineLength);
            PrintUtil.printLine(lineLength);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void printText(JSONObject data) {
        try {
            String content = data.getString("content");
            Log.e(TAG, " content " + content);
            PrintUtil.printText(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads five fields and passes them in the order offset, fontSize, isBold, isUnderLine,
     * content.
     */
    @JSMethod(uiThread = false)
    public void printText2(JSONObject data) {
        try {
            Integer offset = data.getInteger("offset");
            Integer fontSize = data.getInteger("fontSize");
            Boolean isBold = data.getBoolean("isBold");
            Boolean isUnderLine = data.getBoolean("isUnderLine");
            String content = data.getString("content");
            PrintUtil.printText(offset, fontSize, isBold, isUnderLine, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints a QR code from the "text" field with the SDK's default placement.
     */
    @JSMethod(uiThread = false)
    public void printQR(JSONObject data) {
        try {
            Log.e(TAG, "printQR: ");
            String text = data.getString("text");
            PrintUtil.printQR(text);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs under the same "printQR" label as the single-argument variant.
     */
    @JSMethod(uiThread = false)
    public void printQR2(JSONObject data) {
        try {
            Log.e(TAG, "printQR: ");
            String text = data.getString("text");
            Integer offset = data.getInteger("offset");
            Integer height = data.getInteger("height");

            // The SDK takes offset, height, text, which differs from the order the fields are read
            // above.
            PrintUtil.printQR(offset, height, text);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Forwards height, text, barcodeType in that order; the log line records all three before the
     * call.
     */
    @JSMethod(uiThread = false)
    public void printBarcode(JSONObject data) {
        try {
            Log.e(TAG, "printBarcode: ");
            Integer height = data.getInteger("height");
            String text = data.getString("text");
            Integer barcodeType = data.getInteger("barcodeType");

            Log.e(TAG, "Barcode text: " + text + " height " + height + " barcodeType " + barcodeType);
            PrintUtil.printBarcode(height, text, barcodeType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds an offset and an "hriPosition" field to the barcode call; the argument order is offset,
     * height, text, barcodeType, hriPosition.
     */
    @JSMethod(uiThread = false)
    public void printBarcode2(JSONObject data) {
        try {
            Log.e(TAG, "printBarcode: ");
            Integer offset = data.getInteger("offset");
            Integer height = data.getInteger("height");
            String text = data.getString("text");
            Integer barcodeType = data.getInteger("barcodeType");
            Integer hriPosition = data.getInteger("hriPosition");

            PrintUtil.printBarcode(offset, height, text, barcodeType, hriPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "space" field inline and passes it to `setFeedPaperSpace`.
     */
    @JSMethod(uiThread = false)
    public void setFeedPaperSpace(JSONObject data) {
        try {
            PrintUtil.setFeedPaperSpace(data.getInteger("space"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Not wrapped in try; the int result is emitted as event "getFeedPaperSpace".
     */
    @JSMethod(uiThread = false)
    public void getFeedPaperSpace(JSONObject data) {

        int len = PrintUtil.getFeedPaperSpace();
        Map<String, Object> m = new HashMap<>();
        m.put("key", len);
        mWXSDKInstance.fireGlobalEventCallback("getFeedPaperSpace", m);
    }

    /**
     * Reads the "length" field and passes it to `setUnwindPaperLen`.
     */
    @JSMethod(uiThread = false)
    public void setUnwindPaperLen(JSONObject data) {
        try {
            PrintUtil.setUnwindPaperLen(data.getInteger("length"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Emits the SDK's unwind length as event "getUnwindPaperLen"; no try block.
     */
    @JSMethod(uiThread = false)
    public void getUnwindPaperLen(JSONObject data) {
        int len = PrintUtil.getUnwindPaperLen();
        Map<String, Object> m = new HashMap<>();
        m.put("key", len);
        mWXSDKInstance.fireGlobalEventCallback("getUnwindPaperLen", m);
    }

    /**
     * Reads the "enable" field (the same key as `printEnableMark`) to set underlining.
     */
    @JSMethod(uiThread = false)
    public void setUnderLine(JSONObject data) {
        try {
            PrintUtil.setUnderLine(data.getBoolean("enable"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits the underline flag as event "isUnderLine".
     */
    @JSMethod(uiThread = false)
    public void isUnderLine(JSONObject data) {
        boolean underLine = PrintUtil.isUnderLine();
        Map<String, Object> m = new HashMap<>();
        m.put("key", underLine);
        mWXSDKInstance.fireGlobalEventCallback("isUnderLine", m);
    }

    /**
     * Pipeline: base64 text to bytes, bytes to `Bitmap`, `compressPic`, then print at the given
     * offset.
     */
    @JSMethod(uiThread = false)
    public void printBitmap(JSONObject data) {
        try {
            Integer offset = data.getInteger("offset");
            String base64 = data.getString("base64");

            // `trim` strips surrounding whitespace before decoding; with `Base64.DEFAULT`, line
            // breaks inside the text are accepted.
            byte[] decode = Base64.decode(base64.trim(), Base64.DEFAULT);
            // `BitmapFactory.decodeByteArray` returns null when the bytes are not a decodable
            // image.
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            // The bitmap handed to the printer is the same object passed to `compressPic`; any
            // return value is not used.
            BitmapUtils.compressPic(bitmap);
            PrintUtil.printBitmap(offset, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same decode steps as `printBitmap`, but prints without an offset.
     */
    @JSMethod(uiThread = false)
    public void printBitmap2(JSONObject data) {
        try {
            String base64 = data.getString("base64");

            byte[] decode = Base64.decode(base64.trim(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            BitmapUtils.compressPic(bitmap);
            PrintUtil.printBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "reverse" field and passes it to `setReverse`.
     */
    @JSMethod(uiThread = false)
    public void setReverse(JSONObject data) {
        try {
            PrintUtil.setReverse(data.getBoolean("reverse"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Emits the reverse flag as event "isReverse"; no try block.
     */
    @JSMethod(uiThread = false)
    public void isReverse(JSONObject data) {
        boolean reverse = PrintUtil.isReverse();

        Map<String, Object> m = new HashMap<>();
        m.put("key", reverse);
        mWXSDKInstance.fireGlobalEventCallback("isReverse", m);
    }

    /**
     * Reads "spacing" as a float and applies it through the `util` instance, so `initPrinter` must
     * have run.
     */
    @JSMethod(uiThread = false)
    public void setLineSpacing(JSONObject data) {

        try {
            float spacing = data.getFloat("spacing");
            util.setLineSpacing(spacing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not wrapped in try and uses `util` directly, so it depends on `initPrinter` having set the
     * field.
     */
    @JSMethod(uiThread = false)
    public void getLineSpacing(JSONObject data) {
        float lineSpacing = util.getLineSpacing();
        Map<String, Object> m = new HashMap<>();
        m.put("key", lineSpacing);
        mWXSDKInstance.fireGlobalEventCallback("getLineSpacing", m);
    }

    /**
     * Emits the SDK's int support value as event "getsupportprint" without interpreting it.
     */
    @JSMethod(uiThread = false)
    public void getsupportprint(JSONObject data) {
        int supportPrint = PrintUtil.getsupportprint();
        Map<String, Object> m = new HashMap<>();
        m.put("key", supportPrint);
        mWXSDKInstance.fireGlobalEventCallback("getsupportprint", m);
    }

}
