/*
 * Associates an accounting account with a chart of accounts within a company, storing the three
 * ids beside its own id. All four are Long wrappers, so any of them may be null until set, and the
 * class checks none of them.
 */
package br.telnerio.commons.domain.pojo;

public class PlanoContasContaContabil extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idContaContabil;
    private Long idPlanoContas;
    private Long idEmpresa;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdContaContabil() {
        return idContaContabil;
    }

    public Long getIdPlanoContas() {
        return idPlanoContas;
    }

    public void setIdPlanoContas(Long valor) {
        idPlanoContas = valor;
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Long valor) {
        idEmpresa = valor;
    }

    public void setIdContaContabil(Long valor) {
        idContaContabil = valor;
    }
}
