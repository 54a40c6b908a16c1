/*
 * Finds Operacao rows of NFC-e documents by série, número, a third value and ambiente. It also
 * checks whether a série is already in use and lists operations in a date range for exclusão. Any
 * argument left null drops its condition, so each method accepts any subset of filters.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class OperacaoNfceCommonDAO extends AbstractDAO<Operacao> {

	/**
	 * Single-row form of the list search below, using buscarPor. With every argument null,
	 * buscarPor gets no conditions.
	 */
	public Operacao buscarPorNumeroDocumento(String numeroSerie, String numeroNota, String valor3, TipoAmbienteNfe tipoAmbienteNfe) {
		List<Condicao> condicoes = new ArrayList<>();
		if (numeroSerie != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroSerie));
		}
		if (numeroNota != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroNota));
		}
		if (valor3 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor3));
		}
		if (tipoAmbienteNfe != null) {
			// The ambiente goes in as tipoAmbienteNfe.getId(), the enum's id rather than the enum.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoAmbienteNfe.getId()));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Same filters as buscarPorNumeroDocumento, in the same order, but returns every match sorted
	 * by the Ordem column.
	 */
	public List<Operacao> buscarListaPorNumeroDocumento(String numeroSerie, String numeroNota, String valor3, TipoAmbienteNfe tipoAmbienteNfe) {
		List<Condicao> condicoes = new ArrayList<>();
		if (numeroSerie != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroSerie));
		}
		if (numeroNota != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroNota));
		}
		if (valor3 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor3));
		}
		if (tipoAmbienteNfe != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoAmbienteNfe.getId()));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Counts matches with getQuantidadeRegistros and answers true when at least one exists,
	 * without loading rows. A count of 1 gives true; 0 gives false.
	 */
	public boolean isSerieUtilizada(String serie, String modelo, TipoAmbienteNfe tipoAmbiente) {
		List<Condicao> condicoes = new ArrayList<>();
		if (serie != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie));
		}
		if (modelo != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, modelo));
		}
		if (tipoAmbiente != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoAmbiente.getId()));
		}
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	/**
	 * The Sessao is not read. Both dates are inclusive: MAIOR_IGUAL_QUE applies to iniData and
	 * MENOR_IGUAL_QUE to fimData. A range from one day to the same day therefore keeps that day's
	 * operations.
	 */
	public List<Operacao> buscarOperacaoParaExclusaoPatch(Sessao sessao, LocalDate iniData, LocalDate fimData, TipoAmbienteNfe tipoAmbiente, StatusNfce[] status) {
		List<Condicao> condicoes = new ArrayList<>();
		if (iniData != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, iniData));
		}
		if (fimData != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, fimData));
		}
		if (tipoAmbiente != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoAmbiente.getId()));
		}
		if (status != null && status.length > 0) {
			// Status values go in as the enum constants themselves, unlike the ambiente, which
			// goes in by getId(). A null or empty array adds no status filter.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) status));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
