/*
 * Holds one payment instalment for writing: due dates, instalment number, amount and condition.
 * Every setter takes any value and stores its TextoXml.texto text, so dates and amounts are
 * written as that text, with no converter applied here.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcParcelas {

    private String DataVencimentoPublica;
    private String DataVencimento;
    private String Parcela;
    private String Valor;
    private String Condicao;

    public void setDataVencimentoPublica(Object value) {
        this.DataVencimentoPublica = TextoXml.texto(value);
    }

    public void setDataVencimento(Object value) {
        this.DataVencimento = TextoXml.texto(value);
    }

    public void setParcela(Object value) {
        this.Parcela = TextoXml.texto(value);
    }

    public void setValor(Object value) {
        this.Valor = TextoXml.texto(value);
    }

    public void setCondicao(Object value) {
        this.Condicao = TextoXml.texto(value);
    }
}
