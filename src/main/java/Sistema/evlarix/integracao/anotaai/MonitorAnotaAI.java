/*
 * Polls an online ordering platform for orders, stores new ones locally, and turns accepted orders
 * into POS customer accounts with items, options, pizza flavour combinations, payments, discounts
 * and a customer record. Each monitoring cycle first lists the platform's orders and inserts the
 * unknown ones, optionally accepting them at once, then re-queries every locally open order that
 * was not just inserted and applies status changes such as cancellation or readiness. Status
 * changes made on the POS side flow back through atualizarStatusPedido and confirmarRetirada as
 * ready or finalize calls. All platform traffic goes through the one client field, and order
 * records are read and saved through the PedidoAnotaAIRN singleton.
 */
package Sistema.evlarix.integracao.anotaai;

import Sistema.RN.SangriaSuprimento.LancaSangriaSuprimento;
import Sistema.Tef.auttar.ErroAuttar;
import Sistema.evlarix.integracao.MotivoCancelamento;
import Sistema.evlarix.integracao.StatusMonitor;
import Sistema.evlarix.integracao.EvlarixIntegracaoMonitor;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CriticaIntegracaoEvlarix;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.PedidoAnotaAI;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.DestinoVoucherEvlarix;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.StatusAgrupadorConta;
import br.telnerio.commons.domain.pojo.enuns.SubsidioVoucherEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.modulo.anotaai.regranegocio.PedidoAnotaAIRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import evlarix.integracao.anotaai.client.AnotaAIOrderClient;
import evlarix.integracao.anotaai.json.Customer;
import evlarix.integracao.anotaai.json.DeliveryAddress;
import evlarix.integracao.anotaai.json.Discount;
import evlarix.integracao.anotaai.json.Doc;
import evlarix.integracao.anotaai.json.Item;
import evlarix.integracao.anotaai.json.ListInfo;
import evlarix.integracao.anotaai.json.OrderInfo;
import evlarix.integracao.anotaai.json.Payment;
import evlarix.integracao.anotaai.json.ResponseOrderInfo;
import evlarix.integracao.anotaai.json.SubItem;
import evlarix.integracao.client.EvlarixIntegracaoRequestException;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteItemCombinacao;
import evlarix.pojo.ContaClienteItemCombinacaoOpcional;
import evlarix.pojo.ContaClienteItemObs;
import evlarix.pojo.ContaClienteItemOpcional;
import evlarix.pojo.PagamentoPedidoEvlarix;
import evlarix.pojo.StatusPedidoAnotaAI;
import evlarix.pojo.TipoIntegracaoEvlarix;
import evlarix.pojo.VoucherPedidoEvlarix;
import evlarix.regranegocio.ContaClienteRN;

import evdemex.servidor.PdvLog;

/**
 * Binds the base integration monitor to the platform's local order record and its order JSON
 * model; the base class supplies the polling loop, SESSAO, the controller, tipoIntegracao and the
 * shared helpers called here.
 */
public class MonitorAnotaAI extends EvlarixIntegracaoMonitor<PedidoAnotaAI, OrderInfo> {

    /**
     * Used for every platform call: listing, fetching, accepting, cancelling, marking ready and
     * finalizing orders.
     */
    private final AnotaAIOrderClient client;

    public MonitorAnotaAI(AnotaAIOrderClient client, PdvLog logger) {
        // Passes the platform's integration type, the number 30 and the logger to the base
        // monitor.
        super(TipoIntegracaoEvlarix.ANOTA_AI, 30, logger);
        this.client = client;
    }

    /**
     * Runs one cycle: list, insert new orders, sync the remaining open ones, then mark the monitor
     * OK; an exception from any step leaves the status lines unreached, so the status only turns
     * OK after a full pass.
     */
    @Override
    protected void monitorarPedidos() throws UnicoMensagemUsuarioException {
        // Baixar todos os pedidos da plataforma com situação interessada
        ListInfo listInfo = client.list();

        //persistência dos pedidos que ainda não existem no banco local
        Set<Long> ordersNaoFinalizadas = persistirListPedidos(listInfo);

        //consulta o status dos pedidos abertos localmente que não estão no conjunto retornado acima
        sincronizarStatusPedidosEmAberto(ordersNaoFinalizadas);

        getStatus().setEstado(StatusMonitor.EstadoMonitor.OK);
        getStatus().setTitulo(ErroAuttar.unscrambleText(""));
        getStatus().setSubtitulo("");
    }

