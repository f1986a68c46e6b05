/*
 * Serializable holder of one current-bill reply: a result flag and text, an event id, a response
 * code and message, then the user's id, name, address, payment month and amount. Every value is a
 * String, so amounts and months arrive unparsed.
 */
package com.garrania;

import java.io.Serializable;

public class SdqCurrentBillBean implements Serializable {

	/**
	 * Pinned to 1 so the stream identity does not shift to a JVM-computed default when members are
	 * edited.
	 */
	private static final long serialVersionUID = 1L;
	private String Result;// 成功给失败，必有、
	private String ResultInfo;// 成功给失败, 必有、如果有异常则显示异常、
	private String EventID;// 交互标志、
	private String RESPCODE;// 返回码、
	private String RESPRESULT;// 返回信息、
	private String UID;
	private String UNAME;// 用户姓名、
	private String ADDRESS;// 用水地址、
	private String RATEMONTH;// 缴费日期、
	private String AMOUNT;// 缴费金额、
	
	
	
	public String getResult() {
		return Result;
	}
	public void setResult(String result) {
		// No this. is needed because the parameter differs from the field only in the case of its
		// first letter; the other setters rely on the same difference.
		Result = result;
	}
	public String getResultInfo() {
		return ResultInfo;
	}
	public void setResultInfo(String resultInfo) {
		ResultInfo = resultInfo;
	}
	public String getEventID() {
		return EventID;
	}
	public void setEventID(String eventID) {
		EventID = eventID;
	}
	public String getRESPCODE() {
		return RESPCODE;
	}
	public void setRESPCODE(String rESPCODE) {
		RESPCODE = rESPCODE;
	}
	public String getRESPRESULT() {
		return RESPRESULT;
	}
	public void setRESPRESULT(String rESPRESULT) {
		RESPRESULT = rESPRESULT;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getUNAME() {
		return UNAME;
	}
	public void setUNAME(String uNAME) {
		UNAME = uNAME;
	}
	public String getADDRESS() {
		return ADDRESS;
	}
	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}
	public String getRATEMONTH() {
		return RATEMONTH;
	}
	public void setRATEMONTH(String rATEMONTH) {
		RATEMONTH = rATEMONTH;
	}
	public String getAMOUNT() {
		return AMOUNT;
	}
	public void setAMOUNT(String aMOUNT) {
		AMOUNT = aMOUNT;
	}




}
