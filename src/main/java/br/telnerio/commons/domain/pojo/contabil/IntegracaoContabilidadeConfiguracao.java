/*
 * Holds one company's accounting integration settings: a switch and four account ids. Each account
 * is kept only as a Long id, so null means no account was chosen, and callers must check for it
 * before looking the account up.
 */
package br.telnerio.commons.domain.pojo.contabil;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class IntegracaoContabilidadeConfiguracao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Primitive, so a new configuration starts with the switch off. It says nothing about whether
     * the clientes and fornecedores diversos ids are filled, and nothing here requires them to be
     * filled when it is on.
     */
    private boolean contabilizarCliFornDiversos;
    private Long idContaClientesDiversos;
    private Long idContaFornecedoresDiversos;
    /**
     * The two baixa account ids are independent of the switch above and are read back exactly as
     * stored.
     */
    private Long idContaBaixaPagar;
    private Long idContaBaixaReceber;
    private Long idEmpresa;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isContabilizarCliFornDiversos() {
        return contabilizarCliFornDiversos;
    }

    public Long getIdContaClientesDiversos() {
        return idContaClientesDiversos;
    }

    public Long getIdContaFornecedoresDiversos() {
        return idContaFornecedoresDiversos;
    }

    public Long getIdContaBaixaPagar() {
        return idContaBaixaPagar;
    }

    public Long getIdContaBaixaReceber() {
        return idContaBaixaReceber;
    }

    public void setIdEmpresa(Long valor) {
        idEmpresa = valor;
    }

    public void setContabilizarCliFornDiversos(boolean valor) {
        contabilizarCliFornDiversos = valor;
    }

    public void setIdContaClientesDiversos(Long valor) {
        idContaClientesDiversos = valor;
    }

    public void setIdContaFornecedoresDiversos(Long valor) {
        idContaFornecedoresDiversos = valor;
    }

    public void setIdContaBaixaPagar(Long valor) {
        idContaBaixaPagar = valor;
    }

    public void setIdContaBaixaReceber(Long valor) {
        idContaBaixaReceber = valor;
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }
}
