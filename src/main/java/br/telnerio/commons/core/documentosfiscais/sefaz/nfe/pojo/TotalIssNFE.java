/*
 * Holds the ISSQNtot totals group. It has amounts for vServ, vBC, vISS, vPIS, vCOFINS and vISSRet,
 * each through XStreamBigDecimalCasasConverter with argument 2, plus the dCompet date through
 * XStreamLocalDateConverter. Only vServ, vBC and vISS can be read back through a getter; the date,
 * PIS, COFINS and retention fields have setters only.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamLocalDateConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;
import java.time.LocalDate;

public class TotalIssNFE {

    @XStreamAlias("vServ")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal servicos;
    @XStreamAlias("vBC")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal baseIss;
    @XStreamAlias("vISS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal iss;
    /**
     * vPIS and vCOFINS use the same element names as fields in TotalIcmsNFE, but they live in a
     * separate group, so neither class sees the other's value.
     */
    @XStreamAlias("vPIS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal pis;
    @XStreamAlias("vCOFINS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal cofins;
    /**
     * This is a LocalDate with no time part; a null date is left out when XStream writes the
     * group.
     */
    @XStreamAlias("dCompet")
    @XStreamConverter(XStreamLocalDateConverter.class)
    private LocalDate dataPrestacaoServico;
    /**
     * vISSRet is stored on its own and is not subtracted from or checked against vISS here.
     */
    @XStreamAlias("vISSRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal totalRetencaoISS;

    public BigDecimal getServicos() {
        return servicos;
    }

    public void setServicos(BigDecimal value) {
        this.servicos = value;
    }

    public void setDataPrestacaoServico(LocalDate value) {
        this.dataPrestacaoServico = value;
    }

    public BigDecimal getBaseIss() {
        return baseIss;
    }

    public void setBaseIss(BigDecimal value) {
        this.baseIss = value;
    }

    public BigDecimal getIss() {
        return iss;
    }

    public void setIss(BigDecimal value) {
        this.iss = value;
    }

    public void setPis(BigDecimal value) {
        this.pis = value;
    }

    public void setCofins(BigDecimal value) {
        this.cofins = value;
    }

    public void setTotalRetencaoISS(BigDecimal value) {
        this.totalRetencaoISS = value;
    }
}
