/*
 * A base for services that clients bind to and talk with by Message. onBind hands out the
 * Messenger's binder, and each incoming message goes through the Handler to the subclass's
 * onReceiveMessage. Subclasses get their injected fields in onCreate, before any client can bind.
 */
package com.ixvevo.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.ixvevo.App;

/**
 * A bound service that takes Messages through a Messenger; a message's replyTo is where answers go.
 * Subclasses are injected by the app's object graph when created.
 */
public abstract class AbstractService extends Service {
    /**
     * The Handler is made when the service object is built and takes no Looper argument, so it
     * uses the Looper of that thread.
     */
    protected final Messenger messenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onReceiveMessage(msg);
        }
    });

    @Override
    public void onCreate() {
        // super.onCreate runs before injection, and injected fields are unset until this method
        // returns.
        super.onCreate();
        ((App) getApplication()).getObjectGraph().inject(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent; the intent is not read here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same Messenger, so all clients share one Handler and one message
        // queue.
        return messenger.getBinder();
    }

    /**
     * Runs on the main thread; the message is recycled once this returns.
     */
    protected abstract void onReceiveMessage(Message msg);
}
