package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

public class AtividadeModerna {

    private long codigo;
    private String codigoCnae;
    private String codigoLc116;

    public void setCodigo(long value) {
        this.codigo = value;
    }

    public void setCodigoCnae(String value) {
        this.codigoCnae = value;
    }

    public void setCodigoLc116(String value) {
        this.codigoLc116 = value;
    }
}
