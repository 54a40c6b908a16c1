/*
 * Body of a batch that sends RPS entries. Id is written as an attribute of the lot element, and
 * each RPS in the list follows as a repeated RPS child with no wrapping element.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class Lote {

    @XStreamAsAttribute
    private String Id;
    @XStreamImplicit(itemFieldName = "RPS")
    private List<RPS> RPS;

    public void setId(String value) {
        this.Id = value;
    }

    public void setRPS(List<RPS> value) {
        this.RPS = value;
    }
}
