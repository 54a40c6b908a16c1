package br.telnerio.commons.core.mercadopago.pagamentos;

public class ClientMPPagamento {

    private String terminais;

    public ClientMPPagamento() {
    }

    public ClientMPPagamento(String valor1) {
        this.terminais = valor1;
    }

    public String getTerminais() {
        return terminais;
    }

    public void setTerminais(String terminais) {
        this.terminais = terminais;
    }
}
