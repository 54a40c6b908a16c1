package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class FaturasInfisc {

    @XStreamImplicit(itemFieldName = "Faturas")
    private List<FaturaInfisc> Faturas;

    public void setFaturas(List<FaturaInfisc> value) {
        this.Faturas = value;
    }
}
