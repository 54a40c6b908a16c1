package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

public class RpsModerna {

    private long numero;
    private long serie;
    private long tipo;
    private String dataEmissao;

    public void setNumero(long value) {
        this.numero = value;
    }

    public void setSerie(long value) {
        this.serie = value;
    }

    public void setTipo(long value) {
        this.tipo = value;
    }

    public void setDataEmissao(String value) {
        this.dataEmissao = value;
    }
}
