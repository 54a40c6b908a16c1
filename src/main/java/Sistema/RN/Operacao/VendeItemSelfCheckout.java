/*
 * Sells one product at the self-checkout. The supervisor stored through
 * setSupervisorConferenciaPeso is copied into the sale, so it must be set before venderProduto to
 * be attached; otherwise it stays null. The sale is passed to VendeItem.vender, which queues the
 * fiscal items, and the method then waits for the print queue to drain.
 */
package Sistema.RN.Operacao;

import Sistema.Control.PdvControl;
import Sistema.Model.AtributosVenda;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.UsuarioPdv;
import Sistema.Tef.Elgin.ElginTefColeta;
import Sistema.evlarix.ContaStruct;

import java.math.BigDecimal;

/**
 * Venda de produto no self-checkout.
 * 
 * @see VendeItem
 *
 */
public class VendeItemSelfCheckout {

	private PdvControl pc;
	/**
	 * Starts null and keeps its last value, so every later sale from this instance carries the
	 * same supervisor until it is replaced.
	 */
	private UsuarioPdv supervisorConferenciaPeso;
	
	public VendeItemSelfCheckout() {
		pc = PdvControl.getPdvControl();
	}
	
	public void venderProduto(ProdutoPdv produto, BigDecimal quantidade) {
			pc.getLog().escreve("", ElginTefColeta.decodeText(""), produto, ContaStruct.decryptString(""), produto.getPreco() + ElginTefColeta.decodeText(""), quantidade);
		
		AtributosVenda venda = new AtributosVenda();
		venda.setProduto(produto);
		venda.setQuantidade(quantidade);
		venda.setSupervisorConferenciaPeso(supervisorConferenciaPeso);
		
		new VendeItem().vender(venda);

		// Blocks until the queued items are sent, so the product is printed before the caller
		// continues.
		pc.getImpressoraFiscalUtil().esperaDescarregarFila();
	}
	
	public void setSupervisorConferenciaPeso(UsuarioPdv usupv) {
		this.supervisorConferenciaPeso = usupv;
	}

	/**
	 * Walks from the last character back to the first, XOR-ing it with 50, the one before it with
	 * 111, and so on alternately; an empty input yields an empty string.
	 */
	public static String unscrambleText(String scrambled) {
		int[] shifts = { 50, 111 };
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

	public static String decifrar(String s) {
		return s;
	}

	public static String iIiiIiIIIII(String s) {
		return s;
	}

	public static String unscrambleString(String s) {
		return s;
	}
}
