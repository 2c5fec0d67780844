package com.quadetro.database;

import com.quadetro.digitoll.dao6.Message2;
import com.quadetro.digitoll.records.AddressSegment;
import com.quadetro.digitoll.records.DigitollConstants;
import com.quadetro.digitoll.records.SelectItem;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.device.InterfaceLogic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * 单个接口参数配置类
 * 可从请求参数加载，并生成配置行与描述字符串
 */
public class InterfaceConfig 
{
	private static Logger logger = LogManager.getLogger(InterfaceConfig.class.getName());
	
	public static final byte MODE_NONE = 0;
	public static final byte Flags2 = 1;
	public static final byte MODE_AUTO = 2;
	public static final byte OPTION_NONE = 0;
	public static final byte OPTION_ONE = 1;
	public static final byte OPTION_TWO = 2;
    
	public byte mode;
	public long ifIndex;
	public int protocolType;
	public String remark;
	
	public static final byte STATE_IDLE = 0;
	public static final byte STATE_ACTIVE = 1;
	public static final byte STATE_PAUSED = 2;
    public static final byte FlowRecord = 3;
    public static final byte STATE_ERROR = 4;
    public static final byte STATE_RETRY = 5;
    public static final byte DeviceSummary = 6;
    
	public byte kind;
	
	public static final byte SCOPE_NONE = 0;
	public static final byte SCOPE_LOCAL = 1;
	public static final byte SCOPE_GLOBAL = 2;
	public byte tier;
	
	public static final byte DIR_IN = 0;
	public static final byte DIR_OUT = 1;
	public static final byte DIR_BOTH = 2;
	public byte flag;
	public byte DeviceRecord;
	public byte timeout;
	public int threshold;
	public int ParamEncoder;
	public int sampleSize;
	public int batchSize;
	public short windowSeconds;
	public long maxBytes;
	public long minBytes;
	public short recordInterval;
	public static long AccessControl;
	public long NetflowDetail;
	public int inPort;
	public long inMasks[];
	public int outPort;
	public long outMasks[];
	public String rawInput;
	public long allowedValues[];
	public ArrayList flagList;
	public String description;
	public Hashtable<String, FlowRecord2> fieldMap = null;
	public ArrayList<SelectItem> options;
	public String label;
	

    /**
     * 将位掩码转换为标志名称字符串
     * @param mask 位掩码值
     * @param type 类型，决定每个标志使用哪一组名称（0 时两组都用）
     * @return 标志名称字符串
     */
    public static String formatFlags(long mask, int type)
    {
        String result = "";
        if((mask & 1L) > 0L)
            result += (type != 0 && type != 4 ? "" : strings[32]) + (type != 0 && type != 6 ? "" : strings[48]);
        if((mask & 2L) > 0L)
            result += (type != 0 && type != 4 ? "" : strings[117]) + (type != 0 && type != 6 ? "" : strings[88]);
        if((mask & 4L) > 0L)
            result += (type != 0 && type != 4 ? "" : strings[120]) + (type != 0 && type != 6 ? "" : strings[114]);
        if((mask & 8L) > 0L)
            result += (type != 0 && type != 4 ? "" : strings[41]) + (type != 0 && type != 6 ? "" : strings[85]);
        if((mask & 16L) > 0L)
            result += (type != 0 && type != 4 ? "" : strings[55]) + (type != 0 && type != 6 ? "" : strings[108]);
        if((mask & 32L) > 0L)
            result += (type != 0 && type != 4 ? "" : strings[75]) + (type != 0 && type != 6 ? "" : strings[22]);
        if((mask & 64L) > 0L)
            result += (type != 0 && type != 4 ? "" : strings[99]) + (type != 0 && type != 6 ? "" : strings[100]);
        if((mask & 128L) > 0L)
            result += (type != 0 && type != 4 ? "" : strings[91]) + (type != 0 && type != 6 ? "" : strings[104]);
        if((mask & 256L) > 0L)
            result += (type != 0 && type != 4 ? "" : strings[141]) + (type != 0 && type != 6 ? "" : strings[73]);
        if((mask & 512L) > 0L)
            result += (type != 0 && type != 4 ? "" : strings[49]) + (type != 0 && type != 6 ? "" : strings[66]);
        if(!result.equals(""))
            result = result.substring(1);
        return result;
    }

    /**
     * 检查给定值是否在允许值列表中
     * @param value 待检查的数值
     * @return true 如果 value 在允许值列表中（接口类型必须 > 0）
     */
    public boolean allowsValue(long value)
    {
        if(kind > 0 && allowedValues != null && allowedValues.length > 0)
        {
            for(int j = 0; j < allowedValues.length; j++)
            {
                long allowed = allowedValues[j];
                long comparison = allowed >= value ? allowed > value ? 1L : 0L : -1L;
                if(comparison == 0L)
                    return true;
            }

            return false;
        } else
        {
            return false;
        }
    }

    /**
     * 加载标志列表。rawInput 非空时按其查询，否则为空列表
     * @param servletrequest Servlet 请求
     */
    public void loadFlags(ServletRequest servletrequest)
    {
        if(rawInput != null && !rawInput.equals(""))
        {
            flagList = InterfaceLogic.queryList(servletrequest, (new StringBuilder()).append(strings[33]).append(ifIndex).append(strings[82]).append(rawInput).append("").toString(), strings[137], strings[165], (HashMap)null);
        } else
        {
            flagList = new ArrayList();
        }
    }

