/*
 * Holds one relative's row for either the insured or the policy holder, with life status, name,
 * health and age. The constructors cover an empty row, a relation template for rendering, and
 * stored rows with or without the relation label. There are no setters, so a row changes only by
 * building a new one.
 */
package web.amfscp.pos.reinstatement.dto;

import java.io.Serializable;

/**
 * One family member of the insured or of the policy holder. paramCode is the relation type (e.g.
 * a sibling code) and paramName its label; customerType is "insured" or "policyHolder".
 */
public class RelationshipDTO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private long relationshipId;
	private String paramCode;
	private String paramName;
	private String customerType;
	private boolean lifeStatus;
	private String name;
	private String healthCondition;
	private int age;
	
	/**
	 * Everything stays at its default: ids and age 0, lifeStatus false, strings null.
	 */
	public RelationshipDTO() {
	}
	
	public RelationshipDTO(String paramCode, String paramName) {
		this.paramCode = paramCode;
		this.paramName = paramName;
	}
	
	/**
	 * paramName is left null here; the longer form is the one that carries the label.
	 */
	public RelationshipDTO(long relationshipId, String customerType, String paramCode, boolean lifeStatus, 
		String name, String healthCondition, int age) {
		
		this.relationshipId = relationshipId;
		this.customerType = customerType;
		this.paramCode = paramCode;
		this.lifeStatus = lifeStatus;
		this.name = name;
		this.healthCondition = healthCondition;
		this.age = age;
	}
	
	/**
	 * paramCode and paramName come before customerType here, after it in the form above.
	 */
	public RelationshipDTO(long relationshipId, String paramCode, String paramName, String customerType, 
		boolean lifeStatus, String name, String healthCondition, int age) {
		
		// Reorders the arguments to the callee's order, with customerType before paramCode, and
		// then adds the label.
		this(relationshipId, customerType, paramCode, lifeStatus, name, healthCondition, age);
		this.paramName = paramName;
	}
	
	public long getRelationshipId() {
		return relationshipId;
	}
	
	public String getParamCode() {
		return paramCode;
	}
	
	public String getParamName() {
		return paramName;
	}
	
	public String getCustomerType() {
		return customerType;
	}
	
	/**
	 * Returns false both for a relative marked as not living and for a row that never had the
	 * value set.
	 */
	public boolean getLifeStatus() {
		return lifeStatus;
	}
	
	public String getName() {
		return name;
	}
	
	public String getHealthCondition() {
		return healthCondition;
	}
	
	public int getAge() {
		return age;
	}
	
}
