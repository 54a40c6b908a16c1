/*
 * Builds the SOAP request for the tax classification of a product by EAN and NCM. It wraps both
 * values in fixed fragments and uses the credential header shared with
 * UniSoapAlertaFiscalConsulta. Either value is omitted from the body when it is null.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.AlertaFiscal;

import br.telnerio.commons.core.documentosfiscais.common.UniSoap;

import unnamed.XorStringDecoderB;

/**
 * Consulta, no serviço do alerta fiscal, da classificação tributária (IBS/CBS) do produto pelo EAN e pelo NCM.
 */
public class UniSoapAlertaFiscalClassificacaoTributaria extends UniSoap {

    public UniSoapAlertaFiscalClassificacaoTributaria(String url, String soapAction, String usuario, String senha, String ean, String ncm) {
        super(url, soapAction);
        StringBuilder xml = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
        UniSoapAlertaFiscalConsulta.elemento(xml, XorStringDecoderB.decryptWithFixedKey(""), ean);
        UniSoapAlertaFiscalConsulta.elemento(xml, XorStringDecoderB.decryptWithFixedKey(""), ncm);
        xml.append(XorStringDecoderB.decryptWithFixedKey(""));
        setEnvelope(UniSoapAlertaFiscalConsulta.cabecalho(usuario, senha), xml.toString());
    }
}
