/*
 * Sells the bag product through the self-checkout item-selling action, by default one unit, with
 * the regular sale action as the return target.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Control.AbstractAcao;
import Sistema.Control.Acao;
import Sistema.RN.VendaSacola;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.math.BigDecimal;

public class SelfCheckoutVendaSacolaAcao extends AbstractAcao {

	private final BigDecimal quantidade;
	private final Acao retorno;

	public SelfCheckoutVendaSacolaAcao() {
		this(BigDecimal.ONE, new SelfCheckoutVendaAcao());
	}
	
	public SelfCheckoutVendaSacolaAcao(BigDecimal novaQuantidade, Acao novoRetorno ) {
		this.quantidade = novaQuantidade;
		this.retorno = novoRetorno;
	}

	@Override
	public void executa() throws UnicoMensagemUsuarioException {
		getPC().getLog().escreve("ACAO    ",this.getClass().getSimpleName());

		SelfCheckoutVendeItemAcao acao = new SelfCheckoutVendeItemAcao(retorno);
		getPC().executaAcao(acao);
		// Quantity and product are set on the item action after it is handed to executaAcao, then
		// venderProduto sells with those values.
		acao.setQuantidade(quantidade);
		acao.setProduto(VendaSacola.getInstance().getProduto());
		acao.venderProduto();
	
	}
}
