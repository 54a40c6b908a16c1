package br.telnerio.commons.sped.fiscal.blocog;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoG;

import java.math.BigDecimal;

/**
 * Item of a G130 document. Only the number and code are always written.
 */
@RegistroSpedFiscalAnotacao(registro = "G140", descricao = "IDENTIFICAÇÃO DO ITEM DO DOCUMENTO FISCAL")
public class RegistroG140 extends RegistroSped implements RegistroBlocoG {
	
	/**
	 * Numero seqüencial do item
	 */
	private String numeroItem;
	
	/**
	 * Codigo do bem ou componente
	 */
	private String codigoProduto;
	
	/**
	 * Quantidade do bem ou componente
	 */
	private BigDecimal quantidade;
	
	/**
	 * Unidade de Medida
	 */
	private String unidade;
	
	/**
	 * Valor do ICMS da operacao própria que se apropria para o bem
	 */
	private BigDecimal valorICMSOperacaoPropria;
	
	/**
	 * Valor do ICMS de substituicao tributaria que se apropria para o bem
	 */
	private BigDecimal valorICMSST;
	
	/**
	 * Valor do ICMS do frete que se apropria para o bem
	 */
	private BigDecimal valorICMSFrete;
	
	/**
	 * Valor do ICMS de diferencial de aliquota que se apropria para o bem
	 */
	private BigDecimal valorICMSDiferencialAliquota;

	public String getNumeroItem() {
		return numeroItem;
	}

	public void setNumeroItem(String numeroItem) {
		this.numeroItem = numeroItem;
	}

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public String getUnidade() {
		return unidade;
	}

	public void setUnidade(String unidade) {
		this.unidade = unidade;
	}

	public BigDecimal getValorICMSOperacaoPropria() {
		return valorICMSOperacaoPropria;
	}

	public void setValorICMSOperacaoPropria(BigDecimal valorICMSOperacaoPropria) {
		this.valorICMSOperacaoPropria = valorICMSOperacaoPropria;
	}

	public BigDecimal getValorICMSST() {
		return valorICMSST;
	}

	public void setValorICMSST(BigDecimal valorICMSST) {
		this.valorICMSST = valorICMSST;
	}

	public BigDecimal getValorICMSFrete() {
		return valorICMSFrete;
	}

	public void setValorICMSFrete(BigDecimal valorICMSFrete) {
		this.valorICMSFrete = valorICMSFrete;
	}

	public BigDecimal getValorICMSDiferencialAliquota() {
		return valorICMSDiferencialAliquota;
	}

	public void setValorICMSDiferencialAliquota(BigDecimal valorICMSDiferencialAliquota) {
		this.valorICMSDiferencialAliquota = valorICMSDiferencialAliquota;
	}

	@Override
	public String getLayout() {
		StringBuilder layout = new StringBuilder();
		
		appendString(layout, getRegistro());
		appendString(layout, getNumeroItem());
		appendString(layout, getCodigoProduto());
		// The quantity, unit and four ICMS amounts are written only when is2020() is true;
		// otherwise the line carries just number and code. Quantity uses 5 decimal places and the
		// amounts 2, so 1.5 is written with five decimals and 10 with two. These getters do not
		// default to zero, so null values reach appendNumero unchanged.
		if(is2020()) {
			appendNumero(layout, getQuantidade(), 5);
			appendString(layout, getUnidade());
			appendNumero(layout, getValorICMSOperacaoPropria(), 2);
			appendNumero(layout, getValorICMSST(), 2);
			appendNumero(layout, getValorICMSFrete(), 2);
			appendNumero(layout, getValorICMSDiferencialAliquota(), 2);
		}
		
		appendFim(layout);
		
		return layout.toString();
	}
	
}
