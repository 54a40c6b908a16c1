/*
 * Runs a Mercado Pago order-based payment for every non-PIX method, from creation to a filled
 * TefPgtoResponse. pagar fixes the order of steps: enable cancel, show the operator message, POST
 * the order, show a QR code for digital wallets, and poll the order until it leaves the waiting
 * states. It then rejects anything not processed and maps the final order JSON. All state is
 * inherited: request, view, client, and an endPoint that translates HTTP errors with the
 * presencial handler. A user cancel is handled inside the polling loop, and once confirmed it
 * always ends the payment with an exception.
 */
package br.telnerio.tef.infraestrutura.mercadopago;

import br.telnerio.tef.domain.enums.UniTefFormaPagamento;
import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefPgtoResponse;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.UniTefView;
import br.telnerio.tef.infraestrutura.mercadopago.json.MPOrder;
import br.telnerio.tef.utils.EnchantedMap;
import br.telnerio.tef.utils.TefMapToJson;
import br.telnerio.tef.utils.http.TefHttpResponse;

import java.util.List;
import java.util.UUID;

class MercadoPagoPagamento extends MercadoPagoTransacao {

	private static final String STATUS_PROCESSED = "processed";
	private static final String STATUS_AT_TERMINAL = "at_terminal";
	private static final String STATUS_CANCELED = "canceled";
	/**
	 * Used as the receiver of contains, so the status is tested as a substring of this literal.
	 * For example, "created" and "at_terminal" both match and keep polling, while "processed" or
	 * "canceled" do not match and stop the loop.
	 */
	private static final String AGUARDANDO_PAGAMENTO = "created_or/at_terminal";

	MercadoPagoPagamento(TefRequest request, UniTefView view) {
		super(request, view, new TefErroHttpMPPresencial());
	}

	public TefPgtoResponse pagar() throws UniTefException {
		view.habilitarCancelar(true);
		exibirMsgOperador();
		EnchantedMap<String> pedido = criarPedido();
		exibirQrCode(pedido);
		EnchantedMap<String> retorno = aguardarPagamento(pedido);
		validarPagamentoAprovado(retorno);
		return getResponse(retorno);
	}

	private void exibirQrCode(EnchantedMap<String> pedido) {
		if (request.getFormaPagamento() == UniTefFormaPagamento.CARTEIRA_DIGITAL) {
			// Only digital-wallet orders have their QR payload shown. For card methods nothing is
			// displayed here, because the operator message points to the terminal.
			EnchantedMap<String> typeResponse = pedido.getMap("type_response");
			String qrCode = typeResponse.getString("qr_data");
			view.exibirQrCode(qrCode);
		}
	}

	private EnchantedMap<String> criarPedido() throws UniTefException {
		// A new idempotency key is generated for each order creation and sent by the client as
		// X-Idempotency-Key.
		UUID idempotencyKey = UUID.randomUUID();
		String json = new MPOrder(request).getJson();
		TefHttpResponse httpResponse = endPoint.getResponse(() -> client.criarPedido(json, idempotencyKey));
		return TefMapToJson.toMap(httpResponse.getEntity());
	}

	private EnchantedMap<String> aguardarPagamento(EnchantedMap<String> pedido) throws UniTefException {
		String id = pedido.getString("id");
		EnchantedMap<String> retorno = null;
		boolean continuar = true;
		while (continuar) {
			// Waits up to three seconds before every status query, and returns early when the
			// operator presses cancel so the check below reacts quickly.
			esperar();
			TefHttpResponse httpResponse = endPoint.getResponse(() -> client.getPedido(id));
			retorno = TefMapToJson.toMap(httpResponse.getEntity());
			String status = retorno.getString("status");
			continuar = AGUARDANDO_PAGAMENTO.contains(status);
			// Cancellation is offered only while the order is still waiting. Once a final status
			// arrives, the loop ends regardless of the cancel flag.
			if (view.isCancelar() && continuar) {
				continuar = tratarCancelamentoUsuario(id, status);
			}
		}
		return retorno;
	}

