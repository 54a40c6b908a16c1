package Sistema.RN.Operacao;

import Sistema.Control.PdvControl;
import Sistema.Model.AtributosVenda;
import Sistema.Model.ComponenteKit;
import Sistema.Model.DetalheItem;
import Sistema.Model.ProdutoPdv;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoDescontoPdv;

import java.math.BigDecimal;

public class VendeItem {

	private PdvControl pc;
	
	public VendeItem() {
		pc = PdvControl.getPdvControl();
	}

	/**
	 * Lanca os items do produto na fila de impressao.
	 * Caso seja um produto normal, lanca apenas um item e um detalhe referentes
	 * as quantidades do produto.
	 * Caso seja um kit, lanca um item pai com todas as quantidades do produto
	 * e um item para cada componente do kit. Os detalhes destes itens sao relativos
	 * ao Produto Componente Kit, que possui informacoes sobre a associacao entre o
	 * produto pai e o produto componente.
	 * 
	 * @param venda informacoes sobre o produto e quantidades
	 */
	public void vender(AtributosVenda venda){
		if (!venda.getProduto().isKit()) {
			DetalheItem detalheItem = new DetalheItem(); 
			detalheItem.setItem(getItem(venda));
			detalheItem.setProduto(venda.getProduto());
			detalheItem.setSupervisorConferenciaPeso(venda.getSupervisorConferenciaPeso());
			
			pc.getImpressoraFiscalUtil().venderItemFilaImpressao(detalheItem);
		}
		else {
			DetalheItem detalheItem = new DetalheItem();
			
			Item item = getItem(venda);
			item.setKit(TipoKit.KIT_PAI);
			item.setPrecoBruto(venda.getProduto().getPrecoComDesconto().multiply(venda.getQuantidade()));
			detalheItem.setItem(item);
			detalheItem.setProduto(venda.getProduto());
			detalheItem.setSupervisorQuantidade(venda.getSupervisorQuantidade());
			
			pc.getImpressoraFiscalUtil().venderItemFilaImpressao(detalheItem);
			
			for (ComponenteKit c : venda.getProduto().getListaComponentesKit()) {
				Item itemKit = new Item();
				itemKit.setQuantidade(c.getQuantidade().multiply(venda.getQuantidade()));
				itemKit.setDescontoItem(c.getDescontoPromocao().multiply(venda.getQuantidade()));
				itemKit.setAcrescimoItem(c.getAcrescimoPromocao().multiply(venda.getQuantidade()));
				itemKit.setKit(TipoKit.KIT_COMPONENTE);
				itemKit.setVendedor(item.getVendedor());
				
				DetalheItem detalheKit = new DetalheItem();
				detalheKit.setItem(itemKit);
				detalheKit.setProduto(c.getProduto());
				detalheKit.setSupervisorQuantidade(venda.getSupervisorQuantidade());
				
				pc.getImpressoraFiscalUtil().venderItemFilaImpressao(detalheKit);
			}
		}
	}
	
	private Item getItem(AtributosVenda venda) {
		ProdutoPdv produto = venda.getProduto();
		Item item = new Item();
		item.setQuantidade(venda.getQuantidade());
		item.setQuantidadeAnterior(venda.getQuantidadeAnterior());
		item.setKit(TipoKit.SEM_KIT);
		aplicarDescontoPromocao(produto, item);
		
		return item;
	}
	
	public static void aplicarDescontoPromocao(ProdutoPdv produto, Item item) {
		BigDecimal quantidadePromocao = produto.getQuantidadePromocao().compareTo(BigDecimal.ZERO) > 0 ? produto.getQuantidadePromocao() : item.getQuantidade(); 
		BigDecimal descontoPromocao = Util.valorTotal(produto.getDescontoPromocao(), quantidadePromocao);
		BigDecimal descontoPromocaoAbatido = Util.valorTotal(produto.getDescontoPromocaoAbatido(), quantidadePromocao);
		
		TipoDescontoPdv tipo = null; 
		if (!Util.bigDecimalNullOrZero(descontoPromocao) || !Util.bigDecimalNullOrZero(descontoPromocaoAbatido)) {
			tipo = TipoDescontoPdv.PROMOCAO_VALOR;
		}

        item.setDescontoPromocao(descontoPromocao);
		item.setDescontoPromocaoAbatido(descontoPromocaoAbatido);
		item.setPercentualDescontoPromocao(produto.getPercentualPromocao());
		item.setTipoDesconto(tipo);
		item.setPrecoUnitarioComDesconto(produto.getDescontoPromocao().add(produto.getDescontoPromocaoAbatido()));
	}

	public static String unscrambleText(String scrambled) {
		int[] shifts = { 80, 45 };
		int size = scrambled.length();
		int shiftIdx = 0;
		char[] charArray = new char[size];

		/* Decode from the last character to the first, alternating two XOR keys. */
		int k = size - 1;
		int shift1 = shifts[shiftIdx];
		shiftIdx = shiftIdx ^ 1;
		int shift2 = shifts[shiftIdx];
		shiftIdx = shiftIdx ^ 1;
		while (k >= 0) {
			charArray[k] = (char) (scrambled.charAt(k) ^ shift1);
			k--;
			if (k < 0) break;
			charArray[k] = (char) (scrambled.charAt(k) ^ shift2);
			k--;
		}

		String announce = new String(charArray);
		return announce;
	}

	public static String IIiIiiiIIIII(String s) {
		return s;
	}
}
