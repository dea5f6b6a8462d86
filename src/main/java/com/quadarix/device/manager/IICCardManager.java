/*
 * Defines the cross-process contract for eleven IC card operations and the Binder plumbing that
 * carries them. A client turns a service IBinder into an IICCardManager through Stub.asInterface.
 * That call returns the implementation itself when it lives in the same process, and otherwise
 * wraps the binder in Proxy. Each Proxy method writes the interface token and its arguments into a
 * pooled Parcel, sends them under a fixed transaction code, and reads back an exception header
 * followed by one int or String. On the service side, a concrete subclass of Stub receives the
 * call in onTransact, which checks the token, reads the arguments in the same order, invokes the
 * matching abstract method and writes the reply in the layout Proxy expects.
 */
package com.quadarix.device.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for the IC card service.
 */
public interface IICCardManager extends IInterface {
	
	/**
	 * Sent under transaction code FIRST_CALL_TRANSACTION + 0, which is 1. slot_no is marshalled
	 * before card_type, and the service's int result reaches the caller unchanged.
	 */
	int ICCardOpen(int slot_no, int card_type) throws RemoteException;
	
	int ICCardClose(int slot_no) throws RemoteException;
	
	/**
	 * The six ints travel in declaration order and the stub reads them positionally into
	 * index0..index5. Only their order, not their names, ties the two sides together.
	 */
	int ICCardAsyncCardWorkAttr(int slot_no, int ic_no, int index, int position, int index2, int flow) throws RemoteException;
	
	/**
	 * The proxy returns whatever reply.readString yields, so a null written by the service arrives
	 * as null.
	 */
	String ICCardPowerOn(int slot_no, int power_vol) throws RemoteException;
	
	int ICCardPowerOff(int slot_no, int power_vol) throws RemoteException;
	
	/**
	 * Unlike the other communication calls this one has no slot argument, so only length, buffer
	 * and timeout are marshalled.
	 */
	String ICCardAsyncCardComm(int len, String send_buff, int time_out) throws RemoteException;
	
	int ICCardDeckCheck(int slot_no, int app_no) throws RemoteException;
	
	String ICCardSyncCardComm(int slot_no, int len, String send_buff, int time_out) throws RemoteException;
	
	/**
	 * Read and write share the layout int, String, int but use separate codes, 9 and 10, so the
	 * stub tells them apart only by code.
	 */
	String ICCardSyncCardRead(int len, String covert_data, int dataOffset) throws RemoteException;
	
	int ICCardSyncCardWrite(int len, String covert_data, int dataOffset) throws RemoteException;
	
	String ICCardSyncCardPwd(int slot_no, String pwd, int len) throws RemoteException;
	
	/**
     * Local-side IPC implementation stub class.
     */
	public static abstract class Stub extends Binder implements IICCardManager {
		
		/**
		 * Written as the interface token by every proxy call and checked by enforceInterface in
		 * the stub; it is also the key queryLocalInterface matches, so both ends must use exactly
		 * this string.
		 */
		private static final String DESCRIPTOR = "com.quadarix.device.manager.IICCardManager";
		
