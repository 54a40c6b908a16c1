/*
 * Records one purchase of a product: the note it came from, the emission date, the price, the
 * price including packaging and the number of decimal places. Values arrive through the
 * six-argument constructor. After that, only the id and idProduto can be changed.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import java.time.LocalDate;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.pafecf.Preco;

import java.math.BigDecimal;
import java.time.temporal.Temporal;

public class UltimaCompra extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDate emissao;
    private BigDecimal precoComEmbalagem;
    /**
     * Carried alongside the prices; nothing here rounds or scales preco or precoComEmbalagem by
     * it. Defaults to 0 with the no-argument constructor.
     */
    private int casasDecimais;
    private Long idProduto;
    /**
     * ZERO is kept only by the no-argument constructor; the full constructor replaces it with the
     * argument, which may be null.
     */
    private BigDecimal preco = BigDecimal.ZERO;
    private Long idNotaFiscal;


    public UltimaCompra() {
    }

    public UltimaCompra(Long idNotaFiscal, Long idProduto, BigDecimal preco, int casasDecimais, BigDecimal precoComEmbalagem, LocalDate emissao) {
        this.idNotaFiscal = idNotaFiscal;
        this.idProduto = idProduto;
        this.preco = preco;
        this.casasDecimais = casasDecimais;
        this.precoComEmbalagem = precoComEmbalagem;
        this.emissao = emissao;
    }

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

    public BigDecimal getPrecoComEmbalagem() {
        return precoComEmbalagem;
    }

    public int getCasasDecimais() {
        return casasDecimais;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }
}
