/*
 * Shows the detail form of one NFC-e operation. After the base class binds the operation by id, it
 * fills the voiding tab and the replaced (pending) document tab, disabling either one when it does
 * not apply. It then sets the consumer fields: whether the client is shown on the fiscal document,
 * and a phone number formatted by getFone.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.pafecf.InutilizacaoNfce;
import br.telnerio.commons.modulo.pdv.regranegocio.InutilizacaoNfceRN;

import unnamed.XorStringDecoderA;

public class OperacaoNfceTransacao extends OperacaoDocumentoEletronicoTransacao<OperacaoNfceView> {
 
	public OperacaoNfceTransacao(String titulo, String descricao) {
		super(titulo, descricao);  
		setFormPanel(new OperacaoNfceView());
	}

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		// The base binding must run first, because getObjetoOriginal returns the operation it
		// loaded.
		super.setIdBinding(id);

		Operacao operacao = getFormPanel().getObjetoOriginal();
		
		/* Inutilizado */
		if (operacao.getStatusNfce() != StatusNfce.NUMERACAO_INUTILIZADA
				&& operacao.getStatusNfce() != StatusNfce.PROBLEMAS_INUTILIZAR_NUMERACAO) {
			// The voiding tab stays enabled only for NUMERACAO_INUTILIZADA or
			// PROBLEMAS_INUTILIZAR_NUMERACAO.
			getFormPanel().setTabEnabled(XorStringDecoderA.decryptWithFixedKey(""), false);
		} else {
			// When no voiding record is found, the tab stays enabled with its fields left empty.
			InutilizacaoNfce inutilizacao = InutilizacaoNfceRN.getInstance().buscarPorNumero(operacao);
			if (inutilizacao != null) {
				getFormPanel().getTextDataInut().setValor(inutilizacao.getData());
				getFormPanel().getTextStatusRetornoInut().setValor(inutilizacao.getStatusRetorno());
				getFormPanel().getTextMensagemRetornoInut().setValor(inutilizacao.getMensagemRetorno());
				getFormPanel().getTextNumeroProtocoloInut().setValor(inutilizacao.getNumeroProtocolo());
			}
		}

		/* Pendente */
		if (Util.stringNullOrEmpty(operacao.getNumeroNfcePendente())) {
			// An operation with no pending number has no replaced document, so that tab is
			// disabled.
			getFormPanel().setTabEnabled(XorStringDecoderA.decryptWithFixedKey(""), false);
		} else {
			// Only a voided pending number fills the protocol and date; other pending statuses
			// leave the tab enabled with these fields empty.
			if (operacao.getStatusNfcePendente() == StatusNfce.NUMERACAO_INUTILIZADA) {
				InutilizacaoNfce pendente = InutilizacaoNfceRN.getInstance().buscarPorNumero(operacao.getFilial(),
						operacao.getSerieNfcePendente(), operacao.getNumeroNfcePendente(),
						operacao.getTipoAmbienteNfce());
				if (pendente != null) {
					getFormPanel().getTextProtocoloInutilizacaoSubstituido().setValor(pendente.getNumeroProtocolo());
					getFormPanel().getTextDataInutilizacaoSubstituido().setValor(pendente.getData());
				}
			}
		}
		
		getFormPanel().getChkDestacarClienteDocFiscal().setVisible(true);
		// Checked means the client is not omitted, the inverse of the stored flag.
		getFormPanel().getChkDestacarClienteDocFiscal().setSelected(!operacao.isOmitirClienteDocFiscal());
		// The mask is cleared before the text is set, because getFone already returns the number
		// formatted.
		getFormPanel().getEditTelefoneConsumidor().limpaMascara();
		getFormPanel().getEditTelefoneConsumidor().setText(getFone(operacao));
	}

	/**
	 * Null or empty phones are returned unchanged. An 11-character phone loses its first
	 * character, and every length up to 10 is left-padded with zeros to 11 before the plain phone
	 * mask: "11987654321" becomes "1987654321", then "01987654321". Only 12 or more characters use
	 * the 9-digit mask.
	 */
	private String getFone(Operacao operacao) {
		String fone = operacao.getConsumidorTelefone();
		if(!Util.stringNullOrEmpty(fone)) {
			
			if(fone.length() == 11) {
				fone = fone.substring(1);
			}
			
			if(fone.length() <= 10) {
				fone =  Util.formatarString(Util.zeroEsquerda(fone, 11), TipoMascara.TELEFONE.getId());	
			}else {
				fone =  Util.formatarString(fone, TipoMascara.TELEFONE_9_DIGITOS.getId());
			}				
		}
		
		return fone;
	}

}