    /**
     * Consulta o status dos pedidos em aberto no banco local.
     *
     * @param ordersNaoFinalizadas Ids dos pedidos que não precisam ser consultados na plataforma.
     */
    private void sincronizarStatusPedidosEmAberto(Set<Long> ordersNaoFinalizadas) throws UnicoMensagemUsuarioException {
        //consulta os pedidos que ainda estão abertos no banco local e nao estão no conjunto informado
        for (PedidoAnotaAI pedidoAnotaAI : PedidoAnotaAIRN.getInstance().buscarPedidosEmAberto()) {

            // The set holds only the ids inserted during this cycle, so their status came from the
            // platform moments ago and re-querying them would be redundant.
            if (ordersNaoFinalizadas.contains(pedidoAnotaAI.getId()))
                continue;

            logDebug(LancaSangriaSuprimento.decodeText("") + pedidoAnotaAI.getOrderId() + ErroAuttar.unscrambleText("") + pedidoAnotaAI.getStatus() + LancaSangriaSuprimento.decodeText(""));


            // A null result means the query failed for a reason other than 404; the order is
            // skipped and retried next cycle, and an unchanged status also skips it, so no write
            // happens.
            StatusPedidoAnotaAI newStatus = consultarStatusPedido(pedidoAnotaAI.getOrderId());
            if (newStatus == null || newStatus == pedidoAnotaAI.getStatus())
                continue;

            // The status change is applied inside modificarPedido, which receives the record and
            // the PedidoAnotaAIRN instance it is handled with.
            modificarPedido(pedidoAnotaAI, PedidoAnotaAIRN.getInstance(), pedido -> _sincronizarStatusPedido(pedido, newStatus));
        }
    }

    /**
     * Returns the mapped status, FINALIZADO when the platform answers 404 for the order, or null
     * for any other request error; other exception types propagate to the caller.
     */
    private StatusPedidoAnotaAI consultarStatusPedido(String orderId) {
        try {
            OrderInfo orderInfo = client.orderGet(orderId);
            return check2Status(orderInfo.check);
        } catch (EvlarixIntegracaoRequestException exception) {
            return exception.getStatusHttp() == 404 ? StatusPedidoAnotaAI.FINALIZADO : null;
        }
    }

    /**
     * Applies a new platform status locally; cancellation returns early because
     * _cancelarPedidoNoPdv sets the status and message itself, while PRONTO first concludes
     * production and then falls through to the common setStatus.
     */
    private void _sincronizarStatusPedido(PedidoAnotaAI pedidoAnotaAI, StatusPedidoAnotaAI newStatus) {
        logDebug(ErroAuttar.unscrambleText("") + pedidoAnotaAI.getOrderId() + LancaSangriaSuprimento.decodeText("") + newStatus + ErroAuttar.unscrambleText("") + pedidoAnotaAI.getStatus() + LancaSangriaSuprimento.decodeText(""));

        switch (newStatus) {
            case CANCELADO:
                String msg = ErroAuttar.unscrambleText("");
                _cancelarPedidoNoPdv(pedidoAnotaAI, msg);
                return;
            case PRONTO:
                _finalizarProducaoPedidoNoPdv(pedidoAnotaAI);
        }

        pedidoAnotaAI.setStatus(newStatus);
    }

    /**
     * Inserts each listed order that has no local record, fetching its full details first, and
     * returns the ids of the records inserted in this call; orders already known locally are
     * neither fetched again nor added to the result.
     */
    private Set<Long> persistirListPedidos(ListInfo listInfo) throws UnicoMensagemUsuarioException {
        //ids dos pedidos incluídos no banco local nesta execução
        Set<Long> idsPedidosEvlarix = new HashSet<>(listInfo.count);

        for (Doc doc : listInfo.docs) {
            PedidoAnotaAI pedidoLocal;

            //caso não exista o pedido localmente consulta os detalhes do pedido para salvar localmente
            if ((pedidoLocal = PedidoAnotaAIRN.getInstance().buscarPorOrderId(doc._id)) == null) {
                //informacoes do pedido
                logDebug(LancaSangriaSuprimento.decodeText("") + doc._id);
                OrderInfo orderInfo = client.orderGet(doc._id);

                pedidoLocal = new PedidoAnotaAI();
                pedidoLocal.setOrderId(orderInfo.id);
                pedidoLocal.setOrderNumber(String.valueOf(orderInfo.shortReference));
                pedidoLocal.setData(toSystemDateTime(orderInfo.createdAt));
                // Goes through doubleValue and BigDecimal.valueOf, so a total such as 49.9 becomes
                // exactly 49.9 rather than the binary double expansion.
                pedidoLocal.setValor(BigDecimal.valueOf(orderInfo.total.doubleValue()));
                pedidoLocal.setNomeCliente(orderInfo.customer != null ? orderInfo.customer.name : "");
                // The raw JSON is kept so the account can later be rebuilt by converterOrderJson
                // when the order is confirmed.
                pedidoLocal.setJson(orderInfo.originalJson);
                pedidoLocal.setStatus(check2Status(orderInfo.check));
                // New orders are flagged so the user is alerted about them.
                pedidoLocal.setNotificarUsuario(true);
                PedidoAnotaAIRN.getInstance().incluir(pedidoLocal, SESSAO);

                // The id is collected after incluir so the sync step can skip this record.
                idsPedidosEvlarix.add(pedidoLocal.getId());

                // dispara rotinas de aceitar pendentes
                if (confirmarAutomaticamente && pedidoLocal.isPendenteConfirmacao()) {
                    confirmarPedido(pedidoLocal.getOrderId());
                }
            }
        }
        return idsPedidosEvlarix;
    }

