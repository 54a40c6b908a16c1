/*
 * Groups part of a Magazord order under one tracking record: its id, the carrier, agency and
 * service names, and the items sent in it. It hangs from
 * PedidoCompletoMagazordEcommerce.listaRastreio, so an order's items are spread over the
 * listaItensPedido of all its groups.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido;

import java.util.List;

public class PedidoCompletoRastreioMagazordEcommerce {

	/**
	 * Long wrapper, so a group without an id reads back as null rather than 0.
	 */
	private Long idRastreio;
	private List<PedidoCompletoItemMagazordEcommerce> listaItensPedido;
	/**
	 * Carrier, agency and service are separate names; any of them may be null on its own.
	 */
	private String transportadoraNome;
	private String transportadoraAgenciaNome;
	private String transportadoraServicoDescricao;

	public Long getIdRastreio() {
		return idRastreio;
	}

	public void setIdRastreio(Long idRastreio) {
		this.idRastreio = idRastreio;
	}

	public List<PedidoCompletoItemMagazordEcommerce> getListaItensPedido() {
		return listaItensPedido;
	}

	public void setListaItensPedido(List<PedidoCompletoItemMagazordEcommerce> listaItensPedido) {
		this.listaItensPedido = listaItensPedido;
	}

	public String getTransportadoraNome() {
		return transportadoraNome;
	}

	public void setTransportadoraNome(String transportadoraNome) {
		this.transportadoraNome = transportadoraNome;
	}

	public String getTransportadoraAgenciaNome() {
		return transportadoraAgenciaNome;
	}

	public void setTransportadoraAgenciaNome(String transportadoraAgenciaNome) {
		this.transportadoraAgenciaNome = transportadoraAgenciaNome;
	}

	public String getTransportadoraServicoDescricao() {
		return transportadoraServicoDescricao;
	}

	public void setTransportadoraServicoDescricao(String transportadoraServicoDescricao) {
		this.transportadoraServicoDescricao = transportadoraServicoDescricao;
	}
}
