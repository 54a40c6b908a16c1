/*
 * Polls a remote ordering platform through the `goomer` client and keeps local `PedidoGoomer`
 * records, read and written through the `PedidoGoomerRN` singleton, in step with it. Each pass
 * first stores and accepts new orders, then cancels locally the orders the platform reports as
 * cancelled, then moves each open record's status forward. Accepting an order rebuilds the `Order`
 * from the JSON saved on the record and turns it into a customer entity and a `ContaCliente`
 * account with payments and items. Later account-state changes and pickups are sent back to the
 * platform as status calls. The base class provides `SESSAO`, `tipoIntegracao`, logging and the
 * account helpers used here.
 */
package Sistema.evlarix.integracao.goomer;

import Sistema.RN.Mercafacil.EnvioCouponMercafacil;
import Sistema.evlarix.BalcaoCommonAcao;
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
import br.telnerio.commons.domain.pojo.PedidoGoomer;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.modulo.goomer.regranegocio.PedidoGoomerRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import evlarix.integracao.client.EvlarixIntegracaoRequestException;
import evlarix.integracao.goomer.client.GoomerClient;
import evlarix.integracao.goomer.json.Address;
import evlarix.integracao.goomer.json.Customer;
import evlarix.integracao.goomer.json.Extra;
import evlarix.integracao.goomer.json.Order;
import evlarix.integracao.goomer.json.OrderList;
import evlarix.integracao.goomer.json.Payment;
import evlarix.integracao.goomer.json.Product;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteItemObs;
import evlarix.pojo.ContaClienteItemOpcional;
import evlarix.pojo.PagamentoPedidoEvlarix;
import evlarix.pojo.StatusAgendamentoPedido;
import evlarix.pojo.StatusPedidoGoomer;
import evlarix.pojo.TipoIntegracaoEvlarix;
import evlarix.regranegocio.ContaClienteRN;

import evdemex.servidor.PdvLog;

public class MonitorGoomer extends EvlarixIntegracaoMonitor<PedidoGoomer, Order> {

	/**
	 * Every remote call goes through this client: order lists, details, accept, deny, cancel and
	 * the preparing, delivering and finished updates.
	 */
	private final GoomerClient goomer;

	public MonitorGoomer(GoomerClient goomerClient, PdvLog iPdvLog) {
		super(TipoIntegracaoEvlarix.GOOMER, 10, iPdvLog);
		this.goomer = goomerClient;
	}

	@Override
	protected void monitorarPedidos() throws UnicoMensagemUsuarioException {
		this.processarPedidosNovos(this.goomer.ordersListNew());
		this.processarPedidosCancelados(this.goomer.ordersListCancelled());
		this.atualizarStatusPedidosAbertos();
		this.getStatus().setEstado(StatusMonitor.EstadoMonitor.OK);
		this.getStatus().setTitulo(BalcaoCommonAcao.IIiIiiiIIIII(""));
		this.getStatus().setSubtitulo("");
	}

	private void atualizarStatusPedidosAbertos() throws UnicoMensagemUsuarioException {
		// The platform status only ever moves a record forward. A record at EM_ENTREGA that the
		// platform still reports as ACEITO keeps EM_ENTREGA, because the new id is not greater.
		for (PedidoGoomer pedidoBD : PedidoGoomerRN.getInstance().buscarPedidosAbertos()) {
			StatusPedidoGoomer statusNovo = null;
			try {
				Order pedidoAtual = this.goomer.ordersDetails(pedidoBD.getOrderId());
				statusNovo = getStatusPedidoGoomer(pedidoAtual);
			} catch (EvlarixIntegracaoRequestException e) {
				// Only a 404 on the details call counts as FINALIZADO. Any other request error
				// leaves `statusNovo` null, so the record is left as it is until a later pass.
				if (e.getStatusHttp() == 404) {
					statusNovo = StatusPedidoGoomer.FINALIZADO;
				}
			}
			if (statusNovo != null) {
				if (statusNovo.getId() > pedidoBD.getStatus().getId()) {
					logDebug(EnvioCouponMercafacil.IIiIiiiIIIII("") + pedidoBD.getOrderId()
							+ BalcaoCommonAcao.IIiIiiiIIIII("") + pedidoBD.getStatus()
							+ EnvioCouponMercafacil.IIiIiiiIIIII("") + statusNovo);
					pedidoBD.setStatus(statusNovo);
					PedidoGoomerRN.getInstance().alterar(pedidoBD, SESSAO);
				}
			}
		}
	}

