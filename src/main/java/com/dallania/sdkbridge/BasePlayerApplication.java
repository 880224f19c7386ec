/*
 * Discovers helper application classes at startup and forwards its own lifecycle to them. In
 * attachBaseContext it stores itself in the static application field, installs MultiDex, and scans
 * the base APK's dex for class names containing AgentFinder.packageName. It keeps the ones
 * annotated with CustomApplication and creates one instance of each. Each later onCreate and
 * onTerminate call walks the same list in discovery order, so attachBaseContext must run first to
 * build it.
 */
package com.dallania.sdkbridge;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.dallania.sdkbridge.util.AgentFinder;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public  class BasePlayerApplication extends Application implements IApplicationListener {

    /**
     * Set in attachBaseContext before any scanning, because getAllClassNames reads it to find the
     * APK path and would fail while it is still null.
     */
    public static Application application = null;
    private List<IApplicationListener> mApplicationList;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        application = this;
        // Installed before the scan, so that Class.forName on the discovered names can also reach
        // classes in secondary dex files.
        MultiDex.install(this);
        mApplicationList = initModuleApplication(this);
        for (IApplicationListener lifecycle : mApplicationList) {
            // A null entry marks a class that could not be loaded or instantiated; it is skipped
            // here and in the other lifecycle loops.
            if (lifecycle != null) lifecycle.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        for (IApplicationListener lifecycle : mApplicationList) {
            if (lifecycle != null) lifecycle.onProxyCreate(this);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        for (IApplicationListener lifecycle : mApplicationList) {
            if (lifecycle != null) lifecycle.onProxyTerminate();
        }
    }

    /**
     * Returns one entry per non-empty discovered name, in scan order, and that entry may be null.
     */
    public List<IApplicationListener> initModuleApplication(Application application) {
        List<IApplicationListener> list = new ArrayList();
        List<String> apps = getApplicationNames();

        for (String appName : apps) {
            if (!TextUtils.isEmpty(appName)) {
                list.add(newApplicationInstance(appName));
            }
        }
        return list;
    }

    /**
     * Needs an accessible no-argument constructor; on a missing class, an abstract class or an
     * inaccessible constructor it prints the stack trace and returns null.
     */
    private IApplicationListener newApplicationInstance(String app) {
        IApplicationListener applicationListener = null;
        if (app != null && app.trim().length() != 0) {
            Class clazz = null;

            try {
                clazz = Class.forName(app);
                applicationListener = (IApplicationListener)clazz.newInstance();
            } catch (ClassNotFoundException e) {
               e.printStackTrace();
           } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
               e.printStackTrace();
           }
        }

        return applicationListener;
    }

    /**
     * Class.forName loads and initializes every candidate class, not just annotated ones, so their
     * static initializers run during attachBaseContext.
     */
    public List<String> getApplicationNames() {
        List<String> applications = new ArrayList();
        List<String> classNames = getAllClassNames(AgentFinder.packageName);

        for(String name : classNames) {
            try {
                Class clazz = Class.forName(name);

                CustomApplication ca = (CustomApplication) clazz.getAnnotation(CustomApplication.class);
                if (ca != null) {
                    applications.add(clazz.getName());
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return applications;
    }

    /**
     * Matches on a substring rather than a package prefix, so a pkg of "com.a" would also match
     * "com.ab.Foo"; on IOException it returns the names gathered so far.
     */
    public static List<String> getAllClassNames(String pkg) {
        List<String> names = new ArrayList();

        try {
            DexFile df = new DexFile(application.getPackageCodePath());

            Enumeration<String> enu = df.entries();
            while (enu.hasMoreElements()) {
                String name = enu.nextElement();
                if (name.contains(pkg)) {
                    names.add(name);
                }
            }
            df.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return names;
    }
    /**
     * The base class registers itself as a listener only through these empty hooks; the real work
     * is in the discovered instances.
     */
    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyCreate(Context app) {

    }

    @Override
    public void onProxyTerminate() {

    }

}
