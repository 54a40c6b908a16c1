/*
 * Subclasses call autorizarNfce with an operation whose stored XML is the NFC-e to send. The
 * method sends it through the given TransmissorNfeLocal and maps the SEFAZ status codes to a
 * StatusNfce. It then saves the operation and its substitute NFC-e link, plus the number series
 * and sale record when a number was used, and commits. An unreachable or paralysed service comes
 * out as WebServiceNfeIndisponivelException before anything is written. setRejeicao and
 * setDadosAutorizacao fill in the outcome fields.
 */
package evdemex.servidor.nfce.funcoes;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeLocal;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoProtocoloNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProtocoloRecebimentoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoEnvioNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoTimeOutException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.VendaNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import evdemex.servidor.PdvLog;
import evdemex.servidor.TrnNfceLog;
import evdemex.servidor.WebServiceNfeIndisponivelException;
import evdemex.servidor.nfce.NfceHelper;

import unnamed.XorStringDecoderB;

/**
 * Envio síncrono de uma NFC-e à SEFAZ e gravação do resultado (autorizada, denegada ou rejeitada) na operação.
 */
public abstract class AutorizacaoNfce {

	private final PdvLog log = TrnNfceLog.TRN_NFCE;

	/**
	 * Protected so subclasses write to the same NFC-e log.
	 */
	protected PdvLog getLog() {
		return log;
	}

	protected void autorizarNfce(Operacao operacao, TransmissorNfeLocal transmissor, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Before authorization, the operation's XML field holds the note to send. It is parsed
		// back into an NfeXML and replaced only when the note is authorized or denied.
		NfeXML nfeXML = (NfeXML) XStreamUtil.toObject(new String(operacao.getXmlNfceAutorizado(), StandardCharsets.UTF_8), NfeXML.class);
		// The transmitter takes a map of notes keyed by operation id; here it always has exactly
		// one entry.
		Map<Long, NfeXML> xmls = new LinkedHashMap<>();
		xmls.put(operacao.getId(), nfeXML);

		RetornoEnvioNFE retorno;
		long horaInicial = System.currentTimeMillis();
		try {
			getLog().info(XorStringDecoderB.decode(""));
			retorno = transmissor.autorizar(sessao, operacao.getModeloNfce(), xmls, false);
		} catch (UnicoTimeOutException | UnicoMensagemUsuarioException e) {
			// Timeouts and message errors from the call become WebServiceNfeIndisponivelException
			// with the original as cause, so the operation isn't changed in that case.
			throw new WebServiceNfeIndisponivelException(XorStringDecoderB.decode(""), "", e);
		}
		// Elapsed milliseconds, cast to int and stored as the authorization time. A call running
		// from 1,000 to 3,450 ms gives 2450.
		int tempoAutorizacao = (int) (System.currentTimeMillis() - horaInicial);
		getLog().info(XorStringDecoderB.decode(""), retorno.getCodigoStatus());
		getLog().info(XorStringDecoderB.decode(""), retorno.getDescricaoStatus());
		getLog().info(XorStringDecoderB.decode(""), tempoAutorizacao);

		int status = retorno.getCodigoStatus();
		// Like a timeout, a paralysed service throws before the operation is changed, with the
		// code and description in the message.
		if (status == 108 || status == 109) { // serviço paralisado
			throw new WebServiceNfeIndisponivelException(XorStringDecoderB.decode(""), status + XorStringDecoderB.decode("") + retorno.getDescricaoStatus());
		}
		// When the transmitter returns signed XMLs, the first one replaces the parsed note, so
		// that is the XML stored on authorization.
		if (!Util.collectionNullOrEmpty(retorno.getXmlsAssinados())) {
			nfeXML = retorno.getXmlsAssinados().get(0);
		}

		operacao.setTempoAutorizacao(tempoAutorizacao);
		operacao.setStatusRetornoNfce(status);
		// Descriptions are cut to at most 200 characters before being stored.
		operacao.setMensagemRetornoNfce(Util.left(retorno.getDescricaoStatus(), 200));

		ProtocoloRecebimentoNFE protocolo = retorno.getProtocoloRecebimentoNFE();
		if (status == 104 && protocolo != null) { // lote processado: vale o protocolo da nota
			InformacaoProtocoloNFE infProtocolo = protocolo.getInformacaoProtocoloNFE();
			operacao.setStatusProtocoloNfce(infProtocolo.getCodigoStatus());
			operacao.setMensagemProtocoloNfce(Util.left(infProtocolo.getDescricaoStatus(), 200));
			// Denied codes store the protocol and distribution XML just like an authorization, but
			// with NEGADA. Any other per-note code goes through setRejeicao and sets no protocol
			// number.
			switch (infProtocolo.getCodigoStatus()) {
				case 100: // autorizado o uso
				case 150: // autorizado fora de prazo
					setDadosAutorizacao(operacao, nfeXML, protocolo, StatusNfce.AUTORIZADA);
					break;
				case 110: // uso denegado
				case 301:
				case 302:
					setDadosAutorizacao(operacao, nfeXML, protocolo, StatusNfce.NEGADA);
					break;
				default:
					setRejeicao(operacao);
			}
		} else {
			operacao.setStatusProtocoloNfce(0); // lote não processado: sem protocolo da nota
			setRejeicao(operacao);
		}

		getLog().info(XorStringDecoderB.decode(""), operacao.getStatusNfce());
		// The operation is saved whatever the outcome, and then its substitute NFC-e link is
		// updated.
		OperacaoRN.getInstance().alterar(operacao, sessao);
		OperacaoNfceRN.getInstance().alteraNfceSubstituta(operacao, sessao);
		// Authorized and denied notes both advance the number series and update the sale record; a
		// rejected one does neither.
		if (operacao.getStatusNfce() == StatusNfce.AUTORIZADA || operacao.getStatusNfce() == StatusNfce.NEGADA) {
			NfceHelper.getInstance().incrementarNumeroSerie(operacao, sessao);
			VendaNfceRN.getInstance().atualizarAutorizacao(operacao, sessao);
		}
		// The commit comes last, after the operation, substitute link, series and sale updates.
		ConnectionSql.commitAndContinue();
	}

