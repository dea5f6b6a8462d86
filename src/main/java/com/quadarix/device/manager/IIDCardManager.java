/*
 * Declares the cross-process contract for six ID card operations, using the same Binder pattern.
 * Stub.asInterface hands back the local implementation within one process, or wraps a remote
 * binder in Proxy. Proxy methods write the interface token and their arguments into pooled
 * Parcels, perform a blocking transact under a fixed code, and then read an exception header and
 * one int or String. A service subclass of Stub receives these in onTransact, checks the token,
 * reads the arguments in the same order and writes the result back.
 */
package com.quadarix.device.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method maps to one transaction code in Stub; int and String results pass back from the
 * service implementation unchanged.
 */
public interface IIDCardManager extends IInterface {
	
	/**
	 * Open and close carry no arguments: the parcel holds only the interface token.
	 */
	int IDCardOpen() throws RemoteException;
	
	int IDCardClose() throws RemoteException;
	
	/**
	 * The single int is sent as is; the String reply is whatever the service returns, null
	 * included.
	 */
	String IDCardDetect(int time_ms) throws RemoteException;
	
	String IDCardReadCard(int read_len) throws RemoteException;
	
	String IDCardActiveCard(int nActionType) throws RemoteException;
	
	/**
	 * The APDU String is written before its length, the reverse of the int-first layout of the IC
	 * card calls.
	 */
	String IDCardAPDUComm(String lszAPDUSend, int nAPDUSendLength) throws RemoteException;

	public static abstract class Stub extends Binder implements IIDCardManager {
		
		/**
		 * Token written by every Proxy call and verified by enforceInterface. It differs from the
		 * IC card descriptor, so passing the IC card binder to asInterface yields a Proxy whose
		 * calls fail the token check.
		 */
		private static final String DESCRIPTOR = "com.quadarix.device.manager.IIDCardManager";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Lets queryLocalInterface return this object to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IIDCardManager interface,
         * generating a proxy if needed.
         */
        public static IIDCardManager asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder is a local Stub registered under this descriptor.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IIDCardManager))) {
                return ((IIDCardManager) iin);
            }
            // Remote case: each call on the result is a blocking cross-process transaction.
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // No arguments to read; the token check is the only use of data.
                case TRANSACTION_IDCardOpen: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.IDCardOpen();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_IDCardClose: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.IDCardClose();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_IDCardDetect: {
                    data.enforceInterface(DESCRIPTOR);
                    // One int argument, read from the position Proxy.IDCardDetect writes it.
                    int param = data.readInt();
                    String result = this.IDCardDetect(param);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_IDCardReadCard: {
                	data.enforceInterface(DESCRIPTOR);
                    int param = data.readInt();
                    String result = this.IDCardReadCard(param);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_IDCardActiveCard: {
                	data.enforceInterface(DESCRIPTOR);
                    int param = data.readInt();
                    String result = this.IDCardActiveCard(param);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_IDCardAPDUComm: {
                	data.enforceInterface(DESCRIPTOR);
                	// String first, then int, mirroring Proxy.IDCardAPDUComm; reading the int
                	// first would misparse both values.
                	String param1 = data.readString();
                	int param2 = data.readInt();
                    String result = this.IDCardAPDUComm(param1, param2);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
            }
            // Unlisted codes go to Binder.onTransact, which returns false for codes it does not
            // know.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IIDCardManager {
            /**
             * Remote binder, fixed at construction and used by every call.
             */
            private IBinder mRemote;

            Proxy(IBinder obj) {
                mRemote = obj;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            
            @Override
            public int IDCardOpen() throws RemoteException {
                // Parcels are pooled and always recycled in finally, whether transact succeeds or
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    // Flag 0 means synchronous: this blocks until the service has replied.
                    mRemote.transact(Stub.TRANSACTION_IDCardOpen, data, reply, 0);
                    // Rethrows a service-side exception; otherwise it skips the header so readInt
                    // reads the result.
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
            
            @Override
            public int IDCardClose() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(Stub.TRANSACTION_IDCardClose, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
            
            @Override
			public String IDCardDetect(int lTimeMs) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				// Replaced by readString on every path that returns; failures leave by exception.
				String _result = new String();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(lTimeMs);

					mRemote.transact(Stub.TRANSACTION_IDCardDetect, data, reply, 0);
					reply.readException();
					_result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}
            
            @Override
            public String IDCardReadCard(int lReadLen) throws RemoteException {
            	Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String _result = new String();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(lReadLen);

					mRemote.transact(Stub.TRANSACTION_IDCardReadCard, data, reply, 0);
					reply.readException();
					_result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
            }
            
            @Override
            public String IDCardActiveCard(int nActionType) throws RemoteException {
            	Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String _result = new String();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(nActionType);

					mRemote.transact(Stub.TRANSACTION_IDCardActiveCard, data, reply, 0);
					reply.readException();
					_result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
            }
            
            @Override
            public String IDCardAPDUComm(String lszAPDUSend, int nAPDUSendLength) throws RemoteException {
            	Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String _result = new String();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The order String then int must match the stub's reads for this code.
					data.writeString(lszAPDUSend);
					data.writeInt(nAPDUSendLength);

					mRemote.transact(Stub.TRANSACTION_IDCardAPDUComm, data, reply, 0);
					reply.readException();
					_result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
            }
        }
        
        /**
         * Offsets from FIRST_CALL_TRANSACTION, which is 1: IDCardOpen is 1 and IDCardAPDUComm is
         * 6. They overlap the IC card codes, which is harmless because each stub checks its own
         * descriptor and dispatches only its own codes.
         */
        static final int TRANSACTION_IDCardOpen = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_IDCardClose = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_IDCardDetect = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_IDCardReadCard = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_IDCardActiveCard = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_IDCardAPDUComm = (IBinder.FIRST_CALL_TRANSACTION + 5);
	}
	
}
