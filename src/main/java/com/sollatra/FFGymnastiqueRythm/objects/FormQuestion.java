/*
 * Holds one question of a dynamic form as Gson reads it from JSON. Each @SerializedName lists a
 * main key plus alternates, so one class parses the question records of several form families.
 * Answer choices sit in questions as FormQuestionItem objects, and the picked ones sit in answers,
 * which addAnswer and removeAnswer edit. Nested FormQuestion lists hold child and linked
 * questions. Many String getters turn null into "" so callers need no null check, while the rest
 * return the raw field. clone builds a copy field by field, giving some lists fresh copies and
 * sharing other references.
 */
package com.sollatra.FFGymnastiqueRythm.objects;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sollatra.FFGymnastiqueRythm.objects.crm.CDQuestionItem;
import com.sollatra.FFGymnastiqueRythm.objects.crm.DRAnswer;
import com.sollatra.FFGymnastiqueRythm.objects.crm.DRConfigObject;
import com.sollatra.FFGymnastiqueRythm.objects.crm.DRData;
import com.sollatra.FFGymnastiqueRythm.objects.crm.LQQuestionItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormQuestion implements Serializable {

    /**
     * Changing this value makes instances written earlier with Java serialization fail to read
     * back with InvalidClassException.
     */
    private static final long serialVersionUID = -6824550978969671126L;
    /**
     * Child questions kept in two groups. clone puts both into new ArrayLists, but the
     * FormQuestion elements in them are the same instances, not clones.
     */
    List<FormQuestion> childSelectedQuestions = new ArrayList<FormQuestion>();
    List<FormQuestion> childUnselectedQuestions = new ArrayList<FormQuestion>();
    /**
     * clone adds drConfigs and drData element by element into the copy's own lists, so the two
     * objects never share these lists.
     */
    ArrayList<DRConfigObject> drConfigs = new ArrayList<>();
    ArrayList<DRData> drData = new ArrayList<>();
    /**
     * clone does not copy this map, so a copy starts with an empty one. getDrAnswers returns the
     * live map for in-place edits.
     */
    Map<String, DRAnswer> drAnswers = new HashMap<>();
    /**
     * Gson fills this from AppFormCategory or any alternate key and writes it back only under
     * AppFormCategory. Unlike most text fields, getCategoryId returns null unchanged.
     */
    @SerializedName(alternate = {"CertiFormCategory", "OuvrageFormCategory", "EventCategoryCategory"}, value = "AppFormCategory")
    private String categoryId;
    @SerializedName(alternate = {"CertiFormQuestId", "OuvrageFormQuestId", "EventCatQuestId", "EquipQuestId"}, value = "AppFormQuestId")
    private String id;
    @SerializedName(alternate = {"CertiFormQuestTitle", "OuvrageFormQuestTitle", "EventCatQuestTitle", "EquipQuestTitle"}, value = "AppFormQuestTitle")
    private String title;
    /**
     * Starts as "NF" when an instance is created through the no-argument constructor. getType
     * returns "" only after the field has been set to null.
     */
    @SerializedName(alternate = {"CertiFormQuestTypeId","OuvrageFormQuestTypeId","EventCatQuestTypeId","EquipQuestTypeId"}, value = "AppFormQuestTypeId")
    private String type = "NF";
    private String formType;
    private ArrayList<FormQuestionItem> questions = new ArrayList<FormQuestionItem>();
    private ArrayList<FormQuestionItem> answers = new ArrayList<FormQuestionItem>();
    /**
     * Untyped. Java serialization of this question succeeds only if the object stored here is
     * itself Serializable. clone hands the same reference to the copy.
     */
    private Object reports;
    private String order;
    private String description;
    /**
     * Primitive int, so a missing key leaves 0. photoSize below behaves the same way.
     */
    @SerializedName(alternate = {"CertiFormQuestChildType", "OuvrageFormQuestChildType","EventCatQuestChildType","EquipQuestChildType"}, value = "AppFormQuestChildType")
    private int childType;
    @SerializedName(alternate = {"CertiFormQuestIdPere", "OuvrageFormQuestIdPere", "EventCatQuestIdPere","EquipQuestIdPere"}, value = "AppFormQuestIdPere")
    private String itemIdPere;
    @SerializedName(alternate = {"CertiFormQuestNext", "OuvrageFormQuestNext", "EventCatQuestNext","EquipQuestNext"}, value = "AppFormQuestNext")
    private String next;
    @SerializedName(alternate = {"CertiFormQuestPhotoSize", "OuvrageFormQuestPhotoSize","EventCatQuestPhotoSize","EquipQuestPhotoSize"}, value = "AppFormQuestPhotoSize")
    private int photoSize;
    @SerializedName(alternate = {"CertiFormQuestDisplay", "OuvrageFormQuestDisplay", "EventCatQuestDisplay","EquipQuestDisplay"}, value = "AppFormQuestDisplay")
    private String displayType;
    /**
     * Kept as text rather than a boolean. getIsRequired returns "" when unset, so callers compare
     * string values.
     */
    @SerializedName(alternate = {"CertiFormQuestIsObli", "OuvrageFormQuestIsObli", "EventCatQuestIsObli","EquipQuestIsObli"}, value = "AppFormQuestIsObli")
    private String isRequired;
    private String childQuestionItemId;
    private String text;
    @SerializedName(alternate = {"CertiFormQuestFile","OuvrageFormQuestFile","EventCatQuestFile","EquipQuestFile"}, value = "AppFormQuestFile")
    private String file;
    /**
     * Unlike file, the main key here is the Ouvrage one and there is no App key. getFile2 returns
     * null unchanged.
     */
    @SerializedName(alternate = {"EventCatQuestPictureBack","EquipQuestPictureBack"}, value = "OuvrageFormQuestPictureBack")
    private String file2;

    private long date;
    /**
     * Numeric, so an absent key leaves 0. Gson writes the value back only under CertiFormId,
     * whichever alternate it was read from.
     */
    @SerializedName(alternate = {"OuvrageFormId", "EventCatId","EquipId"}, value = "CertiFormId")
    long formId;
    @SerializedName(alternate = {"EventCatQuestColorBack", "EquipQuestColorBack"},value = "OuvrageFormQuestColorBack")
    String colorBG;
    @SerializedName(alternate = {"EventCatQuestColorFill", "EquipQuestColorFill"},value = "OuvrageFormQuestColorFill")
    String colorFill;
    @SerializedName("OuvrageFormQuestColorText")
    String colorText;
    @SerializedName("RefTitle")
    String refTitle;
    /**
     * Defaults for a freshly constructed instance are nbyear 3 and yearBegin "TY". getYearBegin
     * falls back to "TY" again if the field was set to null; nbyear has no such fallback.
     */
    int nbyear = 3;
    String yearBegin = "TY";
    long sectionId;
    /**
     * The getter is isDate and the setter setIsDate. Gson binds the field itself, so those names
     * do not affect parsing.
     */
    @SerializedName(alternate ="EquipQuestIsDate", value = "OuvrageFormQuestIsDate")
    boolean isDate;

    @SerializedName("QuestionFormat")
    String questionFormat;
    @SerializedName("QuestionType")
    String questionType;
    /**
     * Read from QuestionId, a key separate from the string id above, and stored as a long.
     */
    @SerializedName("QuestionId")
    long eventLinkedQuestionId;
    @SerializedName("StepId")
    long stepId;
    @SerializedName("OuvrageFormQuestCivility")
    int civility;
    @SerializedName("OuvrageFormQuestLimit")
    String questionLimit;
    @SerializedName("OuvrageFormQuestLimitType")
    String questionLimitType;
    @SerializedName("OuvrageFormQuestLimitMessage")
    String questionLimitMessage;
    @SerializedName("OuvrageFormQuestLimitINF")
    String questionLimitINF;
    @SerializedName("OuvrageFormQuestLimitSUP")
    String questionLimitSUP;
    /**
     * clone copies neither title flag, so a copy reports false for both.
     */
    @SerializedName("EquipIsTitle")
    private boolean equipIsTitle;
    @SerializedName("EquipQuestIsTitle")
    private boolean equipQuestIsTitle;
    /**
     * clone copies none of refId, questNb1, questNb2 or refTitle. On a copy these read 0, 0, 0 and
     * null.
     */
    @SerializedName("RefId")
    long refId;
    @SerializedName("OuvrageFormQuestNb")
    long questNb1;
    @SerializedName("OuvrageFormQuestNb2")
    long questNb2;
    String message;
    boolean isShowedAlert;
    double max;

    /**
     * Neither list has a setter, so callers fill the returned lists in place. clone gives the copy
     * empty lists here.
     */
    private ArrayList<FormQuestion> linkedQuestions = new ArrayList<FormQuestion>();
    private ArrayList<FormQuestion> childQuestions = new ArrayList<FormQuestion>();
    /**
     * Created eagerly, so getCdQuestionItem is non-null unless a caller sets null. clone passes
     * the same instance, so edits through a copy show on the original.
     */
    private CDQuestionItem cdQuestionItem = new CDQuestionItem();
    /**
     * clone shares this list itself rather than a copy. Adding to a copy's lqQuestions also
     * changes the original's, and no setter exists to separate them.
     */
    private ArrayList<LQQuestionItem> lqQuestions = new ArrayList<LQQuestionItem>();

    public String getFormType() {
        // TextUtils.isEmpty treats null and "" alike, so the result is never null. getText uses
        // the same pattern.
        return TextUtils.isEmpty(formType) ? "" : formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public boolean isEquipIsTitle() {
        return equipIsTitle;
    }

    public void setEquipIsTitle(boolean mEquipIsTitle) {
        this.equipIsTitle = mEquipIsTitle;
    }

    public boolean isEquipQuestIsTitle() {
        return equipQuestIsTitle;
    }

    public void setEquipQuestIsTitle(boolean mEquipQuestIsTitle) {
        this.equipQuestIsTitle = mEquipQuestIsTitle;
    }


    public Object getReports() {
        return reports;
    }

    public void setReports(Object reports) {
        this.reports = reports;
    }

    public String getId() {
        // Null becomes "". For example, an unset id compares equal to "" rather than throwing on
        // equals.
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the live list, so caller edits change this question directly. getAnswers behaves the
     * same way.
     */
    public ArrayList<FormQuestionItem> getQuestions() {
        return questions;
    }


    public ArrayList<FormQuestionItem> getAnswers() {
        return answers;
    }

    public void addQuestion(FormQuestionItem q) {
        questions.add(q);
    }

    public void addAnswer(FormQuestionItem q) {
        answers.add(q);
    }
    /**
     * List.remove drops only the first match. FormQuestionItem defines no equals, so matching is
     * by identity, and a separate object with the same id is not removed.
     */
    public void removeAnswer(FormQuestionItem q) {
        answers.remove(q);
    }

    public String getOrder() {
        return order == null ? "" : order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getChildType() {
        return childType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public String getItemIdPere() {
        return itemIdPere == null ? "" : itemIdPere;
    }

    public void setItemIdPere(String itemIdPere) {
        this.itemIdPere = itemIdPere;
    }

    public String getChildQuestionItemId() {
        return childQuestionItemId == null ? "" : childQuestionItemId;
    }

    public void setChildQuestionItemId(String childQuestionItemId) {
        this.childQuestionItemId = childQuestionItemId;
    }

    public String getIsRequired() {
        return isRequired == null ? "" : isRequired;
    }

    public void setIsRequired(String isRequired) {
        this.isRequired = isRequired;
    }


    /**
     * Stores the caller's list itself, so later addAnswer calls write into it. After a null
     * argument, getAnswers returns null and addAnswer and removeAnswer throw NullPointerException.
     */
    public void setAnswers(ArrayList<FormQuestionItem> answers) {
        this.answers = answers;
    }

    public String getDisplayType() {
        return displayType == null ? "" : displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getNext() {
        return next == null ? "" : next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public int getPhotoSize() {
        return photoSize;
    }

    public void setPhotoSize(int photoSize) {
        this.photoSize = photoSize;
    }

    public String getFile() {
        return file == null ? "" : file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getCategoryId() {
        // May return null, unlike getId and most other String getters here.
        return categoryId;
    }

    public void setCategoryId(String category) {
        this.categoryId = category;
    }

    public String getText() {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public CDQuestionItem getCdQuestionItem() {
        return cdQuestionItem;
    }

    public void setCdQuestionItem(CDQuestionItem cdQuestionItem) {
        this.cdQuestionItem = cdQuestionItem;
    }

    public ArrayList<LQQuestionItem> getLqQuestions() {
        return lqQuestions;
    }

    public int getNbyear() {
        return nbyear;
    }

    public void setNbyear(int nbyear) {
        this.nbyear = nbyear;
    }

    public String getYearBegin() {
        // Repeats the field's initial "TY" for the case where the field was later set to null.
        if (yearBegin == null)
            return "TY";
        return yearBegin;
    }

    public void setYearBegin(String yearBegin) {
        this.yearBegin = yearBegin;
    }

    public String getColorBG() {
        return colorBG;
    }

    public void setColorBG(String colorBG) {
        this.colorBG = colorBG;
    }

    public String getColorFill() {
        return colorFill;
    }

    public void setColorFill(String colorFill) {
        this.colorFill = colorFill;
    }

    public String getFile2() {
        return file2;
    }

    public void setFile2(String file2) {
        this.file2 = file2;
    }


    public boolean isDate() {
        return isDate;
    }

    public void setIsDate(boolean isDate) {
        this.isDate = isDate;
    }

    public String getQuestionFormat() {
        return questionFormat;
    }

    public void setQuestionFormat(String questionFormat) {
        this.questionFormat = questionFormat;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public long getEventLinkedQuestionId() {
        return eventLinkedQuestionId;
    }

    public void setEventLinkedQuestionId(long eventLinkedQuestionId) {
        this.eventLinkedQuestionId = eventLinkedQuestionId;
    }

    public ArrayList<FormQuestion> getLinkedQuestions() {
        return linkedQuestions;
    }

    public ArrayList<FormQuestion> getChildQuestions() {
        return childQuestions;
    }

    public long getSectionId() {
        return sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public long getStepId() {
        return stepId;
    }

    public void setStepId(long stepId) {
        this.stepId = stepId;
    }

    /**
     * Builds a new FormQuestion instead of calling super.clone, so the class needs no Cloneable.
     * Strings and numbers are copied as values. The copy gets new lists for questions,
     * childSelectedQuestions, childUnselectedQuestions, drConfigs and drData, holding the same
     * elements. It shares cdQuestionItem, lqQuestions and reports. formType, answers, drAnswers,
     * linkedQuestions, childQuestions, refTitle, refId, questNb1, questNb2, both title flags,
     * message, isShowedAlert and max keep the new instance's defaults.
     */
    @Override
    public FormQuestion clone() {
        FormQuestion c = new FormQuestion();
        c.id = this.id;
        c.title = this.title;
        c.description = this.description;
        c.type = this.type;
        c.order = this.order;
        // A new list, so adding or removing items on the copy leaves the original's list alone.
        // The FormQuestionItem objects are still shared, so setSelected on one shows in both.
        c.questions = new ArrayList<>();
        c.questions.addAll(this.questions);
        // Both references point at the same objects as in the original, not copies.
        c.cdQuestionItem = this.cdQuestionItem;
        c.lqQuestions = this.lqQuestions;
        c.reports = this.reports;
        c.childType = this.childType;
        c.itemIdPere = this.itemIdPere;
        c.childQuestionItemId = this.childQuestionItemId;
        c.isRequired = this.isRequired;
        c.displayType = this.displayType;
        c.next = this.next;
        c.photoSize = this.photoSize;
        c.text = this.text;
        c.date = this.date;
        c.formId = formId;
        c.colorBG = colorBG;
        c.colorFill = colorFill;
        c.colorText = colorText;
        c.file = file;
        c.file2 = file2;
        c.categoryId = categoryId;
        c.nbyear = nbyear;
        c.yearBegin = yearBegin;
        c.sectionId = sectionId;
        c.isDate = isDate;
        c.questionFormat = questionFormat;
        c.questionType = questionType;
        c.eventLinkedQuestionId = eventLinkedQuestionId;
        c.stepId = stepId;
        c.civility = civility;
        c.questionLimit = questionLimit;
        c.questionLimitType = questionLimitType;
        c.questionLimitMessage = questionLimitMessage;
        c.questionLimitINF = questionLimitINF;
        c.questionLimitSUP = questionLimitSUP;
        c.childSelectedQuestions = new ArrayList<>();
        c.childSelectedQuestions.addAll(this.childSelectedQuestions);
        c.childUnselectedQuestions = new ArrayList<>();
        c.childUnselectedQuestions.addAll(this.childUnselectedQuestions);
        // The copy's field initializers already created these lists empty, so addAll fills them
        // without sharing the original's lists.
        c.drConfigs.addAll(drConfigs);
        c.drData.addAll(drData);
        return c;
    }

    public int getCivility() {
        return civility;
    }

    public void setCivility(int civility) {
        this.civility = civility;
    }

    public String getQuestionLimit() {
        return questionLimit;
    }

    public void setQuestionLimit(String questionLimit) {
        this.questionLimit = questionLimit;
    }

    public String getQuestionLimitType() {
        return questionLimitType;
    }

    public void setQuestionLimitType(String questionLimitType) {
        this.questionLimitType = questionLimitType;
    }

    public String getQuestionLimitMessage() {
        return questionLimitMessage;
    }

    public void setQuestionLimitMessage(String questionLimitMessage) {
        this.questionLimitMessage = questionLimitMessage;
    }

    public String getQuestionLimitINF() {
        return questionLimitINF;
    }

    public void setQuestionLimitINF(String questionLimitINF) {
        this.questionLimitINF = questionLimitINF;
    }

    public String getQuestionLimitSUP() {
        return questionLimitSUP;
    }

    public void setQuestionLimitSUP(String questionLimitSUP) {
        this.questionLimitSUP = questionLimitSUP;
    }

    public long getRefId() {
        return refId;
    }

    public void setRefId(long refId) {
        this.refId = refId;
    }

    public ArrayList<DRConfigObject> getDRConfigs() {
        return drConfigs;
    }

    public ArrayList<DRData> getDRData() {
        return drData;
    }

    public Map<String,DRAnswer> getDrAnswers() {
        return drAnswers;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isShowedAlert() {
        return isShowedAlert;
    }

    public void setShowedAlert(boolean showedAlert) {
        isShowedAlert = showedAlert;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    /**
     * Returns the live list. Changes made through a clone's list do not reach the original, since
     * clone built new lists.
     */
    public List<FormQuestion> getChildSelectedQuestions() {
        return childSelectedQuestions;
    }

    public List<FormQuestion> getChildUnselectedQuestions() {
        return childUnselectedQuestions;
    }

    public String getColorText() {
        return colorText;
    }

    public void setColorText(String colorText) {
        this.colorText = colorText;
    }

    public String getRefTitle() {
        return refTitle;
    }

    public void setRefTitle(String refTitle) {
        this.refTitle = refTitle;
    }

    public long getQuestNb1() {
        return questNb1;
    }

    public void setQuestNb1(long questNb1) {
        this.questNb1 = questNb1;
    }

    public long getQuestNb2() {
        return questNb2;
    }

    public void setQuestNb2(long questNb2) {
        this.questNb2 = questNb2;
    }
}
