package com.quadetro.netflow.upload;

public interface StatusHolder {
    
    /**获取状态*/
    int getStatus();
    /**设置状态*/
    void setStatus(int state);

}
