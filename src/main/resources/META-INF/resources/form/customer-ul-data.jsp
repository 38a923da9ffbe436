<%@ include file="/init.jsp" %>
<%@ page import="api.common.amfscp.constants.CommonConstants, web.amfscp.pos.reinstatement.dto.CustomerDataDTO" %>
<%-- Salaries are written the way ReinstatementUtil.toDouble reads them back (Indonesian separators, e.g. 5.000.000,00). --%>
<% CustomerDataDTO dto = (CustomerDataDTO) renderRequest.getAttribute("dto"); %>
<portlet:actionURL name="/submit_customer_data" var="submitUrl"/>
<liferay-ui:error key="failed-submit-reinstatement" message="failed-submit-reinstatement"/>
<c:if test="${not empty successArgs}"><p><liferay-ui:message key="success-save-draft" arguments="${fn:split(successArgs, ',')}"/></p></c:if>
<h3><liferay-ui:message key="customer-data-title"/></h3>
<p><liferay-ui:message key="policy-no"/>: <c:out value="${dto.policyNo}"/></p>
${ulCustomerNote}
<form action="${submitUrl}" method="post">
<input type="hidden" name="${ns}authToken" value="${authToken}"/>
<input type="hidden" name="${ns}redirectUrl" value="${fn:escapeXml(themeDisplay.URLCurrent)}"/>
<input type="hidden" name="${ns}pk" value="${dto.reinstatementId}"/>
<table>
<tr><th></th><th><liferay-ui:message key="label.owner${syariahSuffix}"/></th><th><liferay-ui:message key="label.insured${syariahSuffix}"/></th></tr>
<tr><td><liferay-ui:message key="full-name"/></td><td><input name="${ns}ownerName" value="${fn:escapeXml(dto.ownerName)}"/></td><td><input name="${ns}insuredName" value="${fn:escapeXml(dto.insuredName)}"/></td></tr>
<tr><td><liferay-ui:message key="current-job"/></td><td><input name="${ns}ownerCurrentJob" value="${fn:escapeXml(dto.ownerCurrentJob)}"/></td><td><input name="${ns}insuredCurrentJob" value="${fn:escapeXml(dto.insuredCurrentJob)}"/></td></tr>
<tr><td><liferay-ui:message key="salary"/></td><td><input name="${ns}ownerSalary" value="<%= String.format(CommonConstants.ID_LOCALE, "%,.2f", dto.getOwnerSalary()) %>"/></td><td><input name="${ns}insuredSalary" value="<%= String.format(CommonConstants.ID_LOCALE, "%,.2f", dto.getInsuredSalary()) %>"/></td></tr>
</table>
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
