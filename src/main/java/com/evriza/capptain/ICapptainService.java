/*
 * Defines the calls an app makes on the engagement service, and the binder plumbing that carries
 * them between processes. The proxy's call packs an interface token and all arguments as one
 * Parcel array, then transacts with code FIRST_CALL_TRANSACTION plus the method's index. It then
 * reads an exception marker and a single result value. The stub's onTransact checks the token,
 * unpacks the array, dispatches by that index, and writes back the no-exception marker and the
 * result, which is null for void methods. Both sides must therefore agree on each method's index
 * and on the order of its arguments.
 */
package com.evriza.capptain;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The engagement service's binder interface, in the shape aidl generates: {@link Stub} is what the
 * service implements, {@link Stub#asInterface(IBinder)} what a client calls with the binder it got.
 * Arguments and results cross processes as Parcel values.
 */
public interface ICapptainService extends IInterface {

    void startActivity(String activityName, Bundle extras) throws RemoteException;

    void endActivity() throws RemoteException;

    void startJob(String name, Bundle extras) throws RemoteException;

    void endJob(String name) throws RemoteException;

    void sendEvent(String name, Bundle extras) throws RemoteException;

    void sendSessionEvent(String name, Bundle extras) throws RemoteException;

    void sendJobEvent(String name, String jobName, Bundle extras) throws RemoteException;

    void sendError(String name, Bundle extras) throws RemoteException;

    void sendSessionError(String name, Bundle extras) throws RemoteException;

    void sendJobError(String name, String jobName, Bundle extras) throws RemoteException;

    void sendXMPPMessage(Bundle msg) throws RemoteException;

    void sendMessageToDevice(String deviceId, String channel, String data) throws RemoteException;

    String getDeviceId() throws RemoteException;

    void sendAppInfo(Bundle appInfo) throws RemoteException;

    Bundle getInfo() throws RemoteException;

    void sendC2DMRegistrationId(String registrationId, boolean isGCM) throws RemoteException;

    void sendReachFeedback(String kind, String contentId, String status, Bundle extras) throws RemoteException;

    void configure(CapptainConfiguration configuration) throws RemoteException;

    void registerNativePush(CapptainNativePushToken token) throws RemoteException;

    abstract class Stub extends Binder implements ICapptainService {

        /**
         * The proxy writes this descriptor, the stub checks it with enforceInterface, and
         * asInterface looks up a local object under it, so every side must use this same string.
         */
        private static final String DESCRIPTOR = "com.evriza.capptain.ICapptainService";

        /**
         * Codes at or beyond FIRST_CALL_TRANSACTION plus this count go to Binder's own handling.
         * It must stay one more than the highest case index, 18, or the last methods become
         * unreachable.
         */
        private static final int METHOD_COUNT = 19;

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface find this object when the
            // client runs in the same process. asInterface then returns the object directly, with
            // no parcel round trip.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object in the service's own process, else a proxy that transacts. */
        public static ICapptainService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICapptainService)
                return (ICapptainService) local;
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Example: code FIRST_CALL_TRANSACTION + 12 gives 12, which runs getDeviceId; a result
            // below zero, or 19 and above, is left to Binder.
            int method = code - FIRST_CALL_TRANSACTION;
            if (method < 0 || method >= METHOD_COUNT)
                return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            // All arguments arrive as one Object array in the order the proxy passed them, and are
            // cast by position. A type or order mismatch between the two sides fails here with a
            // ClassCastException. This class's loader is given so that parcelled types such as
            // CapptainConfiguration can be rebuilt.
            Object[] a = data.readArray(getClass().getClassLoader());
            Object result = null;
            switch (method) {
                case 0:
                    startActivity((String) a[0], (Bundle) a[1]);
                    break;
                case 1:
                    endActivity();
                    break;
                case 2:
                    startJob((String) a[0], (Bundle) a[1]);
                    break;
                case 3:
                    endJob((String) a[0]);
                    break;
                case 4:
                    sendEvent((String) a[0], (Bundle) a[1]);
                    break;
                case 5:
                    sendSessionEvent((String) a[0], (Bundle) a[1]);
                    break;
                case 6:
                    sendJobEvent((String) a[0], (String) a[1], (Bundle) a[2]);
                    break;
                case 7:
                    sendError((String) a[0], (Bundle) a[1]);
                    break;
                case 8:
                    sendSessionError((String) a[0], (Bundle) a[1]);
                    break;
                case 9:
                    sendJobError((String) a[0], (String) a[1], (Bundle) a[2]);
                    break;
                case 10:
                    sendXMPPMessage((Bundle) a[0]);
                    break;
                case 11:
                    sendMessageToDevice((String) a[0], (String) a[1], (String) a[2]);
                    break;
                case 12:
                    result = getDeviceId();
                    break;
                case 13:
                    sendAppInfo((Bundle) a[0]);
                    break;
                case 14:
                    result = getInfo();
                    break;
                case 15:
                    // The boolean was boxed when the proxy put it into its varargs array, so it
                    // arrives as a Boolean and is unboxed for the call.
                    sendC2DMRegistrationId((String) a[0], (Boolean) a[1]);
                    break;
                case 16:
                    sendReachFeedback((String) a[0], (String) a[1], (String) a[2], (Bundle) a[3]);
                    break;
                case 17:
                    configure((CapptainConfiguration) a[0]);
                    break;
                case 18:
                    registerNativePush((CapptainNativePushToken) a[0]);
                    break;
            }
            // Every handled call replies the same way: a no-exception marker followed by one
            // value, null for all but getDeviceId and getInfo. The proxy reads them in that order.
            reply.writeNoException();
            reply.writeValue(result);
            return true;
        }

        /**
         * Client side for a service in another process. Each method forwards to call with its
         * fixed index and its arguments in declaration order.
         */
        private static final class Proxy implements ICapptainService {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Both parcels come from the pool and are recycled in finally, so they are returned
             * even when transact or readException throws. Flags 0 make this a two-way call that
             * blocks until the reply is written.
             */
            private Object call(int method, Object... arguments) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeArray(arguments);
                    remote.transact(FIRST_CALL_TRANSACTION + method, data, reply, 0);
                    // This rethrows an exception the stub reported; otherwise readValue gets the
                    // one value written after the marker, which is null for void methods.
                    reply.readException();
                    return reply.readValue(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startActivity(String activityName, Bundle extras) throws RemoteException {
                call(0, activityName, extras);
            }

            @Override
            public void endActivity() throws RemoteException {
                call(1);
            }

            @Override
            public void startJob(String name, Bundle extras) throws RemoteException {
                call(2, name, extras);
            }

            @Override
            public void endJob(String name) throws RemoteException {
                call(3, name);
            }

            @Override
            public void sendEvent(String name, Bundle extras) throws RemoteException {
                call(4, name, extras);
            }

            @Override
            public void sendSessionEvent(String name, Bundle extras) throws RemoteException {
                call(5, name, extras);
            }

            @Override
            public void sendJobEvent(String name, String jobName, Bundle extras) throws RemoteException {
                call(6, name, jobName, extras);
            }

            @Override
            public void sendError(String name, Bundle extras) throws RemoteException {
                call(7, name, extras);
            }

            @Override
            public void sendSessionError(String name, Bundle extras) throws RemoteException {
                call(8, name, extras);
            }

            @Override
            public void sendJobError(String name, String jobName, Bundle extras) throws RemoteException {
                call(9, name, jobName, extras);
            }

            @Override
            public void sendXMPPMessage(Bundle msg) throws RemoteException {
                call(10, msg);
            }

            @Override
            public void sendMessageToDevice(String deviceId, String channel, String data) throws RemoteException {
                call(11, deviceId, channel, data);
            }

            @Override
            public String getDeviceId() throws RemoteException {
                // The cast relies on the stub having put a String for index 12, so a mismatch in
                // indices would fail here.
                return (String) call(12);
            }

            @Override
            public void sendAppInfo(Bundle appInfo) throws RemoteException {
                call(13, appInfo);
            }

            @Override
            public Bundle getInfo() throws RemoteException {
                return (Bundle) call(14);
            }

            @Override
            public void sendC2DMRegistrationId(String registrationId, boolean isGCM) throws RemoteException {
                // The boolean is auto-boxed into a Boolean in the arguments array, matching the
                // cast at index 15 in onTransact.
                call(15, registrationId, isGCM);
            }

            @Override
            public void sendReachFeedback(String kind, String contentId, String status, Bundle extras) throws RemoteException {
                call(16, kind, contentId, status, extras);
            }

            @Override
            public void configure(CapptainConfiguration configuration) throws RemoteException {
                call(17, configuration);
            }

            @Override
            public void registerNativePush(CapptainNativePushToken token) throws RemoteException {
                // Index 18 is the last; it must match the last case in onTransact and stay below
                // METHOD_COUNT.
                call(18, token);
            }
        }

    }

}
