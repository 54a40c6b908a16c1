/*
 * Assigns a share of an amount to one cost center, with its percentage, display name, empresa and
 * OrigemRateioCentroCusto. Equality and hashing come from id alone, so saved rateios match by key
 * while unsaved ones stay distinct.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;

public class CentroCustoRateio extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idCentroCusto;
    private BigDecimal percentual;
    private BigDecimal valor;
    private String centroCusto;
    private Long idEmpresa;
    private OrigemRateioCentroCusto origem;


    /**
     * Leaves every field null.
     */
    public CentroCustoRateio() {
    }

    /** Rateio de um valor para o centro de custo, com o percentual que lhe cabe. */
    public CentroCustoRateio(Long idCentroCusto, BigDecimal valor, BigDecimal percentual, OrigemRateioCentroCusto origem) {
        // The argument order puts valor before percentual, and both are BigDecimal, so swapping
        // them still compiles but stores the wrong numbers. This constructor leaves centroCusto,
        // idEmpresa and id null.
        this.idCentroCusto = idCentroCusto;
        this.valor = valor;
        this.percentual = percentual;
        this.origem = origem;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdCentroCusto() {
        return idCentroCusto;
    }

    public void setIdCentroCusto(Long valor) {
        idCentroCusto = valor;
    }

    public BigDecimal getPercentual() {
        return percentual;
    }

    public void setPercentual(BigDecimal valor) {
        percentual = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public String getCentroCusto() {
        return centroCusto;
    }

    public void setCentroCusto(String valor) {
        centroCusto = valor;
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Long valor) {
        idEmpresa = valor;
    }

    public void setOrigem(OrigemRateioCentroCusto valor) {
        origem = valor;
    }

    /** O mesmo registro (mesmo id): a gravação dos rateios (CentroCustoRateioCommonRN, compararGravarLista) compara por ele os da tela com os gravados. */
    @Override
    public boolean equals(Object outro) {
        // For example, two instances with id 7 are equal even if their valor differs, while two
        // with a null id are equal only when they are the same object.
        return this == outro || (outro instanceof CentroCustoRateio && id != null && id.equals(((CentroCustoRateio) outro).id));
    }

    @Override
    public int hashCode() {
        // A null id falls back to the identity hash, which matches equals. Set the id before the
        // object goes into a HashSet or serves as a HashMap key, because setting it afterwards
        // changes the hash.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
