/*
 * Carries the upload reply's list of file URLs and builds the multipart request body that the
 * upload sends.
 */
package com.pelvovik.driver.bean;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Reply of the file server's upload: {"files": [{"url": "..."}]}, one entry per uploaded file.
 */
public class FileResult {

	/**
	 * Null when the reply has no files key; otherwise one entry per uploaded file.
	 */
	private Files[] files;

	public Files[] getFiles() {
		return files;
	}

	/**
	 * A multipart form with one "file" part per file, named by the file's name.
	 */
	public static MultipartBody filesToMultipartBody(List<File> files) {
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (File file : files) {
			// Every part is labelled image/jpeg, whatever the file's real type.
			RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
			builder.addFormDataPart("file", file.getName(), body);
		}
		return builder.build();
	}

	public static class Files {

		private String url;

		public String getUrl() {
			return url;
		}
	}
}
