/*
 * Pairs one configured collection action of an account with an AcaoCobrancaBancoOnline value,
 * holding both as direct references alongside its own id. The accessors only read and write the
 * fields, and either reference may stay null.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.modulo.financeiro.bancoonline.AcaoCobrancaBancoOnline;

public class ContaCorrenteAcaoGeracaoRemessa extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Holds the whole ContaCorrenteAcaoCobranca object rather than its id.
     */
    private ContaCorrenteAcaoCobranca acaoCobranca;
    private AcaoCobrancaBancoOnline acaoCobrancaAPI;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public ContaCorrenteAcaoCobranca getAcaoCobranca() {
        return acaoCobranca;
    }

    public void setAcaoCobranca(ContaCorrenteAcaoCobranca valor) {
        acaoCobranca = valor;
    }

    public AcaoCobrancaBancoOnline getAcaoCobrancaAPI() {
        return acaoCobrancaAPI;
    }

    public void setAcaoCobrancaAPI(AcaoCobrancaBancoOnline valor) {
        acaoCobrancaAPI = valor;
    }
}
