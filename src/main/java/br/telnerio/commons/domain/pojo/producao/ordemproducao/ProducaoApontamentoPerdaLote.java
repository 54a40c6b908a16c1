/*
 * Lot entry for a loss line: extends AbstractItemLote with only idProducaoApontamentoPerda, the id
 * of the owning ProducaoApontamentoPerda, mirroring ProducaoApontamentoInsumoLote for input lines.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.pojo.AbstractItemLote;

public class ProducaoApontamentoPerdaLote extends AbstractItemLote {

    private static final long serialVersionUID = 1L;

    private Long idProducaoApontamentoPerda;

    public Long getIdProducaoApontamentoPerda() {
        return idProducaoApontamentoPerda;
    }

    public void setIdProducaoApontamentoPerda(Long valor) {
        idProducaoApontamentoPerda = valor;
    }
}
