/*
 * Changes the quantity of one item on an existing sales document, or deletes an item, then
 * recomputes the document's money fields and saves it. The document can be a Pedido, an
 * OrcamentoFaturamento or a Dav, and is loaded fresh by code and type. To change a quantity, the
 * code first loads the document and its items and finds the item. It then validates variations,
 * lots, serial numbers and stock, applies the new values, and rescales any kit components and
 * discounts. Next it recomputes totals and the payment split, which may spread a subtotal discount
 * over the items, checks stock and credit, and saves. The only shared state is the loaded
 * document, mutated in place, and the static ConnectionSql transaction that the save methods
 * cooperate on.
 */
package br.telnerio.commons.domain.regranegocio.vendas;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.AbstractDavItemSerie;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.DavItemLote;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamento;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoClienteAtrasoVendas;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoConfiguracaoEstoqueNegativo;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoNumeroSerieCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.OrcamentoFaturamentoItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.OrcamentoFaturamentoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.EstoqueNegativoRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.commons.modulo.vendas.AcaoEscolhidaClienteComAtraso;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields of its own; every method works on the document passed in, and the public entry
 * points are the only ones that save.
 */
public class ManipulacaoDocumentosAPIRN extends AbstractRegraNegocioSimplificada {

    /**
     * Every rejecting check, including the stock and credit checks after totals, runs before
     * gravarAlteracoes. A thrown exception therefore leaves the database untouched, and the
     * in-memory document, loaded fresh here, is simply discarded.
     */
    public void alterarQuantidadeItemVenda(
            final Sessao sessao,
            final String codigoDocumento,
            final int contador,
            final int tipoDocumento,
            final BigDecimal quantidade,
            final String variacoes,
            final List<DavItemLote> lotes,
            final List<? extends AbstractDavItemSerie> numerosSerie
    ) throws UnicoMensagemUsuarioException {
        // Loading also enforces the licence checks and the ABERTO/FECHADO status rule, so an
        // unknown code or type is reported before the quantity is looked at.
        AbstractDav documentoVenda = getDocumentoVenda(codigoDocumento, tipoDocumento);
        AbstractDavItem itemVendaAlterar = getItemVenda(documentoVenda, contador);

        // A null or zero quantity is refused here, so kit scaling, the lot sum and the serial
        // count below never see zero.
        if (Util.bigDecimalNullOrZero(quantidade)) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
            );
        }

        validar(sessao, documentoVenda, itemVendaAlterar, quantidade, variacoes, lotes, numerosSerie);

        itemVendaAlterar.setQuantidade(quantidade);
        itemVendaAlterar.setVariacoes(variacoes);
        itemVendaAlterar.setLotes(lotes);

        // The serial list is cast to a raw List because each item subclass types its own serial
        // list. An item that is neither a PedidoItem nor a DavItem keeps whatever serial list it
        // already had.
        if (itemVendaAlterar instanceof PedidoItem) {
            ((PedidoItem) itemVendaAlterar).setItensNumeroSerie((List) numerosSerie);
        } else if (itemVendaAlterar instanceof DavItem) {
            ((DavItem) itemVendaAlterar).setItensNumeroSerie((List) numerosSerie);
        }

        // Only a kit parent propagates its new quantity; getItemVenda already refused kit
        // components, so a component is never edited directly.
        if (itemVendaAlterar.getTipoKit() == TipoKit.KIT_PAI.getId()) {
            atualizaItensKit(getItensVenda(documentoVenda), itemVendaAlterar, quantidade);
        }

        // A percentage discount is rescaled to the new gross total at 10 decimals, then rounded to
        // 2. Gross 200.00 with 10 percent gives 200*10/100 = 20.0000000000, stored as 20.00. Items
        // without a discount skip this step and keep zero.
        if (!Util.bigDecimalNullOrZero(itemVendaAlterar.getDesconto())) {
            itemVendaAlterar.setDesconto(
                    itemVendaAlterar
                            .getTotalBruto()
                            .multiply(itemVendaAlterar.getPercentualDesconto())
                            .divide(Util.CEM, 10, RoundingMode.HALF_EVEN)
                            .setScale(2, RoundingMode.HALF_EVEN));
        }

        // Provisional item total; rateioDescontoSubTotal, called from calcularTotais, may
        // overwrite the subtotal discount and recompute it through calcularTotalItem.
        itemVendaAlterar.setTotal(itemVendaAlterar.getTotalSemDecontoSubTotal()
                .subtract(itemVendaAlterar.getDescontoSubTotal())
                .setScale(2, RoundingMode.HALF_EVEN));

        // Must run after the item update because it sums the item list and rebuilds the document
        // value, the cash and term split and the payment forms from it.
        calcularTotais(sessao, documentoVenda);

        // Repeats the stock and serial checks now that the document carries the new quantity and
        // totals.
        validarEstoque(sessao, documentoVenda, itemVendaAlterar, numerosSerie);
        // Can set the action chosen for a late-paying client on the document, and may stop the
        // change through the credit limit check, before anything is written.
        validarLimiteCredito(sessao, documentoVenda);

        // Stamped last, so a rejected change never reaches the point of being dated.
        documentoVenda.setDataAlteracao(DataHoraFactory.getDataHora());

        // No transaction is open at this point, so gravarAlteracoes opens and commits its own.
        gravarAlteracoes(sessao, documentoVenda);
    }

    /**
     * Removes the item, and for a kit parent also its components, then recomputes totals and saves
     * inside a transaction opened here.
     */
    public void excluirItemVenda(
            final Sessao sessao,
            final String codigoDocumento,
            final int contador,
            final int tipoDocumento
    ) throws UnicoMensagemUsuarioException {
        AbstractDav documentoVenda = getDocumentoVenda(codigoDocumento, tipoDocumento);
        validarFuncionalidades(documentoVenda.getTipodocumento().isFaturamento());
        AbstractDavItem itemVendaExcluir = getItemVenda(documentoVenda, contador);

        List<AbstractDavItem> itensExcluir = new ArrayList<>();
        itensExcluir.add(itemVendaExcluir);

        // Components are found by contador order through getItensKit, so they are deleted together
        // with their parent and never left without it.
        if (itemVendaExcluir.getTipoKit() == TipoKit.KIT_PAI.getId()) {
            itensExcluir.addAll(getItensKit(getItensVenda(documentoVenda), itemVendaExcluir));
        }
        // Each removed item is moved from the live item list to the excluded list, and both lists
        // travel with the document into gravar.
        for (AbstractDavItem itemEcluir : itensExcluir) {
            if (documentoVenda instanceof Pedido) {
                ((Pedido) documentoVenda).getItens().remove(itemEcluir);
                ((Pedido) documentoVenda).getItensExcluidos().add((PedidoItem) itemEcluir);
            } else if (documentoVenda instanceof OrcamentoFaturamento) {
                ((OrcamentoFaturamento) documentoVenda).getItens().remove(itemEcluir);
                ((OrcamentoFaturamento) documentoVenda)
                        .getItensExcluidos()
                        .add((OrcamentoFaturamentoItem) itemEcluir);
            } else if (documentoVenda instanceof Dav) {
                ((Dav) documentoVenda).getItens().remove(itemEcluir);
                ((Dav) documentoVenda).getItensExcluidos().add((DavItem) itemEcluir);
            }
        }

        // Recomputes over the remaining items; if nothing billable is left the document value
        // becomes zero and calcularTotais throws before any write.
        calcularTotais(sessao, documentoVenda);

        // Because the transaction is begun here, gravarAlteracoes sees one already open and leaves
        // the commit to this block. Any Throwable rolls it back and is rethrown unchanged.
        try {
            ConnectionSql.inicioTransacao();
            gravarAlteracoes(sessao, documentoVenda);
            ConnectionSql.commit();
        } catch (Throwable throwable) {
            ConnectionSql.rollback();
            throw throwable;
        }
    }

    /**
     * A zero type number is treated like an unknown one and rejected. Faturamento types are looked
     * up through PedidoRN and all others through DavRN. Long.valueOf throws NumberFormatException
     * for a code that is not a number.
     */
    private AbstractDav getDocumentoVenda(final String codigoDocumento, final int tipoDocumento)
            throws UnicoMensagemUsuarioException {
        TipoDocumentoDAV tipoDocumentoDAV = null;
        if (!Util.intNullOuZero(tipoDocumento)) {
            tipoDocumentoDAV = getTipoDocumentoDAV(tipoDocumento);
        }

        if (tipoDocumentoDAV == null) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));
        }

        // The type decides the lookup service; the returned AbstractDav subclass later decides
        // which item service and which gravar call are used.
        AbstractDav documentoVenda = tipoDocumentoDAV.isFaturamento()
                ? PedidoRN.getInstance().buscarPorCodigoETipoDocumento(Long.valueOf(codigoDocumento),
                tipoDocumentoDAV)
                : DavRN.getInstance().buscarPorCodigoETipoDocumento(Long.valueOf(codigoDocumento),
                tipoDocumentoDAV);

        if (documentoVenda == null) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + codigoDocumento +
                            XorStringDecoderB.decode("")
            );
        }

        // Licence checks run only once the document, and so whether it is faturamento, is known.
        validarFuncionalidades(documentoVenda.getTipodocumento().isFaturamento());

        // Only ABERTO and FECHADO documents may be edited; every other status is refused.
        if (!documentoVenda.getStatus().in(StatusDAV.ABERTO, StatusDAV.FECHADO)) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
            );
        }

        // Items are always reloaded from their own service by document id, replacing whatever list
        // the document came back with, so later steps work on the stored items.
        if (documentoVenda instanceof Pedido) {
            ((Pedido) documentoVenda).setItens(
                    PedidoItemRN.getInstance().buscarListaPorIdFaturamento(documentoVenda.getId()));
        } else if (documentoVenda instanceof OrcamentoFaturamento) {
            ((OrcamentoFaturamento) documentoVenda).setItens(
                    OrcamentoFaturamentoItemRN.getInstance().buscarListaPorIdFaturamento(documentoVenda.getId()));
        } else if (documentoVenda instanceof Dav) {
            ((Dav) documentoVenda).setItens(DavItemRN.getInstance().buscarListaPorIdDav(documentoVenda.getId()));
        }

        return documentoVenda;
    }

    /**
     * A null result, for a number that matches no TipoDocumentoDAV, is turned into the
     * unknown-type error by getDocumentoVenda.
     */
    private TipoDocumentoDAV getTipoDocumentoDAV(int tipoDocumento) {
        return EnumUtils.getPorId(TipoDocumentoDAV.class, tipoDocumento);
    }

    /**
     * Returns the first item whose contador equals the one asked for. It refuses a missing item, a
     * cancelled item, a kit component, and any item its service says may not be altered or
     * deleted.
     */
    private AbstractDavItem getItemVenda(final AbstractDav documento, final Integer contador)
            throws UnicoMensagemUsuarioException {

        AbstractDavItem itemVendaAlterar = null;
        List<? extends AbstractDavItem> itensVenda = getItensVenda(documento);

        if (!Util.listNullOrEmpty(itensVenda)) {
            itemVendaAlterar = itensVenda
                    .stream()
                    .filter(item -> item.getContador().equals(contador))
                    .findFirst()
                    .orElse(null);
        }

        if (itemVendaAlterar == null) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
            );
        }

        if (itemVendaAlterar.isCancelado()) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
            );
        }

        // Components change only through their kit parent, in atualizaItensKit or
        // excluirItemVenda.
        if (itemVendaAlterar.getTipoKit() == TipoKit.KIT_COMPONENTE.getId()) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
            );
        }

        // A PedidoItem on a faturamento document is checked by PedidoItemRN with the whole item;
        // any other combination is checked by DavItemRN using only the item id.
        boolean isPodeAlterarExcluir =
                documento.getTipodocumento().isFaturamento() && itemVendaAlterar instanceof PedidoItem
                        ? PedidoItemRN.getInstance().isPodeAlterarExcluir((PedidoItem) itemVendaAlterar)
                        : DavItemRN.getInstance().isPodeAlterarExcluir(itemVendaAlterar.getId());

        if (!isPodeAlterarExcluir) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
            );
        }

        return itemVendaAlterar;
    }

    /**
     * Applies the same pattern three times, to variations, lots and serial numbers. When supplied,
     * they must be allowed for the product and add up to exactly the new quantity; when absent,
     * they must not be required.
     */
    private void validar(
            final Sessao sessao,
            final AbstractDav documentoVenda,
            final AbstractDavItem itemVendaAlterar,
            final BigDecimal quantidade,
            final String variacoes,
            final List<DavItemLote> lotes,
            final List<? extends AbstractDavItemSerie> numerosSerie
    ) throws UnicoMensagemUsuarioException {

        if (!Util.stringNullOrEmpty(variacoes)) {
            // Variations are accepted only for a product whose variations are active.
            if (!VariacaoRN.getInstance().isVariacaoAtiva(itemVendaAlterar.getIdProduto())) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("")
                );
            }
            // The string becomes a map whose Integer values are summed. For example, values 2 and
            // 1 give 3, which matches a quantity of 3 or 3.00 because compareTo ignores scale,
            // while a quantity of 3.5 can never match an integer sum.
            Map<Integer, Integer> mapVariacao = VariacaoRN.getInstance().stringToMap(variacoes);

            BigDecimal quantidadeTotalVariacoes = new BigDecimal(
                    mapVariacao.values()
                            .stream()
                            .reduce(0, (acumulador, subTotalAtual) -> acumulador + subTotalAtual)
            );

            if (quantidadeTotalVariacoes.compareTo(quantidade) != 0) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + quantidade + XorStringDecoderB.decode("") +
                                quantidadeTotalVariacoes + XorStringDecoderB.decode("")
                );
            }
        } else {
            // Omitting variations is refused only when the system controls variations and this
            // product has them active.
            if (VariacaoRN.getInstance().isSistemaControlaVariacao() &&
                    VariacaoRN.getInstance().isVariacaoAtiva(itemVendaAlterar.getIdProduto())) {

                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("")
                );
            }
        }

        if (!Util.listNullOrEmpty(lotes)) {
            // Lots are refused on ORCAMENTO and ORCAMENTO_FATURAMENTO documents, and for products
            // that the filial does not handle with manual lots.
            if (documentoVenda.getTipodocumento()
                    .in(TipoDocumentoDAV.ORCAMENTO, TipoDocumentoDAV.ORCAMENTO_FATURAMENTO) ||
                    !LoteCommonRN.getInstance().isLoteManual(
                            FilialRN.getInstance().buscarPorId(documentoVenda.getIdFilial()),
                            itemVendaAlterar.getIdProduto()
                    )) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("")
                );
            }
            // Lot quantities are summed from zero, so lots of 1.5 and 0.5 satisfy a quantity of 2.
            BigDecimal quantidadeTotalLotes = lotes.stream()
                    .map(AbstractItemLote::getQuantidade)
                    .reduce(BigDecimal.ZERO, BigDecimal::add);

            if (quantidadeTotalLotes.compareTo(quantidade) != 0) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + quantidade + XorStringDecoderB.decode("") +
                                quantidadeTotalLotes + XorStringDecoderB.decode("")
                );
            }
        } else if (!documentoVenda.getTipodocumento()
                .in(TipoDocumentoDAV.ORCAMENTO, TipoDocumentoDAV.ORCAMENTO_FATURAMENTO) &&
                LoteCommonRN.getInstance().isLoteManual(
                        FilialRN.getInstance().buscarPorId(documentoVenda.getIdFilial()),
                        itemVendaAlterar.getIdProduto()
                )) {
            // A document type outside the two budget types with a manual-lot product must always
            // carry lots.
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
            );
        }

        if (!Util.listNullOrEmpty(numerosSerie)) {
            // Serials are allowed only outside the two budget types and when the product value
            // read by buscarValorPorID equals 1.
            if (documentoVenda.getTipodocumento()
                    .in(TipoDocumentoDAV.ORCAMENTO, TipoDocumentoDAV.ORCAMENTO_FATURAMENTO)
                    ||
                    (Integer) ProdutoRN.getInstance().buscarValorPorID(
                            itemVendaAlterar.getIdProduto(),
                            XorStringDecoderB.decode("")
                    ) != 1) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("")
                );
            }

            // Each serial counts as one unit, so a quantity of 2 needs exactly two entries and a
            // fractional quantity never matches.
            BigDecimal quantidadeTotalSerie = new BigDecimal(numerosSerie.size());

            if (quantidadeTotalSerie.compareTo(quantidade) != 0) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + quantidade + XorStringDecoderB.decode("") +
                                quantidadeTotalSerie + XorStringDecoderB.decode("")
                );
            }

        } else if (!documentoVenda.getTipodocumento()
                .in(TipoDocumentoDAV.ORCAMENTO, TipoDocumentoDAV.ORCAMENTO_FATURAMENTO)
                && (Integer) ProdutoRN.getInstance().buscarValorPorID(
                itemVendaAlterar.getIdProduto(),
                XorStringDecoderB.decode("")
        ) == 1) {

            // Mirror of the lot rule: a product whose value is 1, outside the budget types, must
            // come with serial numbers.
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
            );
        }

        validarEstoque(sessao, documentoVenda, itemVendaAlterar, numerosSerie);
    }

    /**
     * ATACAREJO being active blocks every document. The other two functionalities block only
     * faturamento documents.
     */
    private void validarFuncionalidades(boolean isFaturamento) throws UnicoMensagemUsuarioException {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
            );
        }

        if (isFaturamento && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO)) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
            );
        }

        if (isFaturamento && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_DETALHADO_PEDIDO)) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
            );
        }
    }

    /**
     * Used both before and after the item change; it throws from the delegated services rather
     * than returning a result.
     */
    private void validarEstoque(
            final Sessao sessao,
            final AbstractDav documentoVenda,
            final AbstractDavItem itemVendaAlterar,
            final List<? extends AbstractDavItemSerie> numerosSerie
    ) throws UnicoMensagemUsuarioException {
        // The filial property is read as a TipoConfiguracaoEstoqueNegativo; any value other than
        // PERMITIR, null included, makes the stock validation run.
        TipoConfiguracaoEstoqueNegativo tipoConfirugacaoEstoqueNegativo =
                (TipoConfiguracaoEstoqueNegativo) PropriedadeRN.getInstance().getPropriedadeEnum(sessao.getFilial(), 1006);

        if (!TipoConfiguracaoEstoqueNegativo.PERMITIR.equals(tipoConfirugacaoEstoqueNegativo)) {
            EstoqueNegativoRN.getInstance().validaEstoquePedido(sessao, documentoVenda, 1, false);
        }

        // Serial reuse is checked only when serials were sent and a boolean property of the
        // document's filial is on. That filial comes from the document, while the stock setting
        // above comes from the session.
        if (!Util.listNullOrEmpty(numerosSerie) && PropriedadeRN.getInstance().getPropriedadeBoolean(
                documentoVenda.getIdFilial(),
                137
        )) {
            // Each serial number is checked against the same product id, one call per entry.
            for (AbstractDavItemSerie serie : numerosSerie) {
                ProdutoNumeroSerieCommonRN.getInstance().verificarSeNumeroSerieUtilizadoEmVendaEmAberto(
                        itemVendaAlterar.getIdProduto(), serie.getNumeroSerie()
                );
            }
        }
    }

    /**
     * Returns the item list of whichever of the three document types this is, or null for any
     * other AbstractDav subclass.
     */
    private List<? extends AbstractDavItem> getItensVenda(final AbstractDav documentoVenda) {
        List<? extends AbstractDavItem> itens = null;

        if (documentoVenda instanceof Pedido) {
            return ((Pedido) documentoVenda).getItens();
        } else if (documentoVenda instanceof OrcamentoFaturamento) {
            return ((OrcamentoFaturamento) documentoVenda).getItens();
        } else if (documentoVenda instanceof Dav) {
            itens = ((Dav) documentoVenda).getItens();
        }

        return itens;
    }

    /**
     * Matches each kit component to the kit composition by product id and sets its quantity to the
     * per-kit quantity times the parent's new quantity. The result is rounded HALF_EVEN to the
     * item's own decimal places, and the item total is then recomputed.
     */
    private void atualizaItensKit(
            final List<? extends AbstractDavItem> itens,
            final AbstractDavItem itemKitPai,
            final BigDecimal novaQuantidade
    ) {
        List<AbstractDavItem> itensKit = getItensKit(itens, itemKitPai);
        List<Kit> componentesKit =
                KitRN.getInstance().buscarIdProdutosComponentesKit(itemKitPai.getIdProduto());

        // With no components found on the document, or no composition stored for the kit, nothing
        // changes.
        if (Util.listNullOrEmpty(itensKit) || Util.listNullOrEmpty(componentesKit)) {
            return;
        }

        for (AbstractDavItem itemKit : itensKit) {
            componentesKit.stream()
                    .filter(kit -> kit.getIdproduto().equals(itemKit.getIdproduto()))
                    .findFirst()
                    .ifPresent(produtoKit -> {
                        // Example: 0.5 per kit, a new parent quantity of 3 and 2 quantity decimals
                        // give 1.50. A component with no composition entry keeps its old quantity.
                        itemKit.setQuantidade(produtoKit
                                .getQuantidade()
                                .multiply(novaQuantidade)
                                .setScale(itemKit.getDecimaisQuantidade(), RoundingMode.HALF_EVEN));

                        calcularTotalItem(itemKit);
                    });
        }
    }

    /**
     * The scan starts at the parent's contador plus one and ends at the list size, so it only
     * reaches contadores up to the number of items.
     */
    public List<AbstractDavItem> getItensKit(
            final List<? extends AbstractDavItem> itens,
            final AbstractDavItem itemPai
    ) {
        List<AbstractDavItem> itensKit = new ArrayList<>();
        AbstractDavItem itemIterado;

        // Os componentes seguem o item pai em sequência de contador, até o próximo kit pai ou o fim da lista
        for (int i = itemPai.getContador() + 1; i <= itens.size(); i++) {
            // Copied to an effectively final local so the lambda below can use it.
            int itemAtual = i;
            // Each step searches the whole list by contador, so the list need not be ordered.
            itemIterado = itens.stream().filter(item -> item.getContador().equals(itemAtual)).findFirst().orElse(null);

            // A gap in the contador sequence ends the kit. For example, with parent 4, components
            // 5 and 6 and a parent at 7, the result is 5 and 6.
            if (itemIterado == null) {
                return itensKit;
            } else if (itemIterado.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                return itensKit;
            } else if (itemIterado.getIdProdutoKit() == null ||
                    !itemIterado.getIdProdutoKit().equals(itemPai.getIdproduto())) {
                // Items inside the run that belong to another kit product are skipped without
                // ending the scan.
                continue;
            }

            itensKit.add(itemIterado);
        }

        return itensKit;
    }

    /**
     * Rebuilds the document value from its items and then reconciles the cash and term split and
     * the payment forms with that value. Kit parents are skipped because their components carry
     * the amounts; cancelled items and gifts are skipped too.
     */
    private void calcularTotais(final Sessao sessao, final AbstractDav documentoVenda)
            throws UnicoMensagemUsuarioException {
        List<? extends AbstractDavItem> itensVenda = getItensVenda(documentoVenda);

        BigDecimal quantidade = BigDecimal.ZERO,
                totalSemDesconto = BigDecimal.ZERO,
                desconto = BigDecimal.ZERO,
                baseDescontoSubTotal = BigDecimal.ZERO;

        for (AbstractDavItem itemIterado : itensVenda) {
            if (itemIterado.isCancelado() || itemIterado.getBrinde() != 0) {
                continue;
            }
            if (TipoKit.KIT_PAI.getId().equals(itemIterado.getTipoKit())) {
                continue;
            }
            quantidade = quantidade.add(itemIterado.getQuantidade());
            totalSemDesconto = totalSemDesconto.add(itemIterado.getTotalSemDecontoSubTotal());
            desconto = desconto.add(itemIterado.getDesconto());

            // Only items that allow a discount and carry no item discount of their own form the
            // base for the subtotal discount, measured by gross total.
            if (DescontoRN.getInstance().isItemPermiteDesconto(
                    sessao.getFilial(), itemIterado, null
            ) && Util.bigDecimalNullOrZero(itemIterado.getDesconto())) {
                baseDescontoSubTotal = baseDescontoSubTotal.add(itemIterado.getTotalBruto());
            }
        }

        BigDecimal descontoSubTotal = BigDecimal.ZERO;
        // A subtotal discount is computed only when the document has a percentage, applied to that
        // base at 2 decimals.
        if (!Util.bigDecimalNullOrZero(documentoVenda.getPercentualDescontoSubtotal())) {
            descontoSubTotal = Util.valorDesconto(baseDescontoSubTotal, documentoVenda.getPercentualDescontoSubtotal(), 2);
        }

        // Value is the undiscounted sum minus the subtotal discount plus freight and other
        // expenses. For example, 300.00 - 10.00 + 15.00 + 0 gives 305.00.
        documentoVenda.setValor(totalSemDesconto
                .subtract(descontoSubTotal)
                .add(documentoVenda.getValorFrete())
                .add(documentoVenda.getOutrasDespesas())
                .setScale(2, RoundingMode.HALF_EVEN));
        documentoVenda.setDescontoSubTotal(descontoSubTotal);

        // A document worth zero is refused.
        if (Util.bigDecimalNullOrZero(documentoVenda.getValor())) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
            );
        }

        // The cash part is capped at the value and the term part takes the rest. Value 100 with
        // cash 120 becomes cash 100 and term 0; cash 30 gives term 70.
        if (documentoVenda.getAVista().compareTo(documentoVenda.getValor()) > 0) {
            documentoVenda.setAVista(documentoVenda.getValor());
        }

        documentoVenda.setAPrazo(documentoVenda.getValor().subtract(documentoVenda.getAVista()));

        // Other instalments are the term part not covered by the POS term amount; without a term
        // part, both are zeroed.
        if (!Util.bigDecimalNullOrZero(documentoVenda.getAPrazo())) {
            documentoVenda.setOutrosParcelamentos(documentoVenda
                    .getAPrazo()
                    .subtract(documentoVenda.getPosAPrazo()));
        } else {
            documentoVenda.setOutrosParcelamentos(BigDecimal.ZERO);
            documentoVenda.setPosAPrazo(BigDecimal.ZERO);
        }

        // When the payment forms do not add up to the cash part, they are corrected: a single form
        // takes the whole cash part, and with several forms one of them absorbs the difference.
        if (!Util.bigDecimalNullOrZero(documentoVenda.getAVista())) {
            BigDecimal formasDePagamento = documentoVenda.getDinheiro()
                    .add(documentoVenda.getCheque())
                    .add(documentoVenda.getDevolucao())
                    .add(documentoVenda.getOutros())
                    .add(documentoVenda.getPix())
                    .add(documentoVenda.getCarteiraDigital())
                    .add(documentoVenda.getPosAVista());

            if (formasDePagamento.compareTo(documentoVenda.getAVista()) != 0) {
                // Collects only the non-zero forms. Each key is used as a property name by
                // BeanUtil.set, and the number of keys picks the branch below.
                Map<String, BigDecimal> mapMetodoPagamento = new HashMap<>();

                if (!Util.bigDecimalNullOrZero(documentoVenda.getDinheiro())) {
                    mapMetodoPagamento.put(XorStringDecoderB.decode(""), documentoVenda.getDinheiro());
                }
                if (!Util.bigDecimalNullOrZero(documentoVenda.getCheque())) {
                    mapMetodoPagamento.put(XorStringDecoderB.decode(""), documentoVenda.getCheque());
                }
                if (!Util.bigDecimalNullOrZero(documentoVenda.getDevolucao())) {
                    mapMetodoPagamento.put(XorStringDecoderB.decode(""), documentoVenda.getDevolucao());
                }
                if (!Util.bigDecimalNullOrZero(documentoVenda.getOutros())) {
                    mapMetodoPagamento.put(XorStringDecoderB.decode(""), documentoVenda.getOutros());
                }
                if (!Util.bigDecimalNullOrZero(documentoVenda.getPix())) {
                    mapMetodoPagamento.put(XorStringDecoderB.decode(""), documentoVenda.getPix());
                }
                if (!Util.bigDecimalNullOrZero(documentoVenda.getCarteiraDigital())) {
                    mapMetodoPagamento.put(XorStringDecoderB.decode(""), documentoVenda.getCarteiraDigital());
                }
                if (!Util.bigDecimalNullOrZero(documentoVenda.getPosAVista())) {
                    mapMetodoPagamento.put(XorStringDecoderB.decode(""), documentoVenda.getAVista());
                }

                // Com uma única forma de pagamento, ela assume todo o valor à vista
                if (mapMetodoPagamento.size() == 1) {
                    // Runs once; the only non-zero form is overwritten with the full cash part.
                    // For example, one form of 50 with cash 80 becomes 80.
                    for (Map.Entry<String, BigDecimal> entry : mapMetodoPagamento.entrySet()) {
                        BeanUtil.set(documentoVenda, entry.getKey(), documentoVenda.getAVista());
                    }
                } else {
                    // May be negative. For example, cash 80 with forms summing 90 gives -10, which
                    // shrinks the chosen form.
                    BigDecimal diferencaAVista = documentoVenda.getAVista()
                            .subtract(formasDePagamento);

                    // The chain adjusts only the first form, in the order cash money, cheque,
                    // return, other, Pix, digital wallet and POS cash, whose tested key is in the
                    // map.
                    if (mapMetodoPagamento.containsKey(XorStringDecoderB.decode(""))) {
                        documentoVenda.setDinheiro(
                                documentoVenda.getDinheiro().add(diferencaAVista));
                    } else if (mapMetodoPagamento.containsKey(XorStringDecoderB.decode(""))) {
                        documentoVenda.setCheque(documentoVenda.getCheque().add(diferencaAVista));
                    } else if (mapMetodoPagamento.containsKey(XorStringDecoderB.decode(""))) {
                        documentoVenda.setDevolucao(
                                documentoVenda.getDevolucao().add(diferencaAVista));
                    } else if (mapMetodoPagamento.containsKey(XorStringDecoderB.decode(""))) {
                        documentoVenda.setOutros(
                                documentoVenda.getOutros().add(diferencaAVista));
                    } else if (mapMetodoPagamento.containsKey(XorStringDecoderB.decode(""))) {
                        documentoVenda.setPix(
                                documentoVenda.getPix().add(diferencaAVista));
                    } else if (mapMetodoPagamento.containsKey(XorStringDecoderB.decode(""))) {
                        documentoVenda.setCarteiraDigital(
                                documentoVenda.getCarteiraDigital().add(diferencaAVista));
                    } else if (mapMetodoPagamento.containsKey(XorStringDecoderB.decode(""))) {
                        documentoVenda.setPosAVista(
                                documentoVenda.getPosAVista().add(diferencaAVista));
                    }
                }
            }
        } else {
            // With no cash part, every cash payment form is cleared.
            documentoVenda.setDinheiro(BigDecimal.ZERO);
            documentoVenda.setCheque(BigDecimal.ZERO);
            documentoVenda.setDevolucao(BigDecimal.ZERO);
            documentoVenda.setOutros(BigDecimal.ZERO);
            documentoVenda.setPix(BigDecimal.ZERO);
            documentoVenda.setCarteiraDigital(BigDecimal.ZERO);
            documentoVenda.setPosAVista(BigDecimal.ZERO);
        }

        // Spread only when there is a subtotal discount, after the document fields are final.
        if (!Util.bigDecimalNullOrZero(descontoSubTotal)) {
            rateioDescontoSubTotal(sessao, itensVenda, baseDescontoSubTotal, descontoSubTotal);
        }
    }

    /**
     * Splits the document's subtotal discount over its items in proportion to each item's
     * undiscounted total, rounding each share to 2 decimals, and gives the rounding leftover to
     * the item with the largest gross total.
     */
    public void rateioDescontoSubTotal(
            final Sessao sessao,
            final List<? extends AbstractDavItem> itens,
            final BigDecimal baseDesconto,
            final BigDecimal descontoSubTotalFatura
    ) {

        BigDecimal descontoSubTotalRateadoMaior = BigDecimal.ZERO;
        AbstractDavItem itemMaior = null;

        for (AbstractDavItem item : itens) {
            // Cancelled items, gifts and kit parents get a zero share and a recomputed total.
            if (item.isCancelado() || item.getBrinde() == 1 || item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                item.setDescontoSubTotal(BigDecimal.ZERO);
                calcularTotalItem(item);
                continue;
            }

            // An item with its own discount gets zero; a kit component is the exception, taking a
            // share when its parent has no discount.
            if (item.getDesconto().compareTo(BigDecimal.ZERO) > 0) {
                if (item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId()) {
                    if (item.getItemKitPai() != null &&
                            item.getItemKitPai().getDesconto().compareTo(BigDecimal.ZERO) > 0) {
                        item.setDescontoSubTotal(BigDecimal.ZERO);
                        calcularTotalItem(item);
                        continue;
                    }
                } else {
                    item.setDescontoSubTotal(BigDecimal.ZERO);
                    calcularTotalItem(item);
                    continue;
                }
            }

            // Items that do not allow a discount are skipped without being reset, so they keep
            // their current subtotal discount.
            if (!DescontoRN.getInstance().isItemPermiteDesconto(sessao.getFilial(), item, null)) {
                continue;
            }

            // Example: a 10.00 discount over a base of 300 gives an item of 100 the ratio
            // 0.3333333333, so 3.333333333 rounds to 3.33. Three such items sum to 9.99.
            BigDecimal descontoSubTotal = descontoSubTotalFatura.multiply(
                    item.getTotalSemDecontoSubTotal().divide(baseDesconto, 10, RoundingMode.HALF_EVEN)
            ).setScale(2, RoundingMode.HALF_EVEN);

            item.setDescontoSubTotal(descontoSubTotal);
            calcularTotalItem(item);

            descontoSubTotalRateadoMaior = descontoSubTotalRateadoMaior.add(descontoSubTotal);

            // Largest gross total wins; because the test is strictly greater, the first of equal
            // items keeps the leftover.
            if (itemMaior == null) {
                itemMaior = item;
            } else if (item.getTotalBruto().compareTo(itemMaior.getTotalBruto()) > 0) {
                itemMaior = item;
            }
        }

        // A diferença de arredondamento do rateio fica no item de maior valor bruto
        if (descontoSubTotalFatura.compareTo(descontoSubTotalRateadoMaior) != 0) {
            BigDecimal diferenca = descontoSubTotalFatura.subtract(descontoSubTotalRateadoMaior);

            // In the example, the 0.01 goes to that item, making its share 3.34; when no item took
            // a share, the leftover is dropped.
            if (itemMaior != null) {
                itemMaior.setDescontoSubTotal(itemMaior.getDescontoSubTotal().add(diferenca));
                calcularTotalItem(itemMaior);
            }
        }
    }

    /**
     * Rounds to 2 decimals HALF_EVEN when the product's IAT is ARREDONDAMENTO and truncates
     * otherwise, so 10.015 becomes 10.02 or 10.01.
     */
    private void calcularTotalItem(AbstractDavItem item) {
        IAT iatProduto = ProdutoRN.getInstance().getIATProduto(item.getIdProduto());
        item.setTotal(item.getTotalSemDecontoSubTotal()
                .subtract(item.getDescontoSubTotal())
                .setScale(2, IAT.ARREDONDAMENTO.equals(iatProduto) ? RoundingMode.HALF_EVEN : RoundingMode.DOWN));
    }

    /**
     * Works both standalone and inside a transaction the caller already opened. Because the try
     * body throws only UnicoMensagemUsuarioException as a checked type, Java's precise rethrow
     * lets the Throwable be rethrown under this method's throws clause.
     */
    private void gravarAlteracoes(final Sessao sessao, final AbstractDav documentoVenda)
            throws UnicoMensagemUsuarioException {

        try {
            // Captured before beginning, so the commit happens only when this method opened the
            // transaction; a caller's transaction is left for the caller to commit.
            boolean commitCaller = !ConnectionSql.isTransacaoIniciada();
            if (!ConnectionSql.isTransacaoIniciada()) {
                ConnectionSql.inicioTransacao();
            }

            if (documentoVenda instanceof Pedido) {
                // The same leading argument 1 is passed to each type's gravar, with the document
                // and the session.
                PedidoRN.getInstance().gravar(1, (Pedido) documentoVenda, sessao);
            } else if (documentoVenda instanceof OrcamentoFaturamento) {
                OrcamentoFaturamentoRN.getInstance().gravar(
                        1, (OrcamentoFaturamento) documentoVenda, sessao
                );
            } else if (documentoVenda instanceof Dav) {
                DavRN.getInstance().gravar(1, (Dav) documentoVenda, sessao);
            }

            if (commitCaller) {
                ConnectionSql.commit();
            }
        } catch (Throwable throwable) {
            // Rolls back on any failure, even inside a transaction the caller opened, and then
            // rethrows.
            ConnectionSql.rollback();
            throw throwable;
        }
    }

    /**
     * Decides what happens with a client who is late on payments, records that action on the
     * document, and then runs the credit limit check if the filial has it configured.
     */
    private void validarLimiteCredito(
            final Sessao sessao,
            final AbstractDav documento
    ) throws UnicoMensagemUsuarioException {
        AcaoEscolhidaClienteComAtraso acao = null;
        // Documents without a client leave the action null.
        if (!Util.longNullOuZero(documento.getIdCliente())) {
            int diasAtraso = PropriedadeRN.getInstance().getPropriedadeInt(
                    sessao.getFilial(), 880);
            // A configured zero is treated as 1 day, so a client counts as late after at least one
            // day.
            diasAtraso = diasAtraso == 0 ? 1 : diasAtraso;
            ComportamentoClienteAtrasoVendas comportamentoAtraso =
                    (ComportamentoClienteAtrasoVendas) PropriedadeRN.getInstance().getPropriedadeEnum(
                            sessao.getFilial(),
                            817
                    );
            boolean verificarClienteBloqueadoPorAtraso =
                    !ComportamentoClienteAtrasoVendas.PERMITIR.equals(comportamentoAtraso);
            // Blocking applies only when the behaviour is not PERMITIR, the client is not released
            // for late sales, and the client is blocked for the given days.
            if (verificarClienteBloqueadoPorAtraso &&
                    !EntidadeCommonRN.getInstance().isLiberaVendaClienteAtrasado(documento.getIdCliente()) &&
                    EntidadeRN.getInstance().isEntidadeBloqueadaPorAtraso(
                            documento.getIdCliente(),
                            diasAtraso
                    )) {
                // Ask-and-warn and block both end as CANCELAR here, because no user is asked; any
                // other behaviour leaves the action null.
                if (ComportamentoClienteAtrasoVendas.AVISAR_E_PERGUNTAR.equals(comportamentoAtraso) ||
                        ComportamentoClienteAtrasoVendas.BLOQUEAR.equals(comportamentoAtraso)) {
                    acao = AcaoEscolhidaClienteComAtraso.CANCELAR;
                } else if (ComportamentoClienteAtrasoVendas.LIBERAR_A_VISTA.equals(comportamentoAtraso)) {
                    acao = AcaoEscolhidaClienteComAtraso.LIBERAR_A_VISTA;
                }
            } else {
                // Clients who are not blocked, or any case under the PERMITIR behaviour, get
                // PERMITIR.
                acao = AcaoEscolhidaClienteComAtraso.PERMITIR;
            }
        }
        documento.setAcaoEscolhidaClienteComAtraso(acao);

        String validarCreditoCliente = PropriedadeRN.getInstance().getPropriedadeString(
                sessao.getFilial(), 35
        );
        // Runs only when the string property is non-null and non-empty and LimiteCreditoRN says
        // the document needs a check; any exception it throws stops the change before saving.
        if (validarCreditoCliente != null && !validarCreditoCliente.equalsIgnoreCase("") &&
                LimiteCreditoRN.getInstance().isVerificarLimiteCredito(sessao, documento)) {
            LimiteCreditoRN.getInstance().validarLimiteCredito(sessao, documento);
        }
    }
}
