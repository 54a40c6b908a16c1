/*
 * Holds one promotion's settings as read by the sale code: price, percentage and value, financing
 * table, month skip, price list, limit, client category, buy-N and pay-N quantities, product and a
 * set of finalizer codes. Besides plain accessors, two getters replace null with defaults, and
 * temFinalizadores tells whether any finalizer code is present. The critica text and criticado
 * flag are independent fields, so setting one does not change the other.
 */
package Sistema.Model;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

public class Promocao {

	public static final int VALOR = 0;
	public static final int PRAZO = 3;

	private Long id;
	private Long idPromocao;
	private String codigoPromocao;
	private String codigoTabelaFinanciamento;
	private String nome;
	private BigDecimal preco;
	private BigDecimal percentual;
	private BigDecimal valor;
	private int pularParaMes;
	private boolean criticado;
	private String critica;
	private boolean aplicaPromocaoPrazo;
	private Long pautaPreco;
	private int limitePromocao;
	private boolean isPrecoPromocaoSubstituiPrecoProduto;
	private Long idCategoriaCliente;
	private BigDecimal quantidadeCompreN;
	private BigDecimal quantidadePagueN;
	private String produto;
	/**
	 * Starts as an empty set, so temFinalizadores works on a new object without any setter call.
	 */
	private Set<Integer> finalizadores = new HashSet<Integer>();
	
	public void setId(Long id) {
		this.id = id;
	}
	public Long getId() {
		return id;
	}
	public void setIdPromocao(Long idPromocao) {
		this.idPromocao = idPromocao;
	}
	public Long getIdPromocao() {
		return idPromocao;
	}	
	public String getCritica() {
		return critica;
	}
	public void setCritica(String critica) {
		this.critica = critica;
	};
    public boolean isCriticado() {
		return criticado;
	}
	public void setCriticado(boolean criticado) {
		this.criticado = criticado;
	}
	public String getCodigoPromocao() {
		return codigoPromocao;
	}
	public void setCodigoPromocao(String codigoPromocao) {
		this.codigoPromocao = codigoPromocao;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
    public String getCodigoTabelaFinanciamento() {
        return codigoTabelaFinanciamento;
    }
    public void setCodigoTabelaFinanciamento(String codigoTabelaFinanciamento) {
        this.codigoTabelaFinanciamento = codigoTabelaFinanciamento;
    }
    public BigDecimal getPreco() {
        return preco;
    }
    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }
    public BigDecimal getPercentual() {
        return percentual;
    }
    public void setPercentual(BigDecimal percentual) {
        this.percentual = percentual;
    }
    public int getPularParaMes() {
        return pularParaMes;
    }
    public void setPularParaMes(int pularParaMes) {
        this.pularParaMes = pularParaMes;
    }
    public boolean isAplicaPromocaoPrazo() {
        return aplicaPromocaoPrazo;
    }
    public void setAplicaPromocaoPrazo(boolean aplicaPromocaoPrazo) {
        this.aplicaPromocaoPrazo = aplicaPromocaoPrazo;
    }
    public Long getPautaPreco() {
    	// A null price list comes back as -1L, so callers can compare with a long value without a
    	// null check; a price list truly stored as -1 looks the same.
    	return (pautaPreco != null ? pautaPreco : -1L);
    }
    public void setPautaPreco(Long pautaPreco) {
    	this.pautaPreco = pautaPreco;
    }
	public int getLimitePromocao() {
		return limitePromocao;
	}
	public void setLimitePromocao(int limitePromocao) {
		this.limitePromocao = limitePromocao;
	}
	public Long getIdCategoriaCliente() {
		return idCategoriaCliente;
	}
	public void setIdCategoriaCliente(Long idCategoriaCliente) {
		this.idCategoriaCliente = idCategoriaCliente;
	}
	public boolean isPrecoPromocaoSubstituiPrecoProduto() {
		return isPrecoPromocaoSubstituiPrecoProduto;
	}
	public void setPrecoPromocaoSubstituiPrecoProduto(boolean isPrecoPromocaoSubstituiPrecoProduto) {
		this.isPrecoPromocaoSubstituiPrecoProduto = isPrecoPromocaoSubstituiPrecoProduto;
	}
	public BigDecimal getValor() {
		return valor;
	}
	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}	
	
	public BigDecimal getQuantidadeCompreN() {
		// A missing buy-N quantity reads as zero, so arithmetic on it does not hit a null. For
		// example, a promotion with only pague N set returns 0 here.
		return quantidadeCompreN != null ? quantidadeCompreN : BigDecimal.ZERO;
	}
	public void setQuantidadeCompreN(BigDecimal quantidadeCompreN) {
		this.quantidadeCompreN = quantidadeCompreN;
	}
	public BigDecimal getQuantidadePagueN() {
		// Unlike getQuantidadeCompreN, this getter has no default and returns null when the
		// quantity was never set.
		return quantidadePagueN;
	}
	public void setQuantidadePagueN(BigDecimal quantidadePagueN) {
		this.quantidadePagueN = quantidadePagueN;
	}
	
	public String getProduto() {
		return produto;
	}
	public void setProduto(String produto) {
		this.produto = produto;
	}
	public Set<Integer> getFinalizadores() {
		// Returns the held set itself, so adding or removing codes through it changes this
		// promotion.
		return finalizadores;
	}
	public void setFinalizadores(Set<Integer> finalizadores) {
		// Replaces the set reference; passing null makes temFinalizadores and any caller iterating
		// the result throw NullPointerException.
		this.finalizadores = finalizadores;
	}
	
	public boolean temFinalizadores() {
		// True as soon as the set holds at least one code; an empty set returns false.
		if (!this.finalizadores.isEmpty()) {
			return true;
		}
		return false;
	}
}
