/*
 * Form with a single read-only field showing the target file name for a binary memory download.
 * The boolean given at construction picks one of two titles. The same boolean is exposed through
 * isMFD for the code that performs the download.
 */
package Requisitos.View.MenuFiscal;

import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.TextInput;

import unnamed.XorStringDecoderA;

/**
 * Form for downloading the fiscal printer memory in binary form (MF or MFD); shows the name of the
 * file that will be written.
 */
public class MFMFDBinarioView extends FormPanel {

    private final boolean mfd;
    private TextInput textArquivo;

    public MFMFDBinarioView(boolean isMFD) {
        // The title has to be chosen inside the super call, so the flag is stored only afterwards.
        super(isMFD ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""), Densidade.BAIXA);
        this.mfd = isMFD;
        initComponents();
    }

    private void initComponents() {
        this.addComponent(getTextArquivo(), XorStringDecoderA.decode(""), true);
    }

    public boolean isMFD() {
        return mfd;
    }

    public TextInput getTextArquivo() {
        if (textArquivo == null) {
            // Created lazily, so initComponents and callers share the same instance.
            textArquivo = new TextInput(100);
            // The name is built by the action from the serial number and time; it is shown, not typed.
            textArquivo.setEditable(false);
        }
        return textArquivo;
    }
}
