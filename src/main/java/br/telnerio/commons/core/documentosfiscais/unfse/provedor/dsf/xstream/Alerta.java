/*
 * One alert from a DSF response, with its code and description as text, filled by XStream and read
 * through getters.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

public class Alerta {

    private String Codigo;
    private String Descricao;

    public String getCodigo() {
        return Codigo;
    }

    public String getDescricao() {
        return Descricao;
    }
}
