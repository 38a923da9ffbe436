<%@ include file="/init.jsp" %>
<c:set var="ns"><portlet:namespace/></c:set>
<portlet:resourceURL id="/submit_dmtm" var="submitUrl" escapeXml="false"/>
<h3><liferay-ui:message key="dmtm-title${syariahSuffix}"/></h3>
<p><liferay-ui:message key="policy-no"/>: <c:out value="${dto.policyNo}"/></p>
<div>${termsCondsJa}</div>
<div>${paymentNotes}</div>
<form id="${ns}form" onsubmit="${ns}submit(); return false;">
	<input type="hidden" name="${ns}pk" value="${dto.reinstatementId}"/>
	<p><label><input type="checkbox" name="${ns}agreeTermAndCondition" value="true" required/> <liferay-ui:message key="agree-term-and-condition"/></label></p>
	<p><img id="${ns}captcha" src="<portlet:resourceURL id="/captcha"/>" alt=""/> <liferay-ui:message key="captcha-text"/> <input name="${ns}captchaText" required/></p>
	<a href="${backUrl}"><liferay-ui:message key="back"/></a> <button type="submit"><liferay-ui:message key="next"/></button>
</form>
<%@ include file="/form/otp.jspf" %>
<script>
function ${ns}submit() {
	var form = document.getElementById('${ns}form');
	${ns}post('${submitUrl}', new FormData(form), function () {
		form.style.display = 'none';
		document.getElementById('${ns}otp').style.display = '';
	});
}
</script>
