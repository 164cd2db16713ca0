/*
 * Collects a new group's details and hands them to the survey screen. The form state lives in
 * fields: picture path and whether it was captured here, department, officers and advisors. Those
 * fields are saved in onSaveInstanceState and restored in onCreate, before onViewCreated redraws
 * them through the update methods. Each picker is a separate screen or dialog whose answer comes
 * back through onActivityResult. onActivityResult updates a field and then calls the matching
 * update method. The update methods check their bound views for null, so they may run when no view
 * is bound. Camera pictures are owned by this screen and deleted when replaced, removed or left
 * behind on close. Picked pictures are never deleted.
 */
package com.valvilor.src.ui.fragments.groupdetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.DepartmentActivity;
import com.valvilor.src.activities.DepartmentSurveyQuestionsActivity;
import com.valvilor.src.activities.OfficersActivity;
import com.valvilor.src.models.core.CreateGroupResponse;
import com.valvilor.src.models.core.Departments;
import com.valvilor.src.models.core.GroupOfficer;
import com.valvilor.src.ui.dialogs.PhotoSelectionDialog;
import com.valvilor.src.utils.BitmapUtils;
import com.valvilor.src.utils.ImageFilePath;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Form for a new student group: picture, name, description, department, officers (each with a
 * title), advisors and whether joining needs permission. Next checks the form and goes on to the
 * department's survey (DepartmentSurveyQuestionsActivity), which creates the group; once it
 * reports success the create-group screen closes.
 */
public class CreateGroupFragment extends Fragment implements PhotoSelectionDialog.DialogListener {

    /**
     * Argument key for the school's group settings passed to newInstance.
     */
    private static final String EXTRA_CREATE_GROUP_INFO = "extra_create_group_info";

    /**
     * Keys for the form state that onSaveInstanceState writes and onCreate reads back.
     */
    private static final String STATE_PICTURE_PATH = "state_picture_path";
    private static final String STATE_PICTURE_TAKEN = "state_picture_taken";
    private static final String STATE_DEPARTMENT = "state_department";
    private static final String STATE_OFFICERS = "state_officers";
    private static final String STATE_ADVISORS = "state_advisors";

    @Bind(R.id.group_picture)
    ImageView groupPicture;
    @Bind(R.id.icon_placeholder)
    View iconPlaceholderView;
    @Bind(R.id.icon_iv)
    ImageView iconIv;
    @Bind(R.id.name_field)
    EditText groupNameField;
    @Bind(R.id.edit_icon)
    ImageView editIcon;
    @Bind(R.id.group_create_description)
    EditText groupDescriptionText;
    @Bind(R.id.department_name)
    TextView departmentName;
    @Bind(R.id.add_advisor)
    TextView addAdvisorView;
    @Bind(R.id.add_officer_view)
    TextView addOfficerView;
    @Bind(R.id.added_officer_panel)
    LinearLayout addedOfficerPanel;
    @Bind(R.id.officers_info)
    TextView officerInfo;
    @Bind(R.id.added_advisors_panel)
    LinearLayout addedAvisorPanel;
    @Bind(R.id.advisors_info)
    TextView advisorInfo;
    @Bind(R.id.next)
    TextView next;
    @Bind(R.id.progress_bar_layout)
    View progressBarLayout;
    @Bind(R.id.approval_switcher)
    CompoundButton approvalSwitcher;

