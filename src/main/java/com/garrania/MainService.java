package com.garrania;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service of the old document chat screen (DocChatActivity keeps a reference to it); it is
 * neither started nor bound by the current code.
 */
public class MainService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
