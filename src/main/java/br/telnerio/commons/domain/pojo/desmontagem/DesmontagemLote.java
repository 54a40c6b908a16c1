/*
 * Lot entry for a disassembly, adding to AbstractItemLote only a write-only link to the parent's
 * id.
 */
package br.telnerio.commons.domain.pojo.desmontagem;

import br.telnerio.commons.domain.pojo.AbstractItemLote;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class DesmontagemLote extends AbstractItemLote {

    private static final long serialVersionUID = 1L;
    private Long idDesmontagem;

    public void setIdDesmontagem(Long valor) {
        idDesmontagem = valor;
    }
}
