/*
 * Signs and transmits a CT-e document. envia serializes the CTeXML with XStreamUtil and signs it
 * through the transmitter. It then copies the signed text to the clipboard and the log before
 * choosing a route by runtime type. Simplified documents go through CTeRecepcaoSimplificadoSoap4
 * and are parsed as RetornoCTeSimplificado; all others go through CTeRecepcaoSoap4 and RetornoCTe.
 * Both routes send the signed text compressed and attach the signed document, read back into an
 * object, to the result.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4.servico;

import br.telnerio.commons.core.documentosfiscais.common.ServicoBase;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4.TransmissorCte4Local;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4.UniSoapCte4;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4.soap.CTeRecepcaoSimplificadoSoap4;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4.soap.CTeRecepcaoSoap4;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeXMLNormal;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado.CTeXMLSimplificado;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado.RetornoCTeSimplificado;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormaEmissaoCte;

import unnamed.XorStringDecoderB;

public class RecepcaoCte4 extends ServicoBase<TransmissorCte4Local>{

	public RecepcaoCte4(TransmissorCte4Local transmissor) {
		super(transmissor);
	}

	public RetornoCTe envia(FormaEmissaoCte formaEmissaoCte, CTeXML cteXML, boolean validacao) throws UnicoMensagemUsuarioException {
		
		// Serialization is given the object's own runtime class, so a subclass is written with its
		// own mapping.
		String xmlPreSignUTF8 = XStreamUtil.toXml(cteXML, false, new Class[]{cteXML.getClass()});
		
		// Signing comes before validation and transmission, so the schema check and the service
		// both receive the signed text.
		String cTeXml = getTransmissor().getAssinatura().assinarDocumento(xmlPreSignUTF8);
		enviarXml2Clipboard(cTeXml);
		logarXml(XorStringDecoderB.decode(""), cTeXml);
		
		RetornoCTe retornoCTe;
		// Any CTeXML that is not a CTeXMLSimplificado, whatever its subclass, takes the normal
		// route.
		if(cteXML instanceof CTeXMLSimplificado){
			retornoCTe = transmitirCteSimplificado(formaEmissaoCte, validacao, cTeXml);
		}else{
			retornoCTe = transmitirCteNormal(formaEmissaoCte, validacao, cTeXml);
		}
		
		return retornoCTe;
	}

	
	private RetornoCTe transmitirCteNormal(FormaEmissaoCte formaEmissaoCte, boolean validacao, String cTeXml) 
			throws UnicoMensagemUsuarioException 
	{
		if(validacao){
			validarSchema(XorStringDecoderB.decode(""), cTeXml);
		}
		
		try {
			// Unlike the query services, the URL lookup also takes the emission form.
			UniSoapCte4 uniSoap = new CTeRecepcaoSoap4(getTransmissor().getUrl(XorStringDecoderB.decode(""), formaEmissaoCte), getTransmissor());
			RetornoCTe result;
			Class retorno = RetornoCTe.class;
			uniSoap.setXmlEnvioCompactado(cTeXml);
			result = (RetornoCTe) uniSoap.consumir(retorno);
			// The attached CTeXML is parsed from the signed string rather than taken from the
			// input object, so it reflects the exact text that was sent.
			result.setCteXML((CTeXML) XStreamUtil.toObject(cTeXml, new Class[]{CTeXMLNormal.class}));
			return result;
		} catch (Throwable e) {
			LogSistema.escreveErroFatal(e);
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
					,e);
		}
	}
	
	
	private RetornoCTe transmitirCteSimplificado(FormaEmissaoCte formaEmissaoCte, boolean validacao, String cTeXml) 
			throws UnicoMensagemUsuarioException 
	{
		if(validacao){
			validarSchema(XorStringDecoderB.decode(""), cTeXml);
		}
		
		try {
			UniSoapCte4 uniSoap = new CTeRecepcaoSimplificadoSoap4(getTransmissor().getUrl(XorStringDecoderB.decode(""), formaEmissaoCte), getTransmissor());
			RetornoCTe result;
			// The reply is parsed as RetornoCTeSimplificado but used as a RetornoCTe. A reply that
			// fails the cast is caught below and wrapped like any other error.
			Class retorno = RetornoCTeSimplificado.class;
			uniSoap.setXmlEnvioCompactado(cTeXml);
			result = (RetornoCTe) uniSoap.consumir(retorno);
			result.setCteXML((CTeXML) XStreamUtil.toObject(cTeXml, new Class[]{CTeXMLSimplificado.class}));
			return result;
		} catch (Throwable e) {
			LogSistema.escreveErroFatal(e);
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
					,e);
		}
	}
}
