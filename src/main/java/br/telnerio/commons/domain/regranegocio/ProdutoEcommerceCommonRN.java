/*
 * Business rules for the records that link a product to e-commerce configurations, each record
 * carrying a list of advertisements handled through ProdutoEcommerceAnuncioRN. Most reads go
 * straight to ProdutoEcommerceCommonDAO, while buscarListaPorProduto also attaches each record's
 * advertisements; the rewrite, status, delete and detail paths start from that list. gravarLista
 * replaces all of a product's records by removing the advertisements and the records first, then
 * inserting each new record followed by its advertisements. Status changes mark records as
 * awaiting synchronization and push the same status down to their advertisements.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoEcommerceCommonDAO;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre.ProcessarEcommerceMercadoLivre;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoEcommerceCommonRN extends AbstractRegraNegocio<ProdutoEcommerce, ProdutoEcommerceCommonDAO>{
    
    public ProdutoEcommerceCommonRN() {
        super(new ProdutoEcommerceCommonDAO());
    }

    /**
     * Returns the shared instance kept by PoolRegraNegocio, cast to this class; other methods here
     * reach related rules the same way.
     */
    public static ProdutoEcommerceCommonRN getInstance() {
        return (ProdutoEcommerceCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoEcommerceCommonRN.class);
    }

    /**
     * Loads the product's records and fills each one's advertisement list, which costs one extra
     * query per record; a null or empty result is returned as is.
     */
    public List<ProdutoEcommerce> buscarListaPorProduto(Long idProduto) {
        List<ProdutoEcommerce> list = getDao().buscarListaPorProduto(idProduto);
        if (!Util.listNullOrEmpty(list)) {
            list.forEach(pe -> pe.setListaAnuncios(ProdutoEcommerceAnuncioRN.getInstance().buscaListaPorIdProdutoEcommerce(pe.getId())));
        }
        return list;
    }
    
    public List<ProdutoEcommerce> buscarListaPorProdutoFilial(Long idProduto, Long idFilial){
    	return getDao().buscarListaPorProdutoFilial(idProduto, idFilial);
    }
    
    public List<ProdutoEcommerce> buscarListaPorProdutoFilialConfiguracaoEcommerce(Long idProduto, Long idFilial, Long idConfiguracaoEcommerce){
    	return getDao().buscarListaPorProdutoFilialConfiguracaoEcommerce(idProduto, idFilial, idConfiguracaoEcommerce);
    }
    
    public List<ProdutoEcommerce> buscarListaPorFilialConfiguracaoEcommerce(Long idFilial, Long idConfiguracaoEcommerce){
    	return getDao().buscarListaPorFilialConfiguacaoEcommerce(idFilial, idConfiguracaoEcommerce);
    }
    
    /**
     * Only the first match is returned and any further matches are ignored; null means no record
     * exists for that product, filial and configuration.
     */
    public ProdutoEcommerce buscarPorProdutoFilialConfiguracaoEcommerce(Long idProduto, Long idFilial, Long idConfiguracaoEcommerce) {
        List<ProdutoEcommerce> list = getDao().buscarListaPorProdutoFilialConfiguracaoEcommerce(idProduto, idFilial, idConfiguracaoEcommerce);
        if (Util.listNullOrEmpty(list)) {
            return null;
        } else {
            return list.get(0);
        }
    }
    
    public ProdutoEcommerce buscarPorCodigoEcommerceFilialConfiguracaoEcommerce(String codigoEcommerce, Long idFilial, Long idConfiguracaoEcommerce) {
    	return getDao().buscarPorCodigoEcommerceFilialConfiguracaoEcommerce(codigoEcommerce, idFilial, idConfiguracaoEcommerce);
    }
    
    /**
     * Replaces the whole set: a null or empty new list leaves the product with no e-commerce
     * records.
     */
    public void gravarLista(Sessao sessao, Long idProduto, List<ProdutoEcommerce> listaProdutoEcommerce)
            throws UnicoMensagemUsuarioException {
        // The current state is read with advertisements attached, so each old record's
        // advertisements can be removed before the records themselves.
        List<ProdutoEcommerce> listaAtual = buscarListaPorProduto(idProduto);
        if (!Util.listNullOrEmpty(listaAtual)) {
            for (ProdutoEcommerce estadoAtual : listaAtual) {
                ProdutoEcommerceAnuncioRN.getInstance().excluirPorIdProdutoEcommerce(sessao, estadoAtual.getId());
            }
            // The bulk delete runs only after every old record's advertisements have been deleted
            // in the loop above.
            excluirLista(sessao, listaAtual);
        }
        if (!Util.listNullOrEmpty(listaProdutoEcommerce)) {
            for (ProdutoEcommerce novo : listaProdutoEcommerce) {
                // The filial is not taken from the incoming object but read from the linked
                // ConfiguracaoEcommerce record and cast to Long, so a value of another type throws
                // ClassCastException.
                Long idFilial = (Long) ConfiguracaoEcommerceCommonRN.getInstance().buscarValorPorID(novo.getIdConfiguracaoEcommerce(), XorStringDecoderB.decode(""));
                novo.setIdProduto(idProduto);
                novo.setIdFilial(idFilial);
                // The record is inserted before its advertisements are written, and the same
                // object is then handed to ProdutoEcommerceAnuncioRN.gravarLista.
                incluir(novo, sessao);
                ProdutoEcommerceAnuncioRN.getInstance().gravarLista(sessao, novo);
            }
        }
    }
    
    public void alteraStatusParaAguardandoSincronizacao(Long idProduto) throws UnicoMensagemUsuarioException {
        // A null or zero product id does nothing.
        if (Util.longNullOuZero(idProduto)) {
            return;
        }
        List<ProdutoEcommerce> lista = buscarListaPorProduto(idProduto);
        if (!Util.listNullOrEmpty(lista)) {
            for (ProdutoEcommerce produtoEcommerce : lista) {
                // Records already awaiting synchronization are skipped entirely, so their
                // advertisements are not touched either.
                if (produtoEcommerce.getStatusSincronizacao() != null && 
                        produtoEcommerce.getStatusSincronizacao().equals(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO)){
                    // Ignora porque ja esta aguardando sincronizacao
                    continue;
                } else {
                    // Only the status column is updated for this record id, writing the enum's id,
                    // instead of saving the whole object through alterar.
                    UUpdate comando = new UUpdate(getTabela(), getDao().getClazz(), produtoEcommerce.getId(), new ColunaUPD(XorStringDecoderB.decode(""), TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO.getId()));
                    Sql sql = new Sql(comando);
                    sql.executaUpdate();
                    sql.close();
                    ProdutoEcommerceAnuncioRN.getInstance().alteraStatusParaAguardandoSincronizacao(produtoEcommerce.getId());
                }
            }
        }
    }

	/**
	 * Goes through the overridden excluir, so each record's advertisements are deleted along with
	 * it.
	 */
	public void excluirPorIdProduto(Sessao sessao, Long idProduto) throws UnicoMensagemUsuarioException {
		List<ProdutoEcommerce> lista = buscarListaPorProduto(idProduto);
		if (!Util.listNullOrEmpty(lista)) {
			for (ProdutoEcommerce obj : lista) {
				excluir(obj, sessao);
			}
		}		
	}
	
	public List<ProdutoEcommerce> buscarListaPorIdConfiguracaoEcommerce (Long idConfiguracaoEcommerce){
		return getDao().buscarListaPorIdConfiguracaoEcommerce(idConfiguracaoEcommerce);
	}
	
	/**
	 * Overload that takes a row limit; the overload below filters by an explicit list of product
	 * ids instead.
	 */
	public List<ProdutoEcommerce> buscarListaProdutoEcommerceParaAtualizar(Long idConfiguracaoEcommerce, Long idFilial, Integer limite) {
		return getDao().buscarListaProdutoEcommerceParaAtualizar(idConfiguracaoEcommerce, idFilial, limite);
	}
	
	public List<ProdutoEcommerce> buscarListaProdutoEcommerceParaAtualizar(Long idConfiguracaoEcommerce, Long idFilial, List<Long> ListProdutoId) {
		return getDao().buscarListaProdutoEcommerceParaAtualizar(idConfiguracaoEcommerce, idFilial, ListProdutoId);
	}
	
	

    public List<ProdutoEcommerce> buscarListaPorProdutoComDados(Sessao sessao, Long idProduto) throws UnicoMensagemUsuarioException {
        List<ProdutoEcommerce> listaPE = buscarListaPorProduto(idProduto);
        ConfiguracaoEcommerce configuracao;
        for (ProdutoEcommerce produtoEcommerce : listaPE) {
            configuracao = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(produtoEcommerce.getIdConfiguracaoEcommerce());
            if (configuracao != null) {
                produtoEcommerce.setDescricaoConfiguracaoEcommerce(configuracao.getNome());
                produtoEcommerce.setTipoIntegracaoEcommerce(configuracao.getTipoIntegracao());
            }
            List<ProdutoEcommerceAnuncio> listaAE = ProdutoEcommerceAnuncioRN.getInstance().buscaListaPorIdProdutoEcommerce(produtoEcommerce.getId());
            produtoEcommerce.setListaAnuncios(listaAE);
            // Runs for every record whatever its integration type; only the sales check below is
            // limited to Mercado Livre.
            ProdutoEcommerceAnuncioRN.getInstance().carregaDadosMercadoLivre(produtoEcommerce);
            // Only Mercado Livre configurations ask the integration whether any of the record's
            // advertisements has sales; for others produtoJaTemVenda is left unchanged.
            if (configuracao != null && configuracao.getTipoIntegracao().equals(TipoIntegracaoEcommerce.MERCADO_LIVRE)) {
             // verificar se listaAnuncios possui vendas
                boolean anuncioPossuiVenda = ((ProcessarEcommerceMercadoLivre) UnicoIntegracaoEcommerceRN.getInstance(TipoIntegracaoEcommerce.MERCADO_LIVRE).getProcessarEcommerce())
                        .isAnuncioPossuiVendas(sessao, configuracao, produtoEcommerce.getListaAnuncios());
                produtoEcommerce.setProdutoJaTemVenda(anuncioPossuiVenda);
            }
        }
        return listaPE;
    }
    
    /**
     * Deletes every advertisement of the record first, then the record itself through the
     * superclass.
     */
    @Override
    public void excluir(ProdutoEcommerce pojo, Sessao sessao) throws UnicoMensagemUsuarioException {
        List<ProdutoEcommerceAnuncio> listaPEAnuncio = ProdutoEcommerceAnuncioRN.getInstance().buscaListaPorIdProdutoEcommerce(pojo.getId());
        if (!Util.listNullOrEmpty(listaPEAnuncio)) {
            for (ProdutoEcommerceAnuncio obj : listaPEAnuncio) {
                ProdutoEcommerceAnuncioRN.getInstance().excluir(obj, sessao);
            }
        }
        super.excluir(pojo, sessao);
    }

    /**
     * Forces every record of one configuration back to awaiting synchronization and zeroes its
     * update timestamp, saving each one with a full alterar.
     */
    public void resetarSincronizacaoProdutoEcommerce(Sessao sessao, Long idConfiguracaoEcommerce)
            throws UnicoMensagemUsuarioException {
        List<ProdutoEcommerce> lista = buscarListaPorIdConfiguracaoEcommerce(idConfiguracaoEcommerce);
        if (!Util.listNullOrEmpty(lista)) {
            for (ProdutoEcommerce obj : lista) {
                obj.setMillisAtualizacaoProduto(0l);
                obj.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
                getInstance().alterar(obj, sessao);
            }
        }
    }
    
    
}
