package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class PedidoEnvioLoteRPS {

    private Cabecalho Cabecalho;
    @XStreamImplicit(itemFieldName = "RPS")
    private List<TpRPS> RPS;
    // TODO-GEN ctor(String)

    public void setCabecalho(Cabecalho value) {
        this.Cabecalho = value;
    }

    public void setRPS(List<TpRPS> value) {
        this.RPS = value;
    }
}
