package br.telnerio.commons.core.periferico.balanca;

public class Serial {

    private String configuracaoResumida;
    private String velocidade;
    private String paridade;
    private String palavra;
    private String stopbits;
    private boolean erro;

    public Serial() {
    }

    public Serial(String valor1) {
        this.configuracaoResumida = valor1;
    }

    public Serial(String valor1, String valor2, String valor3, String valor4) {
        this.configuracaoResumida = valor1;
        this.velocidade = valor2;
        this.paridade = valor3;
        this.palavra = valor4;
    }

    public String getConfiguracaoResumida() {
        return configuracaoResumida;
    }

    public void setConfiguracaoResumida(String configuracaoResumida) {
        this.configuracaoResumida = configuracaoResumida;
    }

    public String getVelocidade() {
        return velocidade;
    }

    public void setVelocidade(String velocidade) {
        this.velocidade = velocidade;
    }

    public String getParidade() {
        return paridade;
    }

    public void setParidade(String paridade) {
        this.paridade = paridade;
    }

    public String getPalavra() {
        return palavra;
    }

    public void setPalavra(String palavra) {
        this.palavra = palavra;
    }

    public String getStopbits() {
        return stopbits;
    }

    public void setStopbits(String stopbits) {
        this.stopbits = stopbits;
    }

    public boolean isErro() {
        return erro;
    }

    public void setErro(boolean erro) {
        this.erro = erro;
    }
}
