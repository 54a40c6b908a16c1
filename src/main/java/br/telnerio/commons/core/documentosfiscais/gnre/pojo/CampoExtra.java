package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("campoExtra")
public class CampoExtra {

    private String codigo;
    private String tipo;
    private String valor;

    public void setCodigo(String value) {
        this.codigo = value;
    }

    public void setCodigo(Integer value) {
        this.codigo = value == null ? null : String.valueOf(value);
    }

    public void setTipo(String value) {
        this.tipo = value;
    }

    public void setValor(String value) {
        this.valor = value;
    }
}
