package com.garrania.news.activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.MyGridView;
import com.garrania.common.RoundImageView;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.newsmain.adapter.NewsListAdapterGV;
import com.garrania.newsmain.bean.MerchantsPushItem;

public class NewsActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {
	/**
	 * Static, so the nested static fragment can reach it for strings, time formatting and the
	 * image adapter. It must be set before setLayerNews runs.
	 */
	public static Context context;
	public static class PlaceholderFragment extends Fragment implements SegmentViewListener,View.OnClickListener,DoneListener {

        private RoundImageView riv_head,riv_head_ref;
		private MyGridView gv,gv_ref;
		private TextView tv_title,tv_time,tv_content,tv_title_ref,tv_time_ref,tv_content_ref,tv_title2,tv_address,tv_address_ref;
		public NewsListAdapterGV gvAdapter;
		private DisplayImageOptions optionsHead;
		private String senderid,ref_senderid,appid,appid_ref,msubject;
		private View ref_item,web_item;
		
		private LinearLayout ll_arrow,ll_ref_inner;
        /**
         * Holds "news", "web" or "business" and decides which fields fill the title and the
         * referenced header.
         */
        private String shareType;
        private TextView tv_title_webshare,tv_subject_webshare;
        private ImageView siv_head_webshare;
		/**
		 * Scratch holder reused for each optional text before it is checked and displayed.
		 */
		private String str;
		private ImageLoader imageLoader;
		private String url;
		private int imgNum;
		View.OnClickListener addressOnclickListener;
		View.OnClickListener newsClickListener;
		/**
		 * Binds one feed item at list position pos. There are two paths: a shared post with a
		 * reference (a web card or a referenced news item) or a plain post. Both end by tagging
		 * the clickable views with pos.
		 */
		private void setLayerNews(final int pos, final MerchantsPushItem merchantsPushItem)
		{
			if (merchantsPushItem.feed.hasRef&&merchantsPushItem.isShareContent)
			{
                shareType="news";
				appid=AndroidMethod.delZeroMethod(merchantsPushItem.feed.theFeed.appid);
				appid_ref=AndroidMethod.delZeroMethod(merchantsPushItem.feed.appid);
				// Sender ids are trimmed before delZeroMethod, so the comparison of senderid and
				// ref_senderid below works on normalised values.
				senderid=AndroidMethod.delZeroMethod(merchantsPushItem.feed.theFeed.senderid.trim());
				ref_senderid=AndroidMethod.delZeroMethod(merchantsPushItem.feed.senderid.trim());
				
				ref_item.setVisibility(View.VISIBLE);
				// shared link: show the web card instead of the referenced news
				if (appid_ref.equals("6")||appid.equals("6.0")) {
                    shareType="web";
                    web_item.setVisibility(View.VISIBLE);
                    ll_ref_inner.setVisibility(View.GONE);
                    gv.setVisibility(View.GONE);
                    gv_ref.setVisibility(View.GONE);
                    tv_title2.setVisibility(View.GONE);
                    tv_address.setVisibility(View.GONE);

                    imageLoader.displayImage(merchantsPushItem.feed.theFeed.sender_pic,riv_head,optionsHead,null,null);
                    // If getTimeStr throws, the exception is dropped and tv_time keeps its
                    // previous text.
                    try {
                        tv_time.setText(AndroidMethod.getTimeStr(context,merchantsPushItem.feed.theFeed.last_save_date));
                    }catch (Exception e)
                    {

                    }
                    // This local url hides the url field, which this method leaves untouched.
                    String url = merchantsPushItem.feed.url;
                    if (url != null) {
                        String tag_temp = "";
                        if (url.contains("action=userhome")) {
                            tag_temp = context.getString(R.string.card);
                        } else if (url.contains("action=chat_group")) {
                            tag_temp = context.getString(R.string.group);
                        } else {
                            tag_temp = context.getString(R.string.hyperlink);
                        }
                        // When both sender ids are equal, the title names one sender. Otherwise
                        // the referenced sender's name is included, but only when
                        // theRefUser.viewUserName is non-null. If it is null, tv_title keeps
                        // whatever text it had before.
                        if (senderid.equals(ref_senderid)) {
                            tv_title.setText(merchantsPushItem.feed.theFeed.sender_name + " " + context.getString(R.string.sharel) + " " + tag_temp);
                        } else {
                            if (merchantsPushItem.feed.theRefUser.viewUserName != null) {
                                tv_title.setText(merchantsPushItem.feed.theFeed.sender_name + " " + context.getString(R.string.sharel) +
                                        " " + merchantsPushItem.feed.sender_name + " " + context.getString(R.string.sharede) + "" + tag_temp);
                            }
                        }

                        str = merchantsPushItem.feed.theFeed.msubject;
                        // A null, empty or whitespace-only subject hides tv_content instead of
                        // showing blank text.
                        if (str != null && str.trim().length() > 0) {
                            setTextViewContent(tv_content, str);
                        } else {
                            tv_content.setVisibility(View.GONE);
                        }


                        String img_url = merchantsPushItem.feed.img;
                        AndroidMethod.setPicToImageView(context, siv_head_webshare, img_url);

                        // The link image is appended to the item's images list on every call to
                        // this method.
                        MerchantsPushItem.Image image = new MerchantsPushItem.Image();
                        image.smallUrl = img_url;
                        merchantsPushItem.images.add(image);

                        str = merchantsPushItem.feed.desc;
                        if (str == null || str.trim().length() == 0) {
                            tv_subject_webshare.setVisibility(View.GONE);
                        } else {
                            tv_title_webshare.setText(merchantsPushItem.feed.title);
                            setTextViewContent(tv_subject_webshare, str);
                        }

                        web_item.setTag(merchantsPushItem.feed.url);
                        web_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The url is read from the view's tag at click time. This way one
                                // listener shape serves whatever item was bound last, and an empty
                                // or whitespace tag opens nothing.
                                String tag = (String) view.getTag();
                                if(tag!=null&&tag.trim().length()>0) {
                                    handleOpenUrlNew(tag);
                                }
                            }
                        });
                    }
                }else {
                    gv.setVisibility(View.GONE);
                    web_item.setVisibility(View.GONE);
                    ll_ref_inner.setVisibility(View.VISIBLE);
                    tv_title2.setVisibility(View.VISIBLE);

                    if (merchantsPushItem.feed.store.stores_id != null && merchantsPushItem.feed.store.stores_id.trim().length() > 0) {
                        shareType="business";
                    }
                    imageLoader.displayImage(merchantsPushItem.feed.theFeed.sender_pic, riv_head, optionsHead, null, null);
                    try {
                        tv_time.setText(AndroidMethod.getTimeStr(context, merchantsPushItem.feed.theFeed.last_save_date));
                    } catch (Exception e) {
                    }

                    tv_title.setText(merchantsPushItem.feed.theFeed.sender_name);
                    str = merchantsPushItem.feed.theFeed.msubject;
                    if (str != null && str.trim().length() > 0) {
                        setTextViewContent(tv_content, str);
                    } else {
                        tv_content.setVisibility(View.GONE);
                    }
                    tv_address.setText(context.getString(R.string.issue));
                    // Address rule: a location name with no shop name shows the location name. The
                    // check below shows the shop name only when both are present. With a shop name
                    // but no location name, the plain label from R.string.issue stays. The chosen
                    // name is written into userGeoField.locName, and that object becomes the tag
                    // read by addressOnclickListener.
                    if (merchantsPushItem.feed.theFeed.loc_locname != null && merchantsPushItem.feed.theFeed.loc_locname.trim().length() > 0
                            && (merchantsPushItem.feed.theFeed.loc_shopname == null || merchantsPushItem.feed.theFeed.loc_shopname.trim().equals(""))) {
                        String address = context.getString(R.string.issuey) + merchantsPushItem.feed.theFeed.loc_locname;
                        tv_address.setText(address);
                        merchantsPushItem.feed.theFeed.userGeoField.locName = merchantsPushItem.feed.theFeed.loc_locname;
                        tv_address.setTag(merchantsPushItem.feed.theFeed.userGeoField);
                        tv_address.setOnClickListener(addressOnclickListener);
                    }
                    boolean has_shopname = merchantsPushItem.feed.theFeed.loc_shopname != null && merchantsPushItem.feed.theFeed.loc_shopname.trim().length() > 0;
                    boolean has_locName = merchantsPushItem.feed.theFeed.loc_locname != null && merchantsPushItem.feed.theFeed.loc_locname.trim().length() > 0;
                    if (has_shopname && has_locName) {
                        String address = context.getString(R.string.issuey) + merchantsPushItem.feed.theFeed.loc_shopname;
                        tv_address.setText(address);
                        merchantsPushItem.feed.theFeed.userGeoField.locName = merchantsPushItem.feed.theFeed.loc_shopname;
                        tv_address.setTag(merchantsPushItem.feed.theFeed.userGeoField);
                        tv_address.setOnClickListener(addressOnclickListener);
                    }


                    // shareType is "business" only if the check above found a non-blank stores_id;
                    // otherwise it keeps the "news" set at the start of this branch.
                    if (shareType.equals("business")) {
                        tv_title2.setText(context.getString(R.string.sharel) + " " + merchantsPushItem.feed.store.stores_name + " " + context.getString(R.string.de_merchants_news));
                    } else {
                        // With equal UserIntField4 and UserIntField5, the referenced post is
                        // titled by its own sender; otherwise the title uses
                        // theRefUser.viewUserName.
                        if (merchantsPushItem.feed.theFeed.UserIntField4.equals(merchantsPushItem.feed.theFeed.UserIntField5)) {
                            if (merchantsPushItem.feed.msubject != null && merchantsPushItem.feed.msubject.trim().length() > 0) {
                                msubject = merchantsPushItem.feed.msubject;
                            } else {
                                msubject = context.getString(R.string.NEWS);
                            }
                            tv_title2.setText(context.getString(R.string.sharel) + " " + merchantsPushItem.feed.sender_name + " " + context.getString(R.string.de) + context.getString(R.string.NEWS));
                        } else {
                            tv_title.setText(merchantsPushItem.feed.theFeed.sender_name);
                            tv_title2.setText(context.getString(R.string.sharel) + " " + merchantsPushItem.feed.theRefUser.viewUserName + " " + context.getString(R.string.sharedenews));
                        }
                    }

                    tv_address_ref.setText(context.getString(R.string.issue));
                    // Same address rule as the outer post, applied to the referenced feed's own
                    // location fields and to tv_address_ref.
                    if (merchantsPushItem.feed.loc_locname != null && merchantsPushItem.feed.loc_locname.trim().length() > 0
                            && (merchantsPushItem.feed.loc_shopname == null || merchantsPushItem.feed.loc_shopname.trim().equals(""))) {
                        String address = context.getString(R.string.issuey) + merchantsPushItem.feed.loc_locname;
                        tv_address_ref.setText(address);
                        merchantsPushItem.feed.userGeoField.locName = merchantsPushItem.feed.loc_locname;
                        tv_address_ref.setTag(merchantsPushItem.feed.userGeoField);
                        tv_address_ref.setOnClickListener(addressOnclickListener);
                    }
                    boolean has_shopname_ref = merchantsPushItem.feed.loc_shopname != null && merchantsPushItem.feed.loc_shopname.trim().length() > 0;
                    boolean has_locName_ref = merchantsPushItem.feed.loc_locname != null && merchantsPushItem.feed.loc_locname.trim().length() > 0;
                    if (has_shopname_ref && has_locName_ref) {
                        String address = context.getString(R.string.issuey) + merchantsPushItem.feed.loc_shopname;
                        tv_address_ref.setText(address);
                        merchantsPushItem.feed.userGeoField.locName = merchantsPushItem.feed.loc_shopname;
                        tv_address_ref.setTag(merchantsPushItem.feed.userGeoField);
                        tv_address_ref.setOnClickListener(addressOnclickListener);
                    }


                    try {
                        // A failure here leaves tv_time_ref showing its previous text.
                        tv_time_ref.setText(AndroidMethod.getTimeStr(context, merchantsPushItem.feed.last_save_date));
                    } catch (Exception e) {
                    }
                    imgNum = merchantsPushItem.elems.size();
                    if (imgNum > 0) {
                        gv_ref.setVisibility(View.VISIBLE);
                        if (gvAdapter == null) {
                            gvAdapter = new NewsListAdapterGV(context);
                        }
                        // The last argument is the elems count minus nine, so 12 elems pass 3 and
                        // 4 elems pass -5. One adapter is shared by gv and gv_ref and is
                        // re-initialised on every bind.
                        gvAdapter.init(gv_ref, merchantsPushItem.images, merchantsPushItem.elems, merchantsPushItem.ivWidth, merchantsPushItem.ivHeight, imgNum - 9);
                        gv_ref.setAdapter(gvAdapter);
                    } else {
                        gv_ref.setVisibility(View.GONE);
                    }

                    if (shareType.equals("business")) {
                        imageLoader.displayImage(merchantsPushItem.feed.store.the_stores_logo_url, riv_head_ref, optionsHead, null, null);
                        tv_title_ref.setText(merchantsPushItem.feed.store.stores_name);
                        str = merchantsPushItem.feed.message_body;
                        if (str != null && str.trim().length() > 0) {
                            setTextViewContent(tv_content_ref, str);
                            tv_content_ref.setVisibility(View.VISIBLE);
                        } else {
                            tv_content_ref.setVisibility(View.GONE);
                        }
                    } else {
                        imageLoader.displayImage(merchantsPushItem.feed.sender_pic, riv_head_ref, optionsHead, null, null);

                        tv_title_ref.setText(merchantsPushItem.feed.sender_name);
                        str = merchantsPushItem.feed.msubject;
                        if (str != null && str.trim().length() > 0) {
                            setTextViewContent(tv_content_ref, str);
                            tv_content_ref.setVisibility(View.VISIBLE);
                        } else {
                            tv_content_ref.setVisibility(View.GONE);
                        }
                    }
                }
				
				
				
				
			}else {
				// Plain post: everything belonging to a referenced item or web card is hidden, and
				// only the outer header, text, address and gv grid are filled.
				shareType="news";
				appid=AndroidMethod.delZeroMethod(merchantsPushItem.feed.appid);
				senderid=AndroidMethod.delZeroMethod(merchantsPushItem.feed.senderid.trim());

				web_item.setVisibility(View.GONE);
				ref_item.setVisibility(View.GONE);
				gv_ref.setVisibility(View.GONE);
				tv_title2.setVisibility(View.GONE);
				
				imageLoader.displayImage(merchantsPushItem.feed.sender_pic,riv_head,optionsHead,null,null);
				tv_title.setText(merchantsPushItem.feed.sender_name);
				str = merchantsPushItem.feed.msubject;
				setTextViewContent(tv_content, str);
                try {
                    tv_time.setText(AndroidMethod.getTimeStr(context,merchantsPushItem.feed.last_save_date));
                }catch (Exception e)
                {

                }

				tv_address.setText(context.getString(R.string.issue));
				// Same address rule for a plain post: the shop name wins only when a location name
				// is also present.
				if(merchantsPushItem.feed.loc_locname!=null&&merchantsPushItem.feed.loc_locname.trim().length()>0&&(merchantsPushItem.feed.loc_shopname==null||merchantsPushItem.feed.loc_shopname.trim().equals("")))
				{
					String address=context.getString(R.string.issuey)+merchantsPushItem.feed.loc_locname;
					tv_address.setText(address);
					merchantsPushItem.feed.userGeoField.locName=merchantsPushItem.feed.loc_locname;
					tv_address.setTag(merchantsPushItem.feed.userGeoField);
					tv_address.setOnClickListener(addressOnclickListener);
				}
				
				boolean has_shopname=merchantsPushItem.feed.loc_shopname!=null&&merchantsPushItem.feed.loc_shopname.trim().length()>0;
				boolean has_loction=merchantsPushItem.feed.loc_locname!=null&&merchantsPushItem.feed.loc_locname.trim().length()>0;
				if(has_shopname&&has_loction)
				{
					String address=context.getString(R.string.issuey)+merchantsPushItem.feed.loc_shopname;
					tv_address.setText(address);
					merchantsPushItem.feed.userGeoField.locName=merchantsPushItem.feed.loc_shopname;
					tv_address.setTag(merchantsPushItem.feed.userGeoField);
					tv_address.setOnClickListener(addressOnclickListener);
				}

				imgNum = merchantsPushItem.elems.size();
				if (imgNum>0)
				{
					gv.setVisibility(View.VISIBLE);
					if (gvAdapter==null) {
						gvAdapter =new NewsListAdapterGV(context);
					}
					// Same call as in the shared branch: the count minus nine, so 9 elems pass 0.
					// The adapter is created only once and reused for both grids.
					gvAdapter.init(gv, merchantsPushItem.images, merchantsPushItem.elems, merchantsPushItem.ivWidth, merchantsPushItem.ivHeight,imgNum-9);
					gv.setAdapter(gvAdapter);

				}else {
					gv.setVisibility(View.GONE);
				}
			}

			// All four views share newsClickListener, and the position tag is how the listener
			// tells which item was tapped.
			ll_arrow.setTag(pos);
			ll_arrow.setOnClickListener(newsClickListener);
			
			riv_head.setTag(pos);
			riv_head.setOnClickListener(newsClickListener);
			
			riv_head_ref.setTag(pos);
			riv_head_ref.setOnClickListener(newsClickListener);
			
			ll_ref_inner.setTag(pos);
			ll_ref_inner.setOnClickListener(newsClickListener);
		}
	}
}
