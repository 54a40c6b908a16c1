/*
 * Header record of a stock inventory. It holds the status and type, a start and end date, the
 * stock date, the branch and stock location, the product type, supplier and family it is tied to,
 * the current count number, a closing timestamp and a free-text description. It is a plain mutable
 * bean: every setter stores its value with no checks, so any mix of nulls is allowed. Hierarchy
 * groups are kept in a separate list whose entries point back to the inventory through their own
 * idInventario.
 */
package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.EInventarioStatus;
import br.telnerio.commons.domain.pojo.enuns.EInventarioTipo;
import br.telnerio.commons.domain.pojo.enuns.EInventarioTipoDigitacao;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class InventarioMovimentacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private EInventarioStatus status;
    private EInventarioTipo tipo;
    private LocalDate periodoInicio;
    private LocalDate periodoFinal;
    private Long idFilial;
    private Long idLocalEstoque;
    private TipoProduto tipoProduto;
    private LocalDate dataEstoque;
    /**
     * Boxed Integer, so it stays null until setContagemAtual is called, unlike the primitive flag
     * below.
     */
    private Integer contagemAtual;
    /**
     * Marked BDTransient, unlike the column-like fields around it. It holds
     * InventarioMovimentacaoGrupo rows, and each row links to the inventory through its own
     * idInventario, which nothing here keeps equal to this id.
     */
    @BDTransient
    private List<InventarioMovimentacaoGrupo> listaIdHierarquia;
    /**
     * Primitive flag, so it is false until set and can never be null.
     */
    private boolean zeraEstoqueInventariado;
    private EInventarioTipoDigitacao tipoDigitacao;
    private Long idFornecedor;
    private Long idFamilia;
    /**
     * The only time-of-day value here; the period bounds and the stock date are plain LocalDate.
     */
    private LocalDateTime dataFechamento;
    private String descricao;

    /**
     * Implements AbstractPojo's id accessors with the private id field.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public EInventarioStatus getStatus() {
        return status;
    }

    public void setStatus(EInventarioStatus valor) {
        status = valor;
    }

    public EInventarioTipo getTipo() {
        return tipo;
    }

    public LocalDate getPeriodoInicio() {
        return periodoInicio;
    }

    public LocalDate getPeriodoFinal() {
        return periodoFinal;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public TipoProduto getTipoProduto() {
        return tipoProduto;
    }

    public LocalDate getDataEstoque() {
        return dataEstoque;
    }

    public void setContagemAtual(Integer valor) {
        contagemAtual = valor;
    }

    /**
     * Returns the stored list itself, not a copy, so changes to it show through; it is null until
     * setListaIdHierarquia is called.
     */
    public List<InventarioMovimentacaoGrupo> getListaIdHierarquia() {
        return listaIdHierarquia;
    }

    public void setListaIdHierarquia(List<InventarioMovimentacaoGrupo> valor) {
        listaIdHierarquia = valor;
    }

    public boolean isZeraEstoqueInventariado() {
        return zeraEstoqueInventariado;
    }

    public EInventarioTipoDigitacao getTipoDigitacao() {
        return tipoDigitacao;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public Long getIdFamilia() {
        return idFamilia;
    }

    public void setDataFechamento(LocalDateTime valor) {
        dataFechamento = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setTipo(EInventarioTipo valor) {
        tipo = valor;
    }

    public void setPeriodoInicio(LocalDate valor) {
        periodoInicio = valor;
    }

    public void setPeriodoFinal(LocalDate valor) {
        periodoFinal = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setIdLocalEstoque(Long valor) {
        idLocalEstoque = valor;
    }

    public void setTipoProduto(TipoProduto valor) {
        tipoProduto = valor;
    }

    public void setDataEstoque(LocalDate valor) {
        dataEstoque = valor;
    }

    public void setZeraEstoqueInventariado(boolean valor) {
        zeraEstoqueInventariado = valor;
    }

    public void setTipoDigitacao(EInventarioTipoDigitacao valor) {
        tipoDigitacao = valor;
    }

    public void setIdFornecedor(Long valor) {
        idFornecedor = valor;
    }

    public void setIdFamilia(Long valor) {
        idFamilia = valor;
    }
}
