/*
 * Builds the JSON body sent to the integrated POS. getJson lays out every field in a fixed order
 * with defaults, then copies that map and fills the copy with the real values. It serializes the
 * copy, encrypts it with the POS UUID as key and stores the ciphertext in objTransaction of the
 * first map, whose other transaction fields stay null or zero. dePara translates the payment form
 * into the POS's codes.
 */
package br.telnerio.tef.infraestrutura.posintegrado;

import br.telnerio.tef.domain.enums.UniTefFormaPagamento;
import br.telnerio.tef.domain.model.TefPOS;
import br.telnerio.tef.domain.model.TefPOSRequest;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.utils.TefMapToJson;
import br.telnerio.tef.utils.cypher.TefCrypt;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class POSIntegradoRequest {
	
	private TefPOS pos;
	private TefRequest request;
	private TefPOSRequest posRequest;
	
	public POSIntegradoRequest(TefPOS pos, TefRequest request) {
		this.pos = pos;
		this.request = request;
		this.posRequest = request.getPosRequest();
	}
	
	// The filled transaction is sent only encrypted inside "objTransaction"
	public String getJson() {		
		Map<String,Object> mapJson = mapJson();
		// The copy is a HashMap, so the inner JSON does not keep the fixed key order; only the
		// outer map keeps insertion order.
		Map<String,Object> objTrans = new HashMap<>(mapJson);
		objTrans.put("uuidPos",pos.getUuid());
		objTrans.put("pdv",posRequest.getPdv());
		objTrans.put("codigoUsuario",request.getUsuario());
		objTrans.put("uuidOperacao",posRequest.getUuidOperacao());
		objTrans.put("uuidTransacao",posRequest.getUuidTransacao());
		objTrans.put("formaPagamentoTef",dePara());
		objTrans.put("numParcelas",request.getParcelas());
		objTrans.put("valor",request.getValor());
		String json = TefMapToJson.toJson(objTrans);
		// Only objTransaction changes in the outer map, so impressao false and
		// retornarStringComprovante true travel unencrypted alongside it.
		mapJson.put("objTransaction", TefCrypt.cript(json, pos.getUuid().toString()));
		return TefMapToJson.toJson(mapJson);
	}
	
	private Map<String,Object> mapJson() {
		// Insertion order fixes the key order of the outer JSON.
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("uuidPos", null);
		map.put("pdv", null);
		map.put("codigoUsuario", null);		
		map.put("uuidOperacao", null);
		map.put("uuidTransacao", null);
		map.put("formaPagamentoTef", null);
		map.put("numParcelas", 0);
		map.put("valor", null);		
		map.put("objTransaction", null);
		map.put("impressao", false);
		map.put("retornarStringComprovante", true);
		return map;
	}
	
	
	
	/**
	 * Maps each form to its POS code by identity comparison; for example,
	 * CREDITO_PARCELADO_ESTABELECIMENTO becomes CREDITO_PARC_LOJISTA. Any other form, or null,
	 * yields null, which is then stored as formaPagamentoTef.
	 */
	private String dePara() {
		
		UniTefFormaPagamento utfp = request.getFormaPagamento();		
		if (utfp == UniTefFormaPagamento.DEBITO_A_VISTA) {
			return "DEBITO";
		} else if (utfp == UniTefFormaPagamento.CREDITO_A_VISTA) {
			return "CREDITO";
		} else if (utfp == UniTefFormaPagamento.CREDITO_PARCELADO_ESTABELECIMENTO) {
			return "CREDITO_PARC_LOJISTA";
		} else if (utfp == UniTefFormaPagamento.CREDITO_PARCELADO_ADMINISTRADORA) {
			return "CREDITO_PARC_ADM";
		} else if (utfp == UniTefFormaPagamento.PIX) {
			return "PIX";
		} else if (utfp == UniTefFormaPagamento.CARTEIRA_DIGITAL) {
			return "CARTEIRA_DIGITAL";
		} else if (utfp == UniTefFormaPagamento.VOUCHER) {
			return "VOUCHER";
		} else if (utfp == UniTefFormaPagamento.ALIMENTACAO) {
			return "VOUCHER_ALIMENTACAO";
		} else if (utfp == UniTefFormaPagamento.REFEICAO) {
			return "VOUCHER_REFEICAO";
		}
		return null;		
	}

}
