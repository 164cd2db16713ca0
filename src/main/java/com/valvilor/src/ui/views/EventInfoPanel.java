/*
 * Shows the action area of an event card and picks which of three panels is visible from the
 * event's kind: an add-to-agenda button, ticket buying with a reserved count, or going, maybe and
 * not-going answers. Construction inflates the layout and binds the widgets; setUIValues then
 * classifies the event into one flag and calls setAttendingButton, which shows or hides panels and
 * fills text and colours. updateAttendingPanel redraws with a changed event and reuses the flags
 * from the last setUIValues call. Taps go through the bound click methods to an optional listener;
 * the attendance buttons forward only when the answer would change.
 */
package com.valvilor.src.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.ui.views.skinable.SkinableTextView;
import com.valvilor.src.utils.SkinUtil;

import java.text.DecimalFormat;

public class EventInfoPanel extends LinearLayout {

    private Context context;

    /**
     * Last event shown; the click handlers read its attending status, and while it is null they
     * forward no attendance change.
     */
    private Event event = null;

    @Bind(R.id.event_action_button)
    TextView eventActionButton;

    @Bind(R.id.event_action_button_panel)
    View publicEventActionPanel;

    @Bind(R.id.ticketed_event_action_button_panel)
    LinearLayout ticketedEventActionButtonPanel;

    @Bind(R.id.ticketed_event_icon)
    ImageView ticketIcon;

    @Bind(R.id.number_of_tickets_reserved_text_view)
    TextView numberOfTicketsReserved;

    @Bind(R.id.number_of_tickets_panel)
    LinearLayout numberOfTicketsPanel;

    @Bind(R.id.buy_tickets_text_view)
    TextView buyTicketsTextView;

    @Bind(R.id.buy_ticket_panel)
    LinearLayout buyTicketPanel;

    @Bind(R.id.buy_tickets_vertical_divider)
    View buyTicketsDivider;

    @Bind(R.id.personal_event_attending_panel)
    View personalEventAttendingQuestionPanel;

    @Bind(R.id.personal_event_going_button)
    SkinableTextView personalEventGoingButton;

    @Bind(R.id.personal_event_not_going_button)
    TextView personalEventNotGoingButton;

    @Bind(R.id.personal_event_maybe_going_button)
    TextView personalEventMaybeGoingButton;

    @Bind(R.id.event_added_to_agenda_checkmark)
    ImageView eventAddedCheckmark;

    /**
     * At most one of these six is true after setUIValues, chosen by the first matching test there;
     * all false means no event has been set yet.
     */
    private boolean mIsPersonalEvent;
    private boolean mIsGoogleEvent;
    private boolean mIsClassEvent;
    private boolean mIsTicketedEvent;
    private boolean mIsInvitation;
    private boolean mIsPublicEvent;

    private boolean mIsCalendarEvent;

    //callback listener
    private EventInfoPanelListener eventInfoPanelListener;

   /**
    * Implemented by the host screen to act on taps; every call from the panel is skipped while no
    * listener is set.
    */
   public interface EventInfoPanelListener {
        void onEventActionButtonPressed();
        void onBuyTicketsClicked(); //click for Buy tickets or Buy more tickets
        void onViewBoughtTicketsClicked();
        void onGoingButtonClicked();
        void onNotGoingButtonClicked();
        void onMaybeGoingButtonClicked();
    }

    public EventInfoPanel(Context context) {
        super(context);
        init(context);
    }

    public EventInfoPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EventInfoPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here, so the layout is inflated into this LinearLayout before
     * ButterKnife.bind fills the annotated fields; calling bind first would find none of the ids.
     */
    private void init(Context context){
        this.context = context;
        inflate(context, R.layout.view_event_date_card, this);
        ButterKnife.bind(this);
    }

    public void setEventInfoPanelListener(EventInfoPanelListener eventInfoPanelListener){
        this.eventInfoPanelListener = eventInfoPanelListener;
    }

    /**
     * Resets every kind flag before classifying, so a panel reused for a new event keeps no kind
     * from the previous one. With a null event the flags stay false and the visible panels are
     * left as they were.
     */
    public void setUIValues(Event event){

        this.event = event;

        mIsPersonalEvent = false;
        mIsGoogleEvent = false;
        mIsClassEvent = false;
        mIsTicketedEvent = false;
        mIsInvitation = false;
        mIsPublicEvent = false;

        if(event != null) {

            // Tests run in a fixed order: an event that is both a class event and ticketed is
            // treated only as a class event, and an event of type "Invitation" becomes an
            // invitation only if none of the earlier tests match.
            if(event.isValvilorPersonalEvent()){
                mIsPersonalEvent = true;
            }
            else if(event.isValvilorGoogleEvent()){
                mIsGoogleEvent = true;
            }
            else if(event.isClassEvent()){
                mIsClassEvent = true;
            }
            else if(event.isTicketEvent()){
                mIsTicketedEvent = true;
            }
            else if(event.getType().equals("Invitation")){
                mIsInvitation = true;
            }else{
                mIsPublicEvent = true;
            }

            setAttendingButton(event);
        }
    }