	private TefPgtoResponse getResponse(EnchantedMap<String> retorno) {
		EnchantedMap<String> transactions = retorno.getMap("transactions");
		List<EnchantedMap<String>> payments = transactions.getList("payments");
		// Only the first payment of the order is mapped into the response.
		EnchantedMap<String> payment = payments.get(0);
		EnchantedMap<String> paymentMethod = payment.getMap("payment_method");
		// The order id becomes the autorizacao, the payment reference_id becomes the host NSU, and
		// the payment id becomes the NSU. Missing values default to empty strings.
		String autorizacao = retorno.getString("id", "");
		String nsuHost = payment.getString("reference_id", "");
		String nsu = payment.getString("id", "");
		int parcela = paymentMethod.getInt("installments");

		TefPgtoResponse response = new TefPgtoResponse();
		response.setNsu(nsu);
		response.setNsuHost(nsuHost);
		response.setNomeRede("MERCADO PAGO");
		response.setValor(request.getValor());
		// An installments value of 0 or less is reported as 1 parcela; for example, 0 yields 1.
		response.setParcelas(parcela > 0 ? parcela : 1);
		response.setAutorizacao(autorizacao);
		response.setTefFormaPagamento(request.getFormaPagamento().getTefFormaPagamento());
		response.setParcelamento(request.getFormaPagamento().getParcelamento());
		response.setDataHoraTransacao(retorno.getDateTime("last_updated_date", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
		if (request.getFormaPagamento() == UniTefFormaPagamento.CARTEIRA_DIGITAL) {
			response.setCarteiraDigital("MERCADO PAGO");
		} else {
			// Card methods take the brand from payment_method id, upper-cased. The BIN is the
			// first six characters of first_digits.
			EnchantedMap<String> card = payment.getMap("card");
			response.setNomeBandeira(paymentMethod.getString("id", "").toUpperCase());
			response.setBin(card.getString("first_digits").substring(0, 6));
			response.setUltimosDigitosBin(card.getString("last_digits"));
		}
		return response;
	}

	private void validarPagamentoAprovado(EnchantedMap<String> retorno) throws UniTefException {
		String status = retorno.getString("status");
		// Only "processed" counts as approved. "canceled" gives the cancellation message, and any
		// other final status is reported as refused.
		if (status.equals(STATUS_PROCESSED)) {
			return;
		}
		if (status.equals(STATUS_CANCELED)) {
			throw new UniTefException("O pagamento foi cancelado");
		} else {
			throw new UniTefException("O pagamento foi recusado");
		}
	}

	/**
	 * Returns only when the operator declines, which re-enables cancel and keeps the loop running.
	 * A confirmed cancel always ends in an exception. An order already at the terminal is not
	 * cancelled through the API, and the operator is told to cancel on the device instead.
	 * Otherwise the cancel endpoint is called, and isSucesso only picks which message the
	 * exception carries.
	 */
	private boolean tratarCancelamentoUsuario(String id, String status) throws UniTefException {
		boolean continuar;
		boolean confirma = view.confirmar("Você está prestes a cancelar a operação.\nO pagamento pode ter sido realizado.\n\nDeseja continuar?");
		if (confirma) {
			if (status.equals(STATUS_AT_TERMINAL)) {
				throw new UniTefException("O pagamento precisa ser cancelado na maquininha");
			}
			view.exibirMensagem("Cancelando pagamento", true, false, false);
			UUID idempotencyKey = UUID.randomUUID();
			TefHttpResponse httpResponse = endPoint.getResponse(() -> client.cancelarPedido(id, idempotencyKey));
			if (httpResponse.isSucesso()) {
				throw new UniTefException("O pagamento foi cancelado");
			} else {
				throw new UniTefException("Erro ao cancelar o pagamento");
			}
		} else {
			view.habilitarCancelar(true);
			continuar = true;
		}
		return continuar;
	}
}
