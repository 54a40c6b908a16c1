/*
 * Carries the cancellation reason through its getter and setter.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

public class CancelamentoModerna {

    private String motivo;

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String value) {
        this.motivo = value;
    }
}
