package com.quadetro.digitoll.routines;

import com.quadetro.digitoll.auth.ReportData;
import com.quadetro.digitoll.dao6.Message2;
import com.quadetro.netflow.dao2.StatusMessage;

import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PageRenderer {
    private static Logger log;
    private static final String[] STRINGS;

    // Builds the string table from the packed data.
    static {
        String[] table = new String[268];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '=';
        int offset = -1;
        outer: while (true) {
            int key = 50;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        table[count++] = decoded;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        STRINGS = table;
                        log = LogManager.getLogger(PageRenderer.class.getName());
                        break outer;
                    default:
                        table[count++] = decoded;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '\u0005';
                        offset = -1;
                        break;
                }
                key = 96;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    public static String renderRows(ServletRequest request, int control, int mode){
        StringBuffer output = new StringBuffer();
        output.append(STRINGS[240]);

        int selectedRow = 0;
        String selectedRowStr = (String) request.getAttribute(STRINGS[237]);
        if(selectedRowStr != null && !selectedRowStr.equals(""))
            selectedRow = Integer.parseInt(selectedRowStr);
        ArrayList rows = (ArrayList) request.getAttribute(STRINGS[103]);
        if(rows != null){
            for(int i=0; i<rows.size(); i++){
                String[] row = (String[]) rows.get(i);
                output.append(STRINGS[55]);
                String levelText = "";
                if(i == 0){
                    levelText = STRINGS[195];
                }
                else if(i == 1){
                    levelText = STRINGS[169];
                }
                else if(i == 2){
                    levelText = STRINGS[263];
                }
                else if(i == 3){
                    levelText = STRINGS[144];
                }
                output.append(STRINGS[111]);
                if(i == selectedRow)
                    output.append(STRINGS[160]);
                output.append(STRINGS[87]);
                output.append(STRINGS[212]);
                output.append(STRINGS[166]+escapeHtml(row[0])+STRINGS[164]);
                output.append(STRINGS[108]);
                output.append(STRINGS[79]+i+STRINGS[241]+StatusMessage.LEVEL_LOW+levelText+STRINGS[34]+escapeHtml(row[1])+STRINGS[143]);
                output.append(STRINGS[18]+i+STRINGS[229]+StatusMessage.LEVEL_MEDIUM+levelText+STRINGS[35]+escapeHtml(row[2])+STRINGS[224]);
                output.append(STRINGS[27]+i+STRINGS[149]+StatusMessage.LEVEL_HIGH+levelText+STRINGS[161]+escapeHtml(row[3])+STRINGS[224]);
                output.append(STRINGS[206]);
            }
        }
        output.append(STRINGS[6]);
        return output.toString();
    }

    public static String renderControl(String control, int mode, int row, String selected){
        StringBuffer output = new StringBuffer();
        if(!control.equals(STRINGS[28]) && (!control.equals(STRINGS[42]) || mode == 5 || mode == 6 || mode == 7 || mode == 8)){
            if(control.equals(STRINGS[226])){
                output.append(STRINGS[245]);
                if(selected.equals(STRINGS[125]) || selected.equals(STRINGS[36]) || selected.equals(STRINGS[261]) || selected.equals(STRINGS[32]) || selected.equals(STRINGS[154]) || selected.startsWith(STRINGS[75]))
                    output.append(STRINGS[156]);
                output.append(STRINGS[50]);
                output.append(STRINGS[199]);
                output.append(STRINGS[22]);
            }else if(control.equals(STRINGS[99])){
                output.append(STRINGS[119]);
                if(selected.equals(STRINGS[26]))
                    output.append(STRINGS[5]);
                output.append(STRINGS[47]);
                output.append(STRINGS[113]);
                output.append(STRINGS[22]);
            }else if(control.equals(STRINGS[192])){
                output.append(STRINGS[97]);
                if(selected.equals(STRINGS[251]))
                    output.append(STRINGS[217]);
                else if(selected.equals(STRINGS[42]))
                    output.append(STRINGS[17]);
                else if(selected.startsWith(STRINGS[86]) || selected.startsWith(STRINGS[102]))
                    output.append(STRINGS[148]);
                else if(selected.equals(STRINGS[125]) || selected.equals(STRINGS[29]))
                    output.append(STRINGS[62]);
                else if(selected.equals(STRINGS[33]) || selected.equals(STRINGS[77]) || selected.equals(STRINGS[242]))
                    output.append(STRINGS[218]);
                else if(selected.equals(STRINGS[43]) || selected.equals(STRINGS[56]))
                    output.append(STRINGS[4]);
                else if(selected.equals(STRINGS[3]) || selected.equals(STRINGS[170]))
                    output.append(STRINGS[44]);
                else if(selected.equals(STRINGS[154]))
                    output.append(STRINGS[187]);
                else if(selected.equals(STRINGS[63]))
                    output.append(STRINGS[23]);
                output.append(STRINGS[47]);
                output.append(STRINGS[123]);
                output.append(STRINGS[22]);
            }else if(control.equals(STRINGS[196])){
                output.append(STRINGS[260]);
                if(selected.equals(STRINGS[125]) || selected.equals(STRINGS[29]))
                    output.append(STRINGS[49]);
                else if(selected.equals(STRINGS[33]) || selected.equals(STRINGS[228]) || selected.equals(STRINGS[114]) || selected.equals(STRINGS[221]) || selected.equals(STRINGS[246]))
                    output.append(STRINGS[38]);
                else if(selected.equals(STRINGS[43]) || selected.equals(STRINGS[56]))
                    output.append(STRINGS[130]);
                output.append(STRINGS[47]);
                output.append(STRINGS[256]);
                output.append(STRINGS[22]);
            }else if(control.equals(STRINGS[19])){
                output.append(STRINGS[151]);
                if(selected.equals(STRINGS[125]) || selected.equals(STRINGS[29]))
                    output.append(STRINGS[172]);
                else if(selected.equals(STRINGS[33]) || selected.equals(STRINGS[228]) || selected.equals(STRINGS[114]) || selected.equals(STRINGS[221]) || selected.equals(STRINGS[246]))
                    output.append(STRINGS[41]);
                else if(selected.equals(STRINGS[43]) || selected.equals(STRINGS[56]))
                    output.append(STRINGS[182]);
                output.append(STRINGS[47]);
                output.append(STRINGS[239]);
                output.append(STRINGS[22]);
            }else if(control.equals(STRINGS[12]) || control.equals(STRINGS[235])){
                if(selected.equals(STRINGS[125]) || selected.equals(STRINGS[29])){
                    output.append(STRINGS[210]);
                    output.append(STRINGS[100]);
                    output.append(STRINGS[47]);
                    output.append(STRINGS[127]);
                    output.append(STRINGS[22]);
                }else if(selected.equals(STRINGS[154])){
                    output.append(STRINGS[110]);
                    output.append(STRINGS[158]);
                    output.append(STRINGS[47]);
                    output.append(STRINGS[153]);
                    output.append(STRINGS[22]);
                }
            }else if(control.equals(STRINGS[159])){
                if(selected.equals(STRINGS[125]) || selected.equals(STRINGS[29])){
                    output.append(STRINGS[262]);
                    output.append(STRINGS[64]);
                    output.append(STRINGS[47]);
                    output.append(STRINGS[258]);
                    output.append(STRINGS[22]);
                }else if(selected.equals(STRINGS[154])){
                    output.append(STRINGS[54]);
                    output.append(STRINGS[178]);
                    output.append(STRINGS[47]);
                    output.append(STRINGS[155]);
                    output.append(STRINGS[22]);
                }
            }else if(control.equals(STRINGS[109])){
                if(selected.equals(STRINGS[154])){
                    output.append(STRINGS[208]);
                    output.append(STRINGS[39]);
                    output.append(STRINGS[47]);
                    output.append(STRINGS[175]);
                    output.append(STRINGS[22]);
                }
            }else if(control.equals(STRINGS[65])){
                String suffix = "";
                if(selected.equals(STRINGS[116]))
                    suffix = STRINGS[91];
                else if(selected.equals(STRINGS[154]))
                    suffix = STRINGS[14];
                output.append(STRINGS[8]);
                output.append(STRINGS[167]+suffix+STRINGS[146]);
                output.append(STRINGS[47]);
                output.append(STRINGS[124]);
                output.append(STRINGS[22]);
            }else if(control.equals(STRINGS[136])){
                output.append(STRINGS[45]);
                output.append(STRINGS[190]);
                output.append(STRINGS[179]);
                output.append(STRINGS[2]);
            }else if(control.equals(STRINGS[232])){
                output.append(STRINGS[173]);
                output.append(STRINGS[101]);
                output.append(STRINGS[138]);
                output.append(STRINGS[183]);
            }
        }
        return output.toString();
    }

    public static String renderHeader(ServletRequest request, String control, int mode, int row, String selected){
        StringBuffer output = new StringBuffer();

        String activeStr = (String) request.getAttribute(STRINGS[207]);
        if(activeStr == null) activeStr = "";
        String activeChar = STRINGS[186];
        if(activeStr.equals(STRINGS[88]))
            activeChar = STRINGS[191];

        String timeCap = (String) request.getAttribute(STRINGS[76]);
        if(timeCap == null) timeCap = "";
        String temperature = (String) request.getAttribute(STRINGS[93]);
        String pressure = (String) request.getAttribute(STRINGS[112]);
        output.append(STRINGS[90]);
        output.append(STRINGS[10]+escapeHtml(temperature)+" "+escapeHtml(pressure)+STRINGS[193]+activeChar+STRINGS[134]);
        output.append(STRINGS[180]);
        output.append(STRINGS[203]);
        output.append(STRINGS[67]);
        output.append(STRINGS[89]);
        output.append(STRINGS[216]);
        output.append(STRINGS[219]);
        output.append(STRINGS[132]);
        output.append(STRINGS[22]);

        if(control.equals("") || control.equals("")){
            if(!selected.equals(STRINGS[140])){
                output.append(STRINGS[92]);
                output.append(STRINGS[53]);
                output.append(STRINGS[141]);
                output.append(STRINGS[213]);
                output.append(STRINGS[165]);
                output.append(STRINGS[0]);
                output.append(STRINGS[211]);
                output.append(STRINGS[254]);
            }
        }

        output.append(STRINGS[57]);
        output.append(STRINGS[214]);
        output.append(STRINGS[230]);
        output.append(STRINGS[61]);
        output.append(STRINGS[254]);
        output.append(STRINGS[82]);
        output.append(STRINGS[120]);
        output.append(STRINGS[150]);
        output.append(STRINGS[197]);
        output.append(STRINGS[254]);
        output.append(STRINGS[139]);
        output.append(STRINGS[255]);
        output.append(STRINGS[22]);
        output.append(STRINGS[180]);
        output.append(STRINGS[204]);

        String[] mLevel = new String[]{STRINGS[257],"","","",""};
        int level = 0;
        String mLevelStr = (String) request.getAttribute(STRINGS[248]);
        if(mLevelStr != null && !mLevelStr.equals(""))
            level = Integer.parseInt(mLevelStr);
        ArrayList mLevels = (ArrayList) request.getAttribute(STRINGS[227]);
        if(mLevels != null && mLevels.size() > level){
            mLevel = (String[]) mLevels.get(level);
        }
        String levelText = "";
        if(level == 0){
            levelText = STRINGS[264];
        }
        else if(level == 1){
            levelText = STRINGS[162];
        }
        else if(level == 2){
            levelText = STRINGS[198];
        }
        else if(level == 3){
            levelText = STRINGS[244];
        }

        output.append(STRINGS[250]);
        output.append(STRINGS[16]);
        output.append(STRINGS[265]);
        output.append(STRINGS[22]);

        output.append(STRINGS[174]+StatusMessage.LEVEL_LOW+STRINGS[129]+escapeHtml(mLevel[1])+STRINGS[46]);
        output.append(STRINGS[194]+StatusMessage.LEVEL_MEDIUM+STRINGS[107]+escapeHtml(mLevel[2])+STRINGS[181]);
        output.append(STRINGS[37]+StatusMessage.LEVEL_HIGH+STRINGS[107]+escapeHtml(mLevel[3])+STRINGS[181]);
        output.append(STRINGS[70]);
        output.append(STRINGS[220]);
        output.append(STRINGS[22]);
        output.append(STRINGS[180]);

        ReportData reportData = (ReportData) request.getAttribute(STRINGS[9]);
        String deviceName = "";
        String fullName = "";
        if(reportData == null){
            fullName = STRINGS[115];
            deviceName = STRINGS[115];
        }else{
            if(!reportData.getStreet().equals(""))
                fullName = reportData.getStreet()+"";
            fullName += reportData.getOwner();
            deviceName = reportData.getOwner();
        }

        output.append(STRINGS[105]);
        output.append(STRINGS[78]);
        output.append(STRINGS[157]);
        output.append(escapeHtml(deviceName)+"\n");
        output.append(STRINGS[80]);
        output.append(STRINGS[22]);
        output.append(STRINGS[180]);

        return output.toString();
    }

    public static String renderPanel(ServletRequest request, String control, int mode, int row, String message){
        return renderPage(request,control,mode,row,message,"","");
    }
    public static String renderPage(ServletRequest request, String control, int mode, int row, String message, String langArgStr0, String langArgStr1){
        StringBuffer output = new StringBuffer();

        String action = (String)request.getAttribute(STRINGS[1]);
        if(action == null) action = "";

        String errorMessage = (String)request.getAttribute(STRINGS[51]);
        if(errorMessage == null || errorMessage.equals(""))
            errorMessage = "";

        int activeMode = 1;
        String activeModeStr = (String)request.getAttribute(STRINGS[171]);
        if(activeModeStr != null && !activeModeStr.equals(""))
            activeMode = Integer.parseInt(activeModeStr);

        output.append(STRINGS[252]);
        output.append(STRINGS[238]);
        output.append(STRINGS[180]);
        output.append(STRINGS[59]);

        String lastHost = "";
        String param = "";
        ArrayList machineList = (ArrayList) request.getAttribute(STRINGS[177]);
        ArrayList msgLevelList = (ArrayList) request.getAttribute(STRINGS[259]);
        if(machineList != null){
            output.append(STRINGS[188]+mode+STRINGS[137]);

            if(msgLevelList != null && msgLevelList.size()>0){
                boolean lvlEmpty = true;
                for(int i=0; i<msgLevelList.size(); i++){
                    Message2 msgObj = (Message2) msgLevelList.get(i);
                    int level = msgObj.getType();
                    if(level > 0 && lvlEmpty){
                        output.append(STRINGS[231]);
                        lvlEmpty = false;
                    }

                    output.append(STRINGS[68]+level+STRINGS[184]+(level == mode ? STRINGS[234] : "")+STRINGS[243]+escapeHtml(msgObj.getInfo())+STRINGS[247]);

                    if(level == mode)
                        param = msgObj.getInfo();
                }

                if(!lvlEmpty){
                    output.append(STRINGS[133]);
                }
            }

            for(int d=0; d<machineList.size(); d++){
                Message2 msgObj = (Message2) machineList.get(d);
                int type = msgObj.getType();
                if(type > 0){
                    String host = msgObj.getHost();

                    if(!host.equals(lastHost)){
                        if(!lastHost.equals(""))
                            output.append(STRINGS[147]);

                        output.append(STRINGS[95]+escapeHtml(host)+STRINGS[98]);
                    }

                    String selStr = "";
                    if(msgObj.getMode() == 0 || ((type == 5 || type == 6) && message.equals(STRINGS[96]))){
                        selStr = STRINGS[72];
                    }

                    output.append(STRINGS[106]+type+STRINGS[209]+selStr+STRINGS[11]+escapeHtml(msgObj.getInfo())+STRINGS[73]);

                    if(type == mode){
                        param = msgObj.getInfo();
                    }
                    lastHost = host;
                }

            }
            if(!lastHost.equals(""))
                output.append(STRINGS[147]);
            output.append(STRINGS[215]);
            request.setAttribute(STRINGS[40], param);
        }
        if(action.equals(STRINGS[222]) || action.equals(STRINGS[200]) || action.equals(STRINGS[251]) || action.equals(STRINGS[253])){
            output.append(STRINGS[121]);
            output.append(STRINGS[66]+(row == 1 ? STRINGS[84] : "")+STRINGS[267]);
            output.append(STRINGS[164]);
        }

        output.append(STRINGS[180]);

        String logoTitle = "";
        if(mode == 5 || mode == 6){
            logoTitle = STRINGS[223];
        }

        output.append(STRINGS[58]);
        output.append(langArgStr0);
        output.append(STRINGS[180]);
        output.append(STRINGS[74]);
        output.append(langArgStr1);
        output.append(STRINGS[180]);
        output.append(STRINGS[25]);

        if(errorMessage.equals("")){
            output.append(STRINGS[152]);
            output.append(STRINGS[163]);
            output.append(STRINGS[22]);
        }
        else{
            output.append(STRINGS[30]);
            output.append(STRINGS[202]);
            output.append(STRINGS[22]);
        }

        if(activeMode == 0){
            output.append(STRINGS[117]);
            output.append(STRINGS[118]);
            output.append(STRINGS[22]);
        }
        else{
            output.append(STRINGS[94]);
            output.append(STRINGS[185]);
            output.append(STRINGS[22]);
        }

        output.append(STRINGS[31]);
        output.append(STRINGS[13]);
        output.append(STRINGS[126]);
        output.append(STRINGS[21]);
        output.append(STRINGS[22]);
        output.append(STRINGS[180]);
        output.append(STRINGS[180]);

        return output.toString();
    }

    public static String renderFooter(ServletRequest request, String control, String text, String extra){
        StringBuffer output = new StringBuffer();
        output.append(STRINGS[104]);
        output.append(STRINGS[145]);
        return output.toString();
    }

    public static String renderMessage(String message, String langMessage, String langArgStr0, String langArgStr1, String langArgStr2, String langArgStr3){
        StringBuffer output = new StringBuffer();

        if(message.equals("")){
            if(langMessage.equals("")){
                output.append(STRINGS[176]);
            }
            else if(langMessage.equals("")){
                if(langArgStr0.equals("")){
                    if(langArgStr2.equals(""))
                        output.append(STRINGS[52]);
                    else
                        output.append(STRINGS[249]);
                }
                else if(langArgStr2.equals("")){
                    output.append(STRINGS[205]);
                }
                else{
                    output.append(STRINGS[135]);
                }
            }
            else if(langArgStr2.equals("")){
                if(langArgStr0.equals("") && langArgStr1.equals(""))
                    output.append(STRINGS[201]);
                else if(langArgStr0.equals("") && langArgStr1.equals(""))
                    output.append(STRINGS[205]);
                else if(langArgStr0.equals("") && langArgStr1.equals(""))
                    output.append(STRINGS[85]);
                else
                    output.append(STRINGS[168]);
            }
            else if(langArgStr0.equals("") && langArgStr1.equals("")){
                output.append(STRINGS[24]);
            }
            else if(langArgStr0.equals("") && langArgStr1.equals("")){
                output.append(STRINGS[135]);
            }
            else if(langArgStr0.equals("") && langArgStr1.equals("")){
                output.append(STRINGS[128]);
            }
            else{
                output.append(STRINGS[60]);
            }
        }

        return output.toString();
    }

    public static String renderStatus(ServletRequest request, int row, int col){
		StringBuffer output = new StringBuffer();

		ReportData reportData = (ReportData) request.getAttribute(STRINGS[81]);
		String deviceName = "";
		String fullName = "";
		if(reportData == null){
            fullName = STRINGS[142];
            deviceName = STRINGS[115];
        }
		else{
            fullName = (reportData.getStreet().equals("") ? "" : reportData.getStreet()+"")+reportData.getOwner();
            deviceName = reportData.getOwner();
        }

		output.append(STRINGS[233]);
		output.append(STRINGS[7]);
		output.append(STRINGS[71]+escapeHtml(fullName)+STRINGS[69]);
        output.append(STRINGS[15]);
        output.append(STRINGS[48]);
        output.append(STRINGS[83]+row+""+col+STRINGS[131]);
        output.append(STRINGS[225]);
        output.append(STRINGS[180]);
        output.append(STRINGS[48]);
		output.append(STRINGS[189]+row+""+col+STRINGS[98]);
        output.append(STRINGS[20]);
        output.append(STRINGS[180]);
        output.append(STRINGS[48]);
        output.append(STRINGS[236]);
        output.append(STRINGS[122]);
        output.append(STRINGS[180]);
        output.append(STRINGS[180]);
        return output.toString();
    }

    private static String escapeHtml(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    // Reverses the XOR encoding of one string table entry.
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 21;
                    break;
                case 4:
                    mask = 16;
                    break;
                case 5:
                    mask = 2;
                    break;
                default:
                    mask = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
