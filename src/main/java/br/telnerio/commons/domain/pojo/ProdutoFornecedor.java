/*
 * Records a supplier's view of a product. It holds the supplier reference and code, unit of
 * measure with conversion factor and packaging, CFOP, the invoice and invoice item it came from,
 * last purchase price and last cost with its date, and the data of an unlinking (reference, date,
 * user). All members are direct field reads and writes. Nothing converts units, applies
 * fatorConversao or fills the descriptive names from the ids.
 */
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
    /**
     * Stored alongside idUnidadeMedida and unidadeMedida but never applied here; whoever converts
     * quantities must read it and do the arithmetic.
     */
    private BigDecimal fatorConversao;
    private Long idNotaFiscal;
    private String codigoFornecedor;
    /**
     * nomeFornecedor, like codigoProduto, nomeProduto, numeroNotaFiscal and unidadeMedida, is text
     * kept next to an id field and is not looked up from that id here.
     */
    private String nomeFornecedor;
    private Long idCfop;
    private Long idEmbalagem;
    /**
     * The unlinking reference, date and user are written through separate setters. Nothing here
     * sets them together or checks that a date and user accompany the reference.
     */
    private String referenciaDesvinculada;
    private LocalDate dataDesvinculo;
    private Long idUsuarioDesvinculo;
    /**
     * precoUltimaCompra and ultimoCusto are separate values, and dataUltimoCusto is set
     * independently of both.
     */
    private BigDecimal precoUltimaCompra;
    private BigDecimal ultimoCusto;
    private String codigoProduto;
    private LocalDate dataUltimoCusto;
    private Long idNotaFiscalItem;
    private String nomeProduto;
    private String numeroNotaFiscal;
    private String unidadeMedida;

    /**
     * Leaves every field null, id included.
     */
    public ProdutoFornecedor() {
    }

    /**
     * Fills only referenciaFornecedor; id and every other field stay null, so an object built this
     * way carries just the reference.
     */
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

    public void setCodigoFornecedor(String valor) {
        codigoFornecedor = valor;
    }

    public void setPrecoUltimaCompra(BigDecimal valor) {
        precoUltimaCompra = valor;
    }

    public void setUltimoCusto(BigDecimal valor) {
        ultimoCusto = valor;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setDataUltimoCusto(LocalDate valor) {
        dataUltimoCusto = valor;
    }

    public void setFatorConversao(BigDecimal valor) {
        fatorConversao = valor;
    }

    public void setIdFornecedor(Long valor) {
        idFornecedor = valor;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public void setIdNotaFiscalItem(Long valor) {
        idNotaFiscalItem = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setIdCfop(Long valor) {
        idCfop = valor;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public void setNumeroNotaFiscal(String valor) {
        numeroNotaFiscal = valor;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }
}
