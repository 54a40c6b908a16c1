package Sistema.Model;

import br.telnerio.commons.domain.pojo.enuns.TipoPromocaoItemKit;

import java.math.BigDecimal;

/**
 * Descreve um iten de um kit de promoções.<br>
 * Um iten de um kit de promoções é formado por um iten de line off e um percentual de desconto,
 * onde este pode ser um brinde.
 *
 */
public class PromocaoItemKit{
	
	private String produto;
	private BigDecimal quantidade;
	private BigDecimal percentual;
	private TipoPromocaoItemKit tipo;
	private boolean brinde;
	
	public String getProduto() {
		return produto;
	}
	public void setProduto(String produto) {
		this.produto = produto;
	}
	public BigDecimal getQuantidade() {
		return quantidade;
	}
	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}
	public boolean isBrinde() {
		return brinde;
	}
	public void setBrinde(boolean brinde) {
		this.brinde = brinde;
	}
	public BigDecimal getPercentual() {
		return percentual;
	}
	public void setPercentual(BigDecimal percentual) {
		this.percentual = percentual;
	}
	public TipoPromocaoItemKit getTipo() {
		return tipo;
	}	
	public void setTipo(TipoPromocaoItemKit tipo) {
		this.tipo = tipo;
	}
}