    /**
     * 构建接口描述字符串，类型为 2 或 4 时附加允许值
     */
    public void buildDescription()
    {
        description = (new StringBuilder()).append(strings[50]).append(ifIndex).append(strings[170]).toString();
        if(kind == 2 || kind == 4)
            if(allowedValues != null && allowedValues.length > 0)
            {
                for(int i = 0; i < allowedValues.length; i++)
                    description += (new StringBuilder()).append(strings[47]).append(ifIndex).append("").append(allowedValues[i]).append(strings[125]).toString();

            }
    }

    /**
     * 将 rawInput 拆分后，与 ifIndex 逐项拼接
     * @return 拼接后的字符串
     */
    public String buildPairs()
    {
        if(rawInput != null && !rawInput.equals(""))
        {
            String as[] = rawInput.split("");
            String s = "";
            for(int i = 0; i < as.length; i++)
                s += (new StringBuilder()).append(s.equals("") ? "" : "").append("").append(ifIndex).append("").append(as[i]).append("").toString();

            return s;
        } else
        {
            return "";
        }
    }

    /**
     * 构造单条配置行字符串
     * @param i    记录类型代码
     * @param s    名称
     * @param s1   值
     * @param j    附加数值
     * @param k    数值
     * @param l    格式（1 或 0）
     * @return 构造完成的配置行
     */
    public String buildLine(int i, String s, String s1, int j, long k, int l)
    {
        String s2 = "";
        if(l == 1)
        {
            s2 = (new StringBuilder()).append(strings[70]).append(s).append(strings[133]).toString();
            s2 += (new StringBuilder()).append(strings[130]).append(ifIndex).append("").append(k).append(strings[107]).toString();
            if(i == 10001 || i == 10002 || i == 10003 || i == 10004)
                s2 += (new StringBuilder()).append(strings[103]).append(s1).append(strings[107]).toString();
            if(i == 10005 || i == 10007)
                s2 += (new StringBuilder()).append(strings[46]).append(AddressSegment.formatSegment(Long.parseLong(s1))).append(strings[107]).toString();
            if(i == 10013 || i == 10015)
            {
                int i1 = i != 10013 ? outPort : inPort;
                s2 += (new StringBuilder()).append(strings[68]).append(AddressSegment.formatSegment(Long.parseLong(s1))).append(strings[107]).toString();
            }
            if(i == 10009 || i == 10010)
                s2 += (new StringBuilder()).append(strings[15]).append(s1).append(strings[107]).toString();
            if(i == 10011 || i == 10012)
                s2 += (new StringBuilder()).append(strings[115]).append(s1).append(strings[107]).toString();
            if(i == 10017 || i == 10018)
                s2 += (new StringBuilder()).append(strings[34]).append(s1).append(strings[107]).toString();
            if(i == 10019 || i == 10019)
                s2 += (new StringBuilder()).append(strings[119]).append(s1).append(strings[107]).toString();
            if(i == 10006 || i == 10008)
                s2 += (new StringBuilder()).append(strings[39]).append(s1).append(strings[107]).toString();
            if(i == 10014 || i == 10016)
            {
                int j1 = i != 10014 ? outPort : inPort;
                s2 += (new StringBuilder()).append(strings[98]).append(s1).append(strings[107]).toString();
            }
            s2 += (new StringBuilder()).append(strings[54]).append(j).append(strings[107]).toString();
        }
        if(l == 0)
        {
            s2 = (new StringBuilder()).append(strings[111]).append(protocolType).append(strings[107]).toString();
            String s3 = Codec.encode(s);
            if(i == 10001 || i == 10002)
            {
                int k1 = Integer.parseInt(s1);
                s2 += (new StringBuilder()).append(strings[156]).append(s).append(strings[89]).append(k1 & 0xffff).append("").append(k1 >> 16).append(strings[107]).toString();
                s2 += (new StringBuilder()).append(strings[116]).append(s3).append(strings[122]).append(ifIndex).append("").append(k).append(strings[107]).toString();
            }
            if(i == 10003 || i == 10004)
            {
                int l1 = Integer.parseInt(s1);
                s2 += (new StringBuilder()).append(strings[28]).append(s).append(strings[122]).append(l1 & 0xffff).append("").append(l1 >> 16).append(strings[107]).toString();
                s2 += (new StringBuilder()).append(strings[72]).append(s).append(strings[122]).append(ifIndex).append("").append(k).append(strings[107]).toString();
            }
            if(i == 10005)
            {
                s2 += (new StringBuilder()).append(strings[35]).append(s).append(strings[122]).append(AddressSegment.formatSegment(Long.parseLong(s1))).append(strings[107]).toString();
                s2 += (new StringBuilder()).append(strings[72]).append(s3).append(strings[122]).append(ifIndex).append("").append(k).append(strings[107]).toString();
            }
            if(i == 10007)
            {
                s2 += (new StringBuilder()).append(strings[138]).append(s).append(strings[122]).append(AddressSegment.formatSegment(Long.parseLong(s1))).append(strings[107]).toString();
                s2 += (new StringBuilder()).append(strings[72]).append(s).append(strings[122]).append(ifIndex).append("").append(k).append(strings[107]).toString();
            }
            if(i == 10013)
            {
                int i2 = i != 10013 ? outPort : inPort;
                s2 += (new StringBuilder()).append(strings[138]).append(s).append(strings[124]).append(AddressSegment.formatSegment(Long.parseLong(s1))).append("").append(i2).append(strings[107]).toString();
                s2 += (new StringBuilder()).append(strings[72]).append(s3).append(strings[122]).append(ifIndex).append("").append(k).append(strings[107]).toString();
            }
            if(i == 10015)
            {
                int j2 = i != 10013 ? outPort : inPort;
                s2 += (new StringBuilder()).append(strings[138]).append(s).append(strings[157]).append(AddressSegment.formatSegment(Long.parseLong(s1))).append("").append(j2).append(strings[107]).toString();
                s2 += (new StringBuilder()).append(strings[72]).append(s).append(strings[122]).append(ifIndex).append("").append(k).append(strings[107]).toString();
            }
            if(i == 10009 || i == 10010)
            {
                s2 += (new StringBuilder()).append(strings[172]).append(s).append(strings[122]).append(s1).append(strings[107]).toString();
                s2 += (new StringBuilder()).append(strings[72]).append(s).append(strings[122]).append(ifIndex).append("").append(k).append(strings[107]).toString();
            }
            if(i == 10011 || i == 10012)
            {
                s2 += (new StringBuilder()).append(strings[79]).append(s).append(strings[122]).append(s1).append(strings[107]).toString();
                s2 += (new StringBuilder()).append(strings[72]).append(s).append(strings[122]).append(ifIndex).append("").append(k).append(strings[107]).toString();
            }
            if(i == 10017 || i == 10018)
            {
                s2 += (new StringBuilder()).append(strings[14]).append(s).append(strings[122]).append(s1).append(strings[107]).toString();
                s2 += (new StringBuilder()).append(strings[72]).append(s).append(strings[122]).append(ifIndex).append("").append(k).append(strings[107]).toString();
            }
            if(i == 10019 || i == 10019)
            {
                s2 += (new StringBuilder()).append(strings[56]).append(s).append(strings[122]).append(s1).append(strings[107]).toString();
                s2 += (new StringBuilder()).append(strings[72]).append(s3).append(strings[122]).append(ifIndex).append("").append(k).append(strings[107]).toString();
            }
            if(i == 10006)
            {
                s2 += (new StringBuilder()).append(strings[151]).append(s).append(strings[122]).append(s1).append(strings[107]).toString();
                s2 += (new StringBuilder()).append(strings[72]).append(s3).append(strings[122]).append(ifIndex).append("").append(k).append(strings[107]).toString();
            }
            if(i == 10008)
            {
                s2 += (new StringBuilder()).append(strings[18]).append(s).append(strings[122]).append(s1).append(strings[107]).toString();
                s2 += (new StringBuilder()).append(strings[72]).append(s).append(strings[122]).append(ifIndex).append("").append(k).append(strings[107]).toString();
            }
            if(i == 10014)
            {
                int k2 = i != 10014 ? outPort : inPort;
                s2 += (new StringBuilder()).append(strings[18]).append(s).append(strings[157]).append(s1).append("").append(k2).append(strings[107]).toString();
                s2 += (new StringBuilder()).append(strings[72]).append(s3).append(strings[122]).append(ifIndex).append("").append(k).append(strings[107]).toString();
            }
            if(i == 10016)
            {
                int l2 = i != 10014 ? outPort : inPort;
                s2 += (new StringBuilder()).append(strings[18]).append(s).append(strings[157]).append(s1).append("").append(l2).append(strings[107]).toString();
                s2 += (new StringBuilder()).append(strings[72]).append(s).append(strings[122]).append(ifIndex).append("").append(k).append(strings[107]).toString();
            }
            if(s2 != null && !s2.equals(""))
            {
                if(j == 6)
                {
                    s2 += strings[4];
                    return s2;
                }
                s2 += (new StringBuilder()).append(strings[105]).append(j).append(strings[107]).toString();
            }
        }
        return s2;
    }

