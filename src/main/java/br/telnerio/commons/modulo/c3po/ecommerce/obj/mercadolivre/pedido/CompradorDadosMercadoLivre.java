/*
 * Gathers buyer data for billing: transaction status, billing address and contact, a CPF/CNPJ
 * number, name and state registration. It carries no Jackson annotations and holds domain types
 * (Endereco, Contato, StatusTransacaoEcommerce), so any JSON binding would go by the Java field
 * names alone.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.domain.pojo.Contato;
import br.telnerio.commons.domain.pojo.Endereco;

public class CompradorDadosMercadoLivre {

	private StatusTransacaoEcommerce statusTransacaoEcommerce;
	private Endereco enderecoCobranca;
	private Contato contatoCobranca;
	/**
	 * One string serves either document kind, and no formatting or check is done here.
	 */
	private String cpfCnpj;
	private String nome;
	private String inscricaoEstadual;

	public StatusTransacaoEcommerce getStatusTransacaoEcommerce() {
		return statusTransacaoEcommerce;
	}

	public void setStatusTransacaoEcommerce(StatusTransacaoEcommerce statusTransacaoEcommerce) {
		this.statusTransacaoEcommerce = statusTransacaoEcommerce;
	}

	public Endereco getEnderecoCobranca() {
		return enderecoCobranca;
	}

	public void setEnderecoCobranca(Endereco enderecoCobranca) {
		this.enderecoCobranca = enderecoCobranca;
	}

	public Contato getContatoCobranca() {
		return contatoCobranca;
	}

	public void setContatoCobranca(Contato contatoCobranca) {
		this.contatoCobranca = contatoCobranca;
	}

	public String getCpfCnpj() {
		return cpfCnpj;
	}

	public void setCpfCnpj(String cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}

	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = inscricaoEstadual;
	}
}
