/*
 * Customer of an order, holding identity, contact and address data. It groups documents and phones
 * as lists of small beans, and address as a nested PedidoEnderecoEcommerceClimba, the same type
 * the order uses for delivery.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido;

import java.util.List;

public class PedidoClienteEcommerceClimba {

	/**
	 * Each entry pairs a document type string with its number; the list starts as null, not empty.
	 */
	private List<PedidoClienteDocumentoEcommerceClimba> listaTipoDocumentos;
	/**
	 * Same type as the order's enderecoEntrega, so billing and delivery addresses share one shape.
	 */
	private PedidoEnderecoEcommerceClimba enderecoCliente;
	private String nome;
	/**
	 * Kept as text; nothing here parses it into a date.
	 */
	private String dataNascimento;
	private String email;
	/**
	 * Each entry pairs a phone type string with a number; the list starts as null.
	 */
	private List<PedidoClienteTelefoneEcommerceClimba> listaTelefones;
	/**
	 * Raw string, not GeneroClienteEcommerceClimba, so any value passes through unchecked.
	 */
	private String genero;

	public List<PedidoClienteDocumentoEcommerceClimba> getListaTipoDocumentos() {
		return listaTipoDocumentos;
	}

	public void setListaTipoDocumentos(List<PedidoClienteDocumentoEcommerceClimba> listaTipoDocumentos) {
		this.listaTipoDocumentos = listaTipoDocumentos;
	}

	public PedidoEnderecoEcommerceClimba getEnderecoCliente() {
		return enderecoCliente;
	}

	public void setEnderecoCliente(PedidoEnderecoEcommerceClimba enderecoCliente) {
		this.enderecoCliente = enderecoCliente;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getDataNascimento() {
		return dataNascimento;
	}

	public void setDataNascimento(String dataNascimento) {
		this.dataNascimento = dataNascimento;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public List<PedidoClienteTelefoneEcommerceClimba> getListaTelefones() {
		return listaTelefones;
	}

	public void setListaTelefones(List<PedidoClienteTelefoneEcommerceClimba> listaTelefones) {
		this.listaTelefones = listaTelefones;
	}

	public String getGenero() {
		return genero;
	}

	public void setGenero(String genero) {
		this.genero = genero;
	}
}
