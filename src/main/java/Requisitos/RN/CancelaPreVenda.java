/*
 * Loads a pre-sale (DAV) into the fiscal printer as a full sale, then cancels the closed coupon
 * and marks the operation cancelled. It starts a `DESCARGA_PREVENDAS` operation, sells each DAV
 * item, subtotals with benefits, pays the whole subtotal with a configured finalizer, records the
 * operation and closes the coupon. The state shared by these steps lives in the `OperacaoContexto`
 * returned by `iniciaNovaOperacao` and in the `SubtotalizarOperacao` singleton, so the steps must
 * keep their order.
 */
package Requisitos.RN;

import Sistema.Control.PdvControl;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.InicioOperacao;
import Sistema.RN.Operacao.GravarOperacao;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.ProcessamentoOperacao;
import Sistema.RN.Operacao.SubtotalizarOperacao;
import Sistema.RN.ValidaDavPdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;

import evdemex.pojo.DavPdv;
import evdemex.pojo.ItemDav;

public class CancelaPreVenda {

    private final PdvControl pdvControl;

    public CancelaPreVenda() {
        pdvControl = PdvControl.getPdvControl();
    }

    public void descarregaPreVenda(DavPdv dav) throws UnicoMensagemUsuarioException {
        pdvControl.getLog().escreve("PREVENDA", "Descarregando pre-venda " + dav.getNumeroDav() + " - " + dav.getDataDav());
        // A null or empty item list is rejected before the panel or the printer is touched.
        if (Util.collectionNullOrEmpty(dav.getItensDav())) {
            throw new UnicoMensagemUsuarioException("COM2366873", "Documento sem item");
        }

        pdvControl.getPainelVenda().reset();

        // The DAV is attached to the new operation context so the later subtotal, record and
        // cancel steps act on this pre-sale.
        OperacaoContexto operacaoContexto = new InicioOperacao().iniciaNovaOperacao(TipoOperacao.DESCARGA_PREVENDAS);
        operacaoContexto.setDav(dav);

        this.pdvControl.getImpressoraFiscal().inicializaTotalizadoresCupomFiscal();

        new ValidaDavPdv(dav).validar();

        // The counter starts at 1 and is used by `venderItem` only for the log line.
        int contador = 1;
        for (ItemDav itemDav : dav.getItensDav()) {
            venderItem(dav, itemDav, contador++);
        }

        // The payment method comes from the "Pdv.FinalizadorPreVendas" configuration value.
        FinalizadorPdv finalizador = FinalizadorPdv.getFinalizador(pdvControl, pdvControl.getConfiguracao().getInt("Pdv.FinalizadorPreVendas"));

        //Calcular total apenas dos itens sem beneficio
        SubtotalizarOperacao.getInstance().subtotalizaVenda(null, false, true);

        // CALCULA BENEFICIO
        SubtotalizarOperacao.getInstance().aplicaDescontoBrindeSubTotal();

        //Calcular total com todos os itens depois da aplicação do beneficio
        SubtotalizarOperacao.getInstance().subtotalizaVenda(null, false, false);

        // One payment, due today, equal to the subtotal after benefits settles the whole sale with
        // a single finalizer.
        Pagamento pagamento = new Pagamento();
        pagamento.setValorTotal(operacaoContexto.getTotalizadores().getValorSubTotal());
        pagamento.setDataVencimento(DataHoraFactory.getData());

        DetalhePagamento detalhePagamento = new DetalhePagamento();
        detalhePagamento.setFinalizador(finalizador);
        detalhePagamento.setPagamento(pagamento);

        SubtotalizarOperacao.getInstance().adicionaPagamento(detalhePagamento);

        new GravarOperacao().gravar();

        if (!pdvControl.getImpressoraFiscalUtil().fechaCupom(true)) {
            throw new UnicoMensagemUsuarioException("COM2366875", "Erro ao fechar cupom fiscal");
        }

        this.pdvControl.getImpressoraFiscal().inicializaTotalizadoresCupomFiscal();
        pdvControl.getLog().escreve("PREVENDA", "Cancelando cupom fiscal");
        // The cancellation acts on the coupon just closed, which is why closing has to succeed
        // first.
        if (!pdvControl.getImpressoraFiscal().cancelaCupomFiscalFechado()) {
            throw new UnicoMensagemUsuarioException("COM2366876", "Erro ao cancelar cupom fiscal");
        }

        final Operacao operacao = operacaoContexto.getOperacao();
        operacao.setCanceladoUsuario(pdvControl.getUsuario().getCodigo());
        operacao.setCanceladoData(DataHoraFactory.getDataHora());
        operacao.setHistorico("Cancelamento de pré-venda");
        operacao.setReplicacao(pdvControl.isModoOperacaoRede()
                ? StatusReplicacao.CANCELAMENTO_PENDENTE
                : StatusReplicacao.OPERACAO_REPLICADA);
        // The cancel marker is written inside a transaction, with log lines before and after it.
        UnicoTransacao.persistir(() -> {
            pdvControl.getLog().escreve("PREVENDA", "Marcando operacao como cancelada");
            OperacaoRN.getInstance().gravarCancelamento(operacao, pdvControl.getSessao());
            pdvControl.getLog().escreve("PREVENDA", "Operacao marcada como cancelada");
        });
        if (!pdvControl.isModoOperacaoRede()) {
            new ProcessamentoOperacao().processaCancelamentoLocal(operacao.getId());
        }

    }

