/*
 * Maps the buyer block of an order: id, first and last names, email, and billing_info. The nested
 * BillingInfo holds only an id string. The name fields use snake_case keys, while id and email
 * bind by their field names.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CompradorPedidoMercadoLivre {

	private Long id;
	@JsonProperty("first_name")
	private String firstName;
	@JsonProperty("last_name")
	private String lastName;
	private String email;
	@JsonProperty("billing_info")
	private CompradorPedidoMercadoLivre.BillingInfo billingInfo;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public CompradorPedidoMercadoLivre.BillingInfo getBillingInfo() {
		return billingInfo;
	}

	public void setBillingInfo(CompradorPedidoMercadoLivre.BillingInfo billingInfo) {
		this.billingInfo = billingInfo;
	}

	/**
	 * Static nested, so Jackson can build it without an outer instance. It reads only "id" from
	 * billing_info, and any other key there fails under Jackson's default of failing on unknown
	 * properties, unless the mapper is set to ignore them.
	 */
	public static class BillingInfo {

		private String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}
