/*
 * Builds the data for a directory-browse page in a Struts web application. prepareBrowse reads a
 * report attribute and request parameters, checks the summary options, works out a source folder
 * and a target path under the given directories, and then stores the current folder's description
 * and a sorted list of its entries on the request as attributes. describeFile, describeOrCreate
 * and listFiles2 turn File objects into ReportRow values, while checkFiles and deleteRecursive
 * remove listed paths when the summary options ask for it. On failure, a method puts an
 * ActionMessages under a request attribute and returns false or null, so callers must check the
 * result before reading attributes. Keys, messages, suffixes and formats come from the strings
 * table, which the static initializer fills before any method runs.
 */
package com.quadetro.netflow.dao2;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.auth.ReportData;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.query.AccessChecker2;

/**
 * Has only static members; the logger and the strings table set in the static block are its only
 * shared state.
 */
public class FileBrowser 
{
  /**
   * Assigned at the end of the static initializer, after strings is set, and used to log each
   * failure.
   */
  private static Logger logger;

//------------------------------------------------------------------------------

public static boolean prepareBrowse( ServletRequest request, 
                                     String indexDir, 
                                     String targetDir)
{
  // Returns true only after every attribute the page needs has been stored. Returns false at the
  // first failing step, which leaves any attributes already set on the request along with an error
  // message.
  boolean debugOn = FlowRecord2.isDebugEnabled();
    
  ActionMessages messages = new ActionMessages();  
  
  // Get params
  ReportData report = (ReportData) request.getAttribute ( strings[32]);
  // The report must already be a request attribute, because the app, street, code and group used
  // for every path below come from it.
  if ( report == null)
  {
    messages.add( strings[30], new ActionMessage( strings[86]));
    request.setAttribute ( strings[23], messages);
    return false;
  }
  
  String app = report.getTitle();
  String street = report.getStreet();
  String code = report.getCode();
  String group = report.getGroup();
  
  // A missing parameter becomes an empty string or a table default, so the later equals and trim
  // calls never see null.
  String filter = request.getParameter( strings[77]);
  if ( filter == null) filter = "";

  String search = request.getParameter( strings[16]);
  if ( search == null) search = "";
  search = search.trim();

  String searchValue = request.getParameter( strings[49]);
  if ( searchValue == null) searchValue = ""; 
  searchValue = searchValue.trim();

  String sortField = request.getParameter( strings[75]);
  // Sort field and direction fall back to defaults when empty as well as when absent, unlike
  // filter and search, which only replace null.
  if ( sortField == null || sortField.equals("")) sortField = strings[71];

  String sortDir = request.getParameter( strings[25]);
  if ( sortDir == null || sortDir.equals("")) sortDir = strings[67];

  String summaryMinSize = request.getParameter( strings[55]);
  if ( summaryMinSize == null) summaryMinSize = "";

  String summaryDepth = request.getParameter( strings[3]);
  if ( summaryDepth == null) summaryDepth = strings[8];

  String summaryBased = request.getParameter( strings[63]);
  if ( summaryBased == null) summaryBased = strings[39];

  String browseType = request.getParameter( strings[38]);
  if ( browseType == null) browseType = strings[62];

  // The summary options are checked only for this one browse type; every other type goes straight
  // to folder setup.
  if ( browseType.equals( strings[80]))
  {
    int minSize = Integer.MAX_VALUE;
    
    // A non-empty result from RangeValidator.validate is treated as a failure; the minimum size
    // may range from 0 to Integer.MAX_VALUE.
    String validate = RangeValidator.validate( summaryMinSize, 0L, minSize);
    if ( !validate.equals(""))
    {
      messages.add( strings[44], new ActionMessage( strings[69]));
      request.setAttribute ( strings[23], messages);
      return false;
    }
    
    // Depth must lie between 0 and 9999.
    validate = RangeValidator.validate( summaryDepth, 0L, 9999L);
    if ( !validate.equals(""))
    {
      messages.add( strings[70], new ActionMessage( strings[81]));
      request.setAttribute ( strings[23], messages);
      return false;
    }
    
    // For this basis, the files that AccessChecker2 allows are deleted through checkFiles, and
    // summaryBased is then switched to another table value, so the page gets the changed basis.
    if ( summaryBased.equals( strings[78]))
    {
      ArrayList<String> files = AccessChecker2.allowedFiles( request, strings[83]);
      
      // A null or empty list of allowed files is reported as an error rather than treated as
      // nothing to delete.
      if ( files == null || files.size()==0)
      {
        messages.add( strings[6], new ActionMessage( strings[47]));
        request.setAttribute ( strings[23], messages);
        return false;
      }
    
      if ( !FileBrowser.checkFiles( request, group, street, app, files))
        return false;

      summaryBased = strings[58];
    }
  }
 
  // Set up the folder structure
  String targetFolder = targetDir;
  // A targetDir with a trailing separator gets one suffix appended directly. Without one, a
  // separator and a second suffix are appended. In debug mode both can apply, so "data/" becomes
  // "data/" + first suffix + "/" + second suffix.
  if (  targetDir.endsWith( File.separator))
    targetFolder += strings[41];
  if ( !targetDir.endsWith( File.separator) || debugOn)
    targetFolder += File.separator + strings[36];
 
  // indexDir and the suffix are joined with no separator added between them.
  String srcFolder = indexDir + strings[60];
  request.setAttribute( strings[76], srcFolder); 

  // Stays true only for the top level of a summary view
  boolean top = true;
  String targetPath = targetFolder;
  // For any code other than this table value, the group and the lower-cased street are appended,
  // and the listing is no longer top level; group "g" and street "Main" give targetFolder +
  // "/g/main".
  if( !code.equals( strings[12]))
  {
    String c = "";
    srcFolder += c + group + c + street.toLowerCase();
    targetPath += File.separator + group + File.separator + street.toLowerCase();
    top = false;
  }
  
  request.setAttribute( strings[14], srcFolder);
  request.setAttribute( strings[79], targetPath); 

  String index = request.getParameter( strings[10]);
  if ( index == null) index = "";
  request.setAttribute( strings[27], index);
 
  String actualBase = targetPath;

  // An index that starts with either of these two prefixes is resolved against the bare target
  // folder instead of the group and street path.
  if ( index.startsWith( strings[29]) || index.startsWith( strings[18]))
    actualBase = targetFolder;
  
  if ( !index.equals( ""))
  {
    String indexBase = actualBase;
    actualBase += index.replace( "", File.separator);
    top = false;
    // isWithin checks the resolved path against the base it was built from, so an index that
    // climbs out through ".." is refused before any file is touched.
    if ( !isWithin( indexBase, actualBase))
    {
      messages.add( strings[6], new ActionMessage( strings[37]));
      request.setAttribute ( strings[23], messages);
      return false;
    }
  }

  request.setAttribute( strings[11], actualBase);
  
  // Read the current directory
  ReportRow currentEntry = describeFile( request, actualBase, sortField, sortDir);
  if ( currentEntry == null && index.equals( ""))
    currentEntry = describeOrCreate( request, actualBase, sortField, sortDir);
      
  if ( currentEntry == null) return false;
  request.setAttribute( strings[21], currentEntry);
    
  // top is still true only when the code matched the table value and no index was given; it hides
  // two reserved names in the listing.
  ArrayList<ReportRow> files = listFiles2( request, actualBase, filter, search, sortField, sortDir, top);

  if ( files == null) return false;
      
  // Sorting uses ReportRow's natural ordering and happens before the extra entries are added, so
  // those entries stay at the head.
  Collections.sort( files);

  // Add the extra entries at the top of the list
  if ( actualBase.equals( targetPath))
  {
    if ( ! code.equals( strings[66]))
    {
      String entryPath = targetFolder+File.separator+strings[50];
      ReportRow newEntry = describeFile( request, entryPath, sortField, sortDir);
      if ( newEntry != null)
        files.add( 0, newEntry);
      
      entryPath = targetFolder + File.separator  + strings[68];
      newEntry = describeFile( request, entryPath, sortField, sortDir);
      if ( newEntry != null)
        files.add( 0, newEntry);

      if ( debugOn)
        files.add( 0, describeFile( request, strings[1], sortField, sortDir));  
    }
  }
  else
    files.add( 0, describeFile( request, strings[1], sortField, sortDir));

  
  // The inputs are echoed back as attributes so the page can show its form in its current state.
  request.setAttribute( strings[57], files);

  request.setAttribute( strings[31],  filter);
  request.setAttribute( strings[45], search);
  request.setAttribute( strings[51], searchValue);
  request.setAttribute( strings[44], summaryMinSize);
  request.setAttribute( strings[73], summaryDepth);
  request.setAttribute( strings[2], sortField);
  request.setAttribute( strings[74], sortDir);
  request.setAttribute( strings[19], summaryBased);
  request.setAttribute( strings[5], browseType);

  return true;
}

//-----------------------------------------------------------------------

