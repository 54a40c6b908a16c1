/*
 * Polls the Abrahao platform for orders and turns each one into a locally stored record and, once
 * confirmed, into a customer account (conta) for the PDV. Each poll fetches every order through
 * the client; only order ids with no stored record are saved, as PENDENTE with the raw JSON and a
 * flag to notify the user, and they are confirmed at once when automatic confirmation is on.
 * Confirmation re-reads the record, parses the stored JSON back into an Order and builds the
 * account with items, options, pizza flavours and totals. It then marks the order as received on
 * the platform, creates the production order and prints. Cancellation reuses the same stored
 * record, so an order has to be polled and saved before it can be confirmed or cancelled.
 */
package Sistema.evlarix.integracao.abrahao;

import Sistema.RN.CateriraDigital.ParametrosCarteiraDigital;
import Sistema.RN.TicketRefeicao;
import Sistema.evlarix.integracao.MotivoCancelamento;
import Sistema.evlarix.integracao.StatusMonitor;
import Sistema.evlarix.integracao.EvlarixIntegracaoMonitor;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CriticaIntegracaoEvlarix;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.PedidoAbrahao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.StatusAgrupadorConta;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.modulo.abrahao.regranegocio.PedidoAbrahaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import evlarix.helper.TaxasEvlarix;
import evlarix.integracao.abrahao.client.AbrahaoClient;
import evlarix.integracao.abrahao.json.Order;
import evlarix.integracao.abrahao.json.OrderItem;
import evlarix.integracao.abrahao.json.OrderItemOption;
import evlarix.integracao.abrahao.json.OrderResult;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteItemCombinacao;
import evlarix.pojo.ContaClienteItemObs;
import evlarix.pojo.ContaClienteItemOpcional;
import evlarix.pojo.StatusPedidoAbrahao;
import evlarix.pojo.TipoIntegracaoEvlarix;
import evlarix.regranegocio.ContaClienteRN;

import evdemex.servidor.PdvLog;

public class MonitorAbrahao extends EvlarixIntegracaoMonitor<PedidoAbrahao, Order> {
    private final AbrahaoClient client;
    private BigDecimal percentualTaxaServico;

    public MonitorAbrahao(AbrahaoClient client, PdvLog pdvLog) {
        super(TipoIntegracaoEvlarix.ABRAHAO, 30, pdvLog);

        this.client = client;
        // The service fee percentage is read once, here, and every later total uses this cached
        // value.
        this.percentualTaxaServico = new TaxasEvlarix(SESSAO).getPercentualTaxaServico();
    }

    @Override
    protected void monitorarPedidos() throws UnicoMensagemUsuarioException {
        // A failure in fetching or saving leaves the method before the status is set to OK, so OK
        // means the whole poll went through.
        OrderResult orderResult = client.getAllOrders();
        persistirListPedidos(orderResult);

        getStatus().setEstado(StatusMonitor.EstadoMonitor.OK);
        getStatus().setTitulo(ParametrosCarteiraDigital.decodeObfuscatedString(""));
        getStatus().setSubtitulo("");
    }

    private void persistirListPedidos(OrderResult orderResult) throws UnicoMensagemUsuarioException {
        // The lookup by order id stops repeated polls of the same order list from inserting
        // duplicates.
        for (Order order : orderResult.getData()) {
            PedidoAbrahao pedidoPdv = PedidoAbrahaoRN.getInstance().buscarPorOrderId(order.getId());

            if (pedidoPdv != null)
                continue;

            logDebug(TicketRefeicao.unscrambleString("") + order.getId());

            PedidoAbrahao pedido = new PedidoAbrahao();
            pedido.setOrderId(order.getId());
            pedido.setOrderNumber(getOrderNumber(order));
            pedido.setData(order.getDate());
            pedido.setNomeCliente("");
            pedido.setJson(order.getOriginalJson());
            pedido.setStatus(StatusPedidoAbrahao.PENDENTE);
            pedido.setNotificarUsuario(true);
            PedidoAbrahaoRN.getInstance().incluir(pedido, SESSAO);

            // The record is inserted first because confirmarPedido looks the order up by id in the
            // store rather than using this object.
            if (confirmarAutomaticamente)
                confirmarPedido(pedido.getOrderId());
        }
    }

