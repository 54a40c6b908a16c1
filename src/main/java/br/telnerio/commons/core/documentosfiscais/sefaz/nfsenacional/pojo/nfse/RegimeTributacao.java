/*
 * Groups three enum codes of the provider's tax regime, and each is written by
 * XStreamEnumConverter under its own element name. The class has setters only, so the code that
 * builds the DPS fills it and it is read back only through XML serialization.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.RegimeApuracaoSimplesNacionalNFSeNacional;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.RegimeEspecialTributacaoNFSeNacional;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.SituacaoSimplesNacional;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class RegimeTributacao {

    /**
     * XStream writes fields in declaration order, so opSimpNac comes before regApTribSN and
     * regEspTrib. A field left null is not written.
     */
    @XStreamAlias("opSimpNac")
    @XStreamConverter(XStreamEnumConverter.class)
    private SituacaoSimplesNacional opSimpNac;

    @XStreamAlias("regApTribSN")
    @XStreamConverter(XStreamEnumConverter.class)
    private RegimeApuracaoSimplesNacionalNFSeNacional regApTribSN;

    @XStreamAlias("regEspTrib")
    @XStreamConverter(XStreamEnumConverter.class)
    private RegimeEspecialTributacaoNFSeNacional regEspTrib;

    public void setRegApTribSN(RegimeApuracaoSimplesNacionalNFSeNacional value) {
        this.regApTribSN = value;
    }

    public void setOpSimpNac(SituacaoSimplesNacional value) {
        this.opSimpNac = value;
    }

    public void setRegEspTrib(RegimeEspecialTributacaoNFSeNacional value) {
        this.regEspTrib = value;
    }
}
