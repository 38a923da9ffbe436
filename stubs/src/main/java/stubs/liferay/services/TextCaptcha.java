package stubs.liferay.services;

import com.liferay.portal.kernel.captcha.Captcha;
import com.liferay.portal.kernel.captcha.CaptchaTextException;
import com.liferay.portal.kernel.util.ParamUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the portal's captcha engine (CaptchaUtil): a random 5-character text drawn as a
 * PNG, kept in the portlet session until checked against the request's captchaText parameter.
 */
public class TextCaptcha implements Captcha {

	static final String TEXT = "CAPTCHA_TEXT";

	private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	private final Random random = new SecureRandom();

	@Override
	public void serveImage(ResourceRequest resourceRequest, ResourceResponse resourceResponse) throws IOException {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			text.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		resourceRequest.getPortletSession().setAttribute(TEXT, text.toString());
		BufferedImage image = new BufferedImage(150, 50, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 150, 50);
		g.setColor(Color.LIGHT_GRAY);
		g.setStroke(new BasicStroke(2));
		for (int i = 0; i < 6; i++) {
			g.drawLine(random.nextInt(150), random.nextInt(50), random.nextInt(150), random.nextInt(50));
		}
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
		for (int i = 0; i < text.length(); i++) {
			g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
			g.drawString(String.valueOf(text.charAt(i)), 12 + i * 26, 35 + random.nextInt(8) - 4);
		}
		g.dispose();
		resourceResponse.setContentType("image/png");
		ImageIO.write(image, "png", resourceResponse.getPortletOutputStream());
	}

	/** Passes when captchaText matches the served text, ignoring case; the text is used once. */
	@Override
	public void check(PortletRequest portletRequest) throws CaptchaTextException {
		PortletSession session = portletRequest.getPortletSession();
		String expected = (String) session.getAttribute(TEXT);
		session.removeAttribute(TEXT);
		if (expected == null || !expected.equalsIgnoreCase(ParamUtil.getString(portletRequest, "captchaText"))) {
			throw new CaptchaTextException();
		}
	}

	@Override
	public boolean isEnabled(PortletRequest portletRequest) {
		// Always true here, where the portal's simple captcha first consults its configured
		// maximum of challenges.
		return true;
	}

	@Override
	public boolean isEnabled(HttpServletRequest httpServletRequest) {
		return true;
	}

	@Override
	public void check(HttpServletRequest httpServletRequest) {
		// The calls for servlet requests throw here, where the portal's captcha engines also check
		// and serve images for servlet requests.
		throw new UnsupportedOperationException("Captcha.check(HttpServletRequest)");
	}

	@Override
	public String getTaglibPath() {
		// Throws, where the portal's simple captcha returns the path of the JSP that renders its
		// tag.
		throw new UnsupportedOperationException("Captcha.getTaglibPath");
	}

	@Override
	public void serveImage(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
		throw new UnsupportedOperationException("Captcha.serveImage(HttpServletRequest, HttpServletResponse)");
	}

}
