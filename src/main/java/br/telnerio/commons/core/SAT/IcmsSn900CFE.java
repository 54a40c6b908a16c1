/*
 * Holds the ICMSSN900 group of a CF-e item: origin, CSOSN and rate, reached through
 * ImpostoIcmsCFE.icmsSn900. It differs from IcmsSn102CFE in two ways: it carries pICMS, and it
 * starts with CSOSN already set. A caller therefore only has to fill origin and rate.
 */
package br.telnerio.commons.core.SAT;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

@XStreamAlias("ICMSSN900")
public class IcmsSn900CFE {

    @XStreamAlias("Orig")
    @XStreamConverter(XStreamEnumConverter.class)
    private OrigemProduto origem;

    /** CSOSN of this group: always 900 (outros). */
    @XStreamAlias("CSOSN")
    @XStreamConverter(XStreamEnumConverter.class)
    private CstSNICMS situacaoTributaria = CstSNICMS.OUTROS;

    /**
     * Same conversion as the rate in Icms00CFE: the converter is built with the int 2, and a null
     * rate writes no pICMS element.
     */
    @XStreamAlias("pICMS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal aliquota;

    public OrigemProduto getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemProduto origem) {
        this.origem = origem;
    }

    public CstSNICMS getSituacaoTributaria() {
        return situacaoTributaria;
    }

    /**
     * Replaces the OUTROS value set by the field initializer. Passing null drops the CSOSN element
     * from the output.
     */
    public void setSituacaoTributaria(CstSNICMS situacaoTributaria) {
        this.situacaoTributaria = situacaoTributaria;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal aliquota) {
        this.aliquota = aliquota;
    }
}
