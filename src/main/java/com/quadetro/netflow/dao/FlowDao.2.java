package com.quadetro.netflow.dao;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.records.AddressSegment;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import org.apache.logging.log4j.Logger;

public class FlowDao {

	private Connection conn;
	private static org.apache.logging.log4j.Logger logger;
	private Exception lastSqlException;
	private String exceptionMessage;
	private static final String[] STRINGS;

	public FlowInfo loadFlowById(final long flowId, final int level, final long timestamp, final int interval, final String schema, final String table, final int n) throws DbException {
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		FlowInfo flowInfo = null;

		this.lastSqlException = null;
		String sql = "";

		try {
			final String qualifiedTable = schema + "." + table;
			String query = new StringBuilder(STRINGS[213]).append(qualifiedTable).append(STRINGS[164]).append(qualifiedTable).append(STRINGS[260]).toString();
			sql = query;
			preparedStatement = this.conn.prepareStatement(sql);
			preparedStatement.setInt(1, n);
			rs = preparedStatement.executeQuery();
			if (rs.next()) {
				final int category = rs.getInt(STRINGS[115]);
				String startTime = rs.getString(STRINGS[236]);
				if (startTime.length() > 19) {
					startTime = startTime.substring(0, 19);
				}
				String endTime = rs.getString(STRINGS[23]);
				if (endTime.length() > 19) {
					endTime = endTime.substring(0, 19);
				}
				final String metadataName = rs.getString(STRINGS[193]);
				final long metadataId = rs.getLong(STRINGS[215]);
				final String metadataType = rs.getString(STRINGS[44]);
				final byte metadataFlag = rs.getByte(STRINGS[216]);
				final byte b = 0;
				final String metadataValue = rs.getString(STRINGS[306]);
				final int metadataCode = rs.getInt(STRINGS[10]);
				final String metadataDescription = rs.getString(STRINGS[191]);
				final int metadataStart = rs.getInt(STRINGS[292]);
				final int metadataEnd = rs.getInt(STRINGS[305]);
				final FlowMetadata flowMetadata = new FlowMetadata(metadataName, metadataId, metadataType, metadataFlag, b, metadataValue, metadataCode, metadataDescription, metadataStart, metadataEnd);
				final String detailName = rs.getString(STRINGS[132]);
				final FlowDetail flowDetail = new FlowDetail();
				flowDetail.name = detailName;
				flowDetail.code = rs.getInt(STRINGS[77]);
				flowDetail.categoryName = rs.getString(STRINGS[133]);
				flowDetail.categoryId = rs.getInt(STRINGS[34]);
				flowDetail.siteName = rs.getString(STRINGS[48]);
				flowDetail.siteId = rs.getInt(STRINGS[15]);
				flowDetail.region = rs.getString(STRINGS[280]);
				flowDetail.country = rs.getString(STRINGS[29]);
				flowDetail.city = rs.getString(STRINGS[330]);
				flowDetail.location = rs.getString(STRINGS[96]);
				flowDetail.zoneId = rs.getInt(STRINGS[189]);
				flowDetail.ownerName = rs.getString(STRINGS[4]);
				flowDetail.ownerContact = rs.getString(STRINGS[1]);
				flowDetail.departmentName = rs.getString(STRINGS[183]);
				flowDetail.departmentId = rs.getInt(STRINGS[259]);
				flowDetail.customerName = rs.getString(STRINGS[166]);
				flowDetail.customerId = rs.getInt(STRINGS[319]);
				flowDetail.serviceName = rs.getString(STRINGS[317]);
				flowDetail.serviceId = rs.getInt(STRINGS[349]);
				flowDetail.applicationName = rs.getString(STRINGS[268]);
				flowDetail.applicationId = rs.getInt(STRINGS[257]);
				flowDetail.priority = rs.getInt(STRINGS[221]);
				flowDetail.protocolName = rs.getString(STRINGS[246]);
				flowDetail.protocolId = rs.getInt(STRINGS[295]);
				flowDetail.interfaceName = rs.getString(STRINGS[92]);
				flowDetail.interfaceIndex = rs.getInt(STRINGS[116]);
				flowDetail.bandwidthUnit = rs.getString(STRINGS[219]);
				flowDetail.bandwidth = rs.getLong(STRINGS[85]);
				flowDetail.utilization = rs.getFloat(STRINGS[331]);
				flowDetail.thresholdUnit = rs.getString(STRINGS[339]);
				flowDetail.threshold = rs.getLong(STRINGS[228]);
				flowDetail.limitUnit = rs.getString(STRINGS[57]);
				flowDetail.limit = rs.getLong(STRINGS[5]);
				flowDetail.ratio = rs.getFloat(STRINGS[210]);
				flowDetail.rateUnit = rs.getString(STRINGS[334]);
				flowDetail.rate = rs.getLong(STRINGS[19]);
				flowDetail.vendor = rs.getString(STRINGS[200]);
				flowDetail.model = rs.getString(STRINGS[327]);
				flowDetail.serialNumber = rs.getString(STRINGS[144]);
				flowDetail.firmware = rs.getString(STRINGS[109]);
				flowDetail.status = rs.getString(STRINGS[199]);
				flowDetail.deviceType = rs.getString(STRINGS[90]);
				flowDetail.tag = rs.getString(STRINGS[54]);
				flowDetail.remarks = rs.getString(STRINGS[36]);
				final String remark = rs.getString(STRINGS[129]);
				String createdAt = rs.getString(STRINGS[293]);
				if (createdAt.length() > 19) {
					createdAt = createdAt.substring(0, 19);
				}
				String updatedAt = rs.getString(STRINGS[18]);
				if (updatedAt.length() > 19) {
					updatedAt = updatedAt.substring(0, 19);
				}
				final int sourcePort = rs.getInt(STRINGS[72]);
				final int destinationPort = rs.getInt(STRINGS[301]);
				final byte protocol = rs.getByte(STRINGS[328]);
				final String sourceAddress = rs.getString(STRINGS[55]);
				final String destinationAddress = rs.getString(STRINGS[251]);
				final String flowAddress = AddressSegment.format(flowId);
				flowInfo = new FlowInfo(flowId, flowAddress, level, "", "", timestamp, interval, category, "", "", "", "", 0, "", (byte)b, "", n, startTime, startTime, endTime, detailName, flowMetadata, flowDetail, remark, createdAt, updatedAt, 0, sourcePort, destinationPort, protocol, sourceAddress, destinationAddress);
			}
		}
		catch (final SQLException ex) {
			this.logger.fatal(new StringBuilder(STRINGS[169]).append(sql).toString());
			this.lastSqlException = ex;
			this.exceptionMessage = STRINGS[12];
		}
		closeQuietly(rs);
		closeQuietly(preparedStatement);
		throwIfFailed();
		return flowInfo;
	}

