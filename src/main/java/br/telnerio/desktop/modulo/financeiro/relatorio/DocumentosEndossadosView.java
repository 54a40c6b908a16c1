/*
 * Collects filters for a report of endorsed documents: branch, client, receivable document type
 * and the issue, due and payment periods. Widgets are fields created on first use by private
 * getters, so getFormPanelParametros and executar share the same instances. executar reads them at
 * run time and passes them positionally to DocumentosEndossadosRelatorio.getRelatorio, whose
 * Remessa it returns.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.relatorio.DocumentosEndossadosRelatorio;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class DocumentosEndossadosView extends JanelaRelatorio2 {

	public static final long serialVersionUID = -1578106867606566384L;

	private UnicoPeriodoComponente editPeriodoEmissao;

	private UnicoPeriodoComponente editPeriodoVencimento;

	private UnicoPeriodoComponente editPeriodoPagamento;

	private UnicoEscolhaEmpresaFilial comboEmpresaFilial;

	private UnicoPromptTextFieldEntidade editCliente;

	private UnicoAutoCompletionComboBox comboTipoDocumento;

	public DocumentosEndossadosView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
	}

	private UnicoEscolhaEmpresaFilial getComboEmpresaFilial() {
		if (comboEmpresaFilial == null)
			comboEmpresaFilial = new UnicoEscolhaEmpresaFilial();
		return comboEmpresaFilial;
	}

	/**
	 * The same instance supplies two form rows, the field itself and its getTextDisplay component,
	 * and executar reads its value through getValor.
	 */
	private UnicoPromptTextFieldEntidade getEditCliente() {
		if (editCliente == null)
			editCliente = new UnicoPromptTextFieldEntidade(
					TipoEntidade.CLIENTE);
		return editCliente;
	}

	private UnicoPeriodoComponente getEditPeriodoEmissao() {
		if (editPeriodoEmissao == null)
			editPeriodoEmissao = new UnicoPeriodoComponente();
		return editPeriodoEmissao;
	}

	private UnicoPeriodoComponente getEditPeriodoVencimento() {
		if (editPeriodoVencimento == null)
			editPeriodoVencimento = new UnicoPeriodoComponente();
		return editPeriodoVencimento;
	}

	private UnicoPeriodoComponente getEditPeriodoPagamento() {
		if (editPeriodoPagamento == null)
			editPeriodoPagamento = new UnicoPeriodoComponente();
		return editPeriodoPagamento;
	}

	private UnicoAutoCompletionComboBox getComboTipoDocumento() {
		if (comboTipoDocumento == null) {
			comboTipoDocumento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""),
					null);
			// The items come from this load listener, which asks TipoDocumentoFinanceiroRN for
			// receivable document types using the session taken from Contexto at the moment the
			// combo calls getCombo, not when the combo was created.
			comboTipoDocumento
					.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
						@Override
						public UnicoComboboxControler getCombo() {
							return TipoDocumentoFinanceiroRN
									.getInstance()
									.getComboTipoDocumentoReceber(
											Contexto.getInstance().getSessao());
						}
					});
		}
		return comboTipoDocumento;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		DocumentosEndossadosRelatorio relatorio = new DocumentosEndossadosRelatorio();
		// Both the selected type id and its displayed text are sent, so the report gets the label
		// alongside the id; the remaining arguments follow getRelatorio's order of client, then
		// start and end of the issue, due and payment periods.
		return relatorio.getRelatorio(getSaidaRelatorio(),
				getComboEmpresaFilial().getFiliais(),
				getComboTipoDocumento().getValorLong(),
				getComboTipoDocumento().getTextoSelecionado(),
				getEditCliente().getValor(), getEditPeriodoEmissao()
						.getDataInicial(), getEditPeriodoEmissao()
						.getDataFinal(), getEditPeriodoVencimento()
						.getDataInicial(), getEditPeriodoVencimento()
						.getDataFinal(), getEditPeriodoPagamento()
						.getDataInicial(), getEditPeriodoPagamento()
						.getDataFinal());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see br.telnerio.desktop.sistema.JanelaRelatorio2#getFormPanelParametros()
	 */
	@Override
	public UnicoFormPanel getFormPanelParametros() {
		// Every call builds a new panel and form while the getters return the same widgets, so
		// entered values survive a rebuild.
		UnicoFormPanel formPanel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getComboEmpresaFilial(),
				0, false, true);
		// The client's code field and its display text occupy two consecutive rows; this is the
		// one row whose last flag is false.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditCliente(), 20,
				false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditCliente().getTextDisplay(),
				50, false, true);
		form.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA
						.decryptWithFixedKey(""),
				getComboTipoDocumento(), 50, false, true);

		// The three periods are added in the same issue, due, payment order in which executar
		// passes them.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA
				.decryptWithFixedKey(""),
				getEditPeriodoEmissao(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA
				.decryptWithFixedKey(""),
				getEditPeriodoVencimento(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA
				.decryptWithFixedKey(""),
				getEditPeriodoPagamento(), 50, false, true);

		formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return formPanel;
	}

}
