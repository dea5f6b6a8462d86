package com.quadarix.device.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface to the UART service. Each method is one blocking transaction, and its int or
 * String result is whatever the service returns.
 */
public abstract interface IUartManager extends IInterface
{
  public abstract int UartOpen()  throws RemoteException;

  public abstract int UartClose()  throws RemoteException;

  public abstract String UartRead(int paramInt)  throws RemoteException;

  public abstract int UartWrite(String paramString, int paramInt)  throws RemoteException;

  public abstract int UartConfig(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)  throws RemoteException;

  public abstract int UartCheck(int paramInt)  throws RemoteException;

  public static abstract class Stub extends Binder
    implements IUartManager
  {
    private static final String DESCRIPTOR = "com.quadarix.device.manager.IUartManager";
    /**
     * Proxy and onTransact must agree on these codes. Changing one breaks clients built against
     * the old numbering.
     */
    static final int TRANSACTION_UartOpen = 1;
    static final int TRANSACTION_UartClose = 2;
    static final int TRANSACTION_UartRead = 3;
    static final int TRANSACTION_UartWrite = 4;
    static final int TRANSACTION_UartConfig = 5;
    static final int TRANSACTION_UartCheck = 6;

    public Stub()
    {
      attachInterface(this, "com.quadarix.device.manager.IUartManager");
    }

    public static IUartManager asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null)
        return null;
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.quadarix.device.manager.IUartManager");
      // In the same process the Stub itself is returned, so calls skip parceling and
      // RemoteException wrapping.
      if ((localIInterface != null) && ((localIInterface instanceof IUartManager)))
        return (IUartManager)localIInterface;
      return new Proxy(paramIBinder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      switch (paramInt1)
      {
      default:
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      // This is Binder's INTERFACE_TRANSACTION. The reply carries only the descriptor, and no
      // interface token is checked.
      case INTERFACE_TRANSACTION:
        paramParcel2.writeString("com.quadarix.device.manager.IUartManager");
        return true;
      case TRANSACTION_UartOpen:
        // This rejects a call whose token differs from the descriptor the Proxy writes with
        // writeInterfaceToken.
        paramParcel1.enforceInterface("com.quadarix.device.manager.IUartManager");
        int k = UartOpen();
        paramParcel2.writeNoException();
        paramParcel2.writeInt(k);
        return true;
      case TRANSACTION_UartClose:
        paramParcel1.enforceInterface("com.quadarix.device.manager.IUartManager");
        int j = UartClose();
        paramParcel2.writeNoException();
        paramParcel2.writeInt(j);
        return true;
      case TRANSACTION_UartRead:
        paramParcel1.enforceInterface("com.quadarix.device.manager.IUartManager");
        // Arguments are read in exactly the order the Proxy writes them. Reordering either side
        // silently shifts the values.
        String str = UartRead(paramParcel1.readInt());
        paramParcel2.writeNoException();
        paramParcel2.writeString(str);
        return true;
      case TRANSACTION_UartWrite:
        paramParcel1.enforceInterface("com.quadarix.device.manager.IUartManager");
        int i = UartWrite(paramParcel1.readString(), paramParcel1.readInt());
        paramParcel2.writeNoException();
        paramParcel2.writeInt(i);
        return true;
      case TRANSACTION_UartConfig:
        paramParcel1.enforceInterface("com.quadarix.device.manager.IUartManager");
        // The five ints arrive in parameter order, matching UartConfig in the Proxy.
        int n = UartConfig(paramParcel1.readInt(), paramParcel1.readInt(), paramParcel1.readInt(), paramParcel1.readInt(), paramParcel1.readInt());
        paramParcel2.writeNoException();
        paramParcel2.writeInt(n);
        return true;
      // Case 6 has no body and falls out of the switch into the UartCheck handling below. It must
      // stay the last case: a case added beneath it would make code 6 fall into that case instead.
      case TRANSACTION_UartCheck:
      }
      paramParcel1.enforceInterface("com.quadarix.device.manager.IUartManager");
      int m = UartCheck(paramParcel1.readInt());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(m);
      return true;
    }

    static class Proxy
      implements IUartManager
    {
      private IBinder mRemote;

      Proxy(IBinder paramIBinder)
      {
        this.mRemote = paramIBinder;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return "com.quadarix.device.manager.IUartManager";
      }

      public int UartOpen()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.quadarix.device.manager.IUartManager");
          // Flags 0 make the call synchronous, so the caller blocks until the service replies.
          this.mRemote.transact(TRANSACTION_UartOpen, localParcel1, localParcel2, 0);
          // This rethrows any exception the service wrote with writeNoException's counterpart. It
          // must precede reading the result.
          localParcel2.readException();
          int i = localParcel2.readInt();
          return i;
        }
        finally
        {
          // Both parcels go back to the pool even when transact or readException throws.
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public int UartClose()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.quadarix.device.manager.IUartManager");
          this.mRemote.transact(TRANSACTION_UartClose, localParcel1, localParcel2, 0);
          localParcel2.readException();
          int i = localParcel2.readInt();
          return i;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public String UartRead(int paramInt)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.quadarix.device.manager.IUartManager");
          localParcel1.writeInt(paramInt);
          this.mRemote.transact(TRANSACTION_UartRead, localParcel1, localParcel2, 0);
          localParcel2.readException();
          String str = localParcel2.readString();
          return str;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public int UartWrite(String paramString, int paramInt)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.quadarix.device.manager.IUartManager");
          localParcel1.writeString(paramString);
          localParcel1.writeInt(paramInt);
          this.mRemote.transact(TRANSACTION_UartWrite, localParcel1, localParcel2, 0);
          localParcel2.readException();
          int i = localParcel2.readInt();
          return i;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public int UartConfig(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.quadarix.device.manager.IUartManager");
          localParcel1.writeInt(paramInt1);
          localParcel1.writeInt(paramInt2);
          localParcel1.writeInt(paramInt3);
          localParcel1.writeInt(paramInt4);
          localParcel1.writeInt(paramInt5);
          this.mRemote.transact(TRANSACTION_UartConfig, localParcel1, localParcel2, 0);
          localParcel2.readException();
          int i = localParcel2.readInt();
          return i;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public int UartCheck(int paramInt)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.quadarix.device.manager.IUartManager");
          localParcel1.writeInt(paramInt);
          this.mRemote.transact(TRANSACTION_UartCheck, localParcel1, localParcel2, 0);
          localParcel2.readException();
          int i = localParcel2.readInt();
          return i;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
    }
  }
}
