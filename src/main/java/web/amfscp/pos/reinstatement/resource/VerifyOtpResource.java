/*
 * Handles the "/verifyOtp" resource call, the final step of the reinstatement flow. It joins six
 * OTP input fields into one code, stamps a submit date and a ticket number on the session form,
 * calls generateAndSaveDipcad, and saves the form. It then runs verification and submission on a
 * worker thread, waiting at most one minute. The outcome is decided from the form reloaded from
 * the session and from the task's recorded state. On success it may update the draft status and
 * replies with status 200 and the next URL. Failures are turned into status 500 JSON, as in the
 * other commands.
 */
package web.amfscp.pos.reinstatement.resource;

import api.common.amfscp.exception.CommonException;
import api.common.amfscp.exception.SecurityCheckException;
import api.common.amfscp.util.SecurityHandlerUtil;
import api.impl.amfscp.enums.POSTransactionEnum;

import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCResourceCommand;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;

import org.osgi.service.component.annotations.Component;

import web.amfscp.pos.reinstatement.constants.ReinstatementConstant;
import web.amfscp.pos.reinstatement.dto.CustomerDataDTO;
import web.amfscp.pos.reinstatement.exception.ReinstatementException;
import web.amfscp.pos.reinstatement.util.ReinstatementFormUtil;
import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

@Component(
	    immediate = true,
	    property = {
	            "javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet",
	            "mvc.command.name=/verifyOtp"
	    },
	    service = MVCResourceCommand.class
	)
public class VerifyOtpResource implements MVCResourceCommand{

	private static Log log = LogFactoryUtil.getLog(VerifyOtpResource.class);
	
	// The unit is minutes, because it is paired with TimeUnit.MINUTES in future.get, so the wait
	// is one minute.
	private static final long RESPONSE_TIMEOUT = 1;
	
