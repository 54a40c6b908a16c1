/*
 * Lists and deletes the images attached to a financeiro record, optionally narrowed to one
 * TipoArquivoOS or to one stored path. Every method turns its arguments into equality conditions
 * and passes them to an inherited AbstractDAO helper.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.FinanceiroImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoArquivoOS;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FinanceiroImagemCommonDAO extends AbstractDAO<FinanceiroImagem> {

	/**
	 * Matches images by financeiro id and by the id of the TipoArquivoOS; valor2 must not be null,
	 * because getId() is called on it.
	 */
	public List<FinanceiroImagem> buscarListaPorIdFinanceiroTipoArquivo(Long id, TipoArquivoOS valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2.getId()));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Returns every image of the financeiro record in Ordem order.
	 */
	public List<FinanceiroImagem> buscarListaPorIdFinanceiro(Long idFinanceiroDado) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFinanceiroDado));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Deletes only the images whose financeiro id and path text both match; valor3 is compared by
	 * exact equality, so a path differing in any character is left in place.
	 */
	public void excluirPorIdFinanceiroEcaminhoOriginal(Sessao sessao, Long idLancamento, String valor3) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLancamento));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor3));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Deletes all images of the financeiro record inside the caller's sessao.
	 */
	public void excluirPorIdFinanceiro(Sessao sessao, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
