/*
 * Registers a FileObserver on the given path that reports only file creation events.
 */
package me.vellanor.u7sgpg;

import android.os.FileObserver;

public class MyFileObserver extends FileObserver {

    boolean mDirExist = false;

    public MyFileObserver(String path) {
        super(path, FileObserver.CREATE);
    }

    @Override
    public void onEvent(int event, String path) {

    }
}
