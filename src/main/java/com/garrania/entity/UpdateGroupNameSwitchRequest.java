/*
 * Request holder whose public fields use the same names as fields in UpdateGroupNameRequest, with
 * none of its accessors.
 */
package com.garrania.entity;

import java.util.List;

public class UpdateGroupNameSwitchRequest {

	public String tagid;
	public List<AdminUsers> adminUsers;
	public String docId;
	public String wfstateseq;
	public String tagType;
	public String publishedname;//群聊组名称
	public String msubject;//群聊组名称
}