	/**
	 * The platform already cancelled these orders, so the lambda only cancels locally and never
	 * calls `goomer.cancel`. Ids with no local record, or whose record is already CANCELADO, are
	 * skipped, so an id repeated across polls causes no work.
	 */
	private void processarPedidosCancelados(OrderList ordersListCancelled) throws UnicoMensagemUsuarioException {
		// A null or empty list returns at once. The `OrderList` itself is dereferenced, so it must
		// not be null.
		if (Util.listNullOrEmpty(ordersListCancelled.orders)) {
			return;
		}
		for (String orderId : ordersListCancelled.orders) {
			PedidoGoomer pedido = PedidoGoomerRN.getInstance().buscarPorOrderId(orderId);
			if (pedido == null) {
				continue;
			}
			if (pedido.getStatus() == StatusPedidoGoomer.CANCELADO) {
				continue;
			}
			modificarPedido(pedido, PedidoGoomerRN.getInstance(), pedidoEditavel -> {
				_cancelarPedidoNoPdv(pedidoEditavel, BalcaoCommonAcao.IIiIiiiIIIII(""));
			});
		}
	}

	/**
	 * Each id is fetched, stored and confirmed in turn. An exception from the details call or from
	 * persisting stops the loop, so later ids in this list are not handled in this pass.
	 */
	private void processarPedidosNovos(OrderList ordersListNew) throws UnicoMensagemUsuarioException {
		if (Util.listNullOrEmpty(ordersListNew.orders)) {
			return;
		}
		for (String orderId : ordersListNew.orders) {
			Order orderDetails = goomer.ordersDetails(orderId);
			PedidoGoomer pedidoGoomer = persistirPedidoGoomer(orderDetails);
			// `confirmarPedido` reads the record again by order id and rebuilds the order from its
			// stored JSON, which is why the record has to be saved first.
			confirmarPedido(pedidoGoomer.getOrderId());
		}
	}

	/**
	 * Upserts by platform order id: an existing record is overwritten with the latest details,
	 * otherwise a new one is built. The raw JSON is kept so that `confirmarPedido` can rebuild the
	 * `Order` later. Every save sets `notificarUsuario` to true.
	 */
	private PedidoGoomer persistirPedidoGoomer(Order orderDetails) throws UnicoMensagemUsuarioException {
		PedidoGoomer pedido = PedidoGoomerRN.getInstance().buscarPorOrderId(orderDetails.id);
		if (pedido == null) {
			pedido = new PedidoGoomer();
		}
		pedido.setOrderId(orderDetails.id);
		pedido.setOrderNumber(orderDetails.orderNumber);
		pedido.setNotificarUsuario(true);
		pedido.setData(toSystemDateTime(orderDetails.orderDateTime));
		pedido.setNomeCliente(orderDetails.customer.name);
		pedido.setValor(BigDecimal.valueOf(orderDetails.total));
		pedido.setJson(orderDetails.originalJson);
		// Mapping the status can throw for an unknown status text, and that happens before
		// anything is saved.
		pedido.setStatus(getStatusPedidoGoomer(orderDetails));

		// A null or zero id means the record is not stored yet, so it is inserted; otherwise it is
		// updated.
		if (Util.longNullOuZero(pedido.getId())) {
			PedidoGoomerRN.getInstance().incluir(pedido, SESSAO);
		} else {
			PedidoGoomerRN.getInstance().alterar(pedido, SESSAO);
		}

		return pedido;
	}

	/**
	 * Compares the status text for exact, case-sensitive equality with the texts returned by the
	 * `IIiIiiiIIIII` calls. Two different texts both give CANCELADO. A null status matches none of
	 * them, because `equals(null)` is false, so it falls through to the exception with the status
	 * appended.
	 */
	private static StatusPedidoGoomer getStatusPedidoGoomer(Order orderDetails) throws UnicoMensagemUsuarioException {
		if (BalcaoCommonAcao.IIiIiiiIIIII("").equals(orderDetails.status)) {
			return StatusPedidoGoomer.PENDENTE;
		} else if (EnvioCouponMercafacil.IIiIiiiIIIII("").equals(orderDetails.status)) {
			return StatusPedidoGoomer.ACEITO;
		} else if (BalcaoCommonAcao.IIiIiiiIIIII("").equals(orderDetails.status)) {
			return StatusPedidoGoomer.EM_PREPARO;
		} else if (EnvioCouponMercafacil.IIiIiiiIIIII("").equals(orderDetails.status)) {
			return StatusPedidoGoomer.EM_ENTREGA;
		} else if (BalcaoCommonAcao.IIiIiiiIIIII("").equals(orderDetails.status)) {
			return StatusPedidoGoomer.FINALIZADO;
		} else if (EnvioCouponMercafacil.IIiIiiiIIIII("").equals(orderDetails.status)
				|| BalcaoCommonAcao.IIiIiiiIIIII("").equals(orderDetails.status)) {
			return StatusPedidoGoomer.CANCELADO;
		} else {
			throw new UnicoMensagemUsuarioException(EnvioCouponMercafacil.IIiIiiiIIIII(""),
					BalcaoCommonAcao.IIiIiiiIIIII("") + orderDetails.status);
		}
	}

