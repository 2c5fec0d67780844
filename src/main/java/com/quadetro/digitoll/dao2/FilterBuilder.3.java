package com.quadetro.digitoll.dao2;

import java.sql.Connection;
import java.util.ArrayList;

import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import com.quadetro.digitoll.db.DbException;

public class FilterBuilder {

	private static final String[] strings;
	private static Logger logger;

	public static boolean saveEntry(javax.servlet.ServletRequest req, int id, int parentId, long rootId, long oid,
		String name, String displayName, short definitionType, short loadInfo, int tripType, int tripName, String purl,
		byte passType, int ptype, byte calendar, int oct, int orderType, byte statusCode, byte parent_id) {
		ActionMessages msg = new ActionMessages();
		String userName = (String)req.getAttribute(strings[149]);
		if (userName==null || userName.equals("")) userName="";

		int u = 0;
		try {
			u = Integer.parseInt(userName);

			QueryRunner query = new QueryRunner();
			Connection conn = (Connection)req.getAttribute(strings[210]);
			if (conn==null) {
				logger.fatal(strings[86]);
				msg.add(strings[105],new ActionMessage(strings[131]));
				req.setAttribute(strings[233],msg);
				return false;
			}
			query.setConnection(conn);
			query.setUserId(u);

			query.saveEntry(id,parentId,rootId,oid,name,displayName,definitionType,loadInfo,tripType,tripName,purl,passType,ptype,
			calendar,oct,orderType,statusCode,parent_id);

			return true;
		} catch (DbException ex) {
			logger.fatal(strings[21], ex);
			msg.add(strings[128],new ActionMessage(strings[58]));
			req.setAttribute(strings[233],msg);
			return false;
		} catch (NumberFormatException ex) {
			logger.fatal(strings[52], ex);
			msg.add(strings[149],new ActionMessage(strings[203]));
			req.setAttribute(strings[233],msg);
			return false;
		}
	}

	public static int saveEntryWithId(javax.servlet.ServletRequest req, int id, int parentId, long rootId, long oid,
		String name, String displayName, short definitionType, short loadInfo, int tripType, int tripName, String purl,
		byte passType, int ptype, byte calendar, int oct, int orderType, byte statusCode, byte parent_id, String requestId) {
		ActionMessages msg = new ActionMessages();
		String userName = (String)req.getAttribute(strings[149]);
		if (userName==null || userName.equals("")) userName="";

		int u = 0;
		try {
			u = Integer.parseInt(userName);

			QueryRunner query = new QueryRunner();
			Connection conn = (Connection)req.getAttribute(strings[210]);
			if (conn==null) {
				logger.fatal(strings[86]);
				msg.add(strings[105],new ActionMessage(strings[131]));
				req.setAttribute(strings[233],msg);
				return -1;
			}
			query.setConnection(conn);
			query.setUserId(u);
			int result = query.saveEntryWithId(id,parentId,rootId,oid,name,displayName,definitionType,loadInfo,tripType,tripName,purl,passType,
			ptype,calendar,oct,orderType,statusCode,parent_id,requestId);
			
			return result;
		} catch (DbException ex) {
			logger.fatal(strings[171], ex);
			msg.add(strings[128],new ActionMessage(strings[242]));
			req.setAttribute(strings[233],msg);
			return -1;
		} catch (NumberFormatException ex) {
			logger.fatal(strings[116], ex);
			msg.add(strings[149],new ActionMessage(strings[203]));
			req.setAttribute(strings[233],msg);
			return -1;
		}
	}

