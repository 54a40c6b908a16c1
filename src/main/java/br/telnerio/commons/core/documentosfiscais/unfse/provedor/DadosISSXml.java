/*
 * Carries a note's ISS rate, base, amount and withheld flag for RetornoProvedor.setDadosISSXml.
 * The fields are Object, so numbers, text or any other type are kept exactly as set, with no
 * conversion.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor;

public class DadosISSXml {

    private Object aliquotaISS;
    private Object baseISS;
    private Object valorISS;
    private Object issRetido;

    public void setAliquotaISS(Object value) {
        this.aliquotaISS = value;
    }

    public void setBaseISS(Object value) {
        this.baseISS = value;
    }

    public void setValorISS(Object value) {
        this.valorISS = value;
    }

    public void setIssRetido(Object value) {
        this.issRetido = value;
    }
}
