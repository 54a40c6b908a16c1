/*
 * One service item of a DSF RPS, built through setters and written by XStream. Every setter takes
 * any Object and stores the text that TextoXml.texto gives for it. Quantity and amounts are
 * therefore written as that text, not through a number converter like the BigDecimal fields
 * elsewhere.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class Item {

    private String DiscriminacaoServico;
    private String Quantidade;
    private String ValorUnitario;
    private String ValorTotal;
    private String Tributavel;

    public void setDiscriminacaoServico(Object value) {
        this.DiscriminacaoServico = TextoXml.texto(value);
    }

    public void setQuantidade(Object value) {
        this.Quantidade = TextoXml.texto(value);
    }

    public void setTributavel(Object value) {
        this.Tributavel = TextoXml.texto(value);
    }

    public void setValorTotal(Object value) {
        this.ValorTotal = TextoXml.texto(value);
    }

    public void setValorUnitario(Object value) {
        this.ValorUnitario = TextoXml.texto(value);
    }
}
