/*
 * Queries the tax authority's web service for the current situation of an NFC-e by its access key
 * and brings the local Operacao record in line with the answer. Both consultar entry points end in
 * atualizarStatusNfce. It first handles records that lack a number or an access key by cancelling
 * them locally. It then maps the returned status code to a StatusNfce. For authorized, denied or
 * cancelled answers it rebuilds the authorized XML with the returned protocol, applies any
 * cancellation event or pending substitution, and persists through the session built from the
 * operation, committing with ConnectionSql.commitAndContinue.
 */
package evdemex.servidor.nfce.funcoes;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeLocal;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EventoNfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoProtocoloNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProtocoloRecebimentoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaSituacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoEventoNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoTimeOutException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CancelamentoOperacaoStatus;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;
import br.telnerio.commons.domain.pojo.pafecf.CancelamentoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.InutilizacaoNfce;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.VendaNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.CancelamentoOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.InutilizacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;

import evdemex.CriarSessao;
import evdemex.pojo.nfce.RetornoAutorizacao;
import evdemex.servidor.PdvLog;
import evdemex.servidor.TrnNfceLog;
import evdemex.servidor.WebServiceNfeIndisponivelException;
import evdemex.servidor.nfce.NfceHelper;
import evdemex.servidor.nfce.TransmissorNfceUtil;

import unnamed.XorStringDecoderB;

/**
 * Holds no instance state; only the static logger and the two event codes are shared, so callers
 * may create instances freely.
 */
public class ConsultaNfce {

	private static final PdvLog log = TrnNfceLog.TRN_NFCE;
	/**
	 * Event type codes compared in getEventoCancelamento; an event with either code counts as a
	 * cancellation of the note.
	 */
	private static final Integer EVENTO_CANCELAMENTO = 110111;
	private static final Integer EVENTO_CANCELAMENTO_SUBSTITUICAO = 110112;
	
	/**
	 * Resolves the transmitter from the operation's branch and NFC-e version through
	 * TransmissorNfceUtil, then behaves exactly like the overload below.
	 */
	public RetornoAutorizacao consultar(Operacao operacaoNfce) throws UnicoMensagemUsuarioException  {
		TransmissorNfeLocal transmissor = TransmissorNfceUtil.get(operacaoNfce.getFilial(), operacaoNfce.getVersaoNfce());
		return atualizarStatusNfce(operacaoNfce, transmissor);
	}
	
	/**
	 * Overload for callers that already hold a transmitter, so no lookup is made.
	 */
	public RetornoAutorizacao consultar(Operacao operacaoNfce, TransmissorNfeLocal transmissor) throws UnicoMensagemUsuarioException  {
		return atualizarStatusNfce(operacaoNfce, transmissor);
	}
	
