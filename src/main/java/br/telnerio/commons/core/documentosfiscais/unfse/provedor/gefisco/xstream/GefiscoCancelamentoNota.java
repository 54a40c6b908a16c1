package br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream;

import java.time.LocalDate;

public class GefiscoCancelamentoNota {

    private String SRetornoCanc;
    private LocalDate DDataCancelamento;
    private Integer INotaCanc;
    private Object SContribuinteCanc;
    private String SMotivoCanc;
    private String SSerieCanc;

    public String getsRetornoCanc() {
        return SRetornoCanc;
    }

    public void setsRetornoCanc(String value) {
        this.SRetornoCanc = value;
    }

    public void setdDataCancelamento(LocalDate value) {
        this.DDataCancelamento = value;
    }

    public void setiNotaCanc(Integer value) {
        this.INotaCanc = value;
    }

    public void setsContribuinteCanc(Object value) {
        this.SContribuinteCanc = value;
    }

    public void setsMotivoCanc(String value) {
        this.SMotivoCanc = value;
    }

    public void setsSerieCanc(String value) {
        this.SSerieCanc = value;
    }
}
