/*
 * Handles the seller link rows of a sales goal through MetaVendasVendedorCommonDAO: it inserts a
 * list under a goal, deletes every row of a goal, and lists them by goal id.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import unnamed.XorStringDecoderB;

import br.telnerio.commons.core.sql.usql.Operador;

import br.telnerio.commons.core.sql.usql.Condicao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.MetaVendasVendedorCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.MetaVendas;
import br.telnerio.commons.domain.pojo.vendas.MetaVendasVendedor;
import br.telnerio.commons.domain.regranegocio.MetaVendasVendedorCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

public class MetaVendasVendedorRN extends MetaVendasVendedorCommonRN {

	public MetaVendasVendedorRN() {
		super(new MetaVendasVendedorCommonDAO());
	}

	public static MetaVendasVendedorRN getInstance() {
		return (MetaVendasVendedorRN) PoolRegraNegocio.getInstance().getRegraNegocio(MetaVendasVendedorRN.class);
	}
	

	@Override
	public MetaVendasVendedorCommonDAO getDao() {
		return (MetaVendasVendedorCommonDAO) super.getDao();
	}


	/**
	 * A null list does nothing. Each row is given the goal's id before incluir, and the first
	 * exception stops the loop, so the remaining rows are not reached.
	 */
	public void incluirLista(Sessao sessao, MetaVendas metaVendas, List<MetaVendasVendedor> listMetaVendasVendedor) throws UnicoMensagemUsuarioException {

		if (listMetaVendasVendedor != null) {
			for(MetaVendasVendedor metaVendasVendedor: listMetaVendasVendedor) {
				metaVendasVendedor.setIdMetaVendas(metaVendas.getId());
				incluir(metaVendasVendedor, sessao);

			}
		}
	}
	
	public void excluirPorMetaVenda(Sessao sessao, Long idMetaVendas) {
		// Deletes by goal id in a single DAO call, with no per-row rules applied.
		getDao().excluirPorMetaVenda(sessao, idMetaVendas);
	}

	/** Filiais ou vendedores da meta de vendas. */
	public List<MetaVendasVendedor> buscaListaPorMetaVendas(Long idMetaVendas) {
		// Builds one equality condition against idMetaVendas; the column name is the value
		// returned by XorStringDecoderB.decode.
		return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMetaVendas));
	}

}
