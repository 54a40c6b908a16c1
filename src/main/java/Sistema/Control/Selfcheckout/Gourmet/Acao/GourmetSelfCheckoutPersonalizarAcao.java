/*
 * Shows the customization screen for one product just launched into the gourmet cart and lets the
 * customer confirm or discard its optional items. The constructor builds the panel up front from
 * the LancarProdutoResult and starts loading the product image in the background. executa only
 * displays the panel and sets the menu. Both menu choices return to the same
 * GourmetSelfCheckoutVendaAcao, and only confirming copies the optional items into the cart item.
 */
package Sistema.Control.Selfcheckout.Gourmet.Acao;

import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Control.AbstractAcao;
import Sistema.Control.Selfcheckout.Gourmet.GourmetSelfCheckoutCarrinho;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.LancarProdutoResult;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ProdutoVenda;
import Sistema.Control.Selfcheckout.Gourmet.Worker.CarregarImagemProdutoWorker;
import Sistema.Control.Selfcheckout.TimeoutAcao;
import Sistema.Periferico.Monitoramento.ProvedorMonitoramentoFactory;
import Sistema.RN.Promocoes.LancaPromocaoQuota;
import Sistema.View.SelfCheckout.Gourmet.GourmetSelfCheckoutOpcionalPanel;

import br.telnerio.commons.domain.pojo.Produto;

import java.awt.image.BufferedImage;

import evlarix.pojo.ContaClienteItem;

public class GourmetSelfCheckoutPersonalizarAcao extends AbstractAcao implements TimeoutAcao{

	/**
	 * Menu positions. trataRequisicaoFuncao ignores any other function id.
	 */
	private static final int VOLTAR = 4;
	private static final int CONFIRMAR = 7;
	
	private LancarProdutoResult lancarProdutoResult;
	private GourmetSelfCheckoutCarrinho carrinho;
	private GourmetSelfCheckoutVendaAcao vendaAcao;
	
	private GourmetSelfCheckoutOpcionalPanel panel;
	
	public GourmetSelfCheckoutPersonalizarAcao(
			LancarProdutoResult lancarProdutoResult, 
			GourmetSelfCheckoutCarrinho carrinho,
			GourmetSelfCheckoutVendaAcao vendaAcao) {
		
		this.lancarProdutoResult = lancarProdutoResult;
		this.carrinho = carrinho;
		this.vendaAcao = vendaAcao;

		this.panel = new GourmetSelfCheckoutOpcionalPanel();
		ProdutoVenda produtoVenda = lancarProdutoResult.getProdutoVenda();
		Produto produto = produtoVenda.getProduto();
		
		this.panel.setDescricaoProduto(produto.getInformacoesGourmet());
		// The panel receives this same opcionais list that confirmar later passes to the cart.
		this.panel.setOpcionais(produtoVenda.getOpcionais());
		
		// The image arrives asynchronously, so it may be set after executa has already shown the
		// panel.
		new CarregarImagemProdutoWorker(produtoVenda){
			@Override
			protected void imagemCarregada(ProdutoVenda produtoVenda, BufferedImage image){
				GourmetSelfCheckoutPersonalizarAcao.this.panel.setImagemProduto(image);
			}
		}.execute();
		
	}
	
	@Override
	public void executa() {
		getPC().getLog().escreve("",getClass().getSimpleName());
		getPC().getPdv().esconderPainelDireita();
		getPC().setaAreaDisplay(this.panel);
		// Barcode scanning is switched off while this screen is open.
		getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
		getPC().setaAreaAuxiliar1Default(false);
		
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaOpcao(VOLTAR, LancaPromocaoQuota.decryptString(""), TipoBotaoPdv.NEGATIVO);
		getPC().getPainelMenu().habilitaOpcaoEspecial(CONFIRMAR, ProvedorMonitoramentoFactory.decodeXorText(""), TipoBotaoPdv.AUTOATENDIMENTO,true);							
	}

	@Override
	public void trataRequisicaoFuncao(int funcaoMenu) {
		if(funcaoMenu == VOLTAR)
			voltar();
		else if (funcaoMenu == CONFIRMAR)
			confirmar();
	}

	private void confirmar() {
		
		ContaClienteItem item = lancarProdutoResult.getItem();
		ProdutoVenda produtoVenda = lancarProdutoResult.getProdutoVenda();
		
		// Attaches the options to the cart line created when the product was launched, then
		// returns to the sale screen.
		carrinho.addOpcionais(item, produtoVenda.getOpcionais());		
		
		voltar();
	}

	private void voltar() {
		getPC().executaAcao(vendaAcao);
	}
	
	@Override
	public void interromperAcao() {

	}

}
