/*
 * Runs the iFood side of the order integration: each cycle polls platform events, stores and
 * acknowledges them, then replays the stored, unprocessed events through a dispatcher. The
 * dispatcher records new orders, confirms them and follows pickup, dispatch, conclusion,
 * cancellation and parking-spot events. Confirming an order rebuilds OrderDetails from the saved
 * JSON, creates or updates the customer and builds a ContaCliente with items, options, pizza
 * flavors, payments, vouchers and fees; only then does it confirm on the platform and print.
 * Product and code problems are kept as critica records, and their solutions are reused on later
 * attempts. PedidoIfood rows persisted through PedidoIfoodRN hold the order status that every
 * handler reads, and most handlers save the order and refresh the controller view. Local status
 * changes go back to the platform through atualizarStatusPedido.
 */
package Sistema.evlarix.integracao.ifood;

import Sistema.RN.Operacao.VendeItemSelfCheckout;
import Sistema.Tef.TefDiscadoDebug;
import Sistema.evlarix.integracao.MotivoCancelamento;
import Sistema.evlarix.integracao.StatusMonitor;
import Sistema.evlarix.integracao.EvlarixIntegracaoMonitor;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CriticaIntegracaoEvlarix;
import br.telnerio.commons.domain.pojo.CriticaIntegracaoEvlarixItemSemCodigoPdv;
import br.telnerio.commons.domain.pojo.CriticaIntegracaoEvlarixProdutoInexistente;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoIfood;
import br.telnerio.commons.domain.pojo.PedidoIfood;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.DestinoVoucherEvlarix;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.SubsidioVoucherEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.modulo.ifood.regranegocio.EventoIfoodRN;
import br.telnerio.commons.modulo.ifood.regranegocio.PedidoIfoodRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.evlarix.CriticaIntegracaoEvlarixException;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import evlarix.integracao.client.EvlarixIntegracaoRequestException;
import evlarix.integracao.ifood.client.IfoodClient;
import evlarix.integracao.ifood.jsonv2.CancellationReason;
import evlarix.integracao.ifood.jsonv2.Interruption;
import evlarix.integracao.ifood.jsonv2.State;
import evlarix.integracao.ifood.jsonv2.Status;
import evlarix.integracao.ifood.jsonv2.Validation;
import evlarix.integracao.ifood.jsonv2.order.AdditionalFee;
import evlarix.integracao.ifood.jsonv2.order.Benefit;
import evlarix.integracao.ifood.jsonv2.order.Customer;
import evlarix.integracao.ifood.jsonv2.order.Delivery;
import evlarix.integracao.ifood.jsonv2.order.DeliveryAddress;
import evlarix.integracao.ifood.jsonv2.order.IItem;
import evlarix.integracao.ifood.jsonv2.order.Indoor;
import evlarix.integracao.ifood.jsonv2.order.Method;
import evlarix.integracao.ifood.jsonv2.order.OrderDetails;
import evlarix.integracao.ifood.jsonv2.order.OrderItem;
import evlarix.integracao.ifood.jsonv2.order.OrderOption;
import evlarix.integracao.ifood.jsonv2.order.Payments;
import evlarix.integracao.ifood.jsonv2.order.Schedule;
import evlarix.integracao.ifood.jsonv2.order.SponsorshipValue;
import evlarix.integracao.ifood.jsonv2.order.Takeout;
import evlarix.integracao.ifood.jsonv2.order.Total;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteItemCombinacao;
import evlarix.pojo.ContaClienteItemObs;
import evlarix.pojo.ContaClienteItemOpcional;
import evlarix.pojo.PagamentoPedidoEvlarix;
import evlarix.pojo.StatusAgendamentoPedido;
import evlarix.pojo.StatusPedidoIfood;
import evlarix.pojo.TaxaAdicionalEvlarix;
import evlarix.pojo.TipoCriticaIntegracaoEvlarix;
import evlarix.pojo.TipoIntegracaoEvlarix;
import evlarix.pojo.VoucherPedidoEvlarix;
import evlarix.regranegocio.ContaClienteRN;
import evlarix.regranegocio.CriticaIntegracaoEvlarixItemSemCodigoPdvRN;
import evlarix.regranegocio.CriticaIntegracaoEvlarixProdutoInexistenteRN;

import evdemex.servidor.PdvLog;

/**
 * Specializes the base monitor for PedidoIfood records and OrderDetails payloads; SESSAO,
 * tipoIntegracao, confirmarAutomaticamente, produzirPedidosAgendados and diasManterPedidosNaTela
 * are inherited fields, not declared here.
 */
public class MonitorIfood extends EvlarixIntegracaoMonitor<PedidoIfood, OrderDetails> {

    /**
     * Read once at construction: when the configured integer equals 1, every delivery order is
     * flagged as delivered by the platform, whatever its deliveredBy field says.
     */
    private final boolean todoPedidoSeraEntreguePeloIfood;

    /**
     * Client used for every platform call in this class: polling, acknowledgment, order details,
     * confirm, dispatch, cancellation, status and interruptions.
     */
    private final IfoodClient ifood;

    public MonitorIfood(IfoodClient ifood, PdvLog SESSAO) {
        super(TipoIntegracaoEvlarix.IFOOD, 30, SESSAO);
        this.ifood = ifood;
        // Any configured value other than 1, such as 0 or 2, leaves the flag false.
        todoPedidoSeraEntreguePeloIfood = PC.getConfiguracao().getInt(TefDiscadoDebug.decodeXorString("")) == 1;
    }

    @Override
    protected void monitorarPedidos() throws UnicoMensagemUsuarioException {
        // Events are stored before they are acknowledged, so if gravarNovosEventos throws,
        // acknowledgment is never sent and the polled events stay unacknowledged on the platform.
        List<EventoIfood> eventos = ifood.pollingEventos();
        EventoIfoodRN.getInstance().gravarNovosEventos(eventos, SESSAO);
        ifood.acknowledgment(eventos);
        // Processing works from what buscarListaParaProcessar returns rather than from the list
        // just polled, so stored events left unmarked by an earlier cycle are tried again here.
        processarEventosNaBase();
        // Platform status is applied last, after the event batch has been handled.
        atualizarStatus(ifood.status());
    }

    private void processarEventosNaBase() throws UnicoMensagemUsuarioException {
        long inicio = System.currentTimeMillis();
        List<EventoIfood> eventos = EventoIfoodRN.getInstance().buscarListaParaProcessar();
        if (!Util.listNullOrEmpty(eventos)) {

            // Each event is marked processed only after its handler returns; if a handler throws,
            // the loop stops, that event stays unmarked and the remaining ones wait for a later
            // cycle.
            for (EventoIfood e : eventos) {

                processarEventoV2(e);
                EventoIfoodRN.getInstance().marcarComoProcessado(e, SESSAO);
            }
            // Elapsed time covers the whole batch and is logged only when at least one event was
            // found.
            long duracao = System.currentTimeMillis() - inicio;
            logDebug(VendeItemSelfCheckout.unscrambleText("")+duracao);

        }
    }