    /**
     * 生成记录的描述字符串
     * @param datarecord 数据记录对象
     * @return 格式化的描述字符串
     */
    public String describeRecord(DataRecord datarecord)
    {
        int i = datarecord.count;
        String s = Codec.encode(datarecord.note);
        String s1 = "";
        String s2 = "";
        String s3 = strings[74];
        s3 = datarecord.tier != 6 ? strings[12] + datarecord.tier : strings[9];
        if(i == 10001 || i == 10002 || i == 10003 || i == 10004)
        {
            String s4 = (new StringBuilder()).append(strings[23]).append(datarecord.note.equals("") ? strings[162] : strings[45]).append("").toString();
            s4 = (new StringBuilder()).append(s3).append(strings[51]).append(s4).append("").append(datarecord.owner).toString();
            if(i == 10001 || i == 10002)
            {
                String s5 = s.equals("") ? strings[52] : strings[118];
                s4 = (new StringBuilder()).append(s4).append(strings[144]).append(s5).append("").append(datarecord.timestamp).toString();
            } else
            {
                String s6 = datarecord.note.equals("") ? strings[53] : strings[94];
                s4 = (new StringBuilder()).append(s4).append(strings[144]).append(s6).append("").append(datarecord.timestamp).toString();
            }
            return s4;
        }
        if(i == 10005 || i == 10007)
        {
            String s7 = datarecord.note.equals("") ? strings[163] : strings[59];
            s3 = (new StringBuilder()).append(s3).append(strings[144]).append(s7).append("").append(datarecord.owner).toString();
            if(i == 10005)
            {
                String s8 = s.equals("") ? strings[53] : strings[94];
                s3 = (new StringBuilder()).append(s3).append(strings[144]).append(s8).append("").append(datarecord.timestamp).toString();
            } else
            {
                String s9 = datarecord.note.equals("") ? strings[53] : strings[94];
                s3 = (new StringBuilder()).append(s3).append(strings[144]).append(s9).append("").append(datarecord.timestamp).toString();
            }
            return s3;
        }
        if(i == 10013)
        {
            String s10 = datarecord.note.equals("") ? strings[3] : strings[64];
            String s11 = (new StringBuilder()).append(s3).append(strings[97]).append(s10).append("").append(inMasks[0]).append(strings[10]).append(datarecord.owner).toString();
            String s12 = s.equals("") ? strings[53] : strings[94];
            s11 = (new StringBuilder()).append(s11).append(strings[144]).append(s12).append("").append(datarecord.timestamp).toString();
            return s11;
        }
        if(i == 10015)
        {
            String s13 = datarecord.note.equals("") ? strings[3] : strings[64];
            String s14 = (new StringBuilder()).append(s3).append(strings[123]).append(s13).append("").append(outMasks[0]).append(strings[171]).append(datarecord.owner).toString();
            String s15 = datarecord.note.equals("") ? strings[53] : strings[94];
            s14 = (new StringBuilder()).append(s14).append(strings[144]).append(s15).append("").append(datarecord.timestamp).toString();
            return s14;
        }
        if(i == 10009 || i == 10010)
        {
            String s16 = datarecord.note.equals("") ? strings[147] : strings[167];
            s3 = (new StringBuilder()).append(s3).append(strings[144]).append(s16).append("").append(datarecord.owner).toString();
            String s18 = datarecord.note.equals("") ? strings[53] : strings[94];
            s3 = (new StringBuilder()).append(s3).append(strings[144]).append(s18).append("").append(datarecord.timestamp).toString();
            return s3;
        }
        if(i == 10011 || i == 10012)
        {
            String s17 = datarecord.note.equals("") ? strings[11] : strings[40];
            s3 = (new StringBuilder()).append(s3).append(strings[144]).append(s17).append("").append(datarecord.owner).toString();
            String s19 = datarecord.note.equals("") ? strings[53] : strings[94];
            s3 = (new StringBuilder()).append(s3).append(strings[144]).append(s19).append("").append(datarecord.timestamp).toString();
            return s3;
        }
        if(i == 10017 || i == 10018)
        {
            String s20 = datarecord.note.equals("") ? strings[20] : strings[153];
            s3 = (new StringBuilder()).append(s3).append(strings[144]).append(s20).append(strings[129]).append(datarecord.owner).append("").toString();
            String s21 = datarecord.note.equals("") ? strings[53] : strings[94];
            s3 = (new StringBuilder()).append(s3).append(strings[144]).append(s21).append("").append(datarecord.timestamp).toString();
            return s3;
        }
        if(i == 10019 || i == 10020)
        {
            String s22 = datarecord.note.equals("") ? strings[80] : strings[102];
            s3 = (new StringBuilder()).append(s3).append(strings[144]).append(s22).append("").append(datarecord.owner).toString();
            String s23 = s.equals("") ? strings[53] : strings[94];
            s3 = (new StringBuilder()).append(s3).append(strings[144]).append(s23).append("").append(datarecord.timestamp).toString();
            return s3;
        }
        if(i == 10006 || i == 10008)
        {
            String s24 = datarecord.note.equals("") ? strings[2].replace(strings[131], strings[26]) : strings[164].replace(strings[67], strings[60]);
            s24 = (new StringBuilder()).append(s3).append(strings[144]).append(s24).append(strings[78]).append(datarecord.owner).append("").toString();
            if(i == 10006)
            {
                String s25 = s.equals("") ? strings[53] : strings[94];
                s24 = (new StringBuilder()).append(s24).append(strings[144]).append(s25).append("").append(datarecord.timestamp).toString();
            } else
            {
                String s26 = datarecord.note.equals("") ? strings[53] : strings[94];
                s24 = (new StringBuilder()).append(s24).append(strings[144]).append(s26).append("").append(datarecord.timestamp).toString();
            }
            return s24;
        }
        if(i == 10014)
        {
            String s27 = datarecord.note.equals("") ? strings[57].replace(strings[67], strings[149]) : strings[37].replace(strings[67], strings[96]);
            s27 = s27.replace(strings[166], (new StringBuilder()).append(inPort).append("").toString());
            s27 = (new StringBuilder()).append(s3).append(strings[144]).append(s27).append(strings[78]).append(datarecord.owner).append("").toString();
            String s28 = s.equals("") ? strings[53] : strings[94];
            s27 = (new StringBuilder()).append(s27).append(strings[144]).append(s28).append("").append(datarecord.timestamp).toString();
            return s27;
        }
        if(i == 10016)
        {
            String s29 = datarecord.note.equals("") ? strings[37].replace(strings[67], strings[149]) : strings[37].replace(strings[67], strings[96]);
            s29 = s29.replace(strings[84], (new StringBuilder()).append(outPort).append("").toString());
            s29 = (new StringBuilder()).append(s3).append(strings[144]).append(s29).append(strings[78]).append(datarecord.owner).append("").toString();
            String s30 = datarecord.note.equals("") ? strings[53] : strings[94];
            s29 = (new StringBuilder()).append(s29).append(strings[144]).append(s30).append("").append(datarecord.timestamp).toString();
            return s29;
        } else
        {
            return s3;
        }
    }

