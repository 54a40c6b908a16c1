/*
 * Holds the municipal ISSQN data of the DPS: taxation code, municipal benefit, suspended
 * enforceability, immunity type, rate and retention type, each under its own XML element. Enums go
 * through XStreamEnumConverter, and rates go through XStreamBigDecimalCasasConverter with the int
 * argument 2. The class has setters only, so serialization is the only reader.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoImunidade;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoRetencaoISS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TributacaoISS;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

public class TributacaoMunicipal {

    @XStreamAlias("tribISSQN")
    @XStreamConverter(XStreamEnumConverter.class)
    private TributacaoISS tribISSQN;

    /**
     * BeneficioMunicipal and ExigibilidadeSuspensa are nested objects without a converter, so they
     * are written as child groups BM and exigSusp.
     */
    @XStreamAlias("BM")
    private BeneficioMunicipal bm;

    @XStreamAlias("exigSusp")
    private ExigibilidadeSuspensa exigSusp;

    @XStreamAlias("tpImunidade")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoImunidade tpImunidade;

    /**
     * pAliq and pAliqBetha share the element name pAliq. Null fields are not written, so the one
     * that is set decides whether pAliq comes before or after tpRetISSQN. Setting both writes the
     * element twice.
     */
    @XStreamAlias("pAliq")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal pAliq;

    @XStreamAlias("tpRetISSQN")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoRetencaoISS tpRetISSQN;

    /** pAliq na posição que o provedor Betha espera: depois de tpRetISSQN, no fim do grupo. */
    @XStreamAlias("pAliq")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal pAliqBetha;

    public void setTribISSQN(TributacaoISS value) {
        this.tribISSQN = value;
    }

    public void setpAliqBetha(BigDecimal value) {
        this.pAliqBetha = value;
    }

    public void setpAliq(BigDecimal value) {
        this.pAliq = value;
    }

    public void setTpRetISSQN(TipoRetencaoISS value) {
        this.tpRetISSQN = value;
    }

    public void setTpImunidade(TipoImunidade value) {
        this.tpImunidade = value;
    }

    public void setExigSusp(ExigibilidadeSuspensa value) {
        this.exigSusp = value;
    }

    public void setBm(BeneficioMunicipal value) {
        this.bm = value;
    }
}