    /**
     * Maps the platform's numeric check code to a status; an unknown or null code yields
     * DESCONHECIDO and is logged, so callers never get null from here.
     */
    private StatusPedidoAnotaAI check2Status(Integer check) {
        StatusPedidoAnotaAI status = EnumUtils.getPorId(StatusPedidoAnotaAI.class, check);
        if (status == null) {
            status = StatusPedidoAnotaAI.DESCONHECIDO;
            logDebug(ErroAuttar.unscrambleText("") + check);

        }
        return status;
    }

    @Override
    public List<PedidoAnotaAI> buscarPedidosUltimosDias() {
        // The day window comes from the base class setting; tracking data is loaded onto the same
        // list before it is returned.
        List<PedidoAnotaAI> pedidos = PedidoAnotaAIRN.getInstance().buscarPedidosUltimosDias(diasManterPedidosNaTela);
        carregarDadosRastreio(pedidos);
        return pedidos;
    }

    @Override
    public boolean existePedidoPendenteUsuario() {
        return PedidoAnotaAIRN.getInstance().existePedidoPendenteUsuario();
    }

    /**
     * Builds the POS account, accepts the order at the platform, opens production and prints,
     * storing any failure as the order's message instead of rethrowing; the finally block saves
     * and refreshes the record whenever it was found, including the early return for orders no
     * longer pending.
     */
    @Override
    protected void confirmarPedido(String orderId) throws UnicoMensagemUsuarioException {
        logDebug(LancaSangriaSuprimento.decodeText("") + orderId);
        PedidoAnotaAI pedido = null;

        try {
            pedido = PedidoAnotaAIRN.getInstance().buscarPorOrderId(orderId);

            if (pedido == null) {
                // Thrown inside the try, so it is caught and logged below; with pedido still null
                // nothing is saved.
                throw new UnicoMensagemUsuarioException(ErroAuttar.unscrambleText(""), LancaSangriaSuprimento.decodeText(""));
            }
            if (!pedido.isPendenteConfirmacao()) {
                logDebug(ErroAuttar.unscrambleText("") + pedido.getStatus().getDescricao() + LancaSangriaSuprimento.decodeText(""));
                return;
            }

            // The account is rebuilt from the stored JSON, not from a fresh platform fetch.
            OrderInfo orderInfo = converterOrderJson(pedido.getJson());

            logDebug(ErroAuttar.unscrambleText(""));
            // The account is integrated before the platform accept call, so a failure building it
            // leaves the order unaccepted and still pending; criarAtualizarCliente is called with
            // gravarBanco true.
            ContaCliente conta = integrarContaCliente(pedido, orderInfo, criarAtualizarCliente(orderInfo, true));

            //envia a confirmação da requisição do pedido
            client.orderAccept(orderId);

            //atualiza a conta cliente no banco e no pedido
            pedido.setStatus(StatusPedidoAnotaAI.EM_PRODUCAO);
            // Clears any message left by an earlier failed attempt.
            pedido.setMensagemExcecao("");

            // Production order first, then the account print and the delivery receipt.
            gerarOrdemProducao(conta);

            imprimirConta(conta, conta.getItens(), conta.getCliente(), false);
            imprimirComprovanteEntrega(conta, false);

        } catch (Throwable t) {
            logErro(t);

            // The message is stored for display; the status keeps whatever value it had when the
            // failure happened.
            if (pedido != null)
                pedido.setMensagemExcecao(LancaSangriaSuprimento.decodeText("") + t.getLocalizedMessage());

        } finally {
            if (pedido != null) {
                PedidoAnotaAIRN.getInstance().alterar(pedido, SESSAO);
                getController().atualizarPedidoView(pedido);
            }
        }

    }

