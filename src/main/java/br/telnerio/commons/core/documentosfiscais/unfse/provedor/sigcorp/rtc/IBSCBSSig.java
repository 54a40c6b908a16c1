package br.telnerio.commons.core.documentosfiscais.unfse.provedor.sigcorp.rtc;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSTotalRetorno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSValoresRetorno;

public class IBSCBSSig {

    private Object CLocalidadeIncid;
    private Object XLocalidadeIncid;
    private IBSCBSValoresRetorno Valores;
    private IBSCBSTotalRetorno TotCIBS;

    public void setcLocalidadeIncid(Object value) {
        this.CLocalidadeIncid = value;
    }

    public void setxLocalidadeIncid(Object value) {
        this.XLocalidadeIncid = value;
    }

    public void setValores(IBSCBSValoresRetorno value) {
        this.Valores = value;
    }

    public void setTotCIBS(IBSCBSTotalRetorno value) {
        this.TotCIBS = value;
    }
}
