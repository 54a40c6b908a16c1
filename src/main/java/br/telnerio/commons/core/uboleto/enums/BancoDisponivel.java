package br.telnerio.commons.core.uboleto.enums;

public class BancoDisponivel {

    private String bancos;
    private Integer numeroDoBanco;

    public String getBancos() {
        return bancos;
    }

    public void setBancos(String bancos) {
        this.bancos = bancos;
    }

    public Integer getNumeroDoBanco() {
        return numeroDoBanco;
    }

    public void setNumeroDoBanco(Integer numeroDoBanco) {
        this.numeroDoBanco = numeroDoBanco;
    }
}
