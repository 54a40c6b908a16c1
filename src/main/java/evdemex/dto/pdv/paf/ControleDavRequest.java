/*
 * Request for the PAF DAV control report. It holds an emAberto flag, false by default, and the
 * ArquiteturaSistema, which is null until set.
 */
package evdemex.dto.pdv.paf;

import br.telnerio.commons.core.sistema.StatelessRequest;

import evdemex.ArquiteturaSistema;

// Pedido do relatório de controle de DAV do PAF
public class ControleDavRequest extends StatelessRequest {

    private boolean emAberto;
    private ArquiteturaSistema arquitetura;

    public boolean isEmAberto() {
        return emAberto;
    }

    public void setEmAberto(boolean emAberto) {
        this.emAberto = emAberto;
    }

    public ArquiteturaSistema getArquitetura() {
        return arquitetura;
    }

    public void setArquitetura(ArquiteturaSistema arquitetura) {
        this.arquitetura = arquitetura;
    }
}