	/**
	 * Returns the authorization result built by OperacaoNfceRN from the updated operation, or null
	 * when the operation has no NFC-e number. Throws WebServiceNfeIndisponivelException when the
	 * query times out or fails, or when the service reports code 108 or 109.
	 */
	private RetornoAutorizacao atualizarStatusNfce(Operacao operacaoNfce, TransmissorNfeLocal transmissor) throws UnicoMensagemUsuarioException {
		Sessao sessao = CriarSessao.get(operacaoNfce);
		
		// Without a number there is nothing to query, so the operation is cancelled as not
		// concluded (semNumero true) and null is returned.
		if(Util.stringNullOrEmpty(operacaoNfce.getNumeroNfce())) {
			log.info(XorStringDecoderB.decode(""));
			cancelarOperacao(operacaoNfce, true, sessao);
			return null;
			
		} else if(Util.stringNullOrEmpty(operacaoNfce.getChaveAcessoNfce())) {
			// A number exists but no key, so the number goes down the voiding path of
			// cancelarOperacao and the current result is returned without querying.
			log.info(XorStringDecoderB.decode(""));
			cancelarOperacao(operacaoNfce, false, sessao);
			return OperacaoNfceRN.getInstance().getRetornoAutorizacao(operacaoNfce);
		}
		
		log.traco();
		log.info(XorStringDecoderB.decode(""));
		log.info(XorStringDecoderB.decode(""), operacaoNfce.getFilial(),
				XorStringDecoderB.decode(""), operacaoNfce.getPdv(), XorStringDecoderB.decode(""),
				operacaoNfce.getData(), XorStringDecoderB.decode(""), operacaoNfce.getUuid());
		log.info(XorStringDecoderB.decode(""), operacaoNfce.getFormaEmissaoNfce(),
				XorStringDecoderB.decode(""), operacaoNfce.getTipoAmbienteNfce());
		log.info(XorStringDecoderB.decode(""), operacaoNfce.getChaveAcessoNfce());
		log.info(XorStringDecoderB.decode(""), operacaoNfce.getSerieNfce(), XorStringDecoderB.decode(""),
				operacaoNfce.getNumeroNfce(), operacaoNfce.getVersaoNfce());
		
		RetornoConsultaSituacaoNFE retornoConsulta = null;
		// Wall-clock timing covers only the web service call.
		long horaInicial = System.currentTimeMillis();
		
		try {
			log.info(XorStringDecoderB.decode(""));
			retornoConsulta = transmissor.consultar(operacaoNfce.getChaveAcessoNfce(), false);
		} catch(UnicoTimeOutException | UnicoMensagemUsuarioException e) {
			// Both timeout and user-message failures become a service-unavailable exception. At
			// this point nothing on the operation has been changed or saved.
			throw new WebServiceNfeIndisponivelException(XorStringDecoderB.decode(""), "", e);
		}
		// Elapsed milliseconds narrowed to int, for example a call taking 1.25 seconds yields
		// 1250.
		int tempoAutorizacao = (int) (System.currentTimeMillis()-horaInicial);
		
		log.info(XorStringDecoderB.decode(""), retornoConsulta.getCodigoStatus());
		log.info(XorStringDecoderB.decode(""), retornoConsulta.getDescricaoStatus());
		log.info(XorStringDecoderB.decode(""), tempoAutorizacao);
				
		// Kept only in memory here; it is saved only by branches that later call
		// OperacaoRN.alterar.
		operacaoNfce.setTempoAutorizacao(tempoAutorizacao);
		
		// Set only by the denied, cancelled and authorized cases; it gates the protocol, XML and
		// persistence block after the switch.
		boolean atualizarAutorizacao = false;
		
		//Verifica o status da consulta
		switch (retornoConsulta.getCodigoStatus()) {
			case 215: //Redundancia de forma de emissao normal
			case 252: //Ambiente de autorizacao diferente do solicitado pela UF
			case 280: //Certificado Transmissor inválido
			case 283: //CNPJ do certificado digital difere do CNPJ da Matriz
			case 239: //Ocorreu um erro interno no servidor da Sefaz
			case 281: //Certificado Transmissor Data Validade
			case 282: //Certificado Transmissor sem CNPJ
			case 284: //Certificado Transmissor - erro Cadeia de Certificacao
			case 285: //Certificado Transmissor – acesso BLOQUEADO
			case 286: //Erro no acesso a base de certificados revogados
			case 226: //Cod.UF informado e diferente do Cod.UF do emitente
								
				//Só altera o status se a nota ainda não estiver autorizada
				if(operacaoNfce.getStatusNfce() != StatusNfce.AUTORIZADA) {			
					// Normal emission maps to a query problem, contingency emission to contingency
					// rejected. The code and text are stored in both cases, and an already
					// authorized note is left untouched.
					if(operacaoNfce.getFormaEmissaoNfce() == FormaEmissaoNfe.NORMAL) {
						operacaoNfce.setStatusNfce(StatusNfce.PROBLEMAS_NA_CONSULTA);
					} else {
						operacaoNfce.setStatusNfce(StatusNfce.CONTIGENCIA_REJEITADA);
					}					
					operacaoNfce.setStatusRetornoNfce(retornoConsulta.getCodigoStatus());
					operacaoNfce.setMensagemRetornoNfce(retornoConsulta.getDescricaoStatus());
					
					OperacaoRN.getInstance().alterar(operacaoNfce, sessao);
					// Runs after the operation is saved so that any linked replacement note
					// reflects the new status.
					OperacaoNfceRN.getInstance().alteraNfceSubstituta(operacaoNfce, sessao);
					
					ConnectionSql.commitAndContinue();
				}
				
				
				break;
			case 110: //Consumo de NFC-e denegado
			case 301: //Uso Denegado: Irregularidade fiscal do emitente
			case 302: //Uso Denegado: Irregularidade fiscal do destinatário
				// Denied notes still carry a protocol, so they go through the same authorization
				// update as authorized ones.
				operacaoNfce.setStatusNfce(StatusNfce.NEGADA);
				atualizarAutorizacao = true;
				break;
			case 101: //Cancelamento de NFC-e homologado
				operacaoNfce.setStatusNfce(StatusNfce.CANCELADA);
				atualizarAutorizacao = true;
				break;
			case 100: //Autorizado o Uso da NFC-e
			case 150: //Autorizado o uso da NF-e, autorização fora de prazo								
				operacaoNfce.setStatusNfce(StatusNfce.AUTORIZADA);
				atualizarAutorizacao = true;
				break;
			case 108: //Servico Paralizado Momentaneamente (curto prazo)
			case 109: //Servico Paralizado sem Previsao
				// Temporary outage: the code and description are joined into the exception and
				// nothing is persisted.
				throw new WebServiceNfeIndisponivelException(XorStringDecoderB.decode(""), retornoConsulta.getCodigoStatus() + XorStringDecoderB.decode("") + retornoConsulta.getDescricaoStatus() );
			default:				
				// Any other code is treated as a rejection of the note.
				log.info(XorStringDecoderB.decode(""));		
				if(operacaoNfce.getFormaEmissaoNfce() == FormaEmissaoNfe.NORMAL) {			
					log.info(XorStringDecoderB.decode(""));
					// For normal emission the sale is cancelled and its number is sent to voiding,
					// which commits inside cancelarOperacao.
					cancelarOperacao(operacaoNfce, false, sessao);					
				} else {
					// For contingency emission the record is kept but marked as rejected. Unlike
					// the codes above, the return code and message are not stored here.
					operacaoNfce.setStatusNfce(StatusNfce.CONTIGENCIA_REJEITADA);			
					OperacaoRN.getInstance().alterar(operacaoNfce, sessao);
					ConnectionSql.commitAndContinue();
				}
		}
			
		//Atualiza os dados de autorização e de cancelamento da nota retornada pela consulta
		if(atualizarAutorizacao) {
				
			// Must run before setDadosCancelamento, because it clears the cancellation fields.
			// Reversing the order would wipe a cancellation found in the events.
			setDadosAutorizacao(operacaoNfce, retornoConsulta.getProtocoloRecebimentoNFE(), transmissor);
			
			// A cancellation event takes precedence over both substitution checks below.
			EventoNfeDistribuicao evento = getEventoCancelamento(retornoConsulta.getListaEventoNfeDistribuicao());
			if(evento != null) {
				setDadosCancelamento(operacaoNfce, evento, sessao);
				
			} else if(!Util.stringNullOrEmpty(operacaoNfce.getChaveAcessoNfcePendente())) {
				// A pending key marks this note as a replacement. The note it replaced is
				// cancelled if both are authorized.
				Operacao substituida = OperacaoNfceRN.getInstance().buscarNfceSubstituida(operacaoNfce.getId());
				cancelarSubstituicao(substituida, operacaoNfce);
				
			} else if(!Util.longNullOuZero(operacaoNfce.getIdNfceSubstituta())) {
				// This note has been replaced by another one, so this note is the one cancelled
				// when both are authorized.
				Operacao substituta = OperacaoRN.getInstance().buscarPorId(operacaoNfce.getIdNfceSubstituta());
				cancelarSubstituicao(operacaoNfce, substituta);
			}

			// Removes a voiding record for this number only when every operation sharing the
			// number has reached a final status.
			excluirInutilizacaoSeExistir(operacaoNfce, sessao);
			
			//Incrementa o numero de serie
			NfceHelper.getInstance().incrementarNumeroSerie(operacaoNfce, sessao);
			
			//Atualiza a venda
			OperacaoRN.getInstance().alterar(operacaoNfce, sessao);
			// Saved after alterar so the replacement link sees the final state; the sale record is
			// then updated and everything is committed together.
			OperacaoNfceRN.getInstance().alteraNfceSubstituta(operacaoNfce, sessao);
			VendaNfceRN.getInstance().atualizarAutorizacao(operacaoNfce, sessao);

			ConnectionSql.commitAndContinue();
		}
				
		// Built from the in-memory operation, so it reflects every change made above.
		return OperacaoNfceRN.getInstance().getRetornoAutorizacao(operacaoNfce);
	}
	