    private String getOrderNumber(Order order) {
        // The card number wins whenever it is present; for example card "12" with table "5" gives
        // "12", and an empty card gives the table "5".
        return !Util.stringNullOrEmpty(order.getCard()) ? order.getCard() : order.getTable();
    }

    @Override
    public List<PedidoAbrahao> buscarPedidosUltimosDias() {
        List<PedidoAbrahao> pedidos = PedidoAbrahaoRN.getInstance().buscarPedidosUltimosDias(diasManterPedidosNaTela);
        carregarDadosRastreio(pedidos);
        return pedidos;
    }

    @Override
    public boolean existePedidoPendenteUsuario() {
        return PedidoAbrahaoRN.getInstance().existePedidoPendenteUsuario();
    }

    @Override
    protected void confirmarPedido(String orderId) throws UnicoMensagemUsuarioException {
        logDebug(ParametrosCarteiraDigital.decodeObfuscatedString("") + orderId);
        PedidoAbrahao pedido = null;

        try {
            pedido = PedidoAbrahaoRN.getInstance().buscarPorOrderId(orderId);

            // This exception is raised inside the try, so the catch below only logs it, and
            // nothing is saved because no record was found.
            if (pedido == null)
                throw new UnicoMensagemUsuarioException(TicketRefeicao.unscrambleString(""), ParametrosCarteiraDigital.decodeObfuscatedString(""));

            // Only orders still pending confirmation go on; a repeated call on a received or
            // cancelled order just logs and returns.
            if (!pedido.isPendenteConfirmacao()) {
                logDebug(TicketRefeicao.unscrambleString("") + pedido.getStatus().getDescricao() + ParametrosCarteiraDigital.decodeObfuscatedString(""));
                return;
            }

            Order order = converterOrderJson(pedido.getJson());
            // The account is built before the platform is told the order was received, so a
            // failure here leaves the order pending on both sides with the error message stored.
            ContaCliente conta = integrarContaCliente(pedido, order, null);

            client.setOrderAsReceived(orderId);

            // The status changes only after the platform call succeeds; if production or printing
            // fails afterwards, RECEBIDO is kept and the catch adds the error message.
            pedido.setStatus(StatusPedidoAbrahao.RECEBIDO);
            pedido.setMensagemExcecao("");

            gerarOrdemProducao(conta);
            imprimirConta(conta, conta.getItens(), conta.getCliente(), false);
            imprimirComprovanteEntrega(conta, false);
        } catch (Throwable e) {
            logErro(e);
            if (pedido != null) {
                pedido.setMensagemExcecao(TicketRefeicao.unscrambleString("") + e.getLocalizedMessage());
            }
        } finally {
            // O pedido é sempre persistido e a tela atualizada, com ou sem erro
            if (pedido != null) {
                PedidoAbrahaoRN.getInstance().alterar(pedido, SESSAO);
                getController().atualizarPedidoView(pedido);
            }
        }
    }

    @Override
    public long getTempoRestanteParaConfirmarSegundos(PedidoAbrahao pedido) {
        // A fixed 0 gives these orders no confirmation countdown.
        return 0;
    }

