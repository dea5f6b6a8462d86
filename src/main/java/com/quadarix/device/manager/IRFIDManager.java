/*
 * Defines a Binder IPC contract for an RFID card reader service with eleven operations, each
 * answering with an int or a String. Service code extends Stub, whose onTransact turns an incoming
 * transaction code into a call on the implementation and writes the result back. Clients get a
 * Proxy from asInterface, which packs each call into a Parcel under the matching code and unpacks
 * the reply. Both sides must agree on the descriptor, on every code and on the order of arguments
 * in the parcel, because nothing else identifies them.
 */
package com.quadarix.device.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRFIDManager extends IInterface {
	/**
	 * The constructor registers this object under DESCRIPTOR, which lets queryLocalInterface
	 * return it to callers in the same process so they skip parceling altogether.
	 */
	public static abstract class Stub extends Binder implements IRFIDManager {
		/**
		 * Written as the interface token at the start of every proxy call and checked by
		 * enforceInterface before any argument is read; the literal passed to queryLocalInterface
		 * in asInterface has to stay equal to it.
		 */
		private static final String DESCRIPTOR = "com.quadarix.device.manager.IRFIDManager";
		/**
		 * Dispatch is by number only, so client and service must be built with the same values;
		 * the eleven codes are distinct from 1 to 11, and renumbering one makes an older peer run
		 * a different method.
		 */
		static final int TRANSACTION_RFIDClose = 2;
		static final int TRANSACTION_RFIDOpen = 1;
		static final int TRANSACTION_RFIDPowerOff = 5;
		static final int TRANSACTION_RFIDPowerOn = 4;
		static final int TRANSACTION_RFIDSearchCard = 6;
		static final int TRANSACTION_RFIDSelectCardType = 3;
		static final int TRANSACTION_RFIDAPDUComm = 7;
		static final int TRANSACTION_RFIDMifareCardComm = 8;
		static final int TRANSACTION_RFIDSearchCardWithoutPowerOn = 9;
		static final int TRANSACTION_RFIDCardPowerOn = 10;
		static final int TRANSACTION_RFIDCardPowerOff = 11;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Turns a binder from a service connection into an IRFIDManager: null gives null, a binder
		 * whose local interface is an IRFIDManager is returned as that object, and any other
		 * binder is wrapped in a new Proxy, so a non-null argument always yields a non-null
		 * result.
		 */
		public static IRFIDManager asInterface(IBinder obj) {
			IRFIDManager manager;
			if (obj == null) {
				manager = null;
			} else {
				IInterface localInterface = obj
						.queryLocalInterface("com.quadarix.device.manager.IRFIDManager");
				if ((localInterface == null)
						|| (!(localInterface instanceof IRFIDManager)))
					manager = new Proxy(obj);
				else {
					manager = (IRFIDManager) localInterface;
				}
			}
			return manager;
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Runs on a Binder thread in the service process for each incoming call. Each handled case
		 * checks the token, reads arguments in the order the Proxy wrote them, calls the
		 * implementation, then writes a no-exception header followed by the result and returns
		 * true.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			boolean result;
			switch (code) {
			default:
				// Codes this interface does not define go to Binder, which handles its own
				// standard codes and reports false for the rest.
				result = super.onTransact(code, data, reply, flags);
				break;
			case INTERFACE_TRANSACTION:
				// Answers the framework's descriptor query with DESCRIPTOR and reads nothing from
				// data, so no token is checked on this path.
				reply.writeString(DESCRIPTOR);
				result = true;
				break;
			/**
			 * RFID : open
			 */
			case TRANSACTION_RFIDOpen:
				// Throws SecurityException when the token is not DESCRIPTOR, before RFIDOpen runs,
				// so a parcel meant for another interface never reaches the implementation.
				data.enforceInterface(DESCRIPTOR);
				int _result1 = RFIDOpen(data.readInt());
				// Has to come before the result, because every Proxy method calls readException
				// first and that call consumes this header.
				reply.writeNoException();
				reply.writeInt(_result1);
				result = true;
				break;
			/**
			 * RFID : close
			 */
			case TRANSACTION_RFIDClose:
				data.enforceInterface(DESCRIPTOR);
				int _result11 = RFIDClose();
				reply.writeNoException();
				reply.writeInt(_result11);
				result = true;
				break;
			/**
			 * RFID : select card type
			 */
			case TRANSACTION_RFIDSelectCardType:
				data.enforceInterface(DESCRIPTOR);
				// Java evaluates arguments left to right, so the first readInt becomes timeout and
				// the second cardType, matching Proxy.RFIDSelectCardType; for example a client
				// call with 5000 and 2 arrives as timeout 5000, cardType 2, and swapping the
				// writes on either side would silently exchange them.
				int _result7 = RFIDSelectCardType(data.readInt(),
						data.readInt());
				reply.writeNoException();
				reply.writeInt(_result7);
				result = true;
				break;
			/**
			 * RFID : power on
			 */
			case TRANSACTION_RFIDPowerOn:
				data.enforceInterface(DESCRIPTOR);
				int _result10 = RFIDPowerOn();
				reply.writeNoException();
				reply.writeInt(_result10);
				result = true;
				break;
			/**
			 * RFID : power off
			 */
			case TRANSACTION_RFIDPowerOff:
				data.enforceInterface(DESCRIPTOR);
				int _result5 = RFIDPowerOff();
				reply.writeNoException();
				reply.writeInt(_result5);
				result = true;
				break;
			/**
			 * RFID : search card
			 */
			case TRANSACTION_RFIDSearchCard:
				data.enforceInterface(DESCRIPTOR);
				String _result4 = RFIDSearchCard(data.readInt());
				reply.writeNoException();
				reply.writeString(_result4);
				result = true;
				break;
			/**
			 * RFID : APDU command tranfer
			 */
			case TRANSACTION_RFIDAPDUComm:
				data.enforceInterface(DESCRIPTOR);
				String _result3 = RFIDAPDUComm(data.readString(),
						data.readInt());
				reply.writeNoException();
				reply.writeString(_result3);
				result = true;
				break;
			/**
			 * RFID : Mifare card : read/write card
			 */
			case TRANSACTION_RFIDMifareCardComm:
				data.enforceInterface(DESCRIPTOR);
				// Three values in this exact order: an int read as cmd, a String read as
				// writeData, and an int read as blockNo.
				String _result2 = RFIDMifareCardComm(data.readInt(),
						data.readString(), data.readInt());
				reply.writeNoException();
				reply.writeString(_result2);
				result = true;
				break;
			/**
			 * RFID : search card without power on
			 */
			case TRANSACTION_RFIDSearchCardWithoutPowerOn:
				data.enforceInterface(DESCRIPTOR);
				int _result9 = RFIDSearchCardWithoutPowerOn(data.readInt());
				reply.writeNoException();
				reply.writeInt(_result9);
				result = true;
				break;
			/**
			 * RFID : card power on
			 */
			case TRANSACTION_RFIDCardPowerOn:
				data.enforceInterface(DESCRIPTOR);
				String _result8 = RFIDCardPowerOn(data.readInt());
				reply.writeNoException();
				reply.writeString(_result8);
				result = true;
				break;
			/**
			 * RFID : card power off
			 */
			case TRANSACTION_RFIDCardPowerOff:
				data.enforceInterface(DESCRIPTOR);
				int _result6 = RFIDCardPowerOff(data.readInt());
				reply.writeNoException();
				reply.writeInt(_result6);
				result = true;
			}
			return result;
		}

		/**
		 * Client side of the contract: holds the remote binder and turns every interface call into
		 * one blocking transact with the code of that method.
		 */
		static class Proxy implements IRFIDManager {
			private IBinder remote;

			Proxy(IBinder obj) {
				remote = obj;
			}

			public IBinder asBinder() {
				return remote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			/**
			 * RFID APDU調用
			 * 
			 * @param cmd (APDU命令)
			 * @param timeout (超時時間)
			 * @return responseAPDU
			 */
			public String RFIDAPDUComm(String cmd, int timeout)
					throws RemoteException {
				String result;
				// Parcels come from a pool; the finally block gives both back even when transact
				// or readException throws.
				Parcel reply = Parcel.obtain();
				Parcel data = Parcel.obtain();
				try {
					// The token goes first, then cmd and timeout, because onTransact checks the
					// token and reads in that same order.
					data.writeInterfaceToken(getInterfaceDescriptor());
					data.writeString(cmd);
					data.writeInt(timeout);
					// Flags 0 makes this a two-way call: the thread blocks until the service has
					// filled reply.
					remote.transact(TRANSACTION_RFIDAPDUComm, data, reply, 0);
					// Rethrows an exception the service recorded in the reply header, otherwise
					// consumes the header from writeNoException; only then does the read position
					// sit on the String result.
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public int RFIDCardPowerOff(int cardType) throws RemoteException {
				Parcel reply = Parcel.obtain();
				Parcel data = Parcel.obtain();
				int result;
				try {
					data.writeInterfaceToken(getInterfaceDescriptor());
					data.writeInt(cardType);
					remote.transact(TRANSACTION_RFIDCardPowerOff, data,
							reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public String RFIDCardPowerOn(int cardType) throws RemoteException {
				String result;
				Parcel _reply = Parcel.obtain();
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(getInterfaceDescriptor());
					_data.writeInt(cardType);
					remote.transact(TRANSACTION_RFIDCardPowerOn, _data, _reply,
							0);
					_reply.readException();
					result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return result;
			}

			public int RFIDClose() throws RemoteException {
				Parcel reply = Parcel.obtain();
				Parcel data = Parcel.obtain();
				int result;
				try {
					data.writeInterfaceToken(getInterfaceDescriptor());
					remote.transact(TRANSACTION_RFIDClose, data, reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * RFID Mifare card comm
			 * 
			 * @return readData
			 * @throws RemoteException
			 */
			public String RFIDMifareCardComm(int cmd, String writeData,
					int blockNo) throws RemoteException {
				String readData;
				Parcel reply = Parcel.obtain();
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(getInterfaceDescriptor());
					data.writeInt(cmd);
					data.writeString(writeData);
					data.writeInt(blockNo);
					remote.transact(TRANSACTION_RFIDMifareCardComm, data, reply, 0);
					reply.readException();
					readData = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return readData;
			}

			public int RFIDOpen(int timeout) throws RemoteException {
				Parcel reply = Parcel.obtain();
				Parcel data = Parcel.obtain();
				int result;
				try {
					data.writeInterfaceToken(getInterfaceDescriptor());
					data.writeInt(timeout);
					remote.transact(TRANSACTION_RFIDOpen, data, reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public int RFIDPowerOff() throws RemoteException {
				Parcel reply = Parcel.obtain();
				Parcel data = Parcel.obtain();
				int result;
				try {
					data.writeInterfaceToken(getInterfaceDescriptor());
					remote.transact(TRANSACTION_RFIDPowerOff, data, reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public int RFIDPowerOn() throws RemoteException {
				Parcel reply = null;
				Parcel data = null;
				int result;
				try {
					data = Parcel.obtain();
					reply = Parcel.obtain();
					data.writeInterfaceToken(getInterfaceDescriptor());
					remote.transact(TRANSACTION_RFIDPowerOn, data, reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public String RFIDSearchCard(int timeout) throws RemoteException {
				String atrContent;
				Parcel reply = Parcel.obtain();
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(getInterfaceDescriptor());
					data.writeInt(timeout);
					remote.transact(TRANSACTION_RFIDSearchCard, data, reply, 0);
					reply.readException();
					atrContent = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return atrContent;
			}

			public int RFIDSearchCardWithoutPowerOn(int timeout)
					throws RemoteException {
				Parcel reply = Parcel.obtain();
				Parcel data = Parcel.obtain();
				int result;
				try {
					data.writeInterfaceToken(getInterfaceDescriptor());
					data.writeInt(timeout);
					remote.transact(TRANSACTION_RFIDSearchCardWithoutPowerOn,
							data, reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * RFID select type
			 */
			public int RFIDSelectCardType(int timeout, int cardType)
					throws RemoteException {
				Parcel reply = Parcel.obtain();
				Parcel data = Parcel.obtain();
				int result;
				try {
					data.writeInterfaceToken(getInterfaceDescriptor());
					data.writeInt(timeout);
					data.writeInt(cardType);
					remote.transact(TRANSACTION_RFIDSelectCardType, data, reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}
		}
	}

	/**
	 * Implemented by the service and invoked from onTransact for code 7; through a Proxy the same
	 * call blocks until the reply arrives.
	 */
	public abstract String RFIDAPDUComm(String cmd, int timeout)
			throws RemoteException;

	public abstract int RFIDCardPowerOff(int cardType) throws RemoteException;

	public abstract String RFIDCardPowerOn(int cardType) throws RemoteException;

	public abstract int RFIDClose() throws RemoteException;

	public abstract String RFIDMifareCardComm(int cmd, String writeData,
			int blockNo) throws RemoteException;

	public abstract int RFIDOpen(int timeout) throws RemoteException;

	public abstract int RFIDPowerOff() throws RemoteException;

	public abstract int RFIDPowerOn() throws RemoteException;

	public abstract String RFIDSearchCard(int timeout) throws RemoteException;

	public abstract int RFIDSearchCardWithoutPowerOn(int timeout)
			throws RemoteException;

	/**
	 * Invoked for code 3; the parameter named timeout comes first on the wire and cardType second.
	 */
	public abstract int RFIDSelectCardType(int timeout, int cardType)
			throws RemoteException;
}
