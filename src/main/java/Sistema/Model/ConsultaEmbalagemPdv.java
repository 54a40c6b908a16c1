/*
 * Immutable pairing of a packaging with a price, set once in the constructor and read through
 * getters only.
 */
package Sistema.Model;

import br.telnerio.commons.domain.pojo.Embalagem;

import java.math.BigDecimal;

public class ConsultaEmbalagemPdv {

	private Embalagem embalagem;
	private BigDecimal preco;
	
	public ConsultaEmbalagemPdv(Embalagem embalagem, BigDecimal preco) {
		this.embalagem = embalagem;
		this.preco = preco;
	}
	
	public Embalagem getEmbalagem() {
		return embalagem;
	}
	
	public BigDecimal getPreco() {
		return preco;
	}
}
