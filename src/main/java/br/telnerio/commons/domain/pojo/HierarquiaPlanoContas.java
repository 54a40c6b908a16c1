/*
 * Mutable bean extending Hierarquia with account-plan settings: an inactive flag, whether a cost
 * center is required, movement and account type enums, an export flag, optional links to a DRE
 * group and an integration account, and a flag about changing the children's status. It only holds
 * values; every accessor reads or writes its own field directly, with no validation or cross-field
 * rules.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoMovimentoPlanoContas;
import br.telnerio.commons.domain.pojo.enuns.TipoPlanoContas;

public class HierarquiaPlanoContas extends Hierarquia {

    private static final long serialVersionUID = 1L;
    /**
     * inativo, centroCustoObrigatorio, exportaParaContabilidade and alterarStatusFilhos are
     * primitive booleans, so a new instance starts with all of them false.
     */
    private boolean inativo;
    private boolean centroCustoObrigatorio;
    /**
     * The enum references start as null, so callers must handle a missing movement type or account
     * type.
     */
    private TipoMovimentoPlanoContas tipoMovimento;
    private boolean exportaParaContabilidade;
    private TipoPlanoContas tipoConta;
    /**
     * Boxed Long so that null can mean no linked group; idContaContabilIntegracao works the same
     * way.
     */
    private Long idGrupoDRE;
    private Long idContaContabilIntegracao;
    /**
     * This class only stores the flag; nothing here passes it on to other nodes.
     */
    private boolean alterarStatusFilhos;

    public boolean isInativo() {
        return inativo;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public boolean isCentroCustoObrigatorio() {
        return centroCustoObrigatorio;
    }

    public void setCentroCustoObrigatorio(boolean valor) {
        centroCustoObrigatorio = valor;
    }

    public TipoMovimentoPlanoContas getTipoMovimento() {
        return tipoMovimento;
    }

    public void setTipoMovimento(TipoMovimentoPlanoContas valor) {
        tipoMovimento = valor;
    }

    public boolean isExportaParaContabilidade() {
        return exportaParaContabilidade;
    }

    public void setExportaParaContabilidade(boolean valor) {
        exportaParaContabilidade = valor;
    }

    public TipoPlanoContas getTipoConta() {
        return tipoConta;
    }

    public void setTipoConta(TipoPlanoContas valor) {
        tipoConta = valor;
    }

    public Long getIdGrupoDRE() {
        return idGrupoDRE;
    }

    public void setIdGrupoDRE(Long valor) {
        idGrupoDRE = valor;
    }

    public void setIdContaContabilIntegracao(Long valor) {
        idContaContabilIntegracao = valor;
    }

    public boolean isAlterarStatusFilhos() {
        return alterarStatusFilhos;
    }

    public Long getIdContaContabilIntegracao() {
        return idContaContabilIntegracao;
    }

    public void setAlterarStatusFilhos(boolean valor) {
        alterarStatusFilhos = valor;
    }
}
