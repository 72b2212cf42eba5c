/*
 * Signs the user in with Facebook, reads their profile through a Graph request, posts it as a form
 * to the game server, and stores the reply in the app's default shared preferences before opening
 * InitialActivity. Control crosses threads: the login callback shows a progress dialog on the UI
 * thread, the Graph callback passes the profile fields to registerWithServer, and that method runs
 * the HTTP post on a new thread and hands the body to processResponse. The steps share pf and
 * progressDialog. Each failure after a successful login dismisses the dialog and calls
 * showErrorDialog, whose OK button clears preferences, logs out and closes the activity.
 */
package com.dalvovio.memorymaniac;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class fbLogin extends AppCompatActivity {
    /**
     * Created in onCreate and fed only by onActivityResult; without that forwarding the login
     * button's callbacks below would never run.
     */
    private CallbackManager callbackManager;
    private static final String TAG = "FB_LOGIN";
    /**
     * Default shared preferences opened in onCreate. They hold the name, fbid, per-level scores
     * and game state written here, and logout clears them all.
     */
    private SharedPreferences pf;
    /**
     * Set on the UI thread in onSuccess and dismissed by whichever path ends the login attempt;
     * the error path of processResponse also sets it back to null.
     */
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized before the callback manager is created and before the layout
        // holding the LoginButton is inflated.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.activity_fb_login);
        pf = PreferenceManager.getDefaultSharedPreferences(this);

        TextView mTitle = (TextView) findViewById(R.id.toolbar_title);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/SHOWG.ttf");
        mTitle.setTypeface(myTypeface);

        LoginButton loginButton = (LoginButton) findViewById(R.id.fb_login_button);


        // The birthday and location fields asked for in the Graph request depend on these grants;
        // when one is declined the field is missing and the has checks below store "NULL" instead.
        loginButton.setReadPermissions(Arrays.asList(
                "public_profile", "user_birthday", "user_location"));

        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i(TAG, "Login successful");
                 // runOnUiThread runs the action at once when already on the UI thread and posts
                 // it otherwise, so the dialog appears whichever thread delivers onSuccess.
                 runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog= ProgressDialog.show(fbLogin.this, "Connecting",
                                "Connecting with server...", true);
                    }
                });

                // The request is for the signed-in user's own profile, using the token from this
                // login; executeAsync below starts it and onCompleted receives the result later.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {

                                Log.v(TAG, response.toString());
                                // A failed request gives no object
                                Log.v(TAG, String.valueOf(object));
                                // A null object, a missing name or id, or an id that cannot be
                                // read as a long throws here, and the catch turns it into the
                                // "Login failed" dialog.
                                try {
                                    String name = object.getString("name");
                                    String place;
                                    // getString on a nested location object returns that object's
                                    // JSON text, so place may hold a whole JSON object rather than
                                    // a plain name.
                                    if(object.has("location"))
                                        place = object.getString("location");
                                    else
                                        place = "NULL";

                                    // The Graph API sends the id as a string; getLong parses a
                                    // numeric string, e.g. "1234" becomes 1234, and throws for
                                    // anything else.
                                    Long fbId = object.getLong("id");


                                    String birthday;
                                    if(object.has("birthday"))
                                        birthday = object.getString("birthday");
                                    else
                                        birthday = "NULL";

                                    String gender;
                                    if(object.has("gender"))
                                        gender = object.getString("gender");
                                    else
                                        gender="NULL";

                                    Log.i(TAG, " "+birthday+" "+name+" "+place+" "+fbId);
                                    // commit writes the name synchronously, but a later error's OK
                                    // button runs logout, which removes it again.
                                    SharedPreferences.Editor editor = pf.edit();
                                    editor.putString("name", name);
                                    editor.commit();

                                    registerWithServer(name, place, fbId, birthday, gender);

                                } catch(Exception e) {
                                    Log.e(TAG, e+" 1 "+e.getMessage());
                                    progressDialog.dismiss();
                                    showErrorDialog("Login failed");
                                }

                            }
                        });

                // The fields parameter decides which profile fields the response carries; the
                // parsing above reads name, id, location, birthday and gender from it.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender,birthday,location");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                Log.i(TAG, "Login canceled");

                // Unlike showErrorDialog, this dialog's OK button only closes it, so the user
                // stays on this screen and can tap the login button again.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fbLogin.this)
                        .setTitle("Login")
                        .setMessage("Login cancelled")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                        .setIcon(R.drawable.error);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.getWindow().setWindowAnimations(
                        R.style.DialogAnimation);
                alertDialog.show();
            }

            @Override
            public void onError(FacebookException exception) {
                // Same dialog as onCancel with a failure message; the user can retry without the
                // activity closing.
                Log.i(TAG, "Login Error");
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fbLogin.this)
                        .setTitle("Login")
                        .setMessage("Login failed")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                        .setIcon(R.drawable.error);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.getWindow().setWindowAnimations(
                        R.style.DialogAnimation);
                alertDialog.show();
            }
        });



    }

    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the login activity result to the Facebook SDK, which then calls onSuccess,
        // onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called from the Graph callback with the parsed profile; it returns immediately and the
     * result arrives through processResponse or showErrorDialog on the worker thread.
     */
    public void registerWithServer(final String name, final String place, final Long fbId, final String dob, final String sex) {
        Log.e(TAG, "registerWithServer function");
        // The post runs on its own thread because Android throws NetworkOnMainThreadException for
        // network calls on the main thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(GlobalData.https_url + GlobalData.user_reg);

                try {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    // The server identifies the user by fbid, which processResponse later requires
                    // in the reply.
                    nameValuePairs.add(new BasicNameValuePair("fbid", String.valueOf(fbId)));
                    nameValuePairs.add(new BasicNameValuePair("name", name));
                    nameValuePairs.add(new BasicNameValuePair("place", place));
                    nameValuePairs.add(new BasicNameValuePair("dob", dob));
                    nameValuePairs.add(new BasicNameValuePair("sex", sex));

                    Log.e(TAG, nameValuePairs.toString());
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Execute HTTP Post Request
                    HttpResponse response = httpclient.execute(httppost);
                    Log.e(TAG, response.toString());
                    // The whole body is read whatever the status code; an error page has no fbid
                    // field and so ends in "Server error" in processResponse.
                    String responseStr = EntityUtils.toString(response.getEntity());
                    processResponse(responseStr);

                } catch (ClientProtocolException e) {
                    // ClientProtocolException is a subclass of IOException, so both catches give
                    // the same message and cleanup.
                    progressDialog.dismiss();
                    showErrorDialog("Unable to connect to Internet");
                    e.printStackTrace();
                } catch (IOException e) {
                    progressDialog.dismiss();
                    showErrorDialog("Unable to connect to Internet");
                    e.printStackTrace();
                }
            }
        });
        t.start();

    }

    /**
     * Runs on the worker thread started by registerWithServer; only the dialog dismissal on
     * success is posted to the UI thread.
     */
    public void processResponse(String jsonStr) {
        try {
            Log.e(TAG, jsonStr);
            // null scores from the server are read as 0
            String s = jsonStr.replaceAll("null", "0");
            Log.e(TAG, s);
            // The replacement happens before parsing, so a reply like {"four_hard":null} is read
            // as four_hard 0.
            JSONObject jsonObject = new JSONObject(s);
            // A reply without fbid, such as an error object, counts as a failed registration and
            // stores nothing.
            if(!jsonObject.has("fbid")){
                progressDialog.dismiss();
                showErrorDialog("Server error");
                return;
            }

            SharedPreferences.Editor editor = pf.edit();

            editor.putLong("fbid", jsonObject.getLong("fbid"));

            // Scores come as 21 keys, three difficulties for each grid size from three to nine,
            // each defaulting to 0. For example {"fbid":12,"three_easy":40} stores three_easy 40
            // and 0 for the other 20.
            editor.putInt("three_easy", jsonObject.has("three_easy") ? jsonObject.getInt("three_easy") : 0);
            editor.putInt("three_medium", jsonObject.has("three_medium") ? jsonObject.getInt("three_medium") : 0);
            editor.putInt("three_hard", jsonObject.has("three_hard") ? jsonObject.getInt("three_hard") : 0);

            editor.putInt("four_easy", jsonObject.has("four_easy") ? jsonObject.getInt("four_easy") : 0);
            editor.putInt("four_medium", jsonObject.has("four_medium") ? jsonObject.getInt("four_medium") : 0);
            editor.putInt("four_hard", jsonObject.has("four_hard") ? jsonObject.getInt("four_hard") : 0);

            editor.putInt("five_easy", jsonObject.has("five_easy") ? jsonObject.getInt("five_easy") : 0);
            editor.putInt("five_medium", jsonObject.has("five_medium") ? jsonObject.getInt("five_medium") : 0);
            editor.putInt("five_hard", jsonObject.has("five_hard") ? jsonObject.getInt("five_hard") : 0);

            editor.putInt("six_easy", jsonObject.has("six_easy") ? jsonObject.getInt("six_easy") : 0);
            editor.putInt("six_medium", jsonObject.has("six_medium") ? jsonObject.getInt("six_medium") : 0);
            editor.putInt("six_hard", jsonObject.has("six_hard") ? jsonObject.getInt("six_hard") : 0);

            editor.putInt("seven_easy", jsonObject.has("seven_easy") ? jsonObject.getInt("seven_easy") : 0);
            editor.putInt("seven_medium", jsonObject.has("seven_medium") ? jsonObject.getInt("seven_medium") : 0);
            editor.putInt("seven_hard", jsonObject.has("seven_hard") ? jsonObject.getInt("seven_hard") : 0);

            editor.putInt("eight_easy", jsonObject.has("eight_easy") ? jsonObject.getInt("eight_easy") : 0);
            editor.putInt("eight_medium", jsonObject.has("eight_medium") ? jsonObject.getInt("eight_medium") : 0);
            editor.putInt("eight_hard", jsonObject.has("eight_hard") ? jsonObject.getInt("eight_hard") : 0);

            editor.putInt("nine_easy", jsonObject.has("nine_easy") ? jsonObject.getInt("nine_easy") : 0);
            editor.putInt("nine_medium", jsonObject.has("nine_medium") ? jsonObject.getInt("nine_medium") : 0);
            editor.putInt("nine_hard", jsonObject.has("nine_hard") ? jsonObject.getInt("nine_hard") : 0);

            // The current game state is reset on every login whatever the server sent: score 0,
            // level 3, difficulty 0, no attempts and no clues used.
            editor.putInt("score", 0);
            editor.putInt("level", 3);
            editor.putInt("difficulty", 0);

            editor.putInt("cur_attempts",0);

            editor.putBoolean("clue1",false);
            editor.putBoolean("clue2", false);
            editor.putBoolean("clue3", false);

            // commit runs before InitialActivity starts, so that activity reads the new values.
            editor.commit();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });

            // finish removes the login screen from the back stack, so Back from InitialActivity
            // does not return here.
            Intent intent =new Intent(this,InitialActivity.class);
            startActivity(intent);
            finish();

        } catch (Exception e) {
            // Catches JSON parse errors and any other failure while storing the reply, then
            // reports "Server error".
            Log.e(TAG, e + " 3 " + e.getMessage());
            progressDialog.dismiss();
            progressDialog = null;
            showErrorDialog("Server error");
        }
    }

    /**
     * clear empties the whole default preference store, scores and game state included, not only
     * the login keys, then signs out of Facebook.
     */
    public void logout() {
        SharedPreferences.Editor editor = pf.edit();
        editor.clear();
        editor.commit();

        LoginManager.getInstance().logOut();
    }

    /**
     * Can be called from any thread because it builds and shows the dialog through runOnUiThread.
     */
    private void showErrorDialog(final String errString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        fbLogin.this)
                        .setTitle("Error!")
                        .setMessage(errString)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // OK undoes the attempt: the dialog closes, preferences are
                                // cleared, Facebook logs out and the activity finishes.
                                dialog.dismiss();
                                logout();
                                finish();
                            }
                        })
                        .setIcon(R.drawable.error);

                AlertDialog alertDialog = alertDialogBuilder.create();
                // Each dialog in this activity uses the same window animation style.
                alertDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                alertDialog.show();
            }
        });

    }
}
