/*
 * Tallies one product synchronisation run with the ecommerce: an outcome per product or per
 * listing, a separate counter, and error and warning lists. Callers record outcomes, counts and
 * messages as the run goes. Afterwards they read counts or call getMensagem, which builds one
 * summary text from all of them.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import unnamed.XorStringDecoderB;

/**
 * Resultado da sincronização dos produtos com o ecommerce: o que ocorreu com cada produto (ou anúncio), erros e avisos.
 */
public class ResultadoSincronizarProdutos {

	/**
	 * Keyed by String.valueOf of the product, plus a separator and the listing code for listings.
	 * A repeated key overwrites, so each product or listing counts once with its last outcome, and
	 * insertion order is kept.
	 */
	private final Map<String, TipoResultadoSincronizar> resultados = new LinkedHashMap<>();
	private final List<String> erros = new ArrayList<>();
	private final List<String> avisos = new ArrayList<>();
	/**
	 * Raised only by contarProdutosSincronizado and independent of the map, so the two tallies can
	 * differ.
	 */
	private int produtosSincronizados;

	public void addResultadoSincronizacao(Produto produto, TipoResultadoSincronizar tipo) {
		// A null product is stored under the key "null", since that is what String.valueOf returns
		// for null.
		resultados.put(String.valueOf(produto), tipo);
	}

	public void addResultadoAnuncio(Produto produto, String codigoAnuncio, TipoResultadoSincronizar tipo) {
		resultados.put(String.valueOf(produto) + XorStringDecoderB.decode("") + codigoAnuncio, tipo);
	}

	public void contarProdutosSincronizado() {
		produtosSincronizados++;
	}

	public void addErro(String erro) {
		if (!Util.stringNullOrEmpty(erro)) {
			erros.add(erro);
		}
	}

	/**
	 * Replaces every earlier error with this one; a blank argument leaves the list empty.
	 */
	public void setErros(String erro) {
		erros.clear();
		addErro(erro);
	}

	public void addAviso(String aviso) {
		if (!Util.stringNullOrEmpty(aviso)) {
			avisos.add(aviso);
		}
	}

	/**
	 * Returns the list itself, so changes made by the caller show up in this result.
	 */
	public List<String> getErros() {
		return erros;
	}

	public List<String> getAvisos() {
		return avisos;
	}

	/**
	 * Counts map values equal to tipo. Example: outcomes SINCRONIZADO, IGNORADO, SINCRONIZADO give
	 * 2 for SINCRONIZADO and 1 for IGNORADO.
	 */
	public int getQuantidade(TipoResultadoSincronizar tipo) {
		int quantidade = 0;
		for (TipoResultadoSincronizar resultado : resultados.values()) {
			if (resultado == tipo) {
				quantidade++;
			}
		}
		return quantidade;
	}

	public int getProdutosSincronizados() {
		// Takes the larger of the counter and the map tally. Example: counter 3 and five
		// SINCRONIZADO entries give 5.
		return Math.max(produtosSincronizados, getQuantidade(TipoResultadoSincronizar.SINCRONIZADO));
	}

	/**
	 * Resumo da sincronização; vazio quando não houve erro nem aviso.
	 */
	public String getMensagem() {
		// No summary when there is nothing to report, even if products were synchronised.
		if (erros.isEmpty() && avisos.isEmpty()) {
			return "";
		}
		// EnumMap iterates in declaration order, so the lines come out as SINCRONIZADO, IGNORADO,
		// INCONSISTENCIA.
		Map<TipoResultadoSincronizar, Integer> totais = new EnumMap<>(TipoResultadoSincronizar.class);
		for (TipoResultadoSincronizar tipo : TipoResultadoSincronizar.values()) {
			totais.put(tipo, getQuantidade(tipo));
		}
		// Overwrites the plain map tally with the larger of the two sources.
		totais.put(TipoResultadoSincronizar.SINCRONIZADO, getProdutosSincronizados());
		StringBuilder mensagem = new StringBuilder();
		for (Map.Entry<TipoResultadoSincronizar, Integer> total : totais.entrySet()) {
			mensagem.append(total.getKey()).append(XorStringDecoderB.decode("")).append(total.getValue()).append(Util.newLine());
		}
		for (String aviso : avisos) {
			mensagem.append(aviso).append(Util.newLine());
		}
		for (String erro : erros) {
			mensagem.append(erro).append(Util.newLine());
		}
		// The trim drops the line break left after the last line.
		return mensagem.toString().trim();
	}
}