    /**
     * 构造 SelectItem 选项列表。根据 ParamEncoder 位掩码，将启用的标志项
     * 添加到 options 列表中
     */
    public void buildOptions()
    {
        options = new ArrayList();
        if((ParamEncoder & 1) > 0)
            options.add(new SelectItem(1, strings[101], strings[31]));
        if((ParamEncoder & 2) > 0)
            options.add(new SelectItem(2, strings[93], strings[86]));
        if((ParamEncoder & 4) > 0)
            options.add(new SelectItem(3, strings[143], strings[158]));
        if((ParamEncoder & 8) > 0)
            options.add(new SelectItem(4, strings[159], strings[154]));
        if((ParamEncoder & 16) > 0)
            options.add(new SelectItem(5, strings[38], strings[24]));
    }

    /**
     * 创建一个使用默认值的接口配置对象
     */
    public InterfaceConfig()
    {
        mode = 0;
        ifIndex = 0L;
        protocolType = 0;
        kind = 0;
        tier = 0;
        flag = 0;
        DeviceRecord = com.quadetro.netflow.dao2.StatusMessage.LEVEL_HIGH;
        timeout = com.quadetro.netflow.dao2.StatusMessage.LEVEL_MEDIUM;
        threshold = 5;
        ParamEncoder = 0;
        sampleSize = 5;
        batchSize = 5;
        windowSeconds = 15;
        maxBytes = 1000000L;
        minBytes = 100000L;
        recordInterval = 60;
        NetflowDetail = 0L;
        inPort = 0;
        inMasks = new long[4];
        outPort = 0;
        outMasks = new long[4];
        rawInput = "";
        allowedValues = null;
        flagList = new ArrayList();
        fieldMap = new Hashtable();
        options = new ArrayList();
        label = strings[110];
    }

