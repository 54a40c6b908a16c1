package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream;

import java.math.BigDecimal;
import java.time.LocalDate;

public class Cabecalho {

    private String Versao;
    private String Xmlns;
    private TpCPFCNPJ CPFCNPJRemetente;
    private boolean Transacao;
    private LocalDate DtInicio;
    private LocalDate DtFim;
    private int QtdRPS;
    private BigDecimal ValorTotalServicos;
    private BigDecimal ValorTotalDeducoes;
    private boolean Sucesso;
    private InformacoesLote InformacoesLote;

    public void setVersao(String value) {
        this.Versao = value;
    }

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setCPFCNPJRemetente(TpCPFCNPJ value) {
        this.CPFCNPJRemetente = value;
    }

    public void setTransacao(boolean value) {
        this.Transacao = value;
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

    public void setValorTotalServicos(BigDecimal value) {
        this.ValorTotalServicos = value;
    }

    public void setValorTotalDeducoes(BigDecimal value) {
        this.ValorTotalDeducoes = value;
    }

    public boolean isSucesso() {
        return Sucesso;
    }

    public InformacoesLote getInformacoesLote() {
        return InformacoesLote;
    }
}
