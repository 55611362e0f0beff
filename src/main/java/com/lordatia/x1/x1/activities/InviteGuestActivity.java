package com.lordatia.x1.x1.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.lordatia.x1.x1.R;
import com.lordatia.x1.x1.http.VolleyManager;
import com.lordatia.x1.x1.http.requests.InvitationReasonsRequest;
import com.lordatia.x1.x1.http.requests.InviteGuestRequest;
import com.lordatia.x1.x1.http.requests.InviteServiceRequest;
import com.lordatia.x1.x1.http.responses.InvitationReasonsResponse;
import com.lordatia.x1.x1.http.responses.InvitationResponse;
import com.lordatia.x1.x1.model.Guest;
import com.lordatia.x1.x1.model.InvitationReason;
import com.lordatia.x1.x1.model.InvitationType;
import com.lordatia.x1.x1.utils.AnalyticsUtil;
import com.lordatia.x1.x1.utils.JsonUtil;
import com.lordatia.x1.x1.views.InvitationDatePicker;

import java.util.ArrayList;
import java.util.Date;

/**
 * InviteGuest activity which allows a user to create a new invitation.
 */
public class InviteGuestActivity extends BaseActivity {


    /**
     * Intent extra holding a Guest as JSON. When present it takes priority over KEY_SERVICE_JSON
     * and makes this a guest invitation.
     */
    public static final String KEY_GUEST_JSON = "lordatia.x1.x1.GUEST_JSON";
    /**
     * Intent extra holding an InvitationReasonCategory as JSON. It is read only when
     * KEY_GUEST_JSON is absent and selects the service invitation mode.
     */
    public static final String KEY_SERVICE_JSON = "lordatia.x1.x1.SERVICE_JSON";

    protected ViewGroup rootLayout;
    protected ProgressBar inviteGuestLoading;
    protected ViewGroup serviceCommentContainer;
    protected ViewGroup invitationReasonContainer;
    protected ViewGroup invitationRecurrencyContainer;

    protected ViewGroup invitationHourRangeContainer;
    protected TextView hourRangeInstructions;

    protected InvitationDatePicker mInvitationStartDatePicker;
    protected InvitationDatePicker mInvitationEndDatePicker;

    protected ArrayList<InvitationReason> mInvitationReasons;
    protected InvitationReason mSelectedInvitationReason;
    protected TextView mSelectedInvitationReasonTextView;

    protected ArrayList<InvitationType> mInvitationTypes;
    protected InvitationType mSelectedInvitationType;
    protected TextView mSelectedInvitationTypeTextView;

    protected TextView invitationReasonInstructions;
    protected TextView invitationRecurringInstructions;
    protected ViewGroup invitationWeekdaysContainer;
    /**
     * Day tags chosen in the weekday selector, in the order they were tapped. toggleDayOfWeek
     * keeps each tag at most once.
     */
    protected ArrayList<String> daysOfWeek = new ArrayList<>();
    protected TextView invitationWeekdaysInstructions;

    protected Guest mGuest;
    protected InvitationReason.InvitationReasonCategory mInvitationReasonCategory;
    /**
     * Both flags are written only by setSelectedInvitationType and sent with a guest invitation.
     * At most one of them is true at a time.
     */
    protected boolean recurring = false;
    protected boolean permanent = false;


    protected Button mSendInvitationButton;
    protected boolean isServiceInvitation = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String guestJson = intent.getStringExtra(KEY_GUEST_JSON);
        String serviceJson = intent.getStringExtra(KEY_SERVICE_JSON);

        //Checking whether this invitation is a guest invitation or a service invitation
        if (guestJson != null) {
            mGuest = JsonUtil.getInstance().fromJson(guestJson, Guest.class);
        } else if (serviceJson != null) {
            mInvitationReasonCategory = JsonUtil.getInstance().fromJson(serviceJson, InvitationReason.InvitationReasonCategory.class);
        }

        // Service mode needs a parsed category and no guest. Every other case takes the guest
        // branch, which reads mGuest.
        isServiceInvitation = mGuest == null && mInvitationReasonCategory != null;

