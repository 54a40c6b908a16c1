/*
 * Plain mutable holder with no checks. All three fields are strings that start as null and are set
 * through setters, so the expiry date keeps exactly the text it was given.
 */
package br.telnerio.tef.domain.model;

// BIN, últimos dígitos e validade do cartão lido no pin pad
public class TefBinResponse {

    private String bin;
    private String ultimosDigitos;
    private String validade;

    public String getBin() {
        return bin;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public String getUltimosDigitos() {
        return ultimosDigitos;
    }

    public void setUltimosDigitos(String ultimosDigitos) {
        this.ultimosDigitos = ultimosDigitos;
    }

    public String getValidade() {
        return validade;
    }

    public void setValidade(String validade) {
        this.validade = validade;
    }
}
