/*
 * Meant to produce the licence report as a Remessa, but getRelatorio never builds one. Whatever
 * output, entity, client, activation key, filter flags, critique type or progress listener it
 * receives, it raises a UnicoMensagemUsuarioException carrying a user message.
 */
package br.telnerio.commons.modulo.telnerio.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;

import unnamed.XorStringDecoderB;

public class LicencasRelatorio {

	/**
	 * Confronta os contratos com as licencas do site de licencas do fornecedor; aqui so fica o substituto desse
	 * servidor de licencas, que recusa sempre.
	 */
	public Remessa getRelatorio(SaidaRelatorio saida, Long idEntidade, String cliente, String chaveAtivacao,
			boolean apenasContratosAbertos, boolean apenasContratosComProblemas, boolean compararComSiteAntigo,
			boolean naoExibirContratosComDiferencaUsuario, boolean exibirApenasContratosComDiferencaUsuario,
			TipoCriticaLicencaRelatorio tipoCritica, ListenerProgresso progresso) throws UnicoMensagemUsuarioException {
		// None of the arguments is read and the progress listener is never notified, so every
		// caller ends up in its UnicoMensagemUsuarioException handling.
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
