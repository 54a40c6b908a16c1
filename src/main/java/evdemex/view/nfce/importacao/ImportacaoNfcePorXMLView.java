/*
 * Builds a panel where the user picks a folder of XML files to import, chooses whether subfolders
 * are included, and watches a progress bar. The folder button's listener opens a directory-only
 * chooser. When the user approves, it stores the folder in ultimaPastaSelecionada and shows its
 * absolute path in the read-only text field. Callers read the folder and the subfolder flag
 * through getters, and they drive the bar's text, value and indeterminate mode through setters.
 * The panel itself starts no import.
 */
package evdemex.view.nfce.importacao;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JProgressBar;

import unnamed.XorStringDecoderA;

// Tela para escolher local de XML
public class ImportacaoNfcePorXMLView extends UnicoFormPanel {

    /**
     * The constructor attaches this button's listener. The listener reads fileChooser and
     * txtPastaSelecionada, which the constructor assigns after adding it, so both are set once the
     * constructor returns.
     */
    private UnicoButton botaoEscolherPasta = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ABRIRPASTA);

    private UnicoTextField txtPastaSelecionada;
    /**
     * Starts at the folder named by a system property. It is replaced only when the chooser dialog
     * is approved, and getPastaSelecionada returns it.
     */
    private File ultimaPastaSelecionada;
    private JFileChooser fileChooser;
    private JProgressBar progressBar;
    private UnicoCheckBox checkSubpastas;


    public ImportacaoNfcePorXMLView() {
        this.botaoEscolherPasta.setFocusable(false);
        this.botaoEscolherPasta.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evento) {
                // Cancelling or closing the dialog leaves both the stored folder and the text
                // field unchanged.
                if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                    ultimaPastaSelecionada = fileChooser.getSelectedFile();
                    txtPastaSelecionada.setText(ultimaPastaSelecionada.getAbsolutePath());
                }

            }
        });

        this.ultimaPastaSelecionada = new File(System.getProperty(XorStringDecoderA.decryptWithFixedKey("")));
        this.fileChooser = new JFileChooser();
        this.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        this.fileChooser.setApproveButtonText(XorStringDecoderA.decryptWithFixedKey(""));
        this.fileChooser.setDialogTitle(XorStringDecoderA.decryptWithFixedKey(""));
        this.fileChooser.setCurrentDirectory(ultimaPastaSelecionada);
        this.txtPastaSelecionada = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        // Disabled so the path changes only through the chooser, which keeps the shown text and
        // ultimaPastaSelecionada in step.
        this.txtPastaSelecionada.setEnabled(false);
        this.txtPastaSelecionada.setTamanhoMaximo(2048);
        if(this.ultimaPastaSelecionada != null) {
            this.txtPastaSelecionada.setText(this.ultimaPastaSelecionada.getAbsolutePath());
        }
        this.progressBar = new JProgressBar();
        // Starts in determinate mode. setBarraProgressoInfinita switches it when the total amount
        // of work is unknown.
        this.progressBar.setIndeterminate(false);
        this.progressBar.setPreferredSize(new Dimension(500, 60));
        // String painting is on, so the text set by setTextoStatus appears on the bar instead of a
        // percentage.
        this.progressBar.setStringPainted(true);
        final UnicoFormPanel panelProgressao = new UnicoFormPanel();
        panelProgressao.add(XorStringDecoderA.decryptWithFixedKey(""), this.progressBar, true);

        this.checkSubpastas = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
        this.checkSubpastas.setText(XorStringDecoderA.decryptWithFixedKey(""));
        // Subfolders are included by default.
        this.checkSubpastas.setSelected(true);

        final UnicoForm panelForm = new UnicoForm("");
        panelForm.setBorder(BorderFactory.createEmptyBorder());
        panelForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), txtPastaSelecionada, 40, false, false);
        panelForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, botaoEscolherPasta, 15, false, false);
        panelForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.checkSubpastas, 30, false, true);

        this.add(XorStringDecoderA.decryptWithFixedKey(""), panelForm, true);
        this.add(XorStringDecoderA.decryptWithFixedKey(""), panelProgressao, true);

        this.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

    }


    public void setTextoStatus(String texto){
        this.progressBar.setString(texto);
    }

    public File getPastaSelecionada() {
        return this.ultimaPastaSelecionada;
    }

    /**
     * No minimum or maximum is set here, so the value is read against the bar's default range of 0
     * to 100. The model clamps values outside it, so 150 shows as a full bar.
     */
    public void setValorBarraProgresso(final int valor){
        this.progressBar.setValue(valor);
    }

    public void setBarraProgressoInfinita(final boolean exibir){
        this.progressBar.setIndeterminate(exibir);
    }

    /**
     * Reads the checkbox at call time, so the user's latest choice is used.
     */
    public boolean incluirSubpastas(){
        return this.checkSubpastas.isSelected();
    }

}
