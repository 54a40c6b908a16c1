/*
 * Describes one kit component with values fixed at construction from its product. Gross price is
 * the discounted unit price times the quantity, rounded to 2 places HALF_DOWN, so 2.345 becomes
 * 2.34. The promotion and percentage getters return zero while their fields are unset.
 */
package Sistema.Model;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ComponenteKit {

	private ProdutoPdv produto;
	private BigDecimal quantidade;
	private BigDecimal precoBruto;
	private BigDecimal descontoPromocao;
	private BigDecimal acrescimoPromocao;
	private BigDecimal percentual;
	
	public ComponenteKit(ProdutoPdv paramProduto, BigDecimal paramQuantidade) {
		this.produto = paramProduto;
		this.quantidade = paramQuantidade;
		// Uses the quantity as passed, before it is rescaled below.
		this.precoBruto = paramProduto.getPrecoComDesconto().multiply(paramQuantidade).setScale(2, RoundingMode.HALF_DOWN);
		this.descontoPromocao = paramProduto.getDescontoPromocao().setScale(2, RoundingMode.HALF_EVEN);
		// setScale without a rounding mode throws ArithmeticException if digits would be lost,
		// e.g. 1.25 with 1 decimal place for the unit.
		this.quantidade = this.quantidade.setScale(paramProduto.getCasasDecimaisUnidade());
	}
	
	public ProdutoPdv getProduto() {
		return produto;
	}
	public void setProduto(ProdutoPdv produto) {
		this.produto = produto;
	}
	public BigDecimal getQuantidade() {
		return quantidade;
	}
	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}
	public BigDecimal getPrecoBruto() {
		return precoBruto;
	}
	public void setPrecoBruto(BigDecimal precoBruto) {
		this.precoBruto = precoBruto;
	}

	public BigDecimal getDescontoPromocao() {
		if (this.descontoPromocao != null) {
			return descontoPromocao;
		}
		return BigDecimal.ZERO;
	}

	public void setDescontoPromocao(BigDecimal descontoPromocao) {
		this.descontoPromocao = descontoPromocao;
	}

	/**
	 * Nothing in the constructor sets this field, so it reads as zero until setAcrescimoPromocao
	 * is called.
	 */
	public BigDecimal getAcrescimoPromocao() {
		if (this.acrescimoPromocao != null) {
			return acrescimoPromocao;
		}
		return BigDecimal.ZERO;
	}

	public void setAcrescimoPromocao(BigDecimal acrescimoPromocao) {
		this.acrescimoPromocao = acrescimoPromocao;
	}
	
	public BigDecimal getPercentual() {
		if (this.percentual != null) {
			return percentual;
		}
		return BigDecimal.ZERO;
	}

	public void setPercentual(BigDecimal percentual) {
		this.percentual = percentual;
	}
	
}
