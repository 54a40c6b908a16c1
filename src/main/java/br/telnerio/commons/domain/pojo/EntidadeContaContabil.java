/*
 * Ties an entity, together with a company id, to two accounting account ids: one under
 * idContaContabil and one under idContaContabilFornecedor. It is a plain holder: nothing is
 * checked or derived, each getter returns the value last set or null, and the record id goes
 * through the AbstractPojo overrides.
 */
package br.telnerio.commons.domain.pojo;

public class EntidadeContaContabil extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idContaContabil;
    private Long idContaContabilFornecedor;
    private Long idEntidade;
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

    public void setIdContaContabil(Long valor) {
        idContaContabil = valor;
    }

    public Long getIdContaContabilFornecedor() {
        return idContaContabilFornecedor;
    }

    public void setIdContaContabilFornecedor(Long valor) {
        idContaContabilFornecedor = valor;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public void setIdEmpresa(Long valor) {
        idEmpresa = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }
}
