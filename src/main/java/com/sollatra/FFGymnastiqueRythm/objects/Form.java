/*
 * Holds one form and its response data as Gson reads it from several web-service payload shapes.
 * The alternate names on @SerializedName let differently keyed JSON fill the same fields, while on
 * output Gson writes only each field's primary name. Unannotated fields are matched by their Java
 * names. The class is also Java-serializable, and the exchange and question lists it exposes are
 * the instance's own lists, returned without copying.
 */
package com.sollatra.FFGymnastiqueRythm.objects;

import com.google.gson.annotations.SerializedName;
import com.sollatra.FFGymnastiqueRythm.objects.crm.OvourageDoc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Model class of a Form
 */
public class Form implements Serializable {

	/**
	 * Java serialization compares this value when reading a Form back, so streams written with a
	 * different value fail to load. Every list element (FormExchange, FormQuestion, OvourageDoc)
	 * must itself be serializable, or writing a Form throws NotSerializableException.
	 */
	private static final long serialVersionUID = 638862093545758921L;

	/**
	 * Gson fills this field from "AppFormId" or any alternate key. If one JSON object holds
	 * several of these keys, the one read last wins. The same rule holds for every multi-name
	 * field below.
	 */
	@SerializedName(alternate = {"CertiFormId", "OuvrageFormId", "EquipId"}, value = "AppFormId")
	private long id;
	/**
	 * Fields with no annotation use their Java name as the JSON key, so this reads "time".
	 * Package-private fields like this one can also be written directly by code in the same
	 * package, without the setter.
	 */
	long time;
	@SerializedName(alternate = {"CertiFormTitle", "OuvrageFormTitle", "PlanifyName", "EquipTitle"}, value = "AppFormTitle")
	private String title;
	@SerializedName(alternate = {"OuvrageFormSection", "EquipSection"}, value = "AppFormType")
	private String type;
	private String atcode;
	@SerializedName(alternate = {"CertiResponseId", "ResponseId"}, value = "AppResponseId")
	private String responseId;
	@SerializedName("CABId")
	private String groupID;
	@SerializedName("AppFormLogo")
	private String logo;
	@SerializedName("AppFormIntro")
	private String description;
	/**
	 * This boolean is filled from "AppFormIsUnique" or from either of the two PereId keys, so
	 * those keys must carry boolean JSON values for parsing to succeed.
	 */
	@SerializedName(alternate = {"OuvrageFormIsPereId", "EquipIsPereId"}, value = "AppFormIsUnique")
	boolean isUnique;
	boolean isIntervention;
	boolean isFilled;
	@SerializedName("Validator")
	private String validator;
	@SerializedName("AppResponseValideDate")
	private long validationDate;
	/**
	 * Unannotated, so the JSON key is exactly "isEchange", and the getter and setter drop the "is"
	 * prefix.
	 */
	private boolean isEchange;
	private String profileType;
	@SerializedName("GroupeName")
	private String projectName;
	@SerializedName("equipment")
	String equiment;
	@SerializedName(alternate = "EquipDuree", value = "OuvrageFormDuree")
	long duration;
	private String lequip;
	@SerializedName("StructItemName")
	private String structName;
	/**
	 * Kept as a String, unlike the long ids around it, so any of these six keys may hold text as
	 * well as digits.
	 */
	@SerializedName(alternate = {"CertiProjetId", "InterventionId", "OuvrageId", "GroupeId", "GroupeId1"}, value = "ProjetId")
	private String projectId;
	@SerializedName("AppResponseComment")
	private String comment;
	/**
	 * Stores the response id of the form filled alongside this one; it pairs with fillFormId
	 * below.
	 */
	@SerializedName(alternate = "reponseid2", value = "AppResponseIdPere")
	private String fillFormResponseId;
	@SerializedName(alternate = {"CertiRespondor", "ResponseCreator"}, value = "AnnuaireName")
	private String userName;
	@SerializedName("ThemeTitle")
	private String themeName;
	@SerializedName("AppFormScan")
	private String scanResult;
	@SerializedName(alternate = "EquipSeize", value = "OuvrageFormSeize")
	private String formSize;
	@SerializedName("OuvrageStepType")
	String stepType;

	/**
	 * Not created in the constructor, so it stays null until Gson finds a "docs" key or setDocs is
	 * called; callers must check for null.
	 */
	List<OvourageDoc> docs;
	/**
	 * Unlike docs, this list and questions are created in the constructor. Gson calls a no-arg
	 * constructor when one exists, so they stay empty rather than null when the JSON omits them.
	 */
	private ArrayList<FormExchange> exchanges;
	private ArrayList<FormQuestion> questions;
	@SerializedName(alternate = "EquipIsSeizeEnd", value = "OuvrageFormIsSeizeEnd")
	boolean isSizeEnd;
	@SerializedName(alternate = "EquipIsChrono", value = "OuvrageFormIsChrono")
	boolean isChrono;
	@SerializedName("OuvrageIsStep")
	boolean isStep;
	@SerializedName(alternate = "EquipIsScan", value = "OuvrageFormIsScan")
	boolean isScan;
	boolean isLoaded;

