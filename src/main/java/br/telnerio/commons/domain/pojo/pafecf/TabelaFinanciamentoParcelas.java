/*
 * Describes one installment option of a financing table: installment number, entry, installment
 * and total values with their Original counterparts, surcharge, discount, user discount, rate,
 * type and display flags. Apart from equals and hashCode, the class only stores what it is given
 * and derives no value from another, so valorTotal is not recomputed when valorPrestacao or
 * parcela change. Identity rests on id first, and on idTabelaCondicaoPgmto for rows without an id.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoParcela;

import java.math.BigDecimal;

public class TabelaFinanciamentoParcelas extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal valorPrestacao;
    private Long idTabelaCondicaoPgmto;
    /**
     * Each Original field is separate from its current counterpart (valorEntrada, valorPrestacao,
     * valorTotal). Setting one never touches the other, so code that needs the earlier value must
     * store it explicitly.
     */
    private BigDecimal valorEntradaOriginal;
    private BigDecimal valorEntrada;
    private BigDecimal valorPrestacaoOriginal;
    private BigDecimal valorTotalOriginal;
    private BigDecimal valorTotal;
    private BigDecimal acrescimo;
    private BigDecimal desconto;
    private BigDecimal valorDescontoUsuario;
    private BigDecimal diferenca;
    /**
     * parcela is a primitive int that reads 0 when unset; the three booleans below likewise start
     * false.
     */
    private int parcela;
    private String descricao;
    private BigDecimal taxa;
    private TipoParcela tipo;
    private Long idUsuarioDesconto;
    private boolean pularMes;
    private boolean escondida;
    private boolean selecionado;
    private String tabelaFinanciamento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getValorPrestacao() {
        return valorPrestacao;
    }

    public void setValorPrestacao(BigDecimal valor) {
        valorPrestacao = valor;
    }

    public Long getIdTabelaCondicaoPgmto() {
        return idTabelaCondicaoPgmto;
    }

    public void setIdTabelaCondicaoPgmto(Long valor) {
        idTabelaCondicaoPgmto = valor;
    }

    public BigDecimal getValorEntradaOriginal() {
        return valorEntradaOriginal;
    }

    public BigDecimal getValorEntrada() {
        return valorEntrada;
    }

    public void setValorEntrada(BigDecimal valor) {
        valorEntrada = valor;
    }

    public BigDecimal getValorPrestacaoOriginal() {
        return valorPrestacaoOriginal;
    }

    public BigDecimal getValorTotalOriginal() {
        return valorTotalOriginal;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valor) {
        valorTotal = valor;
    }

    public BigDecimal getAcrescimo() {
        return acrescimo;
    }

    public void setAcrescimo(BigDecimal valor) {
        acrescimo = valor;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public BigDecimal getValorDescontoUsuario() {
        return valorDescontoUsuario;
    }

    public void setValorDescontoUsuario(BigDecimal valor) {
        valorDescontoUsuario = valor;
    }

    public BigDecimal getDiferenca() {
        return diferenca;
    }

    public int getParcela() {
        return parcela;
    }

    public void setParcela(int valor) {
        parcela = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public BigDecimal getTaxa() {
        return taxa;
    }

    public void setTaxa(BigDecimal valor) {
        taxa = valor;
    }

    public TipoParcela getTipo() {
        return tipo;
    }

    public void setTipo(TipoParcela valor) {
        tipo = valor;
    }

    public Long getIdUsuarioDesconto() {
        return idUsuarioDesconto;
    }

    public void setIdUsuarioDesconto(Long valor) {
        idUsuarioDesconto = valor;
    }

    public boolean isPularMes() {
        return pularMes;
    }

    public void setPularMes(boolean valor) {
        pularMes = valor;
    }

    public boolean isEscondida() {
        return escondida;
    }

    public void setEscondida(boolean valor) {
        escondida = valor;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    public void setValorEntradaOriginal(BigDecimal valor) {
        valorEntradaOriginal = valor;
    }

    public void setValorPrestacaoOriginal(BigDecimal valor) {
        valorPrestacaoOriginal = valor;
    }

    public void setValorTotalOriginal(BigDecimal valor) {
        valorTotalOriginal = valor;
    }

    public void setDiferenca(BigDecimal valor) {
        diferenca = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setTabelaFinanciamento(String valor) {
        tabelaFinanciamento = valor;
    }

    /** O mesmo registro (mesmo id; a opção de condição de pagamento, sem id, pela condição): o DAV (DavView) reencontra por ele, nas parcelas recalculadas, a que estava selecionada. */
    @Override
    public boolean equals(Object outro) {
        // Traced cases: ids 5 and 5 are equal whatever their condition ids. Both ids null with
        // idTabelaCondicaoPgmto 7 on each are equal. One id null and the other 5 are never equal,
        // in either direction. When both ids and both condition ids are null, equality falls back
        // to reference identity.
        return this == outro || (outro instanceof TabelaFinanciamentoParcelas && (id != null ? id.equals(((TabelaFinanciamentoParcelas) outro).id)
                : idTabelaCondicaoPgmto != null && ((TabelaFinanciamentoParcelas) outro).id == null
                        && idTabelaCondicaoPgmto.equals(((TabelaFinanciamentoParcelas) outro).idTabelaCondicaoPgmto)));
    }

    @Override
    public int hashCode() {
        // Mirrors equals so that equal rows hash alike: the id hash, else the condition-id hash (7
        // gives 7), else the identity hash. Changing id or idTabelaCondicaoPgmto while the object
        // sits in a HashSet, or as a HashMap key, changes its hash and strands it there.
        return id != null ? id.hashCode() : idTabelaCondicaoPgmto != null ? idTabelaCondicaoPgmto.hashCode() : System.identityHashCode(this);
    }
}
