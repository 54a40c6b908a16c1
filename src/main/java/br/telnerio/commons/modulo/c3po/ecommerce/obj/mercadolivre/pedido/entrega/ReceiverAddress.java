package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.AtributoCategoriaMercadoLivre;

public class ReceiverAddress {

	private String state;
	private String country;
	private AtributoCategoriaMercadoLivre city;
	private String zipCode;
	private String streetName;
	private String streetNumber;
	private String comment;
	private AtributoCategoriaMercadoLivre neighborhood;
	private String receiverPhone;
	private String receiverName;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public AtributoCategoriaMercadoLivre getCity() {
		return city;
	}

	public void setCity(AtributoCategoriaMercadoLivre city) {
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

	public AtributoCategoriaMercadoLivre getNeighborhood() {
		return neighborhood;
	}

	public void setNeighborhood(AtributoCategoriaMercadoLivre neighborhood) {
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
