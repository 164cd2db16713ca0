package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.valvilor.src.Wait;
import com.valvilor.src.activities.GroupPaneActivity;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.ui.fragments.GroupsPaneFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the group jobs: the groups pane, its modules, a group's screens. */
final class GroupJobs {
	static final String CHESS_CLUB = "5cb0a0000000000000000001";
	static final String HONORS_COUNCIL = "5cb0a0000000000000000009";
	static final String HONORS_PASSWORD = "Laurel-2024";

	private GroupJobs() {
	}

	/** The groups pane as the More page's "groups" node opens it. */
	static GroupPaneActivity groupsPane() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupPaneActivity.class);
		return Robolectric.buildActivity(GroupPaneActivity.class, intent).setup().get();
	}

	/** A module of the pane (tagged with its module type), once its first page has come. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T module(GroupPaneActivity pane, String type) {
		GroupsPaneFragment groups = (GroupsPaneFragment) pane.getSupportFragmentManager()
				.findFragmentByTag(GroupsPaneFragment.class.getName());
		Fragment[] module = new Fragment[1];
		Wait.until("the module " + type, 10, () -> (module[0] = groups.getChildFragmentManager().findFragmentByTag(type)) != null
				&& module[0].getView() != null && adapter(module[0]).getPaginationData() != null);
		return (T) module[0];
	}

	static PaginatedAdapter<?, ?> adapter(Fragment list) {
		RecyclerView rows = list.getView().findViewById(com.valvilor.src.R.id.recycler_view);
		return (PaginatedAdapter<?, ?>) rows.getAdapter();
	}

	/** The names of the groups a list holds, in order. */
	static List<String> names(Fragment list) {
		List<String> names = new ArrayList<>();
		for (Object item : adapter(list).getAllItems()) {
			names.add(((ValvilorList) item).getName());
		}
		return names;
	}

	/** The activity the screen starts next, opened as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = SchoolJobs.nextStarted(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen's fragment of that type, once it has its view. */
	static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
		Object[] found = new Object[1];
		Wait.until("a " + type.getSimpleName(), 10, () -> {
			for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
				if (type.isInstance(f) && f.getView() != null) {
					found[0] = f;
					return true;
				}
			}
			return false;
		});
		return type.cast(found[0]);
	}
}
