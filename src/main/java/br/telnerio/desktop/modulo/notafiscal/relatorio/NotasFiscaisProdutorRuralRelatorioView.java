/*
 * A report window that collects a set of branches, a required period and a percentage. executar
 * validates the panel, then passes the branches, both dates and the percentage to
 * NotasFiscaisProdutorRuralRelatorio.getRelatorio. The unicoFormPanel field is assigned only in
 * getFormPanelParametros and is read in executar, so that method must run first.
 */
package br.telnerio.desktop.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.notafiscal.relatorio.NotasFiscaisProdutorRuralRelatorio;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class NotasFiscaisProdutorRuralRelatorioView extends JanelaRelatorio2 {

	private UnicoPeriodoComponente editPeriodo;
	private UnicoNumberField editPercentual;
	private UnicoEscolhaEmpresaFilial comboFilial;
	/**
	 * This field holds the panel last built by getFormPanelParametros; executar validates it.
	 */
	private UnicoFormPanel unicoFormPanel;

	public NotasFiscaisProdutorRuralRelatorioView() {
		super(null, XorStringDecoderA.decode(""));
	}

	public UnicoPeriodoComponente getEditPeriodo() {
		if (this.editPeriodo == null) {
			this.editPeriodo = new UnicoPeriodoComponente();
			this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
			this.editPeriodo.setObrigatorio(true);
		}
		return this.editPeriodo;
	}

	public UnicoNumberField getEditPercentual() {
		if (this.editPercentual == null) {
			this.editPercentual = new UnicoNumberField("", XorStringDecoderA.decode(""));
			// The percentage starts at BigDecimal.ZERO, so a user who never edits it sends zero to
			// the report.
			this.editPercentual.setValor(BigDecimal.ZERO);
		}
		return this.editPercentual;
	}

	private UnicoEscolhaEmpresaFilial getComboFilial() {
		if (this.comboFilial == null) {
			// The chooser supplies a collection of branches through getFiliais rather than a
			// single branch.
			this.comboFilial = new UnicoEscolhaEmpresaFilial();
		}
		return this.comboFilial;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// Validation runs before the report call, so the report starts only after validaForm
		// returns without throwing.
		unicoFormPanel.validaForm();
		return new NotasFiscaisProdutorRuralRelatorio().getRelatorio(getSaidaRelatorio(), getComboFilial().getFiliais(), getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(), getEditPercentual().getValor());
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() throws UnicoMensagemUsuarioException {
		// Each call builds a fresh panel and replaces the stored one. After that, executar
		// validates the newest panel.
		unicoFormPanel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), null, getComboFilial(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPercentual(), 10, false, true);
		unicoFormPanel.add(XorStringDecoderA.decode(""), form, true);
		return unicoFormPanel;
	}
}