    @Override
    protected ContaCliente criarContaCliente(Order pedido, Entidade cliente, List<CriticaIntegracaoEvlarix> criticas, boolean buscarMeiosPagamentoAutorizados) throws UnicoMensagemUsuarioException {
        ContaCliente conta = new ContaCliente();
        conta.setTipoIntegracao(tipoIntegracao);
        conta.setNomeIntegracao(tipoIntegracao.getDescricao());
        conta.setOrderIdIntegracao(pedido.getId());
        conta.setHoraAbertura(pedido.getDate());
        conta.setData(conta.getHoraAbertura().toLocalDate());
        // The opening time comes from the order's date, while the in-preparation time is the
        // moment the account is built.
        conta.setHoraEmPreparo(DataHoraFactory.getDataHora());

        // With a card the account is a COMANDA numbered by the card, and a table given as well
        // becomes its mesaComanda with grouping CONCLUIDO; with no card it is a MESA numbered by
        // the table. Long.valueOf throws NumberFormatException on non-numeric text.
        if (!Util.stringNullOrEmpty(pedido.getCard())) {
            conta.setTipoPedido(TipoPedidoEvlarix.COMANDA);
            conta.setNumeroConta(Long.valueOf(pedido.getCard()));
            if (!Util.stringNullOrEmpty(pedido.getTable())) {
                conta.setStatusAgrupador(StatusAgrupadorConta.CONCLUIDO);
                conta.setMesaComanda(Long.valueOf(pedido.getTable()));
            }
        } else {
            conta.setTipoPedido(TipoPedidoEvlarix.MESA);
            conta.setNumeroConta(Long.valueOf(pedido.getTable()));
        }

        carregarItens(conta, pedido, pedido.getItems(), buscarMeiosPagamentoAutorizados);
        calcularTotaisConta(conta);
        return conta;
    }

    @Override
    protected void calcularTotaisConta(ContaCliente conta) {
        // The order matters: the subtotal is taken from the items, the service fee from that
        // subtotal and the cached percentage, and the total last.
        calcularValorCombinado(conta);
        conta.setValorSubTotal(ContaClienteRN.getInstance().calcularSubtotal(null, conta.getItens()));
        conta.setValorTaxaServico(ContaClienteRN.getInstance().getValorTaxaServico(conta, conta.getValorSubTotal(), percentualTaxaServico));
        conta.setValorTotal(ContaClienteRN.getInstance().calcularTotal(conta, conta.getItens()));
    }

    private void carregarItens(ContaCliente conta, Order pedido, List<OrderItem> lstItens, boolean buscarMeiosPagamentoAutorizados) throws UnicoMensagemUsuarioException {
        for (OrderItem pedidoItem: lstItens) {
            Produto produto = getProduto(pedidoItem.getCode(), pedidoItem.getName(), buscarMeiosPagamentoAutorizados);
            Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorCodigo(produto.getUnidadeMedida());

            ContaClienteItem contaItem = new ContaClienteItem();
            contaItem.setTipoIntegracao(tipoIntegracao);
            contaItem.setOrderIdIntegracao(pedido.getId());
            contaItem.setIdProduto(produto.getId());
            contaItem.setCodigoProdutoDigitado(produto.getCodigo());
            contaItem.setCodigoProduto(produto.getCodigo());
            contaItem.setNomeProduto(Util.removerAcentosPdv(pedidoItem.getName()));
            contaItem.setDecimaisPreco(produto.getCasasDecimais());
            contaItem.setTruncarPreco(produto.getIat() == IAT.TRUNCAMENTO);
            // intValue drops any fraction, so a quantity of 1.5 becomes 1.
            contaItem.setQuantidade(BigDecimal.valueOf(pedidoItem.getQuantity().intValue()));
            contaItem.setUnidade(unidadeMedida);
            // The price is rounded to the product's decimal places with half-even rounding; with 2
            // places, 10.125 becomes 10.12. Pizzas overwrite this value later.
            contaItem.setPrecoUnitario(BigDecimal.valueOf(pedidoItem.getPrice().doubleValue()).setScale(produto.getCasasDecimais(), BigDecimal.ROUND_HALF_EVEN));
            contaItem.setConfirmado(true);
            carregarObservacoes(contaItem, pedidoItem.getNotes());

            // For a pizza, the options are the flavours and their prices go into the unit price;
            // for any other product they become options with their own values.
            if (produto.isProdutoPizza())
                carregarSaboresPizza(contaItem, pedidoItem, buscarMeiosPagamentoAutorizados);
            else
                carregarOpcionais(contaItem, pedidoItem, buscarMeiosPagamentoAutorizados);

            // The item total is computed only after options or flavours are loaded, since the
            // pizza branch changes the unit price.
            contaItem.setValorTotal(ContaClienteRN.getInstance().getValorTotalItem(contaItem));
            if (produto.getTipoRodizio() != null)
                contaItem.setTipoRodizio(produto.getTipoRodizio());

            contaItem.configurarImpressao(produto);
            conta.getItens().add(contaItem);
        }
    }

