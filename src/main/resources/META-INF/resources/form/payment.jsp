<%@ include file="/init.jsp" %>
<portlet:renderURL var="homeUrl"/>
<h3><liferay-ui:message key="payment-title"/></h3>
<p><liferay-ui:message key="payment-info"/></p>
<a href="${homeUrl}"><liferay-ui:message key="back"/></a>
