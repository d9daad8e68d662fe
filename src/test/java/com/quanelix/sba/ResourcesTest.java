package com.quanelix.sba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewbinding.ViewBinding;
import com.quanelix.sba.databinding.EvveLixMainContainerBinding;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
            // Its nav host inflates only inside a FragmentActivity: see the test below.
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

    @Test
    public void evveLixNavHostStartsAtTheAgreementAndLeadsToTheScan() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().get();
        // The graph's fragments are other issues' classes: a missing one stands as a plain Fragment.
        activity.getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
            @NonNull
            @Override
            public Fragment instantiate(@NonNull ClassLoader loader, @NonNull String className) {
                try {
                    return super.instantiate(loader, className);
                } catch (Fragment.InstantiationException e) {
                    return new Fragment();
                }
            }
        });
        activity.setContentView(EvveLixMainContainerBinding.inflate(activity.getLayoutInflater()).getRoot());
        NavController nav = ((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.my_nav_host_fragment)).getNavController();
        assertEquals(R.id.evveLixEULA, nav.getCurrentDestination().getId());
        nav.navigate(R.id.action_eula_to_scan_screen);
        assertEquals(R.id.evveLixScanScreen, nav.getCurrentDestination().getId());
    }
}
