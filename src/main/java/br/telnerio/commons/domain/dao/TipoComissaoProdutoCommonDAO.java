/*
 * Deletes the product rows of one commission type.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoProduto;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TipoComissaoProdutoCommonDAO extends AbstractDAO<TipoComissaoProduto> {

	public void excluirProdutosPorTipoComissao(Sessao sessao, Long idTipoComissao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTipoComissao));
		// Unlike the other commission DAOs, this calls the inherited excluirLista rather than
		// excluir, with the same single equality condition.
		excluirLista(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
