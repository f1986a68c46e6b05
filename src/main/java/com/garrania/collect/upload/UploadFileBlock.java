/*
 * Request and response shapes for the block upload that UploadFileTask_base64 sends, filled and
 * read by Gson through their public fields and no-arg constructors. The request carries one base64
 * block. The response carries a status, the block number, the MD5 and nested records for the
 * stored file, the forum note and the collect element.
 */
package com.garrania.collect.upload;

public class UploadFileBlock {
	public static class UploadFileBlockRequest {
		/**
		 * Base64 text of one whole block file, set by UploadFileTask_base64 before each block is
		 * sent.
		 */
		public String imageData;

		public UploadFileBlockRequest() {
		}
	}

	public static class  UploadFileBlockResponse{
		public boolean isSuccess;
		public String message;
		public int status;
		public int file_block;
		public String file_md5;
		/**
		 * After the last block, UploadFileTask_base64 reads wfextension, wffilename and videourl
		 * here to decide on a local video copy.
		 */
		public Item item;
		public ForumnoteItem forumnote_item;
		public CollectelemItem collectelem_item;

		public UploadFileBlockResponse() {
		}
	}

	public static class CollectelemItem {
		public int id;
		public int collect_id;
		public int wfemltabletypeid;
		public String subject;
		public int wfemltableid;

		public CollectelemItem() {
		}
	}

	public static class ForumnoteItem {
		public int forumnotetypeid;
		public String crmk;
		public int wfemltableid;
		public ItemFile file;

		public ForumnoteItem() {
		}
	}

	public static class ItemFile {
		public int filesize;
		public String file;
		public String imgSn;
		public String img;
		public String fileName;
		public String fileSn;
		public String imageW;
		public String imageH;
		public String mime;
		public int duration;
		public String vdoThumbnail;

		public ItemFile() {
		}
	}

	public static class Item {
		public String sn;
		public String wffilename;
		public String wfextension;
		public String enterdate;
		public long wfsize;
		public String f_path;
		public String f_part;
		public String videourl;
		public String picheight;
		public String picwidth;
		public int duration;
		public int id;
		public Item() {
		}
	}

}
