/*
 * Collects headers, plain form fields and file fields for one request. With no file, the fields
 * are sent as a URL-encoded string; with at least one file, the body is written as
 * multipart/form-data. getMultipartLength counts the same text parts, file heads, file sizes and
 * closing line that writeMultipart writes, so the two must change together. One lazily made
 * boundary is shared by the content type, every part and the closing line, so the header and the
 * body must come from the same instance. Each file's own progress is shifted by the bytes already
 * written and reported against the whole body's length.
 */
package com.master.mtutils.http;

import com.master.mtutils.http.callback.RequestCallBackHandler;
import com.master.mtutils.http.client.entity.FileUploadEntity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 请求参数：表单参数、文件参数（有文件时按 multipart/form-data 提交）和请求头
 */
public class RequestParams {

	private static final String CHARSET = "UTF-8";
	private static final String CRLF = "\r\n";

	/**
	 * Each entry is {name, value}; insertion order is kept and duplicate names are allowed.
	 */
	private final List<String[]> bodyParams = new ArrayList<String[]>();
	/**
	 * Each entry is {name, File}; any entry here makes isMultipart true.
	 */
	private final List<Object[]> fileParams = new ArrayList<Object[]>();
	private final List<String[]> headers = new ArrayList<String[]>();
	/**
	 * Created on first use and then kept, so every part of one body and its Content-Type header
	 * carry the same value.
	 */
	private String boundary;

	public RequestParams() {
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		fileParams.add(new Object[] { name, file });
	}

	// ---------- 以下供 HttpHandler 使用 ----------

	List<String[]> getHeaders() {
		return headers;
	}

	boolean isMultipart() {
		return !fileParams.isEmpty();
	}

	/**
	 * 表单参数按 UTF-8 做 URL 编码，用 & 连接
	 */
	String getFormString() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (String[] param : bodyParams) {
			// The separator goes before every pair except the first, so fields a=1 and b=2 give
			// "a=1&b=2".
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(param[0], CHARSET)).append('=');
			// A null value still yields "name=", an empty value.
			if (param[1] != null) {
				sb.append(URLEncoder.encode(param[1], CHARSET));
			}
		}
		return sb.toString();
	}

	String getMultipartContentType() {
		return "multipart/form-data; boundary=" + getBoundary();
	}

	private String getBoundary() {
		if (boundary == null) {
			// The UUID's dashes are dropped, leaving its 32 hex digits after the prefix.
			boundary = "----mtutils" + UUID.randomUUID().toString().replace("-", "");
		}
		return boundary;
	}

	private byte[] textPart(String name, String value) throws UnsupportedEncodingException {
		// A null value is written as an empty part body rather than left out.
		String part = "--" + getBoundary() + CRLF
				+ "Content-Disposition: form-data; name=\"" + name + "\"" + CRLF
				+ "Content-Type: text/plain; charset=" + CHARSET + CRLF
				+ CRLF
				+ (value == null ? "" : value) + CRLF;
		return part.getBytes(CHARSET);
	}

	private byte[] fileHead(String name, File file) throws UnsupportedEncodingException {
		String head = "--" + getBoundary() + CRLF
				+ "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"" + CRLF
				+ "Content-Type: " + contentType(file) + CRLF
				+ CRLF;
		return head.getBytes(CHARSET);
	}

	private byte[] closing() throws UnsupportedEncodingException {
		// The final delimiter is the boundary followed by "--".
		return ("--" + getBoundary() + "--" + CRLF).getBytes(CHARSET);
	}

	private static String contentType(File file) {
		String type = URLConnection.guessContentTypeFromName(file.getName());
		// Used when the file name's extension maps to no known type.
		return type == null ? "application/octet-stream" : type;
	}

	/**
	 * multipart 请求体的总字节数
	 */
	long getMultipartLength() throws UnsupportedEncodingException {
		long length = 0;
		for (String[] param : bodyParams) {
			length += textPart(param[0], param[1]).length;
		}
		for (Object[] param : fileParams) {
			File file = (File) param[1];
			// Each file adds its head bytes, its size on disk and the CRLF written after its
			// content.
			length += fileHead((String) param[0], file).length + file.length() + CRLF.length();
		}
		return length + closing().length;
	}

	/**
	 * 写出 multipart 请求体；文件内容由 FileUploadEntity 写出并报告进度
	 */
	void writeMultipart(OutputStream out, final RequestCallBackHandler handler) throws IOException {
		// Computed before anything is written so every progress report has the same total.
		final long total = getMultipartLength();
		long written = 0;
		for (String[] param : bodyParams) {
			byte[] part = textPart(param[0], param[1]);
			out.write(part);
			written += part.length;
		}
		for (Object[] param : fileParams) {
			File file = (File) param[1];
			byte[] head = fileHead((String) param[0], file);
			out.write(head);
			written += head.length;
			// Bytes before this file's content: if 300 bytes precede it and the entity reports 50,
			// progress becomes 350 of the total.
			final long offset = written;
			FileUploadEntity entity = new FileUploadEntity(file, contentType(file));
			entity.setCallBackHandler(new RequestCallBackHandler() {
				@Override
				public boolean updateProgress(long fileTotal, long fileCurrent, boolean forceUpdateUI) {
					// The caller's return value is handed back to the entity, and forceUpdateUI is
					// always false here.
					return handler.updateProgress(total, offset + fileCurrent, false);
				}
			});
			entity.writeTo(out);
			out.write(CRLF.getBytes(CHARSET));
			// Advances by the file's length, as the length count does, not by a count from the
			// entity.
			written += file.length() + CRLF.length();
		}
		out.write(closing());
		out.flush();
		// A last forced report of total of total marks the end of the upload.
		handler.updateProgress(total, total, true);
	}
}
