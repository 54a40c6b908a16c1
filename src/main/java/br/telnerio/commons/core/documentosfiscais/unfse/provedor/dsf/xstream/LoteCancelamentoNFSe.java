/*
 * Body of a cancellation batch. Id is written as an attribute, and each RPS object in Nota is
 * written as a repeated Nota element, so the RPS class also describes every note being cancelled.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class LoteCancelamentoNFSe {

    @XStreamAsAttribute
    private String Id;
    @XStreamImplicit(itemFieldName = "Nota")
    private List<RPS> Nota;

    public void setId(String value) {
        this.Id = value;
    }

    public void setNota(List<RPS> value) {
        this.Nota = value;
    }
}
