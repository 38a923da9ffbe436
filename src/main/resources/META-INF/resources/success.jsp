<%@ include file="/init.jsp" %>
<portlet:renderURL var="homeUrl" escapeXml="false"/>
<c:choose>
<c:when test="${redirectUrl != null}">
<a id="${ns}redirect" href="${fn:escapeXml(empty redirectUrl ? homeUrl : redirectUrl)}"><liferay-ui:message key="continue"/></a>
<script>window.location.href = document.getElementById('${ns}redirect').href;</script>
</c:when>
<c:otherwise>
<h3><liferay-ui:message key="success-title"/></h3>
<p><liferay-ui:message key="success-message"/></p>
<a href="${fn:escapeXml(homeUrl)}"><liferay-ui:message key="back-to-start"/></a>
</c:otherwise>
</c:choose>
