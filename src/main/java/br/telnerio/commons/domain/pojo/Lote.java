/*
 * Holds one stock batch of a product at a branch: its code, manufacture, expiry and entry dates,
 * current and forecast balances and the quantity received. Equality and hashing go by the database
 * id alone, so two instances loaded separately for the same record match each other in lists and
 * sets.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class Lote extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    private LocalDate vencimento;
    private LocalDate fabricacao;
    /**
     * saldo and saldoPrevisto are set independently; nothing here keeps either one in step with
     * the other or with quantidadeEntrada.
     */
    private BigDecimal saldo;
    private Long idProduto;
    private Long idFilial;
    private BigDecimal saldoPrevisto;
    private BigDecimal quantidadeEntrada;
    /**
     * A plain int, so it reads 0 until setCasasDecimais is called, while the BigDecimal fields
     * stay null.
     */
    private int casasDecimais;
    private LocalDate entrada;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

    public void setVencimento(LocalDate valor) {
        vencimento = valor;
    }

    public LocalDate getFabricacao() {
        return fabricacao;
    }

    public void setFabricacao(LocalDate valor) {
        fabricacao = valor;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public void setSaldo(BigDecimal valor) {
        saldo = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setSaldoPrevisto(BigDecimal valor) {
        saldoPrevisto = valor;
    }

    public void setQuantidadeEntrada(BigDecimal valor) {
        quantidadeEntrada = valor;
    }

    public void setCasasDecimais(int valor) {
        casasDecimais = valor;
    }

    public void setEntrada(LocalDate valor) {
        entrada = valor;
    }

    /** O mesmo registro (mesmo id): a devolução aos lotes (LoteCommonDAO) procura por ele o lote mais recente entre os já baixados. */
    @Override
    public boolean equals(Object outro) {
        return this == outro || (outro instanceof Lote && id != null && id.equals(((Lote) outro).id));
    }

    @Override
    public int hashCode() {
        // Matches equals: the same id gives the same hash, and without an id the identity hash
        // keeps an unsaved batch equal only to itself. The hash changes when setId assigns an id,
        // so a batch must not be kept in a HashSet or used as a HashMap key across that call.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
