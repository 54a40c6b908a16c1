/*
 * Runs a PIX payment through Mercado Pago's payments API. It creates the payment, shows its QR
 * code, polls until the status is no longer pending, requires approval, and builds a
 * TefPgtoResponse around the end-to-end id. pagar fixes that order. State lives in the inherited
 * request, view, client and endPoint, with the endPoint using the online error translator. A
 * confirmed user cancel sends a status update to the payment and always finishes with an
 * exception.
 */
package br.telnerio.tef.infraestrutura.mercadopago;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefPgtoResponse;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.UniTefView;
import br.telnerio.tef.infraestrutura.mercadopago.json.MPPaymentOrder;
import br.telnerio.tef.utils.EnchantedMap;
import br.telnerio.tef.utils.TefMapToJson;
import br.telnerio.tef.utils.http.TefHttpResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class MercadoPagoPagamentoPix extends MercadoPagoTransacao {

	private static final String STATUS_PENDING = "pending";
	private static final String STATUS_APPROVED = "approved";
	private static final String STATUS_CANCELLED = "cancelled";

	MercadoPagoPagamentoPix(TefRequest request, UniTefView view) {
		super(request, view, new TefErroHttpMPOnline());
	}

	public TefPgtoResponse pagar() throws UniTefException {
		view.habilitarCancelar(true);
		exibirMsgOperador();
		EnchantedMap<String> pgto = criarPagamento();
		exibirQrCode(pgto);
		EnchantedMap<String> retorno = aguardarPagamento(pgto);
		validarPagamentoAprovado(retorno);
		return getResponse(retorno);
	}

	private EnchantedMap<String> criarPagamento() throws UniTefException {
		UUID idempotencyKey = UUID.randomUUID();
		// Each creation gets a new idempotency key, sent by the client in the X-Idempotency-Key
		// header.
		String json = new MPPaymentOrder(request).getJson();
		TefHttpResponse httpResponse = endPoint.getResponse(() -> client.criarPagamento(json, idempotencyKey));
		return TefMapToJson.toMap(httpResponse.getEntity());
	}

	/**
	 * The QR code is read from point_of_interaction.transaction_data.qr_code of the creation
	 * response and is always shown, unlike in the order flow.
	 */
	private void exibirQrCode(EnchantedMap<String> pgto) {
		EnchantedMap<String> poi = pgto.getMap("point_of_interaction");
		EnchantedMap<String> transaction = poi.getMap("transaction_data");
		String qrCode = transaction.getString("qr_code");
		view.exibirQrCode(qrCode);
	}

	private EnchantedMap<String> aguardarPagamento(EnchantedMap<String> pgto) throws UniTefException {
		String id = pgto.getString("id");
		EnchantedMap<String> retorno = null;
		boolean continuar = true;
		while (continuar) {
			esperar();
			TefHttpResponse httpResponse = endPoint.getResponse(() -> client.getPagamento(id));
			retorno = TefMapToJson.toMap(httpResponse.getEntity());
			String status = retorno.getString("status");
			// Any status other than pending, such as approved or cancelled, stops polling;
			// validarPagamentoAprovado then decides the outcome.
			continuar = status.equals(STATUS_PENDING);
			// Cancellation is only offered while the payment is still pending.
			if (view.isCancelar() && continuar) {
				continuar = tratarCancelamentoUsuario(id);
			}
		}
		return retorno;
	}

	/**
	 * Cancels by sending a PUT with {"status":"cancelled"} to the payment. It returns true only
	 * when the operator declines. After a confirmed cancel it always throws, with the message
	 * chosen by isSucesso.
	 */
	private boolean tratarCancelamentoUsuario(String id) throws UniTefException {
		boolean continuar;
		boolean confirma = view.confirmar("Você está prestes a cancelar a operação.\nO pagamento pode ter sido realizado.\n\nDeseja continuar?");
		if (confirma) {
			view.exibirMensagem("Cancelando pagamento", true, false, false);
			Map<String, Object> map = new HashMap<>();
			map.put("status", STATUS_CANCELLED);
			String json = TefMapToJson.toJson(map);
			UUID idempotencyKey = UUID.randomUUID();
			TefHttpResponse httpResponse = endPoint.getResponse(() -> client.cancelarPagamento(id, json, idempotencyKey));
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

	private void validarPagamentoAprovado(EnchantedMap<String> retorno) throws UniTefException {
		String status = retorno.getString("status");
		// Only "approved" passes. "cancelled" and every other final status are reported as
		// rejected.
		if (!status.equals(STATUS_APPROVED)) {
			throw new UniTefException("O pagamento foi rejeitado");
		}
	}

	private TefPgtoResponse getResponse(EnchantedMap<String> retorno) {
		EnchantedMap<String> poi = retorno.getMap("point_of_interaction");
		EnchantedMap<String> transaction = poi.getMap("transaction_data");
		// Falls back to the payment id when e2e_id is missing or empty. For example, with no
		// e2e_id, the NSU, host NSU, autorizacao and end-to-end id all become the payment id.
		String e2e_id = transaction.getString("e2e_id", "");
		if (e2e_id.isEmpty()) {
			e2e_id = retorno.getString("id");
		}
		TefPgtoResponse response = new TefPgtoResponse();
		// A single identifier fills every reference field, and PIX is always recorded as one
		// installment.
		response.setNomeRede("MERCADO PAGO");
		response.setNsuHost(e2e_id);
		response.setNsu(e2e_id);
		response.setValor(request.getValor());
		response.setParcelas(1);
		response.setAutorizacao(e2e_id);
		response.setEndToEndId(e2e_id);
		response.setTefFormaPagamento(request.getFormaPagamento().getTefFormaPagamento());
		response.setParcelamento(request.getFormaPagamento().getParcelamento());
		return response;
	}
}
