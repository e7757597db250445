// Part of the replacement for the app's backend server (see Backend): the endpoints of the chat's HTTP side.
package com.almetor.stub;

import com.google.gson.JsonObject;

/**
 * The chat's HTTP side (ChatActivity): the voice upload and a peer's nickname and avatar.
 * The chat's picture upload is commonUploadMultiplePictures.do, served by AccountApi with every other picture upload.
 */
public class ChatApi {

	private final Backend b;
	private final Store s;

	public ChatApi(Backend backend) {
		b = backend;
		s = backend.store;
		b.route("uploadMutipleFileWithSuffix.json", this::voice);
		b.route("user/getphoto.json", this::photo);
	}

	/** data {filePath, parameter}: the URL that serves the uploaded file back, and the parameter sent with it (the seconds). */
	private Object voice(Backend.Req r) {
		byte[] file = r.files.get("file");
		if (file == null) throw new Backend.Fail(1, "没有文件");
		JsonObject o = new JsonObject();
		o.addProperty("filePath", b.keepFile(file, r.fileNames.get("file")));
		o.addProperty("parameter", r.need("parameter"));
		return o;
	}

	/** data {photo_file_name, nick_name} of the account with that itel ("" where it has none). */
	private Object photo(Backend.Req r) {
		JsonObject u = s.user(r.need("itel"));
		if (u == null) throw new Backend.Fail(1, "用户不存在");
		JsonObject o = new JsonObject();
		String photo = AccountApi.str(u, "photo_file_name");
		String nick = AccountApi.str(u, "nick_name");
		o.addProperty("photo_file_name", photo == null ? "" : photo);
		o.addProperty("nick_name", nick == null ? "" : nick);
		return o;
	}
}
