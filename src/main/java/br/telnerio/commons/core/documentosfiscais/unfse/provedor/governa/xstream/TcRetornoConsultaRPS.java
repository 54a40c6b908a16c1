/*
 * Top of an RPS consultation response, split into a validation part and a result part. Each part
 * is filled from an element named like its field.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

public class TcRetornoConsultaRPS {

    private TcValidaConsultaRPS TcValidaConsultaRPS;
    private TcRetConsultaRPS TcRetConsultaRPS;

    public TcValidaConsultaRPS getTcValidaConsultaRPS() {
        return TcValidaConsultaRPS;
    }

    public TcRetConsultaRPS getTcRetConsultaRPS() {
        return TcRetConsultaRPS;
    }
}
