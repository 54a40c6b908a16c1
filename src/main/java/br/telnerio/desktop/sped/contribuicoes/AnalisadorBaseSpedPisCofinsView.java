/*
 * Parameter window that runs the PIS/COFINS base analysis for a period and an entity and returns
 * the resulting Remessa. The constructor reads the tax incidence regime of the current branch's
 * head office. It refuses to open without a regime and hides the credit-clearing option unless the
 * regime is cumulative. executar collects the option flags and asks for confirmation on the two
 * options that change stored data. It then calls AnalisadorBaseSpedPisCofinsRelatorio inside a
 * transaction. Components are created lazily by their getters, so the form and executar share the
 * same instances.
 */
package br.telnerio.desktop.sped.contribuicoes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.sped.contribuicoes.IndicadorIncidenciaTributaria;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.time.LocalDate;

import unnamed.XorStringDecoderA;

public class AnalisadorBaseSpedPisCofinsView extends JanelaRelatorio2 {

	public static final long serialVersionUID = 7839217928856844676L;
	private UnicoPeriodoComponente editPeriodo;
	private UnicoCheckBox checkLimparCreditos;
	private UnicoCheckBox checkRecalcularEntradas;
	private UnicoCheckBox checkZerarCFOPSemCredito;
	private UnicoCheckBox checkZerarPisCofinsNotaPessoaFisica;
	private UnicoCheckBox checkAjustarTipoCreditoAgroIndustria;
	private UnicoEntidadeComponente comboEntidade;
	/**
	 * Set once in the constructor and used only there to decide whether the credit-clearing
	 * checkbox is shown.
	 */
	private IndicadorIncidenciaTributaria incidenciaTributaria;
	
	/**
	 * @throws UnicoMensagemUsuarioException 
	 */
	public AnalisadorBaseSpedPisCofinsView() throws UnicoMensagemUsuarioException {
		super(null, XorStringDecoderA.decode(""), false);
		incidenciaTributaria = FilialCommonRN.getInstance().getMatrizDaFilialAtual(Contexto.getInstance().getSessao()).getParametroSpedPisCofins().getIncidenciaTributaria();
		// With no regime configured the constructor throws, so the window is never built.
		if (incidenciaTributaria == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		// the "limpar creditos" option only applies to the cumulative regime
		if (!incidenciaTributaria.equals(IndicadorIncidenciaTributaria.CUMULATIVO_2)) {
			// getCheckLimparCreditos creates the checkbox here if it does not exist yet.
			// repackAllForms then recomputes the layout so the hidden row leaves no gap.
			getCheckLimparCreditos().setVisible(false);
			getUnicoFormPanel().repackAllForms();
		}
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		boolean limparCreditos = getCheckLimparCreditos().isSelected();
		// Any answer other than 0 (OK) only turns this option off; the report still runs with the
		// remaining flags instead of aborting.
		if (limparCreditos && MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) != 0) {
			limparCreditos = false;
		}
		boolean recalcularEntradas = getCheckRecalcularEntradas().isSelected();
		// Same rule as above: cancelling drops the entry recalculation and keeps the rest of the
		// run.
		if (recalcularEntradas && MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) != 0) {
			recalcularEntradas = false;
		}
		boolean zerarPisCofinsNotaPessoaFisica = getCheckZerarPisCofinsNotaPessoaFisica().isSelected();
		boolean zerarCFOPSemCredito = getCheckZerarCFOPSemCredito().isSelected();
		boolean ajustarTipoCreditoAgroIndustria = getCheckAjustarTipoCreditoAgroIndustria().isSelected();
		// The period component is mandatory and starts on the current month, so both dates are
		// normally filled.
		LocalDate dataInicial =	getEditPeriodo().getDataInicial();
		LocalDate dataFinal = getEditPeriodo().getDataFinal();
		Long entidade = getComboEntidade().getValor();
		
		// The report runs between inicioTransacao and commit, so all its writes are committed
		// together. If getRelatorio throws, the commit is skipped.
		ConnectionSql.inicioTransacao();
		AnalisadorBaseSpedPisCofinsRelatorio relatorio = new AnalisadorBaseSpedPisCofinsRelatorio();
		Remessa rem = relatorio.getRelatorio(Contexto.getInstance().getSessao(), limparCreditos, recalcularEntradas, zerarPisCofinsNotaPessoaFisica, zerarCFOPSemCredito, ajustarTipoCreditoAgroIndustria, dataInicial, dataFinal, entidade);
		ConnectionSql.commit();
		// A null result only triggers a warning; null is still returned to the caller.
		if (rem == null) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return rem;
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {

		// Widths are 50 for the period and entity fields and 80 for each checkbox. The
		// credit-clearing box is added last, so hiding it leaves the other rows in place.
		UnicoForm form = new UnicoForm("");

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, true);		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEntidade(), 50, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckRecalcularEntradas(), 80, true);	
		form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckZerarCFOPSemCredito(), 80, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckZerarPisCofinsNotaPessoaFisica(), 80, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckAjustarTipoCreditoAgroIndustria(), 80, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckLimparCreditos(), 80, true);
		
		UnicoFormPanel formPanel = new UnicoFormPanel();		
		formPanel.add(XorStringDecoderA.decode(""), form, true);

		return formPanel;
		
	}

	public UnicoPeriodoComponente getEditPeriodo() {
		// Created once with the start and end dates DataHoraFactory gives for the current month,
		// and marked as required.
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
			editPeriodo.setObrigatorio(true);
		}
		return editPeriodo;
	}

	public UnicoCheckBox getCheckLimparCreditos() {
		// The getter returns the same instance every time, so the selection read in executar is
		// the one the user set on the form built by getFormPanelParametros.
		if (checkLimparCreditos == null) {
			checkLimparCreditos = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return checkLimparCreditos;
	}

	public UnicoCheckBox getCheckRecalcularEntradas() {
		if (checkRecalcularEntradas == null) {
			// Lazy creation gives one checkbox instance shared by the form and executar.
			checkRecalcularEntradas = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return checkRecalcularEntradas;
	}
	
	public UnicoCheckBox getCheckZerarCFOPSemCredito() {
		if (checkZerarCFOPSemCredito == null) {
			checkZerarCFOPSemCredito = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return checkZerarCFOPSemCredito;
	}	
	
	public UnicoCheckBox getCheckZerarPisCofinsNotaPessoaFisica() {
		if (checkZerarPisCofinsNotaPessoaFisica == null) {
			checkZerarPisCofinsNotaPessoaFisica = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return checkZerarPisCofinsNotaPessoaFisica;
	}
	
	public UnicoCheckBox getCheckAjustarTipoCreditoAgroIndustria() {
		if (checkAjustarTipoCreditoAgroIndustria == null) {
			checkAjustarTipoCreditoAgroIndustria = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return checkAjustarTipoCreditoAgroIndustria;
	}	
	
	public UnicoEntidadeComponente getComboEntidade() {
		if (comboEntidade == null) {
			comboEntidade = new UnicoEntidadeComponente(TipoEntidade.TODOS);
		}
		return comboEntidade;
	}
	
}
