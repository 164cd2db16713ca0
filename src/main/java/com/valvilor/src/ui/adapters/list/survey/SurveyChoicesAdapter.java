/*
 * Shows survey answer choices as checkable rows, optionally followed by one extra free-text row
 * backed by customChoice. The caller's Choice objects are changed in place: checking a row or
 * typing into the custom row sets their selection and content, and in single-choice mode
 * setSingleSelection clears the others. After each change, updateCurrentListItems restyles the
 * visible rows directly when a RecyclerView was given, or else posts a full notifyDataSetChanged.
 * Callers read the answers back through getItems and getCustomChoice.
 */
package com.valvilor.src.ui.adapters.list.survey;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.valvilor.src.R;
import com.valvilor.src.controllers.FontsFactory;
import com.valvilor.src.models.core.Choice;
import com.valvilor.src.ui.views.customfont.APEditText;
import com.valvilor.src.utils.SkinUtil;

import java.util.List;

public class SurveyChoicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Choice> items;
    private final boolean withCustomChoice;
    /**
     * Backs the extra row at position items.size(). setSingleSelection treats a choice with an
     * empty or null id as this custom choice.
     */
    private Choice customChoice = new Choice();
    private final boolean singleChoice;
    /**
     * True when any item or the custom choice is selected; updateSelection recomputes it.
     */
    private boolean anySelected;
    /**
     * Preset text that bind puts into the custom row until isCustomAnswer becomes true.
     */
    private String customAnswer;
    private Context context;
    private LayoutInflater inflater;


    private RecyclerView recyclerView;

    /**
     * Set true by any row's afterTextChanged; after that, bind no longer reapplies customAnswer.
     */
    private boolean isCustomAnswer;

    /**
     * With a RecyclerView, selection changes restyle the visible rows directly. The other
     * constructor leaves it null, so changes fall back to a posted notifyDataSetChanged. customAnswer is the
     * preset text for the custom row.
     */
    public SurveyChoicesAdapter(Context context, RecyclerView recyclerView, List<Choice> items, boolean withCustomChoice, boolean singleChoice,String customAnswer) {
        this.context = context;
        this.singleChoice = singleChoice;
        this.recyclerView = recyclerView;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.withCustomChoice = withCustomChoice;
        this.customAnswer = customAnswer;
    }

    public SurveyChoicesAdapter(Context context, List<Choice> items, boolean withCustomChoice, boolean singleChoice,String customAnswer) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.singleChoice = singleChoice;
        this.items = items;
        this.withCustomChoice = withCustomChoice;
        this.customAnswer = customAnswer;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_survey_choice, parent, false);
        return new ChoiceVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The custom row is the one after the last item. For example, with 3 items and
        // withCustomChoice, getItemCount is 4 and position 3 binds customChoice.
        boolean isCustomChoice = withCustomChoice && position == items.size();
        Choice choice = isCustomChoice ? customChoice : items.get(position);
        ChoiceVH choiceVH = (ChoiceVH) holder;
        choiceVH.bind(choice, isCustomChoice);
    }

    @Override
    public int getItemCount() {
        return items.size() + (withCustomChoice ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public boolean withCustomChoice() {
        return withCustomChoice;
    }

    public List<Choice> getItems() {
        return items;
    }

    public Choice getCustomChoice() {
        return customChoice;
    }

    /**
     * Scans items until the first selected one, then ORs in the custom choice.
     */
    private void updateSelection() {
        anySelected = false;
        for (Choice choice : items) {
            if (choice.isSelected()) {
                anySelected = true;
                break;
            }
        }
        anySelected = anySelected || customChoice.isSelected();
    }

    /**
     * Clears every item whose id differs from the target, and leaves the target's own state to the
     * caller. The custom choice ends selected only when the target id is empty or null. For
     * example, target "b" with items a, b, c clears a, c and the custom choice. Item ids must be
     * non-null, because equals is called on them.
     */
    private void setSingleSelection(Choice targetChoice) {
        String selectedId = targetChoice.getId();
        for (Choice choice : items) {
            if (!choice.getId().equals(selectedId)) {
                choice.setSelected(false);
            }
        }
        if (TextUtils.isEmpty(selectedId)) {
            customChoice.setSelected(true);
        } else {
            customChoice.setSelected(false);
        }
    }

    class ChoiceVH extends RecyclerView.ViewHolder {
        @Bind(R.id.check_box)
        CheckBox checkBox;
        @Bind(R.id.name)
        EditText editText;
        @Bind(R.id.content_layout)
        View contentPanel;
        private Choice choice;

        private TextWatcher textWatcher;

        /**
         * Both typefaces are looked up once per holder and reused on every bind.
         */
        Typeface selected_typeface;
        Typeface normal_typeface;

        public ChoiceVH(View itemView) {
            super(itemView);
            this.selected_typeface = FontsFactory.getInstance().get(context.getString(R.string.font_roboto_medium));
            this.normal_typeface = FontsFactory.getInstance().get(context.getString(R.string.font_roboto_regular));

            ButterKnife.bind(this, itemView);
        }

        public void bind(Choice choice, final boolean isCustomChoice) {
            this.choice = choice;






            // Rows are recycled, so the style is reset from the choice's state on every bind.
            if (choice.isSelected()) {
                editText.setTextColor(SkinUtil.getColor(SkinUtil.PRIMARY));
                editText.setTypeface(selected_typeface);
            } else {
                editText.setTextColor(Color.parseColor("#2e3833"));
                editText.setTypeface(normal_typeface);
            }

            // On regular rows, a tap on the text toggles the check box and all touches are
            // consumed, so the field never edits. On the custom row, the listener returns false
            // and the EditText handles touches normally.
            editText.setOnTouchListener(new View.OnTouchListener() {
                private float mDownX;
                private float mDownY;
                private boolean mClick;
                private int mSlop;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean isConsumed = true;
                    float currentX;
                    float currentY;
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            // The slop is scaled for the device, and the click candidate restarts
                            // at each down.
                            ViewConfiguration config = ViewConfiguration.get(context);
                            mSlop = config.getScaledTouchSlop();
                            mClick = true;
                            mDownX = event.getRawX();
                            mDownY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            currentX = event.getRawX() - mDownX;
                            currentY = event.getRawY() - mDownY;
                            // Once movement leaves the slop square, mClick stays false until the
                            // next down. For example, with a 16px slop, a 20px horizontal drag
                            // cancels the tap.
                            if (mClick && Math.abs(currentX) < mSlop && Math.abs(currentY) < mSlop) {
                                mClick = true;
                            } else {
                                mClick = false;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (mClick && !isCustomChoice) {
                                // The toggle reaches onCheckedChanged through the check-change
                                // listener.
                                checkBox.setChecked(!checkBox.isChecked());
                            }
                            mClick = false;
                            mDownX = 0;
                            mDownY = 0;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            break;
                        default:
                            break;
                    }
                    return !isCustomChoice ? isConsumed : false;
                }
            });


            // Only the custom row can take focus and be typed into.
            if (isCustomChoice) {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                // The preset answer is shown until the user has typed. If the box changes state
                // here, onCheckedChanged marks the custom choice selected, so the later
                // setChecked(choice.isSelected()) keeps it checked.
                if(!TextUtils.isEmpty(customAnswer) && !isCustomAnswer) {
                    editText.setTextColor(SkinUtil.getColor(SkinUtil.PRIMARY));
                    editText.setTypeface(selected_typeface);
                    checkBox.setChecked(true);
                    editText.setText(customAnswer);
                    editText.setSelection(editText.getText().length());
                    choice.setContent(editText.getText().toString());
                }else {
                    editText.setTextColor(Color.parseColor("#2e3833"));
                    editText.setTypeface(normal_typeface);
                }

                ((APEditText) editText).setOnEditTextImeBackListener(new APEditText.EditTextImeBackListener() {
                    @Override
                    public void onImeBack(APEditText ctrl, String text) {

                    }
                });

                editText.setHint(R.string.other_please_specify);
            } else {
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                editText.clearFocus();
                editText.setHint("");
            }
            // Syncs the box with the model. If the state differs, onCheckedChanged runs again with
            // the same value.
            checkBox.setChecked(choice.isSelected());
            // Removing the old watcher before setText keeps bind's own text from triggering
            // afterTextChanged, which would select the choice, and stops watchers piling up on a
            // recycled holder.
            if (textWatcher != null) {
                editText.removeTextChangedListener(textWatcher);
            }
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Choice choice = ChoiceVH.this.choice;
                    choice.setContent(s.toString());
                    isCustomAnswer = true;
                    if (!choice.isSelected()) {
                        updateSelection();
                        if (singleChoice) {
                            setSingleSelection(choice);
                        } else {
                            choice.setSelected(true);
                        }
                        updateCurrentListItems();
                    }

                    if (s.length() == 0 && choice.isSelected()) {
                        choice.setSelected(false);
                        checkBox.setChecked(false);
                        editText.setTextColor(Color.parseColor("#2e3833"));
                        editText.setTypeface(normal_typeface);
                    }
                }
            };
            // Regular rows always take the stored text. The custom row is rewritten only when the
            // text differs, with the cursor moved to the end, so rebinding while typing leaves the
            // field as it is.
            if (!isCustomChoice) {
                editText.setText(choice.getContent());
            } else if (!TextUtils.equals(editText.getText(), choice.getContent())) {
                editText.setText(choice.getContent());
                editText.setSelection(editText.getText().length());
            }
            editText.addTextChangedListener(textWatcher);
        }

        /**
         * Unchecking clears only this choice; in single-choice mode, checking also clears every
         * other choice.
         */
        @OnCheckedChanged(R.id.check_box)
        void onCheckedChanged(boolean isChecked) {
            String id = choice.getId();
            boolean selected = choice.isSelected();
            choice.setSelected(isChecked);
            updateSelection();
            if (singleChoice && isChecked) {
                setSingleSelection(choice);
            }
            updateCurrentListItems();
        }

        /**
         * Restyles rows to match the model after any selection change.
         */
        private void updateCurrentListItems() {
            if (recyclerView == null) {
                // Without a RecyclerView, the full rebind is posted, so it runs after the current
                // check or text callback rather than inside it.
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        SurveyChoicesAdapter.this.notifyDataSetChanged();
                    }
                });
            } else {
                // Requires a LinearLayoutManager. Only visible rows are restyled here; other rows
                // pick up the model's state in onBindViewHolder. With no visible rows both
                // positions are -1, and that position is skipped by the range check.
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                for (int pos = firstVisible; pos <= lastVisible; pos++) {
                    ChoiceVH choiceVH = ((ChoiceVH) recyclerView.findViewHolderForAdapterPosition(pos));
                    Choice choice = customChoice;
                    boolean isCustomChoice = withCustomChoice && pos == items.size();
                    if (!isCustomChoice) {
                        if (pos >= 0 && pos < items.size()) {
                            choice = items.get(pos);
                        } else {
                            continue;
                        }
                    }
                    // findViewHolderForAdapterPosition returns null for a position with no
                    // attached holder.
                    if (choiceVH == null || choice == null) {
                        continue;
                    }
                    // When the state differs, this fires that holder's onCheckedChanged, which
                    // calls back into this method until every visible box matches the model.
                    choiceVH.checkBox.setChecked(choice.isSelected());

                    if (choice.isSelected()) {
                        choiceVH.editText.setTextColor(SkinUtil.getColor(SkinUtil.PRIMARY));
                        choiceVH.editText.setTypeface(choiceVH.selected_typeface);
                    } else {
                        choiceVH.editText.setTextColor(Color.parseColor("#2e3833"));
                        choiceVH.editText.setTypeface(choiceVH.normal_typeface);
                    }


                }

            }
        }
    }
}
