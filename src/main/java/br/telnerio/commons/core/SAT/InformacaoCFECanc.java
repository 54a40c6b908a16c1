/*
 * Root infCFe element for a CF-e cancellation: the Id key as an attribute, then ide, dest and
 * total. It reuses DestinatarioCFE from the sale but takes IdentificacaoCFECanc and TotalCFECanc
 * for the cancellation. It has no versaoDadosEnt attribute and no items or payment.
 */
package br.telnerio.commons.core.SAT;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.math.BigDecimal;

@XStreamAlias("infCFe")
public class InformacaoCFECanc {

    /**
     * Written as the Id attribute of infCFe, just as in InformacaoCFE.
     */
    @XStreamAsAttribute
    @XStreamAlias("Id")
    private String chave;

    @XStreamAlias("ide")
    private IdentificacaoCFECanc identificacaoCFECanc;

    @XStreamAlias("dest")
    private DestinatarioCFE destinatarioCFE;

    @XStreamAlias("total")
    private TotalCFECanc total;

    public IdentificacaoCFECanc getIdentificacaoCFECanc() {
        return identificacaoCFECanc;
    }

    public void setIdentificacaoCFECanc(IdentificacaoCFECanc identificacaoCFECanc) {
        this.identificacaoCFECanc = identificacaoCFECanc;
    }

    public DestinatarioCFE getDestinatarioCFE() {
        return destinatarioCFE;
    }

    public void setDestinatarioCFE(DestinatarioCFE destinatarioCFE) {
        this.destinatarioCFE = destinatarioCFE;
    }

    public TotalCFECanc getTotal() {
        return total;
    }

    public void setTotal(TotalCFECanc total) {
        this.total = total;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }
}
