/*
 * Reads the ConsultaNFSe entries of a response, each a repeated ConsultaNFSe element directly
 * inside this one; getConsultaNFSe returns null when none were present.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class ListaNFSe {

    @XStreamImplicit(itemFieldName = "ConsultaNFSe")
    private List<ConsultaNFSe> ConsultaNFSe;

    public List<ConsultaNFSe> getConsultaNFSe() {
        return ConsultaNFSe;
    }
}
