/*
 * Holds one e-commerce order as it arrives in the Magento REST order JSON, so it can be handled
 * through the PedidoEcommerce interface. Jackson binds each snake_case key to a field through
 * @JsonProperty; the nested keys for items, billing address, payment, status history and extension
 * attributes bind into their own types. The class has no logic: each accessor reads or writes one
 * field directly, with no validation, defaults or copying, so a key missing from the JSON leaves
 * its field null. clienteMagento is kept out of JSON binding and stays null until a caller sets
 * it.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.cliente.ClienteMagentoEcommerce;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.List;

/**
 * Se refere do obj do Pedidos do Magento
 */
public class PedidoMagentoEcommerce implements PedidoEcommerce {

	
	/**
	 * Jackson fills these fields by the annotated key and needs a no-argument constructor, here
	 * the implicit one. Adding a constructor with parameters would remove it and stop the binding
	 * unless a no-argument constructor is also declared. The adjustment value is stored as
	 * received, with no sign check.
	 */
	@JsonProperty("adjustment_negative")
	private BigDecimal ajusteNegativo;
	
	/**
	 * Every monetary field uses BigDecimal, which keeps the digits of the JSON number as written:
	 * 10.50 stays 10.50 with scale 2 instead of being rounded into a binary double.
	 */
	@JsonProperty("adjustment_positive")
	private BigDecimal ajustePositivo;
	
	/**
	 * The base_ keys repeat order amounts in the base currency named by codigoMoedaBase. Most of
	 * them have an unprefixed counterpart further down, in the order currency named by
	 * codigoMoedaPedido. The two sets are stored side by side, and nothing here keeps them
	 * consistent.
	 */
	@JsonProperty("base_adjustment_negative")
	private BigDecimal baseAjusteNegativo;//Base adj neg
	
	@JsonProperty("base_adjustment_positive")
	private BigDecimal baseAjustePositivo;//Base adj pos
	
	/**
	 * Stored as plain text; the value is not checked against any list of currency codes.
	 */
	@JsonProperty("base_currency_code")
	private String codigoMoedaBase;
	
	/**
	 * These four base discount keys follow one discount as amount, canceled, invoiced and
	 * refunded. Each is bound on its own, so any one of them can be null while the others hold
	 * values.
	 */
	@JsonProperty("base_discount_amount")
	private BigDecimal baseDiscontoMontante;
	
	@JsonProperty("base_discount_canceled")
	private BigDecimal baseDiscontoCancelado;
	
	/**
	 * The field name starts with a capital letter, so its setter assigns it without this. Jackson
	 * still finds it by the annotated key base_discount_invoiced, not by the field name.
	 */
	@JsonProperty("base_discount_invoiced")
	private BigDecimal BaseDiscontoFaturado;
	
	@JsonProperty("base_discount_refunded")
	private BigDecimal baseDiscontoReembolso;
	
	/**
	 * The order total in base currency; its order-currency counterpart, grand_total, is
	 * valorTotalPedido.
	 */
	@JsonProperty("base_grand_total")
	private BigDecimal baseTotalGeral;
	
	/**
	 * These three base keys hold the discount tax compensation as amount, invoiced and refunded.
	 * They pair with the three unprefixed discount_tax_compensation fields further down.
	 */
	@JsonProperty("base_discount_tax_compensation_amount")
	private BigDecimal baseDescontoComprensacaoImpostoValor;
	
	@JsonProperty("base_discount_tax_compensation_invoiced")
	private BigDecimal baseDescontoComprensacaoImportoFaturado;
	
	@JsonProperty("base_discount_tax_compensation_refunded")
	private BigDecimal baseDescontoCompresacaoImpostoReembolso;
	
	/**
	 * The nine base shipping fields each match an unprefixed shipping key held among the
	 * valorFrete fields. shipping_description is the only shipping key with no base counterpart.
	 */
	@JsonProperty("base_shipping_amount")
	private BigDecimal baseEnvioValor; //Base Envio
	
	@JsonProperty("base_shipping_canceled")
	private BigDecimal baseEnvioCancelado; //Base Envio
	
	@JsonProperty("base_shipping_discount_amount")
	private BigDecimal baseEnvioDescontoValor; //Base Envio
	
	/**
	 * This key ends in "_amnt", while its unprefixed counterpart ends in "_amount". The JSON must
	 * use this exact spelling, or the field stays null.
	 */
	@JsonProperty("base_shipping_discount_tax_compensation_amnt")
	private BigDecimal baseEnvioDescontoImpostoCompensacaoValor; //Base Envio
	
	@JsonProperty("base_shipping_incl_tax")
	private BigDecimal baseEnvioIncluidoImpostos; //Base Envio
	
	@JsonProperty("base_shipping_invoiced")
	private BigDecimal baseEnvioFaturado; //Base Envio
	
	@JsonProperty("base_shipping_refunded")
	private BigDecimal baseEnvioReembolso; //Base Envio
	
	@JsonProperty("base_shipping_tax_amount")
	private BigDecimal baseEnvioImpostoValor; //Base Envio
	
	@JsonProperty("base_shipping_tax_refunded")
	private BigDecimal baseEnvioImpostoReembolso; //Base Envio
	
	/**
	 * The base subtotal keys are amount, canceled, incl_tax, invoiced and refunded. They mirror
	 * the five valorSubTotal fields.
	 */
	@JsonProperty("base_subtotal")
	private BigDecimal baseSubTotal;
	
	@JsonProperty("base_subtotal_canceled")
	private BigDecimal baseSubtotalCancelado;
	
	@JsonProperty("base_subtotal_incl_tax")
	private BigDecimal baseSubTotalIncluidoImposto;
	
	@JsonProperty("base_subtotal_invoiced")
	private BigDecimal baseSubTotalFaturado;
	
	@JsonProperty("base_subtotal_refunded")
	private BigDecimal baseSubTotalReembolso;
	
	/**
	 * The base tax group has amount, invoiced and refunded but no canceled key. Only the
	 * unprefixed tax group carries tax_canceled (valorImpostoCancelado).
	 */
	@JsonProperty("base_tax_amount")
	private BigDecimal baseImpostoGeral;
	
	@JsonProperty("base_tax_invoiced")
	private BigDecimal baseImpostoFaturado;
	
	@JsonProperty("base_tax_refunded")
	private BigDecimal baseImpostoReembolso;
	
	/**
	 * The base_total_ keys from here on (canceled, due, invoiced, invoiced_cost, paid, refunded
	 * and the offline and online refunds) each hold one aggregate as received. None is computed
	 * from the others here.
	 */
	@JsonProperty("base_total_canceled")
	private BigDecimal baseTotalCancelado;
	
	@JsonProperty("base_total_due")
	private BigDecimal baseTotalDevido;
	
	@JsonProperty("base_total_invoiced")
	private BigDecimal baseTotalFaturado;
	