	public FlowInfo loadFlowByKey(final int level, final long timestamp, final int interval, final String schema, final String table, final int category, final String startTime) throws DbException {
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		FlowInfo flowInfo = null;

		this.lastSqlException = null;
		String sql = "";

		try {
			final String qualifiedTable = schema + "." + table;
			String query = new StringBuilder(STRINGS[167]).append(qualifiedTable).append(STRINGS[139]).append(category).append(STRINGS[238]).append(startTime).append(STRINGS[174]).append(qualifiedTable).append(STRINGS[32]).toString();
			sql = query;
			preparedStatement = this.conn.prepareStatement(sql);
			rs = preparedStatement.executeQuery();
			if (rs.next()) {
				final int recordId = rs.getInt(STRINGS[263]);
				final String endTime = rs.getString(STRINGS[298]);
				final String metadataName = rs.getString(STRINGS[282]);
				final long metadataId = rs.getLong(STRINGS[28]);
				final String metadataType = rs.getString(STRINGS[136]);
				final byte metadataFlag = rs.getByte(STRINGS[249]);
				final byte b = 0;
				final String metadataValue = rs.getString(STRINGS[306]);
				final int metadataCode = rs.getInt(STRINGS[230]);
				final String metadataDescription = rs.getString(STRINGS[195]);
				final int metadataStart = rs.getInt(STRINGS[146]);
				final int metadataEnd = rs.getInt(STRINGS[184]);
				final FlowMetadata flowMetadata = new FlowMetadata(metadataName, metadataId, metadataType, metadataFlag, b, metadataValue, metadataCode, metadataDescription, metadataStart, metadataEnd);
				final String detailName = rs.getString(STRINGS[239]);
				final FlowDetail flowDetail = new FlowDetail();
				flowDetail.name = detailName;
				flowDetail.code = rs.getInt(STRINGS[345]);
				flowDetail.categoryName = rs.getString(STRINGS[82]);
				flowDetail.categoryId = rs.getInt(STRINGS[71]);
				flowDetail.siteName = rs.getString(STRINGS[270]);
				flowDetail.siteId = rs.getInt(STRINGS[52]);
				flowDetail.region = rs.getString(STRINGS[137]);
				flowDetail.country = rs.getString(STRINGS[171]);
				flowDetail.city = rs.getString(STRINGS[348]);
				flowDetail.location = rs.getString(STRINGS[247]);
				flowDetail.zoneId = rs.getInt(STRINGS[198]);
				flowDetail.ownerName = rs.getString(STRINGS[101]);
				flowDetail.ownerContact = rs.getString(STRINGS[202]);
				flowDetail.departmentName = rs.getString(STRINGS[30]);
				flowDetail.departmentId = rs.getInt(STRINGS[143]);
				flowDetail.customerName = rs.getString(STRINGS[66]);
				flowDetail.customerId = rs.getInt(STRINGS[24]);
				flowDetail.serviceName = rs.getString(STRINGS[53]);
				flowDetail.serviceId = rs.getInt(STRINGS[135]);
				flowDetail.applicationName = rs.getString(STRINGS[148]);
				flowDetail.applicationId = rs.getInt(STRINGS[67]);
				flowDetail.priority = rs.getInt(STRINGS[25]);
				flowDetail.protocolName = rs.getString(STRINGS[99]);
				flowDetail.protocolId = rs.getInt(STRINGS[309]);
				flowDetail.interfaceName = rs.getString(STRINGS[65]);
				flowDetail.interfaceIndex = rs.getInt(STRINGS[297]);
				flowDetail.bandwidthUnit = rs.getString(STRINGS[117]);
				flowDetail.bandwidth = rs.getLong(STRINGS[311]);
				flowDetail.utilization = rs.getFloat(STRINGS[37]);
				flowDetail.thresholdUnit = rs.getString(STRINGS[296]);
				flowDetail.threshold = rs.getLong(STRINGS[84]);
				flowDetail.limitUnit = rs.getString(STRINGS[271]);
				flowDetail.limit = rs.getLong(STRINGS[127]);
				flowDetail.ratio = rs.getFloat(STRINGS[163]);
				flowDetail.rateUnit = rs.getString(STRINGS[250]);
				flowDetail.rate = rs.getLong(STRINGS[281]);
				flowDetail.vendor = rs.getString(STRINGS[196]);
				flowDetail.model = rs.getString(STRINGS[61]);
				flowDetail.serialNumber = rs.getString(STRINGS[220]);
				flowDetail.firmware = rs.getString(STRINGS[214]);
				flowDetail.status = rs.getString(STRINGS[16]);
				flowDetail.deviceType = rs.getString(STRINGS[318]);
				flowDetail.tag = rs.getString(STRINGS[245]);
				flowDetail.remarks = rs.getString(STRINGS[160]);
				final String remark = rs.getString(STRINGS[274]);
				String createdAt = rs.getString(STRINGS[258]);
				if (createdAt.length() > 19) {
					createdAt = createdAt.substring(0, 19);
				}
				String updatedAt = rs.getString(STRINGS[266]);
				if (updatedAt.length() > 19) {
					updatedAt = updatedAt.substring(0, 19);
				}
				final int sourcePort = rs.getInt(STRINGS[60]);
				final int destinationPort = rs.getInt(STRINGS[291]);
				final byte protocol = rs.getByte(STRINGS[91]);
				final String sourceAddress = rs.getString(STRINGS[256]);
				final String destinationAddress = rs.getString(STRINGS[240]);
				flowInfo = new FlowInfo(0L, STRINGS[13], level, "", "", timestamp, interval, category, "", "", "", "", 0, "", (byte)b, "", recordId, startTime, startTime, endTime, detailName, flowMetadata, flowDetail, remark, createdAt, updatedAt, 0, sourcePort, destinationPort, protocol, sourceAddress, destinationAddress);
			}
		}
		catch (final SQLException ex) {
			this.logger.fatal(new StringBuilder(STRINGS[180]).append(sql).toString());
			this.lastSqlException = ex;
			this.exceptionMessage = STRINGS[35];
		}
		closeQuietly(rs);
		closeQuietly(preparedStatement);
		throwIfFailed();
		return flowInfo;
	}

