/*
 * Binds a list of follow entries to rows that show either people (name, status, avatar, friend
 * button) or stores (name, mark, logo), chosen by a type code given at construction or through
 * setType. Tapping a row's buttons opens confirmation dialogs, then sends follow or
 * contact-deletion requests through the REST service. Server callbacks update this adapter's list
 * and the owning fragment's list, then refresh one visible row or the whole list. Successful
 * contact deletion also removes matching rows from the local ORMLite contact table.
 */
package com.garrania.newsmain.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.MyApplication;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.bodyinfo.FriendVerifyActivity;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.common.RoundImageView;
import com.garrania.entity.DelContactResponse;
import com.garrania.entity.DelContactRuquest;
import com.garrania.model.BaseResult;
import com.garrania.model.GetFollowListResult;
import com.garrania.model.SetFollowRequest;
import com.garrania.newsmain.fragment.FansFragment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FansAdapter extends BaseAdapter
{
	/**
	 * Shared by all instances; each constructor call re-runs init with a freshly built
	 * configuration.
	 */
	public static ImageLoader imageLoader;
	private Context context;

	private FansFragment fansFragment;

	private List<GetFollowListResult.Item> items;

	private WPService restService;
	private String sessionId;

	private ListView listView;

	/**
	 * Type "3" shows user rows with the attention icon hidden, "2" shows store rows, and any other
	 * value shows user rows with the attention icon visible; setType applies the same mapping
	 * later.
	 */
	public FansAdapter(Context context, FansFragment fansFragment, List<GetFollowListResult.Item> items, String type, WPService restService, String sessionId, ListView listView)
	{
		this.context = context;

		this.fansFragment = fansFragment;
		this.items = items;
		this.sessionId = sessionId;
		this.restService = restService;
		this.listView = listView;

		sure = context.getString( R.string.action_ok );
		cancel = context.getString( R.string.action_cancel );
		del_attention = context.getString(R.string.del_attention);
		del_friend = context.getString(R.string.del_friend);
		del_friend_att = context.getString(R.string.del_friend_att);
		del_store_att = context.getString(R.string.del_store_att);

		del_friend2 = context.getString(R.string.del_friend2);

		if( "3".equals(type) )
		{
			isNeedAttention = true;
			isneedShowAddfriend = true;
		}
		else if( "2".equals(type) )
		{
			isNeedAttention = false;
			isneedShowAddfriend = false;
		}
		else
		{
			isNeedAttention = false;
			isneedShowAddfriend = true;
		}

		// Shows the placeholder while loading and caches in memory and on disk; RGB_565 uses 2
		// bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.contact_picture_placeholder)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		// 20 * 1024 * 1024 = 20,971,520 bytes of memory cache.
		configuration = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheSize(20* 1024 * 1024)
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
	}

	/**
	 * Holds the row's child views so recycled rows skip repeated findViewById lookups; stored as
	 * the row view's tag.
	 */
	private class ViewHolder
	{
		public RoundImageView iv_head;
		public TextView tv_name;
		public TextView tv_msg;

		public ImageView iv_attention;
		public ImageView iv_addfriend;

	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int i)
	{
		return items.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		// The id is just the position, so it shifts when rows are removed.
		return i;
	}

	private DisplayImageOptions options;
	private ImageLoaderConfiguration configuration;
	private boolean isNeedAttention;
	private boolean isneedShowAddfriend;

	@Override
	public View getView(int position, View view, ViewGroup viewGroup)
	{
		ViewHolder holder = null;
		// A null view means no recycled row is available, so a new one is inflated and its holder
		// attached; otherwise the holder is read back from the tag.
		if (view == null)
		{
			view = view.inflate(context, R.layout.listview_fans_item, null);

			holder = new ViewHolder();
			holder.iv_head = (RoundImageView) view.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_msg = (TextView) view.findViewById(R.id.tv_msg);

			holder.iv_attention = (ImageView) view.findViewById(R.id.iv_attention);
			holder.iv_addfriend = (ImageView) view.findViewById(R.id.iv_addfriend);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}

		final GetFollowListResult.Item item = items.get(position);
		// User mode prefers a non-blank published name, falling back to the username.
		if( isneedShowAddfriend )
		{
			if (item.publishedname != null && item.publishedname.trim().length() != 0)
			{
				holder.tv_name.setText(item.publishedname);
			}
			else
			{
				holder.tv_name.setText(""+item.username);
			}

			// A non-blank entry in MyApplication.hmUserUndel under the user id string overrides
			// the name chosen above.
			String unDelName=MyApplication.hmUserUndel.get(""+item.id_user);
			if(unDelName !=null && unDelName.trim().length()>0)
				holder.tv_name.setText(unDelName);

			if(item.statusmessage==null)
			{
				holder.tv_msg.setText("");
			}
			else
			{
				holder.tv_msg.setText(item.statusmessage);
			}

			if (item.isfriend)
				holder.iv_addfriend.setImageResource(R.drawable.person_friended);
			else
				holder.iv_addfriend.setImageResource(R.drawable.person_add_friend);
			holder.iv_addfriend.setVisibility(View.VISIBLE);
		}
		else
		{
			if(item.stores_name==null)
				holder.tv_name.setText("");
			else
				holder.tv_name.setText(item.stores_name);

			if(item.stores_mark==null)
				holder.tv_msg.setText("");
			else
				holder.tv_msg.setText(item.stores_mark);

			holder.iv_addfriend.setVisibility(View.GONE);
		}

		// The attention icon is hidden when isNeedAttention is set, and otherwise always shows the
		// followed image.
		if( isNeedAttention )
		{
			holder.iv_attention.setVisibility(View.GONE);
		}
		else
		{
			holder.iv_attention.setVisibility(View.VISIBLE);
			holder.iv_attention.setImageResource(R.drawable.person_attentioned);
		}

		// The size query is appended as given, so an icon URL of "...?id=7" becomes
		// "...?id=7&width=100&height=100".
		if( isneedShowAddfriend )
		{
			if( item.icon!=null && item.icon.trim().length()!=0 )
			{
				imageLoader.displayImage(item.icon+"&width=100&height=100", holder.iv_head, options, null, null);
			}
			else
			{
				holder.iv_head.setImageResource(R.drawable.contact_picture_placeholder);
			}
		}
		else
		{
			if( item.stores_logo_url!=null && item.stores_logo_url.trim().length()!=0 )
			{
				imageLoader.displayImage(item.stores_logo_url+"&width=100&height=100", holder.iv_head, options, null, null);
			}
			else
			{
				holder.iv_head.setImageResource(R.drawable.contact_picture_placeholder);
			}
		}

		// Listeners are replaced on every bind so that a recycled row acts on the item and
		// position of its current binding.
		holder.iv_attention.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				String deleteTitle = null;
				if( isneedShowAddfriend )
					deleteTitle = del_friend_att;
				else
					deleteTitle = del_store_att;

				// In attention mode a dialog appears only for an already followed item, and an
				// unfollowed one is followed at once; in other modes every tap asks first.
				if( isNeedAttention )
				{
					if( item.followed)
					{
						DeleteManageDialog deleteManageDialog  = new DeleteManageDialog( context, del_attention, deleteTitle,sure, cancel );
						deleteManageDialog.setOnConfirmListener( new DeleteManageDialog.OnConfirmListener()
						{
							@Override
							public void confirm()
							{
								setFollow( position, fansFragment.search_type );
							}
						});
						deleteManageDialog.showDialog();
					}
					else
					{
						setFollow( position, fansFragment.search_type );
					}
				}
				else
				{
					DeleteManageDialog deleteManageDialog  = new DeleteManageDialog( context, del_attention, deleteTitle,  sure, cancel );
					deleteManageDialog.setOnConfirmListener( new DeleteManageDialog.OnConfirmListener()
					{
						@Override
						public void confirm()
						{
							setFollow( position, fansFragment.search_type );
						}
					});
					deleteManageDialog.showDialog();
				}

			}
		});

		// For a friend, deletion runs only after confirmation; otherwise FriendVerifyActivity
		// opens with the user id as the "userid" extra.
		holder.iv_addfriend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if( item.isfriend )
				{
					DeleteManageDialog deleteManageDialog  = new DeleteManageDialog( context, del_friend, del_friend2,sure, cancel );
					deleteManageDialog.setOnConfirmListener( new DeleteManageDialog.OnConfirmListener()
					{
						@Override
						public void confirm()
						{
							deleteContact( position, fansFragment.search_type );
						}
					});
					deleteManageDialog.showDialog();
				}
				else
				{
					Intent intent = new Intent( context, FriendVerifyActivity.class );
					intent.putExtra("userid", ""+item.id_user);
					context.startActivity(intent);
				}
			}
		});

		return view;
	}

	private String sure = "";
	private String cancel = "";
	private String del_attention = "";
	private String del_friend = "";
	private String del_friend_att = "";
	private String del_store_att = "";
	private String del_friend2 = "";

	/**
	 * Changes only the mode flags; it redraws no rows itself.
	 */
	public void setType( String type )
	{
		if( "3".equals(type) )
		{
			isNeedAttention = true;
			isneedShowAddfriend = true;
		}
		else if( "2".equals(type) )
		{
			isNeedAttention = false;
			isneedShowAddfriend = false;
		}
		else
		{
			isNeedAttention = false;
			isneedShowAddfriend = true;
		}
	}

	/**
	 * Patches the icons of one on-screen row without a full rebind. The child index is position +
	 * 1 - first visible, so with first visible 5 and position 7 child 3 is used. An off-screen row
	 * gives null and is skipped.
	 */
	public void updateItemStatus( int position )
	{
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		View childAt = listView.getChildAt( position + 1 - firstVisiblePosition );
		if( childAt != null )
		{
			ImageView iv_attention = (ImageView) childAt.findViewById( R.id.iv_attention );
			ImageView iv_addfriend = (ImageView) childAt.findViewById( R.id.iv_addfriend );

			final GetFollowListResult.Item item = items.get(position);

			if (item.isfriend)
				iv_addfriend.setImageResource(R.drawable.person_friended);
			else
				iv_addfriend.setImageResource(R.drawable.person_add_friend);

			// Only in attention mode does an unfollowed item get the plain attention image.
			if( isNeedAttention && !item.followed )
			{
				iv_attention.setImageResource(R.drawable.person_attention);
			}
			else
			{
				iv_attention.setImageResource(R.drawable.person_attentioned);
			}
		}
	}

	/**
	 * Sends a follow or unfollow request for the item at position, keyed by user id or store id
	 * depending on type. Out-of-range positions and unknown types return before any request is
	 * sent.
	 */
	private void setFollow( final int position, final String type )
	{
		if( position<0 || position>=items.size() )
			return;

		final GetFollowListResult.Item item = items.get(position);

		SetFollowRequest setFollowRequest = new SetFollowRequest();
		final String id_user = ""+item.id_user;

		// Types "1" and "2" set followed to true before flag is read, so they always send follow =
		// false; only type "3" toggles from the item's current state.
		if( "1".equals(type) )
		{
			setFollowRequest.userId = ""+item.id_user;
			item.followed = true;
		}
		else if( "2".equals(type) )
		{
			setFollowRequest.storeId = ""+item.stores_id;
			item.followed = true;
		}
		else if( "3".equals(type) )
		{
			setFollowRequest.userId = ""+item.id_user;
		}
		else
		{
			return;
		}

		// Captures the pre-request state; the callback uses it to flip followed and to pick the
		// toast text.
		final boolean flag = item.followed;

		if (flag)
			setFollowRequest.follow = false;
		else
			setFollowRequest.follow = true;

		// The reply arrives asynchronously, so the lists may have changed before the callback
		// runs.
		restService.setFollow(sessionId, setFollowRequest, new Callback<BaseResult>()
		{
			@Override
			public void success(BaseResult result, Response response)
			{
				if (result.isSuccess)
				{
					// The bounds are re-checked because the list may have shrunk while the request
					// was pending.
					if( position<0 || position>=items.size() )
						return;

					// For type "3" the follow state is flipped, and the row stays in place.
					if( "3".equals(type) )
					{
						// 有搜索的数据
						if( type.equals( fansFragment.search_type ) )
						{
							items.get( position ).followed = flag ? false : true;
						}

						// 原出的数据
						try
						{
							// The fragment's own list is flipped at the same position; an
							// exception here, such as an out-of-range index, is caught and the
							// rest still runs.
							fansFragment.items.get( position ).followed = flag ? false : true;

						}catch (Exception e){}

						updateItemStatus( position );

						if ( flag )
							Toast.makeText(context, context.getString(R.string.cancel_attention), Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(context, context.getString(R.string.str_attentioned), Toast.LENGTH_SHORT).show();
					}
					else
					{
						// For other types the row is removed only if the entry at position still
						// carries the requested user id, which guards against a list that has
						// shifted since the tap.
						if( type.equals( fansFragment.search_type ) )
						{
							if( id_user.equals( ""+items.get(position).id_user ) )
							{
								items.remove( position );
							}
						}

						try
						{
							if( id_user.equals( ""+fansFragment.items.get(position).id_user ) )
							{
								fansFragment.items.remove(position);
							}

						}catch (Exception e){}
						// Removal changes row positions, so the whole list is redrawn rather than
						// a single row.
						notifyDataSetChanged();
						Toast.makeText(context, context.getString(R.string.cancel_attention), Toast.LENGTH_SHORT).show();
					}

				}
				else
				{
					Toast.makeText(context, context.getString(R.string.Failed), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void failure(RetrofitError retrofitError)
			{
				Toast.makeText(context, context.getString(R.string.Failed), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Asks the server to remove one contact, sent as a one-element list of user ids, and then
	 * updates the row and the local database.
	 */
	private void deleteContact( final int position, final String type )
	{
		if( position<0 || position>=items.size() )
			return;

		final String id_user;

		id_user = ""+items.get(position).id_user;

		DelContactRuquest delContactRuquest = new DelContactRuquest();
		List<String> userids = new ArrayList<>();
		userids.add(id_user);
		delContactRuquest.setUserids(userids);

		restService.deleteContact(sessionId, delContactRuquest, new Callback<DelContactResponse>()
		{
			@Override
			public void success(DelContactResponse delContactResponse, Response response)
			{
				// The position is checked again inside the callback, because the list may have
				// changed during the request.
				if( position<0 || position>=items.size() )
					return;

				// The in-memory friend flags and the visible row change only when the type matches
				// the fragment's search type.
				if( type.equals( fansFragment.search_type ) )
				{
					items.get(position).isfriend = false;

					updateItemStatus( position );

					try
					{
						// Mirrors the change into the fragment's list; an exception here is caught
						// and ignored.
						fansFragment.items.get(position).isfriend = false;

					}catch (Exception e){}
				}

				// The local record is deleted whenever the callback passes the bounds check,
				// whether or not the type matched.
				delContactDb( id_user );

				Toast.makeText(context,context.getString(R.string.delete_success),Toast.LENGTH_SHORT).show();
			}

			@Override
			public void failure(RetrofitError retrofitError)
			{
				Toast.makeText(context,context.getString(R.string.delete_fail),Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Queries the contact table for every row whose id_user column equals the given id and deletes
	 * all of them in one call; an empty result skips the delete. A SQLException is caught without
	 * any notice.
	 */
	protected void delContactDb(String fields_userSid)
	{
		try
		{
			Dao contact20Dao= DataBaseHelper.getDatabaseHelper(context).getStudentDao20();
			QueryBuilder builder= contact20Dao.queryBuilder();
			builder.where().eq("id_user", fields_userSid);
			List contact20List= builder.query();
			if(contact20List !=null && contact20List.size()>0)
			{
				contact20Dao.delete(contact20List);
			}
		} catch (SQLException e)
		{
		}
	}
}
