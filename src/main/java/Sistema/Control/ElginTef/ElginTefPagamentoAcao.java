/*
 * Turns the outcome of an Elgin TEF payment into the next step of the sale. On failure it shows
 * the result's error message and runs FinalizaAcao. On success it builds a ComprovanteTef from the
 * result's tef map and from the inherited transacao (type, amount, installments). It then stores
 * that receipt in the context's payment buffer with the host NSU as the document and hands control
 * to the finalization action that FinalizaAcao picks for that context.
 */
package Sistema.Control.ElginTef;

import Sistema.Control.FinalizaAcao;
import Sistema.Model.BufferPagamento;
import Sistema.Tef.ComprovanteTef;
import Sistema.Tef.Elgin.ElginTefClient;
import Sistema.Tef.Elgin.ElginTefResult;
import Sistema.Tef.Elgin.TipoTransacaoElgin;
import Sistema.Tef.auttar.AuttarUtil;
import Sistema.View.Tecladonumerico.TecladoNumericoInput;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.IntegradorCarteiraDigital;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ParcelamentoPosDebCred;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;

import java.util.Map;

public class ElginTefPagamentoAcao extends ElginTefAcao {

	public ElginTefPagamentoAcao(ElginTefClient client, ElginTefTransacao transacao) {
		super(client, transacao);
	}

	@Override 
	protected void abortarTransacao(ElginTefResult result) {
		getPC().exibeMensagem(AuttarUtil.unscrambleText(""), result.getMensagemErro());
		getPC().executaAcao(new FinalizaAcao());
		
	}

	@Override
	protected void finalizarTransacao(ElginTefResult result) {	
		ComprovanteTef comprovanteTef = getComprovanteTef(result);
		
		TipoFormaPagamentoTef formaPagamento;
		// The due date is only set when the transaction type carries a form of payment;
		// AdministradoraCartaoRN derives it from the network, the card brand, today's date, the
		// form of payment and the installment count.
		if ((formaPagamento = transacao.getTipo().getFormaPagamento()) != null) {
			comprovanteTef.setDataPagamento(AdministradoraCartaoRN.getInstance().prazoVencimento(getPC().getSessao(), "", comprovanteTef.getNomerede(),
					comprovanteTef.getCodigoBandeira(), comprovanteTef.getNomeBandeira(), DataHoraFactory.getData(), formaPagamento, comprovanteTef.getNumeroParcelas()));
		}
		
		// The buffer belongs to the shared contexto, so the finalization action started at the end
		// reads the document and receipt set here.
		BufferPagamento bufferPagamento = contexto.getBufferPagamento();
		bufferPagamento.setDocumento(comprovanteTef.getNsuHost());
		bufferPagamento.setComprovanteTef(comprovanteTef);

		// A payment-form id of 5 tags the payment as a DESTAXA digital wallet and links it to the
		// TEF's checking account.
		if (comprovanteTef.getFormaPagamento() == 5) {
			bufferPagamento.setIntegradorCarteiraDigital(IntegradorCarteiraDigital.DESTAXA);
			bufferPagamento.setIdContaCorrente(getPC().getTef().getIdContaCorrente());
			
			comprovanteTef.setCarteiraDigital(TecladoNumericoInput.decodeXorString(""));
		}
		
		getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(contexto));		
	}
	
	/**
	 * Missing keys in the result's tef map become empty strings rather than nulls, and the network
	 * and brand names are upper-cased before being stored.
	 */
	private ComprovanteTef getComprovanteTef(ElginTefResult result) {		
		Map<String, String> tef = result.getTef();
		
		String nsuHost = tef.getOrDefault(AuttarUtil.unscrambleText(""), "");
		String nsu = tef.getOrDefault(TecladoNumericoInput.decodeXorString(""), "");
		String nomeRede = tef.getOrDefault(AuttarUtil.unscrambleText(""), "").toUpperCase();
		String nomeBandeira = tef.getOrDefault(TecladoNumericoInput.decodeXorString(""), "").toUpperCase();
		String autorizacao = tef.getOrDefault(AuttarUtil.unscrambleText(""), "");

		int numeroParcelas = transacao.getParcelas();
		int formaPagamento = transacao.getTipo().getFormaPagamento().getId();
		
		// Only approved transactions reach this builder, so approval is fixed to true.
		ComprovanteTef tef2 = new ComprovanteTef(0);
				
		tef2.setAprovado(true);
		tef2.setNsuHost(nsuHost);
		tef2.setNsu(nsu);
		tef2.setNomerede(nomeRede);
		tef2.setValor(transacao.getValor());
		// Zero or negative installments are stored as 1, for example 0 gives 1 and 3 stays 3.
		tef2.setNumeroParcelas(numeroParcelas > 0 ? numeroParcelas : 1);
		tef2.setNomeBandeira(nomeBandeira);
		tef2.setAutorizacao(autorizacao);
		tef2.setFormaPagamento(formaPagamento);
		tef2.setParcelamento(getParcelamento());
		// Which receipt copy is printed is chosen by the inherited viaEstabelecimento flag.
		tef2.setComprovante(result.getViaComprovante(viaEstabelecimento));
		tef2.setTxId(autorizacao);
		
		// Unlike the other keys this uses get, so the value may be null; extrairNumeroCartao
		// ignores null.
		String numeroCartao = tef.get(TecladoNumericoInput.decodeXorString(""));
		extrairNumeroCartao(tef2, numeroCartao);
		
		return tef2;
	}

	
	/**
	 * Maps the Elgin installment types to the installment-mode id, and every other type to 0.
	 */
	private int getParcelamento() {
		if (transacao.getTipo() == TipoTransacaoElgin.CREDITO_PARCELADO_ADM)
			return ParcelamentoPosDebCred.ADMINISTRADORA.getId();
		
		if (transacao.getTipo() == TipoTransacaoElgin.CREDITO_PARCELADO_LOJA)
			return ParcelamentoPosDebCred.ESTABELECIMENTO.getId();
		
		return 0;
	}
	
	/**
	 * Only a 16-character number is split: "1234567890123456" gives BIN "123456" and last digits
	 * "3456". A null value or any other length leaves both fields unset.
	 */
	private void extrairNumeroCartao(ComprovanteTef comprovante, String numeroCartao) {
		if (numeroCartao != null && numeroCartao.length() == 16) {
			comprovante.setCodigoBinCartao(numeroCartao.substring(0, 6));
			comprovante.setUltimosDigitosBin(numeroCartao.substring(12));
		}		
	}
}
