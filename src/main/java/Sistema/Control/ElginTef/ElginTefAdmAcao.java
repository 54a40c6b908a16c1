/*
 * Administrative Elgin TEF flow: an aborted transaction shows its error, and an approved one
 * finalizes the pending transaction and prints the receipt copy chosen by viaEstabelecimento, or
 * shows a message when there is none. Both paths return to the administrative TEF action.
 */
package Sistema.Control.ElginTef;

import Sistema.Componentes.InformacoesCliente;
import Sistema.Control.TefAdministrativaAcao;
import Sistema.RN.Operacao.SeparaPagamentos;
import Sistema.Tef.Elgin.ElginTef;
import Sistema.Tef.Elgin.ElginTefClient;
import Sistema.Tef.Elgin.ElginTefResult;

import br.telnerio.commons.core.util.Util;

import java.util.Arrays;
import java.util.List;

public class ElginTefAdmAcao extends ElginTefAcao {

	public ElginTefAdmAcao(ElginTefClient client, ElginTefTransacao transacao) {
		super(client, transacao);
	}

	@Override
	protected void abortarTransacao(ElginTefResult result) {
		getPC().exibeMensagem(InformacoesCliente.decryptString(""), result.getMensagemErro());
		getPC().executaAcao(new TefAdministrativaAcao());
	}

	@Override
	protected void finalizarTransacao(ElginTefResult result) {
		((ElginTef) getPC().getTef()).finalizaTransacaoPendente(true, false);
		String comprovante = result.getViaComprovante(viaEstabelecimento);
		if(!Util.stringNullOrEmpty(comprovante)) {
			// The receipt text is split into separate parts and printed as a list in one call.
			List<String> comprovantes = Arrays.asList(comprovante.split(SeparaPagamentos.decodeString("")));
			getPC().getImpressoraFiscalUtil().imprimeComprovanteTef(false, null, comprovantes, null);
		} else {
			getPC().exibeMensagem(InformacoesCliente.decryptString(""), SeparaPagamentos.decodeString(""));
		}
		getPC().executaAcao(new TefAdministrativaAcao());
	}
}
