/*
 * Holds the compra group with three optional Strings written as xNEmp, xPed and xCont. Any value
 * left null through its setter is omitted from the XML.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class InformacaoCompraNFE {

    @XStreamAlias("xNEmp")
    private String notaEmpenho;
    @XStreamAlias("xPed")
    private String pedido;
    @XStreamAlias("xCont")
    private String contrato;

    public void setNotaEmpenho(String value) {
        this.notaEmpenho = value;
    }

    public void setPedido(String value) {
        this.pedido = value;
    }

    public void setContrato(String value) {
        this.contrato = value;
    }
}
