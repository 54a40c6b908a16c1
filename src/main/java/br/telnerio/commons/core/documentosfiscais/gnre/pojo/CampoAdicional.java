/*
 * Holds one additional field that a state's configuration declares for a revenue: whether it is
 * required, its code, type, size, decimals and title. It has only getters, so its values come from
 * XStream reading the XML under the campoAdicional alias.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoCampoAdicional;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamSimNaoConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

@XStreamAlias("campoAdicional")
public class CampoAdicional {

    /**
     * Read through XStreamSimNaoConverter instead of XStream's default boolean handling.
     */
    @XStreamConverter(XStreamSimNaoConverter.class)
    private boolean obrigatorio;
    private Integer codigo;
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoCampoAdicional tipo;
    private Integer tamanho;
    /**
     * Kept as text; nothing here parses it into a number.
     */
    private String casasDecimais;
    private String titulo;

    public Integer getCodigo() {
        return codigo;
    }

    public String getCasasDecimais() {
        return casasDecimais;
    }

    public boolean isObrigatorio() {
        return obrigatorio;
    }

    public TipoCampoAdicional getTipo() {
        return tipo;
    }

    public Integer getTamanho() {
        return tamanho;
    }

    public String getTitulo() {
        return titulo;
    }
}
