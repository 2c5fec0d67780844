package com.quadetro.digitoll.records;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.validation.RangeValidator;
import javax.servlet.ServletRequest;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class RecordActions {

	private static Logger logger;
	private static final String[] strings;

	public static boolean validateLine(ServletRequest request, int type, int act, int type2, int origin, String line, int num) {
		try {
			ActionMessages errors = new ActionMessages();
			ActionErrors errors2 = new ActionErrors();
			DbException[] nums = RecordDao.loadAll();
			String[] parts = line.split(",");
			boolean valid = true;

			// each record type takes a fixed number of fields plus one optional trailing field
			if ((origin == 3 || origin == 5) && parts.length != 3 && parts.length != 4) {
				valid = false;
			} else if ((origin == 4 || origin == 6) && parts.length != 4 && parts.length != 5) {
				valid = false;
			} else if ((origin == 7 || origin == 9 || origin == 10) && parts.length != 6 && parts.length != 7) {
				valid = false;
			} else if (origin == 11 && parts.length != 8 && parts.length != 9) {
				valid = false;
			}

			if (!valid) {
				try {
					errors.add(strings[216], new ActionMessage(strings[114]));
					request.setAttribute(strings[83], errors);
					request.setAttribute(strings[174], strings[96] + num + strings[214] + line);
					return false;
				} catch (NumberFormatException e) {
					throw passException(e);
				}
			}

			int pos = 0;
			int attr2 = 0;
			int attr4 = 0;
			String attr6 = "";
			String attr7 = "";
			String attr8 = "";
			String attr9 = "";
			short prefix = 0;
			short attr3 = 1;

			String addr = "";
			String addr2 = "";
			String addr3 = "";
			String addr4 = "";
			String argument = "";
			// set when the record type was handled
			boolean known;

			/* Process each record-line and report the first error encountered */
			if (origin == 3 || origin == 4 || origin == 9) {
				addr = parts[pos++].trim();
				addr2 = RangeCalculator.parseAddress(addr, true);

				try {
					if (addr2 == null) {
						errors2.add(strings[30], new ActionMessage(strings[46], addr));
						request.setAttribute(strings[83], errors2);
						request.setAttribute(strings[174], strings[96] + num + strings[86] + line);
						return false;
					}
				} catch (NumberFormatException e) {
					throw passException(e);
				}

				String oper = parts[pos++].trim();
				try {
					if (!RangeValidator.check(oper, 0, 128).equals("")) {
						errors2.add(strings[3], new ActionMessage(strings[125], oper));
						request.setAttribute(strings[83], errors2);
						request.setAttribute(strings[174], strings[96] + num + strings[2] + line);
						return false;
					}
				} catch (NumberFormatException e) {
					throw passException(e);
				}
				prefix = Short.parseShort(oper);
				long[] a = RangeCalculator.rangeBound(addr2, prefix, 1);
				addr3 = RangeCalculator.formatAddress(a, false);
				addr4 = RangeCalculator.formatAddress(a, true);

				argument = parts[pos++].trim();
				if (origin == 3) {
					attr7 = argument;
					if (parts.length > pos) { //opt. protocol
						attr3 = Short.parseShort(parts[pos++].trim());
					}
				} else if (origin == 4) {
					attr7 = parts[pos++];
					if (parts.length > pos) { //opt. protocol
						attr3 = Short.parseShort(parts[pos++].trim());
					}
				} else {
					attr6 = parts[pos++];
					attr7 = parts[pos++];
					attr9 = parts[pos++];
					if (parts.length > pos) { //opt. protocol
						attr3 = Short.parseShort(parts[pos++].trim());
					}
				}
				known = nums != null;

			} else if (origin == 5 || origin == 6 || origin == 10) {
				addr = parts[pos++].trim();
				addr2 = RangeCalculator.parseAddress(addr, true);

				try {
					if (addr2 == null) {
						errors2.add(strings[30], new ActionMessage(strings[49], addr));
						request.setAttribute(strings[83], errors2);
						request.setAttribute(strings[174], strings[96] + num + strings[2] + line);
						return false;
					}
				} catch (NumberFormatException e) {
					throw passException(e);
				}
				addr3 = parts[pos++].trim();
				addr4 = RangeCalculator.parseAddress(addr3, true);
				try {
					if (addr4 == null) {
						errors2.add(strings[10], new ActionMessage(strings[248], addr3));
						request.setAttribute(strings[83], errors2);
						request.setAttribute(strings[174], strings[96] + num + strings[2] + line);
						return false;
					}
				} catch (NumberFormatException e) {
					throw passException(e);
				}
				prefix = 0;

				argument = parts[pos++].trim();
				known = true;

				if (origin == 5) {
					attr7 = argument;
					if (parts.length > pos) { //opt. protocol
						attr3 = Short.parseShort(parts[pos++].trim());
					}
				} else if (origin == 6) {
					attr7 = parts[pos++];
					if (parts.length > pos) { //opt. protocol
						attr3 = Short.parseShort(parts[pos++].trim());
					}
				} else {
					attr6 = parts[pos++];
					attr7 = parts[pos++];
					attr9 = parts[pos++];
					if (parts.length > pos) { //opt. protocol
						attr3 = Short.parseShort(parts[pos++].trim());
						known = nums != null;
					}
				}

			} else if (origin == 7 || origin == 11) {
				addr = parts[pos++].trim();
				addr2 = RangeCalculator.parseAddress(addr, true);
				try {
					if (addr2 == null) {
						errors2.add(strings[30], new ActionMessage(strings[49], addr));
						request.setAttribute(strings[83], errors2);
						request.setAttribute(strings[174], strings[96] + num + strings[2] + line);
						return false;
					}
				} catch (NumberFormatException e) {
					throw passException(e);
				}

				addr3 = parts[pos++].trim();
				addr4 = RangeCalculator.parseAddress(addr3, true);
				try {
					if (addr4 == null) {
						errors2.add(strings[67], new ActionMessage(strings[4], addr3));
						request.setAttribute(strings[83], errors2);
						request.setAttribute(strings[174], strings[96] + num + strings[2] + line);
						return false;
					}
				} catch (NumberFormatException e) {
					throw passException(e);
				}

				String countText = parts[pos++].trim();
				argument = parts[pos++].trim();

				if (origin == 7) {
					attr8 = parts[pos++].trim();
					attr7 = parts[pos++].trim();
					if (parts.length > pos) { //opt. protocol
						attr3 = Short.parseShort(parts[pos++].trim());
					}
				} else {
					attr6 = parts[pos++].trim();
					attr8 = parts[pos++].trim();
					attr7 = parts[pos++].trim();
					attr9 = parts[pos++].trim();
					if (parts.length > pos) { //opt. protocol
						attr3 = Short.parseShort(parts[pos++].trim());
					}
				}

				try {
					if (!(RangeValidator.check(countText, 0, Integer.MAX_VALUE).equals(""))) {
						errors.add(strings[42], new ActionMessage(strings[62]));
						request.setAttribute(strings[83], errors);
						request.setAttribute(strings[174], strings[96] + num + strings[2] + line);
						return false;
					}
				} catch (NumberFormatException e) {
					throw passException(e);
				}
				attr2 = Integer.parseInt(countText);
				try {
					if (!(RangeValidator.check(attr8, 0, Integer.MAX_VALUE).equals(""))) {
						errors.add(strings[186], new ActionMessage(strings[134]));
						request.setAttribute(strings[83], errors);
						request.setAttribute(strings[174], strings[96] + num + strings[2] + line);
						return false;
					}
				} catch (NumberFormatException e) {
					throw passException(e);
				}
				attr4 = Integer.parseInt(attr8);
				known = nums != null;

			} else {
				known = false;
			}

			if (!known) {
				try {
					errors.add(strings[177], new ActionMessage(strings[129]));
					request.setAttribute(strings[83], errors);
					request.setAttribute(strings[174], strings[234] + origin);
					return false;
				} catch (NumberFormatException e) {
					throw passException(e);
				}
			}

			try {
				if (addr2.compareTo(addr4) > 0) {
					errors2.add(strings[165], new ActionMessage(strings[48], addr, addr3));
					request.setAttribute(strings[83], errors2);
					request.setAttribute(strings[174], strings[96] + num + strings[2] + line);
					return false;
				}
			} catch (NumberFormatException e) {
				throw passException(e);
			}

			try {
				return saveRecord(request, type, act, type2, num, line, addr2, addr4, prefix, attr2, argument,
						attr6, attr4, attr7, attr9, attr3);
			} catch (NumberFormatException e) {
				throw passException(e);
			}
		} catch (Throwable undeclared) {
			throw rethrowUnchecked(undeclared);
		}
	}

}
