package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class SolicitacaoInutilizacaoInfisc {

    private Object CnpjContribuinte;
    private LocalDate DataSolicitacao;
    private LocalDateTime HoraSolicitacao;
    private String NumeroSolicitacao;
    private NumerosInutilizadosInfisc NumerosInutilizados;
    private String Xmlns;

    public void setCnpjContribuinte(Object value) {
        this.CnpjContribuinte = value;
    }

    public void setDataSolicitacao(LocalDate value) {
        this.DataSolicitacao = value;
    }

    public void setHoraSolicitacao(LocalDateTime value) {
        this.HoraSolicitacao = value;
    }

    public void setNumeroSolicitacao(String value) {
        this.NumeroSolicitacao = value;
    }

    public void setNumerosInutilizados(NumerosInutilizadosInfisc value) {
        this.NumerosInutilizados = value;
    }

    public void setXmlns(String value) {
        this.Xmlns = value;
    }
}