    /**
     * Dispatches one stored event by comparing its code with a fixed set of constant codes; an
     * unmatched code is only logged. Most branches look the order up by orderId and do nothing
     * when it was never recorded locally.
     */
    private void processarEventoV2(EventoIfood evento) throws UnicoMensagemUsuarioException {
        logDebug(TefDiscadoDebug.decodeXorString("") + evento.toString());
        String code = evento.getCode();
        if (code.equals(VendeItemSelfCheckout.unscrambleText(""))) {
            // Duplicate placement events are tolerated: the order is fetched and stored only the
            // first time its orderId appears, while auto-confirm still runs each time and
            // confirmarPedido returns early once the order is no longer pending.
            if (!PedidoIfoodRN.getInstance().existePedidoIfoodPorOrderId(evento.getOrderId())) {
                gravarPedidoIfood(evento.getOrderId());
            }
            if (confirmarAutomaticamente) {
                logDebug(VendeItemSelfCheckout.unscrambleText(""));
                confirmarPedido(evento.getOrderId());
            }
        } else if (code.equals(TefDiscadoDebug.decodeXorString(""))) {
            PedidoIfood pedido2 = PedidoIfoodRN.getInstance().buscarPorOrderId(evento.getOrderId());
            if (pedido2 != null) {
                // If the local confirm call already reached the platform, this event just
                // completes it. Otherwise the order was confirmed elsewhere, so it is flagged and
                // passed to confirmarPedido, which then skips the platform call and sets
                // CONFIRMADO itself.
                if (pedido2.getStatus().equals(StatusPedidoIfood.AGUARDANDO_CONFIRMACAO_IFOOD)) {
                    pedido2.setStatus(StatusPedidoIfood.CONFIRMADO);
                    PedidoIfoodRN.getInstance().alterar(pedido2, SESSAO);
                } else {
                    pedido2.setConfirmadoPorOutroApp(true);
                    PedidoIfoodRN.getInstance().alterar(pedido2, SESSAO);
                    confirmarPedido(pedido2.getOrderId());
                }
            } else {
                logDebug(TefDiscadoDebug.decodeXorString(""));
            }
        } else if (code.equals(VendeItemSelfCheckout.unscrambleText(""))) {
            retirarPedido(evento.getOrderId());
        } else if (code.equals(TefDiscadoDebug.decodeXorString(""))) {
            despacharPedido(evento.getOrderId());
        } else if (code.equals(VendeItemSelfCheckout.unscrambleText(""))) {
            concluirPedido(evento.getOrderId());
        } else if (code.equals(TefDiscadoDebug.decodeXorString(""))) {
            // The event metadata carries the cancellation reason, which is passed on to be stored
            // on the order.
            cancelarPedidoNoPdv(evento.getOrderId(), evento.getMetaData());
        } else if (code.equals(VendeItemSelfCheckout.unscrambleText(""))) {
            // Answers the platform's cancellation request by accepting it, without changing
            // anything locally.
            ifood.acceptCancellation(evento.getOrderId());
        } else if (code.equals(TefDiscadoDebug.decodeXorString(""))) {
            // The metadata of this event is handed to the client to extract a parking-spot number.
            capturarNumeroVaga(evento.getOrderId(), evento.getMetaData());
        } else {
            logDebug(VendeItemSelfCheckout.unscrambleText(""));
        }
    }

    /**
     * Fetches the full details of a new orderId and stores a PedidoIfood awaiting user
     * confirmation. It keeps the raw JSON so that confirmarPedido can rebuild OrderDetails later
     * without another request.
     */
    private void gravarPedidoIfood(String orderId) throws UnicoMensagemUsuarioException {
        logDebug(TefDiscadoDebug.decodeXorString("") + orderId);
        logDebug(VendeItemSelfCheckout.unscrambleText(""));
        OrderDetails order = ifood.orderDetails(orderId);
        PedidoIfood pedido = new PedidoIfood();
        pedido.setOrderId(orderId);
        pedido.setOrderNumber(order.displayId);
        pedido.setData(toSystemDateTime(order.createdAt));
        pedido.setValor(BigDecimal.valueOf(order.total.orderAmount));
        // The customer name is passed through Util.substringSePossivel with a limit of 59.
        pedido.setNomeCliente(Util.substringSePossivel(order.customer.name, 59));
        pedido.setStatus(StatusPedidoIfood.AGUARDANDO_CONFIRMACAO_USUARIO);
        pedido.setDataInicioPreparo(toSystemDateTime(order.preparationStartDateTime));
        // Scheduling is detected by matching orderTiming against a constant, ignoring case.
        pedido.setAgendado(TefDiscadoDebug.decodeXorString("").equalsIgnoreCase(order.orderTiming));
        pedido.setJson(order.originalJson);
        LocalDateTime agora = DataHoraFactory.getDataHora();
        // Immediate orders notify the user at once; scheduled ones notify only once the
        // preparation start has been reached. Example: preparation at 19:00 and now 18:30 gives
        // false, while at 19:00 exactly compareTo returns 0, so the result is true.
        pedido.setNotificarUsuario(!pedido.isAgendado() || agora.compareTo(pedido.getDataInicioPreparo()) >= 0);
        // The order is inserted before any confirmation attempt, so it exists locally even if
        // auto-confirm fails afterwards.
        PedidoIfoodRN.getInstance().incluir(pedido, SESSAO);
        logDebug(VendeItemSelfCheckout.unscrambleText(""));
    }

    /**
     * Copies platform status entries into the shared StatusMonitor. An OK entry is written and the
     * loop moves on; the first entry that is not OK is written and ends the loop, so [OK, WARNING,
     * ERROR] leaves the monitor showing WARNING. For that entry, a CLOSED validation with a
     * specific constant code overrides the state, titles and description.
     */
    private void atualizarStatus(List<Status> statusList) {
        StatusMonitor statusMonitor = getStatus();
        for (Status status : statusList) {
            statusMonitor.setEstado(converterEstado(status.state));
            if (status.message != null) {
                statusMonitor.setTitulo(status.message.title);
                statusMonitor.setSubtitulo(status.message.subtitle);
            }
            // The description is cleared for each entry and set again only by the validation
            // override below.
            statusMonitor.setDescricao("");
            if (State.OK.equals(status.state)) {
                continue;
            }
            for (Validation validation : status.validations) {
                if (TefDiscadoDebug.decodeXorString("").equals(validation.code)
                        && State.CLOSED.equals(validation.state)) {
                    statusMonitor.setEstado(converterEstado(validation.state));
                    statusMonitor.setTitulo(validation.message.title);
                    statusMonitor.setSubtitulo(validation.message.subtitle);
                    statusMonitor.setDescricao(validation.message.description);
                    break;
                }
            }
            // The loop stops at the first non-OK entry whether or not a matching validation was
            // found.
            break;
        }
    }

    /**
     * Maps the four known platform states to monitor states; any other state falls through to
     * DESCONHECIDO.
     */
    private StatusMonitor.EstadoMonitor converterEstado(State state) {
        switch (state) {
            case OK:
                return StatusMonitor.EstadoMonitor.OK;
            case ERROR:
                return StatusMonitor.EstadoMonitor.ERRO;
            case WARNING:
                return StatusMonitor.EstadoMonitor.ADVERTENCIA;
            case CLOSED:
                return StatusMonitor.EstadoMonitor.FECHADO;
        }
        return StatusMonitor.EstadoMonitor.DESCONHECIDO;
    }

    @Override
    public List<PedidoIfood> buscarPedidosUltimosDias() {
        // Returns the orders of the last diasManterPedidosNaTela days with their tracking data
        // attached.
        List<PedidoIfood> pedidos = PedidoIfoodRN.getInstance().buscarPedidosUltimosDias(diasManterPedidosNaTela);
        carregarDadosRastreio(pedidos);
        return pedidos;
    }

    @Override
    public boolean existePedidoPendenteUsuario() {
        return PedidoIfoodRN.getInstance().existePedidoPendenteUsuario();
    }

    @Override
    protected Entidade criarAtualizarCliente(OrderDetails order, boolean criarCliente)
            throws UnicoMensagemUsuarioException {
        Customer jsonCliente = order.customer;

        // Reuses the entity linked to the customer's platform id, so a repeat customer is updated
        // instead of duplicated; a new entity is flagged as a client through setCliente(1).
        Entidade cliente = buscarEntidadePorIdIntegracao(jsonCliente.id);
        if (cliente == null) {
            cliente = new Entidade();
            cliente.setCliente(1);
        }

        // Always stored as a natural person, with the document formatted by Util.formataCpfCnpj.
        cliente.setTipoPessoa(TipoPessoa.FISICA);
        cliente.setIdIfood(jsonCliente.id);
        cliente.setNome(jsonCliente.name);
        cliente.setCnpjCpf(Util.formataCpfCnpj(jsonCliente.documentNumber));
        Long pedidos = jsonCliente.ordersCountOnMerchant;
        // A missing order count becomes 0.
        cliente.setNumeroPedidosIfood(pedidos == null ? 0L : pedidos);

        // The phone is copied into both the platform field and the general phone only when
        // present, so an existing phone is kept when the order has none.
        if (jsonCliente.phone != null) {
            cliente.setPhoneIfood(jsonCliente.phone.number);
            cliente.setTelefone(jsonCliente.phone.number);
        }

        //endereço
        if (order.delivery != null) {
            DeliveryAddress entrega = order.delivery.deliveryAddress;
            if (entrega != null) {
                // A new Endereco replaces the entity's address for every order with a delivery
                // address; fields pass through Util.substringSePossivel with limits of 6, 60 and
                // 50.
                Endereco endereco = new Endereco();
                endereco.setCep(entrega.postalCode);
                endereco.setNumero(Util.substringSePossivel(entrega.streetNumber, 6));
                endereco.setEndereco(Util.substringSePossivel(entrega.streetName, 60));
                endereco.setComplemento(Util.substringSePossivel(entrega.complement, 50));
                endereco.setReferencia(Util.substringSePossivel(entrega.reference, 50));
                endereco.setBairro(Util.substringSePossivel(entrega.neighborhood, 50));
                carregarEstadoCidade(entrega.state, entrega.city, endereco);
                cliente.setEndereco(endereco);
            }
        }
        return gravarCliente(cliente, criarCliente);
    }