	private void setRejeicao(Operacao operacao) {
		// A note sent in NORMAL form becomes REJEITADA. One sent under any other form becomes
		// CONTIGENCIA_REJEITADA, which keeps the contingency origin visible.
		if (operacao.getFormaEmissaoNfce() == FormaEmissaoNfe.NORMAL) {
			operacao.setStatusNfce(StatusNfce.REJEITADA);
		} else {
			operacao.setStatusNfce(StatusNfce.CONTIGENCIA_REJEITADA);
		}
	}

	private void setDadosAutorizacao(Operacao operacao, NfeXML nfeXML, ProtocoloRecebimentoNFE protocolo, StatusNfce statusNfce) {
		InformacaoProtocoloNFE infProtocolo = protocolo.getInformacaoProtocoloNFE();
		// The protocol's id becomes a fixed prefix followed by the protocol number.
		infProtocolo.setId(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(infProtocolo.getProtocolo()).toString());
		operacao.setNumeroProtocoloNfce(String.valueOf(infProtocolo.getProtocolo()));
		// The transmission time is replaced by the SEFAZ receipt time only when the protocol
		// carries one.
		if (infProtocolo.getDataRecebimento() != null) {
			operacao.setHoraTransmissao(infProtocolo.getDataRecebimento());
		}

		// Wraps the protocol version, the protocol and the note into one NfeDistribuicao. It is
		// serialized with XStream and replaces the stored XML as UTF-8 bytes.
		NfeDistribuicao distribuicao = new NfeDistribuicao();
		distribuicao.setVersao(protocolo.getVersao());
		distribuicao.setProtocoloRecebimentoNFE(protocolo);
		distribuicao.setNfeXML(nfeXML);
		String xml = XStreamUtil.toXml(distribuicao, false, NfeDistribuicao.class);

		// The operation type moves to its concluded form and cancelado is cleared, so the note
		// isn't left marked as cancelled. The processing status becomes PROCESSAR.
		operacao.setTipo(operacao.getTipo().getTipoConcluido());
		operacao.setCancelado(false);
		operacao.setStatusNfce(statusNfce);
		operacao.setXmlNfceAutorizado(xml.getBytes(StandardCharsets.UTF_8));
		operacao.setStatusProcessamento(StatusProcessamento.PROCESSAR);
	}
}
