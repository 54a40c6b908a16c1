/*
 * One service line: unit, quantity, description and unit value, all held as Object so the caller
 * chooses each value's type and how it is serialized.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

public class ServicoModerna {

    /**
     * Nothing here converts or validates these values; a null stays null and a string stays a
     * string.
     */
    private Object unidade;
    private Object quantidade;
    private Object descricao;
    private Object valorUnitario;

    public Object getUnidade() {
        return unidade;
    }

    public void setUnidade(Object value) {
        this.unidade = value;
    }

    public Object getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Object value) {
        this.quantidade = value;
    }

    public Object getDescricao() {
        return descricao;
    }

    public void setDescricao(Object value) {
        this.descricao = value;
    }

    public Object getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(Object value) {
        this.valorUnitario = value;
    }
}
