package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import java.time.LocalDate;

public class PedidoImpressaoNfseInfisc {

    private Object CNPJ;
    private LocalDate EmissaoInicial;
    private LocalDate EmissaoFinal;
    private String NotaInicial;
    private String NotaFinal;
    private String SerieNotaFiscal;
    private String Xmlns;

    public void setCNPJ(Object value) {
        this.CNPJ = value;
    }

    public void setEmissaoInicial(LocalDate value) {
        this.EmissaoInicial = value;
    }

    public void setEmissaoFinal(LocalDate value) {
        this.EmissaoFinal = value;
    }

    public void setNotaInicial(String value) {
        this.NotaInicial = value;
    }

    public void setNotaFinal(String value) {
        this.NotaFinal = value;
    }

    public void setSerieNotaFiscal(String value) {
        this.SerieNotaFiscal = value;
    }

    public void setXmlns(String value) {
        this.Xmlns = value;
    }
}
