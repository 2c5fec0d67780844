/*
 * Struts form bean that holds one uploaded FormFile, set through setFile and read through getFile.
 */
package com.quadetro.digitoll.db;

import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;

/**
 * Struts form for file uploads
 */
public class UploadForm extends ActionForm {

  private static final long serialVersionUID = 9046366297214270001L;

  private FormFile file;

  public FormFile getFile() {
    return file;
  }

  public void setFile(FormFile file) {
    this.file = file;
  }
}
