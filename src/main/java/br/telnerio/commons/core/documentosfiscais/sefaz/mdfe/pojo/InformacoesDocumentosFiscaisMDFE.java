/*
 * Maps the infDoc group, which only holds the unloading municipalities; each MunicipioDescargaMDFE
 * is written as a repeated infMunDescarga element directly under infDoc, and a null list writes
 * none.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("infDoc")
public class InformacoesDocumentosFiscaisMDFE {

    @XStreamImplicit(itemFieldName = "infMunDescarga")
    private List<MunicipioDescargaMDFE> municipiosDescarga;

    public List<MunicipioDescargaMDFE> getMunicipiosDescarga() {
        return municipiosDescarga;
    }

    public void setMunicipiosDescarga(List<MunicipioDescargaMDFE> value) {
        this.municipiosDescarga = value;
    }
}
