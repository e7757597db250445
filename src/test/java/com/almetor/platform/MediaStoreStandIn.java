// Stand-in for the phone's media store on the test host (registered by JobCase, not in the app's manifest).
package com.almetor.platform;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The media store under its authority "media", as far as the camera hand-off uses it: handing a file:// output to the
 * camera, the framework has the file scanned ("scan_file") and passes on the content:// uri it gets back; the camera
 * writes its picture through that uri into the file.
 */
public class MediaStoreStandIn extends ContentProvider {

	private final List<File> files = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) return null;
		files.add(new File(arg));
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), files.size()));
		return out;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		int id = (int) ContentUris.parseId(uri);
		if (id < 1 || id > files.size()) throw new FileNotFoundException(uri.toString());
		return ParcelFileDescriptor.open(files.get(id - 1), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