    /**
     * Seconds left to accept a pending order, counted from its creation time against a 900 second
     * (15 minute) limit; for example an order created 630 seconds ago has 270 left. Goes negative
     * once the limit passes and is 0 for orders not pending.
     */
    @Override
    public long getTempoRestanteParaConfirmarSegundos(PedidoAnotaAI pedido) {
        long restante = 0L;
        if (pedido.isPendenteConfirmacao()) {
            long limite = 900L;
            Duration duration = Duration.between(pedido.getData(), DataHoraFactory.getDataHora());
            restante = limite - duration.getSeconds();
        }
        return restante;
    }

    @Override
    protected ContaCliente criarContaCliente(OrderInfo order, Entidade cliente, List<CriticaIntegracaoEvlarix> listErros, boolean criarProdutoSeNecessario) throws UnicoMensagemUsuarioException {
        ContaCliente conta = new ContaCliente();

        conta.setTipoIntegracao(tipoIntegracao);
        conta.setNomeIntegracao(tipoIntegracao.getDescricao());
        conta.setOrderIdIntegracao(order.id);
        conta.setOrderNumberIntegracao(String.valueOf(order.shortReference));

        //datas da conta de acordo com o pedido
        conta.setHoraAbertura(toSystemDateTime(order.createdAt));
        // The account date is the order's creation date, while the preparation time is the moment
        // of conversion.
        conta.setData(conta.getHoraAbertura().toLocalDate());
        conta.setHoraEmPreparo(DataHoraFactory.getDataHora());

        //observações, tipo de entrega, endereço se necessário
        conta.setObs(order.observation);

        // order.type is compared case-insensitively with three fixed type labels: the first is a
        // delivery with the address copied onto the account, the second a delivery picked up at
        // the counter, the third a table order; any other type aborts the conversion with an error
        // naming it.
        if (ErroAuttar.unscrambleText("").equalsIgnoreCase(order.type)) {
            conta.setTipoPedido(TipoPedidoEvlarix.DELIVERY);

            DeliveryAddress deliveryAddress = order.deliveryAddress;
            conta.setEndereco(deliveryAddress.streetName);
            conta.setEnderecoNumero(String.valueOf(deliveryAddress.streetNumber));
            conta.setEnderecoComplemento(deliveryAddress.complement);
            conta.setEnderecoBairro(deliveryAddress.neighborhood);
            conta.setEnderecoReferencia(deliveryAddress.reference);
            conta.setLocalEntrega(LancaSangriaSuprimento.decodeText(""));
        } else if (ErroAuttar.unscrambleText("").equalsIgnoreCase(order.type)) {
            conta.setTipoPedido(TipoPedidoEvlarix.DELIVERY);
            conta.setRetiradaNoBalcao(true);

        } else if (LancaSangriaSuprimento.decodeText("").equalsIgnoreCase(order.type)) {
            conta.setTipoPedido(TipoPedidoEvlarix.COMANDA);
            conta.setLocalEntrega(Util.joinSemVazios(ErroAuttar.unscrambleText(""), LancaSangriaSuprimento.decodeText(""), order.qr_description));
            // Table orders are created with the grouping status already concluded, and the table
            // number is read from the QR description only when one is present.
            conta.setStatusAgrupador(StatusAgrupadorConta.CONCLUIDO);

            if (!Util.stringNullOrEmpty(order.qr_description)) {
                Long mesa = extrairNumeroMesaQr(order.qr_description);
                conta.setMesaComanda(mesa);
            }
        } else {
            throw new UnicoMensagemUsuarioException(ErroAuttar.unscrambleText(""), LancaSangriaSuprimento.decodeText("") + order.type);
        }

        // The delivery fee is stored on every order type.
        conta.setValorEntrega(BigDecimal.valueOf(order.deliveryFee.doubleValue()));


        //pagamentos
        carregarPagamentos(conta, order);

        //itens do pedido
        carregarItens(conta, order, order.items, criarProdutoSeNecessario);

        //vouchers de desconto
        carregarDescontos(conta, order.discounts);

        carregarClienteConta(conta, cliente);

        //valores totais
        calcularTotaisConta(conta);

        if (order.merchant != null)
            conta.setUsuarioParceiroIntegracao(order.merchant.name);

        //valida o valor total da conta  -> preço informado pela plataforma com o valor total da conta calculada evlarix
        assert (conta.getValorTotal().compareTo(BigDecimal.valueOf(order.total.doubleValue())) == 0);

        return conta;
    }

    /**
     * Reads the digits of the QR description as the table number; a result of 0, such as from a
     * description with no digits, is rejected with an error quoting the description.
     */
    private Long extrairNumeroMesaQr(String qrDescription) throws UnicoMensagemUsuarioException {
        Long mesa = Util.string2long(Util.apenasNumeros(qrDescription));
        if (mesa == 0)
            throw new UnicoMensagemUsuarioException(ErroAuttar.unscrambleText(""), LancaSangriaSuprimento.decodeText("") + qrDescription + ErroAuttar.unscrambleText(""));
        return mesa;
    }

