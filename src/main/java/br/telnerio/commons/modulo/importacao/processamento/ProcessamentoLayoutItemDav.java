/*
 * Turns one DAV item record into an item of a DAV that an earlier header step already placed in
 * the import model, keyed by DAV code. processarLayout resolves the DAV, the product, the unit of
 * measure and the pickup/delivery type. It records each validation problem through addErro and
 * carries on, then copies the record onto an item whose class matches the DAV's class. novoItem
 * and adicionarItem branch on the same DAV classes, which is what keeps the casts in adicionarItem
 * valid.
 */
package br.telnerio.commons.modulo.importacao.processamento;

import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamento;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;

import java.math.BigDecimal;
import java.util.ArrayList;

import unico.importacao.TabelaDavItem;

import unnamed.XorStringDecoderB;

/**
 * Processa um item de DAV (arquivo, REST ou API): o DAV do item ja deve estar no modelo da importacao, colocado pelo
 * ProcessamentoLayoutDav; o item validado entra na lista de itens desse DAV, que e gravada com ele.
 */
public class ProcessamentoLayoutItemDav extends ProcessamentoLayout<TabelaDavItem> {

    private TipoAcessoProcessamentoLayout tipoAcesso;

    public TipoAcessoProcessamentoLayout getTipoAcesso() {
        return tipoAcesso;
    }

    public void setTipoAcesso(TipoAcessoProcessamentoLayout tipoAcesso) {
        this.tipoAcesso = tipoAcesso;
    }