	public void fillFlowDetails(final String schema, final String table, final FlowInfo flowInfo) throws DbException {
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		this.lastSqlException = null;
		String sql = "";

		try {
			String query = new StringBuilder(STRINGS[123]).append(schema).append(".").append(table).append(STRINGS[70]).append(flowInfo.level).append(STRINGS[14]).append(flowInfo.port).append(STRINGS[308]).append(flowInfo.rules.code).append(STRINGS[182]).append(flowInfo.mode).append(STRINGS[299]).append(flowInfo.count).toString();
			sql = query;
			preparedStatement = this.conn.prepareStatement(sql);
			rs = preparedStatement.executeQuery();
			if (rs.next()) {
				flowInfo.source = rs.getString(STRINGS[38]);
				flowInfo.destination = rs.getString(STRINGS[17]);
				flowInfo.host = rs.getString(STRINGS[338]);
				flowInfo.user = rs.getString(STRINGS[211]);
				String label;
				if (flowInfo.account.equals("A")) {
					label = STRINGS[329];
				}
				else {
					label = STRINGS[204];
				}
				flowInfo.label = label;
				flowInfo.note = rs.getString(STRINGS[108]);
				flowInfo.flag = rs.getByte(STRINGS[46]);
				final FlowDetail rules = flowInfo.rules;
				rules.description = rs.getString(STRINGS[267]);
				rules.comment = rs.getString(STRINGS[212]);
			}
		}
		catch (final SQLException ex) {
			this.logger.fatal(new StringBuilder(STRINGS[33]).append(sql).toString());
			this.lastSqlException = ex;
			this.exceptionMessage = STRINGS[93];
		}
		closeQuietly(rs);
		closeQuietly(preparedStatement);
		throwIfFailed();
	}

