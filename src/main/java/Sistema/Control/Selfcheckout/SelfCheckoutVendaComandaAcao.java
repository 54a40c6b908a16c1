/*
 * Runs the self-checkout screen where a customer gathers one or more comanda accounts and pays
 * them together as one sale. executa clears any sale with a positive total, shows the shared view,
 * enables the menu and starts reading input. Each scanned or typed number is loaded and added to
 * the view unless it is already listed. On payment, every account after the first is merged into
 * the first, that account is closed locally and control passes to the subtotal action; if that
 * work reports failure, reading resumes here. The view is static, so listed accounts persist
 * across instances unless the boolean constructor is asked to reset it.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Control.AbstractAcao;
import Sistema.RN.InicioOperacao;
import Sistema.RN.Operacao.CancelaOperacaoAberta;
import Sistema.Util.DownloadArquivo;
import Sistema.Util.PdvConf.AutorizacaoEcf;
import Sistema.View.DoInBackGround;
import Sistema.View.SelfCheckout.SelfCheckoutVendaComandaView;
import Sistema.View.TecladoNumericoListener;
import Sistema.View.Tecladonumerico.TecladoNumerico;
import Sistema.View.Tecladonumerico.TecladoNumericoInput;
import Sistema.evlarix.OperacoesEvlarix;
import Sistema.evlarix.SincronizadorEvlarix;
import Sistema.evlarix.TravaEvlarixDesktopUtil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import evlarix.helper.TaxasEvlarix;
import evlarix.pojo.ContaCliente;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;

import evdemex.helper.transferenciaconta.ParametrosUnirConta;

public class SelfCheckoutVendaComandaAcao extends AbstractAcao implements
		TecladoNumericoListener, TimeoutAcao {

	/**
	 * One view is shared by every instance, so its list of accounts outlives a single action; only
	 * the constructor given true clears it.
	 */
	private static final SelfCheckoutVendaComandaView view = new SelfCheckoutVendaComandaView();


	/**
	 * Read when the instance is built, before cancelarCompraAberta may start a new operation, and
	 * written back in fecharConta so the consumer CPF/CNPJ survives the close.
	 */
	private String cpfConsumidor = getPC().getOperacaoContexto().getOperacao().getConsumidorCpfCnpj();
	/**
	 * Menu option codes, matched again in trataRequisicaoFuncao.
	 */
	private static final int CANCELAR = 1;
	private static final int DIGITAR = 2;
	private static final int PAGAMENTO = 3;

	private TipoPedidoEvlarix tipoPedido = TipoPedidoEvlarix.COMANDA;

	
	public SelfCheckoutVendaComandaAcao(){
		this(false);
	}
	
	public SelfCheckoutVendaComandaAcao(boolean zerarView ){
		if(zerarView)
			view.zerar();
	}

	@Override
	public void executa() {
		getPC().getLog().escreve("", this.getClass().getSimpleName());

		// The open sale is cleared before the view is shown, and totals are recomputed last over
		// whatever accounts the static view still holds.
		cancelarCompraAberta();
		configurarView();
		habilitarOpcoes();
		leitura();
		view.totalizarConta();
	}

	private void habilitarOpcoes() {
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaOpcao(CANCELAR, AutorizacaoEcf.decodeText(""));
		getPC().getPainelMenu().habilitaOpcao(DIGITAR,  DownloadArquivo.decodeString(""));

		// The payment button is offered only when this setting is not 1; with 1, only cancel and
		// typing are available.
		if(getPC().getConfiguracao().getInt(AutorizacaoEcf.decodeText("")) != 1 )
			getPC().getPainelMenu().habilitaOpcaoEspecial(PAGAMENTO, DownloadArquivo.decodeString(""), TipoBotaoPdv.AUTOATENDIMENTO, true);

	}

	private void leitura() {
		// Re-armed after each entry, accepting up to 30 characters, with the serial barcode reader
		// enabled as well.
		getPC().getPainelEntradaSaida().leituraAlfanumerica("",30);
		getPC().getLeitorCodigoBarrasSerial().setHabilitado(true);
		
	}

	private void configurarView() {
		getPC().getPdv().mostrarPainelAuxiliar();
		getPC().getPdv().esconderPainelEntrada();
		getPC().getPdv().esconderPainelDireita();
		getPC().setaAreaDisplay(view);
	}

	@Override
	public void trataEntradaDados(final String codigo) {
		// The code is parsed to a long and loaded inside DoInBackGround, then reading is re-armed
		// for the next code.
		new DoInBackGround(AutorizacaoEcf.decodeText("")).executar(() -> incluirComanda(Util.string2long(codigo)));
		leitura();
	}

	private void incluirComanda(Long numeroConta) throws UnicoMensagemUsuarioException{
		// Entering an account that is already listed is silently ignored.
		if ( view.isContaLancada(numeroConta))
			return;
		TravaEvlarixDesktopUtil.verificaSeContaEstaDestravada(numeroConta, TipoPedidoEvlarix.COMANDA);
		ContaCliente cliente = SincronizadorEvlarix.get().validarAcionarConta(numeroConta, TipoPedidoEvlarix.COMANDA);
		// A null result from validation becomes a user-facing exception, so nothing is added to
		// the view.
		if (cliente == null)
			throw new UnicoMensagemUsuarioException(DownloadArquivo.decodeString(""),AutorizacaoEcf.decodeText(""));
		// Items are loaded before the account is added so the view can total them.
		cliente.setItens(ContaClienteItemRN.getInstance().buscarListaPorConta(cliente.getId()));
		view.addConta(cliente);
	}

	@Override
	public void trataRequisicaoFuncao(int funcao) {
		if (funcao == CANCELAR) {
			getPC().executaAcao(SelfCheckoutAcaoFactory.getAcao());
			
		} else if (funcao == DIGITAR)
			habilitarTecladoNumerico();
		else if (funcao == PAGAMENTO)
			finalizarContas();
	}

	public void finalizarContas() {
		List<ContaCliente> contas = view.getContas();
		if ( contas.isEmpty() ){
			getPC().exibeMensagem("", DownloadArquivo.decodeString(""));
			return;
		}
		// The first listed account is the destination: with 12, 30 and 45 listed, 30 and 45 are
		// merged into 12 and then 12 is closed.
		Long numeroConta = contas.get(0).getNumeroConta();
		boolean merge = new DoInBackGround(AutorizacaoEcf.decodeText("")).executar(() -> {
			mergeContas(numeroConta, contas);
			fecharConta(numeroConta);
		});
		// True moves on to the subtotal action; false keeps this screen and resumes reading.
		if(merge)
			getPC().executaAcao(new SelfCheckoutSubtotalizaAcao(true));
		else
			leitura();
	}

	private void fecharConta(Long numeroConta)	throws UnicoMensagemUsuarioException {
		SincronizadorEvlarix.get().mergeContaNoCliente(numeroConta, tipoPedido);
		// After the merge the account is reread as open for the session's branch; if none is
		// found, closing stops with a user message.
		ContaCliente conta = ContaClienteRN.getInstance().buscarContaEmAberto(numeroConta, tipoPedido, getPC().getSessao().getIdFilial());
		if(conta==null)
			throw new UnicoMensagemUsuarioException(DownloadArquivo.decodeString(""),AutorizacaoEcf.decodeText(""));
		OperacoesEvlarix.fecharContaLocal(conta, ContaClienteItemRN.getInstance().buscarListaPorConta(conta.getId()),null, false, false);
		getPC().getOperacaoContexto().getOperacao().setConsumidorCpfCnpj(cpfConsumidor);

	}

	private void mergeContas(Long numeroContaDestino, List<ContaCliente> contas) throws UnicoMensagemUsuarioException {
		List<Long> list = new ArrayList<>();
		// Starting at index 1 skips the destination; with a single account the list stays empty
		// and no merge request is sent.
		for(int i = 1 ; i < contas.size() ; i++){
			list.add(contas.get(i).getNumeroConta());
		}
		if ( Util.listNullOrEmpty(list))
			return;
		TaxasEvlarix taxasEvlarix = new TaxasEvlarix(getPC().getSessao());
		// The couvert value comes from the destination account and the service percentage from the
		// session, and both travel with the merge request.
		BigDecimal valorCouvert = taxasEvlarix.getValorProdutoCouvertArtistico(contas.get(0));
		BigDecimal taxaServico = taxasEvlarix.getPercentualTaxaServico();
		ParametrosUnirConta parametros = new ParametrosUnirConta();
		parametros.setContasOrigem(list);
		parametros.setContaDestino(numeroContaDestino);
		parametros.setTipoPedido(TipoPedidoEvlarix.COMANDA);
		parametros.setIdUsuario(getPC().getUsuario().getId());
		parametros.setPercentualTaxaServico(taxaServico);
		parametros.setValorProdutoCouvertArtistico(valorCouvert);		
		getPC().getClientEvlarix().unirContas(parametros);
	}

	private void habilitarTecladoNumerico() {
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPdv().esconderPainelDireita();
		// The numeric keypad replaces the display, limited to 30 characters, and answers through
		// tecladoEnter or tecladoCancelou.
		getPC().setaAreaDisplay(new TecladoNumerico(new TecladoNumericoInput(
				DownloadArquivo.decodeString(""), 30), this).getPanel());


	}

	@Override
	public void tecladoCancelou() {
		// Cancelling the keypad restores the screen and menu.
		configurarView();
		habilitarOpcoes();
	}

	@Override
	public void tecladoEnter(String texto) {
		getPC().getPainelEntradaSaida().habilitaMensagem("");
		configurarView();
		habilitarOpcoes();
		// Typed text then follows the same path as a scanned code.
		trataEntradaDados(texto);
	}

	private void cancelarCompraAberta() {
		// Only a sale with a total above zero is cancelled under the supervisor and replaced by a
		// new sale with reset fiscal totals and sale panel.
		if ( getPC().getOperacaoContexto().getTotalizadores().getValorTotalVenda().compareTo(BigDecimal.ZERO) > 0){
			CancelaOperacaoAberta cancela = new CancelaOperacaoAberta();
			cancela.cancelar(AutorizacaoEcf.decodeText(""), getPC().getSupervisor());

			InicioOperacao inicioOperacao = new InicioOperacao();
			inicioOperacao.iniciaNovaOperacao(TipoOperacao.VENDA);
			getPC().getImpressoraFiscal().inicializaTotalizadoresCupomFiscal();
			getPC().getPainelVenda().reset();
		}
	}

	@Override
	public void interromperAcao() {
	}
}
