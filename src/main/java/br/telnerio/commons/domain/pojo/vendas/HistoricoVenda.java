/*
 * Holds one sale record that mixes document-level data (emission dates, document and model,
 * point-of-sale number, customer and seller codes, totals, CFOP, branch, status, promotion,
 * payment condition) with item-level data (produto, descricao, quantidade, precounitario,
 * desconto, total). Values come in through setters and are stored as given, with no cross-field
 * checks or conversions.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class HistoricoVenda extends AbstractPojo {

    /**
     * Fixed explicitly so Java serialization does not compute a UID from the class shape; it stays
     * valid only while the serialized field layout remains compatible.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDate emissao;
    private Long idItem;
    private String documento;
    private String modelo;
    /**
     * Primitive int: an unset point-of-sale number reads as 0, which looks the same as a real 0.
     */
    private int pdv;
    private String codigocliente;
    private String nomecliente;
    private String codigovendedor;
    /**
     * Typed LocalDate like emissao, so it keeps a calendar date only, with no time of day.
     */
    private LocalDate datahoraemissao;
    private BigDecimal valorprodutos;
    private BigDecimal valortotal;
    private String cfop;
    private String produto;
    private String descricao;
    /**
     * quantidade, precounitario, desconto and total are independent fields. total is stored as set
     * and is never computed here from the other three, so any consistency between them depends on
     * the caller.
     */
    private BigDecimal quantidade;
    private BigDecimal precounitario;
    private BigDecimal desconto;
    private BigDecimal total;
    private String filial;
    /**
     * status and idpromocao are primitives defaulting to 0, so "not set" and 0 look the same to
     * readers.
     */
    private int status;
    private int idpromocao;
    private String condicaopagamento;
    private String documento_unique;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDate getEmissao() {
        return emissao;
    }

    public void setEmissao(LocalDate valor) {
        emissao = valor;
    }

    public void setIdItem(Long valor) {
        idItem = valor;
    }

    public void setDocumento(String valor) {
        documento = valor;
    }

    public void setModelo(String valor) {
        modelo = valor;
    }

    public void setPdv(int valor) {
        pdv = valor;
    }

    public void setCodigocliente(String valor) {
        codigocliente = valor;
    }

    public void setNomecliente(String valor) {
        nomecliente = valor;
    }

    public void setCodigovendedor(String valor) {
        codigovendedor = valor;
    }

    public void setDatahoraemissao(LocalDate valor) {
        datahoraemissao = valor;
    }

    public void setValorprodutos(BigDecimal valor) {
        valorprodutos = valor;
    }

    public void setValortotal(BigDecimal valor) {
        valortotal = valor;
    }

    public void setCfop(String valor) {
        cfop = valor;
    }

    public void setProduto(String valor) {
        produto = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setPrecounitario(BigDecimal valor) {
        precounitario = valor;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public void setTotal(BigDecimal valor) {
        total = valor;
    }

    public void setFilial(String valor) {
        filial = valor;
    }

    public void setStatus(int valor) {
        status = valor;
    }

    public void setIdpromocao(int valor) {
        idpromocao = valor;
    }

    public void setCondicaopagamento(String valor) {
        condicaopagamento = valor;
    }

    public void setDocumento_unique(String valor) {
        documento_unique = valor;
    }

    /**
     * Returns the stored BigDecimal reference; BigDecimal is immutable, so callers cannot alter
     * this record through it.
     */
    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public BigDecimal getTotal() {
        return total;
    }
}
