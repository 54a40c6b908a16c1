/*
 * Holds the gIBSCBS group of an item as a plain bean that XStream reads and writes through its
 * field aliases and converters. It computes nothing, so every amount here must already be
 * calculated by the caller. The three tax groups share the TributoIbsCbsNFE type and differ only
 * in the string each passes to its converter.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamTributoIbsCbsConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

/**
 * Grupo gIBSCBS do item: base de cálculo, grupos de IBS da UF, IBS do município e CBS, total do IBS e tributação regular.
 */
public class GrupoIbsCbsNFE {

    @XStreamAlias("vBC")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal baseCalculo;
    /**
     * The converter is built with the string "IBSUF", while the municipal and CBS fields pass
     * "IBSMun" and "CBS". If you copy one of these annotations, change this argument too.
     */
    @XStreamAlias("gIBSUF")
    @XStreamConverter(value = XStreamTributoIbsCbsConverter.class, strings = {"IBSUF"})
    private TributoIbsCbsNFE ibsUf;
    @XStreamAlias("gIBSMun")
    @XStreamConverter(value = XStreamTributoIbsCbsConverter.class, strings = {"IBSMun"})
    private TributoIbsCbsNFE ibsMun;
    /**
     * vIBS is stored as given; nothing here checks it against the state and municipal groups.
     */
    @XStreamAlias("vIBS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIbs;
    @XStreamAlias("gCBS")
    @XStreamConverter(value = XStreamTributoIbsCbsConverter.class, strings = {"CBS"})
    private TributoIbsCbsNFE cbs;
    /**
     * No converter is named, so XStream handles this group with its default reflection handling.
     */
    @XStreamAlias("gTribRegular")
    private TributacaoRegularIbsCbsNFE tributacaoRegular;

    public BigDecimal getBaseCalculo() {
        return baseCalculo;
    }

    public void setBaseCalculo(BigDecimal value) {
        this.baseCalculo = value;
    }

    public TributoIbsCbsNFE getIbsUf() {
        return ibsUf;
    }

    public void setIbsUf(TributoIbsCbsNFE value) {
        this.ibsUf = value;
    }

    public TributoIbsCbsNFE getIbsMun() {
        return ibsMun;
    }

    public void setIbsMun(TributoIbsCbsNFE value) {
        this.ibsMun = value;
    }

    public BigDecimal getValorIbs() {
        return valorIbs;
    }

    public void setValorIbs(BigDecimal value) {
        this.valorIbs = value;
    }

    public TributoIbsCbsNFE getCbs() {
        return cbs;
    }

    public void setCbs(TributoIbsCbsNFE value) {
        this.cbs = value;
    }

    public TributacaoRegularIbsCbsNFE getTributacaoRegular() {
        return tributacaoRegular;
    }

    public void setTributacaoRegular(TributacaoRegularIbsCbsNFE value) {
        this.tributacaoRegular = value;
    }
}