    /**
     * Carrega os vouchers da conta e ajusta o valor de desconto da conta caso existam
     */
    private void carregarDescontos(ContaCliente conta, List<Discount> discounts) {
        // With no discounts the voucher list and discount value are left as they were.
        if (Util.listNullOrEmpty(discounts))
            return;

        conta.setVouchers(new ArrayList<>());
        for (Discount discount : discounts) {
            BigDecimal valor = BigDecimal.valueOf(discount.amount.doubleValue());
            String nome = discount.tag;

            VoucherPedidoEvlarix voucher = new VoucherPedidoEvlarix();
            voucher.setNome(nome);
            voucher.setValor(valor);
            voucher.setSubsidio(SubsidioVoucherEvlarix.RESTAURANTE);
            voucher.setDestino(DestinoVoucherEvlarix.SUBTOTAL);
            voucher.setOrderIdIntegracao(conta.getOrderIdIntegracao());

            List<VoucherPedidoEvlarix> vouchers = conta.getVouchers();
            vouchers.add(voucher);
            conta.setDesconto(conta.getDesconto().add(valor));
        }
    }

    /**
     * Carrega os itens do pedido
     */
    private void carregarItens(ContaCliente conta, OrderInfo order, List<Item> items, boolean criarProdutoSeNecessario) throws UnicoMensagemUsuarioException {
        for (Item item : items) {
            Produto produto = getProduto(item.externalId, item.name, criarProdutoSeNecessario);
            Unidademedida unidade = UnidademedidaRN.getInstance().buscarPorCodigo(produto.getUnidadeMedida());

            ContaClienteItem contaItem = new ContaClienteItem();
            contaItem.setTipoIntegracao(tipoIntegracao);
            contaItem.setOrderIdIntegracao(order.id);
            contaItem.setIdProduto(produto.getId());
            contaItem.setCodigoProdutoDigitado(produto.getCodigo());
            contaItem.setCodigoProduto(produto.getCodigo());
            contaItem.setNomeProduto(Util.removerAcentosPdv(item.name));
            contaItem.setDecimaisPreco(produto.getCasasDecimais());
            contaItem.setTruncarPreco(produto.getIat() == IAT.TRUNCAMENTO);
            contaItem.setQuantidade(BigDecimal.valueOf(item.quantity.doubleValue()));
            contaItem.setUnidade(unidade);
            // The price is rounded to the product's decimal places with banker's rounding, so
            // 12.345 with 2 decimals becomes 12.34 and 12.355 becomes 12.36.
            contaItem.setPrecoUnitario(BigDecimal.valueOf(item.price.doubleValue()).setScale(produto.getCasasDecimais().intValue(), RoundingMode.HALF_EVEN));
            contaItem.setConfirmado(true);
            carregarObservacoes(contaItem, item.observation);

            // A zero-priced item is treated as a pizza whose flavour sub-items carry the price;
            // any other item gets its sub-items as plain options.
            if (item.price.equals(0.0))
                carregarSaboresPizza(contaItem, item.subItems, criarProdutoSeNecessario);
            else
                carregarOpcionais(contaItem, item.subItems, criarProdutoSeNecessario);

            // Computed after options or flavours are loaded, since those change the item total
            // and, for pizzas, the unit price.
            contaItem.setValorTotal(ContaClienteRN.getInstance().getValorTotalItem(contaItem));

            //valida o valor total do item -> preço informado pela plataforma com o valor total do item calculado evlarix
            assert (contaItem.getValorTotal().compareTo(BigDecimal.valueOf(item.total.doubleValue())) == 0);

            conta.getItens().add(contaItem);
        }
    }

