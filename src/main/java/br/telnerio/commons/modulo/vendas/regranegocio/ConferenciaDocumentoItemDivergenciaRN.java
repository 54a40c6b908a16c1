/*
 * Compares what a user counted in a document conference with what the conferred documents contain,
 * and returns one divergence record per document item, plus one per counted product found in no
 * document. The public conferir first pools the counted items of every distinct conference linked
 * to the documents. It then builds divergences per document type: order, invoice, load or DAV. For
 * inbound invoices it also adds purchase-order items that were never invoiced. The private
 * conferir then spreads the counted quantities and variation counts over those records, converts
 * packaging and sets statuses, while a lazily created CacheLocal supplies unit-of-measure data
 * throughout.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoConferencia;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoVariacaoConferencia;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.expedicao.DocumentoConferidoInterface;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.vendas.Carga;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumento;
import br.telnerio.commons.domain.pojo.vendas.CargaItem;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItem;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemDivergencia;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemVariacaoDivergencia;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoPedidoCompra;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.CargaItemCommonRN;
import br.telnerio.commons.domain.regranegocio.DavItemCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalVariacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoCommonRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraItemRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaDocumentoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static java.math.BigDecimal.ONE;
import static java.math.BigDecimal.ZERO;

import unnamed.XorStringDecoderB;

public class ConferenciaDocumentoItemDivergenciaRN extends AbstractRegraNegocioSimplificada {

    /**
     * Created on first use by getCacheLocal and then reused by the same instance; read it only
     * through that method so it is never null where used.
     */
    private CacheLocal cacheLocal;

    /**
     * Throws UnicoMensagemUsuarioException when the array is null or empty. The returned list
     * holds every document's divergences in document order, then the uninvoiced purchase-order
     * items, then the products that were counted but appear in no document.
     */
    public List<ConferenciaDocumentoItemDivergencia> conferir(DocumentoConferidoInterface... documentos) throws UnicoMensagemUsuarioException {
        if (Util.arrayNullOrEmpty(documentos)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));
        }

        List<ConferenciaDocumentoPedidoCompra> listConfDocPedCompra = new ArrayList<>();
        List<Long> idsConferencia = new ArrayList<>();
        List<ConferenciaDocumentoItem> listConferenciaItem = new ArrayList<>();
        // First pass, one conference per document: a document whose conference id is null or zero
        // is skipped, and a conference already seen is not loaded twice, so two documents sharing
        // a conference add its items once.
        for (DocumentoConferidoInterface documento : documentos) {
            Long idConferencia = ConferenciaDocumentoDetalheRN.getInstance().buscarIdConferenciaPorDocumento(documento);
            if (Util.longNullOuZero(idConferencia) || idsConferencia.contains(idConferencia)) {
                continue;
            }

            listConferenciaItem.addAll(ConferenciaDocumentoItemRN.getInstance().buscarItensPorIdConferencia(idConferencia));
            // Re-sorting the whole accumulated list by id after each addition keeps it in id order
            // across conferences; the private conferir consumes counted quantities in this order.
            listConferenciaItem.sort((o1, o2) -> Util.compararObjetos(o1.getId(), o2.getId()));
            idsConferencia.add(idConferencia);
            // Only inbound invoices bring linked purchase orders; their ids feed both the invoice
            // comparison below and gerarDivergenciaComPedidoCompra.
            if (documento instanceof NotaFiscal && ((NotaFiscal) documento).isNotaEntrada()) {
                listConfDocPedCompra.addAll(ConferenciaDocumentoPedidoCompraRN.getInstance().buscarPedidosCompraPorConferenciaDocumento(idConferencia));
            }
        }

        List<ConferenciaDocumentoItemDivergencia> itensDivergencia = new ArrayList<>();
        // Second pass covers every document, including ones skipped above. Each document's items
        // are compared against the pooled counted items of all conferences, not only its own.
        for (DocumentoConferidoInterface documento : documentos) {
            List<ConferenciaDocumentoItemDivergencia> divergencias = null;
            if (documento instanceof Pedido) {
                divergencias = gerarDivergenciaDav(listConferenciaItem, PedidoCommonRN.getInstance().buscarListaItensPorIdDocumento(documento.getId()));
            } else if (documento instanceof NotaFiscal) {
                // The isPedido argument receives isNotaEntrada, so unit tolerance applies only to
                // inbound invoices. Every collected purchase-order id is passed, even ids from
                // other invoices' conferences.
                divergencias = gerarDivergenciaNotaFiscal(listConferenciaItem, (NotaFiscal) documento, documento.getId(), ((NotaFiscal) documento).isNotaEntrada(),
                        listConfDocPedCompra.stream()
                                .map(ConferenciaDocumentoPedidoCompra::getIdPedidoCompra)
                                .collect(Collectors.toList())
                );
            } else if (documento instanceof Carga) {
                divergencias = gerarDivergenciaCarga(listConferenciaItem, documento.getId());
            } else if (documento instanceof Dav) {
                // gerarDivergenciaDav reads getUnidadeMedida as the unit code, so DAV items get it
                // filled from the cache first; items whose unit is not cached keep their current
                // value.
                List<DavItem> itensDav = DavItemCommonRN.getInstance().buscarListaPorIdDav(documento.getId());
                itensDav.forEach(item -> {
                    Unidademedida unidade;
                    if ((unidade = getCacheLocal().getUnidadeMedida(item.getIdUnidadeMedida())) != null) {
                        item.setUnidadeMedida(unidade.getCodigo());
                    }
                });
                divergencias = gerarDivergenciaDav(listConferenciaItem, itensDav);
            }

            // Documents of any other type yield no divergences and are not stamped.
            if (divergencias != null) {
                divergencias.forEach(divergencia -> {
                    divergencia.setIdDocumento(documento.getId());
                    divergencia.setCodigoDocumento(documento.getIdentificadorDocumento());
                });
                itensDivergencia.addAll(divergencias);
            }
        }

        // Runs after every document has been processed so it can skip products already present in
        // any document's divergences.
        if (!Util.listNullOrEmpty(listConfDocPedCompra)) {
            gerarDivergenciaComPedidoCompra(listConferenciaItem, itensDivergencia, listConfDocPedCompra);
        }

        // Must stay last: it needs the complete list, including purchase-order extras, and it
        // appends records for counted-only products to this same list.
        conferir(itensDivergencia, listConferenciaItem);
        return itensDivergencia;
    }

    /**
     * Builds one divergence per kit-valid item of every document in the load, with zero tolerance.
     * The load document and the item go into the constructor's document slots.
     */
    private List<ConferenciaDocumentoItemDivergencia> gerarDivergenciaCarga(List<ConferenciaDocumentoItem> itensConferencia, Long idCarga) {
        List<ConferenciaDocumentoItemDivergencia> itensDivergencia = new ArrayList<>();
        List<CargaDocumento> documentos = CargaDocumentoRN.getInstance().buscarListaPorIdCargaComItens(idCarga);

        // Parent-kit product ids are gathered from all documents of the load, so the choice
        // between parents and components is made once for the whole load.
        boolean conferirKitsFilhos = this.isConferirKitsFilhos(
                itensConferencia,
                documentos.stream()
                        .flatMap(c -> c.getItens().stream())
                        .collect(Collectors.toList()).stream()
                        .filter(item -> item.getTipoKit() == TipoKit.KIT_PAI.getId())
                        .map(CargaItem::getIdProduto)
                        .collect(Collectors.toList())
        );

        for (CargaDocumento documento : documentos) {
            itensDivergencia.addAll(
                documento.getItens().stream()
                        .filter(item -> this.isTipoKitValido(conferirKitsFilhos, item.getTipoKit()))
                        .map(item -> new ConferenciaDocumentoItemDivergencia(
                            item.getIdProduto(),
                            item.getCodigoProduto(),
                            item.getNomeProduto(),
                            item.getIdUnidadeMedida(),
                            item.getCodigoUnidadeMedida(),
                            item.getIdEmbalagem(),
                            item.getEmbalagem(),
                            item.getQuantidade(),
                            getVariacoesDivergencia(CargaItemCommonRN.getInstance().getVariacoesCargaItem(item), item.getIdProduto(), item.getEmbalagem(), ZERO, getCasasDecimaisUN(item.getIdUnidadeMedida())),
                            getCasasDecimaisUN(item.getIdUnidadeMedida()),
                            getCasasDecimaisUnPrincipal(item.getIdProduto()),
                            ZERO,
                            null,
                            documento,
                            item,
                            null,
                            null,
                            null,
                            null,
                            2,
                            null,
                            null,
                            0,
                            null)
                        ).collect(Collectors.toList())
            );
        }

        return itensDivergencia;
    }

    /**
     * Inbound invoices (type ENTRADA) take the product's cost decimals from CacheSistema; any
     * other invoice uses the item's own price decimals.
     */
    private int getCasasDecimaisPreco(NotaFiscal notaFiscal, NotaFiscalItem item) {
        if (notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.ENTRADA)) {
            return CacheSistema.getInstance().getCasasDecimaisCustoProduto(item.getIdProduto());
        } else {
            return item.getDecimaisPreco();
        }
    }

    /**
     * Returns the unit's decimal places, or 0 when the id is null or zero or the unit is not in
     * the cache.
     */
    private int getCasasDecimaisUN(Long un) {
        int result = 0;
        if (!Util.longNullOuZero(un)) {
            Unidademedida unidade;
            if ((unidade = getCacheLocal().getUnidadeMedida(un)) != null) {
                result = unidade.getCasasdecimais();
            }
        }
        return result;
    }

    /**
     * Returns 0 when the product id is null or zero, or when the main unit is not found in the
     * cache.
     */
    private int getCasasDecimaisUnPrincipal(Long idProduto) {
        int result = 0;
        if (!Util.longNullOuZero(idProduto)) {
            // Reads a single product field by name through ProdutoRN and casts it to Long as the
            // main unit id.
            Long unId = (Long) ProdutoRN.getInstance().buscarValorPorID(idProduto, XorStringDecoderB.decryptWithFixedKey(""));
            Unidademedida unidade;
            if ((unidade = getCacheLocal().getUnidadeMedida(unId)) != null) {
                result = unidade.getCasasdecimais();
            }
        }
        return result;
    }

    /**
     * When isPedido is true, the unit's tolerance percent is applied to both the item and its
     * variations; otherwise tolerance is zero. Purchase-order items are loaded once and shared by
     * every lookup below. They stay null when there are no order ids, so each lookup then returns
     * null.
     */
    private List<ConferenciaDocumentoItemDivergencia> gerarDivergenciaNotaFiscal(List<ConferenciaDocumentoItem> itensConferencia, NotaFiscal notaFiscal, Long idNotaFiscal, boolean isPedido, List<Long> listIdPedidoCompra) {
        List<NotaFiscalItem> itensNota = NotaFiscalItemRN.getInstance()
            .buscarListaByIdNotaFiscal(idNotaFiscal);

        List<PedidoCompraItem> itensPedidoCompra = null;
        if (!Util.listNullOrEmpty(listIdPedidoCompra)) {
            itensPedidoCompra = PedidoCompraItemRN.getInstance().buscarListaPorIdPedidoCompra(Util.lista2Array(Long.class, listIdPedidoCompra));
        }

        boolean conferirKitsFilhos = this.isConferirKitsFilhos(
            itensConferencia,
            itensNota
                .stream()
                .filter(itemNota -> itemNota.getTipoKit() == TipoKit.KIT_PAI.getId())
                .map(NotaFiscalItem::getIdProduto)
                .collect(Collectors.toList())
        );

        // Effectively final copy so the lambdas below can capture the possibly reassigned list.
        final List<PedidoCompraItem> finalItensPedidoCompra = itensPedidoCompra;
        // Each invoice item looks up purchase-order fields several times, once per field name,
        // using getCampoItemPedidoCompra's matching rules each time.
        return itensNota.stream()
                .filter(itensNotaItem -> this.isTipoKitValido(conferirKitsFilhos, itensNotaItem.getTipoKit()))
                .map(itensNotaItem -> new ConferenciaDocumentoItemDivergencia(
                    itensNotaItem.getIdProduto(),
                    itensNotaItem.getProduto(),
                    itensNotaItem.getNomeProduto(),
                    itensNotaItem.getIdUnidadeMedida(),
                    itensNotaItem.getUnidade(),
                    itensNotaItem.getIdEmbalagem(),
                    itensNotaItem.getFatorConversao(),
                    itensNotaItem.getQuantidade(),
                    getVariacoesDivergencia(NotaFiscalVariacaoCommonRN.getInstance().getVariacoesString(itensNotaItem.getId()), itensNotaItem.getIdProduto(), itensNotaItem.getEmbalagem(), isPedido ? getPercentualTolerancia(itensNotaItem.getIdUnidadeMedida()) : ZERO, getCasasDecimaisUN(itensNotaItem.getIdUnidadeMedida())),
                    getCasasDecimaisUN(itensNotaItem.getIdUnidadeMedida()),
                    getCasasDecimaisUnPrincipal(itensNotaItem.getIdProduto()),
                    isPedido ? getPercentualTolerancia(itensNotaItem.getIdUnidadeMedida()) : ZERO,
                    null,
                    null,
                    null,
                    itensNotaItem.getPrecoUnitario(),
                    (BigDecimal) getCampoItemPedidoCompra(itensNotaItem, "", finalItensPedidoCompra),
                    (BigDecimal) getCampoItemPedidoCompra(itensNotaItem, XorStringDecoderB.decryptWithFixedKey(""), finalItensPedidoCompra),
                    (BigDecimal) getCampoItemPedidoCompra(itensNotaItem, XorStringDecoderB.decryptWithFixedKey(""), finalItensPedidoCompra),
                    getCasasDecimaisPreco(notaFiscal, itensNotaItem),
                    notaFiscal,
                    itensNotaItem,
                    (Integer) getCampoItemPedidoCompra(itensNotaItem, XorStringDecoderB.decryptWithFixedKey(""), finalItensPedidoCompra),
                    (String) getCampoItemPedidoCompra(itensNotaItem, XorStringDecoderB.decryptWithFixedKey(""), finalItensPedidoCompra))
                ).collect(Collectors.toList());
    }

    /**
     * Adds a record for each kit-valid purchase-order item whose product appears in no existing
     * divergence of any document. Each record has original quantity zero and packaging ONE, and is
     * marked PRODUTO_PEDIDO_COMPRA_NAO_FATURADO. The check runs against the list as it was before
     * these additions, so two order items of the same uninvoiced product each get a record.
     */
    private void gerarDivergenciaComPedidoCompra(List<ConferenciaDocumentoItem> itensConferencia, List<ConferenciaDocumentoItemDivergencia> itensDivergencia, List<ConferenciaDocumentoPedidoCompra> listConfDocPedCompra) {
        List<PedidoCompraItem> itensPedidoCompra = PedidoCompraItemRN.getInstance().buscarListaPorIdPedidoCompra(listConfDocPedCompra.stream()
                .map(ConferenciaDocumentoPedidoCompra::getIdPedidoCompra)
                .toArray(Long[]::new));

        boolean conferirKitsFilhos = this.isConferirKitsFilhos(
            itensConferencia,
            itensPedidoCompra.stream()
                .filter(pedidoItem -> pedidoItem.getTipoKit() == TipoKit.KIT_PAI.getId())
                .map(PedidoCompraItem::getIdProduto)
                .collect(Collectors.toList())
        );

        List<ConferenciaDocumentoItemDivergencia> newItensDivergencia;
        // The list is assigned inside the condition so that the status update and the append
        // happen only when at least one record was built.
        if (!Util.listNullOrEmpty(
                newItensDivergencia = itensPedidoCompra.stream()
                        .filter(pedidoItem -> this.isTipoKitValido(conferirKitsFilhos, pedidoItem.getTipoKit()) &&
                            itensDivergencia.stream().noneMatch(divergencia -> divergencia.getIdProduto().equals(pedidoItem.getIdProduto()))
                        )
                        .collect(Collectors.toList()).stream()
                        .map(pedidoItem -> new ConferenciaDocumentoItemDivergencia(
                                pedidoItem.getIdProduto(),
                                pedidoItem.getProduto(),
                                pedidoItem.getNomeProduto(),
                                pedidoItem.getIdUnidadeMedida(),
                                pedidoItem.getCodigoUnidadeMedida(),
                                pedidoItem.getIdEmbalagem(),
                                ONE,
                                ZERO,
                                getVariacoesDivergencia(pedidoItem.getVariacoes(), pedidoItem.getIdProduto(), pedidoItem.getFatorConversao(), getPercentualTolerancia(pedidoItem.getIdUnidadeMedida()), getCasasDecimaisUN(pedidoItem.getIdUnidadeMedida())),
                                getCasasDecimaisUN(pedidoItem.getIdUnidadeMedida()),
                                getCasasDecimaisUnPrincipal(pedidoItem.getIdProduto()),
                                getPercentualTolerancia(pedidoItem.getIdUnidadeMedida()),
                                null,
                                null,
                                null,
                                ZERO,
                                pedidoItem.getQuantidade(),
                                pedidoItem.getFatorConversao(),
                                pedidoItem.getPrecoUnitario(),
                                2,
                                null,
                                null,
                                pedidoItem.getCasasDecimaisQuantidade(),
                                pedidoItem.getCodigoUnidadeMedida()
                        )).collect(Collectors.toList())
        )) {
            newItensDivergencia.forEach(divergencia -> divergencia.setStatus(StatusDocumentoConferencia.PRODUTO_PEDIDO_COMPRA_NAO_FATURADO));
            itensDivergencia.addAll(newItensDivergencia);
        }
    }

    /**
     * Finds the order items for an invoice item in three steps. First, the item linked by
     * idPedidoCompraItem, if that id is in the list. Otherwise, items of the same product at an
     * equal unit price, compared with compareTo so that 10.0 matches 10.00. Failing that, items of
     * the same product at any price. Returns null when the list is empty or nothing matches.
     */
    private Object getCampoItemPedidoCompra(NotaFiscalItem itemNota, String campo, List<PedidoCompraItem> itensPedidoCompra) {
        Object value = null;

        if (!Util.listNullOrEmpty(itensPedidoCompra)) {
            List<PedidoCompraItem> newListPedido;
            if (!Util.longNullOuZero(itemNota.getIdPedidoCompraItem()) && itensPedidoCompra.stream().anyMatch(pedido -> pedido.getId().equals(itemNota.getIdPedidoCompraItem()))) {
                newListPedido = itensPedidoCompra.stream()
                        .filter(pedido -> pedido.getId().equals(itemNota.getIdPedidoCompraItem()))
                        .collect(Collectors.toList());
            } else {
                newListPedido = itensPedidoCompra.stream()
                        .filter(pedido -> pedido.getIdProduto().equals(itemNota.getIdProduto()) && pedido.getPrecoUnitario().compareTo(itemNota.getPrecoUnitario()) == 0)
                        .collect(Collectors.toList());
                if (Util.listNullOrEmpty(newListPedido)) {
                    newListPedido = itensPedidoCompra.stream()
                            .filter(pedido -> pedido.getIdProduto().equals(itemNota.getIdProduto()))
                            .collect(Collectors.toList());
                }
            }

            if (!Util.listNullOrEmpty(newListPedido)) {
                // For the field name checked here, the result is the sum of the quantities of all
                // matched order items, starting from ZERO.
                if (campo.equalsIgnoreCase("")) {
                    value = newListPedido.stream()
                            .map(PedidoCompraItem::getQuantidade)
                            .reduce(ZERO, BigDecimal::add);
                } else {
                    // For any other field name, the property is read by name from the first
                    // matched item only.
                    value = BeanUtil.get(newListPedido.get(0), campo);
                }
            }
        }

        return value;
    }

    /**
     * Serves both order items and DavItem lists through the AbstractDavItem bound. The item itself
     * fills the DAV slot, and tolerance is zero.
     */
    private <T extends AbstractDavItem<?>> List<ConferenciaDocumentoItemDivergencia> gerarDivergenciaDav(List<ConferenciaDocumentoItem> itensConferencia, List<T> itensDav) {
        boolean conferirKitsFilhos = this.isConferirKitsFilhos(
            itensConferencia,
            itensDav.stream()
                .filter(davItem -> davItem.getTipoKit() == TipoKit.KIT_PAI.getId())
                .map(AbstractDavItem::getIdProduto)
                .collect(Collectors.toList())
        );

        return itensDav.stream()
                .filter(item -> this.isTipoKitValido(conferirKitsFilhos, item.getTipoKit()))
                .map(item -> new ConferenciaDocumentoItemDivergencia(
                        item.getIdProduto(),
                        item.getCodigoProduto(),
                        item.getNomeProduto(),
                        item.getIdUnidadeMedida(),
                        item.getUnidadeMedida(),
                        item.getIdEmbalagem(),
                        item.getFatorConversao(),
                        item.getQuantidade(),
                        getVariacoesDivergencia(item.getVariacoes(), item.getIdProduto(), item.getFatorConversao(), ZERO, getCasasDecimaisUN(item.getIdUnidadeMedida())),
                        getCasasDecimaisUN(item.getIdUnidadeMedida()),
                        getCasasDecimaisUnPrincipal(item.getIdProduto()),
                        ZERO,
                        item,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        2,
                        null,
                        null,
                        0,
                        null
                    )
                ).collect(Collectors.toList());
    }

    /**
     * Parses the variation string with VariacaoRN.stringToMap into a map from code to quantity and
     * builds one variation divergence per entry. The description comes from the product's
     * variation when one is found and is null otherwise. A null or empty string gives an empty
     * list, never null.
     */
    private List<ConferenciaDocumentoItemVariacaoDivergencia> getVariacoesDivergencia(String variacoes, Long idProduto, BigDecimal embalagem, BigDecimal percentualTolerancia, int casasDecimaisTolerancia) {
        List<ConferenciaDocumentoItemVariacaoDivergencia> newVariacoesDivergencia = new ArrayList<>();
        if (Util.stringNullOrEmpty(variacoes)) {
            return newVariacoesDivergencia;
        }

        Map<Integer, Integer> variacoeMap = VariacaoRN.getInstance().stringToMap(variacoes);
        Variacao variacao;
        for (Map.Entry<Integer, Integer> entrada : variacoeMap.entrySet()) {
            String descricao = null;
            if ((variacao = VariacaoRN.getInstance().buscarVariacaoPorIdProdutoCodigo(idProduto, entrada.getKey())) != null) {
                descricao = variacao.getDescricao();
            }
            // The int count becomes a BigDecimal of scale 0, for example 3 becomes 3.
            newVariacoesDivergencia.add(new ConferenciaDocumentoItemVariacaoDivergencia(idProduto, entrada.getKey(), descricao, embalagem, new BigDecimal(entrada.getValue()), casasDecimaisTolerancia, percentualTolerancia));
        }

        return newVariacoesDivergencia;
    }

    /**
     * True, meaning components are compared, when nothing was counted or when no counted product
     * is one of the document's parent-kit products. Example: parent kit 10 with components 11 and
     * 12. Counted {11, 12} gives true, so components are compared; counted {10} gives false, so
     * the parent is compared.
     */
    private boolean isConferirKitsFilhos(List<ConferenciaDocumentoItem> itensConferencia, List<Long> idsProdutosKitPai) {
        return Util.listNullOrEmpty(itensConferencia) || itensConferencia.stream().noneMatch(itemConf -> idsProdutosKitPai.contains(itemConf.getIdProduto()));
    }

    /**
     * Items outside any kit always pass. Kit items pass only as components or only as parents,
     * depending on the flag.
     */
    private boolean isTipoKitValido(boolean conferirKitsFilhos, int tipoKit) {
        return tipoKit == TipoKit.SEM_KIT.getId()
            || (conferirKitsFilhos ? tipoKit == TipoKit.KIT_COMPONENTE.getId() : tipoKit == TipoKit.KIT_PAI.getId())
        ;
    }

    /**
     * Runs in four phases on the full list: distribute product quantities, distribute variation
     * counts, convert packaging, then set statuses. Each phase relies on the records added by the
     * earlier ones.
     */
    private void conferir(List<ConferenciaDocumentoItemDivergencia> itensDivergencia, List<ConferenciaDocumentoItem> itensConferencia) {
        List<ConferenciaDocumentoItemDivergencia> itensDivergenciaNoCheckout;
        List<ConferenciaDocumentoItemVariacaoDivergencia> variacoesDivergenciaNoCheckout;
        Map<Long, List<ConferenciaDocumentoItemDivergencia>> itensDivergenciaMap = itensDivergencia.stream()
                .collect(Collectors.groupingBy(ConferenciaDocumentoItemDivergencia::getIdProduto));
        // Each counted item's main-unit quantity is fed through the product's divergences in list
        // order. Each processarConferencia call returns the remainder handed to the next one, and
        // the loop stops once the remainder reaches zero or less.
        for (ConferenciaDocumentoItem itemConf : itensConferencia) {
            BigDecimal quantidadeConferida = itemConf.getQuantidadeUnidadePrincipal();
            // A counted product found in no document gets a new record with zero original
            // quantity, and its user quantity is set from getQuantidade rather than the main-unit
            // quantity. The map is not updated, so a second counted item of the same product adds
            // another record.
            if (Util.listNullOrEmpty(itensDivergenciaNoCheckout = itensDivergenciaMap.get(itemConf.getIdProduto()))) {
                ConferenciaDocumentoItemDivergencia newDivergencia = new ConferenciaDocumentoItemDivergencia(
                        itemConf.getIdProduto(),
                        itemConf.getCodigoProduto(),
                        itemConf.getNomeProduto(),
                        itemConf.getIdUnidadeMedida(),
                        itemConf.getDescricaoUnidadeMedida(),
                        itemConf.getIdEmbalagem(),
                        itemConf.getEmbalagem(),
                        ZERO,
                        null,
                        getCasasDecimaisUN(itemConf.getIdUnidadeMedida()),
                        getCasasDecimaisUnPrincipal(itemConf.getIdProduto()),
                        ZERO
                );
                newDivergencia.setQuantidadeConferidaUsuario(itemConf.getQuantidade());
                itensDivergencia.add(newDivergencia);
                continue;
            }

            for (ConferenciaDocumentoItemDivergencia divergencia : itensDivergenciaNoCheckout) {
                quantidadeConferida = divergencia.processarConferencia(quantidadeConferida);
                if (quantidadeConferida.compareTo(ZERO) <= 0) {
                    break;
                }
            }

            // Any remainder left after every divergence of the product is credited to the first
            // one as surplus.
            if (quantidadeConferida.compareTo(ZERO) > 0) {
                itensDivergenciaNoCheckout.get(0).somaQuantidadeConferidaUsuario(quantidadeConferida);
            }
        }

        // Rebuilt so counted-only records are included. Every counted product then has an entry,
        // which the get calls below rely on.
        itensDivergenciaMap = itensDivergencia.stream()
                .collect(Collectors.groupingBy(ConferenciaDocumentoItemDivergencia::getIdProduto));
        String variacoesConferencia;
        for (ConferenciaDocumentoItem itemConf : itensConferencia) {
            if (Util.stringNullOrEmpty((variacoesConferencia = itemConf.getVariacoes()))) {
                continue;
            }

            Map<Integer, Integer> variacoesConfMap = VariacaoRN.getInstance().stringToMap(variacoesConferencia);
            // Variation records of all the product's divergences are pooled, so a count can be
            // absorbed across several documents.
            variacoesDivergenciaNoCheckout = itensDivergenciaMap.get(itemConf.getIdProduto()).stream()
                    .flatMap(divergencia -> divergencia.getVariacoesDivergencia().stream())
                    .collect(Collectors.toList());

            Variacao variacao;
            ConferenciaDocumentoItemVariacaoDivergencia newVariacaoDivergencia;
            BigDecimal quantidadeConferida;
            List<ConferenciaDocumentoItemVariacaoDivergencia> listVariacaoDivergenciaProduto;
            for (Map.Entry<Integer, Integer> variacaoConf : variacoesConfMap.entrySet()) {
                quantidadeConferida = new BigDecimal(variacaoConf.getValue());
                // Matches by variation code, using the same pattern as above: distribute the count
                // in order, then credit any surplus to the first match.
                if (!Util.listNullOrEmpty(listVariacaoDivergenciaProduto = variacoesDivergenciaNoCheckout.stream()
                        .filter(variacaoDivergencia -> variacaoDivergencia.getVariacao() == variacaoConf.getKey())
                        .collect(Collectors.toList()))
                ) {
                    for (ConferenciaDocumentoItemVariacaoDivergencia variacaoDivergencia : listVariacaoDivergenciaProduto) {
                        quantidadeConferida = variacaoDivergencia.processarConferencia(quantidadeConferida);
                        if (quantidadeConferida.compareTo(ZERO) <= 0) {
                            break;
                        }
                    }

                    if (quantidadeConferida.compareTo(ZERO) > 0) {
                        listVariacaoDivergenciaProduto.get(0).somaQuantidadeConferidaUsuario(quantidadeConferida);
                    }
                    continue;
                }

                // A variation counted but absent from every document gets a new record with zero
                // expected quantity, attached to the product's first divergence.
                variacao = VariacaoRN.getInstance().buscarVariacaoPorIdProdutoCodigo(itemConf.getIdProduto(), variacaoConf.getKey());
                newVariacaoDivergencia = new ConferenciaDocumentoItemVariacaoDivergencia(
                        itemConf.getIdProduto(),
                        variacaoConf.getKey(),
                        (variacao != null ? variacao.getDescricao() : null),
                        itemConf.getEmbalagem(),
                        ZERO,
                        itemConf.getCasasDecimais(),
                        ZERO
                );
                newVariacaoDivergencia.somaQuantidadeConferidaUsuario(quantidadeConferida);

                itensDivergenciaMap.get(itemConf.getIdProduto()).get(0).addVariacaoDivergencia(newVariacaoDivergencia);
            }
        }

        // Only records with a nonzero original quantity are converted. When packaging is not ONE,
        // the user quantity is divided by the packaging. Example: 24 counted with packaging 12
        // gives a quotient of 2, which is above ONE, so the value is recomputed at getDecimais
        // scale. 6 counted gives 0.5000000000, which is kept at 10 decimals.
        itensDivergencia.stream().filter(divergencia -> !Util.bigDecimalNullOrZero(divergencia.getQuantidadeOriginal())).forEach(
            divergencia -> {
                divergencia.setUsuarioInformouQuantidade(!Util.bigDecimalNullOrZero(divergencia.getQuantidadeConferidaUsuario()));
                if (divergencia.getEmbalagem().compareTo(ONE) != 0) {
                    BigDecimal embalagem;
                    if ((embalagem = divergencia.getQuantidadeConferidaUsuario().divide(divergencia.getEmbalagem(), 10, RoundingMode.HALF_EVEN)).compareTo(ONE) > 0) {
                        divergencia.setQuantidadeConferidaUsuario(divergencia.getQuantidadeConferidaUsuario().divide(divergencia.getEmbalagem(), divergencia.getDecimais(), RoundingMode.HALF_EVEN));
                    } else {
                        divergencia.setQuantidadeConferidaUsuario(embalagem);
                    }
                }
            }
        );

        // processarStatus receives the whole list. An item that is OK, or OK within tolerance, is
        // downgraded to DIVERGENCIA_NAS_VARIACOES when any of its variations is unconferred,
        // differs in quantity or does not exist in the product.
        itensDivergencia.forEach(divergencia -> {
            divergencia.processarStatus(itensDivergencia);
            if (Util.listNullOrEmpty(divergencia.getVariacoesDivergencia())) {
                return;
            }

            divergencia.getVariacoesDivergencia().forEach(variacaoDivergencia -> variacaoDivergencia.processarStatus(divergencia.getVariacoesDivergencia()));
            if (
                divergencia.getStatus().in(StatusDocumentoConferencia.PRODUTO_OK, StatusDocumentoConferencia.PRODUTO_OK_TOLERANCIA)
                && divergencia.getVariacoesDivergencia().stream()
                    .anyMatch(variacaoDivergencia -> variacaoDivergencia.getStatus().in(
                            StatusDocumentoVariacaoConferencia.VARIACAO_NAO_CONFERIDA,
                            StatusDocumentoVariacaoConferencia.DIVERGENCIA_NA_QUANTIDADE,
                            StatusDocumentoVariacaoConferencia.VARIACAO_NAO_EXISTE_NO_PRODUTO)
                    )
            ) {
                divergencia.setStatus(StatusDocumentoConferencia.DIVERGENCIA_NAS_VARIACOES);
            }
        });
    }

    /**
     * Returns the unit's tolerance percent from the cache, or ZERO when the unit is not found.
     */
    private BigDecimal getPercentualTolerancia(Long idUnidadeMedida) {
        BigDecimal percentual = ZERO;
        Unidademedida unidade;
        if ((unidade = getCacheLocal().getUnidadeMedida(idUnidadeMedida)) != null) {
            percentual = unidade.getPercentualTolerancia();
        }
        return percentual;
    }

    private CacheLocal getCacheLocal() {
        if (cacheLocal == null) {
            cacheLocal = new CacheLocal();
        }
        return cacheLocal;
    }

    /**
     * Converts the invoice quantity into the order's packaging, (embalagemNota / embalagemPedido)
     * × quantidadeNota, rounds it to the order quantity's scale and compares. Equal means no
     * divergence. Example: packaging 12 on the invoice and 1 on the order, 2 on the invoice and
     * 24.00 ordered, gives 12 × 2 = 24.00, so false. An order packaging that is null or zero
     * always returns true. The division keeps embalagemNota's scale.
     */
    public boolean temDivergenciaPedidoCompraNF(ConferenciaDocumentoItemDivergencia divergencia) {
        BigDecimal embalagemNota = divergencia.getEmbalagem();
        BigDecimal quantidadeNota = divergencia.getQuantidadeOriginal();
        BigDecimal embalagemPedido = divergencia.getEmbalagemPedidoCompra();
        BigDecimal quantidadePedido = divergencia.getQuantidadePedidoCompra();

        if (
                !Util.bigDecimalNullOrZero(embalagemPedido) &&
                        (embalagemNota.divide(embalagemPedido, RoundingMode.HALF_EVEN))
                                .multiply(quantidadeNota)
                                .setScale(quantidadePedido.scale(), RoundingMode.HALF_EVEN)
                                .compareTo(quantidadePedido) == 0
        ) {
            return false;
        }

        return true;
    }
}
