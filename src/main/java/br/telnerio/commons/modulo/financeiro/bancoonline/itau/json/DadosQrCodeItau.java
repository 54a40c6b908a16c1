package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

public class DadosQrCodeItau {

    private String chave;

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

    public DadosQrCodeItau() {
    }

    public DadosQrCodeItau(String chave) {
        this.chave = chave;
    }
}
