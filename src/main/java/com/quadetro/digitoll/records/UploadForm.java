/*
 * Struts form holding one uploaded file as the bean property named file, which stays null until it
 * is set.
 */
package com.quadetro.digitoll.records;

import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;

public class UploadForm extends ActionForm
{
  private static final long serialVersionUID = 9046366297214220001L;

  private FormFile f = null;

  public UploadForm()
  {
    super();
  }

  public FormFile getFile()
  {
    return f;
  }

  public void setFile(FormFile ff)
  {
    f = ff;
  }

}
