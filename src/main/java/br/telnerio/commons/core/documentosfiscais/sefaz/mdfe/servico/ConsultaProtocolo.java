/*
 * Queries the MDF-e service for the status of one manifest by its access key and returns the
 * parsed protocol reply. consultar takes the endpoint from the transmitter. If none is found, the
 * error message includes the UF IBGE code so the missing configuration can be located. It then
 * builds the request text from the version, the environment id and the key. The text is optionally
 * validated and sent through MDFeConsultaSoap. Unlike the other queries here, it does not log the
 * request.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.servico;

import br.telnerio.commons.core.documentosfiscais.common.ServicoBase;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.TransmissorMdfeLocal;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoConsultaMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.soap.MDFeConsultaSoap;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import unnamed.IIiIIiiiiiiiiI;

public class ConsultaProtocolo extends ServicoBase<TransmissorMdfeLocal> {

	public ConsultaProtocolo(TransmissorMdfeLocal transmissorSefaz) {
		super(transmissorSefaz);
	}

	/**
	 * Método responsável pela consulta de protocolo de MDFe junto a SEFAZ.
	 */
	public RetornoConsultaMDFE consultar(String chaveNfe, boolean validarSchema) throws UnicoMensagemUsuarioException {

		String url = getTransmissor().getUrl(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

		// The UF from getUfIBGE is embedded in the message so the caller can see which state lacks
		// an endpoint.
		if (Util.stringNullOrEmpty(url)) {
			throw new UnicoMensagemUsuarioException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + getTransmissor().getUfIBGE() + IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
		}

		StringBuilder sb = new StringBuilder();
		sb.append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")).append(getVersao()).append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

		sb.append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")).append(getTransmissor().getAmbiente().getId()).append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

		sb.append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

		// The key is appended exactly as received; nothing strips non-digits or checks its length
		// here.
		sb.append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")).append(chaveNfe).append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

		sb.append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

		// Validation only runs when requested; otherwise the text goes straight to the SOAP
		// client.
		if (validarSchema) {
			validarSchema(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + getVersao() + IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), sb.toString());
		}

		// Any Throwable becomes UnicoMensagemUsuarioException with the cause attached.
		try {
			MDFeConsultaSoap soapClient = new MDFeConsultaSoap(url, getTransmissor());
			soapClient.setXmlEnvio(sb.toString());
			return (RetornoConsultaMDFE) soapClient.consumir(RetornoConsultaMDFE.class);
		} catch (Throwable t) {
			throw new UnicoMensagemUsuarioException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), t);
		}

	}

	/**
	 * Used both in the request header and in the schema name.
	 */
	private String getVersao() {
		return "";
	}

}
