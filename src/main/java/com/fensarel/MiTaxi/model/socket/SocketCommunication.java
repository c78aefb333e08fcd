/*
 * Keeps one socket.io connection to the server in a static field and relays its events to a
 * SocketReciever under status strings. Construction connects at once. JoinSocket builds the socket
 * and registers the listeners, and on each connect it emits a join message carrying the booked
 * customer's id. Some handlers first parse the payload into model objects that are stored on
 * AppController. The isConnecting flag stops JoinSocket from replacing a socket that is still
 * connecting or has dropped, and socketDisconnect clears the flag so the next connect builds a new
 * socket.
 */
package com.fensarel.MiTaxi.model.socket;

import android.content.Context;
import android.util.Log;

import com.fensarel.MiTaxi.BuildConfig;
import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.Driver;
import com.fensarel.MiTaxi.model.socketModel;
import com.fensarel.MiTaxi.view.AppController;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketCommunication {

	
	/**
	 * Static, so every instance and getSocket share the socket most recently created by any
	 * instance. socketOn, socketOff, attemptSend and DestroySocket need it to be non-null.
	 */
	private static Socket socket;

	/**
	 * Forwards the event as "ridestatus". The socketModel is not kept, but parsing it copies the
	 * car type id and name into AppController.
	 */
	private Emitter.Listener onRideStatus = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			JSONObject payload = (JSONObject) args[0];
			
			socketModel rideStatus = new socketModel();
			rideStatus.populateRideStatus(payload);
			
			Log.i("----socket-recieve---", payload.toString());
			Log.i("RideStatus", payload.toString());
				
			reciever.GetSocketResponse("ridestatus",payload);

			
			// The Driver is stored only after the receiver has returned. A payload without a
			// driver object throws here, and the stored driver is left as it was.
			try{
			Driver driver = new Driver();
			driver.populateDriver(payload.getJSONObject("driver"));
			
			AppController.getInstance().setDriver(driver);
			}catch(Exception e){}
			
		}
	};
	
	
	private Emitter.Listener onDriverCloseTrip = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			JSONObject payload = (JSONObject) args[0];
			
			socketModel rideStatus = new socketModel();
			rideStatus.populateRideStatus(payload);
			
			Log.i("----socket-recieve---", payload.toString());
			Log.i("bookingdead", payload.toString());
				// Exceptions thrown by the receiver are swallowed here, whereas the ridestatus
				// handler lets them through.
				try {
				reciever.GetSocketResponse("bookingdead",payload);
			} catch (Exception e) {
			}	
			
		}
	};
	
	private Emitter.Listener sendLocationToCustomer = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			JSONObject payload = (JSONObject) args[0];
			
			
			// Passed on unchanged, without parsing or logging.
			reciever.GetSocketResponse("sendLocationToCustomer",payload);

		}
	};

	
	
	private Emitter.Listener sendLocationToDriver = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			
			JSONObject payload = (JSONObject) args[0];
			
			socketModel rideStatus = new socketModel();
			rideStatus.populateRideStatus(payload);
			
			Log.i("----socket-recieve---", payload.toString());
			Log.i("RideStatus", payload.toString());
				reciever.GetSocketResponse("sendLocationToDriver",payload);
		}
	};
	

	private Emitter.Listener onDriverCancelTrip = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			JSONObject payload = (JSONObject) args[0];
			
			socketModel rideStatus = new socketModel();
			rideStatus.populateRideStatus(payload);
			
			Log.i("----socket-recieve---", payload.toString());
			Log.i("RideStatus", payload.toString());
				reciever.GetSocketResponse("bookingcanceled",payload);
		}
	};

	/**
	 * True from connect() until EVENT_CONNECT fires, and set again by each disconnect event. While
	 * it is true, JoinSocket returns the existing socket.
	 */
	boolean isConnecting = false;
	Context context;
	SocketReciever reciever;
	
	public SocketCommunication(Context c,SocketReciever r){
		this.context = c;
		this.reciever = r;
		// Field initializers have already run, including onNewDriverLocation declared below, so
		// every listener is non-null when JoinSocket registers it.
		socketConnect();
	}
	
	
	public void socketConnect(){
		JoinSocket();
	}
	
	
	public void socketDisconnect(){
		// A closed socket is not reconnected: its disconnect event must not leave the flag set, or
		// a later socketConnect would keep this closed socket.
		socket.off(Socket.EVENT_DISCONNECT);
		socket.disconnect();
		socket.close();
		isConnecting = false;
		
	}
	
	
	public void socketOff(String event, Emitter.Listener listener){
		
		socket.off(event,listener);
		
	}
	
	public void socketOn(String event, Emitter.Listener listener){
		
		socket.on(event, listener);
		
	}
	
	
	public Socket JoinSocket() {
		try {

			// A new socket is only created when no connection attempt is pending
			if(!isConnecting){
				
				// If the URL fails to parse, the URISyntaxException is printed and the previous
				// socket, possibly null, is returned.
				socket = IO.socket(context.getResources().getString(R.string.SERVER_URL));
				Log.i("try to connect", "socket");
			
				socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
			
					@Override
					public void call(Object... args) {
						// The join payload is rebuilt on every connect event, so the customer id
						// is sent again after each reconnection.
						isConnecting = false;
						
					JSONObject json = new JSONObject();
						try {
							json.put("customer_id", AppController.getInstance().getBook().customer.customer_id);
							// The build's company id is not "0", so the company fields below are always
							// sent.
            				if(!BuildConfig.companyId.equalsIgnoreCase("0"))
            				{
            					json.put("companyId", BuildConfig.companyId);
            					// Both customer_id and id carry the same customer id.
            					json.put("id", AppController.getInstance().getBook().customer.customer_id);
            				}
            				
            				
							socket.emit("join", json);
			                Log.i("send to connect", "socket "+BuildConfig.companyId);
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NullPointerException ex)
						{}
			
					}
				})
				.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
			
					@Override
					public void call(Object... args) {
						System.out.println("disconnected");
						isConnecting = true;
					}
				});
				
				Log.i("try to connect2", "socket");
				socketOn("NewDriverLocation",onNewDriverLocation);
				socketOn("RideStatus",onRideStatus);
				socketOn("bookingcanceled",onDriverCancelTrip);
				socketOn("bookingdead",onDriverCloseTrip);
				socketOn("sendLocationToCustomer",sendLocationToCustomer);
				socketOn("sendLocationToDriver",sendLocationToDriver);
				
				socket.connect();
				isConnecting = true;
				
			
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return socket;
	}
	
	
	public static Socket getSocket(){
		return socket;
		
	}

	public void attemptSend(String event, JSONObject json) {
		
		socket.emit(event, json);
		
	}

	/**
	 * Only disconnects: the listeners and the socket object stay, and isConnecting is left alone.
	 * The disconnect handler then sets isConnecting, so a later socketConnect keeps this socket
	 * instead of creating a new one.
	 */
	public void DestroySocket(){
		socket.disconnect();
	}
	
	private Emitter.Listener onNewDriverLocation = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {

			try {
				JSONObject response = (JSONObject) args[0];
				
				Log.i("----socket-recieve---", response.toString());
				Log.i("onNewDriverLocation", response.toString());
				
				newDriver nDriver = new newDriver();
				nDriver.populatenewDriver(response);
				
				AppController.getInstance().setnDriver(nDriver);

				try {
					// Receiver exceptions are logged. Any other failure, such as a first argument
					// that is not a JSONObject, is swallowed by the outer catch.
					reciever.GetSocketResponse("newdriver",response);
				} catch (Exception ex) {
					Log.e("", ""+ex);
				}
				
			} catch (Exception e) {
			}
		}
	};
	
}
