/*
 * Links a service order (idOrdemServico) to an event type (idTipoEvento) through plain Long ids
 * that stay null until set, and overrides AbstractPojo's getId and setId so shared code reaches
 * this record's own key.
 */
package br.telnerio.commons.domain.pojo;

public class OrdemServicoEvento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idTipoEvento;
    private Long idOrdemServico;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdTipoEvento() {
        return idTipoEvento;
    }

    public void setIdOrdemServico(Long valor) {
        idOrdemServico = valor;
    }

    public void setIdTipoEvento(Long valor) {
        idTipoEvento = valor;
    }
}
