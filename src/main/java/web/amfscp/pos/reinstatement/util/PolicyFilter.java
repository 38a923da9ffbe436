/*
 * Static helpers that look up policy numbers in a list of policy DTOs.
 */
package web.amfscp.pos.reinstatement.util;

import java.util.List;

import svc.amfscp.loyalty.dto.PolicyDto;

public class PolicyFilter{
	public static boolean containsPolicy(List<PolicyDto> list, String polisNo) {
	    return list.stream().anyMatch(o -> o.getPolicyNumber().equals(polisNo));
	}
	
	public static String getExistPolicy(List<PolicyDto> list, String policyNo) {
	    // Returns the first number that differs from policyNo, or policyNo when none does: list
	    // [A, B] with A gives B, and an empty list gives A.
	    return list.stream().filter(temp -> !policyNo.equals(temp.getPolicyNumber())).map(temp -> temp.getPolicyNumber()).findFirst().orElse(policyNo);
	}
}