	/**
	 * Serializes the whole distribution event to UTF-8 XML and stores it on both the cancellation
	 * record and the operation. An existing CancelamentoOperacao is reused. Only a new one gets
	 * the justification, user and dates, falling back to the sale's own user, date and start time
	 * when no cancellation date is recorded. The transmission data are overwritten in every case,
	 * and the record is inserted or altered depending on whether it has an id.
	 */
	private void setDadosCancelamento(Operacao operacaoNfce, EventoNfeDistribuicao eventoDistribuicao, Sessao sessao) throws UnicoMensagemUsuarioException {
		EventoNFE evento = eventoDistribuicao.getEvento();
		RetornoEventoNFE retornoEvento = eventoDistribuicao.getRetornoEvento();
		byte[] buffer = XStreamUtil.toXml(eventoDistribuicao, false, EventoNfeDistribuicao.class).getBytes(StandardCharsets.UTF_8);
		
		CancelamentoOperacao cancelamento = CancelamentoOperacaoRN.getInstance().buscarPorIdOperacao(operacaoNfce.getId());
		
		if(cancelamento == null) {
			cancelamento = new CancelamentoOperacao();
			cancelamento.setIdOperacao( operacaoNfce.getId() );
			cancelamento.setFilial( operacaoNfce.getFilial() );
			cancelamento.setTipoAmbiente( operacaoNfce.getTipoAmbienteNfce() );
			cancelamento.setJustificativa( evento.getInformacaoEvento().getDetalheEventoNFE().getJustificativa() );
			cancelamento.setModelo( operacaoNfce.getModeloNfce() );
			
			if(operacaoNfce.getCanceladoData() != null) {
				cancelamento.setUsuario( operacaoNfce.getCanceladoUsuario() );
				cancelamento.setData( operacaoNfce.getCanceladoData().toLocalDate() );
				cancelamento.setDataHora( operacaoNfce.getCanceladoData() );
			} else {
				cancelamento.setUsuario( operacaoNfce.getUsuario() );
				cancelamento.setData( operacaoNfce.getData() );
				cancelamento.setDataHora( operacaoNfce.getHoraInicial() );				
			}
		}
		
		cancelamento.setXmlAutorizado(buffer);
		cancelamento.setDataHoraTransmissao( retornoEvento.getInformacaoRetornoEvento().getDataHoraEvento().toString() );
		cancelamento.setNumeroProtocolo( retornoEvento.getInformacaoRetornoEvento().getProtocolo() );
		cancelamento.setStatusRetorno( retornoEvento.getInformacaoRetornoEvento().getStatusEvento() );
		// The return message is kept to 200 characters via Util.left.
		cancelamento.setMensagemRetorno( Util.left(retornoEvento.getInformacaoRetornoEvento().getMotivo(), 200) );
		cancelamento.setStatus( CancelamentoOperacaoStatus.AUTORIZADO );		
		
		operacaoNfce.setCancelado(true);
		operacaoNfce.setStatusNfce(StatusNfce.CANCELADA);
		operacaoNfce.setCanceladoUsuario(cancelamento.getUsuario());
		operacaoNfce.setCanceladoData(cancelamento.getDataHora());
		operacaoNfce.setHistorico(cancelamento.getJustificativa());
		operacaoNfce.setXmlNfceCancelamento(buffer);
		// Flags the operation for cancellation processing downstream.
		operacaoNfce.setStatusProcessamento(StatusProcessamento.PROCESSAR_CANCELAMENTO);
		
		if(cancelamento.getId() == null) {
			CancelamentoOperacaoRN.getInstance().incluir(cancelamento, sessao);
		} else {
			CancelamentoOperacaoRN.getInstance().alterar(cancelamento, sessao);	
		}		
	}


