/*
 * Collects a first name, last name and email and creates a user with a CreateUserRequest. The
 * request is sent only from the action bar item action_create_guest, inflated from
 * create_guest_action_bar, and only after validateFields passes. A successful response returns
 * RESULT_OK and finishes the screen.
 */
package com.lordatia.x1.x1.activities;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.lordatia.x1.x1.R;
import com.lordatia.x1.x1.http.VolleyManager;
import com.lordatia.x1.x1.http.requests.CreateUserRequest;
import com.lordatia.x1.x1.http.responses.UserResponse;
import com.lordatia.x1.x1.utils.ValidationUtils;

public class CreateUserActivity extends BaseActivity {
    private TextInputLayout tiFirstName;
    private TextInputLayout tiLastName;
    private TextInputLayout tiEmail;

    private EditText firstName;
    private EditText lastName;
    private EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.activity_title_create_user);

        // The home-as-up button is routed to NavUtils in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);

        tiFirstName = (TextInputLayout) findViewById(R.id.tiFirstName);
        tiLastName = (TextInputLayout) findViewById(R.id.tiLastName);
        tiEmail = (TextInputLayout) findViewById(R.id.tiEmail);

        firstName = tiFirstName.getEditText();
        lastName = tiLastName.getEditText();
        email = tiEmail.getEditText();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_user;
    }

    private void createUser() {
        if (validateFields()) {
            RequestQueue queue = VolleyManager.getRequestQueue();
            // The fourth argument is passed as null; the other values are the raw field text.
            final CreateUserRequest createUserRequest = new CreateUserRequest(this,
                    firstName.getText().toString(),
                    lastName.getText().toString(),
                    null,
                    email.getText().toString(),
                    new Response.Listener<UserResponse>() {
                        @Override
                        public void onResponse(UserResponse response) {
                            // An unsuccessful response leaves the form open with no message from
                            // this activity.
                            if (response.isSuccessfull()) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
            queue.add(createUserRequest);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true so the two cases below count as handled; only the default case asks the
        // superclass.
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.action_create_guest:
                createUser();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds action_create_guest, the only trigger for createUser.
        getMenuInflater().inflate(R.menu.create_guest_action_bar, menu);

        return true;
    }

    /**
     * Validates first name, then last name, then email, stopping at the first failure. The email
     * can get one of two errors: empty text, or text that ValidationUtils.isValidEmail rejects.
     * Only a non-empty valid email clears its error and returns true.
     */
    private boolean validateFields() {
        boolean valid = false;

        if (firstName.getText().toString().isEmpty()) {
            tiFirstName.setError("Este campo es obligatorio");
        } else {
            tiFirstName.setError(null);
            if (lastName.getText().toString().isEmpty()) {
                tiLastName.setError("Este campo es obligatorio");
            } else {
                tiLastName.setError(null);
                if (email.getText().toString().isEmpty()) {
                    tiEmail.setError("Este campo es obligatorio");
                } else if (!ValidationUtils.isValidEmail(email.getText().toString())) {
                    tiEmail.setError("Debes ingresar un email válido");
                } else {
                    tiEmail.setError(null);
                    valid = true;
                }
            }
        }

        return valid;
    }
}
