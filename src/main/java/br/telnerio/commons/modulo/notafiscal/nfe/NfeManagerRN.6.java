package br.telnerio.commons.modulo.notafiscal.nfe;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EventoNfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaSituacaoNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoNFE;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.StatusAtualizacaoNFe;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalOrigemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import java.nio.charset.StandardCharsets;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class NfeManagerRN extends AbstractRegraNegocioSimplificada {
	private Sessao sessao;

	/**
	 * Consulta o status da nota na SEFAZ e atualiza ela de acordo com o retorno.
	 */
	public StatusAtualizacaoNFe atualizarStatusNfe(NotaFiscal notaFiscal, String chave, String justificativa, byte[] arquivoXml)
			throws UnicoMensagemUsuarioException {
		if (Util.stringNullOrEmpty(chave) && StatusNotaFiscal.NFE_REJEITADA.equals(notaFiscal.getStatus())
				&& !Util.stringNullOrEmpty(notaFiscal.getMensagemProtocoloNfe())) {
			// Nota rejeitada pode trazer a chave na mensagem do protocolo.
			Pattern pattern = Pattern.compile(XorStringDecoderB.decryptWithFixedKey(""));
			Matcher matcher = pattern.matcher(notaFiscal.getMensagemProtocoloNfe());
			if (matcher.find()) {
				chave = matcher.group();
			}
		}
		if (Util.stringNullOrEmpty(chave)) {
			// Se nao foi informada chave e nao encontrou chave na mensagem da nota, utiliza
			// a chave armazenada na nota.
			chave = notaFiscal.getChaveNfe();
		}

		if (Util.stringNullOrEmpty(chave)) {
			return StatusAtualizacaoNFe.CHAVE_ACESSO;
		}

		if (chave.trim().length() != 44) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		if (!chave.equals(notaFiscal.getChaveNfe())) {
			notaFiscal.setChaveNfe(chave);
			NotaFiscalRN.getInstance().alterar(notaFiscal, sessao);
		}

		// Reaproveita a consulta guardada na nota se tiver menos de 5 minutos.
		boolean atualizarVerificaoSEFAZ = true;
		if (notaFiscal.getArquivoXmlConsultaSituacao() != null && notaFiscal.getDataHoraConsultaSituacao() != null
				&& ChronoUnit.MINUTES.between(notaFiscal.getDataHoraConsultaSituacao(), DataHoraFactory.getDataHora()) < 5) {
			atualizarVerificaoSEFAZ = false;
		}
		RetornoConsultaSituacaoNFE retornoConsultaSituacaoNFE;
		if (atualizarVerificaoSEFAZ) {
			retornoConsultaSituacaoNFE = consultarNfe(chave);
			notaFiscal.setArquivoXmlConsultaSituacao(
					XStreamUtil.toXml(retornoConsultaSituacaoNFE, false, RetornoConsultaSituacaoNFE.class).getBytes(StandardCharsets.UTF_8));
			notaFiscal.setDataHoraConsultaSituacao(DataHoraFactory.getDataHora());
			NotaFiscalRN.getInstance().alterar(notaFiscal, sessao);
		} else {
			retornoConsultaSituacaoNFE = (RetornoConsultaSituacaoNFE) XStreamUtil.toObject(Util.byteArrayToString(notaFiscal.getArquivoXmlConsultaSituacao()),
					RetornoConsultaSituacaoNFE.class);
		}
		StatusNotaFiscal status = getStatusPorCodigoSEFAZ(retornoConsultaSituacaoNFE.getCodigoStatus());
		if (status == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					retornoConsultaSituacaoNFE.getCodigoStatus() + XorStringDecoderB.decryptWithFixedKey("") + retornoConsultaSituacaoNFE.getDescricaoStatus());
		}

		if (status.equals(notaFiscal.getStatus())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		if (status.equals(StatusNotaFiscal.NFE_AUTORIZADA)) {
			if (notaFiscal.getStatus().equals(StatusNotaFiscal.CANCELADA)) {
				if (Util.stringNullOrEmpty(justificativa)) {
					return StatusAtualizacaoNFe.JUSTIFICATIVA;
				}
				this.cancelarNFe(notaFiscal, justificativa, false);
			} else {
				if (arquivoXml == null) {
					return StatusAtualizacaoNFe.XML;
				}
				String strXml = Util.byteArrayToString(arquivoXml);
				atualizarNfeComXML(chave, notaFiscal, strXml, retornoConsultaSituacaoNFE);
			}
		} else if (status.equals(StatusNotaFiscal.CANCELADA)) {
			if (notaFiscal.getStatus().equals(StatusNotaFiscal.NFE_AUTORIZADA) || notaFiscal.getStatus().equals(StatusNotaFiscal.NFE_REJEITADA)) {
				EventoNfeDistribuicao eventoCancelamento = null;
				// Caso houver, pegando a primeira ocorrencia de cancelamento.
				for (EventoNfeDistribuicao eventoDistribuicao : retornoConsultaSituacaoNFE.getListaEventoNfeDistribuicao()) {
					if (eventoDistribuicao.getEvento().getInformacaoEvento().getTipoEvento().equals(TipoEventoNFE.CANCELAMENTO.getId())) {
						eventoCancelamento = eventoDistribuicao;
						break;
					}
				}
				if (eventoCancelamento != null) {
					// Se nao estiver aberta transacao, abre
					if (!UnicoSistema.isWeb() && !ConnectionSql.isTransacaoIniciada()) {
						ConnectionSql.inicioTransacao();
					}
					NotaFiscalRN.getInstance().cancelaNotaFiscal(sessao, notaFiscal.getId(), TipoAcaoExcluir.CANCELAR, true);
					// Marca que a nota foi cancelada por evento da SEFAZ.
					notaFiscal.setCanceladoPorEvento(true);
					notaFiscal.setStatus(StatusNotaFiscal.CANCELADA);
					notaFiscal.setCodigoStatusProtocoloNfe(retornoConsultaSituacaoNFE.getCodigoStatus());
					notaFiscal.setMensagemProtocoloNfe(retornoConsultaSituacaoNFE.getDescricaoStatus());
					notaFiscal.setJustificativaCancelamentoNfe(eventoCancelamento.getEvento().getInformacaoEvento().getDetalheEventoNFE().getJustificativa());
					String strXml = XStreamUtil.toXml(eventoCancelamento, false, EventoNfeDistribuicao.class);
					notaFiscal.setArquivoXmlCancelada(strXml.getBytes(StandardCharsets.UTF_8));
					NotaFiscalRN.getInstance().alterar(notaFiscal, sessao);
					// Fora da web, commita
					if (!UnicoSistema.isWeb()) {
						ConnectionSql.commit();
					}
				}
			}
		} else if (status.equals(StatusNotaFiscal.NFE_NEGADA) && !notaFiscal.getStatus().equals(StatusNotaFiscal.NFE_NEGADA)) {
			this.denegarNotaFiscal(notaFiscal);
		} else if (status.equals(StatusNotaFiscal.NFE_EMITIDA_EPEC)) {
			List<EventoNfeDistribuicao> eventosEpec = retornoConsultaSituacaoNFE.getListaEventoNfeDistribuicao().stream()
					.filter(item -> item.getEvento().getInformacaoEvento().getTipoEvento().equals(TipoEventoNFE.EPEC.getId())).collect(Collectors.toList());
			if (eventosEpec.iterator().hasNext()) {
				EventoNfeDistribuicao eventoEpec = eventosEpec.iterator().next();
				notaFiscal.setArquivoXmlEventoEpec(XStreamUtil.toXml(eventoEpec, false, EventoNfeDistribuicao.class).getBytes(StandardCharsets.UTF_8));
				notaFiscal.setProtocoloEpec(eventoEpec.getRetornoEvento().getInformacaoRetornoEvento().getProtocolo());
				// Recarrega os itens e gera as observacoes complementares e do fisco.
				notaFiscal.setNotaFiscalItens(NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(notaFiscal.getId()));
				notaFiscal.setInfoCompGerada(NotaFiscalRN.getInstance().gerarObservacaoNotaFiscal(notaFiscal, NotaFiscalOrigemRN.getInstance().getMapOrigens(notaFiscal.getId())));
				notaFiscal.setInfoFiscoGerada(NotaFiscalRN.getInstance().gerarObservacaoFiscoNotaFiscal(notaFiscal));
				if (Util.stringNullOrEmpty(notaFiscal.getDataContingencia())) {
					notaFiscal.setDataContingencia(Util.formataDataHora(eventoEpec.getDataEvento(), ""));
					notaFiscal.setHoraContingencia(Util.localDateTime2String(eventoEpec.getDataEvento(), XorStringDecoderB.decryptWithFixedKey("")));
				}
			}
			if (Util.stringNullOrEmpty(notaFiscal.getMotivoContingencia())) {
				notaFiscal.setMotivoContingencia(XorStringDecoderB.decryptWithFixedKey(""));
			}
			notaFiscal.setFormaEmissaoNfe(FormaEmissaoNfe.CONTINGENCIA_EPEC);
			notaFiscal.setMensagemProtocoloNfe("");
			notaFiscal.setStatus(status);
			NotaFiscalRN.getInstance().alterar(notaFiscal, sessao);

			mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
		}

		return StatusAtualizacaoNFe.ATUALIZADO_SUCESSO;
	}

}