	/**
	 * Copies the status, message and number from the protocol; a null protocol fails on the first
	 * line. The transmission time changes only when a receipt date is present. The method then
	 * marks the sale concluded and not cancelled, forces return code 104 and replaces the stored
	 * XML with the rebuilt distribution.
	 */
	private void setDadosAutorizacao(Operacao operacaoNfce, ProtocoloRecebimentoNFE protocolo, TransmissorNfeLocal transmissor) throws UnicoMensagemUsuarioException {		
		InformacaoProtocoloNFE infProtocolo = protocolo.getInformacaoProtocoloNFE();
		
		//Atualiza o protocolo
		operacaoNfce.setStatusProtocoloNfce(infProtocolo.getCodigoStatus());
		operacaoNfce.setMensagemProtocoloNfce(infProtocolo.getDescricaoStatus());
		operacaoNfce.setNumeroProtocoloNfce(String.valueOf(infProtocolo.getProtocolo()));
		
		if(infProtocolo.getDataRecebimento() != null) {
			operacaoNfce.setHoraTransmissao(infProtocolo.getDataRecebimento());
		}
					
		// Must run before setXmlNfceAutorizado below, because it reads the XML currently stored on
		// the operation.
		String autorizadoXml = recuperarVendaXml(operacaoNfce, transmissor, protocolo);
		
		operacaoNfce.setTipo( operacaoNfce.getTipo().getTipoConcluido() );
		operacaoNfce.setCancelado(false);
		operacaoNfce.setCanceladoData(null);
		operacaoNfce.setCanceladoUsuario("");
		operacaoNfce.setStatusRetornoNfce(104);
		operacaoNfce.setMensagemRetornoNfce(XorStringDecoderB.decode(""));
		operacaoNfce.setXmlNfceAutorizado(autorizadoXml.getBytes(StandardCharsets.UTF_8));
		operacaoNfce.setStatusProcessamento(StatusProcessamento.PROCESSAR);				
	}


