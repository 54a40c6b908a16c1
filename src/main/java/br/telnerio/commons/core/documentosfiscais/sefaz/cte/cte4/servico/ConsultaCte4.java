/*
 * Queries the situation of a single CT-e through a SOAP service. consultar wraps the caller's XML
 * in a request that carries the environment id of the TransmissorCte4Local held by ServicoBase. It
 * can check that request against a schema, then sends it through CTeConsultaSoap4 to the URL the
 * transmitter resolves and maps the reply to RetornoConsultaSituacaoCTe.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4.servico;

import br.telnerio.commons.core.documentosfiscais.common.ServicoBase;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4.TransmissorCte4Local;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4.soap.CTeConsultaSoap4;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoConsultaSituacaoCTe;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.LogSistema;

import unnamed.XorStringDecoderB;

public class ConsultaCte4 extends ServicoBase<TransmissorCte4Local>{

	public ConsultaCte4(TransmissorCte4Local transmissor) {
		super(transmissor);
	}

	public RetornoConsultaSituacaoCTe consultar(String xmlConsulta, boolean validacao) throws UnicoMensagemUsuarioException {
		// The parameter is reassigned, so both schema validation and sending use the full wrapped
		// request rather than the caller's fragment.
		xmlConsulta = XorStringDecoderB.decode("")
				 	  + getTransmissor().getAmbiente().getId() + XorStringDecoderB.decode("")
			 	      + xmlConsulta
				      + XorStringDecoderB.decode("");
		// Validation sits outside the try block, so its failures reach the caller without being
		// logged or wrapped here.
		if(validacao){
			validarSchema(XorStringDecoderB.decode(""), xmlConsulta);
		}
		
		try {
			CTeConsultaSoap4 uniSoap = new CTeConsultaSoap4(getTransmissor().getUrl(XorStringDecoderB.decode("")), getTransmissor());
			Class retorno = RetornoConsultaSituacaoCTe.class;
			uniSoap.setXmlEnvio(xmlConsulta);	
			RetornoConsultaSituacaoCTe result = (RetornoConsultaSituacaoCTe) uniSoap.consumir(retorno);
			return result;
		} catch (Throwable e) {
			LogSistema.escreveErroFatal(e);
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
					,e);
		}
	}
}