	@Override
	public List<PedidoGoomer> buscarPedidosUltimosDias() {
		// `carregarDadosRastreio` is run over the same list before it is returned.
		final List<PedidoGoomer> pedidos = PedidoGoomerRN.getInstance().buscarPedidosUltimosDias(diasManterPedidosNaTela);
		carregarDadosRastreio(pedidos);
		return pedidos;
	}

	@Override
	public boolean existePedidoPendenteUsuario() {
		return PedidoGoomerRN.getInstance().existePedidoPendenteUsuario();
	}

	@Override
	protected void confirmarPedido(String orderIdPlataforma) throws UnicoMensagemUsuarioException {
		logDebug(EnvioCouponMercafacil.IIiIiiiIIIII("") + orderIdPlataforma);
		PedidoGoomer pedido = null;
		try {
			// ======================
			// ---  Validacoes   ----
			// ======================
			pedido = PedidoGoomerRN.getInstance().buscarPorOrderId(orderIdPlataforma);
			// A missing record throws into the catch, so deny is sent, but the `finally` block
			// saves nothing because `pedido` is null.
			if (pedido == null) {
				throw new UnicoMensagemUsuarioException(BalcaoCommonAcao.IIiIiiiIIIII(""), EnvioCouponMercafacil.IIiIiiiIIIII(""));
			}
			// Returning here still runs the `finally` block, so a record that is no longer pending
			// is saved again and its view refreshed.
			if (!pedido.isPendenteConfirmacao()) {
				logDebug(BalcaoCommonAcao.IIiIiiiIIIII("") + pedido.getStatus().getDescricao()
						+ EnvioCouponMercafacil.IIiIiiiIIIII(""));
				return;
			}
			Order order = converterOrderJson(pedido.getJson());
			logDebug(BalcaoCommonAcao.IIiIiiiIIIII(""));
			// ==========================
			// ---  Preparar confirmar ----
			// ==========================
			Entidade cliente = criarAtualizarCliente(order, true);
			ContaCliente conta = integrarContaCliente(pedido, order, cliente);
			// ==========================
			// ----   Confirmar     -----
			// ==========================
			goomer.accept(orderIdPlataforma, conta.getHash().toString());
			pedido.setStatus(StatusPedidoGoomer.ACEITO);
			pedido.setMensagemExcecao("");
			// ======================
			// ---  Pos confirmar ---
			// ======================
			gerarOrdemProducao(conta);
			imprimirConta(conta, conta.getItens(), conta.getCliente(), false);
			imprimirComprovanteEntrega(conta, false);
		} catch (Throwable t) {
			logErro(t);
			if (pedido != null) {
				pedido.setMensagemExcecao(EnvioCouponMercafacil.IIiIiiiIIIII("") + t.getLocalizedMessage());
			}
			// Deny is sent even when no record was found, using the exception's message as the
			// reason.
			goomer.deny(orderIdPlataforma, t.getLocalizedMessage());
		} finally {
			if (pedido != null) {
				PedidoGoomerRN.getInstance().alterar(pedido, SESSAO);
				getController().atualizarPedidoView(pedido);
			}
		}
	}

	@Override
	public long getTempoRestanteParaConfirmarSegundos(PedidoGoomer pedido) {
		final long QUANTIDADE_SEGUNDOS_NOVO_PEDIDO = 90L;
		long segundosParaConfirmar = 0;
		if (pedido.isPendenteConfirmacao()) {
			LocalDateTime agora = DataHoraFactory.getDataHora();
			final long segundosDecorridos = Duration.between(pedido.getData(), agora).getSeconds();
			segundosParaConfirmar = QUANTIDADE_SEGUNDOS_NOVO_PEDIDO - segundosDecorridos;
		}
		return segundosParaConfirmar;
	}

