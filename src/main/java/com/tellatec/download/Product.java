/*
 * Holds one downloadable product as fixed values: the label to show, the URL to fetch it from and
 * the file name to save it under.
 */
package com.tellatec.download;

public class Product {
	private final String label;
	private final String url;
	private final String fileName;

	public Product(String label, String url, String fileName) {
		this.label = label;
		this.url = url;
		this.fileName = fileName;
	}

	public String getLabel() {
		return label;
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return fileName;
	}
}
