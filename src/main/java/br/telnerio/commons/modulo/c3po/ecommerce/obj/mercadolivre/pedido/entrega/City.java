/*
 * Plain id and name pair. The no-argument constructor lets a JSON mapper create it, and the
 * two-argument one builds it in code. ReceiverAddress also reuses it for neighborhood.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega;

/**
 * Localidade (id e nome) como na API do Mercado Livre.
 */
public class City {

	private String id;
	private String name;

	public City() {
	}

	public City(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