  public static boolean checkFiles( ServletRequest request, 
                                    String group, String street, String app, 
                                    ArrayList<String> list)
  {
    // Deletes each listed path with deleteRecursive and logs each success with the group, street
    // and app. A failed deletion stops the loop with an error message. A null list or a null entry
    // raises a NullPointerException (new File(null) throws one), which is caught and reported.
    boolean debugOff = FlowRecord2.isDebugOff();
      
    ActionMessages messages = new ActionMessages(); 
    // path is declared outside the loop so the catch block can log the entry that was being
    // handled.
    String path="";
    try
    {
      for( int i=0; i<list.size(); i++)
      {
        path = (String) list.get(i);
        File target = new File( path);
        boolean del = deleteRecursive( target);
        if ( !debugOff)
          return del;

        if ( !del)
        {
          logger.fatal( strings[54] + path);
          messages.add( strings[20], new ActionMessage( strings[43]));
          request.setAttribute ( strings[26], messages);
          return false;
        }

        logger.info ( strings[35] + path + strings[0] + group+""+street+strings[15]+app);
      }
    }
    catch (NullPointerException e) 
    { 
      logger.fatal( strings[48] + path, e);
      messages.add( strings[6], new ActionMessage( strings[13]));
      request.setAttribute ( strings[23], messages);
      return false;
    }      
    
    return true;
  }

//-----------------------------------------------------------------------
//Get the contents of the directory


