/*
 * Holds one order line item parsed from an e-commerce order JSON payload, with each private field
 * bound to one snake_case JSON key through Jackson's @JsonProperty, so the Java names can differ
 * freely from the wire names. Jackson creates the object through the implicit no-argument
 * constructor and fills it through the fields or setters, and callers then read it back through
 * the getters. Nothing is computed, checked or converted here. Money, quantities and weights
 * arrive as BigDecimal, identifiers as Long, flags as Integer, and timestamps as raw String.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

/**
 * Mutable holder with no constructor of its own, so Java supplies the public no-argument one that
 * Jackson needs to instantiate it before filling properties. equals and hashCode are not
 * overridden, so two items with identical data compare unequal unless they are the same instance.
 */
public class PedidoItemMagentoEcommerce {

    /**
     * Monetary fields use BigDecimal so the decimal digits in the JSON text are kept exactly, with
     * no binary rounding as double would add. A key absent from the payload leaves the field null,
     * because no field has an initializer.
     */
    @JsonProperty("amount_refunded")
    private BigDecimal valorReembolso;

    /**
     * The base_ keys form a parallel family beside the unprefixed ones, for example base_price
     * beside price and base_row_total beside row_total. The class stores both families side by
     * side and never converts one into the other.
     */
    @JsonProperty("base_amount_refunded")
    private BigDecimal valorBaseReembolso;

    @JsonProperty("base_discount_amount")
    private BigDecimal valorBaseDesconto;

    @JsonProperty("base_discount_invoiced")
    private BigDecimal valorBaseDescontoFaturado;

    /**
     * The base discount tax compensation values come as three keys: amount, invoiced and refunded.
     * The unprefixed family further down also has a canceled key, so there are four non-base
     * fields against three base ones.
     */
    @JsonProperty("base_discount_tax_compensation_amount")
    private BigDecimal valorBaseImpostoDescontoCompensacao;

    @JsonProperty("base_discount_tax_compensation_invoiced")
    private BigDecimal valorBaseImpostoDescontoCompensacaoFaturado;

    @JsonProperty("base_discount_tax_compensation_refunded")
    private BigDecimal valorBaseImpostoDescontoCompensacaoReembolso;

    /**
     * Original price is kept apart from price, so any difference between the two is left for
     * callers to compute.
     */
    @JsonProperty("base_original_price")
    private BigDecimal precoBaseOriginal;

    @JsonProperty("base_price")
    private BigDecimal precoBase;

    @JsonProperty("base_price_incl_tax")
    private BigDecimal precoBaseComImpostos;

    /**
     * The row-level base values (invoiced, total, total with tax) are separate keys from the
     * per-unit base prices above. No code here multiplies unit price by quantity, so each row
     * total is exactly what the payload carried.
     */
    @JsonProperty("base_row_invoiced")
    private BigDecimal baseFaturada;

    @JsonProperty("base_row_total")
    private BigDecimal baseTotal;

    @JsonProperty("base_row_total_incl_tax")
    private BigDecimal baseTotalComImpostos;

    @JsonProperty("base_tax_amount")
    private BigDecimal baseImpostos;

    @JsonProperty("base_tax_invoiced")
    private BigDecimal baseImpostoFaturado;

    @JsonProperty("base_tax_refunded")
    private BigDecimal baseImpostoReembolso;

    /**
     * Timestamps stay as the raw JSON text and are never parsed, so their format and time zone are
     * whatever the payload carries. Sorting these strings compares text, not instants.
     */
    @JsonProperty("created_at")
    private String dataCriacao;

    /**
     * Free text. It is null when the key is missing and an empty string when the payload sends "".
     */
    @JsonProperty("description")
    private String descricao;

    @JsonProperty("discount_amount")
    private BigDecimal valorDesconto;

    @JsonProperty("discount_invoiced")
    private BigDecimal valorDescontoFaturado;

    /**
     * Stored as the number the payload sends, with no scaling. A value of 12.5 stays 12.5 and is
     * not divided by 100 anywhere in this class.
     */
    @JsonProperty("discount_percent")
    private BigDecimal percenturalDesconto;

