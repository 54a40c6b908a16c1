/*
 * Adapts the shared NFS-e flow to a SOAP web service reached through UniSoapNfseSmarapd: RPS data
 * is mapped into TbNotaSmarapd, serialized with XStream, signed, posted, and the replies are
 * parsed back into RetornoProvedor. Sending has two steps. enviarRps posts the note and, when the
 * reply is a receipt, waits and calls consultaRecibo, which queries that receipt for the note
 * number, status and validation key. consultarRps reuses the same query for a stored protocol, and
 * cancelarRps follows the same build-sign-post-parse path with a cancellation document. Each
 * request and reply is saved as XML under the folder from getDiretorioXML, and each SOAP client
 * authenticates with the hash from getHashSenha.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd;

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
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusRps;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoImpressao;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.ImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.RetornoImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream.CancelarNotaSmarapd;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream.FaturaSmarapd;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream.NfdEntradaCancelarResponse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream.NfdEntradaResponse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream.NfdSaidaResponse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream.NotaSmarapd;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream.RespostaConsultaReciboSmarapd;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream.RespostaEnvioNfseSmarapd;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream.ServicoSmarapd;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream.TbNotaSmarapd;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalAIDF;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields of its own; all state arrives through method arguments, and saved files go
 * through the file storage of the transmitter inherited from ServicoBaseNFSE.
 */
public class ProvedorSmarapd extends ServicoBaseNFSE implements Provedor
{
    /**
     * The transmitter given here is what getTransmissor() later returns when request and response
     * files are saved.
     */
    public ProvedorSmarapd( TransmissorNfseLocal transmissor )
    {
        super( transmissor );
    }

    /**
     * Returns null rather than an array, so no operation-nature list is offered; the nature code
     * comes from the RPS's additional configuration 1 inside getNotaSmarapd.
     */
    @Override
    public NaturezaOperacao[] getNaturezaOperacao()
    {
        return null;
    }

    /**
     * Builds a new array of eight Parametro definitions on every call; only the sixth gets a
     * computed second argument, the rest pass a literal.
     */
    @Override
    public Parametro[] getParametro()
    {
        return new Parametro[]
        {
        new Parametro( XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("") ),
        new Parametro( XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("") ),
        new Parametro( XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("") ),
        new Parametro( XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("") ),
        new Parametro( XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("") ),
        new Parametro( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ),
        new Parametro( XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("") ),
        new Parametro( XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("") )
        };
    }

    /**
     * Returns null; enviarRps and consultaRecibo parse their replies directly instead of going
     * through batch processing.
     */
    @Override
    public List<RetornoProvedor> processarRetornoLote(String retorno) throws UnicoMensagemUsuarioException
    {
        return null;
    }

