/*
 * Result of comparing one document line with what the user counted during a conference. The
 * constructor turns nulls into defaults (factor 1, zero quantities and prices, an empty variation
 * list), precomputes the original quantity in the main unit, and takes the document id from the
 * carga document or, failing that, from the nota fiscal. processarConferencia spreads a counted
 * amount over the lines of a product. processarStatus then sums every line with the same idProduto
 * and sets this line's status from the difference and the tolerance percentage. Counts therefore
 * have to be recorded before a status is asked for.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoConferencia;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

import java.math.BigDecimal;
import java.util.List;
import java.math.RoundingMode;
import java.util.ArrayList;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;

public class ConferenciaDocumentoItemDivergencia extends AbstractPojo {

    /**
     * Explicit serialization version, compared by Java serialization in place of a computed one.
     */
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
    private AbstractDavItem<?> itemDav;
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
    private int decimaisUnidadePrincipal;
    private BigDecimal percentualTolerancia;
    private int decimaisPedidoCompra;
    private String unidadeMedidaPedidoCompra;

    /**
     * Leaves every field at its Java default: object fields null and ints 0. Nothing is
     * normalised, so embalagem, the quantities and the variation list all start null, unlike with
     * the other constructors.
     */
    public ConferenciaDocumentoItemDivergencia() {
    }

    /** Item conferido que nao consta no documento: sem origem, so os dados do produto e da unidade. */
    public ConferenciaDocumentoItemDivergencia(Long idProduto, String codigoProduto, String nomeProduto, Long idUnidadeMedida,
            String descricaoUnidadeMedida, Long idEmbalagem, BigDecimal embalagem, BigDecimal quantidadeOriginal,
            List<ConferenciaDocumentoItemVariacaoDivergencia> variacoesDivergencia, int decimais, int decimaisUnidadePrincipal,
            BigDecimal percentualTolerancia) {
        // Passes null for every origin and price, 2 for decimaisCusto and 0 for
        // decimaisPedidoCompra. The full constructor then turns the null prices and purchase
        // quantity into ZERO. It leaves idDocumento and codigoDocumento null, because neither a
        // carga document nor a nota fiscal is given.
        this(idProduto, codigoProduto, nomeProduto, idUnidadeMedida, descricaoUnidadeMedida, idEmbalagem, embalagem,
                quantidadeOriginal, variacoesDivergencia, decimais, decimaisUnidadePrincipal, percentualTolerancia, null, null,
                null, null, null, null, null, 2, null, null, 0, null);
    }

    /**
     * Only decimaisPedidoCompra is boxed, so a null becomes 0. embalagemPedidoCompra, itemDav,
     * cargaItem, notaFiscalItem and the unit strings are stored exactly as given, null included.
     */
    public ConferenciaDocumentoItemDivergencia(Long idProduto, String codigoProduto, String nomeProduto, Long idUnidadeMedida,
            String descricaoUnidadeMedida, Long idEmbalagem, BigDecimal embalagem, BigDecimal quantidadeOriginal,
            List<ConferenciaDocumentoItemVariacaoDivergencia> variacoesDivergencia, int decimais, int decimaisUnidadePrincipal,
            BigDecimal percentualTolerancia, AbstractDavItem<?> itemDav, CargaDocumento cargaDocumento, CargaItem cargaItem,
            BigDecimal precoNotaFiscal, BigDecimal quantidadePedidoCompra, BigDecimal embalagemPedidoCompra, BigDecimal precoPedidoCompra,
            int decimaisCusto, NotaFiscal notaFiscal, NotaFiscalItem notaFiscalItem, Integer decimaisPedidoCompra,
            String unidadeMedidaPedidoCompra) {
        this.idProduto = idProduto;
        this.codigoProduto = codigoProduto;
        this.nomeProduto = nomeProduto;
        this.idUnidadeMedida = idUnidadeMedida;
        this.descricaoUnidadeMedida = descricaoUnidadeMedida;
        this.idEmbalagem = idEmbalagem;
        // A null factor becomes 1 so that the multiplication below never receives null.
        this.embalagem = embalagem == null ? BigDecimal.ONE : embalagem;
        this.quantidadeOriginal = quantidadeOriginal == null ? BigDecimal.ZERO : quantidadeOriginal;
        this.variacoesDivergencia = variacoesDivergencia == null ? new ArrayList<>() : variacoesDivergencia;
        this.decimais = decimais;
        this.decimaisUnidadePrincipal = decimaisUnidadePrincipal;
        // Must come after both normalisations above. The result is rounded half-even to
        // decimaisUnidadePrincipal: 2.5 with embalagem 12 and 0 decimals gives 30, and 0.125 with
        // embalagem 1 and 2 decimals gives 0.12.
        this.quantidadeOriginalUnidadePrincipal = this.quantidadeOriginal.multiply(this.embalagem).setScale(decimaisUnidadePrincipal, RoundingMode.HALF_EVEN);
        // A null percentage becomes 0, so only an exact match can reach PRODUTO_OK.
        this.percentualTolerancia = percentualTolerancia == null ? BigDecimal.ZERO : percentualTolerancia;
        this.itemDav = itemDav;
        this.cargaItem = cargaItem;
        this.precoNotaFiscal = precoNotaFiscal == null ? BigDecimal.ZERO : precoNotaFiscal;
        this.quantidadePedidoCompra = quantidadePedidoCompra == null ? BigDecimal.ZERO : quantidadePedidoCompra;
        this.embalagemPedidoCompra = embalagemPedidoCompra;
        this.precoPedidoCompra = precoPedidoCompra == null ? BigDecimal.ZERO : precoPedidoCompra;
        this.decimaisCusto = decimaisCusto;
        this.notaFiscalItem = notaFiscalItem;
        this.decimaisPedidoCompra = decimaisPedidoCompra == null ? 0 : decimaisPedidoCompra;
        this.unidadeMedidaPedidoCompra = unidadeMedidaPedidoCompra;
        // Every instance built this way starts counting from zero.
        this.quantidadeConferidaUsuario = BigDecimal.ZERO;
        // When both are given, the carga document wins, but it supplies only the id.
        // codigoDocumento is filled from the nota fiscal number only in the else branch.
        if (cargaDocumento != null) {
            this.idDocumento = cargaDocumento.getId();
        } else if (notaFiscal != null) {
            this.idDocumento = notaFiscal.getId();
            this.codigoDocumento = notaFiscal.getNumeroNotaFiscal();
        }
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

    public AbstractDavItem<?> getItemDav() {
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

    /**
     * Confere neste item a quantidade que ainda falta; devolve o que sobrar para os proximos itens do mesmo produto.
     */
    public BigDecimal processarConferencia(BigDecimal quantidade) {
        BigDecimal conferida = quantidadeConferidaUsuario == null ? BigDecimal.ZERO : quantidadeConferidaUsuario;
        // falta is what this line still lacks: quantidadeOriginalUnidadePrincipal minus what has
        // already been counted, with nulls read as zero.
        BigDecimal falta = quantidadeOriginalUnidadePrincipal == null ? BigDecimal.ZERO : quantidadeOriginalUnidadePrincipal.subtract(conferida);
        // A null amount, or a line that is already full or over-filled, gets the whole amount
        // handed back unchanged.
        if (quantidade == null || falta.signum() <= 0) {
            return quantidade;
        }
        // Takes no more than the gap. With 10 original, 4 counted and 9 offered, falta is 6, so 6
        // is added (the count becomes 10) and 3 is returned for the next line. A negative amount
        // is below falta, so it is subtracted from the count and 0 is returned.
        BigDecimal usada = quantidade.min(falta);
        quantidadeConferidaUsuario = conferida.add(usada);
        return quantidade.subtract(usada);
    }

    /** A quantidade do item no documento mudou: ela passa a ser a original e o status e refeito. */
    public void processarStatus(List<ConferenciaDocumentoItemDivergencia> itens, BigDecimal quantidade) {
        // quantidade must not be null. It is rescaled by this line's embalagem and rounded exactly
        // as in the constructor before the status pass runs.
        quantidadeOriginal = quantidade;
        quantidadeOriginalUnidadePrincipal = quantidade.multiply(embalagem).setScale(decimaisUnidadePrincipal, RoundingMode.HALF_EVEN);
        processarStatus(itens);
    }

    public void processarStatus(List<ConferenciaDocumentoItemDivergencia> itens) {
        // A line with status PRODUTO_PEDIDO_COMPRA_NAO_FATURADO keeps that status, and such lines
        // are also left out of the sums below.
        if (status == StatusDocumentoConferencia.PRODUTO_PEDIDO_COMPRA_NAO_FATURADO) {
            return;
        }
        BigDecimal original = BigDecimal.ZERO;
        BigDecimal conferida = BigDecimal.ZERO;
        // Matching is by idProduto only, so every line of the same product in itens shares one
        // total, this line included if it is in the list. A null idProduto on this line matches
        // nothing.
        for (ConferenciaDocumentoItemDivergencia item : itens) {
            if (item.getIdProduto() != null && item.getIdProduto().equals(idProduto)
                    && item.getStatus() != StatusDocumentoConferencia.PRODUTO_PEDIDO_COMPRA_NAO_FATURADO) {
                // cada linha na unidade principal (quantidade x embalagem): uma caixa de 12 e uma unidade somam 13, nao 2
                original = original.add(item.getQuantidadeOriginalUnidadePrincipal() == null ? BigDecimal.ZERO : item.getQuantidadeOriginalUnidadePrincipal());
                // Each line's counted amount is multiplied by that line's embalagem. A line with a
                // non-null count but a null embalagem, as the no-arg constructor leaves it, throws
                // NullPointerException here.
                conferida = conferida.add(item.getQuantidadeConferidaUsuario() == null ? BigDecimal.ZERO : item.getQuantidadeConferidaUsuario().multiply(item.getEmbalagem()));
            }
        }
        // abs makes over-counting and under-counting by the same amount equivalent.
        BigDecimal diferenca = original.subtract(conferida).abs();
        // Uses this line's percentage and decimals, not those of the other lines. For example, an
        // original of 200 at 2.5 percent with 2 decimals gives a tolerance of 5.00.
        BigDecimal tolerancia = original.multiply(percentualTolerancia == null ? BigDecimal.ZERO : percentualTolerancia)
                .divide(new BigDecimal(100), decimaisUnidadePrincipal, RoundingMode.HALF_EVEN);
        // The cases are checked in this order: nothing counted (even when the original is also
        // zero), then an exact match, then within tolerance (inclusive), and otherwise divergence.
        // With original 200 and tolerance 5, a count of 196 differs by 4 and gives
        // PRODUTO_OK_TOLERANCIA, while 194 differs by 6 and gives DIVERGENCIA_NA_QUANTIDADE. Only
        // this line's status changes.
        if (conferida.signum() == 0) {
            status = StatusDocumentoConferencia.PRODUTO_NAO_CONFERIDO;
        } else if (diferenca.signum() == 0) {
            status = StatusDocumentoConferencia.PRODUTO_OK;
        } else if (diferenca.compareTo(tolerancia) <= 0) {
            status = StatusDocumentoConferencia.PRODUTO_OK_TOLERANCIA;
        } else {
            status = StatusDocumentoConferencia.DIVERGENCIA_NA_QUANTIDADE;
        }
    }

    /**
     * Creates the list on first use, which matters only for no-arg instances. A list passed to the
     * constructor is appended to directly, so it must be modifiable.
     */
    public void addVariacaoDivergencia(ConferenciaDocumentoItemVariacaoDivergencia variacao) {
        if (variacoesDivergencia == null) {
            variacoesDivergencia = new ArrayList<>();
        }
        variacoesDivergencia.add(variacao);
    }

    /**
     * Adds without the cap that processarConferencia applies, so it can push the count past the
     * original. A null valor changes nothing, and the current total is returned, which may be null
     * on a no-arg instance.
     */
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
