/*
 * Keeps one client's credit limit for one payment form: the base limit, a special limit with its
 * release flag and start and end dates, the inclusion date and the responsible user. It also
 * carries available credit, debt totals and the parent's limit. Values arrive only through setters
 * and none is derived here. equals compares only the limit's own settings and hashCode follows the
 * id, so instances can be matched to find the limits whose settings changed.
 */
package br.telnerio.commons.domain.pojo.entidade;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Objects;

public class LimiteCreditoFormaPgmto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFormaPgmto;
    private String formaPgmto;
    /**
     * Starts at zero rather than null, so a fresh instance compares as equal to one whose limit is
     * zero at any scale.
     */
    private BigDecimal valorLimiteCredito = BigDecimal.ZERO;
    private BigDecimal creditoDisponivel;
    private BigDecimal valorLimiteCreditoEspecial;
    private LocalDate dataLiberacaoEspecialInicial;
    private LocalDate dataLiberacaoEspecialFinal;
    private Long idCliente;
    private LocalDate dataInclusao;
    /**
     * Primitive, so it is false until set and never null; equals compares it with ==.
     */
    private boolean liberacaoEspecial;
    private Long idUsuarioResponsavel;
    private BigDecimal divida;
    private BigDecimal dividaDependentes;
    private BigDecimal dividaPai;
    private BigDecimal valorLimiteCreditoPai;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFormaPgmto() {
        return idFormaPgmto;
    }

    public void setIdFormaPgmto(Long valor) {
        idFormaPgmto = valor;
    }

    public String getFormaPgmto() {
        return formaPgmto;
    }

    public void setFormaPgmto(String valor) {
        formaPgmto = valor;
    }

    public BigDecimal getValorLimiteCredito() {
        return valorLimiteCredito;
    }

    public void setValorLimiteCredito(BigDecimal valor) {
        valorLimiteCredito = valor;
    }

    public BigDecimal getCreditoDisponivel() {
        return creditoDisponivel;
    }

    public void setCreditoDisponivel(BigDecimal valor) {
        creditoDisponivel = valor;
    }

    public BigDecimal getValorLimiteCreditoEspecial() {
        return valorLimiteCreditoEspecial;
    }

    public void setValorLimiteCreditoEspecial(BigDecimal valor) {
        valorLimiteCreditoEspecial = valor;
    }

    public LocalDate getDataLiberacaoEspecialInicial() {
        return dataLiberacaoEspecialInicial;
    }

    public void setDataLiberacaoEspecialInicial(LocalDate valor) {
        dataLiberacaoEspecialInicial = valor;
    }

    public LocalDate getDataLiberacaoEspecialFinal() {
        return dataLiberacaoEspecialFinal;
    }

    public void setDataLiberacaoEspecialFinal(LocalDate valor) {
        dataLiberacaoEspecialFinal = valor;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long valor) {
        idCliente = valor;
    }

    public LocalDate getDataInclusao() {
        return dataInclusao;
    }

    public void setDataInclusao(LocalDate valor) {
        dataInclusao = valor;
    }

    public boolean isLiberacaoEspecial() {
        return liberacaoEspecial;
    }

    public void setLiberacaoEspecial(boolean valor) {
        liberacaoEspecial = valor;
    }

    public Long getIdUsuarioResponsavel() {
        return idUsuarioResponsavel;
    }

    public void setIdUsuarioResponsavel(Long valor) {
        idUsuarioResponsavel = valor;
    }

    public void setDivida(BigDecimal valor) {
        divida = valor;
    }

    public void setDividaDependentes(BigDecimal valor) {
        dividaDependentes = valor;
    }

    public void setDividaPai(BigDecimal valor) {
        dividaPai = valor;
    }

    public void setValorLimiteCreditoPai(BigDecimal valor) {
        valorLimiteCreditoPai = valor;
    }

    public BigDecimal getDivida() {
        return divida;
    }

    public BigDecimal getDividaDependentes() {
        return dividaDependentes;
    }

    public BigDecimal getDividaPai() {
        return dividaPai;
    }

    public BigDecimal getValorLimiteCreditoPai() {
        return valorLimiteCreditoPai;
    }

    /** O mesmo limite gravado com os mesmos valores: a gravação dos limites do cliente só altera (e leva ao histórico) os que mudaram. */
    @Override
    public boolean equals(Object outro) {
        // The same reference is equal even when id is null; this is the only way two instances
        // without an id can be equal.
        if (this == outro) {
            return true;
        }
        // An object with a null id never equals a different instance, even one with identical
        // values, which keeps equals in step with the identity hash used for it.
        if (!(outro instanceof LimiteCreditoFormaPgmto) || id == null) {
            return false;
        }
        LimiteCreditoFormaPgmto o = (LimiteCreditoFormaPgmto) outro;
        // Compares id, payment form, client, both limit values, the special release window,
        // inclusion date, flag and responsible user. formaPgmto, creditoDisponivel and the debt
        // and parent fields are left out, so changing only those does not make two instances
        // differ.
        return id.equals(o.id) && Objects.equals(idFormaPgmto, o.idFormaPgmto) && Objects.equals(idCliente, o.idCliente)
                && mesmoValor(valorLimiteCredito, o.valorLimiteCredito) && mesmoValor(valorLimiteCreditoEspecial, o.valorLimiteCreditoEspecial)
                && Objects.equals(dataLiberacaoEspecialInicial, o.dataLiberacaoEspecialInicial) && Objects.equals(dataLiberacaoEspecialFinal, o.dataLiberacaoEspecialFinal)
                && Objects.equals(dataInclusao, o.dataInclusao) && liberacaoEspecial == o.liberacaoEspecial && Objects.equals(idUsuarioResponsavel, o.idUsuarioResponsavel);
    }

    /**
     * Null-safe numeric match: two nulls match, and null against a value does not. compareTo
     * ignores scale, so 100.0 and 100.00 match where BigDecimal.equals would say they differ.
     */
    private static boolean mesmoValor(BigDecimal valor, BigDecimal outro) {
        return valor == null ? outro == null : outro != null && valor.compareTo(outro) == 0;
    }

    @Override
    public int hashCode() {
        // Uses only the id, so objects that equals accepts (same non-null id) share a hash.
        // Without an id, the identity hash agrees with the reference check in equals. The hash
        // changes with the id, so set the id before storing the object in a HashSet or as a
        // HashMap key.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
