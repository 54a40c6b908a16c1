/*
 * Looks up a product's earlier taxation records by validity dates, and lists the records valid
 * within a date range for SPED calculation.
 */
package br.telnerio.commons.sped.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TributacaoAnteriorProdutoDAO extends AbstractDAO<TributacaoAnteriorProduto> {

	/** Tributacao do produto vigente na data. */
	public TributacaoAnteriorProduto buscarTributacao(Long idProduto, LocalDate data) {
		// A record counts when one date column is on or before the date and another is on or after
		// it, so both bounds are inclusive. The given ordering decides which record comes back
		// when several match.
		return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data), new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, data));
	}

	/** Tributacao do produto que se sobrepoe ao intervalo informado. */
	public TributacaoAnteriorProduto buscarTributacao(Long idProduto, LocalDate dataInicial, LocalDate dataFinal) {
		// Overlap test: a record counts when one date column is on or before dataFinal and the
		// other is on or after dataInicial. Example: a record valid from day 10 to day 20 overlaps
		// a range from day 15 to day 30.
		return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal), new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
	}

	public List<TributacaoAnteriorProduto> buscarTributacoesParaCalculoSped(LocalDate dataInicial, LocalDate dataFinal) {
		// Same overlap test for every product, ordered by one column.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal), new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
	}
}
