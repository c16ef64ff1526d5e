/*
 * Holds one answer choice of a form question as Gson parses it, with alternate keys so the same
 * class reads items from each form family, including directory and profile entries. Besides parsed
 * values it keeps fields with no @SerializedName, such as isSelected, userId, questionType and
 * isTrigger. It also holds two lists of follow-up questions tied to whether the item is picked.
 * toString returns the title, so anything that renders objects through toString shows it.
 */
package com.sollatra.FFGymnastiqueRythm.objects;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FormQuestionItem implements Serializable{
    /**
     * Changing this value makes items written earlier with Java serialization unreadable.
     */
    private static final long serialVersionUID = -2652908871846026852L;

    /**
     * ItemId and AnnuaireId are accepted too, so directory entries land in id and AnnuaireName in
     * title.
     */
    @SerializedName(alternate = {"ItemId","CertiFormQItemId","OuvrageFormQItemId","AnnuaireId","EventCatQItemId","EquipQItemId"}, value = "AppFormQItemId")
    private String id;
    @SerializedName(alternate = {"CertiFormQuestId", "OuvrageFormQuestId", "EventCatQuestId", "ProfileQuestId","EquipQuestId"}, value = "AppFormQuestId")
    private String questionId;
    /**
     * EquipQuestTitle is read here as the item's text, while FormQuestion reads the same key as
     * its question title.
     */
    @SerializedName(alternate = {"CertiFormQItemText", "OuvrageFormQItemText", "AnnuaireName", "EventCatQItemText", "ProfileQItemText","EquipQuestTitle"}, value = "AppFormQItemText")
    private String title;
    @SerializedName(alternate = {"CertiFormQItemValue", "OuvrageFormQItemValue", "EventCatQItemValue", "ProfileQItemValue","EquipQItemValue"}, value = "AppFormQItemValue")
    private String itemValue;
    @SerializedName(alternate = {"OuvrageFormId", "EventCatId", "EventId","EquipId"}, value = "CertiFormId")
    private long formId;
    @SerializedName("ResponseGroupeId")
    private long sectionId;
    private long order;
    @SerializedName(alternate = "EquipQuestIdPere", value = "OuvrageFormQuestIdPere")
    private String linkedQuestionId;
    @SerializedName("ItemType")
    private String itemType;
    private String formType;
    @SerializedName(alternate = {"CertiFormQItemIdPere", "OuvrageFormQItemIdPere","EventCatQItemIdPere","ProfileQItemIdPere","EquipQItemIdPere"},value = "AppFormQItemIdPere")
    private String itemIdPere;
    String questionType;
    @SerializedName(alternate = {"ProfileQItemLabel","EquipQItemLabel"},value = "OuvrageFormQItemLabel")
    String itemLabel;
    boolean isSelected;
    String userId;
    @SerializedName(alternate = {"checked"},value = "ResponseIsSelected")
    boolean isChecked;
    @SerializedName(alternate = {"EquipQItemPictureInactive"},value = "OuvrageFormQItemPictureInactive")
    String pictureInactive;
    @SerializedName("ProfileQItemId")
    long profileItemId;
    /**
     * Follow-up questions for the picked and unpicked states of this item. The getters return the
     * live lists, and only the second list has a setter, which replaces its reference.
     */
    List<FormQuestion> childSelectedQuestions = new ArrayList<FormQuestion>();
    List<FormQuestion> childUnelectedQuestions = new ArrayList<FormQuestion>();
    @SerializedName(alternate = {"EquipQItemBubble"},value = "OuvrageFormQItemBubble")
    String itemBubble;
    boolean isTrigger;

    public FormQuestionItem() {

    }

    /**
     * Sets only id and title, for building an item in code. Every other field keeps its default.
     */
    public FormQuestionItem(String id, String title) {
        this.id = id;
        this.title = title;
    }
    public String getFormType() {
        return TextUtils.isEmpty(formType) ? "" : formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getId() {
        // Null becomes "". getTitle and the other getters in this class return null unchanged.
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Returns the raw title, so an item with no title yields null here.
        return title;
    }

    public String getItemIdPere() {
        return itemIdPere;
    }

    public void setItemIdPere(String itemIdPere) {
        this.itemIdPere = itemIdPere;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public long getSectionId() {
        return sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public String getLinkedQuestionId() {
        return linkedQuestionId;
    }

    public void setLinkedQuestionId(String linkedQuestionId) {
        this.linkedQuestionId = linkedQuestionId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getItemLabel() {
        return itemLabel;
    }

    public void setItemLabel(String itemLabel) {
        this.itemLabel = itemLabel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getPictureInactive() {
        return pictureInactive;
    }

    public void setPictureInactive(String pictureInactive) {
        this.pictureInactive = pictureInactive;
    }
    public long getProfileItemId() {
        return profileItemId;
    }

    public void setProfileItemId(long profileItemId) {
        this.profileItemId = profileItemId;
    }

    public List<FormQuestion> getChildSelectedQuestions() {
        return childSelectedQuestions;
    }

    public List<FormQuestion> getChildUnelectedQuestions() {
        return childUnelectedQuestions;
    }

    public void setChildUnelectedQuestions(List<FormQuestion> childUnelectedQuestions) {
        this.childUnelectedQuestions = childUnelectedQuestions;
    }

    public String getItemBubble() {
        return itemBubble;
    }

    public void setItemBubble(String itemBubble) {
        this.itemBubble = itemBubble;
    }

    public boolean isTrigger() {
        return isTrigger;
    }

    public void setTrigger(boolean trigger) {
        isTrigger = trigger;
    }

    /**
     * Only exposes the constant. Java serialization reads the private field directly and does not
     * call this method.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
