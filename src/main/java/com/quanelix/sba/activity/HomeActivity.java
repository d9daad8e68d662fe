/*
 * Hosts the main screen: a fragment container switched between a nearby-sites fragment and a more
 * fragment by two buttons, whose selected and unselected icons follow currentFragment. On each
 * resume it looks for a checkout saved in Paper storage and, when a ping succeeds, uploads it as
 * multipart parts through the Retrofit client. The callback deletes the stored copy on success or
 * on a 400 or 406 reply and keeps it otherwise for the next resume. Back handling depends on a
 * list flag shared through the application object, and permission results are forwarded to every
 * hosted fragment.
 */
package com.quanelix.sba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.quanelix.sba.R;
import com.quanelix.sba.application.SBAApplication;
import com.quanelix.sba.controller.networklayer.RetrofitClient;
import com.quanelix.sba.databinding.ActivityHomeBinding;
import com.quanelix.sba.fragments.MoreFragment;
import com.quanelix.sba.fragments.NearbySitesFragment;
import com.quanelix.sba.model.CheckoutRequest;
import com.quanelix.sba.utils.KotlinHelper;

import io.paperdb.Paper;

import java.io.File;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends BaseActivity implements View.OnClickListener{

    private ActivityHomeBinding binding;
    public Fragment currentFragment = null;
    /** True while a stored checkout is on its way, so a resume in the meantime does not send it again. */
    private boolean checkoutSending = false;


    @Override
    protected void onStart() {
        super.onStart();
        // After a restore, currentFragment is the fragment the fragment manager brought back.
        if (!(currentFragment instanceof MoreFragment)) {
            // Any fragment other than MoreFragment, including null, shows the location tab as
            // selected.
            binding.loctionBut.setImageResource(R.drawable.loc_icon_sel);
            binding.moreBut.setImageResource(R.drawable.more_unsel);
        } else {
            binding.loctionBut.setImageResource(R.drawable.loc_icon_unsel);
            binding.moreBut.setImageResource(R.drawable.more_sel);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityHomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initialize();

        if (findViewById(R.id.fragment_container) != null) {
            // On recreation the fragment manager restores the fragment itself, so adding a new one
            // here would stack a duplicate; only the reference is recovered.
            if (savedInstanceState != null) {
                currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                return;
            }
            currentFragment = new NearbySitesFragment();
            // The first fragment is added without a back-stack entry, so back pressed on it
            // reaches the finish path in onBackPressed.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, currentFragment).commit();
        }
    }

    private void initialize(){
        binding.llMore.setOnClickListener(this);
        binding.loctionBut.setOnClickListener(this);
        // The warning and more icons are not clickable themselves; the more tab reacts through its
        // enclosing ll_more layout.
        binding.warningBut.setClickable(false);
        binding.moreBut.setClickable(false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.loction_but) {
            // Tapping the tab that is already selected does nothing, so the fragment is not
            // recreated.
            if (!(currentFragment instanceof NearbySitesFragment)) {
                binding.loctionBut.setImageResource(R.drawable.loc_icon_sel);
                binding.moreBut.setImageResource(R.drawable.more_unsel);
                currentFragment = new NearbySitesFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment, "NearbySitesFragment").commit();
            }
        } else if (id == R.id.ll_more) {
            if (!(currentFragment instanceof MoreFragment)) {
                binding.loctionBut.setImageResource(R.drawable.loc_icon_unsel);
                binding.moreBut.setImageResource(R.drawable.more_sel);
                // Clears the shared list flag that onBackPressed consults while the nearby-sites
                // screen is showing.
                SBAApplication.getInstance().setListStatus(false);
                currentFragment = new MoreFragment();
                // This transaction goes on the back stack, so super.onBackPressed can pop it back
                // to the fragment it replaced.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment, "MoreFragment").addToBackStack(null).commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A pending checkout saved under "CheckoutRequest", or null when nothing is queued. It is
        // resent on every resume until removed, unless the last send has not been answered yet.
        CheckoutRequest checkoutRequest = Paper.book().read("CheckoutRequest");

        // Sending needs a stored request, no send already in flight and a successful ping; because
        // && short-circuits, the ping runs only when the first two hold.
        if (checkoutRequest != null && !checkoutSending && isInternetWorking()) {
            checkoutSending = true;
            callCheckoutApi(checkoutRequest);
        }

    }

    private void callCheckoutApi(CheckoutRequest checkoutRequest) {

        // Each field becomes a multipart string part, with siteId turned to text by
        // String.valueOf, and the stored photo path becomes a file part named Photo.
        RetrofitClient.getInstance().submitCheckoutRequest(
                KotlinHelper.INSTANCE.createPartFromString(String.valueOf(checkoutRequest.getSiteId())),
                KotlinHelper.INSTANCE.createPartFromString(checkoutRequest.getDeviceId()),
                KotlinHelper.INSTANCE.createPartFromString(checkoutRequest.getNtpId()),
                KotlinHelper.INSTANCE.createPartFromString(checkoutRequest.getReadCloseStatusTimeStamp()),
                KotlinHelper.INSTANCE.createPartFromString(checkoutRequest.getPhotoTakenTimeStamp()),
                KotlinHelper.INSTANCE.prepareFilePart("Photo", new File(checkoutRequest.getPhoto()))
        ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Cleared first on every reply so that a later resume may try again if the request
                // is kept.
                checkoutSending = false;
                if (response.isSuccessful()) {

                    Paper.book().delete("CheckoutRequest");
                    Toast.makeText(HomeActivity.this, getString(R.string.checkout_completed), Toast.LENGTH_SHORT).show();
                }else {
                    // A 400 or 406 drops the stored request so it is never retried; any other
                    // error status keeps it for the next resume.
                    if(response.code()==400 || response.code()==406){
                        Paper.book().delete("CheckoutRequest");
                        Toast.makeText(HomeActivity.this, getString(R.string.checkout_failed), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(HomeActivity.this, getString(R.string.checkout_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // A transport failure keeps the stored request, so the next resume with a working
                // connection sends it again.
                checkoutSending = false;
                t.printStackTrace();
                Toast.makeText(HomeActivity.this, getString(R.string.checkout_failed), Toast.LENGTH_SHORT).show();            }
        });
    }

    /**
     * initialize made the warning icon non-clickable, so showing it is for display only.
     */
    public void showWarningIcon(){
        binding.warningBut.setVisibility(View.VISIBLE);
    }

    public void hideWarningIcon(){
        binding.warningBut.setVisibility(View.GONE);
    }


    @Override
public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Forwards the result to every fragment the manager holds, so the fragment that asked for a
    // permission gets the result.
    List<Fragment> fragments = getSupportFragmentManager().getFragments();

    for (Fragment fragment : fragments) {
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Checks the fragment actually in the container rather than currentFragment.
        if(getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NearbySitesFragment){
            // On nearby sites, the first back press with the list flag true only sets it to false;
            // a back press with the flag false finishes the activity.
            if (SBAApplication.getInstance().getListStatus()) {
                SBAApplication.getInstance().setListStatus(false);
            } else {
                finish();
            }
        }else{
            // From any other fragment, the icons and currentFragment are reset to nearby sites
            // before the default back handling pops the back stack.
            binding.loctionBut.setImageResource(R.drawable.loc_icon_sel);
            binding.moreBut.setImageResource(R.drawable.more_unsel);
            currentFragment = new NearbySitesFragment();
            super.onBackPressed();
        }
    }

}
