/*
 * Manages conference document items together with their series and lots, handing child rows to
 * ConferenciaDocumentoItemSerieRN and ConferenciaDocumentoItemLoteRN. gravarLista dispatches a
 * whole-list insert, update or delete. The update inserts new items, reconciles the children of
 * existing ones and updates them, then deletes stored items the caller no longer sends. gravarItem
 * merges a single item into the document's current list, creating the parent document first when
 * it has no id yet. Deletes remove an item's series and lots before the item itself.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumento;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.dao.ConferenciaDocumentoItemDAO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ConferenciaDocumentoItemRN extends AbstractRegraNegocio<ConferenciaDocumentoItem, ConferenciaDocumentoItemDAO> {

    public ConferenciaDocumentoItemRN() { super(new ConferenciaDocumentoItemDAO()); }

    public static ConferenciaDocumentoItemRN getInstance() { return PoolRegraNegocio.getInstance().getRegraNegocio(ConferenciaDocumentoItemRN.class); }

    public List<ConferenciaDocumentoItem> buscarItensPorIdConferencia(Long idConferencia) {
        return buscarItensPorIdConferencia(idConferencia, false, false, false);
    }

    /**
     * Series, lots and variation descriptions are filled only inside the block entered when lots
     * or series are requested, and descriptions only for items with non-empty variacoes. The
     * result is sorted by id through Util.compararObjetos.
     */
    public List<ConferenciaDocumentoItem> buscarItensPorIdConferencia(Long idConferencia, boolean isBuscarLote, boolean isBuscarSerie, boolean isBuscarVariacoes){
        List<ConferenciaDocumentoItem> itensConferencia = getDao().buscarItensPorIdConferencia(idConferencia);
        if (isBuscarLote || isBuscarSerie) {
            itensConferencia.forEach(it -> {
                if (isBuscarSerie) {
                    it.setSeries(ConferenciaDocumentoItemSerieRN.getInstance().buscarListaPorIdItem(it.getId()));
                }
                if (isBuscarLote) {
                    it.setLotes(ConferenciaDocumentoItemLoteRN.getInstance().buscarListaPorIdItem(it.getId()));
                }
                if (isBuscarVariacoes && !Util.stringNullOrEmpty(it.getVariacoes())) {
                    it.setVariacoesComDescricao(VariacaoRN.getInstance().getDescricaoPorVariacoesQuantidade(it.getIdProduto(), it.getVariacoes()));
                }
            });
        }
        itensConferencia.sort((i, o) -> Util.compararObjetos(i.getId(), o.getId()));
        return itensConferencia;
    }

    // operacao: 0 inclui, 1 altera, 2 exclui
    public void gravarLista(Sessao sessao, int operacao, List<ConferenciaDocumentoItem> lista, Long idConferenciaDocumento) throws UnicoMensagemUsuarioException {
        // Deletion ignores lista and removes whatever is stored under idConferenciaDocumento; an
        // operacao other than 0, 1 or 2 does nothing.
        if (operacao == 2){
            List<ConferenciaDocumentoItem> contextos = getDao().buscarItensPorIdConferencia(idConferenciaDocumento);
            excluirConferencia(sessao, contextos);
        } else if (operacao == 0){
            incluirConferencia(sessao, lista, idConferenciaDocumento);
        } else if (operacao == 1){
            alterarConferencia(sessao, lista, idConferenciaDocumento);
        }
    }

    private void alterarConferencia(Sessao sessao, List<ConferenciaDocumentoItem> lista, Long idConferencia) throws UnicoMensagemUsuarioException {
        // Stored items are mapped by id before new items are inserted, so the inserted rows are
        // not in the map and are not deleted at the end; Collectors.toMap throws
        // IllegalStateException if two stored items share an id.
        Map<Long, ConferenciaDocumentoItem> itensBanco = getDao().buscarItensPorIdConferencia(idConferencia).stream().collect(Collectors.toMap(ConferenciaDocumentoItem::getId, Function.identity()));
        incluirConferencia(sessao, lista.stream().filter(it->Util.longNullOuZero(it.getId())).collect(Collectors.toList()), idConferencia);
        List<ConferenciaDocumentoItem> itens = lista.stream().filter(it->!Util.longNullOuZero(it.getId())).collect(Collectors.toList());
        // Each existing item is removed from itensBanco as it is processed, so after the loop the
        // map holds only stored items missing from lista, and those are deleted.
        for (ConferenciaDocumentoItem item : itens) {
            ConferenciaDocumentoItemSerieRN.getInstance().alterarConferenciaItem(sessao, item);
            ConferenciaDocumentoItemLoteRN.getInstance().alterarConferenciaItem(sessao, item);
            itensBanco.remove(item.getId());
            alterar(item, sessao);
        }
        excluirConferencia(sessao, new ArrayList<>(itensBanco.values()));
    }

    /**
     * The id returned by incluir links the item's series and lots to it; null or empty child lists
     * are skipped by incluirLista.
     */
    private void incluirConferencia(Sessao sessao, List<ConferenciaDocumentoItem> lista, Long idConferencia) throws UnicoMensagemUsuarioException {
        for (ConferenciaDocumentoItem item : lista) {
            item.setIdConferenciaDocumento(idConferencia);
            Long id = incluir(item, sessao);
            ConferenciaDocumentoItemSerieRN.getInstance().incluirLista(sessao, id, item.getSeries());
            ConferenciaDocumentoItemLoteRN.getInstance().incluirLista(sessao, id, item.getLotes());
        }
    }

    public void excluirItensPorIdConferencia(Sessao sessao, Long idConferencia) throws UnicoMensagemUsuarioException {
        excluirConferencia(sessao, buscarItensPorIdConferencia(idConferencia));
    }

    /**
     * Series and lots are deleted by item id before the item row; a null or empty list does
     * nothing.
     */
    public void excluirConferencia(Sessao sessao, List<ConferenciaDocumentoItem> contextos) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(contextos)) {
            for (ConferenciaDocumentoItem ctx : contextos) {
                ConferenciaDocumentoItemSerieRN.getInstance().excluirListaPorIdItem(sessao, ctx.getId());
                ConferenciaDocumentoItemLoteRN.getInstance().excluirListaPorIdItem(sessao, ctx.getId());
                excluir(ctx, sessao);
            }
        }
    }

    /**
     * When lista is empty and the document already has an id, the stored items are loaded instead;
     * the returned list is the one that was modified.
     */
    public List<ConferenciaDocumentoItem> gravarItem(ConferenciaDocumentoItem conferenciaItem, List<ConferenciaDocumentoItem> lista, ConferenciaDocumento contextoDocumento, boolean agrupar, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(lista) && !Util.longNullOuZero(contextoDocumento.getId())) {
            lista = ConferenciaDocumentoItemRN.getInstance().buscarItensPorIdConferencia(contextoDocumento.getId());
        }
        // The match is the first entry with the same idProduto, regardless of variations or
        // packaging.
        ConferenciaDocumentoItem itemBanco = lista.stream().filter(it -> conferenciaItem.getIdProduto().equals(it.getIdProduto())).findFirst().orElse(null);
        if (itemBanco != null) {
            if (agrupar) {
                BigDecimal quantidadeNovo  = conferenciaItem.getQuantidade();
                BigDecimal embalagemNova   = conferenciaItem.getEmbalagem();
                if (VariacaoRN.getInstance().isVariacao(conferenciaItem.getIdProduto()) && VariacaoRN.getInstance().isVariacaoAtiva(conferenciaItem.getIdProduto())) {
                    itemBanco.setVariacoes(VariacaoRN.getInstance().agruparVariacoes(itemBanco.getVariacoes(), conferenciaItem.getVariacoes()));
                    itemBanco.setVariacoesComDescricao(VariacaoRN.getInstance().getDescricaoPorVariacoesQuantidade(itemBanco.getIdProduto(), itemBanco.getVariacoes()));
                }
                // Same packaging: quantities are simply summed, e.g. stored 2 plus new 3 gives 5.
                if (itemBanco.getEmbalagem().compareTo(embalagemNova) == 0) {
                    itemBanco.setQuantidade(quantidadeNovo.add(itemBanco.getQuantidade()));
                } else {
                    // converte o item para a unidade base antes de somar
                    if (itemBanco.getEmbalagem().compareTo(BigDecimal.ONE) != 0) {
                        // A stored line whose packaging is not one is first converted to base
                        // units: quantity times packaging, packaging set to one, and unit id,
                        // decimal places and unit code reloaded from the product and its unit.
                        itemBanco.setQuantidade(itemBanco.getQuantidade().multiply(itemBanco.getEmbalagem()));
                        itemBanco.setIdEmbalagem(null);
                        itemBanco.setEmbalagem(BigDecimal.ONE);
                        itemBanco.setIdUnidadeMedida((Long) ProdutoRN.getInstance().buscarValorPorID(itemBanco.getIdProduto(), XorStringDecoderB.decode("")));
                        Map<String, Object> unidadeMedida = UnidademedidaRN.getInstance().buscarValoresPorID(itemBanco.getIdUnidadeMedida(), "codigo", XorStringDecoderB.decode(""));
                        itemBanco.setCasasDecimais((Integer) unidadeMedida.get(XorStringDecoderB.decode("")));
                        itemBanco.setDescricaoUnidadeMedida((String) unidadeMedida.get("codigo"));
                    }
                    // Example: stored 2 of packaging 12 becomes 24, new 5 of packaging 1 adds 5,
                    // giving 29 rounded half-even to the unit's decimal places.
                    itemBanco.setQuantidade(itemBanco.getQuantidade().add(quantidadeNovo.multiply(embalagemNova)).setScale(itemBanco.getCasasDecimais(), RoundingMode.HALF_EVEN));
                }
                ConferenciaDocumentoItemRN.getInstance().alterar(itemBanco, sessao);
            } else {
                // Without agrupar, a new item with no id replaces the stored match by delete plus
                // insert, and an item with an id is updated; either way the list entry is swapped
                // for conferenciaItem.
                if (Util.longNullOuZero(conferenciaItem.getId())) {
                    ConferenciaDocumentoItemRN.getInstance().excluir(itemBanco, sessao);
                    incluirItem(conferenciaItem, contextoDocumento, sessao);
                } else {
                    ConferenciaDocumentoItemRN.getInstance().alterar(conferenciaItem, sessao);
                }
                lista.remove(itemBanco);
                lista.add(conferenciaItem);
            }
        } else {
            incluirItem(conferenciaItem, contextoDocumento, sessao);
            lista.add(conferenciaItem);
        }
        return lista;
    }

    private void incluirItem(ConferenciaDocumentoItem conferenciaItem, ConferenciaDocumento contextoDocumento, Sessao sessao) throws UnicoMensagemUsuarioException {
        // A document without an id is saved with operation 0 first and its id written back to
        // contextoDocumento, so later items reuse it.
        if (Util.longNullOuZero(contextoDocumento.getId())) {
            contextoDocumento.setId(ConferenciaDocumentoRN.getInstance().gravar(0, contextoDocumento, sessao));
        }
        conferenciaItem.setIdConferenciaDocumento(contextoDocumento.getId());
        conferenciaItem.setId(ConferenciaDocumentoItemRN.getInstance().incluir(conferenciaItem, sessao));
    }

}
