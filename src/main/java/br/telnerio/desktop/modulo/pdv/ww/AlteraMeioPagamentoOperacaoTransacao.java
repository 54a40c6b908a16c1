/*
 * Opens a transaction window that replaces the payment means of an existing operation. The
 * constructor titles the window from the operation's invoice description, builds the view and
 * hands it the operation. It keeps the view's financial form so that validation and saving read
 * the same instance the user edits. lancarExecaoSeNaoPossivelAlterar is a separate guard that
 * throws when the operation is closed, linked to an RPS, a loyalty redemption, or paid with a
 * finalizer not compatible with the back office. grava validates the form, totals, customer and
 * cheque data, then gathers table rows and POS documents and passes them with the session to
 * AlteraMeioPagamentoOperacao.alterar.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.VendaNfce;
import br.telnerio.commons.domain.pojo.VendaNfceDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AlteraMeioPagamentoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class AlteraMeioPagamentoOperacaoTransacao extends JanelaTransacao<AlteraMeioPagamentoOperacaoView> {

	private Operacao operacao;
	private AlteraMeioPagamentoFinanceiroView financeiroForm;

	public AlteraMeioPagamentoOperacaoTransacao(Operacao operacaoSelecionada) {
		// getDescricao must be static because Java forbids calling instance methods inside the
		// super constructor argument.
		super(null, XorStringDecoderA.decode("") + getDescricao(operacaoSelecionada));
		setFormPanel(new AlteraMeioPagamentoOperacaoView());

		getFormPanel().setOperacao(operacaoSelecionada);
		operacao = operacaoSelecionada;
		financeiroForm = getFormPanel().getFinanceiroForm();
		// Tells the base window to use a transaction when saving.
		setUsarTransacaoAoGravar(true);

	}

	public void lancarExecaoSeNaoPossivelAlterar() throws UnicoMensagemUsuarioException {

		// The closing record is only looked up when the operation has a closing id and that
		// closing is not local. A missing record or an open closing lets the change proceed; a
		// closed one throws with its code.
		if (!Util.longNullOuZero(operacao.getIdFechamento())) {
			if (!operacao.isFechamentoLocal()) {
				FechamentoPdv fechamento = FechamentoPdvCommonRN.getInstance().buscarPorId(operacao.getIdFechamento());
				if (fechamento != null && fechamento.isFechado()) {
					String mensagem = new StringBuilder().append(XorStringDecoderA.decode("")).append(fechamento.getCodigo()).append(XorStringDecoderA.decode("")).toString();
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), mensagem);
				}
			}
		}

		// Any linked RPS blocks the change, whatever its state.
		if (!Util.longNullOuZero(operacao.getIdRps())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		if (operacao.getTipo() == TipoOperacao.RESGATE_CARTAO_FIDELIDADE) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		// Each payment's finalizer is looked up by code. Unknown codes are skipped, and the first
		// incompatible finalizer throws with its name.
		List<Pagamento> listaPagamentos = PagamentoRN.getInstance().buscarListaPorOperacao(operacao.getId());

		for (Pagamento pagamento : listaPagamentos) {
			Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(pagamento.getFinalizador());

			if (finalizador != null) {
				if (!finalizador.isCompativelComRetaguarda()) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
							String.join("", XorStringDecoderA.decode(""), finalizador.getNome(), XorStringDecoderA.decode("")));
				}
			}
		}
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		// Form validation comes first, then the financial checks, so nothing is collected or saved
		// from invalid input.
		getFormPanel().validaForm();
		validarFianceiro(sessao);
		List<VendaNfceDocumentoFinanceiro> listaFinanceiros = new ArrayList<>();
		// Table rows are added first, followed by the POS cash and POS term documents; a null list
		// is simply skipped.
		listaFinanceiros.addAll(financeiroForm.getTableFinanceiro().getFonteDados());
		if (financeiroForm.getListaDocumentosPOSAVista() != null) {
			listaFinanceiros.addAll(financeiroForm.getListaDocumentosPOSAVista());
		}
		if (financeiroForm.getListaDocumentosPOSAPrazo() != null) {
			listaFinanceiros.addAll(financeiroForm.getListaDocumentosPOSAPrazo());
		}
		VendaNfce objeto = financeiroForm.getObjeto();
		Entidade entidade = getFormPanel().getTxtEntidade().getValor();
		// The customer may be null here when validarFianceiro allowed it.
		new AlteraMeioPagamentoOperacao(sessao).alterar(operacao, objeto, listaFinanceiros,entidade);

	}

	private void validarFianceiro(Sessao sessao) throws UnicoMensagemUsuarioException {

		BigDecimal totalDocumentosFinanceiro = financeiroForm.getTotalDocumentosFinanceiro();
		BigDecimal valorParaParcelar = financeiroForm.getValorParaParcelar();

		// compareTo is used instead of equals, so 100.0 against 100.00 counts as a match, whereas
		// equals would reject the difference in scale.
		if (totalDocumentosFinanceiro.compareTo(valorParaParcelar) != 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		// A customer is mandatory when the amount to split is positive. Otherwise it is mandatory
		// only when a cheque value is positive: split 0 with cheque 50 requires one, and split 0
		// with cheque 0 does not.
		boolean validarEntidadeVenda = valorParaParcelar.compareTo(BigDecimal.ZERO) > 0
				? true
				: financeiroForm.getValorCheque().compareTo(BigDecimal.ZERO) > 0;
		if (getFormPanel().getTxtEntidade().getValor() == null && validarEntidadeVenda) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		validarDadosCheque(sessao);
	}

	private void validarDadosCheque(Sessao sessao) throws UnicoMensagemUsuarioException {
		Long idFinalizador = financeiroForm.getComboFinalizador().getValorLong();
		Finalizador finalizador = FinalizadorRN.getInstance().buscarPorId(idFinalizador);
		// Cheque data is checked only when the selected finalizer exists and is of type CHEQUE;
		// every other finalizer skips all of these checks.
		if (finalizador != null && finalizador.getTipoDocumento() == TipoDocumentoFinalizador.CHEQUE) {

			PropriedadeRN propriedadeRN = PropriedadeRN.getInstance();
			// This branch-level boolean decides whether agency and account number are also
			// required.
			boolean validaBancomn = propriedadeRN.getPropriedadeBoolean(sessao.getFilial(), 396);

			// Only the table rows are checked, not the POS lists. For each row the order is bank
			// code present, bank found, agency, account, then cheque number, and the first failure
			// throws.
			for (VendaNfceDocumentoFinanceiro documento : financeiroForm.getTableFinanceiro().getFonteDados()) {

				if (Util.stringNullOrEmpty(documento.getCodigoBanco())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}

				Banco bancon = BancoRN.getInstance().buscarPorCodigo(documento.getCodigoBanco());
				if (bancon == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
							new StringBuilder().append(XorStringDecoderA.decode("")).append(documento.getCodigoBanco()).append(XorStringDecoderA.decode("")).toString());
				}

				if (validaBancomn && Util.stringNullOrEmpty(documento.getAgencia())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}

				if (validaBancomn && Util.stringNullOrEmpty(documento.getNumeroContaCorrente())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}

				if (Util.stringNullOrEmpty(documento.getNumeroCheque())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}

			}
		}

	}

	private static String getDescricao(Operacao operacao) {
		String descricao;
		// NFC-e operations are described by series and number; any other model uses the number
		// alone.
		if (operacao.getModeloNfce().equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId())) {
			descricao = new StringBuilder().append(XorStringDecoderA.decode("")).append(operacao.getSerieNfce()).append(XorStringDecoderA.decode("")).append(operacao.getNumeroNfce())
					.toString();
		} else {
			descricao = new StringBuilder().append(XorStringDecoderA.decode("")).append(operacao.getNumeroNfce()).toString();
		}
		return descricao;
	}
}
