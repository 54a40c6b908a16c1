/*
 * Holds an export declaration for a branch, with its invoices in notas. notas has no initial
 * value, so it stays null until setNotas is called.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.List;

public class DeclaracaoExportacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<DeclaracaoExportacaoNota> notas;
    private Long idFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setNotas(List<DeclaracaoExportacaoNota> valor) {
        notas = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }
}
