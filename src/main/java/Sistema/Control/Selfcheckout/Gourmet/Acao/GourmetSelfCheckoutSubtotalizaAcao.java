/*
 * Drives the gourmet self-checkout subtotal screen: it lists the grouped cart items with the
 * total, and lets the customer change quantities, pick take-away or dine-in, attach a CPF/CNPJ,
 * cancel, go back or pay. The same instance is executed again after
 * GourmetSelfCheckoutIdentificaAcao returns, so its fields, notably modoConsumoEscolhido, survive
 * between visits. Paying persists and closes the cart's account in the background. It then records
 * the document and cart in the operation context and hands over to SelfCheckoutSubtotalizaAcao.
 */
package Sistema.Control.Selfcheckout.Gourmet.Acao;

import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Control.AbstractAcao;
import Sistema.Control.Selfcheckout.Gourmet.GourmetSelfCheckoutCarrinho;
import Sistema.Control.Selfcheckout.SelfCheckoutSubtotalizaAcao;
import Sistema.Control.Selfcheckout.TimeoutAcao;
import Sistema.RN.ComprovanteContraVale;
import Sistema.RN.Fechamento.BuscaFechamento;
import Sistema.View.DoInBackGround;
import Sistema.View.SelfCheckout.Gourmet.GourmetSelfCheckoutSubtotalizaPanel;
import Sistema.View.SelfCheckout.Gourmet.GourmetSelfCheckoutSubtotalizaPanelListener;
import Sistema.evlarix.OperacoesEvlarix;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.math.BigDecimal;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteItemOpcional;

public class GourmetSelfCheckoutSubtotalizaAcao extends AbstractAcao  implements GourmetSelfCheckoutSubtotalizaPanelListener, TimeoutAcao{

	/**
	 * Menu positions dispatched by trataRequisicaoFuncao. MODO_CONSUMO is enabled only for
	 * configured modes 2 and 3.
	 */
	private static final int CANCELAR = 1;
	private static final int VOLTAR = 2;
	private static final int MODO_CONSUMO = 3;
	private static final int INCLUIR_CPF = 4;
	private static final int PAGAR = 5;
	private static final String LABEL_PARA_VIAGEM = "Para viagem";
	private static final String LABEL_PARA_CONSUMO_LOCAL = "Para consumo no local";
	
	private GourmetSelfCheckoutCarrinho carrinho;
	private GourmetSelfCheckoutVendaAcao vendaAcao;
	private GourmetSelfCheckoutSubtotalizaPanel panel;
	private GourmetSelfCheckoutSubtotalizaPanel.ModeloItensSubtotal modeloItens;
	/**
	 * Set once the customer toggles the consumption mode. After that, configurarModoConsumo no
	 * longer overwrites the choice when executa runs again.
	 */
	private boolean modoConsumoEscolhido;
		
	public GourmetSelfCheckoutSubtotalizaAcao(GourmetSelfCheckoutCarrinho carrinho, GourmetSelfCheckoutVendaAcao vendaAcao) {
		this.carrinho = carrinho;
		this.vendaAcao = vendaAcao;
		this.panel = new GourmetSelfCheckoutSubtotalizaPanel(this);	
		this.modeloItens = panel.getModelo();
	}

	@Override
	public void executa() {		
		getPC().getLog().escreve("ACAO    ", getClass().getSimpleName());
												
		getPC().getPdv().esconderPainelAuxiliar();						
		getPC().getPdv().esconderPainelDireita();
		getPC().getPdv().esconderPainelEntrada();
		getPC().setaAreaDisplay(this.panel);
				
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaOpcao(CANCELAR, BuscaFechamento.decodeText(""),TipoBotaoPdv.NEGATIVO);
		getPC().getPainelMenu().habilitaOpcao(VOLTAR, ComprovanteContraVale.decodeString(
""), TipoBotaoPdv.AUTOATENDIMENTO);	
		getPC().getPainelMenu().habilitaOpcao(INCLUIR_CPF, BuscaFechamento.decodeText(""),TipoBotaoPdv.NEUTRO);
		// Pay is enabled only if the cart has items when the screen opens. Later quantity changes
		// do not refresh this, so pagar checks again.
		getPC().getPainelMenu().habilitaOpcaoEspecial(PAGAR, ComprovanteContraVale.decodeString(
""),TipoBotaoPdv.AUTOATENDIMENTO, !carrinho.isVazio());
		getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
		
		configurarModoConsumo();
		
		// agrupa os itens do carrinho antes de exibi-los
		carrinho.agruparItens();
		
		atualizarView();
	}
	
