/*
 * Handles business rules for input items recorded against a production entry, such as saving,
 * deleting, loading and checking them, and builds the grid that lists them. Saving and deleting
 * cascade to each item's lot records through ProducaoApontamentoInsumoLoteRN, with the parent
 * record saved before its lots and deleted after them. buscarListaInsumoOperacao works out the
 * inputs for an operation. It converts the quantity into the operation's packaging, then scales
 * each input's quantity by the operation's yield. Lot loading and lot validation run only when the
 * LOTE feature is active.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoSituacaoLoteInsumoRegistroProducao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoInsumo;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoInsumo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoApontamentoInsumoDAO;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProducaoApontamentoInsumoRN extends AbstractRegraNegocio<ProducaoApontamentoInsumo, ProducaoApontamentoInsumoDAO> {

    /**
     * Each instance builds and owns its own DAO, which the base class uses for every persistence
     * call.
     */
    public ProducaoApontamentoInsumoRN() {
        super(new ProducaoApontamentoInsumoDAO());
    }

    /**
     * Returns the shared instance from PoolRegraNegocio, so callers should use this rather than
     * the constructor.
     */
    public static ProducaoApontamentoInsumoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoApontamentoInsumoRN.class);
    }

    /**
     * Builds the grid over the column list. Every row is then filtered by an equality condition
     * against zero.
     */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List listaColumn = new ArrayList<>();

        listaColumn.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        listaColumn.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 150, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        listaColumn.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "", 500, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        listaColumn.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        listaColumn.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true, new String[0]));
        listaColumn.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 150, true));
        listaColumn.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 150, true));
        listaColumn.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 150, true));
        listaColumn.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, false));

        listaColumn.add(new ColunaSQL( XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, false, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        listaColumn.add(new ColunaSQL( XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, false, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));

        GridControler grid = new GridControler<>(sessao, this, listaColumn);
        grid.addCondicao(new Condicao("", Operador.IGUAL, 0));

        return grid;
    }

    /**
     * Saves each item and then its lots. Does nothing for a null or empty list.
     */
    public void gravar(Sessao sessao, List<ProducaoApontamentoInsumo> lista) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(lista)) {
            return;
        }
        for (ProducaoApontamentoInsumo apontamentoInsumo : lista) {
            // The id returned by incluir is needed next, so the item must be saved before its
            // lots.
            Long id = this.incluir(apontamentoInsumo, sessao);

            if (!Util.listNullOrEmpty(apontamentoInsumo.getListaLotes())) {
                // Stamps the new parent id on every lot so that each lot points to this item.
                apontamentoInsumo.getListaLotes().forEach(x -> x.setIdProducaoApontamentoInsumo(id));
                ProducaoApontamentoInsumoLoteRN.getInstance().gravar(sessao, apontamentoInsumo.getListaLotes());
            }
        }

    }

    /**
     * Deletes the item's lots before the item itself, the reverse of the order used in gravar,
     * since the lots carry this item's id.
     */
    @Override
    public void excluir(ProducaoApontamentoInsumo apontamento, Sessao sessao) throws UnicoMensagemUsuarioException {
        ProducaoApontamentoInsumoLoteRN.getInstance().excluir(sessao, apontamento.getListaLotes());
        super.excluir(apontamento, sessao);
    }

    /**
     * Deletes each item with its lots through the override above. A null or empty list is ignored.
     */
    public void excluir(Sessao sessao, List<ProducaoApontamentoInsumo> lista) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(lista)) {
            return;
        }
        for (ProducaoApontamentoInsumo insumo : lista) {
            excluir(insumo, sessao);
        }
    }

    /**
     * Returns null when no operation is given. Otherwise it returns one entry for each operation
     * input whose product is found; inputs with an unknown product are skipped. The quantity given
     * in the caller's packaging is first turned into units of the operation's packaging.
     */
    public List<ProducaoApontamentoInsumo> buscarListaInsumoOperacao(Sessao sessao, BigDecimal qtd, Long idEmbalagem, int numCasaDecQtd, ProducaoOrdemOperacao ordemOperacao) throws UnicoMensagemUsuarioException {
        if (ordemOperacao == null) {
            return null;
        }
        // Converte a quantidade quando a embalagem informada difere da embalagem da operação
        if (!Util.longNullOuZero(ordemOperacao.getIdEmbalagem()) && !ordemOperacao.getIdEmbalagem().equals(idEmbalagem)
                || !Util.longNullOuZero(idEmbalagem) && !idEmbalagem.equals(ordemOperacao.getIdEmbalagem())) {
            // This branch runs only when exactly one side has a packaging, or both have different
            // ones. With no caller packaging, or one that is not found, the factor stays 1.
            BigDecimal fator = BigDecimal.ONE;
            Embalagem embalagem;
            if (!Util.longNullOuZero(idEmbalagem)) {
                embalagem = EmbalagemRN.getInstance().buscarPorId(idEmbalagem);
                if (embalagem != null) {
                    fator = embalagem.getFatorConversao();
                }
            }

            // The quantity times the caller's factor gives base units. For example, 2 packs with
            // factor 12 give 24 at the caller's decimal scale.
            qtd = qtd.multiply(fator).setScale(numCasaDecQtd, RoundingMode.HALF_EVEN);
            embalagem = EmbalagemRN.getInstance().buscarPorId(ordemOperacao.getIdEmbalagem());
            if (embalagem != null) {
                // The base units must divide exactly by the operation's factor. With factor 6, 24
                // leaves 0 and passes; with factor 5, it leaves 4 and the user gets an error.
                BigDecimal resto = qtd.remainder(embalagem.getFatorConversao());
                if (resto.compareTo(BigDecimal.ZERO) != 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + embalagem.getFatorConversao().setScale(numCasaDecQtd, RoundingMode.HALF_EVEN) + XorStringDecoderB.decryptWithFixedKey(""));
                }
                // Divides at scale 10, then rounds back to the caller's scale. So 24 with factor 6
                // becomes 4 operation packs.
                qtd = qtd.divide(embalagem.getFatorConversao(), 10, RoundingMode.HALF_EVEN).setScale(numCasaDecQtd, RoundingMode.HALF_EVEN);
            }
        }

        List<ProducaoApontamentoInsumo> lista = new ArrayList();
        List<ProducaoOrdemOperacaoInsumo> listaInsumos = ProducaoOrdemOperacaoInsumoRN.getInstance().buscarPorIdProducaoOrdemOperacao(sessao, ordemOperacao.getId());
        if (!Util.listNullOrEmpty(listaInsumos)) {
            // A null or zero yield falls back to 1, which keeps the per-unit division below from
            // dividing by zero.
            BigDecimal qtdRend = !Util.bigDecimalNullOrZero(ordemOperacao.getQuantidadeRendimento()) ? ordemOperacao.getQuantidadeRendimento() : BigDecimal.ONE;
            // This per-filial boolean property only switches on the rounding step below; numCasDec
            // is used as a flag, not as a scale.
            boolean permiteFracionado = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getIdFilial(), 794);
            int numCasDec = permiteFracionado ? 1 : 0;
            for (ProducaoOrdemOperacaoInsumo item : listaInsumos) {
                Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());
                if (produto == null) {
                    continue;
                }
                ProducaoApontamentoInsumo insumo = new ProducaoApontamentoInsumo();
                insumo.setIdProduto(item.getIdProduto());
                insumo.setCodigoProduto(item.getCodigoProduto());
                insumo.setNomeProduto(item.getDescricaoProduto());
                insumo.setIdEmbalagem(item.getIdEmbalagem());
                insumo.setEmbalagem(item.getFatorConversao());
                insumo.setIdUnidadeMedida(item.getIdUnidadeMedida());
                insumo.setUnidadeMedida(item.getUnidadeMedida());
                // The stock location is chosen from the session's filial, the user's working
                // location and the input's own filial/location list.
                insumo.setIdLocalEstoque(ProducaoOrdemOperacaoInsumoLocalEstoqueRN.getInstance().getIdLocalEstoque(sessao.getIdFilial(), sessao.getUsuario().getIdLocalEstoqueTrabalho(), item.getListaFilialLocalEstoque()));
                insumo.setPossuiLote(LoteRN.getInstance().isLoteManual(sessao.getFilial(), produto));

                // Every input starts as having no lot. It moves to "lot not informed" only when
                // the product uses manual lots for this filial.
                insumo.setSituacaoLote(TipoSituacaoLoteInsumoRegistroProducao.SEM_LOTE);
                if (insumo.isPossuiLote()) {
                    insumo.setSituacaoLote(TipoSituacaoLoteInsumoRegistroProducao.LOTE_NAO_INFORMADO);
                }

                insumo.setSaldoEstoque(FichaTecnicaProdutoRN.getInstance().buscarSaldoEstqueFichaTecnicaProduto(sessao.getIdFilial(), insumo.getIdLocalEstoque(), item.getIdProduto(), 0));
                insumo.setCasasDecimais(EmbalagemRN.getInstance().getCasasDecimaisEmbalagemUnidadeMedida(item.getIdEmbalagem(), item.getIdUnidadeMedida()));
                // Each input's quantity is the operation quantity times the input's quantity per
                // unit of yield. For example, 10 × (3 ÷ 4) = 7.5000000000.
                insumo.setQuantidade(qtd.multiply(item.getQuantidade().divide(qtdRend, 10, RoundingMode.HALF_EVEN)));
                // When the property is on and the packaging/unit allows no decimals, a fractional
                // result is rounded up. So 7.5 becomes 8, never 7.
                if (numCasDec != 0 && insumo.getCasasDecimais().intValue() == 0 && Util.getCasasDecimais(insumo.getQuantidade()) > 0) {
                    insumo.setQuantidade(insumo.getQuantidade().setScale(insumo.getCasasDecimais().intValue(), RoundingMode.CEILING));
                }
                lista.add(insumo);
            }
        }
        return lista;
    }

    /**
     * Lots are attached to each item only when the LOTE feature is active. Otherwise the items
     * keep whatever lot list the DAO returned.
     */
    public List<ProducaoApontamentoInsumo> buscaListaPorIdApontamento(Long id) {
        List<ProducaoApontamentoInsumo> lista = getDao().buscaListaPorIdApontamento(id);
        if (!Util.listNullOrEmpty(lista)) {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOTE)) {
                for (ProducaoApontamentoInsumo item : lista) {
                    item.setListaLotes(ProducaoApontamentoInsumoLoteRN.getInstance().buscarPorIdApontamentoInsumo(item.getId()));
                }
            }
        }
        return lista;
    }

    /**
     * The whole check is skipped when the LOTE feature is inactive or the list is null or empty.
     * Items that do not use lots are never checked.
     */
    public void validaQuantidadeLote(List<ProducaoApontamentoInsumo> listaInsumoAlvo) throws UnicoMensagemUsuarioException {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOTE)) {
            if (Util.listNullOrEmpty(listaInsumoAlvo)) {
                return;
            }
            for (ProducaoApontamentoInsumo item : listaInsumoAlvo) {
                if (!item.isPossuiLote()) {
                    continue;
                }
                // An item that uses lots must have at least one lot; otherwise an error naming the
                // product is thrown.
                if (Util.listNullOrEmpty(item.getListaLotes())) {
                    Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey("") + produto +
                                    XorStringDecoderB.decryptWithFixedKey(""));
                }

                // Null and zero lot quantities are dropped and the rest are summed. For example,
                // lots of 3, null and 2 give 5.
                BigDecimal soma = item.getListaLotes().stream().map(AbstractItemLote::getQuantidade).filter(quantidade -> !Util.bigDecimalNullOrZero(quantidade))
                        .reduce(BigDecimal.ZERO, BigDecimal::add);
                // compareTo ignores scale, so a sum of 5 matches an item quantity of 5.00. Any
                // other difference throws, with a message that names the product only when it is
                // found.
                if (soma.compareTo(item.getQuantidade()) != 0) {
                    Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());
                    String msg = produto != null ? XorStringDecoderB.decryptWithFixedKey("")
                            + produto + XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("");
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), msg);
                }

            }
        }
    }

}
