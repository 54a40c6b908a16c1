package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import java.math.BigDecimal;
import java.time.LocalDate;

public class Cabecalho {

    private Object CodCidade;
    private Object CPFCNPJRemetente;
    private Object RazaoSocialRemetente;
    private LocalDate DtInicio;
    private LocalDate DtFim;
    private int QtdRPS;
    private BigDecimal ValorTotalDeducoes;
    private BigDecimal ValorTotalServicos;
    private String Transacao;
    private Object MetodoEnvio;
    private String NumeroLote;
    private ErrosCabecalho Erros;

    public void setCodCidade(Object value) {
        this.CodCidade = value;
    }

    public void setCPFCNPJRemetente(Object value) {
        this.CPFCNPJRemetente = value;
    }

    public void setRazaoSocialRemetente(Object value) {
        this.RazaoSocialRemetente = value;
    }

    public void setDtInicio(LocalDate value) {
        this.DtInicio = value;
    }

    public void setDtFim(LocalDate value) {
        this.DtFim = value;
    }

    public void setQtdRPS(int value) {
        this.QtdRPS = value;
    }

    public void setValorTotalDeducoes(BigDecimal value) {
        this.ValorTotalDeducoes = value;
    }

    public void setValorTotalServicos(BigDecimal value) {
        this.ValorTotalServicos = value;
    }

    public void setTransacao(String value) {
        this.Transacao = value;
    }

    public void setMetodoEnvio(Object value) {
        this.MetodoEnvio = value;
    }

    public String getNumeroLote() {
        return NumeroLote;
    }

    public void setNumeroLote(String value) {
        this.NumeroLote = value;
    }

    public ErrosCabecalho getErros() {
        return Erros;
    }
}
