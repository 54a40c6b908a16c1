/*
 * Removes the seller rows of one sales target.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.vendas.MetaVendasVendedor;

import unnamed.XorStringDecoderB;

public class MetaVendasVendedorCommonDAO extends AbstractDAO<MetaVendasVendedor> {

	/**
	 * Exclui os registros da meta de vendas informada.
	 */
	public void excluirPorMetaVenda(Sessao sessao, Long idMetaVendas) {
		// One condition is passed straight to excluir, deleting every seller row linked to that
		// target.
		excluir(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMetaVendas));
	}
}
