/*
 * Asks the MDF-e service which manifests are still open for a taxpayer and returns the parsed
 * reply. consultar first takes the endpoint from the transmitter and stops early if none is set.
 * It then builds the request text from the version, the environment id and the digits of the CNPJ
 * or CPF. The text is optionally validated against the schema, logged, and sent through
 * MDFeConsNaoEncSoap, whose reply is cast to RetornoConsultaMDFENaoEncerrado.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.servico;

import br.telnerio.commons.core.documentosfiscais.common.ServicoBase;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.TransmissorMdfeLocal;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoConsultaMDFENaoEncerrado;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.soap.MDFeConsNaoEncSoap;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import unnamed.IIiIIiiiiiiiiI;

public class ConsultaNaoEncerrado extends ServicoBase<TransmissorMdfeLocal> {

	public ConsultaNaoEncerrado(TransmissorMdfeLocal transmissorSefaz) {
		super(transmissorSefaz);
	}

	public RetornoConsultaMDFENaoEncerrado consultar(String cnpjCpf, boolean validarSchema) throws UnicoMensagemUsuarioException {
		String url = getTransmissor().getUrl(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

		// A null or empty URL is rejected before any text is assembled.
		if (Util.stringNullOrEmpty(url)) {
			throw new UnicoMensagemUsuarioException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""),
					IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
		}

		StringBuilder sb = new StringBuilder();
		sb.append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")).append(getVersao()).append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

		sb.append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")).append(getTransmissor().getAmbiente().getId()).append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

		sb.append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

		// Only digits are kept, and no length check chooses between CPF and CNPJ, unlike the
		// distribution query.
		sb.append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")).append(Util.apenasNumeros(cnpjCpf)).append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

		sb.append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

		// The schema name uses the same getVersao value as the request header.
		if (validarSchema) {
			validarSchema(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + getVersao() + IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), sb.toString());
		}

		logarXml(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), sb.toString());

		// Any Throwable from building the client, sending or parsing is rewrapped, with the cause
		// kept.
		try {
			MDFeConsNaoEncSoap c = new MDFeConsNaoEncSoap(url, getTransmissor());
			c.setXmlEnvio(sb.toString());
			return (RetornoConsultaMDFENaoEncerrado) c.consumir(RetornoConsultaMDFENaoEncerrado.class);

		} catch (Throwable t) {
			throw new UnicoMensagemUsuarioException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), t);
		}

	}

	/**
	 * Shared by the request text and the schema name.
	 */
	private String getVersao() {
		return "";
	}

}
