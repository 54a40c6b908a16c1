/*
 * Holds one component of a fixed asset on top of the shared AbstractAtivoImobilizado fields: a
 * status, a code and the id of its main Bem. The accessors only read or replace these fields.
 */
package br.telnerio.commons.domain.pojo.ativoimobilizado;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusComponente;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.TipoAtivoImobilizado;

import java.math.BigDecimal;
import java.time.LocalDate;

public class Componente extends AbstractAtivoImobilizado {

    private static final long serialVersionUID = 1L;
    private StatusComponente statusComponente;
    private String codigo;
    /**
     * This links the component to its Bem by id only. Nothing here checks that this matches a Bem
     * whose componentes list contains this object.
     */
    private Long idBemPrincipal;

    public StatusComponente getStatusComponente() {
        return statusComponente;
    }

    public void setStatusComponente(StatusComponente valor) {
        statusComponente = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setIdBemPrincipal(Long valor) {
        idBemPrincipal = valor;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }
}
