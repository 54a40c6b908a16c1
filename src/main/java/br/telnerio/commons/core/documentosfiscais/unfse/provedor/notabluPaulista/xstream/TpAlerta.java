/*
 * One Alerta item of a return, with its Codigo and Descricao read from child elements.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream;

public class TpAlerta {

    private String Codigo;
    private String Descricao;

    public String getCodigo() {
        return Codigo;
    }

    public String getDescricao() {
        return Descricao;
    }
}
