/*
 * Defines the Binder calling contract for a service that manages named network configurations,
 * airplane mode and mobile data state. A caller gets an INetworkManager from Stub.asInterface. In
 * the same process this is the local Stub implementation itself. Across processes it is a Proxy,
 * which writes each call into a Parcel, sends it under a numbered transaction code and reads the
 * reply. On the serving side, Stub.onTransact reads the same fields in the same order, calls the
 * implementation and writes the result back. For this to work, Proxy and Stub must agree on the
 * codes, the descriptor string and the field order of every method.
 */
package com.quadarix.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.quadarix.manager.bean.NetworkContent;

import java.util.List;

/**
 * A service implements the methods declared at the end by subclassing Stub, and callers reach
 * those methods through a Proxy; every method may throw RemoteException when the call crosses
 * processes.
 */
public interface INetworkManager extends IInterface
{
    /**
     * Server-side base class. Subclasses supply the interface methods, and the Binder framework
     * delivers incoming calls to onTransact, which decodes the arguments and calls those methods.
     */
    public static abstract class Stub extends Binder implements INetworkManager
    {

	    public Stub()
	    {
	        // Registers this object under the descriptor string, so queryLocalInterface on the
	        // same binder returns it; this is what lets asInterface skip the Proxy for callers in
	        // the same process.
	        attachInterface(this, "com.quadarix.manager.INetworkManager");
	    }
    
