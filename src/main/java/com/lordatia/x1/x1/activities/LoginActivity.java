/*
 * Runs the login screen. A user already held in the shared UserSession sends the app straight to
 * the main screen. Otherwise login() sends the typed credentials as a LoginRequest on the shared
 * Volley queue. On success the user and access token go into the session and the main screen
 * starts; on failure an error label is shown. setLoading swaps the input fields for the spinner
 * while a request is in flight.
 */
package com.lordatia.x1.x1.activities;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonParseException;
import com.lordatia.x1.x1.R;
import com.lordatia.x1.x1.http.VolleyManager;
import com.lordatia.x1.x1.http.requests.LoginRequest;
import com.lordatia.x1.x1.http.responses.ApiResponse;
import com.lordatia.x1.x1.http.responses.LoginResponse;
import com.lordatia.x1.x1.model.User;
import com.lordatia.x1.x1.session.UserSession;
import com.lordatia.x1.x1.utils.AnalyticsUtil;
import com.lordatia.x1.x1.utils.JsonUtil;

/**
 * Login activity.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Session that is read at start-up to skip login, and written with the user and access token
     * after a successful response.
     */
    UserSession mUserSession;

    /**
     * Username field.
     */
    EditText usernameField;

    /**
     * Password field.
     */
    EditText passwordField;

    /**
     * Login button.
     */
    Button loginButton;

    /**
     * Label that displays an error message when login fails.
     */
    TextView errorMessage;

    /**
     * Loading spinner.
     */
    ProgressBar loadingProgressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean hideActionBar() {
        //Will not display an action bar on this particular activity.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up on every creation of this screen, before login() can log the login event or set
        // the analytics user.
        AnalyticsUtil.init(this);
        mUserSession = UserSession.getInstance();
        User loggedInUser = mUserSession.getUser();

        if (loggedInUser != null) {
            // onCreate does not return here, so the views below are still found and styled after
            // the main screen is started.
            mActivityStarter.startMainActivity(this);
        }

        usernameField = (EditText) findViewById(R.id.usernameField);
        passwordField = (EditText) findViewById(R.id.passwordField);
        loginButton = (Button) findViewById(R.id.loginButton);
        errorMessage = (TextView) findViewById(R.id.errorMessage);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading_spinner);

        usernameField.setHintTextColor(
                getResources().getColor(R.color.colorPrimaryLight));
        passwordField.setHintTextColor(
                getResources().getColor(R.color.colorPrimaryLight));

        // Password input types can switch the field to a monospace face; forcing the default face
        // keeps it matching the username field, and the transformation method still masks the
        // characters.
        passwordField.setTypeface(Typeface.DEFAULT);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());

        // MULTIPLY scales each channel of the button background by the filter color's channel, and
        // white's factor is 1 in every channel.
        loginButton.getBackground().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Attempts to log into the app.
     *
     * @param view The view which called this method.
     */
    public void login(View view) {

        // Any error from a previous attempt is hidden first, so a stale message never shows next
        // to a new request.
        setLoading(true);
        errorMessage.setVisibility(View.GONE);

        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();

        RequestQueue queue = VolleyManager.getRequestQueue();

        LoginRequest loginRequest = new LoginRequest(
                username,
                password,
                //This is what I run if things go well
                new Response.Listener<LoginResponse>() {
                    @Override
                    public void onResponse(final LoginResponse response) {
                        // A null response or one that is not marked successful gets the general
                        // message, and the form is restored so the user can retry.
                        if (response != null && response.isSuccessfull()) {
                            User user = response.getData().getUser();

                            mUserSession.setUser(user);
                            mUserSession.setAccessToken(response.getData().getAccessToken());

                            AnalyticsUtil.setUser(user);
                            AnalyticsUtil.logEvent(AnalyticsUtil.EVENT_LOGIN);

                            mActivityStarter.startMainActivity(LoginActivity.this);
                        } else {
                            errorMessage.setText(getResources()
                                    .getString(R.string.general_server_error));
                            errorMessage.setVisibility(View.VISIBLE);
                            setLoading(false);
                        }
                    }
                },
                //And this is what I run when something went wrong.
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError volleyError) {

                        if (volleyError.networkResponse != null
                                && volleyError.networkResponse.data != null) {
                            // Decodes the body bytes with the platform default charset.
                            String data = new String(volleyError.networkResponse.data);

                            ApiResponse response = null;
                            try {
                                // A body that is not valid JSON throws JsonParseException, which
                                // is caught, leaving response null so the general message is used.
                                response = JsonUtil.getInstance().fromJson(data, ApiResponse.class);
                            } catch (JsonParseException e) {
                                // An error page that is not JSON gets the general message.
                            }

                            //Check if the error is because of invalid credentials
                            if (response != null && response.getCode() == 401) {

                                // Reached only when the parsed body's own code field is 401; the
                                // HTTP status in networkResponse is not checked.
                                errorMessage.setText(getResources()
                                        .getString(R.string.invalid_username_password_message));
                                errorMessage.setVisibility(View.VISIBLE);

                            } else {

                                errorMessage.setText(getResources()
                                        .getString(R.string.general_server_error));
                                errorMessage.setVisibility(View.VISIBLE);

                            }
                        }
                        // Runs for every error, with or without a body, so the form always comes
                        // back after a failed request.
                        setLoading(false);
                    }
                });

        //Finally, add the created request to the queue.
        queue.add(loginRequest);
    }

    /**
     * Toggle loading state.
     *
     * @param loading Whether we want to set the screen in loading state
     *                or we want to exit it.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            // INVISIBLE keeps the fields' space in the layout, so the surrounding views stay in
            // place while the spinner shows.
            usernameField.setVisibility(View.INVISIBLE);
            passwordField.setVisibility(View.INVISIBLE);
            loadingProgressBar.setVisibility(View.VISIBLE);
        } else {
            usernameField.setVisibility(View.VISIBLE);
            passwordField.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.INVISIBLE);
        }
    }
}