	@Override
	protected ContaCliente criarContaCliente(Order order, Entidade cliente, List<CriticaIntegracaoEvlarix> criticas, boolean genericMenuItensImportantes) throws UnicoMensagemUsuarioException {
		ContaCliente conta = new ContaCliente();
		conta.setTipoIntegracao(this.tipoIntegracao);
		conta.setNomeIntegracao(tipoIntegracao.getDescricao());
		conta.setOrderIdIntegracao(order.id);
		conta.setHoraAbertura(this.toSystemDateTime(order.orderDateTime));
		conta.setData(conta.getHoraAbertura().toLocalDate());
		conta.setHoraEmPreparo(DataHoraFactory.getDataHora());
		conta.setPrevisaoEntrega(this.toSystemDateTime(order.deliveryDateTime));
		// This initial pickup flag can be replaced: the second operation branch sets it to true.
		conta.setRetiradaNoBalcao(BalcaoCommonAcao.IIiIiiiIIIII("").equals(order.deliveryWay));

		// This branch reads every address field, so an order taking it must carry an address.
		if (EnvioCouponMercafacil.IIiIiiiIIIII("").equalsIgnoreCase(order.operation)) {
			conta.setTipoPedido(TipoPedidoEvlarix.DELIVERY);
			conta.setEndereco(order.address.street);
			conta.setEnderecoNumero(String.valueOf(order.address.streetNumber));
			conta.setEnderecoComplemento(order.address.complement);
			conta.setEnderecoBairro(order.address.neighborhood);
			conta.setEnderecoReferencia(order.address.reference);
			conta.setLocalEntrega(BalcaoCommonAcao.IIiIiiiIIIII(""));
		} else if (EnvioCouponMercafacil.IIiIiiiIIIII("").equalsIgnoreCase(order.operation)) {
			conta.setTipoPedido(TipoPedidoEvlarix.DELIVERY);
			conta.setRetiradaNoBalcao(true);
		} else if (BalcaoCommonAcao.IIiIiiiIIIII("").equalsIgnoreCase(order.operation)) {
			conta.setTipoPedido(TipoPedidoEvlarix.MESA);
			conta.setNumeroConta(order.table);
			conta.setLocalEntrega(EnvioCouponMercafacil.IIiIiiiIIIII("") + order.table);
		} else if (BalcaoCommonAcao.IIiIiiiIIIII("").equalsIgnoreCase(order.operation)) {
			conta.setTipoPedido(TipoPedidoEvlarix.COMANDA);
			conta.setNumeroConta(order.tab);
			conta.setMesaComanda(order.table);
			conta.setLocalEntrega(EnvioCouponMercafacil.IIiIiiiIIIII("") + order.table);
		} else if (BalcaoCommonAcao.IIiIiiiIIIII("").equalsIgnoreCase(order.operation)) {
			conta.setTipoPedido(TipoPedidoEvlarix.COMANDA);
			// This layout has no account number; the delivery place is built from `identifierCode`
			// instead.
			conta.setNumeroConta(null);
			conta.setLocalEntrega(EnvioCouponMercafacil.IIiIiiiIIIII("") + order.identifierCode);
		} else {
			throw new UnicoMensagemUsuarioException(BalcaoCommonAcao.IIiIiiiIIIII(""),
					EnvioCouponMercafacil.IIiIiiiIIIII("") + order.operation);
		}

		// A scheduled order gets the same start and end time. Whether it is produced ahead depends
		// on `produzirPedidosAgendados`.
		if (order.scheduled) {
			LocalDateTime dataAgendamento = this.toSystemDateTime(order.scheduledDateTime);
			conta.setInicioAgendamento(dataAgendamento);
			conta.setFimAgendamento(dataAgendamento);
			conta.setStatusAgendamento(this.produzirPedidosAgendados ? StatusAgendamentoPedido.AGENDADO_COM_PRODUCAO : StatusAgendamentoPedido.AGENDADO_SEM_PRODUCAO);
		}

		conta.setValorEntrega(BigDecimal.valueOf(order.deliveryFee));
		conta.setValorTaxaServico(BigDecimal.valueOf(order.serviceFee));
		conta.setDesconto(BigDecimal.valueOf(order.discount));

		carregarPagamentos(conta, order);
		carregarItens(conta, order, order.products, genericMenuItensImportantes);
		carregarClienteConta(conta, cliente);
		calcularTotaisConta(conta);
		return conta;
	}

