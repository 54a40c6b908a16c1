/*
 * Business rules for the branch rows of a sales target. getInstance returns the instance that
 * PoolRegraNegocio holds for this class. incluirLista links a list of rows to a target that
 * already has an id and saves them; the other methods delete or read all rows of a target by its
 * id.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import unnamed.XorStringDecoderB;

import br.telnerio.commons.core.sql.usql.Operador;

import br.telnerio.commons.core.sql.usql.Condicao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.MetaVendasFilialCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.MetaVendas;
import br.telnerio.commons.domain.pojo.vendas.MetaVendasFilial;
import br.telnerio.commons.domain.regranegocio.MetaVendasFilialCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

public class MetaVendasFilialRN extends MetaVendasFilialCommonRN {

    /**
     * The superclass receives a new MetaVendasFilialCommonDAO, which getDao later returns.
     */
    public MetaVendasFilialRN() {
        super(new MetaVendasFilialCommonDAO());
    }

    public static MetaVendasFilialRN getInstance() {
        return (MetaVendasFilialRN) PoolRegraNegocio.getInstance().getRegraNegocio(
                MetaVendasFilialRN.class);
    }
    
	@Override
	public MetaVendasFilialCommonDAO getDao() {
		// The cast holds because the constructor passed a MetaVendasFilialCommonDAO, and it gives
		// callers access to excluirPorMetaVenda.
		return (MetaVendasFilialCommonDAO) super.getDao();
	}

	public void incluirLista(Sessao sessao, MetaVendas meta, List<MetaVendasFilial> filiais) 
		throws UnicoMensagemUsuarioException {
	
		// A null list does nothing. Rows are saved one at a time, in list order, and an exception
		// from incluir stops the loop, so later rows go unsaved. With a non-empty list, a null
		// meta throws NullPointerException.
		if (filiais != null) {
            for (MetaVendasFilial metaVendasFilial : filiais) {
            	metaVendasFilial.setIdMetaVendas(meta.getId());
				this.incluir(metaVendasFilial, sessao);
			}
		}
		
	}	

	public void excluirPorMetaVenda(Sessao sessao, Long idMetaVenda) {
		this.getDao().excluirPorMetaVenda(sessao, idMetaVenda);
	}

	/** Filiais ou vendedores da meta de vendas. */
	public List<MetaVendasFilial> buscaListaPorMetaVendas(Long idMetaVendas) {
		// A single equality condition on idMetaVendas selects the rows.
		return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMetaVendas));
	}

}
