package com.melnotix.justbelite;

/**
 * One row of the quotes table, as QuoteCursor reads it.
 */
public class Quote {
	private long id;
	private String quote;

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Returns null until setQuote has been called.
	 */
	public String getQuote() {
		return quote;
	}

	public void setQuote(String quote) {
		this.quote = quote;
	}
}