  public static ArrayList<ReportRow> listFiles2( ServletRequest request, 
                                                String directoryName,
                                                String filter,
                                                String search,
                                                String sortField,
                                                String sortDir,
                                                boolean top) 
  {
    // Returns one row for each entry that passes the top-level exclusion and the filter. If
    // directoryName is not a readable directory, listFiles returns null and the for-each loop
    // throws a NullPointerException, which is reported with a null return. An IOException from
    // getCanonicalPath records a message but still returns the rows gathered so far.
    ActionMessages messages = new ActionMessages();  

    boolean debugOn = FlowRecord2.isDebugEnabled();
    ArrayList<ReportRow> rows = new ArrayList<ReportRow>();
    String name="";

    try
    {
      File directory = new File (directoryName);
      	// get all the files from a directory
	File[] fList = directory.listFiles();
	for (File file : fList)
        {
	  String path = file.getCanonicalPath();
          name = file.getName();

          if ( debugOn)
            return rows;
         
          // At the top level these two names are hidden; the comparison ignores case.
          if ( top && ( name.toLowerCase().equals( strings[85]) ||
                        name.toLowerCase().equals( strings[22])))
            continue;

          boolean add=true;
          // The four filter modes compare the lower-cased name with the search text as contains,
          // does not contain, equals and does not equal. With search "Log", "syslog.txt" passes
          // the contains mode and fails the equals mode. An empty search keeps every name under
          // contains and drops every name under does-not-contain.
          if ( !filter.equals( ""))
          {
            if ( filter.equals( strings[87]))
            {
              if ( name.toLowerCase().indexOf( search.toLowerCase()) < 0)
                add = false;
            }
            if ( filter.equals( strings[72]))
            { 
              if ( name.toLowerCase().indexOf( search.toLowerCase()) >= 0)
                add = false;
            }
            if ( filter.equals( strings[82]))
            {   
              if ( !name.toLowerCase().equals( search.toLowerCase()))
                add = false;
            }
            if ( filter.equals( strings[56]))
            { 
              if ( name.toLowerCase().equals( search.toLowerCase()))
                add = false;
            }
          }

          if ( add)
          {
            String parent = file.getParent();
            boolean isDirectory = file.isDirectory();
            boolean isFile = file.isFile();
            String type="";
            if ( isFile)
            {
              // The type is the text after the last dot, upper-cased: "a.tar.gz" gives "GZ", while
              // a name with no dot or with a trailing dot gives an empty type.
              int ext = name.lastIndexOf('.');
              if ( ext >= 0 && ext < name.length())
                type = name.substring( ext + 1);
              type = type.toUpperCase();
            }
            long bytes = file.length();
            long modTime = file.lastModified();
            SimpleDateFormat sdf = new SimpleDateFormat( strings[40]);
            String modDate = sdf.format( new Date(modTime));
            
            // Listing rows carry 0 for total and free space; only describeFile and
            // describeOrCreate fill those values in.
            rows.add( new ReportRow( path, name, parent, 
                                  isDirectory, isFile, type, 
                                  bytes, modTime, modDate, 0L, 0L, sortField, sortDir));
          }
                 
        }
      
        return rows;
    }
    catch( NullPointerException e)
    {  
      logger.fatal( strings[59], e);
      messages.add( strings[6], new ActionMessage( strings[37]));
      request.setAttribute ( strings[23], messages);
      return null;
    }
    catch ( IOException e)
    {
      logger.fatal( strings[61], e);
      messages.add( strings[6], new ActionMessage( strings[53]));
      request.setAttribute ( strings[23], messages);
      
    }  
    
    // Reached only after the IOException handler, so the caller gets a partial list, not null.
    return rows;
  }

//-----------------------------------------------------------------------
//Describe a single existing file or folder

