package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import java.math.BigDecimal;

public class RankingVendasLucratividadeRelatorio extends AbstractRelatorio {

	/** Escreve linha sintetica no relatorio.
     */
    private void escreveValorSintetico(UViewer viewer, String descricao, BigDecimal valor) {
        // Opens the row before any column is written; the description and value columns are closed
        // together by fimLinha.
        viewer.inicioLinha();
        viewer.escreveColuna(descricao);
        viewer.escreveColuna(valor, 2);
        viewer.fimLinha();
        // Skips a line after each synthetic row is closed.
        viewer.saltaLinha();
    }
}
