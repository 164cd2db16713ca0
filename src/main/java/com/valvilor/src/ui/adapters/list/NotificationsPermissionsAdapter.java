/*
 * Lists notification permissions for one resource type, each row with a name and an on/off switch.
 * Toggling a switch sends an enable or disable request through NotificationsService when the
 * network is available, and the request's callback keeps the holder, the permission and the
 * requested state. On failure the callback asks the holder to undo the toggle, but only if the
 * holder still shows that same permission in that state, and a reverting flag keeps the undo from
 * sending a new request.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.api.response.PermissionResponse;
import com.valvilor.src.models.core.Permission;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.NotificationsService;
import com.valvilor.src.utils.UIUtils;

import java.util.ArrayList;

import retrofit2.Response;

public class NotificationsPermissionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed to every holder in onBindViewHolder and used as the resource type in each enable or
     * disable request.
     */
    private String resourceType;
    private Context context;
    private ArrayList<Permission> permissions;
    /**
     * Overwritten on every toggle from any row, so it refers only to the latest request; each
     * request still keeps its own callback object.
     */
    private NotificationsPermissionsCallback notificationsPermissionsCallback;
    private NotificationsService notificationsService;
    private final LayoutInflater inflater;

    public NotificationsPermissionsAdapter(Context context, ArrayList<Permission> permissions, String resourceType) {
        this.context = context;
        this.permissions = permissions;
        inflater = LayoutInflater.from(this.context);
        this.resourceType = resourceType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_notification_permission, parent, false);
        return new PermissionViewHolder(view);
    }

    /**
     * The cast holds because onCreateViewHolder only creates PermissionViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PermissionViewHolder) holder).bind(permissions.get(position), resourceType);
    }

    @Override
    public int getItemCount() {
        return permissions.size();
    }

    class PermissionViewHolder extends RecyclerView.ViewHolder {

        private Permission permission;
        private String resourceType;
        /**
         * True only while revert calls setChecked, so the listener that call triggers returns
         * early instead of sending another request.
         */
        private boolean reverting;
        @Bind(R.id.notification_permission_text_view)
        TextView notificationPermissionTextView;
        @Bind(R.id.notification_permission_switch_button)
        SwitchCompat notificationPermissionSwitchButton;

        public PermissionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(Permission permission, String resourceType) {
            this.permission = permission;
            this.resourceType = resourceType;
            notificationPermissionTextView.setText(permission.getName());
            notificationPermissionSwitchButton.setChecked(permission.isEnabled());
        }

        @OnCheckedChanged(R.id.notification_permission_switch_button)
        void onNotificationPermissionSwitchChecked(boolean checked) {
            if (reverting) {
                return;
            }
            // The new callback captures this permission and checked value now, so a reply that
            // arrives after the holder is rebound still names the permission that was requested.
            notificationsPermissionsCallback = new NotificationsPermissionsCallback(this, permission, checked);
            notificationsService = ApiBuilder
                    .getInstance()
                    .obtainNotificationsService();
            // The new switch state picks the request: checked sends enable, unchecked sends
            // disable, both for this row's resource type and permission id.
            if (ValvilorApplication.isNetworkAvailable()) {
                if (checked) {
                    notificationsService
                            .enableNotificationPermissionForCustomResource(resourceType, permission.getId())
                            .enqueue(notificationsPermissionsCallback);
                } else {
                    notificationsService
                            .disableNotificationPermissionForCustomResource(resourceType, permission.getId())
                            .enqueue(notificationsPermissionsCallback);
                }
            } else {
                // revert the switch when offline
                notificationPermissionSwitchButton.setChecked(!checked);
                Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }

        private void revert(Permission requested, boolean checked) {
            // Matching by reference and by the current switch state skips the undo once the holder
            // shows another permission or the user has toggled again; a failed enable for
            // permission A is undone only if the row still shows A switched on.
            if (permission == requested && notificationPermissionSwitchButton.isChecked() == checked) {
                reverting = true;
                notificationPermissionSwitchButton.setChecked(!checked);
                reverting = false;
            }
        }
    }

    private class NotificationsPermissionsCallback extends ApiBuilder.CancelableCallback<PermissionResponse> {

        private final PermissionViewHolder holder;
        private final Permission permission;
        private final boolean checked;

        NotificationsPermissionsCallback(PermissionViewHolder holder, Permission permission, boolean checked) {
            this.holder = holder;
            this.permission = permission;
            this.checked = checked;
        }

        @Override
        protected void success(Response<PermissionResponse> response) {

        }

        @Override
        protected void failure(Throwable exception) {
            // The undo runs before the toast, and both use the state captured when the request was
            // sent.
            holder.revert(permission, checked);
            UIUtils.showErrorToast(exception);
        }
    }
}
