/*
 * Single-field form holding an editable file name, prefilled with a decoded default. The caller
 * reads the chosen name back through getTextArquivo.
 */
package Requisitos.View.MenuFiscal;

import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.TextInput;

import unnamed.XorStringDecoderA;

/**
 * Form for the file with the products' technical production indices; the user confirms or changes
 * the name of the file written in the PAF folder.
 */
public class TabIndTecProducaoView extends FormPanel {

    private TextInput textArquivo;

    public TabIndTecProducaoView() {
        super(XorStringDecoderA.decode(""), Densidade.BAIXA);
        initComponents();
    }

    private void initComponents() {
        this.addComponent(getTextArquivo(), XorStringDecoderA.decode(""), true);
    }

    public TextInput getTextArquivo() {
        if (textArquivo == null) {
            // Created on first call, so initComponents and the caller see the same field. Unlike
            // the binary download form, this field stays editable.
            textArquivo = new TextInput(100);
            textArquivo.setText(XorStringDecoderA.decode(""));
        }
        return textArquivo;
    }
}