	public void purgeEntries(final String schema, final String table, final int i, final int j) throws DbException {
		PreparedStatement preparedStatement = null;

		this.lastSqlException = null;
		String sql = "";

		try {
			sql = new StringBuilder(STRINGS[26]).append(j).toString();
			preparedStatement = this.conn.prepareStatement(sql);
			preparedStatement.executeUpdate();
			preparedStatement.close();
			sql = STRINGS[320] + schema + "." + table + STRINGS[158] + i;
			preparedStatement = this.conn.prepareStatement(sql);
			preparedStatement.executeUpdate();
			preparedStatement.close();
		}
		catch (final SQLException ex) {
			this.logger.fatal(new StringBuilder(STRINGS[102]).append(sql).toString());
			this.lastSqlException = ex;
			this.exceptionMessage = STRINGS[325];
		}
		closeQuietly(preparedStatement);
		throwIfFailed();
	}

	public void truncateEntries(final String schema, final String table, final int i, final int j) throws DbException {
		PreparedStatement preparedStatement = null;

		this.lastSqlException = null;
		String sql = "";

		try {
			sql = new StringBuilder(STRINGS[100]).append(j).toString();
			preparedStatement = this.conn.prepareStatement(sql);
			preparedStatement.executeUpdate();
			preparedStatement.close();
			sql = STRINGS[39] + schema + "." + table + STRINGS[104] + i;
			preparedStatement = this.conn.prepareStatement(sql);
			preparedStatement.executeUpdate();
			preparedStatement.close();
		}
		catch (final SQLException ex) {
			this.logger.fatal(new StringBuilder(STRINGS[178]).append(sql).toString());
			this.lastSqlException = ex;
			this.exceptionMessage = STRINGS[41];
		}
		closeQuietly(preparedStatement);
		throwIfFailed();
	}

}
