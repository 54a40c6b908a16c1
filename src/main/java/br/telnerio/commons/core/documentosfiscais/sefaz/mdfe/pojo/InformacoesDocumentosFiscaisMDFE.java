package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import java.util.List;

public class InformacoesDocumentosFiscaisMDFE {

    private List<MunicipioDescargaMDFE> municipiosDescarga;

    public List<MunicipioDescargaMDFE> getMunicipiosDescarga() {
        return municipiosDescarga;
    }

    public void setMunicipiosDescarga(List<MunicipioDescargaMDFE> value) {
        this.municipiosDescarga = value;
    }
}
