<%@ include file="/init.jsp" %>
<portlet:renderURL var="homeUrl" escapeXml="false"/>
<a id="${ns}redirect" href="${fn:escapeXml(empty redirectUrl ? homeUrl : redirectUrl)}"><liferay-ui:message key="continue"/></a>
<script>window.location.href = document.getElementById('${ns}redirect').href;</script>