	/**
	 * Maps one RPS, its taker and the provider into the note structure that montaLoteNFSe
	 * serializes; values are copied as given and no totals are computed here.
	 */
	private TbNotaSmarapd getNotaSmarapd( final Parametros parametros, final Rps rps, final Prestador prestador ) throws UnicoMensagemUsuarioException
	{
		// Ends up holding the flag of the last service looped over; with no services it stays
		// false and is sent that way.
		boolean tributadoNoMunicipio = false;
		final Tomador tomador = rps.getTomador();
		List<ServicoSmarapd> listServicoSmarapd = new ArrayList<>();
		// Each RPS service becomes one ServicoSmarapd line with rate, activity code, description,
		// withheld flag, quantity and unit price copied unchanged.
		for(Servico servico : rps.getServicos())
		{
			tributadoNoMunicipio = servico.isTributaMunicipioPrestador();
			ServicoSmarapd servicoSmarapd = new ServicoSmarapd();
			servicoSmarapd.setAliquota( servico.getAliquotaISS() );
			servicoSmarapd.setCodatividade( servico.getCodigoItemListaServico() );
			servicoSmarapd.setDescricao( servico.getDescricao() );
			servicoSmarapd.setImpostoretido( servico.isIssRetido() );
			servicoSmarapd.setQuantidade(servico.getQuantidade() );
			servicoSmarapd.setValorunitario( servico.getPrecoUnitario() );
			
			listServicoSmarapd.add( servicoSmarapd );
		}

		
		List<FaturaSmarapd> listFaturaSmarapd = new ArrayList<>();
		// A null or empty invoice list leaves an empty, not null, fatura list on the note.
		if(!Util.listNullOrEmpty( rps.getFaturas() ))
		{
			for(Fatura fatura : rps.getFaturas())
			{
				FaturaSmarapd faturaSmarapd = new FaturaSmarapd();			 
				// The invoice sequence must be non-null, since toString() is called on it
				// directly.
				faturaSmarapd.setNumerofatura( fatura.getSequencia().toString() );
				faturaSmarapd.setValorfatura( fatura.getValor() );
				faturaSmarapd.setVencimentofatura( fatura.getDataVencimento() );
				
				listFaturaSmarapd.add( faturaSmarapd );
			}
		}

		
		
		NotaSmarapd nota = new NotaSmarapd();
		nota.setNumeronfd("");	
		nota.setCodseriedocumento( parametros.getString( XorStringDecoderB.decode("") ) );
		// Additional configuration 1, typed as free text by getClasseEnumConfiguracaoAdicional1,
		// is sent as the operation nature code.
		nota.setCodnaturezaoperacao( rps.getConfiguracaoAdicional1() );
		nota.setCodigocidade( parametros.getString( XorStringDecoderB.decode("") ) );
		nota.setInscricaomunicipalemissor( prestador.getInscricaoMunicipal() );
		nota.setDataemissao( rps.getDataEmissao() );
		
		nota.setRazaotomador( tomador.getRazaoSocial() );
		nota.setNomefantasiatomador( tomador.getNomeFantasia() );
		nota.setEnderecotomador( tomador.getLogradouro() );
		nota.setCidadetomador( tomador.getNomeMunicipio() );
		nota.setEstadotomador( tomador.getUf() );
		nota.setPaistomador( tomador.getPais() );
		nota.setFonetomador( tomador.getTelefone() );
		nota.setFaxtomador( tomador.getFax() );
		nota.setCeptomador( tomador.getCep() );
		nota.setBairrotomador( tomador.getBairro() );
		nota.setEmailtomador( tomador.getEmail() );
		nota.setCpfcnpjtomador( tomador.getCpfCnpjSomenteNumeros() );
		nota.setInscricaoestadualtomador( tomador.getInscricaoEstadual() );
		nota.setInscricaomunicipaltomador( tomador.getInscricaoMunicipal() );
		nota.setObservacao( rps.getObservacao() );
		
		nota.setFatura( listFaturaSmarapd );
		nota.setServico( listServicoSmarapd );
		
		// Federal withholdings are taken from the RPS-level totals, not summed from the service
		// lines.
		nota.setPis( rps.getValorRetencaoPIS() );
		nota.setCofins( rps.getValorRetencaoCOFINS() );
		nota.setCsll( rps.getValorRetencaoCSLL() );
		nota.setIrrf( rps.getValorRetencaoIR() );
		nota.setInss( rps.getValorRetencaoINSS() );
		// When getString throws because the parameter is absent, the case is treated like a match,
		// so a missing setting still puts the RPS total discount into vlroutros; any non-matching
		// value leaves vlroutros unset.
		boolean parametroVazio;
		try
		{
			parametroVazio = parametros.getString( XorStringDecoderB.decode("") ).equalsIgnoreCase( "" );
		}
		catch( UnicoMensagemUsuarioException ex )
		{
			parametroVazio = true;
		}
		if(parametroVazio)
			nota.setVlroutros( rps.getValorDescontoTotal() );
		
		// Construction deduction fields are sent as null; the municipal-taxation flag from the
		// service loop is applied next.
		nota.setDescdeducoesconstrucao(null );
		nota.setTotaldeducoesconstrucao( null );
		nota.setTributadonomunicipio( tributadoNoMunicipio );
		// The note-level invoice number takes the RPS's fiscal note number, separate from the
		// per-invoice numbers set from sequences above.
		nota.setNumerofatura(rps.getNumeroNotaFiscal());
		
		// TbNotaSmarapd is the root object that montaLoteNFSe hands to XStreamUtil.toXml.
		TbNotaSmarapd tbNota = new TbNotaSmarapd();
		tbNota.setNfd(nota);
		return tbNota;
	}
    
