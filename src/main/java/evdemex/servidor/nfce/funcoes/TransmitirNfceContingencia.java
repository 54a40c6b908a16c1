/*
 * Sends an offline-contingency NFC-e through the autorizarNfce flow inherited from
 * AutorizacaoNfce. It builds a session for the operation, logs its identification, key, series,
 * number and version, then gets a transmitter for the operation's branch and recorded NFC-e
 * version. A note in CONTIGENCIA_REJEITADA is first queried with ConsultaNfce, and its status is
 * read again afterwards to decide whether to authorize.
 */
package evdemex.servidor.nfce.funcoes;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeLocal;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;

import evdemex.CriarSessao;
import evdemex.servidor.nfce.TransmissorNfceUtil;

import unnamed.XorStringDecoderB;

/**
 * Envia à SEFAZ uma NFC-e emitida em contingência off-line. A nota que ainda não foi enviada é transmitida;
 * a que já teve o envio registrado é antes consultada, para não transmitir em duplicidade.
 */
public class TransmitirNfceContingencia extends AutorizacaoNfce {

	public void transmitir(Operacao operacao) throws UnicoMensagemUsuarioException {
		try {
			transmitirInterno(operacao);
		} catch (Throwable e) {
			getLog().erro(e);
			throw e;
		}
	}

	private void transmitirInterno(Operacao operacao) throws UnicoMensagemUsuarioException {
		Sessao sessao = CriarSessao.get(operacao);
		getLog().traco();
		getLog().info(XorStringDecoderB.decode(""));
		getLog().info(XorStringDecoderB.decode(""), operacao.getFilial(), XorStringDecoderB.decode(""), operacao.getPdv(),
				XorStringDecoderB.decode(""), operacao.getData(), XorStringDecoderB.decode(""), operacao.getUuid());
		getLog().info(XorStringDecoderB.decode(""), operacao.getChaveAcessoNfce());
		getLog().info(XorStringDecoderB.decode(""), operacao.getSerieNfce(), XorStringDecoderB.decode(""),
				operacao.getNumeroNfce(), operacao.getVersaoNfce());

		// The version recorded on the operation, not a fixed one, selects the transmitter.
		TransmissorNfeLocal transmissor = TransmissorNfceUtil.get(operacao.getFilial(), operacao.getVersaoNfce());

		if (operacao.getStatusNfce() == StatusNfce.CONTIGENCIA_REJEITADA) {
			// já enviada antes: a SEFAZ pode tê-la autorizado sem que o retorno chegasse
			new ConsultaNfce().consultar(operacao, transmissor);
			// If the query moved the note out of CONTIGENCIA_REJEITADA, it is done; only a status
			// still rejected goes on to a new authorization.
			if (operacao.getStatusNfce() != StatusNfce.CONTIGENCIA_REJEITADA) {
				return;
			}
		}
		autorizarNfce(operacao, transmissor, sessao);
	}
}
