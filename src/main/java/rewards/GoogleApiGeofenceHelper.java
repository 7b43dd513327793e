package rewards;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import constants.Constants;

import java.util.List;

/**
 * Owns a GoogleApiClient with LocationServices and begins connecting as soon as it is built. The
 * no-arg constructor leaves the client null. The static methods build the app's fences and add them
 * through the geofencing client, which needs no connected GoogleApiClient.
 */
public class GoogleApiGeofenceHelper
   implements GoogleApiClient.ConnectionCallbacks
      , GoogleApiClient.OnConnectionFailedListener
{
   public GoogleApiClient googleApiClient;


   public GoogleApiGeofenceHelper(@NonNull Context context)
   {
      synchronized (this)
      {
         this.googleApiClient = new GoogleApiClient.Builder(context)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build();
      }

      connect();
   }

   public GoogleApiGeofenceHelper()
   {
   }

   /**
    * Connects the client if it is not connected yet. Called from {@link #GoogleApiGeofenceHelper(Context)}
    * just after the client is built.
    */
   private void connect()
   {
      // connect() is asynchronous. The client may not be connected yet when the constructor
      // returns.
      if(googleApiClient != null && !googleApiClient.isConnected()){
         googleApiClient.connect();
      }
   }

   private void disconnect()
   {
      if(googleApiClient != null && googleApiClient.isConnected()){
         googleApiClient.disconnect();
      }
   }

   /**
    * @return the {@link GoogleApiClient} built in the constructor, or null if none was built
    */
   public GoogleApiClient getmGoogleApiClient()
   {
      return googleApiClient;
   }

   /**
    * A fence of the app's radius and expiry around one place, reporting entry and exit.
    */
   @NonNull
   public static Geofence buildGeofence(String requestId, double latitude, double longitude)
   {
      return new Geofence.Builder().setRequestId(requestId)
            .setCircularRegion(latitude, longitude, Constants.GEOFENCE_RADIUS_IN_METERS)
            .setExpirationDuration(Constants.GEOFENCE_EXPIRATION_IN_MILLISECONDS)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT).build();
   }

   /**
    * Hands the fences to the location host, which sends their events to pendingIntent. An empty
    * list adds nothing, as a geofencing request needs at least one fence.
    */
   public static void addGeofences(@NonNull Context context, @NonNull List<Geofence> geofenceList, PendingIntent pendingIntent)
   {
      if(geofenceList.isEmpty()){
         return;
      }
      LocationServices.getGeofencingClient(context).addGeofences(new GeofencingRequest.Builder()
            .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER).addGeofences(geofenceList).build(), pendingIntent);
   }

   @Override
   public void onConnected(@Nullable Bundle bundle)
   {

   }

   @Override
   public void onConnectionSuspended(int i)
   {

   }

   @Override
   public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
   {

   }


}