    /**
     * Runs criticarItem on every item and every option, and reports whether any of them has a new
     * or still unsolved problem. Only newly created critica records are added to listaCriticas,
     * though an existing unsolved one still counts. Example: an item without code whose stored
     * critica is unsolved, plus an option whose code has no product and no record, gives criticas
     * = 2 but adds a single entry.
     */
    private boolean criticarOrder(OrderDetails order, List<CriticaIntegracaoEvlarix> listaCriticas)
            throws UnicoMensagemUsuarioException {
        int criticas = 0;
        for (OrderItem item : order.items) {
            if (criticarItem(item, order.id, listaCriticas)) {
                criticas++;
            }
            if (!Util.listNullOrEmpty(item.options)) {
                for (OrderOption option : item.options) {
                    if (criticarItem(option, order.id, listaCriticas)) {
                        criticas++;
                    }
                }
            }
        }
        if (criticas > 0) {
            logDebug(VendeItemSelfCheckout.unscrambleText("")+listaCriticas);
        }
        return criticas > 0;
    }

    /**
     * Returns true when the item needs attention. An item without external code is keyed by item
     * id; a code with no product is keyed by that code. An existing critica counts only while it
     * is unsolved, so once a user solves it the item passes, and a product found by code never
     * counts.
     */
    private boolean criticarItem(IItem item, String orderId, List<CriticaIntegracaoEvlarix> listaCriticas)
            throws UnicoMensagemUsuarioException {
        if (Util.stringNullOrEmpty(item.getExternalCode())) {
            //produto sem codigo
            boolean houveCriticaNova;
            // The lookup uses order id, integration type and item id, so the same item without
            // code in another order gets its own record.
            CriticaIntegracaoEvlarixItemSemCodigoPdv critica =
                CriticaIntegracaoEvlarixItemSemCodigoPdvRN.getInstance()
                    .buscar(orderId, tipoIntegracao, item.getId());
            if (critica != null) {
                houveCriticaNova = !critica.isSolucionada();
            } else {
                critica = new CriticaIntegracaoEvlarixItemSemCodigoPdv();
                critica.setTipoCritica(TipoCriticaIntegracaoEvlarix.ITEM_SEM_CODIGO_PDV);
                critica.setCodigoPedido(orderId);
                critica.setTipoIntegracao(tipoIntegracao);
                critica.setNomeItemSemCodigoPdv(item.getName());
                critica.setIdItemSemCodigoPdv(item.getId());

                listaCriticas.add(critica);
                houveCriticaNova = true;
            }
            return houveCriticaNova;
        } else {
            //produto com codigo

            boolean houveCriticaNova;
            Produto produto = ProdutoRN.getInstance().buscarPorCodigo(item.getExternalCode());
            if (produto == null) {
                CriticaIntegracaoEvlarixProdutoInexistente critica = CriticaIntegracaoEvlarixProdutoInexistenteRN
                        .getInstance().buscar(orderId, tipoIntegracao, item.getExternalCode());
                if (critica != null) {
                    houveCriticaNova = !critica.isSolucionada();
                } else {
                    critica = new CriticaIntegracaoEvlarixProdutoInexistente();
                    critica.setTipoCritica(TipoCriticaIntegracaoEvlarix.PRODUTO_INEXISTENTE);
                    critica.setCodigoPedido(orderId);
                    critica.setTipoIntegracao(tipoIntegracao);
                    critica.setNomeProdutoInexistente(item.getName());
                    critica.setCodigoProdutoInexistente(item.getExternalCode());

                    listaCriticas.add(critica);

                    houveCriticaNova = true;
                }
            } else {
                houveCriticaNova = false;
            }
            return houveCriticaNova;
        }
    }

    /**
     * Confirms one stored order. It exits if the order is no longer pending; otherwise it rebuilds
     * OrderDetails, creates or updates the customer and integrates the account before confirming
     * on the platform, so a failure in those steps leaves the platform order unconfirmed. Any
     * Throwable is logged and its message stored, and the finally block saves the order and
     * refreshes its view whatever happened.
     */
    @Override
    protected void confirmarPedido(String orderId) throws UnicoMensagemUsuarioException {
        logDebug(TefDiscadoDebug.decodeXorString("") + orderId);
        PedidoIfood pedido = null;
        try {
            pedido = PedidoIfoodRN.getInstance().buscarPorOrderId(orderId);
            if (!pedido.isPendenteConfirmacao()) {
                logDebug(VendeItemSelfCheckout.unscrambleText("")+pedido.getStatus().getDescricao() + TefDiscadoDebug.decodeXorString(""));
                return;
            }

            OrderDetails order = converterOrderJson(pedido.getJson());
            logDebug(VendeItemSelfCheckout.unscrambleText(""));
            Entidade cliente = criarAtualizarCliente(order, true);
            ContaCliente conta = integrarContaCliente(pedido, order, cliente);

            // Orders already confirmed by another app go straight to CONFIRMADO. Otherwise the
            // platform is called and the order waits for the confirmation event handled in
            // processarEventoV2.
            if (pedido.isConfirmadoPorOutroApp()) {
                pedido.setStatus(StatusPedidoIfood.CONFIRMADO);
            } else {
                ifood.confirm(orderId);
                pedido.setStatus(StatusPedidoIfood.AGUARDANDO_CONFIRMACAO_IFOOD);
            }

            // Clears any error left by an earlier failed attempt before the production order and
            // the prints; if those throw, the catch stores the new message.
            pedido.setMensagemExcecao("");
            gerarOrdemProducao(conta);
            imprimirConta(conta, conta.getItens(), conta.getCliente(), false);
            imprimirComprovanteEntrega(conta, false);

        } catch (Throwable ex) {
            if (pedido != null) {
                pedido.setMensagemExcecao(ex.getLocalizedMessage());
            }
            logErro(ex);
        } finally {
            if (pedido != null) {
                PedidoIfoodRN.getInstance().alterar(pedido, SESSAO);
                getController().atualizarPedidoView(pedido);
            }

        }
    }

