/*
 * Carries the suspension type and process number of a suspended tax liability. The class has only
 * setters, so XStream reads the private fields directly when it writes them.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoExigibilidadeSuspensa;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class ExigibilidadeSuspensa {

    /**
     * XStreamEnumConverter turns the enum into the element's text.
     */
    @XStreamAlias("tpSusp")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoExigibilidadeSuspensa tpSusp;

    @XStreamAlias("nProcesso")
    private String nProcesso;

    public void setTpSusp(TipoExigibilidadeSuspensa value) {
        this.tpSusp = value;
    }

    public void setnProcesso(String value) {
        this.nProcesso = value;
    }
}
