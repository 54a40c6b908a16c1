package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ProdutoFornecedor extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private String referenciaFornecedor;
    private Long idFornecedor;
    private Long idUnidadeMedida;
    private BigDecimal fatorConversao;
    private Long idNotaFiscal;
    private String codigoFornecedor;
    private String nomeFornecedor;
    private Long idCfop;
    private Long idEmbalagem;
    private String referenciaDesvinculada;
    private LocalDate dataDesvinculo;
    private Long idUsuarioDesvinculo;

    public ProdutoFornecedor() {
    }

    public ProdutoFornecedor(String valor) {
        this.referenciaFornecedor = valor;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public String getReferenciaFornecedor() {
        return referenciaFornecedor;
    }

    public void setReferenciaFornecedor(String valor) {
        referenciaFornecedor = valor;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public String getCodigoFornecedor() {
        return codigoFornecedor;
    }

    public void setNomeFornecedor(String valor) {
        nomeFornecedor = valor;
    }

    public Long getIdCfop() {
        return idCfop;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setReferenciaDesvinculada(String valor) {
        referenciaDesvinculada = valor;
    }

    public void setDataDesvinculo(LocalDate valor) {
        dataDesvinculo = valor;
    }

    public void setIdUsuarioDesvinculo(Long valor) {
        idUsuarioDesvinculo = valor;
    }
}
