/*
 * One row of the Bloco X receipts spreadsheet as filled by ImportacaoXlsBlocoX, holding the row's
 * cell values, the branch resolved from its CNPJ and an XML text.
 */
package br.telnerio.commons.modulo.pdv.blocox;

import br.telnerio.commons.domain.pojo.Filial;

import java.time.LocalDate;

public class LinhaXls {

    private String situacao;
    private String numeroSerie;
    private LocalDate data;
    private String recibo;
    /**
     * Set true by the reader when the serial number is null or empty.
     */
    private boolean estoque;
    /**
     * Null when the CNPJ cell is empty or no branch matched it.
     */
    private Filial filial;
    private LocalDate recepcao;
    /**
     * The spreadsheet reader never fills this field; it stays null until a consumer sets it.
     */
    private String xml;

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String numeroSerie) {
        this.numeroSerie = numeroSerie;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public String getRecibo() {
        return recibo;
    }

    public void setRecibo(String recibo) {
        this.recibo = recibo;
    }

    public boolean isEstoque() {
        return estoque;
    }

    public void setEstoque(boolean estoque) {
        this.estoque = estoque;
    }

    public Filial getFilial() {
        return filial;
    }

    public void setFilial(Filial filial) {
        this.filial = filial;
    }

    public LocalDate getRecepcao() {
        return recepcao;
    }

    public void setRecepcao(LocalDate recepcao) {
        this.recepcao = recepcao;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }
}
