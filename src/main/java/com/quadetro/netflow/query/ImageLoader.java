package com.quadetro.netflow.query;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.itextpdf.text.Annotation;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.quadetro.digitoll.configuration.ConfigReader;
import com.quadetro.netflow.device.DeviceLogic;

/**
 * The images of the reports, and the report as a PDF document with their header and footer.
 */
public class ImageLoader {

	/** Request attributes: the rows of the report, the posted parameters, the PDF made of them. */
	public static final String ROWS = "rows";
	public static final String PARAMS = "params";
	public static final String REPORT = "report";
	public static final String IMAGES = "images";

	/** Settings: the folder of the images, the service's name and address. */
	public static final String IMAGE_PATH = "imagePath";
	public static final String SERVICE_NAME = "serviceName";
	public static final String SERVICE_URL = "serviceUrl";

	private static Logger log = LogManager.getLogger(ImageLoader.class.getName());

	/**
	 * The image in the file, linked to the address; null if it cannot be read.
	 */
	public static Image loadImage(String path, String url) {
		try {
			Image image = Image.getInstance(path);
			if (url != null && !url.equals(""))
				image.setAnnotation(new Annotation(0, 0, 0, 0, url));
			return image;
		} catch (Exception e) {
			log.warn("no image " + path);
			return null;
		}
	}

	/** Sets on the request the images of the named set (a folder below the image folder), sorted by name. */
	public static boolean loadImages(ServletRequest request, String set) {
		File folder = new File(setting(request, IMAGE_PATH), set == null ? "" : set);
		String[] names = folder.list();
		if (names == null)
			return DeviceLogic.fail(request, "report.images.missing");
		Arrays.sort(names);
		ArrayList<Image> images = new ArrayList<Image>();
		for (String name : names) {
			Image image = loadImage(new File(folder, name).getPath(), "");
			if (image != null)
				images.add(image);
		}
		request.setAttribute(IMAGES, images);
		return true;
	}

	/**
	 * Makes the PDF document of the report rows on the request, one row a line, with the
	 * service's header and footer on each page, and sets it on the request. The title is the
	 * <code>title</code> parameter, or the posted one.
	 * @return true if success, false otherwise
	 */
	public static boolean process(ServletRequest request, boolean fromForm, boolean posted) {
		List rows = (List) request.getAttribute(ROWS);
		if (rows == null)
			return DeviceLogic.fail(request, "report.rows.missing");
		String title = fromForm ? request.getParameter("title") : null;
		Hashtable params = (Hashtable) request.getAttribute(PARAMS);
		if (posted && params != null && params.get("title") != null)
			title = params.get("title").toString();
		String user = (String) request.getAttribute(RequestValidator.USER);
		Document document = new Document(PageSize.A4, 20, 20, 60, 60);
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		try {
			PdfWriter writer = PdfWriter.getInstance(document, pdf);
			writer.setPageEvent(new PdfReportHeaderFooter(PageSize.A4.getWidth() - 40, user == null ? "" : user,
					new Date().toString(), setting(request, SERVICE_NAME), title == null ? "" : title,
					setting(request, SERVICE_URL), setting(request, IMAGE_PATH) + File.separator));
			document.open();
			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100);
			for (Object row : rows)
				table.addCell(String.valueOf(row));
			if (!rows.isEmpty())
				document.add(table);
			document.close();
		} catch (Exception e) {
			log.fatal("report", e);
			return DeviceLogic.fail(request, "report.failed");
		}
		request.setAttribute(REPORT, pdf.toByteArray());
		return true;
	}

	/** Leaves the message on the request as its error. */
	public static void reportError(ServletRequest request, String message) {
		DeviceLogic.fail(request, message);
	}

	private static String setting(ServletRequest request, String key) {
		String value = ConfigReader.getValue(request, key);
		return value == null ? "" : value;
	}
}
