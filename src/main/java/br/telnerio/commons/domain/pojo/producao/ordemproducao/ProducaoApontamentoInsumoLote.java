/*
 * Lot entry for an input line: inherits its lot data from AbstractItemLote and adds only
 * idProducaoApontamentoInsumo, the id of the owning ProducaoApontamentoInsumo.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.pojo.AbstractItemLote;

public class ProducaoApontamentoInsumoLote extends AbstractItemLote {

    private static final long serialVersionUID = 1L;

    private Long idProducaoApontamentoInsumo;

    public Long getIdProducaoApontamentoInsumo() {
        return idProducaoApontamentoInsumo;
    }

    public void setIdProducaoApontamentoInsumo(Long valor) {
        idProducaoApontamentoInsumo = valor;
    }
}