	/**
	 * Sets the protocol Id to a fixed prefix plus the protocol number. It parses the stored XML,
	 * signs the note if it is unsigned, and wraps it with the given protocol and its version. The
	 * result is serialized again; the stored XML must be non-null.
	 */
	protected String recuperarVendaXml(Operacao operacao, TransmissorNfeLocal transmissor, ProtocoloRecebimentoNFE protocolo) throws UnicoMensagemUsuarioException {
		String id = new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(protocolo.getInformacaoProtocoloNFE().getProtocolo()).toString();		
		protocolo.getInformacaoProtocoloNFE().setId(id);
		
		NfeXML nfeXML = null;
		String xml = new String(operacao.getXmlNfceAutorizado(), StandardCharsets.UTF_8);

		//O XML gravado pode ser uma distribuição completa ou apenas a NF-e
		if(xml.startsWith(XorStringDecoderB.decode(""))) {
			NfeDistribuicao aux = (NfeDistribuicao)XStreamUtil.toObject(xml, NfeDistribuicao.class);
			nfeXML = aux.getNfeXML();			
		} else {
			nfeXML = (NfeXML) XStreamUtil.toObject(xml, NfeXML.class);				
		}
		
		if(nfeXML.getSignature() == null) {
			// The transmitter signs a note that was stored unsigned before it is wrapped.
			nfeXML = transmissor.assinarNfe(nfeXML);
		}
		
		NfeDistribuicao nfeDistribuicao = new NfeDistribuicao();
		nfeDistribuicao.setVersao(protocolo.getVersao());
		nfeDistribuicao.setProtocoloRecebimentoNFE(protocolo);
		nfeDistribuicao.setNfeXML(nfeXML);
		
		String autorizadoXml = XStreamUtil.toXml(nfeDistribuicao, false, NfeDistribuicao.class);		
		return autorizadoXml;		
	}