    /**
     * Turns one DAV item into a printer sale line. The item's discount and its promotion discount
     * are added together, so for example 1.00 + 0.50 gives a discount of 1.50. The DAV unit price
     * replaces the product's price before the sale.
     */
    private void venderItem(DavPdv dav, ItemDav itemDav, int contador) throws UnicoMensagemUsuarioException {
        final BigDecimal precoUnitario = itemDav.getPrecounitario();
        final BigDecimal descontoItem = itemDav.getDescontoitem().add(itemDav.getDescontopromocao());
        final BigDecimal acrescimoItem = itemDav.getAcrescimoitem();

        ProdutoPdv produto = ProdutoPdv.getProduto(itemDav.getProduto(), pdvControl);

        produto.setPreco(precoUnitario);

        pdvControl.getLog().escreve("PREVENDA", "Venda item " + contador
                + " Trib. " + produto.getTributacao()
                + " Cód. " + itemDav.getProduto()
                + " Descri. " + produto.getDescricao()
                + " Preco " + precoUnitario
                + " Qtd " + itemDav.getQuantidade()
                + " Desc. " + descontoItem
                + " Acres. " + acrescimoItem);

        Item item = new Item();
        item.setTipoDav(1);
        item.setNumeroDav(dav.getNumeroDav());
        item.setItemDav(itemDav.getNumeroitem());

        item.setValorDav(dav.getValor());
        item.setBrinde(itemDav.isBrinde());
        // The DAV's numeric kit code is mapped to the `TipoKit` enum through `EnumUtils`.
        item.setKit(EnumUtils.getPorId(TipoKit.class, itemDav.getTipoKit()));

        item.setQuantidade(itemDav.getQuantidade());
        item.setPrecoBruto(itemDav.getPrecobruto());

        item.setDescontoItem(descontoItem);

        DetalheItem detalheItem = new DetalheItem();
        detalheItem.setItem(item);
        detalheItem.setProduto(produto);
        // A DAV item that is already cancelled is still printed, and is flagged to be cancelled
        // after printing.
        detalheItem.setCancelarAposImprimir(itemDav.isCancelado());

        //totalizador
        item.setCodigoTotalizadorParcial(pdvControl.getImpressoraFiscalUtil().getCodigoTotalizadorParcial(detalheItem.getProduto()));

        // The partial totalizer code has been derived from the product, so the printer sale
        // carries it.
        pdvControl.getImpressoraFiscalUtil().venderItem(detalheItem);
    }

}
