/*
 * Builds one input per form question and writes each change straight back into that question's
 * answers, so getData returns the list given to init. init resets the layout through start, then
 * addQuestion picks a widget by the question's type code, recursing for grouped questions. Every
 * widget goes through input so that setEnabled reaches it later. Date, time and file answers need
 * a dialog or another activity: each file question gets a request code, and the host starts the
 * picker through the callback and hands the result to onActivityResult. With steps,
 * showNextSection walks the sections in order.
 */
package com.sollatra.FFGymnastiqueRythm.views.formquestion;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollatra.FFGymnastiqueRythm.objects.Form;
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestion;
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestionItem;
import com.sollatra.FFGymnastiqueRythm.objects.crm.FormStep;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays out a form's questions, one input per question type, all at once or step by step (a step
 * form of step type "SEC" shows one step, its section, at a time). What the user enters goes into
 * each question's answers (and text for the text types), which {@link #getData()} hands back.
 */
public class FormQuestionsLayout extends LinearLayout {
    /**
     * Type codes whose question shows one checkbox per item. Codes also in MULTIPLE_CHOICES let
     * several boxes stay checked, and the rest keep only one.
     */
    private static final List<String> CHOICES = Arrays.asList("CB", "CA", "DL", "IL", "CY", "RB", "IQ", "CR", "CI",
            "RI", "EM", "TO", "TN", "RU", "CU", "OU", "MU", "UU");
    private static final List<String> MULTIPLE_CHOICES = Arrays.asList("CB", "CA", "CI", "CU", "MU");
    /**
     * Type codes edited in an EditText; which of this list, INTEGERS or DECIMALS holds the code
     * decides the keyboard.
     */
    private static final List<String> TEXTS = Arrays.asList("AD", "BC", "QC", "RC", "TX", "VO", "TM", "CO", "GP");
    private static final List<String> INTEGERS = Arrays.asList("IN", "ST");
    private static final List<String> DECIMALS = Arrays.asList("CE", "DC", "EE", "PC");
    /**
     * Type codes shown as a single checkbox whose answer is the text "true" or "false".
     * addQuestion tests this list before any other.
     */
    private static final List<String> BOOLEANS = Arrays.asList("BO", "YN", "IM");
    /**
     * Type codes answered with a picked file, stored as a path.
     */
    private static final List<String> FILES = Arrays.asList("DD", "SA", "SI", "UD", "UP");
    /**
     * Request code of the first file question.
     */
    private static final int REQUEST_FILE = 7000;

    /**
     * The list given to init; getData returns it unchanged.
     */
    private List<FormQuestion> questions = new ArrayList<>();
    /**
     * One view per step that had questions, in step order; index i holds section i + 1.
     */
    private final List<View> sections = new ArrayList<>();
    /**
     * Every input built since the last start, so setEnabled can switch them all.
     */
    private final List<View> inputs = new ArrayList<>();
    /**
     * Maps a request code to its file question. It is filled as the inputs are built and read by
     * onActivityResult.
     */
    private final Map<Integer, FormQuestion> fileRequests = new HashMap<>();
    /**
     * Maps a request code to the button that shows the picked file's name.
     */
    private final Map<Integer, Button> fileButtons = new HashMap<>();
    /**
     * 1-based number of the visible section.
     */
    private int currentSection;
    /**
     * Text color of the question and step titles.
     */
    private int color;
    /**
     * May be null; date, time and file buttons then keep the default style.
     */
    private FormQuestionLayoutCallBack callBack;

    public FormQuestionsLayout(Context context) {
        this(context, null);
    }

    public FormQuestionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Shows the questions of each step under its title; questions of no step come first. */
    public void init(Form form, ArrayList<FormStep> steps, Map<Long, ? extends List<FormQuestion>> stepQuestions,
                     List<FormQuestion> questions, int color, FormQuestionLayoutCallBack callBack) {
        // start runs first, so a second init replaces the earlier views instead of adding to them.
        start(questions, color, callBack);
        for (FormQuestion question : questions) {
            // A step id of zero or less puts the question under no step, above every section.
            if (question.getStepId() <= 0) addQuestion(this, question);
        }
        for (FormStep step : steps) {
            List<FormQuestion> list = stepQuestions.get(step.getId());
            // A step with no entry in the map gets no section, not even its title, so section
            // numbers count only steps that have questions.
            if (list == null) continue;
            LinearLayout section = new LinearLayout(getContext());
            section.setOrientation(VERTICAL);
            section.addView(label(step.getTitle()));
            for (FormQuestion question : list) addQuestion(section, question);
            // Only the first section starts visible under "SEC". Any other step type shows every
            // section at once.
            section.setVisibility("SEC".equals(form.getStepType()) && !sections.isEmpty() ? GONE : VISIBLE);
            sections.add(section);
            addView(section);
        }
        // With three sections, showNextSection can advance twice: from 1 to 2, then from 2 to 3.
        currentSection = sections.isEmpty() ? 0 : 1;
    }

