<%@ include file="/init.jsp" %>
<portlet:actionURL name="/submit_customer_mkj_data" var="submitUrl"/>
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
<%-- One row per question (its key k) and insured i: parameters are name_k_i, as CustomerMJKDataAction reads them. --%>
<c:forEach items="${mjkHealthQuestion}" var="q">
<h4><liferay-ui:message key="${q.value}"/></h4>
<table>
<tr><th><liferay-ui:message key="label.insured${syariahSuffix}"/></th><th><liferay-ui:message key="answer"/></th><th><liferay-ui:message key="reason"/></th></tr>
<c:forEach begin="0" end="${mjkCustomerSize - 1}" varStatus="s">
<c:set var="ins" value="${dto.insureds[s.index]}"/>
<c:set var="m" value="${maps[q.key][s.index]}"/>
<c:set var="k" value="_${q.key}_${s.index}"/>
<tr><td><c:out value="${ins.fullNM}"/>
<input type="hidden" name="${ns}mjkCustomerId${k}" value="${m.mjkCustomerId}"/>
<input type="hidden" name="${ns}insuredId${k}" value="${fn:escapeXml(ins.insuredID)}"/>
<input type="hidden" name="${ns}statementCode${k}" value="${q.key}"/>
<input type="hidden" name="${ns}cusName${k}" value="${fn:escapeXml(ins.fullNM)}"/></td>
<td><c:forTokens items="true,false" delims="," var="v"><label><input type="radio" name="${ns}mjkStatTertanggung1${k}" value="${v}" ${m.mjkCustomerId > 0 and m.insuredAnswer == v ? 'checked' : ''}/><liferay-ui:message key="${v ? 'yes' : 'no'}"/></label> </c:forTokens></td>
<td><input name="${ns}mjkReason1${k}" value="${fn:escapeXml(m.reason)}"/></td></tr>
</c:forEach>
</table>
</c:forEach>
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