    /**
     * 创建一个类型为 3 的接口配置对象
     * @param index - interface index
     * @param protocol - protocol type
     */
    public InterfaceConfig(long index, int protocol)
    {
        mode = 1;
        ifIndex = index;
        protocolType = protocol;
        kind = 3;
        tier = 1;
        flag = 0;
        DeviceRecord = com.quadetro.netflow.dao2.StatusMessage.LEVEL_HIGH;
        timeout = com.quadetro.netflow.dao2.StatusMessage.LEVEL_MEDIUM;
        threshold = 5;
        ParamEncoder = 31;
        sampleSize = 5;
        batchSize = 5;
        windowSeconds = 15;
        maxBytes = 1000000L;
        minBytes = 100000L;
        recordInterval = 60;
        NetflowDetail = AccessControl;
        if(Message2.flagsFor(protocolType) == 4)
        {
            inPort = 24;
            outPort = 24;
        } else
        if(Message2.flagsFor(protocolType) == 6)
        {
            inPort = 32;
            outPort = 32;
        }
        buildInMasks();
        buildOutMasks();
        rawInput = "";
        allowedValues = null;
        flagList = new ArrayList();
        fieldMap = new Hashtable();
        options = new ArrayList();
        label = strings[110];
    }

    /**
     * 创建一个指定类型和标志值的接口配置对象
     */
    public InterfaceConfig(long index, int protocol, byte kindValue, long detail)
    {
        mode = 1;
        ifIndex = index;
        protocolType = protocol;
        kind = kindValue;
        tier = 1;
        flag = 0;
        DeviceRecord = com.quadetro.netflow.dao2.StatusMessage.LEVEL_HIGH;
        timeout = com.quadetro.netflow.dao2.StatusMessage.LEVEL_MEDIUM;
        threshold = 5;
        ParamEncoder = 31;
        sampleSize = 5;
        batchSize = 5;
        windowSeconds = 15;
        maxBytes = 1000000L;
        minBytes = 100000L;
        recordInterval = 60;
        NetflowDetail = detail;
        if(Message2.flagsFor(protocolType) == 4)
        {
            inPort = 24;
            outPort = 24;
        } else
        if(Message2.flagsFor(protocolType) == 6)
        {
            inPort = 32;
            outPort = 32;
        }
        buildInMasks();
        buildOutMasks();
        rawInput = "";
        allowedValues = null;
        flagList = new ArrayList();
        fieldMap = new Hashtable();
        options = new ArrayList();
        label = strings[13];
    }

    /**
     * 根据 inPort 重新构建入口地址掩码
     */
    public void buildInMasks()
    {
        if(Message2.flagsFor(protocolType) == 4)
        {
            if(inMasks == null)
                inMasks = new long[1];
            inMasks[0] = AddressSegment.segmentMask((byte)inPort);
        } else
        if(Message2.flagsFor(protocolType) == 6)
        {
            if(inMasks == null)
                inMasks = new long[4];
            inMasks = DigitollConstants.maskForPrefix(inPort);
        }
    }

