/*
 * Defines a Binder IPC contract for a UART service: open, close, read, write, configure and check
 * a port. UartRead returns a string and every other call returns an int status. Callers get an
 * implementation through Stub.asInterface, which hands back the in-process object when the binder
 * is local and otherwise wraps it in Proxy. Proxy writes an interface token and the arguments into
 * a Parcel, sends a transaction code and reads the reply. Stub.onTransact, on the service side,
 * checks the token, reads the arguments in the same order, calls the real method and writes the
 * result, so codes and argument order must match on both sides.
 */
package com.quadarix.device.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IUartManager extends IInterface
{
  public abstract int UartOpen()  throws RemoteException;

  public abstract int UartClose()  throws RemoteException;

  public abstract String UartRead(int length)  throws RemoteException;

  public abstract int UartWrite(String hexStr, int length)  throws RemoteException;

  public abstract int UartConfig(int mode, int port, int baudrate, int databits, int correctmode)  throws RemoteException;

  public abstract int UartCheck(int port)  throws RemoteException;

  public static abstract class Stub extends Binder
    implements IUartManager
  {
    /**
     * The same text appears as a literal in attachInterface, asInterface, onTransact and Proxy
     * rather than through this constant, so changing the descriptor means changing every copy or
     * token checks will fail.
     */
    private static final String DESCRIPTOR = "com.quadarix.device.manager.IUartManager";
    /**
     * Each method is identified across the process boundary by its number. Proxy and onTransact
     * must use the same number per method, and renumbering breaks clients built against the old
     * values.
     */
    static final int TRANSACTION_UartOpen = 1;
    static final int TRANSACTION_UartClose = 2;
    static final int TRANSACTION_UartRead = 3;
    static final int TRANSACTION_UartWrite = 4;
    static final int TRANSACTION_UartConfig = 5;
    static final int TRANSACTION_UartCheck = 6;

    public Stub()
    {
      // Registering this object under the descriptor lets queryLocalInterface on the same binder
      // return it, so an in-process asInterface call skips Parcel marshalling entirely.
      attachInterface(this, "com.quadarix.device.manager.IUartManager");
    }

    public static IUartManager asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      // A binder from another process yields null here, so control falls through to wrapping it in
      // a Proxy.
      IInterface iin = obj.queryLocalInterface("com.quadarix.device.manager.IUartManager");
      if ((iin != null) && ((iin instanceof IUartManager)))
        return (IUartManager)iin;
      return new Proxy(obj);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Unrecognised codes go to Binder.onTransact, and INTERFACE_TRANSACTION answers descriptor
      // queries with the interface name.
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      case INTERFACE_TRANSACTION:
        reply.writeString("com.quadarix.device.manager.IUartManager");
        return true;
      case TRANSACTION_UartOpen:
        // enforceInterface rejects a Parcel whose leading token does not match the descriptor that
        // Proxy wrote with writeInterfaceToken.
        data.enforceInterface("com.quadarix.device.manager.IUartManager");
        int openResult = UartOpen();
        // The no-exception header is written before the result because Proxy calls readException
        // before readInt and expects the reply in that order.
        reply.writeNoException();
        reply.writeInt(openResult);
        return true;
      case TRANSACTION_UartClose:
        data.enforceInterface("com.quadarix.device.manager.IUartManager");
        int closeResult = UartClose();
        reply.writeNoException();
        reply.writeInt(closeResult);
        return true;
      case TRANSACTION_UartRead:
        data.enforceInterface("com.quadarix.device.manager.IUartManager");
        String readResult = UartRead(data.readInt());
        reply.writeNoException();
        reply.writeString(readResult);
        return true;
      case TRANSACTION_UartWrite:
        data.enforceInterface("com.quadarix.device.manager.IUartManager");
        // The string is read before the int because Proxy writes hexStr first and then length.
        int writeResult = UartWrite(data.readString(), data.readInt());
        reply.writeNoException();
        reply.writeInt(writeResult);
        return true;
      case TRANSACTION_UartConfig:
        data.enforceInterface("com.quadarix.device.manager.IUartManager");
        // Java evaluates arguments left to right, so the five readInt calls fill mode, port,
        // baudrate, databits and correctmode in the order Proxy wrote them.
        int configResult = UartConfig(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
        reply.writeNoException();
        reply.writeInt(configResult);
        return true;
      // This case has no statements, so code 6 leaves the switch and runs the shared tail below.
      // Every other handled code returns inside the switch, so only UartCheck reaches that tail.
      case TRANSACTION_UartCheck:
      }
      data.enforceInterface("com.quadarix.device.manager.IUartManager");
      int checkResult = UartCheck(data.readInt());
      reply.writeNoException();
      reply.writeInt(checkResult);
      return true;
    }

    /**
     * Client side of the contract. Each call obtains two Parcels and recycles them in finally, so
     * they are released even when transact or readException throws.
     */
    static class Proxy
      implements IUartManager
    {
      private IBinder mRemote;

      Proxy(IBinder obj)
      {
        this.mRemote = obj;
      }

      public IBinder asBinder()
      {
        // Returns the remote binder, not this wrapper, so asInterface on it yields a new Proxy
        // again.
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return "com.quadarix.device.manager.IUartManager";
      }

      public int UartOpen()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.quadarix.device.manager.IUartManager");
          // A flag of 0 makes a two-way call, so the reply Parcel is filled before the result is
          // read from it.
          this.mRemote.transact(TRANSACTION_UartOpen, data, reply, 0);
          // If the service reported an exception in the reply header, readException rethrows it
          // here before the int is read.
          reply.readException();
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int UartClose()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.quadarix.device.manager.IUartManager");
          this.mRemote.transact(TRANSACTION_UartClose, data, reply, 0);
          reply.readException();
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String UartRead(int length)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.quadarix.device.manager.IUartManager");
          data.writeInt(length);
          this.mRemote.transact(TRANSACTION_UartRead, data, reply, 0);
          reply.readException();
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int UartWrite(String hexStr, int length)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.quadarix.device.manager.IUartManager");
          // The order here, string then int, must match the reads in the TRANSACTION_UartWrite
          // case.
          data.writeString(hexStr);
          data.writeInt(length);
          this.mRemote.transact(TRANSACTION_UartWrite, data, reply, 0);
          reply.readException();
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int UartConfig(int mode, int port, int baudrate, int databits, int correctmode)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.quadarix.device.manager.IUartManager");
          // These five writes must stay in the same order as the five readInt calls in the
          // TRANSACTION_UartConfig case.
          data.writeInt(mode);
          data.writeInt(port);
          data.writeInt(baudrate);
          data.writeInt(databits);
          data.writeInt(correctmode);
          this.mRemote.transact(TRANSACTION_UartConfig, data, reply, 0);
          reply.readException();
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int UartCheck(int port)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.quadarix.device.manager.IUartManager");
          data.writeInt(port);
          this.mRemote.transact(TRANSACTION_UartCheck, data, reply, 0);
          reply.readException();
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
