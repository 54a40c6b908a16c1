/*
 * Business rules for e-commerce product anuncios: loading them with their grade variations,
 * filling Mercado Livre display names, saving a product's anuncios with their variations and
 * images, deleting them, and flagging them for resynchronization. Lookups go to
 * ProdutoEcommerceAnuncioDAO, variations go through ProdutoEcommerceAnuncioGradeRN, and images go
 * through ProdutoImagemRN, each reached by its getInstance. On insert, variations are written
 * after their parent anuncio; on every delete path they go first. New anuncios and variations are
 * saved as AGUARDANDO_SINCRONIZACAO, and alteraStatusParaAguardandoSincronizacao returns existing
 * ones to that status.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoEcommerceAnuncioDAO;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.TipoAnuncioMercadoLivre;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import br.telnerio.commons.domain.regranegocio.ecommerce.ProdutoEcommerceAnuncioGradeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoImagemRN;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoEcommerceAnuncioRN extends AbstractRegraNegocio<ProdutoEcommerceAnuncio, ProdutoEcommerceAnuncioDAO> {

    public ProdutoEcommerceAnuncioRN() {
        super(new ProdutoEcommerceAnuncioDAO());
    }

    public static ProdutoEcommerceAnuncioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoEcommerceAnuncioRN.class);
    }
    
    /**
     * Loads the anuncios, then attaches each one's variations with one extra lookup per anuncio. A
     * null or empty result is returned as it is.
     */
    public List<ProdutoEcommerceAnuncio> buscaListaPorIdProdutoEcommerce(Long idProdutoEcommerce){
        List<ProdutoEcommerceAnuncio> lista = getDao().buscaListaPorIdProdutoEcommerce(idProdutoEcommerce);
        
        if (!Util.listNullOrEmpty(lista)) {
            lista.forEach(anuncio -> anuncio.setListaVariacoes(ProdutoEcommerceAnuncioGradeRN.getInstance().buscarPorIdAnuncio(anuncio.getId())));
        }
        
        return lista;
    }
    
    /**
     * No variations are attached here, unlike buscaListaPorIdProdutoEcommerce and
     * buscaListaPorIdProduto.
     */
    public List<ProdutoEcommerceAnuncio> buscaListaPorIdProdutoIdConfiguracaoEcommerce(Long idProduto, Long idConfiguracaoEcommerce){
        return getDao().buscaListaPorIdProdutoIdConfiguracaoEcommerce(idProduto, idConfiguracaoEcommerce);
    }
    
    public List<ProdutoEcommerceAnuncio> buscaListaPorCodigoAnuncio(String codigAnuncio){
        
        return getDao().buscaListaPorCodigoAnuncio(codigAnuncio);
        
    }
    
    public ProdutoEcommerceAnuncio buscarPorCodigoAnuncioConfiguracaoEcommerce(String codigAnuncio, Long idConfiguracaoEcommerce){
        return getDao().buscaListaPorCodigoAnuncioConfiguracaoEcommerce(codigAnuncio, idConfiguracaoEcommerce);
    }
    
    /**
     * Fills the display-name fields of each anuncio only when the product's configuration uses the
     * MERCADO_LIVRE integration. A null product, no anuncios, a missing configuration or another
     * integration leaves everything untouched.
     */
    public void carregaDadosMercadoLivre(ProdutoEcommerce produtoEcommerce){
        if(produtoEcommerce == null || Util.listNullOrEmpty(produtoEcommerce.getListaAnuncios())){
            return;
        }
        
        ConfiguracaoEcommerce config = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(produtoEcommerce.getIdConfiguracaoEcommerce());
        
        // compareTo on enum constants returns 0 only for the same constant, so this acts as an
        // equality test.
        if(config != null && TipoIntegracaoEcommerce.MERCADO_LIVRE.compareTo(config.getTipoIntegracao()) == 0){
            for (ProdutoEcommerceAnuncio pea : produtoEcommerce.getListaAnuncios()){
                // Each anuncio costs one ad-type lookup. A null result leaves the name unset, and
                // a null warranty, shipping or warranty-time value likewise leaves its own name
                // unset.
                TipoAnuncioMercadoLivre tipoAnuncioMercadoLivre = TipoAnuncioMercadoLivreCommonRN.getInstance().buscarPorId(pea.getIdTipoAnuncioMercadoLivre());
                if(tipoAnuncioMercadoLivre != null){
                    pea.setNomeTipoAnuncioMercadoLivre(tipoAnuncioMercadoLivre.getNome());
                }
                if(pea.getTipoGarantiaMercadoLivre() != null){
                    pea.setNometipoGarantiaMercadoLivre(pea.getTipoGarantiaMercadoLivre().getDescricao());
                }
                if(pea.getModoShippingMercadoLivre() != null){
                    pea.setNomeShippingMercadoLivre(pea.getModoShippingMercadoLivre().getDescricao());
                }
                if(pea.getTempoGarantiaMercadoLivre() != null){
                    pea.setNomeTempoGarantiaMercadoLivre(pea.getTempoGarantiaMercadoLivre().getDescricao());
                }
            }
        }
        
    }
    
    /**
     * Applies the pending deletions first, then inserts every anuncio in getListaAnuncios stamped
     * with the product's ids and configuration. With nothing to add, the method returns right
     * after the deletions.
     */
    public void gravarLista(Sessao sessao, ProdutoEcommerce produtoEcommerce) throws UnicoMensagemUsuarioException{
        if(produtoEcommerce == null){
            return;
        }        
        
        //EXECUTA EXCLUSAO DE ANÚNCIOS
        if(!Util.listNullOrEmpty(produtoEcommerce.getListaAnunciosExcluir())){
            for(ProdutoEcommerceAnuncio anuncio : produtoEcommerce.getListaAnunciosExcluir()){
                
                // Variations are removed before their parent anuncio, so they are gone before the
                // anuncio row is deleted.
                if(!Util.listNullOrEmpty(anuncio.getListaVariacoes())){
                    ProdutoEcommerceAnuncioGradeRN.getInstance().excluirLista(sessao, anuncio.getListaVariacoes());
                }
                
                excluir(anuncio, sessao);
            }
        }
        
        //EXECUTA INCLUSAO DOS ANÚNCIOS
        if(Util.listNullOrEmpty(produtoEcommerce.getListaAnuncios())){
            return;
        }
        
        for (ProdutoEcommerceAnuncio anuncio : produtoEcommerce.getListaAnuncios()){
            anuncio.setIdConfiguracaoEcommerce(produtoEcommerce.getIdConfiguracaoEcommerce());
            anuncio.setIdProdutoEcommerce(produtoEcommerce.getId());
            anuncio.setIdProduto(produtoEcommerce.getIdProduto());
            // Every anuncio is inserted as new, and its status is reset to
            // AGUARDANDO_SINCRONIZACAO whatever it held before.
            anuncio.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
            this.incluir(anuncio, sessao);
            // Variations read anuncio.getId() after incluir, so they must be written after their
            // parent. They also take the parent's configuration and the waiting status.
            if(!Util.listNullOrEmpty(anuncio.getListaVariacoes())){
                anuncio.getListaVariacoes().forEach((grade) -> {
                                                   grade.setIdProdutoEcommerceAnuncio(anuncio.getId());
                                                   grade.setIdConfiguracaoEcommerce(anuncio.getIdConfiguracaoEcommerce());                
                                                   grade.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
                                               });
                ProdutoEcommerceAnuncioGradeRN.getInstance().incluirLista(sessao, anuncio.getListaVariacoes());
            }
            
            if(!Util.listNullOrEmpty(anuncio.getListaImagens())){
                // Images whose idControleEcommerce matches, ignoring case, one already in the
                // product's e-commerce image list are skipped. For example, a stored "AB1" skips a
                // new "ab1", and only unmatched images are inserted.
                List<ProdutoImagem> listImagemEcommerce = ProdutoImagemRN.getInstance().buscarImagensEcommerce(anuncio.getIdProduto());
                
                for(ProdutoImagem produtoImagem : anuncio.getListaImagens() ){
                    
                    if(!Util.listNullOrEmpty(listImagemEcommerce) && listImagemEcommerce.stream().anyMatch((imagemEcommerce) -> (imagemEcommerce.getIdControleEcommerce().equalsIgnoreCase(produtoImagem.getIdControleEcommerce())))){
                        continue;
                    }
                    
                    ProdutoImagemRN.getInstance().incluir(produtoImagem, sessao);
                }                                
            }
        }
        
    }
    
    /**
     * Loads the product's anuncios, removes each one's variations, then deletes the anuncios as
     * one batch. Nothing is done when no anuncios are found.
     */
    public void excluirPorIdProduto(Sessao sessao, Long idProduto) throws UnicoMensagemUsuarioException{
        List<ProdutoEcommerceAnuncio> listaAnuncios = getDao().buscarListaPorIdProduto(idProduto);        
        if(!Util.listNullOrEmpty(listaAnuncios)){
            for(ProdutoEcommerceAnuncio item : listaAnuncios){
                ProdutoEcommerceAnuncioGradeRN.getInstance().excluirLista(sessao, item.getListaVariacoes());
            }
            
            excluirLista(sessao, listaAnuncios);
        }
    }
    
    /**
     * Deletes all variations of the e-commerce product before its anuncios, both by id without
     * loading the rows first.
     */
    public void excluirPorIdProdutoEcommerce(Sessao sessao, Long idProdutoEcommerce) throws UnicoMensagemUsuarioException{   
                
        ProdutoEcommerceAnuncioGradeRN.getInstance().excluirIdProdutoEcommerce(sessao, idProdutoEcommerce);
        getDao().excluirPorIdProdutoEcommerce(sessao, idProdutoEcommerce);
    }
    
    /**
     * Works like buscaListaPorIdProdutoEcommerce, attaching variations per anuncio, but is keyed
     * by product id.
     */
    public List<ProdutoEcommerceAnuncio> buscaListaPorIdProduto(Long idProduto){
        
        List<ProdutoEcommerceAnuncio> lista = getDao().buscaListaPorIdProduto(idProduto);
        
        if (!Util.listNullOrEmpty(lista)) {
            lista.forEach(anuncio -> anuncio.setListaVariacoes(ProdutoEcommerceAnuncioGradeRN.getInstance().buscarPorIdAnuncio(anuncio.getId())));
        }
        return lista;
    }
    
    /**
     * Marks the e-commerce product's anuncios and their variations as waiting for synchronization.
     * A null or zero id, or no anuncios, returns without any write.
     */
    public void alteraStatusParaAguardandoSincronizacao(Long idProdutoEcommerce){
        
        if (Util.longNullOuZero(idProdutoEcommerce)) {
            return;
        }
        
        // Going through buscaListaPorIdProdutoEcommerce loads the variations that the grade update
        // at the end of the loop needs.
        List<ProdutoEcommerceAnuncio> lista = buscaListaPorIdProdutoEcommerce(idProdutoEcommerce);
        
        if(Util.listNullOrEmpty(lista)){
            return;
        }   
        
        for(ProdutoEcommerceAnuncio anuncio : lista){
            // Anuncios already waiting are skipped, so their variations are left untouched too. A
            // null status counts as not waiting.
            if( anuncio.getStatusSincronizacao() == null || !anuncio.getStatusSincronizacao().equals(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO)){
                // Builds a one-column update of this anuncio's row, keyed by its id, that writes
                // the waiting status id. It runs on its own Sql before the variations are updated.
                UUpdate update = new UUpdate(getTabela(), getDao().getClazz(), anuncio.getId(), 
                                             new ColunaUPD(XorStringDecoderB.decode(""), 
                                                           TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO.getId()));
                Sql sql = new Sql(update);
                sql.executaUpdate();
                sql.close();
                ProdutoEcommerceAnuncioGradeRN.getInstance().alteraStatusParaAguardandoSincronizacao(anuncio.getListaVariacoes());
            }
        }
    }
    
    public ProdutoEcommerceAnuncio buscarPorNomeFamilia(Long idProduto, String nomeFamilia){
        return getDao().buscarPorNomeFamilia(idProduto, nomeFamilia);
    }
    
}
