/*
 * Builds the JSON body of an order request from a TefRequest: a QR order for digital-wallet
 * payments, or a terminal ("point") order for every other form. getJson picks the branch by
 * payment form. It then adds the sale description, the request identifier as external reference
 * and a transactions block holding a single payment, and serializes the nested maps through
 * TefMapToJson. The constructor reads the provider sub-request once, and every builder depends on
 * it, so the TefRequest must already carry it.
 */
package br.telnerio.tef.infraestrutura.mercadopago.json;

import br.telnerio.tef.domain.enums.UniTefFormaPagamento;
import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefMPRequest;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.utils.TefMapToJson;
import br.telnerio.tef.utils.TefStringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MPOrder {
	
	private final TefRequest tef;
	private final TefMPRequest mpRequest;
	
	public MPOrder(TefRequest tef) {
		this.tef = tef;
		this.mpRequest = tef.getMercadoPagoRequest();
	}
	
	public String getJson() throws UniTefException {
		Map<String,Object> map = new HashMap<>();
		// Digital wallet is the only form routed to a QR order; any other form, credit, debit or
		// voucher alike, becomes a terminal order.
		if (tef.getFormaPagamento() == UniTefFormaPagamento.CARTEIRA_DIGITAL) {
			map.put("type", "qr");
			// PT5M is an ISO-8601 duration, so the order asks for a five-minute expiry.
			map.put("expiration_time", "PT5M");
			// This call throws when no cashier is configured, so a QR order is never serialized
			// without an external_pos_id.
			map.put("config", getMpConfigCD());
		} else {
			map.put("type", "point");
			map.put("config", getMpConfigCartao());
		}
		map.put("description", mpRequest.getDescricaoVenda());
		map.put("external_reference", tef.getIdentificador());
		map.put("transactions", getMpTransactions());		
		return TefMapToJson.toJson(map);
	}	
		
	private Map<String,Object> getMpTransactions() {
		Map<String,Object> map = new HashMap<>();
		map.put("payments", getPaymentsAmout());
		return map;
	}

	/**
	 * This always returns exactly one payment carrying the full request amount, as an immutable
	 * singleton list.
	 */
	private List<Map<String,Object>> getPaymentsAmout() {
		Map<String,Object> map = new HashMap<>();
		map.put("amount", tef.getValor());		
		return Collections.singletonList(map);
	}
	
	private Map<String,Object> getMpConfigCD() throws UniTefException {
		if (TefStringUtil.isBlank(mpRequest.getCaixa())) throw new UniTefException("Não foi configurado o caixa do Mercado pago para pagamentos com carteira digital");
		Map<String,Object> map = new HashMap<>();
		map.put("qr", getQr());
		return map;
	}
	
	private Map<String,Object> getQr() {
		Map<String,Object> map = new HashMap<>();		
		map.put("external_pos_id", mpRequest.getCaixa());	
		// A dynamic QR is requested for this order; the caixa value goes in as-is, after the blank
		// check above.
		map.put("mode", "dynamic");		
		return map;
	}

	
	private Map<String,Object> getMpConfigCartao() {
		Map<String,Object> map = new HashMap<>();
		map.put("point", getPoint());
		map.put("payment_method", getPaymentMethod() );
		return map;
	}
	
	private Map<String, Object> getPoint() {
		Map<String,Object> map = new HashMap<>();		
		map.put("terminal_id", mpRequest.getMaquininha());	
		map.put("print_on_terminal", "seller_ticket");		
		return map;
	}

	private Map<String, Object> getPaymentMethod() {
		int parcelas = tef.getParcelas();
		Map<String,Object> map = new HashMap<>();		
		map.put("default_type", getPayment());		
		// Installments are sent only for credit forms, and a count of zero or less becomes 1. For
		// example, parcelas 0 gives 1 and parcelas 3 gives 3.
		if (tef.getFormaPagamento().isCredito()) map.put("default_installments", parcelas > 0 ? tef.getParcelas() : 1); 
		return map;
	}

	private String getPayment() {
		if (tef.getFormaPagamento().isCredito()) return "credit_card";
		else if (tef.getFormaPagamento().isDebito()) return "debit_card";
		// Any form that is neither credit nor debit falls back to voucher_card.
		return "voucher_card";
	}

}