	/**
	 * Marks the sale cancelled by its own user at the current time and forces normal emission.
	 * With semNumero the sale becomes not concluded and CANCELADA. Otherwise its number is sent to
	 * voiding. A linked RPS is cancelled too, and everything is saved and committed.
	 */
	public void cancelarOperacao(Operacao operacaoNfce, boolean semNumero, Sessao sessao) throws UnicoMensagemUsuarioException {
		operacaoNfce.setCancelado(true);
		operacaoNfce.setCanceladoUsuario(operacaoNfce.getUsuario());
		operacaoNfce.setCanceladoData(DataHoraFactory.getDataHora());			
		operacaoNfce.setFormaEmissaoNfce(FormaEmissaoNfe.NORMAL);
		
		if(semNumero) {
			operacaoNfce.setTipo(operacaoNfce.getTipo().getTipoNaoConcluido());
			operacaoNfce.setHistorico(XorStringDecoderB.decode(""));
			operacaoNfce.setStatusNfce(StatusNfce.CANCELADA);		
		} else {
			
			// Rejected sales, and sales whose voiding already failed, keep their status and get no
			// new voiding record.
			if(operacaoNfce.getStatusNfce() != StatusNfce.REJEITADA &&
					operacaoNfce.getStatusNfce() != StatusNfce.PROBLEMAS_INUTILIZAR_NUMERACAO) { 				
				operacaoNfce.setStatusNfce(StatusNfce.INUTILIZAR_NUMERACAO);			
								
				InutilizacaoNfce gravada = InutilizacaoNfceRN.getInstance().buscarPorNumero(operacaoNfce);
				// The lookup keeps repeated calls from recording the same number twice. Only the
				// first call advances the series number and stores the voiding.
				if(gravada == null) {
					NfceHelper.getInstance().incrementarNumeroSerie(operacaoNfce, sessao);					
					InutilizacaoNfceRN.getInstance().gravarInutilizacao(operacaoNfce, sessao);
				}				
			}	
		}
				
		// The linked RPS gets a history text carrying the note's series and number. Its type
		// becomes not concluded only in the semNumero case.
		Operacao operacaoRps = OperacaoRN.getInstance().buscarRps(operacaoNfce);		
		if(operacaoRps != null) {
			operacaoRps.setCancelado(true);
			operacaoRps.setCanceladoUsuario(operacaoRps.getUsuario());
			operacaoRps.setCanceladoData(DataHoraFactory.getDataHora());
			operacaoRps.setHistorico(XorStringDecoderB.decode("") + operacaoNfce.getSerieNfce() + "" + operacaoNfce.getNumeroNfce() + XorStringDecoderB.decode("")); 	
			if(semNumero) { operacaoRps.setTipo(operacaoRps.getTipo().getTipoNaoConcluido()); }
			
			OperacaoRN.getInstance().alterar(operacaoRps, sessao);
		}				
		
		OperacaoRN.getInstance().alterar(operacaoNfce, sessao);	
		OperacaoNfceRN.getInstance().alteraNfceSubstituta(operacaoNfce, sessao);
		
		// Commits here, so callers of this public method need no further commit.
		ConnectionSql.commitAndContinue();	
	}

	
	private void excluirInutilizacaoSeExistir(Operacao operacaoNfce, Sessao sessao) throws UnicoMensagemUsuarioException {
		InutilizacaoNfce inutilizar = InutilizacaoNfceRN.getInstance().buscarPorNumero(operacaoNfce);
		if(inutilizar != null) {			
			List<Operacao> lista = OperacaoNfceRN.getInstance().buscarListaPorNumeroDocumento(inutilizar.getFilial(), inutilizar.getSerie(), inutilizar.getNumero(), inutilizar.getTipoAmbiente());
			
			boolean possivel = true;
			for(Operacao op : lista) {
				// For example, if series 1 number 15 has one AUTORIZADA and one REJEITADA
				// operation, the voiding record is kept. If the list is empty, possivel stays true
				// and the record is removed.
				if(op.getStatusNfce() != StatusNfce.AUTORIZADA && op.getStatusNfce() != StatusNfce.CANCELADA && op.getStatusNfce() != StatusNfce.NEGADA) {
					possivel = false;
					break;					
				}
			}
			
			if(possivel) {
				InutilizacaoNfceRN.getInstance().excluir(inutilizar, sessao);				
			}			
		}
	}
	
	
	private EventoNfeDistribuicao getEventoCancelamento(List<EventoNfeDistribuicao> eventos) {
		// A null or empty list, or no matching event, yields null.
		if(!Util.collectionNullOrEmpty(eventos)) {
			Optional<EventoNfeDistribuicao> filtro = eventos.stream().filter(ev -> {
				Integer codigo = ev.getEvento().getInformacaoEvento().getTipoEvento();
				// compareTo compares the values of the Integer objects; the first event of either
				// cancellation type wins.
				if(codigo.compareTo(EVENTO_CANCELAMENTO) == 0 || codigo.compareTo(EVENTO_CANCELAMENTO_SUBSTITUICAO) == 0) {					
					return true;
				}
				
				return false;
			}).findFirst();
			
			if(filtro.isPresent()) {
				return filtro.get();
			}
		}
		
		return null;
	}

	
	private void cancelarSubstituicao(Operacao operacaoCancelada, Operacao operacaoReferencia) throws UnicoMensagemUsuarioException {		
		// Missing operations from the lookups are silently skipped. The cancellation is recorded
		// only when both notes are authorized, with a justification built from the reference
		// note's series and number.
		if(operacaoCancelada != null && operacaoReferencia != null) {			
			if(operacaoReferencia.getStatusNfce() == StatusNfce.AUTORIZADA && operacaoCancelada.getStatusNfce() == StatusNfce.AUTORIZADA) {
				CancelaNfce cancelarNfce = new CancelaNfce();
				cancelarNfce.gravarCancelamento(operacaoCancelada, operacaoCancelada.getUsuario(), new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(operacaoReferencia.getSerieNfce()).append(XorStringDecoderB.decode("")).append(operacaoReferencia.getNumeroNfce()).toString());				
			}
		}		
	}
	
}
