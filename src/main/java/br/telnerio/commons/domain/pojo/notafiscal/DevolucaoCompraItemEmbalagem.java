package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Embalagem;

import java.math.BigDecimal;

public class DevolucaoCompraItemEmbalagem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal quantidade;
    private int casasDecimais;
    private Long idEmbalagem;
    private String unidadeMedidaComEmbalagem;
    private Long idUnidadeMedida;
    private Embalagem embalagem;
    private BigDecimal saldo;

    public DevolucaoCompraItemEmbalagem() {
    }

    public DevolucaoCompraItemEmbalagem(Long valor1, Long valor2, BigDecimal valor3, int valor4, String valor5, BigDecimal valor6, BigDecimal valor7) {
        this.idEmbalagem = valor1;
        this.idUnidadeMedida = valor2;
        this.quantidade = valor3;
        this.casasDecimais = valor4;
        this.unidadeMedidaComEmbalagem = valor5;
        this.saldo = valor6;
        // TODO p10 ctor valor7
    }

    public DevolucaoCompraItemEmbalagem(Object valor1, Long valor2, BigDecimal valor3, int valor4, String valor5, BigDecimal valor6, BigDecimal valor7) {
        // TODO p10 ctor valor1
        this.idEmbalagem = valor2;
        this.quantidade = valor3;
        this.casasDecimais = valor4;
        this.unidadeMedidaComEmbalagem = valor5;
        this.saldo = valor6;
        // TODO p10 ctor valor7
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public int getCasasDecimais() {
        return casasDecimais;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public String getUnidadeMedidaComEmbalagem() {
        return unidadeMedidaComEmbalagem;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public Embalagem getEmbalagem() {
        return embalagem;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }
}
