/*
 * Gathers the notes to cancel. XStream writes each TcInfNotCan as an InfNotCan element directly
 * under the parent, with no wrapping list element.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

public class TcNotCan {

    @XStreamImplicit(itemFieldName = "InfNotCan")
    private List<TcInfNotCan> listaNota = new ArrayList<>();

    public void addNota(TcInfNotCan value) {
        this.listaNota.add(value);
    }
}