	/**
	 * This key has no unprefixed counterpart in this class.
	 */
	@JsonProperty("base_total_invoiced_cost")
	private BigDecimal baseTotalCustoFaturado;
	
	/**
	 * Offline and online refunds are bound as separate values. baseTotalReembolso is a third,
	 * independent key and is not their sum as far as this class is concerned.
	 */
	@JsonProperty("base_total_offline_refunded")
	private BigDecimal baseTotalOfflineReembolso;
	
	@JsonProperty("base_total_online_refunded")
	private BigDecimal baseTotalOnlineReembolso;
	
	@JsonProperty("base_total_paid")
	private BigDecimal baseTotalPago;
	
	/**
	 * This count is a BigDecimal, while total_qty_ordered below is an Integer. The two quantities
	 * are held in different types, so comparing them needs a conversion.
	 */
	@JsonProperty("base_total_qty_ordered")
	private BigDecimal baseTotalQuantidadePedida;
	
	@JsonProperty("base_total_refunded")
	private BigDecimal baseTotalReembolso;
	
	/**
	 * This rate and the next are stored as received; no amount in this class is ever converted
	 * with them.
	 */
	@JsonProperty("base_to_global_rate")
	private BigDecimal baseGlobalAvaliada;
	
	@JsonProperty("base_to_order_rate")
	private BigDecimal baseOrdemAvaliada;
	
	/**
	 * Only the billing address identifier is held here. The full address binds separately into
	 * enderecoCobranca, and nothing links the two values.
	 */
	@JsonProperty("billing_address_id")
	private Long codigoEnderecoCobranca;
	
	/**
	 * This key and the next are Integer flags rather than Boolean, so JSON 0 or 1 binds directly.
	 * A missing key leaves null, which callers must handle apart from 0.
	 */
	@JsonProperty("can_ship_partially")
	private Integer envioParcial;
	
	@JsonProperty("can_ship_partially_item")
	private Integer enviarItemParcial;
	
	@JsonProperty("coupon_code")
	private String codigoCupom;
	
	/**
	 * The timestamp is kept as raw text with no date parsing, so sorting or comparing these
	 * strings is lexical and depends on the format the JSON uses.
	 */
	@JsonProperty("created_at")
	private String dataCriacao;
	
	/**
	 * The date of birth is also raw text, and an empty or missing value is not told apart from a
	 * malformed one.
	 */
	@JsonProperty("customer_dob")
	private String dataNascimentoCliente;
	
	@JsonProperty("customer_email")
	private String emailCliente;
	
	/**
	 * The customer's first, middle and last names and the prefix and suffix are bound to separate
	 * fields. Nothing here joins them into one full name.
	 */
	@JsonProperty("customer_firstname")
	private String primeiroNome;
	
	/**
	 * Gender is kept as an Integer code that this class does not interpret.
	 */
	@JsonProperty("customer_gender")
	private Integer genero;
	
	@JsonProperty("customer_group_id")
	private Long codigoGrupoCliente;
	
	/**
	 * Both customer identifiers are Long. Comparing two boxed Long values with == compares
	 * references outside the cached range -128 to 127, so use equals.
	 */
	@JsonProperty("customer_id")
	private Long codigoCliente;
	
	@JsonProperty("customer_lastname")
	private String finalNome;
	
	@JsonProperty("customer_middlename")
	private String nomeMeio;
	
	/**
	 * The free-text note and its notify flag (customer_note_notify, an Integer) are bound
	 * independently.
	 */
	@JsonProperty("customer_note")
	private String anotacaoCliente;
	
	@JsonProperty("customer_note_notify")
	private Integer notificarCliente;
	
	@JsonProperty("customer_prefix")
	private String prefixoCliente;
	
	@JsonProperty("customer_suffix")
	private String sufixoCliente;
	
	/**
	 * The tax or VAT number is a String, so leading zeros and punctuation survive exactly as sent.
	 */
	@JsonProperty("customer_taxvat")
	private String identificacaoCliente;
	
	/**
	 * The unprefixed discount keys mirror the base discount group but add discount_description, a
	 * text label.
	 */
	@JsonProperty("discount_amount")
	private BigDecimal valorDesconto;
	
	@JsonProperty("discount_canceled")
	private BigDecimal descontoCancelado;
	
	@JsonProperty("discount_description")
	private String descricaoDesconto;
	
	@JsonProperty("discount_invoiced")
	private BigDecimal descontoFaturado;
	
	@JsonProperty("discount_refunded")
	private BigDecimal descontoReembolso;
	
	/**
	 * The count is held as an Integer and is null when the key is absent.
	 */
	@JsonProperty("edit_increment")
	private Integer edicoesPedido;
	
	/**
	 * The flag is an Integer; unboxing a null value into an int, as in a check like emailEnviado
	 * == 1, throws NullPointerException.
	 */
	@JsonProperty("email_sent")
	private Integer emailEnviado;
	
	/**
	 * entity_id is the numeric Long identifier. increment_id, bound to codigoPedidoMagento, is a
	 * separate String form, and both can be present on the same order.
	 */
	@JsonProperty("entity_id")
	private Long codigoIdentificacaoPedido;
	
	/**
	 * Both external identifiers are free text and may be absent, leaving null.
	 */
	@JsonProperty("ext_customer_id")
	private String codigoExternoCliente;
	
	@JsonProperty("ext_order_id")
	private String codigoExternoPedido;
	
	/**
	 * The flag is kept as an Integer, like the other 0/1 keys in this class.
	 */
	@JsonProperty("forced_shipment_with_invoice")
	private Integer envioForcadoFatura;
	
	@JsonProperty("global_currency_code")
	private String codigoGlobalMoeda;
	
	/**
	 * The order total in order currency, paired with baseTotalGeral for the base currency.
	 */
	@JsonProperty("grand_total")
	private BigDecimal valorTotalPedido;
	
	/**
	 * These three unprefixed discount tax compensation keys (amount, invoiced, refunded) mirror
	 * the base ones above.
	 */
	@JsonProperty("discount_tax_compensation_amount")
	private BigDecimal valorImpostoDescontoCompensado;
	
	@JsonProperty("discount_tax_compensation_invoiced")
	private BigDecimal valorImpostoDescontoFaturado;
	
	@JsonProperty("discount_tax_compensation_refunded")
	private BigDecimal valorImpostoDescontoReembolso;
	
	/**
	 * This key and the next hold the state and the status text that the order had before being put
	 * on hold. They are separate from the current state and status bound to situacaoPedido and
	 * statusPedido.
	 */
	@JsonProperty("hold_before_state")
	private String stateAntesHold;
	
	@JsonProperty("hold_before_status")
	private String statusAntesHold;
	
	/**
	 * increment_id is a String, so any prefix or leading zeros are preserved. Compare it with
	 * equals, not ==.
	 */
	@JsonProperty("increment_id")
	private String codigoPedidoMagento;
	