    @Override
    public void processarLayout(Sessao sessao, TabelaDavItem registro, int linha, boolean importacaoSessaoUsuario) throws UnicoImportacaoException {
        // DAVs are keyed by code, so an item finds its header only when a header line with the
        // same code was processed earlier in this import.
        AbstractDav dav = getModel().getDavs().get(registro.getCodigoDAV());
        if (dav == null) {
            // DAV ja cadastrado (apenas avisado no cabecalho): os itens dele nao sao importados de novo
            if (!getModel().getDavsCadastradas().contains(registro.getCodigoDAV())) {
                // A code that is neither pending in the model nor registered means an item with no
                // header; it is reported and the line ends without an item.
                addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha,
                        XorStringDecoderB.decode("") + registro.getCodigoDAV() + XorStringDecoderB.decode("")));
            }
            return;
        }
        // Progress message for listeners, built from this record's DAV code and product.
        disparaListener(XorStringDecoderB.decode("") + registro.getCodigoDAV() + XorStringDecoderB.decode("") + registro.getProduto());

        // The product is resolved through the import model by the record's product field; without
        // it the item cannot be filled, so, unlike the checks below, this one returns.
        Produto produto = getModel().getProduto(registro.getProduto());
        if (produto == null) {
            addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha,
                    XorStringDecoderB.decode("") + registro.getProduto() + XorStringDecoderB.decode("") + registro.getCodigoDAV()));
            return;
        }
        // Quantity must be positive, so null, 0 or -1 are errors. addErro only collects, so every
        // later check still runs and one line can report several problems.
        if (registro.getQuantidade() == null || registro.getQuantidade().compareTo(BigDecimal.ZERO) <= 0) {
            addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha,
                    XorStringDecoderB.decode("") + registro.getProduto() + XorStringDecoderB.decode("") + registro.getCodigoDAV()));
        }
        // Unit price may be zero but not null or negative; discount may be absent, and only a
        // negative value is an error.
        if (registro.getPrecoUnitario() == null || registro.getPrecoUnitario().compareTo(BigDecimal.ZERO) < 0) {
            addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha,
                    XorStringDecoderB.decode("") + registro.getProduto() + XorStringDecoderB.decode("") + registro.getCodigoDAV()));
        }
        if (registro.getDesconto() != null && registro.getDesconto().compareTo(BigDecimal.ZERO) < 0) {
            addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha,
                    XorStringDecoderB.decode("") + registro.getProduto() + XorStringDecoderB.decode("") + registro.getCodigoDAV()));
        }
        Long idUnidadeMedida = null;
        // The assignment inside the condition looks up the unit only when a code is given. An
        // empty code leaves idUnidadeMedida null with no error, and an unknown code leaves it null
        // and records an error.
        if (!Util.stringNullOrEmpty(registro.getCodigoUnidadeMedida())
                && (idUnidadeMedida = getModel().getIdUnidadeMedida(registro.getCodigoUnidadeMedida())) == null) {
            addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha,
                    XorStringDecoderB.decode("") + registro.getCodigoUnidadeMedida() + XorStringDecoderB.decode("") + registro.getCodigoDAV()));
        }
        TipoRetiradaEntregaItem tipoRetiradaEntrega = null;
        // Same pattern for the pickup/delivery type: the record carries its id, and an id with no
        // matching constant leaves tipoRetiradaEntrega null and records an error.
        if (registro.getTipoRetiradaEntregaItem() != null
                && (tipoRetiradaEntrega = EnumUtils.getPorId(TipoRetiradaEntregaItem.class, registro.getTipoRetiradaEntregaItem())) == null) {
            addErro(getExcecaoEnumInvalida(TipoRetiradaEntregaItem.class, linha, registro.getTipoRetiradaEntregaItem(), XorStringDecoderB.decode("")));
        }

        AbstractDavItem<?> item = novoItem(dav);
        // The DAV code comes from the model's DAV, and the product id, code and name come from the
        // resolved Produto; setProduto keeps the record's own value.
        item.setCodigoDav(dav.getCodigo());
        item.setProduto(registro.getProduto());
        item.setIdProduto(produto.getId());
        item.setCodigoProduto(produto.getCodigo());
        item.setNomeProduto(produto.getNome());
        // Unit fields are set only for a resolved unit, so an empty or unknown code leaves the
        // item's unit as created.
        if (idUnidadeMedida != null) {
            item.setIdUnidadeMedida(idUnidadeMedida);
            item.setUnidadeMedida(registro.getCodigoUnidadeMedida());
        }
        item.setQuantidade(registro.getQuantidade());
        // When the record has no value, the helper's second argument is used instead. No
        // conversion factor gives 1, and no original price gives the unit price (10.00 becomes
        // 10.00 for both); the three discounts fall to zero.
        item.setFatorConversao(Util.seBigDecimalNullOrZeroEntao(registro.getFatorConversao(), BigDecimal.ONE));
        item.setPreco(registro.getPrecoUnitario());
        item.setPrecoOriginal(Util.seBigDecimalNullOrZeroEntao(registro.getPrecoOriginal(), registro.getPrecoUnitario()));
        item.setDesconto(Util.seBigDecimalNullOrZeroEntao(registro.getDesconto(), BigDecimal.ZERO));
        item.setDescontoSubTotal(Util.seBigDecimalNullOrZeroEntao(registro.getDescontoSubtotal(), BigDecimal.ZERO));
        item.setDescontoPromocao(Util.seBigDecimalNullOrZeroEntao(registro.getDescontoPromocao(), BigDecimal.ZERO));
        // The surcharge has no record field and always starts at zero.
        item.setAcrescimoSubTotal(BigDecimal.ZERO);
        // Total is copied only when the record has one; otherwise the item keeps whatever the new
        // item holds.
        if (registro.getTotal() != null) {
            item.setTotal(registro.getTotal());
        }
        // The price-list code must be numeric: Long.valueOf throws NumberFormatException for text
        // such as "A1", and that exception is not turned into an import error here.
        if (!Util.stringNullOrEmpty(registro.getCodigoPautaPreco())) {
            item.setPautaPreco(Long.valueOf(registro.getCodigoPautaPreco()));
        }
        item.setValorPauta(registro.getValorPauta());
        item.setValorFlex(registro.getValorFlex());
        item.setIdFlex(registro.getIdFlex());
        item.setIdEmbalagem(registro.getIdEmbalagem());
        item.setIdEntidadeDesconto(registro.getIdEntidadeDesconto());
        item.setIdPromocao(registro.getIdPromocao());
        item.setIdProdutoKit(registro.getIdProdutoKit());
        item.setTipoKit(registro.getTipoKit());
        item.setIdFilialRetirada(registro.getIdFilialRetirada());
        item.setIdLocalEstoqueRetirada(registro.getIdLocalEstoqueRetirada());
        item.setTipoRetiradaEntregaItem(tipoRetiradaEntrega);
        // The gift flag is stored as 1 or 0; a null flag counts as 0.
        item.setBrinde(Boolean.TRUE.equals(registro.getIsBrinde()) ? 1 : 0);
        item.setInformacaoAdicional(registro.getInformacaoAdicional());
        item.setNumeroSerie(registro.getNumeroSerie());
        item.setVariacoes(registro.getVariacao());
        item.setLotes(registro.getLotes());

        // The item joins the DAV that is already in the model, so it is saved together with that
        // DAV.
        adicionarItem(dav, item);
    }

    /**
     * The item class mirrors the DAV class; any DAV that is neither Pedido nor
     * OrcamentoFaturamento gets a DavItem.
     */
    private static AbstractDavItem<?> novoItem(AbstractDav dav) {
        if (dav instanceof Pedido) {
            return new PedidoItem();
        }
        if (dav instanceof OrcamentoFaturamento) {
            return new OrcamentoFaturamentoItem();
        }
        return new DavItem();
    }

    /**
     * Creates the item list on first use and then appends. The branches must stay in the same
     * order and test the same classes as novoItem, or the item casts below will not match.
     */
    private static void adicionarItem(AbstractDav dav, AbstractDavItem<?> item) {
        if (dav instanceof Pedido) {
            Pedido pedido = (Pedido) dav;
            if (pedido.getItens() == null) {
                pedido.setItens(new ArrayList<>());
            }
            pedido.getItens().add((PedidoItem) item);
        } else if (dav instanceof OrcamentoFaturamento) {
            OrcamentoFaturamento orcamento = (OrcamentoFaturamento) dav;
            if (orcamento.getItens() == null) {
                orcamento.setItens(new ArrayList<>());
            }
            orcamento.getItens().add((OrcamentoFaturamentoItem) item);
        } else {
            Dav davVenda = (Dav) dav;
            if (davVenda.getItens() == null) {
                davVenda.setItens(new ArrayList<>());
            }
            davVenda.getItens().add((DavItem) item);
        }
    }
}
