package com.quadetro.netflow.query;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.util.GregorianCalendar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * PdfReportHeaderFooter
 * 
 * Page event helper of iText. Draws the header table at the start of every page
 * and the page number and the footer table at its end.
 */
public class PdfReportHeaderFooter extends PdfPageEventHelper {
	private static Logger logger;

	/** Table for header portion */
	protected PdfPTable headerTable;


	/** Table for footer portion */
	protected PdfPTable footerTable;


	public PdfReportHeaderFooter(float width, String leftProperty, String rightProperty, String serviceName,
			String serviceText, String serviceURL, String imagePath) {

		headerTable = new PdfPTable(3);
		headerTable.setTotalWidth(width);
		headerTable.setLockedWidth(true);

		footerTable = new PdfPTable(1);
		footerTable.setTotalWidth(200);
		footerTable.setLockedWidth(true);

		try {
			// set image row
			float[] headerWidths = { 20f, 58f, 22f };
			headerTable.setWidths(headerWidths);

			PdfPCell borderCell = null;
			Font font = null;
			PdfPCell rightCell = null;

			PdfPCell cell = null;
			cell = new PdfPCell(Image.getInstance(imagePath + TEXTS[1]), true);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			cell.setFixedHeight(24);
			cell.setBorder(Rectangle.NO_BORDER);
			headerTable.addCell(cell);

			// set center row
			font = new Font(Font.FontFamily.HELVETICA, 7f, Font.BOLD, BaseColor.BLACK);
			cell = new PdfPCell(new Paragraph(serviceName, font));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setNoWrap(false);
			cell.setFixedHeight(24);
			headerTable.addCell(cell);

			// set right row
			font = new Font(Font.FontFamily.HELVETICA, 5f, Font.NORMAL, BaseColor.BLACK);

			PdfPTable cellRightTable = new PdfPTable(1);
			cell = new PdfPCell(new Paragraph(TEXTS[3] + leftProperty, font));
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cellRightTable.addCell(cell);

			cell = new PdfPCell(new Paragraph(TEXTS[4] + rightProperty, font));
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cellRightTable.addCell(cell);

			rightCell = new PdfPCell(cellRightTable);
			rightCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			rightCell.setBorder(Rectangle.NO_BORDER);
			rightCell.setFixedHeight(24);
			headerTable.addCell(rightCell);

			// set image border bottom
			borderCell = new PdfPCell();
			borderCell.disableBorderSide(Rectangle.RIGHT);
			borderCell.setFixedHeight(1);
			headerTable.addCell(borderCell);

			// set image border bottom
			borderCell = new PdfPCell();
			borderCell.disableBorderSide(Rectangle.LEFT);
			borderCell.disableBorderSide(Rectangle.RIGHT);
			borderCell.setFixedHeight(1);
			headerTable.addCell(borderCell);

			// set image border bottom
			borderCell = new PdfPCell();
			borderCell.disableBorderSide(Rectangle.LEFT);
			borderCell.setFixedHeight(1);
			headerTable.addCell(borderCell);

			// set footer
			float[] footerWidths = { 100 };
			footerTable.setWidths(footerWidths);

			// an image linked to the service URL, or a linked text when no image is available
			Image serviceImage = null;
			serviceImage = ImageLoader.loadImage(imagePath + TEXTS[5], serviceURL);
			if (serviceImage != null) {
				cell = new PdfPCell(serviceImage, true);
			} else {
				font = new Font(Font.FontFamily.HELVETICA, 8f, Font.BOLD);

				Chunk chunk = new Chunk(TEXTS[0], font);
				chunk.setAnchor(serviceURL);
				cell = new PdfPCell(new Paragraph(chunk));
			}

			cell.setBorder(Rectangle.NO_BORDER);
			cell.setFixedHeight(16);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			footerTable.addCell(cell);

			font = new Font(Font.FontFamily.HELVETICA, 5f, Font.NORMAL);
			GregorianCalendar calendar = new GregorianCalendar();
			cell = new PdfPCell(new Paragraph(TEXTS[6], font));
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setBorder(Rectangle.NO_BORDER);
			footerTable.addCell(cell);
		} catch (Exception ex) {
			logger.fatal(TEXTS[7], ex);
		}
	}

	public void onStartPage(PdfWriter writer, Document document) {
		PdfContentByte canvas = writer.getDirectContent();
		headerTable.writeSelectedRows(0, -1, 20, 820, canvas);
	}

	public void onEndPage(PdfWriter writer, Document document) {
		PdfContentByte canvas = writer.getDirectContent();
		Font font = new Font(Font.FontFamily.HELVETICA, 6f, Font.NORMAL);
		ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER,
				new Paragraph(TEXTS[2] + writer.getPageNumber(), font), 30, 20, 0);
		footerTable.writeSelectedRows(0, -1, 380, 40, canvas);
	}

	private static final String[] TEXTS;

	static {
		// the texts are stored masked and unpacked when the class is loaded
		String[] texts = new String[8];
		int count = unpack("", '\u0007', 83, texts, 0);
		unpack("", '\'', 43, texts, count);
		TEXTS = texts;
		logger = LogManager.getLogger(PdfReportHeaderFooter.class.getName());
	}

	private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
		int length = packed.length();
		int chunkLength = firstLength;
		int offset = -1;
		while (true) {
			offset++;
			target[index++] = decode(key, toChars(packed.substring(offset, offset + chunkLength)));
			offset += chunkLength;
			if (offset >= length) {
				return index;
			}
			// every following chunk is preceded by its length
			chunkLength = packed.charAt(offset);
		}
	}

	private static char[] toChars(String chunk) {
		char[] chars = chunk.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x74;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 29;
				break;
			case 1:
				mask = 5;
				break;
			case 2:
				mask = 38;
				break;
			case 3:
				mask = 112;
				break;
			case 4:
				mask = 30;
				break;
			case 5:
				mask = 58;
				break;
			default:
				mask = 116;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
