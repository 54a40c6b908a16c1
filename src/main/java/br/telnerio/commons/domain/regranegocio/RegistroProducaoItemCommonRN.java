/*
 * Manages the items of a production record, from saving them to loading and deleting them. Saving
 * an item first stores the item, its lots and its input lines. When production should be posted,
 * saving then calls the technical-sheet posting; if the originating sale item has flavour
 * combinations, the inputs are first replaced with fractional ones. Loading fills each item with
 * product, variation, lots and a break or surplus percentage taken from its adjustment. Deleting
 * cascades through serial-number movements, adjustments, inputs, item lots and stock movements.
 * Updating a record re-creates only the items that changed, and shared instances come from the
 * rule pool through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.RegistroProducaoItemCommonDAO;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.MovimentoNumeroSerie;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.StatusProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.enuns.StatusRegistroProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoAjuste;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoInsumo;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItem;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItemLote;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.producao.regranegocio.RegistroProducaoItemLoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.MovimentoNumeroSerieRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNumeroSerieRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteItemCombinacao;
import evlarix.regranegocio.ContaClienteItemRN;

import unnamed.Textos;

/**
 * Persistence goes through the DAO handed to the base class; getDao and the inherited incluir,
 * excluir and buscarPorId are used throughout.
 */
public class RegistroProducaoItemCommonRN extends AbstractRegraNegocio<RegistroProducaoItem, RegistroProducaoItemCommonDAO> {

    /**
     * Builds its own DAO; the other constructor lets the caller supply one.
     */
    public RegistroProducaoItemCommonRN() {
        super(new RegistroProducaoItemCommonDAO());
    }

    public RegistroProducaoItemCommonRN(RegistroProducaoItemCommonDAO dao) {
        super(dao);
    }

    /**
     * The base insert runs first so its returned id can link the item's lots, inputs and the
     * production posting; the same id is returned at the end.
     */
    @Override
    public Long incluir(RegistroProducaoItem registroProducaoItem, Sessao sessao) throws UnicoMensagemUsuarioException {
        Long id = super.incluir(registroProducaoItem, sessao);
        
        // Lots are stored under the new id only when the item carries any.
        if (!Util.listNullOrEmpty(registroProducaoItem.getLotes())) {
            RegistroProducaoItemLoteRN.getInstance().incluir(registroProducaoItem.getLotes(), sessao, id);
        }
        // A PRODUZIDO status counts as a valid sheet on its own; otherwise the item's input list
        // must pass the lot validity check.
        boolean possuiFichaTecnicaValida = (StatusRegistroProducao.PRODUZIDO.equals(registroProducaoItem.getStatusProducao()))
                || (FichaTecnicaProdutoCommonRN.getInstance().isLoteValido(sessao, registroProducaoItem.getListaInsumosProducao()));
        // Production is posted either when the item has no production date and the branch's
        // boolean property 780 is on, or when the status is PRODUZIDO.
        boolean baixarProducao = (registroProducaoItem.getDataProducao() == null && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 780))
                || (StatusRegistroProducao.PRODUZIDO.equals(registroProducaoItem.getStatusProducao()));
        // Combinations are looked up once and reused both to replace the inputs and to choose the
        // pizza or regular posting path below.
        List<ContaClienteItemCombinacao> combinados = buscarCombinacoesPizza(registroProducaoItem);
        // For pizzas the input list is swapped for one split by flavour fraction before inputs are
        // saved, so the saved inputs match what is later posted.
        if (baixarProducao && possuiFichaTecnicaValida && !Util.listNullOrEmpty(combinados)) { //PIZZA
            BigDecimal quantidadeBaixarProducaoPizza = FichaTecnicaProdutoCommonRN.getInstance().getQuantidadeBaixarProducaoPizza(registroProducaoItem);
            List<RegistroProducaoInsumo> insumosPizzaFracionado = RegistroProducaoInsumoRN.getInstance().buscaInsumosPizzaFracionados(sessao, registroProducaoItem, quantidadeBaixarProducaoPizza, combinados);
            registroProducaoItem.setListaInsumosProducao(insumosPizzaFracionado);
        }