	/**
	 * is_virtual is an Integer flag; null means the key was missing, not false.
	 */
	@JsonProperty("is_virtual")
	private Integer virtual;
	
	@JsonProperty("order_currency_code")
	private String codigoMoedaPedido;
	
	/**
	 * original_increment_id is text, like increment_id.
	 */
	@JsonProperty("original_increment_id")
	private String codigoOrigemPedido;
	
	/**
	 * The authorized amount is a BigDecimal. payment_auth_expiration below is a plain Integer
	 * whose unit this class does not define.
	 */
	@JsonProperty("payment_authorization_amount")
	private BigDecimal valorPagamentoAutorizado;
	
	@JsonProperty("payment_auth_expiration")
	private Integer expiracaoPagamento;
	
	/**
	 * protect_code is stored and returned as plain text with no masking.
	 */
	@JsonProperty("protect_code")
	private String codigoSeguranca;
	
	/**
	 * The quote address and quote identifiers are Long; they are null when the key is absent.
	 */
	@JsonProperty("quote_address_id")
	private Long codigoEnderecoCotacao;
	
	@JsonProperty("quote_id")
	private Long codigoCotacao;
	
	/**
	 * The four relation keys, child, child real, parent and parent real, are all Strings, even
	 * where the values look numeric.
	 */
	@JsonProperty("relation_child_id")
	private String codigoRelacaoFilho;
	
	@JsonProperty("relation_child_real_id")
	private String codigoRelacaoRealFilho;
	
	@JsonProperty("relation_parent_id")
	private String codigoRelacaoPai;
	
	@JsonProperty("relation_parent_real_id")
	private String codigoRelacaoRealPai;
	
	/**
	 * remote_ip is held as unparsed text; no address format is checked.
	 */
	@JsonProperty("remote_ip")
	private String idRemoto;
	
	/**
	 * The unprefixed shipping amounts in order currency start here. Each, apart from
	 * shipping_description, has a base_shipping counterpart above.
	 */
	@JsonProperty("shipping_amount")
	private BigDecimal valorFrete; 
	
	@JsonProperty("shipping_canceled")
	private BigDecimal valorFreteCancelado; 
	
	@JsonProperty("shipping_description")
	private String descricaoEnvio;
	
	@JsonProperty("shipping_discount_amount")
	private BigDecimal valorDescontoFrete; 
	
	/**
	 * This key ends in "_amount", while its base counterpart uses "_amnt".
	 */
	@JsonProperty("shipping_discount_tax_compensation_amount")
	private BigDecimal valorDescontoImpostoCompensacao; 
	
	@JsonProperty("shipping_incl_tax")
	private BigDecimal valorFreteComImpostos;
	
	@JsonProperty("shipping_invoiced")
	private BigDecimal valorFreteFaturado; 
	
	@JsonProperty("shipping_refunded")
	private BigDecimal valorFreteReembolso; 
	
	@JsonProperty("shipping_tax_amount")
	private BigDecimal valorImpostoFrete; 
	
	@JsonProperty("shipping_tax_refunded")
	private BigDecimal valorImpostoFreteReembolso; 
	
	/**
	 * state and status are two distinct keys, bound to situacaoPedido and statusPedido. Both are
	 * free text, and this class does not restrict their values.
	 */
	@JsonProperty("state")
	private String situacaoPedido;
	
	@JsonProperty("status")
	private String statusPedido;
	
	/**
	 * The store currency code is the third currency field, next to codigoMoedaBase and
	 * codigoMoedaPedido, and none of them is validated.
	 */
	@JsonProperty("store_currency_code")
	private String codigoMoedaLoja;
	
	/**
	 * The store id is a Long; the store name follows as plain text.
	 */
	@JsonProperty("store_id")
	private Long codigoLoja;
	
	@JsonProperty("store_name")
	private String nomeLoja;
	
	/**
	 * store_to_base_rate and store_to_order_rate are stored as received and are never applied to
	 * any amount here.
	 */
	@JsonProperty("store_to_base_rate")
	private BigDecimal taxaConversaoBaseLoja;
	
	@JsonProperty("store_to_order_rate")
	private BigDecimal taxaConversaoLojaPedido;
	
	/**
	 * The unprefixed subtotal group mirrors the five base subtotal keys.
	 */
	@JsonProperty("subtotal")
	private BigDecimal valorSubTotal;
	
	@JsonProperty("subtotal_canceled")
	private BigDecimal valorSubTotalCancelado;
	
	@JsonProperty("subtotal_incl_tax")
	private BigDecimal valorSubTotalComImposto;
	
	@JsonProperty("subtotal_invoiced")
	private BigDecimal valorSubTotalFaturado;
	
	@JsonProperty("subtotal_refunded")
	private BigDecimal valorSubTotalReembolso;
	
	/**
	 * This tax group carries tax_canceled in addition to amount, invoiced and refunded, one key
	 * more than the base tax group.
	 */
	@JsonProperty("tax_amount")
	private BigDecimal valorImposto;
	
	@JsonProperty("tax_canceled")
	private BigDecimal valorImpostoCancelado;
	
	@JsonProperty("tax_invoiced")
	private BigDecimal valorImpostoFaturado;
	
	@JsonProperty("tax_refunded")
	private BigDecimal valorImpostoReembolso;
	
	/**
	 * The order-currency totals for canceled, due and invoiced are independent bound values, not
	 * computed from the items.
	 */
	@JsonProperty("total_canceled")
	private BigDecimal valorTotalCancelado;
	
	@JsonProperty("total_due")
	private BigDecimal valorTotalDevido;
	
	@JsonProperty("total_invoiced")
	private BigDecimal valorTotalFaturado;
	
	/**
	 * total_item_count is an Integer bound as received. It is not derived from the size of
	 * listaItens, so the two may disagree.
	 */
	@JsonProperty("total_item_count")
	private Integer quantidadeItens;
	
	/**
	 * The offline and online refund totals are bound separately.
	 */
	@JsonProperty("total_offline_refunded")
	private BigDecimal valorOffLineReenbolso;
	
	@JsonProperty("total_online_refunded")
	private BigDecimal valorOnLinaReenbolso;
	
	/**
	 * total_paid is held as a BigDecimal; baseTotalPago is its base-currency counterpart.
	 */
	@JsonProperty("total_paid")
	private BigDecimal valoPago;
	
	/**
	 * total_qty_ordered is bound into an Integer, unlike base_total_qty_ordered, which is a
	 * BigDecimal.
	 */
	@JsonProperty("total_qty_ordered")
	private Integer totalItensVendidos;
	
	/**
	 * updated_at is kept as raw text, like created_at.
	 */
	@JsonProperty("updated_at")
	private String dataAlteracao;
	
	/**
	 * weight is a BigDecimal whose unit is not defined in this class.
	 */
	@JsonProperty("weight")
	private BigDecimal peso;
	
