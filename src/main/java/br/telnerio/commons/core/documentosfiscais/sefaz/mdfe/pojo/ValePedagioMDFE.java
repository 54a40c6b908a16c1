package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.domain.pojo.enuns.manifesto.CategoriaCombinacaoVeicular;
import java.util.List;

public class ValePedagioMDFE {

    private List<DispositivoValePedagioMDFE> dispositivos;
    private CategoriaCombinacaoVeicular categoriaCombinacaoVeicular;

    public ValePedagioMDFE(List<DispositivoValePedagioMDFE> dispositivos) {
        this.dispositivos = dispositivos;
    }

    public List<DispositivoValePedagioMDFE> getDispositivos() {
        return dispositivos;
    }

    public void setCategoriaCombinacaoVeicular(CategoriaCombinacaoVeicular value) {
        this.categoriaCombinacaoVeicular = value;
    }
}
