/*
 * Mutable holder for one product entry, with every value kept as a String: link, title, subtitle
 * and image fields plus category, index, store, status and scope values. Each field has one getter
 * and one setter that copy the value in or out with no checks, so every value stays null until
 * set.
 */
package com.garrania;

public class ProductBean {

		private String getDomUrl;
		private String getDomTitle;
		private String getDomSubtitle;
		private String getDomImg;
		private String category_id1;
		private String index;
		private String stores_id;
	    private String sx_status;

	    public void setSx_status(String sx_status) {
	    	this.sx_status = sx_status;
	    }
	    private String scopeid;


	    public String getScopeid() {
			return scopeid;
		}
		public void setScopeid(String scopeid) {
			this.scopeid = scopeid;
		}
		/**
		 * The doubled get prefix comes from the field being named getDomUrl, so bean introspection
		 * reports a property called getDomUrl; the title, subtitle and image pairs below follow
		 * the same pattern.
		 */
		public String getGetDomUrl() {
			return getDomUrl;
		}
		public void setGetDomUrl(String getDomUrl) {
			this.getDomUrl = getDomUrl;
		}
		public String getGetDomTitle() {
			return getDomTitle;
		}
		public void setGetDomTitle(String getDomTitle) {
			this.getDomTitle = getDomTitle;
		}
		public String getGetDomSubtitle() {
			return getDomSubtitle;
		}
		public void setGetDomSubtitle(String getDomSubtitle) {
			this.getDomSubtitle = getDomSubtitle;
		}
		public String getGetDomImg() {
			return getDomImg;
		}
		public void setGetDomImg(String getDomImg) {
			this.getDomImg = getDomImg;
		}
		public String getCategory_id1() {
			return category_id1;
		}
		public void setCategory_id1(String category_id1) {
			this.category_id1 = category_id1;
		}
		public String getIndex() {
			return index;
		}
		public void setIndex(String index) {
			this.index = index;
		}
		public String getStores_id() {
			return stores_id;
		}
		public void setStores_id(String stores_id) {
			this.stores_id = stores_id;
		}




		public String getSx_status() {
			return sx_status;
		}

}
