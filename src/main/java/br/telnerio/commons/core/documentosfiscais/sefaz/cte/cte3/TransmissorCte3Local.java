package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3;

import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormaEmissaoCte;
import java.time.LocalDateTime;

public class TransmissorCte3Local {

    private Object ambiente;
    private String ufIBGE;
    private Object assinatura;

    public Object getAmbiente() {
        return ambiente;
    }

    public String getUfIBGE() {
        return ufIBGE;
    }

    public Object getAssinatura() {
        return assinatura;
    }

    // TODO-GEN String getUrl(String arg0)

    // TODO-GEN String getTimeZonePreferencial(LocalDateTime arg0)

    // TODO-GEN String getUrl(String arg0, FormaEmissaoCte arg1)
}
