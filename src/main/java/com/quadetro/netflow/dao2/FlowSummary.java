/*
 * Serializable bean describing a flow by integer id, source and destination address strings, an
 * integer protocol and a label. Two constructors cover a short form and a full form, and the
 * setters store values without any validation.
 */
package com.quadetro.netflow.dao2;

import java.io.Serializable;

public class FlowSummary implements Serializable {

  /**
   * Default constructor.
   */
  public FlowSummary() {
    super();
  }

  /**
   * Short form: srcAddress stays null and protocol stays 0, so code reading these objects must
   * accept those defaults.
   */
  public FlowSummary(int flowId,String dstAddress,String label) {
    super();
    setFlowId(flowId);
    setDstAddress(dstAddress);
    setLabel(label);
  }

  /**
   * Full form sets all five fields through the setters, in the same order as the fields are
   * declared.
   */
  public FlowSummary(int flowId,String srcAddress,
                     String dstAddress,int protocol,String label) {
    super();
    setFlowId(flowId);
    setSrcAddress(srcAddress);
    setDstAddress(dstAddress);
    setProtocol(protocol);
    setLabel(label);
  }

  public int getFlowId() {
    return flowId;
  }

  public void setFlowId(int flowId) {
    this.flowId = flowId;
  }

  public String getSrcAddress() {
    return srcAddress;
  }

  public void setSrcAddress(String srcAddress) {
    this.srcAddress = srcAddress;
  }

  public String getDstAddress() {
    return dstAddress;
  }

  public void setDstAddress(String dstAddress) {
    this.dstAddress = dstAddress;
  }

  public int getProtocol() {
    return protocol;
  }

  public void setProtocol(int protocol) {
    this.protocol = protocol;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * The serial version UID.
   */
  private static final long serialVersionUID = 9046366297214278009L;
  private int flowId;
  private String srcAddress;
  private String dstAddress;
  private int protocol;
  private String label;
}
