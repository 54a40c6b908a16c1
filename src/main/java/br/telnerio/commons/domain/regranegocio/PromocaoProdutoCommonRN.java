/*
 * Business rules for the products attached to a promotion, built on the generic
 * AbstractRegraNegocio and its DAO. Saving a PromocaoProduto writes the parent row first and then
 * replaces its child variação and embalagem rows (delete all, then insert). Deleting removes those
 * children before the parent. The validation methods walk a Promocao's products and ask the DAO
 * and PromocaoFilialRN whether the product, or each selected variação, already belongs to another
 * active promotion. One variant throws on the first conflict; the other collects messages per
 * product id.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PromocaoProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoEmbalagem;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.PromocaoVariacao;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoEmbalagemRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoFilialRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoVariacaoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class PromocaoProdutoCommonRN extends AbstractRegraNegocio<PromocaoProduto, PromocaoProdutoCommonDAO> {

    /**
     * Returns the shared instance held by PoolRegraNegocio rather than building a new one, so
     * callers inside this class also go through the pool.
     */
    public static PromocaoProdutoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PromocaoProdutoCommonRN.class);
    }

    public PromocaoProdutoCommonRN() {
        this(new PromocaoProdutoCommonDAO());
    }

    public PromocaoProdutoCommonRN(PromocaoProdutoCommonDAO dao) {
        super(dao);
    }

    @Override
    public void validarObjeto(int acao, PromocaoProduto obj, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (acao == 0 || acao == 1) {
            if (Util.longNullOuZero(obj.getIdPromocao()))
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));

            if (Util.longNullOuZero(obj.getIdProduto()))
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    @Override
    public Long incluir(PromocaoProduto obj, Sessao sessao) throws UnicoMensagemUsuarioException {
        final Long idIncluido = super.incluir(obj, sessao);
        this.gravarVariacoes(obj, sessao);
        this.gravarEmbalagens(obj, sessao);
        return idIncluido;
    }

    @Override
    public void alterar(PromocaoProduto obj, Sessao sessao) throws UnicoMensagemUsuarioException {
        super.alterar(obj, sessao);
        this.gravarVariacoes(obj, sessao);
        this.gravarEmbalagens(obj, sessao);
    }

    public PromocaoProduto buscaPorProdutoPromocao(Long idProduto, Long idPromocao) {
        return this.getDao().buscaPorProdutoPromocao(idProduto, idPromocao);
    }

    /**
     * Wraps the single promotion id in an immutable one-element list so both overloads share the
     * list-based DAO query.
     */
    public List<PromocaoProduto> buscaListaPorProdutoPromocao(Long idProduto, Long idPromocao) {
        return this.getDao().buscaListaPorProdutoPromocao(
                idProduto,
                Collections.singletonList(idPromocao)
        );
    }

    public List<PromocaoProduto> buscaListaPorProdutoPromocao(Long idProduto, List<Long> idPromocao) {
        return this.getDao().buscaListaPorProdutoPromocao(
                idProduto,
                idPromocao
        );
    }

    @Override
    public void excluir(PromocaoProduto promocaoProduto, Sessao sessao) throws UnicoMensagemUsuarioException {
        PromocaoVariacaoCommonRN.getInstance().excluirPorPromocaoProduto(sessao, promocaoProduto.getIdPromocao(), promocaoProduto.getIdProduto(), promocaoProduto.getId());
        PromocaoEmbalagemRN.getInstance().excluirPorPromocaoProduto(sessao, promocaoProduto.getIdPromocao(), promocaoProduto.getIdProduto(), promocaoProduto.getId());
        super.excluir(promocaoProduto, sessao);
    }

    /**
     * Replace-all: every stored variação for this promotion product is deleted, so a null or empty
     * list leaves none behind.
     */
    private void gravarVariacoes(PromocaoProduto promocaoProduto, Sessao sessao) throws UnicoMensagemUsuarioException {
        PromocaoVariacaoCommonRN.getInstance().excluirPorPromocaoProduto(sessao, promocaoProduto.getIdPromocao(), promocaoProduto.getIdProduto(), promocaoProduto.getId());

        if (promocaoProduto.getVariacoes() != null) {
            for (PromocaoVariacao item : promocaoProduto.getVariacoes()) {
                // Only selected variações are stored; unselected ones are dropped. Before
                // inclusion each item has codigo and produto reset and takes the three parent keys
                // from promocaoProduto.
                if (item.isSelecionado()) {
                    item.setCodigo("");
                    item.setProduto("");
                    item.setIdPromocaoProduto(promocaoProduto.getId());
                    item.setIdPromocao(promocaoProduto.getIdPromocao());
                    item.setIdProduto(promocaoProduto.getIdProduto());
                    PromocaoVariacaoCommonRN.getInstance().incluir(item, sessao);
                }
            }
        }
    }

    /**
     * Same delete-then-insert pattern as the variações, but every embalagem in the list is
     * included with no selection filter. Only the promotion id and the promotion product id are
     * copied onto each item.
     */
    public void gravarEmbalagens(PromocaoProduto promocaoProduto, Sessao sessao) throws UnicoMensagemUsuarioException {
        PromocaoEmbalagemRN.getInstance().excluirPorPromocaoProduto(sessao, promocaoProduto.getIdPromocao(), promocaoProduto.getIdProduto(), promocaoProduto.getId());

        if (promocaoProduto.getEmbalagens() != null) {
            for (PromocaoEmbalagem item : promocaoProduto.getEmbalagens()) {
                item.setIdPromocao(promocaoProduto.getIdPromocao());
                item.setIdPromocaoProduto(promocaoProduto.getId());
                PromocaoEmbalagemRN.getInstance().incluir(item, sessao);
            }
        }
    }

    /**
     * Goes through this.excluir for each row so that its variações and embalagens are removed too.
     * A null list from the DAO is a no-op.
     */
    public void excluirPorIdPromocao(Sessao sessao, Long idPromocao) throws UnicoMensagemUsuarioException {
        List<PromocaoProduto> list = this.getDao().buscarProdutosPorIdPromocao(idPromocao);
        if (list == null) return;

        for (PromocaoProduto item : list) {
            this.excluir(item, sessao);
        }
    }

    /**
     * The DAO returns the ids of other active promotions holding the product (and variação, when
     * given). PromocaoFilialRN turns them into a description string. Callers treat a null or empty
     * result as "no conflict".
     */
    public String buscarProdutoEmOutraPromocaoAtiva(Long idProduto, Integer variacao, Promocao promocao) {
        List<Long> promocoes = this.getDao().buscarProdutoEmOutrasPromocoesAtiva(idProduto, variacao, promocao);
        return PromocaoFilialRN.getInstance().buscarOutraPromocaoCadastradaParaMesmaFilial(promocao, promocoes);
    }

    public USelect getPromocaoPorProdutoPeriodoPauta(Long idProduto, Long idTabPreco, LocalDate data, TipoPromocao tipoPromocao, Long idPauta, boolean pautas) {
        return this.getDao().getPromocaoPorProdutoPeriodoPauta(idProduto, idTabPreco, data, tipoPromocao, idPauta, pautas);
    }

    public List<PromocaoProduto> buscarProdutosPorIdPromocao(Long idPromocao) {
        return this.getDao().buscarProdutosPorIdPromocao(idPromocao);
    }

    /**
     * Unlike buscarProdutosPorIdPromocao, this loads each product's variações with one extra query
     * per row. A null or empty list is returned unchanged.
     */
    public List<PromocaoProduto> buscarProdutosSemBrindesPorIdPromocao(Long idPromocao) {
        List<PromocaoProduto> list = this.getDao().buscarProdutosSemBrindesPorIdPromocao(idPromocao);

        if (!Util.listNullOrEmpty(list)) {
            for (PromocaoProduto item : list) {
                List<PromocaoVariacao> variacoes = PromocaoVariacaoRN.getInstance().buscarListaPorPromocaoProduto(item.getIdPromocao(), item.getIdProduto(), item.getId());
                item.setVariacoes(variacoes);
            }
        }
        return list;
    }

    public List<PromocaoProduto> buscarProdutosBrindesPorIdPromocao(Long idPromocao) {
        return this.getDao().buscarProdutosBrindesPorIdPromocao(idPromocao);
    }

    /**
     * Throws at the first conflict found. Items without a product id are skipped entirely and do
     * not count toward temCompra.
     */
    public void validaProdutosPromocao(Promocao promocao) throws UnicoMensagemUsuarioException {

        if (Util.collectionNullOrEmpty(promocao.getProdutosPromocao())) {
            return;
        }

        boolean temCompra = false;

        for (PromocaoProduto item : promocao.getProdutosPromocao()) {
            if (Util.longNullOuZero(item.getIdProduto()))
                continue;

            // With variações, only selected ones are checked, each with its own code. Without any,
            // the product as a whole is checked by passing a null variação.
            if (!Util.listNullOrEmpty(item.getVariacoes())) {
                for (PromocaoVariacao promocaoVariacao : item.getVariacoes()) {
                    if (!this.isVariacaoValida(promocaoVariacao))
                        continue;

                    String descricaoOutraPromocao = buscarProdutoEmOutraPromocaoAtiva(item.getIdProduto(),
                            promocaoVariacao.getVariacao(), promocao);
                    validarOutraPromocao(descricaoOutraPromocao, item, promocaoVariacao);
                }
            } else {
                String descricaoOutraPromocao = buscarProdutoEmOutraPromocaoAtiva(item.getIdProduto(), null, promocao);
                validarOutraPromocao(descricaoOutraPromocao, item, null);
            }

            // temCompra becomes true once any item has a purchase quantity above zero. For
            // example, quantities 0 then 2 give false, then true. This requires quantidadeCompreN
            // to be set on every item that has a product id.
            temCompra = (temCompra || item.getQuantidadeCompreN().compareTo(BigDecimal.ZERO) > 0);
        }

        if (temCompra) {
            /** Itens com quantidade de compra não são aceitos junto com finalizadores */
            if (!Util.collectionNullOrEmpty(promocao.getFinalizadores())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
    }

    /**
     * Same traversal as validaProdutosPromocao but never throws. The result is keyed by product
     * id, so if variações A and B of product 10 both conflict, B's message overwrites A's. The
     * purchase-quantity and finalizador check is not done here.
     */
    public Map<Long, String> validaProdutosPromocaoRetornaMap(Promocao promocao) {

        Map<Long, String> mapaErrosPromocao = new HashMap<>();

        if (Util.collectionNullOrEmpty(promocao.getProdutosPromocao())) {
            return mapaErrosPromocao;
        }

        for (PromocaoProduto item : promocao.getProdutosPromocao()) {
            if (Util.longNullOuZero(item.getIdProduto()))
                continue;

            if (!Util.listNullOrEmpty(item.getVariacoes())) {
                for (PromocaoVariacao promocaoVariacao : item.getVariacoes()) {
                    if (!this.isVariacaoValida(promocaoVariacao))
                        continue;

                    String descricaoOutraPromocao = buscarProdutoEmOutraPromocaoAtiva(item.getIdProduto(),
                            promocaoVariacao.getVariacao(), promocao);
                    validarOutraPromocaoMap(descricaoOutraPromocao, item, promocaoVariacao, mapaErrosPromocao);
                }
            } else {
                String descricaoOutraPromocao = buscarProdutoEmOutraPromocaoAtiva(item.getIdProduto(), null, promocao);
                validarOutraPromocaoMap(descricaoOutraPromocao, item, null, mapaErrosPromocao);
            }
        }
        return mapaErrosPromocao;
    }

    /**
     * A null entry in the variações list is treated as not selected and skipped.
     */
    private boolean isVariacaoValida(PromocaoVariacao promocaoVariacao) {
        return (promocaoVariacao != null && promocaoVariacao.isSelecionado());
    }

    /**
     * Does nothing when no other promotion was found. Product data comes from buscarValoresPorID
     * as a map, and each looked-up value defaults to an empty string when its key is absent, so a
     * missing field shortens the message rather than failing.
     */
    private static void validarOutraPromocaoMap(String descricaoOutraPromocao, PromocaoProduto promocaoProduto, PromocaoVariacao promocaoVariacao, Map<Long, String> mapaErrosPromocao) {
        if (Util.stringNullOrEmpty(descricaoOutraPromocao))
            return;

        Map<String, Object> mapa = ProdutoRN.getInstance().buscarValoresPorID(promocaoProduto.getIdProduto(), "", XorStringDecoderB.decryptWithFixedKey(""));

        String descricaoProduto =
                mapa.getOrDefault("", "").toString() +
                        XorStringDecoderB.decryptWithFixedKey("") +
                        mapa.getOrDefault(XorStringDecoderB.decryptWithFixedKey(""), "").toString();

        String descricaoVariacao = getDescricaoVariacao(promocaoProduto, promocaoVariacao);

        String mensagem = XorStringDecoderB.decryptWithFixedKey("") + descricaoProduto + descricaoVariacao
                + XorStringDecoderB.decryptWithFixedKey("") + descricaoOutraPromocao;
        mapaErrosPromocao.put(promocaoProduto.getIdProduto(), mensagem);
    }

    /**
     * Loads the full Produto by id to build the product description from its code and name, then
     * always throws when another promotion was found.
     */
    private static void validarOutraPromocao(String descricaoOutraPromocao, PromocaoProduto promocaoProduto, PromocaoVariacao promocaoVariacao) throws UnicoMensagemUsuarioException {
        if (Util.stringNullOrEmpty(descricaoOutraPromocao))
            return;

        Produto produto = ProdutoRN.getInstance().buscarPorId(promocaoProduto.getIdProduto());
        String descricaoProduto = produto.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + produto.getNome();
        String descricaoVariacao = getDescricaoVariacao(promocaoProduto, promocaoVariacao);

        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("") + descricaoProduto + descricaoVariacao
                        + XorStringDecoderB.decryptWithFixedKey("") + descricaoOutraPromocao
                        + XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * Gives an empty string when no variação is passed. Otherwise it gives a leading space plus
     * the description looked up by product id and variação code, so it can be appended directly
     * after the product text.
     */
    private static String getDescricaoVariacao(PromocaoProduto promocaoProduto, PromocaoVariacao promocaoVariacao) {
        String descricaoVariacao = "";
        if (promocaoVariacao != null) {
            Variacao variacao = VariacaoRN.getInstance().buscarVariacaoPorIdProdutoCodigo(promocaoProduto.getIdProduto(), promocaoVariacao.getVariacao());
            descricaoVariacao = " " + variacao.getDescricao();
        }
        return descricaoVariacao;
    }

    /**
     * Each product is stamped with the promotion's id and code before going through incluir, so
     * its variações and embalagens are saved as well. A null list is a no-op.
     */
    public void incluirLista(Sessao sessao, Promocao promocao, List<PromocaoProduto> produtosPromocaoLista) throws UnicoMensagemUsuarioException {
        if (produtosPromocaoLista != null) {
            for (PromocaoProduto produtosPromocao : produtosPromocaoLista) {
                produtosPromocao.setIdPromocao(promocao.getId());
                produtosPromocao.setCodigo(promocao.getCodigo());
                this.incluir(produtosPromocao, sessao);
            }
        }
    }

    public List<PromocaoProduto> buscaPromocaoPorProdutoMobile() {
        return this.getDao().buscaPromocaoPorProdutoMobile();
    }
}
