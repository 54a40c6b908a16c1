package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.domain.pojo.enuns.fiscal.CSTIbsCbs;

public class IBSCBSGrupo {

    private CSTIbsCbs cst;
    private String cClassTrib;
    private IBSCBSTributacaoRegular gTribRegular;
    private IBSCBSDiferimento gDif;

    public void setCst(CSTIbsCbs value) {
        this.cst = value;
    }

    public void setcClassTrib(String value) {
        this.cClassTrib = value;
    }

    public void setgTribRegular(IBSCBSTributacaoRegular value) {
        this.gTribRegular = value;
    }

    public void setgDif(IBSCBSDiferimento value) {
        this.gDif = value;
    }
}
