/*
 * A plain bean for one phone entry: a type, a number and a boxed whatsapp flag that can be null as
 * well as true or false.
 */
package br.telnerio.commons.modulo.ferramentas.integracaocertificado.gfsis;

public class TelefoneGfsis {
    private String tipo;
    private String numero;
    private Boolean whatsapp;

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public Boolean getWhatsapp() {
        return whatsapp;
    }

    public void setWhatsapp(Boolean whatsapp) {
        this.whatsapp = whatsapp;
    }
}
