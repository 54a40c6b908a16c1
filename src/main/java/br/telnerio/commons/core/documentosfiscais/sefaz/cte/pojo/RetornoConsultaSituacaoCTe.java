package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.cce.ProcessamentoEventoCTe;
import java.util.List;

public class RetornoConsultaSituacaoCTe {

    private String codigoStatus;
    private ProtocoloCTe protocoloCTe;
    private List<ProcessamentoEventoCTe> listaEventoCTe;
    private String motivo;

    public String getCodigoStatus() {
        return codigoStatus;
    }

    public ProtocoloCTe getProtocoloCTe() {
        return protocoloCTe;
    }

    public List<ProcessamentoEventoCTe> getListaEventoCTe() {
        return listaEventoCTe;
    }

    public String getMotivo() {
        return motivo;
    }
}
