/*
 * Handles the "getNativePicture" JS method. exec registers the callback and opens the system
 * chooser for any openable image, using the callback id as the request code. handleCallback
 * queries the content resolver for the chosen URI and copies each column of the first row into a
 * JSON object as strings.
 */
package com.dalritra.android.me.browser;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择图片,出现选择系统提示框,返回查询到的各列数据
 */
public class GetNativePicture extends JsMethod {

	public GetNativePicture(JsMethodManager manager) {
		super(manager);
		setMethodName("getNativePicture");
		setHasCallback(true);
	}

	@Override
	public void exec(String callback, String arg2) throws JsExctption {

		
		// The id returned here is used as the request code, so the activity result can be matched
		// back to this callback.
		int cb = addNewCallback(callback);

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		Intent pickIntent = Intent
				.createChooser(intent, "选择图片");
		getManager().getActivity().startActivityForResult(pickIntent,
				cb);

		
	}

	@Override
	public Object handleCallback(int result, Intent data) throws JsExctption {
		if(result != Activity.RESULT_OK) {
			throw JsExctption.CANCEL;
		}
		
		Uri uri = data.getData();
		Cursor cursor = getManager().getActivity().getContentResolver().query(uri, null, null, null, null);
		// Only the first row of the query result is read.
		cursor.moveToFirst();
		JSONObject object = new JSONObject();
		try {
			for (int index = 0; index < cursor.getColumnCount(); index++) {
				// Column names are those of the content provider, and every value is read with
				// getString.
				object.put(cursor.getColumnName(index), cursor.getString(index));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new JsExctption("get callback data error");
		} finally {
			// The cursor is closed in every case, including when building the JSON fails.
			cursor.close();
		}

		return object;
	}

}
