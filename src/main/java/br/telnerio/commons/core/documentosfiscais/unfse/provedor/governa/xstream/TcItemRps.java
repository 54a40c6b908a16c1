/*
 * Holds one service line of an RPS: sequence, description and unit price. The Object setters turn
 * any value into text through TextoXml.texto. XStream writes each field as an element named
 * exactly like the field.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcItemRps {

    private int Sequencia;
    private String DescricaoServico;
    private String PrecoUnitario;

    public void setSequencia(int value) {
        this.Sequencia = value;
    }

    public void setDescricaoServico(Object value) {
        this.DescricaoServico = TextoXml.texto(value);
    }

    public void setPrecoUnitario(Object value) {
        this.PrecoUnitario = TextoXml.texto(value);
    }
}
