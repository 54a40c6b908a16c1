package br.telnerio.commons.modulo.notafiscal.nfe;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProtocoloRecebimentoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaReciboNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.PendenciaNfeRN;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class NfeManagerRN extends AbstractRegraNegocioSimplificada {

	private TransmissorNfe nfe;
	private Sessao sessao;

	private void consultarRecibo(String recibo, Map<String, NotaFiscal> mapNotas, Map<String, NfeXML> mapNfeXml) throws UnicoMensagemUsuarioException {
		RetornoConsultaReciboNFE retornoConsultaReciboNFE;
		int i = 0;
		int j = 0;
		do {
			PendenciaNfeRN.getInstance().gravarPorReciboNfe(sessao, recibo);
			if (i >= (PendenciaNfeRN.getInstance().getQuantidadeMaximaConsultaReciboNfe(sessao) - 10)) {
			    
			for(Map.Entry<String, NotaFiscal> entry : mapNotas.entrySet()) {
					NotaFiscal notaFiscal = entry.getValue();
					notaFiscal.setStatus(StatusNotaFiscal.NFE_PROBLEMAS_CONSULTA_RECIBO);
					NotaFiscalRN.getInstance().alterar(notaFiscal, this.sessao);
				
				}		
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey("") + recibo
								+ XorStringDecoderB.decryptWithFixedKey(""));
			}
			if (j == 10) {
				j = 0;
				mandarMensagem(XorStringDecoderB.decryptWithFixedKey("") + recibo);
				Util.espera(60000);
			} else {
				j++;
				mandarMensagem(XorStringDecoderB.decryptWithFixedKey("") + recibo);
				Util.espera(15000);
			}
			i++;
			mandarMensagem(XorStringDecoderB.decryptWithFixedKey("") + recibo);
			retornoConsultaReciboNFE = getRetornoConsultaReciboNFE(recibo, mapNotas);
			mandarMensagem(retornoConsultaReciboNFE.getCodigoStatus()
					+ XorStringDecoderB.decryptWithFixedKey("") + retornoConsultaReciboNFE.getDescricaoStatus());
			if (retornoConsultaReciboNFE.getCodigoMensagem() != null) {
				mandarMensagem(retornoConsultaReciboNFE.getCodigoMensagem()
						+ XorStringDecoderB.decryptWithFixedKey("") + retornoConsultaReciboNFE.getDescricaoMensagem());
			}
		} while (retornoConsultaReciboNFE.getCodigoStatus().equals(105));

		if (!Util.listNullOrEmpty(retornoConsultaReciboNFE.getProtocoloRecebimentoNFE())) {
		    for(ProtocoloRecebimentoNFE  protocoloRecebimentoNFE : retornoConsultaReciboNFE.getProtocoloRecebimentoNFE()) {
                NotaFiscal notaFiscal = mapNotas.get(protocoloRecebimentoNFE.getInformacaoProtocoloNFE().getChave());
                NfeXML nfeXml = mapNfeXml.get(protocoloRecebimentoNFE.getInformacaoProtocoloNFE().getChave());
                processarProtocoloRebimentoNFE(protocoloRecebimentoNFE , notaFiscal, nfeXml, true);
		    }
		} else if (retornoConsultaReciboNFE.getCodigoStatus().equals(225)) {
			String descricaoStatus = retornoConsultaReciboNFE.getDescricaoStatus();
			int posicaoErro = 0;
			if (descricaoStatus.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
				int posicaoNumerica = descricaoStatus
						.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 4;
				posicaoErro = Util.string2int(descricaoStatus.substring(posicaoNumerica,
						descricaoStatus.indexOf(XorStringDecoderB.decryptWithFixedKey(""), posicaoNumerica)));
			}
			if (posicaoErro > 0) {
				int x = 0;
				for (Map.Entry<String, NotaFiscal> notaFiscalEntry : mapNotas.entrySet()) {
					NotaFiscal nota = notaFiscalEntry.getValue();
					if (x + 1 == posicaoErro) {
						nota.setStatus(StatusNotaFiscal.NFE_REJEITADA);
						nota.setCodigoStatusTransmissaoNfe(retornoConsultaReciboNFE.getCodigoStatus());
						nota.setMensagemTransmissaoNfe(retornoConsultaReciboNFE.getDescricaoStatus());
						nota.setMensagemProtocoloNfe(retornoConsultaReciboNFE.getDescricaoStatus());
						nota.setRecebimentoNfe(Util.localDateTime2String(retornoConsultaReciboNFE.getDataRecebimento(),
								XorStringDecoderB.decryptWithFixedKey("")));

						PendenciaNfeRN.getInstance().gravarTransmissaoNfe(this.sessao, nota.getId(),
								retornoConsultaReciboNFE.getCodigoStatus(),
								retornoConsultaReciboNFE.getDescricaoStatus());
					} else {
						nota.setStatus(StatusNotaFiscal.NORMAL);
						nota.setMensagemTransmissaoNfe("");
						nota.setMensagemProtocoloNfe("");
					}
					NotaFiscalRN.getInstance().alterar(nota, this.sessao);
					x++;
				}
			} else {
				for (Map.Entry<String, NotaFiscal> notaFiscalEntry : mapNotas.entrySet()) {
					NotaFiscal nota = notaFiscalEntry.getValue();
					nota.setStatus(StatusNotaFiscal.NFE_REJEITADA);
					nota.setCodigoStatusTransmissaoNfe(retornoConsultaReciboNFE.getCodigoStatus());
					nota.setMensagemTransmissaoNfe(retornoConsultaReciboNFE.getDescricaoStatus());
					nota.setMensagemProtocoloNfe(retornoConsultaReciboNFE.getDescricaoStatus());
					nota.setRecebimentoNfe(Util.localDateTime2String(retornoConsultaReciboNFE.getDataRecebimento(),
							XorStringDecoderB.decryptWithFixedKey("")));
					NotaFiscalRN.getInstance().alterar(nota, this.sessao);
					
					PendenciaNfeRN.getInstance().gravarTransmissaoNfe(this.sessao, nota.getId(),
							retornoConsultaReciboNFE.getCodigoStatus(), retornoConsultaReciboNFE.getDescricaoStatus());
				}
			}
		}
	}

	private RetornoConsultaReciboNFE getRetornoConsultaReciboNFE(String recibo,
			Map<String, NotaFiscal> notas) throws UnicoMensagemUsuarioException {
		int interacoes = 5;
		int tentativa = 1;

		for (int i = tentativa; i <= interacoes; i = tentativa) {
			try {
				if (tentativa > 1) {
				    mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
				    Util.espera(5000);
				}
				return getInstanciaNFe().consultarRecibo(recibo, isValidarSchema());
			} catch (Throwable e) {
				// Retries only while the service reports itself unavailable
				boolean aguardandoServidorNFE = ((e.getCause() != null) && (e.getCause() instanceof UnicoServicoIndisponivelException)
						&& (tentativa < 5));
			
				if (!aguardandoServidorNFE) {
					for(Map.Entry<String, NotaFiscal> entry : notas.entrySet()) {
						NotaFiscal notaFiscal = entry.getValue();
						notaFiscal.setStatus(StatusNotaFiscal.NFE_PROBLEMAS_CONSULTA_RECIBO);
						NotaFiscalRN.getInstance().alterar(notaFiscal, this.sessao);
					}
					throw e;
				}
			}
			tentativa++;
		}
		return null;
	}

	private void processarProtocoloRebimentoNFE(ProtocoloRecebimentoNFE protocoloRecebimentoNFE,
			NotaFiscal notaFiscal, NfeXML nfeXml, boolean mostrarMensagem) throws UnicoMensagemUsuarioException {
		if (mostrarMensagem) {
			mandarMensagem(protocoloRecebimentoNFE.getInformacaoProtocoloNFE().getCodigoStatus()
					+ XorStringDecoderB.decryptWithFixedKey("") + protocoloRecebimentoNFE.getInformacaoProtocoloNFE().getDescricaoStatus());
		}

		Integer codigoStatus = protocoloRecebimentoNFE.getInformacaoProtocoloNFE().getCodigoStatus();
		StatusNotaFiscal notaCodigoTipoMensagem = isStatusAutorizado(codigoStatus) 
		        ? StatusNotaFiscal.NFE_AUTORIZADA
				: isStatusDenegado(codigoStatus) 
				    ? StatusNotaFiscal.NFE_NEGADA 
				        : StatusNotaFiscal.NFE_REJEITADA;
		
		notaFiscal.setCodigoStatusProtocoloNfe(codigoStatus);
		notaFiscal.setMensagemProtocoloNfe((StatusNotaFiscal.NFE_REJEITADA.equals(notaCodigoTipoMensagem)
										? (codigoStatus + XorStringDecoderB.decryptWithFixedKey(""))
										: "")
												+ protocoloRecebimentoNFE.getInformacaoProtocoloNFE().getDescricaoStatus());
		notaFiscal.setProtocoloNfe(Util.all2Atring(protocoloRecebimentoNFE.getInformacaoProtocoloNFE().getProtocolo()));
		notaFiscal.setStatus(notaCodigoTipoMensagem);
		if (StatusNotaFiscal.NFE_AUTORIZADA.equals(notaCodigoTipoMensagem)) {
			notaFiscal.setArquivoXmlAutorizada(gerarXMLDistribuicao(protocoloRecebimentoNFE, nfeXml));
			NotaFiscalRN.getInstance().alterar(notaFiscal, this.sessao);
			GnreRN.getInstance().atualizarGnresAoTransmitirNfe(this.sessao, notaFiscal);
			if (!Util.longNullOuZero(notaFiscal.getIdNotaFiscalTransfDestino())) {
				NotaFiscal notaFiscalTransf = NotaFiscalRN.getInstance()
						.buscarPorId(notaFiscal.getIdNotaFiscalTransfDestino());
				if (notaFiscalTransf != null) {
					notaFiscalTransf.setChaveNfe(notaFiscal.getChaveNfe());
					notaFiscalTransf.setArquivoXmlNotaOriginal(notaFiscal.getArquivoXmlAutorizada());
					NotaFiscalRN.getInstance().alterar(notaFiscalTransf, this.sessao);
				}
			}
		} else if (StatusNotaFiscal.NFE_NEGADA.equals(notaCodigoTipoMensagem)) {
			mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
			notaFiscal.setStatus(StatusNotaFiscal.NFE_NEGADA_PENDENTE_ESTORNO);
			notaFiscal.setArquivoXmlDenegada(gerarXMLDistribuicao(protocoloRecebimentoNFE, nfeXml));
			NotaFiscalRN.getInstance().alterar(notaFiscal, this.sessao);
			denegarNotaFiscal(notaFiscal);
		} else {
			PendenciaNfeRN.getInstance().gravarTransmissaoNfe(sessao, notaFiscal.getId(), codigoStatus,
					protocoloRecebimentoNFE.getInformacaoProtocoloNFE().getDescricaoStatus());
			NotaFiscalRN.getInstance().alterar(notaFiscal, this.sessao);
		}
	}

	public void denegarNotaFiscal(NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {
		if (UnicoSistema.isWeb()) {
			NotaFiscalRN.getInstance().cancelaNotaFiscal(this.sessao, notaFiscal.getId(), TipoAcaoExcluir.CANCELAR, false);
			notaFiscal.setStatus(StatusNotaFiscal.NFE_NEGADA);
			NotaFiscalRN.getInstance().alterar(notaFiscal, this.sessao);
		} else {
			try {
				ConnectionSql.inicioTransacao();
				NotaFiscalRN.getInstance().cancelaNotaFiscal(this.sessao, notaFiscal.getId(), TipoAcaoExcluir.CANCELAR,
						false);
				notaFiscal.setStatus(StatusNotaFiscal.NFE_NEGADA);
				NotaFiscalRN.getInstance().alterar(notaFiscal, this.sessao);
				ConnectionSql.commit();
				
				mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));

			} catch (Throwable localThrowable) {
				    mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
				    if (localThrowable instanceof UnicoMensagemUsuarioException) {
				        mandarMensagem(localThrowable.getMessage());
				    }
				    LogSistema.escreveErroFatal(localThrowable);
				    ConnectionSql.rollback();
				
			}
		}
	}

	public byte[] gerarXMLDistribuicao(ProtocoloRecebimentoNFE protocoloRecebimentoNFE, NfeXML nfeXml) {
		NfeDistribuicao nfeDistribuicao = new NfeDistribuicao();
		nfeDistribuicao.setVersao(protocoloRecebimentoNFE.getVersao());
		nfeDistribuicao.setNfeXML(nfeXml);
		nfeDistribuicao.setProtocoloRecebimentoNFE(protocoloRecebimentoNFE);
		return XStreamUtil
				.toXml(nfeDistribuicao, false, new Class[] { NfeDistribuicao.class })
				.getBytes(StandardCharsets.UTF_8);
	}
}