	public static int updateEntry(javax.servlet.ServletRequest req, int id, int parentId, long rootId, long oid,
		String name, String displayName, short definitionType, short loadInfo, int tripType, int tripName, String purl,
		byte passType, int ptype, byte calendar, int oct, int orderType, byte statusCode, byte parent_id) {
		ActionMessages msg = new ActionMessages();
		String userName = (String)req.getAttribute(strings[84]);
		if (userName==null || userName.equals("")) userName="";

		int u = 0;
		try {
			u = Integer.parseInt(userName);

			QueryRunner query = new QueryRunner();
			Connection conn = (Connection)req.getAttribute(strings[195]);
			if (conn==null) {
				logger.fatal(strings[200]);
				msg.add(strings[89],new ActionMessage(strings[144]));
				req.setAttribute(strings[115],msg);
				return -1;
			}
			query.setConnection(conn);
			query.setUserId(u);
			int result = query.updateEntry(id,parentId,rootId,oid,name,displayName,definitionType,loadInfo,tripType,tripName,purl,
			passType,ptype,calendar,oct,orderType,statusCode,parent_id);
			
			return result;
		} catch (DbException ex) {
			logger.fatal(strings[185], ex);
			msg.add(strings[17],new ActionMessage(strings[61]));
			req.setAttribute(strings[233],msg);
			return -1;
		} catch (NumberFormatException ex) {
			logger.fatal(strings[109], ex);
			msg.add(strings[149],new ActionMessage(strings[55]));
			req.setAttribute(strings[233],msg);
			return -1;
		}
	}

	public static boolean saveEntryExtended(javax.servlet.ServletRequest req, int id, int parentId, int rootId,
		long oid, long refid, String name, String displayName, short defType, short loadInfo,
		int tripType, int tripName, String purl, byte passType, int ptype, byte calendar,
		int createdBy, int modifiedBy, byte statusCode, byte parent_id) {
		ActionMessages msg = new ActionMessages();
		String userName = (String)req.getAttribute(strings[149]);
		if (userName==null || userName.equals("")) userName="";

		int u = 0;
		try {
			u = Integer.parseInt(userName);

			QueryRunner query = new QueryRunner();
			Connection conn = (Connection)req.getAttribute(strings[210]);
			if (conn==null) {
				logger.fatal(strings[86]);
				msg.add(strings[105],new ActionMessage(strings[131]));
				req.setAttribute(strings[233],msg);
				return false;
			}
			query.setConnection(conn);
			query.setUserId(u);

			query.saveEntryExtended(id,parentId,rootId,oid,refid,name,displayName,defType,loadInfo,tripType,tripName,purl,passType,ptype,
			calendar,createdBy,modifiedBy,statusCode,parent_id);

			return true;
		} catch (DbException ex) {
			logger.fatal(strings[80], ex);
			msg.add(strings[128],new ActionMessage(strings[158]));
			req.setAttribute(strings[233],msg);
			return false;
		} catch (NumberFormatException ex) {
			logger.fatal(strings[240], ex);
			msg.add(strings[149],new ActionMessage(strings[203]));
			req.setAttribute(strings[233],msg);
			return false;
		}
	}

	public static boolean saveEntryFlagged(javax.servlet.ServletRequest req, int id, String oid, String name, byte xml,
		int loci, byte loop, int jgid, int mode, byte statusCode, byte flag) {
		ActionMessages msg = new ActionMessages();
		String userName = (String)req.getAttribute(strings[149]);
		if (userName==null || userName.equals("")) userName="";

		int u = 0;
		try {
			u = Integer.parseInt(userName);

			QueryRunner query = new QueryRunner();
			Connection conn = (Connection)req.getAttribute(strings[210]);
			if (conn==null) {
				logger.fatal(strings[86]);
				msg.add(strings[105],new ActionMessage(strings[131]));
				req.setAttribute(strings[233],msg);
				return false;
			}
			query.setConnection(conn);
			query.setUserId(u);

			query.saveEntryFlagged(id,oid,name,xml,loci,loop,jgid,mode,statusCode,flag);

			return true;
		} catch (DbException ex) {
			logger.fatal(strings[157], ex);
			msg.add(strings[128],new ActionMessage(strings[158]));
			req.setAttribute(strings[233],msg);
			return false;
		} catch (NumberFormatException ex) {
			logger.fatal(strings[232], ex);
			msg.add(strings[149],new ActionMessage(strings[203]));
			req.setAttribute(strings[233],msg);
			return false;
		}
	}

