/*
 * Holds the client half of Messenger-based talk with a service: start() starts and binds it, the
 * ServiceConnection stores the service's Messenger when the binding arrives, and send() attaches
 * the client's own Messenger as replyTo so answers reach the Handler given at construction.
 * Binding completes asynchronously, so sends only succeed after onServiceConnected has run.
 */
package com.ixvevo.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Starts and binds an AbstractService and sends it Messages; its answers reach the given Handler.
 */
public class ServiceManager {
    protected Context context;
    protected Class<? extends AbstractService> serviceClass;
    protected Messenger incomingMessenger;
    protected Messenger serviceMessenger;
    /**
     * Holds bindService's result; false lets a later start() try again.
     */
    protected boolean bound = false;

    protected ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A lost connection clears both fields, so send() throws and the next start() binds
            // anew.
            serviceMessenger = null;
            bound = false;
        }
    };

    public ServiceManager(Context context, Class<? extends AbstractService> serviceClass, Handler incomingHandler) {
        this.context = context;
        this.serviceClass = serviceClass;
        this.incomingMessenger = new Messenger(incomingHandler);
    }

    /**
     * Starts the service and binds to it, once; later calls do nothing while it is bound.
     */
    public void start() {
        if (!bound) {
            // Starting before binding keeps the service running even after the binding goes away.
            context.startService(new Intent(context, serviceClass));
            bound = context.bindService(new Intent(context, serviceClass), connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Throws RemoteException while the service is not connected.
     */
    public void send(Message msg) throws RemoteException {
        if (serviceMessenger == null) {
            throw new RemoteException("Service not connected");
        }
        msg.replyTo = incomingMessenger;
        serviceMessenger.send(msg);
    }
}
