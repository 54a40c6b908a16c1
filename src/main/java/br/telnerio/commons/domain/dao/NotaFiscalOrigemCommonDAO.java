/*
 * Finds and deletes NotaFiscalOrigem rows, which link a nota fiscal to the record it came from by
 * an id plus an int origin type. Most methods build IGUAL conditions and hand them to
 * AbstractDAO's buscarLista or buscarPor. Two go further. One drops origins whose nota is canceled
 * by loading each nota through NotaFiscalCommonRN. The other first finds nota ids through
 * NotaFiscalCommonDAO by filial, série and número, then matches origins against those ids.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalOrigem;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalOrigemCommonDAO extends AbstractDAO<NotaFiscalOrigem> {

	/**
	 * Removes every origin row of idNotaFiscal through the caller's Sessao.
	 */
	public void excluirPorNotaFiscal(Sessao sessao, Long idNotaFiscal) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * The int origem is boxed as the condition value and placed after the nota id. Results are
	 * sorted by the Ordem column.
	 */
	public List<NotaFiscalOrigem> buscaNotasFiscaisOrigemPorIdNota(Long idNotaFiscal, int origem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, origem));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * One-argument overload: only the id_nota condition, sorted by the Ordem column.
	 */
	public List<NotaFiscalOrigem> buscaLista(Long id_nota) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id_nota));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Two-argument overload, filtering on id_operacao and origem. Which overload runs depends only
	 * on whether origem is given.
	 */
	public List<NotaFiscalOrigem> buscaLista(Long id_operacao, int origem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id_operacao));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, origem));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Same two-condition shape as buscaOrigem below, returning a single row through buscarPor.
	 */
	public NotaFiscalOrigem buscarNotaFiscalOrigemporIdOrigem(Long idOrigem, int origem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrigem));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, origem));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * A null idOrigem drops that condition and leaves only origem, so the list can cover every
	 * origin of that type.
	 */
	public List<NotaFiscalOrigem> buscaNotasFiscaisOrigemPorIdOrigem(Long idOrigem, int origem, boolean desconsiderarCanceladas) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idOrigem != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrigem));
		}
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, origem));
		List<NotaFiscalOrigem> lista = buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
		// Filtering happens in memory after the query and costs one buscarPorId per origin. An
		// origin with no nota id, or whose nota is not found, stays in the list.
		if (desconsiderarCanceladas) {
			// a origem só guarda o id da nota: as canceladas saem pelo status da nota
			lista.removeIf(notaOrigem -> {
				NotaFiscal nota = notaOrigem.getIdNotaFiscal() == null ? null : NotaFiscalCommonRN.getInstance().buscarPorId(notaOrigem.getIdNotaFiscal());
				return nota != null && StatusNotaFiscal.CANCELADA.equals(nota.getStatus());
			});
		}
		// This is the list from buscarLista, changed in place by removeIf, so it must be
		// modifiable when desconsiderarCanceladas is true.
		return lista;
	}

	/**
	 * numeroNfce is compared as given, with no trimming or padding, and results are sorted by the
	 * Ordem column.
	 */
	public List<NotaFiscalOrigem> buscaListaNotasPorNumeroNfce(String numeroNfce) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroNfce));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Both ids are optional. With both null, only the origem condition remains and buscarPor
	 * returns one row for it.
	 */
	public NotaFiscalOrigem buscaNotaFiscalOrigem(Long id_nota, Long id, int origem) {
		List<Condicao> condicoes = new ArrayList<>();
		if (id_nota != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id_nota));
		}
		if (id != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		}
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, origem));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * No null checks here, so a null id_origem becomes the value of an IGUAL condition.
	 */
	public NotaFiscalOrigem buscaOrigem(Long id_origem, int origem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id_origem));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, origem));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Works in two queries. First, the non-null values among idFilial, serie and numero filter
	 * NotaFiscalCommonDAO. For example, filial 5, série "1" and número "120" matching notas 10 and
	 * 11 give idsNota {10, 11}. Then one origin is sought whose nota id is CONTIDO_EM that set and
	 * whose type equals tipoNota.
	 */
	public NotaFiscalOrigem buscarNotaFiscalOrigemPorFilialSerieNumeroOrigem(Long idFilial, String serie, String numero, int tipoNota) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		if (serie != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie));
		}
		if (numero != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numero));
		}
		// filial, serie e numero sao da nota (GeraDanfeNfce.getDanfeNfe); a origem liga-se a ela pelo id da nota, com o tipo de origem
		Long[] idsNota = new NotaFiscalCommonDAO().buscarLista(condicoes.toArray(new Condicao[condicoes.size()])).stream().map(NotaFiscal::getId).toArray(Long[]::new);
		// With no matching nota the method returns null before the second query, so CONTIDO_EM
		// never receives an empty set of ids.
		if (idsNota.length == 0) {
			return null;
		}
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) idsNota),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoNota));
	}
}
