package com.quadetro.netflow.dao2;
public class FlowRecord3 implements java.io.Serializable {
}