	@Override
	protected Entidade criarAtualizarCliente(Order order, boolean gravar) throws UnicoMensagemUsuarioException {
		Customer cliente = order.customer;
		String cpf = order.cpfFiscal;
		if (Util.stringNullOrEmpty(cpf)) {
			cpf = cliente.cpf;
		}
		String telefone = this.formatarTelefone(cliente.phone);
		Entidade entidade = this.buscarClientePorCpfOuTelefone(cpf, telefone);
		if (entidade == null) {
			entidade = new Entidade();
			entidade.setCliente(1);
		}
		entidade.setTipoPessoa(TipoPessoa.FISICA);
		entidade.setNome(cliente.name);
		entidade.setCnpjCpf(cpf);
		entidade.setTelefone(telefone);

		Address address = order.address;
		// With an address, a new `Endereco` replaces the entity's current one, and each field is
		// cut to its size limit: 6 for the number, 60 for the street, 50 for the rest.
		if (address != null) {
			Endereco endereco = new Endereco();
			endereco.setCep(formatarCep(address.zipCode));
			endereco.setNumero(Util.substringSePossivel(String.valueOf(address.streetNumber), 6));
			endereco.setEndereco(Util.substringSePossivel(address.street, 60));
			endereco.setComplemento(Util.substringSePossivel(address.complement, 50));
			endereco.setReferencia(Util.substringSePossivel(address.reference, 50));
			endereco.setBairro(Util.substringSePossivel(address.neighborhood, 50));

			carregarEstadoCidade(address.state, address.city, endereco);

			entidade.setEndereco(endereco);
		}

		return this.gravarCliente(entidade, gravar);
	}

	/**
	 * The CPF lookup is limited to the CLIENTE entity type. The phone is tried only when the CPF
	 * is empty or found nothing. When both are empty the result is null, which makes the caller
	 * create a new entity.
	 */
	private Entidade buscarClientePorCpfOuTelefone(String cpf, String telefone) {
		Entidade entidade = null;
		if (!Util.stringNullOrEmpty(cpf)) {
			entidade = PC.getClientEntidade().buscarEntidadePorCpf(cpf, TipoEntidade.CLIENTE);
		}
		if (entidade == null && (!Util.stringNullOrEmpty(telefone))) {
			entidade = PC.getClientEntidade().buscarEntidadePorTelefone(telefone);
		}
		return entidade;
	}

	/**
	 * Each platform payment becomes a `PagamentoPedidoEvlarix` and is counted as prepaid or
	 * pending by its method text, ignoring case. With payments of 30 prepaid and 20 not prepaid,
	 * `valorPrepago` is 30 and `valorPendente` is 20. A null or empty list leaves `pagamentos`
	 * unset and both totals at zero.
	 */
	private void carregarPagamentos(ContaCliente conta, Order order) {
		BigDecimal valorPrepago = BigDecimal.ZERO;
		BigDecimal valorPendente = BigDecimal.ZERO;

		if (!Util.listNullOrEmpty(order.payments)) {
			conta.setPagamentos(new ArrayList<>(order.payments.size()));
			for (Payment pagamentoGoomer : order.payments) {
				BigDecimal valorPagamento = BigDecimal.valueOf(pagamentoGoomer.value);
				boolean prepago = BalcaoCommonAcao.IIiIiiiIIIII("").equalsIgnoreCase(pagamentoGoomer.method);
				String metodo = getNomeTipoPagamento(pagamentoGoomer.type);
				String provider = "";
				// The provider name comes from the mapped provider when one is present, otherwise
				// from the flag, otherwise it stays empty. `joinSemVazios` then leaves the empty
				// part out of the method name.
				if (!Util.stringNullOrEmpty(pagamentoGoomer.provider)) {
					provider = getNomeProvedorPagamento(pagamentoGoomer.provider);
				} else if (!Util.stringNullOrEmpty(pagamentoGoomer.flag)) {
					provider = pagamentoGoomer.flag;
				}

				PagamentoPedidoEvlarix pagamentoPedido = new PagamentoPedidoEvlarix();
				pagamentoPedido.setValor(valorPagamento);
				pagamentoPedido.setPrepago(prepago);
				pagamentoPedido.setNomeMetodo(Util.joinSemVazios(EnvioCouponMercafacil.IIiIiiiIIIII(""), metodo, provider));
				pagamentoPedido.setOrderIdIntegracao(conta.getOrderIdIntegracao());
				conta.getPagamentos().add(pagamentoPedido);

				if (prepago) {
					valorPrepago = valorPrepago.add(valorPagamento);
				} else {
					valorPendente = valorPendente.add(valorPagamento);
				}

				somarPagamentoCombinadoInterno(conta, pagamentoGoomer, valorPagamento);
			}
		}

		conta.setValorPrepago(valorPrepago);
		conta.setValorPendente(valorPendente);

		// Change is set only when `paymentChange` is neither null nor zero. It is `paymentChange`
		// minus the pending total: 50 with 20 pending gives 30.
		BigDecimal valorTroco = BigDecimal.valueOf(order.paymentChange);
		if (!Util.bigDecimalNullOrZero(valorTroco)) {
			BigDecimal valorTotalPagamentos = valorTroco.subtract(valorPendente);
			conta.setValorTroco(valorTotalPagamentos);
		}
	}