    @JsonProperty("discount_refunded")
    private BigDecimal descontoFaturado;

    /**
     * Identifier keys map to Long, so a JSON integer such as 15 becomes 15L. A missing or null key
     * becomes null, and unboxing that null into a primitive long throws NullPointerException.
     */
    @JsonProperty("event_id")
    private Long codigoEvendo;

    /**
     * The external item id is kept as String rather than a number, so leading zeros or non-digit
     * characters survive as received.
     */
    @JsonProperty("ext_order_item_id")
    private String codigoExternoItem;

    /**
     * This flag, like the other Integer flags below, is kept as a number rather than a boolean.
     * Callers compare it numerically and must handle null when the key is absent.
     */
    @JsonProperty("free_shipping")
    private Integer freteGratis;

    /**
     * The gw_ keys form their own group with base, invoiced and refunded variants for both price
     * and tax. It mirrors the structure of the main price and tax fields without sharing any value
     * with them.
     */
    @JsonProperty("gw_base_price")
    private BigDecimal precoBasePresente;

    @JsonProperty("gw_base_price_invoiced")
    private BigDecimal basePrecoPresenteFaturado;

    @JsonProperty("gw_base_price_refunded")
    private BigDecimal basePrecoPresenteReembolso;

    @JsonProperty("gw_base_tax_amount")
    private BigDecimal baseImpostoPresente;

    @JsonProperty("gw_base_tax_amount_invoiced")
    private BigDecimal baseImpostoPresenteFaturado;

    @JsonProperty("gw_base_tax_amount_refunded")
    private BigDecimal baseImpostoPresenteReembolso;

    /**
     * The gw_ group's own identifier, stored apart from the item and product ids.
     */
    @JsonProperty("gw_id")
    private Long codigoPresente;

    @JsonProperty("gw_price")
    private BigDecimal precoPresente;

    @JsonProperty("gw_price_invoiced")
    private BigDecimal precoPresenteFaturado;

    @JsonProperty("gw_price_refunded")
    private BigDecimal precoPresenteReembolso;

    @JsonProperty("gw_tax_amount")
    private BigDecimal valorImpostoPresente;

    @JsonProperty("gw_tax_amount_invoiced")
    private BigDecimal valorImpostoPresenteFaturado;

    @JsonProperty("gw_tax_amount_refunded")
    private BigDecimal valorImpostoPresenteReembolso;

    /**
     * The non-base discount tax compensation family. It adds a canceled value that has no base_
     * counterpart in this class.
     */
    @JsonProperty("discount_tax_compensation_amount")
    private BigDecimal valorImpostoDescontoCompensacao;

    @JsonProperty("discount_tax_compensation_canceled")
    private BigDecimal valorImpostoDescontoCompensacaoCancelado;

    @JsonProperty("discount_tax_compensation_invoiced")
    private BigDecimal valorImpostoDescontoCompensacaoFaturado;

    @JsonProperty("discount_tax_compensation_refunded")
    private BigDecimal valorImpostoDescontoCompensacaoReembolso;

    /**
     * The quantity fields are BigDecimal whatever this flag holds, so fractional quantities are
     * stored even when the flag is 0. The class never reads the flag itself.
     */
    @JsonProperty("is_qty_decimal")
    private Integer isQuantidadeDecimal;

    @JsonProperty("is_virtual")
    private Integer produtoVirtual;

    /**
     * The item's own id in the payload. It is distinct from quote_item_id, parent_item_id and
     * product_id, which are held in separate fields.
     */
    @JsonProperty("item_id")
    private Long codigoItemMagento;

    /**
     * Two lock flags, one for invoicing and one for shipping, are stored as separate Integers.
     * Nothing here links them to the invoiced or shipped quantities.
     */
    @JsonProperty("locked_do_invoice")
    private Integer bloqueadoFaturamento;

    @JsonProperty("locked_do_ship")
    private Integer bloqueadoEnvio;

