/*
 * Holds the pgto block: a list of MeioPagamentoCFE written as repeated MP elements with no
 * wrapper, followed by vTroco.
 */
package br.telnerio.commons.core.SAT;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("pgto")
public class PagamentoCFE {

    @XStreamImplicit(itemFieldName = "MP")
    private List<MeioPagamentoCFE> meiosPagamento;

    /**
     * Change is a String with no converter, so it is written exactly as set. vMP, by contrast,
     * passes through the decimal converter.
     */
    @XStreamAlias("vTroco")
    private String troco;

    public List<MeioPagamentoCFE> getMeiosPagamento() {
        return meiosPagamento;
    }

    public void setMeiosPagamento(List<MeioPagamentoCFE> meiosPagamento) {
        this.meiosPagamento = meiosPagamento;
    }

    public String getTroco() {
        return troco;
    }

    public void setTroco(String troco) {
        this.troco = troco;
    }
}
