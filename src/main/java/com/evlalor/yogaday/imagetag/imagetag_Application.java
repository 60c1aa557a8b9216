/*
 * Application subclass with multidex support that, on start, stores itself in a static field
 * returned by getInstance and initializes Hawk storage with default settings.
 */
package com.evlalor.yogaday.imagetag;

import androidx.multidex.MultiDexApplication;

import com.orhanobut.hawk.Hawk;

public class imagetag_Application extends MultiDexApplication {

    private static imagetag_Application singleton;

    public imagetag_Application() {
    }

    public imagetag_Application getInstance(){
        return singleton;
    }

    public void onCreate() {
        super.onCreate();
        imagetag_Application.singleton = this;
        Hawk.init(this).build();
    }

}
