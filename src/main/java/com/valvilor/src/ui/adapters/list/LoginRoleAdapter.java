/*
 * Shows login roles in a RecyclerView, one title row per role, and reports the tapped role to a
 * LoginRoleListener. Each holder is bound to its views by ButterKnife. The generated binder sends
 * title clicks to onRoleClicked, which looks up the role at the holder's current adapter position.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.core.LoginRoles;

import java.util.ArrayList;
import java.util.List;

public class LoginRoleAdapter extends RecyclerView.Adapter<LoginRoleAdapter.LoginRoleViewHolder> {

    private Context mContext;
    private LoginRoleListener loginRoleListener;
    private List<LoginRoles> loginRolesList = new ArrayList<>();


    public LoginRoleAdapter(Context context, LoginRoleListener loginRoleListener) {
        this.mContext = context;
        this.loginRoleListener = loginRoleListener;
    }

    @Override
    public LoginRoleAdapter.LoginRoleViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View roleView = inflater.inflate(R.layout.item_dialog_list, parent, false);
        return new LoginRoleAdapter.LoginRoleViewHolder(roleView);
    }

    @Override
    public void onBindViewHolder(LoginRoleAdapter.LoginRoleViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return loginRolesList.size();
    }

    /**
     * Replaces the held roles with the given list's contents; no change notification is sent from
     * here.
     */
    public void setItems(ArrayList<LoginRoles> itemsList) {
        loginRolesList.clear();
        loginRolesList.addAll(itemsList);
    }

    public interface LoginRoleListener {
        void onLoginRoleClicked(LoginRoles loginRole);
    }


    public class LoginRoleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.title)
        TextView title;

        public LoginRoleViewHolder(View itemView) {
            super(itemView);
            // Fills title and attaches the click handler through the generated binder.
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position) {
            // Reads the outer adapter's list, which is why the holder is an inner class.
            title.setText(loginRolesList.get(position).getName());
        }

        @Override
        public void onClick(View v) {

        }

        @OnClick(R.id.title)
        void onRoleClicked() {
            // The position is read at click time, not at bind time, so it stays right after moves.
            // NO_POSITION means the holder has no valid position, and the click is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            loginRoleListener.onLoginRoleClicked(loginRolesList.get(position));
        }
    }
}
