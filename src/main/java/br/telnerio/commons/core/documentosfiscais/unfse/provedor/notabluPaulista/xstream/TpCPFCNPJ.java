/*
 * The sender's document, written as a CNPJ or a CPF element. Only the setters called are written,
 * because XStream skips null fields.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TpCPFCNPJ {

    private String CNPJ;
    private String CPF;

    /**
     * Stores what TextoXml.texto makes of the value; the class has no getters.
     */
    public void setCNPJ(Object value) {
        this.CNPJ = TextoXml.texto(value);
    }

    public void setCPF(Object value) {
        this.CPF = TextoXml.texto(value);
    }
}
