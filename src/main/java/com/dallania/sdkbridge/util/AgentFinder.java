/*
 * Finds AndroidAgent implementations at runtime. It lists the class names in the running app's dex
 * file that contain packageName, loads each with Class.forName, and instantiates those assignable
 * to the requested type through createAgent, which runs onCreate first. getAgent returns the first
 * match, getAgents every match. Failures are printed and skipped, not thrown.
 */
package com.dallania.sdkbridge.util;

import android.util.Log;

import com.dallania.sdkbridge.AndroidAgent;
import com.unity3d.player.UnityPlayer;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * 查找所有的Agent，并实例化。
 */

public class AgentFinder {
    /**
     * Matched with contains rather than as a prefix, so any class whose full name includes this
     * string anywhere is a candidate, nested classes included; reassigning it changes what later
     * lookups scan.
     */
    public static String packageName = "com.chillyroom.sdk.agent";

    /**
     * Candidates are tried in dex entry order. Returns null when no candidate is assignable to
     * cls, or when each assignable one fails to construct, such as an abstract class whose
     * newInstance throws InstantiationException.
     */
    public static <T extends AndroidAgent> T getAgent(Class<T> cls) {
        List<String> classNames = getAllClassNames(packageName);
        Class<?> clsTmp;
        for (String className : classNames) {
            try {
                clsTmp = Class.forName(className);
                if (cls.isAssignableFrom(clsTmp)) {
                    try {
                        return createAgent(clsTmp);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static <T extends AndroidAgent> ArrayList<T> getAgents(Class<T> cls) {
        ArrayList<T> lst = new ArrayList<>();
        List<String> classNames = getAllClassNames(packageName);
        Class<?> clsTmp;
        for (String className : classNames) {
            try {
                clsTmp = Class.forName(className);
                if (cls.isAssignableFrom(clsTmp)) {
                    try {
                        lst.add(createAgent(clsTmp));
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return lst;
    }

    /**
     * Needs an accessible no-argument constructor; the unchecked cast relies on the caller's
     * isAssignableFrom check.
     */
    private static <T extends AndroidAgent> T createAgent(Class<?> cls) throws InstantiationException, IllegalAccessException {
        Log.i("Unity", "createAgent: " + cls.getName());
        AndroidAgent res = (AndroidAgent) cls.newInstance();
        res.onCreate();
        return (T) res;
    }

    public static List<String> getAllClassNames(String pkg) {
        List<String> classNameList = new ArrayList<String>();

        try {
            // Needs UnityPlayer.currentActivity to be set; the path is the installed package, so
            // only classes packaged in the app are seen.
            DexFile dexfile = new DexFile(UnityPlayer.currentActivity.getPackageCodePath());
            Enumeration<String> enumeration = dexfile.entries();
            while (enumeration.hasMoreElements()) {

                String element = enumeration.nextElement();

                if(element.contains(pkg)){
                    classNameList.add(element);
                }

            }
            dexfile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return classNameList;
    }


    private static List<String> getAllClassNamesByPath(String path) {
        List<String> classNameList = new ArrayList<String>();
        File[] files = new File(path).listFiles();

        Log.i("Unity", "getAllClassNamesByPath: " + path + " " + files);
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    classNameList.addAll(getAllClassNamesByPath(file.getPath()));
                } else {
                    String filename = file.getPath();
                    // Expects backslash separators: for C:\out\classes\com\a\B.class, indexOf
                    // finds \classes, adding 9 skips those eight characters plus the next
                    // backslash, leaving com\a\B, which replace turns into com.a.B.
                    filename = filename.substring(filename.indexOf("\\classes") + 9, filename.lastIndexOf("."));
                    filename = filename.replace("\\", ".");
                    classNameList.add(filename);
                }
            }
        }
        return classNameList;
    }
}