    @JsonProperty("name")
    private String nome;

    /**
     * Integer flag kept beside the discount amounts. The class applies no rule between this flag
     * and those amounts.
     */
    @JsonProperty("no_discount")
    private Integer semDesconto;

    /**
     * Id of the order that owns this item, held so items can be matched to their parent order
     * after deserialization.
     */
    @JsonProperty("order_id")
    private Long codigoPedido;

    @JsonProperty("original_price")
    private BigDecimal precoOriginal;

    /**
     * Null when the JSON has no parent_item_id or sends null. A value here refers to another
     * item's item_id, but no object link is built in this class.
     */
    @JsonProperty("parent_item_id")
    private Long codigoItemPai;

    /**
     * Unit price before tax. The with-tax variant is a separate key and is not derived from this
     * one.
     */
    @JsonProperty("price")
    private BigDecimal preco;

    @JsonProperty("price_incl_tax")
    private BigDecimal precoComImposto;

    @JsonProperty("product_id")
    private Long codigoProdutoMagento;

    /**
     * Product type as free text with no enum or validation. Any value in the payload, including
     * unexpected ones, is stored unchanged.
     */
    @JsonProperty("product_type")
    private String tipoProduto;

    /**
     * Quantities keep the scale of the JSON text. For example, 2.0000 is held with scale 4, so new
     * BigDecimal("2").equals(quantity) is false while compareTo returns 0; use compareTo when
     * checking amounts.
     */
    @JsonProperty("qty_backordered")
    private BigDecimal quantidadeFaltando;

    @JsonProperty("qty_canceled")
    private BigDecimal quantidadeCancelada;

    @JsonProperty("qty_invoiced")
    private BigDecimal quantidadeFaturada;

    /**
     * The ordered quantity is one of six quantity keys (backordered, canceled, invoiced, ordered,
     * refunded, shipped). Each is stored on its own, with no sum or check between them.
     */
    @JsonProperty("qty_ordered")
    private BigDecimal quantidadeSolicitada;

    @JsonProperty("qty_refunded")
    private BigDecimal quantidadeReembolso;

    @JsonProperty("qty_shipped")
    private BigDecimal quantidadeEnviada;

    /**
     * Id of the quote item this order item came from. It is kept as a plain Long with no lookup.
     */
    @JsonProperty("quote_item_id")
    private Long codigoItemContacao;

    @JsonProperty("row_invoiced")
    private BigDecimal valorTotalFaturado;

    /**
     * Row total as sent in the payload. It is not recomputed from price and qty_ordered, so a
     * caller doing its own arithmetic may get a different figure after rounding.
     */
    @JsonProperty("row_total")
    private BigDecimal valorTotal;

    @JsonProperty("row_total_incl_tax")
    private BigDecimal valorTotalComImposto;

    /**
     * Row weight and the per-unit weight key at the end of the class are two independent fields.
     * Neither is derived from the other here.
     */
    @JsonProperty("row_weight")
    private BigDecimal pesoItem;

    /**
     * SKU text exactly as received. It is not trimmed or normalised, so matching against other
     * systems uses the raw string.
     */
    @JsonProperty("sku")
    private String sku;

    /**
     * Store id as Long. It is null when the key is absent.
     */
    @JsonProperty("store_id")
    private Long codigoLoja;

    @JsonProperty("tax_amount")
    private BigDecimal valorImposto;

    /**
     * Held as BigDecimal like the other tax values, whatever form the payload uses for it.
     */
    @JsonProperty("tax_before_discount")
    private BigDecimal valorImpostoAntesDesconto;

    @JsonProperty("tax_canceled")
    private BigDecimal valorImpostoCancelado;

    @JsonProperty("tax_invoiced")
    private BigDecimal valorImpostoFaturado;

    /**
     * Tax percentage as received, with no division by 100 and no check against the tax amount.
     */
    @JsonProperty("tax_percent")
    private BigDecimal percentualImposto;

