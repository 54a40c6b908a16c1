/*
 * Holds the ICMS00 group of a CF-e item: origin, CST and rate. XStream writes them as the child
 * elements Orig, CST and pICMS of an ICMS00 element. An ImpostoIcmsCFE instance owns this object
 * through its icms00 field. Both enum fields go through XStreamEnumConverter, and the rate goes
 * through XStreamBigDecimalCasasConverter.
 */
package br.telnerio.commons.core.SAT;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

@XStreamAlias("ICMS00")
public class Icms00CFE {

    @XStreamAlias("Orig")
    @XStreamConverter(XStreamEnumConverter.class)
    private OrigemProduto origem;

    @XStreamAlias("CST")
    @XStreamConverter(XStreamEnumConverter.class)
    private CstICMS situacaoTributaria;

    /**
     * XStream builds the converter with the int 2 from this annotation. A null rate writes no
     * pICMS element.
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

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal aliquota) {
        this.aliquota = aliquota;
    }

    public CstICMS getSituacaoTributaria() {
        return situacaoTributaria;
    }

    public void setSituacaoTributaria(CstICMS situacaoTributaria) {
        this.situacaoTributaria = situacaoTributaria;
    }
}
