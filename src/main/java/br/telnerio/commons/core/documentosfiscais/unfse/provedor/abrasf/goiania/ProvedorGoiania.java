/*
 * Builds, signs, sends and interprets NFS-e requests for the Goiânia ABRASF provider, on top of
 * the shared ProvedorAbrasf helpers. enviarRps turns the first RPS into a GerarNfseEnvio XML
 * through montaXmlEnvioVersao2, trims and signs it, saves copies, posts it through
 * UniSoapNfseGoiania and maps the answer into a RetornoProvedor with one NFSeRetornoLote per
 * returned note. consultarRps builds a query, posts it the same way and derives a single status
 * for it. Both readers accept either a GerarNfseResposta or a ConsultarNfseRpsResposta inside the
 * NfseRpsResposta wrapper and branch on which one is non-null. Cancellation always throws, and
 * most configuration hooks return null, false or fixed values.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania;

import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.Tomador;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusRps;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoEnquadramentoFiscal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoImpressao;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoRps;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.ImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.RetornoImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.MotivoCancelamentoAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.StatusRpsAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.xstream.ConsultarNfseRpsRespostaGoiania;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.xstream.GerarNfseEnvio;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.xstream.GerarNfseRespostaGoiania;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.xstream.NfseRpsResposta;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.xstream.TcCompNfseGoiania;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.xstream.TcDeclaracaoPrestacaoServicoGoiania;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.xstream.TcInfDeclaracaoPrestacaoServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.xstream.TcInfRpsGoiania;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcContato;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcDadosConstrucaoCivil;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoRps;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoTomador;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDadosServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDadosTomador2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcEndereco2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcIdentificacaoPrestador2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcValoresDeclaracaoServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamUtil;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.ResourceBundle;

import unnamed.XorStringDecoderB;

/**
 * Holds no state of its own; each call works from its arguments and from the transmitter kept by
 * the superclass, whose file storage, SSL socket factory and municipality lookup are used by both
 * the send and the query.
 */
public class ProvedorGoiania extends ProvedorAbrasf implements Provedor
{
	/**
	 * The transmitter goes to ProvedorAbrasf; getTransmissor() later supplies the file storage and
	 * the SSL socket factory used by every request.
	 */
	public ProvedorGoiania(TransmissorNfseLocal transmissor)
	{
		super(transmissor);
	}

