/*
 * Runs one payment on an integrated POS terminal. pagar shows the operator a prompt, sends the
 * encrypted request, checks that the decrypted answer is confirmed and maps its receipt into a
 * TefPgtoResponse. The send loop asks the view for the POS on every attempt and builds a fresh
 * client for its address. It retries a timeout when the operator agrees, and polls every three
 * seconds while the status is PENDENTE. An HTTP failure, an undecryptable answer or any
 * non-confirmed final status ends the call with a UniTefException.
 */
package br.telnerio.tef.infraestrutura.posintegrado;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefPOS;
import br.telnerio.tef.domain.model.TefPOSRequest;
import br.telnerio.tef.domain.model.TefPgtoResponse;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.UniTefView;
import br.telnerio.tef.utils.EnchantedMap;
import br.telnerio.tef.utils.TefMapToJson;
import br.telnerio.tef.utils.TefNumberUtil;
import br.telnerio.tef.utils.TefUtil;
import br.telnerio.tef.utils.cypher.TefCrypt;
import br.telnerio.tef.utils.http.TefErroHttpDefault;
import br.telnerio.tef.utils.http.TefHttpResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class POSIntegradoPagamento {
	
	private static final String STATUS_TRANSACAO = "statusTransacao";
	private static final Logger log = LoggerFactory.getLogger(POSIntegradoPagamento.class);
	private final TefRequest request;
	private final UniTefView view;
	private final TefPOSRequest posRequest;
	
	
	POSIntegradoPagamento(TefRequest request, UniTefView view) {
		this.request = request;
		this.view = view;
		this.posRequest = request.getPosRequest();
	}
	
	public TefPgtoResponse pagar() throws UniTefException {
		exibirMsgOperador();
		EnchantedMap<String> retorno = enviarPagamento();
		validarPagamentoAprovado(retorno);
		return getResponse(retorno); 
	}	
	
	// Resends the payment while the POS reports the transaction as pending
	private EnchantedMap<String> enviarPagamento() throws UniTefException {
		EnchantedMap<String> retorno = null;
		boolean continuar = true;
		while (continuar) {
			// The POS is asked for again on each pass, so a retry may target another POS, and the
			// JSON is rebuilt and encrypted with that POS's UUID.
			TefPOS pos = view.getPOS();
			String json = new POSIntegradoRequest(pos,request).getJson();						
			POSIntegradoClient client = getClient(pos);						
			TefHttpResponse httpResponse = client.pagamento(json);
			// A timeout the operator declines is not retried and goes on to the HTTP error check.
			if (isTimeOutTentarNovamente(httpResponse)) continue ;
			lancarExcecaoSeErroHttp(httpResponse);
			retorno = getMapRetorno(pos, httpResponse);
			// Any status other than PENDENTE leaves the loop; validarPagamentoAprovado then
			// decides whether it counts as approved.
			continuar = isPendente(retorno);
			// The pause is 3000 ms between polls, and it is taken only while the transaction is
			// still pending.
			if (continuar) TefUtil.esperar(3000);		
		}
		return retorno;
	}
	
	private boolean isConfirmado(EnchantedMap<String> response) {
		// A missing status defaults to an empty string, so it counts as not confirmed instead of
		// causing a null failure.
		return response.getString(STATUS_TRANSACAO,"").equals("CONFIRMADO");			
	}
	
	private boolean isPendente(EnchantedMap<String> response) {
		return response.getString(STATUS_TRANSACAO,"").equals("PENDENTE");			
	}
	
	private boolean isTimeOutTentarNovamente(TefHttpResponse response) {
		return response.isTimeout() && view.confirmar("Timeout de comunicação com o POS. Tentar novamente?");
	}
	
	private void lancarExcecaoSeErroHttp(TefHttpResponse response) throws UniTefException {
		// A transport exception is checked before the HTTP status, and it produces a fixed message
		// instead of the server's error text.
		if (response.getException() != null) {
			throw new UniTefException("Erro ao comunicar com o POS");
		} else if (!response.isSucesso()) {
			throw new UniTefException(new TefErroHttpDefault().getMensagemErro(response));
		}
	}
	
	private void validarPagamentoAprovado(EnchantedMap<String> map) throws UniTefException {
		if (!isConfirmado(map)) {
			// The POS's own mensagem is shown when present; an empty or missing one becomes "Erro
			// desconhecido".
			String msg = map.getString("mensagem","");
			throw new UniTefException(msg.isEmpty() ? "Erro desconhecido" : msg);
		}
	}
	
	// The POS answers with the transaction encrypted using its own UUID as key
	private EnchantedMap<String> getMapRetorno(TefPOS pos, TefHttpResponse httpResponse) throws UniTefException {
		EnchantedMap<String> map = TefMapToJson.toMap(httpResponse.getEntity());
		// The key is the UUID string of the same POS that received this request, matching the key
		// POSIntegradoRequest encrypted with.
		String objTrans = TefCrypt.decript(map.getString("objTransaction"), pos.getUuid().toString());
		// A null result means decryption failed, so the answer is rejected before any field is
		// read.
		if (objTrans == null) throw new UniTefException("Não foi possível descriptografar o conteúdo enviado pelos POS");
		log.info("Json response: {}",objTrans);
		return TefMapToJson.toMap(objTrans);
	}
	
	
	private POSIntegradoClient getClient(TefPOS pos) {
		String url = String.join("", "http://",pos.getIp(), ":" , Integer.toString(pos.getPorta()));
		return new POSIntegradoClient(url);
	}
	
	private TefPgtoResponse getResponse(EnchantedMap<String> retorno) throws UniTefException {
		log.info("Pagamento confirmado");				
		// Every receipt field is read from the comprovanteTef sub-map of the decrypted answer.
		EnchantedMap<String> comp = retorno.getMap("comprovanteTef");
		TefPgtoResponse response = new TefPgtoResponse();
		response.setAutorizacao(comp.getString("autorizacao",""));
		response.setBin(comp.getString("codigoBinCartao",""));
		response.setCarteiraDigital(comp.getString("carteiraDigital",""));
		response.setCodigoBandeira(comp.getString("codigoBandeira",""));
		response.setDesconto(comp.getBigDecimal("desconto"));
		response.setNomeBandeira(comp.getString("nomeBandeira",""));
		response.setNomeRede(comp.getString("rede",""));
		response.setNsu(comp.getString("nsu",""));
		response.setNsuHost(comp.getString("nsuHost",""));		
		// Parcelamento and the form type come from the original request, while numeroParcelas
		// comes from the POS receipt.
		response.setParcelamento(request.getFormaPagamento().getParcelamento());
		response.setTefFormaPagamento(request.getFormaPagamento().getTefFormaPagamento());
		response.setParcelas(comp.getInt("numeroParcelas"));
		response.setDataHoraTransacao(null);
		response.setTroco(comp.getBigDecimal("troco"));
		response.setTxId(comp.getString("txId"));
		response.setUltimosDigitosBin(comp.getString("ultimosDigitosBin"));
		response.setValor(comp.getBigDecimal("valor"));
		response.setViaCliente(comp.getString("comprovanteCliente",""));
		response.setViaLoja(comp.getString("comprovanteLojista",""));				
		return response;
	}
	
	private void exibirMsgOperador() {
		// The amount is shown with two decimals and thousands grouping, for example 1234.5 as
		// 1,234.50 in an English locale.
		String msg = String.join("",
								 "Pagamento: ", request.getFormaPagamento().getDescricao(),
								 "\nValor: ",TefNumberUtil.format(request.getValor(), "#,##0.00"),
								 "\n\nConclua a transação no POS ",posRequest.getDescricao()
				);
		view.exibirMensagem(msg,true,false,false);
	}
		
	
	
}
