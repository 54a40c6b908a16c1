/*
 * Builds the SOAP request for the tax-alert query. The body holds the state, EAN, code and client
 * code, plus the update date when one is given. The header carries user and password. Its static
 * helpers cabecalho and elemento are shared by the other requests of this package, so changing
 * them changes every envelope.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.AlertaFiscal;

import br.telnerio.commons.core.documentosfiscais.common.UniSoap;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.apache.commons.lang3.StringEscapeUtils;

import unnamed.XorStringDecoderB;

/**
 * Consulta das tributações no serviço do alerta fiscal: credenciais no cabeçalho, UF e o produto (EAN, código ou código
 * interno do cliente) ou a data para a consulta dos códigos atualizados.
 */
public class UniSoapAlertaFiscalConsulta extends UniSoap {

    /**
     * soapAction comes before url here, the reverse of the other requests, while super still
     * receives url first.
     */
    public UniSoapAlertaFiscalConsulta(String soapAction, String url, String usuario, String senha, String uf, String ean, String codigo,
            String codigoCliente, LocalDate dataAtualizacao) {
        super(url, soapAction);
        StringBuilder xml = new StringBuilder();
        xml.append(XorStringDecoderB.decryptWithFixedKey(""));
        elemento(xml, XorStringDecoderB.decryptWithFixedKey(""), uf);
        elemento(xml, XorStringDecoderB.decryptWithFixedKey(""), ean);
        elemento(xml, XorStringDecoderB.decryptWithFixedKey(""), codigo);
        elemento(xml, XorStringDecoderB.decryptWithFixedKey(""), codigoCliente);
        if (dataAtualizacao != null) {
            // The date is written in ISO form, year-month-day.
            elemento(xml, XorStringDecoderB.decryptWithFixedKey(""), dataAtualizacao.format(DateTimeFormatter.ISO_LOCAL_DATE));
        }
        xml.append(XorStringDecoderB.decryptWithFixedKey(""));
        setEnvelope(cabecalho(usuario, senha), xml.toString());
    }

    /**
     * A null user or password is left out of the header instead of being sent empty.
     */
    static String cabecalho(String usuario, String senha) {
        StringBuilder cabecalho = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
        elemento(cabecalho, XorStringDecoderB.decryptWithFixedKey(""), usuario);
        elemento(cabecalho, XorStringDecoderB.decryptWithFixedKey(""), senha);
        return cabecalho.append(XorStringDecoderB.decryptWithFixedKey("")).toString();
    }

    /**
     * Only the value is XML-escaped, so element names must already be valid. A null value writes
     * nothing, while an empty string writes an empty element.
     */
    static void elemento(StringBuilder xml, String nome, String valor) {
        if (valor != null) {
            xml.append('<').append(nome).append('>').append(StringEscapeUtils.escapeXml10(valor)).append("</").append(nome).append('>');
        }
    }
}