		/**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
        	// Registering this object under the descriptor is what lets queryLocalInterface find
        	// it, so asInterface in the same process can skip the proxy and call the
        	// implementation directly.
        	this.attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Cast an IBinder object into an IICCardManager interface,
         * generating a proxy if needed.
         */
        public static IICCardManager asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result
            // before use.
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder is a Stub in this process attached under DESCRIPTOR;
            // for a remote binder it returns null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IICCardManager))) {
                return ((IICCardManager) iin);
            }
            // Remote case: every call on the returned proxy becomes a blocking cross-process
            // transaction. A new Proxy is built per call, but it holds only the binder, so
            // separate instances behave the same.
            return new IICCardManager.Stub.Proxy(obj);
        }
        
        @Override
        public IBinder asBinder() {
            // The stub is itself the binder, whereas Proxy.asBinder returns the remote binder it
            // wraps.
            return this;
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
            // Answers the framework's descriptor query with DESCRIPTOR alone, with no token check
            // and no exception header.
            case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            case TRANSACTION_ICCardOpen: {
                    // Throws SecurityException when the caller's token differs from DESCRIPTOR, so
                    // a mismatched client is rejected before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the exact order Proxy.ICCardOpen writes them. For
                    // ICCardOpen(1, 2), slotno is 1 and cardtype is 2; changing the order on one
                    // side only would silently exchange them.
                    int slotno = data.readInt();
                    int cardtype = data.readInt();
                    int resultInt = this.ICCardOpen(slotno, cardtype);
                    // The exception header must precede the result, because Proxy calls
                    // readException before readInt. Without it, the proxy would misread the reply.
                    reply.writeNoException();
                    reply.writeInt(resultInt);
                    return true;
                }
            case TRANSACTION_ICCardClose: {
                    data.enforceInterface(DESCRIPTOR);
                    int slotno = data.readInt();
                    int resultInt = this.ICCardClose(slotno);
                    reply.writeNoException();
                    reply.writeInt(resultInt);
                    return true;
                }
            case TRANSACTION_ICCardAsyncCardWorkAttr: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read positionally in the proxy's write order; they map in turn onto slot_no,
                    // ic_no, index, position, index2 and flow.
                    int index0 = data.readInt();
                    int index1 = data.readInt();
                    int index2 = data.readInt();
                    int index3 = data.readInt();
                    int index4 = data.readInt();
                    int index5 = data.readInt();
                    int resultInt = this.ICCardAsyncCardWorkAttr(index0, index1, index2, index3, index4, index5);
                    reply.writeNoException();
                    reply.writeInt(resultInt);
                    return true;
            }
            case TRANSACTION_ICCardPowerOn: {
					data.enforceInterface(DESCRIPTOR);
					int param0 = data.readInt();
					int param1 = data.readInt();
					// String results are written with writeString, which also carries null, and
					// the proxy reads them back with readString.
					String result = this.ICCardPowerOn(param0, param1);
					reply.writeNoException();
					reply.writeString(result);
					return true;
            	}
            case TRANSACTION_ICCardPowerOff: {
					data.enforceInterface(DESCRIPTOR);
					int param0 = data.readInt();
					int param1 = data.readInt();
					int result = this.ICCardPowerOff(param0, param1);
					reply.writeNoException();
					reply.writeInt(result);
					return true;
            	}
            case TRANSACTION_ICCardAsyncCardComm: {
					data.enforceInterface(DESCRIPTOR);
					int param0 = data.readInt();
					// The String sits between the two ints, matching Proxy.ICCardAsyncCardComm. A
					// readInt here would consume the wrong bytes and shift every later read.
					String param1 = data.readString();
					int param2 = data.readInt();
					String result = this.ICCardAsyncCardComm(param0, param1, param2);
					reply.writeNoException();
					reply.writeString(result);
					return true;
            	}
            case TRANSACTION_ICCardDeckCheck: {
					data.enforceInterface(DESCRIPTOR);
					int param0 = data.readInt();
					int param1 = data.readInt();
					int result = this.ICCardDeckCheck(param0, param1);
					reply.writeNoException();
					reply.writeInt(result);
					return true;
            	}
            case TRANSACTION_ICCardSyncCardComm: {
					data.enforceInterface(DESCRIPTOR);
					// Four arguments in the order slot, length, buffer, timeout; the String is
					// third, not second as in the other String-carrying calls.
					int param0 = data.readInt();
					int param1 = data.readInt();
					String param2 = data.readString();
					int param3 = data.readInt();
					String result = this.ICCardSyncCardComm(param0, param1, param2, param3);
					reply.writeNoException();
					reply.writeString(result);
					return true;
            	}
            case TRANSACTION_ICCardSyncCardRead: {
					data.enforceInterface(DESCRIPTOR);
					int param0 = data.readInt();
					String param1 = data.readString();
					int param2 = data.readInt();
					String result = this.ICCardSyncCardRead(param0, param1, param2);
					reply.writeNoException();
					reply.writeString(result);
					return true;
            	}
            // Same argument layout as SyncCardRead, but the reply is an int rather than a String.
            case TRANSACTION_ICCardSyncCardWrite: {
					data.enforceInterface(DESCRIPTOR);
					int param0 = data.readInt();
					String param1 = data.readString();
					int param2 = data.readInt();
					int result = this.ICCardSyncCardWrite(param0, param1, param2);
					reply.writeNoException();
					reply.writeInt(result);
					return true;
            	}
            case TRANSACTION_ICCardSyncCardPwd: {
					data.enforceInterface(DESCRIPTOR);
					int param0 = data.readInt();
					String param1 = data.readString();
					int param2 = data.readInt();
					String result =  this.ICCardSyncCardPwd(param0, param1, param2);
					reply.writeNoException();
					reply.writeString(result);
					return true;
            	}
            }
            // Codes not handled above fall through to Binder.onTransact, which handles the
            // framework's own codes and returns false for unknown ones.
            return super.onTransact(code, data, reply, flags);
        }
        
        /**
         * Client-side implementation used for a binder in another process; each method performs
         * one synchronous round trip and returns the decoded reply.
         */
        static class Proxy implements IICCardManager {
            /**
             * The remote binder that every transaction goes to; set once in the constructor.
             */
            private IBinder mRemote;
            
            Proxy(IBinder obj) {
                mRemote = obj;
            }
            
            @Override
            public IBinder asBinder() {
                return mRemote;
            }
            
            /**
             * Not part of IICCardManager; it returns the same descriptor the stub verifies.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            
            @Override
            public int ICCardOpen(int slot_no, int card_type) throws RemoteException {
            	// Both parcels come from the shared pool and are returned in the finally block
            	// even when transact or readException throws, so no path leaks them.
            	Parcel data = Parcel.obtain();
            	Parcel reply = Parcel.obtain();
            	// Left unassigned; the return compiles because any exception in the try leaves the
            	// method before reaching it.
            	int _result;
            	try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(slot_no);
                    data.writeInt(card_type);
                    // Flag 0 makes this a two-way call: the calling thread blocks until the
                    // service's onTransact has written the reply.
                    mRemote.transact(Stub.TRANSACTION_ICCardOpen, data, reply, 0);
                    // Rethrows an exception the service wrote instead of writeNoException;
                    // otherwise it consumes the header so readInt lands on the result.
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            	return _result;
            }
            
            @Override
            public int ICCardClose(int slot_no) throws RemoteException {
            	Parcel data = Parcel.obtain();
            	Parcel reply = Parcel.obtain();
            	int _result;
            	
            	try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(slot_no);
                    
                    mRemote.transact(Stub.TRANSACTION_ICCardClose, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                    
                } finally {
                	
                    reply.recycle();
                    data.recycle();
                    
                }
            	return _result;
            }
            
            @Override
            public int ICCardAsyncCardWorkAttr(int index0, int index1,
							int index2, int index3, int index4, int index5) throws RemoteException {
            	Parcel data = Parcel.obtain();
            	Parcel reply = Parcel.obtain();
            	int _result;
            	try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written in the same order onTransact reads them into index0..index5.
                    data.writeInt(index0);
                    data.writeInt(index1);
                    data.writeInt(index2);
                    data.writeInt(index3);
                    data.writeInt(index4);
                    data.writeInt(index5);
                    
                    mRemote.transact(Stub.TRANSACTION_ICCardAsyncCardWorkAttr, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            	return _result;
            }
            
            @Override
			public String ICCardPowerOn(int param0, int param1)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				// Every path that reaches the return overwrites this with reply.readString, so the
				// initial empty String is never returned; a failure leaves by exception.
				String _result = new String();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(param0);
					data.writeInt(param1);	
					mRemote.transact(Stub.TRANSACTION_ICCardPowerOn, data, reply,
							0);
					reply.readException();
					_result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}
            
            @Override
			public int ICCardPowerOff(int param0, int param1)
			throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int _result = 0;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(param0);
					data.writeInt(param1);	
					mRemote.transact(Stub.TRANSACTION_ICCardPowerOff, data, reply, 0);
					reply.readException();
					_result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}
            
            @Override
			public String ICCardAsyncCardComm(int param0, String param1,
					int param2) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String _result = new String();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(param0);
					// The buffer String goes between the two ints, matching the stub's read order
					// for this code.
					data.writeString(param1);
					data.writeInt(param2);					
					mRemote.transact(Stub.TRANSACTION_ICCardAsyncCardComm, data, reply,
							0);
					reply.readException();
					_result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}
            
            @Override
			public int ICCardDeckCheck(int param0, int param1)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int _result = 0;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(param0);
					data.writeInt(param1);					
					mRemote.transact(Stub.TRANSACTION_ICCardDeckCheck, data, reply,
							0);
					reply.readException();
					_result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}
            
            @Override
			public String ICCardSyncCardComm(int param0, int param1,
					String param2, int param3) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String _result = new String();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The int, int, String, int order here must stay in step with the
					// TRANSACTION_ICCardSyncCardComm case in onTransact.
					data.writeInt(param0);
					data.writeInt(param1);
					data.writeString(param2);
					data.writeInt(param3);					
					mRemote.transact(Stub.TRANSACTION_ICCardSyncCardComm, data, reply,
							0);
					reply.readException();
					_result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}
            
            @Override
			public String ICCardSyncCardRead(int param0, String param1,
					int param2) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String _result = new String();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(param0);
					data.writeString(param1);
					data.writeInt(param2);					
					mRemote.transact(Stub.TRANSACTION_ICCardSyncCardRead, data, reply,
							0);
					reply.readException();
					_result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}
            
            @Override
			public int ICCardSyncCardWrite(int param0, String param1, int param2)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				// reply.readInt replaces 0x5a on every path that returns, since any failure above
				// throws out of the method first.
				int _result = 0x5a;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(param0);
					data.writeString(param1);
					data.writeInt(param2);					
					mRemote.transact(Stub.TRANSACTION_ICCardSyncCardWrite, data, reply,
							0);
					reply.readException();
					_result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

			@Override
			public String ICCardSyncCardPwd(int param0, String param1,
					int param2) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				// Overwritten by readString whenever the method returns normally; the reply may
				// also be null.
				String _result = " ";
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(param0);
					data.writeString(param1);
					data.writeInt(param2);					
					mRemote.transact(Stub.TRANSACTION_ICCardSyncCardPwd, data, reply,
							0);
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
         * Codes are offsets from FIRST_CALL_TRANSACTION, which is 1, so ICCardOpen is 1 and
         * ICCardSyncCardPwd is 11. Proxy and stub share these constants, so a remote peer numbered
         * differently would dispatch to the wrong method.
         */
        static final int TRANSACTION_ICCardOpen = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_ICCardClose = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_ICCardAsyncCardWorkAttr = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_ICCardPowerOn = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_ICCardPowerOff = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_ICCardAsyncCardComm  = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_ICCardDeckCheck  = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_ICCardSyncCardComm = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_ICCardSyncCardRead = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_ICCardSyncCardWrite = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_ICCardSyncCardPwd = (IBinder.FIRST_CALL_TRANSACTION + 10);
	}
}
