package svc.amfscp.pos.reinstatement.model;

import java.util.Date;

/**
 * Stand-in for the reinstatement service module's Relationship model: a family member of the
 * insured or of the policy holder of a request.
 */
public class Relationship extends BaseRow {

	private long reinstatementId;
	private Date createDate;
	private String group;
	private String paramCode;
	private String customerType;
	private String name;
	private boolean lifeStatus;
	private String healthCondition;
	private int age;

	public Relationship(long relationshipId) {
		super(relationshipId);
	}

	public long getRelationshipId() {
		return getPrimaryKey();
	}

	public long getReinstatementId() {
		return reinstatementId;
	}

	public void setReinstatementId(long reinstatementId) {
		this.reinstatementId = reinstatementId;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getParamCode() {
		return paramCode;
	}

	public void setParamCode(String paramCode) {
		this.paramCode = paramCode;
	}

	public String getCustomerType() {
		return customerType;
	}

	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getLifeStatus() {
		return lifeStatus;
	}

	public void setLifeStatus(boolean lifeStatus) {
		this.lifeStatus = lifeStatus;
	}

	public String getHealthCondition() {
		return healthCondition;
	}

	public void setHealthCondition(String healthCondition) {
		this.healthCondition = healthCondition;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}
}
