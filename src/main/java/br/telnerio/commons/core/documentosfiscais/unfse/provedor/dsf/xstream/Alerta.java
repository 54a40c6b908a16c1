package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

public class Alerta {

    private Object Codigo;
    private String Descricao;

    public Object getCodigo() {
        return Codigo;
    }

    public String getDescricao() {
        return Descricao;
    }
}
