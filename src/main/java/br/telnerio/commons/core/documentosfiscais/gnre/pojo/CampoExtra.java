/*
 * Holds one extra field sent with a guide: its code, type and value, written under the campoExtra
 * alias. It has only setters.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoCampoAdicional;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

@XStreamAlias("campoExtra")
public class CampoExtra {

    private String codigo;
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoCampoAdicional tipo;
    private String valor;

    public void setCodigo(String value) {
        this.codigo = value;
    }

    /**
     * Stores an integer code as its decimal text and keeps null as null, so both overloads leave
     * codigo a String, for example 17 becomes "17".
     */
    public void setCodigo(Integer value) {
        this.codigo = value == null ? null : String.valueOf(value);
    }

    public void setTipo(TipoCampoAdicional value) {
        this.tipo = value;
    }

    public void setValor(String value) {
        this.valor = value;
    }
}
