/*
 * Identifies a referenced note by state, year-month, CNPJ, model, series and number, the same
 * layout as the producer-note reference without CPF and IE. It is write-only through setters,
 * XStream reads the fields when writing, and a null field is left out of the output.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class NotaFiscalReferenciadaNFE {

    @XStreamAlias("cUF")
    private Integer estado;
    @XStreamAlias("AAMM")
    private String anoMesEmissao;
    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("mod")
    private String modelo;
    @XStreamAlias("serie")
    private String serie;
    @XStreamAlias("nNF")
    private String numeroNotaFiscal;

    public void setAnoMesEmissao(String value) {
        this.anoMesEmissao = value;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setEstado(Integer value) {
        this.estado = value;
    }

    public void setModelo(String value) {
        this.modelo = value;
    }

    public void setNumeroNotaFiscal(String value) {
        this.numeroNotaFiscal = value;
    }

    public void setSerie(String value) {
        this.serie = value;
    }
}
