/*
 * Carries one customer's reinstatement data between steps as a serializable bean: contact details,
 * owner and insured job and salary, foreign-tax answers and uploaded file ids, health
 * questionnaire lists, family relationship records, OTP state and the submission result. Groups of
 * fields are filled through the overloaded setValues methods or through single setters, and read
 * back through getters. getPOSFiles is the one method that combines state. It reads the
 * foreign-tax flag, the tax country and the matching upload list, converts those documents through
 * ReinstatementUtil, and adds the stored dipcad file record last.
 */
package web.amfscp.pos.reinstatement.dto;

import api.impl.amfscp.dto.pos.POSFileDto;

import com.liferay.portal.kernel.util.ListUtil;
import com.liferay.portal.kernel.util.Validator;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import web.amfscp.pos.reinstatement.enums.CurrencyEnum;
import web.amfscp.pos.reinstatement.enums.TaxCountriesEnum;
import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

public class CustomerDataDTO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private long reinstatementId;
	private String loginId;
	private String policyNo;
	private String customerName;
	/**
	 * lumpsum and unitValue are held as Strings, so any numeric parsing or formatting is left to
	 * callers.
	 */
	private String lumpsum;
	private String unitValue;
	private String email;
	private String mobilePhoneNo;
	private String whatsappPhoneNo;
	private String address;
	/**
	 * currency holds the code that getCurrencySuffix looks up in CurrencyEnum.
	 */
	private String currency;
	private String planCd;
	private String appId;
	private String formCode;
	private boolean isSyariah;
	private String insProduct;
	
	private String reasonChanges;
	private String policyOwner;
	
	/**
	 * Each list field starts as an empty ArrayList, so a fresh object returns empty lists rather
	 * than null. The setters store the list they are given, not a copy, so a caller that later
	 * changes that list changes this object too.
	 */
	private List<PersonalHealthDTO> personalAndHealth = new ArrayList<>();
	private List<PersonalHealthDTO> detailsHealth = new ArrayList<>();
	private List<PersonalHealthDTO> womenHealth = new ArrayList<>();
	private List<PhysicalDTO> physicalData = new ArrayList<>();
	private List<HealthDTO> healthData = new ArrayList<>();
	private List<RelationshipDTO> relationshipInsured = new ArrayList<>();
	private List<RelationshipDTO> relationshipOwner = new ArrayList<>();
	private List<RelationshipDTO> relationInsured = new ArrayList<>();
	private List<RelationshipDTO> relationOwner = new ArrayList<>();
	
	private List<MJK_MSK_CustomerDTO> MJK_CUstomerDTO = new ArrayList<>();
	private List<MKG_CustomerDTO> MKG_CUstomerDTO = new ArrayList<>();
	private List<InsuredDto> insureds = new ArrayList<>();
	
	/**
	 * The four relationship records are created up front, so their getters return an object even
	 * if no setter has run.
	 */
	private RelationshipDTO fatherInsured = new RelationshipDTO();
	private RelationshipDTO motherInsured = new RelationshipDTO();
	private RelationshipDTO fatherOwner = new RelationshipDTO();
	private RelationshipDTO motherOwner = new RelationshipDTO();
	
	/**
	 * paymentMethodFiles is not read by getPOSFiles; only the two tax upload lists are.
	 */
	private List<DocumentDTO> paymentMethodFiles = new ArrayList<>();
	private List<DocumentDTO> taxReportUSAFiles = new ArrayList<>();
	private List<DocumentDTO> taxReportNonUSAFiles = new ArrayList<>();
	private String ownerName;
	private String insuredName;
	private String ownerCurrentJob;
	private String insuredCurrentJob;
	/**
	 * The salaries are primitive doubles and read 0.0 until set.
	 */
	private double ownerSalary;
	private double insuredSalary;
	private boolean foreignTaxReport;
	private String tin;
	/**
	 * getPOSFiles compares taxCountry with the key of TaxCountriesEnum.USA to pick which upload
	 * list to send.
	 */
	private String taxCountry;
	/**
	 * These file ids stay 0 until set, since they are primitive longs.
	 */
	private long foreignTaxAgreementFileId;
	private long w9FormFileId;
	private long w8benFormFileId;
	private boolean agreeTermAndCondition;
	
	private String statements;
	private String channel;
	private Date apiOtpExpiredDate;
	private String otpCode;
	/**
	 * verified and isSuccess are Boolean wrappers, so they read null until set, unlike the
	 * primitive flags in this class, which start false. Callers that unbox them must allow for
	 * that.
	 */
	private Boolean verified;
	private long dipcadFileId;
	/**
	 * dipcadFile, dipcadFileId and dipcadFileDto are independent fields; getPOSFiles reads only
	 * dipcadFileDto.
	 */
	private File dipcadFile;
	private Boolean isSuccess;
	
	private Date submitedDate;
	private String ticketNo;
	private POSFileDto dipcadFileDto;
	
	/**
	 * Each setValues overload fills one group of fields, and Java picks the overload by argument
	 * count and types. Five Strings reach this contact group, six Strings reach the same group
	 * with loginId in front, and four Strings reach the product group further down. Adding or
	 * dropping one argument therefore silently switches group.
	 */
	public void setValues(String policyNo, String email, String mobilePhoneNo, 
		String whatsappPhoneNo, String address) {
		
		this.policyNo = policyNo;
		this.email = email;
		this.mobilePhoneNo = mobilePhoneNo;
		this.whatsappPhoneNo = whatsappPhoneNo;
		this.address = address;
	}
	
	public void setValues(String loginId, String policyNo, String email, String mobilePhoneNo, 
		String whatsappPhoneNo, String address) {
		
		this.loginId = loginId;
		this.policyNo = policyNo;
		this.email = email;
		this.mobilePhoneNo = mobilePhoneNo;
		this.whatsappPhoneNo = whatsappPhoneNo;
		this.address = address;
	}
	
	/**
	 * Four Strings followed by two doubles select the owner and insured job and salary group.
	 */
	public void setValues(String ownerName, String insuredName, String ownerCurrentJob, 
		String insuredCurrentJob, double ownerSalary, double insuredSalary) {
		
		this.ownerName = ownerName;
		this.insuredName = insuredName;
		this.ownerCurrentJob = ownerCurrentJob;
		this.insuredCurrentJob = insuredCurrentJob;
		this.ownerSalary = ownerSalary;
		this.insuredSalary = insuredSalary;
	}
	
	/**
	 * A boolean and two Strings set the foreign-tax answers that getPOSFiles later reads to choose
	 * which upload list to send.
	 */
	public void setValues(boolean foreignTaxReport, String tin, String taxCountry) {
		this.foreignTaxReport = foreignTaxReport;
		this.tin = tin;
		this.taxCountry = taxCountry;
	}
	
	/**
	 * Three longs and a boolean set the uploaded tax-form file ids and the terms-and-conditions
	 * agreement.
	 */
	public void setValues(long foreignTaxAgreementFileId, long w9FormFileId, long w8benFormFileId, boolean agreeTermAndCondition) {
		this.foreignTaxAgreementFileId = foreignTaxAgreementFileId;
		this.w9FormFileId = w9FormFileId;
		this.w8benFormFileId = w8benFormFileId;
		this.agreeTermAndCondition = agreeTermAndCondition;
	}
	
	/**
	 * Arguments come in the order appId, insProduct, currency, planCd, which differs from the
	 * field declaration order, so callers must follow this signature.
	 */
	public void setValues(String appId, String insProduct, String currency, String planCd) {
		this.appId = appId;
		this.insProduct = insProduct;
		this.currency = currency;
		this.planCd = planCd;
	}
	
	/**
	 * Replaces both tax upload lists with the given list objects, not copies. getPOSFiles reads
	 * only one of them, chosen by the tax country.
	 */
	public void setValues(List<DocumentDTO> taxReportUSAFiles, List<DocumentDTO> taxReportNonUSAFiles) {
		this.taxReportUSAFiles = taxReportUSAFiles;
		this.taxReportNonUSAFiles = taxReportNonUSAFiles;
	}
	
	public List<PersonalHealthDTO> getPersonalAndHealth() {
		return personalAndHealth;
	}
	public void setPersonalAndHealth(List<PersonalHealthDTO> personalAndHealth) {
		this.personalAndHealth = personalAndHealth;
	}
	public List<PersonalHealthDTO> getDetailsHealth() {
		return detailsHealth;
	}
	public void setDetailsHealth(List<PersonalHealthDTO> detailsHealth) {
		this.detailsHealth = detailsHealth;
	}
	public List<PersonalHealthDTO> getWomenHealth() {
		return womenHealth;
	}
	public void setWomenHealth(List<PersonalHealthDTO> womenHealth) {
		this.womenHealth = womenHealth;
	}
	public List<PhysicalDTO> getPhysicalData() {
		return physicalData;
	}
	public void setPhysicalData(List<PhysicalDTO> physicalData) {
		this.physicalData = physicalData;
	}
	public List<HealthDTO> getHealthData() {
		return healthData;
	}
	public void setHealthData(List<HealthDTO> healthData) {
		this.healthData = healthData;
	}
	public List<RelationshipDTO> getRelationshipInsured() {
		return relationshipInsured;
	}
	public void setRelationshipInsured(List<RelationshipDTO> relationshipInsured) {
		this.relationshipInsured = relationshipInsured;
	}
	public List<RelationshipDTO> getRelationshipOwner() {
		return relationshipOwner;
	}
	public void setRelationshipOwner(List<RelationshipDTO> relationshipOwner) {
		this.relationshipOwner = relationshipOwner;
	}

	public long getReinstatementId() {
		return reinstatementId;
	}

	public void setReinstatementId(long reinstatementId) {
		this.reinstatementId = reinstatementId;
	}

	public String getUnitValue() {
		return unitValue;
	}

	public void setUnitValue(String unitValue) {
		this.unitValue = unitValue;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
	/**
	 * Returns the message key that CurrencyEnum.getMsgKey maps the currency code to. It returns
	 * null when the currency does not pass Validator.isNotNull, so callers must handle a null
	 * suffix.
	 */
	public String getCurrencySuffix() {
		if (Validator.isNotNull(currency)) {
			return CurrencyEnum.getMsgKey(currency);
		}
		
		return null;
	}

	public String getPlanCd() {
		return planCd;
	}

	public void setPlanCd(String planCd) {
		this.planCd = planCd;
	}

	public boolean isAgreeTermAndCondition() {
		return agreeTermAndCondition;
	}

	public void setAgreeTermAndCondition(boolean agreeTermAndCondition) {
		this.agreeTermAndCondition = agreeTermAndCondition;
	}

	/**
	 * This getter is named with get rather than is. getPOSFiles calls it to decide whether any tax
	 * upload is included.
	 */
	public boolean getForeignTaxReport() {
		return foreignTaxReport;
	}

	public void setForeignTaxReport(boolean foreignTaxReport) {
		this.foreignTaxReport = foreignTaxReport;
	}

	public String getTin() {
		return tin;
	}

	public void setTin(String tin) {
		this.tin = tin;
	}

	public String getTaxCountry() {
		return taxCountry;
	}

	public void setTaxCountry(String taxCountry) {
		this.taxCountry = taxCountry;
	}

	public long getForeignTaxAgreementFileId() {
		return foreignTaxAgreementFileId;
	}

	public void setForeignTaxAgreementFileId(long foreignTaxAgreementFileId) {
		this.foreignTaxAgreementFileId = foreignTaxAgreementFileId;
	}

	public long getW9FormFileId() {
		return w9FormFileId;
	}

	public void setW9FormFileId(long w9FormFileId) {
		this.w9FormFileId = w9FormFileId;
	}

	public long getW8benFormFileId() {
		return w8benFormFileId;
	}

	public void setW8benFormFileId(long w8benFormFileId) {
		this.w8benFormFileId = w8benFormFileId;
	}
	
	public String getPolicyNo() {
		return policyNo;
	}

	public void setPolicyNo(String policyNo) {
		this.policyNo = policyNo;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getLumpsum() {
		return lumpsum;
	}

	public void setLumpsum(String lumpsum) {
		this.lumpsum = lumpsum;
	}

	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getMobilePhoneNo() {
		return mobilePhoneNo;
	}
	
	public void setMobilePhoneNo(String mobilePhoneNo) {
		this.mobilePhoneNo = mobilePhoneNo;
	}
	
	public String getWhatsappPhoneNo() {
		return whatsappPhoneNo;
	}
	
	public void setWhatsappPhoneNo(String whatsappPhoneNo) {
		this.whatsappPhoneNo = whatsappPhoneNo;
	}
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getOtpCode() {
		return otpCode;
	}
	
	public void setOtpCode(String otpCode) {
		this.otpCode = otpCode;
	}
	
	public RelationshipDTO getFatherInsured() {
		return fatherInsured;
	}
	
	public void setFatherInsured(RelationshipDTO fatherInsured) {
		this.fatherInsured = fatherInsured;
	}
	
	public RelationshipDTO getMotherInsured() {
		return motherInsured;
	}
	
	public void setMotherInsured(RelationshipDTO motherInsured) {
		this.motherInsured = motherInsured;
	}
	
	public RelationshipDTO getFatherOwner() {
		return fatherOwner;
	}
	
	public void setFatherOwner(RelationshipDTO fatherOwner) {
		this.fatherOwner = fatherOwner;
	}
	
	public RelationshipDTO getMotherOwner() {
		return motherOwner;
	}
	
	public void setMotherOwner(RelationshipDTO motherOwner) {
		this.motherOwner = motherOwner;
	}
	
	public List<MJK_MSK_CustomerDTO> getMJK_CUstomerDTO() {
		return MJK_CUstomerDTO;
	}
	
	/**
	 * The parameter differs from the field only in the case of its first letter, which is why the
	 * assignment needs no this qualifier.
	 */
	public void setMJK_CUstomerDTO(List<MJK_MSK_CustomerDTO> mJK_CUstomerDTO) {
		MJK_CUstomerDTO = mJK_CUstomerDTO;
	}
	
	public List<MKG_CustomerDTO> getMKG_CUstomerDTO() {
		return MKG_CUstomerDTO;
	}
	
	public void setMKG_CUstomerDTO(List<MKG_CustomerDTO> mKG_CUstomerDTO) {
		MKG_CUstomerDTO = mKG_CUstomerDTO;
	}
	
	public List<DocumentDTO> getPaymentMethodFiles() {
		return paymentMethodFiles;
	}
	
	public void setPaymentMethodFiles(List<DocumentDTO> paymentMethodFiles) {
		this.paymentMethodFiles = paymentMethodFiles;
	}
	
	public List<DocumentDTO> getTaxReportUSAFiles() {
		return taxReportUSAFiles;
	}
	
	public void setTaxReportUSAFiles(List<DocumentDTO> taxReportUSAFiles) {
		this.taxReportUSAFiles = taxReportUSAFiles;
	}
	
	public List<DocumentDTO> getTaxReportNonUSAFiles() {
		return taxReportNonUSAFiles;
	}
	
	public void setTaxReportNonUSAFiles(List<DocumentDTO> taxReportNonUSAFiles) {
		this.taxReportNonUSAFiles = taxReportNonUSAFiles;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public Date getApiOtpExpiredDate() {
		return apiOtpExpiredDate;
	}

	public void setApiOtpExpiredDate(Date apiOtpExpiredDate) {
		this.apiOtpExpiredDate = apiOtpExpiredDate;
	}

	public Boolean getVerified() {
		return verified;
	}

	public void setVerified(Boolean verified) {
		this.verified = verified;
	}

	public long getDipcadFileId() {
		return dipcadFileId;
	}

	public void setDipcadFileId(long dipcadFileId) {
		this.dipcadFileId = dipcadFileId;
	}

	public File getDipcadFile() {
		return dipcadFile;
	}

	public void setDipcadFile(File dipcadFile) {
		this.dipcadFile = dipcadFile;
	}

	public Boolean getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(Boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	
	public String getOwnerName() {
		return ownerName;
	}
	
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	
	public String getInsuredName() {
		return insuredName;
	}
	
	public void setInsuredName(String insuredName) {
		this.insuredName = insuredName;
	}
	
	public String getOwnerCurrentJob() {
		return ownerCurrentJob;
	}
	
	public void setOwnerCurrentJob(String ownerCurrentJob) {
		this.ownerCurrentJob = ownerCurrentJob;
	}
	
	public String getInsuredCurrentJob() {
		return insuredCurrentJob;
	}
	
	public void setInsuredCurrentJob(String insuredCurrentJob) {
		this.insuredCurrentJob = insuredCurrentJob;
	}
	
	public double getOwnerSalary() {
		return ownerSalary;
	}
	
	public void setOwnerSalary(double ownerSalary) {
		this.ownerSalary = ownerSalary;
	}
	
	public double getInsuredSalary() {
		return insuredSalary;
	}
	
	public void setInsuredSalary(double insuredSalary) {
		this.insuredSalary = insuredSalary;
	}
	
	public String getLoginId() {
		return loginId;
	}
	
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	
	public List<RelationshipDTO> getRelationInsured() {
		return relationInsured;
	}
	
	public void setRelationInsured(List<RelationshipDTO> relationInsured) {
		this.relationInsured = relationInsured;
	}
	
	public String getAppId() {
		return appId;
	}
	
	public void setAppId(String appId) {
		this.appId = appId;
	}

	public List<InsuredDto> getInsureds() {
		return insureds;
	}

	public void setInsureds(List<InsuredDto> insureds) {
		this.insureds = insureds;
	}

	public String getPolicyOwner() {
		return policyOwner;
	}

	public void setPolicyOwner(String policyOwner) {
		this.policyOwner = policyOwner;
	}

	public String getReasonChanges() {
		return reasonChanges;
	}

	public void setReasonChanges(String reasonChanges) {
		this.reasonChanges = reasonChanges;
	}

	public String getFormCode() {
		return formCode;
	}

	public void setFormCode(String formCode) {
		this.formCode = formCode;
	}

	public String getStatements() {
		return statements;
	}

	public void setStatements(String statements) {
		this.statements = statements;
	}

	public Date getSubmitedDate() {
		return submitedDate;
	}

	public void setSubmitedDate(Date submitedDate) {
		this.submitedDate = submitedDate;
	}

	public String getTicketNo() {
		return ticketNo;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}

	/**
	 * Holds an already built POSFileDto, which getPOSFiles appends unchanged after any tax files.
	 */
	public POSFileDto getDipcadFileDto() {
		return dipcadFileDto;
	}

	public void setDipcadFileDto(POSFileDto dipcadFileDto) {
		this.dipcadFileDto = dipcadFileDto;
	}

	public List<RelationshipDTO> getRelationOwner() {
		return relationOwner;
	}

	public void setRelationOwner(List<RelationshipDTO> relationOwner) {
		this.relationOwner = relationOwner;
	}

	public String getInsProduct() {
		return insProduct;
	}

	public void setInsProduct(String insProduct) {
		this.insProduct = insProduct;
	}

	/**
	 * @return the isSyariah
	 */
	public boolean getSyariah() {
		return isSyariah;
	}

	/**
	 * @param isSyariah the isSyariah to set
	 */
	public void setSyariah(boolean isSyariah) {
		this.isSyariah = isSyariah;
	}

	/**
	 * Builds a new list on each call, so changes to the returned list do not affect this object.
	 * The list is empty when the foreign-tax flag is false and no dipcad record is stored.
	 */
	public List<POSFileDto> getPOSFiles() {
		List<POSFileDto> posFiles = new ArrayList<>();

		// Tax uploads count only when the foreign-tax flag is true. Otherwise both upload lists
		// are ignored, even if they hold files.
		if (getForeignTaxReport()) {
			// The tax country is compared with the USA key by calling equals on it, so it must be
			// non-null whenever the foreign-tax flag is true. For the USA, only the USA upload
			// list is used.
			if (getTaxCountry().equals(TaxCountriesEnum.USA.getKey()) && ListUtil.isNotEmpty(getTaxReportUSAFiles())) {

				for (DocumentDTO dto : getTaxReportUSAFiles()) {
					// Each DocumentDTO is converted field by field, passing its code, file name,
					// extension and raw base64 content to ReinstatementUtil.createPOSFileDto, and
					// the list keeps its order.
					posFiles.add(ReinstatementUtil.createPOSFileDto(
						dto.getCode(), dto.getFileName(), dto.getExtension(), dto.getBase64Raw()));
				}
			}

			// This test is the exact negation of the one above, so at most one of the two upload
			// lists contributes files.
			if (!getTaxCountry().equals(TaxCountriesEnum.USA.getKey()) && ListUtil.isNotEmpty(getTaxReportNonUSAFiles())) {

				for (DocumentDTO dto : getTaxReportNonUSAFiles()) {
					posFiles.add(ReinstatementUtil.createPOSFileDto(
						dto.getCode(), dto.getFileName(), dto.getExtension(), dto.getBase64Raw()));
				}
			}
		}

		// The dipcad record is added after the tax files, whatever the foreign-tax flag says.
		if (getDipcadFileDto() != null) {
			posFiles.add(getDipcadFileDto());
		}

		// Example: the flag is true, the tax country equals the USA key, there are two USA uploads
		// and a stored dipcad record. This gives three entries: the two converted uploads, then
		// the dipcad record. With the flag false, the same object gives only the dipcad record.
		return posFiles;
	}

}
