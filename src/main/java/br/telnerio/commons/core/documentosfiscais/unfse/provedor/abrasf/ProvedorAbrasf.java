/*
 * Builds the XML request documents of the ABRASF layouts from Rps, Prestador and Parametros data:
 * lot sending in the version 1 and version 2 schemas, RPS and lot queries, lot status,
 * cancellation and the header. Each builder fills the xstream request objects field by field,
 * mostly through small protected hook methods. In this class most hooks return null or the raw
 * value, and subclasses can override them per provider or municipality. Settings come from
 * parametros.getString under fixed keys, and several readers catch a missing setting and fall back
 * to a default. Some branches test whether this is a ProvedorBetha, ProvedorPublica,
 * ProvedorGovDigital or ProvedorTinus. XStreamUtil.toXml turns each finished object into the
 * returned string.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.DestinatarioServicoNFSe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.IndicadorFinalidadeEmissaoNFSe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSDiferimento;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSGrupo;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSTributacaoRegular;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSTributos;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSValores;
import br.telnerio.commons.core.documentosfiscais.unfse.Fatura;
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
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusRps;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoEnquadramentoFiscal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoImpressao;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoRps;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.ImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.RetornoImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.betha.ProvedorBetha;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.MotivoCancelamentoAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.ResponsavelRetencao;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.StatusRpsAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.publica.FormaPagamentoPublicaItajai;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.publica.FormaPagamentoPublicaJoinville;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.publica.ProvedorPublica;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.Cabecalho;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcContato;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcDadosConstrucaoCivil;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoRps;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoTomador;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.CancelarNfseEnvio1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarLoteRpsEnvio1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarNfseRpsEnvio1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ConsultarSituacaoLoteRpsEnvio1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.EnviarLoteRpsEnvio1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcCondicaoPagamento;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcDadosServico1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcDadosTomador1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcEndereco1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcIdentificacaoNfse1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcIdentificacaoPrestador1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcInfPedidoCancelamento1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcInfRps1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcItemServico;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcListaRps1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcLoteRps1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcParcelas;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcPedidoCancelamento1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcRps1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.TcValores1;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.CancelarNfseEnvio2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarLoteRpsEnvio2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarNfseRpsEnvio2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsEnvio2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsSincronoEnvio2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDadosServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDadosTomador2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDeclaracaoPrestacaoServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcEndereco2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcIdentificacaoNfse2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcIdentificacaoPrestador2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcIdentificacaoRequerente;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcInfDeclaracaoPrestacaoServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcInfPedidoCancelamento2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcInfRps2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcListaItensServico;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcListaRps2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcLoteRps2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcPedidoCancelamento2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcPrestador2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcValoresDeclaracaoServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.govdigital.ProvedorGovDigital;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus.ProvedorTinus;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalAIDF;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

import unnamed.XorStringDecoderB;

/**
 * Base provider for ABRASF municipalities. The Provedor operations that would talk to a server
 * (enviarRps, cancelarRps, consultarRps, processarRetornoLote, inutilizarNumeracao) return null
 * here, so a working provider must override them. The XML builders below are what such overrides
 * can reuse.
 */
public class ProvedorAbrasf extends ServicoBaseNFSE implements Provedor {


	/**
	 * The transmissor goes to the superclass. getSslConnectionFactory reads it back through
	 * getTransmissor() when a URL needs mutual SSL.
	 */
	public ProvedorAbrasf(TransmissorNfseLocal transmissor) {
		super(transmissor);
	}


	
	/* (non-Javadoc)
	 * @see br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor#getNaturezaOperacao()
	 */
	@Override
	public NaturezaOperacao[] getNaturezaOperacao() {
		// No natureza-de-operação list at this level, so callers of this base get null.
		return null;
	}



