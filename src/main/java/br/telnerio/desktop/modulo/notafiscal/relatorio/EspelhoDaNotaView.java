/*
 * A report window for incoming invoices. It builds a parameter form with a period, a supplier
 * prompt, an invoice number field and a checkbox. executar then reads those same components and
 * passes their values, with the session and branch from Contexto, to
 * EspelhoDaNotaRelatorio.getRelatorio, returning the Remessa it produces. Each component is
 * created lazily by its getter and kept in a field. That is why the form and executar share one
 * instance, and the values the user enters reach the report.
 */
package br.telnerio.desktop.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.modulo.notafiscal.relatorio.EspelhoDaNotaRelatorio;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class EspelhoDaNotaView extends JanelaRelatorio2 {

	public static final long serialVersionUID = -6101679947182768065L;

	private UnicoPeriodoComponente editPeriodo;

	private UnicoCheckBox checkImprimirValores;

	private UnicoTextField textNumeroNota;

	private UnicoPromptTextFieldEntidade txtFornecedor;

	public EspelhoDaNotaView() {
		super(null, XorStringDecoderA.decode(""), true);
	}

	private UnicoCheckBox getCheckImprimirValores() {
		// The component is created only on the first call, so the form and executar always work on
		// the same checkbox. Its selected state is what executar forwards.
		if (this.checkImprimirValores == null) {
			this.checkImprimirValores = new UnicoCheckBox(XorStringDecoderA.decode(""));
			this.checkImprimirValores.setText(XorStringDecoderA.decode(""));
		}
		return this.checkImprimirValores;
	}

	private UnicoPromptTextFieldEntidade getTxtFornecedor() {
		if (this.txtFornecedor == null) {
			// The prompt is bound to TipoEntidade.FORNECEDOR, so it looks up supplier entities.
			this.txtFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
		}
		return this.txtFornecedor;
	}

	private UnicoPeriodoComponente getEditPeriodo() {
		if (this.editPeriodo == null) {
			this.editPeriodo = new UnicoPeriodoComponente();
			// The period defaults to the current month, from DataHoraFactory's start-of-month date
			// to its end-of-month date.
			this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return this.editPeriodo;
	}

	private UnicoTextField getTextNumeroNota() {
		if (this.textNumeroNota == null) {
			this.textNumeroNota = new UnicoTextField(10, XorStringDecoderA.decode(""));
		}
		return this.textNumeroNota;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// The note type is fixed to TipoNotaFiscal.ENTRADA, and one argument is always passed as
		// null. The supplier field is created and read here even when getFormPanelParametros did
		// not place it on the form.
		return new EspelhoDaNotaRelatorio().getRelatorio(Contexto.getInstance().getSessao(), getSaidaRelatorio(), Contexto.getInstance().getFilial(), getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(), null, getTxtFornecedor().getValor(), TipoNotaFiscal.ENTRADA,
				getTextNumeroNota().getValorString(), getCheckImprimirValores().isSelected());
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		UnicoFormPanel formPanel = new UnicoFormPanel();
		UnicoForm form;
		form = new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, false, true);
		// The supplier prompt and its separate display component, from getTextDisplay, are added
		// only when UnicoSistema.isGnioOrPlus() returns true. Otherwise the supplier row never
		// appears.
		if (UnicoSistema.isGnioOrPlus()) {
			form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtFornecedor(), 25, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtFornecedor().getTextDisplay(), 50, false, true);
		}
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextNumeroNota(), 22, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckImprimirValores(), 30, false, true);
		// Everything goes into a single form, so the panel holds exactly one group of parameters.
		formPanel.add(XorStringDecoderA.decode(""), form, true);
		return formPanel;
	}

}
