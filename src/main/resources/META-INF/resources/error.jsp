<%@ include file="/init.jsp" %>
<portlet:renderURL var="homeUrl" escapeXml="false"/>
<c:set var="err" value='<%= portletSession.getAttribute("reinstatementFmErrorMessage", PortletSession.APPLICATION_SCOPE) %>'/>
<h3><liferay-ui:message key="error-title"/></h3>
<p><liferay-ui:message key="${empty err ? 'error-processing-request' : err}"/></p>
<a href="${fn:escapeXml(empty redirectUrl ? homeUrl : redirectUrl)}"><liferay-ui:message key="back-to-start"/></a>