	/**
	 * Returns a RetornoProvedor with a status, a message and the response XML, plus the note
	 * number, link and verification code when a valid note came back. The incoming
	 * numeroNotaFiscal is what the query is built from. xmlRetorno, numeroNotaFiscal, numero and
	 * linkNfse are then reassigned as locals, and since Java passes references by value, the
	 * caller sees the results only through the returned object.
	 */
	@Override
	public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, String serie, String tipo, String subtipo, String xmlRetorno, String numeroNotaFiscal, String numero, Long protocolo, String linkNfse, LocalDate data) throws UnicoMensagemUsuarioException
	{
		proxy = null;

		RetornoProvedor retorno = null;

		// The type sent in the query is the caller's tipo when the parameter read here is empty,
		// and a fixed value otherwise.
		String xml = montaXmlConsultaVersao2(prestador, numeroNotaFiscal, parametros.getString(XorStringDecoderB.decode("")).equals("") ? tipo : XorStringDecoderB.decode(""));
		
		// The bare query is stored before it is wrapped and sent, so a copy exists even if the
		// call that follows throws.
		this.getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode(""), xml);
		
		// The endpoint is the production URL of the prestador's municipality, looked up by its
		// IBGE code.
		String url = this.getMunicipio(prestador.getCodigoIBGEMunicipio()).getUrlProducao();

		UniSoapNfseGoiania unisoap = new UniSoapNfseGoiania(url, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		
		unisoap.setEnvelope(xml);	
		
		// Stores the full SOAP envelope as sent, separately from the bare query stored above.
		this.getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode(""), unisoap.getEnvelope(null, xml));		
		
		NfseRpsResposta resposta = null;

		assinatura = null;
						
		// The answer is parsed into NfseRpsResposta; whichever of its two parts is filled decides
		// the branch below.
		resposta = unisoap.consumir(this.getTransmissor().getSslConnectionSocketFactory(), NfseRpsResposta.class);
		
		// GerarNfseResposta path: the status starts as AGUARDANDO_RETORNO and changes only if a
		// note or return messages are present.
		if (resposta.getGerarNfseResposta() != null)
		{
			StringBuilder mensagem = new StringBuilder();
			StatusNfse statusNfse = StatusNfse.AGUARDANDO_RETORNO;
			
			// A note counts as present when the response carries a non-empty CompNfse list; only
			// its first element is inspected from here on.
			boolean autorizada = resposta.getGerarNfseResposta().getListaNfse() != null && !Util.listNullOrEmpty(resposta.getGerarNfseResposta().getListaNfse().getCompNfse()) ? true : false;
			
			if (autorizada)
			{
				TcCompNfseGoiania compNfse = resposta.getGerarNfseResposta().getListaNfse().getCompNfse().get(0);
				
				// A cancellation block on the first note makes it CANCELADA; without one it is
				// AUTORIZADA.
				if (compNfse.getNfseCancelamento() != null)
				{
					statusNfse = StatusNfse.CANCELADA;
					
					mensagem.append(XorStringDecoderB.decode(""));
				}
				else
				{
					statusNfse = StatusNfse.AUTORIZADA;
					
					mensagem.append(XorStringDecoderB.decode(""));
				}
			}
						
			ListaMensagemRetorno listaMensagemRetorno = resposta.getGerarNfseResposta().getListaMensagemRetorno();
			
			// Return messages force REJEITADA only when no note came back; when a note is present
			// they are not read at all.
			if (listaMensagemRetorno != null && !autorizada)
			{
				statusNfse = StatusNfse.REJEITADA;
				
				for (TcMensagemRetorno mensagemRetorno : listaMensagemRetorno.getMensagemRetorno())
				{
					// A separator goes in whenever text is already collected, so it falls between
					// messages and never before the first.
					if (mensagem.length() > 0)
					{
						mensagem.append(XorStringDecoderB.decode(""));
					}
					
					// Messages whose code equals a fixed value are skipped; the rest become code,
					// separator, text, line break and the correction when present. Two kept
					// messages give code1, separator, text1, newline, fix1, then the separator,
					// then code2 and so on.
					if (!mensagemRetorno.getCodigo().equals(XorStringDecoderB.decode("")))
						mensagem
							.append(mensagemRetorno.getCodigo())
							.append(XorStringDecoderB.decode(""))
							.append(mensagemRetorno.getMensagem())
							.append(Util.lineSeparator)
							.append(mensagemRetorno.getCorrecao() != null ? mensagemRetorno.getCorrecao() : "");
				}
			}
			
			// The response part is serialised back to XML so the caller can keep exactly what the
			// server returned.
			xmlRetorno = XStreamUtil.toXml(resposta.getGerarNfseResposta(), true, true, GerarNfseRespostaGoiania.class);

			retorno = RetornoProvedor.novoRetornoProvedor()
				.comStatusNfse(statusNfse)
				.comMensagem(mensagem.toString())
				.comXmlRetorno(xmlRetorno);
						
			// Number, verification code and link come from the first CompNfse only; the RPS number
			// is null when the note has no DeclaracaoPrestacaoServico.
			if (autorizada)
			{
				numeroNotaFiscal = resposta.getGerarNfseResposta().getListaNfse().getCompNfse().get(0).getNfse().getInfNfse().getDeclaracaoPrestacaoServico() != null ?
					resposta.getGerarNfseResposta().getListaNfse().getCompNfse().get(0).getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getIdentificacaoRps().getNumero() : null;
				
				numero = resposta.getGerarNfseResposta().getListaNfse().getCompNfse().get(0).getNfse().getInfNfse().getNumero();
					
				String codigoVerificacao = resposta.getGerarNfseResposta().getListaNfse().getCompNfse().get(0).getNfse().getInfNfse().getCodigoVerificacao();
										
				// The link joins fixed text pieces with the prestador's municipal registration,
				// the note number and the verification code, in that order.
				linkNfse = new StringBuilder(XorStringDecoderB.decode("")).append(prestador.getInscricaoMunicipal()).append(XorStringDecoderB.decode("")).append(numero).append(XorStringDecoderB.decode("")).append(codigoVerificacao).toString();
				
				retorno
					.comNumeroNotaFiscal(numeroNotaFiscal)
					.comNumero(numero)
					.comLinkNFSe(linkNfse)
					.comCodigoAutenticidade(codigoVerificacao);
			}
		}
		else
		{
			// ConsultarNfseRpsResposta path: the default status is REJEITADA, and a single
			// CompNfse, not a list, signals that a note exists.
			StringBuilder mensagem = new StringBuilder();
			StatusNfse statusNfse = StatusNfse.REJEITADA;
			
			boolean autorizada = resposta.getConsultarNfseRpsResposta().getCompNfse() != null ? true : false;
			
			ListaMensagemRetorno listaMensagemRetorno = resposta.getConsultarNfseRpsResposta().getListaMensagemRetorno();
			
			if (listaMensagemRetorno != null)
			{
				for (TcMensagemRetorno mensagemRetorno : listaMensagemRetorno.getMensagemRetorno())
				{
					if (mensagem.length() > 0)
					{
						mensagem.append(XorStringDecoderB.decode(""));
					}
					
					if (!mensagemRetorno.getCodigo().equals(XorStringDecoderB.decode("")))
						mensagem
							.append(mensagemRetorno.getCodigo())
							.append(XorStringDecoderB.decode(""))
							.append(mensagemRetorno.getMensagem())
							.append(Util.lineSeparator)
							.append(mensagemRetorno.getCorrecao() != null ? mensagemRetorno.getCorrecao() : "");
					
					// A message whose text contains a fixed marker switches the status to
					// CANCELADA and appends extra text; this check runs for every message,
					// including those whose code was skipped above.
					if (mensagemRetorno.getMensagem().contains(XorStringDecoderB.decode("")))
					{
						statusNfse = StatusNfse.CANCELADA;
						
						mensagem.append(XorStringDecoderB.decode(""));
					}
				}
			}
			
			// AUTORIZADA is set only when a note exists and no message marked it cancelled, so a
			// note plus a cancelling message stays CANCELADA, and no note keeps REJEITADA.
			if (!StatusNfse.CANCELADA.equals(statusNfse) && autorizada)
			{
				statusNfse = StatusNfse.AUTORIZADA;

				mensagem.append(XorStringDecoderB.decode(""));
			}
			
			xmlRetorno = XStreamUtil.toXml(resposta.getConsultarNfseRpsResposta(), true, true, ConsultarNfseRpsRespostaGoiania.class);
					
			retorno = RetornoProvedor.novoRetornoProvedor()
					.comStatusNfse(statusNfse)
					.comMensagem(mensagem.toString())
					.comXmlRetorno(xmlRetorno);

			// Note details are copied only in the authorised case; a cancelled note returns status
			// and message without number or link.
			if (!StatusNfse.CANCELADA.equals(statusNfse) && autorizada)
			{
				numeroNotaFiscal = resposta.getConsultarNfseRpsResposta().getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico() != null ?
					resposta.getConsultarNfseRpsResposta().getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getIdentificacaoRps().getNumero() : null;
				
				numero = resposta.getConsultarNfseRpsResposta().getCompNfse().getNfse().getInfNfse().getNumero();
					
				String codigoVerificacao = resposta.getConsultarNfseRpsResposta().getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();
										
				linkNfse = new StringBuilder(XorStringDecoderB.decode("")).append(prestador.getInscricaoMunicipal()).append(XorStringDecoderB.decode("")).append(numero).append(XorStringDecoderB.decode("")).append(codigoVerificacao).toString(); 
								
				retorno
					.comNumeroNotaFiscal(null)
					.comNumero(numero)
					.comLinkNFSe(linkNfse)
					.comCodigoAutenticidade(codigoVerificacao)
					.comNumeroNotaFiscal(numeroNotaFiscal);
			}
		}
		
		return retorno;
	}
	
	/**
	 * Sends the RPS list as one GerarNfse request and returns a RetornoProvedor holding the
	 * collected server messages, the signed XML and one NFSeRetornoLote per returned note. The
	 * listener is told once before the XML is built and again after the answer arrives.
	 */
	@Override
	public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, List<Rps> rpsList) throws UnicoMensagemUsuarioException
	{
		listener.mandarMensagem(XorStringDecoderB.decode(""), false);
		
		// When the parameter read here is not empty, the first RPS gets a fixed series before the
		// XML is built; only the first RPS matters, since montaXmlEnvioVersao2 reads only index 0.
		if (!parametros.getString(XorStringDecoderB.decode("")).equals(""))
			rpsList.get(0).comSerie(XorStringDecoderB.decode(""));
		
		boolean validar = true;

		// Builds the unsigned GerarNfseEnvio XML; the validation errors thrown there stop the send
		// before anything is signed, saved or posted.
		String xml = montaXmlEnvioVersao2(parametros, prestador, rpsList, validar);
		
		// Keeps everything after the first occurrence of a fixed marker, dropping the marker and
		// what precedes it; when the marker is absent indexOf gives -1, so substring(0) keeps the
		// whole XML.
		String xmlDocumento = xml.substring(xml.indexOf(XorStringDecoderB.decode("")) + 1);
		
		// The trimmed document is what gets signed, so assinatura must be non-null on this path.
		String xmlAssinado = assinatura.assinarDocumentoDeEnvio(xmlDocumento.replace("", ""), true);

		// The file name is a fixed prefix, the current date-time formatted by Util.formataDataHora
		// and a fixed suffix, so repeated sends get separate files as long as their formatted
		// times differ.
		this.getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), new StringBuilder(XorStringDecoderB.decode("")).append(Util.formataDataHora(DataHoraFactory.getDataHora(), "")).append(XorStringDecoderB.decode("")).toString(), xmlAssinado);
		
		String url = this.getMunicipio(prestador.getCodigoIBGEMunicipio()).getUrlProducao();

		UniSoapNfseGoiania unisoap = new UniSoapNfseGoiania(url, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		
		// Unlike the query, the envelope here is set with a null first argument and the signed
		// XML.
		unisoap.setEnvelope(null, xmlAssinado);
		
		this.getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decode(""), unisoap.getEnvelope(null, xmlAssinado));
							
		NfseRpsResposta resposta = null;

		// resposta and respostaLote refer to the same object; the branch tests one and reads the
		// other.
		NfseRpsResposta respostaLote = resposta = unisoap.consumir(this.getTransmissor().getSslConnectionSocketFactory(), NfseRpsResposta.class);
		
		listener.mandarMensagem(XorStringDecoderB.decode(""), true);
		
		// GerarNfseResposta path: messages are gathered for the whole request, while each CompNfse
		// becomes its own lot entry.
		if (respostaLote.getGerarNfseResposta() != null)
		{
			StringBuilder mensagem = new StringBuilder();
			
			ListaMensagemRetorno listaMensagemRetorno = resposta.getGerarNfseResposta().getListaMensagemRetorno();
			
			if (listaMensagemRetorno != null && listaMensagemRetorno.getMensagemRetorno() != null)
			{
				for (TcMensagemRetorno mensagemRetorno : listaMensagemRetorno.getMensagemRetorno())
				{
					if (mensagem.length() > 0)
					{
						mensagem.append("");
					}
					
					if (!mensagemRetorno.getCodigo().equals(XorStringDecoderB.decode("")))
						mensagem
							.append(mensagemRetorno.getCodigo())
							.append(XorStringDecoderB.decode(""))
							.append(mensagemRetorno.getMensagem())
							.append(Util.lineSeparator)
							.append(mensagemRetorno.getCorrecao() != null ? mensagemRetorno.getCorrecao() : "");
				}
			}
			
			String xmlResposta = XStreamUtil.toXml(resposta.getGerarNfseResposta(), true, true, GerarNfseRespostaGoiania.class);
						
			// No status is set on the overall result; each NFSeRetornoLote carries its own.
			RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor()
				.comMensagem(mensagem.toString())
				.comXmlEnvio(xmlAssinado);
			
			// Without a note list the result still has the messages and the signed XML, but no lot
			// entries.
			if (resposta.getGerarNfseResposta().getListaNfse() != null && resposta.getGerarNfseResposta().getListaNfse().getCompNfse() != null)
			{
				for (TcCompNfseGoiania compNfse : resposta.getGerarNfseResposta().getListaNfse().getCompNfse())
				{
					// Unlike consultarRps, every CompNfse in the list is processed here, not only
					// the first.
					String numeroRps = compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico() != null ?
							compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getIdentificacaoRps().getNumero() : null;
					
					String numero = compNfse.getNfse().getInfNfse().getNumero();

					String codigoVerificacao = compNfse.getNfse().getInfNfse().getCodigoVerificacao();

					String link = new StringBuilder(XorStringDecoderB.decode("")).append(prestador.getInscricaoMunicipal()).append(XorStringDecoderB.decode("")).append(numero).append(XorStringDecoderB.decode("")).append(codigoVerificacao).toString(); 
						
					// An entry is AUTORIZADA when its verification code is non-empty and REJEITADA
					// otherwise; every entry carries the whole response XML, not a per-note
					// fragment.
					NFSeRetornoLote nfsRetornoLote = NFSeRetornoLote.novaNFSeRetorno()
						.comNumeroRps(numeroRps)
						.comNumeroNfse(numero)
						.comLinkNfse(link)
						.comCodigoVerificacao(codigoVerificacao)
						.comStatus(!Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA)
						.comXmlAutorizado(xmlResposta);
					
					// The entry message is a fixed prefix plus the status description, so it must
					// be set after comStatus.
					nfsRetornoLote.comMensagem(XorStringDecoderB.decode("") + nfsRetornoLote.getStatus().getDescricao());
					
					retorno.addNfseRetornoLote(nfsRetornoLote);
				}
			}
			
			return retorno;
		}
		else
		{
			// ConsultarNfseRpsResposta path: messages are gathered the same way, but at most one
			// lot entry comes from the single CompNfse.
			StringBuilder mensagem = new StringBuilder();
			
			ListaMensagemRetorno listaMensagemRetorno = resposta.getConsultarNfseRpsResposta().getListaMensagemRetorno();
			
			if (listaMensagemRetorno != null && listaMensagemRetorno.getMensagemRetorno() != null)
			{
				for (TcMensagemRetorno mensagemRetorno : listaMensagemRetorno.getMensagemRetorno())
				{
					if (mensagem.length() > 0)
					{
						mensagem.append("");
					}
					
					if (!mensagemRetorno.getCodigo().equals(XorStringDecoderB.decode("")))
						mensagem
							.append(mensagemRetorno.getCodigo())
							.append(XorStringDecoderB.decode(""))
							.append(mensagemRetorno.getMensagem())
							.append(Util.lineSeparator)
							.append(mensagemRetorno.getCorrecao() != null ? mensagemRetorno.getCorrecao() : "");
				}
			}
			
			String xmlResposta = XStreamUtil.toXml(resposta.getConsultarNfseRpsResposta(), true, true, ConsultarNfseRpsRespostaGoiania.class);
						
			RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor()
				.comMensagem(mensagem.toString())
				.comXmlEnvio(xmlAssinado);

			if (resposta.getConsultarNfseRpsResposta().getCompNfse() != null)
			{
				// On this path the RPS number is read through getRps().getIdentificacaoRps(),
				// while the other readers call getIdentificacaoRps() directly on the declaration.
				String numeroRps = resposta.getConsultarNfseRpsResposta().getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico() != null ?
						resposta.getConsultarNfseRpsResposta().getCompNfse().getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero() : null;
				
				String numero = resposta.getConsultarNfseRpsResposta().getCompNfse().getNfse().getInfNfse().getNumero();

				String codigoVerificacao = resposta.getConsultarNfseRpsResposta().getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();

				String link = new StringBuilder(XorStringDecoderB.decode("")).append(prestador.getInscricaoMunicipal()).append(XorStringDecoderB.decode("")).append(numero).append(XorStringDecoderB.decode("")).append(codigoVerificacao).toString(); 
					
				NFSeRetornoLote nfsRetornoLote = NFSeRetornoLote.novaNFSeRetorno()
					.comNumeroRps(numeroRps)
					.comNumeroNfse(numero)
					.comLinkNfse(link)
					.comCodigoVerificacao(codigoVerificacao)
					.comStatus(!Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA)
					.comXmlAutorizado(xmlResposta);
				
				nfsRetornoLote.comMensagem(new StringBuilder(XorStringDecoderB.decode("")).append(nfsRetornoLote.getStatus().getDescricao()).toString());
								
				retorno.addNfseRetornoLote(nfsRetornoLote);
			}
			
			return retorno;
		}		
	}
	
	/**
	 * Converts the first RPS into a GerarNfseEnvio object tree and serialises it with XStreamUtil.
	 * The tomador, prestador and place-of-service municipality codes are each mapped through one
	 * ResourceBundle and padded by Util.zeroEsquerda to width 7. A code missing from the bundle
	 * throws with that municipality in the message, and so do more than one service or a tomador
	 * without e-mail.
	 */
	@Override
	protected String montaXmlEnvioVersao2(Parametros parametros, Prestador prestador, List<Rps> rpsList, boolean producao) throws UnicoMensagemUsuarioException
	{
		TcCpfCnpj tcCpfCnpjEmitente = new TcCpfCnpj();
		
		Rps rps = prestador.isPessoaJuridica() ? rpsList.get(0) : rpsList.get(0);

		if (prestador.isPessoaJuridica())
			tcCpfCnpjEmitente.setCnpj(prestador.getCpfCnpjSomenteNumeros());
		else
			tcCpfCnpjEmitente.setCpf(prestador.getCpfCnpjSomenteNumeros());

		String codigoIBGEMunicioPrestacao = null;

		// Checks run in nesting order: tomador municipality, prestador municipality, place of
		// service, then service count and e-mail, so only the first failing check is reported.
		ResourceBundle codigoMunicipio = ResourceBundle.getBundle(XorStringDecoderB.decode(""));
		if (codigoMunicipio.containsKey(rps.getTomador().getCodigoIBGEMunicipio()))
		{
			String codigoIBGEMunicioTomador = Util.zeroEsquerda(codigoMunicipio.getString(rps.getTomador().getCodigoIBGEMunicipio()), 7);
			
			if (codigoMunicipio.containsKey(prestador.getCodigoIBGEMunicipio()))
			{
				String codigoIBGEMunicioPrestador = Util.zeroEsquerda(codigoMunicipio.getString(prestador.getCodigoIBGEMunicipio()), 7);
				
				if (rps.getCodigoIBGEMunicipioPrestacaoServico() != null && codigoMunicipio.containsKey(rps.getCodigoIBGEMunicipioPrestacaoServico()))
				{
					codigoIBGEMunicioPrestacao = Util.zeroEsquerda(codigoMunicipio.getString(rps.getCodigoIBGEMunicipioPrestacaoServico()), 7);

					// A single service is required, because the declaration below carries one
					// Servico taken from index 0.
					if (rps.getServicos().size() > 1)
					{
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
					}
					
					TcIdentificacaoPrestador2 tcIdentificacaoPrestador = new TcIdentificacaoPrestador2();

					tcIdentificacaoPrestador.setCpfCnpj(tcCpfCnpjEmitente);
					tcIdentificacaoPrestador.setInscricaoMunicipal(prestador.getInscricaoMunicipal());

					TcCpfCnpj tcCpfCnpjTomador = new TcCpfCnpj();

					if (rps.getTomador().isPessoaJuridica())
						tcCpfCnpjTomador.setCnpj(rps.getTomador().getCpfCnpjSomenteNumeros());
					else
						tcCpfCnpjTomador.setCpf(rps.getTomador().getCpfCnpjSomenteNumeros());

					TcIdentificacaoTomador tcIdentificacaoTomador = new TcIdentificacaoTomador();
					tcIdentificacaoTomador.setCpfCnpj(tcCpfCnpjTomador);

					if (!Util.stringNullOrEmpty(rps.getTomador().getInscricaoMunicipal()))
					{
						tcIdentificacaoTomador.setInscricaoMunicipal(rps.getTomador().getInscricaoMunicipal());
					}
					
					TcContato tcContato = new TcContato();

					// The request is not built without a tomador e-mail.
					if (Util.stringNullOrEmpty(rps.getTomador().getEmail()))
					{
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
					}

					tcContato.addEmail(rps.getTomador().getEmail());
					
					// When a phone is present, its first character is dropped before it is added.
					if (!Util.stringNullOrEmpty(rps.getTomador().getTelefone()))
						tcContato.addTelefone(rps.getTomador().getTelefone().substring(1));

					TcEndereco2 tcEndereco = new TcEndereco2();
					
					tcEndereco.setBairro(rps.getTomador().getBairro());
					tcEndereco.setCep(rps.getTomador().getCep());
					
					// When the tomador's state equals a fixed value, the address gets no
					// municipality code; otherwise it gets the padded tomador code.
					if (rps.getTomador().getEstado().equals(XorStringDecoderB.decode("")))
						tcEndereco.setCodigoMunicipio(null);
					else
						tcEndereco.setCodigoMunicipio(codigoIBGEMunicioTomador);
					
					tcEndereco.setCodigoPais(getCodigoPais());
					
					if (!Util.stringNullOrEmpty(rps.getTomador().getComplemento()))
						tcEndereco.setComplemento(rps.getTomador().getComplemento());
					
					tcEndereco.setEndereco(rps.getTomador().getLogradouro());
					tcEndereco.setNumero(rps.getTomador().getNumero());
					
					tcEndereco.setUf(rps.getTomador().getUf());
					tcEndereco.setCodigoPais(getCodigoPais());

					TcDadosTomador2 tcDadosTomador = new TcDadosTomador2();
					tcDadosTomador.setIdentificacaoTomador(tcIdentificacaoTomador);
					tcDadosTomador.setContato(tcContato);
					tcDadosTomador.setEndereco(tcEndereco);
					tcDadosTomador.setRazaoSocial(rps.getTomador().getRazaoSocial());

					TcIdentificacaoRps tcIdentificacaoRps = new TcIdentificacaoRps();
										
					// The RPS number comes from getNumeroNotaFiscal, and the type is always
					// TipoRps.RPS.
					tcIdentificacaoRps.setNumero(this.getNumeroNotaFiscal(rps));
					tcIdentificacaoRps.setSerie(rps.getSerie());
					tcIdentificacaoRps.setTipo(TipoRps.RPS.getCodigo());

					TcInfRpsGoiania tcInfRps = new TcInfRpsGoiania();
					
					tcInfRps.setDataEmissao(rps.getDataHoraEmissao());
					tcInfRps.setId(this.getIdInfRps(rps));
					tcInfRps.setIdentificacaoRps(tcIdentificacaoRps);
					tcInfRps.setRpsSubstituido(null);
					// Every RPS is sent with status NORMAL and no substituted RPS.
					tcInfRps.setStatus(StatusRpsAbrasf.NORMAL.getId());

					Servico servico = rps.getServicos().get(0);
					
					// All values come from ProvedorAbrasf helpers except the rate, which uses this
					// class's getAliquotaISS.
					TcValoresDeclaracaoServico2 tcValoresDeclaracaoServico = new TcValoresDeclaracaoServico2();

					tcValoresDeclaracaoServico.setAliquota(this.getAliquotaISS(parametros, prestador, rps, servico));
					tcValoresDeclaracaoServico.setDescontoIncondicionado(this.getValorDescontoIncondicionado(rps));
					tcValoresDeclaracaoServico.setOutrasRetencoes(this.getValorOutrasRetencoes(rps));
					tcValoresDeclaracaoServico.setValorCofins(this.getValorCofins(rps));
					tcValoresDeclaracaoServico.setValorCsll(this.getValorCsll(rps));
					tcValoresDeclaracaoServico.setValorDeducoes(this.getValorDeducoes(rps, parametros));
					tcValoresDeclaracaoServico.setValorInss(this.getValorInss(rps));
					tcValoresDeclaracaoServico.setValorIr(this.getValorIr(rps));
					tcValoresDeclaracaoServico.setValorPis(this.getValorPis(rps));
					tcValoresDeclaracaoServico.setValorServicos(this.getValorServicos(rps));

					TcDadosServico2 tcDadosServico = new TcDadosServico2();
					
					// The service municipality is the place-of-service code when non-empty, else
					// the prestador's code.
					tcDadosServico.setCodigoMunicipio(!Util.stringNullOrEmpty(codigoIBGEMunicioPrestacao) ? codigoIBGEMunicioPrestacao : codigoIBGEMunicioPrestador);
					
					// The municipal tax code is set only when getCodigoTributacaoMunicipio returns
					// a non-empty value.
					if (!Util.stringNullOrEmpty(this.getCodigoTributacaoMunicipio(servico)))
						tcDadosServico.setCodigoTributacaoMunicipio(this.getCodigoTributacaoMunicipio(servico));
					
					tcDadosServico.setDiscriminacao(this.getDiscriminacaoServicos(parametros, rps));
					tcDadosServico.setNumeroProcesso(null);
					tcDadosServico.setValores(tcValoresDeclaracaoServico);

					TcDadosConstrucaoCivil tcDadosContrcaoCivil = this.getDadosConstrucaoCivil(rps);
					
					TcInfDeclaracaoPrestacaoServico2 tcInfDeclaracaoPrestacaoServico = new TcInfDeclaracaoPrestacaoServico2();
					
					tcInfDeclaracaoPrestacaoServico.setConstrucaoCivil(tcDadosContrcaoCivil);
					tcInfDeclaracaoPrestacaoServico.setIntermediario(null);
					tcInfDeclaracaoPrestacaoServico.setPrestador(tcIdentificacaoPrestador);
					tcInfDeclaracaoPrestacaoServico.setRegimeEspecialTributacao(prestador.getRegimeEspecialTributacao() != null ? prestador.getRegimeEspecialTributacao().getId() : null);
					tcInfDeclaracaoPrestacaoServico.setRps(tcInfRps);
					tcInfDeclaracaoPrestacaoServico.setServico(tcDadosServico);
					tcInfDeclaracaoPrestacaoServico.setTomador(tcDadosTomador);
					// The production flag on the declaration comes from isProducao(parametros).
					tcInfDeclaracaoPrestacaoServico.setProducao(this.isProducao(parametros));

					TcDeclaracaoPrestacaoServicoGoiania tcDeclaracaoPrestacaoServico = new TcDeclaracaoPrestacaoServicoGoiania();
					
					tcDeclaracaoPrestacaoServico.setInfDeclaracaoPrestacaoServico(tcInfDeclaracaoPrestacaoServico);
					
					GerarNfseEnvio gerar = new GerarNfseEnvio();
					// The namespace is the fixed value from getUrlProvedor.
					gerar.setXmlns(this.getUrlProvedor(parametros));
					gerar.setTcDeclaracaoPrestacaoServico2(tcDeclaracaoPrestacaoServico);
										
					// The returned string is what enviarRps then trims, signs and sends.
					return XStreamUtil.toXml(gerar, true, true, GerarNfseEnvio.class);
				}
				else
				{
					// Reached when the place-of-service code is null or not in the bundle; that
					// code is embedded in the message.
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder(XorStringDecoderB.decode("")).append(rps.getCodigoIBGEMunicipioPrestacaoServico()).append(XorStringDecoderB.decode("")).toString());
				}
			}
			else
			{
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder(XorStringDecoderB.decode("")).append(prestador.getMunicipio()).append(XorStringDecoderB.decode("")).toString());
			}
		}
		else
		{
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder(XorStringDecoderB.decode("")).append(rps.getTomador().getMunicipio()).append(XorStringDecoderB.decode("")).toString());
		}
	}

	/**
	 * Prints through the shared ImpressaoRpsNfse instance: the RPS layout while the RPS status is
	 * NORMAL and the NFS-e layout for any other status, so getStatusRps must be non-null.
	 */
	@Override
	public RetornoImpressaoRpsNfse imprimirNFSe(Rps rps, Prestador prestador, SignatureNFSe assinatura, Parametros parametros) throws UnicoMensagemUsuarioException
	{
		return ImpressaoRpsNfse.getInstance().imprimir(rps, prestador, parametros, rps.getStatusRps().equals(StatusRps.NORMAL) ? TipoImpressao.RPS : TipoImpressao.NFSE);
	}	
	
	/**
	 * Returns false, marking the municipal service code as optional here.
	 */
	@Override
	public boolean isCodigoMunicipalServicoObrigatorio()
	{
		return false;
	}
	
	@Override
	public boolean isInscricaoMunicipalEventualObrigatorio()
	{
		return false;
	}

	/**
	 * Zero is returned as the size for additional service information.
	 */
	@Override
	public int getTamanhoInformacaoAdicionalServico()
	{
		return 0;
	}
	
	/**
	 * Cancellation reasons use the generic ABRASF enum, though cancelarRps never sends a request.
	 */
	@Override
	public Class getClasseEnumMotivoCancelamento()
	{
		return MotivoCancelamentoAbrasf.class;
	}

	@Override
	protected boolean isInformarCNAE(Parametros parametros)
	{
		return false;
	}

	/**
	 * Always throws UnicoMensagemUsuarioException, so no cancellation goes through this provider.
	 */
	@Override
	public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, Rps rps, String motivoCancelamento) throws UnicoMensagemUsuarioException
	{
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}


	/**
	 * Fixed value that montaXmlEnvioVersao2 writes as the xmlns of GerarNfseEnvio.
	 */
	@Override
	protected String getUrlProvedor(Parametros parametros)
	{
		return XorStringDecoderB.decode("");
	}

	/**
	 * The batch version is an empty string.
	 */
	@Override
	protected String getVersaoLote2(Parametros parametros)
	{
		return "";
	}

	/**
	 * The InfRps Id is a fixed prefix followed by the RPS note number; a null number would be
	 * appended as the text null.
	 */
	@Override
	public String getIdInfRps(Rps rps)
	{	
		return new StringBuilder().append(XorStringDecoderB.decode("")).append(rps.getNumeroNotaFiscal()).toString();
	}

	@Override
	public Class getClasseEnumSituacaoTributariaNFSe()
	{
		return null;
	}

	/**
	 * Returns null instead of a RetornoProvedor, so callers must handle that.
	 */
	@Override
	public RetornoProvedor inutilizarNumeracao(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, String serie, String numeroInicial, String numeroFinal) throws UnicoMensagemUsuarioException
	{
		return null;
	}
	
	/**
	 * All three additional-configuration names, and their enum classes below, are null.
	 */
	@Override
	public String getNomeConfiguracaoAdicional1()
	{
		return null;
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

	@Override
	protected String getCodigoItemListaServico(Servico servico, Parametros parametros) throws UnicoMensagemUsuarioException
	{
		return null;
	}

	@Override
	public Class getClasseEnumConfiguracaoAdicional1(MunicipiosNfseUnico municipio)
	{
		return null;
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

	/**
	 * Items are always grouped by service code when sending.
	 */
	@Override
	public boolean isAgruparItensPorCodigoServico(Parametros parametros)
	{
		return true;
	}
	
	/**
	 * Grouping on print is on when the parameter read here matches a fixed value, ignoring case;
	 * if reading it throws, grouping is off.
	 */
	@Override
	public boolean isAgruparItensPorCodigoServicoNaImpressao(Parametros parametros) throws UnicoMensagemUsuarioException
	{
		try
		{
			return parametros.getString(XorStringDecoderB.decode("")).equalsIgnoreCase("");
		}
		catch (UnicoMensagemUsuarioException e)
		{
			return false;
		}		
	}
	
	/**
	 * For SIMPLES_NACIONAL prestadores the service's rate is sent, zero when unset: no rate gives
	 * 0, a rate of 2.5 gives 2.5. Any other regime, including a null one, gives null.
	 */
	@Override
	protected BigDecimal getAliquotaISS(Parametros parametros, Prestador prestador, Rps rps, Servico servico)
	{
		if(TipoEnquadramentoFiscal.SIMPLES_NACIONAL.equals(prestador.getTipoEnquadramento()))
		{
			if(servico.getAliquotaISS() == null)
				return BigDecimal.ZERO;
			else
				return servico.getAliquotaISS();
		}
		else
			return null;
	}
	
	/**
	 * ISS retention is reported as null whatever the service and tomador.
	 */
	@Override
	public String getIssRetido(Servico servico, Tomador tomador)
	{
		return null;
	}
}
