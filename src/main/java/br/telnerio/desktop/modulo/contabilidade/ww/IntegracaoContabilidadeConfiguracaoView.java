/*
 * Builds the form for the accounting integration configuration: one checkbox and four account
 * prompt fields. Each account appears as the prompt field followed by its description display. The
 * constructor first resolves the accounting exercise for the current company, because each prompt
 * getter copies idExercicioContabil when it creates its field. The checkbox listener controls only
 * the two "diversos" fields: it enables them while checked and clears and disables them when
 * unchecked. Each prompt field gets one of two fixed idTrabalharCom values, depending on whether
 * the CONTABILIDADE or ATIVO_IMOBILIZADO module is active.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.pojo.contabil.IntegracaoContabilidadeConfiguracao;
import br.telnerio.commons.domain.regranegocio.ExercicioContabilCommonRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.modulo.contabilidade.prompt.UnicoPromptTextFieldContaContabil;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import unnamed.XorStringDecoderA;

public class IntegracaoContabilidadeConfiguracaoView extends UnicoFormPanel<IntegracaoContabilidadeConfiguracao> {

    private UnicoCheckBox checkContabilizarClientesFornecedoresComoDiversos;

    private UnicoPromptTextFieldContaContabil editContaClientesDiversos;

    private UnicoPromptTextFieldContaContabil editContaFornecedoresDiversos;

    private UnicoPromptTextFieldContaContabil editContaBaixaPagar;

    private UnicoPromptTextFieldContaContabil editContaBaixaReceber;

    /**
     * Stays null when no exercise is found, and the prompt fields then receive a null exercise id.
     */
    private Long idExercicioContabil;

    public IntegracaoContabilidadeConfiguracaoView() {
        try {
            ExercicioContabil exercicioContabil;
            // If this lookup throws, initComponents is skipped and the panel is left without its
            // form.
            if ((exercicioContabil = ExercicioContabilCommonRN.getInstance().buscaExercioContabilParaUsoEmCadastros(
                    Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getIdEmpresa())) != null) {
                idExercicioContabil = exercicioContabil.getId();
            }

            // Must run after idExercicioContabil is set, since the getters called here create the
            // prompts with that value.
            initComponents();
        } catch (UnicoMensagemUsuarioException e) {
            // The error is handed to UnicoTratamentoExcecao and the constructor returns normally
            // with an empty panel.
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    private void initComponents() {
        UnicoForm form = new UnicoForm();
        // The checkbox takes one row. Each account then takes two entries: the prompt at width 20,
        // then its text display at width 35 with a null second argument.
        form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckContabilizarClientesFornecedoresComoDiversos(),
                50, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getEditContaClientesDiversos(), 20, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null,
                getEditContaClientesDiversos().getTextDisplay(), 35, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getEditContaFornecedoresDiversos(), 20, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null,
                getEditContaFornecedoresDiversos().getTextDisplay(), 35, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getEditContaBaixaPagar(), 20, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null,
                getEditContaBaixaPagar().getTextDisplay(), 35, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getEditContaBaixaReceber(), 20, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null,
                getEditContaBaixaReceber().getTextDisplay(), 35, false, true);
        add(XorStringDecoderA.decode(""), form, true);
    }

    /**
     * @return UnicoCheckBox
     */
    public UnicoCheckBox getCheckContabilizarClientesFornecedoresComoDiversos() {
        if (checkContabilizarClientesFornecedoresComoDiversos == null) {
            checkContabilizarClientesFornecedoresComoDiversos = new UnicoCheckBox(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            // The item listener runs on both select and deselect, so one handler covers both
            // transitions.
            checkContabilizarClientesFornecedoresComoDiversos.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Values are cleared before the fields are disabled, so an unchecked box never
                    // leaves a stale account in either diversos field.
                    if (!checkContabilizarClientesFornecedoresComoDiversos.isSelected()) {
                        getEditContaClientesDiversos().setValor((ContaContabil) null);
                        getEditContaFornecedoresDiversos().setValor((ContaContabil) null);
                    }

                    // Enabled state follows the checkbox directly, for example checked gives both
                    // fields enabled and unchecked gives both disabled.
                    getEditContaClientesDiversos().setEnabled(checkContabilizarClientesFornecedoresComoDiversos.isSelected());
                    getEditContaFornecedoresDiversos().setEnabled(checkContabilizarClientesFornecedoresComoDiversos.isSelected());
                }
            });
        }
        return checkContabilizarClientesFornecedoresComoDiversos;
    }

    /**
     * @return Conta Diversos Fornecedores
     */
    public UnicoPromptTextFieldContaContabil getEditContaFornecedoresDiversos() {
        if (editContaFornecedoresDiversos == null) {
            editContaFornecedoresDiversos = new UnicoPromptTextFieldContaContabil();
            // Starts disabled, and only the checkbox listener enables it.
            editContaFornecedoresDiversos.setEnabled(false);
            editContaFornecedoresDiversos.setIdExercicio(idExercicioContabil);
            editContaFornecedoresDiversos.setTipoPrompt(1);

            // 905 is used when either module is active, otherwise 927; the same rule repeats in
            // every prompt getter.
            if (ModuloManager.getInstance().isAtivo(Modulo.CONTABILIDADE)
                    || ModuloManager.getInstance().isAtivo(Modulo.ATIVO_IMOBILIZADO)) {
                editContaFornecedoresDiversos.setIdTrabalharCom(905);
            } else {
                editContaFornecedoresDiversos.setIdTrabalharCom(927);
            }

        }
        return editContaFornecedoresDiversos;
    }

    /**
     * @return Conta Diversos Clientes
     */
    public UnicoPromptTextFieldContaContabil getEditContaClientesDiversos() {
        if (editContaClientesDiversos == null) {
            editContaClientesDiversos = new UnicoPromptTextFieldContaContabil();
            editContaClientesDiversos.setEnabled(false);
            // Same setup as the suppliers field: disabled at creation, exercise copied from the
            // field, and prompt type 1.
            editContaClientesDiversos.setIdExercicio(idExercicioContabil);
            editContaClientesDiversos.setTipoPrompt(1);

            if (ModuloManager.getInstance().isAtivo(Modulo.CONTABILIDADE)
                    || ModuloManager.getInstance().isAtivo(Modulo.ATIVO_IMOBILIZADO)) {
                editContaClientesDiversos.setIdTrabalharCom(905);
            } else {
                editContaClientesDiversos.setIdTrabalharCom(927);
            }
        }
        return editContaClientesDiversos;
    }

    /**
     * @return Conta Contabil Baixa Pagar
     */
    public UnicoPromptTextFieldContaContabil getEditContaBaixaPagar() {
        if (editContaBaixaPagar == null) {
            editContaBaixaPagar = new UnicoPromptTextFieldContaContabil();
            // Unlike the diversos fields, this one is not disabled at creation, and the checkbox
            // never changes it.
            editContaBaixaPagar.setIdExercicio(idExercicioContabil);
            editContaBaixaPagar.setTipoPrompt(1);

            if (ModuloManager.getInstance().isAtivo(Modulo.CONTABILIDADE)
                    || ModuloManager.getInstance().isAtivo(Modulo.ATIVO_IMOBILIZADO)) {
                editContaBaixaPagar.setIdTrabalharCom(905);
            } else {
                editContaBaixaPagar.setIdTrabalharCom(927);
            }
        }
        return editContaBaixaPagar;
    }

    /**
     * @return Conta Contabil Baixa Receber
     */
    public UnicoPromptTextFieldContaContabil getEditContaBaixaReceber() {
        if (editContaBaixaReceber == null) {
            editContaBaixaReceber = new UnicoPromptTextFieldContaContabil();
            // Same setup as the payables field: always enabled, and unaffected by the checkbox.
            editContaBaixaReceber.setIdExercicio(idExercicioContabil);
            editContaBaixaReceber.setTipoPrompt(1);

            if (ModuloManager.getInstance().isAtivo(Modulo.CONTABILIDADE)
                    || ModuloManager.getInstance().isAtivo(Modulo.ATIVO_IMOBILIZADO)) {
                editContaBaixaReceber.setIdTrabalharCom(905);
            } else {
                editContaBaixaReceber.setIdTrabalharCom(927);
            }
        }
        return editContaBaixaReceber;
    }
}
