/*
 * Request handler that reads a user name and password from the request, authenticates them and
 * records the inherited action code on a JDBC connection taken from a request attribute. It also
 * checks the user's permission and exports a report file into a path built from the inherited
 * reportDir and reportName. userName and password are instance state set only in loadParameters,
 * so that method must run before the other overrides. Failures are logged and passed back by
 * putting a message attribute on the request and returning false or null. Parameter names,
 * attribute keys and messages all come from a static table filled once when the class loads.
 */
package com.quadetro.netflow.upload;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.netflow.device.RecordEntry;
import com.quadetro.netflow.query.AccessChecker2;
import com.quadetro.netflow.query.ReportWriter;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ReportHandler extends RequestHandler{

    public ReportHandler() {
    }
    
    static private Logger logger;
    /**
     * Read only by index; every parameter name, attribute key and message in this class comes from
     * here.
     */
    private static final String[] strings;
    
    // Decodes the encrypted string table in chunks, then sets up the logger
    static {
        String[] decoded = new String[25];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u001b';
        int pos = -1;
        // Each chunk's length is the character just before it. The first pass uses key 96 and a
        // first length of 27. When it runs out, the second pass restarts at position 0 with key 7
        // and length 8. Only the end of that pass (stage 0) publishes the table and creates the
        // logger.
        outer: while (true) {
            int key = 96;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decryptString(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        logger = LogManager.getLogger(ReportHandler.class.getName());
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\b';
                        pos = -1;
                        break;
                }
                key = 7;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }
    
    String userName;
    String password;
    
    @Override
    public boolean loadParameters(ServletRequest request)
    {
        userName = request.getParameter(strings[14]);
        password = request.getParameter(strings[7]);
        return true;
    }
    
    @Override public boolean processRecords(ServletRequest request)
    {
        try {
            try {
                // On failure the user name is logged with the password masked, and no record is
                // written.
                if (!AccessChecker2.authenticate(request, userName, password))
                {
                    logger.fatal(strings[15]
                            + userName + strings[1] + "******");
                    request.setAttribute(strings[23], strings[18]);
                    return false;
                }
            }
            catch (DbException e) {
                // The inner catches below do not cover this call, so the DbException reaches the
                // outer Throwable catch and is rethrown unchanged.
                throw unwrapException(e);
            }
            try {
                RecordEntry obj = new RecordEntry();
                Connection conn =
                        (Connection)request.getAttribute(strings[24]);
                if (conn == null)
                {
                    logger.fatal(strings[20]);
                    request.setAttribute(strings[23],
                            strings[17]);
                    return false;
                }
                obj.setConnection(conn);
                // Records the inherited actionCode for this user through the request's connection.
                obj.record(actionCode, userName);
                return true;
            }
            catch (DbException e) {
                logger.fatal(strings[9], e);
                request.setAttribute(strings[23],
                        strings[16]);
                return false;
            }
            catch (java.lang.Exception e) {
                logger.fatal(strings[21], e);
                request.setAttribute(strings[23],
                        strings[0]);
                return false;
            }
        }
        catch (Throwable thrown) {
            // rethrow never returns; the leading throw only satisfies Java's flow rules.
            throw rethrow(thrown);
        }
    }
    
    @Override public String createReport(ServletRequest request)
    {
        String[] flags = RequestHandler.getFlags();
        String name = strings[4];
        String to = "";
        String fileDir;
        // When reportDir already ends with the separator and getFlags returns null, fileDir is
        // reportDir + reportName + strings[5]. Every other case gives reportDir + separator +
        // reportName + strings[19]. For example, reportDir "/r/" with non-null flags gives "/r//"
        // followed by reportName.
        buildPath: {
            if (reportDir.endsWith(File.separator)) {
                fileDir = reportDir + reportName + strings[5];
                if (flags == null) {
                    break buildPath;
                }
            }
            fileDir = reportDir +
                    File.separator + reportName +
                    strings[19];
        }
        try {
            ReportWriter db = new ReportWriter();
            Connection con =
                    (Connection)request.getAttribute(strings[2]);
            if (con == null) {
                logger.fatal(strings[12]);
                request.setAttribute(strings[23],strings[11]);
                return null;
            }
            db.setConnection(con);
            db.exportReport(name, userName, "", to, "", "", "", fileDir);
        }
        catch (DbException e) {
            logger.fatal(strings[6], e);
            request.setAttribute(strings[23],
                    strings[18]);
            return null;
        }
        catch (IOException e) {
            logger.fatal(strings[13], e);
            request.setAttribute(strings[23],
                    strings[22]);
            return null;
        }
        // Returns only the file name, without reportDir.
        return reportName +
                strings[19];
    }
    

    
    /**
     * 检查权限
     **/
    @Override
    public boolean checkPermission(ServletRequest request) {
        // Denial logs the user name and leaves a message attribute on the request.
        if (!AccessChecker2.checkPermission(request, userName)) {
            logger.fatal(strings[3] + userName);
            request.setAttribute(strings[10], strings[8]);
            return false;
        }
        
        return true;
    }

	/**
	 * XORs each character in place with one of seven constants chosen by its position modulo 7,
	 * then with key, and interns the resulting string; the passed array is overwritten.
	 */
	private static String decryptString(int key, char[] content)
	    {
	    for (int b=0,length=content.length;b<length;b++)
	      {
	      char contentb = content[b];
	      switch(b%7)
	      {
	      case 0: contentb ^= 68; break;
	      case 1: contentb ^= 80; break;
	      case 2: contentb ^= 60; break;
	      case 3: contentb ^= 57; break;
	      case 4: contentb ^= 81; break;
	      case 5: contentb ^= 55; break;
	      default: contentb ^= 20; break;
	      }
	      contentb ^= key;
	      content[b] = contentb;
	      }
	    return new String(content).intern();
	    }

	/**
	 * Copies the chunk into a new array; a one-character chunk also has that character XORed with
	 * 20.
	 */
	private static char[] toXorChars(String content)
	    {
	    char[] target = content.toCharArray();
	    if (target.length < 2)
	      target[0] ^= 20;
	    return target;
	    }

	/**
	 * Returns the same exception, so callers rethrow the original DbException.
	 */
	private static DbException unwrapException(DbException e)
	    {
	    return e;
	    }

	/**
	 * The unchecked cast to the inferred type lets any Throwable, checked or not, escape without
	 * being wrapped or declared.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	    {
	    throw(T)thrown;
	    }
}
