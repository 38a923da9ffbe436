<%@ include file="/init.jsp" %>
<portlet:actionURL name="/submit_customer_mkg_data" var="submitUrl"/>
<liferay-ui:error key="failed-submit-reinstatement" message="failed-submit-reinstatement"/>
<c:if test="${not empty successArgs}"><p><liferay-ui:message key="success-save-draft" arguments="${fn:split(successArgs, ',')}"/></p></c:if>
<h3><liferay-ui:message key="health-statement-title${syariahSuffix}"/></h3>
<p><liferay-ui:message key="policy-no"/>: <c:out value="${dto.policyNo}"/></p>
<form action="${submitUrl}" method="post">
<input type="hidden" name="${ns}authToken" value="${authToken}"/>
<input type="hidden" name="${ns}redirectUrl" value="${fn:escapeXml(themeDisplay.URLCurrent)}"/>
<input type="hidden" name="${ns}pk" value="${dto.reinstatementId}"/>
<input type="hidden" name="${ns}isDraft" value="false"/>
<input type="hidden" name="${ns}isCancel" value="false"/>
<table>
<tr><th><liferay-ui:message key="question"/></th><th><liferay-ui:message key="answer"/></th><th><liferay-ui:message key="reason"/></th></tr>
<c:forEach begin="0" end="${mkgCustomerSize - 1}" varStatus="s">
<c:set var="m" value="${dto.MKG_CUstomerDTO[s.index]}"/>
<tr><td><c:forEach items="${mkgHealthQuestion}" var="q"><c:if test="${q.key == m.paramCode}"><liferay-ui:message key="${q.value}"/></c:if></c:forEach>
<input type="hidden" name="${ns}mkgCustomerId_${s.index}" value="${m.mkgCustomerId}"/>
<input type="hidden" name="${ns}paramCode${s.index}" value="${fn:escapeXml(m.paramCode)}"/></td>
<td><c:forTokens items="true,false" delims="," var="v"><label><input type="radio" name="${ns}mkgAnswer${s.index}" value="${v}" ${m.mkgCustomerId > 0 and m.answerQuestion == v ? 'checked' : ''}/><liferay-ui:message key="${v ? 'yes' : 'no'}"/></label> </c:forTokens></td>
<td><input name="${ns}mkgReason${s.index}" value="${fn:escapeXml(m.reason)}"/></td></tr>
</c:forEach>
</table>
<a href="${fn:escapeXml(backUrl)}"><liferay-ui:message key="back"/></a>
<button type="submit"><liferay-ui:message key="next"/></button>
<button type="submit" onclick="this.form['${ns}isDraft'].value = 'true';"><liferay-ui:message key="save-draft"/></button>
<button type="submit" onclick="this.form['${ns}isDraft'].value = 'true'; this.form['${ns}isCancel'].value = 'true';"><liferay-ui:message key="save-draft-and-close"/></button>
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
