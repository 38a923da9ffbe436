<%@ include file="/init.jsp" %>
<portlet:actionURL name="/submit_policy" var="submitUrl"/>
<portlet:actionURL name="/cancel" var="cancelUrl"/>
<portlet:resourceURL id="/policyChecking" var="checkUrl" escapeXml="false"/>
<portlet:resourceURL id="/draft" var="draftUrl" escapeXml="false"/>
<c:forTokens items="no-active-reinstatement,no-active-resintatement,failed-submit-reinstatement,failed-cancel-reinstatement,failed-check-policy,failed-send-otp,failed-resend-otp,failed-verify-otp" delims="," var="k">
<liferay-ui:error key="${k}" message="${k}"/>
</c:forTokens>
<liferay-ui:error exception="<%= CommonException.class %>"><c:out value="${errorException}"/></liferay-ui:error>
<h3><liferay-ui:message key="reinstatement-title"/></h3>
<form id="${ns}policyForm" action="${submitUrl}" method="post">
<input type="hidden" name="${ns}authToken" value="${authToken}"/>
<input type="hidden" name="${ns}redirectUrl" value="${fn:escapeXml(themeDisplay.URLCurrent)}"/>
<label><liferay-ui:message key="choose-policy"/>
<select name="${ns}policyNo"><c:forEach items="${listPolicy}" var="p"><option value="${fn:escapeXml(p.policyNumber)}"><c:out value="${p.policyNumber}"/></option></c:forEach></select></label>
<button type="submit"><liferay-ui:message key="next"/></button>
</form>
<c:if test="${empty listPolicy}"><p><liferay-ui:message key="no-eligible-policy"/></p></c:if>
<p id="${ns}msg" data-error="<liferay-ui:message key="error-processing-request" escapeAttribute="true"/>"></p>
<form id="${ns}cancelForm" action="${cancelUrl}" method="post" hidden>
<input type="hidden" name="${ns}authToken" value="${authToken}"/>
<input type="hidden" name="${ns}redirectUrl" value="${fn:escapeXml(themeDisplay.URLCurrent)}"/>
<input type="hidden" name="${ns}newPolicyNo"/>
<button type="submit"><liferay-ui:message key="cancel-open-form"/></button>
</form>
<h4><liferay-ui:message key="draft-list"/></h4>
<table>
<thead><tr><th><liferay-ui:message key="policy-no"/></th><th><liferay-ui:message key="draft-created"/></th><th><liferay-ui:message key="draft-modified"/></th></tr></thead>
<tbody id="${ns}drafts"></tbody>
</table>
<script>
(function() {
	var f = document.getElementById('${ns}policyForm'), cf = document.getElementById('${ns}cancelForm'), msg = document.getElementById('${ns}msg'), sel = f.elements['${ns}policyNo'];
	function check() {
		cf.hidden = true;
		fetch('${checkUrl}', {method: 'POST', credentials: 'same-origin', body: new URLSearchParams(new FormData(f))})
		.then(function(r) { return r.json(); })
		.then(function(j) {
			if (j.status == 200) { f.submit(); return; }
			msg.textContent = j.errorMessage || msg.dataset.error;
			if (j.code == 400) { cf.elements['${ns}newPolicyNo'].value = sel.value; cf.hidden = false; }
		})
		.catch(function() { msg.textContent = msg.dataset.error; });
	}
	f.addEventListener('submit', function(e) { e.preventDefault(); check(); });
	fetch('${draftUrl}', {credentials: 'same-origin'}).then(function(r) { return r.json(); }).then(function(j) {
		(j.list || []).forEach(function(d) {
			var tr = document.getElementById('${ns}drafts').insertRow(), b = document.createElement('button');
			b.type = 'button';
			b.textContent = d.policyNo;
			b.onclick = function() {
				if (![].some.call(sel.options, function(o) { return o.value == d.policyNo; })) sel.add(new Option(d.policyNo, d.policyNo));
				sel.value = d.policyNo;
				check();
			};
			tr.insertCell().appendChild(b);
			tr.insertCell().textContent = d.createDate;
			tr.insertCell().textContent = d.approveDate;
		});
	}).catch(function() {});
})();
</script>