    @JsonProperty("tax_refunded")
    private BigDecimal valorImpostoReembolso;

    /**
     * Last-update timestamp as raw text, just like created_at. No ordering between the two is
     * checked.
     */
    @JsonProperty("updated_at")
    private String dataAlteracao;

    /**
     * Per-unit weight. The row-level value is held separately in the row_weight field.
     */
    @JsonProperty("weight")
    private BigDecimal peso;

    public Object getValorReembolso() {
        return valorReembolso;
    }

    public void setValorReembolso(BigDecimal valorReembolso) {
        this.valorReembolso = valorReembolso;
    }

    /**
     * Getters return the stored reference and no default value. A missing JSON key therefore
     * surfaces to callers as null, not zero.
     */
    public BigDecimal getValorBaseReembolso() {
        return valorBaseReembolso;
    }

    /**
     * Setters store the argument as given, with no null check and no range check. A negative
     * amount or quantity is accepted.
     */
    public void setValorBaseReembolso(BigDecimal valorBaseReembolso) {
        this.valorBaseReembolso = valorBaseReembolso;
    }

    public BigDecimal getValorBaseDesconto() {
        return valorBaseDesconto;
    }

    public void setValorBaseDesconto(BigDecimal valorBaseDesconto) {
        this.valorBaseDesconto = valorBaseDesconto;
    }

    public BigDecimal getValorBaseDescontoFaturado() {
        return valorBaseDescontoFaturado;
    }

    public void setValorBaseDescontoFaturado(BigDecimal valorBaseDescontoFaturado) {
        this.valorBaseDescontoFaturado = valorBaseDescontoFaturado;
    }

    public BigDecimal getValorBaseImpostoDescontoCompensacao() {
        return valorBaseImpostoDescontoCompensacao;
    }

    public void setValorBaseImpostoDescontoCompensacao(BigDecimal valorBaseImpostoDescontoCompensacao) {
        this.valorBaseImpostoDescontoCompensacao = valorBaseImpostoDescontoCompensacao;
    }

    public BigDecimal getValorBaseImpostoDescontoCompensacaoFaturado() {
        return valorBaseImpostoDescontoCompensacaoFaturado;
    }

    public void setValorBaseImpostoDescontoCompensacaoFaturado(BigDecimal valorBaseImpostoDescontoCompensacaoFaturado) {
        this.valorBaseImpostoDescontoCompensacaoFaturado = valorBaseImpostoDescontoCompensacaoFaturado;
    }

    public BigDecimal getValorBaseImpostoDescontoCompensacaoReembolso() {
        return valorBaseImpostoDescontoCompensacaoReembolso;
    }

    public void setValorBaseImpostoDescontoCompensacaoReembolso(BigDecimal valorBaseImpostoDescontoCompensacaoReembolso) {
        this.valorBaseImpostoDescontoCompensacaoReembolso = valorBaseImpostoDescontoCompensacaoReembolso;
    }

    /**
     * Jackson ties each annotated field to its getter and setter by the implicit name taken from
     * the accessor. Renaming only an accessor, for example getPrecoBaseOriginal, would make
     * Jackson see it as a second property next to base_original_price.
     */
    public BigDecimal getPrecoBaseOriginal() {
        return precoBaseOriginal;
    }

    public void setPrecoBaseOriginal(BigDecimal precoBaseOriginal) {
        this.precoBaseOriginal = precoBaseOriginal;
    }

    public BigDecimal getPrecoBase() {
        return precoBase;
    }

    public void setPrecoBase(BigDecimal precoBase) {
        this.precoBase = precoBase;
    }

    public BigDecimal getPrecoBaseComImpostos() {
        return precoBaseComImpostos;
    }

    public void setPrecoBaseComImpostos(BigDecimal precoBaseComImpostos) {
        this.precoBaseComImpostos = precoBaseComImpostos;
    }

    public BigDecimal getBaseFaturada() {
        return baseFaturada;
    }

    public void setBaseFaturada(BigDecimal baseFaturada) {
        this.baseFaturada = baseFaturada;
    }

