/*
 * Holds one kit promotion identified by its code and sequence. Scalar settings come in through
 * setters, while the brindes, descontos and itens maps and the binCartoes list start empty and are
 * handed out by their getters, so callers fill them in place. getItem looks an item up in itens by
 * EAN or by product code depending on buscarPeloEan, so the keys stored in itens must follow the
 * same choice. Equality and the cached hash rest only on codigoPromocao and sequencia. Static
 * helpers transform strings: one XORs characters with two alternating constants, and the others
 * return their input unchanged.
 */
package Sistema.Model;

import br.telnerio.commons.domain.pojo.PromocaoKitBinCartao;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocaoKit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PromocaoKit {
	private Long                       id;
	private String                     codigoPromocao;
	private String                     descricao;
	private int                        sequencia;
	private BigDecimal                 valor;
	private BigDecimal                 quantidade;
	private TipoPromocaoKit            tipo;
	private int                        limitePromocao;
	private java.time.LocalDate              dataInicial;
	private java.time.LocalDate              dataFinal;
	private boolean                    buscarPeloEan;
	private Long                       pautaPreco;
	/**
	 * These maps are final and returned live by their getters, so any entries a caller adds or
	 * removes change the kit itself.
	 */
	private final Map<String, PromocaoItemKit> brindes       = new HashMap<>();
	private final Map<String, PromocaoItemKit> descontos     = new HashMap<>();
	private final Map<String, PromocaoItemKit> itens         = new HashMap<>();
	private final List<PromocaoKitBinCartao>   binCartoes    = new ArrayList<>();
	/**
	 * Cache for hashCode(); a value of 0 means it has not been computed yet.
	 */
	private int                        hashCode;

	public Long getId() {
		return this.id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public String getCodigoPromocao() {
		return this.codigoPromocao;
	}

	public void setCodigoPromocao(final String codigoPromocao) {
		this.codigoPromocao = codigoPromocao;
	}

	public String getDescricao() {
		return this.descricao;
	}

	public void setDescricao(final String descricao) {
		this.descricao = descricao;
	}

	public BigDecimal getValor() {
		return this.valor;
	}

	public void setValor(final BigDecimal valor) {
		this.valor = valor;
	}

	public BigDecimal getQuantidade() {
		return this.quantidade;
	}

	public void setQuantidade(final BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public Map<String, PromocaoItemKit> getBrindes() {
		return this.brindes;
	}

	public Map<String, PromocaoItemKit> getDescontos() {
		return this.descontos;
	}

	public TipoPromocaoKit getTipo() {
		return this.tipo;
	}

	public void setTipo(final TipoPromocaoKit tipo) {
		this.tipo = tipo;
	}

	public int getSequencia() {
		return this.sequencia;
	}

	public void setSequencia(final int sequencia) {
		this.sequencia = sequencia;
	}

	public Map<String, PromocaoItemKit> getItens() {
		return this.itens;
	}

	public List<PromocaoKitBinCartao> getBinCartoes() {
		return this.binCartoes;
	}

	public int getLimitePromocao() {
		return this.limitePromocao;
	}

	public void setLimitePromocao(final int limitePromocao) {
		this.limitePromocao = limitePromocao;
	}

	public java.time.LocalDate getDataInicial() {
		return this.dataInicial;
	}

	public void setDataInicial(final java.time.LocalDate dataInicial) {
		this.dataInicial = dataInicial;
	}

	public java.time.LocalDate getDataFinal() {
		return this.dataFinal;
	}

	public void setDataFinal(final java.time.LocalDate dataFinal) {
		this.dataFinal = dataFinal;
	}

	public boolean isBuscarPeloEan() {
		return this.buscarPeloEan;
	}

	public void setBuscarPeloEan(final boolean buscarPeloEan) {
		this.buscarPeloEan = buscarPeloEan;
	}

	public Long getPautaPreco() {
		// An unset pautaPreco reads as -1, so callers cannot tell an unset value from one
		// explicitly set to -1.
		return this.pautaPreco != null ? this.pautaPreco : -1;
	}

	public void setPautaPreco(final Long pautaPreco) {
		this.pautaPreco = pautaPreco;
	}

	public PromocaoItemKit getItem(final String produto, final String ean) {
		// With buscarPeloEan true, getItem("123", "789") returns itens.get("789") and ignores the
		// product code; a key that is not present yields null.
		return this.isBuscarPeloEan() ? this.itens.get(ean) : this.itens.get(produto);
	}

	@Override
	public int hashCode() {
		// The hash is computed once and kept, so codigoPromocao and sequencia must be set before
		// the first call or before the kit goes into a hash-based collection. If Objects.hash
		// really yields 0, it is recomputed on every call.
		if (this.hashCode == 0) {
			this.hashCode = Objects.hash(this.codigoPromocao, this.sequencia);
		}

		return this.hashCode;
	}

	@Override
	public boolean equals(final Object object) {
		if (this == object) {
			return true;
		}

		if (object == null) {
			return false;
		}

		// Comparing classes exactly means an instance of a subclass is never equal to a
		// PromocaoKit.
		if (this.getClass() != object.getClass()) {
			return false;
		}

		final PromocaoKit outra = (PromocaoKit) object;

		// Only the code and sequence count here, so two kits with different items, dates or values
		// are still equal.
		if (Objects.equals(this.codigoPromocao, outra.codigoPromocao) && this.sequencia == outra.sequencia) {
			return true;
		}

		return false;
	}

	public static String decodeKitText(final String source) {
		// decodifica o texto com duas chaves XOR alternadas, do fim para o inicio
		int i;
		int j;
		char[] resultado;

		i = 16;
		j = 116;
		resultado = new char[source.length()];

		// Walks from the last character back, handling two per pass: position k with 16 and k-1
		// with 116. For a length of 3, index 2 gets 16, index 1 gets 116 and index 0 gets 16.
		// Since the keys depend only on position, applying the method twice gives back the input.
		for (int k = resultado.length - 1; k >= 0; k--) {
			resultado[k] = (char) (source.charAt(k) ^ i);
			k--;

			// Odd lengths run out of characters after the first key, so the loop stops here.
			if (k < 0) {
				break;
			}

			resultado[k] = (char) (source.charAt(k) ^ j);
		}

		return new String(resultado);
	}
	
	/**
	 * Returns its argument as it is; the next two methods do the same.
	 */
	public static String decodeText(final String source) {
		return source;
	}

	public static String iIiiIiIIIII(final String source) {
		return source;
	}

	public static String decode(final String source) {
		return source;
	}

}
