package com.quadetro.database;

import java.util.ArrayList;

import javax.servlet.ServletRequest;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.routines.ClauseFormatter;

public class ClauseBuilder {
  private static Logger log;
  private static final String[] strings;

  /**
   * Builds the description of the filters given for a request. Each non-empty filter is added as
   * a parenthesised clause. For data types "4" and "6" the last two filters are also used to look
   * up matching entries, which are added as one more clause.
   */
  public static String describeFilters(
      ServletRequest request,
      String strData,
      String vlan,
      String vlanOne,
      String vlanTwo,
      String protocol,
      String protoOne,
      String protoTwo,
      String port,
      String portOne,
      String portTwo,
      String subnet,
      String subnetOne,
      String subnetTwo,
      String subnetMask,
      String subnetMaskOne,
      String subnetMaskTwo) {
    try {
      com.quadetro.digitoll.db.DbConfig[] dbConfig = DatabaseRegistry.getConfigs();
      new ActionMessages();
      String strDescription = strings[96];

      if (vlan.equals("")
          && protocol.equals("")
          && port.equals("")
          && subnet.equals("")
          && subnetMask.equals("")) {
        return strDescription;
      }

      if (!vlan.equals("")) {
        String strAddrPtion;
        if (strData.equals("6")) {
          String strFromSubnet = com.quadetro.digitoll.filter.AddressFormat.format(vlanOne, true);
          String strToSubnet = com.quadetro.digitoll.filter.AddressFormat.format(vlanTwo, true);
          strAddrPtion = ClauseFormatter.format(strings[144].replace(strings[87], strings[158]), vlan, strFromSubnet, strToSubnet);
          // Without configurations the quoted form replaces the converted one
          if (dbConfig == null) {
            strAddrPtion = ClauseFormatter.format(strings[128], vlan, strings[300] + vlanOne + strings[160], strings[300] + vlanTwo + strings[160]);
          }
        } else {
          strAddrPtion = ClauseFormatter.format(strings[128], vlan, strings[300] + vlanOne + strings[160], strings[300] + vlanTwo + strings[160]);
        }
        strDescription = strDescription + (strDescription.equals("") ? "" : strings[211]) + "(" + strAddrPtion + ")";
      }

      if (!protocol.equals("")) {
        String strProtoPtion = ClauseFormatter.format(strings[34], protocol, protoOne, protoTwo);
        strDescription = strDescription + (strDescription.equals("") ? "" : strings[211]) + "(" + strProtoPtion + ")";
      }

      if (!port.equals("")) {
        String strPortPtion = ClauseFormatter.format(strings[29], port, portOne, portTwo);
        strDescription = strDescription + (strDescription.equals("") ? "" : strings[211]) + "(" + strPortPtion + ")";
      }

      if (subnet.equals("") && subnetMask.equals("")) {
        return strDescription;
      }

      // Clause of the last two filters, used for the lookups below
      String strDef = strings[96];
      if (!subnet.equals("")) {
        String strSubnetPtion = ClauseFormatter.format(strings[88], subnet, subnetOne, subnetTwo);
        strDef = strDef + (strDef.equals("") ? "" : strings[211]) + "(" + strSubnetPtion + ")";
      }
      if (!subnetMask.equals("")) {
        String strMaskPtion = ClauseFormatter.format(strings[173], subnetMask, subnetMaskOne, subnetMaskTwo);
        strDef = strDef + (strDef.equals("") ? "" : strings[211]) + "(" + strMaskPtion + ")";
      }

      if (strData.equals("4")) {
        String strBusinessTags = strings[130];
        ArrayList tagFilterList = com.quadetro.digitoll.filter.TagFilters.find(request, 0, strDef);
        boolean addTags = true;
        if (tagFilterList != null && tagFilterList.size() > 0) {
          for (int tagLoop = 0; tagLoop < tagFilterList.size(); tagLoop++) {
            com.quadetro.digitoll.filter.TagFilter tagFilter = (com.quadetro.digitoll.filter.TagFilter) tagFilterList.get(tagLoop);
            strBusinessTags = strBusinessTags + strings[258] + tagFilter.getName() + strings[211] + tagFilter.getOwner() + ")";
            if (dbConfig == null) {
              addTags = false;
              break;
            }
          }
        }
        if (addTags) {
          strDescription = strDescription + (strDescription.equals("") ? "" : strings[211]) + "(" + strBusinessTags + ")";
        }
        return strDescription;
      }

      if (!strData.equals("6")) {
        return strDescription;
      }

      String strFlows = strings[20];
      ArrayList hostTrafficFilterList = com.quadetro.digitoll.filter.HostTrafficFilters.find(request, 0, strDef);
      if (hostTrafficFilterList != null && hostTrafficFilterList.size() > 0) {
        for (int flowLoop = 0; flowLoop < hostTrafficFilterList.size(); flowLoop++) {
          com.quadetro.digitoll.filter.HostTrafficFilter hostTrafficFilter = (com.quadetro.digitoll.filter.HostTrafficFilter) hostTrafficFilterList.get(flowLoop);
          String sFilter = com.quadetro.digitoll.filter.AddressFormat.format(hostTrafficFilter.getSource(), true);
          String nFilter = com.quadetro.digitoll.filter.AddressFormat.format(hostTrafficFilter.getDestination(), true);
          strFlows = strFlows + strings[189] + strings[144].replace(strings[87], strings[79]) + strings[250] + sFilter + strings[252] + nFilter + strings[160];
          if (dbConfig == null) {
            return strDescription;
          }
        }
      }
      return strDescription + (strDescription.equals("") ? "" : strings[211]) + "(" + strFlows + ")";
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }
}