    /**
     * 根据 outPort 重新构建出口地址掩码
     */
    public void buildOutMasks()
    {
        if(Message2.flagsFor(protocolType) == 4)
        {
            if(outMasks == null)
                outMasks = new long[1];
            outMasks[0] = AddressSegment.segmentMask((byte)outPort);
        } else
        if(Message2.flagsFor(protocolType) == 6)
        {
            if(outMasks == null)
                outMasks = new long[4];
            outMasks = DigitollConstants.maskForPrefix(outPort);
        }
    }

    /**
     * 加载标志列表并构建选项列表
     * @param servletrequest Servlet 请求对象
     * @return true 如果两个列表都不为 null
     */
    public boolean load(ServletRequest servletrequest)
    {
        loadFlags(servletrequest);
        if(flagList == null)
        {
            return false;
        } else
        {
            buildOptions();
            return options != null;
        }
    }

    /**
     * 从表单请求参数加载接口配置
     * @param servletrequest Servlet 请求对象
     * @param variant        为 4 时使用另一组参数名和记录类型代码
     * @param s              未使用
     * @return true 如果加载成功，某条记录校验失败时为 false
     */
    public boolean parseSettings(ServletRequest servletrequest, int variant, String s)
    {
        ActionMessages actionmessages = new ActionMessages();
        String kindText = servletrequest.getParameter(strings[69]);
        if(kindText == null || kindText.equals(""))
            kindText = "";
        byte kindValue = Byte.parseByte(kindText);
        String tierText = servletrequest.getParameter(strings[61]);
        if(tierText == null || tierText.equals(""))
            tierText = "";
        byte tierValue = Byte.parseByte(tierText);
        String flagText = servletrequest.getParameter(strings[29]);
        if(flagText == null || flagText.equals(""))
            flagText = "";
        byte flagValue = Byte.parseByte(flagText);
        String levelHighText = servletrequest.getParameter(strings[62]);
        if(levelHighText == null || levelHighText.equals(""))
            levelHighText = com.quadetro.netflow.dao2.StatusMessage.LEVEL_HIGH + "";
        byte levelHighValue = Byte.parseByte(levelHighText);
        String levelLowText = servletrequest.getParameter(strings[126]);
        if(levelLowText == null || levelLowText.equals(""))
            levelLowText = com.quadetro.netflow.dao2.StatusMessage.LEVEL_MEDIUM + "";
        byte levelLowValue = Byte.parseByte(levelLowText);
        String thresholdText = servletrequest.getParameter(strings[7]);
        if(thresholdText == null || thresholdText.equals(""))
            thresholdText = "";
        int thresholdValue = Integer.parseInt(thresholdText);
        String optionTexts[] = new String[5];
        for(int k = 0; k < optionTexts.length; k++)
        {
            optionTexts[k] = servletrequest.getParameter((new StringBuilder()).append(strings[25]).append(k).toString());
            if(optionTexts[k] == null || optionTexts[k].equals(""))
                optionTexts[k] = false ? "" : "";
            if(optionTexts[k].equals(strings[87]))
                optionTexts[k] = "";
        }

        Date date = new Date();
        SimpleDateFormat simpledateformat = new SimpleDateFormat(strings[36]);
        String timestamp = simpledateformat.format(date);
        timestamp = timestamp.substring(0, 19);
        kind = kindValue;
        tier = tierValue;
        flag = flagValue;
        DeviceRecord = levelHighValue;
        timeout = levelLowValue;
        threshold = thresholdValue;
        ParamEncoder |= Integer.parseInt(optionTexts[4]) << 4;
        ParamEncoder |= Integer.parseInt(optionTexts[3]) << 3;
        ParamEncoder |= Integer.parseInt(optionTexts[2]) << 2;
        ParamEncoder |= Integer.parseInt(optionTexts[1]) << 1;
        ParamEncoder |= Integer.parseInt(optionTexts[0]);
        rawInput = servletrequest.getParameter(strings[160]);
        if(rawInput == null)
            rawInput = "";
        String idList = "";
        for(String id : rawInput.split(","))
            if(RangeValidator.checkRange(id.trim(), 0, Long.MAX_VALUE).equals(""))
                idList += (idList.equals("") ? "" : ",") + id.trim();
        rawInput = idList;
        loadFlags(servletrequest);
        byte byte5 = kindValue;
        String s8 = servletrequest.getParameter(strings[168]);
        if(s8 != null && !s8.equals(""))
            Integer.parseInt(s8);
        if(kindValue == 3 || kindValue == 4)
        {
            fieldMap = new Hashtable(10);
            String s9 = "";
            String s10 = "";
            String inPortText;
            String outPortText;
            if(variant == 4)
            {
                inPortText = servletrequest.getParameter(strings[76]);
                if(inPortText == null || inPortText.equals(""))
                    inPortText = strings[139];
                outPortText = servletrequest.getParameter(strings[155]);
                if(outPortText == null || outPortText.equals(""))
                    outPortText = strings[112];
            } else
            {
                inPortText = servletrequest.getParameter(strings[58]);
                if(inPortText == null || inPortText.equals(""))
                    inPortText = strings[16];
                outPortText = servletrequest.getParameter(strings[83]);
                if(outPortText == null || outPortText.equals(""))
                    outPortText = strings[106];
            }
            inPort = Integer.parseInt(inPortText);
            outPort = Integer.parseInt(outPortText);
            String detailBit0Text = servletrequest.getParameter(strings[63]);
            if(detailBit0Text == null || detailBit0Text.equals(""))
                detailBit0Text = false ? "" : "";
            if(detailBit0Text.equals(strings[121]))
                detailBit0Text = "";
            FlowRecord2 flowrecord;
            if(variant == 4)
            {
                flowrecord = parseEntry(servletrequest, 10001, "");
                if(flowrecord == null)
                    return false;
                fieldMap.put(strings[27], flowrecord);
                flowrecord = parseEntry(servletrequest, 10001, "");
                if(flowrecord == null)
                    return false;
                fieldMap.put(strings[113], flowrecord);
            } else
            {
                flowrecord = parseEntry(servletrequest, 10002, "");
                if(flowrecord == null)
                    return false;
                fieldMap.put(strings[161], flowrecord);
                flowrecord = parseEntry(servletrequest, 10002, "");
                if(flowrecord == null)
                    return false;
                fieldMap.put(strings[71], flowrecord);
            }
            String detailBit1Text = servletrequest.getParameter(strings[169]);
            if(detailBit1Text == null || detailBit1Text.equals(""))
                detailBit1Text = false ? "" : "";
            if(detailBit1Text.equals(strings[121]))
                detailBit1Text = "";
            if(variant == 4)
            {
                flowrecord = parseEntry(servletrequest, 10003, "");
                if(flowrecord == null)
                    return false;
                fieldMap.put(strings[77], flowrecord);
                flowrecord = parseEntry(servletrequest, 10003, "");
                if(flowrecord == null)
                    return false;
                fieldMap.put(strings[145], flowrecord);
            } else
            {
                flowrecord = parseEntry(servletrequest, 10004, "");
                if(flowrecord == null)
                    return false;
                fieldMap.put(strings[5], flowrecord);
                flowrecord = parseEntry(servletrequest, 10004, "");
                if(flowrecord == null)
                    return false;
                fieldMap.put(strings[19], flowrecord);
            }
            String detailBit2Text = servletrequest.getParameter(strings[134]);
            if(detailBit2Text == null || detailBit2Text.equals(""))
                detailBit2Text = false ? "" : "";
            if(detailBit2Text.equals(strings[121]))
                detailBit2Text = "";
            if(variant == 4)
            {
                flowrecord = parseEntry(servletrequest, 10005, "");
                if(flowrecord == null)
                    return false;
                fieldMap.put(strings[6], flowrecord);
                flowrecord = parseEntry(servletrequest, 10005, "");
                if(flowrecord == null)
                    return false;
                fieldMap.put(strings[127], flowrecord);
            } else
            {
                flowrecord = parseEntry(servletrequest, 10006, "");
                if(flowrecord == null)
                    return false;
                fieldMap.put(strings[0], flowrecord);
                flowrecord = parseEntry(servletrequest, 10006, "");
                if(flowrecord == null)
                    return false;
                fieldMap.put(strings[152], flowrecord);
            }
            String detailBit8Text = servletrequest.getParameter(strings[148]);
            if(detailBit8Text == null || detailBit8Text.equals(""))
                detailBit8Text = false ? "" : "";
            if(detailBit8Text.equals(strings[121]))
                detailBit8Text = "";
            if(variant == 4)
            {
                flowrecord = parseEntry(servletrequest, 10017, "");
                if(flowrecord == null)
                    return false;
                fieldMap.put(strings[30], flowrecord);
                flowrecord = parseEntry(servletrequest, 10017, "");
                if(flowrecord == null)
                    return false;
                fieldMap.put(strings[43], flowrecord);
            } else
            {
                flowrecord = parseEntry(servletrequest, 10018, "");
                if(flowrecord == null)
                    return false;
                fieldMap.put(strings[140], flowrecord);
                flowrecord = parseEntry(servletrequest, 10018, "");
                if(flowrecord == null)
                    return false;
                fieldMap.put(strings[1], flowrecord);
            }
            NetflowDetail = 0L;
            NetflowDetail |= (long)Integer.parseInt(detailBit0Text);
            NetflowDetail |= (long)(Integer.parseInt(detailBit1Text) << 1);
            NetflowDetail |= (long)(Integer.parseInt(detailBit2Text) << 2);
            NetflowDetail |= (long)(Integer.parseInt(detailBit8Text) << 8);
        }
        return true;
    }

