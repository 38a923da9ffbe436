<%@ include file="/init.jsp" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<c:set var="ns"><portlet:namespace/></c:set>
<portlet:resourceURL id="/submit_document" var="submitUrl" escapeXml="false"/>
<h3><liferay-ui:message key="document-title"/></h3>
<p><liferay-ui:message key="policy-no"/>: <c:out value="${dto.policyNo}"/></p>
<c:if test="${not empty successArgs}"><p><liferay-ui:message key="success-save-draft" arguments="${fn:split(successArgs, ',')}"/></p></c:if>
<c:forEach items="${paymentMethodFiles}" var="f"><p><c:out value="${f.paramName}"/>: <c:out value="${f.fileName}"/></p></c:forEach>
<form id="${ns}form" data-url="${fn:escapeXml(currentUrl)}" data-name-err="${fn:escapeXml(errorMaxFNameLen)}">
	<input type="hidden" name="${ns}pk" value="${dto.reinstatementId}"/>
	<input type="hidden" name="${ns}isDraft"/>
	<input type="hidden" name="${ns}isCancel"/>
	<p><label><input type="checkbox" name="${ns}foreignTaxReport" value="true" onchange="${ns}toggle()" ${dto.foreignTaxReport ? 'checked' : ''}/> <liferay-ui:message key="foreign-tax-report"/></label></p>
	<div id="${ns}tax">
		<p><liferay-ui:message key="tin"/> <input name="${ns}tin" value="${fn:escapeXml(dto.tin)}"/></p>
		<p><liferay-ui:message key="tax-country"/> <select name="${ns}taxCountry" onchange="${ns}toggle()">
			<c:forEach items="${taxCountries}" var="tc"><option value="${tc.paramCode}" ${tc.paramCode eq dto.taxCountry ? 'selected' : ''}><c:out value="${tc.getParamName(locale)}"/></option></c:forEach>
		</select></p>
		<c:forEach items="taxAgreementFormUrl,taxAgreementForm1Url,w9FormUrl,w8benFormUrl" var="u">
			<c:if test="${not empty requestScope[u]}"><a href="${requestScope[u]}" target="_blank"><liferay-ui:message key="template-${u}"/></a><br/></c:if>
		</c:forEach>
		<c:forEach items="taxReportUSAFiles,taxReportNonUSAFiles" var="g">
			<c:set var="p" value="${g eq 'taxReportUSAFiles' ? 'truf' : 'trnuf'}"/>
			<div id="${ns}${p}">
				<input type="hidden" name="${ns}${g}_" value="${fn:length(requestScope[g])}"/>
				<c:forEach items="${requestScope[g]}" var="f" varStatus="s">
					<p><c:out value="${f.paramName}"/>
					<c:if test="${not empty f.url}"><a href="${f.url}" target="_blank"><c:out value="${f.fileName}"/></a></c:if>
					<input type="file" name="${ns}${p}${s.index}" data-err="<liferay-ui:message key="error-file-size" arguments="${f.paramName}" escapeAttribute="true"/>" onchange="${ns}file(this, '${ns}${p}FileName${s.index}')"/></p>
					<input type="hidden" name="${ns}${p}ReinstatementDocumentId${s.index}" value="${f.reinstatementFileId}"/>
					<input type="hidden" name="${ns}${p}FileEntryId${s.index}" value="${f.fileEntryId}"/>
					<input type="hidden" name="${ns}${p}ParamId${s.index}" value="${f.paramId}"/>
					<input type="hidden" name="${ns}${p}Code${s.index}" value="${fn:escapeXml(f.code)}"/>
					<input type="hidden" name="${ns}${p}ParamName${s.index}" value="${fn:escapeXml(f.paramName)}"/>
					<input type="hidden" id="${ns}${p}FileName${s.index}" name="${ns}${p}FileName${s.index}" value="${fn:escapeXml(f.fileName)}"/>
				</c:forEach>
			</div>
		</c:forEach>
	</div>
	<div>${termsCondsJa}</div>
	<p><label><input type="checkbox" name="${ns}agreeTermAndCondition" value="true"/> <liferay-ui:message key="agree-term-and-condition"/></label></p>
	<p><img id="${ns}captcha" src="<portlet:resourceURL id="/captcha"/>" alt=""/> <liferay-ui:message key="captcha-text"/> <input name="${ns}captchaText"/></p>
	<a href="${backUrl}"><liferay-ui:message key="back"/></a>
	<c:if test="${drafted}"><button type="button" onclick="${ns}send(true, true)"><liferay-ui:message key="cancel"/></button></c:if>
	<button type="button" onclick="${ns}send(true, false)"><liferay-ui:message key="save-draft"/></button>
	<button type="button" onclick="${ns}send(false, false)"><liferay-ui:message key="submit"/></button>
</form>
<%@ include file="/form/otp.jspf" %>
<script>
var ${ns}form = document.getElementById('${ns}form');
function ${ns}toggle() {
	var usa = ${ns}form['${ns}taxCountry'].value == '${usaCountry}';
	document.getElementById('${ns}tax').style.display = ${ns}form['${ns}foreignTaxReport'].checked ? '' : 'none';
	document.getElementById('${ns}truf').style.display = usa ? '' : 'none';
	document.getElementById('${ns}trnuf').style.display = usa ? 'none' : '';
}
function ${ns}file(el, id) {
	var f = el.files[0], err = document.getElementById('${ns}error');
	err.textContent = f && f.size > ${fileSizeLimit} ? el.getAttribute('data-err') : f && f.name.length > ${maxFileNameLength} ? ${ns}form.getAttribute('data-name-err') : '';
	if (err.textContent) el.value = '';
	else if (f) document.getElementById(id).value = f.name;
}
function ${ns}send(draft, cancel) {
	${ns}form['${ns}isDraft'].value = draft;
	${ns}form['${ns}isCancel'].value = cancel;
	${ns}post('${submitUrl}', new FormData(${ns}form), function () {
		if (cancel) location.href = '${homeUrl}';
		else if (draft) location.href = ${ns}form.getAttribute('data-url');
		else { ${ns}form.style.display = 'none'; document.getElementById('${ns}otp').style.display = ''; }
	});
}
${ns}toggle();
</script>