    public void init(Form form, List<FormQuestion> questions, int color, FormQuestionLayoutCallBack callBack) {
        start(questions, color, callBack);
        for (FormQuestion question : questions) addQuestion(this, question);
    }

    private void start(List<FormQuestion> questions, int color, FormQuestionLayoutCallBack callBack) {
        // Old inputs are dropped as well, so setEnabled no longer reaches views that were removed.
        removeAllViews();
        sections.clear();
        inputs.clear();
        this.questions = questions;
        this.color = color;
        this.callBack = callBack;
    }

    /** The questions as laid out, with the answers entered. */
    public List<FormQuestion> getData() {
        return questions;
    }

    /** The shown section, from 1; 0 when the form has no steps. */
    public int getCurrentSection() {
        return currentSection;
    }

    public int getNumberSection() {
        return sections.size();
    }

    public void showNextSection() {
        // At the last section, or with no sections (0 >= 0), the call does nothing.
        if (currentSection >= sections.size()) return;
        // Index currentSection - 1 is the visible section and index currentSection is the next
        // one.
        sections.get(currentSection - 1).setVisibility(GONE);
        sections.get(currentSection).setVisibility(VISIBLE);
        currentSection++;
    }

    /** A disabled layout shows the answers without letting them change. */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Inputs created later take this state through input().
        for (View input : inputs) input.setEnabled(enabled);
    }

    /** A file picked for a file question becomes its answer: a copy in the app's files. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A request code this layout never handed out gives null and is ignored, so the host can
        // send every result here.
        FormQuestion question = fileRequests.get(requestCode);
        if (question == null || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        // The name adds the current time to the id, so picking again for the same question writes
        // a new file whenever the clock has moved.
        File file = new File(getContext().getFilesDir(), "answer_" + question.getId() + "_" + System.currentTimeMillis());
        try (InputStream in = getContext().getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop. The bytes are copied
            // in 8 KiB chunks.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) out.write(buffer, 0, n);
        } catch (IOException | NullPointerException e) {
            return;
        }
        // The answer is the copy's full path; the button shows only its name.
        setAnswer(question, file.getPath());
        fileButtons.get(requestCode).setText(file.getName());
    }

    /** Files are picked through the system picker, which needs no permission: nothing waits on one. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * The checks run in a fixed order: boolean codes, then "SE", choices, text and numbers, and
     * last date, time and files. A code in none of these gets only its title label.
     */
    private void addQuestion(LinearLayout parent, final FormQuestion question) {
        String type = question.getType();
        if (BOOLEANS.contains(type)) {
            CheckBox box = input(new CheckBox(getContext()));
            box.setText(question.getTitle());
            // Only an answer whose title is exactly "true" checks the box; with no answer the box
            // stays unchecked.
            box.setChecked(!question.getAnswers().isEmpty() && "true".equals(question.getAnswers().get(0).getTitle()));
            // Unchecking stores "false" as the answer instead of clearing it, because that value
            // is not empty.
            box.setOnCheckedChangeListener((view, checked) -> setAnswer(question, String.valueOf(checked)));
            parent.addView(box);
            return;
        }
        // Every other type gets its title as a separate label above the input.
        parent.addView(label(question.getTitle()));
        if ("SE".equals(type)) {
            LinearLayout group = new LinearLayout(getContext());
            group.setOrientation(VERTICAL);
            // The 24-pixel left padding indents the child questions, which may be groups in turn.
            group.setPadding(24, 0, 0, 0);
            for (FormQuestion child : question.getChildQuestions()) addQuestion(group, child);
            parent.addView(group);
        } else if (CHOICES.contains(type)) {
            addChoices(parent, question, MULTIPLE_CHOICES.contains(type));
        } else if (TEXTS.contains(type) || INTEGERS.contains(type) || DECIMALS.contains(type)) {
            EditText edit = input(new EditText(getContext()));
            // Integer types accept a sign, decimal types a sign and a point, and text types get a
            // plain text keyboard.
            edit.setInputType(INTEGERS.contains(type) ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                    : DECIMALS.contains(type) ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED
                    : InputType.TYPE_CLASS_TEXT);
            // The text is set before the watcher is added, so showing an existing answer does not
            // rewrite it.
            if (!question.getAnswers().isEmpty()) edit.setText(question.getAnswers().get(0).getTitle());
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The value is trimmed, so input of only spaces clears the answer through
                    // setAnswer.
                    setAnswer(question, s.toString().trim());
                }
            });
            parent.addView(edit);
        } else if ("DT".equals(type) || "HR".equals(type) || FILES.contains(type)) {
            Button button = input(new Button(getContext()));
            if (callBack != null) {
                callBack.setBtnBackground(this, button);
                button.setTextColor(callBack.getButtonTextColor(this));
            }
            // Null when the question is unanswered. Otherwise it is a path written by
            // onActivityResult, or epoch milliseconds written by setTime.
            String answer = question.getAnswers().isEmpty() ? null : question.getAnswers().get(0).getTitle();
            if (FILES.contains(type)) {
                // Codes follow build order: the first file question gets 7000 and the second 7001.
                int requestCode = REQUEST_FILE + fileRequests.size();
                fileRequests.put(requestCode, question);
                fileButtons.put(requestCode, button);
                // The button shows the stored path's file name, or "+" while there is none.
                button.setText(answer == null ? "+" : new File(answer).getName());
                // The host starts a picker for any MIME type and sends the result, with this
                // request code, back to onActivityResult.
                button.setOnClickListener(v -> callBack.onStartActivityForResult(this,
                        new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), requestCode));
            } else {
                boolean isDate = "DT".equals(type);
                // The answer is parsed as epoch milliseconds; "-" shows while there is no value.
                button.setText(answer == null ? "-" : format(isDate, Long.parseLong(answer)));
                button.setOnClickListener(v -> pickTime(question, button, isDate));
            }
            parent.addView(button);
        }
    }

    private void addChoices(LinearLayout parent, final FormQuestion question, final boolean multiple) {
        final List<CheckBox> boxes = new ArrayList<>();
        // One box per item of getQuestions(). The answers list holds the chosen items themselves.
        for (final FormQuestionItem item : question.getQuestions()) {
            final CheckBox box = input(new CheckBox(getContext()));
            box.setText(item.getTitle());
            for (FormQuestionItem answer : question.getAnswers()) {
                // Items are matched by id, so an answer object that only shares an item's id still
                // checks its box.
                if (answer.getId().equals(item.getId())) box.setChecked(true);
            }
            box.setOnCheckedChangeListener((view, checked) -> {
                // Walking backwards means remove(i) skips no entry. Removing first keeps an item
                // from appearing twice when its box is checked again.
                for (int i = question.getAnswers().size() - 1; i >= 0; i--) {
                    if (question.getAnswers().get(i).getId().equals(item.getId())) question.getAnswers().remove(i);
                }
                if (!checked) return;
                // For single choice, the answers are cleared and the other boxes unchecked; their
                // listeners fire with checked false and remove only their own item. Example: with
                // A checked, checking B clears [A] and unchecks A, and the answers end as [B].
                if (!multiple) {
                    question.getAnswers().clear();
                    for (CheckBox other : boxes) if (other != box) other.setChecked(false);
                }
                question.getAnswers().add(item);
            });
            boxes.add(box);
            parent.addView(box);
        }
    }

    private void pickTime(final FormQuestion question, final Button button, final boolean isDate) {
        final Calendar calendar = Calendar.getInstance();
        // The picker starts from the stored answer, or from now when there is none, so a date pick
        // keeps the earlier time of day and a time pick keeps the earlier date.
        if (!question.getAnswers().isEmpty()) calendar.setTimeInMillis(Long.parseLong(question.getAnswers().get(0).getTitle()));
        if (isDate) {
            new DatePickerDialog(getContext(), (view, year, month, day) -> {
                calendar.set(year, month, day);
                setTime(question, button, true, calendar);
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        } else {
            // The last argument to this dialog asks for a 24-hour clock.
            new TimePickerDialog(getContext(), (view, hour, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                setTime(question, button, false, calendar);
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
        }
    }

    private void setTime(FormQuestion question, Button button, boolean isDate, Calendar calendar) {
        // Date and time answers are both stored as epoch milliseconds, in text.
        setAnswer(question, String.valueOf(calendar.getTimeInMillis()));
        button.setText(format(isDate, calendar.getTimeInMillis()));
    }

    private static String format(boolean isDate, long millis) {
        // Dates use the default locale's default date style; times use its short style.
        return (isDate ? DateFormat.getDateInstance() : DateFormat.getTimeInstance(DateFormat.SHORT)).format(new Date(millis));
    }

    /** One answer holding the value, also kept as the question's text; an empty value clears both. */
    private static void setAnswer(FormQuestion question, String value) {
        // Clearing first leaves the question with at most one answer.
        question.getAnswers().clear();
        question.setText(value);
        if (!value.isEmpty()) question.addAnswer(new FormQuestionItem("", value));
    }

    private TextView label(String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        // Titles take the color passed to init, and the padding leaves more space above a title
        // than below it.
        label.setTextColor(color);
        label.setPadding(0, 16, 0, 4);
        return label;
    }

    private <T extends View> T input(T view) {
        // A new input copies the layout's enabled state, so calling setEnabled(false) before init
        // still gives read-only inputs.
        view.setEnabled(isEnabled());
        inputs.add(view);
        return view;
    }

    /** What the layout asks of the screen that holds it. */
    public interface FormQuestionLayoutCallBack {
        /**
         * Called by file buttons; the host sends the outcome back to onActivityResult.
         */
        void onStartActivityForResult(FormQuestionsLayout layout, Intent intent, int requestCode);

        void onRequestPermission(FormQuestionsLayout layout, String[] permission, int requestCode);

        /**
         * Called for each date, time and file button while a callback is set, together with
         * getButtonTextColor.
         */
        void setBtnBackground(FormQuestionsLayout layout, View button);

        int getButtonTextColor(FormQuestionsLayout layout);

        void onLimitChanged(FormQuestion question, boolean isEditting, boolean isValid);
    }
}
