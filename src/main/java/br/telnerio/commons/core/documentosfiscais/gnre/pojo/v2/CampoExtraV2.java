/*
 * Extra field of a guide item as two texts, codigo and valor, set only through setters and left
 * out while null.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2;

public class CampoExtraV2 {

    private String codigo;
    private String valor;

    public void setCodigo(String value) {
        this.codigo = value;
    }

    public void setValor(String value) {
        this.valor = value;
    }
}
