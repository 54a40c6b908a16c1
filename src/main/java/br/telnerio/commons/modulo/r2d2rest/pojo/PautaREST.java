package br.telnerio.commons.modulo.r2d2rest.pojo;

import br.telnerio.commons.domain.pojo.PautaPrecoFilial;
import java.util.List;

public class PautaREST {

    private List<PautaPrecoFilial> filiais;

    public List<PautaPrecoFilial> getFiliais() {
        return filiais;
    }

    public void setFiliais(List<PautaPrecoFilial> filiais) {
        this.filiais = filiais;
    }
}