    /**
     * Reads the password parameter, upper-cases it, digests it and returns the digest
     * Base64-encoded, so "abc" and "ABC" yield the same hash. Every SOAP client built in this
     * class gets this value as its last argument. A missing parameter propagates the exception
     * from getString; digest or charset failures are wrapped in a new
     * UnicoMensagemUsuarioException with the cause kept.
     */
    public String getHashSenha(Parametros parametros) throws UnicoMensagemUsuarioException
    {	
    	final String senha =  parametros.getString(XorStringDecoderB.decode(""));
    	
		try
        {
			final MessageDigest digest = MessageDigest.getInstance( XorStringDecoderB.decode("") );
			digest.update( senha.toUpperCase().getBytes( "" ) );
			return new String( Base64.encodeBase64( digest.digest() ), "" );
        }
        catch( NoSuchAlgorithmException | UnsupportedEncodingException ex )
        {
            throw new UnicoMensagemUsuarioException( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), ex );
        }
    }

	/**
	 * Always true, so the eventual municipal registration is required with this provider.
	 */
	@Override
	public boolean isInscricaoMunicipalEventualObrigatorio()
	{
		return true;
	}

	@Override
	public Class getClasseEnumSituacaoTributariaNFSe()
	{
		return null;
	}

	@Override
	public int getTamanhoInformacaoAdicionalServico()
	{
		return 0;
	}

	@Override
	public String getNomeConfiguracaoAdicional1()
	{
		return XorStringDecoderB.decode("");
	}

	@Override
	public String getNomeConfiguracaoAdicional2()
	{
		return null;
	}

	@Override
	public String getNomeConfiguracaoAdicional3()
	{
		return null;
	}

	/**
	 * Ignores the municipality and reports String for every city, making configuration 1 free text
	 * rather than an enum choice.
	 */
	@Override
	public Class getClasseEnumConfiguracaoAdicional1(MunicipiosNfseUnico municipiosNfse)
	{
		return String.class;
	}

	@Override
	public Class getClasseEnumConfiguracaoAdicional2()
	{
		return null;
	}

	@Override
	public Class getClasseEnumConfiguracaoAdicional3()
	{
		return null;
	}

	@Override
	public boolean isUtilizaDadosDaObra()
	{
		return true;
	}

	/**
	 * Always true: the municipal service code is required with this provider.
	 */
	@Override
	public boolean isCodigoMunicipalServicoObrigatorio()
	{
		return true;
	}

	/**
	 * Sends a note and, on a receipt reply, follows up with consultaRecibo in the same call, so
	 * the caller gets the final status rather than a pending one. Three files are saved per send:
	 * the signed lot, the full envelope and the raw reply.
	 */
	@Override
	public RetornoProvedor enviarRps( ListenerProcessoNfse listener
										, Proxy proxy
										, SignatureNFSe assinador
										, final Parametros parametros
										, final Prestador prestador
										, final List<Rps> rps) throws UnicoMensagemUsuarioException {
		 listener.mandarMensagem(XorStringDecoderB.decode(""), false);
		    String loteXML = montaLoteNFSe(parametros, prestador, rps);

		    // The signed text is saved before the regex passes below, so the stored copy is the
		    // unchanged signed XML.
		    String loteAssinado = assinador.assinarDocumento(loteXML, XorStringDecoderB.decode(""));

		    getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
		      XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""),
		      loteAssinado);

		    // replaceAll treats its first argument as a regular expression, so each pass matches a
		    // pattern, not plain text; both passes reshape the signed XML before it goes into the
		    // SOAP body.
		    loteAssinado = loteAssinado.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		    loteAssinado = loteAssinado.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

		    // The municipality is found by the provider's IBGE code and supplies the URLs; a named
		    // parameter chooses between its production and homologation URL, and a fixed path is
		    // appended.
		    MunicipiosNfseUnico municipio = MunicipiosNfseUnico.getPorCodigoIBGE(prestador.getCodigoIBGEMunicipio());
		    UniSoapNfseSmarapd wsUniSoapNfseSmarapd = new UniSoapNfseSmarapd((parametros.getString(XorStringDecoderB.decode("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao()) + XorStringDecoderB.decode(""), 
		    										XorStringDecoderB.decode(""), 
		    										parametros.getString(XorStringDecoderB.decode("")),
		    										this.getHashSenha( parametros ));
		    // A further named parameter travels with the cleaned lot as the transmission data.
		    wsUniSoapNfseSmarapd.setDadosTransmissao( parametros.getString(XorStringDecoderB.decode("")), loteAssinado);

		    // The envelope is saved before the call, so a failed send still leaves it on disk.
		    getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
		      XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""),
		      wsUniSoapNfseSmarapd.getEnvelope(null, loteAssinado));
		    // The raw reply is saved before parsing, so a rejection or a null parse still leaves
		    // the server text on disk.
		    String retorno = wsUniSoapNfseSmarapd.consumirEx(XorStringDecoderB.decode(""));

		    getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
		      XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), retorno);

		    NfdEntradaResponse nfdRetorno = (NfdEntradaResponse)XStreamUtil.toObject(retorno, new Class[] { NfdEntradaResponse.class });

		    // A non-null reply whose lower-cased text does not start with the checked prefix is
		    // taken as a receipt; that text becomes the receipt document for consultaRecibo after
		    // the configured pause. Anything else, a null parse result included, ends as
		    // REJEITADA.
		    if ((nfdRetorno != null) && (nfdRetorno.getRetorno() != null) && (!nfdRetorno.getRetorno().toLowerCase().startsWith(XorStringDecoderB.decode(""))))
		    {
		      listener.mandarMensagem(XorStringDecoderB.decode(""), true);
		      listener.mandarMensagem(XorStringDecoderB.decode(""), true);
		      this.esperarTempo(parametros);
		       
		      return consultaRecibo(prestador, parametros, municipio, nfdRetorno.getRetorno());
		    }

		    // The rejection message is a fixed text plus a newline and the server reply, or the
		    // fixed text alone when nothing was parsed.
		    return RetornoProvedor.novoRetornoProvedor()
		      .comStatusNfse(StatusNfse.REJEITADA)
		      .comMensagem(XorStringDecoderB.decode("") + (
		      nfdRetorno != null ? new StringBuilder().insert(0, "\n").append(nfdRetorno.getRetorno()).toString() : ""));
	}

	/**
	 * Pauses between sending and querying: the named parameter is read as whole seconds and
	 * multiplied by 1000, so "5" waits 5000 ms. A missing parameter or a non-integer value such as
	 * "2.5" falls back to 3000 ms.
	 */
	private void esperarTempo( final Parametros parametros )
	{
		try
		{
			Util.espera( Integer.valueOf( parametros.getString( XorStringDecoderB.decode("") ) ) * 1000 );
		}
		catch( NumberFormatException | UnicoMensagemUsuarioException ex )
		{
			Util.espera( 3000 );
		}
	}
	
	/**
	 * Shared by enviarRps and consultarRps. recibo is the receipt document: two regex passes clean
	 * it, it is sent in a receipt query and the reply is saved. Two more passes then run on
	 * recibo, not on the reply, before it is parsed into RespostaEnvioNfseSmarapd, so the protocol
	 * comes from the receipt itself.
	 */
	private RetornoProvedor consultaRecibo( final Prestador prestador, final Parametros parametros, final MunicipiosNfseUnico municipio, String recibo ) throws UnicoMensagemUsuarioException
	{
		recibo = recibo.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		recibo = recibo.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

		UniSoapNfseSmarapd wsUniSoapNfseSmarapd = new UniSoapNfseSmarapd((parametros.getString(XorStringDecoderB.decode("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao()) + XorStringDecoderB.decode(""), 
				XorStringDecoderB.decode(""), 
				parametros.getString(XorStringDecoderB.decode("")),
				this.getHashSenha( parametros ));
		wsUniSoapNfseSmarapd.setDadosConsultaRecibo(prestador.getInscricaoMunicipal(), recibo);
		String retorno = wsUniSoapNfseSmarapd.consumirEx(XorStringDecoderB.decode(""));

		getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), retorno);

		// These passes act on text already sent, so they shape only the parse below, not the
		// query.
		recibo = recibo.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		recibo = recibo.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));		

		RespostaEnvioNfseSmarapd envio = (RespostaEnvioNfseSmarapd) XStreamUtil.toObject( recibo, new Class[] { RespostaEnvioNfseSmarapd.class } );
		
		// The protocol is set before the status is known, so a REJEITADA result still carries it.
		RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor().comProtocolo( envio.getRecibo().getCodrecibo() );

		
		NfdSaidaResponse nfdRetorno = (NfdSaidaResponse)XStreamUtil.toObject(retorno, new Class[] { NfdSaidaResponse.class });
		String auxiliar = "";
		RespostaConsultaReciboSmarapd saida;
		// Same prefix test as in enviarRps, applied to the query reply.
		if((nfdRetorno != null) && (nfdRetorno.getRetorno() != null) && (!nfdRetorno.getRetorno().toLowerCase().startsWith(XorStringDecoderB.decode(""))))
		{
			// The reply body is itself XML; it gets two more regex passes before being parsed into
			// RespostaConsultaReciboSmarapd.
			auxiliar= nfdRetorno.getRetorno();
			auxiliar = auxiliar.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			auxiliar = auxiliar.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			saida = (RespostaConsultaReciboSmarapd) XStreamUtil.toObject( auxiliar , new Class[] { RespostaConsultaReciboSmarapd.class } );	
			// Number, situation and validation key all come from the single NotaFiscal inside
			// NewDataSet.
			final String numeroNota = saida.getNfdokSmarapd().getNewDataSet().getNotaFiscal().getNumeroNota();
			final String statusNota = saida.getNfdokSmarapd().getNewDataSet().getNotaFiscal().getSituacaoNf();
			final String chaveValidacao = saida.getNfdokSmarapd().getNewDataSet().getNotaFiscal().getChaveValidacao();
			// A situation equal, ignoring case, to the checked code marks the note CANCELADA; any
			// other value marks it AUTORIZADA. Only the authorized case gets a message text; a
			// cancelled note gets an empty one.
			retornoProvedor.comStatusNfse( XorStringDecoderB.decode("").equalsIgnoreCase( statusNota ) ? StatusNfse.CANCELADA : StatusNfse.AUTORIZADA )
									  .comNumero( numeroNota )
									  .comLinkNFSe( this.getLinkNfse( parametros, municipio, numeroNota, chaveValidacao ) )
									  .comMensagem( !XorStringDecoderB.decode("").equalsIgnoreCase( statusNota ) ? XorStringDecoderB.decode("") : "");
			return retornoProvedor;
		}
		
		// Reached when the query reply is null, has no text or starts with the checked prefix; the
		// server text follows a newline when present.
		return retornoProvedor.comStatusNfse( StatusNfse.REJEITADA )
				 .comMensagem( XorStringDecoderB.decode("") +  (nfdRetorno != null ? "\n" + nfdRetorno.getRetorno() : ""));
		
	}
	
	/**
	 * Joins the municipality's site, a fixed segment, a named parameter, another segment, the note
	 * number, a third segment and the validation key; nothing is URL-encoded, so values appear in
	 * the link as given.
	 */
	private String getLinkNfse(final Parametros parametros, final MunicipiosNfseUnico municipio, final String numeroNota, final String chaveValidacao) throws UnicoMensagemUsuarioException
	{
		return new StringBuilder()
				.insert( 0,  municipio.getSitePrefeitura() )
				.append( XorStringDecoderB.decode("") )
				.append( parametros.getString( XorStringDecoderB.decode("") ) )
				.append( XorStringDecoderB.decode("") )
				.append( numeroNota )
				.append( XorStringDecoderB.decode("") )
				.append( chaveValidacao )
				.toString();
	}

	/**
	 * Follows the enviarRps path with a cancellation document, but the first reply decides the
	 * result with no follow-up query. The reason is stored on the RPS first because
	 * montaXmlCancelamento reads it back from there; building the XML before this call would send
	 * the previous reason.
	 */
	@Override
	public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe assinador
                                              , final Parametros parametros
                                              , final Prestador prestador
                                              , final Rps rps
                                              ,  String motivoCancelamento ) throws UnicoMensagemUsuarioException
	{
		 rps.comMotivoCancelamento( motivoCancelamento );
		    String loteXML = montaXmlCancelamento(parametros, prestador,  rps);

		    String loteAssinado = assinador.assinarDocumento(loteXML, XorStringDecoderB.decode(""));

		    // The signed file is named after the RPS number instead of a timestamp.
		    getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
		      XorStringDecoderB.decode("") + rps.getNumero() + XorStringDecoderB.decode(""),
		      loteAssinado);

		    loteAssinado = loteAssinado.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		    loteAssinado = loteAssinado.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

		    MunicipiosNfseUnico municipio = MunicipiosNfseUnico.getPorCodigoIBGE(prestador.getCodigoIBGEMunicipio());
		    UniSoapNfseSmarapd wsUniSoapNfseSmarapd = new UniSoapNfseSmarapd((parametros.getString(XorStringDecoderB.decode("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao()) + XorStringDecoderB.decode(""), 
					XorStringDecoderB.decode(""), 
					parametros.getString(XorStringDecoderB.decode("")),
					this.getHashSenha( parametros ));
		    wsUniSoapNfseSmarapd.setDadosCancelamento(loteAssinado);
		    String retorno = wsUniSoapNfseSmarapd.consumirEx(XorStringDecoderB.decode(""));

		    getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros),
		      XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + XorStringDecoderB.decode(""), retorno);

		    RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor();
  
		    NfdEntradaCancelarResponse nfdRetorno = (NfdEntradaCancelarResponse)XStreamUtil.toObject(retorno, new Class[] { NfdEntradaCancelarResponse.class });

		    // On success the server's own reply text becomes the message.
		    if ((nfdRetorno != null) && (nfdRetorno.getRetorno() != null) && (!nfdRetorno.getRetorno().toLowerCase().startsWith(XorStringDecoderB.decode(""))))
		    {
		      retornoProvedor.comStatusNfse(StatusNfse.CANCELADA).comMensagem(nfdRetorno.getRetorno());
		      return retornoProvedor;
		    }

		    return retornoProvedor
		      .comStatusNfse(StatusNfse.REJEITADA)
		      .comMensagem(XorStringDecoderB.decode("") + (nfdRetorno != null ? new StringBuilder().insert(0, "\n").append(nfdRetorno.getRetorno()).toString() : ""));
	}
	
	/**
	 * Only rps.get(0) is serialized and any further RPS are ignored; an empty list throws
	 * IndexOutOfBoundsException before any request is made.
	 */
	private String montaLoteNFSe(Parametros parametros, Prestador prestador, List<Rps> rps) throws UnicoMensagemUsuarioException
	{
		TbNotaSmarapd tbNota = this.getNotaSmarapd(parametros, rps.get(0), prestador);
		return XStreamUtil.toXml(tbNota, false, true, new Class[] { TbNotaSmarapd.class });
	}
	
	/**
	 * The RPS number identifies the note to cancel, and the cancellation date is today's date from
	 * DataHoraFactory rather than a value from the RPS.
	 */
	private String montaXmlCancelamento(Parametros parametros, Prestador prestador,  Rps rps) throws UnicoMensagemUsuarioException
	{
		CancelarNotaSmarapd nota = new CancelarNotaSmarapd();
		nota.setNumeronf( rps.getNumero() );
		nota.setInscricaomunicipalemissor( prestador.getInscricaoMunicipal() );
		nota.setDatacancelamento( DataHoraFactory.getData());
		nota.setMotivocancelamento( rps.getMotivoCancelamento() );	
		
		return XStreamUtil.toXml(nota, false, true, new Class[] { CancelarNotaSmarapd.class });
	}

	/**
	 * Returns null when the protocol is null or empty, skipping the query. Otherwise the protocol
	 * is wrapped between two fixed fragments to rebuild a receipt document in the shape
	 * consultaRecibo parses, and the resulting status picks one of three fixed messages that
	 * replace the one consultaRecibo set.
	 */
	@Override
	public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe assinador, Parametros parametros, Prestador prestador, String cnpj, String cpfAutorBioma, String razaoSocial, String cidade, String serieNota, String nota, Long codigoFilial, String protocolo,
			LocalDate version) throws UnicoMensagemUsuarioException
	{
		if( Util.stringNullOrEmpty( protocolo ))
			return null;

		assinador = null;
		StringBuilder loteXML = new StringBuilder()
				.insert( 0, XorStringDecoderB.decode("") )
				.append( protocolo )
				.append( XorStringDecoderB.decode("") );
		
		RetornoProvedor retorno = consultaRecibo(prestador, parametros, MunicipiosNfseUnico.getPorCodigoIBGE(prestador.getCodigoIBGEMunicipio()), loteXML.toString());

		String msgRetorno = null;
		
		// AUTORIZADA and CANCELADA each get their own message; any other status, REJEITADA
		// included, gets the third.
		if(StatusNfse.AUTORIZADA.equals( retorno.getStatusNfse()  ) )
        {
            msgRetorno = XorStringDecoderB.decode("");
        }
        else if(StatusNfse.CANCELADA.equals( retorno.getStatusNfse()  ) )
        {
            msgRetorno = XorStringDecoderB.decode("");
        }
        else
        {
             msgRetorno = XorStringDecoderB.decode("");
        } 
			
		return retorno.comMensagem(msgRetorno );
	}

	/**
	 * An RPS in NORMAL status prints with the RPS layout; any other status prints with the NFS-e
	 * layout.
	 */
	@Override
	public RetornoImpressaoRpsNfse imprimirNFSe(Rps rps, Prestador prestador, SignatureNFSe assinador, Parametros parametros) throws UnicoMensagemUsuarioException
	{
		return ImpressaoRpsNfse.getInstance().imprimir( rps, prestador, parametros
                                                      , rps.getStatusRps().equals(StatusRps.NORMAL) ?
                                                              TipoImpressao.RPS : TipoImpressao.NFSE );
	}

	/**
	 * Items are not grouped by service code, neither when sending nor when printing.
	 */
	@Override
	public boolean isAgruparItensPorCodigoServico(Parametros parametros)
    {
        return false;
    }
    
    @Override
    public boolean isAgruparItensPorCodigoServicoNaImpressao(Parametros parametros) throws UnicoMensagemUsuarioException
    {
        return false;
    }
    
    /**
     * Called before every save. A missing or empty folder parameter falls back to a fixed folder
     * name, and the result ends with Util.fileSeparator so callers append just the file name.
     */
    public String getDiretorioXML(Parametros parametros) throws UnicoMensagemUsuarioException
    {
       String pastaDownload;

       try {
         pastaDownload = parametros.getString(XorStringDecoderB.decode(""));
       }
       catch (UnicoMensagemUsuarioException e)
       {
         pastaDownload = "";
       }

       if (Util.stringNullOrEmpty(pastaDownload)) {
         pastaDownload = XorStringDecoderB.decode("");
       }
       return pastaDownload + Util.fileSeparator;
    }
    
    @Override
    public Class getClasseEnumMotivoCancelamento()
    {
    	return null;
    }

	/**
	 * Returns null; AIDF import is not carried out by this provider.
	 */
	@Override
	public List<NotaFiscalAIDF> importarArquivoAIDF(List<String> codigoImportar) throws UnicoMensagemUsuarioException
	{
		return null;
	}

	/**
	 * Returns null; voiding a number range is not carried out by this provider.
	 */
	@Override
	public RetornoProvedor inutilizarNumeracao(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador, String numeroSerie, String numeroInicial, String numeroFinal)
			throws UnicoMensagemUsuarioException
	{
		return null;
	}
}
