/*
 * Holds one supplier entry of a promotion: the supplier id, its code and name texts, a value and a
 * percentage, and a list of the supplier's hierarchy entries. The hierarchy list carries
 * @BDTransient, the same marker as the kit and product lists, and has no initial value. All other
 * fields are plain state set through setters.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.math.BigDecimal;
import java.util.List;

public class PromocaoFornecedor extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFornecedor;
    private Long idPromocao;
    private String fornecedor;
    private String codigoFornecedor;
    private String nomeFornecedor;
    private String codigo;
    /**
     * valor and percentual both start null, and nothing here requires that only one of them be
     * set.
     */
    private BigDecimal valor;
    private BigDecimal percentual;
    /**
     * Starts null. getListPromocaoFornecedorHierarquia returns the stored list itself, so a caller
     * that changes it changes this object's list.
     */
    @BDTransient
    private List<PromocaoFornecedorHierarquia> listPromocaoFornecedorHierarquia;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public Long getIdPromocao() {
        return idPromocao;
    }

    public void setIdPromocao(Long valor) {
        idPromocao = valor;
    }

    public String getFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(String valor) {
        fornecedor = valor;
    }

    public void setCodigoFornecedor(String valor) {
        codigoFornecedor = valor;
    }

    public String getNomeFornecedor() {
        return nomeFornecedor;
    }

    public void setNomeFornecedor(String valor) {
        nomeFornecedor = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public BigDecimal getPercentual() {
        return percentual;
    }

    public List<PromocaoFornecedorHierarquia> getListPromocaoFornecedorHierarquia() {
        return listPromocaoFornecedorHierarquia;
    }

    public void setListPromocaoFornecedorHierarquia(List<PromocaoFornecedorHierarquia> valor) {
        listPromocaoFornecedorHierarquia = valor;
    }

    public void setIdFornecedor(Long valor) {
        idFornecedor = valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setPercentual(BigDecimal valor) {
        percentual = valor;
    }
}
