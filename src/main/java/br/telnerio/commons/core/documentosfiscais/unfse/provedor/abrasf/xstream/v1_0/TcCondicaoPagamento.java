/*
 * Payment terms for serialization: the condition text, the instalment count and the instalments,
 * each of which is written as a repeated Parcelas element.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class TcCondicaoPagamento {

    private String Condicao;
    /**
     * A primitive long, so it is always written, as 0 when never set, unlike the nullable fields
     * around it.
     */
    private long QtdParcela;
    @XStreamImplicit(itemFieldName = "Parcelas")
    private List<TcParcelas> Parcelas;

    public void setCondicao(String value) {
        this.Condicao = value;
    }

    public void setQtdParcela(long value) {
        this.QtdParcela = value;
    }

    public void setParcelas(List<TcParcelas> value) {
        this.Parcelas = value;
    }
}
