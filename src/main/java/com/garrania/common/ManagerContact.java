/*
 * Reads and changes the device address book through the Contacts provider. Lookups query the Data
 * table for a raw contact id by exact display name or exact phone number. Deletes turn each id
 * found into a RawContacts delete. Updates build one batch of updates on that raw contact's data
 * rows, each row picked by MIME type. When the number lookup finds nothing, the update by number
 * inserts a new contact instead. Two presence checks count matching phone or email rows and report
 * true when none exist.
 */
package com.garrania.common;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;

public class ManagerContact {

	// 根据姓名删除
	public void delContact(Context context, String delContactname) {
		Cursor cursor;
		// Returns one row per data row of every contact whose display name equals the argument
		// exactly, so a contact with a name, a phone and an email row yields its raw contact id
		// three times.
		cursor = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, new String[] {
					ContactsContract.Data.RAW_CONTACT_ID
				},
				ContactsContract.PhoneLookup.DISPLAY_NAME + "=?",
				new String[] {
					delContactname
				}, null);
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		// When nothing matches, the list stays empty and nothing is deleted.
		if (cursor.moveToFirst()) {
			do {
				long rawContactId = cursor.getLong(cursor
						.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
				// The delete targets the whole raw contact by id, not only the data row that
				// matched, so all of that contact's fields go with it.
				ContentProviderOperation operation = ContentProviderOperation
						.newDelete(
								ContentUris
										.withAppendedId(
												RawContacts.CONTENT_URI,
												rawContactId))
						.build();
				operationList.add(operation);
				// 异常处理
				try {
					// Provider exceptions are caught and dropped, so callers get no sign of
					// whether anything was removed.
					context.getContentResolver()
							.applyBatch(
									ContactsContract.AUTHORITY,
									operationList);
				} catch (Exception e) {
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	// 根据电话号码删除
	public void delContactByNumber(Context context, String delContactNumber) {
		Cursor cursor;
		// Phone.NUMBER is the shared data1 column and no MIME type is given, so any data row whose
		// data1 equals the string matches. The match is on the exact stored text: 555-0100 does
		// not match 5550100.
		cursor = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, new String[] {
					ContactsContract.Data.RAW_CONTACT_ID
				},
				ContactsContract.CommonDataKinds.Phone.NUMBER + "=?",
				new String[] {
					delContactNumber
				}, null);
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		// Each row found yields a raw-contact delete, as in delContact.
		if (cursor.moveToFirst()) {
			do {
				long rawContactId = cursor.getLong(cursor
						.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
				ContentProviderOperation operation = ContentProviderOperation
						.newDelete(
								ContentUris
										.withAppendedId(
												RawContacts.CONTENT_URI,
												rawContactId))
						.build();
				operationList.add(operation);
				// 异常处理
				try {
					// Exceptions are swallowed here, as in delContact.
					context.getContentResolver()
							.applyBatch(
									ContactsContract.AUTHORITY,
									operationList);
				} catch (Exception e) {
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	// 根据姓名修改
	public boolean updateContact(Context context, String name, String nameByUpdate,
			String phone, String email, String webside, String ogrn, String remark) {
		Cursor cursor;
		// Uses the same exact display-name query as delContact. Only the first returned row's raw
		// contact id is used, so when two contacts share a name only one is changed.
		cursor = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, new String[] {
					ContactsContract.Data.RAW_CONTACT_ID
				},
				ContactsContract.PhoneLookup.DISPLAY_NAME + "=?",
				new String[] {
					name
				}, null);
		String raw_contact_id = "";
		if (cursor.moveToFirst()) {
			int idColumn = cursor
					.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID);
			raw_contact_id = cursor.getString(idColumn);
		} else {
			// With no match, nothing is written and false is returned.
			cursor.close();
			return false;
		}
		cursor.close();
		String where = "";
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		// 更新电话
		String where_phone = ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
				+ ContactsContract.Data.MIMETYPE + " = ? AND "
				+ Phone.TYPE + "=?";
		// Only home-type phone rows match, so a phone stored as another type, such as the type 2
		// rows InsertContact writes, is left unchanged.
		String[] aruguments_phone = new String[] {
				String.valueOf(raw_contact_id),
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
		};
		// An update whose selection matches no row changes nothing and raises no error, because no
		// expected count is set; a field the contact lacks is therefore never added.
		ContentProviderOperation operation_phone = ContentProviderOperation
				.newUpdate(ContactsContract.Data.CONTENT_URI)
				.withSelection(where_phone, aruguments_phone)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
				.build();
		operations.add(operation_phone);

		// 更新email
		String where_email = ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
				+ ContactsContract.Data.MIMETYPE + " = ? AND "
				+ Email.TYPE + "=?";
		// Email rows are likewise limited to the home type.
		String[] aruguments_email = new String[] {
				String.valueOf(raw_contact_id),
				Email.CONTENT_ITEM_TYPE,
				String.valueOf(Email.TYPE_HOME)
		};
		ContentProviderOperation operation_email = ContentProviderOperation
				.newUpdate(ContactsContract.Data.CONTENT_URI)
				.withSelection(where_email, aruguments_email)
				.withValue(Email.DATA, email)
				.build();
		operations.add(operation_email);

		// 更新人名
		where = ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
				+ ContactsContract.Data.MIMETYPE + " = ?";
		// Name, website, organization and note rows are chosen by raw contact id and MIME type
		// alone, so if a contact has several rows of one kind, all of them get the same value.
		String[] arguments_name = new String[] {
				String.valueOf(raw_contact_id),
				"vnd.android.cursor.item/name"
		};
		ContentProviderOperation operation_name = ContentProviderOperation
				.newUpdate(ContactsContract.Data.CONTENT_URI)
				.withSelection(where, arguments_name)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, nameByUpdate)
				.build();
		operations.add(operation_name);

		// 更新网址
		where = ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
				+ ContactsContract.Data.MIMETYPE + " = ?";
		String[] aruguments_website = new String[] {
				String.valueOf(raw_contact_id),
				"vnd.android.cursor.item/website"
		};
		ContentProviderOperation operation_website = ContentProviderOperation
				.newUpdate(ContactsContract.Data.CONTENT_URI)
				.withSelection(where, aruguments_website)
				.withValue(ContactsContract.CommonDataKinds.Website.URL, webside)
				.build();
		operations.add(operation_website);

		// 更新单位
		where = ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
				+ ContactsContract.Data.MIMETYPE + " = ?";
		String[] aruguments_organization = new String[] {
				String.valueOf(raw_contact_id),
				"vnd.android.cursor.item/organization"
		};
		ContentProviderOperation operation_organization = ContentProviderOperation
				.newUpdate(ContactsContract.Data.CONTENT_URI)
				.withSelection(where, aruguments_organization)
				.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, ogrn)
				.build();
		operations.add(operation_organization);

		// 更新备注
		where = ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
				+ ContactsContract.Data.MIMETYPE + " = ?";
		String[] aruguments_note = new String[] {
				String.valueOf(raw_contact_id),
				"vnd.android.cursor.item/note"
		};
		ContentProviderOperation operation_note = ContentProviderOperation
				.newUpdate(ContactsContract.Data.CONTENT_URI)
				.withSelection(where, aruguments_note)
				.withValue(ContactsContract.CommonDataKinds.Note.NOTE, remark)
				.build();
		operations.add(operation_note);

		// 异常处理
		try {
			// All six updates are sent in one applyBatch call. Any exception turns into false;
			// otherwise the result is true, even if no row changed.
			context.getContentResolver()
					.applyBatch(
							ContactsContract.AUTHORITY,
							operations);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// 根据电话号码修改
	public boolean updateContactByNumber(Context context, String difference, String name, String phone,
			String email, String webside, String ogrn, String remark) {
		// Looks up by difference, the number currently stored, using the same any-MIME-type data1
		// match as delContactByNumber; phone is the number to write.
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, new String[] {
						ContactsContract.Data.RAW_CONTACT_ID
				},
				ContactsContract.CommonDataKinds.Phone.NUMBER + "=?",
				new String[] {
						difference
				}, null);
		String raw_contact_id = "";
		if (cursor.moveToFirst()) {
			int idColumn = cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID);
			raw_contact_id = cursor.getString(idColumn);
		} else {
			cursor.close();
			// With no match, a new contact is inserted from name, difference and email, and false
			// is still returned, so false means either inserted or failed. For example, difference
			// 5550100 with no stored row adds a contact whose number is 5550100, not phone, and
			// webside, ogrn and remark are dropped.
			InsertContact(context, name, difference, email);
			return false;
		}
		cursor.close();
		String where = "";
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		// 更新电话
		String where_phone = ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
				+ ContactsContract.Data.MIMETYPE + " = ? AND "
				+ Phone.TYPE + "=?";
		String[] aruguments_phone = new String[] {
				String.valueOf(raw_contact_id),
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
		};
		// From here the batch mirrors updateContact, with name as the new display name.
		ContentProviderOperation operation_phone = ContentProviderOperation
				.newUpdate(ContactsContract.Data.CONTENT_URI)
				.withSelection(where_phone, aruguments_phone)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
				.build();
		operations.add(operation_phone);

		// 更新email
		String where_email = ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
				+ ContactsContract.Data.MIMETYPE + " = ? AND "
				+ Email.TYPE + "=?";
		String[] aruguments_email = new String[] {
				String.valueOf(raw_contact_id),
				Email.CONTENT_ITEM_TYPE,
				String.valueOf(Email.TYPE_HOME)
		};
		ContentProviderOperation operation_email = ContentProviderOperation
				.newUpdate(ContactsContract.Data.CONTENT_URI)
				.withSelection(where_email, aruguments_email)
				.withValue(Email.DATA, email)
				.build();
		operations.add(operation_email);

		// 更新人名
		where = ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
				+ ContactsContract.Data.MIMETYPE + " = ?";
		String[] arguments_name = new String[] {
				String.valueOf(raw_contact_id),
				"vnd.android.cursor.item/name"
		};
		ContentProviderOperation operation_name = ContentProviderOperation
				.newUpdate(ContactsContract.Data.CONTENT_URI)
				.withSelection(where, arguments_name)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
				.build();
		operations.add(operation_name);

		// 更新网址
		where = ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
				+ ContactsContract.Data.MIMETYPE + " = ?";
		String[] aruguments_website = new String[] {
				String.valueOf(raw_contact_id),
				"vnd.android.cursor.item/website"
		};
		ContentProviderOperation operation_website = ContentProviderOperation
				.newUpdate(ContactsContract.Data.CONTENT_URI)
				.withSelection(where, aruguments_website)
				.withValue(ContactsContract.CommonDataKinds.Website.URL, webside)
				.build();
		operations.add(operation_website);

		// 更新单位
		where = ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
				+ ContactsContract.Data.MIMETYPE + " = ?";
		String[] aruguments_organization = new String[] {
				String.valueOf(raw_contact_id),
				"vnd.android.cursor.item/organization"
		};
		ContentProviderOperation operation_organization = ContentProviderOperation
				.newUpdate(ContactsContract.Data.CONTENT_URI)
				.withSelection(where, aruguments_organization)
				.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, ogrn)
				.build();
		operations.add(operation_organization);

		// 更新备注
		where = ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
				+ ContactsContract.Data.MIMETYPE + " = ?";
		String[] aruguments_note = new String[] {
				String.valueOf(raw_contact_id),
				"vnd.android.cursor.item/note"
		};
		ContentProviderOperation operation_note = ContentProviderOperation
				.newUpdate(ContactsContract.Data.CONTENT_URI)
				.withSelection(where, aruguments_note)
				.withValue(ContactsContract.CommonDataKinds.Note.NOTE, remark)
				.build();
		operations.add(operation_note);

		// 异常处理
		try {
			// Returns true once the batch returns, even if the home-type rows did not exist, and
			// false on any exception.
			context.getContentResolver()
					.applyBatch(
							ContactsContract.AUTHORITY,
							operations);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Creates a raw contact with no account values, then adds name, phone and email data rows to
	 * it by column name, one insert per row.
	 */
	public void InsertContact(Context context, String nameAdd, String numberAdd, String emailAdd) {
		ContentResolver localContentResolver = context.getContentResolver();
		Uri localUri = Uri.parse("content://com.android.contacts/raw_contacts");
		ContentValues localContentValues = new ContentValues();
		// The empty insert returns the new raw contact's URI; its last segment is the id that
		// every data row below links to.
		long localContentUris = ContentUris.parseId(localContentResolver.insert(localUri, localContentValues));
		Uri uri2 = Uri.parse("content://com.android.contacts/data");
		localContentValues.put("raw_contact_id", Long.valueOf(localContentUris));
		// Under the name MIME type, data2 is the given-name column, so nameAdd is stored as the
		// given name.
		localContentValues.put("data2", nameAdd);
		localContentValues.put("mimetype", "vnd.android.cursor.item/name");
		localContentResolver.insert(uri2, localContentValues);
		// The same ContentValues object is reused; clearing it drops the previous row's keys
		// before the next row is filled.
		localContentValues.clear();
		localContentValues.put("raw_contact_id", Long.valueOf(localContentUris));
		// 联系人的电话
		localContentValues.put("data1", numberAdd);
		// 电话类型(1:HOME,2:MOBILE,3:WORK,4:FAX_WORK,5:FAX_HOME,6:PAGER,7:OTHER)
		localContentValues.put("data2", "2");
		// 联系人的类型
		localContentValues.put("mimetype", "vnd.android.cursor.item/phone_v2");
		// 表示把以上信息添加到data表中
		localContentResolver.insert(uri2, localContentValues);
		localContentValues.clear();
		localContentValues.put("raw_contact_id", Long.valueOf(localContentUris));
		localContentValues.put("mimetype", "vnd.android.cursor.item/email_v2");
		// 添加电子邮件
		localContentValues.put("data2", "2");
		localContentValues.put("data1", emailAdd);
		localContentResolver.insert(uri2, localContentValues);
	}

	/**
	 * 数据库中不存在号码, 返回true
	 */
	public boolean getContactPeopleByMobile(Context context, String difference) {
		ContentResolver cr = context.getContentResolver();
		String[] projection = new String[] {
				ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
		};
		// 根据号码去联系人表里查询该号码是否存在
		String selection = ContactsContract.CommonDataKinds.Phone.NUMBER + "=? ";
		// difference is the number to look for, passed as a bound argument rather than spliced
		// into the selection text.
		String[] selectionArgs = { difference };
		String sortOrder = "";
		// Counts phone rows whose number equals difference as exact text, so a stored 555 0100
		// counts as absent when checking 5550100.
		Cursor curPeople = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				projection, selection,
				selectionArgs, sortOrder);
		// The count is read before the cursor is closed; zero gives true, meaning the number is
		// not stored.
		int view = curPeople.getCount();
		curPeople.close();
		if (view == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 数据库中不存在邮件, 返回true
	 */
	public boolean getContactPeopleByEmail(Context context, String email) {
		ContentResolver cr = context.getContentResolver();
		String[] projection = new String[] {
				ContactsContract.CommonDataKinds.Email._ID,
				ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Email.DATA,
		};
		// 根据邮件去联系人表里查询该邮件是否存在
		String selection = ContactsContract.CommonDataKinds.Email.DATA + "=?";
		String[] selectionArgs = { email };
		String sortOrder = "";
		// Runs the same exact-match count over email rows; true means no row holds this address.
		Cursor cur_contactpeople = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				projection, selection,
				selectionArgs, sortOrder);
		int cur_view = cur_contactpeople.getCount();
		cur_contactpeople.close();
		if (cur_view == 0) {
			return true;
		}
		return false;
	}
}
