/*
 * Receives Firebase messaging callbacks for new tokens and incoming messages. A new token is saved
 * through FcmPreferences and then posted to a registration endpoint as form parameters, together
 * with the package name, androidId and the stored user's mobile and id. A message that has a data
 * payload becomes a JSONObject and goes to handleNotification. That method reads a nested "data"
 * object and uses its action, image and id fields either to show a notification through
 * NotificationHelper with a target Intent, or to open LActivity directly.
 */
package ir.dordanor.app.firebase.service;

import android.content.Intent;
import android.util.Log;

import com.androidnetworking.error.ANError;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

import admin.push.MainAdminActivity;
import app.notification.FcmPreferences;
import app.notification.NotificationHelper;

import ir.dordanor.app.activity.MainActivity;
import ir.dordanor.app.activity.ManagerAccountActivity;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.textview.LActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // The token is stored before the registration request is made, so it stays saved even if
        // that request fails.
        saveTagToken(token);

        sendRegistrationToServer(token);
        super.onNewToken(token);

        Log.e("NEW_TOKEN",token);


    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages whose data map is empty are only passed over here, so this method shows nothing
        // for them.
        if (remoteMessage.getData().size() > 0) {
            Log.e("MyFirebaseMsgService", "Data Payload: " + remoteMessage.getData().toString());

            try {
                // The JSON is built from the map's string form, and handleNotification then needs
                // a "data" object inside it. An exception from either step is only logged, so the
                // message is dropped.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handleNotification(json);
            } catch (Exception e) {
                Log.e("MyFirebaseMsgService", "Exception: " + e.getMessage());
            }

        }


    }


    private void saveTagToken(String token) {
        FcmPreferences.getInstance(getApplicationContext()).setTagToken(token);
    }

    private void sendRegistrationToServer(final String token) {
        Log.e("MyFirebaseMsgService", "sendRegistrationToServer: " + token);

        if (token == null) {
            return;
        }
        // The null check returns before anything is posted. The request itself is built inside the
        // Runnable posted through getMainHandler().
        G.getMainHandler().post(new Runnable() {
            @Override
            public void run() {

                if (token == null) {
                    return;
                }

                registerDevice(token);
            }
        });
    }

    private void registerDevice(final String token) {
        // getAsString sends this form POST asynchronously. The tag lets requests from this service
        // be cancelled as a group through AndroidNetworking.
        final ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://news-portal.example/api_app/app-server/firebase/RegisterDevice");
        request.addBodyParameter(createRequestParams(token));
        request.setPriority(Priority.MEDIUM);
        request.setTag("MyFirebaseMsgService");

        request.build().getAsString(createResponseListener());
    }

    private Map<String, String> createRequestParams(final String token) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("androidId", G.androidId);
        params.put("token", token);

         // Mobile and IdUser are always put, as "" when the user has no phone or id, so all five
         // keys are sent on every registration.
         if (G.getPrefManager().getUser().getPhone()!=null){
            params.put("Mobile", "" + G.getPrefManager().getUser().getPhone());
        }
        else {  params.put("Mobile", "");

        }
         if (G.getPrefManager().getUser().getId()!=null){
            params.put("IdUser", "" + G.getPrefManager().getUser().getId());
        }
        else { params.put("IdUser", "");

        }

        return params;
    }

    private StringRequestListener createResponseListener() {
        // Both callbacks are empty, so the outcome of the registration changes nothing here and
        // nothing retries it.
        return new StringRequestListener() {


            @Override
            public void onError(ANError error) {
            }

            @Override
            public void onResponse(String response) {
            }
        };
    }


    private void handleNotification(JSONObject response) {

        Log.e("MyFirebaseMsgService", "Notification JSON " + response.toString());

        try {
            // All seven fields are read with getString, so a payload missing any one of them
            // throws JSONException and no notification is shown.
            JSONObject dataObject = response.getJSONObject("data");
            String title = dataObject.getString("title");
            String message = dataObject.getString("message");
            String image = dataObject.getString("image");
            String IdNews = dataObject.getString("IdNews");
            String Url = dataObject.getString("url");
            String advertisingDate = dataObject.getString("advertisingDate");
            String action = dataObject.getString("action");
            NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
            Intent pushNotification = new Intent(getApplicationContext(), MainActivity.class);
            pushNotification.putExtra("action",action);

            // Only one group of extras is attached, checked in the order IdNews, advertisingDate,
            // url, where the literal string "null" means absent. For example, IdNews "null",
            // advertisingDate "null" and url "x" adds only url.
            if (!IdNews.equals("null")) {
                pushNotification.putExtra("IdNews", IdNews);
            }
            else if (!advertisingDate.equals("null")) {
                pushNotification.putExtra("advertisingDate", advertisingDate);
                pushNotification.putExtra("title", title);
                pushNotification.putExtra("message", message);
                pushNotification.putExtra("image", image);

            }
            else if (!Url.equals("null")) {
                pushNotification.putExtra("url", Url);
            }




            // Without an image, the action picks the target screen. With an image,
            // showNotification always gets the MainActivity intent, whatever the action is.
            if (image.equals("null")) {

                if (action.equals("MainActivityAdmin")) {
                    Intent intent = new Intent(getApplicationContext(), MainAdminActivity.class);
                    intent.putExtra("action",action);
                    notificationHelper.showSimpleNotification(title, message, intent);


                } else if (action.equals("ManagerAccountActivityComment") || action.equals("ManagerAccountActivityImageUpload") ||
                        action.equals("ManagerAccountActivityPeopleTalk") || action.equals("ManagerAccountActivityBazaar")) {
                    // The four ManagerAccountActivity actions share one target and use the
                    // prefixed notification style.
                    Intent intent = new Intent(getApplicationContext(), ManagerAccountActivity.class);
                    intent.putExtra("action",action);
                    notificationHelper.showPrefixedNotification(title, message, intent);


                } else if (action.equals("LiveActivity")) {
                    // LiveActivity shows no notification; it opens LActivity at once and passes
                    // the url under "Link".
                    Intent intent=new Intent(getApplicationContext(), LActivity.class);
                    intent.putExtra("Link", Url);
                    // Started from a service, so the activity needs its own task
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);

                }else {
                    // Any other action, including an unknown one, falls back to MainActivity with
                    // the extras chosen above.
                    notificationHelper.showSimpleNotification(title, message, pushNotification);

                }


            } else {
                notificationHelper.showNotification(title, message, image, pushNotification);

            }


        } catch (JSONException e) {
            Log.e("MyFirebaseMsgService", "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e("MyFirebaseMsgService", "Exception: " + e.getMessage());
        }

    }


}
