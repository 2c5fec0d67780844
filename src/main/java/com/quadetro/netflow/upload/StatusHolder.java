package com.quadetro.netflow.upload;

public interface StatusHolder {
    
    /**获取状态*/
    int getState();
    /**设置状态*/
    void setState(int state);

}