        //Display the guest's name or the service's name on the title.
        if (isServiceInvitation) {
            setTitle(String.format(getResources().getString(R.string.activity_title_invite_service), mInvitationReasonCategory.getName()));
        } else {
            setTitle(String.format(getResources().getString(R.string.activity_title_invite_guest), mGuest.getFullName()));
        }

        //Finding views
        rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
        inviteGuestLoading = (ProgressBar) findViewById(R.id.inviteGuestLoading);

        serviceCommentContainer = (ViewGroup) findViewById(R.id.serviceCommentContainer);
        invitationReasonContainer = (ViewGroup) findViewById(R.id.invitationReasonContainer);
        invitationRecurrencyContainer = (ViewGroup) findViewById(R.id.invitationRecurrencyContainer);
        invitationHourRangeContainer = (ViewGroup) findViewById(R.id.invitationHourRangeContainer);
        hourRangeInstructions = (TextView) findViewById(R.id.hourRangeInstructions);
        mInvitationStartDatePicker = (InvitationDatePicker) findViewById(R.id.invitationStartDate);
        mInvitationEndDatePicker = (InvitationDatePicker) findViewById(R.id.invitationEndDate);

        mSendInvitationButton = (Button) findViewById(R.id.sendInvitationButton);


        //Set up the layout differently depending on whether this invitation is a guest invitation or a service invitation
        if (isServiceInvitation) {
            setupServiceInvitationLayout();
        } else {
            setupGuestInvitationLayout();
        }

        //Set up color filter for send invitation button
        mSendInvitationButton.getBackground().setColorFilter(getResources().getColor(R.color.colorSuccess), PorterDuff.Mode.MULTIPLY);

        // The start picker defaults to now. Choosing a start moves the end to start + 2 h
        // (2*60*60*1000 = 7,200,000 ms), so 10:00 gives 12:00.
        mInvitationStartDatePicker.setTitle("INICIO")
                .setSupportFragmentManager(getSupportFragmentManager())
                .setDate(new Date())
                .setOnInvitationSetListener(new InvitationDatePicker.OnInvitationSetListener() {
                    @Override
                    public void onInvitationSet(Date date) {
                        mInvitationEndDatePicker.setDate(new Date(date.getTime() + (2 * 60 * 60 * 1000)));
                    }
                });

        // The end default is two hours after now. It comes from a separate clock read, so it can
        // differ from start + 2 h by a few milliseconds.
        mInvitationEndDatePicker.setTitle("FIN")
                .setSupportFragmentManager(getSupportFragmentManager())
                .setDate(new Date(System.currentTimeMillis() + (2 * 60 * 60 * 1000)));


