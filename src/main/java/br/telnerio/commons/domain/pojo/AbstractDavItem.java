/*
 * Abstract base for one item line of a dav. It holds quantity, prices, discounts, surcharges, kit
 * links, lots and descriptive identifiers, and exposes them through several item interfaces. Most
 * members are plain accessors, but many getters turn a null into zero, and some of them store that
 * zero back into the field. A few values are derived: the gross total is quantity times the price
 * with surcharge, and the net unit price is the total divided by quantity. The balance, billed
 * total and cancelled total are looked up through DavItemBaixaCommonRN on first read and kept in
 * fields; JSON sees only those stored values.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.annotations.LimparAoDuplicar;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemDivergencia;
import br.telnerio.commons.domain.regranegocio.DavItemBaixaCommonRN;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The self-bounded parameter IK lets kit parents and children be typed as the concrete item
 * subclass, so getItemKitPai and getFilhosKit return that subclass without casts.
 */
public abstract class AbstractDavItem<IK extends ItemKit<IK>> extends AbstractPojo implements ILogItem, DescontoInterface,
    LeitorItemInterface, AtacarejoItemInterface, ItemKit<IK> {

    private Long id;
    private Integer contador;
    private BigDecimal quantidade = BigDecimal.ZERO;
    private BigDecimal preco = BigDecimal.ZERO;
    private BigDecimal precoOriginal = BigDecimal.ZERO;
    @BDTransient
    private BigDecimal precoComAcrecimo = BigDecimal.ZERO;
    
    private Long iddav;
    private Long codigoDav;
    @BDTransient
    private String produto;
    @BDTransient
    private String referencia;
    private Long idproduto;
    private BigDecimal total = BigDecimal.ZERO;
    private BigDecimal valorcomissao = BigDecimal.ZERO;
    private BigDecimal percentualdesconto = BigDecimal.ZERO;
    private BigDecimal desconto = BigDecimal.ZERO;
    
    private BigDecimal acrescimo = BigDecimal.ZERO;
    /**
     * Unlike its neighbours this field starts as null; getAcrescimoSubTotal reports null as zero
     * without storing it.
     */
    private BigDecimal acrescimoSubTotal;
    
    private BigDecimal descontoSubTotal = BigDecimal.ZERO;
    
    
    private BigDecimal descontoPromocao = BigDecimal.ZERO;
    private int tipoValorDesconto;
    private Long idPromocao;
    private Long idMotivoDesconto;
    private String variacoes;
    private String numeroSerie;
    private Long idUnidadeMedida;
    private Long idEmbalagem;
    /**
     * Starts as null; getFatorConversao replaces null or zero with one on first read.
     */
    private BigDecimal fatorConversao;
    private int brinde = 0;
    /**
     * New items start with the id of TipoKit.SEM_KIT until setTipoKit changes it.
     */
    private int tipoKit = TipoKit.SEM_KIT.getId();
    private Long idProdutoKit;
    private boolean cancelado;
    private boolean descontoClienteProdutoAplicado;
    private Long idUsuarioDesconto;
    private LocalDate dataInclusao;
    private String codigoProduto;
    private String nomeProduto;
    private String unidadeMedida;
    private Long hash;
    private String numeroPedidoCompra;
    private String numeroItemPedidoCompra;
    private Long idEntidadeDesconto;
    @BDTransient
    private EntidadeDesconto entidadeDesconto;
    @BDTransient
    private boolean variacaoJaConfigurada;
    @BDTransient
    private List<DavItemLote> lotes;
    private String numeroPedidoCliente;
    /**
     * Cache filled by getSaldoItem; null means it has not been computed yet, so setting it back to
     * null forces a new lookup on the next read.
     */
    @BDTransient
    private BigDecimal saldoItem;
    /**
     * Cache filled by getTotalFaturado; null means it has not been computed yet, and it is never
     * refreshed while it holds a value.
     */
    @BDTransient
    private BigDecimal totalFaturado;
    /**
     * Cache filled by getTotalCancelado, with the same null-means-not-loaded rule as
     * totalFaturado.
     */
    @BDTransient
    private BigDecimal totalCancelado;
    @BDTransient
    private List<DavItemBaixa> baixas;
    private TipoRetiradaEntregaItem tipoRetiradaEntregaItem;
    private Long idFilialRetirada;
    private Long idLocalEstoqueRetirada;
    @BDTransient
    private String tipoDocumento;
    @BDTransient
    private LocalDate dataDav;
    
    private Long idSupervisorVenda;
    private BigDecimal precoMinimoVenda = BigDecimal.ZERO;
    @BDTransient
    private BigDecimal precoProdutoOriginal = BigDecimal.ZERO;
    @BDTransient
    private BigDecimal precoUnitarioLiquido = BigDecimal.ZERO;
    @BDTransient
    private MargemBruta margemBruta;
    
    private BigDecimal comprimento = BigDecimal.ZERO;
    private BigDecimal largura = BigDecimal.ZERO;
    private BigDecimal altura = BigDecimal.ZERO;
    private BigDecimal quantidadepeca = BigDecimal.ZERO;
        
    private String complementoItem;
    private String informacaoAdicional;
    
    /**
     * Both decimal counts default to 0 and are used as BigDecimal scales, so an item whose counts
     * were never set rounds billed and cancelled totals and the net unit price to whole numbers.
     */
    private int decimaisQuantidade;
    private int decimaisPreco;
    private String situacaoTributaria;
    private BigDecimal aliquota;

    private Long pautaPreco;
    @BDTransient
    private boolean selecionado;
    
    private Long idItemKitPai;
    
    private Long idFlex;
    private BigDecimal valorFlex;
    private BigDecimal valorPauta;
    
    private String idItemEcommerce;
    private BigDecimal valorTarifaVendaEcommerce;
    
    @LimparAoDuplicar
    private BigDecimal flexEcommerce = BigDecimal.ZERO;
    private BigDecimal descontoAlteracao;
	private BigDecimal acrescimoAlteracao;
	private Long hashPafNfce;

	
    private BigDecimal frete;
        
    private BigDecimal outrasDespesas;
    
    @BDTransient
    private String nomeFabricante;
    
    /**
     * Created empty on first read by its getter; only its values are consulted by
     * isExistePrecoInformadoNoMap.
     */
    @BDTransient
    private Map<Long,BigDecimal> mapPrecoUnitarioInformadoPorPauta;
    
    @BDTransient
    private Long idFamilia;
    
    @BDTransient
	private String nomeUsuarioDesconto;
    
   /**
    * Parent in a kit, of the same concrete type as this item; it is not created on demand and may
    * be null.
    */
   @BDTransient
    private IK itemKitPai;
    /**
     * Unlike lotes, this list is not created on demand, so callers must handle null.
     */
    @BDTransient
    private List<IK> filhosKit;
    
    @BDTransient
    private ConferenciaDocumentoItemDivergencia conferencia;
    
    @BDTransient
    private String descricaoPauta;
   

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Integer getContador() {
        return contador;
    }

    public void setContador(Integer contador) {
        this.contador = contador;
    }

    @Override
    public BigDecimal getQuantidade() {
        // A null quantity is replaced by zero and stored, so getTotalBruto and
        // getPrecoUnitarioLiquido always get a non-null value from here even after
        // setQuantidade(null).
        if (this.quantidade == null) {
            this.quantidade = BigDecimal.ZERO;
        }
        return this.quantidade;
    }

    @Override
    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    @Override
    public BigDecimal getPreco() {
        return this.preco;
    }

    @Override
    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }
    
    @Override
    public void setPrecoUnitario(BigDecimal valor) {
    	setPreco(valor);
    }

    @Override
    public BigDecimal getPrecoOriginal() {
        // Returns zero for null without writing it back, so the field itself can stay null.
        if (this.precoOriginal != null){
            return this.precoOriginal;
        }else{
            return BigDecimal.ZERO;
        }
    }
    
    
    @Override
    public void setPrecoOriginal(BigDecimal precoOriginal) {
        this.precoOriginal = precoOriginal;
    }
    
    @Override
    public BigDecimal getPrecoComAcrecimo() {
		return precoComAcrecimo;
	}

    @Override
	public void setPrecoComAcrecimo(BigDecimal precoComAcrecimo) {
		this.precoComAcrecimo = precoComAcrecimo;
	}

	@Override
    public Long getIddav() {
        return this.iddav;
    }

    public void setIddav(Long iddav) {
        this.iddav = iddav;
    }

    @Override
    public Long getCodigoDav() {
        return codigoDav;
    }

    public void setCodigoDav(Long codigoDav) {
        this.codigoDav = codigoDav;
    }

    public String getProduto() {
        return this.produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public String getReferencia() {
        return this.referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    @Override
    public Long getIdproduto() {
        return this.idproduto;
    }

    public void setIdproduto(Long idproduto) {
        this.idproduto = idproduto;
    }

    @Override
    public void setIdProduto(Long idProduto) {
    	this.setIdproduto(idProduto);
    }

    @Override
    public BigDecimal getTotal() {
        if (this.total == null) {
            this.total = BigDecimal.ZERO;
        }
        return this.total;
    }

    @Override
    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public BigDecimal getValorcomissao() {
        return this.valorcomissao;
    }

    public void setValorcomissao(BigDecimal valorcomissao) {
        this.valorcomissao = valorcomissao;
    }

    public BigDecimal getPercentualdesconto() {
        return this.percentualdesconto;
    }
    
    @Override
    public BigDecimal getPercentualDesconto() {
    	return this.getPercentualdesconto();
    }

    public void setPercentualdesconto(BigDecimal percentualdesconto) {
        this.percentualdesconto = percentualdesconto;
    }

    @Override
    public BigDecimal getDesconto() {
        if (this.desconto == null) {
            this.desconto = BigDecimal.ZERO;
        }
        return this.desconto;
    }

    @Override
    public void setDesconto(BigDecimal desconto) {
        this.desconto = desconto;
    }

    @Override
    public BigDecimal getAcrescimo() {
        if (this.acrescimo != null){
            return this.acrescimo;
        }else{
            return BigDecimal.ZERO;
        }
    }

    public void setAcrescimo(BigDecimal acrescimo) {
        this.acrescimo = acrescimo;
    }
    
    public BigDecimal getAcrescimoSubTotal() {
    	if(acrescimoSubTotal!=null) {
    		return acrescimoSubTotal;
    	}
    	return BigDecimal.ZERO;
    }

    public void setAcrescimoSubTotal(BigDecimal acrescimoSubTotal) {
		this.acrescimoSubTotal = acrescimoSubTotal;
	}
    
    @Override
    public BigDecimal getDescontoSubTotal() {
    	if (this.descontoSubTotal != null) {
    		return this.descontoSubTotal;
    	}
    	
    	return BigDecimal.ZERO;
    }
    
    @Override
    public void setDescontoSubTotal(BigDecimal descontoSubTotal) {
    	this.descontoSubTotal = descontoSubTotal;
    }

    @Override
    public BigDecimal getDescontoPromocao() {
        return this.descontoPromocao;
    }

    @Override
    public void setDescontoPromocao(BigDecimal descontoPromocao) {
        this.descontoPromocao = descontoPromocao;
    }

    public int getTipoValorDesconto() {
        return this.tipoValorDesconto;
    }

    public void setTipoValorDesconto(int tipoValorDesconto) {
        this.tipoValorDesconto = tipoValorDesconto;
    }

    @Override
    public Long getIdPromocao() {
        return this.idPromocao;
    }

    @Override
    public void setIdPromocao(Long idPromocao) {
        this.idPromocao = idPromocao;
    }

    public Long getIdMotivoDesconto() {
        return idMotivoDesconto;
    }

    public void setIdMotivoDesconto(Long idMotivoDesconto) {
        this.idMotivoDesconto = idMotivoDesconto;
    }

    @Override
    public String getVariacoes() {
        return this.variacoes;
    }

    public void setVariacoes(String variacoes) {
        this.variacoes = variacoes;
    }

    @Deprecated
    public String getNumeroSerie() {
        return this.numeroSerie;
    }

    @Deprecated
    public void setNumeroSerie(String numeroSerie) {
        this.numeroSerie = numeroSerie;
    }

    @Override
    public Long getIdUnidadeMedida() {
        return this.idUnidadeMedida;
    }
    
    public void setIdUnidadeMedida(Long idUnidadeMedida) {
        this.idUnidadeMedida = idUnidadeMedida;
    }

    @Override
    public Long getIdEmbalagem() {
        return this.idEmbalagem;
    }

    public void setIdEmbalagem(Long idEmbalagem) {
        this.idEmbalagem = idEmbalagem;
    }

    public BigDecimal getFatorConversao() {
        // Null or zero is replaced by one and stored, so callers that multiply or divide by this
        // factor never receive zero or null.
        if (Util.bigDecimalNullOrZero(this.fatorConversao)) {
            this.fatorConversao = BigDecimal.ONE;
        }
        return this.fatorConversao;
    }

    public void setFatorConversao(BigDecimal fatorConversao) {
        this.fatorConversao = fatorConversao;
    }

    public int getBrinde() {
        return this.brinde;
    }

    public void setBrinde(int brinde) {
        this.brinde = brinde;
    }

    @Override
    public int getTipoKit() {
        return this.tipoKit;
    }

    @Override
    public void setTipoKit(int tipoKit) {
        this.tipoKit = tipoKit;
    }

    public Long getIdProdutoKit() {
        return this.idProdutoKit;
    }

    public void setIdProdutoKit(Long idProdutoKit) {
        this.idProdutoKit = idProdutoKit;
    }

    @Override
    public boolean isCancelado() {
        return cancelado;
    }

    public void setCancelado(boolean cancelado) {
        this.cancelado = cancelado;
    }

    public boolean isDescontoClienteProdutoAplicado() {
        return this.descontoClienteProdutoAplicado;
    }

    public void setDescontoClienteProdutoAplicado(boolean descontoClienteProdutoAplicado) {
        this.descontoClienteProdutoAplicado = descontoClienteProdutoAplicado;
    }

    public Long getIdUsuarioDesconto() {
        return this.idUsuarioDesconto;
    }

    @Override
    public void setIdUsuarioDesconto(Long idUsuarioDesconto) {
        this.idUsuarioDesconto = idUsuarioDesconto;
    }

    public LocalDate getDataInclusao() {
        return this.dataInclusao;
    }

    public void setDataInclusao(LocalDate dataInclusao) {
        this.dataInclusao = dataInclusao;
    }

    @Override
    public String getCodigoProduto() {
        return this.codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    @Override
    public String getNomeProduto() {
        return this.nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }
    
    @Override
    public String getUnidadeMedida() {
        return this.unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }
    
    public Long getHash() {
    	return hash;
    }
    
    public void setHash(Long hash) {
    	this.hash = hash;
    }
    
    public String getNumeroPedidoCompra() {
		return numeroPedidoCompra;
	}

	public void setNumeroPedidoCompra(String numeroPedidoCompra) {
		this.numeroPedidoCompra = numeroPedidoCompra;
	}

	public String getNumeroItemPedidoCompra() {
		return numeroItemPedidoCompra;
	}

	public void setNumeroItemPedidoCompra(String numeroItemPedidoCompra) {
		this.numeroItemPedidoCompra = numeroItemPedidoCompra;
	}

	public boolean isVariacaoJaConfigurada() {
		return this.variacaoJaConfigurada;
	}

	public void setVariacaoJaConfigurada(boolean variacaoJaConfigurada) {
		this.variacaoJaConfigurada = variacaoJaConfigurada;
	}

	public String getNumeroPedidoCliente() {
		return this.numeroPedidoCliente;
	}

	public void setNumeroPedidoCliente(String numeroPedidoCliente) {
		this.numeroPedidoCliente = numeroPedidoCliente;
	}
	
	@JsonIgnore
	public BigDecimal getSaldoItem() {
		
		// The first read starts from the item quantity, so an item with no id, or one that is not
		// an AbstractFaturamentoItem, reports its whole quantity as its balance.
		if (this.saldoItem == null) {
			this.saldoItem = getQuantidade();
			// Only an item with a non-null, non-zero id that is an AbstractFaturamentoItem asks
			// DavItemBaixaCommonRN for its balance; whatever that returns is cached, and later
			// reads do not query again.
			if (!Util.longNullOuZero(getId()) && this instanceof AbstractFaturamentoItem) {
				this.saldoItem = DavItemBaixaCommonRN.getInstance().buscaSaldoPorItemPedido((AbstractFaturamentoItem)this);
			}
		}
		return this.saldoItem;
		
	}
	
	public void setSaldoItem(BigDecimal saldoItem) {
		this.saldoItem = saldoItem;
	}
	
	/**
	 * JSON reads the cached field through this getter, while the lazy getter above is ignored by
	 * Jackson, so serializing an item never triggers the lookup and shows null if nothing was
	 * computed.
	 */
	@JsonGetter("saldoItem")
	public BigDecimal getSaldoItemWeb() {
		return this.saldoItem;
	}
	
	@JsonIgnore
	public BigDecimal getTotalFaturado() {
		// On first read the cache is set to zero, and only a non-null, non-zero id replaces it
		// with the looked-up billed total.
		if (this.totalFaturado == null) {

			this.totalFaturado = BigDecimal.ZERO;
			if (getId() != null && getId().longValue() != 0) {
				totalFaturado = DavItemBaixaCommonRN.getInstance().buscaTotalFaturadoPorItemPedido(getId());
				// The int 6 is BigDecimal.ROUND_HALF_EVEN, so the result is rounded to
				// decimaisQuantidade places; with 3 places, 1.23456 becomes 1.235.
				totalFaturado = totalFaturado.setScale(getDecimaisQuantidade(), 6);
			}
		}

		return totalFaturado;
	}

	public void setTotalFaturado(BigDecimal totalFaturado) {
		this.totalFaturado = totalFaturado;
	}
	
	@JsonGetter("totalFaturado")
	public BigDecimal getTotalFaturadoWeb() {
		return this.totalFaturado;
	}
	
	@JsonIgnore
	public BigDecimal getTotalCancelado() {
		// Follows the same steps as getTotalFaturado: zero for an unsaved item, otherwise a single
		// lookup rounded half-even to decimaisQuantidade places, then cached.
		if (this.totalCancelado == null) {
			this.totalCancelado = BigDecimal.ZERO;
			if (getId() != null && getId().longValue() != 0) {
				totalCancelado = DavItemBaixaCommonRN.getInstance().buscaTotalCanceladoPorItemPedido(getId());
				totalCancelado = totalCancelado.setScale(getDecimaisQuantidade(), 6);
			}
		}
		return totalCancelado;
	}

	public void setTotalCancelado(BigDecimal totalCancelado) {
		this.totalCancelado = totalCancelado;
	}
	
	@JsonGetter("totalCancelado")
	public BigDecimal getTotalCanceladoWeb() {
		return this.totalCancelado;
	}

	public List<DavItemBaixa> getBaixas() {
		return baixas;
	}

	public void setBaixas(List<DavItemBaixa> baixas) {
		this.baixas = baixas;
	}

	public TipoRetiradaEntregaItem getTipoRetiradaEntregaItem() {
		return tipoRetiradaEntregaItem;
	}

	public void setTipoRetiradaEntregaItem(TipoRetiradaEntregaItem tipoRetiradaEntregaItem) {
		this.tipoRetiradaEntregaItem = tipoRetiradaEntregaItem;
	}

	public Long getIdFilialRetirada() {
		return idFilialRetirada;
	}

	public void setIdFilialRetirada(Long idFilialRetirada) {
		this.idFilialRetirada = idFilialRetirada;
	}

	public Long getIdLocalEstoqueRetirada() {
		return idLocalEstoqueRetirada;
	}

	public void setIdLocalEstoqueRetirada(Long idLocalEstoqueRetirada) {
		this.idLocalEstoqueRetirada = idLocalEstoqueRetirada;
	}
	
	public String getTipoDocumento() {
		return tipoDocumento;
	}
	
	public void setTipoDocumento(String tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}

	public LocalDate getDataDav() {
		return dataDav;
	}

	public void setDataDav(LocalDate dataDav) {
		this.dataDav = dataDav;
	}

    public Long getIdSupervisorVenda() {
        return this.idSupervisorVenda;
    }

    public void setIdSupervisorVenda(Long idSupervisorVenda) {
        this.idSupervisorVenda = idSupervisorVenda;
    }
    
    public BigDecimal getPrecoMinimoVenda() {
        return this.precoMinimoVenda;
    }

    public void setPrecoMinimoVenda(BigDecimal precoMinimoVenda) {
        this.precoMinimoVenda = precoMinimoVenda;
    }
    
    public BigDecimal getPrecoProdutoOriginal() {
		return precoProdutoOriginal;
	}

	public void setPrecoProdutoOriginal(BigDecimal precoProdutoOriginal) {
		this.precoProdutoOriginal = precoProdutoOriginal;
	}

	public BigDecimal getComprimento() {
		return comprimento;
	}

	public void setComprimento(BigDecimal comprimento) {
		this.comprimento = comprimento;
	}

	public BigDecimal getLargura() {
		return largura;
	}

	public void setLargura(BigDecimal largura) {
		this.largura = largura;
	}

	public BigDecimal getAltura() {
		return altura;
	}

	public void setAltura(BigDecimal altura) {
		this.altura = altura;
	}

	public BigDecimal getQuantidadepeca() {
		return quantidadepeca;
	}

	public void setQuantidadepeca(BigDecimal quantidadepeca) {
		this.quantidadepeca = quantidadepeca;
	}

	@Override
	public List<DavItemLote> getLotes() {
		// Creates and stores an empty list when none is set, so this getter never returns null and
		// items added to the returned list stay on the item.
		if (this.lotes == null) {
			this.lotes = new ArrayList<>();
		}
		return this.lotes;
	}

	public void setLotes(List<DavItemLote> lotes) {
		this.lotes = lotes;
	}
	
	@JsonIgnore
	public List<Long> getIdLotes() {
		// Returns null rather than an empty list when there are no lots. Lots whose id is null or
		// zero are skipped, so three lots with ids 7, 0 and 9 give [7, 9].
		List<Long> lotes2 = null;
		if (!Util.listNullOrEmpty(getLotes())) {
			lotes2 = getLotes().stream().filter(lote -> {
				if (!Util.longNullOuZero(lote.getIdLote())) {
					return true;
				}
				return false;
			}).map(AbstractItemLote::getIdLote).collect(Collectors.toList());
		}
		return lotes2;
	}

    public String getComplementoItem() {
        return this.complementoItem;
    }

    public void setComplementoItem(String complementoItem) {
        this.complementoItem = complementoItem;
    }

    public String getInformacaoAdicional() {
        return this.informacaoAdicional;
    }

    public void setInformacaoAdicional(String informacaoAdicional) {
        this.informacaoAdicional = informacaoAdicional;
    }
    
    public int getDecimaisPreco() {
		return decimaisPreco;
	}

	public void setDecimaisPreco(int decimaisPreco) {
		this.decimaisPreco = decimaisPreco;
	}
	
	public int getDecimaisQuantidade() {
		return decimaisQuantidade;
	}

	public void setDecimaisQuantidade(int decimaisQuantidade) {
		this.decimaisQuantidade = decimaisQuantidade;
	}

	@Override
	public String getSituacaoTributaria() {
		return this.situacaoTributaria;
	}

	public void setSituacaoTributaria(String situacaoTributaria) {
		this.situacaoTributaria = situacaoTributaria;
	}

	@Override
	public BigDecimal getAliquota() {
		return this.aliquota;
	}

	public void setAliquota(BigDecimal aliquota) {
		this.aliquota = aliquota;
	}
	
	/**
	 * Retorna o total de produtos referente as variacoes. Ex.:
	 * Caso estaja "a=5", retornara 5.
	 * Caso estaja "a=1;b=3", retornara 4.
	 * @return quantidade de variacoes
	 */
	public BigDecimal getQuantidadeVariacoes() {
		// Splits the variation string on semicolons and adds the integer after the first '=' of
		// each part; parts without '=' are skipped. For example, "p=2;m;g=5" gives 7.
		int soma = 0;
		if (variacoes != null) {
			String[] arrayVariacoes = variacoes.split(";");
			for (int posicao = 0; posicao < arrayVariacoes.length; posicao++) {
				String parte = arrayVariacoes[posicao];
				int posicaoIgual = parte.indexOf('=');
				if (posicaoIgual > -1) {
					soma += Util.string2int(parte.substring(posicaoIgual + 1));
				}
			}
		}
		return new BigDecimal(soma);
	}

	/**
	 * Rounding mode used by the two-decimal totals below; a subclass can override it to change how
	 * getTotalBruto and getTotalSemDecontoSubTotal round.
	 */
	public RoundingMode getRoundingModeIAT() {
		return RoundingMode.HALF_EVEN;
	}

	@Override
	public BigDecimal getTotalBruto() {
		
		// A positive precoComAcrecimo takes precedence over preco; zero, negative or null falls
		// back to getPreco, whose field must then be non-null for the multiply.
		BigDecimal valorComAcrecimo = null;
		if(precoComAcrecimo!=null && precoComAcrecimo.compareTo(BigDecimal.ZERO)>0) {
			valorComAcrecimo = precoComAcrecimo;
		} else {
			valorComAcrecimo = this.getPreco();
		}
		
		// The product is rounded to two places with getRoundingModeIAT. With quantity 3 and price
		// 1.335 the product is 4.005, which half-even rounds to 4.00.
		return this.getQuantidade().multiply(valorComAcrecimo).setScale(2, getRoundingModeIAT());
	}
	
	public BigDecimal getTotalSemDecontoSubTotal() {
		// Subtracts only the item discount, leaving descontoSubTotal out of the result. A gross
		// total of 4.00 with a discount of 0.50 gives 3.50.
		return this.getTotalBruto().subtract(this.getDesconto()).setScale(2, getRoundingModeIAT());
	}
	
	public Long getPautaPreco() {
		// A null pauta is stored as 0L, so callers can compare against zero without a null check.
		if (this.pautaPreco == null) {
			this.pautaPreco = 0L;
		}
		return pautaPreco;
	}
	
	@Override
	public void setPautaPreco(Long pautaPreco) {
		this.pautaPreco = pautaPreco;
	}

    public boolean isSelecionado() {
        return this.selecionado;
    }

    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }
    
    public Long getIdItemKitPai() {
        return idItemKitPai;
    }
    
    public void setIdItemKitPai(Long idItemKitPai) {
        this.idItemKitPai = idItemKitPai;
    }

    @Override
    public Long getIddavOS() {
        // This class has no link to an OS dav, so it reports null here.
        return null;
    }

    @JsonIgnore
	@Override
	public BigDecimal getPrecoUnitario() {
		return getPreco();
	}
	
	@JsonIgnore
	@Override
	public Long getIdProduto() {
		return getIdproduto();
	}

	/** Item com números de série (marcado ou com a lista preenchida), como DavItem e AbstractFaturamentoItem os guardam. */
	public abstract boolean isPossuiNumeroSerie();

	@JsonIgnore
	@Override
	public Object getVariacoesLeitor() {
		return getVariacoes();
	}

	@JsonIgnore
	@Override
	public void setVariacoesLeitor(Object variacoes) {
		// The value must be a String or null; any other type makes the cast throw
		// ClassCastException.
		setVariacoes((String)variacoes);
	}

	public Long getIdFlex() {
		return idFlex;
	}

	public void setIdFlex(Long idFlex) {
		this.idFlex = idFlex;
	}

	public BigDecimal getValorFlex() {
		// Null is replaced by zero and stored, unlike valorPauta, whose getter returns null as it
		// is.
		if (valorFlex == null) {
			valorFlex = BigDecimal.ZERO;
		}
		return valorFlex;
	}

	public void setValorFlex(BigDecimal valorFlex) {
		this.valorFlex = valorFlex;
	}

	public BigDecimal getValorPauta() {
		return valorPauta;
	}

	public void setValorPauta(BigDecimal valorPauta) {
		this.valorPauta = valorPauta;
	}
	
	public String getNomeFabricante() {
		return nomeFabricante;
	}

	public void setNomeFabricante(String nomeFabricante) {
		this.nomeFabricante = nomeFabricante;
	}
	
	public String getIdItemEcommerce() {
		return idItemEcommerce;
	}

	public void setIdItemEcommerce(String idItemEcommerce) {
		this.idItemEcommerce = idItemEcommerce;
	}

	public BigDecimal getValorTarifaVendaEcommerce() {
		return valorTarifaVendaEcommerce;
	}

	public void setValorTarifaVendaEcommerce(BigDecimal valorTarifaVendaEcommerce) {
		this.valorTarifaVendaEcommerce = valorTarifaVendaEcommerce;
	}

	public BigDecimal getFlexEcommerce() {
		// Null or zero is normalised to BigDecimal.ZERO before rescaling.
		if (Util.bigDecimalNullOrZero(flexEcommerce)) {
			flexEcommerce = BigDecimal.ZERO;
		}
		
		// setScale without a rounding mode only adds or drops trailing zeros: 1.5 becomes 1.50,
		// but a value needing rounding such as 1.555 throws ArithmeticException.
		return flexEcommerce.setScale(2);
	}

	public void setFlexEcommerce(BigDecimal flexEcommerce) {
		this.flexEcommerce = flexEcommerce;
	}
	
    @Override
    public Map<Long, BigDecimal> getMapPrecoUnitarioInformadoPorPauta() {
    	if (this.mapPrecoUnitarioInformadoPorPauta == null) {
    		this.mapPrecoUnitarioInformadoPorPauta = new HashMap<Long, BigDecimal>();
    	}
		return mapPrecoUnitarioInformadoPorPauta;
	}

	public void setMapPrecoUnitarioInformadoPorPauta(Map<Long, BigDecimal> mapPrecoUnitarioInformadoPorPauta) {
		this.mapPrecoUnitarioInformadoPorPauta = mapPrecoUnitarioInformadoPorPauta;
	}
	
	public boolean isExistePrecoInformadoNoMap(BigDecimal precoTestar) {
		// contains relies on BigDecimal.equals, which compares scale too, so 1.50 does not match a
		// stored 1.5. Use values with the same scale as the stored ones.
		return getMapPrecoUnitarioInformadoPorPauta().values().contains(precoTestar);
	}

	public BigDecimal getPrecoUnitarioLiquido() {
		// Zero quantity returns zero, so the division below never divides by zero.
		if (getQuantidade().compareTo(BigDecimal.ZERO) == 0) {
			return BigDecimal.ZERO;
		}
		
		// Divides at ten places and then rounds half-even to decimaisPreco (6 is ROUND_HALF_EVEN).
		// A total of 10.00 over quantity 3 with two price decimals gives 3.3333333333 and then
		// 3.33.
		return getTotal().divide(getQuantidade(), 10, RoundingMode.HALF_EVEN).setScale(getDecimaisPreco(), 6);
	}
	
	public void setPrecoUnitarioLiquido(BigDecimal valor) {
		
	}

	@Override
	public Long getIdEntidadeDesconto() {
		return idEntidadeDesconto;
	}

	@Override
	public void setIdEntidadeDesconto(Long idEntidadeDesconto) {
		this.idEntidadeDesconto = idEntidadeDesconto;
	}

	public EntidadeDesconto getEntidadeDesconto() {
		return entidadeDesconto;
	}

	public void setEntidadeDesconto(EntidadeDesconto entidadeDesconto) {
		this.entidadeDesconto = entidadeDesconto;
	}

	@Override
	public Long getIdFamilia() {
		return idFamilia;
	}

	public void setIdFamilia(Long idFamilia) {
		this.idFamilia = idFamilia;
	}
	
	@Override
	public BigDecimal getDescontoAlteracao() {
		// Null reads as zero without being stored; getAcrescimoAlteracao below does the same.
		if(descontoAlteracao!=null) {
			return descontoAlteracao;
		}
		return BigDecimal.ZERO;
	}

	public void setDescontoAlteracao(BigDecimal descontoAlteracao) {
		this.descontoAlteracao = descontoAlteracao;
	}
    
	@Override
	public BigDecimal getAcrescimoAlteracao() {
		if(acrescimoAlteracao!=null) {
			return acrescimoAlteracao;
		}
		return BigDecimal.ZERO;
	}

	public void setAcrescimoAlteracao(BigDecimal acrescimoAlteracao) {
		this.acrescimoAlteracao = acrescimoAlteracao;
	}
	
	public Long getHashPafNfce() {
		return hashPafNfce;
	}

	public void setHashPafNfce(Long hashPafNfce) {
		this.hashPafNfce = hashPafNfce;
	}

    public BigDecimal getFrete() {
    	// A null freight is stored as zero, and getOutrasDespesas below does the same, so both can
    	// be added into sums without null checks.
    	if (this.frete == null) {
    		this.frete = BigDecimal.ZERO;
    	}
        return this.frete;
    }

    public void setFrete(BigDecimal frete) {
        this.frete = frete;
    }

    public BigDecimal getOutrasDespesas() {
    	if (outrasDespesas == null) {
    		outrasDespesas = BigDecimal.ZERO;
    	}
        return this.outrasDespesas;
    }

    public void setOutrasDespesas(BigDecimal outrasDespesas) {
        this.outrasDespesas = outrasDespesas;
    }

	public String getNomeUsuarioDesconto() {
		return nomeUsuarioDesconto;
	}
	
	@Override
	public void setNomeUsuarioDesconto(String nomeUsuarioDesconto) {
		this.nomeUsuarioDesconto = nomeUsuarioDesconto;
	}
	
	@Override
	public IK getItemKitPai() {
		return itemKitPai;
	}
	
	@Override
	public void setItemKitPai(IK item) {
		this.itemKitPai = item;
	}

	@Override
	public List<IK> getFilhosKit() {
		// Returns the stored list as it is, null included, so a caller that adds to it changes
		// this item's children.
		return filhosKit;
	}
	
	@Override
	public void setFilhosKit(List<IK> filhos) {
		this.filhosKit = filhos;
	}

	public ConferenciaDocumentoItemDivergencia getConferencia() {
		return conferencia;
	}

	public void setConferencia(ConferenciaDocumentoItemDivergencia conferencia) {
		this.conferencia = conferencia;
	}

	public MargemBruta getMargemBruta() {
		return margemBruta;
	}

	public void setMargemBruta(MargemBruta margemBruta) {
		this.margemBruta = margemBruta;
	}
	
	public String getDescricaoPauta() {
		return descricaoPauta;
	}
	
	public void setDescricaoPauta(String descricaoPauta ) {
		this.descricaoPauta = descricaoPauta;
	}

}
