/*
 * Values of an issued NFS-e as read from the response: rate, calculation base and ISS value, kept
 * as raw strings that callers must parse into numbers.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

public class TcValoresNfse2 {

    private String Aliquota;
    private String BaseCalculo;
    private String ValorIss;

    public String getAliquota() {
        return Aliquota;
    }

    public String getBaseCalculo() {
        return BaseCalculo;
    }

    public String getValorIss() {
        return ValorIss;
    }
}
