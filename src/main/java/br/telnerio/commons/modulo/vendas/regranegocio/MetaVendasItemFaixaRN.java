/*
 * Business rules for the achievement bands of a sales target item. The class reads an item's bands
 * in order of one column and deletes all of an item's bands, in both cases through an equality
 * condition on the item id. MetaVendasItemRN.incluirLista saves cloned bands through this class's
 * incluir.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import unnamed.XorStringDecoderB;

import java.util.List;

import br.telnerio.commons.domain.pojo.vendas.MetaVendasItemFaixa;

import br.telnerio.commons.core.sql.usql.Ordem;

import br.telnerio.commons.core.sql.usql.Operador;

import br.telnerio.commons.core.sql.usql.Condicao;

import br.telnerio.commons.core.sistema.Sessao;

import br.telnerio.commons.domain.dao.MetaVendasItemFaixaCommonDAO;
import br.telnerio.commons.domain.regranegocio.MetaVendasItemFaixaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class MetaVendasItemFaixaRN extends MetaVendasItemFaixaCommonRN {

    public MetaVendasItemFaixaRN() {
        super(new MetaVendasItemFaixaCommonDAO());
    }

    public static MetaVendasItemFaixaRN getInstance() {
        return (MetaVendasItemFaixaRN) PoolRegraNegocio.getInstance().getRegraNegocio(
                MetaVendasItemFaixaRN.class);
    }
    
	@Override
	public MetaVendasItemFaixaCommonDAO getDao() {
		// The cast holds because the constructor passed a MetaVendasItemFaixaCommonDAO.
		return (MetaVendasItemFaixaCommonDAO) super.getDao();
	}

	/** Faixas de atingimento do item, da menor para a maior. */
	public List<MetaVendasItemFaixa> buscatListaPorMetaVendasItemFaixaPorMetaVendasItem(Long idMetaVendasItem) {
		// The Ordem sets the sort column that puts the bands in ascending order, and the Condicao
		// keeps only the given item's bands.
		return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMetaVendasItem));
	}

	public void excluirListaPorMetaVendasItem(Sessao sessao, Long idMetaVendasItem) {
		// Deletes every band of the item in one call.
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMetaVendasItem));
	}

}
