/*
 * Holds the ICMS40 group of a CF-e item, which has only origin and CST and, unlike Icms00CFE, no
 * rate. ImpostoIcmsCFE reaches it through its icms40 field, and both enum fields are written
 * through XStreamEnumConverter.
 */
package br.telnerio.commons.core.SAT;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

@XStreamAlias("ICMS40")
public class Icms40CFE {

    @XStreamAlias("Orig")
    @XStreamConverter(XStreamEnumConverter.class)
    private OrigemProduto origem;

    /**
     * Uses CstICMS, the same type as Icms00CFE, while the Simples Nacional groups use CstSNICMS
     * under the CSOSN tag.
     */
    @XStreamAlias("CST")
    @XStreamConverter(XStreamEnumConverter.class)
    private CstICMS situacaoTributaria;

    public OrigemProduto getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemProduto origem) {
        this.origem = origem;
    }

    public CstICMS getSituacaoTributaria() {
        return situacaoTributaria;
    }

    public void setSituacaoTributaria(CstICMS situacaoTributaria) {
        this.situacaoTributaria = situacaoTributaria;
    }
}
