/*
 * Checks the app's resources inside a running MainActivity under ShellApplication on SDK 35, with
 * the test server started once for the class. The first test reads every layout XML file from
 * disk, resolves it to a resource id and inflates it into a throwaway FrameLayout. It gathers the
 * innermost cause of each failure so that one run reports every broken layout together. The second
 * test initializes TypeFaces and reads, through Robolectric's typeface shadow, the asset path each
 * loaded Typeface came from.
 */
package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import net.caldetra.mea.host.Device;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.view.activities.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The app's resources: every layout inflates in the app's screen, and the fonts load. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class LayoutsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void everyLayoutInflatesInTheAppsScreen() throws Exception {
        Activity screen = new Device(MainActivity.class).current();
        LayoutInflater inflater = LayoutInflater.from(screen);
        // The path is relative to the working directory, so the test must run from the module
        // directory; listFiles returns null when the directory is missing, and the loop then
        // throws.
        File[] layouts = new File("src/main/res/layout").listFiles((dir, name) -> name.endsWith(".xml"));
        List<String> failed = new ArrayList<>();
        for (File layout : layouts) {
            String name = layout.getName().replace(".xml", "");
            // getIdentifier returns 0 for an unknown name; that case is asserted inside the try,
            // so it is recorded as a failure and the loop goes on.
            int id = screen.getResources().getIdentifier(name, "layout", screen.getPackageName());
            // A layout with a merge root can only be inflated attached to a parent, so
            // attachToRoot is true exactly when the file's text contains "<merge".
            boolean merge = new String(Files.readAllBytes(layout.toPath()), StandardCharsets.UTF_8).contains("<merge");
            try {
                assertTrue(name, id != 0);
                inflater.inflate(id, new FrameLayout(screen), merge);
            } catch (Throwable e) {
                // InflateException wraps the real error, so the innermost cause names the missing
                // class or attribute.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(name + ": " + cause);
            }
        }
        // Guards against an almost empty listing letting the loop pass without checking anything.
        assertTrue(layouts.length > 200);
        assertEquals(String.join("\n", failed), 0, failed.size());
    }

    @Test
    public void theFontsLoadFromTheAppsAssets() {
        // a font missing from the assets throws here
        TypeFaces.INSTANCE.initialize(RuntimeEnvironment.getApplication());
        TypeFaces faces = TypeFaces.INSTANCE;
        // Paired by index with files below: loaded[i] must come from fonts/files[i].ttf.
        Typeface[] loaded = {faces.light, faces.medium, faces.regular, faces.bold, faces.boldItalic, faces.italic,
                faces.condensedLight, faces.condensedRegular, faces.iconFont};
        String[] files = {"Light", "Medium", "Regular", "Bold", "BoldItalic", "Italic", "Condensed-Light",
                "Condensed-Regular", "icomoon"};
        for (int i = 0; i < files.length; i++) {
            ShadowLegacyTypeface face = Shadow.extract(loaded[i]);
            assertEquals("fonts/" + files[i] + ".ttf", face.getFontDescription().getFamilyName());
        }
    }
}
