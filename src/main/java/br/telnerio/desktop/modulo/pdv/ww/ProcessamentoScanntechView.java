/*
 * Form panel for a Scanntech processing record, holding an origin-type combo, an origin-id number
 * field and a wrapping text area for the return. initComponent, called from the constructor,
 * places a titled sub-panel with the first two fields and then a separate form with the text area.
 * Each field is built lazily by its getter, so the layout and any later caller share one instance.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.domain.pojo.ProcessamentoScanntech;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech.TipoProcessamentoScanntech;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;

import java.awt.BorderLayout;

import unnamed.XorStringDecoderA;

public class ProcessamentoScanntechView extends UnicoFormPanel<ProcessamentoScanntech> {

    private UnicoEnumComboBox<TipoProcessamentoScanntech> cmbOrigem;
    private UnicoNumberField txtIdOrigem;
    private UnicoTextArea txtRetorno;

    /**
     * This constructor is package-private, so only classes in this package, such as
     * ProcessamentoScanntechTransacao, can construct the view.
     */
    ProcessamentoScanntechView() {
        initComponent();
    }

    private void initComponent() {
        setLayout(new BorderLayout());

        //Panel Representando o Painel1
        UnicoFormPanel panelForm = new UnicoFormPanel<>();
        panelForm.setTitulo(XorStringDecoderA.decode(""));

        //Adicionando os compoentes dentro do Panel
        UnicoForm panelComponentes = new UnicoForm("");
        panelComponentes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbOrigem(), 20, false);
        panelComponentes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtIdOrigem(), 15, true);

        // adiciona panelComponentes ao panelForm com uma legenda
        panelForm.add(XorStringDecoderA.decode(""), panelComponentes, true);

        // Adiciona panelForm ao panel representado por este objeto
        add(panelForm, XorStringDecoderA.decode(""));
        //dispõe os componentes respeitando um layout
        panelForm.packAllForms();

        // This second form is added directly to this panel rather than to the titled sub-panel, so
        // the text area is laid out on its own.
        UnicoForm unicoForm = new UnicoForm("");
        unicoForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtRetorno(), 150, 20, true);
        add(unicoForm, XorStringDecoderA.decode(""));
    }

    public UnicoEnumComboBox<TipoProcessamentoScanntech> getCmbOrigem() {
        if (cmbOrigem == null) {
            cmbOrigem = new UnicoEnumComboBox<>(TipoProcessamentoScanntech.class, XorStringDecoderA.decode(""));
        }
        return cmbOrigem;
    }

    public UnicoNumberField getTxtIdOrigem() {
        if (txtIdOrigem == null) {
            txtIdOrigem = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtIdOrigem;
    }

    public UnicoTextArea getTxtRetorno() {
        if (txtRetorno == null) {
            this.txtRetorno = new UnicoTextArea(XorStringDecoderA.decode(""));
            this.txtRetorno.setAutoscrolls(true);
            // Lines wrap at word boundaries, so long return text stays within the area's width.
            this.txtRetorno.setLineWrap(true);
            this.txtRetorno.setWrapStyleWord(true);
        }
        return txtRetorno;
    }

}
