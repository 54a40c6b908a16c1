/*
 * Asks the MDF-e service whether it is operating and returns the parsed status reply. consultar
 * needs no caller data: the request carries only the version and the environment id taken from the
 * transmitter. It looks up the endpoint first and fails, naming the UF IBGE code, when none is
 * configured. The text is optionally validated and then sent through MDFeStatusServicoSoap.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.servico;

import br.telnerio.commons.core.documentosfiscais.common.ServicoBase;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.TransmissorMdfeLocal;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoConsultaStatusServicoMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.soap.MDFeStatusServicoSoap;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import unnamed.IIiIIiiiiiiiiI;

public class ConsultaStatusServico extends ServicoBase<TransmissorMdfeLocal> {

	public ConsultaStatusServico(TransmissorMdfeLocal transmissorSefaz) {
		super(transmissorSefaz);
	}

	/**
	 * Método responsável pela consulta de status do serviço junto a SEFAZ.
	 */
	public RetornoConsultaStatusServicoMDFE consultar(boolean validarSchema) throws UnicoMensagemUsuarioException {

		String url = getTransmissor().getUrl(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

		// The check happens before the StringBuilder is created, so nothing is built for an
		// unconfigured state.
		if (Util.stringNullOrEmpty(url)) {
			throw new UnicoMensagemUsuarioException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + getTransmissor().getUfIBGE() + IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
		}

		// The builder starts with its first piece of text already in place, instead of an empty
		// builder followed by append.
		StringBuilder sb = new StringBuilder(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")).append(getVersao()).append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

		sb.append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")).append(getTransmissor().getAmbiente().getId()).append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

		sb.append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

		sb.append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

		// When validarSchema is false, the text is sent unchecked.
		if (validarSchema) {
			validarSchema(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + getVersao() + IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), sb.toString());
		}

		// Every Throwable, including network or parsing errors, is rewrapped with its cause kept.
		try {
			MDFeStatusServicoSoap soapClient = new MDFeStatusServicoSoap(url, getTransmissor());
			soapClient.setXmlEnvio(sb.toString());
			return (RetornoConsultaStatusServicoMDFE) soapClient.consumir(RetornoConsultaStatusServicoMDFE.class);
		} catch (Throwable t) {
			throw new UnicoMensagemUsuarioException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), t);
		}

	}

	/**
	 * Keeps the request version and the schema name in agreement.
	 */
	private String getVersao() {
		return "";
	}

}