    /**
     * Builds the ContaCliente from OrderDetails. When criarCliente is true, the order is validated
     * first and any new or unsolved critica aborts with CriticaIntegracaoEvlarixException. When it
     * is false, no validation runs and missing products become placeholders in getProdutoDoItem.
     */
    @Override
    protected ContaCliente criarContaCliente(OrderDetails order, Entidade cliente, List<CriticaIntegracaoEvlarix> criticas,
            boolean criarCliente) throws UnicoMensagemUsuarioException {
        if (criarCliente && criticarOrder(order, criticas)) {
            throw new CriticaIntegracaoEvlarixException(TefDiscadoDebug.decodeXorString(""),
                    VendeItemSelfCheckout.unscrambleText(""));
        }

        ContaCliente conta = new ContaCliente();
        conta.setTipoIntegracao(tipoIntegracao);
        conta.setNomeIntegracao(tipoIntegracao.getDescricao());
        conta.setOrderIdIntegracao(order.id);
        conta.setOrderNumberIntegracao(order.displayId);
        conta.setHoraAbertura(toSystemDateTime(order.createdAt));
        conta.setData(order.createdAt.toLocalDate());
        conta.setObs(order.extraInfo);
        conta.setInicioPreparo(toSystemDateTime(order.preparationStartDateTime));

        if (order.customer.phone != null) {
            conta.setTelefone(order.customer.phone.number);
            conta.setLocalizerIdIfood(order.customer.phone.localizer);
        }

        conta.setHoraEmPreparo(DataHoraFactory.getDataHora());

        // orderType selects one of three shapes, each reading only its own sub-object (delivery,
        // takeout or indoor); any other type raises UnsupportedOperationException.
        if (TefDiscadoDebug.decodeXorString("").equalsIgnoreCase(order.orderType)) {
            Delivery jsonViagem = order.delivery;
            conta.setTipoPedido(TipoPedidoEvlarix.DELIVERY);
            // Marked as delivered by the platform when the configuration flag is set or
            // deliveredBy matches a constant, ignoring case.
            conta.setEntreguePeloIfood(todoPedidoSeraEntreguePeloIfood ||
                    VendeItemSelfCheckout.unscrambleText("").equalsIgnoreCase(jsonViagem.deliveredBy));
            conta.setPrevisaoEntrega(toSystemDateTime(jsonViagem.deliveryDateTime));

            DeliveryAddress entrega = jsonViagem.deliveryAddress;
            conta.setEndereco(entrega.streetName);
            conta.setEnderecoNumero(entrega.streetNumber);
            conta.setEnderecoComplemento(entrega.complement);
            conta.setEnderecoBairro(entrega.neighborhood);
            conta.setEnderecoReferencia(entrega.reference);

        } else if (TefDiscadoDebug.decodeXorString("").equalsIgnoreCase(order.orderType)) {
            Takeout jsonTakeout = order.takeout;
            // Takeout orders are also typed DELIVERY and are told apart by retiradaNoBalcao; the
            // pickup place text depends on the takeout mode.
            conta.setTipoPedido(TipoPedidoEvlarix.DELIVERY);
            conta.setRetiradaNoBalcao(true);
            conta.setPrevisaoRetirada(toSystemDateTime(jsonTakeout.takeoutDateTime));

            if (jsonTakeout.mode.equals(VendeItemSelfCheckout.unscrambleText(""))) {
                conta.setLocalRetirada(TefDiscadoDebug.decodeXorString(""));
            } else {
                conta.setLocalRetirada(VendeItemSelfCheckout.unscrambleText(""));
            }
        } else if (TefDiscadoDebug.decodeXorString("").equalsIgnoreCase(order.orderType)) {
            Indoor indoor = order.indoor;
            // Indoor orders become table orders with the service fee forced to zero.
            conta.setTipoPedido(TipoPedidoEvlarix.MESA);
            conta.setValorTaxaServico(BigDecimal.ZERO);
            conta.setSemTaxaServico(true);
            String localEntrega;
            // A table value equal to a constant is replaced by a fixed label; any other value is
            // used as the place text itself.
            if (indoor.table.equals(VendeItemSelfCheckout.unscrambleText(""))) {
                localEntrega = TefDiscadoDebug.decodeXorString("");
            } else {
                localEntrega = indoor.table;
            }

            // In one mode the table number is parsed into numeroConta and the order is delivered
            // to the table; in the other mode it becomes a counter pickup at localEntrega.
            if (indoor.mode.equals(VendeItemSelfCheckout.unscrambleText(""))) {
                conta.setNumeroConta(extrairNumeroMesa(indoor.table));
                conta.setLocalEntrega(localEntrega);
                conta.setPrevisaoEntrega(toSystemDateTime(indoor.deliveryDateTime));
            } else {
                conta.setRetiradaNoBalcao(true);
                conta.setLocalRetirada(localEntrega);
                conta.setPrevisaoRetirada(toSystemDateTime(indoor.deliveryDateTime));
            }
        } else {
            throw new UnsupportedOperationException(
                    TefDiscadoDebug.decodeXorString("")+ order.orderType + VendeItemSelfCheckout.unscrambleText(""));
        }

        // Scheduled orders store the delivery window, and produzirPedidosAgendados chooses between
        // AGENDADO_COM_PRODUCAO and AGENDADO_SEM_PRODUCAO.
        if (TefDiscadoDebug.decodeXorString("").equalsIgnoreCase(order.orderTiming)) {
            Schedule agendamento = order.schedule;
            LocalDateTime inicio = toSystemDateTime(agendamento.deliveryDateTimeStart);
            LocalDateTime fim = toSystemDateTime(agendamento.deliveryDateTimeEnd);
            conta.setInicioAgendamento(inicio);
            conta.setFimAgendamento(fim);
            conta.setStatusAgendamento(produzirPedidosAgendados ? StatusAgendamentoPedido.AGENDADO_COM_PRODUCAO
                    : StatusAgendamentoPedido.AGENDADO_SEM_PRODUCAO);
        }

        Total total = order.total;
        // The delivery fee must be set before carregarVouchers, which subtracts restaurant-funded
        // delivery vouchers from it.
        conta.setValorEntrega(BigDecimal.valueOf(total.deliveryFee));
        conta.setValorAcrescimo(BigDecimal.valueOf(total.additionalFees));

        // Vouchers are loaded before the items because carregarItens reads conta.getVouchers() to
        // find per-item discounts; totals are calculated last, after the items and the client are
        // set.
        carregarPagamentos(conta, order.payments);
        carregarVouchers(conta, order.benefits);
        carregarTaxasAdicionais(conta, order.additionalFees);
        carregarItens(order, conta, criarCliente);

        carregarClienteConta(conta, cliente);
        calcularTotaisConta(conta);

        return conta;
    }

    /**
     * Leaves taxasAdicionais untouched when the order has no fees; otherwise fills a new list with
     * one entry per fee.
     */
    private void carregarTaxasAdicionais(ContaCliente conta, List<AdditionalFee> jsonTaxas) {
        if (Util.listNullOrEmpty(jsonTaxas)) {
            return;
        }
        conta.setTaxasAdicionais(new ArrayList<>(jsonTaxas.size()));
        for (AdditionalFee jsonTaxa : jsonTaxas) {
            TaxaAdicionalEvlarix taxa = new TaxaAdicionalEvlarix();
            taxa.setDescricao(jsonTaxa.description);
            taxa.setValor(BigDecimal.valueOf(jsonTaxa.value));
            conta.getTaxasAdicionais().add(taxa);
        }
    }

    /**
     * Turns each order item into a ContaClienteItem tied to a resolved product and unit. Prices
     * come from the JSON, and discounts come from restaurant item vouchers already on the account.
     * Options become optionals, or pizza flavors for zero-priced items, and ContaClienteRN
     * computes the item total once all of that is set.
     */
    private void carregarItens(OrderDetails order, ContaCliente conta, boolean criarCliente)
            throws UnicoMensagemUsuarioException {
        for (OrderItem jsonItem : order.items) {

            // With criarCliente false an unresolved product comes back as a placeholder, and with
            // true the call throws instead, so produto is not null below.
            Produto produto = getProdutoDoItem(jsonItem, order.id, criarCliente);
            Unidademedida unidade = this.getUnidadeMedida(jsonItem.unit, criarCliente);

            ContaClienteItem item = new ContaClienteItem();
            item.setTipoIntegracao(tipoIntegracao);
            item.setOrderIdIntegracao(order.id);
            item.setIdProduto(produto.getId());
            item.setCodigoProdutoDigitado(produto.getCodigo());
            item.setCodigoProduto(produto.getCodigo());
            item.setNomeProduto(Util.removerAcentosPdv(jsonItem.name));
            item.setDecimaisPreco(produto.getCasasDecimais());
            item.setTruncarPreco(produto.getIat() == IAT.TRUNCAMENTO);

            item.setQuantidade(BigDecimal.valueOf(jsonItem.quantity));
            item.setUnidade(unidade);
            // The unit price is rounded half-even to the product's decimal places: with 2 places,
            // 12.345 becomes 12.34 and 12.355 becomes 12.36.
            item.setPrecoUnitario(
                    BigDecimal.valueOf(jsonItem.unitPrice).setScale(produto.getCasasDecimais(), BigDecimal.ROUND_HALF_EVEN));

            item.setConfirmado(true);

            // The voucher is matched by item index against its target id; a zero result leaves the
            // item without a manual discount.
            BigDecimal desconto = getDescontoItemVoucher(conta.getVouchers(), jsonItem.index);
            if (!Util.bigDecimalNullOrZero(desconto)) {
                item.setDescontoManual(true);
                item.setDescontoPromocao(desconto);
            }
            if (!Util.stringNullOrEmpty(jsonItem.observations)) {
                ContaClienteItemObs obs = new ContaClienteItemObs();
                obs.setObs(jsonItem.observations);
                List<ContaClienteItemObs> l = new ArrayList<>();
                l.add(obs);
                item.setObservacoes(l);
            }
            // Items whose unit price is exactly 0.0 are treated as pizzas with proportional
            // flavors. The price set here is then replaced inside carregarSaboresPizza by the sum
            // of the flavor prices.
            if (jsonItem.unitPrice.equals(0.0)) { // pizza sabores proporção
                item.setPrecoUnitario(BigDecimal.valueOf(jsonItem.totalPrice / jsonItem.quantity));
                carregarSaboresPizza(item, jsonItem.options, order.id, criarCliente);
            } else {
                carregarOpcionais(item, jsonItem.options, order.id, criarCliente);
            }
            item.setValorTotal(ContaClienteRN.getInstance().getValorTotalItem(item));
            conta.getItens().add(item);
        }
    }

