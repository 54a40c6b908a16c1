/*
 * One SERVICO item of an ISS OnLine request, written by XStream with element names equal to the
 * field names.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class ServicoIssOnline {

    private String DESCRICAO;
    private String QUANTIDADE;
    private String VALORUNIT;
    private String DESCONTO;

    /**
     * Each setter takes any Object and stores what TextoXml.texto makes of it. The class has no
     * getters, so these values are only read back by XStream when it marshals.
     */
    public void setDESCRICAO(Object value) {
        this.DESCRICAO = TextoXml.texto(value);
    }

    public void setQUANTIDADE(Object value) {
        this.QUANTIDADE = TextoXml.texto(value);
    }

    public void setVALORUNIT(Object value) {
        this.VALORUNIT = TextoXml.texto(value);
    }

    public void setDESCONTO(Object value) {
        this.DESCONTO = TextoXml.texto(value);
    }
}
