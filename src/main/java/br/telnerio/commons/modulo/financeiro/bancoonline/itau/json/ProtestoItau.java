/*
 * Protesto settings for a boleto, pairing an on or off flag with a day count.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

public class ProtestoItau {

    /**
     * Primitive fields read 0 and false when unset. Nothing here requires a day count when
     * protesto is true.
     */
    private int quantidadeDiasProtesto;
    private boolean protesto;

    public int getQuantidadeDiasProtesto() {
        return quantidadeDiasProtesto;
    }

    public void setQuantidadeDiasProtesto(int quantidadeDiasProtesto) {
        this.quantidadeDiasProtesto = quantidadeDiasProtesto;
    }

    public boolean isProtesto() {
        return protesto;
    }

    public void setProtesto(boolean protesto) {
        this.protesto = protesto;
    }
}
