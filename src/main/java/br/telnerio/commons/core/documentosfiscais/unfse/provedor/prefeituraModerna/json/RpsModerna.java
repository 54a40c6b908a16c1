/*
 * Identifies an RPS by number, series and type, with its issue date held as text.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

public class RpsModerna {

    /**
     * Primitive longs, so an unset number, series or type is 0, never null.
     */
    private long numero;
    private long serie;
    private long tipo;
    /**
     * Kept as a string; no format is checked here.
     */
    private String dataEmissao;

    public long getNumero() {
        return numero;
    }

    public void setNumero(long value) {
        this.numero = value;
    }

    public long getSerie() {
        return serie;
    }

    public void setSerie(long value) {
        this.serie = value;
    }

    public long getTipo() {
        return tipo;
    }

    public void setTipo(long value) {
        this.tipo = value;
    }

    public String getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(String value) {
        this.dataEmissao = value;
    }
}