    public BigDecimal getBaseTotal() {
        return baseTotal;
    }

    public void setBaseTotal(BigDecimal baseTotal) {
        this.baseTotal = baseTotal;
    }

    public BigDecimal getBaseTotalComImpostos() {
        return baseTotalComImpostos;
    }

    public void setBaseTotalComImpostos(BigDecimal baseTotalComImpostos) {
        this.baseTotalComImpostos = baseTotalComImpostos;
    }

    public BigDecimal getBaseImpostos() {
        return baseImpostos;
    }

    public void setBaseImpostos(BigDecimal baseImpostos) {
        this.baseImpostos = baseImpostos;
    }

    public BigDecimal getBaseImpostoFaturado() {
        return baseImpostoFaturado;
    }

    public void setBaseImpostoFaturado(BigDecimal baseImpostoFaturado) {
        this.baseImpostoFaturado = baseImpostoFaturado;
    }

    public BigDecimal getBaseImpostoReembolso() {
        return baseImpostoReembolso;
    }

    public void setBaseImpostoReembolso(BigDecimal baseImpostoReembolso) {
        this.baseImpostoReembolso = baseImpostoReembolso;
    }

    /**
     * Returns the creation timestamp text. Callers that need a date must parse it themselves.
     */
    public String getDataCriacao() {
        return dataCriacao;
    }

