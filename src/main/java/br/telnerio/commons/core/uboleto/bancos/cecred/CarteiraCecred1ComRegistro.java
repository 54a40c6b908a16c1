package br.telnerio.commons.core.uboleto.bancos.cecred;

public class CarteiraCecred1ComRegistro {

    private String tamanhoConvenio;

    public String getTamanhoConvenio() {
        return tamanhoConvenio;
    }

    public void setTamanhoConvenio(String tamanhoConvenio) {
        this.tamanhoConvenio = tamanhoConvenio;
    }
}
