/*
 * Builds the input form for the lot import: a required fiscal-year combo, a required path field
 * that the user cannot type into, and a button that fills that field from a file chooser. Every
 * component is created lazily by its getter and kept in a field, so repeated calls, including
 * those from the import window, return the same instance. The combo loads the fiscal years of the
 * session branch's company and is preselected with the year matching the current date when that
 * year exists and is not closed.
 */
package br.telnerio.desktop.sped.contabil;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.regranegocio.ExercicioContabilCommonRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.Launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

import unnamed.XorStringDecoderA;

public class ImportacaoLoteContabilView extends UnicoFormPanel {
    public static final long serialVersionUID = 2962822543445098893L;
    
    private UnicoTextField txtNomeArquivo;
    private UnicoFormPanel formGeral;
    private UnicoButton botaoEscolherArquivo;
    private UnicoAutoCompletionComboBox comboExercicioContabil;

    public ImportacaoLoteContabilView() {
        initComponents();
    }

    /**
     * Adds the general subform and then packs it; getFormGeral creates the combo, path field and
     * button on first use.
     */
    private void initComponents() {
        add(XorStringDecoderA.decode(""), getFormGeral(), true);
        packAllForms();
    }

    /**
     * Created only once; a second call returns the stored panel without adding the components
     * again.
     */
    public UnicoFormPanel getFormGeral() {
        if (formGeral == null) {
            formGeral = new UnicoFormPanel();
            UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboExercicioContabil(), 15, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNomeArquivo(), 50, false);
            form.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoEscolherArquivo(), 15, true);
            formGeral.add(XorStringDecoderA.decode(""), form, true);
        }

        return formGeral;
    }

    public UnicoTextField getTxtNomeArquivo() {
        if (txtNomeArquivo == null) {
            txtNomeArquivo = new UnicoTextField(5000, XorStringDecoderA.decode(""));
            // Required so form validation rejects an empty path; disabled so the path can only
            // come from the chooser button.
            txtNomeArquivo.setObrigatorio(true);
            txtNomeArquivo.setEnabled(false);
        }

        return txtNomeArquivo;
    }

    public UnicoButton getBotaoEscolherArquivo() {
        if(botaoEscolherArquivo == null) {
            botaoEscolherArquivo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
            botaoEscolherArquivo.setText(XorStringDecoderA.decode(""));
            botaoEscolherArquivo.setFocusable(false);
            // Each click opens the file chooser, which writes the chosen path into the field.
            botaoEscolherArquivo.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evento) {
                    escolherArquivo();
                }
            });
        }
        return botaoEscolherArquivo;
    }

    private void escolherArquivo() {
        JFileChooser filChoo = new JFileChooser();
        // The accept-all filter is removed and only files can be selected, so a directory can
        // never end up in the path field.
        filChoo.setAcceptAllFileFilterUsed(false);
        filChoo.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int retorno = filChoo.showOpenDialog(Launcher.getLauncher().getJanelaPrincipal());
        // Only an approved selection changes the field; cancelling keeps whatever path was there
        // before.
        if (retorno == JFileChooser.APPROVE_OPTION) {
            getTxtNomeArquivo().setText(filChoo.getSelectedFile().getPath());
        }
    }

    public UnicoAutoCompletionComboBox getComboExercicioContabil()
    {
        if(comboExercicioContabil == null)
        {
            comboExercicioContabil = new UnicoAutoCompletionComboBox("", 903);
            comboExercicioContabil.setObrigatorio(true);
            // The options are fetched through this listener and restricted to the company of the
            // session's branch.
            comboExercicioContabil.setCarregarComboboxListener(new UnicoCarregarComboboxListener()
            {
                @Override
                public UnicoComboboxControler getCombo()
                {
                    return ExercicioContabilCommonRN.getInstance()
                            .getSelectCombo(false, Contexto.getInstance().getSessao().getFilial().getIdEmpresa());
                }
            });
            // Looks up the fiscal year for the year taken from DataHoraFactory.getData() in that
            // company.
            ExercicioContabil exercicio = ExercicioContabilCommonRN.getInstance()
                    .buscaExercicioContabil(DataHoraFactory.getData().getYear(),
                            Contexto.getInstance().getSessao().getFilial().getIdEmpresa());
            // A missing or closed year leaves the combo empty, so the user must choose one;
            // imprimir checks the choice again, including the closing date and company.
            if(exercicio != null && !exercicio.isEncerrado())
            {
                comboExercicioContabil.setValor(exercicio.getId());
            }
        }
        return comboExercicioContabil;
    }
}
