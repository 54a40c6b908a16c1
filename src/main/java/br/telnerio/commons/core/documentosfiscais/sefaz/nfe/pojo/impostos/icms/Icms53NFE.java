/*
 * Holds the ICMS group whose CST defaults to the single-phase fuel deferral code, with a quantity,
 * a rate and a deferred value. It reuses the qBCMono and adRemICMS element names that Icms15NFE
 * also uses, but maps them to fields named for deferral and adds vICMSMonoDif. XStream writes
 * non-null fields under their aliases, with converter argument 4 for quantity and rate and 2 for
 * the value.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class Icms53NFE implements IcmsNFE {

    @XStreamAlias("orig")
    @XStreamConverter(XStreamEnumConverter.class)
    private OrigemProduto origem;
    /**
     * This is preset but can be replaced through setSituacaoTributaria. A null value would drop
     * the CST element from the output.
     */
    @XStreamAlias("CST")
    @XStreamConverter(XStreamEnumConverter.class)
    private CstICMS situacaoTributaria = CstICMS.TRIBUTACAO_MONOFASICA_DIFERIMENTO_COMBUSTIVEIS;
    @XStreamAlias("qBCMono")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal quantidadeDiferida;
    @XStreamAlias("adRemICMS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquotaDiferida;
    /**
     * The value is stored as given, and nothing here multiplies quantity by rate to check it.
     */
    @XStreamAlias("vICMSMonoDif")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorDiferido;

    public OrigemProduto getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemProduto value) {
        this.origem = value;
    }

    public CstICMS getSituacaoTributaria() {
        return situacaoTributaria;
    }

    public void setSituacaoTributaria(CstICMS value) {
        this.situacaoTributaria = value;
    }

    public BigDecimal getQuantidadeDiferida() {
        return quantidadeDiferida;
    }

    public void setQuantidadeDiferida(BigDecimal value) {
        this.quantidadeDiferida = value;
    }

    public BigDecimal getAliquotaDiferida() {
        return aliquotaDiferida;
    }

    public void setAliquotaDiferida(BigDecimal value) {
        this.aliquotaDiferida = value;
    }

    public BigDecimal getValorDiferido() {
        return valorDiferido;
    }

    public void setValorDiferido(BigDecimal value) {
        this.valorDiferido = value;
    }
}
