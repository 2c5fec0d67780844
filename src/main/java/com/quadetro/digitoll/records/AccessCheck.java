package com.quadetro.digitoll.records;

/**
 * The part of the network that a user's reports are restricted to, as the flow
 * query reads it from the request: the scope of the restriction and the device,
 * interface and service ids that it names.
 */
public class AccessCheck
{
  private String scope;
  private String deviceId;
  private String interfaceId;
  private String serviceId;

  public AccessCheck(String scope, String deviceId, String interfaceId, String serviceId)
  {
    super();
    this.scope = scope;
    this.deviceId = deviceId;
    this.interfaceId = interfaceId;
    this.serviceId = serviceId;
  }

  /** The values are those given when the check was made: there is nothing to read anew. */
  public void refresh()
  {
  }

  public String getScope()
  {
    return scope;
  }

  public String getDeviceId()
  {
    return deviceId;
  }

  public String getInterfaceId()
  {
    return interfaceId;
  }

  public String getServiceId()
  {
    return serviceId;
  }
}
