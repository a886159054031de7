/*
 * Reads the device's advertising identifier by binding to the Google Play services identifier
 * service and making one raw binder transaction. fetchAdvertisingInfo binds with a
 * BlockingServiceConnection, waits on its one-slot queue for the binder, and wraps the binder in
 * AdvertisingIdInterface to make the call. It then unbinds in a finally block. Apart from the
 * main-thread check, every failure yields an AdvertisingIdInfo holding the empty string instead of
 * an exception.
 */
package com.sylelix.innosdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.sylelix.innosdk.utils.log.ErrorLogger;

import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdFetcher {
	private static final class BlockingServiceConnection implements ServiceConnection {
		/**
		 * Capacity one: while the slot is full, put blocks the callback thread until awaitBinder
		 * takes the binder.
		 */
		private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);
		/**
		 * Set by awaitBinder so the queue is taken from at most once per connection.
		 */
		boolean consumed = false;

		public void onServiceConnected(ComponentName componentName, IBinder service) {
			try {
				// Hands the binder from the callback thread to the thread waiting in awaitBinder.
				binderQueue.put(service);
			} catch (InterruptedException e) {
				ErrorLogger.logError(e);
			}
		}

		public void onServiceDisconnected(ComponentName name) {
		}

		// Blocks until the service is connected; may only be called once.
		public IBinder awaitBinder() throws InterruptedException {
			if (consumed) {
				throw new IllegalStateException();
			}
			consumed = true;
			// take has no timeout, so the caller waits until onServiceConnected has queued a
			// binder.
			return binderQueue.take();
		}
	}

	private static final class AdvertisingIdInterface implements IInterface {
		private IBinder binder;

		public AdvertisingIdInterface(IBinder binder) {
			this.binder = binder;
		}

		public IBinder asBinder() {
			return binder;
		}

		// The service's first transaction returns the id string.
		public String getAdvertisingId() throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			String id;
			try {
				data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
				binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
				// Rethrows any exception the service wrote into the reply before the string is
				// read.
				reply.readException();
				id = reply.readString();
			} finally {
				reply.recycle();
				data.recycle();
			}
			return id;
		}

	}

	public static AdvertisingIdInfo fetchAdvertisingInfo(final Context context) {
		// awaitBinder blocks, and Android delivers onServiceConnected on the main thread, so
		// waiting there would stop the queue from ever being filled.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("Cannot be called from the main thread");
		}
		try {
			// The package info is not used; a missing Play Store package is only logged, and the
			// bind is still attempted.
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
		} catch (PackageManager.NameNotFoundException e) {
			ErrorLogger.logError("not found com.android.vending");
		}
		final BlockingServiceConnection connection = new BlockingServiceConnection();
		Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
		intent.setPackage("com.google.android.gms");
		// When binding fails, no connection is held and the empty id is returned.
		if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			try {
				AdvertisingIdInterface adInterface = new AdvertisingIdInterface(connection.awaitBinder());
				return new AdvertisingIdInfo(adInterface.getAdvertisingId());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every path once bindService returned true, including the successful
				// return above.
				context.unbindService(connection);
			}
		}
		return new AdvertisingIdInfo("");
	}

	/**
	 * Immutable result; holds the empty string when the id could not be read.
	 */
	public static final class AdvertisingIdInfo {
		private final String advertisingId;

		AdvertisingIdInfo(String advertisingId) {
			this.advertisingId = advertisingId;
		}

		public String getAdvertisingId() {
			return advertisingId;
		}
	}
}
