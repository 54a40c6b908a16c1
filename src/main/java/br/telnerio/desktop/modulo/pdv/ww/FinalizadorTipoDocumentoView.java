/*
 * Dialog where the user picks which TipoDocumentoFinalizador a new finalizer will use. The content
 * panel wraps a single enum combo. Values tied to an inactive licensed feature are removed when
 * the combo is first built, and getTipoDocumento reads back the current selection.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class FinalizadorTipoDocumentoView extends UnicoDialog {

    private UnicoEnumComboBox<TipoDocumentoFinalizador> comboTipoDocumento;

    public FinalizadorTipoDocumentoView() {
        super(XorStringDecoderA.decryptWithFixedKey(""));
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoForm formPanel = new UnicoForm("");
        formPanel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoDocumento(), 40, false, true);

        UnicoFormPanel unicoFormPanel = new UnicoFormPanel();
        unicoFormPanel.add(XorStringDecoderA.decryptWithFixedKey(""), formPanel, true);
        // Packs the forms after the only form has been added, so the layout is sized with the
        // combo already present.
        unicoFormPanel.packAllForms();

        return unicoFormPanel;
    }

    private UnicoEnumComboBox<TipoDocumentoFinalizador> getComboTipoDocumento() {

        // Filtering happens once, when the combo is created, so a feature that changes state later
        // is not reflected in this dialog instance.
        if (comboTipoDocumento == null) {
            comboTipoDocumento = new UnicoEnumComboBox<>(TipoDocumentoFinalizador.class, XorStringDecoderA.decryptWithFixedKey(""));

            // Descarte os que nao pertencem a lincença
            removeItem(TipoDocumentoFinalizador.ABATIMENTO_PONTOS, FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CARTAO_FIDELIDADE));
            removeItem(TipoDocumentoFinalizador.VALE_PRESENTE, FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VALE_PRESENTE));
        }
        return comboTipoDocumento;
    }

    /**
     * Writes the comboTipoDocumento field directly, so it must only be called after the combo has
     * been assigned. For example, with CARTAO_FIDELIDADE inactive, ABATIMENTO_PONTOS is removed.
     */
    private void removeItem(TipoDocumentoFinalizador tipoDocumentoFinalizador, boolean funcionalidadeAtiva) {
        if (!funcionalidadeAtiva) {
            comboTipoDocumento.removeItem(tipoDocumentoFinalizador);
        }
    }

    public TipoDocumentoFinalizador getTipoDocumento() {
        // Goes through the lazy getter, so calling this before the content panel exists still
        // builds and filters the combo.
        return (TipoDocumentoFinalizador) getComboTipoDocumento().getSelectedItem();
    }
}