    /**
     * Splits pizza options into optionals (products with isOpcional) and flavor combinations, and
     * only the flavors add to the price. Example: two flavors priced 20.0 and 25.0 plus an
     * optional priced 3.0 give precoUnitario 45.0, with the optional kept in opcionaisTipoCom.
     */
    private void carregarSaboresPizza(ContaClienteItem contaItem, List<OrderOption> options, String orderId, boolean criarCliente)
            throws UnicoMensagemUsuarioException {
        BigDecimal preco = BigDecimal.ZERO;
        for (OrderOption option : options) {
            Produto produto = getProdutoDoItem(option, orderId, criarCliente);
            if (produto.isOpcional()) {
                ContaClienteItemOpcional opcional = orderOption2Opcional(option, produto);
                contaItem.getOpcionaisTipoCom().add(opcional);
            } else {
                // Flavor names lose their fraction text through removerFracaoNomePizza before they
                // are stored.
                String nome = removerFracaoNomePizza(option.name);
                ContaClienteItemCombinacao combinado = new ContaClienteItemCombinacao();
                combinado.setIdProduto(produto.getId());
                combinado.setCodigoProduto(produto.getCodigo());
                // The flavor quantity is truncated to an int.
                combinado.setQtd(option.quantity.intValue());
                combinado.setNome(nome);

                contaItem.getCombinados().add(combinado);

                preco = preco.add(BigDecimal.valueOf(option.price));
            }
        }
        contaItem.setPrecoUnitario(preco);
    }

    /**
     * Replaces the item's optionals with one optional per option, each resolved to a product the
     * same way as the items.
     */
    private void carregarOpcionais(ContaClienteItem contaItem, List<OrderOption> options, String orderId,
            boolean criarCliente) throws UnicoMensagemUsuarioException {
        List<ContaClienteItemOpcional> listaOpcionais = new ArrayList<>();
        for (OrderOption option : options) {
            Produto produto = getProdutoDoItem(option, orderId, criarCliente);
            ContaClienteItemOpcional contaOpcional = orderOption2Opcional(option, produto);
            listaOpcionais.add(contaOpcional);
        }
        contaItem.setOpcionaisTipoCom(listaOpcionais);
    }

    /**
     * Quantity and unit price come from the option and the portion from the product; the optional
     * is always typed COM.
     */
    private ContaClienteItemOpcional orderOption2Opcional(OrderOption option, Produto produto) {
        ContaClienteItemOpcional contaOpcional = new ContaClienteItemOpcional();
        contaOpcional.setComSem(EnumComSem.COM);
        contaOpcional.setIdOpcional(produto.getId());
        contaOpcional.setNome(option.name);
        contaOpcional.setQuantidade(BigDecimal.valueOf(option.quantity));
        contaOpcional.setPorcao(produto.getPorcaoOpcional());
        contaOpcional.setValor(BigDecimal.valueOf(option.unitPrice));
        return contaOpcional;
    }

    /**
     * Returns the value of the first voucher that is restaurant-funded, targets ITEM and whose
     * target id equals the item index as text (index 3 matches idDestino "3"). It returns zero
     * when none matches, and further matching vouchers on the same item are not added.
     */
    private BigDecimal getDescontoItemVoucher(
            List<VoucherPedidoEvlarix> vouchers,
            Integer itemIndex) {
        BigDecimal desconto = BigDecimal.ZERO;
        String idDestino = String.valueOf(itemIndex);

        for (VoucherPedidoEvlarix voucher : vouchers) {
            if (voucher.getSubsidio().equals(SubsidioVoucherEvlarix.RESTAURANTE)
                    && voucher.getDestino().equals(DestinoVoucherEvlarix.ITEM)
                    && voucher.getIdDestino().equals(idDestino)) {
                return voucher.getValor();
            }
        }
        return desconto;
    }


    /**
     * Maps the unit symbol to a local unit code: two symbols share one code, a third symbol has
     * its own, and any other symbol is looked up as given. A missing unit raises an error only
     * when criarCliente is true; otherwise null is returned and stored on the item.
     */
    private Unidademedida getUnidadeMedida(String unitSymbol, boolean criarCliente)
            throws UnicoMensagemUsuarioException {
        Unidademedida unidade;
        if (VendeItemSelfCheckout.unscrambleText("").equalsIgnoreCase(unitSymbol)
                || TefDiscadoDebug.decodeXorString("").equalsIgnoreCase(unitSymbol)) {
            unidade = UnidademedidaRN.getInstance().buscarPorCodigo(VendeItemSelfCheckout.unscrambleText(""));
        } else if (TefDiscadoDebug.decodeXorString("").equalsIgnoreCase(unitSymbol)) {
            unidade = UnidademedidaRN.getInstance().buscarPorCodigo(VendeItemSelfCheckout.unscrambleText(""));
        } else {
            unidade = UnidademedidaRN.getInstance().buscarPorCodigo(unitSymbol);
        }

        if (unidade == null && criarCliente) {
            throw new UnicoMensagemUsuarioException(TefDiscadoDebug.decodeXorString(""),
                    VendeItemSelfCheckout.unscrambleText("")+unitSymbol);
        } else {
            return unidade;
        }
    }

    /**
     * Copies the prepaid and pending amounts and creates one PagamentoPedidoEvlarix per payment
     * method. The display name joins a fixed label, the method name and the card brand, or the
     * wallet name when there is no brand. Each amount is also added to the account's per-type
     * totals.
     */
    private void carregarPagamentos(ContaCliente conta, Payments jsonPagamento) {
        conta.setValorPrepago(BigDecimal.valueOf(jsonPagamento.prepaid));
        conta.setValorPendente(BigDecimal.valueOf(jsonPagamento.pending));
        conta.setPagamentos(new ArrayList<>(jsonPagamento.methods.size()));

        for (Method jsonMetodo : jsonPagamento.methods) {
            BigDecimal valor = BigDecimal.valueOf(jsonMetodo.value);
            // A payment is prepaid when its type matches a constant, ignoring case.
            boolean prepagado = TefDiscadoDebug.decodeXorString("").equalsIgnoreCase(jsonMetodo.type);
            String nomeMetodo = getNomeMetodoPagamento(jsonMetodo.method);
            String bandeiraOuCarteira = "";
            if (jsonMetodo.card != null && !Util.stringNullOrEmpty(jsonMetodo.card.brand)) {
                bandeiraOuCarteira = jsonMetodo.card.brand;
            } else if (jsonMetodo.wallet != null && !Util.stringNullOrEmpty(jsonMetodo.wallet.name)) {
                bandeiraOuCarteira = jsonMetodo.wallet.name;
            }

            PagamentoPedidoEvlarix pagamento = new PagamentoPedidoEvlarix();
            pagamento.setValor(valor);
            pagamento.setPrepago(prepagado);
            pagamento.setNomeMetodo(Util.joinSemVazios(VendeItemSelfCheckout.unscrambleText(""), nomeMetodo, bandeiraOuCarteira));
            pagamento.setOrderIdIntegracao(conta.getOrderIdIntegracao());

            conta.getPagamentos().add(pagamento);
            // Change is the cash amount handed over minus the amount due: value 42.50 with
            // changeFor 50 gives 7.50. A zero changeFor is ignored, and with several cash methods
            // the last one sets valorTroco.
            if (jsonMetodo.cash != null && jsonMetodo.cash.changeFor != null) {
                BigDecimal trocoPara = BigDecimal.valueOf(jsonMetodo.cash.changeFor);
                if (!Util.bigDecimalNullOrZero(trocoPara)) {
                    conta.setValorTroco(trocoPara.subtract(valor));
                }
            }
            somarPagamentoCombinadoInterno(conta, jsonMetodo.method, pagamento.getValor());
        }
    }

