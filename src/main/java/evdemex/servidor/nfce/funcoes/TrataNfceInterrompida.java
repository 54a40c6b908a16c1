/*
 * Matches the UUID sent by the PDV to the stored operation and answers with a RetornoAutorizacao.
 * The answer comes either from what the server already stored or from a SEFAZ query through
 * ConsultaNfce on the fully reloaded operation. The three methods share that lookup and return
 * null when no stored operation has an access key. The cancellation overloads differ only in where
 * the UUID comes from and in whether a transmitter is passed to the query.
 */
package evdemex.servidor.nfce.funcoes;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeLocal;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import evdemex.dto.doceletronico.ConsultaNfceRequest;
import evdemex.dto.doceletronico.DocumentoEletronicoRequest;
import evdemex.pojo.nfce.RetornoAutorizacao;

/**
 * Retomada de uma NFC-e cuja transmissão ou cancelamento foi interrompido: se a operação chegou a ser gravada com a
 * chave de acesso, o resultado é consultado na SEFAZ e gravado; senão não há o que retomar (retorno nulo) e o PDV
 * transmite de novo.
 */
public class TrataNfceInterrompida {

	public RetornoAutorizacao tratarAutorizacao(DocumentoEletronicoRequest request) throws UnicoMensagemUsuarioException {
		Operacao enviada = request.getOperacao();
		// Without a UUID the stored operation cannot be matched, so the caller is told to
		// retransmit.
		if (enviada == null || enviada.getUuid() == null) {
			return null;
		}
		Operacao gravada = OperacaoRN.getInstance().buscarPorUUID(enviada.getUuid());
		if (gravada == null || Util.stringNullOrEmpty(gravada.getChaveAcessoNfce())) {
			return null;
		}
		// A note stored as issued in contingency is answered from its stored authorization data,
		// with no SEFAZ query.
		if (gravada.getStatusNfce() == StatusNfce.EMITIDA_EM_CONTIGENCIA) {
			return OperacaoNfceRN.getInstance().getRetornoAutorizacao(gravada.getId());
		}
		// The query is given the operation reloaded with buscarOperacaoCompletaPorId, not the
		// result of the UUID lookup.
		return new ConsultaNfce().consultar(OperacaoRN.getInstance().buscarOperacaoCompletaPorId(gravada.getId()));
	}

	public RetornoAutorizacao tratarCancelamento(Sessao sessao, Operacao operacao, TransmissorNfeLocal transmissor) throws UnicoMensagemUsuarioException {
		Operacao gravada = operacao.getUuid() == null ? null : OperacaoRN.getInstance().buscarPorUUID(operacao.getUuid());
		if (gravada == null || Util.stringNullOrEmpty(gravada.getChaveAcessoNfce())) {
			return null;
		}
		// The caller's transmitter is reused for the query, while the request overload below calls
		// the one-argument consultar.
		return new ConsultaNfce().consultar(OperacaoRN.getInstance().buscarOperacaoCompletaPorId(gravada.getId()), transmissor);
	}

	public RetornoAutorizacao tratarCancelamento(ConsultaNfceRequest request) throws UnicoMensagemUsuarioException {
		// The request text is taken as the operation UUID; a null text gives a null result.
		Operacao gravada = request.getRequest() == null ? null : OperacaoRN.getInstance().buscarPorUUID(request.getRequest());
		if (gravada == null || Util.stringNullOrEmpty(gravada.getChaveAcessoNfce())) {
			return null;
		}
		return new ConsultaNfce().consultar(OperacaoRN.getInstance().buscarOperacaoCompletaPorId(gravada.getId()));
	}
}