        //displaying the back button on the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

    }

    /**
     * Sets up the layout as if this were a guest invitation.
     */
    private void setupGuestInvitationLayout() {
        //Display the loading progress bar until data is received
        toggleProgressBar(true);
        //getting remote invitation reasons options.
        getInvitationReasonsRequest();

        //statically creating invitation types
        mInvitationTypes = new ArrayList<>();
        // The IDs "1", "2" and "3" must match the cases in setSelectedInvitationType, or selecting
        // a type changes no selector or flag.
        mInvitationTypes.add(new InvitationType("1", getString(R.string.invitation_type_normal)));
        mInvitationTypes.add(new InvitationType("2", getString(R.string.invitation_type_recurring)));
        mInvitationTypes.add(new InvitationType("3", getString(R.string.invitation_type_permanent)));

        //hiding service comment
        serviceCommentContainer.setVisibility(View.GONE);

        //guest invitation instructions
        invitationReasonInstructions = (TextView) findViewById(R.id.invitationReasonInstructions);
        invitationRecurringInstructions = (TextView) findViewById(R.id.invitationRecurringInstructions);
        invitationWeekdaysInstructions = (TextView) findViewById(R.id.invitationWeekdaysInstructions);

        // The instruction strings are format strings that take the guest's first name and may
        // contain HTML markup.
        invitationReasonInstructions.setText(Html.fromHtml(String.format(getResources().getString(R.string.invitation_reason_instructions), mGuest.getFirstName())));
        invitationRecurringInstructions.setText(Html.fromHtml(String.format(getResources().getString(R.string.invitation_recurring_instructions), mGuest.getFirstName())));
        invitationWeekdaysInstructions.setText(Html.fromHtml(String.format(getResources().getString(R.string.invitation_weekdays_instructions), mGuest.getFirstName())));



        invitationWeekdaysContainer = (ViewGroup) findViewById(R.id.invitationWeekdaysContainer);
        mSelectedInvitationReasonTextView = (TextView) findViewById(R.id.selectedInvitationReason);
        mSelectedInvitationTypeTextView = (TextView) findViewById(R.id.selectedInvitationType);

        hourRangeInstructions.setText(Html.fromHtml(String.format(getResources().getString(R.string.hour_range_instructions), mGuest.getFirstName())));

        //selecting the first option for invitation type
        setSelectedInvitationType(mInvitationTypes.get(0));
    }

    /**
     * Sets up the layout as if this were a service invitation.
     */
    private void setupServiceInvitationLayout() {
        //We need to show the service comment field (Where the user can leave a message to the service provider)
        serviceCommentContainer.setVisibility(View.VISIBLE);
        //We don't need to show the reason and recurrency containers
        invitationReasonContainer.setVisibility(View.GONE);
        invitationRecurrencyContainer.setVisibility(View.GONE);
        //Instructions should show that this invitation is a service invitation
        hourRangeInstructions.setText(getResources().getString(R.string.hour_range_instructions_delivery));


    }

    /**
     * Shows an auxiliary dialog with the available options (Previously fetched by server) for invitation reasons.
     *
     * @param view The button from which this callback was called.
     */
    public void showInvitationReasonsOptions(View view) {
        //We need to have the data fetched first, so check to make sure that we do.
        if (mInvitationReasons != null) {

            final LayoutInflater inflater = getLayoutInflater();

            //Creating an array adapter with the Invitation Reason items
            ArrayAdapter<InvitationReason> arrayAdapter =
                    new ArrayAdapter<InvitationReason>(this, 0) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            //gettin current position item
                            InvitationReason invitationReason = getItem(position);
                            //A new view will be inflated for list items so we can see its content.
                            if (convertView == null) {
                                convertView = inflater.inflate(R.layout.view_alert_dialog_item, parent, false);
                            }

                            //find and set text for text view
                            TextView label = (TextView) convertView.findViewById(R.id.title);
                            label.setText(invitationReason.getDescription());
                            //add tag for retrieving item on click listener of the list
                            convertView.setTag(invitationReason);

                            return convertView;
                        }
                    };

            //need to add all items
            arrayAdapter.addAll(mInvitationReasons);

            //inflate the alert dialog shell
            View layout = inflater.inflate(R.layout.list_alert_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(layout);
            final AlertDialog dialog = builder.create();
            //preparing alert dialog title
            TextView alertTitle = (TextView) layout.findViewById(R.id.alert_title);
            alertTitle.setText(R.string.invitation_reason);
            //final bit: setting up the invitation reason list
            ListView list = (ListView) layout.findViewById(R.id.list);
            list.setAdapter(arrayAdapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    // The tag was set in getView, so it always holds the InvitationReason shown in
                    // this row.
                    setSelectedInvitationReason((InvitationReason) view.getTag());
                }

            });

            dialog.show();
        }
    }


    //Reuse of previous code, but for Invitation Types
    public void showInvitationTypesOptions(View view) {
        if (mInvitationTypes != null) {

            final LayoutInflater inflater = getLayoutInflater();

            ArrayAdapter<InvitationType> arrayAdapter =
                    new ArrayAdapter<InvitationType>(this, 0) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            InvitationType invitationType = getItem(position);
                            if (convertView == null) {
                                convertView = inflater.inflate(R.layout.view_alert_dialog_item, parent, false);
                            }

                            TextView label = (TextView) convertView.findViewById(R.id.title);
                            label.setText(invitationType.getName());
                            convertView.setTag(invitationType);

                            return convertView;
                        }
                    };

            arrayAdapter.addAll(mInvitationTypes);

            View layout = inflater.inflate(R.layout.list_alert_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(layout);
            final AlertDialog dialog = builder.create();

            TextView alertTitle = (TextView) layout.findViewById(R.id.alert_title);
            alertTitle.setText(R.string.invitation_type);
            ListView list = (ListView) layout.findViewById(R.id.list);
            list.setAdapter(arrayAdapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    setSelectedInvitationType((InvitationType) view.getTag());
                }

            });

            dialog.show();
        }
    }


    /**
     * The view's tag is the day identifier and must be non-null. A first tap adds the day and
     * colours it with the accent colour. A second tap removes it and sets it back to black.
     */
    public void toggleDayOfWeek( View view ) {
        TextView tvDay = (TextView) view;
        String dayOfWeek = view.getTag().toString();

        //if the day was already on the list
        int index = daysOfWeek.indexOf(dayOfWeek);
        if (index != -1) {
            //remove it
            daysOfWeek.remove(index);
            //and change color
            tvDay.setTextColor(getResources().getColor(R.color.colorBlack));
        } else {
            //otherwise add it
            daysOfWeek.add(dayOfWeek);
            //and change color to the accent color
            tvDay.setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * When the weekday selector is shown, the date pickers are disabled. Hiding it enables them
     * again.
     */
    public void toggleWeekdaysSelector(boolean show) {
        if (show) {
            invitationWeekdaysContainer.setVisibility(View.VISIBLE);
            mInvitationStartDatePicker.setDateEnabled(false);
            mInvitationEndDatePicker.setDateEnabled(false);
        } else {
            invitationWeekdaysContainer.setVisibility(View.GONE);
            mInvitationStartDatePicker.setDateEnabled(true);
            mInvitationEndDatePicker.setDateEnabled(true);
        }
    }

    public void toggleHourRangeSelector(boolean show) {
        if (show) {
            invitationHourRangeContainer.setVisibility(View.VISIBLE);
        } else {
            invitationHourRangeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the invitation with the currently selected options.
     *
     * @param view Button from which this callback was called.
     */
    public void sendInvitationRequest(View view) {

        if (isServiceInvitation) {
            sendServiceInvitation(view);
        } else {
            sendGuestInvitation(view);
        }

    }


    /**
     * sendInvitationRequest calls this only outside service mode, so the ternary always passes the
     * guest ID. mSelectedInvitationReason must already be set, which happens only after the
     * reasons response.
     */
    public void sendGuestInvitation(final View view) {
        //disabling button
        view.setEnabled(false);
        //enabling progress bar
        toggleProgressBar(true);

        InviteGuestRequest inviteGuestRequest = new InviteGuestRequest(
                this,
                !isServiceInvitation ? mGuest.getGuestID() : null,
                mInvitationStartDatePicker.getDate(),
                mInvitationEndDatePicker.getDate(),
                mSelectedInvitationReason.getInvitationReasonID(),
                null,
                null,
                new Response.Listener<InvitationResponse>() {
                    @Override
                    public void onResponse(InvitationResponse response) {
                        // Only code 200 closes the screen with RESULT_OK. The button is enabled
                        // again only when the Runnable runs.
                        if (response.getCode() == 200) {
                            AnalyticsUtil.logEvent(AnalyticsUtil.EVENT_INVITATION_CREATED);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        toggleProgressBar(false);
                        //enabling button again so the user can retry
                        view.setEnabled(true);
                    }
                });

        //editing invitation request
        inviteGuestRequest.setRecurring(recurring);
        inviteGuestRequest.setPermanent(permanent);

        //In case we need the days data
        if (recurring) {
            inviteGuestRequest.setDays(daysOfWeek);
        }

        //request queue
        RequestQueue queue = VolleyManager.getRequestQueue();
        //Adding request to queue
        queue.add(inviteGuestRequest);
    }


    /**
     * The comment is sent as typed, and an empty field gives an empty string. The category ID
     * comes from KEY_SERVICE_JSON.
     */
    public void sendServiceInvitation( final View view ) {
        //disabling button
        view.setEnabled(false);
        //enabling progress bar
        toggleProgressBar(true);

        // R.id.comment sits inside serviceCommentContainer, which is visible only in service mode.
        String serviceComment = ((EditText) findViewById(R.id.comment)).getText().toString();

        InviteServiceRequest inviteServiceRequest = new InviteServiceRequest(
                this,
                mInvitationStartDatePicker.getDate(),
                mInvitationEndDatePicker.getDate(),
                mInvitationReasonCategory.getInvitationReasonCategoryID(),
                serviceComment,
                new Response.Listener<InvitationResponse>() {
                    @Override
                    public void onResponse(InvitationResponse response) {
                        if (response.getCode() == 200) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        toggleProgressBar(false);
                        //enabling button again so the user can retry
                        view.setEnabled(true);
                    }
                });

        //request queue
        RequestQueue queue = VolleyManager.getRequestQueue();
        //Adding request to queue
        queue.add(inviteServiceRequest);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_guest;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }



    /**
     * Selects this InvitationReason as the only option.
     *
     * @param invitationReason The InvitationReason to select.
     */
    protected void setSelectedInvitationReason(InvitationReason invitationReason) {
        mSelectedInvitationReason = invitationReason;
        mSelectedInvitationReasonTextView.setText(invitationReason.getDescription());
    }

    /**
     * Selects this InvitationType as the only option.
     *
     * @param invitationType The InvitationType to select.
     */
    protected void setSelectedInvitationType(InvitationType invitationType) {
        mSelectedInvitationType = invitationType;
        mSelectedInvitationTypeTextView.setText(invitationType.getName());

        // "1" shows the hour range and hides the weekdays. "2" shows both and disables the date
        // pickers. "3" hides both and marks the invitation permanent. Any other ID leaves the
        // views and flags as they were.
        switch ( mSelectedInvitationType.getInvitationTypeID() ) {
            case "1":
                toggleHourRangeSelector(true);
                toggleWeekdaysSelector(false);
                // Chained assignment sets both flags to false.
                recurring = permanent = false;
                break;
            case "2":
                toggleHourRangeSelector(true);
                toggleWeekdaysSelector(true);
                recurring = true;
                permanent = false;
                break;
            case "3":
                // Hiding the weekdays first also enables the date pickers again, which a permanent
                // invitation still uses.
                toggleWeekdaysSelector(false);
                toggleHourRangeSelector(false);
                recurring = false;
                permanent = true;
                break;
        }
    }


    /**
     * Obtains the list of possible invitation reasons from the server.
     */

    protected void getInvitationReasonsRequest() {
        InvitationReasonsRequest invitationReasonsRequest = new InvitationReasonsRequest(
                this,
                new Response.Listener<InvitationReasonsResponse>() {
                    @Override
                    public void onResponse(InvitationReasonsResponse response) {
                        // get(0) needs at least one reason, since it throws
                        // IndexOutOfBoundsException on an empty list.
                        mInvitationReasons = response.getData();
                        //selects first option automatically
                        setSelectedInvitationReason(mInvitationReasons.get(0));
                        //Disabling progress bar.
                        toggleProgressBar(false);
                    }
                });

        RequestQueue queue = VolleyManager.getRequestQueue();
        queue.add(invitationReasonsRequest);
    }

    /**
     * Toggles the progress bar, effectively showing or hiding the loading state.
     *
     * @param enabled <code>true</code> to enable the progress bar, <code>false</code> to disable it.
     */
    private void toggleProgressBar(boolean enabled) {
        // The whole form is hidden rather than just disabled, so no field can be edited while a
        // request runs.
        if (enabled) {
            //show progress bar and hide layout
            rootLayout.setVisibility(View.GONE);
            inviteGuestLoading.setVisibility(View.VISIBLE);
        } else {
            //show layout and hide progress bar
            rootLayout.setVisibility(View.VISIBLE);
            inviteGuestLoading.setVisibility(View.GONE);
        }
    }
}
