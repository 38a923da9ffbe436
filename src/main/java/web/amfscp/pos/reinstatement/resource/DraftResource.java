/*
 * Serves the "/draft" resource call. It returns, as JSON, the current user's reinstatements in the
 * draft status, one row per record with creation time, policy number and formatted dates. Only the
 * security check comes before the query; there is no captcha and no session form. Any failure
 * produces a status 500 body with no message.
 */
package web.amfscp.pos.reinstatement.resource;

import api.common.amfscp.util.DateUtil;
import api.common.amfscp.util.SecurityHandlerUtil;

import com.liferay.portal.kernel.dao.orm.QueryUtil;
import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCResourceCommand;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.PrintWriter;
import java.util.List;

import javax.portlet.PortletException;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.pos.reinstatement.model.Reinstatement;
import svc.amfscp.pos.reinstatement.service.ReinstatementLocalServiceUtil;

@Component(
		immediate = true,
		property = { 
				"javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet",
				"mvc.command.name=/draft"
		},
		service = MVCResourceCommand.class
)
public class DraftResource implements MVCResourceCommand{

	private static Log log = LogFactoryUtil.getLog(DraftResource.class);

	@Override
	public boolean serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse) throws PortletException {
		PrintWriter pw = null;
		// The user id from the theme display limits the query to the signed-in user's own records.
		ThemeDisplay themeDisplay = (ThemeDisplay)resourceRequest .getAttribute(WebKeys.THEME_DISPLAY);
		try {
			resourceResponse.setContentType("application/json");
			pw = resourceResponse.getWriter();
			
			//-- Check COT/DOT
			SecurityHandlerUtil.check(resourceRequest, resourceResponse, false);
			
			// status 2 selects the drafts
			List<Reinstatement> returnList = ReinstatementLocalServiceUtil.findBy(themeDisplay.getUserId(), null, null, null, 2,QueryUtil.ALL_POS, QueryUtil.ALL_POS,null);
			JSONObject jsonResponse = JSONFactoryUtil.createJSONObject();
			JSONArray dataArray = JSONFactoryUtil.createJSONArray();
			// Both branches put "list" and status 200, so a null result still yields an empty
			// array.
			if(returnList != null) {
				
				returnList.stream().forEach(x -> {
					JSONObject rowData = JSONFactoryUtil.createJSONObject();
					// sortDate carries createDate as epoch milliseconds, next to the formatted
					// createDate string.
					rowData.put("sortDate", x.getCreateDate().getTime());
					rowData.put("policyNo", x.getPolicyNo());
					rowData.put("createDate",DateUtil.toString(x.getCreateDate()));
					// The "approveDate" field is filled from modifiedDate.
					rowData.put("approveDate",DateUtil.toString(x.getModifiedDate()));
					dataArray.put(rowData);
				 });
				jsonResponse.put("list",dataArray);
				jsonResponse.put("status", 200);
			} else {
				jsonResponse.put("list",dataArray);
				jsonResponse.put("status", 200);
			}
			 
			pw.println(jsonResponse.toString());
		} catch (Exception e) {
			log.error("Error while loading reinstatement drafts: " + e.getMessage(), e);
			JSONObject jsonResponse = JSONFactoryUtil.createJSONObject();
			jsonResponse.put("status", 500);
			// The error body holds only the status, with no code or message.
			pw.println(jsonResponse.toString());
		}
		// The method returns false on both the success and the error path.
		return false;
	}

}