	@Override
	public boolean serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse)
			throws PortletException {
		PrintWriter pw = null;
		ThemeDisplay themeDisplay = (ThemeDisplay) resourceRequest.getAttribute(WebKeys.THEME_DISPLAY);
		Locale locale = themeDisplay.getLocale();
		try {
			
			resourceResponse.setContentType("application/json");
			pw = resourceResponse.getWriter();
			
			// Security Checking
			SecurityHandlerUtil.check(resourceRequest, resourceResponse, false);
				
			PortletSession psession = resourceRequest.getPortletSession();
			
			CustomerDataDTO dto =  ReinstatementFormUtil.checkSession(psession);

			// Get data from request and set into CustomerDataDTO
			String otpCode1 = ParamUtil.getString(resourceRequest, "otpCode1");
			String otpCode2 = ParamUtil.getString(resourceRequest, "otpCode2");
			String otpCode3 = ParamUtil.getString(resourceRequest, "otpCode3");
			String otpCode4 = ParamUtil.getString(resourceRequest, "otpCode4");
			String otpCode5 = ParamUtil.getString(resourceRequest, "otpCode5");
			String otpCode6 = ParamUtil.getString(resourceRequest, "otpCode6");
			String otpCode =otpCode1.concat(otpCode2).concat(otpCode3).concat(otpCode4).concat(otpCode5).concat(otpCode6);
			
			dto.setOtpCode(otpCode);
			
			dto.setSubmitedDate(new Date());
			
			// The pattern gives a 17-digit timestamp down to milliseconds; the ticket number is
			// the REINSTATEMENT work type followed by those digits.
			String submitedNo = ReinstatementUtil.formatDate(dto.getSubmitedDate(), "yyyyMMddHHmmssSSS");
			dto.setTicketNo(POSTransactionEnum.REINSTATEMENT.getWorkType().concat(submitedNo));
			
			// Generate and save DIPCAD
			ReinstatementFormUtil.generateAndSaveDipcad(resourceRequest, psession, dto);
			
			// The form must be in the session before the worker runs, because the outcome check
			// reloads it with checkSession.
			psession.setAttribute("reinstatementForm",dto, PortletSession.APPLICATION_SCOPE);
			
			// Call service verify OTP and submit reinstatement
			callVerifyOtpAndSubmitReinstatement(resourceRequest, psession, dto, locale);
			
			// reinstatementId and isSuccess are read from the same dto object that the worker
			// passed to submitReinstatement.
			if(dto.getReinstatementId() > 0 && dto.getIsSuccess()) {
				
				// Update draft status
				ReinstatementFormUtil.updateDraftStatus(resourceRequest, dto, dto.getReinstatementId());

			}
			
			JSONObject jsonResponse = JSONFactoryUtil.createJSONObject();
			jsonResponse.put("status", 200);

			// The success URL is returned in the body so the client can navigate there.
			String nextURL = ReinstatementUtil.getSuccessUrl(resourceRequest);
			
			jsonResponse.put("url", nextURL);
			
			pw.println(jsonResponse.toString());

		} catch (Exception e) {

			log.error("Error while verify otp reinstatement: " + e.getMessage(), e);

			JSONObject jsonResponse = JSONFactoryUtil.createJSONObject();
			jsonResponse.put("status", 500);

			// The exception types are tested in order. The plain "failed-verify-otp" exceptions
			// from callVerifyOtpAndSubmitReinstatement land in the final else branch.
			if (e instanceof SecurityCheckException) {

				jsonResponse.put("code", ReinstatementConstant.SC_SESSION_LOST);
				jsonResponse.put("errorMessage", e.getMessage());

			} else if (e instanceof ReinstatementException) {

				String errorMessage = ReinstatementUtil.getMessage(e.getMessage(), null, locale);

				jsonResponse.put("code", ReinstatementConstant.SC_SESSION_LOST);
				jsonResponse.put("errorMessage", errorMessage);

				if (Validator.isNotNull(e.getMessage())) {
					ReinstatementUtil.sendErrorToSession(resourceRequest, e.getMessage());
				}

			} else if (e instanceof CommonException) {

				// CommonExceptions thrown by the outcome check carry only a key, so they are
				// localised without arguments.
				String errorMessage = ReinstatementUtil.getMessage(e.getMessage(), null ,locale);

				jsonResponse.put("errorMessage", errorMessage);

			} else {

				String errorMessage = "failed-verify-otp";

				jsonResponse.put("errorMessage", ReinstatementUtil.getMessage(errorMessage, null, locale));

				SessionErrors.add(resourceRequest, errorMessage);
			}

			pw.println(jsonResponse.toString());

			// Returns true on error and false on success, once the finally block has closed the
			// writer.
			return true;

		} finally {
			pw.flush();
			pw.close();
		}
		return false;

	}
	
	// Runs VerifyAndSubmitTask on its own single-thread executor and waits up to RESPONSE_TIMEOUT
	// minutes. It then decides success or failure from the reloaded session form and the task's
	// isDone and exception fields, and throws on every failure case.
	private void callVerifyOtpAndSubmitReinstatement(PortletRequest request, PortletSession psession, CustomerDataDTO dto, Locale locale) throws Exception {
		
		ExecutorService executor = Executors.newSingleThreadExecutor();

		// Count 1: released either by the task at the end of run or by the timeout handler below.
		CountDownLatch latch = new CountDownLatch(1);
		VerifyAndSubmitTask task = new VerifyAndSubmitTask(request, psession, dto, locale, latch);
		boolean isTimeout = false;
		Future future = executor.submit(task);
		
		try {
			// run catches every Exception, so this call usually ends either because the task
			// finished or because the timeout elapsed.
			future.get(RESPONSE_TIMEOUT, TimeUnit.MINUTES);

		} catch (TimeoutException e) {
			log.info("interrupt " + "verifyOtp & submit Reinstatement service call");
			// Cancelling interrupts the worker. The latch is counted down here so that await does
			// not block, because the task may never reach its own countDown; an extra countDown at
			// zero has no effect.
			future.cancel(true);
			latch.countDown();
			isTimeout = true;
		} finally {
			// shutdownNow in finally releases the per-call executor on both the normal and the
			// timeout path.
			executor.shutdownNow();
		}

		// After a normal completion, run has already counted down before get returned, so this
		// wait ends at once.
		latch.await();
		
		log.info("calling verifyOtp & submit Reinstatement done");
		
		// The local dto is replaced with the session copy, and the verified and success flags are
		// read from that copy.
		dto =  ReinstatementFormUtil.checkSession(psession);
		if(dto.getVerified() != null && dto.getVerified()) {
			
			if(dto.getIsSuccess() != null && dto.getIsSuccess()) {
				
				
				// For example, a timeout throws "failed-verify-otp", a recorded task exception is
				// rethrown as it is, and a finished task returns normally.
				if(!task.getIsDone()) {
					
					if(isTimeout) {
						
						throw new Exception("failed-verify-otp");
						
					} else if(task.getException() != null){
						
						throw task.getException();
						
					}
				}
				
			} else {
				
				// Verified but not successful: the task's message is wrapped in a CommonException
				// so the caller localises it as a key, with "failed-submit-reinstatement" as the
				// fallback.
				if(task.getException() != null){
				
					throw new CommonException(task.getException().getMessage());
					
				} else {
					
					throw new CommonException("failed-submit-reinstatement");
				}
			}
			
		} else {
			
			// Not verified: a plain Exception is thrown, which the caller's generic branch reports
			// as "failed-verify-otp".
			throw new Exception("failed-verify-otp");
		}
	}
	
	// Verifies the OTP where needed and submits. It records completion and any caught exception
	// for the caller, and counts the latch down on both normal and exception exits.
	class VerifyAndSubmitTask implements Runnable {
		
		private PortletRequest request;
		private PortletSession psession ;
		private CustomerDataDTO dto;
		private Locale locale;
		private CountDownLatch latch;
		/**
		 * Set to true only after both service calls return without an exception.
		 */
		private Boolean isDone = false;
		private Exception exception = null;
		
		public VerifyAndSubmitTask(PortletRequest request, PortletSession psession, CustomerDataDTO dto, Locale locale, CountDownLatch latch) {
			this.request = request;
			this.psession = psession;
			this.dto = dto;
			this.locale = locale;
			this.latch = latch;
		}
		
		public Boolean getIsDone() {
			return isDone;
		}
		
		public Exception getException() {
			return exception;
		}
		
		@Override
		public void run() {
			try {
				log.info("calling verifyOtp & submit Reinstatement service start");

				// A form that is already marked verified skips straight to submission; the OTP
				// commands reset this flag so that a fresh code is checked.
				if(dto.getVerified() == null || !dto.getVerified()) {
				
					// Call service verify OTP
					ReinstatementFormUtil.verifyOtp(request, psession, dto, locale);
				
				}
				
				// Call service submit reinstatement
				ReinstatementFormUtil.submitReinstatement(request, psession, dto, false, locale);
				
				isDone = true;
				
				log.info("calling verifyOtp & submit Reinstatement service end");

			} catch (Exception e) {

				log.error("Error while calling verifyOtp & submit Reinstatement service: " + e.getMessage(), e);
				
				// Stored so the request thread can rethrow the exception or use its message.
				exception = e;
				
				// Sets the worker thread's interrupt flag after a failure.
				Thread.currentThread().interrupt();
			}
			
			// Placed outside the try so the latch is released on both the normal and the exception
			// path.
			latch.countDown();
		}
	}
}
