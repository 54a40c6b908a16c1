/*
 * Lets the operator pick a card administrator for a manual card payment and fills a ComprovanteTef
 * with its network, payment form, settlement date, instalment count and instalment type. executa
 * lists the administrators that match the constructor's filter or accept both credit and debit,
 * storing them in an array ordered like the menu. trataRequisicaoFuncao reads the chosen entry
 * back, attaches the receipt to the current payment buffer and continues either to instalment
 * editing or to the next finalization step.
 */
package Sistema.Control;

import Sistema.Model.BufferPagamento;
import Sistema.Model.PromocaoKit;
import Sistema.RN.GeraParcela;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Tef.ComprovanteTef;
import Sistema.Terceiros.Serasa;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.TipoCartaoManual;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;

import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.util.List;

public class AdministradoraCartaoAcao extends AbstractAcao {

	private final OperacaoContexto operacaoContexto;

	/**
	 * Compared with the id of each administrator's manual card type; administrators marked
	 * CREDITO_DEBITO are listed whatever this value is.
	 */
	private int posDebitoCreditoAmbos;

	/**
	 * Sized to the whole administrator list but filled from index 0 with matching entries only, so
	 * trailing slots may stay null.
	 */
	private AdministradoraCartao arrAdministradoraCartao[];

	public AdministradoraCartaoAcao(int posDebitoCreditoAmbos) {
		operacaoContexto = getPC().getOperacaoContexto();
		this.posDebitoCreditoAmbos = posDebitoCreditoAmbos;
	}

	@Override
	public void executa() {
		getPC().getLog().escreve("", getClass().getSimpleName());
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC(Serasa.decodeString(""));
		getPC().getPainelMenu().habilitaDEL(PromocaoKit.decodeKitText(""));
		getPC().getPainelEntradaSaida().habilitaMensagem(Serasa.decodeString(""));
		int i = 0;
		arrAdministradoraCartao = new AdministradoraCartao[getPC().getAdministradorasCartao().size()];
		for (AdministradoraCartao ac : getPC().getAdministradorasCartao()) {
			// i is incremented before habilitaOpcao, so slot i-1 holds menu option i: with
			// administrators A and B where only B matches, B goes to slot 0 as option 1.
			if (ac.getManual().getId() == posDebitoCreditoAmbos || ac.getManual() == TipoCartaoManual.CREDITO_DEBITO) {
				arrAdministradoraCartao[i++] = ac;
				getPC().getPainelMenu().habilitaOpcao(i, ac.getNome());
			}
		}
	}
	
	@Override
	public void trataRequisicaoFuncao(int funcao) {

		// Menu options start at 1, so option 2 reads slot 1.
		AdministradoraCartao administradoraCartao = arrAdministradoraCartao[funcao - 1];

		Integer numeroParcelas;
		final ComprovanteTef comprovanteTef = new ComprovanteTef(4);
		comprovanteTef.setRede(administradoraCartao.getRede());
		comprovanteTef.setNomerede(administradoraCartao.getNome());
		comprovanteTef.setAdministradoraCartao(administradoraCartao);
		comprovanteTef.setCnpjRede(administradoraCartao.getCnpj());
		final LocalDate dataMov = DataHoraFactory.getData();
		// A finalizer document type of 3 is treated as credit and anything else as debit. Each
		// adds the administrator's own term in days to today's date and passes the result through
		// ajustarParaProximoDiaUtil.
		if (operacaoContexto.getBufferPagamento().getFinalizador().getTipoDocumento() == 3) {
			/** PARA CREDITO. **/
			comprovanteTef.setFormaPagamento(3);
			LocalDate dataPagamentoCartao = dataMov.plusDays(administradoraCartao.getPrazoVencimentoCredito());
			dataPagamentoCartao = FinanceiroDadoRN.getInstance().ajustarParaProximoDiaUtil(dataPagamentoCartao, getPC().getSessao());
			comprovanteTef.setDataPagamento(dataPagamentoCartao);
		} else {
			/* DEBITO */
			comprovanteTef.setFormaPagamento(2);
			final LocalDate dataPagamentoCartao = dataMov.plusDays(administradoraCartao.getPrazoVencimentoDebito());
			comprovanteTef.setDataPagamento(FinanceiroDadoRN.getInstance().ajustarParaProximoDiaUtil(dataPagamentoCartao, getPC().getSessao()));
		}
		numeroParcelas = operacaoContexto.getBufferPagamento().getNumeroParcelas();

		if (numeroParcelas == null) {
			numeroParcelas = Integer.valueOf(1);
		}

		// For a down payment on a financed sale, the buffer value is set to the remaining balance
		// only for the simulation and cleared afterwards. The number of simulated instalments
		// replaces the buffer's count.
		if (operacaoContexto.getFinanciamentos() != null && operacaoContexto.getTotalizadores().isPagandoEntrada()) {
			/* simular no total que seria nos casos sem financiamento */
			operacaoContexto.getBufferPagamento().setValor(operacaoContexto.getTotalizadores().getValorSaldo());
			final List<?> simulParcelas = new GeraParcela().getParcelas(operacaoContexto, 0, false, null);
			operacaoContexto.getBufferPagamento().setValor(null);
			numeroParcelas = simulParcelas.size();
		}

		comprovanteTef.setNumeroParcelas(numeroParcelas);

		// Several instalments take the administrator's configured type, or 3 if none is set; a
		// single payment uses 0.
		if (numeroParcelas > 1) {
			if (administradoraCartao.getParcelamentoPosCred() != null) {
				comprovanteTef.setParcelamento(administradoraCartao.getParcelamentoPosCred().getId());
			} else {
				comprovanteTef.setParcelamento(3);
			}
		} else {
			comprovanteTef.setParcelamento(0);
		}
		BufferPagamento bufferPagamentoAtual = operacaoContexto.getBufferPagamento();
		// The function argument is reused to hold the finalizer's instalment-editing mode. A
		// positive mode saves the display and opens the editor, which receives the next
		// finalization action to run afterwards.
		if ((funcao = bufferPagamentoAtual.getFinalizador().getTipoEdicaoParcela()) > 0) {
			int diasAtraso = getPC().getConfiguracao().getInt(PromocaoKit.decodeKitText(""));
			boolean parcelamentoMensal = bufferPagamentoAtual.getFinalizador().isParcelamentoMensal();
			bufferPagamentoAtual.setComprovanteTef(comprovanteTef);
			getPC().backupAreaDisplay();
			getPC().executaAcao(new EdicaoParcelamentoAcao(FinalizaAcao.getProximaAcaoFinalizacao(operacaoContexto), bufferPagamentoAtual.getParcelas(), funcao, diasAtraso,
					parcelamentoMensal));
			return;
		}
		
		bufferPagamentoAtual.setComprovanteTef(comprovanteTef);
		getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(operacaoContexto));
	}

	@Override
	public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
		// Both keys are checked separately; any other key does nothing.
		if (tecla == getPC().getTeclaDelete()) {
			getPC().executaAcao(new FinalizaAcao());
		}
		if (tecla == KeyEvent.VK_ESCAPE) {
			getPC().retomaPainelCaptura();
		}
	}
}