	/**
	 * Each JSON array element becomes a PedidoItemMagentoEcommerce. An empty array gives an empty
	 * list, while a missing key leaves null, so callers must handle both before iterating.
	 */
	@JsonProperty("items")
	private List<PedidoItemMagentoEcommerce> listaItens;
	
	/**
	 * The full billing address binds as a nested object; it is null when the key is missing.
	 */
	@JsonProperty("billing_address")
	private PedidoEnderecoMagentoEcommerce enderecoCobranca;
	
	/**
	 * The payment binds as a single nested object, not a list.
	 */
	@JsonProperty("payment")
	private PedidoPagamentoMagentoEcommerce pagamento;
	
	/**
	 * The status history entries bind into a list; a missing key leaves it null rather than empty.
	 */
	@JsonProperty("status_histories")
	private List<PedidoStatusHistoricoMagentoEcommerce> listaHistorico;
	
	/**
	 * Extension attributes bind into their own nested type; it is null when absent.
	 */
	@JsonProperty("extension_attributes")
	private PedidoExtensaoAtributoMagentoEcommerce extensaoAtributo;
	
	/**
	 * Jackson never reads or writes this field. It is null after binding and is filled only
	 * through setClienteMagento, so any code that needs the customer must attach it first.
	 */
	@JsonIgnore
	private ClienteMagentoEcommerce clienteMagento;
	

	//Getters e Setters
	public BigDecimal getAjusteNegativo() {
		// The getters return the stored value unchanged. When the key was absent the result is
		// null and no zero default is applied, so arithmetic on the result must check for null
		// first.
		return ajusteNegativo;
	}

	public void setAjusteNegativo(BigDecimal ajusteNegativo) {
		// The setters store the argument as given, with no validation, rounding or copying.
		this.ajusteNegativo = ajusteNegativo;
	}

	public BigDecimal getAjustePositivo() {
		return ajustePositivo;
	}

	public void setAjustePositivo(BigDecimal ajustePositivo) {
		this.ajustePositivo = ajustePositivo;
	}

	public BigDecimal getBaseAjusteNegativo() {
		return baseAjusteNegativo;
	}

	public void setBaseAjusteNegativo(BigDecimal baseAjusteNegativo) {
		this.baseAjusteNegativo = baseAjusteNegativo;
	}

	public BigDecimal getBaseAjustePositivo() {
		return baseAjustePositivo;
	}

	public void setBaseAjustePositivo(BigDecimal baseAjustePositivo) {
		this.baseAjustePositivo = baseAjustePositivo;
	}

	public String getCodigoMoedaBase() {
		return codigoMoedaBase;
	}

	public void setCodigoMoedaBase(String codigoMoedaBase) {
		this.codigoMoedaBase = codigoMoedaBase;
	}

	public BigDecimal getBaseDiscontoMontante() {
		return baseDiscontoMontante;
	}

	public void setBaseDiscontoMontante(BigDecimal baseDiscontoMontante) {
		this.baseDiscontoMontante = baseDiscontoMontante;
	}

	public BigDecimal getBaseDiscontoCancelado() {
		return baseDiscontoCancelado;
	}

	public void setBaseDiscontoCancelado(BigDecimal baseDiscontoCancelado) {
		this.baseDiscontoCancelado = baseDiscontoCancelado;
	}

	public BigDecimal getBaseDiscontoFaturado() {
		// BigDecimal.equals also compares scale, so 5.0 and 5.00 are not equal; use compareTo when
		// comparing amounts returned here.
		return BaseDiscontoFaturado;
	}

	public void setBaseDiscontoFaturado(BigDecimal baseDiscontoFaturado) {
		// No this qualifier is needed here, because the parameter name differs from the field name
		// by the case of its first letter.
		BaseDiscontoFaturado = baseDiscontoFaturado;
	}

	public BigDecimal getBaseDiscontoReembolso() {
		return baseDiscontoReembolso;
	}

	public void setBaseDiscontoReembolso(BigDecimal baseDiscontoReembolso) {
		this.baseDiscontoReembolso = baseDiscontoReembolso;
	}

	public BigDecimal getBaseTotalGeral() {
		return baseTotalGeral;
	}

	public void setBaseTotalGeral(BigDecimal baseTotalGeral) {
		this.baseTotalGeral = baseTotalGeral;
	}

	public BigDecimal getBaseDescontoComprensacaoImpostoValor() {
		return baseDescontoComprensacaoImpostoValor;
	}

	public void setBaseDescontoComprensacaoImpostoValor(BigDecimal baseDescontoComprensacaoImpostoValor) {
		this.baseDescontoComprensacaoImpostoValor = baseDescontoComprensacaoImpostoValor;
	}

	public BigDecimal getBaseDescontoComprensacaoImportoFaturado() {
		return baseDescontoComprensacaoImportoFaturado;
	}

	public void setBaseDescontoComprensacaoImportoFaturado(BigDecimal baseDescontoComprensacaoImportoFaturado) {
		this.baseDescontoComprensacaoImportoFaturado = baseDescontoComprensacaoImportoFaturado;
	}

	public BigDecimal getBaseDescontoCompresacaoImpostoReembolso() {
		return baseDescontoCompresacaoImpostoReembolso;
	}

	public void setBaseDescontoCompresacaoImpostoReembolso(BigDecimal baseDescontoCompresacaoImpostoReembolso) {
		this.baseDescontoCompresacaoImpostoReembolso = baseDescontoCompresacaoImpostoReembolso;
	}

	public BigDecimal getBaseEnvioValor() {
		return baseEnvioValor;
	}

	public void setBaseEnvioValor(BigDecimal baseEnvioValor) {
		this.baseEnvioValor = baseEnvioValor;
	}

	public BigDecimal getBaseEnvioCancelado() {
		return baseEnvioCancelado;
	}

	public void setBaseEnvioCancelado(BigDecimal baseEnvioCancelado) {
		this.baseEnvioCancelado = baseEnvioCancelado;
	}

	public BigDecimal getBaseEnvioDescontoValor() {
		return baseEnvioDescontoValor;
	}

	public void setBaseEnvioDescontoValor(BigDecimal baseEnvioDescontoValor) {
		this.baseEnvioDescontoValor = baseEnvioDescontoValor;
	}

	public BigDecimal getBaseEnvioDescontoImpostoCompensacaoValor() {
		return baseEnvioDescontoImpostoCompensacaoValor;
	}

	public void setBaseEnvioDescontoImpostoCompensacaoValor(BigDecimal baseEnvioDescontoImpostoCompensacaoValor) {
		this.baseEnvioDescontoImpostoCompensacaoValor = baseEnvioDescontoImpostoCompensacaoValor;
	}

	public BigDecimal getBaseEnvioIncluidoImpostos() {
		return baseEnvioIncluidoImpostos;
	}

