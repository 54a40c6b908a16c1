package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

public class TcEnderecoExterior2 {

    private Object CodigoPais;
    private String EnderecoCompletoExterior;

    public void setCodigoPais(Object value) {
        this.CodigoPais = value;
    }

    public void setEnderecoCompletoExterior(String value) {
        this.EnderecoCompletoExterior = value;
    }
}