    /**
     * 解析一个流记录条目（FlowRecord2）。从请求中提取单个记录类型的参数
     * 并逐项做范围校验
     * @param servletrequest Servlet 请求对象
     * @param typeCode       记录类型代码
     * @param prefix         参数名前缀
     * @return FlowRecord2 对象，校验失败时为 null
     */
    public FlowRecord2 parseEntry(ServletRequest servletrequest, int typeCode, String prefix)
    {
        ActionMessages actionmessages = new ActionMessages();
        FlowRecord2 flowrecord2 = new FlowRecord2();
        String flowCountText = servletrequest.getParameter((new StringBuilder()).append(prefix).append("").append(typeCode).append(strings[132]).toString());
        if(flowCountText != null)
        {
            if(!RangeValidator.checkRange(flowCountText, 0, 59).equals(""))
            {
                logger.fatal((new StringBuilder()).append(strings[44]).append(prefix).append("").append(typeCode).append(strings[21]).append(flowCountText).toString());
                actionmessages.add(strings[109], new ActionMessage(strings[95]));
                servletrequest.setAttribute(strings[136], actionmessages);
                return null;
            }
            flowrecord2.flowCount = Integer.parseInt(flowCountText);
        } else
        {
            flowrecord2.flowCount = 6;
        }
        String uplinkText = servletrequest.getParameter((new StringBuilder()).append(prefix).append("").append(typeCode).append(strings[17]).toString());
        if(uplinkText != null)
        {
            if(!RangeValidator.checkRange(uplinkText, 0, 9999).equals(""))
            {
                actionmessages.add(strings[81], new ActionMessage(strings[42]));
                servletrequest.setAttribute(strings[135], actionmessages);
                return null;
            }
            flowrecord2.uplinkBytes = Integer.parseInt(uplinkText);
        }
        String downlinkText = servletrequest.getParameter((new StringBuilder()).append(prefix).append("").append(typeCode).append(strings[128]).toString());
        if(downlinkText != null)
        {
            if(!RangeValidator.checkRange(downlinkText, 0, 9999).equals(""))
            {
                actionmessages.add(strings[81], new ActionMessage(strings[65]));
                servletrequest.setAttribute(strings[135], actionmessages);
                return null;
            }
            flowrecord2.downlinkBytes = Integer.parseInt(downlinkText);
        }
        String connectionText = servletrequest.getParameter((new StringBuilder()).append(prefix).append("").append(typeCode).append(strings[8]).toString());
        if(!RangeValidator.checkRange(connectionText, 0, 999999).equals(""))
        {
            actionmessages.add(strings[81], new ActionMessage(strings[90]));
            servletrequest.setAttribute(strings[135], actionmessages);
            return null;
        }
        flowrecord2.connectionCount = Integer.parseInt(connectionText);
        String packetText = servletrequest.getParameter((new StringBuilder()).append(prefix).append("").append(typeCode).append(strings[150]).toString());
        if(!RangeValidator.checkRange(packetText, 0L, 99999999L).equals(""))
        {
            actionmessages.add(strings[81], new ActionMessage(strings[146]));
            servletrequest.setAttribute(strings[135], actionmessages);
            return null;
        }
        flowrecord2.packetCount = Integer.parseInt(packetText);
        String byteText = servletrequest.getParameter((new StringBuilder()).append(prefix).append("").append(typeCode).append(strings[92]).toString());
        if(!RangeValidator.checkRange(byteText, 0L, 9999999999L).equals(""))
        {
            actionmessages.add(strings[81], new ActionMessage(strings[142]));
            servletrequest.setAttribute(strings[135], actionmessages);
            return null;
        }
        flowrecord2.byteCount = Integer.parseInt(byteText);
        return flowrecord2;
    }