	public void setBaseEnvioIncluidoImpostos(BigDecimal baseEnvioIncluidoImpostos) {
		this.baseEnvioIncluidoImpostos = baseEnvioIncluidoImpostos;
	}

	public BigDecimal getBaseEnvioFaturado() {
		return baseEnvioFaturado;
	}

	public void setBaseEnvioFaturado(BigDecimal baseEnvioFaturado) {
		this.baseEnvioFaturado = baseEnvioFaturado;
	}

	public BigDecimal getBaseEnvioReembolso() {
		return baseEnvioReembolso;
	}

	public void setBaseEnvioReembolso(BigDecimal baseEnvioReembolso) {
		this.baseEnvioReembolso = baseEnvioReembolso;
	}

	public BigDecimal getBaseEnvioImpostoValor() {
		return baseEnvioImpostoValor;
	}

	public void setBaseEnvioImpostoValor(BigDecimal baseEnvioImpostoValor) {
		this.baseEnvioImpostoValor = baseEnvioImpostoValor;
	}

	public BigDecimal getBaseEnvioImpostoReembolso() {
		return baseEnvioImpostoReembolso;
	}

	public void setBaseEnvioImpostoReembolso(BigDecimal baseEnvioImpostoReembolso) {
		this.baseEnvioImpostoReembolso = baseEnvioImpostoReembolso;
	}

	public BigDecimal getBaseSubTotal() {
		return baseSubTotal;
	}

	public void setBaseSubTotal(BigDecimal baseSubTotal) {
		this.baseSubTotal = baseSubTotal;
	}

	public BigDecimal getBaseSubtotalCancelado() {
		return baseSubtotalCancelado;
	}

	public void setBaseSubtotalCancelado(BigDecimal baseSubtotalCancelado) {
		this.baseSubtotalCancelado = baseSubtotalCancelado;
	}

	public BigDecimal getBaseSubTotalIncluidoImposto() {
		return baseSubTotalIncluidoImposto;
	}

	public void setBaseSubTotalIncluidoImposto(BigDecimal baseSubTotalIncluidoImposto) {
		this.baseSubTotalIncluidoImposto = baseSubTotalIncluidoImposto;
	}

	public BigDecimal getBaseSubTotalFaturado() {
		return baseSubTotalFaturado;
	}

	public void setBaseSubTotalFaturado(BigDecimal baseSubTotalFaturado) {
		this.baseSubTotalFaturado = baseSubTotalFaturado;
	}

	public BigDecimal getBaseSubTotalReembolso() {
		return baseSubTotalReembolso;
	}

	public void setBaseSubTotalReembolso(BigDecimal baseSubTotalReembolso) {
		this.baseSubTotalReembolso = baseSubTotalReembolso;
	}

	public BigDecimal getBaseImpostoGeral() {
		return baseImpostoGeral;
	}

