/*
 * Lets the user review imported birthday contacts that were flagged as duplicates before importing
 * them. Contacts arrive as a JSON string extra and are parsed into one full list plus a sublist of
 * the flagged ones. The sublist holds the same objects, and only it is shown. Row taps, the
 * select-all and invert buttons and the name editors change those shared objects in place, so the
 * final submit sends the full list with every edit. ImportManager reports completion through
 * importListener, which returns to BirthdayActivity; the back key and back button instead ask
 * whether to discard the import.
 */
package com.taltedex.calendar.birthday.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.taltedex.calendar.R;
import com.taltedex.calendar.birthday.manager.ImportManager;
import com.taltedex.calendar.birthday.model.ImportContact;
import com.taltedex.calendar.birthday.utils.BirthdayUtils;
import com.taltedex.calendar.view.CustomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportRepeatActivity extends AppCompatActivity {

    /**
     * Set by nameComparator when two selected contacts compare equal by name; reset at the start
     * of each sortContacts call and read after the sort.
     */
    private boolean duplicateFound;
    private ListView listView;
    /**
     * The name editor that last gained focus, recorded by focusListener; nameWatcher writes text
     * back only for this editor. It is not cleared when focus leaves.
     */
    private EditText focusedEditText;

    private ImportManager importManager;

    /**
     * Every parsed contact in intent order; this is the list handed to ImportManager on submit.
     */
    private List<ImportContact> contacts = new ArrayList<ImportContact>();
    /**
     * Only contacts flagged isDuplicated, holding the same objects as contacts, so selection or
     * name changes made through the list also show up in contacts.
     */
    private List<ImportContact> duplicates = new ArrayList<ImportContact>();

    /**
     * Only onImportFinished does work here; contacts come from the intent, so the load callback is
     * left empty.
     */
    ImportManager.ImportListener importListener = new ImportManager.ImportListener() {
        @Override
        public void onImportFinished(int type) {
            Intent intent = new Intent();
            intent.setClass(ImportRepeatActivity.this, BirthdayActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onContactsLoaded(int type, List<ImportContact> contacts, boolean sort) {
        }
    };

    /**
     * Adapter over duplicates; each row shows a selection icon, a sex icon, an editable name and a
     * formatted birthday date.
     */
    private class RepeatAdapter extends BaseAdapter {

        /**
         * Caches a row's child views in the row's tag. selectView and nameView are tagged with the
         * row's current contact, so click handlers find the contact from the view rather than from
         * a position.
         */
        public class RepeatHolder {
            RelativeLayout leftLayout;
            LinearLayout rightLayout;
            ImageView selectView;
            ImageView sexView;
            EditText nameView;
            TextView dateView;
        };

        private Context context;
        private LayoutInflater inflater;

        public RepeatAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return duplicates.size();
        }

        @Override
        public ImportContact getItem(int position) {
            return duplicates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RepeatHolder holder = new RepeatHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.birthday_repeat_list_item, null);
                holder.leftLayout = (RelativeLayout)convertView.findViewById(R.id.left);
                // Tapping the left area toggles the contact tagged on the select icon inside it,
                // then redraws the list so the icon swaps.
                holder.leftLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "选择或取消选择");
                        ImportContact contact = (ImportContact) v.findViewById(R.id.select).getTag();
                        contact.selected = !contact.selected;
                        ((RepeatAdapter) listView.getAdapter()).notifyDataSetChanged();
                    }
                });
                holder.rightLayout = (LinearLayout)convertView.findViewById(R.id.right);
                // Tapping the right area makes the name editor focusable and focuses it, which
                // lets focusListener record it, then opens the keyboard.
                holder.rightLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "编辑名称");
                        EditText nameView = (EditText) v.findViewById(R.id.name);
                        nameView.setFocusableInTouchMode(true);
                        nameView.setFocusable(true);
                        nameView.requestFocus();
                        showKeyboard(nameView);
                    }
                });
                holder.selectView = (ImageView) convertView.findViewById(R.id.select);
                holder.selectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "选择或取消选择");
                        ImportContact contact = (ImportContact) v.getTag();
                        contact.selected = !contact.selected;
                        ((RepeatAdapter) listView.getAdapter()).notifyDataSetChanged();
                    }
                });
                holder.sexView = (ImageView) convertView.findViewById(R.id.sex);
                holder.nameView = (EditText) convertView.findViewById(R.id.name);
                // One watcher and one focus listener are shared by every row, so the watcher has
                // to tell which editor changed; see afterTextChanged.
                holder.nameView.addTextChangedListener(nameWatcher);
                holder.nameView.setOnFocusChangeListener(focusListener);
                holder.dateView = (TextView) convertView.findViewById(R.id.date);
                convertView.setTag(holder);
            } else {
                holder = (RepeatHolder) convertView.getTag();
            }
            ImportContact contact = getItem(position);
            if (contact != null) {
                // Tags are reset on every bind because a recycled row may have shown another
                // contact before.
                holder.selectView.setTag(contact);
                if (contact.selected) {
                    holder.selectView.setImageResource(R.drawable.birthday_friend_selected2);
                } else {
                    holder.selectView.setImageResource(R.drawable.birthday_friend_unselected2);
                }
                holder.sexView.setVisibility(View.VISIBLE);
                // sex 0 gets the male icon, 1 the female icon, and any other value hides the icon.
                if (contact.sex == 0) {
                    holder.sexView.setBackgroundResource(R.drawable.birthday_male);
                } else if (contact.sex == 1) {
                    holder.sexView.setBackgroundResource(R.drawable.birthday_female);
                } else {
                    holder.sexView.setVisibility(View.GONE);
                }

                holder.nameView.setTag(contact);
                // setText fires nameWatcher; the tag was set just before, so if this editor is the
                // focused one it only writes the contact's own name back to it.
                holder.nameView.setText(contact.name);

                // Date text comes from BirthdayUtils using the year, month, day and lunar flag.
                String dateString = BirthdayUtils.getBirthdayDateText(context, contact.year, contact.month, contact.day, contact.lunar);
                holder.dateView.setText(dateString);
            }
            return convertView;
        }

        TextWatcher nameWatcher = new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Compares Editable identity: afterTextChanged fires for any row, but only the
                // focused editor's text is copied into the contact tagged on it, so binding other
                // rows never overwrites their contacts.
                if (focusedEditText != null) {
                    if (focusedEditText.getText() == s) {
                        ((ImportContact)focusedEditText.getTag()).name = s.toString();
                    }
                }
            }
        };

        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only focus gain is tracked; losing focus leaves focusedEditText pointing at the
                // old editor.
                if (hasFocus) {
                    if (v instanceof EditText) {
                        focusedEditText = (EditText) v;
                    }
                }
            }
        };

        private void showKeyboard(final EditText editText) {
            // Shows the keyboard for the editor once, 500 ms after the call, on the Timer's own
            // thread; cancelling the timer inside the task ends that thread after the single run.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(editText, 0);
                    }
                    timer.cancel();
                }
            }, 500);
        }

    }

    /**
     * Shared by the back key and the back button: OK drops the import and returns to
     * BirthdayActivity, Cancel only logs an event and keeps this screen.
     */
    private void showDiscardDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.birthday_import_discard);
        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "放弃导入确认");
                Intent intent = new Intent();
                intent.setClass(ImportRepeatActivity.this, BirthdayActivity.class);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "不放弃导入");
            }
        });
        builder.create().show();
    }

    /**
     * Orders selected contacts by name; a pair where either contact is unselected compares as
     * equal. An equal pair among selected contacts sets duplicateFound as a side effect, e.g. two
     * selected contacts both named "Li" return 0 and set the flag.
     */
    Comparator<ImportContact> nameComparator = new Comparator<ImportContact>() {
        @Override
        public int compare(ImportContact lhs, ImportContact rhs) {
            int ret = 0;
            if (lhs.selected && rhs.selected) {
                ret = lhs.name.compareTo(rhs.name);
                if (ret == 0 ) {
                    duplicateFound = true;
                }
            }
            return ret; }
    };

    /**
     * Sorts a copy so the order of contacts is kept, and reports whether the comparator met two
     * selected contacts with the same name during the sort.
     */
    private boolean sortContacts() {
        duplicateFound = false;
        List<ImportContact> list = new ArrayList<ImportContact>(contacts);
        Collections.sort(list, nameComparator);
        return duplicateFound;
    }

    /**
     * Must run before initViews, since the help text and the adapter read duplicates. Every parsed
     * contact starts selected.
     */
    private void readImportExtras() {
        importManager = new ImportManager(this);
        importManager.setImportListener(importListener);
        // The JSON keys read below match the ones ImportTypeActivity writes.
        String str = getIntent().getStringExtra("import");
        if (str != null) {
            contacts.clear();
            try {
                JSONArray array = new JSONArray(str);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    ImportContact contact = new ImportContact();
                    contact.name = object.getString("name");
                    contact.sex = object.getInt("sex");
                    contact.year = object.getInt("year");
                    contact.month = object.getInt("month");
                    contact.day = object.getInt("day");
                    contact.lunar = object.getBoolean("isLunar");
                    contact.selected = true;
                    contact.duplicated = object.getBoolean("isDuplicated");
                    if (contact.duplicated) {
                        duplicates.add(contact);
                    }
                    contacts.add(contact);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initListView() {
        RepeatAdapter adapter = new RepeatAdapter(this);
        listView = (ListView) findViewById(R.id.repeat_contact);
        listView.setFocusableInTouchMode(true);
        // Tapping anywhere on a row toggles its contact, the same as the left area and the select
        // icon.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "选择或取消选择条目");
                RepeatAdapter adapter = (RepeatAdapter) parent.getAdapter();
                ImportContact contact = adapter.getItem(position);
                contact.selected = !contact.selected;
                adapter.notifyDataSetChanged();
            }
        });
        listView.setDivider(new ColorDrawable(Color.rgb(255, 255, 255)));
        listView.setDividerHeight(2);
        listView.setAdapter(adapter);
        // Runs after setAdapter because setListViewHeight reads the adapter back from the list and
        // returns early when there is none.
        setListViewHeight(listView);

    }

    private void initSelectButtons() {
        TextView title = (TextView) findViewById(R.id.repeat_help);
        // The help string is formatted with the number of duplicates, e.g. 3 flagged contacts fill
        // its placeholder with 3.
        title.setText(String.format(getString(R.string.birthday_repeat_help), duplicates.size()));
        Button button1 = (Button) findViewById(R.id.select_all);
        // Select all and invert act only on duplicates; non-duplicated contacts keep the selected
        // state they were parsed with.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "选择全部");
                for (ImportContact contact : duplicates) {
                    contact.selected = true;
                }
                ((RepeatAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        });
        Button button2 = (Button) findViewById(R.id.select_reverse);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "反选");
                for (ImportContact contact : duplicates) {
                    contact.selected = !contact.selected;
                }
                ((RepeatAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    private void initSubmitButton() {
        Button button = (Button) findViewById(R.id.submission);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "提交");
                submitContacts();
            }
        });
    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.birthday_import_repeat);

        Button rightButton = (Button) findViewById(R.id.right_button);
        rightButton.setVisibility(View.INVISIBLE);

        ImageView left = (ImageView) findViewById(R.id.left_button);
        left.setImageResource(R.drawable.birthday_back_button_selector);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "放弃导入");
                showDiscardDialog();
            }
        });
    }

    /**
     * Select buttons need duplicates already parsed; the list must exist before the submit button
     * can be pressed.
     */
    private void initViews() {
        initTitleBar();
        initSelectButtons();
        initListView();
        initSubmitButton();
    }

    /**
     * Copies the text in each laid-out row's name editor into the contact tagged on that row's
     * select icon. It then passes the full contacts list, with each contact's selected flag, to
     * ImportManager; completion arrives through importListener.onImportFinished.
     */
    private void submitContacts() {
        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = listView.getChildAt(i);
            RepeatAdapter.RepeatHolder holder = (RepeatAdapter.RepeatHolder)view.getTag();
            ImportContact contact = (ImportContact) holder.selectView.getTag();
            contact.name = holder.nameView.getText().toString();
        }
        importManager.importContacts(contacts);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_repeat);

        readImportExtras();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so leaving goes through the discard dialog instead of finishing
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDiscardDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the list's height to the sum of all rows' measured heights plus the dividers between
     * them, so every row fits without the list scrolling.
     */
    public void setListViewHeight(ListView listView) {
        RepeatAdapter adapter = (RepeatAdapter) listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for(int i = 0; i < adapter.getCount(); i++) {
            // Builds a fresh row for each position only to measure it; measure(0, 0) passes an
            // unspecified spec, so each row takes its natural size.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1: 3 rows of 100 px with the 2 px divider
        // give 300 + 2 * 2 = 304. With no duplicates this yields -2, the value of
        // ViewGroup.LayoutParams.WRAP_CONTENT.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

}
