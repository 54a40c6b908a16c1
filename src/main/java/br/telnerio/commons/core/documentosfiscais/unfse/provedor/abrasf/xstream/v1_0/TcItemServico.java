/*
 * Holds one service item's description, quantity and unit price for writing. Each setter accepts
 * any value and stores its TextoXml.texto text, so numbers are kept as strings.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcItemServico {

    private String Descricao;
    private String Quantidade;
    private String ValorUnitario;

    public void setDescricao(Object value) {
        this.Descricao = TextoXml.texto(value);
    }

    public void setQuantidade(Object value) {
        this.Quantidade = TextoXml.texto(value);
    }

    public void setValorUnitario(Object value) {
        this.ValorUnitario = TextoXml.texto(value);
    }
}