	public void setBaseImpostoGeral(BigDecimal baseImpostoGeral) {
		this.baseImpostoGeral = baseImpostoGeral;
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

	public BigDecimal getBaseTotalCancelado() {
		return baseTotalCancelado;
	}

	public void setBaseTotalCancelado(BigDecimal baseTotalCancelado) {
		this.baseTotalCancelado = baseTotalCancelado;
	}

	public BigDecimal getBaseTotalDevido() {
		return baseTotalDevido;
	}

	public void setBaseTotalDevido(BigDecimal baseTotalDevido) {
		this.baseTotalDevido = baseTotalDevido;
	}

	public BigDecimal getBaseTotalFaturado() {
		return baseTotalFaturado;
	}

	public void setBaseTotalFaturado(BigDecimal baseTotalFaturado) {
		this.baseTotalFaturado = baseTotalFaturado;
	}

	public BigDecimal getBaseTotalCustoFaturado() {
		return baseTotalCustoFaturado;
	}

	public void setBaseTotalCustoFaturado(BigDecimal baseTotalCustoFaturado) {
		this.baseTotalCustoFaturado = baseTotalCustoFaturado;
	}

	public BigDecimal getBaseTotalOfflineReembolso() {
		return baseTotalOfflineReembolso;
	}

	public void setBaseTotalOfflineReembolso(BigDecimal baseTotalOfflineReembolso) {
		this.baseTotalOfflineReembolso = baseTotalOfflineReembolso;
	}

	public BigDecimal getBaseTotalOnlineReembolso() {
		return baseTotalOnlineReembolso;
	}

	public void setBaseTotalOnlineReembolso(BigDecimal baseTotalOnlineReembolso) {
		this.baseTotalOnlineReembolso = baseTotalOnlineReembolso;
	}

	public BigDecimal getBaseTotalPago() {
		return baseTotalPago;
	}

	public void setBaseTotalPago(BigDecimal baseTotalPago) {
		this.baseTotalPago = baseTotalPago;
	}

	public BigDecimal getBaseTotalQuantidadePedida() {
		// The result is a BigDecimal quantity, while getTotalItensVendidos returns an Integer.
		return baseTotalQuantidadePedida;
	}

	public void setBaseTotalQuantidadePedida(BigDecimal baseTotalQuantidadePedida) {
		this.baseTotalQuantidadePedida = baseTotalQuantidadePedida;
	}

	public BigDecimal getBaseTotalReembolso() {
		return baseTotalReembolso;
	}

	public void setBaseTotalReembolso(BigDecimal baseTotalReembolso) {
		this.baseTotalReembolso = baseTotalReembolso;
	}

	public BigDecimal getBaseGlobalAvaliada() {
		return baseGlobalAvaliada;
	}

	public void setBaseGlobalAvaliada(BigDecimal baseGlobalAvaliada) {
		this.baseGlobalAvaliada = baseGlobalAvaliada;
	}

	public BigDecimal getBaseOrdemAvaliada() {
		return baseOrdemAvaliada;
	}

	public void setBaseOrdemAvaliada(BigDecimal baseOrdemAvaliada) {
		this.baseOrdemAvaliada = baseOrdemAvaliada;
	}

	public Long getCodigoEnderecoCobranca() {
		// This returns only the identifier; the address itself comes from getEnderecoCobranca.
		return codigoEnderecoCobranca;
	}

	public void setCodigoEnderecoCobranca(Long codigoEnderecoCobranca) {
		this.codigoEnderecoCobranca = codigoEnderecoCobranca;
	}

	public Integer getEnvioParcial() {
		return envioParcial;
	}

	public void setEnvioParcial(Integer envioParcial) {
		this.envioParcial = envioParcial;
	}

	public Integer getEnviarItemParcial() {
		return enviarItemParcial;
	}

	public void setEnviarItemParcial(Integer enviarItemParcial) {
		this.enviarItemParcial = enviarItemParcial;
	}

	public String getCodigoCupom() {
		return codigoCupom;
	}

	public void setCodigoCupom(String codigoCupom) {
		this.codigoCupom = codigoCupom;
	}

	public String getDataCriacao() {
		// The result is the unparsed timestamp text, exactly as received.
		return dataCriacao;
	}

	public void setDataCriacao(String dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	public String getDataNascimentoCliente() {
		return dataNascimentoCliente;
	}

	public void setDataNascimentoCliente(String dataNascimentoCliente) {
		this.dataNascimentoCliente = dataNascimentoCliente;
	}

	public String getEmailCliente() {
		return emailCliente;
	}

	public void setEmailCliente(String emailCliente) {
		this.emailCliente = emailCliente;
	}

	public String getPrimeiroNome() {
		return primeiroNome;
	}

	public void setPrimeiroNome(String primeiroNome) {
		this.primeiroNome = primeiroNome;
	}

	public Integer getGenero() {
		return genero;
	}

	public void setGenero(Integer genero) {
		this.genero = genero;
	}

	public Long getCodigoGrupoCliente() {
		return codigoGrupoCliente;
	}

	public void setCodigoGrupoCliente(Long codigoGrupoCliente) {
		this.codigoGrupoCliente = codigoGrupoCliente;
	}

	public Long getCodigoCliente() {
		return codigoCliente;
	}

	public void setCodigoCliente(Long codigoCliente) {
		this.codigoCliente = codigoCliente;
	}

	public String getFinalNome() {
		return finalNome;
	}

	public void setFinalNome(String finalNome) {
		this.finalNome = finalNome;
	}

	public String getNomeMeio() {
		return nomeMeio;
	}

	public void setNomeMeio(String nomeMeio) {
		this.nomeMeio = nomeMeio;
	}

	public String getAnotacaoCliente() {
		return anotacaoCliente;
	}

	public void setAnotacaoCliente(String anotacaoCliente) {
		this.anotacaoCliente = anotacaoCliente;
	}

	public Integer getNotificarCliente() {
		return notificarCliente;
	}

	public void setNotificarCliente(Integer notificarCliente) {
		this.notificarCliente = notificarCliente;
	}

	public String getPrefixoCliente() {
		return prefixoCliente;
	}

	public void setPrefixoCliente(String prefixoCliente) {
		this.prefixoCliente = prefixoCliente;
	}

	public String getSufixoCliente() {
		return sufixoCliente;
	}

	public void setSufixoCliente(String sufixoCliente) {
		this.sufixoCliente = sufixoCliente;
	}

	public String getIdentificacaoCliente() {
		return identificacaoCliente;
	}

	public void setIdentificacaoCliente(String identificacaoCliente) {
		this.identificacaoCliente = identificacaoCliente;
	}

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	public BigDecimal getDescontoCancelado() {
		return descontoCancelado;
	}

	public void setDescontoCancelado(BigDecimal descontoCancelado) {
		this.descontoCancelado = descontoCancelado;
	}

	public String getDescricaoDesconto() {
		return descricaoDesconto;
	}

	public void setDescricaoDesconto(String descricaoDesconto) {
		this.descricaoDesconto = descricaoDesconto;
	}

	public BigDecimal getDescontoFaturado() {
		return descontoFaturado;
	}

	public void setDescontoFaturado(BigDecimal descontoFaturado) {
		this.descontoFaturado = descontoFaturado;
	}

	public BigDecimal getDescontoReembolso() {
		return descontoReembolso;
	}

	public void setDescontoReembolso(BigDecimal descontoReembolso) {
		this.descontoReembolso = descontoReembolso;
	}

	public Integer getEdicoesPedido() {
		return edicoesPedido;
	}

	public void setEdicoesPedido(Integer edicoesPedido) {
		this.edicoesPedido = edicoesPedido;
	}

	public Integer getEmailEnviado() {
		return emailEnviado;
	}

	public void setEmailEnviado(Integer emailEnviado) {
		this.emailEnviado = emailEnviado;
	}

	public Long getCodigoIdentificacaoPedido() {
		// The result is a boxed Long, which may be null. Compare it with equals, because == on two
		// Long values outside -128 to 127 compares references.
		return codigoIdentificacaoPedido;
	}

	public void setCodigoIdentificacaoPedido(Long codigoIdentificacaoPedido) {
		this.codigoIdentificacaoPedido = codigoIdentificacaoPedido;
	}

	public String getCodigoExternoCliente() {
		return codigoExternoCliente;
	}

	public void setCodigoExternoCliente(String codigoExternoCliente) {
		this.codigoExternoCliente = codigoExternoCliente;
	}

	public String getCodigoExternoPedido() {
		return codigoExternoPedido;
	}

	public void setCodigoExternoPedido(String codigoExternoPedido) {
		this.codigoExternoPedido = codigoExternoPedido;
	}

	public Integer getEnvioForcadoFatura() {
		return envioForcadoFatura;
	}

	public void setEnvioForcadoFatura(Integer envioForcadoFatura) {
		this.envioForcadoFatura = envioForcadoFatura;
	}

	public String getCodigoGlobalMoeda() {
		return codigoGlobalMoeda;
	}

	public void setCodigoGlobalMoeda(String codigoGlobalMoeda) {
		this.codigoGlobalMoeda = codigoGlobalMoeda;
	}

	public BigDecimal getValorTotalPedido() {
		// The result is null when grand_total was missing. The value is stored, not recomputed
		// from the subtotal, shipping, tax and discount fields.
		return valorTotalPedido;
	}

	public void setValorTotalPedido(BigDecimal valorTotalPedido) {
		this.valorTotalPedido = valorTotalPedido;
	}

	public BigDecimal getValorImpostoDescontoCompensado() {
		return valorImpostoDescontoCompensado;
	}

	public void setValorImpostoDescontoCompensado(BigDecimal valorImpostoDescontoCompensado) {
		this.valorImpostoDescontoCompensado = valorImpostoDescontoCompensado;
	}

	public BigDecimal getValorImpostoDescontoFaturado() {
		return valorImpostoDescontoFaturado;
	}

	public void setValorImpostoDescontoFaturado(BigDecimal valorImpostoDescontoFaturado) {
		this.valorImpostoDescontoFaturado = valorImpostoDescontoFaturado;
	}

	public BigDecimal getValorImpostoDescontoReembolso() {
		return valorImpostoDescontoReembolso;
	}

	public void setValorImpostoDescontoReembolso(BigDecimal valorImpostoDescontoReembolso) {
		this.valorImpostoDescontoReembolso = valorImpostoDescontoReembolso;
	}

	public String getStateAntesHold() {
		return stateAntesHold;
	}

	public void setStateAntesHold(String stateAntesHold) {
		this.stateAntesHold = stateAntesHold;
	}

	public String getStatusAntesHold() {
		return statusAntesHold;
	}

	public void setStatusAntesHold(String statusAntesHold) {
		this.statusAntesHold = statusAntesHold;
	}

	public String getCodigoPedidoMagento() {
		// The result is the text order number, which is separate from the numeric
		// getCodigoIdentificacaoPedido.
		return codigoPedidoMagento;
	}

	public void setCodigoPedidoMagento(String codigoPedidoMagento) {
		this.codigoPedidoMagento = codigoPedidoMagento;
	}

	public Integer getVirtual() {
		// The result is an Integer flag, and unboxing null into an int throws
		// NullPointerException. For example, getVirtual() == 1 fails when is_virtual was absent.
		return virtual;
	}

	public void setVirtual(Integer virtual) {
		this.virtual = virtual;
	}

	public String getCodigoMoedaPedido() {
		return codigoMoedaPedido;
	}

	public void setCodigoMoedaPedido(String codigoMoedaPedido) {
		this.codigoMoedaPedido = codigoMoedaPedido;
	}

	public String getCodigoOrigemPedido() {
		return codigoOrigemPedido;
	}

	public void setCodigoOrigemPedido(String codigoOrigemPedido) {
		this.codigoOrigemPedido = codigoOrigemPedido;
	}

	public BigDecimal getValorPagamentoAutorizado() {
		return valorPagamentoAutorizado;
	}

	public void setValorPagamentoAutorizado(BigDecimal valorPagamentoAutorizado) {
		this.valorPagamentoAutorizado = valorPagamentoAutorizado;
	}

	public Integer getExpiracaoPagamento() {
		return expiracaoPagamento;
	}

	public void setExpiracaoPagamento(Integer expiracaoPagamento) {
		this.expiracaoPagamento = expiracaoPagamento;
	}

	public String getCodigoSeguranca() {
		return codigoSeguranca;
	}

	public void setCodigoSeguranca(String codigoSeguranca) {
		this.codigoSeguranca = codigoSeguranca;
	}

	public Long getCodigoEnderecoCotacao() {
		return codigoEnderecoCotacao;
	}

	public void setCodigoEnderecoCotacao(Long codigoEnderecoCotacao) {
		this.codigoEnderecoCotacao = codigoEnderecoCotacao;
	}

	public Long getCodigoCotacao() {
		return codigoCotacao;
	}

	public void setCodigoCotacao(Long codigoCotacao) {
		this.codigoCotacao = codigoCotacao;
	}

	public String getCodigoRelacaoFilho() {
		return codigoRelacaoFilho;
	}

	public void setCodigoRelacaoFilho(String codigoRelacaoFilho) {
		this.codigoRelacaoFilho = codigoRelacaoFilho;
	}

	public String getCodigoRelacaoRealFilho() {
		return codigoRelacaoRealFilho;
	}

	public void setCodigoRelacaoRealFilho(String codigoRelacaoRealFilho) {
		this.codigoRelacaoRealFilho = codigoRelacaoRealFilho;
	}

	public String getCodigoRelacaoPai() {
		return codigoRelacaoPai;
	}

	public void setCodigoRelacaoPai(String codigoRelacaoPai) {
		this.codigoRelacaoPai = codigoRelacaoPai;
	}

	public String getCodigoRelacaoRealPai() {
		return codigoRelacaoRealPai;
	}

	public void setCodigoRelacaoRealPai(String codigoRelacaoRealPai) {
		this.codigoRelacaoRealPai = codigoRelacaoRealPai;
	}

	public String getIdRemoto() {
		return idRemoto;
	}

	public void setIdRemoto(String idRemoto) {
		this.idRemoto = idRemoto;
	}

	public BigDecimal getValorFrete() {
		return valorFrete;
	}

	public void setValorFrete(BigDecimal valorFrete) {
		this.valorFrete = valorFrete;
	}

	public BigDecimal getValorFreteCancelado() {
		return valorFreteCancelado;
	}

	public void setValorFreteCancelado(BigDecimal valorFreteCancelado) {
		this.valorFreteCancelado = valorFreteCancelado;
	}

	public String getDescricaoEnvio() {
		return descricaoEnvio;
	}

	public void setDescricaoEnvio(String descricaoEnvio) {
		this.descricaoEnvio = descricaoEnvio;
	}

	public BigDecimal getValorDescontoFrete() {
		return valorDescontoFrete;
	}

	public void setValorDescontoFrete(BigDecimal valorDescontoFrete) {
		this.valorDescontoFrete = valorDescontoFrete;
	}

	public BigDecimal getValorDescontoImpostoCompensacao() {
		return valorDescontoImpostoCompensacao;
	}

	public void setValorDescontoImpostoCompensacao(BigDecimal valorDescontoImpostoCompensacao) {
		this.valorDescontoImpostoCompensacao = valorDescontoImpostoCompensacao;
	}

	public BigDecimal getValorFreteComImpostos() {
		return valorFreteComImpostos;
	}

	public void setValorFreteComImpostos(BigDecimal valorFreteComImpostos) {
		this.valorFreteComImpostos = valorFreteComImpostos;
	}

	public BigDecimal getValorFreteFaturado() {
		return valorFreteFaturado;
	}

	public void setValorFreteFaturado(BigDecimal valorFreteFaturado) {
		this.valorFreteFaturado = valorFreteFaturado;
	}

	public BigDecimal getValorFreteReembolso() {
		return valorFreteReembolso;
	}

	public void setValorFreteReembolso(BigDecimal valorFreteReembolso) {
		this.valorFreteReembolso = valorFreteReembolso;
	}

	public BigDecimal getValorImpostoFrete() {
		return valorImpostoFrete;
	}

	public void setValorImpostoFrete(BigDecimal valorImpostoFrete) {
		this.valorImpostoFrete = valorImpostoFrete;
	}

	public BigDecimal getValorImpostoFreteReembolso() {
		return valorImpostoFreteReembolso;
	}

	public void setValorImpostoFreteReembolso(BigDecimal valorImpostoFreteReembolso) {
		this.valorImpostoFreteReembolso = valorImpostoFreteReembolso;
	}

	public String getSituacaoPedido() {
		// The result is the state text, separate from getStatusPedido; the two come from different
		// keys.
		return situacaoPedido;
	}

	public void setSituacaoPedido(String situacaoPedido) {
		this.situacaoPedido = situacaoPedido;
	}

	public String getStatusPedido() {
		return statusPedido;
	}

	public void setStatusPedido(String statusPedido) {
		this.statusPedido = statusPedido;
	}

	public String getCodigoMoedaLoja() {
		return codigoMoedaLoja;
	}

	public void setCodigoMoedaLoja(String codigoMoedaLoja) {
		this.codigoMoedaLoja = codigoMoedaLoja;
	}

	public Long getCodigoLoja() {
		return codigoLoja;
	}

	public void setCodigoLoja(Long codigoLoja) {
		this.codigoLoja = codigoLoja;
	}

	public String getNomeLoja() {
		return nomeLoja;
	}

	public void setNomeLoja(String nomeLoja) {
		this.nomeLoja = nomeLoja;
	}

	public BigDecimal getTaxaConversaoBaseLoja() {
		return taxaConversaoBaseLoja;
	}

	public void setTaxaConversaoBaseLoja(BigDecimal taxaConversaoBaseLoja) {
		this.taxaConversaoBaseLoja = taxaConversaoBaseLoja;
	}

	public BigDecimal getTaxaConversaoLojaPedido() {
		return taxaConversaoLojaPedido;
	}

	public void setTaxaConversaoLojaPedido(BigDecimal taxaConversaoLojaPedido) {
		this.taxaConversaoLojaPedido = taxaConversaoLojaPedido;
	}

	public BigDecimal getValorSubTotal() {
		return valorSubTotal;
	}

	public void setValorSubTotal(BigDecimal valorSubTotal) {
		this.valorSubTotal = valorSubTotal;
	}

	public BigDecimal getValorSubTotalCancelado() {
		return valorSubTotalCancelado;
	}

	public void setValorSubTotalCancelado(BigDecimal valorSubTotalCancelado) {
		this.valorSubTotalCancelado = valorSubTotalCancelado;
	}

	public BigDecimal getValorSubTotalComImposto() {
		return valorSubTotalComImposto;
	}

	public void setValorSubTotalComImposto(BigDecimal valorSubTotalComImposto) {
		this.valorSubTotalComImposto = valorSubTotalComImposto;
	}

	public BigDecimal getValorSubTotalFaturado() {
		return valorSubTotalFaturado;
	}

	public void setValorSubTotalFaturado(BigDecimal valorSubTotalFaturado) {
		this.valorSubTotalFaturado = valorSubTotalFaturado;
	}

	public BigDecimal getValorSubTotalReembolso() {
		return valorSubTotalReembolso;
	}

	public void setValorSubTotalReembolso(BigDecimal valorSubTotalReembolso) {
		this.valorSubTotalReembolso = valorSubTotalReembolso;
	}

	public BigDecimal getValorImposto() {
		return valorImposto;
	}

	public void setValorImposto(BigDecimal valorImposto) {
		this.valorImposto = valorImposto;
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

	public BigDecimal getValorImpostoReembolso() {
		return valorImpostoReembolso;
	}

	public void setValorImpostoReembolso(BigDecimal valorImpostoReembolso) {
		this.valorImpostoReembolso = valorImpostoReembolso;
	}

	public BigDecimal getValorTotalCancelado() {
		return valorTotalCancelado;
	}

	public void setValorTotalCancelado(BigDecimal valorTotalCancelado) {
		this.valorTotalCancelado = valorTotalCancelado;
	}

	public BigDecimal getValorTotalDevido() {
		return valorTotalDevido;
	}

	public void setValorTotalDevido(BigDecimal valorTotalDevido) {
		this.valorTotalDevido = valorTotalDevido;
	}

	public BigDecimal getValorTotalFaturado() {
		return valorTotalFaturado;
	}

	public void setValorTotalFaturado(BigDecimal valorTotalFaturado) {
		this.valorTotalFaturado = valorTotalFaturado;
	}

	public Integer getQuantidadeItens() {
		// The result is the bound count, which may differ from getListaItens().size() because
		// neither value is derived from the other.
		return quantidadeItens;
	}

	public void setQuantidadeItens(Integer quantidadeItens) {
		this.quantidadeItens = quantidadeItens;
	}

	public BigDecimal getValorOffLineReenbolso() {
		return valorOffLineReenbolso;
	}

	public void setValorOffLineReenbolso(BigDecimal valorOffLineReenbolso) {
		this.valorOffLineReenbolso = valorOffLineReenbolso;
	}

	public BigDecimal getValorOnLinaReenbolso() {
		return valorOnLinaReenbolso;
	}

	public void setValorOnLinaReenbolso(BigDecimal valorOnLinaReenbolso) {
		this.valorOnLinaReenbolso = valorOnLinaReenbolso;
	}

	public BigDecimal getValoPago() {
		return valoPago;
	}

	public void setValoPago(BigDecimal valoPago) {
		this.valoPago = valoPago;
	}

	public Integer getTotalItensVendidos() {
		// The result is the Integer form of the ordered quantity, which may be null.
		return totalItensVendidos;
	}

	public void setTotalItensVendidos(Integer totalItensVendidos) {
		this.totalItensVendidos = totalItensVendidos;
	}

	public String getDataAlteracao() {
		return dataAlteracao;
	}

	public void setDataAlteracao(String dataAlteracao) {
		this.dataAlteracao = dataAlteracao;
	}

	public BigDecimal getPeso() {
		return peso;
	}

	public void setPeso(BigDecimal peso) {
		this.peso = peso;
	}

	public List<PedidoItemMagentoEcommerce> getListaItens() {
		// The stored list instance itself is returned, not a copy, so a caller adding or removing
		// items changes this order's list.
		return listaItens;
	}

	public void setListaItens(List<PedidoItemMagentoEcommerce> listaItens) {
		// The setter keeps the caller's list reference, so later changes made through that
		// reference are seen by this order too.
		this.listaItens = listaItens;
	}

	public PedidoEnderecoMagentoEcommerce getEnderecoCobranca() {
		// The nested address object is returned by reference, so changes to it affect this order.
		return enderecoCobranca;
	}

	public void setEnderecoCobranca(PedidoEnderecoMagentoEcommerce enderecoCobranca) {
		this.enderecoCobranca = enderecoCobranca;
	}

	public PedidoPagamentoMagentoEcommerce getPagamento() {
		// The nested payment object is returned by reference and is null when payment was absent.
		return pagamento;
	}

	public void setPagamento(PedidoPagamentoMagentoEcommerce pagamento) {
		this.pagamento = pagamento;
	}

	public List<PedidoStatusHistoricoMagentoEcommerce> getListaHistorico() {
		// The history list itself is returned, so changes made by the caller are seen by this
		// order.
		return listaHistorico;
	}

	public void setListaHistorico(List<PedidoStatusHistoricoMagentoEcommerce> listaHistorico) {
		this.listaHistorico = listaHistorico;
	}

	public PedidoExtensaoAtributoMagentoEcommerce getExtensaoAtributo() {
		// The returned object is shared by reference and is null when extension_attributes was
		// missing.
		return extensaoAtributo;
	}

	public void setExtensaoAtributo(PedidoExtensaoAtributoMagentoEcommerce extensaoAtributo) {
		this.extensaoAtributo = extensaoAtributo;
	}

	public ClienteMagentoEcommerce getClienteMagento() {
		// The result is null until a caller has run setClienteMagento, because JSON binding never
		// fills this field.
		return clienteMagento;
	}

	public void setClienteMagento(ClienteMagentoEcommerce clienteMagento) {
		// This setter is the only way the customer object is attached, and nothing checks that it
		// matches getCodigoCliente.
		this.clienteMagento = clienteMagento;
	}
	
}
