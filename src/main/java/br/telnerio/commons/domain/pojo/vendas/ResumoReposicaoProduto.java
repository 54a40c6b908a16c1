/*
 * Holds one row of per-product replenishment figures for a branch, product and variation: sales
 * over thirty- and ninety-day windows, order quantities and values in several periods, purchase
 * prices, stock on hand, stock valuations, dates, suggested and effective quantities, and current
 * and promotional sale-price figures. Every getter returns its field and every setter stores the
 * given value unchanged, with no rounding, validation or derived recomputation, so values stay
 * consistent only if callers set them consistently. Fields marked @BDTransient are kept apart from
 * the unmarked ones. Equality and hashing combine the superclass result with the id field only.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.annotations.Audit;

import java.math.BigDecimal;
import java.time.LocalDate;

@Audit(isGravarAuditoria = false, isBuscarIdBanco = true)
public class ResumoReposicaoProduto extends AbstractPojo {

	/**
	 * Fixed serialization version; changing it makes previously serialized instances of this class
	 * unreadable.
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * The only field that equals and hashCode compare beyond the superclass; it stays null until
	 * setId is called, because neither constructor assigns it.
	 */
	private Long id;
	/**
	 * Together with idProduto and variacao, these are the three key values that the four-argument
	 * constructor fills in, beside idEmpresa.
	 */
	private Long idFilial;
	private Long idProduto;
	private Integer variacao;
	private LocalDate dataPrimeiraMovimentacao;
	/**
	 * The thirty-day figures use Integer for the day count and BigDecimal for quantity, value and
	 * average; nothing here derives the average from the other two, so a caller must set all of
	 * them.
	 */
	private Integer qtdDiasVendaTrinta;
	private BigDecimal qtdVendidaTrinta;
	private BigDecimal valorVendidoTrinta;
	private BigDecimal qtdMediaVendidaTrinta;
	/**
	 * The ninety-day figures follow the same layout as the thirty-day group, and nothing here ties
	 * the two groups to each other.
	 */
	private Integer qtdDiasVendaNoventa;
	private BigDecimal qtdVendidaNoventa;
	private BigDecimal valorVendidoNoventa;
	private BigDecimal qtdMediaVendidaNoventa;
	/**
	 * Order figures come in quantity and value pairs for four periods, open, current month, one
	 * month and two months, and each is set independently.
	 */
	private BigDecimal qtdPedidoAberto; 
	private BigDecimal valorPedidoAberto;
	private BigDecimal qtdPedidoMesAtual; 
	private BigDecimal valorPedidoMesAtual;
	private BigDecimal qtdPedidoUmMes;
	private BigDecimal valorPedidoUmMes; 
	private BigDecimal qtdPedidoDoisMeses; 
	private BigDecimal valorPedidoDoisMeses;  
	private BigDecimal ultimoPrecoCompra;
	private BigDecimal mediaPrecoCompra;
	/**
	 * Whole-day counts are Integer, so an unset value is null rather than zero and callers doing
	 * arithmetic must handle null.
	 */
	private Integer leadTimeCompra;
	private Integer diaEstoqueSeguro;
	private BigDecimal quantidadeEstoque;
	private BigDecimal valorizacaoCusto;
	private BigDecimal valorizacaoPrecoCompra;
	private BigDecimal valorizacaoPreco;
	private Integer qtdDiaEstoqueZero;
	private LocalDate dataEstoqueZero;
	private LocalDate dataNovoPedido;
	/**
	 * Suggested and effective quantities are separate fields, so setting one never changes the
	 * other.
	 */
	private BigDecimal quantidadeSugerida;
	private BigDecimal quantidadeEfetivada;
	private BigDecimal precoVendaAtual;
	private BigDecimal percentualMarkupAtual;
	private BigDecimal percentualLucroAtual;
	private BigDecimal precoVendaPromocional;
	private BigDecimal percentualLucroPromo;
	private BigDecimal percentualMarkupPromo;
	/**
	 * The rateio figures pair with the suggested and effective quantities above but are stored on
	 * their own, with no link maintained by this class.
	 */
	private BigDecimal rateioQuantidadeSugerida;
	private BigDecimal rateioQuantidadeEfetivada;


	@BDTransient
	private Long idEmpresa;
	
	@BDTransient
	private BigDecimal ultimoCusto;
	
	/**
	 * Both decimal-place counts are only stored; no setter or getter in this class applies them to
	 * the BigDecimal fields.
	 */
	@BDTransient
	private Integer casasDecimais;

	@BDTransient
	private Integer casasDecimaisCusto;

	@BDTransient
	private String filial;
	
	/**
	 * A primitive boolean, so unlike the wrapper fields it is never null and starts as false on
	 * both constructors.
	 */
	@BDTransient
	private boolean selecionado;
	
	/**
	 * Kept separately from the Integer variacao; setting either one does not update the other.
	 */
	@BDTransient
	private String variacaoString;
	
	
	/**
	 * Leaves every field at its default: wrapper and object fields null, selecionado false.
	 */
	public ResumoReposicaoProduto() {
		super();
	}
	
	
	/**
	 * Sets only the enterprise, branch, product and variation; id stays null, so two instances
	 * built this way have equal id and differ in equals only if the superclass comparison does.
	 */
	public ResumoReposicaoProduto(Long idEmpresa, Long idFilial, Long idProduto, Integer variacao) {
		super();
		this.idEmpresa = idEmpresa;
		this.idFilial = idFilial;
		this.idProduto = idProduto;
		this.variacao = variacao;
	}


	/**
	 * Overrides the accessor declared by AbstractPojo, backed by the id field in this class.
	 */
	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdFilial() {
		return idFilial;
	}

	public void setIdFilial(Long idFilial) {
		this.idFilial = idFilial;
	}

	public Long getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(Long idProduto) {
		this.idProduto = idProduto;
	}

	public Integer getVariacao() {
		return variacao;
	}

	public void setVariacao(Integer variacao) {
		this.variacao = variacao;
	}

	public LocalDate getDataPrimeiraMovimentacao() {
		return dataPrimeiraMovimentacao;
	}

	public void setDataPrimeiraMovimentacao(LocalDate dataPrimeiraMovimentacao) {
		this.dataPrimeiraMovimentacao = dataPrimeiraMovimentacao;
	}

	public Integer getQtdDiasVendaTrinta() {
		return qtdDiasVendaTrinta;
	}

	public void setQtdDiasVendaTrinta(Integer qtdDiasVendaTrinta) {
		this.qtdDiasVendaTrinta = qtdDiasVendaTrinta;
	}

	public BigDecimal getQtdVendidaTrinta() {
		return qtdVendidaTrinta;
	}

	public void setQtdVendidaTrinta(BigDecimal qtdVendidaTrinta) {
		this.qtdVendidaTrinta = qtdVendidaTrinta;
	}

	public BigDecimal getValorVendidoTrinta() {
		return valorVendidoTrinta;
	}

	public void setValorVendidoTrinta(BigDecimal valorVendidoTrinta) {
		this.valorVendidoTrinta = valorVendidoTrinta;
	}

	public BigDecimal getQtdMediaVendidaTrinta() {
		return qtdMediaVendidaTrinta;
	}

	public void setQtdMediaVendidaTrinta(BigDecimal qtdMediaVendidaTrinta) {
		this.qtdMediaVendidaTrinta = qtdMediaVendidaTrinta;
	}

	public Integer getQtdDiasVendaNoventa() {
		return qtdDiasVendaNoventa;
	}

	public void setQtdDiasVendaNoventa(Integer qtdDiasVendaNoventa) {
		this.qtdDiasVendaNoventa = qtdDiasVendaNoventa;
	}

	public BigDecimal getQtdVendidaNoventa() {
		return qtdVendidaNoventa;
	}

	public void setQtdVendidaNoventa(BigDecimal qtdVendidaNoventa) {
		this.qtdVendidaNoventa = qtdVendidaNoventa;
	}

	public BigDecimal getValorVendidoNoventa() {
		return valorVendidoNoventa;
	}

	public void setValorVendidoNoventa(BigDecimal valorVendidoNoventa) {
		this.valorVendidoNoventa = valorVendidoNoventa;
	}

	public BigDecimal getQtdMediaVendidaNoventa() {
		return qtdMediaVendidaNoventa;
	}

	public void setQtdMediaVendidaNoventa(BigDecimal qtdMediaVendidaNoventa) {
		this.qtdMediaVendidaNoventa = qtdMediaVendidaNoventa;
	}

	public BigDecimal getQtdPedidoAberto() {
		return qtdPedidoAberto;
	}

	public void setQtdPedidoAberto(BigDecimal qtdPedidoAberto) {
		this.qtdPedidoAberto = qtdPedidoAberto;
	}

	public BigDecimal getValorPedidoAberto() {
		return valorPedidoAberto;
	}

	public void setValorPedidoAberto(BigDecimal valorPedidoAberto) {
		this.valorPedidoAberto = valorPedidoAberto;
	}

	public BigDecimal getQtdPedidoMesAtual() {
		return qtdPedidoMesAtual;
	}

	public void setQtdPedidoMesAtual(BigDecimal qtdPedidoMesAtual) {
		this.qtdPedidoMesAtual = qtdPedidoMesAtual;
	}

	public BigDecimal getValorPedidoMesAtual() {
		return valorPedidoMesAtual;
	}

	public void setValorPedidoMesAtual(BigDecimal valorPedidoMesAtual) {
		this.valorPedidoMesAtual = valorPedidoMesAtual;
	}

	public BigDecimal getQtdPedidoUmMes() {
		return qtdPedidoUmMes;
	}

	public void setQtdPedidoUmMes(BigDecimal qtdPedidoUmMes) {
		this.qtdPedidoUmMes = qtdPedidoUmMes;
	}

	public BigDecimal getValorPedidoUmMes() {
		return valorPedidoUmMes;
	}

	public void setValorPedidoUmMes(BigDecimal valorPedidoUmMes) {
		this.valorPedidoUmMes = valorPedidoUmMes;
	}

	public BigDecimal getQtdPedidoDoisMeses() {
		return qtdPedidoDoisMeses;
	}

	public void setQtdPedidoDoisMeses(BigDecimal qtdPedidoDoisMeses) {
		this.qtdPedidoDoisMeses = qtdPedidoDoisMeses;
	}

	public BigDecimal getValorPedidoDoisMeses() {
		return valorPedidoDoisMeses;
	}

	public void setValorPedidoDoisMeses(BigDecimal valorPedidoDoisMeses) {
		this.valorPedidoDoisMeses = valorPedidoDoisMeses;
	}

	public BigDecimal getUltimoPrecoCompra() {
		return ultimoPrecoCompra;
	}

	public void setUltimoPrecoCompra(BigDecimal ultimoPrecoCompra) {
		this.ultimoPrecoCompra = ultimoPrecoCompra;
	}

	public BigDecimal getMediaPrecoCompra() {
		return mediaPrecoCompra;
	}

	public void setMediaPrecoCompra(BigDecimal mediaPrecoCompra) {
		this.mediaPrecoCompra = mediaPrecoCompra;
	}

	public Integer getLeadTimeCompra() {
		return leadTimeCompra;
	}

	public void setLeadTimeCompra(Integer leadTimeCompra) {
		this.leadTimeCompra = leadTimeCompra;
	}

	public Integer getDiaEstoqueSeguro() {
		return diaEstoqueSeguro;
	}

	public void setDiaEstoqueSeguro(Integer diaEstoqueSeguro) {
		this.diaEstoqueSeguro = diaEstoqueSeguro;
	}

	public BigDecimal getQuantidadeEstoque() {
		return quantidadeEstoque;
	}

	public void setQuantidadeEstoque(BigDecimal quantidadeEstoque) {
		this.quantidadeEstoque = quantidadeEstoque;
	}

	public BigDecimal getValorizacaoCusto() {
		return valorizacaoCusto;
	}

	public void setValorizacaoCusto(BigDecimal valorizacaoCusto) {
		this.valorizacaoCusto = valorizacaoCusto;
	}

	public BigDecimal getValorizacaoPrecoCompra() {
		return valorizacaoPrecoCompra;
	}

	public void setValorizacaoPrecoCompra(BigDecimal valorizacaoPrecoCompra) {
		this.valorizacaoPrecoCompra = valorizacaoPrecoCompra;
	}

	public BigDecimal getValorizacaoPreco() {
		return valorizacaoPreco;
	}

	public void setValorizacaoPreco(BigDecimal valorizacaoPreco) {
		this.valorizacaoPreco = valorizacaoPreco;
	}

	public Integer getQtdDiaEstoqueZero() {
		return qtdDiaEstoqueZero;
	}

	public void setQtdDiaEstoqueZero(Integer qtdDiaEstoqueZero) {
		this.qtdDiaEstoqueZero = qtdDiaEstoqueZero;
	}

	public LocalDate getDataEstoqueZero() {
		return dataEstoqueZero;
	}

	public void setDataEstoqueZero(LocalDate dataEstoqueZero) {
		this.dataEstoqueZero = dataEstoqueZero;
	}

	public LocalDate getDataNovoPedido() {
		return dataNovoPedido;
	}

	public void setDataNovoPedido(LocalDate dataNovoPedido) {
		this.dataNovoPedido = dataNovoPedido;
	}

	public BigDecimal getQuantidadeSugerida() {
		return quantidadeSugerida;
	}

	public void setQuantidadeSugerida(BigDecimal quantidadeSugerida) {
		this.quantidadeSugerida = quantidadeSugerida;
	}

	public BigDecimal getQuantidadeEfetivada() {
		return quantidadeEfetivada;
	}

	public void setQuantidadeEfetivada(BigDecimal quantidadeEfetivada) {
		this.quantidadeEfetivada = quantidadeEfetivada;
	}

	public BigDecimal getPrecoVendaAtual() {
		return precoVendaAtual;
	}

	public void setPrecoVendaAtual(BigDecimal precoVendaAtual) {
		this.precoVendaAtual = precoVendaAtual;
	}

	public BigDecimal getPercentualMarkupAtual() {
		return percentualMarkupAtual;
	}

	public void setPercentualMarkupAtual(BigDecimal percentualMarkupAtual) {
		this.percentualMarkupAtual = percentualMarkupAtual;
	}

	public BigDecimal getPercentualLucroAtual() {
		return percentualLucroAtual;
	}

	public void setPercentualLucroAtual(BigDecimal percentualLucroAtual) {
		this.percentualLucroAtual = percentualLucroAtual;
	}

	public BigDecimal getPrecoVendaPromocional() {
		return precoVendaPromocional;
	}

	public void setPrecoVendaPromocional(BigDecimal precoVendaPromocional) {
		this.precoVendaPromocional = precoVendaPromocional;
	}

	public BigDecimal getPercentualLucroPromo() {
		return percentualLucroPromo;
	}

	public void setPercentualLucroPromo(BigDecimal percentualLucroPromo) {
		this.percentualLucroPromo = percentualLucroPromo;
	}

	public BigDecimal getPercentualMarkupPromo() {
		return this.percentualMarkupPromo;
	}

	public void setPercentualMarkupPromo(BigDecimal percentualMarkupPromo) {
		this.percentualMarkupPromo = percentualMarkupPromo;
	}


	public Long getIdEmpresa() {
		return idEmpresa;
	}


	/**
	 * Setting idEmpresa after construction replaces the value the four-argument constructor
	 * stored.
	 */
	public void setIdEmpresa(Long idEmpresa) {
		this.idEmpresa = idEmpresa;
	}


	public BigDecimal getRateioQuantidadeSugerida() {
		return rateioQuantidadeSugerida;
	}


	public void setRateioQuantidadeSugerida(BigDecimal rateioQuantidadeSugerida) {
		this.rateioQuantidadeSugerida = rateioQuantidadeSugerida;
	}


	public BigDecimal getRateioQuantidadeEfetivada() {
		return rateioQuantidadeEfetivada;
	}


	public void setRateioQuantidadeEfetivada(BigDecimal rateioQuantidadeEfetivada) {
		this.rateioQuantidadeEfetivada = rateioQuantidadeEfetivada;
	}


	public BigDecimal getUltimoCusto() {
		return ultimoCusto;
	}


	public void setUltimoCusto(BigDecimal ultimoCusto) {
		this.ultimoCusto = ultimoCusto;
	}


	public Integer getCasasDecimais() {
		return casasDecimais;
	}


	public void setCasasDecimais(Integer casasDecimais) {
		this.casasDecimais = casasDecimais;
	}


	public String getFilial() {
		return filial;
	}


	public void setFilial(String filial) {
		this.filial = filial;
	}


	public boolean isSelecionado() {
		return selecionado;
	}


	public void setSelecionado(boolean selecionado) {
		this.selecionado = selecionado;
	}


	public Integer getCasasDecimaisCusto() {
		return casasDecimaisCusto;
	}


	public void setCasasDecimaisCusto(Integer casasDecimaisCusto) {
		this.casasDecimaisCusto = casasDecimaisCusto;
	}


	/**
	 * Mixes the superclass hash with the id, using 0 for a null id; for example, with a superclass
	 * hash h and id 5 the result is 31 * h + 5, since a Long of 5 hashes to 5. Because id is
	 * mutable, changing it while an instance sits in a hash-based collection changes its hash and
	 * can leave it unreachable there.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}


	/**
	 * Returns true for the same reference, then requires the superclass to agree and the runtime
	 * classes to match exactly, so a subclass instance never equals a plain instance even with the
	 * same id.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ResumoReposicaoProduto other = (ResumoReposicaoProduto) obj;
		// Two null ids count as equal, so two unsaved instances match whenever the superclass
		// comparison succeeds; a null id against a non-null one is false.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		// Reached only when the superclass check passed, the classes match and the ids are equal
		// or both null.
		return true;
	}


	/**
	 * Returns the text exactly as last set, which may be null; it is not built from variacao.
	 */
	public String getVariacaoString() {
		return variacaoString;
	}


	public void setVariacaoString(String variacaoString) {
		this.variacaoString = variacaoString;
	}
}
