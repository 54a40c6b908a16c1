/*
 * Read-only dialog that shows a customer's credit figures, all loaded once in the constructor.
 * carregarDados looks up the entity, asks the business layers for open order and quote totals, the
 * available credit and the per-payment-method limits under the session branch's configuration, and
 * writes them into disabled fields. criarContentPanel places the same fields on the form. Both
 * reach them through lazy getters, so each field is a single instance whichever method runs first.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.entidade.ConfiguracaoLimiteCredito;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoFormaPgmto;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoFormaPgmtoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import java.math.BigDecimal;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Consulta do limite de crédito do cliente: limite normal e especial, o que está comprometido em pedidos e orçamentos
 * em aberto, o saldo disponível e os limites por forma de pagamento.
 */
public class JanelaLimiteCreditoEntidade extends UnicoDialog {

	public static final long serialVersionUID = 6521379120945518811L;

	/**
	 * Id of the customer being shown; fixed for the dialog's lifetime and passed to every lookup.
	 */
	private final Long idEntidade;

	private UnicoTextField txtCliente;
	private UnicoNumberField txtLimiteCredito;
	private UnicoNumberField txtLimiteCreditoEspecial;
	private UnicoNumberField txtPedidosAbertos;
	private UnicoNumberField txtOrcamentosAbertos;
	private UnicoNumberField txtDisponivel;
	private UnicoTextArea txtLimitesFormaPagamento;

	public JanelaLimiteCreditoEntidade(Long idEntidade) {
		super(XorStringDecoderA.decode(""));
		this.idEntidade = idEntidade;
		// Data is loaded before pack and setLocationRelativeTo, so the dialog is sized and centred
		// on screen with its fields already holding values.
		carregarDados();
		// The dialog edits nothing, so only the confirm button is left.
		getBotaoCancelar().setVisible(false);
		pack();
		setLocationRelativeTo(null);
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel<?> panel = new UnicoFormPanel<>();
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCliente(), 60, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtLimiteCredito(), 20, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtLimiteCreditoEspecial(), 20, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPedidosAbertos(), 20, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtOrcamentosAbertos(), 20, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDisponivel(), 20, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtLimitesFormaPagamento(), 60, true);
		panel.add(XorStringDecoderA.decode(""), form, true);
		panel.packAllForms();
		return panel;
	}

	private void carregarDados() {
		Entidade entidade = EntidadeRN.getInstance().buscarPorId(idEntidade);
		// An unknown id leaves every field empty instead of failing; the dialog still opens.
		if (entidade == null) {
			return;
		}
		// Missing limits are shown as zero through valor, e.g. a customer with no special limit
		// shows 0 rather than an empty field.
		BigDecimal limite = valor(entidade.getLimiteCredito());
		BigDecimal especial = valor(entidade.getLimiteCreditoEspecial());
		// Open orders and open quotes are totalled by the same call with the same arguments, apart
		// from the document type.
		BigDecimal pedidos = LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.PEDIDO, null, null, true, idEntidade);
		BigDecimal orcamentos = LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.ORCAMENTO, null, null, true, idEntidade);

		// The client field shows the code and the name joined by a fixed separator.
		getTxtCliente().setValor(entidade.getCodigo() + XorStringDecoderA.decode("") + entidade.getNome());
		getTxtLimiteCredito().setValor(limite);
		getTxtLimiteCreditoEspecial().setValor(especial);
		getTxtPedidosAbertos().setValor(pedidos);
		getTxtOrcamentosAbertos().setValor(orcamentos);
		// One configuration, built from the session's branch, is shared by the available-credit
		// lookup and the per-payment-method lookup, so both apply the same branch rules.
		ConfiguracaoLimiteCredito configuracao = new ConfiguracaoLimiteCredito(Contexto.getInstance().getSessao().getFilial());
		// The available amount comes from the business layer rather than being derived from the
		// figures shown above it.
		getTxtDisponivel().setValor(EntidadeRN.getInstance().buscaLimiteCredito(idEntidade, configuracao).getLimiteCreditoDisponivel());
		List<LimiteCreditoFormaPgmto> limites = LimiteCreditoFormaPgmtoRN.getInstance().buscaLimitesFormaPgmtoDisponivel(idEntidade, configuracao);
		// With no per-payment-method limits, null or empty, the text area is left blank.
		if (!Util.listNullOrEmpty(limites)) {
			getTxtLimitesFormaPagamento().setValor(LimiteCreditoFormaPgmtoRN.getInstance().getLimiteCredito(limites, false));
		}
	}

	/**
	 * Maps null to zero and returns any other value unchanged, e.g. valor(null) gives 0 and
	 * valor(1500.00) gives 1500.00.
	 */
	private static BigDecimal valor(BigDecimal valor) {
		return valor == null ? BigDecimal.ZERO : valor;
	}

	/**
	 * Shared factory for the numeric display fields; each one is built disabled so the user cannot
	 * edit it.
	 */
	private static UnicoNumberField campoValor() {
		UnicoNumberField campo = new UnicoNumberField("", XorStringDecoderA.decode(""));
		campo.setEnabled(false);
		return campo;
	}

	/**
	 * Each getter builds its field on first use and returns that same instance afterwards, so
	 * layout and data loading always work on one component.
	 */
	public UnicoTextField getTxtCliente() {
		if (txtCliente == null) {
			txtCliente = new UnicoTextField(120, XorStringDecoderA.decode(""));
			txtCliente.setEnabled(false);
		}
		return txtCliente;
	}

	public UnicoNumberField getTxtLimiteCredito() {
		if (txtLimiteCredito == null) {
			txtLimiteCredito = campoValor();
		}
		return txtLimiteCredito;
	}

	public UnicoNumberField getTxtLimiteCreditoEspecial() {
		if (txtLimiteCreditoEspecial == null) {
			txtLimiteCreditoEspecial = campoValor();
		}
		return txtLimiteCreditoEspecial;
	}

	public UnicoNumberField getTxtPedidosAbertos() {
		if (txtPedidosAbertos == null) {
			txtPedidosAbertos = campoValor();
		}
		return txtPedidosAbertos;
	}

	public UnicoNumberField getTxtOrcamentosAbertos() {
		if (txtOrcamentosAbertos == null) {
			txtOrcamentosAbertos = campoValor();
		}
		return txtOrcamentosAbertos;
	}

	public UnicoNumberField getTxtDisponivel() {
		if (txtDisponivel == null) {
			txtDisponivel = campoValor();
		}
		return txtDisponivel;
	}

	public UnicoTextArea getTxtLimitesFormaPagamento() {
		if (txtLimitesFormaPagamento == null) {
			txtLimitesFormaPagamento = new UnicoTextArea(XorStringDecoderA.decode(""), 4, 60);
			txtLimitesFormaPagamento.setEnabled(false);
		}
		return txtLimitesFormaPagamento;
	}
}
