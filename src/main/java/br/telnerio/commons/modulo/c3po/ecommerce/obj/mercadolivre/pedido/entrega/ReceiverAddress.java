/*
 * Delivery address of a shipment as read from JSON. It nests State, Country and City objects for
 * the place names and keeps street, zip code and receiver contact as strings. The snake_case keys
 * are mapped through @JsonProperty, while state, country, city, comment and neighborhood bind by
 * their property names.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega;

import com.fasterxml.jackson.annotation.JsonProperty;


public class ReceiverAddress {

	private State state;
	private Country country;
	private City city;
	/**
	 * Zip code is kept as a String, so leading zeros and any separators survive binding unchanged.
	 */
	@JsonProperty("zip_code")
	private String zipCode;
	@JsonProperty("street_name")
	private String streetName;
	/**
	 * Street number is a String, so it is stored as sent, without numeric parsing that could fail
	 * on non-digit input.
	 */
	@JsonProperty("street_number")
	private String streetNumber;
	private String comment;
	/**
	 * neighborhood reuses City, so it is an id and name pair rather than plain text; read its name
	 * through getNeighborhood().getName() after a null check.
	 */
	private City neighborhood;
	@JsonProperty("receiver_phone")
	private String receiverPhone;
	@JsonProperty("receiver_name")
	private String receiverName;

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getStreetName() {
		return streetName;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public City getNeighborhood() {
		return neighborhood;
	}

	public void setNeighborhood(City neighborhood) {
		this.neighborhood = neighborhood;
	}

	public String getReceiverPhone() {
		return receiverPhone;
	}

	public void setReceiverPhone(String receiverPhone) {
		this.receiverPhone = receiverPhone;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}
}