    /**
     * Builds a flavour combination in two passes so that an option can be attached to its flavour
     * regardless of where it appears in the list; the item's unit price is replaced by the sum of
     * the flavour sub-item totals, e.g. halves of 20.00 and 25.00 give 45.00.
     */
    private void carregarSaboresPizza(ContaClienteItem item, List<SubItem> subItems, boolean criarProdutoSeNecessario) throws UnicoMensagemUsuarioException {
        BigDecimal total = BigDecimal.ZERO;
        Map<Integer, ContaClienteItemCombinacao> mapCombinados = new HashMap<>();

        //adiciona todos os produtos combinados primeiro com suas respectivas porções
        for (SubItem e : subItems) {
            Produto produto = getProduto(e.externalId, e.name, criarProdutoSeNecessario);

            //opcional, ignora nesse primeiro loop
            if (produto.isOpcional())
                continue;

            ContaClienteItemCombinacao pizza = new ContaClienteItemCombinacao();
            pizza.setIdProduto(produto.getId());
            pizza.setCodigoProduto(produto.getCodigo());
            pizza.setQtd(e.quantity.intValue());
            pizza.setNome(removerFracaoNomePizza(e.name));
            item.getCombinados().add(pizza);
            total = total.add(BigDecimal.valueOf(e.total.doubleValue()));
            // Keyed by the platform sub-item id, which options reference through idParent.
            mapCombinados.put(e.id, pizza);
        }

        //atualiza os opcionais que possuem idparent de pizzas combinadas definidas acima
        for (SubItem e : subItems) {

            Produto produto = getProduto(e.externalId, e.name, criarProdutoSeNecessario);

            //somente opcional
            if (!produto.isOpcional())
                continue;

            Integer idParent = e.idParent;

            //tenta localizar o id parent do opcional nos pizzas combinados ou adiciona como opcional global tradicional
            if (mapCombinados.containsKey(idParent)) {
                ContaClienteItemCombinacaoOpcional opcional = subItem2CombinacaoOpcional(e, produto);
                mapCombinados.get(idParent).getOpcionaisTipoCom().add(opcional);
            } else {
                ContaClienteItemOpcional opcional = subItem2Opcional(e, produto);
                item.getOpcionaisTipoCom().add(opcional);
            }
        }

        item.setPrecoUnitario(total);
    }

    /**
     * Replaces the item's option list with one option per sub-item; with no sub-items the item
     * keeps its current list.
     */
    private void carregarOpcionais(ContaClienteItem item, List<SubItem> subItems, boolean criarProdutoSeNecessario) throws UnicoMensagemUsuarioException {

        if (Util.listNullOrEmpty(subItems))
            return;

        List<ContaClienteItemOpcional> opcionais = new ArrayList<>();
        for (SubItem e : subItems) {
            Produto produto = getProduto(e.externalId, e.name, criarProdutoSeNecessario);
            ContaClienteItemOpcional opcional = subItem2Opcional(e, produto);
            opcionais.add(opcional);
        }

        item.setOpcionaisTipoCom(opcionais);
    }

    /**
     * Every option is created as an "add" option priced per unit, with the portion taken from the
     * product.
     */
    private static ContaClienteItemOpcional subItem2Opcional(SubItem e, Produto produto) {
        ContaClienteItemOpcional opcional = new ContaClienteItemOpcional();
        opcional.setComSem(EnumComSem.COM);
        opcional.setIdOpcional(produto.getId());
        opcional.setNome(e.name);
        opcional.setQuantidade(BigDecimal.valueOf(e.quantity.doubleValue()));
        opcional.setPorcao(produto.getPorcaoOpcional());
        opcional.setValor(BigDecimal.valueOf(e.price.doubleValue()));
        return opcional;
    }

    /**
     * Same field mapping as subItem2Opcional, but for an option attached to a single flavour of a
     * combination.
     */
    private ContaClienteItemCombinacaoOpcional subItem2CombinacaoOpcional(SubItem e, Produto produto) {
        ContaClienteItemCombinacaoOpcional opcional = new ContaClienteItemCombinacaoOpcional();
        opcional.setComSem(EnumComSem.COM);
        opcional.setIdOpcional(produto.getId());
        opcional.setNome(e.name);
        opcional.setQuantidade(BigDecimal.valueOf(e.quantity.doubleValue()));
        opcional.setPorcao(produto.getPorcaoOpcional());
        opcional.setValor(BigDecimal.valueOf(e.price.doubleValue()));
        return opcional;
    }

    /**
     * A non-empty observation becomes the item's only observation entry; an empty one leaves the
     * item untouched.
     */
    private void carregarObservacoes(ContaClienteItem contaItem, String observation) {
        if (Util.stringNullOrEmpty(observation))
            return;

        List<ContaClienteItemObs> observacoes = new ArrayList<>();
        ContaClienteItemObs obs = new ContaClienteItemObs();
        obs.setObs(observation);
        observacoes.add(obs);
        contaItem.setObservacoes(observacoes);
    }

