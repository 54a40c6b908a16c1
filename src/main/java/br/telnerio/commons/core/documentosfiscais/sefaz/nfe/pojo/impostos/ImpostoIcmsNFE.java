/*
 * Models the ICMS element of an item, which holds one of many alternative groups: thirteen
 * regime-normal CSTs plus ICMSST, and six Simples Nacional CSOSNs. XStream fills whichever child
 * element is present, and the selectors scan the fields with primeiro in a fixed order, taking the
 * first non-null one. The class also implements IcmsTributadoNFE by delegating its five getters to
 * the chosen group, so callers can read base, rate and value without knowing which group the item
 * uses. Nothing keeps two groups from being set; when both are, the scan order decides.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms00NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms02NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms10NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms15NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms20NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms30NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms40NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms51NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms53NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms60NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms61NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms70NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms90NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsStRepasseNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsTributadoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn101NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn102NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn201NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn202NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn500NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn900NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSnNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseIcmsNFE;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.math.BigDecimal;

/**
 * Each interface getter resolves the group again on every call, so the answer always reflects the
 * fields as they stand at that moment. There is no cached choice to reset after a setter runs.
 */
public class ImpostoIcmsNFE implements IcmsTributadoNFE {

    /**
     * The fields from ICMS00 to ICMSST are the regime-normal groups, and getiIcmsNFE scans them in
     * this same order. A new group needs both a field here and an entry in that call.
     */
    @XStreamAlias("ICMS00")
    private Icms00NFE icms00;
    @XStreamAlias("ICMS02")
    private Icms02NFE icms02;
    @XStreamAlias("ICMS10")
    private Icms10NFE icms10;
    @XStreamAlias("ICMS15")
    private Icms15NFE icms15;
    @XStreamAlias("ICMS20")
    private Icms20NFE icms20;
    @XStreamAlias("ICMS30")
    private Icms30NFE icms30;
    @XStreamAlias("ICMS40")
    private Icms40NFE icms40;
    @XStreamAlias("ICMS51")
    private Icms51NFE icms51;
    @XStreamAlias("ICMS53")
    private Icms53NFE icms53;
    @XStreamAlias("ICMS60")
    private Icms60NFE icms60;
    @XStreamAlias("ICMS61")
    private Icms61NFE icms61;
    @XStreamAlias("ICMS70")
    private Icms70NFE icms70;
    @XStreamAlias("ICMS90")
    private Icms90NFE icms90;
    @XStreamAlias("ICMSST")
    private IcmsStRepasseNFE icmsStRepasse;
    /**
     * The ICMSSN fields are the Simples Nacional groups, scanned by getIcmsSnNFE in this order.
     * getIcmsTributado consults them only when every regime-normal field is null.
     */
    @XStreamAlias("ICMSSN101")
    private IcmsSn101NFE icmsSn101;
    @XStreamAlias("ICMSSN102")
    private IcmsSn102NFE icmsSn102;
    @XStreamAlias("ICMSSN201")
    private IcmsSn201NFE icmsSn201;
    @XStreamAlias("ICMSSN202")
    private IcmsSn202NFE icmsSn202;
    @XStreamAlias("ICMSSN500")
    private IcmsSn500NFE icmsSn500;
    @XStreamAlias("ICMSSN900")
    private IcmsSn900NFE icmsSn900;

    public Icms00NFE getIcms00() {
        return icms00;
    }

    public void setIcms00(Icms00NFE value) {
        this.icms00 = value;
    }

    public Icms02NFE getIcms02() {
        return icms02;
    }

    public void setIcms02(Icms02NFE value) {
        this.icms02 = value;
    }

    public Icms10NFE getIcms10() {
        return icms10;
    }

    public void setIcms10(Icms10NFE value) {
        this.icms10 = value;
    }

    public Icms15NFE getIcms15() {
        return icms15;
    }

    public void setIcms15(Icms15NFE value) {
        this.icms15 = value;
    }

    public Icms20NFE getIcms20() {
        return icms20;
    }

    public void setIcms20(Icms20NFE value) {
        this.icms20 = value;
    }

    public Icms30NFE getIcms30() {
        return icms30;
    }

    public void setIcms30(Icms30NFE value) {
        this.icms30 = value;
    }

    public Icms40NFE getIcms40() {
        return icms40;
    }

    public void setIcms40(Icms40NFE value) {
        this.icms40 = value;
    }

    public Icms51NFE getIcms51() {
        return icms51;
    }

    public void setIcms51(Icms51NFE value) {
        this.icms51 = value;
    }

    public Icms53NFE getIcms53() {
        return icms53;
    }

    public void setIcms53(Icms53NFE value) {
        this.icms53 = value;
    }

