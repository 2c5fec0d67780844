/*
 * Struts form bean that carries a single uploaded file from the request to an action through one
 * getter and setter pair.
 */
package com.quadetro.netflow.device;

import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;

public class AttachmentForm extends ActionForm {
    private static final long serialVersionUID = 9046366397214278029L;

    /** 上传的文件 */
    private FormFile file;
    
    public FormFile getFile() {
        return file;
    }
    
    public void setFile(FormFile file) {
        this.file = file;
    }
}