	private void configurarModoConsumo() {
		// Example: with mode 2 the account starts as take-away. If the customer switches to
		// dine-in and then goes to add a CPF, returning here keeps dine-in because
		// modoConsumoEscolhido is true. Modes 0 and 1 force the value on every visit; other values
		// change nothing and add no button.
		int modoConsumo = getPC().getConfiguracao().getInt(BuscaFechamento.decodeText(""));
		if(modoConsumo == 0) {
			// Para Viagem
			
			carrinho.getConta().setParaViagem(true);
		
		}else if (modoConsumo == 1) {
			// Para consumo Local
			carrinho.getConta().setParaViagem(false);
			
		}else if (modoConsumo == 2) {
			// Para viagem, permitindo alterar pelo menu
			if (!modoConsumoEscolhido) carrinho.getConta().setParaViagem(true);
			
			habilitarMenuModoConsumo();
			
		}else if (modoConsumo == 3) {
			// Para consumo local, permitindo alterar pelo menu
			if (!modoConsumoEscolhido) carrinho.getConta().setParaViagem(false);
			
			habilitarMenuModoConsumo();
		}
	}
	
	private void habilitarMenuModoConsumo() {
		// The button shows the mode the customer would switch to, not the current one.
		if(carrinho.getConta().isParaViagem())
			getPC().getPainelMenu().habilitaOpcao(MODO_CONSUMO, LABEL_PARA_CONSUMO_LOCAL, TipoBotaoPdv.NEUTRO);
		else
			getPC().getPainelMenu().habilitaOpcao(MODO_CONSUMO, LABEL_PARA_VIAGEM, TipoBotaoPdv.NEUTRO);
	}
	
	public void atualizarView() {			
		// Rebuilds the whole view from the account, so it runs after each change made through the
		// menu or the panel listener.
		modeloItens.setItens(carrinho.getConta().getItens());
		panel.setValorTotal(carrinho.getConta().getValorTotal());
		panel.setDocumentoConsumidor(carrinho.getConta().getDocumento());
		panel.setParaViagem(carrinho.getConta().isParaViagem());
		
		if(carrinho.getConta().isParaViagem())
			getPC().getPainelMenu().trocaTextoBotao(MODO_CONSUMO, LABEL_PARA_CONSUMO_LOCAL);
		else
			getPC().getPainelMenu().trocaTextoBotao(MODO_CONSUMO, LABEL_PARA_VIAGEM);
	}


	@Override
	public void trataRequisicaoFuncao(int idFuncao) {
		if(idFuncao == VOLTAR)
			voltar();
		else if(idFuncao == CANCELAR)
			vendaAcao.confirmarCancelarPedido();
		else if (idFuncao == PAGAR)
			pagar();
		else if (idFuncao == INCLUIR_CPF)
			incluirCpf();
		else if (idFuncao == MODO_CONSUMO)
			paraViagem();
	}
	
		
	private void paraViagem() {
		// Flips the current mode rather than setting a fixed one, so each press alternates between
		// take-away and dine-in.
		this.carrinho.getConta().setParaViagem(!this.carrinho.getConta().isParaViagem());
		modoConsumoEscolhido = true;
		
		atualizarView();
	}

	private void incluirCpf() {
		getPC().executaAcao(new GourmetSelfCheckoutIdentificaAcao(this));		
	}

	private void voltar() {
		getPC().executaAcao(vendaAcao);
	}

	@Override
	public void addQuantidadeItem(ContaClienteItem item, BigDecimal qtde) {
		carrinho.addQuantidadeItem(item, qtde);
		atualizarView();
	}

	@Override
	public void addQuantidadeOpcional(ContaClienteItemOpcional opcional, BigDecimal qtde) {
		carrinho.addQuantidadeOpcional(opcional, qtde);
		atualizarView();
	}
	

	private void pagar() {
		if(carrinho.isVazio())
			return;		
		
		// Runs fecharConta through DoInBackGround. An exception thrown there skips its remaining
		// steps, and the payment action starts only when executar reports success.
		boolean sucesso = new DoInBackGround(ComprovanteContraVale.decodeString(
"")).executar(()->fecharConta());
		
		if(sucesso)
			getPC().executaAcao(new SelfCheckoutSubtotalizaAcao(false, this));
	}

	private void fecharConta() throws UnicoMensagemUsuarioException {
						
		// The account returned by persistence, with its items, is the one closed locally and whose
		// document is recorded.
		ContaCliente conta = carrinho.persistirConta();
		getPC().getImpressoraFiscal().inicializaTotalizadoresCupomFiscal();
		getPC().getPainelVenda().reset();
		OperacoesEvlarix.fecharContaLocal(conta, conta.getItens(), null, false, false);
				
		// Reached only after the local close succeeded, since any exception above skips these
		// lines.
		getPC().getOperacaoContexto().getOperacao().setConsumidorCpfCnpj(conta.getDocumento());		
		getPC().getOperacaoContexto().setCarrinhoGourmetSelfCheckout(carrinho);
	}

	@Override
	public void interromperAcao() {		
	}

	/**
	 * Called by GourmetSelfCheckoutIdentificaAcao before it executes this action again; executa
	 * then shows the new document.
	 */
	public void setDocumentoConsumidor(String documentoConsumidor) {
		carrinho.getConta().setDocumento(documentoConsumidor);		
	}

}