    public void setDataCriacao(String dataCriacao) {
        this.dataCriacao = dataCriacao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(BigDecimal valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public BigDecimal getValorDescontoFaturado() {
        return valorDescontoFaturado;
    }

    public void setValorDescontoFaturado(BigDecimal valorDescontoFaturado) {
        this.valorDescontoFaturado = valorDescontoFaturado;
    }

    public BigDecimal getPercenturalDesconto() {
        return percenturalDesconto;
    }

    public void setPercenturalDesconto(BigDecimal percenturalDesconto) {
        this.percenturalDesconto = percenturalDesconto;
    }

    public BigDecimal getDescontoFaturado() {
        return descontoFaturado;
    }

    public void setDescontoFaturado(BigDecimal descontoFaturado) {
        this.descontoFaturado = descontoFaturado;
    }

    public Long getCodigoEvendo() {
        return codigoEvendo;
    }

    public void setCodigoEvendo(Long codigoEvendo) {
        this.codigoEvendo = codigoEvendo;
    }

    public String getCodigoExternoItem() {
        return codigoExternoItem;
    }

    public void setCodigoExternoItem(String codigoExternoItem) {
        this.codigoExternoItem = codigoExternoItem;
    }

    /**
     * Returns the boxed flag. Writing "if (getFreteGratis() == 1)" unboxes the value and throws
     * NullPointerException when free_shipping was absent.
     */
    public Integer getFreteGratis() {
        return freteGratis;
    }

    public void setFreteGratis(Integer freteGratis) {
        this.freteGratis = freteGratis;
    }

    public BigDecimal getPrecoBasePresente() {
        return precoBasePresente;
    }

    public void setPrecoBasePresente(BigDecimal precoBasePresente) {
        this.precoBasePresente = precoBasePresente;
    }

    public BigDecimal getBasePrecoPresenteFaturado() {
        return basePrecoPresenteFaturado;
    }

    public void setBasePrecoPresenteFaturado(BigDecimal basePrecoPresenteFaturado) {
        this.basePrecoPresenteFaturado = basePrecoPresenteFaturado;
    }

    public BigDecimal getBasePrecoPresenteReembolso() {
        return basePrecoPresenteReembolso;
    }

    public void setBasePrecoPresenteReembolso(BigDecimal basePrecoPresenteReembolso) {
        this.basePrecoPresenteReembolso = basePrecoPresenteReembolso;
    }

    public BigDecimal getBaseImpostoPresente() {
        return baseImpostoPresente;
    }

    public void setBaseImpostoPresente(BigDecimal baseImpostoPresente) {
        this.baseImpostoPresente = baseImpostoPresente;
    }

    public BigDecimal getBaseImpostoPresenteFaturado() {
        return baseImpostoPresenteFaturado;
    }

    public void setBaseImpostoPresenteFaturado(BigDecimal baseImpostoPresenteFaturado) {
        this.baseImpostoPresenteFaturado = baseImpostoPresenteFaturado;
    }

    public BigDecimal getBaseImpostoPresenteReembolso() {
        return baseImpostoPresenteReembolso;
    }

    public void setBaseImpostoPresenteReembolso(BigDecimal baseImpostoPresenteReembolso) {
        this.baseImpostoPresenteReembolso = baseImpostoPresenteReembolso;
    }

    public Long getCodigoPresente() {
        return codigoPresente;
    }

    public void setCodigoPresente(Long codigoPresente) {
        this.codigoPresente = codigoPresente;
    }

    public BigDecimal getPrecoPresente() {
        return precoPresente;
    }

    public void setPrecoPresente(BigDecimal precoPresente) {
        this.precoPresente = precoPresente;
    }

    public BigDecimal getPrecoPresenteFaturado() {
        return precoPresenteFaturado;
    }

    public void setPrecoPresenteFaturado(BigDecimal precoPresenteFaturado) {
        this.precoPresenteFaturado = precoPresenteFaturado;
    }

    public BigDecimal getPrecoPresenteReembolso() {
        return precoPresenteReembolso;
    }

    public void setPrecoPresenteReembolso(BigDecimal precoPresenteReembolso) {
        this.precoPresenteReembolso = precoPresenteReembolso;
    }

    public BigDecimal getValorImpostoPresente() {
        return valorImpostoPresente;
    }

    public void setValorImpostoPresente(BigDecimal valorImpostoPresente) {
        this.valorImpostoPresente = valorImpostoPresente;
    }

    public BigDecimal getValorImpostoPresenteFaturado() {
        return valorImpostoPresenteFaturado;
    }

    public void setValorImpostoPresenteFaturado(BigDecimal valorImpostoPresenteFaturado) {
        this.valorImpostoPresenteFaturado = valorImpostoPresenteFaturado;
    }

    public BigDecimal getValorImpostoPresenteReembolso() {
        return valorImpostoPresenteReembolso;
    }

    public void setValorImpostoPresenteReembolso(BigDecimal valorImpostoPresenteReembolso) {
        this.valorImpostoPresenteReembolso = valorImpostoPresenteReembolso;
    }

    public BigDecimal getValorImpostoDescontoCompensacao() {
        return valorImpostoDescontoCompensacao;
    }

    public void setValorImpostoDescontoCompensacao(BigDecimal valorImpostoDescontoCompensacao) {
        this.valorImpostoDescontoCompensacao = valorImpostoDescontoCompensacao;
    }

    public BigDecimal getValorImpostoDescontoCompensacaoCancelado() {
        return valorImpostoDescontoCompensacaoCancelado;
    }

    public void setValorImpostoDescontoCompensacaoCancelado(BigDecimal valorImpostoDescontoCompensacaoCancelado) {
        this.valorImpostoDescontoCompensacaoCancelado = valorImpostoDescontoCompensacaoCancelado;
    }

    public BigDecimal getValorImpostoDescontoCompensacaoFaturado() {
        return valorImpostoDescontoCompensacaoFaturado;
    }

    public void setValorImpostoDescontoCompensacaoFaturado(BigDecimal valorImpostoDescontoCompensacaoFaturado) {
        this.valorImpostoDescontoCompensacaoFaturado = valorImpostoDescontoCompensacaoFaturado;
    }

    public BigDecimal getValorImpostoDescontoCompensacaoReembolso() {
        return valorImpostoDescontoCompensacaoReembolso;
    }

    public void setValorImpostoDescontoCompensacaoReembolso(BigDecimal valorImpostoDescontoCompensacaoReembolso) {
        this.valorImpostoDescontoCompensacaoReembolso = valorImpostoDescontoCompensacaoReembolso;
    }

    /**
     * The is prefix only counts as a boolean-getter marker for boolean returns. For this Integer
     * getter, Jackson derives the property name isQuantidadeDecimal, which matches the field and
     * its annotation.
     */
    public Integer getIsQuantidadeDecimal() {
        return isQuantidadeDecimal;
    }

    public void setIsQuantidadeDecimal(Integer isQuantidadeDecimal) {
        this.isQuantidadeDecimal = isQuantidadeDecimal;
    }

    public Integer getProdutoVirtual() {
        return produtoVirtual;
    }

    public void setProdutoVirtual(Integer produtoVirtual) {
        this.produtoVirtual = produtoVirtual;
    }

    /**
     * Returns the boxed item id. Assigning it to a primitive long when item_id was missing throws
     * NullPointerException.
     */
    public Long getCodigoItemMagento() {
        return codigoItemMagento;
    }

    public void setCodigoItemMagento(Long codigoItemMagento) {
        this.codigoItemMagento = codigoItemMagento;
    }

    public Integer getBloqueadoFaturamento() {
        return bloqueadoFaturamento;
    }

    public void setBloqueadoFaturamento(Integer bloqueadoFaturamento) {
        this.bloqueadoFaturamento = bloqueadoFaturamento;
    }

    public Integer getBloqueadoEnvio() {
        return bloqueadoEnvio;
    }

    public void setBloqueadoEnvio(Integer bloqueadoEnvio) {
        this.bloqueadoEnvio = bloqueadoEnvio;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Integer getSemDesconto() {
        return semDesconto;
    }

    public void setSemDesconto(Integer semDesconto) {
        this.semDesconto = semDesconto;
    }

    public Long getCodigoPedido() {
        return codigoPedido;
    }

    public void setCodigoPedido(Long codigoPedido) {
        this.codigoPedido = codigoPedido;
    }

    public BigDecimal getPrecoOriginal() {
        return precoOriginal;
    }

    public void setPrecoOriginal(BigDecimal precoOriginal) {
        this.precoOriginal = precoOriginal;
    }

    /**
     * Null for an item with no parent_item_id in the payload. Callers grouping items by parent
     * must handle null before unboxing or using the value as a map key.
     */
    public Long getCodigoItemPai() {
        return codigoItemPai;
    }

    public void setCodigoItemPai(Long codigoItemPai) {
        this.codigoItemPai = codigoItemPai;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }

    public BigDecimal getPrecoComImposto() {
        return precoComImposto;
    }

    public void setPrecoComImposto(BigDecimal precoComImposto) {
        this.precoComImposto = precoComImposto;
    }

    public Long getCodigoProdutoMagento() {
        return codigoProdutoMagento;
    }

    public void setCodigoProdutoMagento(Long codigoProdutoMagento) {
        this.codigoProdutoMagento = codigoProdutoMagento;
    }

    public String getTipoProduto() {
        return tipoProduto;
    }

    public void setTipoProduto(String tipoProduto) {
        this.tipoProduto = tipoProduto;
    }

    public BigDecimal getQuantidadeFaltando() {
        return quantidadeFaltando;
    }

    public void setQuantidadeFaltando(BigDecimal quantidadeFaltando) {
        this.quantidadeFaltando = quantidadeFaltando;
    }

    public BigDecimal getQuantidadeCancelada() {
        return quantidadeCancelada;
    }

    public void setQuantidadeCancelada(BigDecimal quantidadeCancelada) {
        this.quantidadeCancelada = quantidadeCancelada;
    }

    /**
     * Returns the invoiced quantity with the scale it arrived with. Comparing it to qty_ordered
     * with equals can fail on scale alone, for example 1.0000 against 1, whereas compareTo gives
     * 0.
     */
    public BigDecimal getQuantidadeFaturada() {
        return quantidadeFaturada;
    }

    public void setQuantidadeFaturada(BigDecimal quantidadeFaturada) {
        this.quantidadeFaturada = quantidadeFaturada;
    }

    public BigDecimal getQuantidadeSolicitada() {
        return quantidadeSolicitada;
    }

    public void setQuantidadeSolicitada(BigDecimal quantidadeSolicitada) {
        this.quantidadeSolicitada = quantidadeSolicitada;
    }

    public BigDecimal getQuantidadeReembolso() {
        return quantidadeReembolso;
    }

    public void setQuantidadeReembolso(BigDecimal quantidadeReembolso) {
        this.quantidadeReembolso = quantidadeReembolso;
    }

    public BigDecimal getQuantidadeEnviada() {
        return quantidadeEnviada;
    }

    public void setQuantidadeEnviada(BigDecimal quantidadeEnviada) {
        this.quantidadeEnviada = quantidadeEnviada;
    }

    public Long getCodigoItemContacao() {
        return codigoItemContacao;
    }

    public void setCodigoItemContacao(Long codigoItemContacao) {
        this.codigoItemContacao = codigoItemContacao;
    }

    public BigDecimal getValorTotalFaturado() {
        return valorTotalFaturado;
    }

    public void setValorTotalFaturado(BigDecimal valorTotalFaturado) {
        this.valorTotalFaturado = valorTotalFaturado;
    }

    /**
     * Returns row_total as received. The class keeps no invariant tying it to price, quantity or
     * discount.
     */
    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public BigDecimal getValorTotalComImposto() {
        return valorTotalComImposto;
    }

    public void setValorTotalComImposto(BigDecimal valorTotalComImposto) {
        this.valorTotalComImposto = valorTotalComImposto;
    }

    public BigDecimal getPesoItem() {
        return pesoItem;
    }

    public void setPesoItem(BigDecimal pesoItem) {
        this.pesoItem = pesoItem;
    }

    /**
     * Returns the SKU unchanged. It may be null when the payload omits the key.
     */
    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public Long getCodigoLoja() {
        return codigoLoja;
    }

    public void setCodigoLoja(Long codigoLoja) {
        this.codigoLoja = codigoLoja;
    }

    public BigDecimal getValorImposto() {
        return valorImposto;
    }

    public void setValorImposto(BigDecimal valorImposto) {
        this.valorImposto = valorImposto;
    }

    public BigDecimal getValorImpostoAntesDesconto() {
        return valorImpostoAntesDesconto;
    }

    public void setValorImpostoAntesDesconto(BigDecimal valorImpostoAntesDesconto) {
        this.valorImpostoAntesDesconto = valorImpostoAntesDesconto;
    }

    public BigDecimal getValorImpostoCancelado() {
        return valorImpostoCancelado;
    }

    public void setValorImpostoCancelado(BigDecimal valorImpostoCancelado) {
        this.valorImpostoCancelado = valorImpostoCancelado;
    }

    public BigDecimal getValorImpostoFaturado() {
        return valorImpostoFaturado;
    }

    public void setValorImpostoFaturado(BigDecimal valorImpostoFaturado) {
        this.valorImpostoFaturado = valorImpostoFaturado;
    }

    public BigDecimal getPercentualImposto() {
        return percentualImposto;
    }

    public void setPercentualImposto(BigDecimal percentualImposto) {
        this.percentualImposto = percentualImposto;
    }

    public BigDecimal getValorImpostoReembolso() {
        return valorImpostoReembolso;
    }

    public void setValorImpostoReembolso(BigDecimal valorImpostoReembolso) {
        this.valorImpostoReembolso = valorImpostoReembolso;
    }

    /**
     * Returns the update timestamp text exactly as received, with no conversion or time-zone
     * handling.
     */
    public String getDataAlteracao() {
        return dataAlteracao;
    }

    public void setDataAlteracao(String dataAlteracao) {
        this.dataAlteracao = dataAlteracao;
    }

    public BigDecimal getPeso() {
        return peso;
    }

    /**
     * Replaces the per-unit weight only. The row weight field is left as it was, since the two
     * values are independent here.
     */
    public void setPeso(BigDecimal peso) {
        this.peso = peso;
    }
}
