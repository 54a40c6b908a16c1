/*
 * Business-rule layer for anuncio association records. Queries and deletes by e-commerce
 * configuration go straight to the DAO, and saving a list replaces the configuration's stored set
 * instead of adding to it.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoEcommerceAnuncioAssociarDAO;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncioAssociar;

import java.util.List;

public class ProdutoEcommerceAnuncioAssociarRN extends AbstractRegraNegocio<ProdutoEcommerceAnuncioAssociar, ProdutoEcommerceAnuncioAssociarDAO> {

    public ProdutoEcommerceAnuncioAssociarRN(ProdutoEcommerceAnuncioAssociarDAO dao) {
        super(dao);
    }

    public ProdutoEcommerceAnuncioAssociarRN() {
        super(new ProdutoEcommerceAnuncioAssociarDAO());
    }

    /**
     * Takes the instance from PoolRegraNegocio instead of building a new one with its own DAO.
     */
    public static ProdutoEcommerceAnuncioAssociarRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoEcommerceAnuncioAssociarRN.class);
    }

    public List<ProdutoEcommerceAnuncioAssociar> buscaListaPorIdConfiguracaoEcommerce(Long idConfiguracaoEcommerce) {        
        return getDao().buscarListaPorIdConfiguracaoEcommerce(idConfiguracaoEcommerce);
    }
            
    public void excluirPorIdConfiguracaoEcommerce(Sessao sessao, Long idConfiguracaoEcommerce){
        getDao().excluirPorIdConfiguracaoEcommerce(sessao, idConfiguracaoEcommerce);
    }
    
    /**
     * Replace semantics: rows already stored for the configuration are deleted before the
     * inherited save runs, so the list becomes the full set. A null or empty list returns early
     * and deletes nothing.
     */
    @Override
    public void gravarLista(int acao, List<ProdutoEcommerceAnuncioAssociar> lista, Sessao sessao) throws UnicoMensagemUsuarioException{
        if(Util.listNullOrEmpty(lista)){
            return;
        }
    
        // Only the first element's idConfiguracaoEcommerce decides what is deleted, so every item
        // is expected to share that configuration.
        excluirPorIdConfiguracaoEcommerce(sessao, lista.get(0).getIdConfiguracaoEcommerce());
        super.gravarLista(acao, lista, sessao); 
    
    }
    
}