    /**
     * Read only for the approval check and passed on to the officer and advisor picker.
     */
    private CreateGroupResponse groupInfo;
    private Departments department;
    /**
     * Never null: restoring keeps the empty list when the saved one is missing, and picker results
     * replace a missing list with an empty one.
     */
    private ArrayList<GroupOfficer> selectedOfficers = new ArrayList<>();
    private ArrayList<GroupOfficer> selectedAdvisors = new ArrayList<>();
    /**
     * Local file of the group picture, null without one.
     */
    private String picturePath;
    /**
     * True when picturePath is a camera capture of this screen, which is deleted when the screen
     * closes.
     */
    private boolean pictureTaken;
    /**
     * Brings the result of the background picture lookup back to the main thread, where views may
     * be touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static CreateGroupFragment newInstance(CreateGroupResponse groupInfo) {
        CreateGroupFragment fragment = new CreateGroupFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CREATE_GROUP_INFO, groupInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            groupInfo = getArguments().getParcelable(EXTRA_CREATE_GROUP_INFO);
        }
        // Restored here, before the view exists, so onViewCreated can draw the restored form.
        if (savedInstanceState != null) {
            picturePath = savedInstanceState.getString(STATE_PICTURE_PATH);
            pictureTaken = savedInstanceState.getBoolean(STATE_PICTURE_TAKEN, false);
            department = savedInstanceState.getParcelable(STATE_DEPARTMENT);
            ArrayList<GroupOfficer> officers = savedInstanceState.getParcelableArrayList(STATE_OFFICERS);
            ArrayList<GroupOfficer> advisors = savedInstanceState.getParcelableArrayList(STATE_ADVISORS);
            if (officers != null) {
                selectedOfficers = officers;
            }
            if (advisors != null) {
                selectedAdvisors = advisors;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_group, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress overlay is shown only while a picked picture is being resolved.
        progressBarLayout.setVisibility(View.GONE);
        // The survey screen that follows sends the group (or submits it for approval).
        next.setText(R.string.create_group_next);
        SkinUtil.applyCompoundButtonTheme(approvalSwitcher, SkinUtil.PRIMARY);
        addOfficerView.setTextColor(SkinUtil.getColor(SkinUtil.PRIMARY));
        addAdvisorView.setTextColor(SkinUtil.getColor(SkinUtil.PRIMARY));
        // Redraws each part from the fields, which matters after recreation.
        updatePicture();
        updateDepartment();
        updateOfficers();
        updateAdvisors();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PICTURE_PATH, picturePath);
        outState.putBoolean(STATE_PICTURE_TAKEN, pictureTaken);
        outState.putParcelable(STATE_DEPARTMENT, department);
        outState.putParcelableArrayList(STATE_OFFICERS, selectedOfficers);
        outState.putParcelableArrayList(STATE_ADVISORS, selectedAdvisors);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentActivity activity = getActivity();
        // A camera capture belongs to this screen only; it is removed once the screen is gone for
        // good (not when it is only recreated).
        if (activity != null && activity.isFinishing()) {
            deleteTakenPicture();
        }
    }

    /**
     * Tapping the picture area (placeholder or picture) offers a new picture, or deleting the
     * current one.
     */
    @OnClick({R.id.icon_placeholder, R.id.icon_iv, R.id.group_picture, R.id.edit_icon})
    void onClick() {
        // The flag is true when a picture exists, so the dialog can offer deletion, which arrives
        // in onDeletePhotoClick.
        PhotoSelectionDialog dialog = PhotoSelectionDialog.createDialog(!TextUtils.isEmpty(picturePath));
        dialog.show(getChildFragmentManager(), PhotoSelectionDialog.TAG);
    }

    @OnClick({R.id.add_advisor, R.id.added_advisors_panel})
    void addAdvisor() {
        // Both current lists are passed so the picker starts from what is already chosen; its
        // answer arrives under REQUEST_CODE_ADVISOR_LIST.
        OfficersActivity.start(this, getContext(), groupInfo, OfficersActivity.ADD_ADVISOR_LIST,
                selectedOfficers, selectedAdvisors);
    }

    @OnClick({R.id.add_officer_view, R.id.added_officer_panel})
    void addOfficer() {
        // Same picker in officer mode; its answer arrives under REQUEST_CODE_OFFICER_LIST.
        OfficersActivity.start(this, getContext(), groupInfo, OfficersActivity.ADD_OFFICER_LIST,
                selectedOfficers, selectedAdvisors);
    }

    @OnClick(R.id.choose_department_view)
    void chooseDepartment() {
        // The chosen department arrives under DEPARTMENT_REQUEST.
        startActivityForResult(new Intent(getContext(), DepartmentActivity.class),
                DepartmentActivity.DEPARTMENT_REQUEST);
    }

    @OnClick(R.id.cross_icon)
    void onBackClicked() {
        // The keyboard is hidden before leaving, so it does not stay open over the previous
        // screen.
        UIUtils.hideKeyboard(groupNameField);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Checks the name and the department, then opens the department's survey with everything
     * filled in; the survey screen sends the form.
     */
    @OnClick(R.id.next)
    void onNextClicked() {
        // A name of only spaces trims to empty and fails here, with the error set on the field and
        // focus moved to it.
        String name = groupNameField.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            groupNameField.setError(getString(R.string.create_group_name_required));
            groupNameField.requestFocus();
            return;
        }
        // The department is required because its id decides which survey opens.
        if (department == null) {
            Toast.makeText(getContext(), R.string.create_group_department_required, Toast.LENGTH_SHORT).show();
            return;
        }
        UIUtils.hideKeyboard(groupNameField);
        String description = groupDescriptionText.getText().toString().trim();
        // The picture is passed as a file Uri; without one the survey gets null.
        Uri picture = TextUtils.isEmpty(picturePath) ? null : Uri.fromFile(new File(picturePath));

        // A successful survey comes back to onActivityResult under REQUEST_CODE_QUESTIONS, which
        // closes this screen.
        DepartmentSurveyQuestionsActivity.start(this, getActivity(), department.getId(), name, description,
                selectedAdvisors, selectedOfficers, picture, approvalSwitcher.isChecked(),
                isApprovalRequired());
    }

