/*
 * The imposto element of an item, holding one object per tax (ICMS, IPI, II, ISSQN, PIS, COFINS,
 * ICMSUFDest, IBSCBS) plus the approximate total vTotTrib. XStream writes each non-null child
 * under its alias, so an item carries only the taxes whose fields were set. Nothing here checks
 * which combinations of taxes are valid.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class ImpostoNFE {

    /**
     * vTotTrib is stored as given, not summed from the tax groups below.
     */
    @XStreamAlias("vTotTrib")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorAproximadoImpostos;
    /**
     * For ICMS, PIS, COFINS and IPI the child is a wrapper of alternative groups; use its selector
     * method to get the group actually present.
     */
    @XStreamAlias("ICMS")
    private ImpostoIcmsNFE icms;
    @XStreamAlias("IPI")
    private ImpostoIpiNFE ipi;
    @XStreamAlias("II")
    private ImpostoIINFE ii;
    @XStreamAlias("ISSQN")
    private ImpostoIssNFE iss;
    @XStreamAlias("PIS")
    private ImpostoPisNFE pis;
    @XStreamAlias("COFINS")
    private ImpostoCofinsNFE cofins;
    /**
     * icmsPartilhaDestinatario has a setter but no getter, like ImpostoIcmsPartilhaDestinatario
     * itself, which exposes only setters.
     */
    @XStreamAlias("ICMSUFDest")
    private ImpostoIcmsPartilhaDestinatario icmsPartilhaDestinatario;
    @XStreamAlias("IBSCBS")
    private IbsCbsNFE ibsCbs;

    public BigDecimal getValorAproximadoImpostos() {
        return valorAproximadoImpostos;
    }

    public void setValorAproximadoImpostos(BigDecimal value) {
        this.valorAproximadoImpostos = value;
    }

    public ImpostoIcmsNFE getIcms() {
        return icms;
    }

    public void setIcms(ImpostoIcmsNFE value) {
        this.icms = value;
    }

    public void setIcmsPartilhaDestinatario(ImpostoIcmsPartilhaDestinatario value) {
        this.icmsPartilhaDestinatario = value;
    }

    public ImpostoIpiNFE getIpi() {
        return ipi;
    }

    public void setIpi(ImpostoIpiNFE value) {
        this.ipi = value;
    }

    public ImpostoIINFE getIi() {
        return ii;
    }

    public void setIi(ImpostoIINFE value) {
        this.ii = value;
    }

    public ImpostoIssNFE getIss() {
        return iss;
    }

    public void setIss(ImpostoIssNFE value) {
        this.iss = value;
    }

    public ImpostoPisNFE getPis() {
        return pis;
    }

    public void setPis(ImpostoPisNFE value) {
        this.pis = value;
    }

    public ImpostoCofinsNFE getCofins() {
        return cofins;
    }

    public void setCofins(ImpostoCofinsNFE value) {
        this.cofins = value;
    }

    public IbsCbsNFE getIbsCbs() {
        return ibsCbs;
    }

    public void setIbsCbs(IbsCbsNFE value) {
        this.ibsCbs = value;
    }
}
