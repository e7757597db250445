/*
 * Sends a file as an HTTP request body in 4 KB chunks and reports progress to an optional
 * RequestCallBackHandler after each chunk. If the handler returns false, the upload stops with an
 * InterruptedIOException. After the last chunk and a flush, the handler gets one final call
 * flagged true.
 */
package com.master.mtutils.http.client.entity;

import com.master.mtutils.http.callback.RequestCallBackHandler;
import com.master.mtutils.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import org.apache.http.entity.FileEntity;

public class FileUploadEntity extends FileEntity implements UploadEntity {

	private long fileSize;
	private long uploadedSize = 0;
	private RequestCallBackHandler callBackHandler = null;

	public FileUploadEntity(File file, String contentType) {
		super(file, contentType);
		// Read once here and used as the progress total for every write.
		fileSize = file.length();
	}

	@Override
	public void writeTo(OutputStream outStream) throws IOException {
		if (outStream == null) {
			throw new IllegalArgumentException("Output stream may not be null");
		}
		BufferedInputStream inStream = null;
		// Reset so that a repeated writeTo counts progress from zero again.
		uploadedSize = 0;
		try {
			inStream = new BufferedInputStream(new FileInputStream(this.file));
			byte[] tmp = new byte[4096];
			int len;
			while ((len = inStream.read(tmp)) != -1) {
				outStream.write(tmp, 0, len);
				uploadedSize += len;
				if (callBackHandler != null && !callBackHandler.updateProgress(fileSize, uploadedSize, false)) {
					throw new InterruptedIOException("cancel");
				}
			}
			outStream.flush();
			if (callBackHandler != null) {
				callBackHandler.updateProgress(fileSize, uploadedSize, true);
			}
		} finally {
			IOUtils.closeQuietly(inStream);
		}
	}

	@Override
	public void setCallBackHandler(RequestCallBackHandler callBackHandler) {
		this.callBackHandler = callBackHandler;
	}

}