  public static ReportRow describeFile( ServletRequest request, 
                                               String filePath, 
                                               String sortField,
                                               String sortDir) 
  {
    
    // Returns null with an error message when the path does not exist or an exception is caught.
    // Otherwise it returns a row that also carries the total and free bytes of the partition that
    // holds the path.
    ActionMessages messages = new ActionMessages();  
    ReportRow row=null;
    
    try
    {
      File file = new File( filePath);
      if ( !file.exists())
      {
        logger.fatal( strings[52] + filePath);
        messages.add( strings[6], new ActionMessage( strings[37]));
        request.setAttribute ( strings[23], messages);
        return null;
      }
      
      String path = file.getCanonicalPath();
      String name = file.getName();

      String parent = file.getParent();
      boolean isDirectory = file.isDirectory();
      boolean isFile = file.isFile();
      String type="";
      if ( isFile)
      {
        int ext = name.lastIndexOf('.');
        if ( ext >= 0 && ext < name.length())
          type = name.substring( ext + 1);
        type = type.toUpperCase();
      }
      long bytes = file.length();
      long modTime = file.lastModified();
      SimpleDateFormat sdf = new SimpleDateFormat( strings[40]);
      String modDate = sdf.format( new Date(modTime));

      long total = file.getTotalSpace();
      long free = file.getFreeSpace();
      
      row = new ReportRow( path, name, parent, isDirectory, isFile, type, bytes, modTime, modDate, total, free, sortField, sortDir);
    }
    catch( NullPointerException e)
    {  
      logger.fatal( strings[4] + filePath, e);
      messages.add( strings[6], new ActionMessage( strings[37]));
      request.setAttribute ( strings[23], messages);
    }
    catch ( IOException e)
    {
      logger.fatal( strings[64] + filePath, e);
      messages.add( strings[6], new ActionMessage( strings[53]));
      request.setAttribute ( strings[23], messages);
      
    } 
    
    return row;
  } 
  
//-----------------------------------------------------------------------
//Describe a folder, trying to create it first when it is missing

