/*
 * Collects the parameters for an account statement report and passes them to
 * ExtratoCaixaContaCorrenteRelatorio. Each input is created lazily by its getter and kept in a
 * field, so the parameter panel and executar share the same instances. The model combo controls
 * the plan-of-accounts check box. executar stops with a user message when no account is chosen,
 * and otherwise sends every value to the report, including both the model's index and its text.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.financeiro.relatorio.ExtratoCaixaContaCorrenteRelatorio;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEscolhaContaCorrente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.FlowLayout;
import java.util.Arrays;
import java.util.Objects;

import unnamed.XorStringDecoderA;

public class ExtratoCaixaContaCorrenteView extends JanelaRelatorio2 {

    public static final long serialVersionUID = -5768522000980264038L;

    private UnicoPeriodoComponente editPeriodo;
    private UnicoEscolhaContaCorrente cbxContaCorrente;
    private UnicoCheckBox checkConsideraSaldoDiaAnterior;
    private UnicoCheckBox checkMostrarPlanoContas;
    private UnicoCheckBox checkMostrarNomeFornecedor;
    private UnicoNumberField editNumeroPaginaInicial;

    /**
     * The report receives this combo's selected index, so reordering the three items changes the
     * value it gets.
     */
    private UnicoComboBox comboModelo;

    public ExtratoCaixaContaCorrenteView() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
    }

	/**
	 * Built on first call with three fixed items and the first one selected. Every change clears
	 * the plan-of-accounts box and leaves it enabled only for index 0, so choosing index 1 or 2
	 * always sends false for that option.
	 */
	public UnicoComboBox getComboModelo() {
		if (comboModelo == null) {
			comboModelo = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			comboModelo.add(Arrays.asList(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
			comboModelo.setSelectedIndex(0);
			// The listener is added after setSelectedIndex(0), so it does not run at construction
			// and the check box keeps its license-based default until the user changes the model.
			comboModelo.addActionListener(e -> {
				getCheckMostrarPlanoContas().setSelected(false);
				getCheckMostrarPlanoContas().setEnabled(getComboModelo().getSelectedIndex() == 0);
			});

		}
		return comboModelo;
	}

    /**
     * Required and preset to 0; executar also maps a null value to 0.
     */
    private UnicoNumberField getEditNumeroPaginaInicial() {
        if (editNumeroPaginaInicial == null) {
            editNumeroPaginaInicial = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editNumeroPaginaInicial.setValor(0);
            editNumeroPaginaInicial.setObrigatorio(true);
        }
        return editNumeroPaginaInicial;
    }

    /**
     * Defaults to the dates returned by DataHoraFactory's month-start and month-end methods.
     */
    private UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
        }
        return editPeriodo;
    }

    /**
     * Lazily creates the account chooser used by the first panel row; executar reads its selected
     * data twice, once for the emptiness check and once for the report.
     */
    private UnicoEscolhaContaCorrente getFormPanelOrigem() {
        if (cbxContaCorrente == null) {
            cbxContaCorrente = new UnicoEscolhaContaCorrente(XorStringDecoderA.decryptWithFixedKey(""), true);

        }

        return cbxContaCorrente;
    }

    /**
     * Selected by default, so executar sends true for this flag unless the user clears it.
     */
    private UnicoCheckBox getCheckConsideraSaldoDiaAnterior() {
        if (checkConsideraSaldoDiaAnterior == null) {
            checkConsideraSaldoDiaAnterior = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            checkConsideraSaldoDiaAnterior.setSelected(true);
            checkConsideraSaldoDiaAnterior.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkConsideraSaldoDiaAnterior;
    }

	/**
	 * Starts checked only when the PLANO_DE_CONTAS feature is active in FuncionalidadeManager;
	 * after that the model combo's listener drives it.
	 */
	public UnicoCheckBox getCheckMostrarPlanoContas() {
		if (checkMostrarPlanoContas == null) {
			checkMostrarPlanoContas = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			checkMostrarPlanoContas
					.setSelected(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS));
		}
		return checkMostrarPlanoContas;
	}

    public UnicoCheckBox getCheckMostrarNomeFornecedor() {
        if (checkMostrarNomeFornecedor == null) {
            checkMostrarNomeFornecedor = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            checkMostrarNomeFornecedor.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkMostrarNomeFornecedor;
    }

    /**
     * Creates a new panel on each call but fills it with the cached components, so earlier input
     * survives. The account chooser goes in a left-aligned row and the form in a centred one.
     */
    @Override
    public UnicoFormPanel<?> getFormPanelParametros() {
        UnicoFormPanel panel = new UnicoFormPanel<>();
        panel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));

        UnicoPanel painel1 = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
        painel1.add(XorStringDecoderA.decryptWithFixedKey(""), getFormPanelOrigem());

        UnicoPanel painel2 = new UnicoPanel(new FlowLayout(FlowLayout.CENTER));
        UnicoForm form = new UnicoForm();

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroPaginaInicial(), 10,
                false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboModelo(), 36, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckConsideraSaldoDiaAnterior(), 30, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckMostrarNomeFornecedor(), 40, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckMostrarPlanoContas(), 30, false, true);
        painel2.add(XorStringDecoderA.decryptWithFixedKey(""), form);

        panel.add(XorStringDecoderA.decryptWithFixedKey(""), painel1, true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), painel2, true);
        return panel;
    }

    /**
     * Throws UnicoMensagemUsuarioException when Util.listNullOrEmpty reports the chooser's
     * selection as missing, before any report object is created.
     */
    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(getFormPanelOrigem().getDadosSelecionados())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }

        // Objects.requireNonNull fails with NullPointerException if the model combo has no
        // selected item, rather than passing null on.
        ExtratoCaixaContaCorrenteRelatorio relatorio = new ExtratoCaixaContaCorrenteRelatorio();
        return relatorio
                .getRelatorio(getSaidaRelatorio(), getFormPanelOrigem().getDadosSelecionados(), getEditPeriodo().getDataInicial(),
                        getEditPeriodo().getDataFinal(), getCheckConsideraSaldoDiaAnterior().isSelected(), getCheckMostrarPlanoContas().isSelected(),
						getCheckMostrarNomeFornecedor().isSelected(), getEditNumeroPaginaInicial().getValor() != null
								? getEditNumeroPaginaInicial().getValor().intValue() : 0,
						getComboModelo().getSelectedIndex(), Objects.requireNonNull(getComboModelo().getSelectedItem()).toString());
    }
}
