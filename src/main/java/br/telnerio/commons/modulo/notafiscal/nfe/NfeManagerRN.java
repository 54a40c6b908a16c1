package br.telnerio.commons.modulo.notafiscal.nfe;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeFactory;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaSituacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaStatusServicoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoEnvioNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoTimeOutException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.ListenerProcesso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.RetornoTransmissaoNfe;
import br.telnerio.commons.domain.pojo.notafiscal.TipoRetornoTransmissaoNfe;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.PendenciaNfeRN;
import java.nio.charset.StandardCharsets;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class NfeManagerRN extends AbstractRegraNegocioSimplificada {

	public static final String MODELO_PADRAO_NFE = "";	
	private TransmissorNfe nfe;
	private ListenerProcesso listenerProcesso;
	private Sessao sessao;
	
	public NfeManagerRN(Sessao sessao) {
		this.sessao = sessao;
	}
	
	private TransmissorNfe getInstanciaNFe() throws UnicoMensagemUsuarioException {
		if (nfe == null) {
			nfe = TransmissorNfeFactory.getTransmissorNfe(sessao.getFilial(), false);
		}
		return nfe;
	}
	
	public String getValidadeCertificado() throws UnicoMensagemUsuarioException {
		return getInstanciaNFe().getValidadeCertificado();
	}
	
	public void destroiInstanciaNfe3() {
		this.nfe = null; 
		this.sessao = null;
	}
	
	public List<RetornoTransmissaoNfe> transmitirNfe(List<Long> ids) throws UnicoMensagemUsuarioException {
		
		List<NotaFiscal> notas = new ArrayList<>();
		NotaFiscal nota = null;
		
		for (Long id : ids) {
			nota = NotaFiscalRN.getInstance().buscarPorId(id);
			
			// não permite transmitir a nota fiscal que não estiver em um status permitido
			if (!nota.getStatus().isPermiteTransmitir() || !TipoEmissaoNotaFiscal.PROPRIA.equals(nota.getTipoEmissao())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + nota.getNumeroNotaFiscal() + "" + nota.getModelo() 
					+ XorStringDecoderB.decode(""));
			}
			
			notas.add(nota);
		}
		
		//Define o tipo de transmissão como normal
		this.configurarChaveIniPorFormaEmissao(FormaEmissaoNfe.NORMAL);
		
		// verifica todos os serviços e forma de emissão antes de começar a transmissao
		boolean emOperacao = !sessao.getFilial().getParametroNFE().isForcarContingenciaNfe() 
				&& (!permiteConsultarStatusServidor() || verificaServicoEmOperacao());
		boolean contingencia = !emOperacao && verificaServicoScanEmOperacao(notas);

		if (emOperacao || contingencia) {
			for (NotaFiscal notaFiscal : notas) {
				NotaFiscal nfe = notaFiscal;
				if (nfe.getFormaEmissaoNfe() == null || nfe.getFormaEmissaoNfe().isPermiteAtualizarFormaEmissao()) {
					if (contingencia) {
						nfe.setMotivoContingencia(XorStringDecoderB.decode(""));
						nfe.setDataContingencia(Util.formataDataHora(DataHoraFactory.getData(), ""));
						nfe.setHoraContingencia(Util.localDateTime2String(DataHoraFactory.getDataHora(),
								XorStringDecoderB.decode("")));
						nfe.setFormaEmissaoNfe(sessao.getFilial().getParametroNFE().getFormaEmissaoNfe());
					}
					else {
						nfe.setFormaEmissaoNfe(FormaEmissaoNfe.NORMAL);
					}
					NotaFiscalRN.getInstance().alterar(nfe, sessao);
				}
			}
		}
		else {
			return Collections.singletonList(new RetornoTransmissaoNfe(TipoRetornoTransmissaoNfe.FSDA));
		}
		
		// Lista auxiliar com as notas já autorizadas que só precisam de atualização de status
		List<RetornoTransmissaoNfe> retornos = new ArrayList<>();
		
		List<NotaFiscal> notasComChave = (List<NotaFiscal>) notas.stream()
				.filter(n -> !Util.stringNullOrEmpty(n.getChaveNfe()))
				.collect(Collectors.toList());
		
		// verifica as notas que possuem chave e ja foram autorizadas 
		for (NotaFiscal nf : notasComChave) {
			mandarMensagem(XorStringDecoderB.decode("") + nf.getNumeroNotaFiscal() + XorStringDecoderB.decode("")
					+ nf.getChaveNfe() + XorStringDecoderB.decode(""));
			 
			// chama o consultar nf para ver se a nota está autorizada;
			// se estiver, traz o xml de autorização
			RetornoConsultaSituacaoNFE rcn = consultarNfe(nf.getChaveNfe());
			StatusNotaFiscal statusPorCodigoSEFAZ = getStatusPorCodigoSEFAZ(rcn.getCodigoStatus());
			
			if (StatusNotaFiscal.NFE_AUTORIZADA.equals(statusPorCodigoSEFAZ)) {
				
				// se autorizada, a nota não entra na lista geral de transmissão de notas
				notas.remove(nf);
				
				// persistir status, pegar o arquivo NfeXML original e realizar a montagem do XML de distribuição
				if (StatusNotaFiscal.NFE_AGUARDANDO_PROCESSAMENTO.equals(nf.getStatus()) 
						&& nf.getArquivoXmlAssinado() != null) {
					
					// persiste o xml de distribuição e retorno da consulta
					try {
						NfeXML nfeOriginal = (NfeXML) XStreamUtil.toObject(
								Util.byteArrayToString(nf.getArquivoXmlAssinado()), NfeXML.class);
						
						byte[] gerarXMLDistribuicao = gerarXMLDistribuicao(rcn.getProtocoloRecebimentoNFE(), nfeOriginal);
						
						atualizarNfeComXML(nf.getChaveNfe(), nf, Util.byteArrayToString(gerarXMLDistribuicao), rcn);
						continue;
					}
					catch (UnicoMensagemUsuarioException e) {
						mandarMensagem(e.getMessage());
					}
				} 
				
				// sem o XML de distribuição, guarda o retorno da consulta e pede a atualização do status
				nf.setArquivoXmlConsultaSituacao(XStreamUtil.toXml(rcn, false, RetornoConsultaSituacaoNFE.class)
						.getBytes(StandardCharsets.UTF_8));
				nf.setDataHoraConsultaSituacao(DataHoraFactory.getDataHora());
				NotaFiscalRN.getInstance().alterar(nf, sessao);
				retornos.add(new RetornoTransmissaoNfe(
						TipoRetornoTransmissaoNfe.ATUALIZAR_STATUS,
						nf.getId(), nf.getChaveNfe(), nf.getNumeroNotaFiscal()));
			}
		}
		
		if (notas.size() > 0) {
			processarNfe(notas, false);
		}
		
		return retornos;
	}

	private boolean verificaServicoScanEmOperacao(List<NotaFiscal> notas) throws UnicoMensagemUsuarioException {
		boolean existeFsda = notas.stream().anyMatch(n -> FormaEmissaoNfe.CONTINGENCIA_FSDA.equals(n.getFormaEmissaoNfe()));
		boolean existeEpec = notas.stream().anyMatch(n -> FormaEmissaoNfe.CONTINGENCIA_EPEC.equals(n.getFormaEmissaoNfe()));
		
		if (existeFsda || existeEpec) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		if (sessao.getFilial().getParametroNFE().getFormaEmissaoNfe() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		
		configurarChaveIniPorFormaEmissao(sessao.getFilial().getParametroNFE().getFormaEmissaoNfe());
		
		mandarMensagem(XorStringDecoderB.decode("") + 
			sessao.getFilial().getParametroNFE().getFormaEmissaoNfe().getDescricao());
		RetornoConsultaStatusServicoNFE rcs = getInstanciaNFe().getStatusServico(isValidarSchema());
		mandarMensagem(rcs.getStatus() + XorStringDecoderB.decode("") + rcs.getMotivo());
		if (!Util.stringNullOrEmpty(rcs.getObservacao())) {
			mandarMensagem(rcs.getObservacao());
		}
		
		if (rcs.getStatus().equals(107) || rcs.getStatus().equals(113)) {
			return true;
		}

		return false;
	}

	/**
	 * Realiza um teste dentro do sefaz para ver se o serviço está em 
	 * produção ou está indisponível
	 */
	private boolean verificaServicoEmOperacao() throws UnicoMensagemUsuarioException {
		boolean operacao = false;

		mandarMensagem(XorStringDecoderB.decode(""));
		
		try {
			RetornoConsultaStatusServicoNFE rcs = getInstanciaNFe().getStatusServico(isValidarSchema());
			mandarMensagem(rcs.getStatus() + XorStringDecoderB.decode("") + rcs.getMotivo());
			if (!Util.stringNullOrEmpty(rcs.getObservacao())) {
				mandarMensagem(rcs.getObservacao());
			}
			
			if (rcs.getStatus().equals(107)) {
				operacao = true;
			}
		}
		catch(UnicoServicoIndisponivelException e) {
			operacao = false;
		}
		
		if (operacao) {
			Filial f = FilialRN.getInstance().buscarPorId(sessao.getFilial().getId());
			f.getParametroNFE().setUltimaConsultaStatusNfe(DataHoraFactory.getDataHora());
			FilialRN.getInstance().alterar(f, sessao);
		}
		
		return operacao;
	}
	
	private boolean permiteConsultarStatusServidor() {
		
		boolean permitido = true;
		
		if (sessao.getFilial().getParametroNFE().getUltimaConsultaStatusNfe() != null) {
			permitido = ChronoUnit.SECONDS.between(
					sessao.getFilial().getParametroNFE().getUltimaConsultaStatusNfe(), 
					DataHoraFactory.getDataHora())
			> 180;
		}
		
		return permitido;
	}
	
	/**
	 * Método de processamento das notas. Faz a geração do XML, envio para fila de 
	 * processamento do SEFAZ e no final consulta o recibo e se houver, o protocolo contendo
	 * o XML de autorização da mesma. 
	 * Se a autorização for rejeitada, o retorno do SEFAZ é persistido em conjunto com a nota. 
	 * 
	 * @param notas
	 * @param contingencia
	 * @throws UnicoMensagemUsuarioException
	 */
	public void processarNfe(List<NotaFiscal> notas, boolean contingencia) throws UnicoMensagemUsuarioException {

		Map<String, NfeXML> mapaXml = new TreeMap<>();
		Map<String, NotaFiscal> mapaNotas = new TreeMap<>();
		Map<Long, NfeXML> mapaIdXml = new HashMap<>();
		
		mandarMensagem(XorStringDecoderB.decode(""));
		GeradorXMLNFE gerador = null;
		for (NotaFiscal nota : notas) {
			PendenciaNfeRN.getInstance().validarPorIdNfe(sessao, nota);
			
			gerador = new GeradorXMLNFE();
			NfeXML nfeXml = gerador.gerarXml(sessao, nota);
			
			String chave = nfeXml.getInformacao().getChave().replace(XorStringDecoderB.decode(""), "");
			mapaNotas.put(chave, nota);
			mapaXml.put(chave, nfeXml);
			mapaIdXml.put(nota.getId(), nfeXml);
			nota.setChaveNfe(chave);
			
			if (contingencia) {
				String xml = XStreamUtil.toXml(nfeXml, false, NfeXML.class);
				nota.setArquivoXmlContingencia(xml.getBytes(StandardCharsets.UTF_8));
				nota.setStatus(StatusNotaFiscal.NFE_EMITIDA_CONTINGENCIA);
			} else {
				nota.setStatus(StatusNotaFiscal.NFE_AGUARDANDO_PROCESSAMENTO);
			}
			
			if (sessao == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			if (sessao.getFilial() == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			if (sessao.getFilial().getParametroNFE() == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			if (sessao.getFilial().getParametroNFE().getTipoAmbienteNfe() == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}

			nota.setTipoAmbienteNfe(sessao.getFilial().getParametroNFE().getTipoAmbienteNfe().getId());

			//Grava chave da nota
			NotaFiscalItemRN.getInstance().alteraChaveAcesso(nota, chave, sessao);
			NotaFiscalRN.getInstance().alterar(nota, sessao);
		}// for nota
		
		// em caso de contingencia, o processamento acabou 
		if (contingencia) {
			mandarMensagem(XorStringDecoderB.decode(""));
			return;
		}
		
		mandarMensagem(XorStringDecoderB.decode(""));
		
		/*
		 * Processo de identificação de erros na autorização 
		 */
		RetornoEnvioNFE retorno = null;
		try {
			retorno = getInstanciaNFe().autorizar(sessao, MODELO_PADRAO_NFE, mapaIdXml, isValidarSchema());
		} catch (UnicoTimeOutException e) {
			mandarMensagem(e.getMessage());
			return;
		}

		//Regarrega mapa de xml com o xml assinado
		for (NfeXML xml : retorno.getXmlsAssinados()) {
			String chave = xml.getInformacao().getChave().replace(XorStringDecoderB.decode(""), "");
			mapaXml.put(chave, xml);
		}

		mandarMensagem(retorno.getCodigoStatus() + XorStringDecoderB.decode("") + retorno.getDescricaoStatus());
		
		boolean aguardando = false;
		aguardando = retorno.getCodigoStatus().equals(103) || retorno.getCodigoStatus().equals(104);
		
		if (aguardando && retorno.getInformacaoReciboNFE() != null) {
			for (NotaFiscal nota : notas) {
				nota.setReciboTransmissaoNfe(retorno.getInformacaoReciboNFE().getRecibo().toString());
				nota.setCodigoStatusTransmissaoNfe(retorno.getCodigoStatus());
				nota.setMensagemTransmissaoNfe(retorno.getDescricaoStatus());
				nota.setRecebimentoNfe(Util.localDateTime2String(retorno.getDataRecebimento(),
						XorStringDecoderB.decode("")));
				nota.setStatus(StatusNotaFiscal.NFE_AGUARDANDO_RECIBO);
				NotaFiscalRN.getInstance().alterar(nota, sessao);
			}// for
			
			consultarRecibo(
					retorno.getInformacaoReciboNFE().getRecibo().toString(), 
					mapaNotas, 
					mapaXml);
			
		} 
		else if (aguardando && retorno.getProtocoloRecebimentoNFE() != null) {
			NotaFiscal nota = mapaNotas.get(retorno.getProtocoloRecebimentoNFE().getInformacaoProtocoloNFE().getChave());
			NfeXML xml = mapaXml.get(retorno.getProtocoloRecebimentoNFE().getInformacaoProtocoloNFE().getChave());
			processarProtocoloRebimentoNFE(retorno.getProtocoloRecebimentoNFE(), nota, xml, true);
		}
		else {
			for (NotaFiscal nota : notas) {
				nota.setCodigoStatusTransmissaoNfe(retorno.getCodigoStatus());
				nota.setMensagemTransmissaoNfe(retorno.getDescricaoStatus());
				nota.setMensagemProtocoloNfe(retorno.getDescricaoStatus());
				nota.setRecebimentoNfe(Util.localDateTime2String(retorno.getDataRecebimento(),
						XorStringDecoderB.decode("")));
				nota.setStatus(StatusNotaFiscal.NFE_REJEITADA);
				NotaFiscalRN.getInstance().alterar(nota, sessao);
				PendenciaNfeRN.getInstance()
				.gravarTransmissaoNfe(sessao, nota.getId(), retorno.getCodigoStatus(), retorno.getDescricaoStatus());
			}// for
		}// else segunda condicao
	}

}
