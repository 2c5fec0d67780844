package com.quadetro.digitoll.records;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.upload.FormFile;

import com.quadetro.digitoll.db.BaseAction;
import com.quadetro.digitoll.db.DbException;

public final class FileUploadAction2
    extends BaseAction
{
  private final static Logger log;
  private static final String[] strings;

  static
  {
    String[] decoded = new String[28];
    int count = 0;
    // Two encoded blocks, each a chain of length-prefixed chunks
    String encoded = "";
    int length = encoded.length();
    int chunk = '\u0019';
    int key = 80;
    int pos = -1;
    while( true )
    {
      pos++;
      decoded[count++] = decode(key, toChars(encoded.substring(pos, pos + chunk)));
      pos += chunk;
      if( pos < length )
      {
        chunk = encoded.charAt(pos);
        continue;
      }
      if( key == 26 )
        break;
      // Switch to the second block
      encoded = "";
      length = encoded.length();
      chunk = '\u0007';
      key = 26;
      pos = -1;
    }
    strings = decoded;
    log = LogManager.getLogger(FileUploadAction2.class.getName());
  }

  public FileUploadAction2()
  {
    super();
    // Page identifier of this action
    actionName = strings[26];
  }

// Use requested list type to process uploaded file
  @Override
  public ActionForward doExecute(ActionMapping mapping, ActionForm form,
          HttpServletRequest request, HttpServletResponse response)
  {
    String forwardString = strings[27];
    ActionMessages errors = new ActionMessages();
    byte[] bytes = null;
    String ListType = request.getParameter(strings[17]);
    DbException[] dbhold = RecordDao.getEntries();
    if( ListType == null )
      ListType = "";
    if( ListType.equals(strings[7]) )
    {
      UploadForm upform = (UploadForm) form;
      FormFile df1 = upform.getFile();
      if( df1 == null )
      {
        log.fatal(strings[14]);
        errors.add(strings[22], new ActionMessage(strings[0]));
        saveErrors(request, errors);
        finishRequest(request); // Generate page id attribute
        return (mapping.findForward(strings[6]));
      }//if(df1==null)

      // Type filter
      String ft = df1.getContentType();
      try
      {
        if( (ft.toLowerCase().equals(strings[25])) == false )
        {
          if( df1.getFileName().toLowerCase().endsWith(strings[20]) == false )
          {
            log.fatal(strings[11]);
            errors.add(strings[1], new ActionMessage(strings[4]));
            saveErrors(request, errors);
            finishRequest(request);
            return (mapping.findForward(strings[10]));
          }//if
        }//if(ft)
        bytes = df1.getFileData(); // In memory
      } catch( IOException e )
      {
        log.fatal(strings[2], e);
        errors.add(strings[22], new ActionMessage(strings[3]));
        saveErrors(request, errors);
        finishRequest(request);
        return (mapping.findForward(strings[6]));
      }//catch(IOException e)
    }

    boolean uploaded = RecordActions.processUpload(request, bytes);
    if( uploaded )
    {
      // Final step is to check results
      String ust = (String) request.getAttribute(strings[9]);
      if( ust == null )
        ust = "";
      boolean handled = false;
      if( ust.equals(strings[15]) )
      {
        forwardString = strings[16];
        handled = dbhold != null;
      }
      if( !handled && ust.equals(strings[5]) )
      {
        String obc = (String) request.getAttribute(strings[19]);
        if( obc == null || obc.equals("") )
          obc = "";
        forwardString = strings[18];
        if( obc.equals("") )
        {
          request.setAttribute(strings[8], strings[23]);
          if( dbhold == null )
            request.setAttribute(strings[12], strings[24]);
        } else
        {
          request.setAttribute(strings[12], strings[24]);
        }
      }
      request.setAttribute(strings[13], forwardString);
      finishRequest(request);
      return (mapping.findForward(forwardString));
    } //if(uploaded)

    log.fatal(strings[21]);
    finishRequest(request);
    return (mapping.findForward(strings[6]));

  }//doExecute

  // A single-character chunk gets an extra flip
  private static char[] toChars(String codes)
  {
    char[] rc = codes.toCharArray();
    if( rc.length < 2 )
    {
      rc[0] ^= 0x44;
    }
    return rc;
  }

  // Decode string
  private static String decode(int key, char[] rc)
  {
    for( int i = 0; i < rc.length; i++ )
    {
      int mask;
      switch( i % 7 )
      {
        case 0:
          mask = 109;
          break;
        case 1:
          mask = 7;
          break;
        case 2:
          mask = 69;
          break;
        case 3:
          mask = 111;
          break;
        case 4:
          mask = 9;
          break;
        case 5:
          mask = 96;
          break;
        default:
          mask = 68;
          break;
      }
      rc[i] ^= (char) (key ^ mask);
    }
    return new String(rc).intern();
  }
}
