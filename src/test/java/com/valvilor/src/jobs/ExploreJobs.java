package com.valvilor.src.jobs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the campus map and check-in jobs: reading the rows of a list. */
final class ExploreJobs {
	private ExploreJobs() {
	}

	/** The texts of the views of that id in the list's rows, in order (each row scrolled into view to read it). */
	static List<String> items(RecyclerView rows, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
			texts.addAll(texts(shown(rows, i), id));
		}
		return texts;
	}

	/** The row whose view of that id shows the text, scrolled into view. */
	static View row(RecyclerView rows, int id, String text) {
		for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
			if (texts(shown(rows, i), id).contains(text)) {
				return shown(rows, i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The row at that position, scrolled into view. */
	static View shown(RecyclerView rows, int position) {
		rows.scrollToPosition(position);
		rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(Math.max(rows.getHeight(), 1), View.MeasureSpec.EXACTLY));
		rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getTop() + Math.max(rows.getHeight(), 1));
		return rows.findViewHolderForAdapterPosition(position).itemView;
	}

	/** The non-empty texts of the views of that id under the root, in order (depth first). */
	static List<String> texts(View root, int id) {
		List<String> texts = new ArrayList<>();
		if (root.getId() == id && root instanceof TextView && ((TextView) root).length() > 0) {
			texts.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return texts;
	}
}