	/**
	 * Sorts a payment into the account's card, cash, pix or other bucket by its type text,
	 * ignoring case. The pix bucket also needs a matching method. Card, cash and other add to
	 * their current value, while pix is set to this payment's value.
	 */
	private static void somarPagamentoCombinadoInterno(ContaCliente conta, Payment pagamentoGoomer, BigDecimal valorPagamento) {
		String tipoPagamentoGoomer = pagamentoGoomer.type;
		String metodoPagamento = pagamentoGoomer.method;
		if (BalcaoCommonAcao.IIiIiiiIIIII("").equalsIgnoreCase(tipoPagamentoGoomer)
				|| EnvioCouponMercafacil.IIiIiiiIIIII("").equalsIgnoreCase(tipoPagamentoGoomer)) {
			conta.setValorCartao(conta.getValorCartao().add(valorPagamento));
		} else if (BalcaoCommonAcao.IIiIiiiIIIII("").equalsIgnoreCase(tipoPagamentoGoomer)) {
			conta.setValorDinheiro(conta.getValorDinheiro().add(valorPagamento));
		} else if (EnvioCouponMercafacil.IIiIiiiIIIII("").equalsIgnoreCase(tipoPagamentoGoomer)
				&& BalcaoCommonAcao.IIiIiiiIIIII("").equalsIgnoreCase(metodoPagamento)) {
			conta.setValorPix(valorPagamento);
		} else {
			conta.setValorOutros(conta.getValorOutros().add(valorPagamento));
		}
	}

	/**
	 * Matching is exact and case-sensitive, and any unknown provider gets a default text. The
	 * caller only passes a non-empty provider.
	 */
	private static String getNomeProvedorPagamento(String provedor) {
		String nomeRetorno;
		if (provedor.equals(EnvioCouponMercafacil.IIiIiiiIIIII(""))) {
			nomeRetorno = EnvioCouponMercafacil.IIiIiiiIIIII("");
		} else if (provedor.equals(BalcaoCommonAcao.IIiIiiiIIIII(""))) {
			nomeRetorno = BalcaoCommonAcao.IIiIiiiIIIII("");
		} else {
			nomeRetorno = EnvioCouponMercafacil.IIiIiiiIIIII("");
		}
		return nomeRetorno;
	}

	/**
	 * `equals` is called on the argument, so a null payment type throws `NullPointerException`.
	 * Unknown types get the default text from the last branch.
	 */
	private static String getNomeTipoPagamento(String tipoPagamento) {
		String nomeRetorno;
		if (tipoPagamento.equals(BalcaoCommonAcao.IIiIiiiIIIII(""))) {
			nomeRetorno = EnvioCouponMercafacil.IIiIiiiIIIII("");
		} else if (tipoPagamento.equals(EnvioCouponMercafacil.IIiIiiiIIIII(""))) {
			nomeRetorno = BalcaoCommonAcao.IIiIiiiIIIII("");
		} else if (tipoPagamento.equals(BalcaoCommonAcao.IIiIiiiIIIII(""))) {
			nomeRetorno = EnvioCouponMercafacil.IIiIiiiIIIII("");
		} else if (tipoPagamento.equals(EnvioCouponMercafacil.IIiIiiiIIIII(""))) {
			nomeRetorno = BalcaoCommonAcao.IIiIiiiIIIII("");
		} else if (tipoPagamento.equals(BalcaoCommonAcao.IIiIiiiIIIII(""))) {
			nomeRetorno = EnvioCouponMercafacil.IIiIiiiIIIII("");
		} else {
			nomeRetorno = BalcaoCommonAcao.IIiIiiiIIIII("");
		}
		return nomeRetorno;
	}

