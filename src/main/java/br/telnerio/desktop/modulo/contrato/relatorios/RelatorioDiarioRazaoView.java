/*
 * Collects a date range, an accounting account and a choice between two radio buttons, then runs
 * RelatorioDiarioRazao on them. The period component drives the account prompt. On creation it
 * looks up the accounting year of today's date for the current branch's company and, if that year
 * is open, presets both dates to today and limits the account prompt to that year. An action on
 * the start-date field repeats the lookup for the typed year and clears an account that belongs to
 * another year. executar sends the session, the dates, the account id or null, and whether the
 * first radio is selected.
 */
package br.telnerio.desktop.modulo.contrato.relatorios;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ExercicioContabilRN;
import br.telnerio.commons.modulo.contabilidade.relatorio.RelatorioDiarioRazao;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.contabilidade.prompt.UnicoPromptTextFieldContaContabil;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import unnamed.XorStringDecoderA;

public class RelatorioDiarioRazaoView extends JanelaRelatorio2 {

	public static final long serialVersionUID = -4481104154313647105L;

	private UnicoPeriodoComponente editPeriodo;

	/**
	 * A single shared listener that selects all text on focus; being transient it is not
	 * serialized, and because the getter rebuilds it whenever the field is null, it is recreated
	 * on the next call.
	 */
	private transient FocusAdapter focusAdapter;

	private UnicoPromptTextFieldContaContabil editConta;

	private UnicoTextField editDescricaoConta;

	private UnicoButtonGroup buttonGroup;

	private UnicoRadioButton radioDiario;

	private UnicoRadioButton radioRazao;

	public RelatorioDiarioRazaoView() {
		super(null, XorStringDecoderA.decode(""), true);
	}

	/**
	 * Built on first use with the select-all focus listener attached, so any typed account code is
	 * fully selected when the field regains focus.
	 */
	private UnicoPromptTextFieldContaContabil getEditConta() {
		if(editConta == null){
			editConta = new UnicoPromptTextFieldContaContabil();
			editConta.addFocusListener(getFocusAdapter());
			editConta.setTipoPrompt(1);
			editConta.setIdTrabalharCom(905);
		}
		return editConta;
	}

	private FocusAdapter getFocusAdapter(){
		if(focusAdapter == null)
			focusAdapter = new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					// The cast requires the focused component to be a text component; in this
					// class the listener is attached only to the account prompt.
					JTextComponent source = (JTextComponent) e.getSource();
					source.selectAll();
				}
			};
		return focusAdapter;
	}

	private UnicoTextField getEditDescricaoConta(){
		if(editDescricaoConta == null){
			editDescricaoConta = new UnicoTextField(70, "");
			editDescricaoConta.setEnabled(false);
		}
		return editDescricaoConta;
	}

	private UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			// Runs when the start-date field fires an action event, typically on Enter, so the
			// account prompt follows the year the user typed.
			editPeriodo.getTxtDataInicio().addActionListener(new AbstractAction() {
				public static final long serialVersionUID = -9138577463462009307L;

				@Override
				public void actionPerformed(ActionEvent e) {
					ExercicioContabil exercicio = null;

					// Without a start date there is no year to look up, so focus returns to the
					// field and a warning is shown instead.
					if(editPeriodo.getDataInicial() == null){
						editPeriodo.getTxtDataInicio().grabFocus();
						MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						return;
					}

					// The year of the start date, together with the current branch's company,
					// selects the accounting year; an entered date in 2023 looks up year 2023 for
					// that company.
					exercicio = ExercicioContabilRN.getInstance().buscaExercicioContabil(editPeriodo.getDataInicial().getYear(),  Contexto.getInstance().getFilial().getIdEmpresa());

					if(exercicio == null){
						editPeriodo.getTxtDataInicio().grabFocus();
						MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						return;
					}

					// Later account searches in the prompt are restricted to the year found here.
					getEditConta().setIdExercicio(exercicio.getId());

					// Clears the selected account when it belongs to another fiscal year
					ContaContabil conta = (ContaContabil) getEditConta().getValor();
					// If the chosen account has exercise id 7 and the new year has id 8, the
					// account is cleared, because it does not belong to the selected year; ids are
					// compared with equals.
					if(conta != null && !conta.getIdExercicioContabil().equals(exercicio.getId()))
						getEditConta().setValor((Long) null);
				}
			});

			// Initial defaults come from the current date's accounting year and are set only once,
			// when the period component is first created.
			ExercicioContabil exercicio = ExercicioContabilRN.getInstance().buscaExercicioContabil(DataHoraFactory.getData().getYear(),
					Contexto.getInstance().getFilial().getIdEmpresa());
			// The dates are preset and the prompt restricted only when that year exists and is not
			// closed; otherwise both dates stay empty until the user fills them.
			if (exercicio != null && !exercicio.isEncerrado()) {
				editPeriodo.setDataInicial(DataHoraFactory.getData());
				editPeriodo.getTxtDataInicio().setValorDefault(DataHoraFactory.getData());

				editPeriodo.setDataFinal(DataHoraFactory.getData());
				editPeriodo.getTxtDataFinal().setValorDefault(DataHoraFactory.getData());

				getEditConta().setIdExercicio(exercicio.getId());
			}
		}
		return editPeriodo;
	}

	private UnicoButtonGroup getButtonGroup() {
		if(buttonGroup == null){
			buttonGroup = new UnicoButtonGroup(XorStringDecoderA.decode(""));
			// Both radios sit in one group so only one can be selected, and the first starts
			// selected, which makes its choice the default sent by executar.
			buttonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadioDiario(), 10, false, false);
			buttonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadioRazao(), 10, false, false);
		}
		return buttonGroup;
	}

	private UnicoRadioButton getRadioDiario() {
		if(radioDiario == null){
			radioDiario = new UnicoRadioButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			radioDiario.setSelected(true);
		}
		return radioDiario;
	}

	private UnicoRadioButton getRadioRazao() {
		if(radioRazao == null)
			radioRazao = new UnicoRadioButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		return radioRazao;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		RelatorioDiarioRazao relatorio = new RelatorioDiarioRazao();
		SaidaRelatorio saidaRelatorio = getSaidaRelatorio();
		Sessao sessao = Contexto.getInstance().getSessao();
		// The account id is null when no account is chosen, and the final flag is true exactly
		// when the first radio is selected.
		return relatorio.getRelatorio(saidaRelatorio, sessao,
				getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(), getEditConta().getValor() != null ? getEditConta().getValor().getId() : null,
				getRadioDiario().isSelected());
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {

		UnicoFormPanel formPanel = new UnicoFormPanel();

		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, false, true);

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditConta(), 20, false, false);
		// The prompt's display text sits beside the code field so the chosen account's text is
		// visible next to it.
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditConta().getTextDisplay(), 50, false, true);

		formPanel.add(XorStringDecoderA.decode(""), form, true);

		formPanel.add(XorStringDecoderA.decode(""), getButtonGroup(), true);

		return formPanel;
	}
}
