/*
 * Base activity that installs a crash handler, finds the toolbar and inflates the shared main menu
 * with its home item hidden. showTitle and showLogo switch the toolbar between title text and the
 * logo, and both end with resolveBranchColor, which takes a region code from the saved account
 * region or, failing that, the saved branch, and recolours the toolbar and logo for it. The
 * lifecycle overrides only call their super methods.
 */
package com.es.CEdev.framework;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.api.ApiConfig;
import app.model.enums.SupplierCode;
import com.es.CEdev.R;
import app.res.ids.StyleIds;
import app.controller.BranchInformationController;
import app.push.CrashHandler;

import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.branchInformation.DataBranchInformation;
import com.selveno.domain.models.userInfo.AccountRegion;

import org.koin.java.KoinJavaComponent;

public abstract class ToolbarActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Context appContext;

    /**
     * Subclasses return a view id for their toolbar; onCreate treats any value of 1 or less as
     * none and falls back to R.id.toolbar.
     */
    protected abstract int getToolbarId();

    /**
     * Both views are optional; a missing logo or toolbar is skipped.
     */
    private void setThemeColors(int color, int drawableId) {
        ImageView logoHeader = findViewById(R.id.toolbarLogo);
        if (logoHeader != null) {
            logoHeader.setImageResource(drawableId);
        }
        Toolbar barId = findViewById(R.id.toolbar);
        if (barId != null) {
            barId.setBackgroundColor(getResources().getColor(color));
        }
    }

    // Toolbar colour and logo follow the region; the returned colour depends only on the supplier.
    private Integer applyRegionTheme(String region) {
        // A null or empty region leaves the toolbar unchanged, though a colour id is still
        // returned. Example: "nat" matches "NAT" ignoring case and gets the primary colour and
        // logo; any other code takes the branch that compares SupplierCode.CE's string with "GM".
        if(region != null && !region.isEmpty()){
            if(region.equalsIgnoreCase("NAT"))
            {
                setThemeColors(R.color.brandPrimary, R.drawable.logo_primary);
            }
            else
            {
                if("GM".equals(SupplierCode.CE.toString())) {
                    setThemeColors(R.color.brandPrimary, R.drawable.logo_primary);
                }
                else {
                    setThemeColors(R.color.brandSecondary, R.drawable.logo_secondary);
                }
            }
        }
        return "GM".equals(SupplierCode.CE.toString()) ? R.color.brandPrimary : R.color.brandSecondary;
    }

    /**
     * Returns null, with no theme change, unless ApiConfig.supplierCode matches SupplierCode.CE
     * ignoring case or SupplierCode.HM's string equals "GM" ignoring case. The saved account
     * region's code wins over the saved branch's; if both are missing or empty, applyRegionTheme
     * receives null.
     */
    protected Integer resolveBranchColor() {
        boolean isValidSupplier = ApiConfig.supplierCode.equalsIgnoreCase(SupplierCode.CE.toString()) || SupplierCode.HM.toString().equalsIgnoreCase("GM");
        if (!isValidSupplier) {
            return null;
        }
        AccountRegion region = KoinJavaComponent.get(PreferencesStore.class).getAccountRegion(appContext);
        DataBranchInformation branch = KoinJavaComponent.get(BranchInformationController.class).getSavedBranch();
        String regionCode = null;
        if (region != null && region.regionCode != null && !region.regionCode.isEmpty()) {
            regionCode = region.regionCode;
        } else if (branch != null && branch.regionCode != null && !branch.regionCode.isEmpty()) {
            regionCode = branch.regionCode;
        }
        return applyRegionTheme(regionCode);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Requires a support action bar; if getSupportActionBar returns null this throws, as does
     * showHomeUp.
     */
    protected void hideHomeUp() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    protected void setHomeDescription(@NonNull String title) {
        ActionBar bar = this.getSupportActionBar();
        if (bar != null) {
            bar.setHomeActionContentDescription(title);
        }
    }

    /**
     * The layout must contain R.id.toolbarTitle, while the logo view is optional. Title mode hides
     * the logo, and the colour returned by resolveBranchColor is not used.
     */
    protected void showTitle(String title) {
        TextView label = this.findViewById(R.id.toolbarTitle);
        ImageView logo = this.findViewById(R.id.toolbarLogo);
        label.setTypeface(RobotoFonts.loadRobotoRegular(this));
        label.setTypeface(RobotoFonts.loadRobotoRegular(this));
        label.setText(title);
        label.setVisibility(View.VISIBLE);

        if (logo != null) {
            logo.setVisibility(View.GONE);
        }

        resolveBranchColor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wraps whichever default handler is current, unless it is already a CrashHandler, so the
        // previous one is passed on to CrashHandler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler(), getApplicationContext()));
        }
        appContext = getApplicationContext();

        if (this.getToolbarId() > 1) {
            toolbar = this.findViewById(this.getToolbarId());
        } else {
            toolbar = this.findViewById(R.id.toolbar);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(StyleIds.mainMenu, menu);
        // The item looked up is menuHome; hiding it is the only change made to the shared menu
        // here.
        MenuItem searchItem = menu.findItem(R.id.menuHome);
        searchItem.setVisible(false);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Logo mode clears and hides the title; both views are optional here, unlike in showTitle.
     */
    protected void showLogo() {
        TextView label = this.findViewById(R.id.toolbarTitle);
        ImageView logo = this.findViewById(R.id.toolbarLogo);

        if (label != null) {
            label.setText("");
            label.setVisibility(View.GONE);
        }

        if (logo != null) {
            logo.setVisibility(View.VISIBLE);
        }

        resolveBranchColor();
    }

    protected void showHomeUp() {
        // The up indicator is whichever of the two drawables AppUtils.selectByApiLevel returns.
        getSupportActionBar().setHomeAsUpIndicator(AppUtils.selectByApiLevel(R.drawable.home_up, R.drawable.home_up_alt));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
}
