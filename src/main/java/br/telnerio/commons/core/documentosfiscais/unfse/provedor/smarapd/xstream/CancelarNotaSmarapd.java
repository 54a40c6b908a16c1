package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream;

import java.time.LocalDate;

public class CancelarNotaSmarapd {

    private String Numeronf;
    private Object Inscricaomunicipalemissor;
    private LocalDate Datacancelamento;
    private String Motivocancelamento;

    public void setNumeronf(String value) {
        this.Numeronf = value;
    }

    public void setInscricaomunicipalemissor(Object value) {
        this.Inscricaomunicipalemissor = value;
    }

    public void setDatacancelamento(LocalDate value) {
        this.Datacancelamento = value;
    }

    public void setMotivocancelamento(String value) {
        this.Motivocancelamento = value;
    }
}
