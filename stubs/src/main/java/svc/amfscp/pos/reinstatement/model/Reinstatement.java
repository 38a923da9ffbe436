package svc.amfscp.pos.reinstatement.model;

import java.util.Date;

/**
 * Stand-in for the reinstatement service module's Reinstatement model: one request to reinstate
 * one policy of one user; status 2 is a draft, 1 is submitted.
 */
public class Reinstatement extends BaseRow {

	private long userId;
	private String userName;
	private Date createDate;
	private String planCd;
	private String appId;
	private String formCode;
	private int status;
	private int draftPage;
	private String policyNo;
	private String customerName;
	private String email;
	private String mobilePhoneNo;
	private String whatsappPhoneNo;
	private String address;
	private String currency;
	private String ownerFullname;
	private String insuredFullname;
	private String ownerCurrentJob;
	private String insuredCurrentJob;
	private double ownerSallary;
	private double insuredSallary;
	private boolean foreignTaxReport;
	private String tin;
	private String taxCountry;
	private String ticketNo;
	private Date submitedDate;
	private boolean agree;
	private long dipcadFileId;

	public Reinstatement(long reinstatementId) {
		super(reinstatementId);
	}

	public long getReinstatementId() {
		return getPrimaryKey();
	}

	public long getGroupId() {
		return groupId;
	}

	public long getCompanyId() {
		return companyId;
	}

	public long getCreatedBy() {
		return createdBy;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getPlanCd() {
		return planCd;
	}

	public void setPlanCd(String planCd) {
		this.planCd = planCd;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setFormCode(String formCode) {
		this.formCode = formCode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDraftPage() {
		return draftPage;
	}

	public void setDraftPage(int draftPage) {
		this.draftPage = draftPage;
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

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getOwnerFullname() {
		return ownerFullname;
	}

	public void setOwnerFullname(String ownerFullname) {
		this.ownerFullname = ownerFullname;
	}

	public String getInsuredFullname() {
		return insuredFullname;
	}

	public void setInsuredFullname(String insuredFullname) {
		this.insuredFullname = insuredFullname;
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

	public double getOwnerSallary() {
		return ownerSallary;
	}

	public void setOwnerSallary(double ownerSallary) {
		this.ownerSallary = ownerSallary;
	}

	public double getInsuredSallary() {
		return insuredSallary;
	}

	public void setInsuredSallary(double insuredSallary) {
		this.insuredSallary = insuredSallary;
	}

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

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}

	public void setSubmitedDate(Date submitedDate) {
		this.submitedDate = submitedDate;
	}

	public void setAgree(boolean agree) {
		this.agree = agree;
	}

	public long getDipcadFileId() {
		return dipcadFileId;
	}

	public void setDipcadFileId(long dipcadFileId) {
		this.dipcadFileId = dipcadFileId;
	}
}