	/**
	 * savedId, selectedStructId and eventId have no annotation and are read under their Java
	 * names. Missing keys leave them at 0.
	 */
	private long savedId;
	@SerializedName(alternate = {"AppFormPereId", "FormId2"}, value = "FillFormId")
	private long fillFormId;
	@SerializedName("StructItemId")
	private long structId;
	@SerializedName(alternate = "ThemeId", value = "InterventionThemeId")
	private long themeId;
	/**
	 * Any of four date keys lands here as a long, so the JSON value must parse as a long. A key
	 * that is absent leaves the field at 0.
	 */
	@SerializedName(alternate = {"CertiResponseDate", "PlanifyNextDate", "ResponseDateCreation"}, value = "AppResponseDate")
	private long responseDate;
	private long selectedStructId;
	@SerializedName("AnnuaireId")
	private long userId;
	@SerializedName("SectionId")
	long sectionId;
	@SerializedName("EventCatId")
	private long eventCatId;
	private long eventId;
	long typeId;
	
	/**
	 * The parent form id is read into an int from the OuvrageForm or Equip keys, while parentId
	 * below is a separate long read from "FormePereId". The two are not kept in sync.
	 */
	@SerializedName(alternate = "EquipPereId", value = "OuvrageFormPereId")
	private int pereID;
	private int formVersion;
	private int instanceId;
	@SerializedName("FormOrder")
	long order;
	@SerializedName("OuvrageIsShowBeginDate")
	boolean isShowBeginDate;

	@SerializedName("FormePereId")
	long parentId;
	@SerializedName("ResponsePereId")
	long parentResponseId;

	/**
	 * status and equipId are unannotated, and both stay 0 unless the JSON or a setter supplies a
	 * value.
	 */
	private int status;
	private int equipId;

	@SerializedName(alternate = "EquipDureeSeize", value = "OuvrageFormDureeSeize")
	private int formDureeSize;
	@SerializedName("StructItemLevel")
	private int structLevel;
	/**
	 * Coordinates default to 0.0 when "StructItemLongitude" or "StructItemLatitude" is absent,
	 * which is indistinguishable from a real zero.
	 */
	@SerializedName("StructItemLongitude")
	private double longitude;
	@SerializedName("StructItemLatitude")
	private double latitude;


	/**
	 * Setting instanceId and status to 0 matches Java's defaults. The two list allocations are
	 * what keep getExchanges and getQuestions non-null for a new form. Java deserialization does
	 * not run this constructor, because it restores the fields from the stream instead.
	 */
	public Form() {
		instanceId = 0;
		status = 0;
		exchanges = new ArrayList<>();
		questions = new ArrayList<>();
	}

	public int getEquipId() {
		return equipId;
	}

	public void setEquipId(int equipId) {
		this.equipId = equipId;
	}

	public String getAtcode() {
		return atcode;
	}

	public void setAtcode(String atcode) {
		this.atcode = atcode;
	}

	public int getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(int instanceId) {
		this.instanceId = instanceId;
	}
	
	public String getLequip() {
		return lequip;
	}

	public void setLequip(String lequip) {
		this.lequip = lequip;
	}

	public String getProfileType() {
		return profileType;
	}

