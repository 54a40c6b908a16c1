/*
 * Form panel for editing a Marca, with one general section that holds a manufacturer
 * auto-completion combo and a description text field. Each component is created once, on the first
 * call to its getter. The combo draws its rows from EntidadeRN, limited to manufacturer entities.
 * When the view is built with a manufacturer, populaView lets the base class fill the fields and
 * then pins the combo to that manufacturer and disables it.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Marca;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class MarcaView extends UnicoFormPanel<Marca> {

    private UnicoForm panelGeral;
    private UnicoTextField txtDescricaoMarca;
    private UnicoAutoCompletionComboBox comboFabricante;
    /**
     * Stays null when no manufacturer was given; the combo is then left editable with whatever
     * value populaView set.
     */
    private final Entidade fabricante;

    public MarcaView(Entidade entidadeFabricante) {
        // initComponents runs before fabricante is assigned. This order works because nothing
        // built here reads fabricante; it is read only later, in populaView.
        initComponents();
        this.fabricante = entidadeFabricante;
    }

    private void initComponents() {
        add(XorStringDecoderA.decode(""), getPanelGeral(), true);
    }

    /**
     * The null check means the form and its two rows are built only once, however often this
     * getter is called.
     */
    public UnicoForm getPanelGeral() {
        if (panelGeral == null) {
            panelGeral = new UnicoForm();
            panelGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFabricante(), 50, true);
            panelGeral.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricaoMarca(), 50, true);
        }
        return panelGeral;
    }

    public UnicoAutoCompletionComboBox getComboFabricante() {
        if (comboFabricante == null) {
            comboFabricante = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 68);
            // The combo's rows come from this listener: EntidadeRN's select list filtered to
            // TipoEntidade.FABRICANTE.
            comboFabricante.setCarregarComboboxListener(() -> {
                return EntidadeRN.getInstance().getSelectCombo(TipoEntidade.FABRICANTE);
            });
        }
        return comboFabricante;
    }

    public UnicoTextField getTxtDescricaoMarca() {
        if (txtDescricaoMarca == null) {
            txtDescricaoMarca = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtDescricaoMarca;
    }

    @Override
    public void populaView(Marca marca) throws UnicoMensagemUsuarioException {
        super.populaView(marca);

        // When opened for a given manufacturer, fix the combo on it
        SwingUtilities.invokeLater(() -> {
            // Queued with invokeLater, this runs after events already pending on the Swing thread,
            // so the pinned manufacturer replaces whatever value super.populaView put in the
            // combo.
            if (fabricante != null) {
                getComboFabricante().setValor(fabricante.getId());
                getComboFabricante().setEnabled(false);

                getComboFabricante().atualizaDados();
            }
        });
    }
}