	/* (non-Javadoc)
	 * @see br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor#getParametro()
	 */
	@Override
	public Parametro[] getParametro() {
		// Returns a fresh array of twelve Parametro entries on each call, so a caller can change
		// it without touching other callers. Every entry passes a literal empty middle argument
		// except the tenth, which passes a decoded value.
		return new Parametro[]{new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")), new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
				new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
				new Parametro(XorStringDecoderB.decode(""), 
						XorStringDecoderB.decode(""), XorStringDecoderB.decode("")), 
				
				new Parametro(XorStringDecoderB.decode(""), 
						"", XorStringDecoderB.decode("")), new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""))};
	}


	/**
	 * Looks the IBGE code up in MunicipiosNfseUnico and throws a user-message exception instead of
	 * returning null, so callers such as getCondicaoPagamentoPublica can compare the result
	 * directly.
	 */
	public MunicipiosNfseUnico getMunicipio(String codigoIbge) throws UnicoMensagemUsuarioException {
		MunicipiosNfseUnico municipio = MunicipiosNfseUnico.getPorCodigoIBGE(codigoIbge);
		if (municipio == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		return municipio;
	}

	/**
	 * Obtem o URL do Servico do Provedor.
	 *
	 * @param parametros
	 * @return
	 */
	protected String getUrlProvedor(Parametros parametros) throws UnicoMensagemUsuarioException {
		// Every XML builder in this class copies this value into the root xmlns attribute, so with
		// this default the namespace attribute is null until a subclass supplies its URL.
		return null;
	}

	/**
	 * Obtem a versão do Lote para o provedor ABRASF versão 1.0.
	 *
	 * @return
	 */
	protected String getVersaoLote1() {
		// Used as the versao attribute of the version 1 lot in montaXmlEnvioVersao1; null at this
		// level.
		return null;
	}

	/**
	 * Obtem a versão do Lote para o provedor ABRASF versão 2.0.
	 *
	 * @return
	 */
	protected String getVersaoLote2(Parametros parametros) {
		// Version 2 lot version; this default ignores parametros and returns one fixed value for
		// every call.
		return XorStringDecoderB.decode("");
	}


	/**
	 * senha do prestador.
	 *
	 * @param parametros
	 * @return
	 */
	protected String getSenhaPrestador(Parametros parametros) throws UnicoMensagemUsuarioException  {
		// Copied into the Senha field of each version 2 prestador identification; null here, so no
		// password is set unless a subclass overrides this.
		return null;
	}


	/**
	 * Obtem a frase secreta prestador.
	 *
	 * @param parametros
	 * @return
	 * @throws UnicoMensagemUsuarioException
	 */
	protected String getFraseSecretaPrestador(Parametros parametros) throws UnicoMensagemUsuarioException {
		// Copied into the FraseSecreta field of each version 2 prestador identification, next to
		// getSenhaPrestador.
		return null;
	}

	
	/**
	 * Version 1 sets this value as is, while version 2 sets it only when it is not empty.
	 */
	protected String getCodigoTributacaoMunicipio(Servico servico){
		return servico.getCodigoTributacaoMunicipio();
	}
	
	/**
	 * Null here, so montaXmlEnvioVersao2 skips the national service code unless a subclass returns
	 * a non-empty value.
	 */
	protected String getCodigoServicoNacional(Servico servico){
		return null;
	}
	
	/**
	 * Both lot builders also require isInformarCNAE(parametros) before they send this value.
	 */
	protected String getCodigoCnae(Servico servico){
		return servico.getCodigoCNAE();
	}
	

	/**
	 * The parametros argument and the checked exception are unused here; they let an override pick
	 * or reject the item code from settings.
	 */
	protected String getCodigoItemListaServico(Servico servico, Parametros parametros) throws UnicoMensagemUsuarioException {
		return servico.getCodigoItemListaServico();
	}


	

	/* (non-Javadoc)
	 * @see br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor#enviarRps(br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse, br.telnerio.commons.core.documentosfiscais.util.Proxy, br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe, br.telnerio.commons.core.documentosfiscais.unfse.Parametros, br.telnerio.commons.core.documentosfiscais.unfse.Prestador, java.util.List)
	 */
	@Override
	public RetornoProvedor enviarRps(final ListenerProcessoNfse listenerProcessoNfse, Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador dadosPrestador, List<Rps> rps) throws UnicoMensagemUsuarioException {
		// Sending is not done at this level; null comes back to the caller.
		return null;
	}

	/* (non-Javadoc)
	 * @see br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor#cancelarRps(br.telnerio.commons.core.documentosfiscais.util.Proxy, br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe, br.telnerio.commons.core.documentosfiscais.unfse.Parametros, br.telnerio.commons.core.documentosfiscais.unfse.Prestador, br.telnerio.commons.core.documentosfiscais.unfse.Rps, java.lang.String)
	 */
	@Override
	public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador dadosPrestador, Rps rps, String motivo) throws UnicoMensagemUsuarioException {
		// Cancellation is not done at this level; see montaXmlCancelamentoVersao1/2 for the
		// request bodies.
		return null;
	}

	/* (non-Javadoc)
	 * @see br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor#consultarRps(br.telnerio.commons.core.documentosfiscais.util.Proxy, br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe, br.telnerio.commons.core.documentosfiscais.unfse.Parametros, br.telnerio.commons.core.documentosfiscais.unfse.Prestador, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.Long, java.lang.String, java.time.LocalDate)
	 */
	@Override
	public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador dadosPrestador, String cnpjPrestador, String inscricaoMunicipalPrestador, String tipoCPFCNPJTomador, String cpfCnpjTomador, String inscricaoMunicipalTomador, String inscricaoEstadualTomador, Long lote, String numeroRps, LocalDate dataInicial) throws UnicoMensagemUsuarioException {
		// Returns null, so buscarXmlNfse also yields null until a subclass implements the query.
		return null;
	}

	/**
	 * Monta o XML para envio dos dados a Prefeitura(versão 1.0)
	 *
	 * @return
	 */
	protected String montaXmlEnvioVersao1(Parametros parametros, Prestador dadosPrestador, List<Rps> rps) throws UnicoMensagemUsuarioException {
		// Convenience overload that keeps the xsd/xsi namespace attributes in the request.
		return montaXmlEnvioVersao1(parametros, dadosPrestador, rps, true);
	}

	/**
	 * Monta o XML para envio dos dados a Prefeitura(versão 1.0)
	 *
	 * @return
	 */
	
	  protected String montaXmlEnvioVersao1(Parametros parametros, Prestador dadosPrestador, List<Rps> listaRps, boolean usaNamespaces)           
	            throws UnicoMensagemUsuarioException {
	    
	    // Number of the last lot sent; the new lot gets this value plus one.
	    int ultimoLote;
	    
	    try {
	      
	      // A non-numeric value falls back to 0, so the lot is numbered 1. Only
	      // NumberFormatException is caught, so an exception from getString itself stops the build
	      // before any RPS is processed. Example: a stored value of 41 gives lot number 42.
	      ultimoLote = Integer.parseInt(parametros.getString(XorStringDecoderB.decode("")));
	      
	    } catch (NumberFormatException e) {
	      
	      ultimoLote = 0;
	      
	    }
	    
	    // Running position of the RPS in the list, starting at 1, used as the suffix of each
	    // InfRps Id so Ids stay distinct within the lot.
	    int sequencial = 0;
	    
	    TcIdentificacaoPrestador1 prestador;
	    
	    TcRps1 rpsXml;
	    
	    TcInfRps1 infRps;
	    
	    List<TcRps1> rpsXmlList = new ArrayList<TcRps1>();
	    
	    // Each Rps becomes exactly one TcRps1, in list order, or the method throws.
	    for (Rps rps : listaRps) {
	    	
	      sequencial++;
	      
	      
	      	// Rejects an RPS with more than one service; the rest of the loop reads only the first
	      	// service through getServicos().get(0).
	      	this.validaQuantidadeServicos(parametros, rps);
	      
	      // Rebuilt for every RPS, with the same prestador data each time.
	      prestador = new TcIdentificacaoPrestador1();
	      
	      // The version 1 layout puts the prestador document into the Cnpj field without checking
	      // the person type, unlike the version 2 builder.
	      prestador.setCnpj(dadosPrestador.getCpfCnpjSomenteNumeros());
	      
	      prestador.setInscricaoMunicipal(dadosPrestador.getInscricaoMunicipal());
	      
	      // Contact entries are added only when present, so an empty TcContato is attached when
	      // the tomador has neither e-mail nor phone.
	      TcContato contato = new TcContato();
	      
	      if (!Util.stringNullOrEmpty(rps.getTomador().getEmail())) {
	    	  
	        contato.addEmail(rps.getTomador().getEmail());
	        
	      }
	      
	      if (!Util.stringNullOrEmpty(rps.getTomador().getTelefone())) {
	    	  
	        // The first character of the phone is dropped. Example: "0481234" is sent as "481234".
	        // The empty check above keeps substring(1) from failing on an empty string.
	        contato.addTelefone(rps.getTomador().getTelefone().substring(1));
	        
	      }
	      
	      TcEndereco1 endereco = new TcEndereco1();
	      
	      endereco.setBairro(rps.getTomador().getBairro());
	      
	      endereco.setCep(rps.getTomador().getCep());
	      
	      endereco.setCodigoMunicipio(rps.getTomador().getCodigoIBGEMunicipio());
	      
	      if (!Util.stringNullOrEmpty(rps.getTomador().getComplemento())) {
	    	  
	        endereco.setComplemento(rps.getTomador().getComplemento());
	        
	      }
	      
	      endereco.setEndereco(rps.getTomador().getLogradouro());
	      
	      // When the tomador has no address number, a fixed fallback text is sent instead.
	      endereco.setNumero((Util.stringNullOrEmpty(rps.getTomador().getNumero()) ? XorStringDecoderB.decode("") : 
	       rps.getTomador().getNumero()));
	      
	      endereco.setUf(rps.getTomador().getUf());
	      
	      TcCpfCnpj cpfCnpj = new TcCpfCnpj();
	      
	      // The tomador document goes into the CNPJ or the CPF field according to
	      // isPessoaJuridica.
	      if (rps.getTomador().isPessoaJuridica()) {
	    	  
	        cpfCnpj.setCnpj(rps.getTomador().getCpfCnpjSomenteNumeros());
	        
	      } else {
	        
	        cpfCnpj.setCpf(rps.getTomador().getCpfCnpjSomenteNumeros());
	        
	      }
	      
	      TcIdentificacaoTomador identificacaoTomador = new TcIdentificacaoTomador();
	      
	      identificacaoTomador.setCpfCnpj(cpfCnpj);
	      
	      // The check reads the raw municipal registration but the value comes from the
	      // getInscricaoMunicipalTomador hook, so an override can reformat it but can't add one
	      // when the raw value is empty.
	      if (!Util.stringNullOrEmpty(rps.getTomador().getInscricaoMunicipal())) {
	        
	        identificacaoTomador.setInscricaoMunicipal(getInscricaoMunicipalTomador(rps.getTomador()));
	        
	      }
	      
	      // Goes through the hook, which returns null here, so the state registration is left out
	      // unless a subclass supplies it.
	      if (!Util.stringNullOrEmpty(getInscricaoEstadualTomador(rps.getTomador()))) {
	        
	        identificacaoTomador.setInscricaoEstadual(getInscricaoEstadualTomador(rps.getTomador()));
	        
	      }
	      TcDadosTomador1 tomador = new TcDadosTomador1();
	      
	      tomador.setContato(contato);
	      
	      tomador.setEndereco(endereco);
	      
	      tomador.setIdentificacaoTomador(identificacaoTomador);
	      
	      tomador.setRazaoSocial(rps.getTomador().getRazaoSocial());
	      
	      // Version 1 takes the RPS type from the Rps itself, while version 2 uses TipoRps.RPS.
	      TcIdentificacaoRps identificacaoRps = new TcIdentificacaoRps();
	      
	      identificacaoRps.setNumero(rps.getNumeroNotaFiscal());
	      
	      identificacaoRps.setSerie(rps.getSerie());
	      
	      identificacaoRps.setTipo(rps.getTipoRps().getCodigo());
	      
	      // Single service of the RPS, guaranteed by validaQuantidadeServicos above; every
	      // service-level value below comes from it.
	      Servico servico = rps.getServicos().get(0);
	      
	      TcValores1 valores = new TcValores1();
	      
	      // Version 1 rate: the service ISS rate divided by a fixed constant, see
	      // getAliquotaISSVersao1.
	      valores.setAliquota(getAliquotaISSVersao1(parametros, servico));
	      
	      // Null when the base is zero, so a zero base is not sent.
	      valores.setBaseCalculo(getValorBaseCalculoISS(rps));
	      
	      valores.setIssRetido((!Util.bigDecimalNullOrZero(getValorIssRetido(rps)) ? "" : ""));
	      
	      // Each retention getter already returns null for zero, and these guards skip the setter
	      // in that case, so zero retentions are not sent.
	      if (!Util.bigDecimalNullOrZero(getValorPis(rps))) {
	    	  
	        valores.setValorPis(getValorPis(rps));
	        
	      }
	      
	      if (!Util.bigDecimalNullOrZero(getValorCofins(rps))) {
	    	  
	        valores.setValorCofins(getValorCofins(rps));
	        
	      }
	      
	      if (!Util.bigDecimalNullOrZero(getValorCsll(rps))) {
	    	  
	        valores.setValorCsll(getValorCsll(rps));
	        
	      }
	      
	      if (!Util.bigDecimalNullOrZero(getValorInss(rps))) {
	    	  
	        valores.setValorInss(getValorInss(rps));
	        
	      }
	      
	      if (!Util.bigDecimalNullOrZero(getValorIr(rps))) {
	    	  
	        valores.setValorIr(getValorIr(rps));
	        
	      }
	      
	      // The net value is passed through as stored on the Rps, with no null-for-zero
	      // conversion.
	      valores.setValorLiquidoNfse(getValorLiquidoNfse(rps));
	      
	      valores.setValorServicos(getValorTotal(rps));
	      
	      // With ISS retained, the retained amount is sent and ValorIss comes from
	      // getValorIssMesmoComImpostoRetido, which, depending on settings, can be the retained
	      // amount, zero or null. Without retention, ValorIss comes from the getValorIss hook.
	      if (!Util.bigDecimalNullOrZero(getValorIssRetido(rps))) {
	    	  
	        valores.setValorIssRetido(getValorIssRetido(rps));
	        
	        valores.setValorIss(getValorIssMesmoComImpostoRetido(parametros, getValorIssRetido(rps)));
	        
	      } else {
	    	  
	        valores.setValorIss(getValorIss(parametros, dadosPrestador, rps, servico));
	        
	      }
	      
	      // Both discounts are optional and left out when zero or null.
	      if (!Util.bigDecimalNullOrZero(getValorDescontoCondicionado(rps))) {
	    	  
	        valores.setDescontoCondicionado(getValorDescontoCondicionado(rps));
	        
	      }

	      if (!Util.bigDecimalNullOrZero(getValorDescontoIncondicionado(rps))) {
	    	  
	        valores.setDescontoIncondicionado(getValorDescontoIncondicionado(rps));
	        
	      }
	      
	      TcDadosServico1 dadosServico = new TcDadosServico1();
	      
	      // CNAE is sent only when the service has one and isInformarCNAE allows it; a missing
	      // setting counts as allowed.
	      if ((!Util.stringNullOrEmpty(getCodigoCnae(servico))) && isInformarCNAE(parametros)){
	    	  
	        dadosServico.setCodigoCnae(getCodigoCnae(servico));
	        
	      }
	      
	      // The municipality of the place of service wins; when the RPS has none, the prestador's
	      // own IBGE code is used.
	      dadosServico.setCodigoMunicipio((!Util.stringNullOrEmpty(rps.getCodigoIBGEMunicipioPrestacaoServico()) ? 
	          rps.getCodigoIBGEMunicipioPrestacaoServico() : dadosPrestador.getCodigoIBGEMunicipio()));
	      
	      dadosServico.setCodigoTributacaoMunicipio(getCodigoTributacaoMunicipio(servico));
	      
	      // Service description plus, depending on settings, the RPS observation and an
	      // installment listing; see getDiscriminacaoServicos.
	      dadosServico.setDiscriminacao(getDiscriminacaoServicos(parametros, rps));
	      
	      dadosServico.setItemListaServico(getCodigoItemListaServico(servico, parametros));
	      
	      dadosServico.setValores(valores);
	      
	      // Null by default; subclasses that need item lines override getItensServico.
	      dadosServico.setItensServico(getItensServico(rps));
	      
	      // Null unless the RPS carries building data, see getDadosConstrucaoCivil.
	      TcDadosConstrucaoCivil tcDadosConstrucaoCivil = this.getDadosConstrucaoCivil(rps);
	      
	      infRps = new TcInfRps1();
	      
	      infRps.setConstrucaoCivil(tcDadosConstrucaoCivil);
	      
	      infRps.setDataEmissao(rps.getDataHoraEmissao());
	      
	      // Id is a fixed prefix plus the position in the lot, e.g. prefix followed by 1, 2, 3 for
	      // a three-RPS lot.
	      infRps.setId(XorStringDecoderB.decode("") + sequencial);
	      
	      infRps.setIdentificacaoRps(identificacaoRps);
	      
	      infRps.setIncentivadorCultural((dadosPrestador.isIncentivadorCultural() ? "" : ""));
	      
	      // No intermediary is sent by this builder.
	      infRps.setIntermediarioServico(null);
	      
	      infRps.setNaturezaOperacao(this.getNaturezaOperacaoInfRps(rps));
	      
	      infRps.setOptanteSimplesNacional((dadosPrestador.isOptanteSimplesNacional() ? "" : ""));
	      
	      infRps.setPrestador(prestador);
	      
	      // Sends the id of the special tax regime, or null when the prestador has none.
	      infRps.setRegimeEspecialTributacao((dadosPrestador.getRegimeEspecialTributacao() != null 
	          ? dadosPrestador.getRegimeEspecialTributacao().getId() : null));
	      
	      // Substitution of a previous RPS is not filled in by this builder.
	      infRps.setRpsSubstituido(null);
	      
	      infRps.setServico(dadosServico);
	      
	      // Status is set to NORMAL for every RPS in the lot.
	      infRps.setStatus(StatusRpsAbrasf.NORMAL.getId());
	      
	      infRps.setTomador(tomador);
	      
	      // Hook returning null here; a subclass can add extra information text per RPS.
	      infRps.setOutrasInformacoes(getOutrasInformacoes(rps, parametros));

	      // Runs after the InfRps is filled, because it may attach a payment condition to it.
	      informaPagamento(parametros, dadosPrestador, rps, infRps);
	      
	      rpsXml = new TcRps1();
	      
	      rpsXml.setInfRps(infRps);
	      
	      rpsXmlList.add(rpsXml);
	      
	    } 

	    // The lot is assembled only after every RPS has been converted, so any exception above
	    // leaves no partial document.
	    TcListaRps1 tcListaRps = new TcListaRps1();
	    
	    tcListaRps.setRps(rpsXmlList);
	    
	    TcLoteRps1 tcLoteRps = new TcLoteRps1();
	    
	    tcLoteRps.setCnpj(dadosPrestador.getCpfCnpjSomenteNumeros());
	    
	    // Null with the default getVersaoLote1.
	    tcLoteRps.setVersao(getVersaoLote1());
	    
	    // The version 1 lot Id is one fixed value, unlike version 2, which appends the lot number.
	    tcLoteRps.setId(XorStringDecoderB.decode(""));
	    
	    tcLoteRps.setInscricaoMunicipal(dadosPrestador.getInscricaoMunicipal());
	    
	    tcLoteRps.setListaRps(tcListaRps);
	    
	    // Only the computed number is written into the XML; nothing in this method stores it back
	    // into parametros.
	    tcLoteRps.setNumeroLote(String.valueOf(ultimoLote + 1));
	    
	    // Matches the number of TcRps1 entries, since each loop pass adds one or throws.
	    tcLoteRps.setQuantidadeRps(listaRps.size());
	    
	    EnviarLoteRpsEnvio1 loteEnvio = new EnviarLoteRpsEnvio1();
	    
	    // Without namespaces only the xsd/xsi attributes are cleared; xmlns is still set below.
	    if (!usaNamespaces) {
	    	
	      loteEnvio.setXmlnsXsd(null);
	      
	      loteEnvio.setXmlnsXsi(null);
	      
	    }
	    
	    loteEnvio.setXmlns(getUrlProvedor(parametros));
	    
	    loteEnvio.setLoteRps(tcLoteRps);
	    
	    // Serializes the request; the class array names the root type for XStreamUtil.
	    return XStreamUtil.toXml(loteEnvio, true, true, new Class[] {EnviarLoteRpsEnvio1.class});
	  }

	  /**
	   * Informa a condição de pagamento (parcelas) nos provedores Betha e Publica.
	   *
	   * @param parametros
	   * @throws UnicoMensagemUsuarioException 
	   */
	  protected void informaPagamento(Parametros parametros, Prestador dadosPrestador, Rps rps, TcInfRps1 infRps) throws UnicoMensagemUsuarioException {
	    
		// Defaults to false; a missing setting also gives false, so no payment condition is sent.
		boolean utilizaTagPagamento = false;
	    
	    try{
	    	// The null check comes first so equals isn't called on a null value.
	    	utilizaTagPagamento = parametros.getString(XorStringDecoderB.decode("")) != null
	    			&& parametros.getString(XorStringDecoderB.decode("")).equals("");
	    }catch (UnicoMensagemUsuarioException e) {
	    	utilizaTagPagamento = false;
		}
	    
	    // Payment data applies only to the Betha and Publica providers and only when the RPS has
	    // invoices; every other provider gets no CondicaoPagamento.
	    if((this instanceof ProvedorBetha || this instanceof ProvedorPublica) && !rps.getFaturas().isEmpty()){
	    	if(utilizaTagPagamento){
				List<TcParcelas> parcelas = new ArrayList<>();
				// Installments follow the ordered invoice list, one TcParcelas per Fatura.
				for(Fatura fatura : rps.getFaturasOrdenadas()){
					TcParcelas parcela = new TcParcelas();
					// For Publica, each installment gets a payment-condition code mapped from the
					// invoice's payment form and uses the Publica-specific due date field.
					if(this instanceof ProvedorPublica) {//Para o provedor Publica
						getCondicaoPagamentoPublica(dadosPrestador, fatura, parcela);
						parcela.setDataVencimentoPublica(fatura.getDataVencimento());
					}else {//Para o outros provedores
						parcela.setDataVencimento(fatura.getDataVencimento());
					}
					// Installment number comes from the invoice sequence, not from the position in
					// the loop.
					parcela.setParcela(fatura.getSequencia());

					parcela.setValor(fatura.getValor());
					parcelas.add(parcela);
				}
				TcCondicaoPagamento tcCondicaoPagamento = new TcCondicaoPagamento();
				// Only Betha gets the overall condition and an installment count; for example,
				// three invoices give QtdParcela 3. Publica gets just the installment list.
				if(this instanceof ProvedorBetha){//Para este provedor vai os dados de Condicao de Pagamento
					tcCondicaoPagamento.setCondicao(XorStringDecoderB.decode(""));
					tcCondicaoPagamento.setQtdParcela((long) rps.getFaturas().size());
				}
				tcCondicaoPagamento.setParcelas(parcelas);
				infRps.setCondicaoPagamento(tcCondicaoPagamento);
			}
	    }
		
		
	}

	  /**
	   * Picks the installment condition code for Publica. The prestador's municipality is resolved
	   * through getMunicipio, which throws for an unknown IBGE code; ITAJAI uses the Itajaí
	   * mapping and any other municipality uses the Joinville mapping.
	   */
	  private void getCondicaoPagamentoPublica(Prestador dadosPrestador,
			Fatura fatura, TcParcelas parcela) throws UnicoMensagemUsuarioException {

		  if(getMunicipio(dadosPrestador.getCodigoIBGEMunicipio()).equals(MunicipiosNfseUnico.ITAJAI)){
			  FormaPagamentoPublicaItajai formaPag = null;
			  //SC - ITAJAI
			  if(fatura.getFormaPagamentoNFE() != null){
				  // Finds the enum constant whose field, named by a fixed key, matches the invoice
				  // payment-form id; no match leaves formaPag null.
				  formaPag = EnumUtils.getPorCampo(FormaPagamentoPublicaItajai.class, XorStringDecoderB.decode(""), fatura.getFormaPagamentoNFE().getId());  
			  }
			  
				if(formaPag != null){
					parcela.setCondicao(formaPag.getCodigo());
				}else{//PADRAO
					// An invoice without a payment form, or with an unmapped one, falls back to
					// the DINHEIRO code.
					parcela.setCondicao(FormaPagamentoPublicaItajai.DINHEIRO.getCodigo());
				}
		  }else{//PADRAO JOINVILLE
			  FormaPagamentoPublicaJoinville formaPag = null;
			  if(fatura.getFormaPagamentoNFE() != null){
				  formaPag = EnumUtils.getPorCampo(FormaPagamentoPublicaJoinville.class, XorStringDecoderB.decode(""), fatura.getFormaPagamentoNFE().getId());  
			  }
			  
				if(formaPag != null){
					parcela.setCondicao(formaPag.getCodigo());
				}else{//PADRAO
					// Same DINHEIRO fallback as above when the Joinville mapping finds nothing.
					parcela.setCondicao(FormaPagamentoPublicaItajai.DINHEIRO.getCodigo());
				}
		  }
		
		
	}

	/**
	 * Accepts an RPS with zero or one service and throws a user-message exception for two or more.
	 * parametros is unused here but lets an override decide by setting. Only the version 1 builder
	 * calls this; version 2 repeats the check inline.
	 */
	public void validaQuantidadeServicos(Parametros parametros, Rps rps) throws UnicoMensagemUsuarioException{
	    
		if(rps.getServicos().size() > 1){
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		
	}
	
	/**
	 * Building-work data is created only when at least one of CEI, ART or work-site city code is
	 * filled; otherwise null is returned. Registration (CCIB) and project id are added only inside
	 * that case.
	 */
	public TcDadosConstrucaoCivil getDadosConstrucaoCivil(Rps rps) {
	    
		TcDadosConstrucaoCivil tcDadosConstrucaoCivil = null;
	    
	    if (!Util.stringNullOrEmpty(rps.getNumeroCei()) ||
	    		!Util.stringNullOrEmpty(rps.getNumeroArt()) ||
	    		!Util.stringNullOrEmpty(rps.getCodigoCidadeObra())) {

	    	tcDadosConstrucaoCivil = new TcDadosConstrucaoCivil();
	    
	    	if (!Util.stringNullOrEmpty(rps.getNumeroCei())) {
	    		tcDadosConstrucaoCivil.setCodigoObra(rps.getNumeroCei());
	    	}
	    
	    	if (!Util.stringNullOrEmpty(rps.getNumeroArt())) {
	    		tcDadosConstrucaoCivil.setArt(rps.getNumeroArt());
	    	}
	    
	    	if (!Util.stringNullOrEmpty(rps.getNumeroMatricula())) {
	    		tcDadosConstrucaoCivil.setCCIB(rps.getNumeroMatricula());
	    	}
	    
	    	if (!Util.stringNullOrEmpty(rps.getNumeroProjeto())) {
	    		tcDadosConstrucaoCivil.setIdObra(rps.getNumeroProjeto());
	    	}
	    
	    	// The address is filled field by field but attached only when the work-site city code
	    	// exists. Example: with CEI set and no city code, the result carries codigoObra but no
	    	// address, and the CEP, street and the rest are dropped.
	    	TcEndereco2 endereco = new TcEndereco2();
	    	if (!Util.stringNullOrEmpty(rps.getNumeroObra())) {
	    		endereco.setNumero(rps.getNumeroObra());
	    	}
	    	if (!Util.stringNullOrEmpty(rps.getBairroObra())) {
	    		endereco.setBairro(rps.getBairroObra());
	    	}
	    	if (!Util.stringNullOrEmpty(rps.getCepObra())) {
	    		endereco.setCep(rps.getCepObra());
	    	}
	    	if (!Util.stringNullOrEmpty(rps.getCodigoPaisObra())) {
	    		endereco.setCodigoPais(rps.getCodigoPaisObra());
	    	}
	    	if (!Util.stringNullOrEmpty(rps.getCodigoCidadeObra())) {
	    		endereco.setCodigoMunicipio(rps.getCodigoCidadeObra());
	    	}
	    	if (!Util.stringNullOrEmpty(rps.getComplementoLocalObra())) {
	    		endereco.setComplemento(rps.getComplementoLocalObra());
	    	}
	    	if (!Util.stringNullOrEmpty(rps.getLogradouroObra())) {
	    		endereco.setEndereco(rps.getLogradouroObra());
	    	}
	    	if (!Util.stringNullOrEmpty(rps.getUfObra())) {
	    		endereco.setUf(rps.getUfObra());
	    	}
	    
	    	if (!Util.stringNullOrEmpty(rps.getCodigoCidadeObra())) {
	    		tcDadosConstrucaoCivil.setEndereco(endereco);
	    	}
	    }
	    
	    return tcDadosConstrucaoCivil;
	  }

	
	/**
	 * Null here; montaXmlEnvioVersao1 copies whatever this returns into OutrasInformacoes.
	 */
	protected String getOutrasInformacoes(Rps rps, Parametros parametros) throws UnicoMensagemUsuarioException {
		return null;
	}
	

	/**
	 * Implementar nos provedores que precisarem preencher itens_servico
	 * @param rps
	 * @return
	 */
	public List<TcItemServico> getItensServico(Rps rps) {
		return null;
	}
	
	/**
	 * Null here, so the version 1 builder leaves out the tomador's state registration.
	 */
	public String getInscricaoEstadualTomador(Tomador tomador){
		return null;
	}
	

	/**
	 * Chooses the ISS value sent next to a retained ISS, with three outcomes. If the first setting
	 * matches neither of two fixed values, the retained amount is returned only when a second
	 * setting matches, else null. If it matches either value, zero is returned. A missing setting
	 * gives null.
	 */
	public BigDecimal getValorIssMesmoComImpostoRetido(Parametros parametros, BigDecimal valorIssRetido) {
		BigDecimal valorRetorno =  null;
		try {
			if (!parametros.getString(XorStringDecoderB.decode("")).equals("") && !parametros.getString(XorStringDecoderB.decode("")).equalsIgnoreCase("")) {
				if (parametros.getString(XorStringDecoderB.decode("")).equals("")) {
					valorRetorno = valorIssRetido;
				}
			} else {
				valorRetorno =  BigDecimal.ZERO;
			}
		} catch (UnicoMensagemUsuarioException e) {
			// Sem o parâmetro o valor não é informado;
			valorRetorno = null;
		}
		return valorRetorno;
	}

	/**
	 * Obtem a aliquota do ISS em uma versão anterior do ABRASF.
	 *
	 * @param servico
	 * @return
	 */
	protected BigDecimal getAliquotaISSVersao1(Parametros parametros, Servico servico) {
		// Divides the service rate by a fixed constant, keeping 4 decimals with HALF_EVEN
		// rounding. Example: a quotient of 0.02125 becomes 0.0212, because the kept digit 2 is
		// even.
		return servico.getAliquotaISS().divide(new BigDecimal(XorStringDecoderB.decode("")), 4, RoundingMode.HALF_EVEN);
	}


	/**
	 * Obtém a natureza da operacao do Emitente.
	 *
	 * @param rps
	 * @return
	 */
	protected String getNaturezaOperacaoInfRps(Rps rps) {
		// Uses the provider's first additional configuration when filled, otherwise
		// TRIBUTACAO_MUNICIPIO. getClasseEnumConfiguracaoAdicional1 names NaturezaOperacao as the
		// enum for that setting.
		return !Util.stringNullOrEmpty(rps.getConfiguracaoAdicional1()) ? rps.getConfiguracaoAdicional1() : NaturezaOperacao.TRIBUTACAO_MUNICIPIO.getId();
	}


	/*
	 * Obtem o valor Total
	 */
	protected BigDecimal getValorTotal(Rps rps) {
		// Total of the first service, or null when it is zero or missing.
		return Util.bigDecimalNullOrZero(rps.getServicos().get(0).getValorTotal()) ? null : rps.getServicos().get(0).getValorTotal();
	}

	/**
	 * Obtem o Valor Líquido da NFS-e
	 *
	 * @param rps
	 * @return
	 */
	protected BigDecimal getValorLiquidoNfse(Rps rps) {
		// Passed through unchanged from the Rps, including null or zero.
		return rps.getValorLiquido();
	}

	/**
	 * Obtem o Valor do BC do ISS
	 *
	 * @param rps
	 * @return
	 */
	protected BigDecimal getValorBaseCalculoISS(Rps rps) {
		// Base of the first service, or null when it is zero or missing.
		return Util.bigDecimalNullOrZero(rps.getServicos().get(0).getValorBaseCalculoISS()) ? null : rps.getServicos().get(0).getValorBaseCalculoISS();
	}

	/**
	 * Obtem o texto do campo discriminação de serviço.
	 *
	 * @param parametros
	 * @param rps
	 * @return
	 */
	protected String getDiscriminacaoServicos(Parametros parametros, Rps rps) throws UnicoMensagemUsuarioException {

		// Empty defaults keep the comparisons below from calling methods on null when a setting is
		// missing.
		String informarCodigoServico = "";
		String ignorarObservacao = "";

		try {
			informarCodigoServico = parametros.getString(XorStringDecoderB.decode(""));
		} catch (UnicoMensagemUsuarioException e) {
			// É normal não encontrar;
		}

		try {
			ignorarObservacao = parametros.getString(XorStringDecoderB.decode(""));
		} catch (UnicoMensagemUsuarioException e) {
			// É normal não encontrar;
		}


		// Starts with the first service's description. The observation is appended after a fixed
		// separator only when the ignore-observation setting matches and the RPS has an
		// observation.
		String discriminacao = rps.getServicos().get(0).getDescricao() +
				(ignorarObservacao.equalsIgnoreCase("") && !Util.stringNullOrEmpty(rps.getObservacao()) ? XorStringDecoderB.decode("") + rps.getObservacao() : "");
		
		 // When the code setting matches and the RPS has invoices, a fixed heading is appended and
		 // then one line per ordered invoice, each starting with a newline: number, separator,
		 // formatted value, separator, formatted due date. Two invoices add two such lines.
		 if (informarCodigoServico.equalsIgnoreCase("") && !Util.listNullOrEmpty(rps.getFaturas())) {
			 	discriminacao += XorStringDecoderB.decode("");
			    
			    StringBuilder parcelas = new StringBuilder();
			    
			    for (Iterator iterator = rps.getFaturasOrdenadas().iterator(); iterator.hasNext(); ) {
			      
			      Fatura fatura = (Fatura)iterator.next();
			      
			      parcelas.append("\n");
			      
			      parcelas.append(fatura.getNumero());
			      
			      parcelas.append(XorStringDecoderB.decode(""));
			      
			      parcelas.append(Util.formataNumero(fatura.getValor(), ""));
			      
			      parcelas.append(XorStringDecoderB.decode(""));
			      
			      parcelas.append(Util.formataDataHora(fatura.getDataVencimento(), XorStringDecoderB.decode("")));
			      
			    } 
			    
			    discriminacao += parcelas.toString();
			    
			  } 
	    
		 
		return discriminacao;
	}

	/**
	 * A missing setting returns true, so CNAE is sent by default. A present setting sends CNAE
	 * only when it matches a fixed value.
	 */
	protected boolean isInformarCNAE(Parametros parametros){
		try {
			return parametros.getString(XorStringDecoderB.decode("")).equalsIgnoreCase("");
		} catch (UnicoMensagemUsuarioException e) {
			return true;
		}
	}
	
	/**
	 * Obtem o valor do ISS Retido do Servico
	 *
	 * @param rps
	 * @return
	 */
	protected BigDecimal getValorIssRetido(Rps rps) {
		// Retained ISS of the first service, or null when zero or missing; the version 1 builder
		// uses this null to decide whether ISS was retained.
		return Util.bigDecimalNullOrZero(rps.getServicos().get(0).getValorIssRetido()) ? null : rps.getServicos().get(0).getValorIssRetido();
	}
	
	
	/**
	 * Obtem o valor do ISS Retido do Servico.
	 *
	 * @param servico
	 * @return
	 */
	public BigDecimal getValorIssRetido(Servico servico) {
		// Same null-for-zero rule as the Rps overload, for a single service.
		return Util.bigDecimalNullOrZero(servico.getValorIssRetido()) ? null : servico.getValorIssRetido();
	}

	/**
	 * Obtem o valor do ISS do Servico.
	 *
	 * @param servico
	 * @return
	 */
	public BigDecimal getValorIss(Servico servico) {
		// Null-for-zero ISS of one service; the default getValorIss(parametros, …) reads it from
		// the first service.
		return Util.bigDecimalNullOrZero(servico.getValorIss()) ? null : servico.getValorIss();
	}
	
	
	/**
	 * Monta o XML para envio dos dados no lote a Prefeitura(versão 2.0)
	 *
	 * @param parametros
	 * @param dadosPrestador
	 * @param rps
	 * @return
	 * @throws UnicoMensagemUsuarioException
	 */
	protected String montaXmlEnvioVersao2(Parametros parametros, Prestador dadosPrestador, List<Rps> rps, boolean isLoteSincrono) throws UnicoMensagemUsuarioException {

		// Filled only after all RPS are converted, unlike version 1, which reads it first.
		int ultimoLote;


		TcIdentificacaoPrestador2 prestador;
		

		// Built once and shared by every RPS in the lot, and by the lot itself when getTcPrestador
		// returns null.
		TcCpfCnpj tcCpfCnpjPrestador = new TcCpfCnpj();
		if (dadosPrestador.isPessoaJuridica()) {
			tcCpfCnpjPrestador.setCnpj(dadosPrestador.getCpfCnpjSomenteNumeros());
		} else {
			tcCpfCnpjPrestador.setCpf(dadosPrestador.getCpfCnpjSomenteNumeros());
		}


		List<TcDeclaracaoPrestacaoServico2> rpsXmlList = new ArrayList<>();
		for (Rps r : rps) {

			// Inline check instead of validaQuantidadeServicos, so overriding that method doesn't
			// change this builder.
			if(r.getServicos().size() > 1){
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}

			prestador = new TcIdentificacaoPrestador2();

			prestador.setCpfCnpj(tcCpfCnpjPrestador);

			prestador.setInscricaoMunicipal(dadosPrestador.getInscricaoMunicipal());

			// Credential hooks; both return null at this level.
			prestador.setSenha(getSenhaPrestador(parametros));

			prestador.setFraseSecreta(getFraseSecretaPrestador(parametros));

			TcCpfCnpj cpfCnpj = new TcCpfCnpj();
			if (r.getTomador().isPessoaJuridica()) {
				cpfCnpj.setCnpj(r.getTomador().getCpfCnpjSomenteNumeros());
			} else {
				cpfCnpj.setCpf(r.getTomador().getCpfCnpjSomenteNumeros());
			}

			TcIdentificacaoTomador identificacaoTomador = new TcIdentificacaoTomador();
			identificacaoTomador.setCpfCnpj(cpfCnpj);

			if (!Util.stringNullOrEmpty(r.getTomador().getInscricaoMunicipal())) {
				identificacaoTomador.setInscricaoMunicipal(r.getTomador().getInscricaoMunicipal());
			}

			TcContato tcContato = new TcContato();

			// In version 2 a tomador without e-mail aborts the whole lot with a user-message
			// exception.
			if (!Util.stringNullOrEmpty(r.getTomador().getEmail())) {
				tcContato.addEmail(r.getTomador().getEmail());
			} else {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}

			if (!Util.stringNullOrEmpty(r.getTomador().getTelefone())) {
				// Drops the first character of the phone, as in version 1.
				tcContato.addTelefone(r.getTomador().getTelefone().substring(1));
			}

			TcDadosTomador2 tomador = new TcDadosTomador2();

			// Besides the address, this call sets IdentificacaoTomador on the tomador; without it
			// the tomador identification would be missing.
			getEnderecoTomador(tomador, r, identificacaoTomador);

			tomador.setContato(tcContato);

			tomador.setRazaoSocial(r.getTomador().getRazaoSocial());

			TcIdentificacaoRps identificacaoRps = new TcIdentificacaoRps();
			// Number comes from the getNumeroNotaFiscal hook and the type is set to RPS.
			identificacaoRps.setNumero(getNumeroNotaFiscal(r));
			identificacaoRps.setSerie(r.getSerie());
			identificacaoRps.setTipo(TipoRps.RPS.getCodigo());

			TcInfRps2 infRps = new TcInfRps2();
			infRps.setDataEmissao(r.getDataEmissao());
			// Null by default, through the getIdInfRps hook.
			infRps.setId(getIdInfRps(r));
			infRps.setIdentificacaoRps(identificacaoRps);
			infRps.setRpsSubstituido(null);
			infRps.setStatus(StatusRpsAbrasf.NORMAL.getId());
			
			Servico servico = r.getServicos().get(0);

			TcValoresDeclaracaoServico2 valores = new TcValoresDeclaracaoServico2();
			// Version 2 sends the rate as given by getAliquotaISS, without the division used in
			// version 1.
			valores.setAliquota(getAliquotaISS(parametros, dadosPrestador, r, servico));
			valores.setDescontoCondicionado(getValorDescontoCondicionado(r));
			valores.setDescontoIncondicionado(getValorDescontoIncondicionado(r));
			valores.setOutrasRetencoes(getValorOutrasRetencoes(r));
			valores.setValorCofins(getValorCofins(r));
			valores.setValorCsll(getValorCsll(r));
			// Non-null only when the tax-operation setting selects deductions, see
			// getValorDeducoes.
			valores.setValorDeducoes(getValorDeducoes(r, parametros));
			valores.setValorInss(getValorInss(r));
			valores.setValorIr(getValorIr(r));
			valores.setValorIss(getValorIss(parametros, dadosPrestador, r, servico));
			valores.setValorPis(getValorPis(r));
			// Sums the net value of all services; with the one-service rule this equals the first
			// service's net value.
			valores.setValorServicos(getValorServicos(r));
			valores.setSituacaoTributariaPISCOFINS(getSituacaoTributariaPISCOFINS(servico));
			valores.setAliquotaPis(this.getAliquotaPIS(servico));
			valores.setAliquotaCofins(this.getAliquotaCOFINS(servico));
			
			// Only GovDigital gets CST and the PIS/COFINS retention type, and only when PIS or
			// COFINS is present; the getters return null for zero, so zero counts as absent.
			if (this instanceof ProvedorGovDigital) {
				if ((getValorPis(r) != null) || (getValorCofins(r) != null)) {
					valores.setCST(this.getCSTPisCofins(servico));
					valores.setTpRetPisCofins(this.getTpRetPisCofins(servico,this.getCSTPisCofins(servico)));
				}
			}

			TcDadosServico2 dadosServico = new TcDadosServico2();
			// municipio do serviço.
			dadosServico.setCodigoMunicipio((!Util.stringNullOrEmpty(r.getCodigoIBGEMunicipioPrestacaoServico()) ? 
					r.getCodigoIBGEMunicipioPrestacaoServico() : dadosPrestador.getCodigoIBGEMunicipio()));

			// Sent only when non-empty, unlike version 1.
			if(!Util.stringNullOrEmpty(this.getCodigoTributacaoMunicipio(servico))){
				dadosServico.setCodigoTributacaoMunicipio(this.getCodigoTributacaoMunicipio(servico));
			}
			
			if(!Util.stringNullOrEmpty(this.getCodigoServicoNacional(servico))){
				dadosServico.setCodigoServicoNacional(this.getCodigoServicoNacional(servico));
			}
			
			// Hook returning null here.
			dadosServico.setMunicipioPrestacao(getCodigoMunicipioLocalPrestacao(dadosPrestador, r));
			
			// The two NBS hooks fill different fields: the upper-case one wins when non-empty,
			// else the other is used. Both get the partly filled dadosServico.
			if (!Util.stringNullOrEmpty(getCodigoNBS(servico, dadosServico))) {
				dadosServico.setCodigoNBS(getCodigoNBS(servico, dadosServico));
			} else {
				dadosServico.setCodigoNbs(getCodigoNbs(servico, dadosServico));
			}
			// Tax-reform hooks returning null here.
			dadosServico.setCIndOp(getCIndOp(r));
			dadosServico.setCClassTribReg(getCClassTribReg(servico));
			dadosServico.setDiscriminacao(getDiscriminacaoServicos(parametros, r));
			dadosServico.setExigibilidadeISS(getExigibilidadeIss(r, servico));
			dadosServico.setIssRetido(getIssRetido(servico, r.getTomador()));
			// With tributaMunicipioPrestador the prestador's municipality is used, otherwise the
			// RPS place-of-service code, which may be empty because this field has no fallback,
			// unlike CodigoMunicipio above.
			dadosServico.setMunicipioIncidencia(servico.isTributaMunicipioPrestador() ? 
					dadosPrestador.getCodigoIBGEMunicipio() : r.getCodigoIBGEMunicipioPrestacaoServico());
			dadosServico.setNumeroProcesso(null);
			// TOMADOR when the service has ISS retained, else null.
			dadosServico.setResponsavelRetencao(getResponsavelRetencao(servico, r.getTomador()));
			dadosServico.setValores(valores);

			TcListaItensServico itens;
			// When a subclass supplies an item list, the single item code and the CNAE are both
			// left out.
			if((itens = getListaItensServico(r)) != null){
				dadosServico.setListaItensServico(itens);
			}else{
				dadosServico.setItemListaServico(getCodigoItemListaServico(servico, parametros));
				if ((!Util.stringNullOrEmpty(getCodigoCnae(servico))) &&
						isInformarCNAE(parametros)){
					dadosServico.setCodigoCnae(getCodigoCnae(servico));
				}
			}
			


			TcDadosConstrucaoCivil dadosConstrucaoCivil = this.getDadosConstrucaoCivil(r);

			TcInfDeclaracaoPrestacaoServico2 infDeclaracao = new TcInfDeclaracaoPrestacaoServico2();
			// Competence date comes from the Rps through the hook.
			infDeclaracao.setCompetencia(this.getDataCompetencia(r));
			infDeclaracao.setConstrucaoCivil(dadosConstrucaoCivil);
			// Fixed prefix plus the invoice number, see getIdDeclaracaoPrestacaoServico.
			infDeclaracao.setId(this.getIdDeclaracaoPrestacaoServico(r));
			infDeclaracao.setIncentivoFiscal((servico.isIncentivoFiscal() ? "" : ""));
			infDeclaracao.setIntermediario(null);
			infDeclaracao.setOptanteSimplesNacional(TipoEnquadramentoFiscal.SIMPLES_NACIONAL.equals(dadosPrestador.getTipoEnquadramento()) ? "" : "");
			// Only Tinus gets the IBS/CBS group and the Simples Nacional regime id.
			if (this instanceof ProvedorTinus) {
				infDeclaracao.setIBSCBS(this.gerarIbsCbs(r, servico));
				infDeclaracao.setRegApTribSN(dadosPrestador.getRegApTribSN() != null ? dadosPrestador.getRegApTribSN().getId() : null);
			}
			infDeclaracao.setPrestador(prestador);
			infDeclaracao.setRegimeEspecialTributacao((dadosPrestador.getRegimeEspecialTributacao() != null ? dadosPrestador.getRegimeEspecialTributacao().getId() : null));
			infDeclaracao.setRps(infRps);
			infDeclaracao.setServico(dadosServico);
			infDeclaracao.setTomador(tomador);
			// Hook returning null here.
			infDeclaracao.setProducao(this.isProducao(parametros));
			
			// Sent only when the hook returns a non-empty text.
			if(!Util.stringNullOrEmpty(this.getInformacoesComplementares(r))){
				infDeclaracao.setInformacoesComplementares(this.getInformacoesComplementares(r));
			}

			TcDeclaracaoPrestacaoServico2 declaracao = new TcDeclaracaoPrestacaoServico2();
			declaracao.setInfDeclaracaoPrestacaoServico(infDeclaracao);

			rpsXmlList.add(declaracao);

		} 

		TcListaRps2 tcListaRps = new TcListaRps2();
		tcListaRps.setRps(rpsXmlList);


		try {
			// Parse failure gives 0, so the lot becomes number 1; an exception from getString
			// itself propagates after all RPS were built.
			ultimoLote = Integer.parseInt(parametros.getString(XorStringDecoderB.decode("")));
		} catch (NumberFormatException e) {
			ultimoLote = 0;
		}


		// A null result puts CPF/CNPJ and municipal registration directly on the lot; a non-null
		// one nests them in a Prestador element instead.
		TcPrestador2 tcPrestador = getTcPrestador(dadosPrestador);
		
		TcLoteRps2 tcLoteRps = new TcLoteRps2();
		// Id and number both use last lot plus one. Example: stored 41 gives an Id of prefix plus
		// 42 and NumeroLote "42".
		tcLoteRps.setId(XorStringDecoderB.decode("") + (ultimoLote + 1));
		if(tcPrestador == null){
			tcLoteRps.setCpfCnpj(tcCpfCnpjPrestador);
			tcLoteRps.setInscricaoMunicipal(dadosPrestador.getInscricaoMunicipal());
		}else{
			tcLoteRps.setPrestador(tcPrestador);
		}
		tcLoteRps.setListaRps(tcListaRps);
		tcLoteRps.setNumeroLote(String.valueOf(ultimoLote + 1));
		tcLoteRps.setQuantidadeRps(rps.size());
		tcLoteRps.setVersao(this.getVersaoLote2(parametros));


		// The synchronous and the default request differ only in root type; both carry the same
		// lot and requester.
		if(isLoteSincrono){
			EnviarLoteRpsSincronoEnvio2 enviarLoteRpsEnvio = new EnviarLoteRpsSincronoEnvio2();
			enviarLoteRpsEnvio.setXmlns(getUrlProvedor(parametros));
			enviarLoteRpsEnvio.setLoteRps(tcLoteRps);
			enviarLoteRpsEnvio.setIdentificacaoRequerente(getIdentificacaoRequerente(dadosPrestador, parametros));
			return XStreamUtil.toXml(enviarLoteRpsEnvio, true, true, new Class[]{EnviarLoteRpsSincronoEnvio2.class});
		}else{//PADRAO
			EnviarLoteRpsEnvio2 enviarLoteRpsEnvio = new EnviarLoteRpsEnvio2();
			enviarLoteRpsEnvio.setXmlns(getUrlProvedor(parametros));
			enviarLoteRpsEnvio.setLoteRps(tcLoteRps);
			enviarLoteRpsEnvio.setIdentificacaoRequerente(getIdentificacaoRequerente(dadosPrestador, parametros));
			return XStreamUtil.toXml(enviarLoteRpsEnvio, true, true, new Class[]{EnviarLoteRpsEnvio2.class});
		}
	}
	
	
/**
 * Called only in the GovDigital branch, with the CST from getCSTPisCofins; null here.
 */
protected String getTpRetPisCofins(Servico servico, String cst) {
		
		return null;
	}

protected BigDecimal getAliquotaCOFINS(Servico servico) {
		return null;
	}

	protected BigDecimal getAliquotaPIS(Servico servico) {
		
		return null;
	}


	/**
	 * Null here, so no regular tax-classification code is sent in version 2.
	 */
	protected String getCClassTribReg(Servico servico) {
		return null;
	}


	protected String getCIndOp(Rps rps) {
		return null;
	}
	


	/**
	 * Null here; the version 2 builder copies it into the PIS/COFINS tax situation field.
	 */
	protected String getSituacaoTributariaPISCOFINS(Servico servico) {
		return null;
	}

	protected String getCSTPisCofins(Servico servico) {
		return null;
	}

	/**
	 * Receives the partly filled dadosServico so an override can look at earlier fields.
	 */
	protected String getCodigoNBS(Servico servico, TcDadosServico2 dadosServico) {
		
		return null;
	}
	
	protected String getCodigoNbs(Servico servico, TcDadosServico2 dadosServico) {
		return null;
	}

	/**
	 * Fills the tomador address and also sets the identification passed in. The municipality code
	 * is cleared when the tomador's state equals a fixed value; otherwise the IBGE code is used.
	 * The country code comes from getCodigoPais, null here.
	 */
	protected void getEnderecoTomador(TcDadosTomador2 tomador,
			Rps r, TcIdentificacaoTomador identificacaoTomador) {
		
		TcEndereco2 endereco = new TcEndereco2();
		endereco.setBairro(r.getTomador().getBairro());
		endereco.setCep(r.getTomador().getCep());
		if(r.getTomador().getEstado().equals(XorStringDecoderB.decode(""))){
			endereco.setCodigoMunicipio(null);
		}else{
			endereco.setCodigoMunicipio(r.getTomador().getCodigoIBGEMunicipio());
		}
		endereco.setCodigoPais(getCodigoPais());
		if (!Util.stringNullOrEmpty(r.getTomador().getComplemento())) {
			endereco.setComplemento(r.getTomador().getComplemento());
		}
		endereco.setEndereco(r.getTomador().getLogradouro());
		// Missing address number is replaced with a fixed fallback, as in version 1.
		endereco.setNumero((Util.stringNullOrEmpty(r.getTomador().getNumero()) ? XorStringDecoderB.decode("") : r.getTomador().getNumero()));
		endereco.setUf(r.getTomador().getUf());
		endereco.setCodigoPais(getCodigoPais());

		tomador.setEndereco(endereco);
		tomador.setIdentificacaoTomador(identificacaoTomador);
		
	}

	/**
	 * The exigibility enum id from the service, or null when the service has none.
	 */
	protected String getExigibilidadeIss(Rps rps, Servico servico) {
		if(servico.getExigibilidadeIss() != null){
			return servico.getExigibilidadeIss().getId();
			
		}else{
			return null;
		}
	}

	/**
	 * Used only by the version 1 builder; version 2 reads the registration directly.
	 */
	public String getInscricaoMunicipalTomador(Tomador tomador) {
		return tomador.getInscricaoMunicipal();
	}

	public LocalDate getDataCompetencia(Rps rps) {
		return rps.getDataCompetencia();
	}
	
	/**
	 * Fixed prefix followed by the invoice number, for example prefix plus 15 for invoice 15.
	 */
	public String getIdDeclaracaoPrestacaoServico(Rps rps) {
		return XorStringDecoderB.decode("") + rps.getNumeroNotaFiscal();
	}


	/**
	 * Marks the tomador as retention responsible only when ISS is retained; otherwise null.
	 */
	public String getResponsavelRetencao(Servico servico, Tomador tomador) {
		if (servico.isIssRetido()) {
			return ResponsavelRetencao.TOMADOR.getId();
		}
		return null;
	}

	public String getIssRetido(Servico servico, Tomador tomador) {
		if (servico.isIssRetido()) {
			return "";
		}
		return "";
	}


	/**
	 * Null here, which makes version 2 send the single item code and CNAE.
	 */
	protected TcListaItensServico getListaItensServico(Rps rps){
		return null;
	}
	

	/**
	 * Null here; used by the version 2 send, query and cancellation requests.
	 */
	protected TcIdentificacaoRequerente getIdentificacaoRequerente(Prestador dadosPrestador, Parametros parametros) throws UnicoMensagemUsuarioException{
		return null;
	}

	public String getNumeroNotaFiscal(Rps rps) {
		return rps.getNumeroNotaFiscal();
	}

	/**
	 * Null here, which makes the version 2 lot carry CPF/CNPJ and registration directly.
	 */
	public TcPrestador2 getTcPrestador(Prestador dadosPrestador) {
		return null;
	}


	/**
	 * Raw rate of the service, or null when zero; version 1 uses getAliquotaISSVersao1 instead.
	 */
	protected BigDecimal getAliquotaISS(Parametros parametros, Prestador dadosPrestador, Rps rps, Servico servico) {
		return Util.bigDecimalNullOrZero(servico.getAliquotaISS()) ? null : servico.getAliquotaISS();
	}

	public String getIdInfRps(Rps r){
		return null;
	}


	protected String getCodigoPais() {
		return null;
	}


	/**
	 * Returns a String, not a boolean; null here.
	 */
	protected String isProducao(Parametros parametros) throws UnicoMensagemUsuarioException{
		return null;
	}

	/**
	 * Obtem o Valor dos Serviços.
	 *
	 * @param rps
	 * @return
	 */
	protected BigDecimal getValorServicos(Rps rps) {
		// Starts from ZERO, so an empty service list gives 0. Example: net values 100.00 and 50.50
		// give 150.50.
		return rps.getServicos().stream().map(Servico::getValorLiquido).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	/**
	 * Obtem o valor do PIS.
	 *
	 * @param rps
	 * @return
	 */
	protected BigDecimal getValorPis(Rps rps) {
		// Retention getters on the Rps return null for a zero or missing value, so the builders
		// can treat zero as absent.
		return Util.bigDecimalNullOrZero(rps.getValorRetencaoPIS()) ? null : rps.getValorRetencaoPIS();
	}

	/**
	 * Obtem o valor do ISS.
	 *
	 * @param rps
	 * @return
	 */
	protected BigDecimal getValorIss(Parametros parametros, Prestador dadosPrestador, Rps rps, Servico servico) {
		// Ignores the servico argument and reads the first service of the RPS, returning null when
		// its ISS is zero.
		return Util.bigDecimalNullOrZero(getValorIss(rps.getServicos().get(0))) ? null : getValorIss(rps.getServicos().get(0));
	}

	

	/**
	 * Obtem o valor da IR.
	 *
	 * @param rps
	 * @return
	 */
	protected BigDecimal getValorIr(Rps rps) {
		return Util.bigDecimalNullOrZero(rps.getValorRetencaoIR()) ? null : rps.getValorRetencaoIR();
	}

	/**
	 * Obtem o valor do INSS.
	 *
	 * @param rps
	 * @return
	 */
	protected BigDecimal getValorInss(Rps rps) {
		return Util.bigDecimalNullOrZero(rps.getValorRetencaoINSS()) ? null : rps.getValorRetencaoINSS();
	}

	/**
	 * Obtem o valor das Deduções.
	 *
	 * @param rps
	 * @param parametros
	 * @return
	 */
	protected BigDecimal getValorDeducoes(Rps rps, Parametros parametros) {
		// A missing setting becomes empty text. When the upper-cased setting starts with a fixed
		// prefix, the deduction is total services minus ISS base; a zero result becomes null.
		// Example: total 1000.00 and base 800.00 give 200.00.
		String tributacaoOperacao;

		try {
			tributacaoOperacao = parametros.getString(XorStringDecoderB.decode(""));
		} catch (UnicoMensagemUsuarioException e) {
			tributacaoOperacao = "";
		}

		BigDecimal deducao = null;
		if (tributacaoOperacao.toUpperCase().startsWith("")) {
			deducao = rps.getTotalServicos().subtract(rps.getValorBaseCalculoISS());
		}
		return Util.bigDecimalNullOrZero(deducao) ? null : deducao;
	}


	/**
	 * Obtem o valor da CSLL.
	 *
	 * @param rps
	 * @return
	 */
	protected BigDecimal getValorCsll(Rps rps) {
		return Util.bigDecimalNullOrZero(rps.getValorRetencaoCSLL()) ? null : rps.getValorRetencaoCSLL();
	}
	
	
	/**
	 * Obtem o valor da COFINS.
	 *
	 * @param rps
	 * @return
	 */
	protected BigDecimal getValorCofins(Rps rps) {
		return Util.bigDecimalNullOrZero(rps.getValorRetencaoCOFINS()) ? null : rps.getValorRetencaoCOFINS();
	}

	/**
	 * Obtem o valor de Outras Retenções
	 *
	 * @param rps
	 * @return
	 */
	protected BigDecimal getValorOutrasRetencoes(Rps rps) {
		return Util.bigDecimalNullOrZero(rps.getServicos().get(0).getValorOutrasRetencoes()) ? null : rps.getServicos().get(0).getValorOutrasRetencoes();
	}

	/**
	 * Obtem o valor de Desconto Incondicionado.
	 *
	 * @param rps
	 * @return
	 */
	protected BigDecimal getValorDescontoIncondicionado(Rps rps) {
		return Util.bigDecimalNullOrZero(rps.getServicos().get(0).getValorDescontoIncondicionado()) ? null : rps.getServicos().get(0).getValorDescontoIncondicionado();
	}

	/**
	 * Obtem o valor do Desconto Condicionado.
	 *
	 * @param rps
	 * @return
	 */
	protected BigDecimal getValorDescontoCondicionado(Rps rps) {
		return Util.bigDecimalNullOrZero(rps.getServicos().get(0).getValorDescontoCondicionado()) ? null : rps.getServicos().get(0).getValorDescontoCondicionado();
	}



	/**
	 * Monta o XML requisitado pela prefeitura para a consulta da NFSe através do RPS(Versão 1.0).
	 *
	 * @return
	 */
	protected String montaXmlConsultaVersao1(Parametros parametros, Prestador dadosPrestador, final String numeroRps, final String serieRps) throws UnicoMensagemUsuarioException {
		// Convenience overload that keeps the xsd/xsi namespace attributes.
		return montaXmlConsultaVersao1(parametros, dadosPrestador, numeroRps, serieRps, true);
	}

	/**
	 * Monta o XML requisitado pela prefeitura para a consulta da NFSe através do RPS(Versão 1.0).
	 *
	 * @param parametros
	 * @param dadosPrestador
	 * @param numeroRps
	 * @param serieRps
	 * @param usaNamespaces
	 * @return
	 * @throws UnicoMensagemUsuarioException
	 */
	protected String montaXmlConsultaVersao1(Parametros parametros, Prestador dadosPrestador, final String numeroRps, final String serieRps, boolean usaNamespaces) throws UnicoMensagemUsuarioException {

		TcIdentificacaoRps identificacaoRps = new TcIdentificacaoRps();
		identificacaoRps.setNumero(numeroRps);
		identificacaoRps.setSerie(serieRps);
		// Queries always ask for type RPS, whatever type the original RPS had.
		identificacaoRps.setTipo(TipoRps.RPS.getCodigo());

		TcIdentificacaoPrestador1 prestador = new TcIdentificacaoPrestador1();
		prestador.setCnpj(dadosPrestador.getCpfCnpjSomenteNumeros());
		prestador.setInscricaoMunicipal(dadosPrestador.getInscricaoMunicipal());

		ConsultarNfseRpsEnvio1 loteEnvio = new ConsultarNfseRpsEnvio1();
		
		if (!usaNamespaces) {
			loteEnvio.setXmlnsXsd(null);
			loteEnvio.setXmlnsXsi(null);
		}

		loteEnvio.setXmlns(getUrlProvedor(parametros));
		loteEnvio.setIdentificacaoRps(identificacaoRps);
		loteEnvio.setPrestador(prestador);

		return XStreamUtil.toXml(loteEnvio, false, true, new Class[]{ConsultarNfseRpsEnvio1.class});
	}

	/**
	 * Monta o XML requisitado pela prefeitura para a consulta de um RPS(Versão 2).
	 *
	 * @param dadosPrestador
	 * @param numeroRps
	 * @param serieRps
	 * @return
	 * @throws UnicoMensagemUsuarioException
	 */
	protected String montaXmlConsultaVersao2(Prestador dadosPrestador, final String numeroRps, final String serieRps) throws UnicoMensagemUsuarioException {
		// Version 2 queries default to no namespace attributes, the opposite of the version 1
		// default.
		return this.montaXmlConsultaVersao2(dadosPrestador, numeroRps, serieRps, false);
	}

	/**
	 * Monta o XML requisitado pela prefeitura para a consulta de um RPS(Versão 2).
	 *
	 * @param dadosPrestador
	 * @param numeroRps
	 * @param serieRps
	 * @param usaNamespaces
	 * @return
	 * @throws UnicoMensagemUsuarioException
	 */
	protected String montaXmlConsultaVersao2(Prestador dadosPrestador, final String numeroRps, final String serieRps, boolean usaNamespaces) throws UnicoMensagemUsuarioException  {
		// Passes null parametros, so getUrlProvedor and getIdentificacaoRequerente must cope with
		// null in overrides used through this path.
		return montaXmlConsultaVersao2(null, dadosPrestador, numeroRps, serieRps, usaNamespaces);
	}

	/**
	 * Monta o XML requisitado pela prefeitura para a consulta de um RPS(Versão 2).
	 *
	 * @param parametros
	 * @param dadosPrestador
	 * @param numeroRps
	 * @param serieRps
	 * @param usaNamespaces
	 * @return
	 * @throws UnicoMensagemUsuarioException
	 */
	protected String montaXmlConsultaVersao2(Parametros parametros, Prestador dadosPrestador, final String numeroRps, final String serieRps, boolean usaNamespaces) throws UnicoMensagemUsuarioException  {

		TcIdentificacaoRps identificacaoRps = new TcIdentificacaoRps();
		identificacaoRps.setNumero(numeroRps);
		identificacaoRps.setSerie(serieRps);
		identificacaoRps.setTipo(TipoRps.RPS.getCodigo());

		ConsultarNfseRpsEnvio2 loteEnvio = new ConsultarNfseRpsEnvio2();
		loteEnvio.setXmlns(getUrlProvedor(parametros));
		
		if (!usaNamespaces) {
			loteEnvio.setXmlnsXsd(null);
			loteEnvio.setXmlnsXsi(null);
		}
		loteEnvio.setIdentificacaoRps(identificacaoRps);
		// Identification without password or secret phrase, unlike the lot send.
		loteEnvio.setPrestador(this.getIdentificacaoPrestador(dadosPrestador));
		loteEnvio.setIdentificacaoRequerente(this.getIdentificacaoRequerente(dadosPrestador, parametros));


		return XStreamUtil.toXml(loteEnvio, true, true, new Class[]{ConsultarNfseRpsEnvio2.class});
	}

	/**
	 * Builds the version 2 prestador identification, choosing CNPJ or CPF by person type; it does
	 * not fill the credential fields.
	 */
	public TcIdentificacaoPrestador2 getIdentificacaoPrestador(
			Prestador dadosPrestador) {
		
		TcCpfCnpj tcCpfCnpjPrestador = new TcCpfCnpj();
		
		if (dadosPrestador.isPessoaJuridica()) {
			tcCpfCnpjPrestador.setCnpj(dadosPrestador.getCpfCnpjSomenteNumeros());
		} else {
			tcCpfCnpjPrestador.setCpf(dadosPrestador.getCpfCnpjSomenteNumeros());
		}
		
		TcIdentificacaoPrestador2 prestador = new TcIdentificacaoPrestador2();
		prestador.setCpfCnpj(tcCpfCnpjPrestador);
		prestador.setInscricaoMunicipal(dadosPrestador.getInscricaoMunicipal());
		return prestador;
		
	}


	/**
	 * Monta o XML requisitado pela prefeitura para a consulta de um lote de RPS(Versão 1.0).
	 *
	 * @return
	 */
	protected String montaXmlConsultaLoteVersao1(Parametros parametros, Prestador dadosPrestador, final String protocolo) throws UnicoMensagemUsuarioException {
		// Convenience overload that keeps the namespace attributes.
		return montaXmlConsultaLoteVersao1(parametros, dadosPrestador, protocolo, true);
	}

	/**
	 * Monta o XML requisitado pela prefeitura para a consulta de um lote de RPS(Versão 1.0).
	 *
	 * @param parametros
	 * @param dadosPrestador
	 * @param protocolo
	 * @param usaNamespaces
	 * @return
	 * @throws UnicoMensagemUsuarioException
	 */
	protected String montaXmlConsultaLoteVersao1(Parametros parametros, Prestador dadosPrestador, final String protocolo, boolean usaNamespaces) throws UnicoMensagemUsuarioException {

		TcIdentificacaoPrestador1 prestador = new TcIdentificacaoPrestador1();
		prestador.setCnpj(dadosPrestador.getCpfCnpjSomenteNumeros());
		prestador.setInscricaoMunicipal(dadosPrestador.getInscricaoMunicipal());

		ConsultarLoteRpsEnvio1 loteEnvio = new ConsultarLoteRpsEnvio1();
		
		if (!usaNamespaces) {
			loteEnvio.setXmlnsXsd(null);
			loteEnvio.setXmlnsXsi(null);
		}

		loteEnvio.setXmlns(getUrlProvedor(parametros));
		loteEnvio.setPrestador(prestador);
		loteEnvio.setProtocolo(protocolo);

		return XStreamUtil.toXml(loteEnvio, true, true, new Class[]{ConsultarLoteRpsEnvio1.class});
	}


	/**
	 * Monta o XML requisitado pela prefeitura para a consulta da situação de um lote de RPS(Versão 1.0).
	 *
	 * @return
	 */
	protected String montaXmlConsultaSituacaoLoteVersao1(Parametros parametros, Prestador dadosPrestador, final String protocolo) throws UnicoMensagemUsuarioException {
		// Convenience overload that keeps the namespace attributes.
		return montaXmlConsultaSituacaoLoteVersao1(parametros, dadosPrestador, protocolo, true);
	}

	/**
	 * Monta o XML requisitado pela prefeitura para a consulta da situação de um lote de RPS(Versão 1.0).
	 *
	 * @param parametros
	 * @param dadosPrestador
	 * @param protocolo
	 * @param usaNamespaces
	 * @return
	 * @throws UnicoMensagemUsuarioException
	 */
	protected String montaXmlConsultaSituacaoLoteVersao1(Parametros parametros, Prestador dadosPrestador, final String protocolo, boolean usaNamespaces) throws UnicoMensagemUsuarioException {

		TcIdentificacaoPrestador1 prestador = new TcIdentificacaoPrestador1();
		prestador.setCnpj(dadosPrestador.getCpfCnpjSomenteNumeros());
		prestador.setInscricaoMunicipal(dadosPrestador.getInscricaoMunicipal());

		ConsultarSituacaoLoteRpsEnvio1 loteEnvio = new ConsultarSituacaoLoteRpsEnvio1();
		
		if (!usaNamespaces) {
			loteEnvio.setXmlnsXsd(null);
			loteEnvio.setXmlnsXsi(null);
		}

		loteEnvio.setXmlns(getUrlProvedor(parametros));
		loteEnvio.setPrestador(prestador);
		loteEnvio.setProtocolo(protocolo);

		return XStreamUtil.toXml(loteEnvio, true, true, new Class[]{ConsultarSituacaoLoteRpsEnvio1.class});
	}

	/**
	 * Monta o XML requisitado pela prefeitura para a consulta de um lote de RPS(Versão 2).
	 *
	 * @param parametros
	 * @return
	 */
	protected String montaXmlConsultaLoteVersao2(Parametros parametros, Prestador dadosPrestador, final String protocolo) throws UnicoMensagemUsuarioException {

		// Repeats the identification logic of getIdentificacaoPrestador; this version 2 query has
		// no namespace option.
		TcCpfCnpj tcCpfCnpjPrestador = new TcCpfCnpj();
		if (dadosPrestador.isPessoaJuridica()) {
			tcCpfCnpjPrestador.setCnpj(dadosPrestador.getCpfCnpjSomenteNumeros());
		} else {
			tcCpfCnpjPrestador.setCpf(dadosPrestador.getCpfCnpjSomenteNumeros());
		}

		TcIdentificacaoPrestador2 prestador = new TcIdentificacaoPrestador2();
		prestador.setCpfCnpj(tcCpfCnpjPrestador);
		prestador.setInscricaoMunicipal(dadosPrestador.getInscricaoMunicipal());

		ConsultarLoteRpsEnvio2 loteEnvio = new ConsultarLoteRpsEnvio2();
		loteEnvio.setXmlns(getUrlProvedor(parametros));
		loteEnvio.setPrestador(prestador);
		loteEnvio.setProtocolo(protocolo);

		return XStreamUtil.toXml(loteEnvio, true, true, new Class[]{ConsultarLoteRpsEnvio2.class});
	}

	/**
	 * Monta o XML requisitado pela prefeitura para o cancelamento de uma NFSe. 
	 *
	 * @param parametros
	 * @param r
	 * @param dadosPrestador
	 * @return
	 * @throws UnicoMensagemUsuarioException
	 */
	protected String montaXmlCancelamentoVersao1(Parametros parametros, Rps r, Prestador dadosPrestador) throws UnicoMensagemUsuarioException {
		// Defaults: keep namespaces and set the InfPedidoCancelamento Id.
		return montaXmlCancelamentoVersao1(parametros, r, dadosPrestador, true, true);
	}

	/**
	 * Monta o XML requisitado pela prefeitura para o cancelamento de uma NFSe. 
	 *
	 * 
	 * @param parametros
	 * @param r
	 * @param dadosPrestador
	 * @param usaNamespaces
	 * @param infPedidoId
	 * @return
	 * @throws UnicoMensagemUsuarioException
	 */
	protected String montaXmlCancelamentoVersao1(Parametros parametros, Rps r, Prestador dadosPrestador, boolean usaNamespaces, boolean infPedidoId) throws UnicoMensagemUsuarioException {

		TcIdentificacaoNfse1 identificacaoNfse = new TcIdentificacaoNfse1();
		identificacaoNfse.setCodigoMunicipio(dadosPrestador.getCodigoIBGEMunicipio());
		identificacaoNfse.setCnpj(dadosPrestador.getCpfCnpjSomenteNumeros());
		identificacaoNfse.setInscricaoMunicipal(dadosPrestador.getInscricaoMunicipal());
		// Uses the NFSe number when the RPS has one, else the RPS invoice number.
		identificacaoNfse.setNumero((Util.stringNullOrEmpty(r.getNumero()) ? r.getNumeroNotaFiscal() : r.getNumero()));

		TcInfPedidoCancelamento1 infPedidoCancelamento = new TcInfPedidoCancelamento1();
		// Without both markers in the text, the whole text is sent as the cancellation code and no
		// reason is sent.
		String codigoCancelamento = r.getMotivoCancelamento();
		String motivoCancelamento = null;
		if (r.getMotivoCancelamento().contains(XorStringDecoderB.decode("")) && r.getMotivoCancelamento().contains(XorStringDecoderB.decode(""))) {
			// With both markers, the code is the text before the first marker, and the reason runs
			// from just after the second marker up to but not including the last character.
			codigoCancelamento = r.getMotivoCancelamento().substring(0, r.getMotivoCancelamento().indexOf(XorStringDecoderB.decode("")));
			motivoCancelamento = r.getMotivoCancelamento().substring(r.getMotivoCancelamento().indexOf(XorStringDecoderB.decode("")) + 1, r.getMotivoCancelamento().length() - 1);
		}
		infPedidoCancelamento.setCodigoCancelamento(codigoCancelamento);
		infPedidoCancelamento.setMotivoCancelamento(motivoCancelamento);
		// The Id attribute is set only when requested.
		if (infPedidoId) {
			infPedidoCancelamento.setId("");
		}
		infPedidoCancelamento.setIdentificacaoNfse(identificacaoNfse);

		TcPedidoCancelamento1 pedidoCancelamento = new TcPedidoCancelamento1();
		pedidoCancelamento.setInfPedidoCancelamento(infPedidoCancelamento);

		CancelarNfseEnvio1 loteEnvio = new CancelarNfseEnvio1();
		
		if (!usaNamespaces) {
			loteEnvio.setXmlns(null);
		}
		
		loteEnvio.setXmlns(getUrlProvedor(parametros));
		loteEnvio.setPedido(pedidoCancelamento);

		return XStreamUtil.toXml(loteEnvio, true, true, new Class[]{CancelarNfseEnvio1.class});
	}

	/**
	 * Monta o XML requisitado pela prefeitura para o cancelamento de uma NFSe
	 * 
	 * @param r
	 * @return
	 */
	protected String montaXmlCancelamentoVersao2(Rps r, Prestador dadosPrestador) throws UnicoMensagemUsuarioException {
		return this.montaXmlCancelamentoVersao2(r, dadosPrestador, null);
	}

	/**
	 * Monta o XML requisitado pela prefeitura para o cancelamento de uma NFSe
	 * 
	 * @param r
	 * @param dadosPrestador
	 * @param parametros
	 * @return
	 */
	protected String montaXmlCancelamentoVersao2(Rps r, Prestador dadosPrestador, Parametros parametros) throws UnicoMensagemUsuarioException {

		TcCpfCnpj tcCpfCnpjPrestador = new TcCpfCnpj();
		if (dadosPrestador.isPessoaJuridica()) {
			tcCpfCnpjPrestador.setCnpj(dadosPrestador.getCpfCnpjSomenteNumeros());
		} else {
			tcCpfCnpjPrestador.setCpf(dadosPrestador.getCpfCnpjSomenteNumeros());
		}

		TcIdentificacaoNfse2 identificacaoNfse2 = new TcIdentificacaoNfse2();
		identificacaoNfse2.setCodigoMunicipio(dadosPrestador.getCodigoIBGEMunicipio());
		identificacaoNfse2.setCpfCnpj(tcCpfCnpjPrestador);
		identificacaoNfse2.setInscricaoMunicipal(dadosPrestador.getInscricaoMunicipal());
		identificacaoNfse2.setNumero((Util.stringNullOrEmpty(r.getNumero()) ? r.getNumeroNotaFiscal() : r.getNumero()));

		TcInfPedidoCancelamento2 infPedidoCancelamento2 = new TcInfPedidoCancelamento2();
		// Version 2 sends the stored cancellation text whole as the code, without the marker split
		// of version 1.
		infPedidoCancelamento2.setCodigoCancelamento(r.getMotivoCancelamento());
		// Id comes from the hook, which by default is the NFSe number turned into text.
		infPedidoCancelamento2.setId(getIdInfPedidoCancelamento(identificacaoNfse2));
		infPedidoCancelamento2.setIdentificacaoNfse(identificacaoNfse2);
		// Hook returning null here.
		infPedidoCancelamento2.setChaveAcesso(getChaveAcesso(r));

		TcPedidoCancelamento2 pedidoCancelamento2 = new TcPedidoCancelamento2();
		pedidoCancelamento2.setInfPedidoCancelamento(infPedidoCancelamento2);

		CancelarNfseEnvio2 loteEnvio = new CancelarNfseEnvio2();
		loteEnvio.setXmlns(getUrlProvedor(parametros));
		loteEnvio.setPedido(pedidoCancelamento2);
		// Requester comes from the hook, null by default.
		loteEnvio.setIdentificacaoRequerente(this.getIdentificacaoRequerente(dadosPrestador, parametros));

		return XStreamUtil.toXml(loteEnvio, true, true, new Class[]{CancelarNfseEnvio2.class});
	}

	public String getIdInfPedidoCancelamento(
			TcIdentificacaoNfse2 identificacaoNfse2) {
		// String concatenation turns a null number into the text "null".
		return "" + identificacaoNfse2.getNumero();
	}


	/**
	 * Obtem a chaveAcesso para cancelamento.
	 * 
	 * @param r
	 * @return
	 */
	public String getChaveAcesso(Rps r) {
		// Hook returning null here.
		return null;// Implementar em cada municipio que utiliza;
	}


	/* (non-Javadoc)
	 * @see br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor#processarRetornoLote(java.lang.String)
	 */
	@Override
	public List<RetornoProvedor> processarRetornoLote(String xml) throws UnicoMensagemUsuarioException {
		return null;
	}

	/* (non-Javadoc)
	 * @see br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor#importarArquivoAIDF(java.util.List)
	 */
	@Override
	public List<NotaFiscalAIDF> importarArquivoAIDF(List<String> linhas) throws UnicoMensagemUsuarioException {
		return null;
	}

	/* (non-Javadoc)
	 * @see br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor#imprimirNFSe(br.telnerio.commons.core.documentosfiscais.unfse.Rps, br.telnerio.commons.core.documentosfiscais.unfse.Prestador, br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe, br.telnerio.commons.core.documentosfiscais.unfse.Parametros)
	 */
	@Override
	public RetornoImpressaoRpsNfse imprimirNFSe(Rps rps, Prestador dadosPrestador, SignatureNFSe signature, Parametros parametros) throws UnicoMensagemUsuarioException {
		// An RPS in NORMAL status is printed with the RPS layout; any other status prints the NFSe
		// layout.
		return ImpressaoRpsNfse.getInstance().imprimir(rps, dadosPrestador, parametros, rps.getStatusRps().equals(StatusRps.NORMAL) ? TipoImpressao.RPS : TipoImpressao.NFSE);
	}

	/* (non-Javadoc)
	 * @see br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor#isCodigoMunicipalServicoObrigatorio()
	 */
	@Override
	public boolean isCodigoMunicipalServicoObrigatorio() {
		return false;
	}

	/* (non-Javadoc)
	 * @see br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor#isInscricaoMunicipalEventualObrigatorio()
	 */
	@Override
	public boolean isInscricaoMunicipalEventualObrigatorio() {
		return false;
	}

	/* (non-Javadoc)
	 * @see br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor#getTamanhoInformacaoAdicionalServico()
	 */
	@Override
	public int getTamanhoInformacaoAdicionalServico() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor#getClasseEnumMotivoCancelamento()
	 */
	@Override
	public Class getClasseEnumMotivoCancelamento() {
		// Cancellation reasons for ABRASF come from MotivoCancelamentoAbrasf.
		return MotivoCancelamentoAbrasf.class;
	}

	/* (non-Javadoc)
	 * @see br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor#inutilizarNumeracao(br.telnerio.commons.core.documentosfiscais.util.Proxy, br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe, br.telnerio.commons.core.documentosfiscais.unfse.Parametros, br.telnerio.commons.core.documentosfiscais.unfse.Prestador, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public RetornoProvedor inutilizarNumeracao(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador dadosPrestador, String serie, String rpsInicial, String rpsFinal) throws UnicoMensagemUsuarioException {
		return null;
	}

	public String getXmlCabecalhoVersao1(Parametros parametros) throws UnicoMensagemUsuarioException {
		// Convenience overload that includes the xsd/xsi attributes.
		return getXmlCabecalhoVersao1(parametros, true);
	}

	/**
	 * Retorna o XML do Cabeçalho
	 *
	 * @param parametros
	 * @return
	 * @throws UnicoMensagemUsuarioException
	 */
	public String getXmlCabecalhoVersao1(Parametros parametros, boolean usaNamespaces) throws UnicoMensagemUsuarioException {

		Cabecalho cabecalho = new Cabecalho();
		cabecalho.setXmlns(getUrlProvedor(parametros));
		
		// The xsd/xsi attributes are set only on request; xmlns is set in both cases.
		if (usaNamespaces) {
			cabecalho.setXmlnsXsd("");
			cabecalho.setXmlnsXsi("");
		}
		
		// Version 1 header sets both version fields to fixed text.
		cabecalho.setVersao("");
		cabecalho.setVersaoDados("");

		return XStreamUtil.toXml(cabecalho, false, true, new Class[]{Cabecalho.class});
	}

	/**
	 * Retorna o XML do Cabeçalho
	 *
	 * @param parametros
	 * @param versao
	 * @return
	 * @throws UnicoMensagemUsuarioException
	 */
	protected String getXmlCabecalhoVersao2(Parametros parametros, String versao) throws UnicoMensagemUsuarioException {
		// The version 2 header defaults to no xsd/xsi attributes, the opposite of version 1.
		return getXmlCabecalhoVersao2(parametros, versao, false);
	}

	/**
	 * Retorna o XML do Cabeçalho
	 *
	 * @param parametros
	 * @param versao
	 * @return
	 * @throws UnicoMensagemUsuarioException
	 */
	protected String getXmlCabecalhoVersao2(Parametros parametros, String versao, boolean usaNamespace) throws UnicoMensagemUsuarioException {

		Cabecalho cabecalho = new Cabecalho();
		cabecalho.setXmlns(getUrlProvedor(parametros));
		
		if (usaNamespace) {
			cabecalho.setXmlnsXsd("");
			cabecalho.setXmlnsXsi("");
		}
		
		// Both version fields get the caller's version.
		cabecalho.setVersao(versao);
		cabecalho.setVersaoDados(versao);

		return XStreamUtil.toXml(cabecalho, true, true, new Class[]{Cabecalho.class});
	}

	/* (non-Javadoc)
	 * @see br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor#getNomeConfiguracaoAdicional1()
	 */
	@Override
	public String getNomeConfiguracaoAdicional1() {
		// Display name of the first additional setting, which holds the NaturezaOperacao value
		// read by getNaturezaOperacaoInfRps.
		return XorStringDecoderB.decode("");
	}

	/* (non-Javadoc)
	 * @see br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor#getNomeConfiguracaoAdicional2()
	 */
	@Override
	public String getNomeConfiguracaoAdicional2() {
		return null;
	}

	/* (non-Javadoc)
	 * @see br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor#getNomeConfiguracaoAdicional3()
	 */
	@Override
	public String getNomeConfiguracaoAdicional3() {
		return null;
	}

	/* (non-Javadoc)
	 * @see br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor#getClasseEnumConfiguracaoAdicional1(br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico)
	 */
	@Override
	public Class getClasseEnumConfiguracaoAdicional1(MunicipiosNfseUnico municipio) {
		// The same enum is returned for every municipality.
		return NaturezaOperacao.class;
	}

	/* (non-Javadoc)
	 * @see br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor#getClasseEnumConfiguracaoAdicional2()
	 */
	@Override
	public Class getClasseEnumConfiguracaoAdicional2() {
		return null;
	}

	/* (non-Javadoc)
	 * @see br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor#getClasseEnumConfiguracaoAdicional3()
	 */
	@Override
	public Class getClasseEnumConfiguracaoAdicional3() {
		return null;
	}

	/* (non-Javadoc)
	 * @see br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor#getClasseEnumSituacaoTributariaNFSe()
	 */
	@Override
	public Class getClasseEnumSituacaoTributariaNFSe() {
		return null;
	}

	/**
	 * Retorna o XML de uma NFSe.
	 *
	 * @param proxy
	 * @param signature
	 * @param parametros
	 * @param dadosPrestador
	 * @param cnpjPrestador
	 * @param inscricaoMunicipalPrestador
	 * @param tipoCPFCNPJTomador
	 * @param cpfCnpjTomador
	 * @param inscricaoMunicipalTomador
	 * @param inscricaoEstadualTomador
	 * @param numeroNota
	 * @return
	 * @throws UnicoMensagemUsuarioException
	 */
	public String buscarXmlNfse(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador dadosPrestador, String cnpjPrestador, String inscricaoMunicipalPrestador, String tipoCPFCNPJTomador, String cpfCnpjTomador, String inscricaoMunicipalTomador, String inscricaoEstadualTomador, String numeroNota) throws UnicoMensagemUsuarioException {

		RetornoProvedor retorno;
		// Queries by invoice number only, with lot and start date null, and returns the raw
		// response XML; a null response, as from the default consultarRps, gives null.
		if ((retorno = consultarRps(proxy, signature, parametros, dadosPrestador, cnpjPrestador, inscricaoMunicipalPrestador, tipoCPFCNPJTomador, cpfCnpjTomador, inscricaoMunicipalTomador, inscricaoEstadualTomador, null, numeroNota, null)) != null) {
			return retorno.getXmlRetorno();
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor#isAgruparItensPorCodigoServico(br.telnerio.commons.core.documentosfiscais.unfse.Parametros)
	 */
	@Override
	public boolean isAgruparItensPorCodigoServico(Parametros parametros) throws UnicoMensagemUsuarioException {
		return true;
	}

	@Override
	public boolean isUtilizaDadosDaObra() {
		return true;
	}

	/* (non-Javadoc)
	 * @see br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor#isAgruparItensPorCodigoServicoNaImpressao(br.telnerio.commons.core.documentosfiscais.unfse.Parametros)
	 */
	@Override
	public boolean isAgruparItensPorCodigoServicoNaImpressao(Parametros parametros) throws UnicoMensagemUsuarioException {
		try {
			// A missing setting gives false; otherwise true only when the setting matches a fixed
			// value.
			return parametros.getString(XorStringDecoderB.decode("")).equalsIgnoreCase("");
		} catch (UnicoMensagemUsuarioException e) {
			return false;
		}
	}


	/**
	 * Obtem o Diretorio aonde deve ser salvo o arquivo XML
	 *
	 * @param parametros
	 * @return
	 */
	public String getDiretorioXML(Parametros parametros) {

		String caminhoXML;

		try {
			// A missing or empty setting falls back to a fixed default directory.
			caminhoXML = parametros.getString(XorStringDecoderB.decode(""));
		} catch (UnicoMensagemUsuarioException e) {
			caminhoXML = "";
		}

		if (Util.stringNullOrEmpty(caminhoXML)) {
			caminhoXML = XorStringDecoderB.decode("");
		}

		// A separator is appended even if the path already ends with one.
		caminhoXML = caminhoXML + Util.fileSeparator;

		return caminhoXML;
	}

	/**
	 * Obtem o tempo de espera em milissegundos.
	 *
	 * @param parametros
	 * @return
	 */
	public Integer getTempoEspera(Parametros parametros) {
		// The setting is in seconds and the result in milliseconds. Example: "5" gives 5000; a
		// missing or non-numeric value gives the 3-second default, 3000. Values above 2147483
		// overflow the int multiplication.
		Integer tempoEspera = 3;
		try {
			tempoEspera = Integer.valueOf(parametros.getString(XorStringDecoderB.decode("")));
		} catch (NumberFormatException | UnicoMensagemUsuarioException e) {
			// É normal não existir;
		}
		return tempoEspera * 1000;
	}

	/**
	 * Retorna a factory para fazer conexão SSL mutua se a URL for de múltipla autenticação.
	 *
	 * @param url
	 * @return
	 */
	public SSLConnectionSocketFactory getSslConnectionFactory(String url) {
		SSLConnectionSocketFactory socketFactory = null;

		// Only URLs starting with a fixed prefix get the transmitter's SSL factory; any other URL
		// gets null, meaning the default connection setup.
		if (url.startsWith(XorStringDecoderB.decode(""))) {
			// Parametros de Configuracoes SSL do transmissor;
			socketFactory = this.getTransmissor().getSslConnectionSocketFactory();
		}

		return socketFactory;
	}

	/**
	 * Obtem a URL de transmissão, do parâmetro ou do município.
	 *
	 * @param municipio
	 * @param parametros
	 * @return
	 * @throws UnicoMensagemUsuarioException
	 */
	public String getUrlTransmissao(MunicipiosNfseUnico municipio, Parametros parametros) throws UnicoMensagemUsuarioException {

		// An explicit URL setting wins. When it is empty and a municipality is given, another
		// setting picks the production or the homologation URL of that municipality. Nothing here
		// catches exceptions from getString.
		String endereco = parametros.getString(XorStringDecoderB.decode(""));
		if (Util.stringNullOrEmpty(endereco) && municipio != null) {
			endereco = parametros.getString(XorStringDecoderB.decode("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao();
		}

		// No URL from either source stops the operation with a user-message exception.
		if (Util.stringNullOrEmpty(endereco)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		return endereco;
	}

	public String getCodigoMunicipioLocalPrestacao(Prestador dadosPrestador, Rps r) {
		// Hook returning null here.
		return null; // Implementar em cada municipio que utiliza;
	}
	
	/**
	 * Builds the IBS/CBS group for Tinus only when the service has a tax classification code,
	 * otherwise null. Purpose is set to REGULAR and the recipient to PROPRIO; final consumer and
	 * operation indicator come from the RPS. Regular taxation and deferral subgroups are optional.
	 */
	private IBSCBS gerarIbsCbs(Rps r, Servico s) {
		IBSCBS ibsCbs = null;
		
		if (!Util.stringNullOrEmpty(s.getCodigoClassificacaoTributaria())) {
			ibsCbs = new IBSCBS();
			ibsCbs.setFinNFSe(IndicadorFinalidadeEmissaoNFSe.REGULAR);
			ibsCbs.setIndFinal(r.isConsumidorFinal() ? EnumSimNao.SIM : EnumSimNao.NAO);
			ibsCbs.setcIndOp(r.getCodigoIndicadorOperacao());
			ibsCbs.setIndDest(DestinatarioServicoNFSe.PROPRIO);
			
			IBSCBSGrupo gIbsCbs = new IBSCBSGrupo();
			gIbsCbs.setCst(s.getCstIbsCbs());
			gIbsCbs.setcClassTrib(s.getCodigoClassificacaoTributaria());
			gIbsCbs.setgTribRegular(getIbsCbsTributacaoRegular(s));
			gIbsCbs.setgDif(getIbsCbsDiferimento(s));
			
			IBSCBSTributos trib = new IBSCBSTributos();
			trib.setgIBSCBS(gIbsCbs);
			
			IBSCBSValores valores = new IBSCBSValores();
			valores.setTrib(trib);
			ibsCbs.setValores(valores);
		}
		
		return ibsCbs;
	}	
	
	/**
	 * Present only when the service has a regular-taxation classification code.
	 */
	private IBSCBSTributacaoRegular getIbsCbsTributacaoRegular(Servico s) {
		IBSCBSTributacaoRegular gIbsCbsTributacaoRegular = null;
		
		if (!Util.stringNullOrEmpty(s.getCodigoClassificacaoTribReg())) {
			gIbsCbsTributacaoRegular = new IBSCBSTributacaoRegular();
			gIbsCbsTributacaoRegular.setCst(s.getCstIbsCbsReg());
			gIbsCbsTributacaoRegular.setcClassTribReg(s.getCodigoClassificacaoTribReg());
		}
		
		return gIbsCbsTributacaoRegular;
	}
	
	/**
	 * Created when any of the three deferral percentages is non-zero. All three are then copied,
	 * including ones that are null or zero.
	 */
	private IBSCBSDiferimento getIbsCbsDiferimento(Servico s) {
		IBSCBSDiferimento gIbsCbsDiferimento = null;
		
		if (!Util.bigDecimalNullOrZero(s.getPercentualIbsUfDiferido())
				|| !Util.bigDecimalNullOrZero(s.getPercentualIbsMunDiferido())
				|| !Util.bigDecimalNullOrZero(s.getPercentualCbsDiferido())) {
			gIbsCbsDiferimento = new IBSCBSDiferimento();
			gIbsCbsDiferimento.setpDifUF(s.getPercentualIbsUfDiferido());
			gIbsCbsDiferimento.setpDifMun(s.getPercentualIbsMunDiferido());
			gIbsCbsDiferimento.setpDifCBS(s.getPercentualCbsDiferido());
		}
		
		return gIbsCbsDiferimento;
	}
	
	 /**
	  * Null here, so the version 2 builder leaves out the complementary information.
	  */
	 protected String getInformacoesComplementares(Rps rps){
		 return null;
	 }


}
