/*
 * Writes each Deducao directly as a Deducao element inside Deducoes because the list is implicit;
 * the Java field name does not appear in the XML.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class Deducoes {

    @XStreamImplicit(itemFieldName = "Deducao")
    private List<Deducao> Deducoes;

    public void setDeducoes(List<Deducao> value) {
        this.Deducoes = value;
    }
}