  public static ReportRow describeOrCreate( ServletRequest request, 
                                               String filePath, 
                                               String sortField,
                                               String sortDir) 
  {
    
    // Missing folders are created with mkdirs, which also creates missing parents. A failed
    // creation is logged and a message added, but a row is still built for the path. The
    // modification date uses a different format entry from describeFile's.
    ActionMessages messages = new ActionMessages();  
    ReportRow row=null;
    
    try
    {
      File file = new File( filePath);
      if ( !file.exists() && !file.mkdirs())
      {
        logger.fatal( strings[46] + filePath);
        messages.add( strings[6], new ActionMessage( strings[17]));
        request.setAttribute ( strings[23], messages);
      }
      
      String path = file.getCanonicalPath();
      String name = file.getName();

      String parent = file.getParent();
      boolean isDirectory = file.isDirectory();
      boolean isFile = file.isFile();
      String type="";
      if ( isFile)
      {
        int ext = name.lastIndexOf('.');
        if ( ext >= 0 && ext < name.length())
          type = name.substring( ext + 1);
        type = type.toUpperCase();
      }
      long bytes = file.length();
      long modTime = file.lastModified();
      SimpleDateFormat sdf = new SimpleDateFormat( strings[65]);
      String modDate = sdf.format( new Date(modTime));
        
      long total = file.getTotalSpace();
      long free = file.getFreeSpace();
        
      row = new ReportRow( path, name, parent, isDirectory, isFile, type, bytes, modTime, modDate, total, free, sortField, sortDir);
    }
    catch( NullPointerException e)
    {  
      logger.fatal( strings[33] + filePath, e);
      messages.add( strings[6], new ActionMessage( strings[37]));
      request.setAttribute ( strings[23], messages);
    }
    catch ( IOException e)
    {
      logger.fatal( strings[7] + filePath, e);
      messages.add( strings[6], new ActionMessage( strings[9]));
      request.setAttribute ( strings[23], messages);
      
    } 
    
    return row;
  }

//-----------------------------------------------------------------------
//Format a size with a unit suffix

  public static String formatSize(long v, int base) 
  {
    // Divides v by base up to four times and picks the largest unit whose whole quotient is
    // greater than 1. With base 1024, 3145728 gives "3" plus the suffix for two divisions. Exactly
    // 1024 gives a quotient of 1, which is not greater than 1, so it falls through to "1024" plus
    // the plain suffix. A base of 0 throws ArithmeticException.
    boolean debugOn = FlowRecord2.isDebugEnabled();
    
    String size = "";
    if ( v/base/base/base/base > 1) 
    {
      size = v/base/base/base/base + strings[28];
      if ( !debugOn) return size;
    } 
    
    if ( v/base/base/base > 1) 
    {
      size = v/base/base/base + strings[24];
      if ( !debugOn) return size;
    }
    
    if ( v/base/base > 1) 
    {
      size = v/base/base + strings[42];
      if ( !debugOn) return size;
    } 
    
    if ( v/base > 1)
    {
      size = v/base + strings[34];
      if ( !debugOn) return size;
    }
    
    size = v + strings[84];

    return size;
  }

// --------------------------------------------------------

  public static boolean deleteRecursive(File path) 
  {
    // Deletes the children depth first, because File.delete fails on a non-empty directory. The
    // first failed child stops the walk and returns false. If list returns null, reading its
    // length throws a NullPointerException, which reaches the caller.
    boolean debugOn = FlowRecord2.isDebugEnabled();
    boolean ret = true;
    if (path.isDirectory()) 
    {
      String[] list = path.list();
      for ( int i=0, len=list.length; i<len; i++) 
      {
        ret = deleteRecursive ( new File( path, list[i]));
        if ( debugOn)
          return ret;
        if (!ret) return false;
      }
    }
    ret = path.delete();
    return ret;
  }