    /**
     * Adds one payment amount to the account bucket for its method code: cash, card (two codes),
     * pix, digital wallet, or outros for any other code. Amounts accumulate, so card payments of
     * 10 and 15 raise valorCartao by 25.
     */
    private static void somarPagamentoCombinadoInterno(
            ContaCliente conta,
            String interno,
            BigDecimal valor) {
        if (interno.equals(TefDiscadoDebug.decodeXorString(""))) {
            conta.setValorDinheiro(conta.getValorDinheiro().add(valor));
        } else if (interno.equals(VendeItemSelfCheckout.unscrambleText(""))
                || interno.equals(TefDiscadoDebug.decodeXorString(""))) {
            conta.setValorCartao(conta.getValorCartao().add(valor));
        } else if (interno.equals(VendeItemSelfCheckout.unscrambleText(""))) {
            conta.setValorPix(conta.getValorPix().add(valor));
        } else if (interno.equals(TefDiscadoDebug.decodeXorString(""))) {
            conta.setValorCarteiraDigital(conta.getValorCarteiraDigital().add(valor));
        } else {
            conta.setValorOutros(conta.getValorOutros().add(valor));
        }
    }


    /**
     * Maps each of nine method codes to a display name; any other code gets a default name.
     */
    private static String getNomeMetodoPagamento(String interno) {
        String nome;
        if (interno.equals(VendeItemSelfCheckout.unscrambleText(""))) {
            nome = TefDiscadoDebug.decodeXorString("");
        } else if (interno.equals(TefDiscadoDebug.decodeXorString(""))) {
            nome = VendeItemSelfCheckout.unscrambleText("");
        } else if (interno.equals(VendeItemSelfCheckout.unscrambleText(""))) {
            nome = TefDiscadoDebug.decodeXorString("");
        } else if (interno.equals(TefDiscadoDebug.decodeXorString(""))) {
            nome = VendeItemSelfCheckout.unscrambleText("");
        } else if (interno.equals(VendeItemSelfCheckout.unscrambleText(""))) {
            nome = TefDiscadoDebug.decodeXorString("");
        } else if (interno.equals(TefDiscadoDebug.decodeXorString(""))) {
            nome = VendeItemSelfCheckout.unscrambleText("");
        } else if (interno.equals(VendeItemSelfCheckout.unscrambleText(""))) {
            nome = TefDiscadoDebug.decodeXorString("");
        } else if (interno.equals(TefDiscadoDebug.decodeXorString(""))) {
            nome = VendeItemSelfCheckout.unscrambleText("");
        } else if (interno.equals(VendeItemSelfCheckout.unscrambleText(""))) {
            nome = TefDiscadoDebug.decodeXorString("");
        } else {
            nome = VendeItemSelfCheckout.unscrambleText("");
        }
        return nome;
    }

    /**
     * Always resets the voucher list, even when there are no benefits. Each benefit target becomes
     * SUBTOTAL, ENTREGA or ITEM, and an unknown target aborts with a user message. Every nonzero
     * sponsorship value becomes one voucher whose sponsor is classified by name, and an unknown
     * sponsor aborts too.
     */
    private void carregarVouchers(ContaCliente conta, List<Benefit> beneficios)
            throws UnicoMensagemUsuarioException {
        conta.setVouchers(new ArrayList<>());
        if (Util.listNullOrEmpty(beneficios)) {
            return;
        }

        for (Benefit beneficio : beneficios) {

            DestinoVoucherEvlarix destino;
            if (beneficio.target.equalsIgnoreCase(TefDiscadoDebug.decodeXorString(""))) {
                destino = DestinoVoucherEvlarix.SUBTOTAL;
            } else if (beneficio.target.equalsIgnoreCase(VendeItemSelfCheckout.unscrambleText(""))) {
                destino = DestinoVoucherEvlarix.ENTREGA;
            } else if (beneficio.target.equalsIgnoreCase(TefDiscadoDebug.decodeXorString("")) ||
                    beneficio.target.equalsIgnoreCase(VendeItemSelfCheckout.unscrambleText(""))) {
                destino = DestinoVoucherEvlarix.ITEM;
            } else {
                throw new UnicoMensagemUsuarioException(TefDiscadoDebug.decodeXorString(""),
                        VendeItemSelfCheckout.unscrambleText("")+beneficio.target);
            }

            String destinoId = beneficio.targetId;
            for (SponsorshipValue jsonVoucher : beneficio.sponsorshipValues) {
                BigDecimal valor = BigDecimal.valueOf(jsonVoucher.value);
                // Zero-valued sponsorships are skipped and produce no voucher.
                if (Util.bigDecimalNullOrZero(valor)) {
                    continue;
                }

                VoucherPedidoEvlarix voucher = new VoucherPedidoEvlarix();
                voucher.setValor(valor);
                voucher.setDestino(destino);
                voucher.setIdDestino(destinoId);
                voucher.setNome(jsonVoucher.description);
                voucher.setOrderIdIntegracao(conta.getOrderIdIntegracao());

                if (TefDiscadoDebug.decodeXorString("").equalsIgnoreCase(jsonVoucher.name)) {
                    voucher.setSubsidio(SubsidioVoucherEvlarix.IFOOD);
                } else if (VendeItemSelfCheckout.unscrambleText("").equalsIgnoreCase(jsonVoucher.name)) {
                    voucher.setSubsidio(SubsidioVoucherEvlarix.PARCEIRO_EXTERNO);
                } else if (TefDiscadoDebug.decodeXorString("").equalsIgnoreCase(jsonVoucher.name)) {
                    // Only restaurant-funded values change account amounts. Subtotal vouchers add
                    // to desconto and delivery vouchers reduce valorEntrega, so a fee of 8.00 with
                    // a 3.00 delivery voucher leaves 5.00. Item vouchers are applied later, per
                    // item, through getDescontoItemVoucher.
                    voucher.setSubsidio(SubsidioVoucherEvlarix.RESTAURANTE);

                    if (voucher.getDestino() == DestinoVoucherEvlarix.SUBTOTAL) {
                        conta.setDesconto(conta.getDesconto().add(valor));
                    } else if (voucher.getDestino() == DestinoVoucherEvlarix.ENTREGA) {
                        conta.setValorEntrega(conta.getValorEntrega().subtract(valor));
                    } else if (voucher.getDestino() != DestinoVoucherEvlarix.ITEM) {
                        throw new UnicoMensagemUsuarioException(VendeItemSelfCheckout.unscrambleText(""),
                                TefDiscadoDebug.decodeXorString("")+voucher.getDestino().getDescricao());
                    }
                } else {
                    throw new UnicoMensagemUsuarioException(VendeItemSelfCheckout.unscrambleText(""),
                            TefDiscadoDebug.decodeXorString("")+jsonVoucher.name);
                }
                conta.getVouchers().add(voucher);
            }
        }
    }

    /**
     * Resolves the product for an item or option, using critica solutions where needed. If none is
     * found and criarConta is true, it aborts with a message naming the item or its code.
     * Otherwise it returns an unsaved Produto that carries only a fixed code.
     */
    private Produto getProdutoDoItem(IItem jsonItem, String orderId, boolean criarConta)
            throws UnicoMensagemUsuarioException {
        Produto produto = buscarProdutoConsiderandoCritica(jsonItem, orderId);
        if (produto == null) {
            if (criarConta) {
                if (Util.stringNullOrEmpty(jsonItem.getExternalCode())) {
                    throw new UnicoMensagemUsuarioException(VendeItemSelfCheckout.unscrambleText(""),
                            TefDiscadoDebug.decodeXorString("")
                                    + jsonItem.getName()
                                    +VendeItemSelfCheckout.unscrambleText(""));
                } else {
                    throw new UnicoMensagemUsuarioException(TefDiscadoDebug.decodeXorString(""),
                            VendeItemSelfCheckout.unscrambleText("")
                                    + jsonItem.getExternalCode()
                                    +TefDiscadoDebug.decodeXorString(""));
                }
            } else {
                produto = new Produto();
                produto.setCodigo(VendeItemSelfCheckout.unscrambleText(""));
            }
        }
        return produto;
    }

