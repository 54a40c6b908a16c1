/*
 * Keeps the MVA-by-state rows of a product. It deletes them all, lists them sorted, or finds one
 * row for an origin/destination combination. In that lookup, each null argument is left out of the
 * filter.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ProdutoMVAEstado;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoMVAEstadoCommonDAO extends AbstractDAO<ProdutoMVAEstado> {

	public void excluirPorProduto(Sessao sessao, Long idProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		// Every MVA row of the product is removed through the caller's Sessao.
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ProdutoMVAEstado> buscarListaPorProduto(Long idproduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idproduto));
		// The rows come back sorted by a fixed Ordem column.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public ProdutoMVAEstado buscarPorOrigemDestino(Long idproduto, Long idIncentivoFiscalFrom, Long idEstadoFrom, Long idIncentivoFiscalTo, Long idEstadoTo, Long idestadoorigem) {
		List<Condicao> condicoes = new ArrayList<>();
		// Six optional equality filters follow, and each non-null argument adds one. Passing only
		// idproduto and idEstadoTo filters on those two columns alone.
		if (idproduto != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idproduto));
		}
		if (idIncentivoFiscalFrom != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idIncentivoFiscalFrom));
		}
		if (idEstadoFrom != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstadoFrom));
		}
		if (idIncentivoFiscalTo != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idIncentivoFiscalTo));
		}
		if (idEstadoTo != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstadoTo));
		}
		if (idestadoorigem != null) {
			// idestadoorigem is a sixth filter, separate from idEstadoFrom, and both may be set in
			// the same call.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idestadoorigem));
		}
		// One object is returned even when the open filters match several rows.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
