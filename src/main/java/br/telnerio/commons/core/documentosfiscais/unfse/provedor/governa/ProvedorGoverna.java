/*
 * Implements the Provedor contract for the Governa NFS-e web service by turning Rps, Prestador and
 * Parametros data into XStream-built lot, cancellation and query XML, and mapping each reply into
 * a RetornoProvedor. The send, cancel and query methods share one order of steps: build the XML,
 * save a copy through the transmitter's file storage under getDiretorioXML, resolve the
 * municipality by its IBGE code, post through UniSoapNfseGoverna to that municipality's production
 * URL with the factory from getSslConnectionFactory, and then read the typed reply. Links to
 * issued notes join the city site, the provider's municipal registration, the NFS-e number and the
 * verification code. The other overrides return fixed configuration answers or delegate printing
 * and AIDF import.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa;

import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.Tomador;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.common.ServicoBaseNFSE;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.NaturezaOperacao;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusRps;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoImpressao;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.ImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.RetornoImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.enuns.FormaRecolhimento;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.enuns.RegimeRecolhimento;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream.TcConsultaRPS;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream.TcInfConsultaRPS;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream.TcInfNotCan;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream.TcInfRetNotCan;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream.TcInfRetRps;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream.TcInfRps;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream.TcItemRps;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream.TcItensRps;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream.TcLoteCancelamento;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream.TcLoteRps;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream.TcNotCan;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream.TcRetornoConsultaRPS;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream.TcRetornoLoteCancelamento;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream.TcRetornoLoteRps;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream.TcRps;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalAIDF;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

import unnamed.XorStringDecoderB;

/**
 * Extends ServicoBaseNFSE so the send, cancel and query calls can reach the transmitter's file
 * storage and SSL socket factory through getTransmissor().
 */
public class ProvedorGoverna extends ServicoBaseNFSE implements Provedor {

	/**
	 * The transmitter passed here is what getTransmissor() returns later for file saving and SSL
	 * setup.
	 */
	public ProvedorGoverna(TransmissorNfseLocal transmissor) {
		super(transmissor);
	}