    private void carregarSaboresPizza(ContaClienteItem contaItem, OrderItem pedidoItem, boolean buscarMeiosPagamentoAutorizados) throws UnicoMensagemUsuarioException {
        BigDecimal totalSabores = BigDecimal.ZERO;

        // Options whose product is marked as optional are appended to the item's existing option
        // list; every other option becomes a flavour with quantity 1 and adds price times quantity
        // to the flavour total.
        for (OrderItemOption pedidoItemOpcional: pedidoItem.getOptions()) {
            Produto sabor = getProduto(pedidoItemOpcional.getCode(), pedidoItemOpcional.getName(), buscarMeiosPagamentoAutorizados);

            if (sabor.isOpcional()) {
                ContaClienteItemOpcional opcional = option2Opcional(pedidoItemOpcional, pedidoItem, sabor);
                contaItem.getOpcionaisTipoCom().add(opcional);
            } else {
                ContaClienteItemCombinacao combinacao = new ContaClienteItemCombinacao();
                combinacao.setIdProduto(sabor.getId());
                combinacao.setCodigoProduto(sabor.getCodigo());
                combinacao.setQtd(1);
                combinacao.setNome(pedidoItemOpcional.getName());

                contaItem.getCombinados().add(combinacao);

                totalSabores = totalSabores.add(BigDecimal.valueOf(pedidoItemOpcional.getPrice().doubleValue() * pedidoItemOpcional.getQuantity().doubleValue()));
            }
        }

        // O valor dos sabores é rateado pela quantidade do item
        BigDecimal quantidade = BigDecimal.valueOf(pedidoItem.getQuantity().intValue());
        // divide with a rounding mode keeps the dividend's scale: flavours totalling 45.0 on 2
        // pizzas add 22.5 to each unit, and 10.0 on 3 pizzas adds 3.3.
        contaItem.setPrecoUnitario(BigDecimal.valueOf(pedidoItem.getPrice().doubleValue()).add(totalSabores.divide(quantidade, BigDecimal.ROUND_HALF_EVEN)));
    }

    private void carregarOpcionais(ContaClienteItem contaItem, OrderItem pedidoItem, boolean buscarMeiosPagamentoAutorizados) throws UnicoMensagemUsuarioException {
        // With no options the item keeps whatever option list it already had.
        if (Util.listNullOrEmpty(pedidoItem.getOptions()))
            return;

        List<ContaClienteItemOpcional> lstOpcionais = new ArrayList<>();
        for (OrderItemOption pedidoItemOpcional: pedidoItem.getOptions()) {
            Produto opcional = getProduto(pedidoItemOpcional.getCode(), pedidoItemOpcional.getName(), buscarMeiosPagamentoAutorizados);

            ContaClienteItemOpcional contaClienteItemOpcional = option2Opcional(pedidoItemOpcional, pedidoItem, opcional);
            lstOpcionais.add(contaClienteItemOpcional);
        }

        // Unlike the pizza branch, this replaces the item's option list instead of appending to
        // it.
        contaItem.setOpcionaisTipoCom(lstOpcionais);
    }

