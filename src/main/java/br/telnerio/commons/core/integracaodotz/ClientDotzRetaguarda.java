/*
 * Connects through ClientSpring to the PDV server whose address and credentials come from the
 * global PDV configuration of the session's branch, and asks that server to resend a Dotz
 * operation. The parameters are resolved once, in the constructor, so an instance created before
 * the session changes keeps the earlier branch's settings.
 */
package br.telnerio.commons.core.integracaodotz;

import Sistema.Remoto.ClientSpring;
import Sistema.Remoto.ConfiguracaoServidorPdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;

import evdemex.dto.pdv.EnvioDotzRequest;
import evdemex.pojo.ParametrosServidorPdv;

import unnamed.XorStringDecoderB;

/**
 * Acesso da retaguarda ao serviço da Dotz do servidor dos PDVs configurado para a filial da sessão: pede o reenvio
 * dos pontos de uma operação que ficou pendente.
 */
public class ClientDotzRetaguarda extends ClientSpring {

	public ClientDotzRetaguarda() {
		super(XorStringDecoderB.decode(""), new ConfiguracaoServidorPdv(getParametros(Contexto.getInstance().getSessao())));
	}

	private static ParametrosServidorPdv getParametros(Sessao sessao) {
		// Without a session, idFilial is null and the configuration is looked up with no branch;
		// each setting falls back to an empty string when it is unset.
		Long idFilial = sessao == null ? null : sessao.getIdFilial();
		PdvConfGlobalRN conf = PdvConfGlobalRN.getInstance();
		ParametrosServidorPdv parametros = new ParametrosServidorPdv();
		// Mode and server type are fixed here; only the URL, port, account and access key come
		// from configuration.
		parametros.setModoOperacao(1);
		parametros.setTipoServidor(0);
		parametros.setUrl(conf.getString(XorStringDecoderB.decode(""), "", idFilial));
		parametros.setPortaServidor(conf.getString(XorStringDecoderB.decode(""), "", idFilial));
		parametros.setContaWeb(conf.getString(XorStringDecoderB.decode(""), "", idFilial));
		parametros.setChaveAcessoWeb(conf.getString(XorStringDecoderB.decode(""), "", idFilial));
		return parametros;
	}

	/** Pede ao servidor o reenvio à Dotz da operação da filial; true quando o envio foi feito. */
	public boolean reenviar(EnvioDotzRequest request) throws UnicoMensagemUsuarioException {
		// A null reply counts as not sent, because Boolean.TRUE.equals rejects null as well as
		// false.
		Boolean enviado = getObjetoEx(XorStringDecoderB.decode(""), request, Boolean.class);
		return Boolean.TRUE.equals(enviado);
	}
}