    /**
     * Without an external code, the product can come only from a solved ItemSemCodigoPdv critica
     * for this order and item id. With a code it is looked up directly and, if absent, through a
     * solved ProdutoInexistente critica for that code; null is returned when neither path finds
     * one.
     */
    private Produto buscarProdutoConsiderandoCritica(IItem jsonItem, String orderId) {
        Produto produto = null;
        if (Util.stringNullOrEmpty(jsonItem.getExternalCode())) {
            logDebug(TefDiscadoDebug.decodeXorString("")+ jsonItem.getId() + VendeItemSelfCheckout.unscrambleText(""));

            CriticaIntegracaoEvlarixItemSemCodigoPdv critica =
                CriticaIntegracaoEvlarixItemSemCodigoPdvRN.getInstance()
                    .buscar(orderId, tipoIntegracao, jsonItem.getId());
            if (critica != null && critica.isSolucionada()) {
                logDebug(TefDiscadoDebug.decodeXorString("")+ critica.getSolucaoItemSemCodigoPdv()
                        +VendeItemSelfCheckout.unscrambleText(""));
                produto = ProdutoRN.getInstance().buscarPorCodigo(critica.getSolucaoItemSemCodigoPdv());
            } else {
                logDebug(TefDiscadoDebug.decodeXorString(""));
            }
        } else {
            produto = ProdutoRN.getInstance().buscarPorCodigo(jsonItem.getExternalCode());
            if (produto == null) {
                logDebug(VendeItemSelfCheckout.unscrambleText("")+ jsonItem.getExternalCode()
                        +TefDiscadoDebug.decodeXorString(""));
                CriticaIntegracaoEvlarixProdutoInexistente critica = CriticaIntegracaoEvlarixProdutoInexistenteRN
                        .getInstance().buscar(orderId, tipoIntegracao, jsonItem.getExternalCode());
                if (critica != null && critica.isSolucionada()) {
                    logDebug(VendeItemSelfCheckout.unscrambleText("")+ critica.getCodigoProdutoSolucao()
                            +TefDiscadoDebug.decodeXorString(""));
                    produto = ProdutoRN.getInstance().buscarPorCodigo(critica.getCodigoProdutoSolucao());
                } else {
                    logDebug(VendeItemSelfCheckout.unscrambleText(""));
                }
            }
        }
        return produto;
    }

    /**
     * Asks the platform to cancel with the chosen reason and marks the order
     * AGUARDANDO_CANCELAMENTO_IFOOD. Orders already awaiting cancellation or already cancelled
     * throw a user message, but that message is caught here like platform errors: it is stored in
     * mensagemExcecao and logged, not propagated. The finally block saves the order and refreshes
     * the view either way.
     */
    @Override
    protected void cancelarPedidoNaPlataforma(String orderId, MotivoCancelamento motivoCancelamento)
            throws UnicoMensagemUsuarioException {
        logDebug(TefDiscadoDebug.decodeXorString("")+orderId);
        PedidoIfood pedido = null;
        try {
            pedido = PedidoIfoodRN.getInstance().buscarPorOrderId(orderId);
            if (pedido.getStatus().equals(StatusPedidoIfood.AGUARDANDO_CANCELAMENTO_IFOOD)) {
                throw new UnicoMensagemUsuarioException(VendeItemSelfCheckout.unscrambleText(""),
                        TefDiscadoDebug.decodeXorString(""));
            } else if (pedido.getStatus().equals(StatusPedidoIfood.CANCELADO)) {
                throw new UnicoMensagemUsuarioException(VendeItemSelfCheckout.unscrambleText(""),
                        TefDiscadoDebug.decodeXorString(""));
            }

            ifood.requestCancellation(pedido.getOrderId(), motivoCancelamento.getCodigo(),
                    motivoCancelamento.getDescricao());

            // CANCELADO is set only by cancelarPedidoNoPdv, so the order stays in this waiting
            // state until that runs.
            pedido.setStatus(StatusPedidoIfood.AGUARDANDO_CANCELAMENTO_IFOOD);
            pedido.setMensagemExcecao("");
        } catch (Throwable ex) {
            if (pedido != null) {
                pedido.setMensagemExcecao(ex.getLocalizedMessage());
            }
            logErro(ex);
        } finally {
            if (pedido != null) {
                PedidoIfoodRN.getInstance().alterar(pedido, SESSAO);
                getController().atualizarPedidoView(pedido);
            }

        }
    }

    /**
     * Handles a cancellation reported by the platform: marks the order CANCELADO with the
     * extracted reason as its message, then cancels the local account. If that fails, the error
     * message replaces the reason. The order is saved and refreshed in both cases, and unknown
     * orderIds are ignored.
     */
    private void cancelarPedidoNoPdv(String orderId, String metaData) throws UnicoMensagemUsuarioException {
        logDebug(VendeItemSelfCheckout.unscrambleText("")+orderId);
        PedidoIfood pedido = PedidoIfoodRN.getInstance().buscarPorOrderId(orderId);
        if (pedido != null) {
            metaData = extrairMotivoCancelamento(metaData);
            pedido.setMensagemExcecao(metaData);
            pedido.setStatus(StatusPedidoIfood.CANCELADO);
            try {
                cancelarConta(pedido.getOrderId());
            } catch (UnicoMensagemUsuarioException ex) {
                logErro(ex);
                pedido.setMensagemExcecao(ex.getMensagemSemCodigo());
            } finally {
                PedidoIfoodRN.getInstance().alterar(pedido, SESSAO);
                getController().atualizarPedidoView(pedido);
            }
        }
    }

    /**
     * Starts from a default text. When metaData is JSON holding the reason key, it returns the
     * reason joined with the optional sub-reason through Util.joinSemVazios; malformed JSON is
     * logged and the default is returned.
     */
    private String extrairMotivoCancelamento(String metaData) {
        String motivo = TefDiscadoDebug.decodeXorString("");
        if (!Util.stringNullOrEmpty(metaData)) {
            try {
                JSONObject json = new JSONObject(metaData);
                if (json.has(VendeItemSelfCheckout.unscrambleText(""))) {
                    String reason = json.getString(TefDiscadoDebug.decodeXorString(""));
                    String subReason = "";
                    if (json.has(VendeItemSelfCheckout.unscrambleText(""))) {
                        subReason = json.getString(TefDiscadoDebug.decodeXorString(""));
                    }
                    motivo = Util.joinSemVazios(VendeItemSelfCheckout.unscrambleText(""), reason, subReason);
                }
            } catch (JSONException e) {
                logErro(e);
            }
        }
        return motivo;
    }

    /**
     * Sets DESPACHADO and, when the order is linked to an account, closes all its production
     * orders and marks the account as in delivery. The finally block saves the order and reloads
     * the whole view even if the account calls throw, and the exception still reaches the event
     * loop.
     */
    private void despacharPedido(String orderId) throws UnicoMensagemUsuarioException {
        logDebug(TefDiscadoDebug.decodeXorString("") + orderId);
        PedidoIfood pedido = PedidoIfoodRN.getInstance().buscarPorOrderId(orderId);
        if (pedido != null) {
            try {
                pedido.setStatus(StatusPedidoIfood.DESPACHADO);
                pedido.setMensagemExcecao("");

                UUID hashConta = pedido.getHashContaCliente();
                if (hashConta != null) {
                    //remover do monitor de cozinha
                    PC.getClientEvlarix().pedidoConcluirTodasOrdensProducao(hashConta);
                    //mudar o status no monitor de servico
                    PC.getClientEvlarix().pedidoEmEntrega(hashConta, 0L);
                }
                logDebug(VendeItemSelfCheckout.unscrambleText(""));
            } finally {
                PedidoIfoodRN.getInstance().alterar(pedido, SESSAO);
                getController().recarregarTodaView();
            }
        }
    }

