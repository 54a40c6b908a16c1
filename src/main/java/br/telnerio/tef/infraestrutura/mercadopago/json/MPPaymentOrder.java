/*
 * Builds the JSON body of a PIX payment request from a TefRequest. getJson puts the sale
 * description, the request identifier as external reference, the amount and an expiry ten minutes
 * after the call into a flat map. It adds a nested payer map and serializes the result through
 * TefMapToJson.
 */
package br.telnerio.tef.infraestrutura.mercadopago.json;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefMPRequest;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.utils.TefDateUtil;
import br.telnerio.tef.utils.TefMapToJson;

import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Map;

public class MPPaymentOrder {
	
	private final TefRequest tef;
	private final TefMPRequest mpRequest;
	
	public MPPaymentOrder(TefRequest tef) {
		this.tef = tef;
		this.mpRequest = tef.getMercadoPagoRequest();
	}
	
	public String getJson() throws UniTefException {
		// Read from the system clock and default zone on each call, so every call yields a fresh
		// expiry.
		ZonedDateTime expiration =  ZonedDateTime.now().plusMinutes(10);
		Map<String,Object> map = new HashMap<>();
		map.put("payment_method_id", "pix");
		map.put("description", mpRequest.getDescricaoVenda());
		// The pattern gives two fraction digits and a numeric offset such as -03:00.
		map.put("date_of_expiration", TefDateUtil.formatar(expiration, "yyyy-MM-dd'T'HH:mm:ss.SSXXX"));
		map.put("external_reference", tef.getIdentificador());
		map.put("transaction_amount", tef.getValor().doubleValue());	
		map.put("payer", getPagador());						
		return TefMapToJson.toJson(map);
	}	

	private Map<String, Object> getPagador() {
		Map<String,Object> map = new HashMap<>();
		map.put("email", mpRequest.getEmail());
		map.put("first_name", mpRequest.getEmail());
		return map;
	}

}
