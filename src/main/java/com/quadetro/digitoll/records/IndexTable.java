/*
 * Serializable holder of an offset, a size, and a map from long keys to lists of AccountRecord.
 */
package com.quadetro.digitoll.records;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import com.quadetro.digitoll.dao6.AccountRecord;

public class IndexTable implements Serializable
{
  private static final long serialVersionUID = 9046366297214772001L;

  public long offset;
  public int size;
  public HashMap< Long, ArrayList< AccountRecord > > entries;

  /**
   * Package-private. The entries map starts null, not empty.
   */
  IndexTable()
  {
    offset = 0;
    size = 0;
    entries = null;
  }
}