        // Inputs are saved for every item, even when no production is posted.
        RegistroProducaoInsumoRN.getInstance().incluirInsumos(sessao, registroProducaoItem);

        // Realiza a baixa de producao do item.
        if (baixarProducao && possuiFichaTecnicaValida) {
            if (!Util.listNullOrEmpty(combinados)) { //PIZZA
                // The pizza path posts using the inputs already replaced above, without building
                // lots.
                FichaTecnicaProdutoCommonRN.getInstance().registraProducaoPizza(sessao, registroProducaoItem);                
            } else {
                // The product is needed to register new lots and to read whether sub-items are
                // also posted.
                Produto produto = ProdutoRN.getInstance().buscarPorId(registroProducaoItem.getIdProduto());
                List<RegistroProducaoItemLote> lotes = new ArrayList<>();
                // A single lot code on the item resolves to that product's existing lot, whose
                // issue and due dates are checked and refreshed, or else registers a new lot sized
                // to the item's full quantity.
                if (!Util.stringNullOrEmpty(registroProducaoItem.getLote())) {

                    Long idLote;
                    Lote lote = LoteCommonRN.getInstance().buscarLotePorCodigoIdProduto(sessao, registroProducaoItem.getLote(), registroProducaoItem.getIdProduto());
                    if (lote != null) {
                        idLote = lote.getId();
                        LoteCommonRN.getInstance().verificarAtualizarData(sessao, lote,
                                        registroProducaoItem.getEmissaoLote(), registroProducaoItem.getVencimentoLote());
                    } else {
                        idLote = LoteCommonRN.getInstance().cadastrarLote(sessao, produto,
                                        registroProducaoItem.getLote(), registroProducaoItem.getEmissaoLote(),
                                        registroProducaoItem.getVencimentoLote(), registroProducaoItem.getQuantidade());
                    }

                    // The lot taken from the code receives the whole item quantity.
                    RegistroProducaoItemLote registroItemLote = new RegistroProducaoItemLote();
                    registroItemLote.setQuantidade(registroProducaoItem.getQuantidade());
                    registroItemLote.setIdLote(idLote);
                    lotes.add(registroItemLote);
                }

                // Entries of the item's lot list are each resolved through the record rules and
                // appended after the code-based lot, so both sources can feed the same posting.
                if(!Util.listNullOrEmpty(registroProducaoItem.getLotes())) {
                    for (RegistroProducaoItemLote loteItem : registroProducaoItem.getLotes()) {
                        RegistroProducaoItemLote registroProducaoItemLote = RegistroProducaoCommonRN.getInstance()
                                .buscaLoteRegistroProducaoItem(sessao, produto, loteItem, registroProducaoItem);
                        lotes.add(registroProducaoItemLote);
                    }
                }

                // Posts with the record code, product, variation order, collected lots, quantity,
                // variations parsed into a map, serial numbers, record id and the new item id; the
                // remaining arguments are fixed flags and nulls.
                FichaTecnicaProdutoCommonRN.getInstance().registraProducao(
                                    sessao,
                                    registroProducaoItem.getCodigoRegistroProducao(),
                                    registroProducaoItem.getIdProduto(),
                                    registroProducaoItem.getOrdemVariacao(),
                                    lotes, registroProducaoItem.getQuantidade(),
                                    VariacaoCommonRN.getInstance().stringToMap(registroProducaoItem.getVariacoes()),
                                    registroProducaoItem.getListaNumerosSerie(),
                                    registroProducaoItem.getIdRegistroProducao(), id,
                                    false, false, null, null, null,
                                    produto.isRegistraProducaoSubItens(),
                                    registroProducaoItem.getListaInsumosProducao(), null, true, null);
            }
        }