    /**
     * Sets PRONTO_PARA_RETIRAR and closes production orders only for an account whose situation is
     * not already PRONTO; an account already marked ready is left as it is.
     */
    private void retirarPedido(String orderId) throws UnicoMensagemUsuarioException {
        logDebug(TefDiscadoDebug.decodeXorString("") + orderId);
        PedidoIfood pedido = PedidoIfoodRN.getInstance().buscarPorOrderId(orderId);
        if (pedido != null) {
            try {
                pedido.setStatus(StatusPedidoIfood.PRONTO_PARA_RETIRAR);
                pedido.setMensagemExcecao("");

                //remover do monitor de cozinha
                if (pedido.getHashContaCliente() != null) {
                    ContaCliente conta = PC.getClientEvlarix().buscarContaPorHash(pedido.getHashContaCliente());
                    if (conta != null && conta.getSituacao() != SituacaoEvlarix.PRONTO) {
                        PC.getClientEvlarix().pedidoConcluirTodasOrdensProducao(conta.getHash());
                    }
                }
                logDebug(VendeItemSelfCheckout.unscrambleText(""));
            } finally {
                PedidoIfoodRN.getInstance().alterar(pedido, SESSAO);
                getController().recarregarTodaView();
            }
        }
    }

    /**
     * Only the status changes; the finally block saves the order and reloads the view.
     */
    private void concluirPedido(String orderId) throws UnicoMensagemUsuarioException {
        logDebug(TefDiscadoDebug.decodeXorString("")+orderId);
        PedidoIfood pedido = PedidoIfoodRN.getInstance().buscarPorOrderId(orderId);
        if (pedido != null) {
            try {
                pedido.setStatus(StatusPedidoIfood.CONCLUIDO);
                pedido.setMensagemExcecao("");
                logDebug(VendeItemSelfCheckout.unscrambleText(""));
            } finally {
                PedidoIfoodRN.getInstance().alterar(pedido, SESSAO);
                getController().recarregarTodaView();
            }
        }
    }

    /**
     * Reads the spot number through the client and, when one is present, stores it on the linked
     * account and reloads the order details; the PedidoIfood itself is not saved.
     */
    private void capturarNumeroVaga(String orderId, String metaData) {
        logDebug(TefDiscadoDebug.decodeXorString("") + orderId);
        String numeroVaga = ifood.getNumeroVagaMetaData(metaData);
        if (!Util.stringNullOrEmpty(numeroVaga)) {
            PedidoIfood pedido = PedidoIfoodRN.getInstance().buscarPorOrderId(orderId);
            if (pedido != null && pedido.getHashContaCliente() != null) {
                PC.getClientEvlarix().setNumeroVagaParaRetirada(numeroVaga, pedido.getHashContaCliente());
                getController().carregarDetalhesPedido(pedido);
            }
        }
    }

    /**
     * Replaces one constant substring with another, then skips the first whitespace-separated
     * token and reads the second as a long. If the text after replacement reads "T 12", the result
     * is 12. A missing or non-numeric second token throws InputMismatchException, a subclass of
     * NoSuchElementException, or NoSuchElementException itself; either is turned into a user
     * message.
     */
    private static Long extrairNumeroMesa(String mesa) throws UnicoMensagemUsuarioException {
        mesa = mesa.replace(VendeItemSelfCheckout.unscrambleText(""), TefDiscadoDebug.decodeXorString(""));
        try (Scanner sc = new Scanner(mesa)) {
            sc.next();
            return sc.nextLong();
        } catch (NoSuchElementException | IllegalStateException e) {
            throw new UnicoMensagemUsuarioException(VendeItemSelfCheckout.unscrambleText(""),
                    TefDiscadoDebug.decodeXorString("")+mesa);
        }
    }

    /**
     * This method and the two interruption methods below forward to the client and convert request
     * exceptions into user-facing ones.
     */
    public void postInterruption(String description, LocalDateTime start, LocalDateTime end)
            throws UnicoMensagemUsuarioException {
        try {
            ifood.postInterruption(description, start, end);
        } catch (EvlarixIntegracaoRequestException ex) {
            throw ex.toUnicoMensagemUsuarioException();
        }
    }

    public List<Interruption> interruptions() throws UnicoMensagemUsuarioException {
        try {
            return ifood.interruptions();
        } catch (EvlarixIntegracaoRequestException ex) {
            throw ex.toUnicoMensagemUsuarioException();
        }
    }

    public void deleteInterruption(String id) throws UnicoMensagemUsuarioException {
        try {
            ifood.deleteInterruption(id);
        } catch (EvlarixIntegracaoRequestException ex) {
            throw ex.toUnicoMensagemUsuarioException();
        }
    }

    /**
     * Seconds left to confirm, counted to 360 seconds after the preparation start, and only while
     * the order is pending confirmation with a known start; otherwise 0. Example: start 10:00:00
     * and now 10:04:00 gives 120, and past the deadline the result is negative.
     */
    @Override
    public long getTempoRestanteParaConfirmarSegundos(PedidoIfood pedido) {
        boolean isConfirmando = pedido.isPendenteConfirmacao();
        long segundos = 360;
        if (pedido.getDataInicioPreparo() != null && isConfirmando) {
            return Duration.between(DataHoraFactory.getDataHora(), pedido.getDataInicioPreparo().plusSeconds(segundos)).getSeconds();
        } else {
            return 0;
        }
    }

    /**
     * Sends local status changes to the platform, only for accounts of this integration that carry
     * an order id. PRONTO signals ready-for-pickup only for counter pickups or table orders.
     * EM_ENTREGA dispatches unless the stored order exists and PedidoIfoodRN says it cannot be
     * dispatched, so an order not found locally is still dispatched. Other situations are ignored.
     */
    @Override
    protected void atualizarStatusPedido(ContaCliente conta, SituacaoEvlarix situacao) {
        if (conta.getTipoIntegracao() != tipoIntegracao) {
            return;
        }
        if (Util.stringNullOrEmpty(conta.getOrderIdIntegracao())) {
            return;
        }
        String orderId = conta.getOrderIdIntegracao();
        if (situacao.equals(SituacaoEvlarix.PRONTO)) {
            if (conta.isRetiradaNoBalcao() || conta.getTipoPedido().equals(TipoPedidoEvlarix.MESA)) {
                ifood.readyToPickup(orderId);
            }
        } else if (situacao.equals(SituacaoEvlarix.EM_ENTREGA)) {
            // não despacha pedidos em estado inválido para essa ação
            PedidoIfood pedido = PedidoIfoodRN.getInstance().buscarPorOrderId(orderId);
            if (pedido != null && !PedidoIfoodRN.getInstance().podeDespacharPedido(pedido)) {
                logDebug(VendeItemSelfCheckout.unscrambleText("") + pedido.getOrderId() + TefDiscadoDebug.decodeXorString(""));
                return;
            }
            ifood.dispatch(orderId);
        }
    }

    /**
     * Rebuilds OrderDetails from the JSON stored when the order was recorded.
     */
    @Override
    protected OrderDetails converterOrderJson(String string) {
        return JSONUtil.getObject(string, OrderDetails.class);
    }

    /**
     * Fetches the platform's cancellation reasons for this order and copies code and description
     * into MotivoCancelamento in the same order; the code chosen from this list is what
     * cancelarPedidoNaPlataforma sends.
     */
    public List<MotivoCancelamento> getMotivosCancelamentoPedido(PedidoIfood pedido) {
        List<CancellationReason> listaCancellationReason = ifood.cancellationReasons(pedido.getOrderId());
        List<MotivoCancelamento> lista = new ArrayList<>(listaCancellationReason.size());
        for (CancellationReason cr : listaCancellationReason) {
            MotivoCancelamento motivoCancelamento = new MotivoCancelamento();
            motivoCancelamento.setCodigo(cr.cancelCodeId);
            motivoCancelamento.setDescricao(cr.description);

            lista.add(motivoCancelamento);
        }
        return lista;
    }

    @Override
    protected void confirmarRetirada(ContaCliente conta, PedidoIfood pedido) {
    }
}
