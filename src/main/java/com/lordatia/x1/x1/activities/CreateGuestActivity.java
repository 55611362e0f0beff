/*
 * Collects a guest's first name, last name, DNI and gender and posts them as a CreateGuestRequest.
 * createGuest runs validateFields first, then hides the keyboard and swaps the form for a progress
 * bar while the request runs. A successful response logs an analytics event, returns RESULT_OK and
 * closes the screen, while the Runnable brings the form back. A global layout listener on the root
 * layout infers whether the soft keyboard is open and announces it through local broadcasts.
 */
package com.lordatia.x1.x1.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.NavUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.lordatia.x1.x1.R;
import com.lordatia.x1.x1.http.VolleyManager;
import com.lordatia.x1.x1.http.requests.CreateGuestRequest;
import com.lordatia.x1.x1.http.responses.GuestResponse;
import com.lordatia.x1.x1.utils.AnalyticsUtil;

public class CreateGuestActivity extends BaseActivity {
    private ViewGroup rootLayout;

    private ProgressBar createGuestLoading;

    private TextInputLayout tiFirstName;
    private TextInputLayout tiLastName;
    private TextInputLayout tiDni;

    private EditText firstName;
    private EditText lastName;
    private EditText dni;
    private EditText email;

    private TextView createGuestInstructions;
    private TextView errorMessage;

    /**
     * Guards attachKeyboardListeners so the layout listener is added at most once.
     */
    private boolean keyboardListenersAttached = false;

    /**
     * Set only by onGenderRadioButtonClicked. Null means no gender has been chosen yet, and it
     * blocks submission.
     */
    private String selectedGender = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.activity_title_create_guest);

        // Needs the action bar that BaseActivity leaves shown; this class doesn't override
        // hideActionBar, so getSupportActionBar is expected to be non-null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);

        rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
        createGuestLoading = (ProgressBar) findViewById(R.id.createGuestLoading);

        tiFirstName = (TextInputLayout) findViewById(R.id.tiFirstName);
        tiLastName = (TextInputLayout) findViewById(R.id.tiLastName);
        tiDni = (TextInputLayout) findViewById(R.id.tiDni);
        createGuestInstructions = (TextView) findViewById(R.id.createGuestInstructions);
        errorMessage = (TextView) findViewById(R.id.errorMessage);

        // Taken from their TextInputLayouts, so setError on a layout and getText on its field
        // refer to the same input.
        firstName = tiFirstName.getEditText();
        lastName = tiLastName.getEditText();
        dni = tiDni.getEditText();

        // Starts with the form visible and the spinner hidden.
        toggleProgressBar(false);

        attachKeyboardListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Handling home here sends Up to the parent activity in the same task, so
                // BaseActivity's finish-based onSupportNavigateUp is not used for this button.
                NavUtils.navigateUpFromSameTask(this);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_guest;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items; returning true still lets the menu be displayed.
        return true;
    }

    protected void attachKeyboardListeners() {
        if (!keyboardListenersAttached) {
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
            keyboardListenersAttached = true;
        }
    }

    /**
     * Empty hooks called by the layout listener; subclasses can override them to react to keyboard
     * changes.
     */
    protected void onShowKeyboard(int keyBoardHeight) {
    }

    protected void onHideKeyboard() {
    }

    /**
     * Takes a View to match the android:onClick signature; the view itself is not used.
     */
    public void onCreateGuest(View view) {
        createGuest();
    }

    private void createGuest() {
        if (validateFields()) {
            hideKeyboard();
            toggleProgressBar(true);
            RequestQueue queue = VolleyManager.getRequestQueue();
            // Passes the raw field text and selectedGender; validation above ensures no field is
            // empty and the gender is set.
            final CreateGuestRequest createGuestRequest = new CreateGuestRequest(this,
                    firstName.getText().toString(),
                    lastName.getText().toString(),
                    dni.getText().toString(),
                    selectedGender,
                    new Response.Listener<GuestResponse>() {
                        @Override
                        public void onResponse(GuestResponse response) {
                            // An unsuccessful response neither finishes the screen nor restores
                            // the form here.
                            if (response.isSuccessfull()) {
                                AnalyticsUtil.logEvent(AnalyticsUtil.EVENT_GUEST_CREATED);
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            toggleProgressBar(false);
                        }
                    });
            queue.add(createGuestRequest);
        }
    }

    public void onGenderRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            // A click that leaves a button unchecked keeps the previous selection.
            case R.id.gender_female:
                if (checked)
                    selectedGender = "female";
                break;
            case R.id.gender_male:
                if (checked)
                    selectedGender = "male";
                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields in order and stops at the first failure, so only that field gets an error
     * and errors on later fields stay as they were. Example: first name filled and last name empty
     * clears the first-name error, sets the last-name error and leaves the DNI field untouched.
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
                if (dni.getText().toString().isEmpty()) {
                    tiDni.setError("Este campo es obligatorio");
                } else {
                    tiDni.setError(null);
                    if (selectedGender == null) {
                        // Gender has no TextInputLayout, so its error goes to the shared
                        // errorMessage view.
                        displayError("Debe seleccionar el género del invitado");
                    } else {
                        valid = true;
                    }

                }
            }
        }

        return valid;
    }

    private void toggleProgressBar(boolean visible) {
        if (visible) {
            // The form and the spinner are never visible together.
            rootLayout.setVisibility(View.GONE);
            createGuestLoading.setVisibility(View.VISIBLE);
        } else {
            rootLayout.setVisibility(View.VISIBLE);
            createGuestLoading.setVisibility(View.GONE);
        }
    }

    private void hideKeyboard() {
        // The window token comes from the focused view; with nothing focused, the keyboard is left
        // alone.
        View view = this.getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void displayError(String message) {
        errorMessage.setText(message);
        errorMessage.setVisibility(View.VISIBLE);
        hideKeyboard();
    }

    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs on every layout pass. heightDiff is the screen height not used by the
                    // root layout, and anything up to the content area's top offset counts as no
                    // keyboard. Example: root view 1920 and layout 1100 with content top 75 give
                    // heightDiff 820 and keyboard height 745; layout 1845 gives 75 and a hide
                    // event.
                    int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
                    int contentViewTop =
                            getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();

                    // Broadcasts stay inside the app: KeyboardWillHide, or KeyboardWillShow with a
                    // KeyboardHeight extra.
                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(CreateGuestActivity.this);

                    if (heightDiff <= contentViewTop) {
                        onHideKeyboard();

                        Intent intent = new Intent("KeyboardWillHide");
                        broadcastManager.sendBroadcast(intent);
                    } else {
                        int keyboardHeight = heightDiff - contentViewTop;
                        onShowKeyboard(keyboardHeight);

                        Intent intent = new Intent("KeyboardWillShow");
                        intent.putExtra("KeyboardHeight", keyboardHeight);
                        broadcastManager.sendBroadcast(intent);

                    }
                }
            };
}
