/*
 * Builds a distribution query for MDF-e documents as text, optionally checks it against a schema,
 * logs it, and sends it over SOAP, returning the parsed distribution reply. consultar takes the
 * endpoint from the transmitter. It then appends the version, the environment id, the digits of
 * the taxpayer number and the zero-padded NSU to one StringBuilder. The finished text goes to
 * MDFeDistribuicaoDFeSoap.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.servico;

import br.telnerio.commons.core.documentosfiscais.common.ServicoBase;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.TransmissorMdfeLocal;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoDistribuicaoMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.soap.MDFeDistribuicaoDFeSoap;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import unnamed.IIiIIiiiiiiiiI;

public class ConsultaDfeMDFE extends ServicoBase<TransmissorMdfeLocal> {

	public ConsultaDfeMDFE(TransmissorMdfeLocal transmissorSefaz) {
		super(transmissorSefaz);
	}

	/**
	 * Método responsável pela consulta de distribuição de documentos MDFe junto a SEFAZ.
	 */
	public RetornoDistribuicaoMDFE consultar(String cpfCnpj, Integer nsu, boolean validarSchema)
			throws UnicoMensagemUsuarioException {

		// With no URL configured, the method fails here, before any request text is built.
		String url = getTransmissor().getUrl(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

		if (Util.stringNullOrEmpty(url)) {
			throw new UnicoMensagemUsuarioException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
		}

		StringBuilder sb = new StringBuilder();
		sb.append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")).append(getVersao()).append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

		sb.append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")).append(getTransmissor().getAmbiente().getId()).append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

		// Only digits remain, so the digit count alone decides the branch below.
		cpfCnpj = Util.apenasNumeros(cpfCnpj);

		// Only exactly nine digits take this branch; 11 or 14 digits, like any other length, go to
		// the else branch.
		if (cpfCnpj.length() == 9) {
			sb.append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")).append(cpfCnpj).append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
		} else {
			sb.append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")).append(cpfCnpj).append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
		}

		// The NSU goes through Util.zeroEsquerda with width 15.
		sb.append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")).append(Util.zeroEsquerda(nsu, 15)).append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
		sb.append(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));

		// The same text is later logged and sent, so the checked content is what leaves.
		if (validarSchema) {
			validarSchema(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + getVersao() + IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), sb.toString());
		}
		logarXml(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), sb.toString());

		// Throwable is caught, so callers only ever see UnicoMensagemUsuarioException, with the
		// original cause attached.
		try {
			MDFeDistribuicaoDFeSoap soapClient = new MDFeDistribuicaoDFeSoap(url, getTransmissor());
			soapClient.setXmlEnvio(sb.toString());
			return (RetornoDistribuicaoMDFE) soapClient.consumir(RetornoDistribuicaoMDFE.class);
		} catch (Throwable t) {
			throw new UnicoMensagemUsuarioException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), t);
		}

	}

	/**
	 * Feeds both the request text and the schema name, keeping the two in step.
	 */
	private String getVersao() {
		return "";
	}

}