	public void setProfileType(String profileType) {
		this.profileType = profileType;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getResponseId() {
		return responseId;
	}

	public void setResponseId(String responseId) {
		this.responseId = responseId;
	}

	public String getScanResult() {
		return scanResult;
	}

	public void setScanResult(String scanResult) {
		this.scanResult = scanResult;
	}

	public long getSavedId() {
		return savedId;
	}

	public void setSavedId(long savedId) {
		this.savedId = savedId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isEchange() {
		return isEchange;
	}

	public void setEchange(boolean isEchange) {
		this.isEchange = isEchange;
	}

	public long getResponseDate() {
		return responseDate;
	}

	public void setResponseDate(long responseDate) {
		this.responseDate = responseDate;
	}

	/**
	 * Returns the internal list itself, so any change the caller makes edits this form directly.
	 */
	public ArrayList<FormExchange> getExchanges() {
		return exchanges;
	}

	/**
	 * Copies into the existing list rather than replacing it, so a reference obtained earlier from
	 * getExchanges sees the new contents. The argument must be non-null, because addAll throws on
	 * null.
	 */
	public void setExchanges(List<FormExchange> list) {
		exchanges.clear();
		exchanges.addAll(list);
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public int getPereID() {
		return pereID;
	}

	public void setPereID(int pereID) {
		this.pereID = pereID;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getFormVersion() {
		return formVersion;
	}

	public void setFormVersion(int formVersion) {
		this.formVersion = formVersion;
	}

	public long getStructId() {
		return structId;
	}

	public void setStructId(long structId) {
		this.structId = structId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	/**
	 * Returns the live internal list, so changes made by the caller alter this form's questions.
	 */
	public ArrayList<FormQuestion> getQuestions() {
		return questions;
	}

	/**
	 * Replaces the reference outright, unlike setExchanges, so the caller's list becomes shared
	 * with this form. A null argument is stored as is, and getQuestions then returns null.
	 */
	public void setQuestions(ArrayList<FormQuestion> questions) {
		this.questions = questions;
	}

	public long getSelectedStructId() {
		return selectedStructId;
	}

	public void setSelectedStructId(long selectedStructId) {
		this.selectedStructId = selectedStructId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStructName() {
		return structName;
	}

	public void setStructName(String structName) {
		this.structName = structName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public boolean isIntervention() {
		return isIntervention;
	}

	public void setIntervention(boolean isIntervention) {
		this.isIntervention = isIntervention;
	}

	public long getThemeId() {
		return themeId;
	}

	public void setThemeId(long themeId) {
		this.themeId = themeId;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public long getFillFormId() {
		return fillFormId;
	}

	public void setFillFormId(long fillFormId) {
		this.fillFormId = fillFormId;
	}

	public String getFillFormResponseId() {
		return fillFormResponseId;
	}

	public void setFillFormResponseId(String fillFormResponseId) {
		this.fillFormResponseId = fillFormResponseId;
	}

	public String getValidator() {
		return validator;
	}

	public void setValidator(String validator) {
		this.validator = validator;
	}

	public long getValidationDate() {
		return validationDate;
	}

	public void setValidationDate(long validationDate) {
		this.validationDate = validationDate;
	}

	public boolean isUnique() {
		return isUnique;
	}

	public void setUnique(boolean isUnique) {
		this.isUnique = isUnique;
	}

	public boolean isFilled() {
		return isFilled;
	}

	public void setFilled(boolean isFilled) {
		this.isFilled = isFilled;
	}

	public int getStructLevel() {
		return structLevel;
	}

	public void setStructLevel(int structLevel) {
		this.structLevel = structLevel;
	}

	/**
	 * May return null, because docs is never initialised by the constructor.
	 */
	public List<OvourageDoc> getDocs() {
		return docs;
	}

	/**
	 * Stores the caller's list reference without copying it.
	 */
	public void setDocs(List<OvourageDoc> docs) {
		this.docs = docs;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getSectionId() {
		return sectionId;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	public long getOrder() {
		return order;
	}

	public void setOrder(long order) {
		this.order = order;
	}

	public boolean isShowBeginDate() {
		return isShowBeginDate;
	}

	public void setShowBeginDate(boolean isShowBeginDate) {
		this.isShowBeginDate = isShowBeginDate;
	}

	public String getFormSize() {
		return formSize;
	}

	public void setFormSize(String formSize) {
		this.formSize = formSize;
	}

	public int getFormDureeSize() {
		return formDureeSize;
	}

	public void setFormDureeSize(int formDureeSize) {
		this.formDureeSize = formDureeSize;
	}

	public boolean isSizeEnd() {
		return isSizeEnd;
	}

	public void setSizeEnd(boolean isSizeEnd) {
		this.isSizeEnd = isSizeEnd;
	}

	public long getEventCatId() {
		return eventCatId;
	}

	public void setEventCatId(long eventCatId) {
		this.eventCatId = eventCatId;
	}

	public long getEventId() {
		return eventId;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	public String getStepType() {
		return stepType;
	}

	public void setStepType(String stepType) {
		this.stepType = stepType;
	}

	public boolean isStep() {
		return isStep;
	}

	public void setStep(boolean isStep) {
		this.isStep = isStep;
	}

	public boolean isScan() {
		return isScan;
	}

	public void setScan(boolean isScan) {
		this.isScan = isScan;
	}

	public boolean isChrono() {
		return isChrono;
	}

	public void setChrono(boolean isChrono) {
		this.isChrono = isChrono;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getEquiment() {
		return equiment;
	}

	public void setEquiment(String equiment) {
		this.equiment = equiment;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	public long getTypeId() {
		return typeId;
	}

	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}

	public long getParentResponseId() {
		return parentResponseId;
	}

	public void setParentResponseId(long parentResponseId) {
		this.parentResponseId = parentResponseId;
	}

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}
}
