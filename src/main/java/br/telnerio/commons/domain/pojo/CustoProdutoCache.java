/*
 * Holds one product cost record: three BigDecimal cost figures taken at a LocalDateTime, the
 * CustoOrigem they came from, and the nota fiscal number and supplier as plain strings. It keeps
 * its own id for AbstractPojo's getId/setId, and idCusto, idFilial and idProduto are bare Long
 * keys rather than object references. Every field starts null and changes only through its setter,
 * so a reader must handle any of them being unset.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.CustoOrigem;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class CustoProdutoCache extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idCusto;
    private Long idFilial;
    private Long idProduto;
    /**
     * LocalDateTime carries no zone or offset, so two values compare only by their wall-clock
     * fields.
     */
    private LocalDateTime dataHora;
    /**
     * custo, custoMedio and custoAquisicao are independent; nothing here derives one from another
     * or keeps them consistent.
     */
    private BigDecimal custo;
    private BigDecimal custoMedio;
    private BigDecimal custoAquisicao;
    private CustoOrigem origem;
    /**
     * Stored as free text rather than ids, so no lookup or validation happens here.
     */
    private String numeroNotaFiscal;
    private String fornecedorNotaFiscal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdCusto() {
        return idCusto;
    }

    public void setIdCusto(Long valor) {
        idCusto = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public BigDecimal getCusto() {
        return custo;
    }

    public void setCusto(BigDecimal valor) {
        custo = valor;
    }

    public BigDecimal getCustoMedio() {
        return custoMedio;
    }

    public void setCustoMedio(BigDecimal valor) {
        custoMedio = valor;
    }

    public BigDecimal getCustoAquisicao() {
        return custoAquisicao;
    }

    public void setCustoAquisicao(BigDecimal valor) {
        custoAquisicao = valor;
    }

    public CustoOrigem getOrigem() {
        return origem;
    }

    public void setOrigem(CustoOrigem valor) {
        origem = valor;
    }

    public String getNumeroNotaFiscal() {
        return numeroNotaFiscal;
    }

    public void setNumeroNotaFiscal(String valor) {
        numeroNotaFiscal = valor;
    }

    public String getFornecedorNotaFiscal() {
        return fornecedorNotaFiscal;
    }

    public void setFornecedorNotaFiscal(String valor) {
        fornecedorNotaFiscal = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }
}