    /**
     * Builds one POS payment per platform payment and fills the account's prepaid, pending and
     * change totals; each payment adds the full order total to the prepaid or pending sum, while
     * the recorded payment value is the change-for amount when one is given.
     */
    private void carregarPagamentos(ContaCliente conta, OrderInfo order) {
        //valores de pagamento mapeados com a lista de pagamentos em conta do pdv que posteriormente vão preencher campos sumarizados dos totais na conta em si
        BigDecimal valorPrepago = BigDecimal.ZERO;
        BigDecimal valorPosPago = BigDecimal.ZERO;
        BigDecimal valorTroco = BigDecimal.ZERO;

        List<Payment> payments = order.payments;
        if (!Util.listNullOrEmpty(payments)) {
            conta.setPagamentos(new ArrayList<>(payments.size()));

            for (Payment payment : payments) {
                //todos os pagamentos são por valor total da conta conforme a plataforma
                BigDecimal valorMetodo = BigDecimal.valueOf(order.total.doubleValue());

                //prepago, caso seja false calcula separadamente como pospago
                boolean prepago = payment.prepaid;

                //descrição do método de pagamento
                String codigo = getDescricaoPagamento(payment.code);

                //bandeira selecionada no caso de debito/credito
                String bandeira = payment.cardSelected;

                //formação do pagamento
                PagamentoPedidoEvlarix pgto = new PagamentoPedidoEvlarix();

                //valor para troco informado no changeFor do anota aí
                BigDecimal changeFor = payment.changeFor != null ? BigDecimal.valueOf(payment.changeFor.doubleValue()) : BigDecimal.ZERO;

                //acumula o troco de acordo com o changeFor
                if (!Util.bigDecimalNullOrZero(changeFor)) {
                    valorTroco = valorTroco.add(changeFor);
                    pgto.setValor(changeFor);
                } else {
                    pgto.setValor(valorMetodo);
                }
                pgto.setPrepago(prepago);
                pgto.setNomeMetodo(Util.joinSemVazios(LancaSangriaSuprimento.decodeText(""), codigo, bandeira));
                pgto.setOrderIdIntegracao(conta.getOrderIdIntegracao());
                conta.getPagamentos().add(pgto);

                if (prepago)
                    valorPrepago = valorPrepago.add(valorMetodo);
                else
                    valorPosPago = valorPosPago.add(valorMetodo);

                // The payment's recorded value, not the order total, goes to the method bucket.
                somarPagamentoCombinadoInterno(conta, payment.code, pgto.getValor());
            }
        }

        conta.setValorPrepago(valorPrepago);
        conta.setValorPendente(valorPosPago);

        // Change is set only when some changeFor was given; otherwise the account's change field
        // is left untouched.
        if (!Util.bigDecimalNullOrZero(valorTroco))
            conta.setValorTroco(valorTroco.subtract(valorPosPago));
    }

    /**
     * Adds the value to the card, cash or pix total by comparing the payment code
     * case-insensitively with fixed codes; any unmatched code goes to the others total.
     */
    private static void somarPagamentoCombinadoInterno(ContaCliente conta, String code, BigDecimal value) {
        if (ErroAuttar.unscrambleText("").equalsIgnoreCase(code)){
            conta.setValorCartao(conta.getValorCartao().add(value));
        }else if (LancaSangriaSuprimento.decodeText("").equalsIgnoreCase(code)){
            conta.setValorDinheiro(conta.getValorDinheiro().add(value));
        }else if (ErroAuttar.unscrambleText("").equalsIgnoreCase(code))    {
            conta.setValorPix(conta.getValorPix().add(value));
        }else{
            conta.setValorOutros(conta.getValorOutros().add(value));
        }
    }

    /**
     * Turns known payment codes into display names; an unmatched code is returned as given.
     */
    private static String getDescricaoPagamento(String code) {
        if (LancaSangriaSuprimento.decodeText("").equalsIgnoreCase(code))
            return ErroAuttar.unscrambleText("");
        if (LancaSangriaSuprimento.decodeText("").equalsIgnoreCase(code))
            return ErroAuttar.unscrambleText("");
        if (LancaSangriaSuprimento.decodeText("").equalsIgnoreCase(code))
            return ErroAuttar.unscrambleText("");

        return code;
    }

