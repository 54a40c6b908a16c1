/*
 * Builds the promotional text for a kit promotion, with a format chosen by the promotion's type.
 * The public methods take either a promotion id, which is looked up through PromocaoKitCommonRN,
 * or a loaded PromocaoKit. They pass a flag for the short or full form to one private dispatcher.
 * Each type's builder derives amounts from the promotion's quantity and value, and for the
 * discount and buy-N-pay-X types also from the caller's unit price. It rounds these with
 * BigDecimal to two decimals using HALF_EVEN and formats them through Util.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.PromocaoItemKit;
import br.telnerio.commons.domain.pojo.PromocaoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocaoKit;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import unnamed.XorStringDecoderB;

public class SloganPromocaoKit
{
	
	/**
	 * Branch whose price is used for the gift product in getSloganBrinde; no other builder reads
	 * it.
	 */
	private Long idFilial;
	
	public SloganPromocaoKit(Long idFilial)
	{
		this.idFilial = idFilial;
	}
	
	/**
	 * Short form of the text; preco only affects the percentage discount, value discount and
	 * buy-N-pay-X types.
	 */
	public String getSloganReduzido(Long idPromocaoKit, String unidade, BigDecimal preco)
	{
		return getSlogan(idPromocaoKit, unidade, preco, true);
	}
	
	public String getSlogan(Long idPromocaoKit, String unidade, BigDecimal preco)
	{
		return getSlogan(idPromocaoKit, unidade, preco, false);
	}
	
	private String getSlogan(Long idPromocaoKit, String unidade, BigDecimal preco, boolean reduzido)
	{
		// The dispatcher reads the type of whatever the lookup returns, so the id must resolve to
		// a promotion.
		return getSlogan(PromocaoKitCommonRN.getInstance().buscarPorId(idPromocaoKit), unidade, preco, reduzido);
	}
	
	public String getSlogan(PromocaoKit promocaoKit, String unidade, BigDecimal preco)
	{
		return getSlogan(promocaoKit, unidade, preco, false);
	}
	
	private String getSlogan(PromocaoKit promocaoKit, String unidade, BigDecimal preco, boolean reduzido)
	{
		// Types are compared by enum identity; a type not listed here, or a null type, yields an
		// empty string.
		if (promocaoKit.getTipo() == TipoPromocaoKit.VALOR)
			return getSloganValor(promocaoKit, unidade, reduzido);
		else if (promocaoKit.getTipo() == TipoPromocaoKit.BRINDE)
			return getSloganBrinde(promocaoKit, unidade, reduzido);
		else if (promocaoKit.getTipo() == TipoPromocaoKit.DESC_PERCENTUAL)
			return getSloganDescontoPercentual(promocaoKit, unidade, preco, reduzido);
		else if (promocaoKit.getTipo() == TipoPromocaoKit.DESC_VALOR)
			return getSloganDescontoValor(promocaoKit, unidade, preco, reduzido);
		else if (promocaoKit.getTipo() == TipoPromocaoKit.COMPREN_PAGUEX)
			return getSloganCompreNPagueX(promocaoKit, unidade, preco, reduzido);
		else if (promocaoKit.getTipo() == TipoPromocaoKit.COMBO)
			return getSloganComboValor(promocaoKit, reduzido);
		else if (promocaoKit.getTipo() == TipoPromocaoKit.VALOR_CONTINUO)
			return getSloganValorContinuo(promocaoKit, unidade, reduzido);
		else
			return "";
	}
	
	private String getSloganValor(PromocaoKit promocaoKit, String unidade, boolean reduzido)
	{
		// Value and quantity masks follow each number's own decimal places, but the unit-price
		// mask never drops below two places, so a whole value such as 10 still shows cents.
		int casasDecimaisValor = Util.getCasasDecimais(promocaoKit.getValor());
		String mascaraQuantidade = Util.getMascaraQuantidade(Util.getCasasDecimais(promocaoKit.getQuantidade()));
		String mascaraPrecoUnitario = Util.getMascaraQuantidade(casasDecimaisValor < 2 ? 2 : casasDecimaisValor);
		
		// Unit price is total value over quantity at two decimals: value 10 for quantity 3 gives
		// 3.33 (HALF_EVEN). A zero quantity makes divide throw ArithmeticException.
		BigDecimal precoUnitario = promocaoKit.getValor().divide(promocaoKit.getQuantidade(), 2, RoundingMode.HALF_EVEN);
		
		// The short form shows quantity, unit and total value; the full form also inserts the
		// per-unit price computed above.
		if (reduzido)
		{
			return XorStringDecoderB.decode("") + Util.formataNumero(promocaoKit.getQuantidade(), mascaraQuantidade) + " " + unidade + XorStringDecoderB.decode("") +
			Util.formataNumero(promocaoKit.getValor(), "");
		}
		else
		{
			return XorStringDecoderB.decode("") + Util.formataNumero(promocaoKit.getQuantidade(), mascaraQuantidade) + " " + unidade + XorStringDecoderB.decode("") +
			Util.formataNumero(precoUnitario, mascaraPrecoUnitario) + XorStringDecoderB.decode("") + Util.formataNumero(promocaoKit.getValor(), "");
		}
	}
	
	private String getSloganBrinde(PromocaoKit promocaoKit, String unidade, boolean reduzido)
	{
		String mascara = Util.getMascaraQuantidade(Util.getCasasDecimais(promocaoKit.getQuantidade()));
		
		// Loads the kit's items to find the product that is offered with the kit.
		List<PromocaoItemKit> lista = PromocaoItemKitCommonRN.getInstance().buscarListaPorPromocaoKit(promocaoKit.getId());
		PromocaoItemKit primeiraPromocaoItemKit;
		// Takes the first item that is flagged as a gift or has a positive percentage. A
		// gift-flagged item is accepted before its percentage is read, but any other item must
		// have a non-null percentage. If no item matches, the text is empty.
		if ((primeiraPromocaoItemKit = lista.stream().filter(promoKit ->
			promoKit.isBrinde() || promoKit.getPercentual().compareTo(BigDecimal.ZERO) > 0).findFirst().orElse(null)) != null)
		{
			Produto produtoBrinde;
			// If the chosen item's product cannot be found, the text is empty.
			if ((produtoBrinde = ProdutoRN.getInstance().buscarPorId(primeiraPromocaoItemKit.getIdProduto())) != null)
			{
				// The gift's price is queried for this instance's branch.
				Filial filial = FilialRN.getInstance().buscarPorId(idFilial);
				ProdutoPreco produtoPreco = ProdutoRN.getInstance()
					.getPreco(new ConsultaPrecoProduto(filial, produtoBrinde.getId(), 0L));
				
				// With a positive percentage, the gift is priced at that share of its own price: a
				// price of 20.00 at 25 percent gives 20.00 × 25 / 100 = 5.00.
				if (primeiraPromocaoItemKit.getPercentual().compareTo(BigDecimal.ZERO) > 0)
				{
					BigDecimal preco = produtoPreco.getPreco().multiply(primeiraPromocaoItemKit.getPercentual())
						.divide(Util.CEM, 2, RoundingMode.HALF_EVEN);
					
					if (reduzido)
					{
						return XorStringDecoderB.decode("") + Util.formataNumero(promocaoKit.getQuantidade(), mascara) + " " + unidade + XorStringDecoderB.decode("") +
								Util.formataNumero(preco, "") + XorStringDecoderB.decode("") + produtoBrinde.getNome() + XorStringDecoderB.decode("") + produtoBrinde.getCodigo() +
								XorStringDecoderB.decode("");
					}
					else
					{
						return XorStringDecoderB.decode("") + Util.formataNumero(promocaoKit.getQuantidade(), mascara) + " " + unidade + XorStringDecoderB.decode("") +
								Util.formataNumero(preco, "") + XorStringDecoderB.decode("") + produtoBrinde.getNome() + XorStringDecoderB.decode("") + produtoBrinde.getCodigo() +
								XorStringDecoderB.decode("");
					}
				}
				else
				{
					// With no positive percentage, no reduced price is computed; only the full
					// form appends the gift's own price.
					if (reduzido)
					{
						return XorStringDecoderB.decode("") + Util.formataNumero(promocaoKit.getQuantidade(), mascara) + " " + unidade + XorStringDecoderB.decode("") +
								produtoBrinde.getNome() + XorStringDecoderB.decode("") + produtoBrinde.getCodigo() + XorStringDecoderB.decode("");
					}
					else
					{
						return XorStringDecoderB.decode("") + Util.formataNumero(promocaoKit.getQuantidade(), mascara) + " " + unidade + XorStringDecoderB.decode("") +
								produtoBrinde.getNome() + XorStringDecoderB.decode("") + produtoBrinde.getCodigo() + XorStringDecoderB.decode("") + Util.formataNumero(produtoPreco.getPreco(), "");
					}
				}
			}
			else
			{
				return "";
			}
		}
		else
		{
			return "";
		}
	}
	
	private String getSloganDescontoPercentual(PromocaoKit promocaoKit, String unidade, BigDecimal preco, boolean reduzido)
	{
		String mascaraQuantidade = Util.getMascaraQuantidade(Util.getCasasDecimais(promocaoKit.getQuantidade()));
		
		// The caller supplies the unit price; a null price makes the multiplication throw.
		BigDecimal precoUnitario = preco;
		// The discount is the given percentage of the line total: price 4.00, quantity 3 and value
		// 10 give 12.00 × 10 / 100 = 1.20.
		BigDecimal valorDesconto = precoUnitario.multiply(promocaoKit.getQuantidade()).multiply(promocaoKit.getValor())
			.divide(Util.CEM, 2, RoundingMode.HALF_EVEN);
		// The final amount is the line total minus the rounded discount: 12.00 − 1.20 = 10.80.
		BigDecimal valorFinal = precoUnitario.multiply(promocaoKit.getQuantidade()).subtract(valorDesconto)
			.setScale(2, RoundingMode.HALF_EVEN);
		
		// The short form shows only the final amount; the full form also shows the discount
		// amount.
		if (reduzido)
			return XorStringDecoderB.decode("") + Util.formataNumero(promocaoKit.getQuantidade(), mascaraQuantidade) + " " + unidade + XorStringDecoderB.decode("") + Util.formataNumero(valorFinal, "");
		else
		return (XorStringDecoderB.decode("") + Util.formataNumero(promocaoKit.getQuantidade(), mascaraQuantidade) + " " + unidade +
				XorStringDecoderB.decode("") + Util.formataNumero(valorDesconto, "") + XorStringDecoderB.decode("") + Util.formataNumero(valorFinal, ""));
	}
	
	private String getSloganDescontoValor(PromocaoKit promocaoKit, String unidade, BigDecimal preco, boolean reduzido)
	{
		String mascara = Util.getMascaraQuantidade(Util.getCasasDecimais(promocaoKit.getQuantidade()));
		
		// The value is a fixed amount off the line total: price 5.00, quantity 2 and value 1.50
		// give 10.00 − 1.50 = 8.50. There is no lower bound, so a value above the line total gives
		// a negative result.
		BigDecimal valorFinal = preco.multiply(promocaoKit.getQuantidade())
			.subtract(promocaoKit.getValor()).setScale(2, RoundingMode.HALF_EVEN);
		
		// The short form shows only the final amount; the full form also shows the amount taken
		// off.
		if (reduzido)
			return XorStringDecoderB.decode("") + Util.formataNumero(promocaoKit.getQuantidade(), mascara) + " " + unidade + XorStringDecoderB.decode("") + Util.formataNumero(valorFinal, "");
		else
			return (XorStringDecoderB.decode("") + Util.formataNumero(promocaoKit.getQuantidade(), mascara) + " " + unidade +
					XorStringDecoderB.decode("") + Util.formataNumero(promocaoKit.getValor(), "") + XorStringDecoderB.decode("") + Util.formataNumero(valorFinal, ""));
	}
	
	private String getSloganCompreNPagueX(PromocaoKit promocaoKit, String unidade, BigDecimal preco, boolean reduzido)
	{
		int casasDecimaisValor = Util.getCasasDecimais(promocaoKit.getValor());
		String mascara = Util.getMascaraQuantidade(Util.getCasasDecimais(promocaoKit.getQuantidade()));
		// The value's mask uses the value's own decimal places, with no two-place minimum.
		String mascaraValor = Util.getMascaraQuantidade(casasDecimaisValor);
		
		// Only the paid count enters the amount: buy 3, pay 2 at 4.00 gives 4.00 × 2 = 8.00;
		// quantity is only displayed.
		BigDecimal valorFinal = preco.multiply(promocaoKit.getValor()).setScale(2, RoundingMode.HALF_EVEN);
		
		// The full form repeats the unit after both the bought and the paid counts.
		if (reduzido)
			return XorStringDecoderB.decode("") + Util.formataNumero(promocaoKit.getQuantidade(), mascara) + " " + unidade + XorStringDecoderB.decode("") + Util.formataNumero(valorFinal, "");
		else
			return (XorStringDecoderB.decode("") + Util.formataNumero(promocaoKit.getQuantidade(), mascara) + " " + unidade +
					XorStringDecoderB.decode("") + Util.formataNumero(promocaoKit.getValor(), mascaraValor) + " " + unidade + XorStringDecoderB.decode("") +
					Util.formataNumero(valorFinal, ""));
	}
	
	/**
	 * Takes no unit or price, because this text shows only the promotion's own value and quantity.
	 */
	private String getSloganComboValor(PromocaoKit promocaoKit, boolean reduzido)
	{
		int casasDecimaisQuantidade = Util.getCasasDecimais(promocaoKit.getQuantidade());
		int casasDecimaisValor = Util.getCasasDecimais(promocaoKit.getValor());
		// Both masks keep at least two decimal places; each one is applied to the other number
		// below.
		String mascaraQuantidade = Util.getMascaraQuantidade(casasDecimaisQuantidade < 2 ? 2 : casasDecimaisQuantidade);
		String mascaraValor = Util.getMascaraQuantidade(casasDecimaisValor < 2 ? 2 : casasDecimaisValor);
		
		if (reduzido)
			return XorStringDecoderB.decode("") + Util.formataNumero(promocaoKit.getValor(), mascaraQuantidade) + XorStringDecoderB.decode("") + Util.formataNumero(promocaoKit.getQuantidade(), mascaraValor);
		else
			return XorStringDecoderB.decode("") + Util.formataNumero(promocaoKit.getValor(), mascaraQuantidade) + XorStringDecoderB.decode("") + Util.formataNumero(promocaoKit.getQuantidade(), mascaraValor);
	}
	
	private String getSloganValorContinuo(PromocaoKit promocaoKit, String unidade, boolean reduzido)
	{
		int casasDecimaisValor = Util.getCasasDecimais(promocaoKit.getValor());
		String mascaraQuantidade = Util.getMascaraQuantidade(Util.getCasasDecimais(promocaoKit.getQuantidade()));
		String mascaraPreco = Util.getMascaraQuantidade(casasDecimaisValor < 2 ? 2 : casasDecimaisValor);
		
		// The total is the per-unit value times quantity: 2.50 × 4 gives 10.00. Only the full form
		// shows it.
		BigDecimal precoFinal = promocaoKit.getValor().multiply(promocaoKit.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);
		
		// The short form stops at the per-unit value.
		if (reduzido)
			return XorStringDecoderB.decode("") + Util.formataNumero(promocaoKit.getQuantidade(), mascaraQuantidade) + " " + unidade + XorStringDecoderB.decode("") +
					Util.formataNumero(promocaoKit.getValor(), mascaraPreco);
		else
			return XorStringDecoderB.decode("") + Util.formataNumero(promocaoKit.getQuantidade(), mascaraQuantidade) + " " + unidade + XorStringDecoderB.decode("") +
			Util.formataNumero(promocaoKit.getValor(), mascaraPreco) + XorStringDecoderB.decode("") + Util.formataNumero(precoFinal, "");
	}
}
