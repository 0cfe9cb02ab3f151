/*
 * Builds a script once per client and injects it as each page loads. The script defines one
 * JavaScript function per public static method name of the injected class. The functions call back
 * through prompt(). onJsPrompt keeps only the prompts whose default value is the injected name and
 * passes their message to call. call finds a matching method by reflection and invokes it, and its
 * JSON answer becomes prompt's return value. The client's only state is its three final fields.
 */
package com.dorrevex.library.hybrid.safebridge;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Gives the page's JavaScript an object named injectedName whose functions call the public
 * static methods of injectedClass. A call goes through prompt(message, injectedName): the message
 * is {"method":name,"args":[...]}, the answer {"code":200,"result":value}, or code 500 with the
 * error. A method whose first parameter is a Context (or the WebView) gets the web view's one.
 */
public class InjectedChromeClient extends WebChromeClient {

    private final String injectedName;
    private final Class<?> injectedClass;
    private final String injectedJs;

    public InjectedChromeClient(String injectedName, Class<?> injectedClass) {
        this.injectedName = injectedName;
        this.injectedClass = injectedClass;
        // A LinkedHashSet keeps one entry per name, so overloads share one JavaScript function,
        // and call picks among them by argument count.
        Set<String> names = new LinkedHashSet<>();
        for (Method method : injectedClass.getMethods()) {
            if (Modifier.isStatic(method.getModifiers()))
                names.add(method.getName());
        }
        // For UserInfoStore under "HostApp", calling HostApp.getBaseRequestUrl() prompts with
        // '{"method":"getBaseRequestUrl","args":[]}' and default value 'HostApp'. It returns the
        // result field, or throws when the code is not 200.
        StringBuilder js = new StringBuilder("(function(){if(window.").append(injectedName)
                .append(")return;var call=function(m,a){var r=JSON.parse(prompt(JSON.stringify({method:m,args:Array.prototype.slice.call(a)}),'")
                .append(injectedName).append("'));if(r.code!=200)throw new Error(r.result);return r.result;};window.")
                .append(injectedName).append("={");
        for (String name : names)
            js.append(name).append(":function(){return call('").append(name).append("',arguments);},");
        injectedJs = js.append("};})();").toString();
    }

    /**
     * Each page gets the object while it loads; the script leaves an existing one alone.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Runs on every progress step; once the object exists, the script's window check makes
        // each later run do nothing.
        view.evaluateJavascript(injectedJs, null);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Prompts from ordinary page code carry a different default value and get the normal
        // dialog.
        if (!injectedName.equals(defaultValue))
            return super.onJsPrompt(view, url, message, defaultValue, result);
        result.confirm(call(view, message));
        return true;
    }

    /**
     * Runs one call of the page and gives the answer as JSON text.
     */
    private String call(WebView view, String message) {
        try {
            JSONObject request = new JSONObject(message);
            String name = request.getString("method");
            JSONArray args = request.getJSONArray("args");
            // The first static method with the right name and a fitting argument count wins.
            // getMethods has no set order, so two overloads that fit the same count are not told
            // apart.
            for (Method method : injectedClass.getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (!Modifier.isStatic(method.getModifiers()) || !method.getName().equals(name))
                    continue;
                // Example: for getBaseRequestUrl(Context) with args [], the WebView is not a
                // Context's type match, but the view's context is, so host is that context. skip
                // is then 1, and 1 - 1 matches the 0 arguments. A first parameter of type Object
                // would receive the view itself.
                Object host = types.length == 0 ? null : types[0].isInstance(view) ? view
                        : types[0].isInstance(view.getContext()) ? view.getContext() : null;
                int skip = host == null ? 0 : 1;
                if (types.length - skip != args.length())
                    continue;
                Object[] values = new Object[types.length];
                if (host != null)
                    values[0] = host;
                for (int i = 0; i < args.length(); i++)
                    values[i + skip] = toJava(args.get(i), types[i + skip]);
                // An exception thrown inside the method arrives as InvocationTargetException, and
                // the catch reports its cause.
                Object value = method.invoke(null, values);
                // JSONObject.put removes a key that is given null, so JSONObject.NULL keeps
                // "result" present as null.
                return answer(200, value == null ? JSONObject.NULL : value);
            }
            return answer(500, "no method " + name + " with " + args.length() + " arguments");
        } catch (Exception e) {
            // A malformed message raises a JSONException with no cause, so the exception itself is
            // reported.
            return answer(500, String.valueOf(e.getCause() != null ? e.getCause() : e));
        }
    }

    /**
     * A string given where an int is expected fails the Number cast, and call reports that as code
     * 500. A JSON null given to a primitive parameter fails at invoke in the same way. Other types
     * get the parsed org.json value, such as a Boolean, JSONObject or JSONArray.
     */
    private static Object toJava(Object arg, Class<?> type) {
        if (arg == JSONObject.NULL)
            return null;
        // Any JSON value becomes its text here, so the number 5 arrives as "5".
        if (type == String.class)
            return arg.toString();
        if (type == int.class || type == Integer.class)
            return ((Number) arg).intValue();
        if (type == long.class || type == Long.class)
            return ((Number) arg).longValue();
        if (type == double.class || type == Double.class)
            return ((Number) arg).doubleValue();
        return arg;
    }

    private static String answer(int code, Object result) {
        try {
            return new JSONObject().put("code", code).put("result", result).toString();
        } catch (JSONException e) {
            // put fails for a non-finite double result such as NaN.
            return "{\"code\":500}";
        }
    }
}
