/*
 * Shows a summary of the installments produced for a list of financings and lets the operator
 * confirm or redo it. setaPdvControl computes the installments and the two totals, and executa
 * builds the menu and a PainelResumoFinanciamento from them. Confirming with key 3 or data entry
 * stores the installments on the operation context, subtotals the sale and moves to FinalizaAcao.
 * Key 9 goes back to FinanciamentoAcao, ESC returns to the capture panel, and the arrow keys move
 * through the installments.
 */
package Sistema.Control;

import Sistema.Control.Selfcheckout.SelfCheckoutAcaoFactory;
import Sistema.Model.Financiamento;
import Sistema.RN.CartaoFidelidadeHelper;
import Sistema.RN.GeraParcela;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.SubtotalizarOperacao;
import Sistema.View.PainelResumoFinanciamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.math.BigDecimal;
import java.util.List;

import evdemex.pojo.Parcela;

public class ResumoFinanciamentoAcao implements Acao {

	private static final int TECLA_CONFIRMACAO_FINANCIAMENTO = 3;
	private static final int TECLA_REFINANCIAMENTO = 9;

	private final PdvControl pdvControl;
	private final OperacaoContexto operacaoContexto;

	private List<Financiamento> listaFinanciamentos;
	private boolean limpaFinalizadores;
	private List<Parcela> listaParcelas;

	private BigDecimal valorEntrada;
	private BigDecimal valorFinanciado;

	private PainelResumoFinanciamento painelResumoFinanciamento;

	public ResumoFinanciamentoAcao(List<Financiamento> listaFinanciamentos,
			boolean limpaFinalizadores) {
		// Taken from the singleton at construction, so the pdvControl argument later passed to
		// setaPdvControl is not used.
		pdvControl = PdvControl.getPdvControl();
		operacaoContexto = pdvControl.getOperacaoContexto();

		this.listaFinanciamentos = listaFinanciamentos;
		this.limpaFinalizadores = limpaFinalizadores;
	}

	/**
	 * executa reads listaParcelas and both totals, so this has to run before it. valorEntrada sums
	 * each financing's down payment, e.g. entries of 100 and 50 give 150, and valorFinanciado sums
	 * the values of every generated installment.
	 */
	@Override
	public void setaPdvControl(PdvControl pdvControl) {
		GeraParcela financiamento = new GeraParcela();
		listaParcelas = financiamento.getParcelas(operacaoContexto, 0, true,
				listaFinanciamentos);

		valorEntrada = BigDecimal.ZERO;
		valorFinanciado = BigDecimal.ZERO;
		for (Financiamento fin : listaFinanciamentos) {
			valorEntrada = valorEntrada.add(fin.getEntrada());
		}
		for (Parcela key : listaParcelas) {
			valorFinanciado = valorFinanciado.add(key.getValor());
		}
	}

	@Override
	public void executa() {
		pdvControl.getLog().escreve("",
				CartaoFidelidadeHelper.decodeString(""));
		pdvControl.limpaVisor();

		pdvControl.getPainelMenu().iniciaMenu();
		pdvControl.getPainelMenu().habilitaESC(
				SelfCheckoutAcaoFactory.decodeXorString(""));
		pdvControl.getPainelMenu()
				.habilitaOpcao(TECLA_CONFIRMACAO_FINANCIAMENTO,
						CartaoFidelidadeHelper.decodeString(""));
		pdvControl
				.getPainelMenu()
				.habilitaOpcao(TECLA_REFINANCIAMENTO,
						SelfCheckoutAcaoFactory.decodeXorString(""));
		pdvControl
				.getPainelEntradaSaida()
				.habilitaMensagem(
						CartaoFidelidadeHelper
								.decodeString(""));
		pdvControl.getPainelEntradaSaida().esperarENTER();

		painelResumoFinanciamento = new PainelResumoFinanciamento(pdvControl,
				listaParcelas, valorEntrada, valorFinanciado);

		pdvControl.mostraPainelProdutoVendido(false);
		pdvControl.setaAreaDisplay(painelResumoFinanciamento);
	}

	@Override
	public void trataRequisicaoFuncao(int tecla) {
		switch (tecla) {
		case TECLA_CONFIRMACAO_FINANCIAMENTO:
			prossegue();
			break;
		case TECLA_REFINANCIAMENTO:
			pdvControl.getPainelEntradaSaida().desabilitaPainelInterno();
			pdvControl.executaAcao(new FinanciamentoAcao());
			break;
		}
	}

	private void prossegue() {
		// The installments are stored on the shared context before the sale is subtotalled with
		// the same financing list and FinalizaAcao begins.
		operacaoContexto.setParcelasFinanciamento(listaParcelas);
		SubtotalizarOperacao.getInstance().subtotalizaVenda(listaFinanciamentos, true, limpaFinalizadores);
		pdvControl.executaAcao(new FinalizaAcao());
	}

	@Override
	public void trataEntradaDados(String dados) {
		prossegue();
	}

	@Override
	public void trataRequisicaoControle(int tecla)
			throws UnicoMensagemUsuarioException {
		switch (tecla) {
		case 27:
			pdvControl.retomaPainelCaptura();
			break;
		// 38 and 40 are the up and down arrow key codes; painelResumoFinanciamento only exists
		// once executa has run.
		case 38:
			painelResumoFinanciamento.moveParcelaParaCima();
			break;
		case 40:
			painelResumoFinanciamento.moveParcelaParaBaixo();
			break;

		}
	}

}