        return id;
    }

    /**
     * Follows the original operation item to its customer account item by hash and returns that
     * account item's combinations; returns null when the id is null or zero, the item is not
     * found, it has no hash or no account item matches.
     */
    private static List<ContaClienteItemCombinacao> buscarCombinacoesPizza(RegistroProducaoItem registroProducaoItem) {
        if (!Util.longNullOuZero(registroProducaoItem.getIdItemOperacaoOriginal())) {
            Item itemOperacao = ItemRN.getInstance().buscarPorId(registroProducaoItem.getIdItemOperacaoOriginal());
            if (itemOperacao != null && itemOperacao.getHashContaClienteItem() != null) {
                ContaClienteItem contaClienteItem = ContaClienteItemRN.getInstance().buscarPorHash(itemOperacao.getHashContaClienteItem());
                if (contaClienteItem != null) {
                    return contaClienteItem.getCombinados();
                }
            }
        }
        return null;
    }

    /**
     * Overload with no session, no input loading and no stock location, so only lots and
     * adjustment data are filled.
     */
    public List<RegistroProducaoItem> buscaListaItensPorRegistroProducao(Long idRegistroProducao) throws UnicoMensagemUsuarioException {
        return buscaListaItensPorRegistroProducao(null, idRegistroProducao, false, null, false);
    }

    /**
     * A null record id is rejected with a user message; each item the DAO returns is filled in
     * place and the same list is returned.
     */
    public List<RegistroProducaoItem> buscaListaItensPorRegistroProducao(Sessao sessao, Long idRegistroProducao, boolean buscarListaInsumosBanco, Long idLocalEstoque, boolean mantemInsumosVisualizar) throws UnicoMensagemUsuarioException {
        if (idRegistroProducao == null)
            throw new UnicoMensagemUsuarioException(Textos.obter(""),
                    Textos.obter(""));

        List<RegistroProducaoItem> registroProducaoItens = getDao().buscaListaItensPorIdRegistroProducao(idRegistroProducao);

        for (RegistroProducaoItem registroItem : registroProducaoItens) {
            carregarDadosItemRegistroProducao(sessao, registroItem, buscarListaInsumosBanco, idLocalEstoque, mantemInsumosVisualizar);
        }

        return registroProducaoItens;
    }

    /**
     * Product, input and variation data are loaded only when buscarListaInsumosBanco is set; lots
     * and adjustment figures are always filled.
     */
    public void carregarDadosItemRegistroProducao(Sessao sessao, RegistroProducaoItem registroProducaoItem, boolean buscarListaInsumosBanco, Long idLocalEstoque, boolean mantemInsumosVisualizar) throws UnicoMensagemUsuarioException {
        if(buscarListaInsumosBanco) {
            List<RegistroProducaoInsumo> insumos = RegistroProducaoInsumoRN.getInstance().buscarInsumosPorItem(registroProducaoItem.getId());
            Produto produto = ProdutoRN.getInstance().buscarPorId(registroProducaoItem.getIdProduto());
            // When the product is not found, the item's input list is left as it was.
            if (produto != null) {
                registroProducaoItem.setProduto(produto);
                registroProducaoItem.setCodigoProduto(produto.getCodigo());
                registroProducaoItem.setDescricaoProduto(produto.getNome());
                registroProducaoItem.setIdUnidadeMedida(produto.getIdUnidadeMedida());
                registroProducaoItem.setUnidadeMedida(produto.getUnidadeMedida());
                List<RegistroProducaoInsumo> listaInsumosVisualizar = buscarInsumosVisualizar(sessao, registroProducaoItem, insumos, idLocalEstoque, mantemInsumosVisualizar);
                registroProducaoItem.setListaInsumosProducao(listaInsumosVisualizar);
            }

            // Looks up the variation of the item's order among the product's variations of the
            // variation type.
            Variacao variacao = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(registroProducaoItem.getIdProduto(), TipoVariacao.TIPO_VARIACAO.getId(), registroProducaoItem.getOrdemVariacao());
            if (variacao != null) {
                registroProducaoItem.setVariacao(variacao);
                registroProducaoItem.setDescricaoVariacao(variacao.getDescricao());
            }
        }

        List<RegistroProducaoItemLote> registroProducaoItemsLotes = RegistroProducaoItemLoteRN.getInstance().buscarListaRegistroProducaoItemLote(registroProducaoItem.getId());
        // Lots are set only when some are stored, so an item's existing lot list survives when
        // none are found.
        if(!Util.listNullOrEmpty(registroProducaoItemsLotes)) {
            registroProducaoItem.setLotes(registroProducaoItemsLotes);
        }
        
        RegistroProducaoAjuste registroItemAjuste = RegistroProducaoAjusteRN.getInstance().buscaRegistroProducaoPorIdItem(registroProducaoItem.getId());

        if (registroItemAjuste != null) {
            BigDecimal quantidadeAjustada = registroItemAjuste.getQuantidadeAjustada();
            BigDecimal quantidadeFabricada = registroProducaoItem.getQuantidade();

            // A zero or negative adjusted quantity shows the fabricated quantity instead, but the
            // percentage below still uses the raw adjusted value.
            registroProducaoItem.setQuantidadeAjustada(quantidadeAjustada.compareTo(BigDecimal.ZERO) > 0 ? quantidadeAjustada
                            : quantidadeFabricada);

            // With fabricated 10 and adjusted 9.5, (10 - 9.5) / 10 = 0.05, times 100 gives 5.00; a
            // null or zero fabricated quantity skips the calculation and sets neither figure.
            if (!Util.bigDecimalNullOrZero(quantidadeFabricada)) {
                // Calcula a quebra/sobra, que corresponde a diferenca da quantidade fabricada e a
                // quantidade ajustada.
                BigDecimal ajuste = quantidadeFabricada.subtract(quantidadeAjustada)
                                .divide(quantidadeFabricada, 10, RoundingMode.HALF_EVEN).multiply(Util.CEM)
                                .setScale(2, RoundingMode.HALF_EVEN);

                // Positive means a break; otherwise the absolute value is a surplus, e.g.
                // fabricated 10 and adjusted 10.4 give -4.00, stored as surplus 4.00, and exactly
                // zero sets surplus 0.00 while leaving break untouched.
                if (ajuste.compareTo(BigDecimal.ZERO) > 0) {
                    registroProducaoItem.setValorQuebra(ajuste);
                } else {
                    ajuste = ajuste.abs();
                    registroProducaoItem.setValorSobra(ajuste);
                }
            }
        } else {
            // Without an adjustment the adjusted quantity equals the produced one and both
            // percentages are zero.
            registroProducaoItem.setQuantidadeAjustada(registroProducaoItem.getQuantidade());
            registroProducaoItem.setValorQuebra(BigDecimal.ZERO);
            registroProducaoItem.setValorSobra(BigDecimal.ZERO);
        }
    }

    /**
     * When mantemInsumosVisualizar is set and stored inputs exist, they are returned unchanged;
     * otherwise the list is rebuilt from the stored inputs and stock location with a fresh cache.
     */
    private List<RegistroProducaoInsumo> buscarInsumosVisualizar(Sessao sessao, RegistroProducaoItem item, List<RegistroProducaoInsumo> insumos, Long idLocalEstoque, boolean mantemInsumosVisualizar) throws UnicoMensagemUsuarioException {
        if (mantemInsumosVisualizar && !Util.listNullOrEmpty(insumos)) {
            return insumos;
        }

        List<RegistroProducaoInsumo> listaInsumosVisualizar = RegistroProducaoInsumoRN.getInstance().buscarInsumosItem(sessao, item, insumos, new HashMap<>(), idLocalEstoque);
        return listaInsumosVisualizar;
    }

    /**
     * Null or empty itens means every item of the record is deleted.
     */
    public void excluirItensPorRegistroProducao(Sessao sessao, Long idRegistroProducao, List<RegistroProducaoItem> itens, boolean excluirLotes)
                    throws UnicoMensagemUsuarioException {
        
        if(Util.listNullOrEmpty(itens)) {
            itens = buscaListaItensPorRegistroProducao(idRegistroProducao);
        }
        List<RegistroProducaoItem> itensLotes = new ArrayList<>();
        // All serial-number movements are checked and removed before any item's other data, so a
        // BAIXADO serial number aborts before adjustments, inputs or stock movements of any item
        // are touched.
        if (itens != null) {
            excluirMovimentosNumeroSerie(sessao, itens);
        
            for (RegistroProducaoItem itemARemover : itens) {
                // Each item's dependents go first, then its stock movements for origin codes 15,
                // 16, 13 and 14 are cancelled, and only then is the item itself deleted.
                RegistroProducaoAjusteRN.getInstance().excluirPorIdRegistroProducaoItem(sessao, idRegistroProducao, itemARemover.getId());
                RegistroProducaoInsumoRN.getInstance().excluirInsumosPorRegistroProducaoItem(sessao, itemARemover.getId());
                RegistroProducaoItemLoteRN.getInstance().excluirPorIdRegistroProducaoItem(sessao, itemARemover.getId());
                List movimentos = MovimentoEstoqueRN.getInstance().buscarListaPorIdOrigemIdItemOrigem(idRegistroProducao, itemARemover.getId(),
                        15, 16, 13, 14);

                MovimentoEstoqueRN.getInstance().cancela(sessao, movimentos, true);
                excluir(itemARemover, sessao);
                // Only items with a lot code are kept for the optional lot clean-up.
                if(!Util.stringNullOrEmpty(itemARemover.getLote())) {
                    itensLotes.add(itemARemover);
                }
            }
        }
        
        // Each lot is removed only when it has no stock movements left and its projected balance
        // for the branch is exactly zero; any other state raises a user message naming the product
        // from its identifier map.
        if(excluirLotes) {
            for(RegistroProducaoItem item : itensLotes) {
                Lote lote = LoteCommonRN.getInstance().buscarLotePorCodigoIdProduto(sessao, item.getLote(), item.getIdProduto());
                if(lote != null) {
                    Map identificadores = ProdutoCommonRN.getInstance().buscarValoresPorID(item.getIdProduto(), Textos.obter(""));
                    List movimentosLote = MovimentoEstoqueRN.getInstance().buscarListaPorProdutoLote(item.getIdProduto(), lote.getId());
                    if(!Util.listNullOrEmpty(movimentosLote)) {
                        throw new UnicoMensagemUsuarioException(Textos.obter(""), identificadores.get(Textos.obter("")) + Textos.obter(""));
                    } else if(LoteCommonRN.getInstance().getSaldoPrevisto(sessao.getIdFilial(), item.getIdProduto(), Arrays.asList(lote.getId()), null, null, null).compareTo(BigDecimal.ZERO) == 0) {
                        LoteCommonRN.getInstance().excluir(lote, sessao);
                    } else {
                        throw new UnicoMensagemUsuarioException(Textos.obter(""), identificadores.get(Textos.obter("")) + Textos.obter(""));                    
                    }
                }
            }            
        }
        
    }

    /**
     * Every origin-15 movement of each item is checked against the product-serial record, and a
     * BAIXADO status aborts with a message naming the serial number and the product code and name.
     * Otherwise the serial record and the movement are both deleted.
     */
    private void excluirMovimentosNumeroSerie(Sessao sessao, List<RegistroProducaoItem> itens) throws UnicoMensagemUsuarioException {
        
        for (RegistroProducaoItem item : itens) {
            List<MovimentoNumeroSerie> movimentosNumeroSerie = MovimentoNumeroSerieRN.getInstance().buscaMovimentoPorIdOrigemOrigem(item.getId(), 15);
            if(!Util.listNullOrEmpty(movimentosNumeroSerie)) {
                for (MovimentoNumeroSerie movimento : movimentosNumeroSerie) {
                    if(ProdutoNumeroSerieRN.getInstance().buscarPorIdProdutoNumeroSerie(item.getIdProduto(), movimento.getNumeroserie()).getStatus().equals(StatusProdutoNumeroSerie.BAIXADO)) {
                        Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());
                        throw new UnicoMensagemUsuarioException(Textos.obter(""), Textos.obter("") + movimento.getNumeroserie() + Textos.obter("") + Util.newLine() + produto.getCodigo() + Textos.obter("") + produto.getNome() + Textos.obter(""));
                    }
                    ProdutoNumeroSerieRN.getInstance().excluirPorIdProdutoNumeroSerie(sessao, movimento.getIdProduto(), movimento.getNumeroserie());
                    MovimentoNumeroSerieRN.getInstance().excluir(movimento, sessao);
                }
            }
        }
    }

    /**
     * Each item is stamped with the record's id, code, date and status. A saved item found by id
     * is deleted and re-inserted only when forced or changed, while new or unfound items are
     * simply inserted. Items removed from the record are processed last with lot removal on;
     * re-created items keep their lots.
     */
    public void atualizarItens(Sessao sessao, RegistroProducao registroProducao, boolean forcarEdicao) throws UnicoMensagemUsuarioException {
        List<RegistroProducaoItem> listaItens = registroProducao.getItens();
        List<RegistroProducaoItem> listaExcluidos = registroProducao.getItensExcluidos();
        if (!Util.listNullOrEmpty(listaItens)) {
            for (RegistroProducaoItem itemRegistro : listaItens) {
                itemRegistro.setIdRegistroProducao(registroProducao.getId());
                // Inputs are filled from the sheet before the comparison, so isAlterouInsumos
                // compares against a computed list rather than an empty one.
                if (Util.listNullOrEmpty(itemRegistro.getListaInsumosProducao())) {
                    itemRegistro.setListaInsumosProducao(RegistroProducaoInsumoRN.getInstance().buscarInsumosItem(sessao, itemRegistro, null, new HashMap<>(), null));
                }

                itemRegistro.setCodigoRegistroProducao(registroProducao.getCodigo());
                // Date and status must be copied before incluir, which uses them to decide whether
                // to post production.
                itemRegistro.setDataProducao(registroProducao.getDataHoraProducao());
                itemRegistro.setStatusProducao(registroProducao.getStatus());

                RegistroProducaoItem itemBanco = null;
                if (!Util.longNullOuZero(itemRegistro.getId())) {
                    itemBanco = buscarPorId(itemRegistro.getId());
                }

                if (!Util.longNullOuZero(itemRegistro.getId()) && itemBanco != null) {
                    // Quantities compare with compareTo, so 5 and 5.00 count as equal; the checks
                    // short-circuit, so the lot, input and sheet queries run only when the
                    // quantity matches.
                    if (forcarEdicao || itemRegistro.getQuantidade().compareTo(itemBanco.getQuantidade()) != 0
                                    || isAlterouItemLote(itemRegistro) || isAlterouInsumos(itemRegistro)
                                    || isAlterouFichaTecnica(sessao, itemRegistro)) {
                        RegistroProducaoItemCommonRN.getInstance().excluirItensPorRegistroProducao(sessao, registroProducao.getId(),
                                        Collections.singletonList(itemRegistro), false);
                        incluir(itemRegistro, sessao);
                    }
                } else {
                    incluir(itemRegistro, sessao);
                }
            }
        }

        if (!Util.listNullOrEmpty(listaExcluidos)) {
            excluirItensPorRegistroProducao(sessao, registroProducao.getId(), listaExcluidos, true);
        }
    }

    /**
     * Stored lots and the item's lots are reduced to canonical strings and compared. Sorting
     * happens in place, so both lists end up ordered by id and ordering alone never counts as a
     * change.
     */
    private boolean isAlterouItemLote(RegistroProducaoItem itemRegistro) {
        List<RegistroProducaoItemLote> lotesBanco = RegistroProducaoItemLoteRN.getInstance().buscarListaRegistroProducaoItemLote(itemRegistro.getId());
        String lotesBancoString = montaStringLotes(lotesBanco);
        String listaLotes = montaStringLotes(itemRegistro.getLotes());
        if (!lotesBancoString.equals(listaLotes)) {
            return true;
        }
        return false;
    }

    /**
     * Same comparison for inputs, sorting stored and in-memory lists by product id in place.
     */
    private boolean isAlterouInsumos(RegistroProducaoItem itemRegistro) {
        List<RegistroProducaoInsumo> insumosBanco = RegistroProducaoInsumoRN.getInstance().buscarInsumosPorItem(itemRegistro.getId());
        String insumosBancoString = montaStringInsumos(insumosBanco);
        String insumos = montaStringInsumos(itemRegistro.getListaInsumosProducao());
        if (!insumosBancoString.equals(insumos)) {
            return true;
        }
        return false;
    }

    /**
     * Each input contributes product id, both substitute ids, variation, and required quantity at
     * six decimals, so 2.5 and 2.500000 match. Its stock location and its lots' string follow;
     * null or empty lists give an empty string.
     */
    private String montaStringInsumos(List<RegistroProducaoInsumo> lista) {
        StringBuilder builder = new StringBuilder();
        if (!Util.listNullOrEmpty(lista)) {
            lista.sort(Comparator.comparing(RegistroProducaoInsumo::getIdProduto));
            for (RegistroProducaoInsumo insumo : lista) {
                builder.append(insumo.getIdProduto());
                builder.append("");
                builder.append(insumo.getIdNovoProdutoSubstituto());
                builder.append("");
                builder.append(insumo.getIdProdutoSubstituido());
                builder.append("");
                builder.append(insumo.getVariacao());
                builder.append("");
                builder.append(insumo.getQuantidadeNecessaria().setScale(6, RoundingMode.HALF_EVEN));
                builder.append("");
                builder.append(insumo.getIdLocalEstoque());
                builder.append("");
                
                if(!Util.listNullOrEmpty(insumo.getLotes())) {
                    builder.append(montaStringLotes(insumo.getLotes()));                
                }
            }
        }
        return builder.toString();
    }

    /**
     * Each lot contributes lot id, code, quantity, issue and due dates, after sorting the passed
     * list in place by id.
     */
    private String montaStringLotes(List<? extends AbstractItemLote> lotesItem) {
        StringBuilder builder = new StringBuilder();
        if (!Util.listNullOrEmpty(lotesItem)) {
            lotesItem.sort(Comparator.comparing(AbstractItemLote::getId));
            for (AbstractItemLote lote : lotesItem) {
                builder.append(lote.getIdLote());
                builder.append("");
                builder.append(lote.getCodigoLote());
                builder.append("");
                builder.append(lote.getQuantidade());
                builder.append("");
                builder.append(lote.getEmissao());
                builder.append("");
                builder.append(lote.getVencimento());
                builder.append("");
            }
        }
        return builder.toString();
    }

    /**
     * Sorts the product's sheets newest first by timestamp and reports a change when the newest is
     * later than the item's own timestamp; a null item or no sheets gives false.
     */
    private boolean isAlterouFichaTecnica(Sessao sessao, RegistroProducaoItem item) {
        if (item != null) {
            List<FichaTecnicaProduto> fichas = FichaTecnicaProdutoRN.getInstance().buscarListaPorIdProduto(item.getIdProduto(), 0, sessao.getIdFilial(), false);
            if (!Util.listNullOrEmpty(fichas)) {
                fichas.sort((o1, o2) -> Util.compararObjetos(o2.getCurrentTimeMillis(), o1.getCurrentTimeMillis()));
                FichaTecnicaProduto fichaMaisRecente = fichas.get(0);
                if (fichaMaisRecente.getCurrentTimeMillis().compareTo(item.getCurrentTimeMillis()) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A single cache map is shared across all items, so input lookups can reuse earlier results; a
     * null list inserts nothing.
     */
    public void incluirItens(Sessao sessao, Long idRegistro, String codigo, List<RegistroProducaoItem> itensRegistro, LocalDateTime dataRegistro, StatusRegistroProducao status) throws UnicoMensagemUsuarioException {
        if (itensRegistro != null) {
            Map cacheInsumos = new HashMap<>();

            for (RegistroProducaoItem item : itensRegistro) {
                // Items arriving with inputs keep them; only empty ones are filled from the sheet.
                if (Util.listNullOrEmpty(item.getListaInsumosProducao())) {
                    item.setListaInsumosProducao(RegistroProducaoInsumoRN.getInstance().buscarInsumosItem(sessao, item, null, cacheInsumos, null));
                }
                item.setIdRegistroProducao(idRegistro);
                item.setCodigoRegistroProducao(codigo);
                // Header values are copied onto each item before incluir, which reads the date and
                // status to decide on posting.
                item.setDataProducao(dataRegistro);
                item.setStatusProducao(status);
                incluir(item, sessao);
            }
        }
    }

    /**
     * Returns the pooled instance, so callers share one rule object rather than building their own
     * DAO.
     */
    public static RegistroProducaoItemCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RegistroProducaoItemCommonRN.class);
    }

}