    public Icms60NFE getIcms60() {
        return icms60;
    }

    public void setIcms60(Icms60NFE value) {
        this.icms60 = value;
    }

    public Icms61NFE getIcms61() {
        return icms61;
    }

    public void setIcms61(Icms61NFE value) {
        this.icms61 = value;
    }

    public Icms70NFE getIcms70() {
        return icms70;
    }

    public void setIcms70(Icms70NFE value) {
        this.icms70 = value;
    }

    public Icms90NFE getIcms90() {
        return icms90;
    }

    public void setIcms90(Icms90NFE value) {
        this.icms90 = value;
    }

    public IcmsStRepasseNFE getIcmsStRepasse() {
        return icmsStRepasse;
    }

    public void setIcmsStRepasse(IcmsStRepasseNFE value) {
        this.icmsStRepasse = value;
    }

    public IcmsSn101NFE getIcmsSn101() {
        return icmsSn101;
    }

    public void setIcmsSn101(IcmsSn101NFE value) {
        this.icmsSn101 = value;
    }

    public IcmsSn102NFE getIcmsSn102() {
        return icmsSn102;
    }

    public void setIcmsSn102(IcmsSn102NFE value) {
        this.icmsSn102 = value;
    }

    public IcmsSn201NFE getIcmsSn201() {
        return icmsSn201;
    }

    public void setIcmsSn201(IcmsSn201NFE value) {
        this.icmsSn201 = value;
    }

    public IcmsSn202NFE getIcmsSn202() {
        return icmsSn202;
    }

    public void setIcmsSn202(IcmsSn202NFE value) {
        this.icmsSn202 = value;
    }

    public IcmsSn500NFE getIcmsSn500() {
        return icmsSn500;
    }

    public void setIcmsSn500(IcmsSn500NFE value) {
        this.icmsSn500 = value;
    }

    public IcmsSn900NFE getIcmsSn900() {
        return icmsSn900;
    }

    public void setIcmsSn900(IcmsSn900NFE value) {
        this.icmsSn900 = value;
    }

    /** The group of the regime normal that the item carries, or null. */
    public IcmsNFE getiIcmsNFE() {
        // Returns icms00 if set, otherwise the next non-null field in CST order, with ICMSST last.
        // For example, with both icms10 and icms90 set the result is icms10. The call compiles
        // only because every one of these types is an IcmsNFE.
        return primeiro(icms00, icms02, icms10, icms15, icms20, icms30, icms40, icms51, icms53, icms60, icms61, icms70, icms90, icmsStRepasse);
    }

    /** The group of the Simples Nacional that the item carries, or null. */
    public IcmsSnNFE getIcmsSnNFE() {
        // Runs the same first-non-null scan over the six CSOSN groups, from 101 to 900; it does
        // not look at the regime-normal fields.
        return primeiro(icmsSn101, icmsSn102, icmsSn201, icmsSn202, icmsSn500, icmsSn900);
    }

    /** The ICMS of the operation itself of the group the item carries (null when the group has none). */
    private IcmsTributadoNFE getIcmsTributado() {
        // A regime-normal group wins over a Simples Nacional group. If both are set, the Simples
        // group is ignored even when the regime-normal one cannot supply values.
        Object grupo = getiIcmsNFE() != null ? getiIcmsNFE() : getIcmsSnNFE();
        // A group whose class does not implement IcmsTributadoNFE gives null here, so every
        // delegating getter below also returns null for it. The same happens when no group is set
        // at all.
        return grupo instanceof IcmsTributadoNFE ? (IcmsTributadoNFE) grupo : null;
    }

    @Override
    public ModalidadeBaseIcmsNFE getModalidadeBaseIcms() {
        // Each getter runs the whole scan twice, once for the null check and once for the call.
        // Both runs give the same result as long as no setter runs in between.
        return getIcmsTributado() == null ? null : getIcmsTributado().getModalidadeBaseIcms();
    }

    @Override
    public BigDecimal getValorBase() {
        return getIcmsTributado() == null ? null : getIcmsTributado().getValorBase();
    }

    @Override
    public BigDecimal getPercentualReducaoBase() {
        return getIcmsTributado() == null ? null : getIcmsTributado().getPercentualReducaoBase();
    }

    @Override
    public BigDecimal getAliquota() {
        return getIcmsTributado() == null ? null : getIcmsTributado().getAliquota();
    }

    @Override
    public BigDecimal getValor() {
        return getIcmsTributado() == null ? null : getIcmsTributado().getValor();
    }

    @SafeVarargs
    private static <T> T primeiro(T... grupos) {
        for (T grupo : grupos) {
            if (grupo != null) {
                return grupo;
            }
        }
        return null;
    }
}
