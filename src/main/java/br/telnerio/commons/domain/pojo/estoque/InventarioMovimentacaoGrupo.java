/*
 * Link row between one inventory (idInventario) and one hierarchy node (idHierarquia), with its
 * own id. InventarioMovimentacao holds a list of these rows.
 */
package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class InventarioMovimentacaoGrupo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Both link ids are nullable Longs, and the setters accept any value without checking that the
     * inventory exists.
     */
    private Long idHierarquia;
    private Long idInventario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdHierarquia() {
        return idHierarquia;
    }

    public void setIdHierarquia(Long valor) {
        idHierarquia = valor;
    }

    public Long getIdInventario() {
        return idInventario;
    }

    public void setIdInventario(Long valor) {
        idInventario = valor;
    }
}
