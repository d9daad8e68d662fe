package com.quanelix.sba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import androidx.viewbinding.ViewBinding;
import java.io.File;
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
}
