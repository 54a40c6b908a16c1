/*
 * Builds the SOAP request that asks the tax-alert service to register a product. It writes fixed
 * opening and closing fragments around elements for the code, the description and the
 * internal-code flag, the last as "true" or "false". Credentials go into the header built by
 * UniSoapAlertaFiscalConsulta.cabecalho, and a null code or description is left out.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.AlertaFiscal;

import br.telnerio.commons.core.documentosfiscais.common.UniSoap;

import unnamed.XorStringDecoderB;

/**
 * Solicitação de cadastro, no serviço do alerta fiscal, de um produto que ele ainda não conhece (código e descrição).
 */
public class UniSoapAlertaFiscalCadastro extends UniSoap {

    public UniSoapAlertaFiscalCadastro(String url, String soapAction, String usuario, String senha, String codigo, String descricao,
            boolean codigoInterno) {
        super(url, soapAction);
        StringBuilder xml = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
        UniSoapAlertaFiscalConsulta.elemento(xml, XorStringDecoderB.decryptWithFixedKey(""), codigo);
        UniSoapAlertaFiscalConsulta.elemento(xml, XorStringDecoderB.decryptWithFixedKey(""), descricao);
        UniSoapAlertaFiscalConsulta.elemento(xml, XorStringDecoderB.decryptWithFixedKey(""), String.valueOf(codigoInterno));
        xml.append(XorStringDecoderB.decryptWithFixedKey(""));
        setEnvelope(UniSoapAlertaFiscalConsulta.cabecalho(usuario, senha), xml.toString());
    }
}
