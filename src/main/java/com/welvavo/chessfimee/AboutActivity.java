package com.welvavo.chessfimee;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welvavo.chessfimee.api.Config;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.nav_about);

        Analytics.getInstance().trackActivity("About");
        createToolbar(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        // If the package lookup throws NameNotFoundException, the version label keeps its layout
        // text and the stack trace is printed, while the rest of onCreate still runs.
        try {
            info = manager.getPackageInfo(
                    getPackageName(), 0);
            String version = info.versionName;
            TextView view = findViewById(R.id.app_version);
            // The label reads as the app_version string, a space, then versionName from the
            // package info.
            view.setText(getResources().getString(R.string.app_version)+" "+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView copyrightView = findViewById(R.id.copyright);
        copyrightView.setText("\u00A9 "+getResources().getString(R.string.copyright));

        findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(Config.getPrivacyPolicyUrl());
            }
        });
        findViewById(R.id.terms_of_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(Config.getTermsOfUseUrl());
            }
        });

        // Only portrait changes the logo placement; landscape keeps the layout's own parameters.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            setLogoParams();
        }

        if(Config.isValentine()) {
            ((ImageView)findViewById(R.id.logo)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.chessify_icon_valentine));
        }
    }

    //Proper margin top is a third of screen width
    private void setLogoParams() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Example: a display 1080 pixels wide gives a top margin of 1080/3 = 360 pixels for the
        // logo container.
        int width = size.x;

        RelativeLayout container = findViewById(R.id.image_background);
        int logoSize = (int) getResources().getDimension(R.dimen.launch_screen_logo_size);
        // The container gets a square size of launch_screen_logo_size, centered, replacing
        // whatever params it had.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(logoSize, logoSize); // (width,height)
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = width/3;
        container.setLayoutParams(layoutParams);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_about;
    }

    private ShapeDrawable getShape(){
        ShapeDrawable rect = new ShapeDrawable();
        float r = getResources().getDimension(R.dimen.margin_16dp);
        // The eight values are the x and y radius for each of the four corners, all equal to
        // margin_16dp.
        float[] radii = {r,r,r,r,r,r,r,r};
        rect.setShape(new RoundRectShape(radii, null, null));
        rect.getPaint().setColor(getAppThemeColor());
        return rect;
    }

    private int getAppThemeColor(){
        TypedValue typedValue = new TypedValue();
        // With resolveRefs set to true, references are followed, so data holds the final color
        // value that the paint uses.
        getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }
}
