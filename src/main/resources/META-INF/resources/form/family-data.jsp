<%@ include file="/init.jsp" %>
<portlet:actionURL name="/submit_family_data" var="submitUrl"/>
<liferay-ui:error key="failed-submit-reinstatement" message="failed-submit-reinstatement"/>
<c:if test="${not empty successArgs}"><p><liferay-ui:message key="success-save-draft" arguments="${fn:split(successArgs, ',')}"/></p></c:if>
<h3><liferay-ui:message key="family-data-title"/></h3>
<p><liferay-ui:message key="policy-no"/>: <c:out value="${dto.policyNo}"/></p>
<form action="${submitUrl}" method="post">
<input type="hidden" name="${ns}authToken" value="${authToken}"/>
<input type="hidden" name="${ns}redirectUrl" value="${fn:escapeXml(themeDisplay.URLCurrent)}"/>
<input type="hidden" name="${ns}pk" value="${dto.reinstatementId}"/>
<input type="hidden" name="${ns}insuredIndexes" value="<c:forEach begin="0" end="${relationshipInsuredSize - 1}" varStatus="s">${s.index}${s.last ? '' : ','}</c:forEach>"/>
<input type="hidden" name="${ns}ownerIndexes" value="${relationshipOwnerSize}"/>
<input type="hidden" name="${ns}ownerCust" value="policyHolder"/>
<%-- Insured rows are numbered from 0, owner rows from 1, as FamilyDataAction reads them. --%>
<c:forTokens items="insured,owner" delims="," var="who">
<h4><liferay-ui:message key="family-of-${who}"/></h4>
<table>
<tr><th><liferay-ui:message key="relation"/></th><th><liferay-ui:message key="life-status"/></th><th><liferay-ui:message key="name"/></th><th><liferay-ui:message key="health-condition"/></th><th><liferay-ui:message key="age"/></th></tr>
<c:forEach items="${who == 'insured' ? dto.relationshipInsured : dto.relationshipOwner}" var="rel" varStatus="s">
<c:set var="i" value="${who == 'insured' ? s.index : s.index + 1}"/>
<tr><td><c:out value="${empty rel.paramName ? rel.paramCode : rel.paramName}"/>
<input type="hidden" name="${ns}${who}RelationshipId${i}" value="${rel.relationshipId}"/>
<input type="hidden" name="${ns}${who}RelationType${i}" value="${fn:escapeXml(rel.paramCode)}"/>
<c:if test="${who == 'insured'}"><input type="hidden" name="${ns}insuredCust${i}" value="insured"/></c:if></td>
<td><c:forTokens items="true,false" delims="," var="v"><label><input type="radio" name="${ns}${who}LifeStatus${i}" value="${v}" ${(empty rel.name and rel.relationshipId == 0 ? v : rel.lifeStatus == v) ? 'checked' : ''}/><liferay-ui:message key="${v ? 'alive' : 'deceased'}"/></label> </c:forTokens></td>
<td><input name="${ns}${who}Name${i}" value="${fn:escapeXml(rel.name)}"/></td>
<td><input name="${ns}${who}Condition${i}" value="${fn:escapeXml(rel.healthCondition)}"/></td>
<td><input type="number" min="0" name="${ns}${who}Age${i}" value="${rel.age > 0 ? rel.age : ''}"/></td></tr>
</c:forEach>
</table>
</c:forTokens>
<a href="${fn:escapeXml(backUrl)}"><liferay-ui:message key="back"/></a>
<button type="submit" name="${ns}isDraft" value="false"><liferay-ui:message key="next"/></button>
<button type="submit" name="${ns}isDraft" value="true"><liferay-ui:message key="save-draft"/></button>
</form>
<c:if test="${drafted}">
<portlet:actionURL name="/cancel" var="cancelUrl"/>
<portlet:renderURL var="homeUrl" escapeXml="false"/>
<form action="${cancelUrl}" method="post">
<input type="hidden" name="${ns}authToken" value="${authToken}"/>
<input type="hidden" name="${ns}redirectUrl" value="${fn:escapeXml(homeUrl)}"/>
<button type="submit"><liferay-ui:message key="delete-draft"/></button>
</form>
</c:if>
