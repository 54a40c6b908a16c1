/*
 * Top of the receipt query response: its nfdoksmarapd element leads through NfdokSmarapd and
 * NewDataSetSmarapd to the NotaFiscal.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class RespostaConsultaReciboSmarapd {

    @XStreamAlias("nfdoksmarapd")
    private NfdokSmarapd NfdokSmarapd;

    public NfdokSmarapd getNfdokSmarapd() {
        return NfdokSmarapd;
    }
}
