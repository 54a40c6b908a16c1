package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class InformacaoModalMDFE {

    private ModalRodoviarioMDFE modal;
    private String versaoModal;

    public ModalRodoviarioMDFE getModal() {
        return modal;
    }

    public void setModal(ModalRodoviarioMDFE value) {
        this.modal = value;
    }

    public void setVersaoModal(String value) {
        this.versaoModal = value;
    }
}