	public static boolean deleteEntry(javax.servlet.ServletRequest req, int parent_id, int id) {
		ActionMessages msg = new ActionMessages();
		
		String uid = (String)req.getAttribute(strings[149]);
		if (uid==null || uid.equals("")) uid="";

		int u = 0;
		try {
			u = Integer.parseInt(uid);

			QueryRunner query = new QueryRunner();
			Connection conn = (Connection)req.getAttribute(strings[210]);
			if (conn==null) {
				logger.fatal(strings[86]);
				msg.add(strings[105],new ActionMessage(strings[131]));
				req.setAttribute(strings[233],msg);
				return false;
			}
			query.setConnection(conn);
			query.setUserId(u);

			query.deleteEntry(parent_id,id);

			return true;
		} catch (DbException ex) {
			logger.fatal(strings[183], ex);
			msg.add(strings[128],new ActionMessage(strings[158]));
			req.setAttribute(strings[233],msg);
			return false;
		} catch (NumberFormatException ex) {
			logger.fatal(strings[100], ex);
			msg.add(strings[149],new ActionMessage(strings[203]));
			req.setAttribute(strings[233],msg);
			return false;
		}
	}

	public static boolean assignEntry(javax.servlet.ServletRequest req, int id, String name) {
		ActionMessages msg = new ActionMessages();

		String userName = (String)req.getAttribute(strings[149]);
		if (userName==null || userName.equals("")) userName="";

		int u = 0;
		try {
			u = Integer.parseInt(userName);

			QueryRunner query = new QueryRunner();
			Connection conn = (Connection)req.getAttribute(strings[210]);
			if (conn==null) {
				logger.fatal(strings[86]);
				msg.add(strings[105],new ActionMessage(strings[131]));
				req.setAttribute(strings[233],msg);
				return false;
			}
			query.setConnection(conn);
			query.setUserId(u);

			query.assignEntry(id,name);

			return true;
		} catch (DbException ex) {
			logger.fatal(strings[244], ex);
			msg.add(strings[128],new ActionMessage(strings[158]));
			req.setAttribute(strings[233],msg);
			return false;
		} catch (NumberFormatException ex) {
			logger.fatal(strings[132], ex);
			msg.add(strings[149],new ActionMessage(strings[203]));
			req.setAttribute(strings[233],msg);
			return false;
		}
	}

	/*
		Used for listing of entrys
	*/
	public static ArrayList findEntries(javax.servlet.ServletRequest req, String entity_id, String parentOID, String userOID, String offset, String limit) {
		ActionMessages msg = new ActionMessages();
		QueryRunner query = null;
		try {
			query = new QueryRunner();
			Connection conn = (Connection)req.getAttribute(strings[210]);
			if (conn==null) {
				logger.fatal(strings[86]);
				msg.add(strings[105],new ActionMessage(strings[131]));
				req.setAttribute(strings[233],msg);
				return null;
			}
			query.setConnection(conn);

			return query.findEntries(entity_id,parentOID,userOID,Integer.parseInt(offset),Integer.parseInt(limit));
		} catch (DbException ex) {
			logger.fatal(strings[224], ex);
			msg.add(strings[128],new ActionMessage(strings[193]));
			req.setAttribute(strings[233],msg);
			return null;
		}
	}
	
	public static int countEntries(javax.servlet.ServletRequest req,int parent_id, String xml) {
		ActionMessages msg = new ActionMessages();
		
		try {
			QueryRunner query = new QueryRunner();
			Connection conn = (Connection)req.getAttribute(strings[210]);
			if (conn==null) {
				logger.fatal(strings[86]);
				msg.add(strings[105],new ActionMessage(strings[131]));
				req.setAttribute(strings[233],msg);
				return -1;
			}
			query.setConnection(conn);
			int count = query.countEntries(parent_id,xml);
			return count;
		} catch (DbException ex) {
			logger.fatal(strings[111], ex);
			msg.add(strings[128],new ActionMessage(strings[158]));
			req.setAttribute(strings[233],msg);
			return -1;
		}
	}

	public static int lookupEntryId(javax.servlet.ServletRequest req, int parent_id, String xml) {
			ActionMessages msg = new ActionMessages();
			
			try {
				QueryRunner query = new QueryRunner();
				Connection conn = (Connection)req.getAttribute(strings[210]);
				if (conn==null) {
					logger.fatal(strings[86]);
					msg.add(strings[105],new ActionMessage(strings[131]));
					req.setAttribute(strings[233],msg);
					return -1;
				}
				query.setConnection(conn);
				int count = query.lookupEntryId(parent_id,xml);
				return count;
			} catch (DbException ex) {
				logger.fatal(strings[7], ex);
				msg.add(strings[128],new ActionMessage(strings[158]));
				req.setAttribute(strings[233],msg);
				return -1;
			}
		}

}
