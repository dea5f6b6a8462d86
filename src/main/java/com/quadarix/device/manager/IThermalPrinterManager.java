/*
 * Defines a Binder IPC contract for a thermal printer service whose eleven operations all answer
 * with an int. Service code extends Stub, whose onTransact maps each transaction code to a call on
 * the implementation and writes the int back after a no-exception header. Clients obtain a Proxy
 * from asInterface, which writes the interface token and the arguments into a Parcel, sends it
 * under the method's code and reads the int back. Both sides must use the same descriptor, the
 * same code for each method and the same argument order.
 */
package com.quadarix.device.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 热敏打印机接口
 */
public interface IThermalPrinterManager extends IInterface {
	/**
	 * Registering under DESCRIPTOR in the constructor lets asInterface hand callers in the
	 * service's own process this object itself instead of a Proxy.
	 */
	public static abstract class Stub extends Binder implements
			IThermalPrinterManager {
		private static final String DESCRIPTOR = "com.quadarix.device.manager.IThermalPrinterManager";
		/**
		 * Declared in name order rather than numeric order; the eleven values 1 to 11 are
		 * distinct, and because dispatch is by number only, client and service must be built with
		 * identical values.
		 */
		static final int TRANSACTION_ThermalClearPrintPool = 11;
		static final int TRANSACTION_ThermalClose = 2;
		static final int TRANSACTION_ThermalESCTransform = 8;
		static final int TRANSACTION_ThermalFeedPaper = 4;
		static final int TRANSACTION_ThermalFindBlackLabel = 5;
		static final int TRANSACTION_ThermalGetESCPrintResult = 10;
		static final int TRANSACTION_ThermalOpen = 1;
		static final int TRANSACTION_ThermalPrintBmp = 3;
		static final int TRANSACTION_ThermalSetDensity = 6;
		static final int TRANSACTION_ThermalStartPrinting = 9;
		static final int TRANSACTION_ThermalStatus = 7;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for null, the local object when the binder belongs to this process and
		 * implements IThermalPrinterManager, and otherwise a new Proxy around the binder; the
		 * early return keeps queryLocalInterface from being called on null.
		 */
		public static IThermalPrinterManager asInterface(IBinder obj) {
			IThermalPrinterManager manager;
			if (obj == null) {
				manager = null;
				return manager;
			}
			IInterface localInterface = obj
					.queryLocalInterface("com.quadarix.device.manager.IThermalPrinterManager");
			if ((localInterface == null)
					|| (!(localInterface instanceof IThermalPrinterManager)))
				manager = new Proxy(obj);
			else {
				manager = (IThermalPrinterManager) localInterface;
			}
			return manager;
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Each handled case checks the token with enforceInterface, which throws SecurityException
		 * on a mismatch, reads arguments in the order the Proxy wrote them, calls the
		 * implementation and writes the no-exception header before the int result.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			boolean result;

			switch (code) {
			default:
				// Codes not listed fall to Binder, which serves its own standard codes and returns
				// false for unknown ones.
				result = super.onTransact(code, data, reply, flags);
				break;
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				result = true;
				break;
			case TRANSACTION_ThermalOpen:
				data.enforceInterface(DESCRIPTOR);
				int _result9 = ThermalOpen(data.readInt());
				reply.writeNoException();
				reply.writeInt(_result9);
				result = true;
				break;
			case TRANSACTION_ThermalClose:
				data.enforceInterface(DESCRIPTOR);
				int _result8 = ThermalClose();
				reply.writeNoException();
				reply.writeInt(_result8);
				result = true;
				break;
			case TRANSACTION_ThermalPrintBmp:
				data.enforceInterface(DESCRIPTOR);
				// The six reads run left to right as bmpPath, isCenter, left, top, width, height,
				// mirroring Proxy.ThermalPrintBmp; for instance a call with a path, 1, 0, 20, 384
				// and 100 arrives with left 0, top 20, width 384 and height 100, and any
				// reordering on one side shifts every later value.
				int _result7 = ThermalPrintBmp(data.readString(),
						data.readInt(), data.readInt(), data.readInt(),
						data.readInt(), data.readInt());
				reply.writeNoException();
				reply.writeInt(_result7);
				result = true;
				break;
			case TRANSACTION_ThermalFeedPaper:
				data.enforceInterface(DESCRIPTOR);
				// First int is timeout, second mode, as Proxy.ThermalFeedPaper writes them.
				int _result6 = ThermalFeedPaper(data.readInt(), data.readInt());
				reply.writeNoException();
				reply.writeInt(_result6);
				result = true;
				break;
			case TRANSACTION_ThermalFindBlackLabel:
				data.enforceInterface(DESCRIPTOR);
				int _result5 = ThermalFindBlackLabel(data.readInt());
				reply.writeNoException();
				reply.writeInt(_result5);
				result = true;
				break;
			case TRANSACTION_ThermalSetDensity:
				data.enforceInterface(DESCRIPTOR);
				// First int is timeout, second density; this has the same two-int shape as
				// ThermalFeedPaper, so a swapped order on either side would not fail, it would
				// just pass the wrong values.
				int _result4 = ThermalSetDensity(data.readInt(), data.readInt());
				reply.writeNoException();
				reply.writeInt(_result4);
				result = true;
				break;
			case TRANSACTION_ThermalStatus:
				data.enforceInterface(DESCRIPTOR);
				int _result3 = ThermalStatus(data.readInt());
				reply.writeNoException();
				reply.writeInt(_result3);
				result = true;
				break;
			case TRANSACTION_ThermalESCTransform:
				data.enforceInterface(DESCRIPTOR);
				// The document string is the only argument; a null written by the Proxy comes back
				// here as null.
				int _result2 = ThermalESCTransform(data.readString());
				reply.writeNoException();
				reply.writeInt(_result2);
				result = true;
				break;
			case TRANSACTION_ThermalStartPrinting:
				data.enforceInterface(DESCRIPTOR);
				// No arguments follow the token for this code or for code 11.
				int _result1 = ThermalStartPrinting();
				reply.writeNoException();
				reply.writeInt(_result1);
				result = true;
				break;
			case TRANSACTION_ThermalGetESCPrintResult:
				data.enforceInterface(DESCRIPTOR);
				int _result11 = ThermalGetESCPrintResult(data.readInt());
				reply.writeNoException();
				reply.writeInt(_result11);
				result = true;
				break;
			case TRANSACTION_ThermalClearPrintPool:
				data.enforceInterface(DESCRIPTOR);
				int _result10 = ThermalClearPrintPool();
				reply.writeNoException();
				reply.writeInt(_result10);
				result = true;
				break;
			}
			return result;
		}

		/**
		 * Client side: each method obtains two pooled Parcels, writes the token and its arguments,
		 * performs one blocking transact with its own code and reads one int after checking for a
		 * remote exception.
		 */
		static class Proxy implements IThermalPrinterManager {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return remote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			/**
			 * ThermalClearPrintPool
			 */
			public int ThermalClearPrintPool() throws RemoteException {
				// Parcels start as null and are taken from the pool inside try; the finally block
				// returns both to the pool once the exchange ends, normally or by an exception.
				Parcel reply = null;
				Parcel data = null;
				int result;
				try {
					data = Parcel.obtain();

					reply = Parcel.obtain();
					data.writeInterfaceToken(getInterfaceDescriptor());
					// Flags 0 makes this a two-way call, so the thread waits until the service has
					// written reply.
					remote.transact(TRANSACTION_ThermalClearPrintPool, data,
							reply, 0);
					// Rethrows an exception the service recorded, otherwise skips the header from
					// writeNoException so readInt lands on the result.
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * ThermalClose:打印机关闭
			 */
			public int ThermalClose() throws RemoteException {
				Parcel reply = null;
				Parcel data = null;
				int result;
				try {
					data = Parcel.obtain();

					reply = Parcel.obtain();
					data.writeInterfaceToken(getInterfaceDescriptor());
					remote.transact(TRANSACTION_ThermalClose, data, reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * ThermalESCTransform
			 * 
			 * @param document
			 */
			public int ThermalESCTransform(String document)
					throws RemoteException {
				int result;
				Parcel data = null;
				Parcel reply = null;
				try {
					data = Parcel.obtain();
					reply = Parcel.obtain();
					data.writeInterfaceToken(getInterfaceDescriptor());
					// writeString accepts null, so a null document is sent as such rather than
					// failing here.
					data.writeString(document);
					remote.transact(TRANSACTION_ThermalESCTransform, data,
							reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					data.recycle();
					reply.recycle();
				}
				return result;
			}

			/**
			 * ThermalFeedPaper
			 */
			public int ThermalFeedPaper(int timeout, int mode)
					throws RemoteException {
				int result;
				Parcel data = null;
				Parcel reply = null;
				try {
					data = Parcel.obtain();
					reply = Parcel.obtain();
					data.writeInterfaceToken(getInterfaceDescriptor());
					data.writeInt(timeout);
					data.writeInt(mode);
					remote.transact(TRANSACTION_ThermalFeedPaper, data, reply,
							0);
					reply.readException();
					result = reply.readInt();
				} finally {
					data.recycle();
					reply.recycle();
				}
				return result;
			}

			/**
			 * ThermalFindBlackLabel
			 */
			public int ThermalFindBlackLabel(int timeout) throws RemoteException {
				int result;
				Parcel data = null;
				Parcel reply = null;
				try {
					data = Parcel.obtain();
					reply = Parcel.obtain();
					data.writeInterfaceToken(getInterfaceDescriptor());
					data.writeInt(timeout);
					remote.transact(TRANSACTION_ThermalFindBlackLabel, data,
							reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					data.recycle();
					reply.recycle();
				}
				return result;
			}

			/**
			 * ThermalGetESCPrintResult
			 */
			public int ThermalGetESCPrintResult(int timeout)
					throws RemoteException {
				Parcel reply = null;
				Parcel data = null;
				int result;
				try {
					data = Parcel.obtain();

					reply = Parcel.obtain();
					data.writeInterfaceToken(getInterfaceDescriptor());
					// The one int is named timeout here; code 10 carries no other argument.
					data.writeInt(timeout);
					remote.transact(TRANSACTION_ThermalGetESCPrintResult, data,
							reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * ThermalOpen:打印机开启
			 */
			public int ThermalOpen(int timeout) throws RemoteException {
				Parcel reply = null;
				Parcel data = null;
				int result;
				try {
					data = Parcel.obtain();

					reply = Parcel.obtain();
					data.writeInterfaceToken(getInterfaceDescriptor());
					data.writeInt(timeout);
					remote.transact(TRANSACTION_ThermalOpen, data, reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * ThermalPrintBmp
			 */
			public int ThermalPrintBmp(String bmpPath, int isCenter, int left,
					int top, int width, int height) throws RemoteException {
				Parcel reply = null;
				Parcel data = null;
				int result;
				try {
					data = Parcel.obtain();
					reply = Parcel.obtain();
					data.writeInterfaceToken(getInterfaceDescriptor());
					// bmpPath goes first as a String, then the five ints in parameter order;
					// onTransact for code 3 reads them back in exactly this sequence.
					data.writeString(bmpPath);
					data.writeInt(isCenter);
					data.writeInt(left);
					data.writeInt(top);
					data.writeInt(width);
					data.writeInt(height);
					remote.transact(TRANSACTION_ThermalPrintBmp, data, reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * ThermalSetDensity
			 */
			public int ThermalSetDensity(int timeout, int density)
					throws RemoteException {
				int result;
				Parcel data = null;
				Parcel reply = null;
				try {
					data = Parcel.obtain();
					reply = Parcel.obtain();
					data.writeInterfaceToken(getInterfaceDescriptor());
					data.writeInt(timeout);
					data.writeInt(density);
					remote.transact(TRANSACTION_ThermalSetDensity, data, reply,
							0);
					reply.readException();
					result = reply.readInt();
				} finally {
					data.recycle();
					reply.recycle();
				}
				return result;
			}

			/**
			 * ThermalStartPrinting
			 */
			public int ThermalStartPrinting() throws RemoteException {
				Parcel reply = null;
				Parcel data = null;
				int result;
				try {
					data = Parcel.obtain();

					reply = Parcel.obtain();
					// Only the token is written; the service side for code 9 reads nothing
					// further.
					data.writeInterfaceToken(getInterfaceDescriptor());
					remote.transact(TRANSACTION_ThermalStartPrinting, data,
							reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * ThermalStatus
			 */
			public int ThermalStatus(int timeout) throws RemoteException {
				Parcel reply = null;
				Parcel data = null;
				int result;
				try {
					data = Parcel.obtain();

					reply = Parcel.obtain();
					data.writeInterfaceToken(getInterfaceDescriptor());
					data.writeInt(timeout);

					remote.transact(TRANSACTION_ThermalStatus, data, reply, 0);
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
	 * Implemented by the service and reached from onTransact for code 11; through a Proxy the call
	 * blocks until the int comes back.
	 */
	public abstract int ThermalClearPrintPool() throws RemoteException;

	public abstract int ThermalClose() throws RemoteException;

	public abstract int ThermalESCTransform(String document)
			throws RemoteException;

	public abstract int ThermalFeedPaper(int timeout, int mode)
			throws RemoteException;

	public abstract int ThermalFindBlackLabel(int timeout)
			throws RemoteException;

	public abstract int ThermalGetESCPrintResult(int timeout)
			throws RemoteException;

	public abstract int ThermalOpen(int timeout) throws RemoteException;

	/**
	 * Reached for code 3 with the string and five ints read in declaration order.
	 */
	public abstract int ThermalPrintBmp(String bmpPath, int isCenter,
			int left, int top, int width, int height)
			throws RemoteException;

	public abstract int ThermalSetDensity(int timeout, int density)
			throws RemoteException;

	public abstract int ThermalStartPrinting() throws RemoteException;

	/**
	 * Reached for code 7 with the one int the stub reads after checking the token.
	 */
	public abstract int ThermalStatus(int timeout) throws RemoteException;
}
