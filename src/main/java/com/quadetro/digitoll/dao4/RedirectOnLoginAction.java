package com.quadetro.digitoll.dao4;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

/**
 * Forwards a validated request and, when the request parameter and attribute
 * match, sends the client a redirect built from request attributes. */
public final class RedirectOnLoginAction extends BaseAction
{
	private static Logger log;

    public RedirectOnLoginAction ()
    {
        actionName = strings[7];
    }

    @Override
    public ActionForward doExecute (ActionMapping m, ActionForm f,
        HttpServletRequest rq, HttpServletResponse rs)
    {
        final ActionMessages errors = new ActionMessages();
		String sForward = strings[11];

        if (isLoggedIn(rq))
        {
            finishRequest(rq);
			String sRedirectParam = rq.getParameter(strings[12]);
			if (sRedirectParam == null)
				sRedirectParam = "";

			String sRedirectOnLoginURLCalled
				= (String) rq.getAttribute(strings[4]);
			if (sRedirectOnLoginURLCalled == null)
				sRedirectOnLoginURLCalled = "";

			if (sRedirectOnLoginURLCalled.equals(strings[8])
					&& sRedirectParam.equals(strings[3]))
			{
				String sRedirectOnLoginURL = (String)
					rq.getAttribute(strings[6]);

				String sDateInterval = (String)
					rq.getAttribute(strings[5]);

				try
				{
					rs.sendRedirect(
						strings[1]
						+ sRedirectOnLoginURL
						+ strings[2]
						+ sDateInterval
						+ strings[9]);
				}
				catch (IOException e)
				{
				}
			}

            rq.setAttribute(strings[0], sForward);
            return m.findForward(sForward);
        }
        else
        {
            log.fatal(strings[10]);
            finishRequest(rq);
            return m.findForward(strings[13]);
        }
    }

	/** Prepares char[] for decryption */
	private static char[] prepareChars(String s)
	{
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 2;
		}
		return cs;
	}
	
	/** Decrypts string from given array of chars <code>cs</code>
	    using <code>seed</code> seed */
	private static String decryptString(int seed, char[] cs)
	{
		for (int i=0, l=cs.length; i<l; i++)
		{
			// decryption algorithm
			cs[i] ^= (char) (
					(int)seed
					^ (int)((7==0)? 2 : (((i%7)==0)? 70 : (((i%7)==1)? 50 : (((i%7)==2)? 2 : (((i%7)==3)? 81 : (((i%7)==4)? 2 : (((i%7)==5)? 108 : 2))))))) );
		}
		// and create string
		return (new String(cs)).intern();
	}

	/** Memory of decrypted string values */
	private static final String strings[];

	// Decodes the string table from two encoded blocks of length-prefixed chunks
	static {
		String[] ss = new String[14];
		int i=0;
		String s = "";
		int l = s.length();
		int chunkLength = 7;
		int pos = -1;
		decode:
		while (true)
		{
			int seed = 16;
			pos++;
			String chunk = s.substring( pos, pos + chunkLength );
			int firstCharOfChunk = -1;
			String decrypted = null;
			while (true)
			{
				// decrypt current chunk
				decrypted = decryptString(seed,prepareChars( chunk ));
				switch (firstCharOfChunk)
				{
					case 0:
					ss[i++] = decrypted;
					// decode next chunk length
					if ((pos += chunkLength) < l)
					{
						chunkLength = s.charAt(pos);
						break;
					}
					break decode;
					default:
					ss[i++] = decrypted;
					// decode next chunk length
					if ((pos += chunkLength) < l)
					{
						chunkLength = s.charAt(pos);
						continue decode;
					}
					// continue with the second encoded block
					s = "";
					l = s.length();
					chunkLength = 3;
					pos = -1;
					break;
				}
				seed = 122;
				pos++;
				chunk = s.substring( pos, pos + chunkLength );
				firstCharOfChunk = 0;
			}
		}
		// set loaded strings
		strings = ss;
		log = LogManager.getLogger(RedirectOnLoginAction.class.getName());
	}
}