	/**
	 * Each product is checked, then matched to a local `Produto` by code and name, and the unit is
	 * looked up from that product's unit code. The price is scaled to the product's decimal places
	 * with half-even rounding: 10.125 with 2 places becomes 10.12. The item total is calculated
	 * only after the observations and extras are attached.
	 */
	private void carregarItens(ContaCliente conta, Order order, List<Product> products, boolean genericMenuItensImportantes) throws UnicoMensagemUsuarioException {
		for (Product item : products) {
			validarProduct(item, genericMenuItensImportantes);
			Produto produto = this.getProduto(item.code, item.name, genericMenuItensImportantes);
			Unidademedida unidade = UnidademedidaRN.getInstance().buscarPorCodigo(produto.getUnidadeMedida());

			ContaClienteItem contaClienteItem = new ContaClienteItem();
			contaClienteItem.setTipoIntegracao(tipoIntegracao);
			contaClienteItem.setOrderIdIntegracao(order.id);
			contaClienteItem.setIdProduto(produto.getId());
			contaClienteItem.setCodigoProdutoDigitado(produto.getCodigo());
			contaClienteItem.setCodigoProduto(produto.getCodigo());
			contaClienteItem.setNomeProduto(Util.removerAcentosPdv(item.name));
			contaClienteItem.setDecimaisPreco(produto.getCasasDecimais());
			contaClienteItem.setTruncarPreco(produto.getIat() == IAT.TRUNCAMENTO);
			contaClienteItem.setQuantidade(BigDecimal.valueOf(item.quantity));
			contaClienteItem.setUnidade(unidade);
			contaClienteItem.setPrecoUnitario(BigDecimal.valueOf(item.price).setScale(produto.getCasasDecimais(), BigDecimal.ROUND_HALF_EVEN));
			contaClienteItem.setConfirmado(true);
			carregarObservacoes(contaClienteItem, item.observations);
			carregarOpcionais(contaClienteItem, item.extras, genericMenuItensImportantes);
			contaClienteItem.setValorTotal(ContaClienteRN.getInstance().getValorTotalItem(contaClienteItem));

			conta.getItens().add(contaClienteItem);
		}
	}

	/**
	 * Checks run only when `genericMenuItensImportantes` is true. The type must match the expected
	 * text, ignoring case, and the price must be strictly above zero, so 0 and -0.0 are both
	 * rejected.
	 */
	private static void validarProduct(Product item, boolean genericMenuItensImportantes) throws UnicoMensagemUsuarioException {
		if (!genericMenuItensImportantes) {
			return;
		}
		if (!EnvioCouponMercafacil.IIiIiiiIIIII("").equalsIgnoreCase(item.type)) {
			throw new UnicoMensagemUsuarioException(BalcaoCommonAcao.IIiIiiiIIIII(""),
					EnvioCouponMercafacil.IIiIiiiIIIII("") + item.code + BalcaoCommonAcao.IIiIiiiIIIII("") + item.type);
		}
		if (Double.compare(item.price, 0) <= 0) {
			throw new UnicoMensagemUsuarioException(EnvioCouponMercafacil.IIiIiiiIIIII(""),
					BalcaoCommonAcao.IIiIiiiIIIII("") + item.code + EnvioCouponMercafacil.IIiIiiiIIIII(""));
		}
	}

	/**
	 * Adds one observation per string, keeping their order. A null or empty list leaves the item's
	 * observations untouched.
	 */
	private void carregarObservacoes(ContaClienteItem contaItem, List<String> observations) {
		if (Util.listNullOrEmpty(observations)) {
			return;
		}
		List<ContaClienteItemObs> observacoes = new ArrayList<>();
		for (String observacao : observations) {
			ContaClienteItemObs obs = new ContaClienteItemObs();
			obs.setObs(observacao);
			observacoes.add(obs);
		}
		contaItem.setObservacoes(observacoes);
	}

