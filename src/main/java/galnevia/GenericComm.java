package galnevia;

/**
 * Common base of the device links (UCS30Comm, UCS20Comm, PCIComm); MCAController reaches the
 * open device through it as model.device.
 */
public abstract class GenericComm {
  String device_name;

  /**
   * Each subclass implements these for its own kind of device link.
   */
  public abstract String[] getLocalDevices();
  public abstract boolean openComm(String s);
  public abstract void closeComm();
  public abstract boolean isCommOpen();
  public abstract boolean issueCommand(String command);
  public abstract String issueQuery(String command);
  public abstract long[] readChannels(int starting, int ending);
}