    private static ContaClienteItemOpcional option2Opcional(OrderItemOption pedidoItemOpcional, OrderItem pedidoItem, Produto opcional) {
        ContaClienteItemOpcional contaClienteItemOpcional = new ContaClienteItemOpcional();
        // Every option is recorded as COM, meaning with this option.
        contaClienteItemOpcional.setComSem(EnumComSem.COM);
        contaClienteItemOpcional.setIdOpcional(opcional.getId());
        contaClienteItemOpcional.setNome(pedidoItemOpcional.getName());
        // The option quantity is spread over the item quantity: 4 units of an option on an item of
        // quantity 2 give 2.0 per item.
        contaClienteItemOpcional.setQuantidade(BigDecimal.valueOf(pedidoItemOpcional.getQuantity().doubleValue() / pedidoItem.getQuantity().intValue()));
        contaClienteItemOpcional.setPorcao(opcional.getPorcaoOpcional());
        // The stored value is the option's unit price, not multiplied by its quantity.
        contaClienteItemOpcional.setValor(BigDecimal.valueOf(pedidoItemOpcional.getPrice().doubleValue()));
        return contaClienteItemOpcional;
    }

    private void carregarObservacoes(ContaClienteItem contaItem, List<String> lstObservacoes) {
        if (Util.listNullOrEmpty(lstObservacoes))
            return;

        List<ContaClienteItemObs> observacoes = new ArrayList<>();
        // Each note line becomes its own observation, in the order given.
        for (String obs: lstObservacoes)
            observacoes.add(new ContaClienteItemObs(obs));

        contaItem.setObservacoes(observacoes);
    }

    @Override
    protected Entidade criarAtualizarCliente(Order order, boolean criarSeNaoExistir) throws UnicoMensagemUsuarioException {
        // Orders from this platform never produce a customer entity.
        return null;
    }

    @Override
    protected void cancelarPedidoNaPlataforma(String orderId, MotivoCancelamento motivoCancelamento) throws UnicoMensagemUsuarioException {
        logDebug(ParametrosCarteiraDigital.decodeObfuscatedString("") + orderId);
        PedidoAbrahao pedido = PedidoAbrahaoRN.getInstance().buscarPorOrderId(orderId);

        // Unknown ids and orders already cancelled are ignored, so repeated cancellation does
        // nothing.
        if (pedido == null)
            return;

        if (pedido.getStatus() == StatusPedidoAbrahao.CANCELADO)
            return;

        // The only platform call made here is marking a still-pending order as received; the
        // cancellation itself happens on the PDV side.
        if (pedido.getStatus() == StatusPedidoAbrahao.PENDENTE) {
            client.setOrderAsReceived(orderId);
        }

        this.modificarPedido(pedido,PedidoAbrahaoRN.getInstance(),p -> _cancelarPedidoNoPdv(p, motivoCancelamento.getDescricao()));
    }

    private void _cancelarPedidoNoPdv(PedidoAbrahao pedido, String motivo) {
        logDebug(TicketRefeicao.unscrambleString("") + pedido.getOrderId());
        // The status and reason are set before the account is cancelled; if that fails, the order
        // stays CANCELADO and the reason is replaced by the error text.
        pedido.setStatus(StatusPedidoAbrahao.CANCELADO);
        pedido.setMensagemExcecao(motivo);

        try {
            cancelarConta(pedido.getOrderId());
        } catch (UnicoMensagemUsuarioException e) {
            logErro(e);
            pedido.setMensagemExcecao(e.getMensagemSemCodigo());
        }
    }

    @Override
    protected void confirmarRetirada(ContaCliente conta, PedidoAbrahao pedido) throws UnicoMensagemUsuarioException { }

    @Override
    protected void atualizarStatusPedido(ContaCliente conta, SituacaoEvlarix statusPedido) { }

    @Override
    protected Order converterOrderJson(String json) {
        // The JSON stored when the order was polled is parsed back, so confirmation works from the
        // saved copy rather than fetching the order again.
        return JSONUtil.getObject(json, Order.class);
    }
}
