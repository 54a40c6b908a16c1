/*
 * Business rules for product images, built on ProdutoImagemCommonDAO. Most methods pass straight
 * to the DAO. gravarImagens syncs a product's stored images with an edited list, and
 * getListaTipoProdutoImagem trims the image types to those the active modules and licences allow.
 * Callers normally get the shared instance from PoolRegraNegocio through getInstance, while the
 * constructor taking a DAO lets a caller supply its own.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoImagemCommonDAO;
import br.telnerio.commons.domain.pojo.ComparativoLista;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoImagem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class ProdutoImagemCommonRN extends AbstractRegraNegocio<ProdutoImagem, ProdutoImagemCommonDAO> {

    public ProdutoImagemCommonRN() {
        super(new ProdutoImagemCommonDAO());
    }

    public ProdutoImagemCommonRN(ProdutoImagemCommonDAO dao) {
        super(dao);
    }

    /**
     * Saves the image list for a product by comparing it with what is stored instead of rewriting
     * everything. A null list is treated as empty and is still compared against the stored images.
     */
    public void gravarImagens(Sessao sessao, List<ProdutoImagem> imagens, Long idProduto) throws UnicoMensagemUsuarioException {
        if (imagens == null){
            imagens = Collections.emptyList();
        }

        // Remove as imagens padrao e os icones
        imagens = imagens.stream().filter( img ->
                img.getTipoImagem() != TipoProdutoImagem.PADRAO && img.getTipoImagem() != TipoProdutoImagem.ICONE
        ).peek( img -> img.setIdProduto(idProduto) ).collect( Collectors.toList() );

        // Atualiza a lista conforme as imagens incluidas/excluidas (0 = inclusao, 2 = exclusao)
        ComparativoLista<ProdutoImagem> comparativo;
        // PADRAO and ICONE images were filtered out above, so they never appear on the incoming
        // side of the comparison. The kept images also had idProduto overwritten in place, so the
        // caller's objects change. When compararLista returns null nothing is written; otherwise
        // inclusions are saved before exclusions.
        if ((comparativo = compararLista(buscarListaPorIdProduto(idProduto), imagens)) != null) {
            gravarLista(0, comparativo.getIncluidos(), sessao);
            gravarLista(2, comparativo.getExcluidos(), sessao);
        }
    }

    public List<ProdutoImagem> buscarListaPorIdProduto(Long idProduto) throws UnicoMensagemUsuarioException {
        return getDao().buscarListaPorIdProduto(idProduto);
    }

    public void excluirPorProduto(Sessao sessao, Long idProduto) throws UnicoMensagemUsuarioException {
        getDao().excluirPorProduto(sessao, idProduto);
    }
    
    public void excluirPorProdutoTipo(Sessao sessao, Long idProduto, TipoProdutoImagem tipo) {
        getDao().excluirPorProdutoTipo(sessao, idProduto, tipo);
    }

    /**
     * Starts from every TipoProdutoImagem value and removes those whose module or licence is off.
     * ICONE needs the EVLARIX module, UNIMOBVEN the UNIMOB licence, ECOMMERCE and CAPA_ECOMMERCE
     * the ECOMMERCE module, and FICHA_TECNICA the PRODUCAO module.
     */
    public List<TipoProdutoImagem> getListaTipoProdutoImagem() {
        // Copied into an ArrayList because the fixed-size list from Arrays.asList throws
        // UnsupportedOperationException on remove.
        List<TipoProdutoImagem> lista = new ArrayList<>(Arrays.asList(TipoProdutoImagem.values()));
        if(!ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)) {
            lista.remove(TipoProdutoImagem.ICONE);
        }
        if(!LicencaManager.getInstance().contemLicenca(ProdutoLicenca.UNIMOB)) {
            lista.remove(TipoProdutoImagem.UNIMOBVEN);
        }
        if(!ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE)) {
            lista.remove(TipoProdutoImagem.ECOMMERCE);
            lista.remove(TipoProdutoImagem.CAPA_ECOMMERCE);
        }
        if(!ModuloManager.getInstance().isAtivo(Modulo.PRODUCAO)) {
            lista.remove(TipoProdutoImagem.FICHA_TECNICA);
        }
        return lista;
    }

    /**
     * Runs two DAO queries and concatenates them, so cover images (CAPA_ECOMMERCE) always come
     * before regular ECOMMERCE images in the result.
     */
    public List<ProdutoImagem> buscarImagensEcommerce(Long idProduto){
        List<ProdutoImagem> listaRetorno = new ArrayList<>();

        listaRetorno.addAll( getDao().buscarImagensEcommerce(idProduto, TipoProdutoImagem.CAPA_ECOMMERCE) );
        listaRetorno.addAll( getDao().buscarImagensEcommerce(idProduto, TipoProdutoImagem.ECOMMERCE) );

        return listaRetorno;
    }

    public List<ProdutoImagem> buscarImagensEcommerceCodigoVariacao(Long idProduto, int codigoVariacao){
        // A variation code that Util.intNullOuZero does not flag is looked up per variation.
        // Otherwise the product's cover and e-commerce images are returned, as from
        // buscarImagensEcommerce.
        if (!Util.intNullOuZero(codigoVariacao)){
            return getDao().buscarImagensEcommerceProdutoCodigoVariacao(idProduto, codigoVariacao);
        }

        return buscarImagensEcommerce(idProduto);
    }

    public List<ProdutoImagem> buscarImagensSyncShop(Long idProduto){
        return getDao().buscarImagensSyncShop(idProduto);
    }
    
    public List<String> buscarImagensShop(Long idProduto){
        return getDao().buscarImagensShop(idProduto);
    }
    
    
    /**
     * Returns the instance registered in PoolRegraNegocio for this class, cast to this type.
     */
    public static ProdutoImagemCommonRN getInstance() {
        return (ProdutoImagemCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoImagemCommonRN.class);
    }

    public boolean isTipoProdutoImagem(Long idproduto, TipoProdutoImagem tipoProdutoImagem) {
        return getDao().isTipoProdutoImagem(idproduto, tipoProdutoImagem);
    }
    
    public List<ProdutoImagem> buscarImagensPorIdsProdutos(List<Long> idProdutos, TipoProdutoImagem tipoImagem) {
        return getDao().buscarImagensPorIdsProdutos(idProdutos, tipoImagem);
    }

    public List<ProdutoImagem> buscarImagensPorTipoProduto(TipoProdutoImagem tipoImagem) {
        return getDao().buscarImagensPorTipoProduto(tipoImagem);
    }
    
    public List<ProdutoImagem> buscaListaIdProdutoIdControleEcommerce(Long idproduto, String identcontrole) {
        return getDao().buscaListaIdProdutoIdControleEcommerce(idproduto, identcontrole);
    }
}