    /**
     * Schools that give approval directions review every new group before it goes live.
     */
    private boolean isApprovalRequired() {
        // Approval is needed only when the school settings carry a non-empty approval direction;
        // missing settings mean no approval.
        return groupInfo != null && !TextUtils.isEmpty(groupInfo.getGroupApprovalDirection());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled picker or camera, leaves the form unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case DepartmentActivity.DEPARTMENT_REQUEST:
                if (data != null) {
                    Departments picked = data.getParcelableExtra(DepartmentActivity.EXTRA_DEPARTMENT_INFO);
                    if (picked != null) {
                        department = picked;
                        updateDepartment();
                    }
                }
                break;
            case OfficersActivity.REQUEST_CODE_OFFICER_LIST:
                if (data != null) {
                    ArrayList<GroupOfficer> officers =
                            data.getParcelableArrayListExtra(OfficersListFragment.EXTRA_SELECTED_USER);
                    // An answer without a list clears the officers rather than keeping the old
                    // ones.
                    selectedOfficers = officers != null ? officers : new ArrayList<GroupOfficer>();
                    updateOfficers();
                }
                break;
            case OfficersActivity.REQUEST_CODE_ADVISOR_LIST:
                if (data != null) {
                    ArrayList<GroupOfficer> advisors =
                            data.getParcelableArrayListExtra(OfficersListFragment.EXTRA_SELECTED_USER);
                    // Same for advisors: an answer without a list clears them.
                    selectedAdvisors = advisors != null ? advisors : new ArrayList<GroupOfficer>();
                    updateAdvisors();
                }
                break;
            case DepartmentSurveyQuestionsActivity.REQUEST_CODE_QUESTIONS:
                // The group was sent; the survey screen already showed the confirmation.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
                break;
            case PhotoSelectionDialog.REQUEST_CHOOSE_PHOTO:
                if (data != null) {
                    Uri uri = data.getData();
                    // Some pickers return no data Uri; the dialog's path extra is then parsed
                    // instead.
                    if (uri == null && data.getStringExtra(PhotoSelectionDialog.EXTRA_SELECTED_IMAGE_PATH) != null) {
                        uri = Uri.parse(data.getStringExtra(PhotoSelectionDialog.EXTRA_SELECTED_IMAGE_PATH));
                    }
                    if (uri != null) {
                        resolvePickedPicture(uri);
                    }
                }
                break;
            case PhotoSelectionDialog.REQUEST_TAKE_PHOTO:
                // The capture path is a static field set by PhotoSelectionDialog before the camera
                // starts; its Uri path gives the file.
                if (!TextUtils.isEmpty(PhotoSelectionDialog.currentPhotoPath)) {
                    String path = Uri.parse(PhotoSelectionDialog.currentPhotoPath).getPath();
                    if (path != null && new File(path).exists()) {
                        // An older capture of this screen is deleted first. A retake into the same
                        // file is kept, because deleting it would remove the new picture.
                        if (!path.equals(picturePath)) {
                            deleteTakenPicture();
                        }
                        // Camera pictures come full size and maybe rotated; they are made smaller
                        // and upright before they are shown and uploaded.
                        BitmapUtils.resampleAndRotateIfNeededBitmap(path);
                        picturePath = path;
                        pictureTaken = true;
                        updatePicture();
                    }
                }
                break;
        }
    }

    /**
     * Finds the file behind a picked picture off the main thread, because pictures that only
     * exist as a stream (cloud photos) are copied first.
     */
    private void resolvePickedPicture(final Uri uri) {
        // The application context is captured so the worker thread does not hold onto the
        // activity.
        final Context appContext = getContext().getApplicationContext();
        progressBarLayout.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The path may come back null or point nowhere; onPickedPictureResolved checks
                // both.
                final String path = ImageFilePath.getPath(appContext, uri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPickedPictureResolved(path);
                    }
                });
            }
        }).start();
    }

    private void onPickedPictureResolved(String path) {
        // The fragment may have been removed, or its view destroyed, while the thread ran, so the
        // result is then dropped.
        if (!isAdded() || progressBarLayout == null) {
            return;
        }
        progressBarLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            Toast.makeText(getContext(), R.string.create_group_picture_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // A picked picture replaces any capture, so that capture's file is removed first.
        // pictureTaken is then false, so the picked file is never deleted.
        deleteTakenPicture();
        picturePath = path;
        pictureTaken = false;
        updatePicture();
    }

    @Override
    public void onDeletePhotoClick() {
        deleteTakenPicture();
        picturePath = null;
        pictureTaken = false;
        updatePicture();
    }

    private void deleteTakenPicture() {
        // Only files captured by this screen are removed; a picked file belongs to the gallery.
        if (pictureTaken && !TextUtils.isEmpty(picturePath)) {
            File file = new File(picturePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void updatePicture() {
        // Called from onActivityResult too, which can run while no view is bound.
        if (groupPicture == null) {
            return;
        }
        if (TextUtils.isEmpty(picturePath)) {
            groupPicture.setImageDrawable(null);
            groupPicture.setVisibility(View.GONE);
            editIcon.setVisibility(View.GONE);
            iconPlaceholderView.setVisibility(View.VISIBLE);
            iconIv.setVisibility(View.VISIBLE);
        } else {
            groupPicture.setVisibility(View.VISIBLE);
            editIcon.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the placeholder's space in the layout while the picture covers it.
            iconPlaceholderView.setVisibility(View.INVISIBLE);
            iconIv.setVisibility(View.INVISIBLE);
            int size = getResources().getDimensionPixelSize(R.dimen.groups_photo_size);
            // The same path can hold a new picture after a retake, so the memory cache is skipped.
            Picasso.get().load(new File(picturePath))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .resize(size, size).centerCrop().into(groupPicture);
        }
    }

    private void updateDepartment() {
        if (departmentName == null) {
            return;
        }
        // A department without a name shows the select prompt in the lighter grey, as if none were
        // chosen.
        if (department != null && !TextUtils.isEmpty(department.getName())) {
            departmentName.setText(department.getName());
            departmentName.setTextColor(getResources().getColor(R.color.primary_grey_text_color));
        } else {
            departmentName.setText(R.string.select_department);
            departmentName.setTextColor(getResources().getColor(R.color.tertiary_grey_text_color));
        }
    }

    private void updateOfficers() {
        if (addedOfficerPanel == null) {
            return;
        }
        fillPeoplePanel(addedOfficerPanel, selectedOfficers, true);
        addOfficerView.setVisibility(selectedOfficers.isEmpty() ? View.VISIBLE : View.GONE);
        if (selectedOfficers.isEmpty()) {
            officerInfo.setText(R.string.create_group_officers_info);
        } else {
            // The size is both the plural selector and the format argument, so three officers pick
            // the form for 3 and show 3.
            officerInfo.setText(getResources().getQuantityString(R.plurals.create_group_officers_count,
                    selectedOfficers.size(), selectedOfficers.size()));
        }
    }

    private void updateAdvisors() {
        if (addedAvisorPanel == null) {
            return;
        }
        fillPeoplePanel(addedAvisorPanel, selectedAdvisors, false);
        addAdvisorView.setVisibility(selectedAdvisors.isEmpty() ? View.VISIBLE : View.GONE);
        if (selectedAdvisors.isEmpty()) {
            advisorInfo.setText(R.string.create_group_advisors_info);
        } else {
            advisorInfo.setText(getResources().getQuantityString(R.plurals.create_group_advisors_count,
                    selectedAdvisors.size(), selectedAdvisors.size()));
        }
    }

    /**
     * One row per person: the name and, for officers, the title (advisors show their e-mail). The
     * panel itself reopens the picker, so the rows take no clicks of their own.
     */
    private void fillPeoplePanel(LinearLayout panel, ArrayList<GroupOfficer> people, boolean officers) {
        panel.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (GroupOfficer person : people) {
            View row = inflater.inflate(R.layout.list_item_create_group_person, panel, false);
            TextView nameTv = (TextView) row.findViewById(R.id.person_name_tv);
            TextView titleTv = (TextView) row.findViewById(R.id.person_title_tv);
            // People without a name object are shown by e-mail instead.
            nameTv.setText(person.getName() != null ? person.getName().getFullName() : person.getEmail());
            titleTv.setText(officers ? person.getTitle() : person.getEmail());
            row.setClickable(false);
            panel.addView(row);
        }
        // An empty list hides the panel, and the caller shows the add link in its place.
        panel.setVisibility(people.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
