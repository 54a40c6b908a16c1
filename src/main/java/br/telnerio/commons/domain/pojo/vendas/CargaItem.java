/*
 * Mutable bean for one item placed on a carga. It records which pedido item, nota fiscal item,
 * carga and carga document the item belongs to, along with product and unit data kept for display,
 * the quantity and pending amount, the packaging factor and the route classification. It has no
 * behaviour of its own. Its only link to other logic is the conferencia field, which holds the
 * ConferenciaDocumentoItemDivergencia built for this item during a document conference; that class
 * in turn keeps a CargaItem reference, so the two objects can point at each other.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class CargaItem extends AbstractPojo {

    /**
     * Explicit serialization version, compared by Java serialization in place of a value computed
     * from the fields.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idPedidoItem;
    private Long idCarga;
    private Long idNotaFiscalItem;
    /**
     * pendente and quantidade are set independently and neither is derived from the other here.
     * Both start null, so any arithmetic on them must check for null first.
     */
    private BigDecimal pendente;
    private BigDecimal quantidade;
    private String nomeProduto;
    private String codigoProduto;
    private String referenciaProduto;
    private Long idProduto;
    private String codigoUnidadeMedida;
    private Long idUnidadeMedida;
    /**
     * Boxed, so it may be null when no decimal count has been given; code that formats quantidade
     * with it must handle that case.
     */
    private Integer casasDecimaisQuantidade;
    /**
     * Nullable integer code stored as given; this class attaches no meaning to its values.
     */
    private Integer tipoKit;
    /**
     * Primitive, so an item whose flag is never set reads false rather than null.
     */
    private boolean possuiLote;
    private Long idFilialEntrega;
    private String nomeFilialEntrega;
    private Long idCargaDocumento;
    private Long idItem;
    /**
     * Both variation fields are opaque strings. Nothing here parses them or keeps them consistent
     * with each other.
     */
    private String variacoesItemPedido;
    private String variacoesItemPedidoSaldo;
    /**
     * The conference result for this item, filled only through setConferencia and null until then.
     * It carries the BDTransient annotation, unlike every other field in this class.
     */
    @BDTransient
    private ConferenciaDocumentoItemDivergencia conferencia;
    /**
     * Packaging factor with no default: it stays null until setEmbalagem is called. The conference
     * classes, by contrast, replace a null factor with ONE before they multiply by it.
     */
    private BigDecimal embalagem;
    /**
     * Primitive int, so items that are never given a sequence all read 0 and tie when sorted by
     * it.
     */
    private int sequenciaClassificacaoRota;
    private String classificacaoRota;
    private Long idEmbalagem;

    /**
     * Overrides the inherited id accessor, so code that works through the supertype sees this
     * field.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdPedidoItem() {
        return idPedidoItem;
    }

    public void setIdPedidoItem(Long valor) {
        idPedidoItem = valor;
    }

    public Long getIdCarga() {
        return idCarga;
    }

    public void setIdCarga(Long valor) {
        idCarga = valor;
    }

    public Long getIdNotaFiscalItem() {
        return idNotaFiscalItem;
    }

    public void setIdNotaFiscalItem(Long valor) {
        idNotaFiscalItem = valor;
    }

    public BigDecimal getPendente() {
        return pendente;
    }

    public void setPendente(BigDecimal valor) {
        pendente = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public String getReferenciaProduto() {
        return referenciaProduto;
    }

    public void setReferenciaProduto(String valor) {
        referenciaProduto = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public String getCodigoUnidadeMedida() {
        return codigoUnidadeMedida;
    }

    public void setCodigoUnidadeMedida(String valor) {
        codigoUnidadeMedida = valor;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public Integer getCasasDecimaisQuantidade() {
        return casasDecimaisQuantidade;
    }

    public void setCasasDecimaisQuantidade(Integer valor) {
        casasDecimaisQuantidade = valor;
    }

    public Integer getTipoKit() {
        return tipoKit;
    }

    public void setTipoKit(Integer valor) {
        tipoKit = valor;
    }

    public boolean isPossuiLote() {
        return possuiLote;
    }

    public void setPossuiLote(boolean valor) {
        possuiLote = valor;
    }

    public void setIdFilialEntrega(Long valor) {
        idFilialEntrega = valor;
    }

    public String getNomeFilialEntrega() {
        return nomeFilialEntrega;
    }

    public void setNomeFilialEntrega(String valor) {
        nomeFilialEntrega = valor;
    }

    public Long getIdCargaDocumento() {
        return idCargaDocumento;
    }

    public void setIdCargaDocumento(Long valor) {
        idCargaDocumento = valor;
    }

    public Long getIdItem() {
        return idItem;
    }

    public void setIdItem(Long valor) {
        idItem = valor;
    }

    public String getVariacoesItemPedido() {
        return variacoesItemPedido;
    }

    public void setVariacoesItemPedido(String valor) {
        variacoesItemPedido = valor;
    }

    public String getVariacoesItemPedidoSaldo() {
        return variacoesItemPedidoSaldo;
    }

    public void setVariacoesItemPedidoSaldo(String valor) {
        variacoesItemPedidoSaldo = valor;
    }

    public ConferenciaDocumentoItemDivergencia getConferencia() {
        return conferencia;
    }

    public BigDecimal getEmbalagem() {
        return embalagem;
    }

    public int getSequenciaClassificacaoRota() {
        return sequenciaClassificacaoRota;
    }

    public void setSequenciaClassificacaoRota(int valor) {
        sequenciaClassificacaoRota = valor;
    }

    public String getClassificacaoRota() {
        return classificacaoRota;
    }

    public void setClassificacaoRota(String valor) {
        classificacaoRota = valor;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setEmbalagem(BigDecimal valor) {
        embalagem = valor;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public void setConferencia(ConferenciaDocumentoItemDivergencia valor) {
        conferencia = valor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }
}
