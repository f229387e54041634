/*
 * Runs a list of page calls against a PrinterModule under Robolectric, acting as the host would
 * and printing what each call gives back. The module gets a WXSDKInstance on the Robolectric
 * application, then the two lifecycle calls run before any page call. Each entry of the JSON array
 * names a method and an optional "args" object. The method is looked up by reflection, invoked,
 * and its return value, its exception or any new toast is printed to standard output.
 */
package uni.dcloud.io.uniplugin_lcprint;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: does the host's part for PrinterModule and runs a page's calls from the JSON file named
 * by the system property "calls": mvn -q test -Dtest=PrinterModuleExample -Dcalls=examples/print.json
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterModuleExample {

    @Test
    public void run() throws Exception {
        PrinterModule module = new PrinterModule();
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        module.onActivityCreate();
        module.onActivityResume();
        // The path is resolved against the working directory.
        String file = System.getProperty("calls", "examples/print.json");
        JSONArray calls = JSON.parseArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        for (int i = 0; i < calls.size(); i++) {
            String name = calls.getJSONObject(i).getString("method");
            // getJSONObject gives null when an entry has no "args", so only the name is printed
            // and a one-parameter method receives null.
            JSONObject args = calls.getJSONObject(i).getJSONObject("args");
            System.out.println("call " + name + (args == null ? "" : " " + args.toJSONString()));
            // The toast count is taken before the call, so a toast is reported only when this call
            // shows a new one.
            int toasts = ShadowToast.shownToastCount();
            try {
                Method method = find(name);
                // A method with exactly one parameter gets the args object; any other is invoked
                // with no arguments.
                Object result = method.getParameterCount() == 1 ? method.invoke(module, args) : method.invoke(module);
                // Methods declared void come back from invoke as null, so nothing is printed for
                // them.
                if (result != null) {
                    System.out.println("returned " + JSON.toJSONString(result));
                }
            } catch (NoSuchMethodException e) {
                System.out.println("no @JSMethod " + name);
            } catch (InvocationTargetException e) {
                // An exception thrown inside the module arrives wrapped, so its cause is printed
                // and the loop goes on to the next call.
                System.out.println("exception " + e.getCause());
            }
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("toast " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private static Method find(String name) throws NoSuchMethodException {
        for (Method method : PrinterModule.class.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JSMethod.class)) {
                return method;
            }
        }
        throw new NoSuchMethodException(name);
    }
}
