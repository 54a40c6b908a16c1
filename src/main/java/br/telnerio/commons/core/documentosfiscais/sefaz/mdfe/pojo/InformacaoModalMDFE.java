/*
 * Maps the infModal group for XStream: a versaoModal attribute and one nested rodo element. The
 * modal field is typed as ModalRodoviarioMDFE, so only the road modal can be carried here, always
 * under the rodo element name.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("infModal")
public class InformacaoModalMDFE {

    /**
     * Written as an attribute of infModal; nothing here ties its value to the MDF-e version.
     */
    @XStreamAlias("versaoModal")
    @XStreamAsAttribute
    private String versaoModal;
    /**
     * When null, no rodo element is written and infModal keeps only its attribute.
     */
    @XStreamAlias("rodo")
    private ModalRodoviarioMDFE modal;

    public ModalRodoviarioMDFE getModal() {
        return modal;
    }

    public void setModal(ModalRodoviarioMDFE value) {
        this.modal = value;
    }

    public void setVersaoModal(String value) {
        this.versaoModal = value;
    }

    public String getVersaoModal() {
        return versaoModal;
    }
}
