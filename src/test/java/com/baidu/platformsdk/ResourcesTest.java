/*
 * Checks the app's resources against res-expect.txt, a classpath file of space-separated lines
 * keyed by their first token. The keys are layout names starting bdp_ or dk_, plus lines named
 * string, drawable, color, dimen, style, anim and raw. line fetches a keyed line, type turns a
 * type code into a class, and id resolves a name and fails on 0. Further tests pin the text
 * offsets PayFixConfirmDialog relies on, and the manifest entries that init and the file provider
 * need.
 */
package com.baidu.platformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The code finds its resources by name. res-expect.txt lists, from the code, each layout with the ids it
 * looks up grouped by the type it casts them to, each string with the number of format arguments its
 * callers pass, and the other resource names.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * The Robolectric application; every lookup uses its resources and package name.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    private int id(String name, String type) {
        // getIdentifier returns 0 for an unknown name, so a missing resource fails here with
        // type/name as the message.
        int id = ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
        assertNotEquals(type + "/" + name, 0, id);
        return id;
    }

    private static String[] line(String first) throws Exception {
        // Reopens and rescans the file on each call and returns the first line that begins with
        // first plus a space. The line is split on spaces, so element 0 is the key itself.
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                ResourcesTest.class.getResourceAsStream("res-expect.txt"), StandardCharsets.UTF_8))) {
            for (String l; (l = r.readLine()) != null; ) {
                if (l.startsWith(first + " ")) {
                    return l.split(" ");
                }
            }
        }
        // A missing key fails the test by name rather than returning null.
        throw new AssertionError(first);
    }

    /** A custom view not yet in the build is checked as the framework class it extends ("Base|custom"). */
    private static Class<?> type(String code) throws Exception {
        // With two parts, the second is tried as a full class name; if it cannot be loaded, the
        // first part is used as the code instead.
        String[] alt = code.split("\\|");
        if (alt.length == 2) {
            try {
                return Class.forName(alt[1]);
            } catch (ClassNotFoundException e) {
                code = alt[0];
            }
        }
        // Short codes stand for common framework classes. Any other code is taken as a class name,
        // prefixed with android.widget unless it already contains a dot.
        switch (code) {
            case "B": return android.widget.Button.class;
            case "T": return android.widget.TextView.class;
            case "E": return android.widget.EditText.class;
            case "I": return android.widget.ImageView.class;
            case "L": return android.widget.LinearLayout.class;
            case "F": return android.widget.FrameLayout.class;
            case "R": return android.widget.RelativeLayout.class;
            case "Li": return android.widget.ListView.class;
            case "W": return android.webkit.WebView.class;
            case "S": return android.widget.ScrollView.class;
            case "P": return android.widget.ProgressBar.class;
            case "C": return android.widget.CheckBox.class;
            case "A": return android.widget.AutoCompleteTextView.class;
            case "G": return android.view.ViewGroup.class;
            case "V": return View.class;
            default: return Class.forName(code.contains(".") ? code : "android.widget." + code);
        }
    }

    @Test
    public void everyLayoutInflatesWithTheViewsTheCodeLooksUpAsTheirCastTypes() throws Exception {
        try (Scanner s = new Scanner(getClass().getResourceAsStream("res-expect.txt"), "UTF-8")) {
            int layouts = 0;
            while (s.hasNextLine()) {
                String[] l = s.nextLine().split(" ");
                // Only bdp_ and dk_ lines describe layouts; the string, drawable and other keyed
                // lines are skipped.
                if (!l[0].startsWith("bdp_") && !l[0].startsWith("dk_")) {
                    continue;
                }
                layouts++;
                // Inflated with a null parent, so the layout must build on its own.
                View root = LayoutInflater.from(ctx).inflate(id(l[0], "layout"), null);
                // A second token starting with = means this layout reuses another line's groups.
                // For a line like x =y, the groups come from line y, whose key at index 0 is
                // skipped because g starts at 1.
                String[] groups = l.length > 1 && l[1].startsWith("=") ? line(l[1].substring(1)) : l;
                for (int g = 1; g < groups.length; g++) {
                    // Each group is type:ids; for example E:a,b requires both ids a and b inside
                    // this layout and each to be an EditText.
                    String[] kv = groups[g].split(":");
                    Class<?> cls = type(kv[0]);
                    for (String name : kv[1].split(",")) {
                        View v = root.findViewById(id(name, "id"));
                        assertNotNull(l[0] + " has " + name, v);
                        assertTrue(l[0] + "/" + name + " is a " + cls.getName(), cls.isInstance(v));
                    }
                }
            }
            // Pins the number of layout lines, so a line dropped from the file is caught.
            assertEquals(123, layouts);
        }
    }

    @Test
    public void everyStringResolvesWithTheArgumentsItsCallersPass() throws Exception {
        String[] names = line("string");
        for (int i = 1; i < names.length; i++) {
            String[] nv = names[i].split(":");
            // A bare name takes no arguments; name:2 takes two.
            Object[] args = new Object[nv.length == 1 ? 0 : Integer.parseInt(nv[1])];
            for (int a = 0; a < args.length; a++) {
                // The placeholders <0>, <1> and so on make each argument findable in the formatted
                // text.
                args[a] = "<" + a + ">";
            }
            String text = ctx.getString(id(nv[0], "string"), args);
            // The formatted text must be non-empty and contain no leftover %, and the loop below
            // requires every placeholder to appear in it.
            assertTrue(nv[0] + " has words", text.length() > 0 && !text.contains("%"));
            for (Object a : args) {
                assertTrue(nv[0] + " shows " + a, text.contains((String) a));
            }
        }
        // names[0] is the key string, so 249 entries means 248 strings.
        assertEquals(249, names.length);
    }

    /** PayFixConfirmDialog colours the amounts at fixed offsets of these texts. */
    @Test
    public void payConfirmTextsPutTheAmountWhereTheDialogHighlightsIt() {
        String card = ctx.getString(id("bdp_paycenter_phone_card", "string"));
        // If the card text has length n and the amount is 50, the amount must start at n + 3. The
        // search starts at n, so a 50 inside the card text itself is not counted.
        assertEquals(3 + card.length(), String.format(ctx.getString(id("bdp_paycenter_tip_pay_dialog_all_amount", "string")), card, "50").indexOf("50", card.length()));
        // good_price and baiduben_save must put their amount at offset 5, and failpay_baidubean at
        // offset 13.
        assertEquals(5, String.format(ctx.getString(id("bdp_paycenter_tip_pay_dialog_good_price", "string")), "12").indexOf("12"));
        assertEquals(5, String.format(ctx.getString(id("bdp_paycenter_tip_pay_dialog_baiduben_save", "string")), "38").indexOf("38"));
        assertEquals(13, String.format(ctx.getString(id("bdp_paycenter_tip_pay_dialog_failpay_baidubean", "string")), "50").indexOf("50"));
    }

    @Test
    public void drawablesAnimsAndValuesLoad() throws Exception {
        for (String kind : new String[] {"drawable", "color", "dimen", "style", "anim", "raw"}) {
            String[] names = line(kind);
            for (int i = 1; i < names.length; i++) {
                // Every listed name must resolve; only drawables are also loaded.
                int id = id(names[i], kind);
                if (kind.equals("drawable")) {
                    assertNotNull(names[i], ctx.getDrawable(id));
                }
            }
        }
        // These two anim resources must load as frame animations through getDrawable, while
        // download_wk_anim must load as a view animation.
        assertTrue(ctx.getDrawable(id("dk_float_frameanimation_nomal", "anim")) instanceof AnimationDrawable);
        assertTrue(ctx.getDrawable(id("dk_float_frameanimation_nomal_hint", "anim")) instanceof AnimationDrawable);
        assertNotNull(AnimationUtils.loadAnimation(ctx, id("download_wk_anim", "anim")));
        // The \A delimiter reads the whole raw file as one token, and its Default entry must be a
        // non-empty string.
        String json = new Scanner(ctx.getResources().openRawResource(id("bdp_error", "raw")), "UTF-8").useDelimiter("\\A").next();
        assertTrue(new JSONObject(json).optString("Default").length() > 0);
    }

    /** Init refuses to run without the provider and the BDGameService; the SDK version is checked against BDGameVersion. */
    @Test
    public void manifestDeclaresWhatInitAndTheDownloadsNeed() throws Exception {
        PackageManager pm = ctx.getPackageManager();
        String pkg = ctx.getPackageName();
        // getServiceInfo throws NameNotFoundException when the service is not declared, so this
        // fails if BDGameService is missing.
        assertNotNull(pm.getServiceInfo(new android.content.ComponentName(pkg, "com.baidu.operationsdk.BDGameService"), 0));
        ApplicationInfo app = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
        assertEquals("4.4.4", app.metaData.getString("BDGameVersion"));
        assertEquals(0, app.metaData.getInt("BDPlatformType", -1));
        File apk = new File(Environment.getExternalStorageDirectory(), "download/game.apk");
        // FileProvider.getUriForFile throws when no configured path covers the file, so reaching
        // the asserts shows the external download directory is covered under this authority.
        Uri uri = FileProvider.getUriForFile(ctx, pkg + ".bdgame.fileprovider", apk);
        assertEquals("content", uri.getScheme());
        assertEquals(pkg + ".bdgame.fileprovider", uri.getAuthority());
    }
}
