/*
 * Asks the SOAP status service whether the CT-e service is answering. consultar builds its whole
 * request from the transmitter's environment id and UF IBGE code, with no XML from the caller. It
 * can validate that request against a schema, then sends it through CTeStatusServicoSoap4 and
 * returns the parsed RetornoConsultaStatusServicoCTE.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4.servico;

import br.telnerio.commons.core.documentosfiscais.common.ServicoBase;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4.TransmissorCte4Local;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4.soap.CTeStatusServicoSoap4;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoConsultaStatusServicoCTE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.LogSistema;

import unnamed.XorStringDecoderB;

public class ConsultaStatusServicoCte4 extends ServicoBase<TransmissorCte4Local>{

	public ConsultaStatusServicoCte4(TransmissorCte4Local transmissor) {
		super(transmissor);
	}

	public RetornoConsultaStatusServicoCTE consultar(boolean validacao) throws UnicoMensagemUsuarioException {
		// The request text depends only on transmitter state, so repeated calls on the same
		// transmitter send identical requests.
		String consCtCTe = XorStringDecoderB.decode("")
							+ getTransmissor().getAmbiente().getId() + XorStringDecoderB.decode("")
						    + getTransmissor().getUfIBGE()
						    + XorStringDecoderB.decode("");
		
		// This check runs before the try block, so a validation failure propagates as thrown
		// rather than being logged and wrapped below.
		if(validacao){
			validarSchema(XorStringDecoderB.decode(""), consCtCTe);
		}
				
		try {
			CTeStatusServicoSoap4 uniSoap = new CTeStatusServicoSoap4(getTransmissor().getUrl(XorStringDecoderB.decode("")), getTransmissor());
			Class retorno = RetornoConsultaStatusServicoCTE.class;
			uniSoap.setXmlEnvio(consCtCTe);	
			RetornoConsultaStatusServicoCTE result = (RetornoConsultaStatusServicoCTE) uniSoap.consumir(retorno);
			return result;
		} catch (Throwable e) {
			LogSistema.escreveErroFatal(e);
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
					,e);
		}
}
}
