package com.quadetro.netflow.upload;

import com.quadetro.digitoll.dao6.Constants;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.netflow.device.DeviceConstants;
import com.quadetro.netflow.device.DeviceLogic;
import com.quadetro.netflow.device.NetflowDeviceDao;
import com.quadetro.netflow.query.AccessChecker2;
import com.quadetro.netflow.query.ReportWriter;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExportStep extends RequestHandler {
    private static Logger log=
            LogManager.getLogger(ExportStep.class.getName());
String sourceName;
String sourceKey;
String sourceType;
String targetName;
String targetKey;
String targetType;
String filter="";
    @Override
    public boolean loadParameters(ServletRequest request) {
        try {
            sourceName = request.getParameter(decodedStrings[9]);
            sourceKey = request.getParameter(decodedStrings[37]);
            sourceType = request.getParameter(decodedStrings[6]);
            targetName = request.getParameter(decodedStrings[30]);
            targetKey = request.getParameter(decodedStrings[32]);
            targetType = request.getParameter(decodedStrings[43]);
        }catch (Exception e){
            log.fatal(decodedStrings[52],e);
            request.setAttribute(decodedStrings[7],decodedStrings[34]);
            return false;
        }
        return true;
    }

    @Override
    public boolean processRecords(ServletRequest request) {

        if(!AccessChecker2.hasAccess(request, decodedStrings[49],DeviceConstants.ACCESS_RIGHT)){
            log.fatal(decodedStrings[45]+DeviceConstants.ACCESS_RIGHT);
            request.setAttribute(decodedStrings[50],decodedStrings[25]);
            return false;
        }

        try{
            NetflowDeviceDao dao=new NetflowDeviceDao();
            Connection conn=(Connection)request.getAttribute(decodedStrings[2]);
            if(conn==null){
                log.fatal(decodedStrings[41]);
                request.setAttribute(decodedStrings[50],decodedStrings[29]);
                return false;
            }else{
                dao.setConnection(conn);
            }

            for(int i=0;i<records.size();i++){
                Constants record=records.get(i);
                long id=record.getDeviceId();
                record.getDuration();
                int direction= record.getTimeOffset();
                record.getBytes();
                record.getTableName();
                String src=record.startDate;
                String dst=record.endDate;
                String user=record.getAddress();
                String pass=record.getAddressPrefix();
                int level=DeviceLogic.getConfig(request, id).level;
                String condition="";
                String dirStr="";
                if(direction==0){
                    dirStr=decodedStrings[12];
                }else {
                    dirStr=decodedStrings[3]+(-direction)+decodedStrings[18];
                }
                if(src.equals(fromYear+fromMonth)||dst.equals(fromYear+fromMonth)){
                    condition+=(condition.equals("")?"":decodedStrings[51])+decodedStrings[22]+dirStr+decodedStrings[27]+fromYear+""+fromMonth+
                            ""+fromDay+" "+fromHour+""+fromMinute+decodedStrings[8];
                }
                if(src.equals(toYear+toMonth)||dst.equals(toYear+toMonth)){
                    condition+=(condition.equals("")?"":decodedStrings[33])+decodedStrings[17]+dirStr+decodedStrings[0]+toYear+""+toMonth+
                            ""+toDay+" "+toHour+""+toMinute+decodedStrings[47];
                }
                if(!sourceName.equals("")){
                    if(condition.equals("")){
                        condition=decodedStrings[14]+sourceName;
                    }else{
                        condition+=decodedStrings[42]+sourceName;
                    }
                }
                if(!targetKey.equals("")){
                    if(condition.equals("")){
                        condition=decodedStrings[16]+targetKey;
                    }else{
                        condition+=decodedStrings[46]+targetKey;
                    }
                }
                if(!targetType.equals("")){
                    if(condition.equals("")){
                        condition=decodedStrings[4]+targetType;
                    }else{
                        condition+=decodedStrings[40]+targetType;
                    }
                }

                try {
                    dao.saveRecord(sourceKey, sourceType, targetName, id, level, user,
                            pass, condition, offset - direction);
                }
                catch(DbException e){
                    log.fatal(decodedStrings[5],e);
                    String userStr=user;
                    if(pass!=null&&!pass.equals("")){
                        userStr=pass+""+user;
                    }
                    // a matching message only skips this record
                    if(e.getMessage().indexOf(decodedStrings[28]+userStr+decodedStrings[11])>=0){
                        log.info(decodedStrings[26]
                                +userStr+decodedStrings[19]);
                        continue;
                    }
                    request.setAttribute(decodedStrings[50],decodedStrings[10]);
                    return false;
                }
            }
        }catch(Exception e){
            log.fatal(decodedStrings[21],e);
            request.setAttribute(decodedStrings[50],decodedStrings[36]);
            return false;
        }

        return true;
    }

    @Override
    public String createReport(ServletRequest request) {
        String cols=decodedStrings[35];
        String title=decodedStrings[38];
        String type=decodedStrings[48];
        String fileLocation="";
        if(this.reportDir.endsWith(File.separator)){
            fileLocation=this.reportDir+reportName+decodedStrings[23];
        }else{
            fileLocation=this.reportDir+File.separator+reportName+decodedStrings[1];
        }
        try{
            ReportWriter writer=new ReportWriter();
            Connection conn=(Connection)request.getAttribute(decodedStrings[31]);
            if(conn==null){
                log.fatal(decodedStrings[44]);
                request.setAttribute(decodedStrings[50],decodedStrings[53]);
                return null;
            }else{
                writer.setConnection(conn);
            }
            writer.exportReport(cols, type, "", title, "", "", "", fileLocation);
        }
        catch(DbException e){
            log.fatal(decodedStrings[24],e);
            request.setAttribute(decodedStrings[50],decodedStrings[25]);
            return null;
        }
        catch(IOException f){
            log.fatal(decodedStrings[15],f);
            request.setAttribute(decodedStrings[50],decodedStrings[20]);
            return null;
        }
        return reportName+decodedStrings[1];
    }

    @Override
    public boolean checkPermission(ServletRequest request) {
        if(!AccessChecker2.hasPermission(request,decodedStrings[39])){
            log.fatal(decodedStrings[54]);
            request.setAttribute(decodedStrings[50],decodedStrings[13]);
            return false;
        }
        return true;
    }

  private static char[] toCharArray(String text)
  {
    char[] data = text.toCharArray();
    if (data.length < 2)
      data[0] ^= ';';

    return data;
  }

  private static String decode(int key, char[] data)
  {
    int length = data.length;

    for (int i = 0; length > i; ++i)
    {
      int mask;
      switch (i % 7)
      {
      case 0:
        mask = 82;
        break;
      case 1:
        mask = 22;
        break;
      case 2:
        mask = 97;
        break;
      case 3:
        mask = 108;
        break;
      case 4:
        mask = 59;
        break;
      case 5:
        mask = 86;
        break;
      default:
        mask = 59;
        break;
      }
      data[i] ^= (key ^ mask);
    }

    return new String(data).intern();
  }

    private static final String[] decodedStrings;

    // builds the string table from length-prefixed encoded chunks
    static {
        String[] strings = new String[55];
        int i = 0;
        String blob = "";
        int length = "".length();
        char seg = '\u000b';
        int pos = -1;
        outer:
        while(true) {
            int key = 64;
            pos++;
            String chunk = blob.substring(pos, pos + seg);
            int state = -1;
            while(true) {
                String decoded = decode(key, toCharArray(chunk));

                switch(state) {
                    case 0:
                        strings[i++] = decoded;
                        if((pos += seg) < length) {
                            seg = blob.charAt(pos);
                            break;
                        }
                        decodedStrings = strings;
                        break outer;
                    default:
                        strings[i++] = decoded;
                        if((pos += seg) < length) {
                            seg = blob.charAt(pos);
                            continue outer;
                        }
                        blob = "";
                        length = "".length();
                        seg = '\u0019';
                        pos = -1;
                        break;
                }
                key = 3;
                pos++;
                chunk = blob.substring(pos, pos + seg);
                state = 0;
            }
        }
    }

}
