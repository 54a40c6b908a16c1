/*
 * Manages the extra EAN rows attached to products. popularEan back-fills a row for each product
 * EAN that has none. verificaProdutoEan registers an EAN entered on a product when the
 * MULTIPLOS_CODIGOS_BARRAS feature is active, either creating a row, moving it to a variation or
 * reactivating it. The e-commerce methods pick EAN rows by variation, including matching a Mercado
 * Livre listing's COLOR and SIZE attributes against a row's variation description. Other lookups
 * pass through to ProdutoEanCommonDAO, and getInstance returns the pooled instance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoEanCommonDAO;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.Atributo;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoMercadoLivre;

import com.google.api.client.util.ArrayMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class ProdutoEanCommonRN extends AbstractRegraNegocio<ProdutoEan, ProdutoEanCommonDAO> {

    public ProdutoEanCommonRN() {
        super(new ProdutoEanCommonDAO());
    }

    public ProdutoEanCommonRN(ProdutoEanCommonDAO dao) {
        super(dao);
    }

    public ProdutoEan buscaPorEanProduto(Long idProduto, String ean) {

        return getDao().buscarPorEanProduto(idProduto, ean);
    }

    public ProdutoEan buscarPorEan(String ean) {

        return getDao().buscarPorEan(ean);
    }

    public ProdutoEan buscarPorVariacao(Long idProduto, int variacao) {

        return getDao().buscarPorVariacao(idProduto, variacao);
    }

    public List<ProdutoEan> buscarListaPossuiVariacao(Long idProduto) {

        return getDao().buscarListaPossuiVariacao(idProduto);
    }

    /**
     * Walks the product-to-EAN map from ProdutoCommonRN. It skips values that contain no digits
     * and runs the duplicate check on the digits-only form. Each new row is saved active, with the
     * current time and gravar mode 0.
     */
    public void popularEan(Sessao sessao) throws UnicoMensagemUsuarioException {

        Map<Long, String> eanProdutos = ProdutoCommonRN.getInstance().getEanProdutos();

        if (!Util.mapNullOrEmpty(eanProdutos)) {

            for (Map.Entry<Long, String> entry : eanProdutos.entrySet()) {

                String ean = Util.apenasNumeros(entry.getValue());

                if (!Util.stringNullOrEmpty(ean)) {

                    if (!getDao().isExisteEan(entry.getKey(), ean)) {

                        ProdutoEan produtoEan = new ProdutoEan();
                        produtoEan.setIdProduto(entry.getKey());
                        produtoEan.setEan(entry.getValue());
                        produtoEan.setDataUltimoAtivo(DataHoraFactory.getDataHora());
                        produtoEan.setInativo(EnumSimNao.NAO.getId());
                        gravar(0, produtoEan, sessao);
                    }
                }
            }
        }
    }

    public void verificaProdutoEan(Sessao sessao, Produto produto, String ean) throws UnicoMensagemUsuarioException {

        verificaProdutoEan(sessao, produto, ean, 0);
    }

    /**
     * Returns without doing anything when the feature is off or ean contains no digits. The
     * three-argument overload passes variacao 0, which turns off all variation handling further
     * down.
     */
    public void verificaProdutoEan(Sessao sessao, Produto produto, String ean, int variacao) throws UnicoMensagemUsuarioException {

        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
            return;
        }

        if (!Util.stringNullOrEmpty(Util.apenasNumeros(ean))) {
            incluiEanAbaGeral(sessao, produto, ean, variacao);
        }
    }

    /**
     * An EAN already used as an embalagem barcode is never added here, whatever state the
     * product's rows are in.
     */
    private void incluiEanAbaGeral(Sessao sessao, Produto produto, String eanProduto, int variacao) throws UnicoMensagemUsuarioException {

        String ean = Util.apenasNumeros(eanProduto);

        if (!Util.stringNullOrEmpty(ean)) {

            // Se alguma embalagem ja usa este EAN, nao grava
            if (EmbalagemCommonRN.getInstance().buscarPorCodigoBarras(ean) != null) {
                return;
            }

            // Variation data is applied only when variacao is positive and property 792 is true
            // for the session's branch. If the variation lookup finds nothing, the description is
            // stored as null but the number is still stored.
            boolean usaVariacao = variacao > 0 && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 792);
            Variacao variacaoObj = null;

            if (usaVariacao) {
                variacaoObj = VariacaoCommonRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(produto.getId(), TipoVariacao.TIPO_VARIACAO.getId(), variacao, null, true);
            }

            ProdutoEan produtoEan;

            // No row exists yet for this product and digits-only EAN, so an active row is created.
            // It records the session user id, or 0 when there is no session or user.
            if ((produtoEan = getDao().getProdutoEanExistente(produto.getId(), ean)) == null) {

                produtoEan = new ProdutoEan();
                produtoEan.setIdProduto(produto.getId());
                produtoEan.setEan(ean);
                produtoEan.setIdUsuarioAtivo(sessao != null && sessao.getUsuario() != null ? sessao.getUsuario().getId() : 0);
                produtoEan.setDataUltimoAtivo(DataHoraFactory.getDataHora());
                produtoEan.setInativo(EnumSimNao.NAO.getId());

                if (usaVariacao) {
                    produtoEan.setDescricaoVariacao(variacaoObj != null ? variacaoObj.getDescricao() : null);
                    produtoEan.setVariacao(variacao);
                }

                gravar(0, produtoEan, sessao);

            } else {
                // An existing row with a different variation number is moved to the new one and
                // saved with gravar mode 1. This branch leaves the inactive flag unchanged, so an
                // inactive row stays inactive.
                if (usaVariacao && produtoEan.getVariacao() != variacao) {
                    produtoEan.setDescricaoVariacao(variacaoObj != null ? variacaoObj.getDescricao() : null);
                    produtoEan.setVariacao(variacao);
                    gravar(1, produtoEan, sessao);
                } else {
                    // Otherwise an inactive row is reactivated only when the product has
                    // isNaoAtualizarListaEan set. validarCodigoEAN runs first, and if it throws,
                    // the row is not altered.
                    if (produtoEan.getInativo().equals(EnumSimNao.SIM.getId()) && produto.isNaoAtualizarListaEan()) {
                        ProdutoCommonRN.getInstance().validarCodigoEAN(sessao, ean, produto.getCodigo(), false);
                        produtoEan.setInativo(EnumSimNao.NAO.getId());

                        if (usaVariacao) {
                            produtoEan.setDescricaoVariacao(variacaoObj != null ? variacaoObj.getDescricao() : null);
                            produtoEan.setVariacao(variacao);
                        }

                        alterar(produtoEan, sessao);
                    }
                }
            }
        }
    }

    public void excluirPorProduto(Sessao sessao, Long idProduto) {

        getDao().excluirPorProduto(sessao, idProduto);
    }

    public static ProdutoEanCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoEanCommonRN.class);
    }

    public List<ProdutoEan> buscaListaProdutoEanSincronizarEcommerce(Long idProduto) {

        return getDao().buscaListaProdutoEanSincronizarEcommerce(idProduto);
    }

    /**
     * Drops rows whose variation is null or zero, sorts the rest by ascending id and keys them by
     * variation. When two rows share a variation, the later put wins, so rows 5 and 9 on variation
     * 2 leave only row 9.
     */
    public List<ProdutoEan> buscarListaPossuiVariacaoEcommerce(Long idProduto) {

        Map<Integer, ProdutoEan> produtoEanMap = new ArrayMap<>();
        List<ProdutoEan> produtoEanList = buscaListaProdutoEanSincronizarEcommerce(idProduto);

        if (!Util.listNullOrEmpty(produtoEanList)) {

            produtoEanList.removeIf(produtoEan -> Util.intNullOuZero(produtoEan.getVariacao()));

            produtoEanList.sort(Comparator.comparing(ProdutoEan::getId));
            for (ProdutoEan produtoEan: produtoEanList) {
                produtoEanMap.put(produtoEan.getVariacao(), produtoEan);
            }
        }

        return new ArrayList<>(produtoEanMap.values());
    }

    /**
     * Takes the first COLOR and SIZE attribute values, comparing attribute ids without regard to
     * case. A missing attribute becomes the text "null" when concatenated. It then returns the
     * first sync row whose variation description equals cor + "" + tamanho, or tamanho + "" + cor,
     * ignoring case.
     */
    public ProdutoEan buscarVariacaoMercadoLivre(Long idProduto, ProdutoMercadoLivre produtoMercadoLivre) throws UnicoMensagemUsuarioException {

        ProdutoEan produtoEan = null;

        if (!Util.listNullOrEmpty(produtoMercadoLivre.getAtributos())) {

            List<Atributo> produtoVariacao = produtoMercadoLivre.getAtributos();

            String cor = produtoVariacao.stream().filter(atributo -> atributo.getId().equalsIgnoreCase("COLOR")).map(Atributo::getValueName).findFirst().orElse(null);
            String tamanho = produtoVariacao.stream().filter(atributo -> atributo.getId().equalsIgnoreCase("SIZE")).map(Atributo::getValueName).findFirst().orElse(null);

            List<ProdutoEan> produtoEanList;

            if (!Util.listNullOrEmpty((produtoEanList = getDao().buscaListaProdutoEanSincronizarEcommerce(idProduto)))) {

                produtoEan = produtoEanList.stream()
                        .filter(produtoEanItem -> {
                            // Rows without a variation description are dropped first, so the
                            // equalsIgnoreCase calls below never run on a null description.
                            if (!Util.stringNullOrEmpty(produtoEanItem.getDescricaoVariacao())) {
                                return true;
                            }
                            return false;
                        })
                        .filter(produtoEanItem -> {
                            if (produtoEanItem.getDescricaoVariacao().equalsIgnoreCase(cor + "" + tamanho) ||
                                    produtoEanItem.getDescricaoVariacao().equalsIgnoreCase(tamanho + "" + cor)) {
                                return true;
                            }
                            return false;
                        })
                        .findFirst().orElse(null);
            }
        }

        // Reached when the listing has no attributes, the product has no sync rows, or no row
        // matches. The message includes the listing title.
        if (produtoEan == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + produtoMercadoLivre.getTitulo() + XorStringDecoderB.decryptWithFixedKey(""));
        }

        return produtoEan;
    }
}
