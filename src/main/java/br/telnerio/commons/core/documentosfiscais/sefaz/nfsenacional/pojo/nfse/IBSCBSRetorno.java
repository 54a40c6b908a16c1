/*
 * Top of the returned IBS/CBS data, reached from the IBSCBS element of InfNFSe, and split into
 * per-sphere values and totals that XStream fills from the XML.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class IBSCBSRetorno {

    @XStreamAlias("valores")
    private IBSCBSValoresRetorno valores;

    @XStreamAlias("totCIBS")
    private IBSCBSTotalRetorno totCIBS;

    public IBSCBSValoresRetorno getValores() {
        return valores;
    }

    public IBSCBSTotalRetorno getTotCIBS() {
        return totCIBS;
    }
}