	@Override
	public Parametro[] getParametro() {
		// A new array of four Parametro descriptors is built on each call, so no array instance is
		// shared between callers.
		return new Parametro[] {
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""),"",XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""),"",XorStringDecoderB.decryptWithFixedKey("")),
				new Parametro(XorStringDecoderB.decryptWithFixedKey(""),"",XorStringDecoderB.decryptWithFixedKey(""))};
	}

	@Override
	public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, List<Rps> listaRps)throws UnicoMensagemUsuarioException {
		listener = null;
		// The XML is built first, so a failure while building it stops the call before anything is
		// saved or posted.
		String xmlEnvio = montaXmlEnvio(parametros,prestador,listaRps);
		// The outgoing XML is saved with a timestamped name before the post, so a copy remains
		// even when the web service call fails.
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),XorStringDecoderB.decryptWithFixedKey("")+Util.formataDataHora(DataHoraFactory.getDataHora(), "")+XorStringDecoderB.decryptWithFixedKey(""),xmlEnvio);
		// getMunicipio throws for an IBGE code with no mapped municipality, so unsupported cities
		// fail before any network call.
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio()); 
		UniSoapNfseGoverna envio = new UniSoapNfseGoverna(municipio.getUrlProducao(), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		envio.setEnvelope(xmlEnvio);
		// The SSL factory is set only when the production URL starts with the prefix checked in
		// getSslConnectionFactory; for any other URL null is passed.
		TcRetornoLoteRps retorno = envio.consumir(getSslConnectionFactory(municipio.getUrlProducao()),TcRetornoLoteRps.class);
		// The sent XML is attached up front, so it is returned even when there is no reply; in
		// that case no status, message or per-RPS entries are set.
		RetornoProvedor provedor = RetornoProvedor.novoRetornoProvedor().comXmlEnvio(xmlEnvio);
		if(retorno != null){
			// The lot status comes only from the lot validation flag, while each RPS gets its own
			// status below, so a validated lot can still hold rejected RPS entries.
			provedor.comStatusNfse(retorno.getValidacaoLoteRps().isValidado() ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA);
			provedor.comMensagem(retorno.getValidacaoLoteRps().getDescricaoOcorrencia());
			for (TcInfRetRps retornoRps : retorno.getRetornoRps().getListaRps()) {	
				// The link is built by plain concatenation, so a null NFS-e number or verification
				// code in the reply appears in the link as the text null.
				String linkNfse = municipio.getSitePrefeitura() + XorStringDecoderB.decryptWithFixedKey("") + prestador.getInscricaoMunicipal() + XorStringDecoderB.decryptWithFixedKey("") + retornoRps.getNumeroNfse() + XorStringDecoderB.decryptWithFixedKey("")
						+ retornoRps.getCodigoVerificacao();
				NFSeRetornoLote nfseRetornoLote = NFSeRetornoLote.novaNFSeRetorno();
				// Each returned RPS becomes one NFSeRetornoLote, marked authorised when its import
				// flag is set and rejected otherwise, carrying its own occurrence message.
				nfseRetornoLote.comCodigoVerificacao(retornoRps.getCodigoVerificacao())
				.comMensagem(retornoRps.getDescricaoOcorrencia())
				.comNumeroNfse(retornoRps.getNumeroNfse())
				.comNumeroRps(retornoRps.getNumeroRps())
				.comLinkNfse(linkNfse)
				.comStatus(retornoRps.isRetornoImportacao() ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA);
				provedor.addNfseRetornoLote(nfseRetornoLote);
			}
		}
		return provedor;
	}

	@Override
	public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, Rps rps, String motivoCancelamento)throws UnicoMensagemUsuarioException {
		// Status and message are set only from the returned note list, so a null reply yields an
		// empty RetornoProvedor.
		RetornoProvedor provedor = RetornoProvedor.novoRetornoProvedor();
		// Cancellation is keyed by the RPS number and its verification code, as read from the
		// given rps.
		String xmlEnvio = montaXmlCancelamento(parametros, prestador, rps.getNumero(), rps.getCodigoVerificacao(), motivoCancelamento);
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),XorStringDecoderB.decryptWithFixedKey("")+Util.formataDataHora(DataHoraFactory.getDataHora(), "")+XorStringDecoderB.decryptWithFixedKey(""),xmlEnvio);
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio()); 
		UniSoapNfseGoverna cancelamento = new UniSoapNfseGoverna(municipio.getUrlProducao(), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		cancelamento.setEnvelope(xmlEnvio);
		TcRetornoLoteCancelamento retorno = cancelamento.consumir(getSslConnectionFactory(municipio.getUrlProducao()), TcRetornoLoteCancelamento.class);
		if(retorno != null){
			// Each pass overwrites the status and message, so the last note in the reply decides
			// the result; montaXmlCancelamento sends exactly one note.
			for (TcInfRetNotCan can : retorno.getRetornoCancelamento().getListaNotas()) {
				provedor.comStatusNfse(can.isRetornoImportacao() ? StatusNfse.CANCELADA : StatusNfse.REJEITADA).comMensagem(can.getDescricaoOcorrencia());
			}
		}
		return provedor;
	}
	
	@Override
	public List<RetornoProvedor> processarRetornoLote(String xml) {
		return null;
	}

	@Override
	public List<NotaFiscalAIDF> importarArquivoAIDF(List<String> linhas) throws UnicoMensagemUsuarioException {
		// Lines are read as fixed-width records: characters 11 to 20 hold the RPS number and
		// everything from index 21 on is the verification code.
		List<NotaFiscalAIDF> lista = new ArrayList<>();
		// A null or empty list gives an empty result rather than an error.
		if (!Util.listNullOrEmpty(linhas)) {
			for (String linha : linhas) {
				// Only lines starting with the checked prefix are records; any other line is
				// skipped.
				if (!linha.startsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
					continue;
				}
				NotaFiscalAIDF aidf = new NotaFiscalAIDF();
				// Parsing through Long drops leading zeros, so a field of 0000000123 is stored as
				// 123; a line shorter than 21 characters or a non-numeric field throws.
				aidf.setNumeroRps(Long.valueOf(linha.substring(11, 21)).toString());
				aidf.setCodigoVerificacao(linha.substring(21));
				lista.add(aidf);
			}
		}
		return lista;
	}

	@Override
	public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador,String codigoVerificacao, String cnpjTomador, String numeroLote, 
			String cpfCnpjTomador, String numeroRps, String tipoDocumentoTomador, Long identificador, String exigibilidadeISS,
			LocalDate referencia) throws UnicoMensagemUsuarioException {
		// With a null reply the returned RetornoProvedor is left empty.
		RetornoProvedor provedor = RetornoProvedor.novoRetornoProvedor();
		String xml = montaXmlConsulta(parametros, prestador, codigoVerificacao, numeroRps);
		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),XorStringDecoderB.decryptWithFixedKey("")+Util.formataDataHora(DataHoraFactory.getDataHora(), "")+XorStringDecoderB.decryptWithFixedKey(""),xml);
		MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio()); 
		UniSoapNfseGoverna consulta = new UniSoapNfseGoverna(municipio.getUrlProducao(), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		consulta.setEnvelope(xml);
		TcRetornoConsultaRPS retorno = consulta.consumir(getSslConnectionFactory(municipio.getUrlProducao()), TcRetornoConsultaRPS.class);
		if(retorno != null){
			// A reply that fails validation is turned into a user-message exception carrying the
			// occurrence description, so no result object is returned.
			if (!retorno.getTcValidaConsultaRPS().isValidado()) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + retorno.getTcValidaConsultaRPS().getDescricaoOcorrencia());
			}
			// The link uses the verification code the caller passed in, while the code returned by
			// the service is stored separately as the authenticity code.
			provedor
				.comLinkNFSe(municipio.getSitePrefeitura() + XorStringDecoderB.decryptWithFixedKey("") + prestador.getInscricaoMunicipal() + XorStringDecoderB.decryptWithFixedKey("") + retorno.getTcRetConsultaRPS().getTcInfRetConsultaRPS().getNumeroNfse()+ XorStringDecoderB.decryptWithFixedKey("") + codigoVerificacao)
				.comStatusNfse(retorno.getTcRetConsultaRPS().getTcInfRetConsultaRPS().isRetornoImportacao() ? StatusNfse.AUTORIZADA: StatusNfse.REJEITADA)
				.comMensagem(retorno.getTcRetConsultaRPS().getTcInfRetConsultaRPS().getDescricaoOcorrencia())
				.comNumeroNotaFiscal(retorno.getTcRetConsultaRPS().getTcInfRetConsultaRPS().getNumeroRps())
				.comNumero(retorno.getTcRetConsultaRPS().getTcInfRetConsultaRPS().getNumeroNfse())
				.comCodigoAutenticidade(retorno.getTcRetConsultaRPS().getTcInfRetConsultaRPS().getCodigoVerificacao())
				.comMensagem(retorno.getTcRetConsultaRPS().getTcInfRetConsultaRPS().getDescricaoOcorrencia());
		}
		return provedor;
	}

	/**
	 * Builds a query for a single RPS, identified by number and verification code, under the
	 * access key from parametros and the provider's municipal registration; parametros.getString
	 * may throw if the key is not configured.
	 */
	private String montaXmlConsulta(Parametros parametros, Prestador prestador, String codigoVerificacao, String numeroRps) throws UnicoMensagemUsuarioException {
		TcInfConsultaRPS consultaRps = new TcInfConsultaRPS();
		consultaRps.setCodigoVerificacao(codigoVerificacao);
		consultaRps.setNumeroRps(numeroRps);
		
		TcConsultaRPS consulta = new TcConsultaRPS();
		consulta.setChaveAcesso(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
		consulta.setVersaoLayoutArquivo(XorStringDecoderB.decryptWithFixedKey(""));
		consulta.setInscricaoCadastral(prestador.getInscricaoMunicipal());
		consulta.setInformacaoRPS(consultaRps);
		
		return XStreamUtil.toXml(consulta, true, true, TcConsultaRPS.class);
	}

	@Override
	public NaturezaOperacao[] getNaturezaOperacao() {
		return null;
	}

	@Override
	public String getNomeConfiguracaoAdicional1() {
		return XorStringDecoderB.decryptWithFixedKey("");
	}

	@Override
	public String getNomeConfiguracaoAdicional2() {		
		return XorStringDecoderB.decryptWithFixedKey("");
	}

	@Override
	public String getNomeConfiguracaoAdicional3() {
		return null;
	}

	/**
	 * The municipality argument is ignored, so every municipality gets FormaRecolhimento for the
	 * first additional setting.
	 */
	@Override
	public Class getClasseEnumConfiguracaoAdicional1(
			MunicipiosNfseUnico municipioNfse) {
		return FormaRecolhimento.class;
	}

	/**
	 * montaXmlEnvio reads the second additional setting as the regime and the first as the form,
	 * matching the enum classes given here.
	 */
	@Override
	public Class getClasseEnumConfiguracaoAdicional2() {
		return RegimeRecolhimento.class;
	}

	@Override
	public Class getClasseEnumConfiguracaoAdicional3() {
		return null;
	}

	@Override
	public Class getClasseEnumSituacaoTributariaNFSe() {
		return null;
	}

	@Override
	public boolean isAgruparItensPorCodigoServico(Parametros parametros) {
		return false;
	}

	@Override
	public boolean isAgruparItensPorCodigoServicoNaImpressao(
			Parametros parametros) {
		return false;
	}

	@Override
	public boolean isUtilizaDadosDaObra() {
		return false;
	}

	/**
	 * One TcInfRps is built for each Rps in list order and collected into a TcRps group, which is
	 * then wrapped in a TcLoteRps header; an empty list produces a lot with an empty group.
	 */
	private String montaXmlEnvio(Parametros parametros, Prestador prestador,List<Rps> listaRps) throws UnicoMensagemUsuarioException {
		TcRps tcRps = new TcRps();
		for (Rps rps : listaRps) {
			Tomador tomador = rps.getTomador();
			// The first service supplies the activity code and ISS rate for the whole RPS, so an
			// RPS with no services throws here.
			Servico servico = (Servico) rps.getServicos().get(0);
			TcInfRps infRps = new TcInfRps();
			infRps.setNumeroRps(rps.getNumeroNotaFiscal());
			infRps.setCodigoVerificacao(rps.getCodigoVerificacao());
			
			infRps.setVersaoLayoutImpressao(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
			//Campo do Tomador
			infRps.setCpfCnpjTomador(tomador.getCpfCnpjSomenteNumeros());
			// Missing state and municipal registrations are sent as empty strings rather than left
			// out.
			infRps.setInscricaoEstadualTomador(!Util.stringNullOrEmpty(tomador.getInscricaoEstadual()) ? tomador.getInscricaoEstadual() : "");
			infRps.setInscricaoMunicipalTomador(!Util.stringNullOrEmpty(tomador.getInscricaoMunicipal()) ? tomador.getInscricaoMunicipal() : "");
			
			// Legal entities are named by corporate name; any other tomador is named by its trade
			// name.
			infRps.setNomeTomador(tomador.isPessoaJuridica() ? tomador.getRazaoSocial() : tomador.getNomeFantasia());
			// The street number is appended only when present, so a tomador without one sends the
			// street name alone.
			infRps.setEnderecoTomador(tomador.getLogradouro() + ( Util.stringNullOrEmpty(tomador.getNumero()) ? "" : XorStringDecoderB.decryptWithFixedKey("")+tomador.getNumero()));
			infRps.setBairroTomador(tomador.getBairro());
			
			infRps.setNomeCidadeTomador(tomador.getNomeMunicipio());
			infRps.setUfTomador(tomador.getUf());
			infRps.setCepTomador(tomador.getCep());
			infRps.setEmailTomador(tomador.getEmail());
			// The telephone is sent without its first character, and as null when it is absent or
			// empty.
			infRps.setFoneTomador(!Util.stringNullOrEmpty(tomador.getTelefone()) ? tomador.getTelefone().substring(1) : null);
			//campo codigoServico
			infRps.setCodigoAtividade(servico.getCodigoItemListaServico());
			infRps.setAliquotaISS(servico.getAliquotaISS());
			
			infRps.setRegimeRecolhimento(rps.getConfiguracaoAdicional2());
			infRps.setFormaRecolhimento(rps.getConfiguracaoAdicional1());
			
			// Competence month and year come from the emission date, so an emission in March gives
			// a competence month of 3 in that same year.
			infRps.setMesCompetencia(rps.getDataEmissao().getMonthValue());
			infRps.setAnoCompetencia(rps.getDataEmissao().getYear());
			infRps.setEmissaoRps(rps.getDataEmissao());
			
			
			// Transfer and deduction values are always sent as zero, and the other-retention
			// description is always empty.
			infRps.setValorRepasse(BigDecimal.ZERO);
			infRps.setValorDeducao(BigDecimal.ZERO);
			infRps.setValorDesconto(rps.getValorDescontoTotal());
			infRps.setValorPis(rps.getValorRetencaoPIS());
			infRps.setValorCofins(rps.getValorRetencaoCOFINS());
			infRps.setValorInss(rps.getValorRetencaoINSS());
			infRps.setValorIR(rps.getValorRetencaoIR());
			infRps.setValorCsll(rps.getValorRetencaoCSLL());
			infRps.setValorOutrasRetencoes(rps.getValorOutrasRetencoes());
			infRps.setDescricaoOutrasRetencoes("");
			
			infRps.setUfPrestacaoServico(rps.getSiglaUfPrestacaoServico());
			infRps.setCodigoMunicipioPrestacaoServico(rps.getCodigoIBGEMunicipioPrestacaoServico());
			
			infRps.setObservacao(rps.getObservacao());
			
			TcItensRps itensRps = new TcItensRps();
			// Items are numbered from 1 in list order, so three services give sequences 1, 2 and
			// 3; only the description and unit price of each item are sent.
			int x = 1;
			for (Servico itemServico : rps.getServicos()) {
				TcItemRps tcItemRps = new TcItemRps();
				tcItemRps.setSequencia(x);
				tcItemRps.setDescricaoServico(itemServico.getDescricao());
				x++;
				tcItemRps.setPrecoUnitario(itemServico.getPrecoUnitario());
				itensRps.addItem(tcItemRps);
			}
			infRps.setItensRps(itensRps);
			tcRps.addRps(infRps);
		}
		// The lot header carries the access key from parametros, the layout version and the
		// provider's municipal registration, the same header fields used for cancellation and
		// query.
		TcLoteRps loteRps = new TcLoteRps();
		loteRps.setChaveAcesso(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
		loteRps.setVersaoLayoutArquivo(XorStringDecoderB.decryptWithFixedKey(""));
		loteRps.setInscricaoCadastral(prestador.getInscricaoMunicipal());
		loteRps.setGrupoRps(tcRps);
		return XStreamUtil.toXml(loteRps, true, true, TcLoteRps.class);
	}
	
	/**
	 * Builds a cancellation lot holding exactly one note, identified by number and verification
	 * code, together with the cancellation reason.
	 */
	private String montaXmlCancelamento(Parametros parametros, Prestador prestador, String numeroNota, String codigoVerificacao,
			String motivoCancelamento) throws UnicoMensagemUsuarioException {
		TcInfNotCan tcInfNots = new TcInfNotCan();
		tcInfNots.setNumeroNota(numeroNota);
		tcInfNots.setCodigoVerificacao(codigoVerificacao);
		tcInfNots.setDescricaoMotivoCancelamento(motivoCancelamento);
		
		TcNotCan grupoNotCan = new TcNotCan();
		grupoNotCan.addNota(tcInfNots);
		
		TcLoteCancelamento loteCancelamento = new TcLoteCancelamento();
		loteCancelamento.setChaveAcesso(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
		loteCancelamento.setVersaoLayoutArquivo(XorStringDecoderB.decryptWithFixedKey(""));
		loteCancelamento.setInscricaoCadastral(prestador.getInscricaoMunicipal());
		loteCancelamento.setGrupoNotasCanceladas(grupoNotCan);
		
		return XStreamUtil.toXml(loteCancelamento , true, true, TcLoteCancelamento.class);
	}

	/**
	 * Every network call goes through this lookup, so an IBGE code not listed in
	 * MunicipiosNfseUnico stops the operation with a user-message exception.
	 */
	private MunicipiosNfseUnico getMunicipio(String codigoIBGEMunicipio) throws UnicoMensagemUsuarioException {
		MunicipiosNfseUnico municipiosNfseUnico = MunicipiosNfseUnico.getPorCodigoIBGE(codigoIBGEMunicipio);
		if (municipiosNfseUnico == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		return municipiosNfseUnico;
	}

	@Override
	public boolean isCodigoMunicipalServicoObrigatorio() {
		return false;
	}

	@Override
	public boolean isInscricaoMunicipalEventualObrigatorio() {
		return false;
	}

	@Override
	public int getTamanhoInformacaoAdicionalServico() {
		return 0;
	}

	/**
	 * Returns the transmitter's SSL socket factory only when the URL starts with the checked
	 * prefix, and null for any other URL; a null URL throws.
	 */
	public SSLConnectionSocketFactory getSslConnectionFactory(String url) {
		SSLConnectionSocketFactory factory = null;
		if (url.startsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
			factory = getTransmissor().getSslConnectionSocketFactory();
		}
		return factory;
	}
	
	/**
	 * Falls back to a fixed default when the directory parameter is missing, which shows up as an
	 * exception, or when it is empty; the result always ends with the file separator.
	 */
	public String getDiretorioXML(Parametros parametros) throws UnicoMensagemUsuarioException {
		String diretorioXml = "";
		try {
			diretorioXml = parametros.getString(XorStringDecoderB.decryptWithFixedKey(""));
		} catch (UnicoMensagemUsuarioException e) {
			diretorioXml = "";
		}
		if (Util.stringNullOrEmpty(diretorioXml)) {
		    diretorioXml = XorStringDecoderB.decryptWithFixedKey("");
		}
		diretorioXml = diretorioXml + Util.fileSeparator;
		return diretorioXml;
	}

	@Override
	public Class getClasseEnumMotivoCancelamento() {
		return null;
	}

	@Override
	public RetornoImpressaoRpsNfse imprimirNFSe(Rps rps, Prestador prestador, SignatureNFSe signature, Parametros parametros) throws UnicoMensagemUsuarioException {
		// An RPS with NORMAL status prints as an RPS and any other status prints as an NFS-e; a
		// null status throws.
		return ImpressaoRpsNfse.getInstance().imprimir(rps, prestador, parametros, rps.getStatusRps().equals(StatusRps.NORMAL) ? TipoImpressao.RPS : TipoImpressao.NFSE);
	}

	@Override
	public RetornoProvedor inutilizarNumeracao(Proxy proxy, SignatureNFSe signature, Parametros parametros,
			Prestador prestador, String numeroInicial, String numeroFinal, String motivoCancelamento) throws UnicoMensagemUsuarioException{
		return null;
	}

}
