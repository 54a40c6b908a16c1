package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

public class GnreGuiaProcessado {

    private String identificadorGuia;
    private String representacaoNumerica;
    private String codigoBarras;
    private String dataLimitePagamento;
    private String informacoesComplementares;
    private Produto produto;
    private String numeroControle;
    private String reservado;
    private String atualizacaoMonetaria;
    private String juros;
    private String multa;
    private boolean guiaGeradaEmContigencia;
    private SituacaoGnre situacaoGuia;
    private Rejeicoes rejeicoes;
    private String textoRejeicao;

    public String getIdentificadorGuia() {
        return identificadorGuia;
    }

    public String getRepresentacaoNumerica() {
        return representacaoNumerica;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public String getDataLimitePagamento() {
        return dataLimitePagamento;
    }

    public String getInformacoesComplementares() {
        return informacoesComplementares;
    }

    public Produto getProduto() {
        return produto;
    }

    public String getNumeroControle() {
        return numeroControle;
    }

    public String getReservado() {
        return reservado;
    }

    public String getAtualizacaoMonetaria() {
        return atualizacaoMonetaria;
    }

    public String getJuros() {
        return juros;
    }

    public String getMulta() {
        return multa;
    }

    public boolean isGuiaGeradaEmContigencia() {
        return guiaGeradaEmContigencia;
    }

    public SituacaoGnre getSituacaoGuia() {
        return situacaoGuia;
    }

    public Rejeicoes getRejeicoes() {
        return rejeicoes;
    }

    public String getTextoRejeicao() {
        return textoRejeicao;
    }
}
