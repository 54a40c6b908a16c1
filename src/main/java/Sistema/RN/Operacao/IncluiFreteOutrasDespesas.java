/*
 * Adds freight and other expenses to the sale as virtual items queued for fiscal printing. incluir
 * adds one item for each strictly positive amount, each with its own fixed id and description.
 * incluirItem places the amount in the gross price with zero unit price and quantity, wraps it in
 * a DetalheItem marked virtual with an empty product code, and hands it to ImpressoraFiscalUtil.
 */
package Sistema.RN.Operacao;

import Sistema.Control.PdvControl;
import Sistema.Model.DetalheItem;
import Sistema.Model.ProdutoPdv;
import Sistema.Periferico.Balanca.BalancaFactory;
import Sistema.RN.GeraCupomPromocional;

import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.IPPT;

import java.math.BigDecimal;

public class IncluiFreteOutrasDespesas {

	private PdvControl pc;
	
	{
		this.pc = PdvControl.getPdvControl();
	}

	/**
	 * Lançamento dos valores de frete e outras despesas.
	 * 
	 * @param valorFrete
	 * @param valorOutrasDespesas
	 */
	public void incluir(BigDecimal valorFrete, BigDecimal valorOutrasDespesas) {
		
		// Only amounts above zero are added. Example: freight 10.00 and other expenses 0 queue
		// just the freight item.
		if (valorFrete.compareTo(BigDecimal.ZERO) > 0) {
			incluirItem(-3889756713571958578L, GeraCupomPromocional.decodeText(""), valorFrete);
		}
		
		if (valorOutrasDespesas.compareTo(BigDecimal.ZERO) > 0) {
			incluirItem(-4894663970691447346L, BalancaFactory.decodeText(""), valorOutrasDespesas);
		}
		
	}

	private void incluirItem(Long id, String descricao, BigDecimal preco) {
		
		Item item = new Item();
		item.setId(id);
		item.setImpressaoCupom(descricao);
		item.setUnidadeMedida("");
		// The whole amount goes in precoBruto. Unit price and quantity stay zero, so the amount is
		// not derived from quantity times unit price.
		item.setPrecoBruto(preco);
		item.setPrecoUnitario(BigDecimal.ZERO);
		item.setQuantidade(BigDecimal.ZERO);
		item.setIat(IAT.ARREDONDAMENTO);
		item.setIppt(IPPT.MERCADORIA_DE_TERCEIROS);
		
		ProdutoPdv produto = new ProdutoPdv();
		produto.setCodigo("");

		DetalheItem df = new DetalheItem();
		df.setProduto(produto);
		df.setItem(item);
		// Marked virtual because it wraps a ProdutoPdv with an empty code.
		df.setVirtual(true);
		
		pc.getImpressoraFiscalUtil().venderItemFilaImpressao(df);
	}
	
	// Decodifica texto ofuscado: XOR alternado, do último caractere para o primeiro
	public static String decodeText(final String enc) {
		final int len = enc.length();
		char[] result = new char[len];
		int i = len - 1;

		// Same scheme as IdentificaConsumidor.decodeText but with keys 117 and 26: the last index
		// uses 117, the one before it 26, and so on alternately.
		while (i >= 0) {
			result[i] = (char) (enc.charAt(i) ^ 117);
			i--;
			if (i < 0)
				break;
			result[i] = (char) (enc.charAt(i) ^ 26);
			i--;
		}

		return new String(result);
	}
	

	public static String decodeString(String s) {
		return s;
	}

	public static String decodifica(String s) {
		return s;
	}
}