        /**
         * Returns null for a null binder and returns the binder's own INetworkManager when the
         * binder was created in this process; otherwise it wraps the binder in a new Proxy. For
         * example, a binder from another process gives null from queryLocalInterface, so a Proxy
         * is built.
         */
        public static INetworkManager asInterface(IBinder iBinder)
        {
            if(iBinder == null)
                return null;
            IInterface iInterface = iBinder.queryLocalInterface("com.quadarix.manager.INetworkManager");
            if(iInterface != null && (iInterface instanceof INetworkManager))
                return (INetworkManager)iInterface;
            else
                return new INetworkManager.Stub.Proxy(iBinder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Dispatches on the transaction code. Each method case checks the interface token with
         * enforceInterface, reads the arguments in the order the Proxy wrote them, calls the
         * implementation, writes the no-exception marker and then the result. Unknown codes fall
         * through to Binder.onTransact, and returning true tells the framework the call was
         * handled.
         */
        public boolean onTransact(int code, Parcel parcel, Parcel parcel1, int flags)
        	throws RemoteException
        {
	        switch(code)
	        {
	        case TRANSACTION_queryNetCfg:
	            parcel.enforceInterface("com.quadarix.manager.INetworkManager");
	            // The leading int is a presence flag. A value of 0 means the caller passed null;
	            // any nonzero value means a NetworkContent follows and is rebuilt through its
	            // CREATOR. The insert and update cases use the same pattern.
	            NetworkContent networkCfg = null;
	            if(0 != parcel.readInt())
	                networkCfg = NetworkContent.CREATOR.createFromParcel(parcel);
	            List cfgName = queryNetCfg(networkCfg);
	            parcel1.writeNoException();
	            // If the implementation returns a null list, it is written as a null list and
	            // comes back as null from createStringArrayList on the Proxy side.
	            parcel1.writeStringList(cfgName);
	            return true;
	
	        case TRANSACTION_insertNetCfg:
	            parcel.enforceInterface("com.quadarix.manager.INetworkManager");
	            NetworkContent netCfg = null;
	            if(0 != parcel.readInt())
	                netCfg = NetworkContent.CREATOR.createFromParcel(parcel);
	            int insertNetCfg = insertNetCfg(netCfg);
	            parcel1.writeNoException();
	            parcel1.writeInt(insertNetCfg);
	            return true;
	
	        case TRANSACTION_updateNetCfg:
	            parcel.enforceInterface("com.quadarix.manager.INetworkManager");
	            NetworkContent networkCfg1 = null;
	            if(0 != parcel.readInt())
	                networkCfg1 = NetworkContent.CREATOR.createFromParcel(parcel);
	            // The name string is read after the optional NetworkContent because
	            // Proxy.updateNetCfg writes it in that order; reading it first would misalign the
	            // fields.
	            String s = parcel.readString();
	            int i = updateNetCfg(networkCfg1, s);
	            parcel1.writeNoException();
	            parcel1.writeInt(i);
	            return true;
	
	        case TRANSACTION_deleteNetCfg:
	            parcel.enforceInterface("com.quadarix.manager.INetworkManager");
	            int deleteNetCfg = deleteNetCfg(parcel.readString());
	            parcel1.writeNoException();
	            parcel1.writeInt(deleteNetCfg);
	            return true;
	
	        case TRANSACTION_restoreNetCfg:
	            parcel.enforceInterface("com.quadarix.manager.INetworkManager");
	            int restoreNetCfg = restoreNetCfg();
	            parcel1.writeNoException();
	            parcel1.writeInt(restoreNetCfg);
	            return true;
	
	        case TRANSACTION_setDefaultNetCfg:
	            parcel.enforceInterface("com.quadarix.manager.INetworkManager");
	            int setDefaultNetCfg = setDefaultNetCfg(parcel.readString());
	            parcel1.writeNoException();
	            parcel1.writeInt(setDefaultNetCfg);
	            return true;
	
	        case TRANSACTION_getDefaultNetCfg:
	            parcel.enforceInterface("com.quadarix.manager.INetworkManager");
	            NetworkContent networkCfg2 = getDefaultNetCfg();
	            parcel1.writeNoException();
	            // The reply uses the same presence flag: 1 followed by the parcelled object, or 0
	            // alone when there is no default, which Proxy.getDefaultNetCfg turns back into
	            // null. The flag 1 passed to writeToParcel is PARCELABLE_WRITE_RETURN_VALUE, which
	            // marks the object as a return value.
	            if(networkCfg2 != null)
	            {
	                parcel1.writeInt(1);
	                networkCfg2.writeToParcel(parcel1, 1);
	            } else
	            {
	                parcel1.writeInt(0);
	            }
	            return true;
	        case TRANSACTION_airPlaneSetting:
	        	parcel.enforceInterface("com.quadarix.manager.INetworkManager");
	            // The int is passed to the implementation unchanged; what each value means for
	            // airplane mode is decided there.
	            int enable = parcel.readInt();
	            int result = airPlaneSetting(enable);
	            parcel1.writeNoException();
	            parcel1.writeInt(result);
	        	return true;
	        case TRANSACTION_setMobileDataState:
	        	parcel.enforceInterface("com.quadarix.manager.INetworkManager");
	            // This int also passes through unchanged; the interface declaration calls it
	            // index, while the Proxy calls it enable.
	            int mIndex = parcel.readInt();
	            int ret = setMobileDataState(mIndex);
	            parcel1.writeNoException();
	            parcel1.writeInt(ret);
	        	return true;
	        // INTERFACE_TRANSACTION is the framework's descriptor query. Answering with the
	        // descriptor string lets a client identify the service without invoking any of its
	        // methods.
	        case INTERFACE_TRANSACTION: // interface descriptor query
	            parcel1.writeString("com.quadarix.manager.INetworkManager");
	            return true;
	        }
	        return super.onTransact(code, parcel, parcel1, flags);
        }

        /**
         * Codes start at 1, and the Stub and the Proxy both use these constants.
         * Renumbering one side alone routes calls to the wrong method.
         */
        static final int TRANSACTION_queryNetCfg = 1;
        static final int TRANSACTION_insertNetCfg = 2;
        static final int TRANSACTION_updateNetCfg = 3;
        static final int TRANSACTION_deleteNetCfg = 4;
        static final int TRANSACTION_restoreNetCfg = 5;
        static final int TRANSACTION_setDefaultNetCfg = 6;
        static final int TRANSACTION_getDefaultNetCfg = 7;
        static final int TRANSACTION_airPlaneSetting = 8;
        static final int TRANSACTION_setMobileDataState = 9;
        private static final String DESCRIPTOR = "com.quadarix.manager.INetworkManager";

        /**
         * Client-side implementation that holds the remote binder. Each method obtains a request
         * Parcel and a reply Parcel, writes the interface token and the arguments, and makes a
         * synchronous transact (flags 0). It then rethrows any exception the service reported,
         * reads the result and recycles both parcels in finally, so the parcels are released even
         * when transact or readException throws.
         */
        static class Proxy
            implements INetworkManager
        {

            public IBinder asBinder()
            {
                // Returns the wrapped remote binder rather than itself, so whoever receives it
                // handles the real service binder.
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return "com.quadarix.manager.INetworkManager";
            }

            public List<String> queryNetCfg(NetworkContent networkCfg)
            	throws RemoteException
            {
                List cfgName = null;
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.quadarix.manager.INetworkManager");
                    // Writes 1 and then the object, or 0 for null, matching the presence check in
                    // onTransact.
                    if(networkCfg != null)
                    {
                        parcel.writeInt(1);
                        networkCfg.writeToParcel(parcel, 0);
                    } else
                    {
                        parcel.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_queryNetCfg, parcel, parcel1, 0);
                    // readException must come before reading the result. It consumes the status
                    // header written by writeNoException, or throws the exception the service sent
                    // back.
                    parcel1.readException();
                    cfgName = parcel1.createStringArrayList();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return cfgName;
            }

            public int insertNetCfg(NetworkContent networkCfg)
            	throws RemoteException
            {
                int insertNetCfg = 0;
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.quadarix.manager.INetworkManager");
                    if(networkCfg != null)
                    {
                        parcel.writeInt(1);
                        networkCfg.writeToParcel(parcel, 0);
                    } else
                    {
                        parcel.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_insertNetCfg, parcel, parcel1, 0);
                    parcel1.readException();
                    // Reads the single int the Stub wrote after writeNoException; on a normal
                    // reply this replaces the initial 0.
                    insertNetCfg = parcel1.readInt();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return insertNetCfg;
            }

            public int updateNetCfg(NetworkContent networkCfg, String cfgName)
            	throws RemoteException
            {
                int updateNetCfg = 0;
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.quadarix.manager.INetworkManager");
                    if(networkCfg != null)
                    {
                        parcel.writeInt(1);
                        networkCfg.writeToParcel(parcel, 0);
                    } else
                    {
                        parcel.writeInt(0);
                    }
                    // The name is written after the optional object to mirror the read order in
                    // the Stub's update case.
                    parcel.writeString(cfgName);
                    mRemote.transact(Stub.TRANSACTION_updateNetCfg, parcel, parcel1, 0);
                    parcel1.readException();
                    updateNetCfg = parcel1.readInt();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return updateNetCfg;
            }

            public int deleteNetCfg(String cfgName)
            	throws RemoteException
            {
                int deleteNetCfg = 0;
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.quadarix.manager.INetworkManager");
                    parcel.writeString(cfgName);
                    mRemote.transact(Stub.TRANSACTION_deleteNetCfg, parcel, parcel1, 0);
                    parcel1.readException();
                    deleteNetCfg = parcel1.readInt();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return deleteNetCfg;
            }

            public int restoreNetCfg()
            	throws RemoteException
            {
                int restoreNetCfg = 0;
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.quadarix.manager.INetworkManager");
                    // No arguments are sent beyond the interface token; the Stub's restore case
                    // reads nothing either.
                    mRemote.transact(Stub.TRANSACTION_restoreNetCfg, parcel, parcel1, 0);
                    parcel1.readException();
                    restoreNetCfg = parcel1.readInt();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return restoreNetCfg;
            }

            public int setDefaultNetCfg(String cfgName)
            	throws RemoteException
            {
                int setDefaultNetCfg = 0;
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.quadarix.manager.INetworkManager");
                    parcel.writeString(cfgName);
                    mRemote.transact(Stub.TRANSACTION_setDefaultNetCfg, parcel, parcel1, 0);
                    parcel1.readException();
                    setDefaultNetCfg = parcel1.readInt();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return setDefaultNetCfg;
            }

            public NetworkContent getDefaultNetCfg()
            	throws RemoteException
            {
                android.os.Parcel parcel = Parcel.obtain();
                android.os.Parcel parcel1 = Parcel.obtain();
                NetworkContent networkCfg = null;
                try
                {
                    parcel.writeInterfaceToken("com.quadarix.manager.INetworkManager");
                    mRemote.transact(Stub.TRANSACTION_getDefaultNetCfg, parcel, parcel1, 0);
                    parcel1.readException();
                    // Mirrors the Stub's reply flag: 0 leaves networkCfg null, and any nonzero
                    // value rebuilds the object from the reply parcel.
                    if(0 != parcel1.readInt())
                        networkCfg = NetworkContent.CREATOR.createFromParcel(parcel1);
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return networkCfg;
            }
            
            public int airPlaneSetting(int enable)
            	throws RemoteException
            {
                int inFlag = 0;
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.quadarix.manager.INetworkManager");
                    // The int goes out unchanged and is read back with readInt in the Stub's
                    // airplane case.
                    parcel.writeInt(enable);
                    mRemote.transact(Stub.TRANSACTION_airPlaneSetting, parcel, parcel1, 0);
                    parcel1.readException();
                    inFlag = parcel1.readInt();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return inFlag;
            }

            public int setMobileDataState(int enable)
            	throws RemoteException
            {
                int inFlag = 0;
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.quadarix.manager.INetworkManager");
                    parcel.writeInt(enable);
                    mRemote.transact(Stub.TRANSACTION_setMobileDataState, parcel, parcel1, 0);
                    parcel1.readException();
                    inFlag = parcel1.readInt();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return inFlag;
            }
            
            /**
             * Set once in the constructor; every transact in this class goes through this binder.
             */
            private IBinder mRemote;

            /**
             * Called by Stub.asInterface when the binder has no local implementation in this
             * process.
             */
            Proxy(IBinder iBinder)
            {
                mRemote = iBinder;
            }
        }


    }

	/**
	 * The content argument may be null; it is then sent as a 0 flag and reaches the implementation
	 * as null.
	 */
	List<String> queryNetCfg(NetworkContent content) throws RemoteException;
	int insertNetCfg(NetworkContent content) throws RemoteException;
	int updateNetCfg(NetworkContent content, String cfgName) throws RemoteException;
	int deleteNetCfg(String cfgName) throws RemoteException;
	int restoreNetCfg() throws RemoteException;
	int setDefaultNetCfg(String cfgName) throws RemoteException;
	/**
	 * Returns null when the service replies with the 0 flag, meaning it returned no default
	 * configuration.
	 */
	NetworkContent getDefaultNetCfg() throws RemoteException;
	int airPlaneSetting(int enable) throws RemoteException;
	int setMobileDataState(int index) throws RemoteException;
}
