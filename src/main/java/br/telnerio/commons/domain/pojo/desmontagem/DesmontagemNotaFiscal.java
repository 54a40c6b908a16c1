/*
 * Links one generated invoice, by idNotaFiscal, to a disassembly, by idDesmontagem; Desmontagem
 * collects these through addNotaFiscalGerada. Both links are plain Long values, set independently
 * of the parent's own id.
 */
package br.telnerio.commons.domain.pojo.desmontagem;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class DesmontagemNotaFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idDesmontagem;
    private Long idNotaFiscal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdDesmontagem() {
        return idDesmontagem;
    }

    public void setIdDesmontagem(Long valor) {
        idDesmontagem = valor;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }
}
