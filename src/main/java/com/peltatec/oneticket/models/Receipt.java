/*
 * Collects receipt details (name, address, city, and the psc, ico and dic strings) for JSON
 * serialization. Each setter returns this, so the values can be chained onto one new instance.
 */
package com.peltatec.oneticket.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Receipt {

	/**
	 * NON_EMPTY leaves this field out of the JSON when it is null or empty, and every field below
	 * has the same rule.
	 */
	@JsonProperty
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	String name;

	@JsonProperty
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	String address;

	@JsonProperty
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	String city;

	@JsonProperty
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	String psc;

	@JsonProperty
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	String ico;

	@JsonProperty
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	String dic;

	public Receipt setName(String name) {
		this.name = name;
		return this;
	}

	public Receipt setAddress(String address) {
		this.address = address;
		return this;
	}

	public Receipt setCity(String city) {
		this.city = city;
		return this;
	}

	public Receipt setPsc(String psc) {
		this.psc = psc;
		return this;
	}

	public Receipt setIco(String ico) {
		this.ico = ico;
		return this;
	}

	public Receipt setDic(String dic) {
		this.dic = dic;
		return this;
	}


}
