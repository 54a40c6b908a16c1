/*
 * One service item of a declaration, built with setters and written by XStream, with every value
 * held as text. All setters except setTributavel take any Object and store the text that
 * TextoXml.texto gives, so numeric values keep whatever format that conversion produces.
 * Tributavel must already be a String.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcItemServico2 {

    private String ItemListaServico;
    private String CodigoCnae;
    private String Descricao;
    private String Quantidade;
    private String Tributavel;
    private String ValorLiquido;
    private String ValorUnitario;

    public void setItemListaServico(Object value) {
        this.ItemListaServico = TextoXml.texto(value);
    }

    public void setCodigoCnae(Object value) {
        this.CodigoCnae = TextoXml.texto(value);
    }

    public void setDescricao(Object value) {
        this.Descricao = TextoXml.texto(value);
    }

    public void setQuantidade(Object value) {
        this.Quantidade = TextoXml.texto(value);
    }

    public void setTributavel(String value) {
        this.Tributavel = value;
    }

    public void setValorLiquido(Object value) {
        this.ValorLiquido = TextoXml.texto(value);
    }

    public void setValorUnitario(Object value) {
        this.ValorUnitario = TextoXml.texto(value);
    }
}
