package rewards;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

/**
 * Owns a GoogleApiClient with LocationServices and begins connecting as soon as it is built. The
 * no-arg constructor leaves the client null.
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
