/*
 * Defines a Binder IPC contract with three calls, and both ends of it: one call lists SDK callers,
 * one adds a caller by name and one deletes a caller by name. Stub is extended by the serving
 * side. Its onTransact unpacks each incoming Parcel, calls the matching abstract method and writes
 * the result into the reply. Proxy is the client side: each method writes the interface token and
 * arguments, makes a blocking transact with the shared code, then reads the reply in the same
 * order. asInterface picks between the local object and a Proxy.
 */
package com.quadarix.common.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICommonManager extends IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements ICommonManager
    {
        /**
         * Interface token shared by both ends. The proxy writes it first in every request, and
         * enforceInterface throws if an incoming request carries a different token, before any
         * argument is read.
         */
        private static final String DESCRIPTOR = "com.quadarix.common.manager.ICommonManager";

        /** Construct the stub and attach it to the interface. */
        public Stub()
        {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can hand it back directly to a caller in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ICommonManager interface,
         * generating a proxy if needed.
         */
        public static ICommonManager asInterface(IBinder obj)
        {
            if ((obj == null))
            {
                return null;
            }
            // A local Stub yields itself here. A binder from another process yields null and is
            // wrapped in a Proxy, so same-process calls skip marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICommonManager)))
            {
                return ((ICommonManager)iin);
            }
            return new ICommonManager.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException 
		{
            switch (code)
            {
            // The descriptor query is answered with the descriptor alone, with no token check.
            case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            case TRANSACTION_CommonGetSDKCallers:
                {
                    // The token check must come before reading arguments, because the proxy wrote
                    // the token first.
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.CommonGetSDKCallers();
                    // writeNoException must come before the result because Proxy calls
                    // readException before reading the value; both sides must read and write in
                    // the same order.
                    reply.writeNoException();
					reply.writeString(_result);
                    return true;
                }
			case TRANSACTION_CommonNewSDKCaller:
                {
                    data.enforceInterface(DESCRIPTOR);
					// The caller name is read right after the token, matching the order
					// Proxy.CommonNewSDKCaller writes them; a null written by the proxy reads back
					// as null.
					String _arg0 = data.readString();
					
                    int err = this.CommonNewSDKCaller(_arg0);
                    reply.writeNoException();
                    reply.writeInt(err);
                    return true;
                }
			case TRANSACTION_CommonDeleteSDKCaller:
                {
                    data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					
                    int err = this.CommonDeleteSDKCaller(_arg0);
                    reply.writeNoException();
                    reply.writeInt(err);
                    return true;
                }	
            }
            // Codes this switch does not handle fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements ICommonManager
        {
            private IBinder binder;

            Proxy(IBinder binder)
            {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder()
            {
                return binder;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

			@Override
            public String CommonGetSDKCallers() throws RemoteException
            {
                // Both Parcels come from a shared pool and are recycled in finally, so they are
                // released even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = null;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call: the thread blocks until the serving
                    // process has filled reply.
                    binder.transact(TRANSACTION_CommonGetSDKCallers, data, reply, 0);
                    // Rethrows any exception the serving side reported; otherwise it consumes the
                    // no-exception marker so the next read sees the result.
                    reply.readException();
					result = reply.readString();
                    return result;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
			@Override
			public int CommonNewSDKCaller(String arg0) throws RemoteException {
				 Parcel data = Parcel.obtain();
				 Parcel reply = Parcel.obtain();
                 int result = 0;
                 try
                 {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(arg0);
                    binder.transact(TRANSACTION_CommonNewSDKCaller, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                    return result;
                 }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
			}  
			
			@Override
			public int CommonDeleteSDKCaller(String arg0) throws RemoteException {
				 Parcel data = Parcel.obtain();
				 Parcel reply = Parcel.obtain();
                 int result = 0;
                 try
                 {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(arg0);
                    binder.transact(TRANSACTION_CommonDeleteSDKCaller, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                    return result;
                 }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
			} 
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must match on Stub and Proxy; a new
         * call needs a new offset, since renumbering would make a peer with the other numbering
         * dispatch to the wrong method.
         */
        static final int TRANSACTION_CommonGetSDKCallers = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_CommonNewSDKCaller = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_CommonDeleteSDKCaller = (IBinder.FIRST_CALL_TRANSACTION + 2);
    }
	
	/**
	 * Returns the caller list as a single string whose format is decided by the implementing
	 * service.
	 */
	public String CommonGetSDKCallers() throws RemoteException;	
	/**
	 * Both name-based calls return an int status computed by the implementation; Stub and Proxy
	 * pass it through unchanged.
	 */
	public int CommonNewSDKCaller(String CallerName) throws RemoteException;
	public int CommonDeleteSDKCaller(String CallerName) throws RemoteException;
}
