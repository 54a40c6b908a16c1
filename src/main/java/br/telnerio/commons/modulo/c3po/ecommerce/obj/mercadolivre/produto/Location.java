/*
 * Groups country, state and city, reusing the id-and-name types from the entrega package, so a
 * listing location and an order's receiver address share them. The empty constructor serves JSON
 * binding. The three-argument one assembles a location in code and takes its arguments in country,
 * state, city order; swapping them is caught only by the types.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.City;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.Country;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.State;

/**
 * Localização do item anunciado no Mercado Livre.
 */
public class Location {

	private Country country;
	private State state;
	private City city;

	public Location() {
	}

	public Location(Country country, State state, City city) {
		this.country = country;
		this.state = state;
		this.city = city;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}
}
