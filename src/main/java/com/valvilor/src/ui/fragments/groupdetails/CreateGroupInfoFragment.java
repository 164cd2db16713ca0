/*
 * Shows the approval directions from a CreateGroupResponse as the first step of creating a group.
 * newInstance puts the response into the arguments, and onCreate reads it back. onViewCreated then
 * writes its directions into the text view that ButterKnife bound in onCreateView. The host
 * activity is captured in onAttach only when it implements CreateGroupInfoListener, and it is
 * dropped again in onDetach.
 */
package com.valvilor.src.ui.fragments.groupdetails;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.core.CreateGroupResponse;
import com.valvilor.src.utils.UIUtils;

/**
 * First step of creating a group when the school reviews new groups: shows the school's approval
 * directions. Next hands over to the host ({@link CreateGroupInfoListener}), the cross closes the
 * screen.
 */
public class CreateGroupInfoFragment extends Fragment {

    /**
     * Argument key that newInstance writes and onCreate reads; both must use this same key.
     */
    private static final String EXTRA_CREATE_GROUP_INFO = "extra_create_group_info";

    @Bind(R.id.group_message_content)
    TextView groupMessageView;

    private CreateGroupResponse groupInfo;
    /**
     * Host activity, held only between onAttach and onDetach. It stays null when the activity does
     * not implement the interface, and Next then does nothing.
     */
    private CreateGroupInfoListener listener;

    public static CreateGroupInfoFragment newInstance(CreateGroupResponse groupInfo) {
        CreateGroupInfoFragment fragment = new CreateGroupInfoFragment();
        Bundle args = new Bundle();
        // The response travels as a Parcelable in the arguments, which the framework keeps when it
        // recreates the fragment.
        args.putParcelable(EXTRA_CREATE_GROUP_INFO, groupInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CreateGroupInfoListener) {
            listener = (CreateGroupInfoListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments groupInfo stays null, and the screen shows empty text.
        if (getArguments() != null) {
            groupInfo = getArguments().getParcelable(EXTRA_CREATE_GROUP_INFO);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_group_info, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing response and empty directions both end up as an empty string, so setText never
        // receives null.
        String directions = groupInfo != null ? groupInfo.getGroupApprovalDirection() : null;
        groupMessageView.setText(TextUtils.isEmpty(directions) ? "" : directions);
        // The directions may hold links (a policy page, a contact address).
        UIUtils.addLinks(getContext(), groupMessageView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings, because the view is destroyed while the fragment itself may live
        // on.
        ButterKnife.unbind(this);
    }

    /**
     * The cross closes the whole create-group screen.
     */
    @OnClick(R.id.cross_icon)
    void onClick() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @OnClick(R.id.next)
    void onNextClicked() {
        if (listener != null) {
            listener.onNextClicked();
        }
    }

    /**
     * Implemented by the host activity to move on to the next creation step.
     */
    public interface CreateGroupInfoListener {
        void onNextClicked();
    }
}
