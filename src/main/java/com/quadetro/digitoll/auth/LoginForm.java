/*
 * A Struts form bean that carries the login fields from the request to the action. Struts calls
 * reset before filling in the fields, and reset clears only username and password. Then validate
 * reports one error for each of those two fields that is missing. The error property names and
 * message keys come from a static string table, which is built once when the class loads, before
 * any instance exists.
 */
package com.quadetro.digitoll.auth;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public final class LoginForm extends ActionForm
{
	private static final long serialVersionUID = 9046366297214270003L;
    private String username = null;
    private String password = null;
    private String email = null;
    /**
     * Starts empty rather than null, and reset leaves this field, token and email unchanged.
     */
    private String returnUrl = "";
    private String token = "";
    
    public String getUsername()
    {
        return this.username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }
    
    public String getPassword()
    {
        return this.password;
    }
    
    public void setPassword(String password)
    {
        this.password = password;
    }
    
    public String getEmail()
    {
        return this.email;
    }
    
    public void setEmail(String email)
    {
        this.email = email;
    }
    
    public String getReturnUrl()
    {
        return this.returnUrl;
    }
    
    public void setReturnUrl(String returnUrl)
    {
        this.returnUrl = returnUrl;
    }
    
    public String getToken()
    {
	    return this.token;
	}
	
	public void setToken(String token)
	{
	    this.token = token;
	}
    
    /* Reset username and password to empty values. */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        this.username = "";
        this.password = "";
    }
    
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
        ActionErrors errors = new ActionErrors();

        // Null and the empty string both count as missing, but a value of only spaces passes.
        if ((username == null) || username.equals("")) {
        	// Entries 2 and 3 of the table give the property and message key for username, and the
        	// password check uses entries 0 and 1.
        	errors.add(strings[2], new ActionMessage( strings[3] ) );
        }
        if ((password == null) || password.equals("")) {
        	errors.add(strings[0], new ActionMessage( strings[1] ) );
        }
        return (errors);
    } // validate(

    private final static String[] strings;
    static {
		String[] s = new String[4];
		int iDict = 0;
		String x = "";
		int len = "".length();
		char c = '\b';
		int pos = -1;
		// Reads x as a run of segments. The first segment's length is the starting value of c, and
		// each later segment is preceded by one char that gives its length. The first pass uses
		// key 48. When x runs out it is reset and a second pass runs with key 114, and after that
		// the finished array is published.
		outer: while (true) {
			int key = 48;
			pos++;
			String part = x.substring(pos, pos + c);
			int pass = -1;
			while (true) {
				// For a segment of one char, toChars first flips that char with 0x6c, and decode
				// then processes it.
				String decoded = decode(key, toChars(part));
				switch (pass) {
					case 0:
						s[iDict++] = decoded;
						if ((pos += c) < len) {
							c = x.charAt(pos);
							break;
						}
						strings = s;
						break outer;
					default:
						s[iDict++] = decoded;
						if ((pos += c) < len) {
							c = x.charAt(pos);
							continue outer;
						}
						x = "";
						len = "".length();
						c = '\b';
						pos = -1;
						break;
				}
				key = 114;
				pos++;
				part = x.substring(pos, pos + c);
				pass = 0;
			}
		}
    } // static

	// Helpers for decoding the string table above
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x6c;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 23;
					break;
				case 1:
					mask = 45;
					break;
				case 2:
					mask = 83;
					break;
				case 3:
					mask = 31;
					break;
				case 4:
					mask = 69;
					break;
				case 5:
					mask = 101;
					break;
				default:
					mask = 108;
					break;
			}
			// Each char is XORed with the key XORed with a mask picked by position mod 7, so the
			// masks repeat every seven chars.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}
} // LoginForm
