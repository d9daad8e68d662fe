package com.quanelix.sba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import androidx.viewbinding.ViewBinding;
import com.quanelix.sba.utils.IOUtil;
import com.quanelix.sba.utils.Utility;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The linked resource table matches the committed R ids, and every binding finds its views. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void everyBindingInflatesWithAppTheme() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        File dir = new File("target/classes/com/quanelix/sba/databinding");
        int inflated = 0;
        for (String name : dir.list()) {
            if (!name.endsWith("Binding.class")) continue;
            // Its nav host inflates only inside a FragmentActivity, as EvveLixMain (EvveLixScanTest).
            if (name.startsWith("EvveLixMainContainer")) continue;
            Class<?> type = Class.forName("com.quanelix.sba.databinding." + name.replace(".class", ""));
            ViewBinding binding = (ViewBinding) type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            assertNotNull(name, binding.getRoot());
            inflated++;
        }
        assertEquals(true, inflated > 40);
        assertEquals("layout/activity_splash",
                context.getResources().getResourceName(R.layout.activity_splash).replaceFirst(".*:", ""));
        assertEquals("id/header", context.getResources().getResourceName(R.id.header).replaceFirst(".*:", ""));
    }

    /** No picture URI, and no crash, when the pictures folder cannot be made (as under scoped storage). */
    @Test
    public void noPictureUriWithoutItsFolder() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A link to nowhere in the folder's place makes mkdirs fail, as the phone's refusal would.
        Files.createSymbolicLink(new File(pictures, "SBA").toPath(), new File(pictures, "gone").toPath());
        assertNull(IOUtil.getOutputMediaFileUri(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void anEmailWithALongTopLevelDomainIsValid() {
        assertTrue(Utility.getInstance().isEmailValid("pat.field@towers.example"));
        assertTrue(Utility.getInstance().isEmailValid("pat@field.co"));
        assertFalse(Utility.getInstance().isEmailValid("pat.field"));
    }
}
