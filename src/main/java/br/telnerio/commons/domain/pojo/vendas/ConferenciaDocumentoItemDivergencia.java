package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoConferencia;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

import java.math.BigDecimal;
import java.util.List;

public class ConferenciaDocumentoItemDivergencia extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private Long idUnidadeMedida;
    private String descricaoUnidadeMedida;
    private Long idEmbalagem;
    private BigDecimal embalagem;
    private NotaFiscalItem notaFiscalItem;
    private BigDecimal quantidadeOriginal;
    private BigDecimal quantidadeOriginalUnidadePrincipal;
    private BigDecimal quantidadeConferidaUsuario;
    private StatusDocumentoConferencia status;
    @BDTransient
    private List<ConferenciaDocumentoItemVariacaoDivergencia> variacoesDivergencia;
    private String itemDav;
    private int decimais;
    private CargaItem cargaItem;
    private BigDecimal embalagemPedidoCompra;
    private BigDecimal quantidadePedidoCompra;
    private String codigoProduto;
    private String nomeProduto;
    private BigDecimal precoPedidoCompra;
    private int decimaisCusto;
    private BigDecimal precoNotaFiscal;
    private Long idDocumento;
    private String codigoDocumento;
    private boolean usuarioInformouQuantidade;

    public ConferenciaDocumentoItemDivergencia() {
    }

    public ConferenciaDocumentoItemDivergencia(Long valor1, String valor2, String valor3, Long valor4, String valor5, Long valor6, BigDecimal valor7, BigDecimal valor8, List<ConferenciaDocumentoItemVariacaoDivergencia> valor9, int valor10, int valor11, BigDecimal valor12, T valor13, Object valor14, Object valor15, Object valor16, Object valor17, Object valor18, Object valor19, int valor20, Object valor21, Object valor22, int valor23, Object valor24) {
        this.idProduto = valor1;
        this.descricaoUnidadeMedida = valor2;
        this.itemDav = valor3;
        this.idUnidadeMedida = valor4;
        this.codigoProduto = valor5;
        this.idEmbalagem = valor6;
        this.embalagem = valor7;
        this.quantidadeOriginal = valor8;
        this.variacoesDivergencia = valor9;
        this.decimais = valor10;
        this.decimaisCusto = valor11;
        this.quantidadeOriginalUnidadePrincipal = valor12;
        // TODO p10 ctor valor13
        // TODO p10 ctor valor14
        // TODO p10 ctor valor15
        // TODO p10 ctor valor16
        // TODO p10 ctor valor17
        // TODO p10 ctor valor18
        // TODO p10 ctor valor19
        // TODO p10 ctor valor20
        // TODO p10 ctor valor21
        // TODO p10 ctor valor22
        // TODO p10 ctor valor23
        // TODO p10 ctor valor24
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

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public String getDescricaoUnidadeMedida() {
        return descricaoUnidadeMedida;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public BigDecimal getEmbalagem() {
        return embalagem;
    }

    public NotaFiscalItem getNotaFiscalItem() {
        return notaFiscalItem;
    }

    public BigDecimal getQuantidadeOriginal() {
        return quantidadeOriginal;
    }

    public BigDecimal getQuantidadeOriginalUnidadePrincipal() {
        return quantidadeOriginalUnidadePrincipal;
    }

    public BigDecimal getQuantidadeConferidaUsuario() {
        return quantidadeConferidaUsuario;
    }

    public void setQuantidadeConferidaUsuario(BigDecimal valor) {
        quantidadeConferidaUsuario = valor;
    }

    public StatusDocumentoConferencia getStatus() {
        return status;
    }

    public void setStatus(StatusDocumentoConferencia valor) {
        status = valor;
    }

    public List<ConferenciaDocumentoItemVariacaoDivergencia> getVariacoesDivergencia() {
        return variacoesDivergencia;
    }

    public String getItemDav() {
        return itemDav;
    }

    public int getDecimais() {
        return decimais;
    }

    public CargaItem getCargaItem() {
        return cargaItem;
    }

    public BigDecimal getEmbalagemPedidoCompra() {
        return embalagemPedidoCompra;
    }

    public BigDecimal getQuantidadePedidoCompra() {
        return quantidadePedidoCompra;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public BigDecimal getPrecoPedidoCompra() {
        return precoPedidoCompra;
    }

    public int getDecimaisCusto() {
        return decimaisCusto;
    }

    public BigDecimal getPrecoNotaFiscal() {
        return precoNotaFiscal;
    }

    public BigDecimal processarConferencia(BigDecimal valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void processarStatus(List<ConferenciaDocumentoItemDivergencia> valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public BigDecimal somaQuantidadeConferidaUsuario(BigDecimal valor) {
        if (valor != null) {
            quantidadeConferidaUsuario = (quantidadeConferidaUsuario == null ? BigDecimal.ZERO : quantidadeConferidaUsuario).add(valor);
        }
        return quantidadeConferidaUsuario;
    }

    public void setIdDocumento(Long valor) {
        idDocumento = valor;
    }

    public void setCodigoDocumento(String valor) {
        codigoDocumento = valor;
    }

    public void setUsuarioInformouQuantidade(boolean valor) {
        usuarioInformouQuantidade = valor;
    }
}
