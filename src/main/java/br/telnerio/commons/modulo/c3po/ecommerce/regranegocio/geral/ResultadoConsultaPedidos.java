/*
 * Accumulates the outcome of one order query or sync run: counters that are either set or
 * incremented, plus lists of warnings and errors, which getMensagem folds into one text block. The
 * lists are created once and never replaced, so every addErros or addAviso call lands in the same
 * list that getErros and getAvisos hand out.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral;

import java.util.ArrayList;
import java.util.List;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import unnamed.XorStringDecoderB;

/**
 * Totais, avisos e erros de uma consulta/sincronização de pedidos do ecommerce.
 */
public class ResultadoConsultaPedidos {

	private TipoDocumentoDAV tipoDocumentoDAV;
	private String descricaoConfiguracao;
	/**
	 * The first three counters are assigned whole through setters. The four below have no setter
	 * and only grow by one through their soma methods, starting from zero.
	 */
	private int quantidadePedidosConsultados;
	private int quantidadePedidosSincronizados;
	private int quantidadeNovosPedidos;
	private int quantidadeAtualizadoSistema;
	private int quantidadeAtualizadoEcommerce;
	private int quantidadeNfeEnviadas;
	private int quantidadeRastreioEnviados;
	private final List<String> erros = new ArrayList<>();
	private final List<String> avisos = new ArrayList<>();

	public TipoDocumentoDAV getTipoDocumentoDAV() {
		return tipoDocumentoDAV;
	}

	public void setTipoDocumentoDAV(TipoDocumentoDAV tipoDocumentoDAV) {
		this.tipoDocumentoDAV = tipoDocumentoDAV;
	}

	public String getDescricaoConfiguracao() {
		return descricaoConfiguracao;
	}

	public void setDescricaoConfiguracao(String descricaoConfiguracao) {
		this.descricaoConfiguracao = descricaoConfiguracao;
	}

	public int getQuantidadePedidosConsultados() {
		return quantidadePedidosConsultados;
	}

	public void setQuantidadePedidosConsultados(int quantidadePedidosConsultados) {
		this.quantidadePedidosConsultados = quantidadePedidosConsultados;
	}

	public int getQuantidadePedidosSincronizados() {
		return quantidadePedidosSincronizados;
	}

	public void setQuantidadePedidosSincronizados(int quantidadePedidosSincronizados) {
		this.quantidadePedidosSincronizados = quantidadePedidosSincronizados;
	}

	public int getQuantidadeNovosPedidos() {
		return quantidadeNovosPedidos;
	}

	public void setQuantidadeNovosPedidos(int quantidadeNovosPedidos) {
		this.quantidadeNovosPedidos = quantidadeNovosPedidos;
	}

	public int getQuantidadeAtualizadoSistema() {
		return quantidadeAtualizadoSistema;
	}

	public void somaQuantidadeAtualizadoSistema() {
		quantidadeAtualizadoSistema++;
	}

	public int getQuantidadeAtualizadoEcommerce() {
		return quantidadeAtualizadoEcommerce;
	}

	public void somatQuantidadeAtualizadoEcommerce() {
		quantidadeAtualizadoEcommerce++;
	}

	public int getQuantidadeNfeEnviadas() {
		return quantidadeNfeEnviadas;
	}

	public void somaQuantidadeNfeEnviadas() {
		quantidadeNfeEnviadas++;
	}

	public int getQuantidadeRastreioEnviados() {
		return quantidadeRastreioEnviados;
	}

	public void somaQuantidadeRastreioEnviados() {
		quantidadeRastreioEnviados++;
	}

	/**
	 * Messages that Util.stringNullOrEmpty flags are dropped, so no blank entries are stored;
	 * duplicates are kept.
	 */
	public void addErros(String erro) {
		if (!Util.stringNullOrEmpty(erro)) {
			erros.add(erro);
		}
	}

	public void addAviso(String aviso) {
		if (!Util.stringNullOrEmpty(aviso)) {
			avisos.add(aviso);
		}
	}

	/**
	 * Despite the setter name, this appends one warning through addAviso and never replaces the
	 * list.
	 */
	public void setAvisos(String aviso) {
		addAviso(aviso);
	}

	/**
	 * Returns the live list, so changes made by a caller show up in later getMensagem output.
	 */
	public List<String> getErros() {
		return erros;
	}

	public List<String> getAvisos() {
		return avisos;
	}

	/**
	 * The text comes in this order: the configuration description when present, then the seven
	 * labelled counters each on its own line, then every warning, then every error.
	 */
	public String getMensagem() {
		StringBuilder mensagem = new StringBuilder();
		if (!Util.stringNullOrEmpty(descricaoConfiguracao)) {
			mensagem.append(descricaoConfiguracao).append(Util.newLine());
		}
		mensagem.append(XorStringDecoderB.decode("")).append(quantidadePedidosConsultados).append(Util.newLine())
				.append(XorStringDecoderB.decode("")).append(quantidadePedidosSincronizados).append(Util.newLine())
				.append(XorStringDecoderB.decode("")).append(quantidadeNovosPedidos).append(Util.newLine())
				.append(XorStringDecoderB.decode("")).append(quantidadeAtualizadoSistema).append(Util.newLine())
				.append(XorStringDecoderB.decode("")).append(quantidadeAtualizadoEcommerce).append(Util.newLine())
				.append(XorStringDecoderB.decode("")).append(quantidadeNfeEnviadas).append(Util.newLine())
				.append(XorStringDecoderB.decode("")).append(quantidadeRastreioEnviados).append(Util.newLine());
		for (String aviso : avisos) {
			mensagem.append(aviso).append(Util.newLine());
		}
		for (String erro : erros) {
			mensagem.append(erro).append(Util.newLine());
		}
		// trim removes the newline left after the last line, along with any leading or trailing
		// whitespace in the first or last entry.
		return mensagem.toString().trim();
	}
}