    private static com.quadetro.digitoll.db.DbException guard[];
    private static final String strings[];

    // 解码字符串常量表：第一段以 73 为密钥，第二段以 66 为密钥
    static 
    {
    	String as[] = new String[173];
    	int i = 0;
    	com.quadetro.digitoll.db.DbException adbexception[] = new
    	com.quadetro.digitoll.db.DbException[5];
    	String s = "";
    	int length = "".length();
    	char c = '\u0007';
    	setGuard(adbexception);
    	int j = -1;
    	outer:
    	while(true)
    	{
    		int key = 73;
    		j++;
    		String s1 = s.substring(j, j + c);
    		int block = -1;
    		while(true)
    		{
    			String s2 = decodeString(key, toXorChars(s1));
    			as[i++] = s2;
    			if(block == 0)
    			{
    				if((j += c) >= length)
    					break outer;
    				c = s.charAt(j);
    			} else
    			{
    				if((j += c) < length)
    				{
    					c = s.charAt(j);
    					continue outer;
    				}
    				s = "";
    				length = "".length();
    				c = '\u0002';
    				j = -1;
    			}
    			key = 66;
    			j++;
    			s1 = s.substring(j, j + c);
    			block = 0;
    		}
    	}
    	strings = as;
    	AccessControl = 263L;
    }
    
    public static com.quadetro.digitoll.db.DbException[] getGuard()
    {
    	return guard;
    }
    
    public static void setGuard(com.quadetro.digitoll.db.DbException adbexception[])
    {
    	guard = adbexception;
    }
    private static char[] toXorChars(String s)
    {
    	char ac[] = s.toCharArray();
    	if(ac.length < 2)
    		ac[0] ^= '/';
    	return ac;
    }
    
    private static String decodeString(int i, char ac[])
    {
    	int j = ac.length;
    	char ac1[] = ac;
    	for(int l = 0; j > l; l++)
    	{
    		switch(l % 7)
    		{
    			case 0: // '\0'
    			ac1[l] = (char)(ac[l] ^ (i ^ 36));
    			break;
    			
    			case 1: // '\001'
    			ac1[l] = (char)(ac[l] ^ (i ^ 13));
    			break;
    			
    			case 2: // '\002'
    			ac1[l] = (char)(ac[l] ^ (i ^ 28));
    			break;
    			
    			case 3: // '\003'
    			ac1[l] = (char)(ac[l] ^ (i ^ 70));
    			break;
    			
    			case 4: // '\004'
    			ac1[l] = (char)(ac[l] ^ (i ^ 7));
    			break;
    			
    			case 5: // '\005'
    			ac1[l] = (char)(ac[l] ^ (i ^ 114));
    			break;
    			
    			default:
    			ac1[l] = (char)(ac[l] ^ (i ^ 47));
    			break;
    		}
    	}
    	
    	return new String(ac1).intern();
    }
}