    /**
     * Exactly one branch runs and it sets the visibility of the panels it concerns, so switching
     * an event from one kind to another never leaves two panels showing. If no flag is set,
     * nothing changes.
     */
    private void setAttendingButton(Event event){
        if(mIsPublicEvent || mIsCalendarEvent) {

            personalEventAttendingQuestionPanel.setVisibility(GONE);
            ticketedEventActionButtonPanel.setVisibility(GONE);
            publicEventActionPanel.setVisibility(VISIBLE);

            // Both "y" and "m" (any letter case) count as already in the agenda; null or any other
            // status shows the add-to-agenda text and hides the checkmark.
            if (event.getAttendingStatus() != null &&
                    (event.getAttendingStatus().equalsIgnoreCase("y") ||
                            event.getAttendingStatus().equalsIgnoreCase("m"))) {
                eventActionButton.setText(context.getString(R.string.event_added_to_agenda));
                eventAddedCheckmark.setVisibility(VISIBLE);
            }
            else {
                eventActionButton.setText(context.getString(R.string.add_event_to_agenda));
                eventAddedCheckmark.setVisibility(GONE);
            }

        }else if(mIsPersonalEvent || mIsGoogleEvent || mIsInvitation){

            personalEventAttendingQuestionPanel.setVisibility(VISIBLE);
            publicEventActionPanel.setVisibility(GONE);
            ticketedEventActionButtonPanel.setVisibility(GONE);

            setPersonalEventActionPanel();

        }else if(mIsTicketedEvent){

            personalEventAttendingQuestionPanel.setVisibility(GONE);
            publicEventActionPanel.setVisibility(GONE);

            // The ticket panel is not hidden here because setTicketsPanel makes it visible as its
            // first step.
            setTicketsPanel();

        }else if(mIsClassEvent){

            // Class events show none of the three action panels.
            personalEventAttendingQuestionPanel.setVisibility(GONE);
            publicEventActionPanel.setVisibility(GONE);
            ticketedEventActionButtonPanel.setVisibility(GONE);

        }
    }

    /**
     * Takes a refreshed event, for example after the user answered going, and redraws with the
     * kind flags set by the last setUIValues call; those flags are not recomputed here.
     */
    public void updateAttendingPanel(Event event){

        this.event = event;

        setAttendingButton(event);
    }

