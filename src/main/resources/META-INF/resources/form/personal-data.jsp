<%@ include file="/init.jsp" %>
<portlet:actionURL name="/submit_personal_data" var="submitUrl"/>
<liferay-ui:error key="failed-submit-reinstatement" message="failed-submit-reinstatement"/>
<c:if test="${not empty successArgs}"><p><liferay-ui:message key="success-save-draft" arguments="${fn:split(successArgs, ',')}"/></p></c:if>
<h3><liferay-ui:message key="personal-data-title"/></h3>
<p><liferay-ui:message key="policy-no"/>: <c:out value="${dto.policyNo}"/></p>
<form action="${submitUrl}" method="post">
<input type="hidden" name="${ns}authToken" value="${authToken}"/>
<input type="hidden" name="${ns}redirectUrl" value="${fn:escapeXml(themeDisplay.URLCurrent)}"/>
<input type="hidden" name="${ns}pk" value="${dto.reinstatementId}"/>
<%-- Each entry: count parameter, question attribute, form list, list size attribute, then the row parameters: code, insured answer, owner answer, reason and (first section only) id. --%>
<c:forTokens var="sec" delims=";" items="personalAndHobbyStatement_,personalAndHealthQuestion,personalAndHealth,personalAndHealthSize,statementCode,personalStatTertanggung,personalStatOwner,reasonStat,personalHealthId;detailHealthStatement_,detailsHealthQuestion,detailsHealth,detailsHealthSize,detailHealthCode,healthDetailTertanggung,healthDetailOwner,reasonHealthDetail;womenHealthStatement_,womenHealthQuestion,womenHealth,womenHealthSize,womenHealtCode,womenHealthTertanggung,womenHealthOwner,reasonWomenHealth">
<c:set var="p" value="${fn:split(sec, ',')}"/>
<h4><liferay-ui:message key="${p[1]}"/></h4>
<input type="hidden" name="${ns}${p[0]}" value="${fn:length(requestScope[p[1]])}"/>
<table>
<tr><th><liferay-ui:message key="question"/></th><th><liferay-ui:message key="label.insured"/></th><th><liferay-ui:message key="label.owner"/></th><th><liferay-ui:message key="reason"/></th></tr>
<c:forEach items="${requestScope[p[1]]}" var="q" varStatus="s">
<c:set var="ph" value="${s.index < requestScope[p[3]] ? dto[p[2]][s.index] : null}"/>
<tr><td>${q.key}<input type="hidden" name="${ns}${p[4]}${s.index}" value="${q.value}"/><c:if test="${not empty p[8]}"><input type="hidden" name="${ns}${p[8]}${s.index}" value="${ph.personalHealthId}"/></c:if></td>
<c:forTokens items="${p[5]},${p[6]}" delims="," var="n" varStatus="r"><td><c:forTokens items="true,false" delims="," var="v"><label><input type="radio" name="${ns}${n}${s.index}" value="${v}" ${ph.personalHealthId > 0 and (r.first ? ph.insuredAnswer : ph.policyHolderAnswer) == v ? 'checked' : ''}/><liferay-ui:message key="${v ? 'yes' : 'no'}"/></label> </c:forTokens></td></c:forTokens>
<td><input name="${ns}${p[7]}${s.index}" value="${fn:escapeXml(ph.reason)}"/></td></tr>
</c:forEach>
</table>
</c:forTokens>
<h4><liferay-ui:message key="physicalDataQuestion"/></h4>
<input type="hidden" name="${ns}physicalStatement_" value="${fn:length(physicalDataQuestion)}"/>
<c:set var="cols" value="heightInsured:insuredHeight,heightOwner:policyHolderHeight,weightInsured:insuredWeight,weightOwner:policyHolderWeight"/>
<table>
<tr><th><liferay-ui:message key="question"/></th><c:forTokens items="${cols}" delims="," var="t"><th><liferay-ui:message key="${fn:substringBefore(t, ':')}"/></th></c:forTokens></tr>
<c:forEach items="${physicalDataQuestion}" var="q" varStatus="s">
<c:set var="ph" value="${s.index < physicalDataSize ? dto.physicalData[s.index] : null}"/>
<tr><td>${q.key}<input type="hidden" name="${ns}physicalId${s.index}" value="${ph.physicalId}"/><input type="hidden" name="${ns}question${s.index}" value="${q.value}"/></td>
<c:forTokens items="${cols}" delims="," var="t"><td><input type="number" min="0" name="${ns}${fn:substringBefore(t, ':')}${s.index}" value="${ph[fn:substringAfter(t, ':')]}"/></td></c:forTokens></tr>
</c:forEach>
</table>
<label><liferay-ui:message key="physical-reason"/> <input name="${ns}reason" value="${fn:escapeXml(dto.physicalData[0].reason)}"/></label>
<h4><liferay-ui:message key="healthDataQuestion"/></h4>
<input type="hidden" name="${ns}healthStatement_" value="${fn:length(healthDataQuestion)}"/>
<table>
<tr><th><liferay-ui:message key="question"/></th><th><liferay-ui:message key="label.insured"/></th><th><liferay-ui:message key="label.owner"/></th></tr>
<c:forEach items="${healthDataQuestion}" var="q" varStatus="s">
<c:set var="ph" value="${s.index < healthDataSize ? dto.healthData[s.index] : null}"/>
<tr><td>${q.key}<input type="hidden" name="${ns}healthId${s.index}" value="${ph.healthId}"/><input type="hidden" name="${ns}healthQuestion${s.index}" value="${q.value}"/></td>
<td><input name="${ns}healthStatInsured${s.index}" value="${fn:escapeXml(ph.insuredAnswer)}"/></td>
<td><input name="${ns}healthStatementAOwner${s.index}" value="${fn:escapeXml(ph.policyHolderAnswer)}"/></td></tr>
</c:forEach>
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