    @Override
    protected Entidade criarAtualizarCliente(OrderInfo orderInfo, boolean gravarBanco) throws UnicoMensagemUsuarioException {
        Customer customer = orderInfo.customer;

        Entidade entidade = buscarEntidadePorIdIntegracao(customer.id);
        if (entidade == null) {
            entidade = new Entidade();
            entidade.setCliente(1);
        }
        entidade.setTipoPessoa(TipoPessoa.FISICA);
        entidade.setNome(customer.name);
        entidade.setTelefone(formatarTelefone(customer.phone));
        entidade.setIdAnotaAI(customer.id);

        String cpfString = customer.taxPayerIdentificationNumber;
        // An empty tax id keeps whatever document the entity already had.
        if (!Util.stringNullOrEmpty(cpfString))
            entidade.setCnpjCpf(cpfString);

        DeliveryAddress deliveryAddress = orderInfo.deliveryAddress;

        if (deliveryAddress != null) {
            // The existing address is updated in place when there is one, so fields absent from
            // the order keep old values.
            Endereco endereco = entidade.getEndereco() != null ? entidade.getEndereco() : new Endereco();

            if (!Util.stringNullOrEmpty(deliveryAddress.postalCode))
                endereco.setCep(formatarCep(deliveryAddress.postalCode));
            // Fields are cut to 6, 60 and 50 characters.
            endereco.setNumero(Util.substringSePossivel(String.valueOf(deliveryAddress.streetNumber), 6));
            endereco.setEndereco(Util.substringSePossivel(deliveryAddress.streetName, 60));
            endereco.setComplemento(Util.substringSePossivel(deliveryAddress.complement, 50));
            endereco.setReferencia(Util.substringSePossivel(deliveryAddress.reference, 50));
            endereco.setBairro(Util.substringSePossivel(deliveryAddress.neighborhood, 50));
            carregarEstadoCidade(deliveryAddress.state, deliveryAddress.city, endereco);

            entidade.setEndereco(endereco);
        }

        // gravarBanco decides whether gravarCliente persists the entity.
        return gravarCliente(entidade, gravarBanco);
    }

    @Override
    protected void cancelarPedidoNaPlataforma(String orderId, MotivoCancelamento motivoCancelamento) throws UnicoMensagemUsuarioException {
        logDebug(LancaSangriaSuprimento.decodeText("") + orderId);

        PedidoAnotaAI pedidoAnotaAI = PedidoAnotaAIRN.getInstance().buscarPorOrderId(orderId);
        if (pedidoAnotaAI == null)
            return;

        if (pedidoAnotaAI.getStatus() == StatusPedidoAnotaAI.CANCELADO)
            return;

        modificarPedido(pedidoAnotaAI, PedidoAnotaAIRN.getInstance(), pedido -> {
            client.orderCancel(pedido.getOrderId(), motivoCancelamento.getDescricao());
            _cancelarPedidoNoPdv(pedido, motivoCancelamento.getDescricao());
        });

    }

    /**
     * The status is set before cancelling the account, so the order stays cancelled even if
     * cancelarConta fails, with the error text replacing the given message.
     */
    private void _cancelarPedidoNoPdv(PedidoAnotaAI pedido, String msg) {
        logDebug(ErroAuttar.unscrambleText("") + pedido.getOrderId());

        pedido.setStatus(StatusPedidoAnotaAI.CANCELADO);
        pedido.setMensagemExcecao(msg);

        try {
            cancelarConta(pedido.getOrderId());
        } catch (UnicoMensagemUsuarioException e) {
            logErro(e);
            pedido.setMensagemExcecao(e.getMensagemSemCodigo());
        }
    }

    /**
     * Concludes all production orders of the linked account; an order without an account hash only
     * changes status.
     */
    private void _finalizarProducaoPedidoNoPdv(PedidoAnotaAI pedido) {
        logDebug(LancaSangriaSuprimento.decodeText("") + pedido.getOrderId());

        pedido.setStatus(StatusPedidoAnotaAI.PRONTO);

        if (pedido.getHashContaCliente() != null)
            PC.getClientEvlarix().pedidoConcluirTodasOrdensProducao(pedido.getHashContaCliente());
    }

    @Override
    protected void atualizarStatusPedido(ContaCliente conta, SituacaoEvlarix situacao) {
        if (conta.getTipoIntegracao() != tipoIntegracao)
            return;

        List<String> ordersIds = PC.getClientEvlarix().buscarOrderIdsIntegracao(conta.getHash());
        for (String orderId : ordersIds) {
            if (situacao == SituacaoEvlarix.PRONTO) {
                if (isRetiradaOuConsumoLocal(conta))
                    client.orderReady(orderId);
            } else if (situacao == SituacaoEvlarix.EM_ENTREGA) {
                client.orderReady(orderId);
            } else if (situacao == SituacaoEvlarix.ENTREGUE) {
                client.orderFinalize(orderId);
            }
        }
    }

    @Override
    protected OrderInfo converterOrderJson(String orderJson) {
        ResponseOrderInfo response = JSONUtil.getObject(orderJson, ResponseOrderInfo.class);
        return response.info;
    }

    @Override
    protected void confirmarRetirada(ContaCliente conta, PedidoAnotaAI pedido) throws UnicoMensagemUsuarioException {
        if (conta == null)
            return;

        validarConfirmarRetirada(conta);

        if (!Util.longNullOuZero(conta.getMesaComanda()))
            throw new UnicoMensagemUsuarioException(ErroAuttar.unscrambleText(""), LancaSangriaSuprimento.decodeText(""));

        client.orderFinalize(pedido.getOrderId());
    }

}