  /**
   * Compares canonical forms, which resolve ".", ".." and symbolic links, so "base/../x" counts as
   * outside. A separator is appended to the base before startsWith so "/data2" does not count as
   * inside "/data". An IOException counts as outside.
   */
  private static boolean isWithin( String base, String path)
  {
    try
    {
      String basePath = new File( base).getCanonicalPath();
      String fullPath = new File( path).getCanonicalPath();
      String prefix = basePath.endsWith( File.separator) ? basePath : basePath + File.separator;
      return fullPath.equals( basePath) || fullPath.startsWith( prefix);
    }
    catch ( IOException e)
    {
      return false;
    }
  }

  /**
   * Overwrites the passed array in place: each char is XORed with a key chosen by its position
   * modulo 7, combined with iOut, and the interned result is returned.
   */
  private static String xorString(int iOut, char[] cIn)
  {
    char cCurrent;
    // The starting value never reaches the XOR, because the switch assigns a key for every
    // remainder from 0 to 6.
    int iKey = 103;
    int iLength = cIn.length;

    // XOR each char individually
    for(int iIndex=0; iIndex < iLength; iIndex++){

        // Get current char
        cCurrent = cIn[iIndex];

        // Pick the key for this position
        switch( iIndex % 7 )
        {
            case 0:
                iKey = 55;
                break;
            case 1:
                iKey = 45;
                break;
            case 2:
                iKey = 33;
                break;
            case 3:
                iKey = 3;
                break;
            case 4:
                iKey = 68;
                break;
            case 5:
                iKey = 116;
                break;
            case 6:
                iKey = 103;
                break;
        }
        cIn[iIndex] = (char)(cCurrent ^ (iKey ^ iOut));
    }

    return new String(cIn).intern();
  }

  /**
   * Returns a new char array of the text; a one-char text also has its char XORed with 0x67 before
   * xorString runs.
   */
  private static char[] toXorChars( String text)
  {
    char[] chars=text.toCharArray();

    if ( chars.length < 2)
    {
      chars[0]^=0x67;
    }

    return chars;
  }

  /**
   * Indexed by number throughout for request attribute names, message keys, suffixes and date
   * formats; final, so it is assigned once in the static block.
   */
  private static final String[] strings;
  
  /**
   * Splits the source text into chunks and passes each one through xorString, with key 11 in the
   * first pass and 104 in the second, storing the results in order. The length of each next chunk
   * is read from the char just after the previous one. When the first source runs out, the second
   * source starts. When that one runs out, strings and then the logger are assigned.
   */
  static
  {
    // Decode the string table, then set up the logger
    String[] decoded = new String[88];
    int iOut = 0;
    String clear = "";
    int lengthClear = clear.length();
    char iLength = '\u0011';
    int iIndex = -1;

    outer:
    while ( true)
    {
      int key = 11;
      iIndex++;
      // The first chunk uses the starting length; later lengths come from the text itself.
      String chunk = clear.substring( iIndex, iIndex + iLength);
      int phase = -1;

      while ( true)
      {
        String xorString = xorString( key, toXorChars( chunk));

        switch ( phase)
        {
          case 0:
            decoded[iOut++] = xorString;
            if ( ( iIndex += iLength) < lengthClear)
            {
              // The char right after the chunk just read gives the next chunk's length, and the
              // index moves past it in the following step.
              iLength = clear.charAt( iIndex);
              break;
            }
            // Wrap up
            strings = decoded;

            logger = LogManager.getLogger( FileBrowser.class.getName());
            break outer;
          default:
            decoded[iOut++] = xorString;
            if ( ( iIndex += iLength) < lengthClear)
            {
              iLength = clear.charAt( iIndex);
              continue outer;
            }
            // Set up for phase 2
            clear = "";
            // Second pass setup: reset the source length, the first chunk length and the index
            // before switching to key 104.
            lengthClear = clear.length();
            iLength = '\u0015';
            iIndex = -1;
            break;
        }

        key = 104;
        iIndex++;
        chunk = clear.substring( iIndex, iIndex + iLength);
        phase = 0;
      }
    }
  }

}
