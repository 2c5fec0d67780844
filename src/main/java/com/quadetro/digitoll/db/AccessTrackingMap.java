package com.quadetro.digitoll.db;

import java.util.Date;
import java.util.Hashtable;

/**
 * This class is essentially a Hashtable with support for access tracking:
 * every put and get updates the last access time.
 * 
 */
@SuppressWarnings("serial")
public class AccessTrackingMap<K, V> extends Hashtable<K, V> {

  private static final long serialVersionUID = 9046366297214210015L;

  // ~ Instance fields -------------------------------------------------------

  public Date lastAccess = new Date();

  // ~ Konstruktoren ---------------------------------------------------------

  public AccessTrackingMap() {
    super();
  }

  public AccessTrackingMap(int initialCapacity) {
    super(initialCapacity);
  }

  @Override
  public V put(K key, V value) {
    lastAccess = new Date();
    return super.put(key, value);
  }

  @Override
  public V get(Object key) {
    lastAccess = new Date();
    return super.get(key);
  }

}
