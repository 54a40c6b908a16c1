/*
 * Shows a product selection panel, sells the item the customer picks and handles the panel's
 * function buttons. Unlike the other screens here, the constructor itself hides the right panel,
 * installs the panel and disables the barcode reader, so creating an instance changes the display
 * at once. The panel receives this object as its listener and calls back into it.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Control.AbstractAcao;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.PromocaoKit;
import Sistema.Periferico.PosteSinalizador.PosteSinalizador;
import Sistema.RN.Operacao.CancelaOperacao;
import Sistema.View.CategoriaConsulta.ListenerPainelFLV;
import Sistema.View.CategoriaConsulta.PainelFLV;
import Sistema.View.SelfCheckout.PosteAjudaView;

import br.telnerio.commons.core.util.Util;

public class SelfCheckoutFLVAcao extends AbstractAcao implements ListenerPainelFLV, TimeoutAcao {

	private PainelFLV painelFlv;
	/**
	 * Function codes received from the panel; codes 1 to 4 match the menu positions set up in
	 * habilitarBotoes.
	 */
	private static final int AJUDA = 1;
	private static final int PROXIMA_PAGINA = 2;
	private static final int PAGINA_ANTERIOR = 3;
	private static final int VOLTAR = 4;

	protected SelfCheckoutFLVAcao() {
		painelFlv = new PainelFLV(this);
		getPC().getPdv().esconderPainelDireita();
		getPC().setaAreaDisplay(painelFlv);
		getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
	}

	@Override
	public void trataRequisicaoFuncao(int funcao) {
		if (funcao == AJUDA) {
			new PosteAjudaView().setVisible(true);
		} else if (funcao == PAGINA_ANTERIOR) {
			painelFlv.paginaAnterior();
		} else if (funcao == PROXIMA_PAGINA) {
			painelFlv.proximaPagina();
		} else if (funcao == VOLTAR) {
			getPC().getPdv().mostrarPainelDireita();
			getPC().executaAcao(new SelfCheckoutVendaAcao());
		}
	}

	@Override
	public void vender(Long idCategoria, String value) {
		ProdutoPdv produto = ProdutoPdv.getProduto(value, getPC());
		// A quantity is still needed only for weighable products with fractional units: a
		// weighable product with 3 decimal places gives true, and one with 0 decimal places or one
		// that is not weighable gives false.
		produto.setFaltaQuantidade(produto.isPesavel() && produto.getCasasDecimaisUnidade() > 0);
		
		// A null or zero price shows a message naming the product and then rebuilds this screen
		// through a fresh instance, whose constructor reinstalls the panel.
		if (Util.bigDecimalNullOrZero(produto.getPreco())) {
			getPC().exibeMensagem(PromocaoKit.decodeKitText(""), new StringBuilder()
					.insert(0, CancelaOperacao.xorDecodeText("")).append(produto).append(PromocaoKit.decodeKitText("")).toString());
			getPC().executaAcao(new SelfCheckoutFLVAcao());
		} else {
			// The display area is restored before the sell action runs, and vender is called only
			// after executaAcao, the same order used when a code is typed.
			getPC().restauraPainelAreaDisplay();
			SelfCheckoutVendeItemAcao acao = new SelfCheckoutVendeItemAcao(new SelfCheckoutVendaAcao());
			getPC().executaAcao(acao);
			acao.vender(produto);
		}
	}

	@Override
	public void habilitarBotoes(boolean promocoes, boolean cancelamento) {
		getPC().getPainelMenu().iniciaMenu();
		// Position 1 is enabled only when PosteSinalizador reports it is initialized; positions 2
		// and 3 follow the promocoes and cancelamento flags, and position 4 is set as a special
		// option.
		getPC().getPainelMenu().habilitaOpcao(1, CancelaOperacao.xorDecodeText(""), TipoBotaoPdv.AUTOATENDIMENTO, PosteSinalizador.getInstance().isInicializado());
		getPC().getPainelMenu().habilitaOpcao(2, PromocaoKit.decodeKitText(""), promocoes ? TipoBotaoPdv.NEUTRO : TipoBotaoPdv.DISABLE, true);
		getPC().getPainelMenu().habilitaOpcao(3, CancelaOperacao.xorDecodeText(""), cancelamento ? TipoBotaoPdv.NEUTRO : TipoBotaoPdv.DISABLE, true);
		getPC().getPainelMenu().habilitaOpcaoEspecial(4, PromocaoKit.decodeKitText(""));
	}

	@Override
	public void interromperAcao() {
	}

}
