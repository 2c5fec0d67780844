/*
 * Prepares a report request for rendering by reading attributes and parameters from a
 * ServletRequest, normalising them, and writing the resolved report settings back as request
 * attributes. handleRequest is the entry point: it checks the required attributes, splits the
 * paging, drill and settings strings, and adjusts the drill root and view type. It then calls
 * resolveName to pick an accessible record name, buildRows to turn visible FlowRecord2 rows into
 * Header columns, and setSelection to locate the chosen headers in that list. Every key and suffix
 * comes from the static strings table built in the class initializer, so that table and the logger
 * must exist before any method runs. The FlowRecord2 objects stored in the request are shared
 * state: resolveName and handleRequest set their marker fields, and buildRows reads and then
 * clears them.
 */
package com.quadetro.netflow.query;

import com.quadetro.digitoll.dao.Header;
import com.quadetro.digitoll.bean.ReportRow;
import com.quadetro.digitoll.configuration.ConfigReader;
import com.quadetro.netflow.dao2.FlowRecord2;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletRequest;

import lib.shared.text.util.OnlDDoS;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class ReportRequestHandler 
{
	/**
	 * Assigned only at the very end of the static initializer, after the whole table has been
	 * built.
	 */
	private static Logger logger = null;
	/**
	 * Lookup table for every attribute name, parameter name, prefix and suffix used below; all
	 * methods index into it by position.
	 */
	private static final String strings[];	
	// decodes the string table in two passes, each with its own key
	static{
		// Sized for 273 entries; count fills it in decoding order, so each index is fixed by the
		// position of its chunk in the packed data.
		String decodeStrings[] = new String[273];
		int count = 0;
		String packed = "";
		int len = "".length();
		// Length of the first chunk; every later chunk's length is read from the single character
		// that comes right after the previous chunk.
		char chunkLen = '\016';
		int pos = -1;
		// First phase: each pass of this loop decodes one chunk with key 115, and state -1 sends
		// it to the default branch, which either continues here with the next chunk or switches to
		// the second phase.
		outer: while (true) {
			int key = 115;
			// Moves past the length character, or from -1 to 0 for the first chunk, so the
			// substring starts at the chunk's first data character.
			pos++;
			String chunk = packed.substring(pos, pos + chunkLen);
			int state = -1;
			while (true) {
				// The chunk's characters are prepared by toXorChars, then decoded with the current
				// key and stored at the next free index.
				String decoded = decodeString(key, toXorChars(chunk));
				switch (state) {
				case 0:
					decodeStrings[count++] = decoded;
					// When data remains, the character at the new position is the next chunk's
					// length, and the break keeps the inner loop going with key 72.
					if ((pos += chunkLen) < len)
					{
						chunkLen = packed.charAt(pos);
						break;
					}
					// The table is published only here, once the second phase has run out of data,
					// so no entry is read before all have been decoded.
					strings = decodeStrings;
					logger = LogManager.getLogger(ReportRequestHandler.class.getName());
					break outer;
				default:
					decodeStrings[count++] = decoded;
					if ((pos += chunkLen) < len)
					{
						chunkLen = packed.charAt(pos);
						continue outer;
					}
					// Resets the cursor for the second packed string, whose first chunk length is
					// 7; the switch is then left and the code below decodes that chunk.
					packed = "";
					len = "".length();
					chunkLen = '\007';
					pos = -1;
					break;
				}
				// Second phase: key 72 is used for every remaining chunk, and state 0 keeps each
				// later pass in the case 0 branch.
				key = 72;
				pos++;
				chunk = packed.substring(pos, pos + chunkLen);
				state = 0;
			}
		}
	}
	
	/**
	 * Returns true after all report attributes are written. On most failures it logs, stores an
	 * ActionMessages under strings[57] and returns false; failures from resolveName and
	 * setSelection return false with whatever those methods stored.
	 */
	public static boolean handleRequest(ServletRequest request, String service, boolean httpGetMethod, int lid)
	{
		ActionMessages messages = new ActionMessages();
	    // A non-null result changes many branches below: the done, handled, set and replaced flags
	    // stay false and extra else-branches run, so later branches also execute and overwrite
	    // earlier results.
	    int flags[] = AccessChecker2.loadFlags();
		// The result is discarded; the call only makes a non-numeric service value throw
		// NumberFormatException before any attribute is written.
		Integer.parseInt(service);
		int emerg = 0;
		String sEmerg = (String)request.getAttribute(strings[134]);
		if (sEmerg != null && sEmerg.equals(""))
			emerg = 1; 
		String page;
		// GET requests read values from request parameters and other requests from attributes;
		// this pattern repeats for page, paging, drill, tree node and settings.
		if (httpGetMethod)
			page = request.getParameter(strings[38]);
		else
			page = (String)request.getAttribute(strings[122]);
		if (page == null)
			page = "";
		// A missing request id is fatal: it is needed later by resolveName and buildRows to test
		// which records this request may see.
		String requestId = (String)request.getAttribute(strings[98]);
		if (requestId == null)
		{
			logger.fatal(strings[58]);
			messages.add(strings[255], new ActionMessage(strings[233]));
			request.setAttribute(strings[57], messages);
			return false;
		}
		String sChartType = (String)request.getAttribute(strings[55]);
		String chartView = (String)request.getAttribute(strings[162]);
		if (chartView == null || chartView.equals(""))
			chartView = "";
		// Map from record name to FlowRecord2, used below to look up the record for a drill root
		// or target; it is not null-checked, so it must be present.
		HashMap mapCatRow = (HashMap)request.getAttribute(strings[264]); 
		String chartSize = (String)request.getAttribute(strings[100]);
		// The chart size is required and becomes pageSize, which decides below which attribute set
		// is written and how the paging value is clamped.
		if (chartSize == null || chartSize.equals(""))
		{
			logger.fatal(strings[203]);
			messages.add(strings[206], new ActionMessage(strings[256]));
			request.setAttribute(strings[57], messages);
			return false;
		}
		int pageSize = Integer.parseInt(chartSize);
		String sortby2 = (String)request.getAttribute(strings[147]);
		if (sortby2 == null || sortby2.equals(""))
			sortby2 = "";
		String fir = (String)request.getAttribute(strings[4]);
		if (fir == null || fir.equals(""))
			fir = "";
		// Must hold at least one entry, because the single-page branch reads element 0 as a
		// ReportRow.
		ArrayList alRows = (ArrayList)request.getAttribute(strings[186]);
	    if (alRows == null || alRows.size() < 1)
	    {
			logger.fatal(strings[114]);
			messages.add(strings[67], new ActionMessage(strings[230]));
			request.setAttribute(strings[57], messages);
			return false;
	    }
		// begin list index, unless it is defined
		String listBegin = (String)request.getAttribute(strings[252]);
		if (listBegin == null || listBegin.equals(""))
			listBegin = "";
		// recordNum comes from the summary field of the record stored under strings[239] and is
		// used in the paging limit pageSize - recordNum - 1.
		FlowRecord2 summaryRow = (FlowRecord2)mapCatRow.get(strings[239]);
		String str3 = summaryRow == null ? "" : summaryRow.summary;
		if (str3 == null || str3.equals(""))
			str3 = "";
		int recordNum = Integer.parseInt(str3);
		String path = "";
		String path2 = "";
		String pageStr = strings[126];
		String str;
        if (httpGetMethod)
            str = request.getParameter(strings[185]);
        else
            str = (String)request.getAttribute(strings[42]);
		// The paging value is split into up to three tokens: path, path2 and pageStr; any token
		// that is absent keeps its default.
		if (str != null && !str.equals(""))
		{
			String tk[] = str.split("");
			if (tk.length > 0) 
				path = tk[0]; 
			if (tk.length > 1) 
				path2 = tk[1]; 
			if (tk.length > 2) 
				pageStr = tk[2]; 
		}
		// Clamps the paging value to the last allowed position. Example: pageSize 10 and recordNum
		// 3 give a limit of 6, so path "8" becomes "6"; a limit of zero or less clears path.
		if (Integer.parseInt(path) > pageSize - recordNum - 1)
		{
			if (pageSize - recordNum - 1 > 0)
			{
				path = pageSize - recordNum - 1 + "";
				if (flags != null) 
					path = ""; 
			}
			else 
				path = ""; 	
		}
		// Validated before the paging values are stored; a failed check ends the request without
		// writing them.
		if (!ParamValidator.validateParams(request, strings[217], "", "", pageStr, "")) return false;
		// Parsed again only so that a non-numeric path throws here, after clamping.
		Integer.parseInt(path);
        request.setAttribute(strings[136], path);
		request.setAttribute(strings[200], path2);
        request.setAttribute(strings[93], pageStr);
        String drillNode = "";
        String drillMode = strings[243];
        String drillFlag = "";
        String drillExtra = "";
		// Drill tokens are read only when path is empty, that is, when no page is being turned;
		// they fill drillNode, drillMode, drillFlag and drillExtra in that order.
		if (path.equals(""))
		{
	        if (httpGetMethod)
	            str = request.getParameter(strings[137]);
	        else
	            str = (String)request.getAttribute(strings[88]);
			if (str != null && !str.equals(""))
			{
				String tk[] = str.split("");
				if (tk.length > 0) 
					drillNode = tk[0]; 
				if (tk.length > 1) 
					drillMode = tk[1]; 
				if (tk.length > 2) 
					drillFlag = tk[2]; 
				if (tk.length > 3) 
					drillExtra = tk[3]; 
			}
		}
		String title = "";
		String drillRoot = "";
		String orderBy = strings[127];
		String sort = strings[69];
		String altRoot = "";
		String viewType = strings[211];
		String collapse = (String)request.getAttribute(strings[224]);
		if (collapse == null || collapse.equals(""))
			collapse = "";
		String depth = "";
		String subtitle = "";
        String summary = (String)request.getAttribute(strings[107]);
		if (summary == null || summary.equals(""))
			summary = "";
		String legend = "";
		String interval = "";
		String filter = "";
		String linkMode = "";
		String columnParam = (String)request.getAttribute(strings[89]);
		if (columnParam == null || columnParam.equals(""))
			columnParam = "";
		String treeParam = (String)request.getAttribute(strings[213]);
		if (treeParam == null || treeParam.equals(""))
			treeParam = "";
		String rangeParam = (String)request.getAttribute(strings[73]);
		if (rangeParam == null || rangeParam.equals(""))
			rangeParam = "";
		String modeParam = (String)request.getAttribute(strings[196]);
		if (modeParam == null || modeParam.equals(""))
			modeParam = "";
		String markParam = "";
		String optionParam = (String)request.getAttribute(strings[164]);
		if (optionParam == null || optionParam.equals(""))
			optionParam = "";
		String extraParam = (String)request.getAttribute(strings[180]);
		if (extraParam == null || extraParam.equals(""))
			extraParam = "";
		// Without a chart view, a configuration value read through ConfigReader decides whether
		// the column parameter is kept or cleared.
		if (chartView.equals(""))
		{
			str = ConfigReader.readParam(request, strings[265]);
			if (str == null || str.equals(""))
				str = "";
			if (str.equals(""))
				columnParam = "";
		}
		String groupCount = "";
		String itemCount = "";
		String treeNode;
        if (httpGetMethod)
            treeNode = request.getParameter(strings[149]);
        else
            treeNode = (String)request.getAttribute(strings[87]);
		if (treeNode == null || treeNode.equals(""))
			treeNode = "";
		// The tree node is validated before it is stored under the same key used for validation.
		if (!ParamValidator.validateParams(request, strings[259], "", "", treeNode, "")) return false;
		request.setAttribute(strings[259], treeNode);
		String settings;
        if (httpGetMethod)
            settings = request.getParameter(strings[28]);
        else
            settings = (String)request.getAttribute(strings[86]);
		// The settings string must split into at least ten tokens. Tokens 0 to 8 give title,
		// drillRoot, orderBy, sort, altRoot, viewType, collapse, depth and subtitle; token 9 is
		// not read; tokens 10 to 20 are optional and only override defaults when present.
		if (settings != null)
		{
			String tk[] = settings.split("");
			if (tk.length < 10)
			{
				logger.fatal(strings[74] + settings);
				messages.add(strings[171], new ActionMessage(strings[139]));
				request.setAttribute(strings[57], messages);
				return false;
			}
			title = tk[0]; 
			drillRoot = tk[1]; 
			orderBy = tk[2]; 
			sort = tk[3]; 
			// Sort and collapse are each validated as soon as they are taken from the settings,
			// and a failure ends the request.
			if (!ParamValidator.validateParams(request, strings[242], "", "", sort, "")) return false;
			altRoot = tk[4]; 
			viewType = tk[5]; 
			if (tk.length > 6 && tk[6] != null) 
				if (tk[6].equals("") || tk[6].equals(""))
					collapse = tk[6]; 
			if (!ParamValidator.validateParams(request, strings[2], "", "", collapse, ""))
				return false;
			depth = tk[7]; 
			subtitle = tk[8]; 
			if (tk.length > 10) 
				legend = tk[10]; 
			if (tk.length > 11) 
				interval = tk[11]; 
			if (tk.length > 12) 
				filter = tk[12]; 
			if (tk.length > 13) 
				linkMode = tk[13]; 
			if (tk.length > 14) 
				columnParam = tk[14]; 
			if (tk.length > 15) 
				treeParam = tk[15]; 
			if (tk.length > 16) 
				rangeParam = tk[16]; 
			if (tk.length > 17 && tk[17] != null) 
				if (tk[17].equals("") || tk[17].equals("") || tk[17].equals(""))
					modeParam = tk[17]; 
			if (tk.length > 18) 
				markParam = tk[18]; 
			if (tk.length > 19) 
				if (tk[19] != null) 
					if (tk[19].equals("") || tk[19].equals(""))
						optionParam = tk[19]; 
			if (tk.length > 20) 
				if (tk[20] != null) 
					if (tk[20].equals("") || tk[20].equals(""))
						extraParam = tk[20]; 
		}
        // Always read from request parameters, whatever the method, and overrides the linkMode
        // taken from the settings when non-empty.
        str = request.getParameter(strings[106]);
		if (str != null && !str.equals(""))
			linkMode = str; 
		str = (String)request.getAttribute(strings[167]);
		if (str != null && str.equals(""))
			treeParam = ""; 
		// not turning pages: the view may be reset
		boolean resetView = !path.equals("");
		if (path.equals("")) 
		{
			if (viewType.startsWith(strings[152]))
				depth = "";
			// Certain view types, any drill node, or a drill root ending in one of six suffixes
			// clears the summary; when loadFlags returned non-null this also forces a view reset.
			if (viewType.equals(strings[250]) || viewType.equals(strings[6]) || !drillNode.equals("")
					|| drillRoot.endsWith(strings[215]) || drillRoot.endsWith(strings[218])
					|| drillRoot.endsWith(strings[234]) || drillRoot.endsWith(strings[212])
					|| drillRoot.endsWith(strings[32]) || drillRoot.endsWith(strings[198]))
			{
				summary = ""; 
				if (flags != null) 
					resetView = true;
			}
		}
		if (resetView)
		{
			// A drill root equal to one of three top-level names is replaced by the first row's
			// name plus a suffix picked from its column flags: strings[170] when firstColumn is 1,
			// else strings[23] when thirdColumn is 1, otherwise it is left unchanged.
			boolean topRoot = drillRoot.equals(strings[52]) || drillRoot.equals(strings[71]) || drillRoot.equals(strings[190]);
			if (topRoot)
			{
				FlowRecord2 firstObj = (FlowRecord2)((ArrayList)request.getAttribute(strings[269])).get(0);
				if (firstObj.firstColumn() == 1)
				{
					drillRoot = firstObj.getName() + strings[170];
					if (flags != null && firstObj.thirdColumn() == 1)
						drillRoot = firstObj.getName() + strings[23];
				}
				else if (firstObj.thirdColumn() == 1)
					drillRoot = firstObj.getName() + strings[23];
			}
			if (!topRoot || flags != null)
			{
				// Drill roots ending in one of seven suffixes are looked up in mapCatRow under
				// their normalized name and get a new suffix by the same column rule as above.
				if (drillRoot.endsWith(strings[117]) || drillRoot.endsWith(strings[61]) || drillRoot.endsWith(strings[43])
						|| drillRoot.endsWith(strings[112]) || drillRoot.endsWith(strings[191]) || drillRoot.endsWith(strings[158])
						|| drillRoot.endsWith(strings[267]))
				{
					FlowRecord2 r = (FlowRecord2)mapCatRow.get(OnlDDoS.normalize(drillRoot));
					if (r.firstColumn() == 1)
					{
						drillRoot = r.getName() + strings[170];
						if (flags != null && r.thirdColumn() == 1)
							drillRoot = r.getName() + strings[23];
					}
					else if (r.thirdColumn() == 1)
						drillRoot = r.getName() + strings[23];
				}
			}
			// A reset forces the default view type unless the current one starts with strings[59],
			// and clears the summary and list-begin attributes so the next steps start from the
			// first entry.
			if (!viewType.startsWith(strings[59]))
				viewType = strings[143];
			summary = "";
			request.setAttribute(strings[144], "");
			listBegin = "";
			request.setAttribute(strings[252], listBegin);
			request.setAttribute(strings[263], "");
		}
		// With an empty summary the drill root's suffix is rewritten; replaced stops the second
		// rewrite from also applying when loadFlags returned null.
		if (summary.equals(""))
		{
			drillRoot = drillRoot.replace(strings[271], "");
			boolean replaced = false;
			if (drillRoot.endsWith(strings[112]))
			{
				drillRoot = drillRoot.replace(strings[112], strings[257]);
				replaced = flags == null;
			}
			if (!replaced && drillRoot.endsWith(strings[241]))
				drillRoot = drillRoot.replace(strings[214], strings[257]);
		}
		// GET reads these from parameters; POST, or any request when loadFlags returned non-null,
		// reads them from attributes, overwriting any parameter values.
		String action = null, target = null, targetOrder = null;
        if (httpGetMethod)
        {
	        action = request.getParameter(strings[221]);
	        target = request.getParameter(strings[96]);
            targetOrder = request.getParameter(strings[35]);
        }
        if (!httpGetMethod || flags != null)
        {
	        action = (String)request.getAttribute(strings[92]);
	        target = (String)request.getAttribute(strings[247]);
            targetOrder = (String)request.getAttribute(strings[182]);
        }
        if (action == null || action.equals(""))
        	action = "";
        if (target == null)
        	target = "";
        if (targetOrder == null)
        	targetOrder = "";
		// When not paging, an action with a target chooses the drill root and order. The target
		// record gets a suffix from its firstColumn flag and is marked with isNat = 1, which
		// buildRows later reads as the selected state of its third column.
		if (path.equals(""))
		{
			boolean handled = false;
			if ((action.equals("") || action.equals("")) && !target.equals(""))
			{
				if (target.equals(strings[76]))
					drillRoot = strings[13];
				if (!target.equals(strings[76]) || flags != null)
				{
					FlowRecord2 r = (FlowRecord2)mapCatRow.get(target);
					if (r.firstColumn() == 0)
					{
						drillRoot = target + strings[23];
						if (flags != null)
							drillRoot = target + strings[170];
					}
					else
						drillRoot = target + strings[170];
					r.isNat = 1;
				}
				if (targetOrder.equals(strings[53]))
				{
					orderBy = strings[65];
					if (flags != null)
						orderBy = strings[56];
				}
				else
					orderBy = strings[56];
				// handled keeps the second target block from running after the first one when
				// loadFlags returned null.
				handled = flags == null;
			}
			if (!handled && action.equals("") && !target.equals(""))
			{
				if (target.equals(strings[79]))
				{
					drillRoot = strings[207];
					if (flags != null)
						drillRoot = target;
				}
				else
					drillRoot = target; 
				if (targetOrder.equals(strings[130]))
				{
					orderBy = strings[133];
					if (flags != null)
						orderBy = strings[56];
				}
				else
					orderBy = strings[56];
			}
		}
		if (action.equals("") || action.equals("") || action.equals(""))
			if (target.equals(strings[47]))
				request.setAttribute(strings[82], "");
		// Read after the reset step, which may already have written an empty value under this same
		// key.
		String listMode = (String)request.getAttribute(strings[263]); 
		if (listMode == null || listMode.equals(""))
			listMode = "";
		boolean checkList = true;
		// A list-mode drill root outside list mode is moved back to the strings[71] root;
		// checkList decides whether the title and order are set for list mode.
		if (listMode.equals(""))
		{
			if (drillRoot.equals(strings[263]))
			{
				drillRoot = strings[71]; 
				checkList = flags != null;
			}
			else
				checkList = false;
		}
		if (checkList)
		{
			if (drillRoot.equals(strings[263]))
				title = strings[238];
			if (listMode.equals("") && drillRoot.equals(strings[263]))
			{
				orderBy = strings[56];
				if (flags != null)
					orderBy = strings[133];
			}
		}
		// altRoot follows the drill root unless the root is one of the three top-level names, in
		// which case the value from the settings stays.
		if (!drillRoot.equals(strings[71]) && !drillRoot.equals(strings[52]) && 
				!drillRoot.equals(strings[263]))
			altRoot = drillRoot; 
		// Multi-page reports store the computed settings directly. When fewer than two rows remain
		// past recordNum the view prefix is swapped; for example pageSize 4 and recordNum 3 leave
		// 1, which is below 2.
		if (pageSize > 1)
		{
			if (pageSize - recordNum < 2)
				if (viewType.startsWith(strings[68]))
    				viewType = viewType.replace(strings[59], strings[26]);
			request.setAttribute(strings[166], title);
			request.setAttribute(strings[45], drillRoot);
			request.setAttribute(strings[33], orderBy);
			request.setAttribute(strings[197], sort);
			request.setAttribute(strings[216], altRoot);
			request.setAttribute(strings[16], viewType);
			request.setAttribute(strings[51], collapse);
			request.setAttribute(strings[31], depth);
			request.setAttribute(strings[84], subtitle);
			request.setAttribute(strings[107], summary);
		}
		// Single-page reports take values from the first ReportRow. Without settings its own
		// title, root, order, sort and view are stored; for pages starting with strings[208] the
		// computed values are used with the row's sort; otherwise the computed values are stored,
		// with the row's title used only when no title was given.
		if (pageSize <= 1 || flags != null)
		{
			ReportRow firstRecord = (ReportRow)alRows.get(0);
			if (firstRecord == null)
			{
				logger.fatal(strings[124]);
				messages.add(strings[236], new ActionMessage(strings[7]));
				request.setAttribute(strings[57], messages);
				return false;
			}
			// Group and item counts are stored as decimal strings of the ReportRow's integer
			// counts; a positive recordNum can also swap the view prefix.
			groupCount = Integer.toString(firstRecord.getGroupCount());
			if (recordNum > 0 || (!groupCount.equals("") && !groupCount.equals("")))
			    if (viewType.startsWith(strings[68]))
					viewType = viewType.replace(strings[59], strings[99]);
			itemCount = Integer.toString(firstRecord.getItemCount());
			if (groupCount.equals(""))
			{
				String description = firstRecord.getDescription();
				if (description.startsWith(strings[109]))
					request.setAttribute(strings[157], "");
			}
			boolean done = false;
			if (settings == null)
			{	
				request.setAttribute(strings[17], firstRecord.getTitle());
				request.setAttribute(strings[45], firstRecord.getDrillRoot());
				request.setAttribute(strings[81], firstRecord.getOrderBy());
				request.setAttribute(strings[197], Integer.toString(firstRecord.getSort()));
				request.setAttribute(strings[225], firstRecord.getAltRoot());
				request.setAttribute(strings[50], firstRecord.getViewType());
				request.setAttribute(strings[51], collapse);
				request.setAttribute(strings[64], Integer.toString(firstRecord.getDepth()));
				request.setAttribute(strings[48], subtitle);
				request.setAttribute(strings[107], summary);
				done = flags == null;
			}
			if (!done && page.startsWith(strings[208]))
			{
				request.setAttribute(strings[17], title);
				request.setAttribute(strings[45], drillRoot);
				request.setAttribute(strings[81], orderBy);
				request.setAttribute(strings[197], Integer.toString(firstRecord.getSort()));
				request.setAttribute(strings[64], depth);
				request.setAttribute(strings[225], altRoot);
				request.setAttribute(strings[50], viewType);
				request.setAttribute(strings[48], subtitle);
				request.setAttribute(strings[51], collapse);
				request.setAttribute(strings[107], summary);
				done = flags == null;
			}
			if (!done)
			{
				if (title.equals(""))
				{
					request.setAttribute(strings[17], firstRecord.getTitle());
					if (flags != null) 
						request.setAttribute(strings[17], title);
				}
				else
					request.setAttribute(strings[17], title);
				request.setAttribute(strings[45], drillRoot);
				request.setAttribute(strings[81], orderBy);
				request.setAttribute(strings[197], sort);
				request.setAttribute(strings[225], altRoot);	
				request.setAttribute(strings[50], viewType);
				request.setAttribute(strings[51], collapse);
				request.setAttribute(strings[64], depth);
				request.setAttribute(strings[48], subtitle);
				request.setAttribute(strings[107], summary);
			}
		}
		// These settings are written on every path, whatever the page size.
		request.setAttribute(strings[41], legend);
		request.setAttribute(strings[102], filter);
		request.setAttribute(strings[204], linkMode);
		request.setAttribute(strings[108], columnParam);		
		request.setAttribute(strings[245], treeParam);
		request.setAttribute(strings[70], rangeParam);
		request.setAttribute(strings[192], modeParam);
		// When the strings[20] attribute is set, the mark parameter is stored as empty.
		String noMark = (String)request.getAttribute(strings[20]);
		if (noMark != null && noMark.equals(""))
			markParam = "";
		request.setAttribute(strings[223], markParam);
		request.setAttribute(strings[219], optionParam);
		request.setAttribute(strings[37], extraParam);
		// Two configuration values are copied straight into request attributes for later stages.
		String strQueryType = ConfigReader.readParam(request, strings[237]); 
	        request.setAttribute(strings[187], strQueryType);
		String exportParam = ConfigReader.readParam(request, strings[40]);
        request.setAttribute(strings[165], exportParam);
		request.setAttribute(strings[172], groupCount);
		String groupKey = (String)request.getAttribute(strings[21]);
	    if (groupKey == null)
	    	groupKey = "";
	    String selectedKey = (String)request.getAttribute(strings[176]);
	    if(selectedKey == null){
	    	selectedKey = "";
	    }
		// Whether the group count and group key are empty decides which of the strings[66],
		// strings[11] and strings[14] attributes are set.
		if (groupCount.equals("") && groupKey.equals(""))
		{
			request.setAttribute(strings[66], "");
			if (flags != null) 
			{
				request.setAttribute(strings[11], ""); 
				request.setAttribute(strings[14], "");
			}
		}
		else
		{
			request.setAttribute(strings[11], ""); 
			request.setAttribute(strings[14], "");
		}
		if (chartSize.equals("") && groupCount.equals("") && itemCount.equals("") && groupKey.equals(""))
		{
			groupCount = "";
			request.setAttribute(strings[125], groupCount);
			if (selectedKey.startsWith(strings[77]))
				request.setAttribute(strings[72], "");
		}	
		if (!groupCount.equals(""))
		{
			request.setAttribute(strings[75], "");
			sortby2 = "";
			request.setAttribute(strings[85], "");
		}
		// An empty group count resets the list begin and all drill variables, with drillMode set
		// to strings[244].
		boolean emptyGroup = groupCount.equals("");
		if (emptyGroup)
		{
			request.setAttribute(strings[252], "");
			drillNode = "";
			drillMode = strings[244];
			drillFlag = "";
			drillExtra = "";
		}
		// The list-begin position is only filled in when nothing set it earlier; the set flag
		// stops later rules once one has matched when loadFlags returned null.
		if (!emptyGroup || flags != null)
		{
			if (listBegin.equals(""))
			{
				boolean set = false;
				if (groupCount.equals("") && !groupKey.equals("")) 
				{
					listBegin = ""; 
					set = flags == null;
				}
				if (!set && groupKey.equals("") && pageSize > 1) 
				{
					listBegin = ""; 
					set = flags == null;
				}
				if (!set && groupKey.equals("") && groupCount.equals("") && itemCount.equals(""))
					listBegin = ""; 
				request.setAttribute(strings[252], listBegin);
			}
		}
		// A drill or alternate root starting with strings[123] is replaced by fixed roots when
		// there is no drill node, or becomes the drill node plus strings[23] when there is one.
		if (drillRoot.startsWith(strings[123]) || altRoot.startsWith(strings[123]))
		{
			boolean noNode = drillNode == null || drillNode.equals("");
			if (noNode)
			{
				drillRoot = strings[54];
				altRoot = strings[210];
			}
			if ((!noNode || flags != null) && drillRoot.startsWith(strings[123])
					&& (drillFlag == null || !drillFlag.equals("")))
				drillRoot = drillNode + strings[23];
		}
		// Any drill node forces the strings[220] view type and makes the drill root start with the
		// node name unless it is the strings[71] root or starts with strings[123].
		boolean noDrillNode = drillNode == null || drillNode.equals("");
		if (noDrillNode)
			drillFlag = "";
		if (!noDrillNode || flags != null)
		{	
			if (recordNum == 0 && drillNode.equals(strings[260]))
				drillNode = strings[261];
			if (!drillRoot.equals(strings[71]) && !drillRoot.startsWith(strings[123]) && 
					!drillRoot.startsWith(drillNode))
			{
				drillRoot = drillNode + strings[23];
			}	
			viewType = strings[220];
			request.setAttribute(strings[50], viewType);
		}
		// The drill values are stored here after all the rewrites above and before the drill root
		// is resolved.
		request.setAttribute(strings[222], drillNode);
		request.setAttribute(strings[148], drillMode);
		request.setAttribute(strings[159], drillFlag);
		request.setAttribute(strings[44], drillExtra);
		if (recordNum == 0 && drillRoot.startsWith(strings[260]))
			drillRoot = drillRoot.replace(strings[260], strings[103]); 
		// For this request id, a drill root with one of two prefixes is cut down to the part after
		// the matched index or replaced by strings[145], and matching drill nodes are reset.
		if (requestId.equals(""))
			if (drillRoot.startsWith(strings[104]) || drillRoot.startsWith(strings[248]))
			{
				int idx = drillRoot.indexOf("");
				if (idx > 0) 
				{
					drillRoot = strings[103] + drillRoot.substring(idx);
					if (flags != null) 
						drillRoot = strings[145]; 
				}
				else
					drillRoot = strings[145];
				if (drillNode.startsWith(strings[154]) || drillNode.startsWith(strings[177]))
					drillNode = strings[103]; 
			}
		// With no list-begin position, some named roots are mapped to other fixed roots; done
		// stops the second mapping once the first has applied when loadFlags returned null.
		if (listBegin.equals(""))
		{
			boolean done = false;
			if (drillRoot.equals(strings[0]))
			{
				drillRoot = strings[193];
				done = flags == null;
			}
			if (!done && (drillRoot.equals(strings[142]) || drillRoot.equals(strings[207])))
				drillRoot = strings[101];
		}
		request.setAttribute(strings[163], sortby2);
		request.setAttribute(strings[83], itemCount);
		// resolvedRoot comes from resolveName: from the drill root itself, or from the alternate
		// root when the drill root is the strings[71] root or starts with strings[123]. A null
		// return ends the request, and resolveName has already logged and stored its own messages.
		String resolvedRoot;
		if (!drillRoot.equals(strings[71]) && !drillRoot.startsWith(strings[123]))
		{
			drillRoot = resolveName(request, requestId, drillRoot, strings[45]);
			if (drillRoot == null)
				return false;
			resolvedRoot = drillRoot;
		}
		else 
		{	
			// An alternate root equal to strings[52] is first replaced by the drill node plus
			// strings[188] or strings[23], depending on drillExtra.
			if (altRoot.equals(strings[52]))
			{
				if (drillExtra.equals(""))
				{
					altRoot = drillNode + strings[188];
					if (flags != null)
						altRoot = drillNode + strings[23];
				}
				else
					altRoot = drillNode + strings[23];
			}
			resolvedRoot = resolveName(request, requestId, altRoot, strings[225]);
			if (resolvedRoot == null)
				return false;
		}
		request.setAttribute(strings[45], drillRoot);
		request.setAttribute(strings[225], resolvedRoot);
		// The report mode is required before the interval can be chosen.
		String reportMode = (String)request.getAttribute(strings[10]);
		if (reportMode == null)
		{
			logger.fatal(strings[168]); 
			messages.add(strings[146],  new ActionMessage(strings[8]));
			request.setAttribute(strings[57], messages);
			return false;
		}
		if (interval == null || interval.equals(""))
			interval = "";
		if (reportMode.equals("") && interval.equals("")) 
			interval = ""; 
		else if (reportMode.equals("") && interval.equals("")) 
			interval = ""; 
		else if (reportMode.equals("") && interval.equals("")) 
			interval = ""; 
		else if (reportMode.equals("") && interval.equals("")) 
			interval = ""; 
		else if (reportMode.equals("") && interval.equals("")) 
			interval = ""; 
		// The action and the no-mark attribute can force the interval to strings[91] after the
		// report-mode rules have run.
		if ((action.equals("") || action.equals("")) && noMark.equals(""))
			interval = strings[91]; 		
		request.setAttribute(strings[249], interval);
		// buildRows builds the header list from the rows and also stores the pinned headers; the
		// list under strings[231] is read straight after without a null check, so it must already
		// be in the request.
		ArrayList list = buildRows(request, requestId);
        int size  = list.size();
		ArrayList RowsWithoutGray = (ArrayList)request.getAttribute(strings[231]);
	    size  = RowsWithoutGray.size();
        String sLv = ""; 
	    // Fixed Header entries are appended after the data headers; setSelection scans them in
	    // this order and gives the last one its size, so the order of these additions matters.
	    list.add(new Header(strings[3], "", (byte)0, sLv, strings[175], 0, (byte)0x1, 0l, (byte)0, (byte)0));
	    RowsWithoutGray.add(new Header(strings[3], "", (byte)0, sLv, strings[119], 0, (byte)0x1, 0l, (byte)0, (byte)0));
	    list.add(new Header(strings[115], "", (byte)0, sLv, strings[119], 0, (byte)0x1, 0l, (byte)0, (byte)0));	
	    RowsWithoutGray.add(new Header(strings[155], "", (byte)0, sLv, strings[119], 0, (byte)0x1, 0l, (byte)0, (byte)0));	
	    String nodePage;
	    // The node page depends on the drill node: three named nodes get fixed pages, any other
	    // node gets strings[24] plus its name.
	    if (drillNode.equals("") || drillNode.equals(strings[201]))
	    	nodePage = strings[228]; 
	    else if (drillNode.equals(strings[235]))
	    	nodePage = strings[184];
	    else if (drillNode.equals(strings[260]))
	    	nodePage = strings[111];
	    else 
	    	nodePage = strings[24] + drillNode + ""; 
	    if (flags != null)
	    	nodePage = strings[24] + drillNode + ""; 
	    list.add(new Header(strings[52], strings[159], (byte)0, nodePage, strings[123], 0, (byte)0x0, 0l, (byte)0, (byte)0));	
	    RowsWithoutGray.add(new Header(strings[52], strings[159], (byte)0, nodePage, strings[123], 0, (byte)0x0, 0l, (byte)0, (byte)0));	
	    list.add(new Header(strings[71], "", (byte)0, nodePage, strings[71], 0, (byte)0x0, 0l, (byte)0, (byte)0));	
	    // Exactly one of the two strings[263] headers is added when loadFlags returned null,
	    // chosen by whether listMode is empty; otherwise both are added.
	    if (listMode.equals("")) {
	        list.add(new Header(strings[263], "", (byte)0x0, nodePage, strings[71], 0, (byte)0x1, 0l, (byte)0, (byte)0));
	    }
	    if (!listMode.equals("") || flags != null) {
		    list.add(new Header(strings[263], "", (byte)0, nodePage, strings[71], 0, (byte)0x0, 0l, (byte)0, (byte)0));
	    }
	    request.setAttribute(strings[153], list);
	    request.setAttribute(strings[231], RowsWithoutGray);
	    request.setAttribute(strings[34], RowsWithoutGray.size() + "");
	    // setSelection works on the list without the gray entries, using the final drill root,
	    // resolved root and drill node.
	    if (!setSelection(request, RowsWithoutGray, drillRoot, resolvedRoot, drillNode))
	    {
	    	logger.fatal(strings[205]);
	    	return false;
	    }
	    if (!viewType.startsWith(strings[59])){
            request.setAttribute(strings[144], "");
	    }
	    return true;
	}
	
	/**
	 * Returns str, or a re-suffixed name, for the first accessible record whose name prefixes it,
	 * and marks that record and its marker fields. If none matches, it falls back to the first
	 * accessible record; when that record has neither first nor third column it logs, stores
	 * messages under strings[131] and returns null.
	 */
	public static String resolveName(ServletRequest request, String requestId, String str, String rootNode)
	{
	    int flags[] = AccessChecker2.loadFlags();
		ActionMessages messages = new ActionMessages();
		String name = str;
		// Access bits of the request, 3 unless an attribute gives a Long; a row is visible only if
		// all of its mask bits are set here.
		long value = 3l;
		Long val = (Long)request.getAttribute(strings[9]);
		if (val != null)
			value = val;
		String lf = (String)request.getAttribute(strings[12]);
		if (lf == null || lf.equals(""))
			lf = "";
		// The leaf level string is parsed here; a positive leaf makes the matched name take a
		// suffix from the record's column flags.
		int leaf = Integer.parseInt(lf);
		ArrayList alEr = (ArrayList)request.getAttribute(strings[29]);
		HashMap mapCatRow = (HashMap)request.getAttribute(strings[63]);
		FlowRecord2 firstObj = null;
		boolean match = false;
		for (int i = 0; i < alEr.size(); i++)
		{
			FlowRecord2 row = (FlowRecord2)alEr.get(i);
			long masked = value & row.getAccessMask();
			long mask = row.getAccessMask();
			// l is 0 exactly when value contains every mask bit. Example: value 3 with mask 2
			// gives masked 2, so l is 0; mask 4 gives masked 0, so l is -1 and the row is skipped.
			int l = masked < mask ? -1 : masked == mask ? 0 : 1;
			// with flags present no row is matched
			if (flags != null)
				break;
			if (l != 0 || row.getEnabled() == 0 || row.allows(requestId) == 0)
				continue;
			// firstObj keeps the first visible, enabled, permitted row even if its name does not
			// match, for the fallback after the loop.
			if (firstObj == null)
				firstObj = row; 
			// Rows whose name is not a prefix of the current name are skipped, as is the one named
			// pair of a strings[105] name with the strings[25] row.
			if (!name.startsWith(row.getName()) ||
				name.startsWith(strings[105]) && row.getName().equals(strings[25])) 
				continue; 
			if (leaf > 0 && (!str.endsWith(strings[246]) && !str.endsWith(strings[240]) || str.endsWith(strings[266])))
			{
				if (row.firstColumn() == 1)
	   				name = row.getName() + strings[170];
	    		else
	   				name = row.getName() + strings[23];
			}
			// The name's suffix decides which marker field of the row is set, and for some
			// suffixes whether the summary attribute is cleared; the checks run in order, so only
			// the first matching suffix applies.
			if (name.endsWith(strings[170]))
			{
				row.hasBilling = 1;
	   			row.isRouted = 1; 
			}
			else
			if (name.endsWith(strings[135]))
			{
				row.isRouted = 1;
				if (row.firstColumn() == 1)
					row.hasBilling = 1;
				else if (row.thirdColumn() == 1)
					row.isNat = 1;
			}
			else
			if (name.endsWith(strings[188]))
			{
				row.isTagged = 1; 
				request.setAttribute(strings[268], ""); 
			}
			else
			if (name.endsWith(strings[23]))
			{
				row.isNat = 1;
				if (row.getLevel() == 0 && lf.equals(""))
					request.setAttribute(strings[107], "");
			}
			else
			if (name.endsWith(strings[15]))
			{ 
				row.isVpn = 1; 
				request.setAttribute(strings[107], ""); 
			}
			else
			if (name.endsWith(strings[195]))
			{
				row.isEncrypted = 1; 
				request.setAttribute(strings[107], "");
			}
			else
			if (name.endsWith(strings[232]))
			{ 
				row.isDropped = 1; 
				request.setAttribute(strings[107], ""); 
			}
			else
			if (name.endsWith(strings[80]))
			{ 
				row.isAlert = 1; 
				request.setAttribute(strings[107], ""); 
			}
			else
			if (name.endsWith(strings[78]))
			{ 
				row.isCompressed = 1; 
				request.setAttribute(strings[107], ""); 
			}
			// version = 1 marks the matched row as pinned, which buildRows turns into a pin
			// number; two particular rows also pin a companion record taken from mapCatRow.
			row.version = 1;
			if (row.getName().equals(strings[209]))	
				((FlowRecord2)mapCatRow.get(strings[22])).version = 1;
			else
			if (row.getName().equals(strings[150]))	
				((FlowRecord2)mapCatRow.get(strings[194])).version = 1;
			match = true; 
			break;
		}	
	    // Fallback when no row matched and the name is not excluded: use the first visible row
	    // with strings[170] if its first column is on, else strings[23] if its third column is on.
	    if (!match && !name.equals(strings[156]) && !name.startsWith(strings[258]) && firstObj != null)  
		{
			if (firstObj.firstColumn() == 1)
			{
				name = firstObj.getName() + strings[170];
				firstObj.hasBilling = 1; 
				firstObj.isRouted = 1; 
				firstObj.version = 1; 
				return name;
			}
			if (firstObj.thirdColumn() == 1)
			{
				name = firstObj.getName() + strings[23];
				firstObj.isNat = 1; 
				firstObj.version = 1; 
				return name;
			}
			logger.fatal(strings[173] + name + strings[183]); 
			messages.add(strings[49],  new ActionMessage(strings[141]));
			request.setAttribute(strings[131], messages);
			return null; 
		}
		return name;
	}
		
	/**
	 * For each row in the strings[269] attribute that passes the access, enabled and permission
	 * tests, adds one Header per enabled column, from first to ninth, carrying that column's
	 * marker as its selected flag. Disabled columns clear their marker. Rows with version 1 get a
	 * pin number, and their headers are also collected in the pinned list.
	 */
	public static ArrayList buildRows(ServletRequest request, String requestId)
	{
		ArrayList headers = new ArrayList();
	    int flags[] = AccessChecker2.loadFlags();
		ArrayList pinnedHeaders = new ArrayList();
		Header header = null;
		String sChartType = (String)request.getAttribute(strings[94]);
		String drillRoot = (String)request.getAttribute(strings[5]);
		String selectedKey = (String)request.getAttribute(strings[229]);
		if (selectedKey == null || selectedKey.equals(""))
			selectedKey = "";
		// With no selected key, the strings[201] record's routed, dropped and compressed markers
		// are reset before any header is built.
		if (selectedKey.equals(""))
		{
			FlowRecord2 firstObj = (FlowRecord2)((HashMap)request.getAttribute(strings[264])).get(strings[201]);
			firstObj.isRouted = 0;
			firstObj.isDropped = 0;
			firstObj.isCompressed = 0;
		}
		// Same default access bits as resolveName, read here from a different attribute.
		long value = 3l;
		Long val = (Long)request.getAttribute(strings[36]);
		if (val != null)
			value = val;
		ArrayList rows = (ArrayList)request.getAttribute(strings[269]);
		String realName = "";
		// pinNum starts at 1 and grows by one per pinned row, while nextPin hands out 1, 2 and so
		// on. Example: two pinned rows get pins 1 and 2 and leave pinNum at 3.
		int pinNum = 1, nextPin = 1, rowCount = 0;
		for (int i = 0; i < rows.size(); i++)
		{
			FlowRecord2 firstObj = (FlowRecord2)rows.get(i);
			long mask = firstObj.getAccessMask();
			// When loadFlags returns non-null, the empty list is returned before any attribute is
			// stored.
			if (flags != null)
				return headers;
			if ((value & mask) == mask && firstObj.getEnabled() != 0 && firstObj.allows(requestId) != 0)
			{
				int pin = -1;
				if (firstObj.version == 1) 
				{
					pinNum++;
					pin = nextPin++;
				}
           		if (firstObj.firstColumn() == 1)
           		{
           			realName = firstObj.getName();
           			header = new Header(firstObj.getName() + strings[170], firstObj.getLabel() + strings[18], firstObj.hasBilling, realName, firstObj.getName(), pin, (byte)0, mask, (byte)1, (byte)0);
               		headers.add(header);
           			if (firstObj.version == 1) 
                		pinnedHeaders.add(header);
           			rowCount++; 
               	}
           		else
           			firstObj.hasBilling = 0; 
               	if (firstObj.secondColumn() == 1)
           		{
                   	realName =  (firstObj.getName().equals(strings[201])) ? strings[39] 
                		: (firstObj.getName().equals(strings[235])) ? strings[194] 
                		: firstObj.getName();
    				header = new Header(firstObj.getName() + strings[270], firstObj.getLabel() + strings[179], firstObj.isRouted, realName, firstObj.getName(), pin, (byte)0, mask, (byte)0, (byte)0);
					headers.add(header);
           			if (firstObj.version == 1) 
                		pinnedHeaders.add(header);
           			rowCount++; 
           		}
               	// isRouted is cleared only after the second-column header has been built with its
               	// old value, so that header still shows it and only later readers see zero.
               	if (firstObj.secondColumn() == 0 || firstObj.getName().equals(strings[201]) && selectedKey.equals(""))
           			firstObj.isRouted = 0; 
               	if (firstObj.thirdColumn() == 1)
           		{
                   	realName =  (firstObj.getName().equals(strings[201])) ? strings[39] 
                		: (firstObj.getName().equals(strings[235])) ? strings[194]
                		: firstObj.getName();
		       		header = new Header(firstObj.getName() + strings[23], firstObj.getLabel() + strings[161], firstObj.isNat, realName, firstObj.getName(), pin, (byte)0, mask, (byte)1, (byte)0);
					headers.add(header);
           			if (firstObj.version == 1) 
						pinnedHeaders.add(header);
					rowCount++; 
               	}
           		else
           			firstObj.isNat = 0; 
               	if (firstObj.fourthColumn() == 1)
           		{
                	// For columns four to nine, realName is a fixed name for the two named rows,
                	// otherwise a prefix string plus the row's code.
                	realName = (firstObj.getName().equals(strings[201])) ? strings[60]
                		: (firstObj.getName().equals(strings[235])) ? strings[138] 
                		: strings[1] + firstObj.getCode() + "";
		       		header = new Header(firstObj.getName() + strings[254], firstObj.getLabel() + strings[19], firstObj.isVpn, realName, firstObj.getName(), pin, (byte)0, mask, (byte)0, (byte)1);
					headers.add(header);
           			if (firstObj.version == 1) 
						pinnedHeaders.add(header);
           			rowCount++; 
               	}
           		else
           			firstObj.isVpn = 0; 
               	if (firstObj.fifthColumn() == 1)
           		{
                	realName = (firstObj.getName().equals(strings[201])) ? strings[27] 
                		: (firstObj.getName().equals(strings[235])) ? strings[181] 
                		: strings[116] + firstObj.getCode() + "";
					header = new Header(firstObj.getName() + strings[226], firstObj.getLabel() + strings[120], firstObj.isEncrypted, realName, firstObj.getName(), pin, (byte)0, mask, (byte)0, (byte)1);
					headers.add(header);
           			if (firstObj.version == 1) 
                		pinnedHeaders.add(header);
           			rowCount++; 
               	}
               	else
                   	firstObj.isEncrypted = 0;
               	if (firstObj.sixthColumn() == 1)
               	{
	                realName = (firstObj.getName().equals(strings[201])) ? strings[113]
	               		: strings[174] + firstObj.getCode() + "";
		       		header = new Header(firstObj.getName() + strings[62], firstObj.getLabel() + strings[178], firstObj.isDropped, realName, firstObj.getName(), pin, (byte)0, mask, (byte)0, (byte)1);
		       		headers.add(header);
           			if (firstObj.version == 1) 
                		pinnedHeaders.add(header);
           			rowCount++; 
               	}
               	else
                   	firstObj.isDropped = 0;
               	if (firstObj.seventhColumn() == 1)
               	{
	               	realName =  (firstObj.getName().equals(strings[201])) ? strings[128]
	               		: (firstObj.getName().equals(strings[235])) ? 
	               				strings[132]
                		: strings[121] + firstObj.getCode() + "";
		       		header = new Header(firstObj.getName() + strings[97], firstObj.getLabel() + strings[189], firstObj.isAlert, realName, firstObj.getName(), pin, (byte)0, mask, (byte)0, (byte)1);
					headers.add(header);
           			if (firstObj.version == 1) 
						pinnedHeaders.add(header);
           			rowCount++; 
               	}
               	else
					firstObj.isAlert = 0; 
               	if (firstObj.eighthColumn() == 1)
           		{
	               	realName =  (firstObj.getName().equals(strings[201])) ? strings[169]
	               		: (firstObj.getName().equals(strings[235])) ? strings[160]
               				: strings[129] + firstObj.getCode() + "";
		       		header = new Header(firstObj.getName() + strings[188], firstObj.getLabel() + strings[118], firstObj.isTagged, realName, firstObj.getName(), pin, (byte)0, mask, (byte)0, (byte)1);
					headers.add(header);
           			if (firstObj.version == 1) 
						pinnedHeaders.add(header);
           			rowCount++; 
               	}
               	else
					firstObj.isTagged = 0; 
               	if (firstObj.ninthColumn() == 1)
               	{
	               	realName =  (firstObj.getName().equals(strings[201])) ? strings[151]
                		: strings[95] + firstObj.getCode() + "";
		       		header = new Header(firstObj.getName() + strings[199], 
		       				firstObj.getLabel() + strings[202], firstObj.isCompressed, realName, firstObj.getName(), pin, (byte)0, mask, (byte)0, (byte)1);
					headers.add(header);
           			if (firstObj.version == 1) 
						pinnedHeaders.add(header);
           			rowCount++; 
               	}
               	else
					firstObj.isCompressed = 0; 
           		// The row named by the chart type gets one extra header when the drill root
           		// attribute is empty; it is added to the pinned list even for rows that are not
           		// pinned.
           		if (firstObj.getName().equals(sChartType) && drillRoot.equals(""))
           		{
           			header = new Header(strings[46], strings[159], (byte)1, realName, firstObj.getName(), pin, (byte)0x1, mask, (byte)0, (byte)1);
           			headers.add(header);
           			pinnedHeaders.add(header);
           		}
			}
       	}
		// The pinned list and the pin count are stored for later stages; the headers are returned
		// to handleRequest.
		request.setAttribute(strings[272], pinnedHeaders);
		request.setAttribute(strings[90], pinNum + "");
		return headers;
	}

	/**
	 * Scans the headers in order. The first argument is matched against header names to give an
	 * index, the second to give an index, a group number and the header's path, and the third, as
	 * a name prefix, gives a start group. The results are stored as string attributes, and the
	 * last header's size is set to the start group.
	 */
	public static boolean setSelection(ServletRequest request, ArrayList alRows, String sChartType, String drillRoot, String sChartType2)
	{
	    int flags[] = AccessChecker2.loadFlags();
		ActionMessages messages = new ActionMessages();
	    if (alRows == null)
		{
			logger.fatal(strings[110]);
			messages.add(strings[251], new ActionMessage(strings[30]));
			request.setAttribute(strings[57], messages);
			return false;
		}
		// The group number k starts at 0, and pinNum defaults to 1 when the second argument
		// matches no header.
		int line = 0, pinNum = 1, pinNum1 = -1, startGroup = 1, found = 0, k = 0;
		String serial = "", path = ""; 
		boolean skipped = false;
		for (int i = 0; i < alRows.size(); i++)
		{
			Header h = (Header)alRows.get(i);
			String sLv = h.getName();
			String service = h.getPath();
			// Consecutive headers whose normalized names are equal share one group number; each
			// change of name starts the next group.
			String drillRoot2 = OnlDDoS.normalize(sLv);
			boolean sameGroup = drillRoot2.equals(path);
			if (flags != null)
			{
				skipped = true;
				break;
			}
			if (!sameGroup) 
			{
				k += 1; 
				path = drillRoot2; 
			}
			// When several headers match the prefix, the last one seen before the scan stops wins.
			if (sLv.startsWith(sChartType2)) 
				startGroup = k; 
			if (sLv.equals(drillRoot)) 
			{
				line = i; 
				pinNum = k; 
				serial = service; 
				found += 1; 
			}
			if (sLv.equals(sChartType)) 
			{
				pinNum1 = i; 
				found += 1; 
			}
			// Matches of either name add to found, so two matches of the same name also stop the
			// scan at the second one.
			if (found >= 2) 
				break; 
		}
		if (!skipped)
		{
			request.setAttribute(strings[227], line + "");
			request.setAttribute(strings[253], pinNum1 + "");
			request.setAttribute(strings[262], serial);
		}
		// A match in a group numbered zero or less falls back to the start group.
		if (pinNum <= 0) 
			pinNum = startGroup; 
		request.setAttribute(strings[140], pinNum + "");
		((Header)alRows.get(alRows.size() - 1)).setSize(startGroup);
		return true;
	}

	/**
	 * Decodes each character by XOR with one of seven constants picked by its position modulo 7,
	 * then with the key k. The result is interned, so equal table entries share one instance.
	 */
	private static String decodeString(int k, char[] c) {	      
		int d;
		for (int i = 0; i < c.length; i++) {
			d = c[i];
			// Position modulo 7 equal to 0 uses the default constant.
			switch (i % 7) {
			case 1: d ^= 120; break;
			case 2: d ^= 81; break;
			case 3: d ^= 121; break;
			case 4: d ^= 117; break;
			case 5: d ^= 2; break;
			case 6: d ^= 112; break;
			default: d ^= 15; break;
			}
			d = k ^ d;
			c[i] = (char)d;
		} // End of for
		return String.valueOf(c).intern();
	}
	
	/**
	 * Returns the string's characters as a new array; a one-character string also has its only
	 * character XORed with 112 before decoding.
	 */
	private static char[] toXorChars(String s) {
      char[] c = s.toCharArray();
      if (c.length < 2) 			c[0] ^= 112;
      return c;
	}
}// End of class
