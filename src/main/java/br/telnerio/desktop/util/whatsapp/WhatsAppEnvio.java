/*
 * Chooses, once per instance, how WhatsApp messages are sent, from the integration configured for
 * the current session's user, then forwards each message through that sender after rewriting its
 * text. A gateway setting builds a WhatsGW from the configured phone reduced to digits and the
 * standard setting uses WhatsAppWebPadrao. No configuration, or any other type, leaves the sender
 * unset, so every send fails with a user-facing exception.
 */
package br.telnerio.desktop.util.whatsapp;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.whatsapp.WhatsApp;
import br.telnerio.commons.core.whatsapp.WhatsGW;
import br.telnerio.commons.domain.pojo.whatsapp.ConfiguracaoWhatsApp;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoWhatsAppRN;

import unnamed.XorStringDecoderA;

public class WhatsAppEnvio {

	/**
	 * Stays null unless the constructor matches an integration type; validaTipoEnvio checks it
	 * before every send.
	 */
	private WhatsApp whatsApp = null;

	public WhatsAppEnvio() {
		ConfiguracaoWhatsApp config;
		if((config = ConfiguracaoWhatsAppRN.getInstance().buscaConfiguracaoUsuario(Contexto.getInstance().getSessao())) != null){
			switch (config.getTipoIntegracao()) {
			case WHATS_GW:
				String telefoneNumerico = Util.apenasNumeros(config.getTelefone());
				// Drops exactly one leading character when the digits begin with the fixed prefix,
				// otherwise passes the whole number.
				whatsApp = new WhatsGW(telefoneNumerico.substring(telefoneNumerico.startsWith(XorStringDecoderA.decode("")) ? 1 : 0),config);
				break;
			case PADRAO:
				whatsApp = new WhatsAppWebPadrao();
				break;
			default:
				break;
			}
		}
	}

	public void enviarMensagem(String destinatario, String mensagem, Malote malote) throws UnicoMensagemUsuarioException {
		// Must run first, because the next line calls the sender directly.
		validaTipoEnvio();
		whatsApp.enviarMensagem(destinatario, colocaNegritoTexto(mensagem), malote);
	}

	private String colocaNegritoTexto(String mensagem){
		String ret = mensagem;
		// Null, empty or marker-free text is returned unchanged; replaceAll treats its first
		// argument as a regular expression, and the second replacement works on the output of the
		// first.
		if(!Util.stringNullOrEmpty(mensagem) && ret.contains(XorStringDecoderA.decode(""))){
			ret = mensagem.replaceAll(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")).replaceAll(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return ret;
	}
	
	private void validaTipoEnvio() throws UnicoMensagemUsuarioException {
		if (this.whatsApp == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
	}


}
