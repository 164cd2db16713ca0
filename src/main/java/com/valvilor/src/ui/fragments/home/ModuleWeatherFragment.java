package com.valvilor.src.ui.fragments.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.ModuleBaseInterface;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.models.core.Weather;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.fragments.dialogs.CampusListDialog;
import com.valvilor.src.ui.fragments.dialogs.StringsListDialog;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.Settings;
import com.segment.analytics.Properties;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

/**
 * Campus selector module: the school's logo and name, the selected campus and that campus's
 * current weather. Tapping the campus name lists the school's campuses; a new pick is stored as
 * the selected campus and every pane is refreshed through the host's
 * {@link RefreshAllFragmentListener}. Tapping the weather reloads it.
 */
public class ModuleWeatherFragment extends Fragment implements ModuleBaseInterface,
        StringsListDialog.DialogListener {

    private static final String MODULE_NAME_EXTRA = "module_name_extra";
    private static final String TAB_INDEX_EXTRA = "tab_index_extra";
    private static final int NO_TAB = -1;

    @Bind(R.id.campus_weather)
    TextView campusWeather;
    @Bind(R.id.school_name)
    TextView schoolName;
    @Bind(R.id.campus_name)
    TextView campusNameTv;
    @Bind(R.id.weather_icon)
    ImageView tempImage;
    @Bind(R.id.campus_logo)
    ImageView campusLogo;

    private RefreshAllFragmentListener refreshAllFragmentListener;
    private LoadWeatherCallback loadWeatherCallback;

    /**
     * The all-campuses entry followed by the school's campuses sorted by name; the campus dialog's
     * positions index this list.
     */
    private final ArrayList<Campus> campusesList = new ArrayList<>();
    private Campus selectedCampus;
    private String moduleName;
    private int tabIndex;

    /**
     * The tab last reported by the pane. The pane reports it before this fragment is created, so
     * onCreate only falls back to the module's own tab when nothing was reported.
     */
    private int currentTabIndex = NO_TAB;

    /**
     * @param tabIndex the pane's tab; weather replies are only shown while it is the selected tab
     */
    public static ModuleWeatherFragment newInstance(String moduleName, int tabIndex) {
        ModuleWeatherFragment fragment = new ModuleWeatherFragment();
        Bundle args = new Bundle();
        args.putString(MODULE_NAME_EXTRA, moduleName);
        args.putInt(TAB_INDEX_EXTRA, tabIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RefreshAllFragmentListener) {
            refreshAllFragmentListener = (RefreshAllFragmentListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            moduleName = args.getString(MODULE_NAME_EXTRA);
            tabIndex = args.getInt(TAB_INDEX_EXTRA);
        }
        if (currentTabIndex == NO_TAB) {
            currentTabIndex = tabIndex;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_module_weather, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadCampuses();
        updateModuleTitle();
        loadWeather();
    }

    /**
     * campus_name opens the campus list, weather_container reloads the weather.
     */
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.campus_name:
                showCampusesDialog();
                break;
            case R.id.weather_container:
                loadWeather();
                break;
            default:
                break;
        }
    }

    private void showCampusesDialog() {
        // Besides the all-campuses entry there must be at least two campuses to choose from.
        if (campusesList.size() <= 2) {
            return;
        }
        ArrayList<String> names = new ArrayList<>(campusesList.size());
        int selectedIndex = -1;
        for (int i = 0; i < campusesList.size(); i++) {
            Campus campus = campusesList.get(i);
            names.add(campus.getName());
            if (selectedIndex == -1 && isSameCampus(campus, selectedCampus)) {
                selectedIndex = i;
            }
        }
        CampusListDialog dialog = CampusListDialog.createDialog(names, selectedIndex);
        dialog.show(getChildFragmentManager(), CampusListDialog.class.getSimpleName());
    }

    @Override
    public void onDialogItemSelect(String item, int position) {
        if (position < 0 || position >= campusesList.size()) {
            return;
        }
        Campus campus = campusesList.get(position);
        if (isSameCampus(campus, selectedCampus)) {
            return;
        }
        selectedCampus = campus;
        Settings.getInstance().saveSelectedCampus(UserWrapper.KEY_SELECTED_CAMPUS, campus);
        AnalyticsHelper.getInstance().trackEvent("Change Campus", new Properties()
                .putValue("Campus ID", campus.getId())
                .putValue("Campus Name", campus.getName()));
        updateModuleTitle();

        // Every module reads the selected campus, so all panes reload. Without a host that can do
        // it, at least this pane reloads (which reloads the weather too).
        if (refreshAllFragmentListener != null) {
            refreshAllFragmentListener.refreshAllPanes();
        } else if (getParentFragment() instanceof BasePaneFragment) {
            ((BasePaneFragment) getParentFragment()).onRefresh();
        } else {
            loadWeather();
        }
    }

    @Override
    public void onDialogDismiss() {
        // nothing to restore
    }

    /**
     * Reads the school's campuses and the selected campus from the stored user.
     */
    private void loadCampuses() {
        User user = UserWrapper.getLoggedUser();
        campusesList.clear();
        List<Campus> campuses = user.getSchool() != null ? user.getSchool().getCampuses() : null;
        if (campuses != null) {
            campusesList.addAll(campuses);
        }
        campusesList.add(0, Campus.CAMPUS_ALL);
        Collections.sort(campusesList, new Campus.CampusesComparator());

        selectedCampus = Settings.getInstance().loadSelectedCampus(UserWrapper.KEY_SELECTED_CAMPUS);
    }

    private void loadWeather() {
        if (campusWeather == null) {
            return;
        }
        if (loadWeatherCallback != null) {
            loadWeatherCallback.cancel();
        }
        loadWeatherCallback = new LoadWeatherCallback();
        String campusId = selectedCampus != null ? selectedCampus.getId() : null;
        ApiBuilder.getInstance().obtainValvilorModuleService().getCampusSelectorModule(campusId)
                .enqueue(loadWeatherCallback);
    }

    private void showWeather(@Nullable Weather weather) {
        String temperature = weather != null ? weather.getTemperature() : null;
        String iconUrl = weather != null ? weather.getIconUrl() : null;

        if (TextUtils.isEmpty(temperature)) {
            campusWeather.setVisibility(View.GONE);
        } else {
            campusWeather.setVisibility(View.VISIBLE);
            campusWeather.setText(temperature);
        }

        if (TextUtils.isEmpty(iconUrl)) {
            tempImage.setVisibility(View.GONE);
        } else {
            tempImage.setVisibility(View.VISIBLE);
            Picasso.get().load(iconUrl).into(tempImage);
        }
    }

    /**
     * The header of this card: school logo and name (the module name when the school has none) and
     * the selected campus. The dropdown arrow is dropped when there is no other campus to pick.
     */
    @Override
    public void updateModuleTitle() {
        if (schoolName == null) {
            return;
        }
        School school = UserWrapper.getLoggedUser().getSchool();
        String name = school != null ? school.getName() : null;
        schoolName.setText(TextUtils.isEmpty(name) ? moduleName : name);

        Image logo = school != null ? school.getLogo() : null;
        String logoUrl = logo != null ? logo.getValidUrl() : null;
        if (!TextUtils.isEmpty(logoUrl)) {
            Picasso.get().load(logoUrl).placeholder(R.drawable.placeholder_image).into(campusLogo);
        }

        String campusName = selectedCampus != null ? selectedCampus.getName() : null;
        campusNameTv.setText(TextUtils.isEmpty(campusName) ? Campus.CAMPUS_ALL.getName() : campusName);
        if (campusesList.size() <= 2) {
            campusNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            campusNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_dropdown_arrow, 0);
        }
    }

    @Override
    public void onSwipeRefresh() {
        if (campusWeather == null) {
            // Not showing yet: the first load in onViewCreated reports back instead.
            updatePaneFragment();
            return;
        }
        loadCampuses();
        updateModuleTitle();
        loadWeather();
    }

    @Override
    public void currentSelectedTab(int position) {
        currentTabIndex = position;
        if (currentTabIndex != tabIndex && loadWeatherCallback != null) {
            loadWeatherCallback.cancel();
        }
    }

    @Override
    public void onCancelRequest() {
        if (loadWeatherCallback != null) {
            loadWeatherCallback.cancel();
        }
    }

    @Override
    public void updatePaneFragment() {
        if (getParentFragment() instanceof BasePaneFragment) {
            ((BasePaneFragment) getParentFragment()).updateModuleSyncProcess();
        }
    }

    @Override
    public void onDestroyView() {
        if (loadWeatherCallback != null) {
            loadWeatherCallback.cancel();
            loadWeatherCallback = null;
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        refreshAllFragmentListener = null;
    }

    private static boolean isSameCampus(Campus first, Campus second) {
        if (first == null || second == null) {
            return false;
        }
        if (TextUtils.isEmpty(first.getId()) || TextUtils.isEmpty(second.getId())) {
            // The all-campuses entry has no id.
            return TextUtils.isEmpty(first.getId()) && TextUtils.isEmpty(second.getId());
        }
        return first.getId().equals(second.getId());
    }

    private class LoadWeatherCallback extends ApiBuilder.CancelableCallback<Weather> {

        LoadWeatherCallback() {
            // A failed weather reply is not worth a toast; the card just keeps its old values.
            super(true);
        }

        @Override
        protected void success(Response<Weather> response) {
            if (campusWeather != null && currentTabIndex == tabIndex) {
                showWeather(response.body());
            }
            updatePaneFragment();
        }

        @Override
        protected void failure(Throwable throwable) {
            updatePaneFragment();
        }
    }

    /**
     * Implemented by the home screen, which reloads every pane after the campus changed.
     */
    public interface RefreshAllFragmentListener {
        void refreshAllPanes();
    }
}
