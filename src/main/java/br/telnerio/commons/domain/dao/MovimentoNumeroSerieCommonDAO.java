/*
 * Looks up, picks the latest of, and deletes MovimentoNumeroSerie rows. All three methods build
 * Condicao lists for AbstractDAO's buscarLista, buscarPor or excluir.
 * buscaUltimoMovimentoDiferenteOrigem takes optional filters plus a list of origins to skip. It
 * always adds one fixed NAO flag condition.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.MovimentoNumeroSerie;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class MovimentoNumeroSerieCommonDAO extends AbstractDAO<MovimentoNumeroSerie> {

	public List<MovimentoNumeroSerie> buscarPorIdProdutoNumeroSerie(Long idProduto, String numeroSerie) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroSerie));
		// Both idProduto and numeroSerie are always added, so a row must match both to be listed.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Each filter is optional: a null argument adds no condition.
	 */
	public MovimentoNumeroSerie buscaUltimoMovimentoDiferenteOrigem(Long idProduto, String numeroSerie, Long idFilial, Integer[] origemIgnorada) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idProduto != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		}
		if (numeroSerie != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroSerie));
		}
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		if (origemIgnorada != null && origemIgnorada.length > 0) {
			// A null or empty origemIgnorada adds nothing, so no empty NOT IN list is built. With
			// {2, 5}, rows whose origin column is 2 or 5 are skipped.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, (Object[]) origemIgnorada));
		}
		// This condition is added on every call, whatever the other arguments, comparing one
		// column to EnumSimNao.NAO's id as an int.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		// Only the first row under this true-flagged Ordem is returned.
		return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirMovimentoPorIdOrigemTipoOrigem(Sessao sessao, Long id, int valor3) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor3));
		// Deletes only rows matching both id and valor3.
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
