/*
 * Activity of a note, holding a numeric code and the CNAE and LC116 code strings.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

public class AtividadeModerna {

    /**
     * A primitive, so an unset code reads as 0.
     */
    private long codigo;
    private String codigoCnae;
    private String codigoLc116;

    public long getCodigo() {
        return codigo;
    }

    public void setCodigo(long value) {
        this.codigo = value;
    }

    public String getCodigoCnae() {
        return codigoCnae;
    }

    public void setCodigoCnae(String value) {
        this.codigoCnae = value;
    }

    public String getCodigoLc116() {
        return codigoLc116;
    }

    public void setCodigoLc116(String value) {
        this.codigoLc116 = value;
    }
}
