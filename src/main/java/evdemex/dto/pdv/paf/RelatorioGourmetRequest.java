/*
 * Carries a single flag, false by default, on top of the inherited StatelessRequest fields.
 */
package evdemex.dto.pdv.paf;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Pedido de relatório do gourmet do PAF
public class RelatorioGourmetRequest extends StatelessRequest {

    private boolean naoGerarSemContasEmAberto;

    public boolean isNaoGerarSemContasEmAberto() {
        return naoGerarSemContasEmAberto;
    }

    public void setNaoGerarSemContasEmAberto(boolean naoGerarSemContasEmAberto) {
        this.naoGerarSemContasEmAberto = naoGerarSemContasEmAberto;
    }
}