    private void setTicketsPanel(){

        ticketedEventActionButtonPanel.setVisibility(VISIBLE);

        // The decimal separator of DecimalFormat follows the default locale, so the comma is
        // swapped for a dot; for example 12.5 formats as "12,50" in a comma locale and is shown as
        // "12.50". The pattern has no grouping, so the separator is the only comma that can
        // appear.
        double ticketMinPrice = event.getTicketMinPrice();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String displayedPrice = decimalFormat.format(ticketMinPrice).replace(",", ".");

        // The test is on the rounded text, so any price below 0.005, such as 0.004 shown as
        // "0.00", is treated as a free event.
        if(displayedPrice.equalsIgnoreCase("0.00")){
            //FREE EVENT
            buyTicketsTextView.setText(context.getString(R.string.register_free_event));
        }else{
            buyTicketsTextView.setText(context.getString(R.string.buy_event_ticket, displayedPrice));
        }


        // With reserved tickets the count panel, icon and divider appear and the button text
        // switches to the buy-more or register-more wording.
        if(event.getNumOfTicketsPurchased() > 0){  //user already has reserved tickets

            //show panel with number of reserved tickets
            numberOfTicketsPanel.setVisibility(VISIBLE);
            ticketIcon.setVisibility(VISIBLE);
            numberOfTicketsReserved.setVisibility(VISIBLE);
            buyTicketsDivider.setVisibility(VISIBLE);

            // Exactly one ticket uses the singular string without a number; two or more pass the
            // count, for example 3, into the plural string.
            if(event.getNumOfTicketsPurchased() > 1){
                numberOfTicketsReserved.setText(context.getString(R.string.number_of_tickets_reserved, event.getNumOfTicketsPurchased()));
            }else{
                numberOfTicketsReserved.setText(context.getString(R.string.number_of_ticket_reserved));
            }

            if(displayedPrice.equalsIgnoreCase("0.00")){
                //FREE EVENT
                buyTicketsTextView.setText(context.getString(R.string.register_more_event_tickets));
            }else{
                buyTicketsTextView.setText(context.getString(R.string.buy_more_event_tickets, displayedPrice));
            }

        }else{ //no reserved tickets

            // Without reserved tickets only the buy button remains, so both containers are centred
            // around it.
            numberOfTicketsPanel.setVisibility(GONE);
            ticketIcon.setVisibility(GONE);
            numberOfTicketsReserved.setVisibility(GONE);
            buyTicketsDivider.setVisibility(GONE);

            //set gravity to center
            ticketedEventActionButtonPanel.setGravity(Gravity.CENTER);
            buyTicketPanel.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Invitations and personal or Google events arrive here; the owner of the event, or a Google
     * event that is not an invitation, is not asked about attendance.
     */
    private void setPersonalEventActionPanel(){

        boolean isOwnerOfEvent = isOwnerOfEvent();

        if((isOwnerOfEvent) || (mIsGoogleEvent && !"Invitation".equals(event.getType()))){
            personalEventAttendingQuestionPanel.setVisibility(GONE);
            return;
        }

        personalEventAttendingQuestionPanel.setVisibility(VISIBLE);

        // The chosen answer gets the primary theme colour and the other two the plain status
        // colour: "y" marks going, "m" marks maybe, and an empty string, "n" or "d" mark not
        // going. A null or any other status leaves the colours as they were.
        if(event.getAttendingStatus() != null && event.getAttendingStatus().equalsIgnoreCase("y")){

            applyTextUnselectedColor(personalEventMaybeGoingButton);
            applyTextSelectedColor(personalEventGoingButton);
            applyTextUnselectedColor(personalEventNotGoingButton);

        }else if(event.getAttendingStatus() != null && event.getAttendingStatus().equalsIgnoreCase("m")){

            applyTextSelectedColor(personalEventMaybeGoingButton);
            applyTextUnselectedColor(personalEventGoingButton);
            applyTextUnselectedColor(personalEventNotGoingButton);

        }else if(event.getAttendingStatus() != null && (event.getAttendingStatus().equals("") ||
                event.getAttendingStatus().equalsIgnoreCase("n") ||
                event.getAttendingStatus().equalsIgnoreCase("d"))){

            applyTextUnselectedColor(personalEventMaybeGoingButton);
            applyTextUnselectedColor(personalEventGoingButton);
            applyTextSelectedColor(personalEventNotGoingButton);
        }
    }

    /**
     * Compares the logged-in user's id with the event's creator id regardless of letter case.
     */
    private boolean isOwnerOfEvent(){
        String loggedUserId = UserWrapper.getLoggedUser().getId();
        String creatorId = event.getCreatorId();
        return loggedUserId.equalsIgnoreCase(creatorId);
    }

    private void applyTextSelectedColor(TextView selectedTextView){

        SkinUtil.applyTextColorTheme(selectedTextView, SkinUtil.PRIMARY);
    }

    /**
     * Resets the text to the fixed status colour from resources, undoing a theme colour set
     * earlier by applyTextSelectedColor.
     */
    private void applyTextUnselectedColor(TextView unselectedTextView){
        unselectedTextView.setTextColor(getResources().getColor(R.color.personal_event_attending_status_color));
    }

    /**
     * This and the next two handlers forward taps unchanged, without checking the event or its
     * status.
     */
    @OnClick(R.id.buy_tickets_text_view)
    void onBuyTicketsClicked(){

        if(eventInfoPanelListener != null){
            eventInfoPanelListener.onBuyTicketsClicked();
        }
    }

    @OnClick(R.id.number_of_tickets_reserved_text_view)
    void onViewBoughtTicketsClicked(){

        if(eventInfoPanelListener != null){
            eventInfoPanelListener.onViewBoughtTicketsClicked();
        }
    }

    @OnClick(R.id.event_action_button_panel)
    void onEventActionButtonPressed(){

        if(eventInfoPanelListener != null){
            eventInfoPanelListener.onEventActionButtonPressed();
        }
    }

    /**
     * Forwards only when the status is not already "y" in any case; a null status counts as
     * different and forwards. Tapping the answer that is already selected does nothing.
     */
    @OnClick(R.id.personal_event_going_button)
    void onGoingButtonClicked(){

        if(event != null && !"y".equalsIgnoreCase(event.getAttendingStatus())) {
            if (eventInfoPanelListener != null) {
                eventInfoPanelListener.onGoingButtonClicked();
            }
        }
    }

    @OnClick(R.id.personal_event_maybe_going_button)
    void onMaybeGoingButtonClicked(){

        if(event != null && !"m".equalsIgnoreCase(event.getAttendingStatus())) {
            if (eventInfoPanelListener != null) {
                eventInfoPanelListener.onMaybeGoingButtonClicked();
            }
        }
    }

    @OnClick(R.id.personal_event_not_going_button)
    void onNotGoingButtonClicked(){

        // The check is against "d" only, so with status "n" this button still forwards even though
        // setPersonalEventActionPanel shows not going as selected.
        if(event != null && !"d".equalsIgnoreCase(event.getAttendingStatus())) {
            if (eventInfoPanelListener != null) {
                eventInfoPanelListener.onNotGoingButtonClicked();
            }
        }
    }
}