	/**
	 * Each extra is matched to a local product, whose id and portion are used, and is added as a
	 * COM optional with the extra's own quantity and price. A null or empty list leaves the item's
	 * optionals untouched.
	 */
	private void carregarOpcionais(ContaClienteItem contaItem, List<Extra> extras, boolean genericMenuItensImportantes) throws UnicoMensagemUsuarioException {
		if (Util.listNullOrEmpty(extras)) {
			return;
		}
		List<ContaClienteItemOpcional> opcionais = new ArrayList<>();
		for (Extra extraGoomer : extras) {
			Produto produto = this.getProduto(extraGoomer.code, extraGoomer.name, genericMenuItensImportantes);
			ContaClienteItemOpcional opcional = new ContaClienteItemOpcional();
			opcional.setComSem(EnumComSem.COM);
			opcional.setIdOpcional(produto.getId());
			opcional.setNome(extraGoomer.name);
			opcional.setQuantidade(BigDecimal.valueOf(extraGoomer.quantity));
			opcional.setPorcao(produto.getPorcaoOpcional());
			opcional.setValor(BigDecimal.valueOf(extraGoomer.price));
			opcionais.add(opcional);
		}
		contaItem.setOpcionaisTipoCom(opcionais);
	}

	@Override
	protected void cancelarPedidoNaPlataforma(String orderId, MotivoCancelamento motivoCancelamento) throws UnicoMensagemUsuarioException {
		logDebug(BalcaoCommonAcao.IIiIiiiIIIII("") + orderId);
		final PedidoGoomer pedido = PedidoGoomerRN.getInstance().buscarPorOrderId(orderId);
		if (pedido == null) {
			return;
		}
		if (pedido.getStatus() == StatusPedidoGoomer.CANCELADO) {
			return;
		}
		modificarPedido(pedido, PedidoGoomerRN.getInstance(), pedidoEditavel -> {
			goomer.cancel(pedidoEditavel.getOrderId());
			_cancelarPedidoNoPdv(pedidoEditavel, motivoCancelamento.getDescricao());
		});
	}

	/**
	 * The status and reason are set before the account is cancelled. If `cancelarConta` fails,
	 * only the message is replaced by the error text, and the status stays CANCELADO.
	 */
	private void _cancelarPedidoNoPdv(PedidoGoomer pedidoEditavel, String motivo) {
		logDebug(EnvioCouponMercafacil.IIiIiiiIIIII("") + pedidoEditavel.getOrderId());
		pedidoEditavel.setStatus(StatusPedidoGoomer.CANCELADO);
		pedidoEditavel.setMensagemExcecao(motivo);
		try {
			this.cancelarConta(pedidoEditavel.getOrderId());
		} catch (UnicoMensagemUsuarioException e) {
			logErro(e);
			pedidoEditavel.setMensagemExcecao(e.getMensagemSemCodigo());
		}
	}

	@Override
	protected void atualizarStatusPedido(ContaCliente conta, SituacaoEvlarix situacao) {
		if (conta.getTipoPedido() != TipoPedidoEvlarix.DELIVERY) {
			return;
		}
		if (conta.getTipoIntegracao() != this.tipoIntegracao) {
			return;
		}
		if (Util.stringNullOrEmpty(conta.getOrderIdIntegracao())) {
			return;
		}
		String orderId = conta.getOrderIdIntegracao();
		PedidoGoomer pedidoGoomer = PedidoGoomerRN.getInstance().buscarPorOrderId(orderId);
		if (situacao == SituacaoEvlarix.PRONTO && conta.isRetiradaNoBalcao()) {
			goomer.orderDelivering(orderId);
		} else if (situacao == SituacaoEvlarix.EM_PREPARO) {
			goomer.orderPreparing(orderId);
		} else if (situacao == SituacaoEvlarix.EM_ENTREGA) {
			if (pedidoGoomer != null) {
				if (pedidoGoomer.getStatus().getId() < StatusPedidoGoomer.EM_ENTREGA.getId()) {
					goomer.orderDelivering(orderId);
				}
			}
		} else if (situacao == SituacaoEvlarix.ENTREGUE) {
			goomer.orderFinished(orderId);
		}
	}

	@Override
	protected Order converterOrderJson(String json) {
		return JSONUtil.getObject(json, Order.class);
	}

	@Override
	protected void confirmarRetirada(ContaCliente conta, PedidoGoomer pedidoGoomer) throws UnicoMensagemUsuarioException {
		if (conta == null) {
			return;
		}
		validarConfirmarRetirada(conta);
		this.goomer.orderFinished(pedidoGoomer.getOrderId());
	}
}
