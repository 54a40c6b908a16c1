package br.telnerio.commons.core.uboleto.boleto;

public class CarteiraDisponivel {

    private String nomeDaCarteira;

    public String getNomeDaCarteira() {
        return nomeDaCarteira;
    }

    public void setNomeDaCarteira(String nomeDaCarteira) {
        this.nomeDaCarteira = nomeDaCarteira;
    }
}
