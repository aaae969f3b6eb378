package com.melneza.mobile.bondapp;

import android.app.Activity;
import android.app.Application;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.core.utils.VolleySingleton;
import com.melneza.mobile.core.utils.db.DataBaseHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The app: keeps the live activities and, at start, sets up the image loader, the Volley queue,
 * the cache database and the context request bodies read the login ticket through.
 */
public class BondApplication extends Application {

    /** Activities alive now; BaseActivity adds itself in onCreate and leaves in onDestroy. */
    public static List<Activity> mActivitys = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        RequestParameters.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        VolleySingleton.getVolleySingleton(this);
        // Opening the helper once creates the cache tables before the first screen reads them.
        DataBaseHelper helper = OpenHelperManager.getHelper(this, DataBaseHelper.class);
        try {
            helper.getWritableDatabase();
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }
}
