package evdemex.dto.pdv.paf;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Pedido do relatório de controle de DAV do PAF
public class ControleDavRequest extends StatelessRequest {

    private boolean emAberto;

    public boolean isEmAberto() {
        return emAberto;
    }

    public void setEmAberto(boolean emAberto) {
        this.emAberto = emAberto;
    }
}
