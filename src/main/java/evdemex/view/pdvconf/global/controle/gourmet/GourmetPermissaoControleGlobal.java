/*
 * Loads and saves two action combos as their selected indexes under numbered properties. It also
 * makes one checkbox's enabled state follow another checkbox.
 */
package evdemex.view.pdvconf.global.controle.gourmet;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.gourmet.GourmetPermissaoPanelGlobal;

public class GourmetPermissaoControleGlobal extends PanelControle<GourmetPermissaoPanelGlobal> {

    private final PdvConfGlobalModel model;

    public GourmetPermissaoControleGlobal(PdvConfGlobalModel model, GourmetPermissaoPanelGlobal panel) {
        super(panel);
        this.model = model;
    }

    @Override
    protected void inicializarPropriedades() {
        // The stored integer is used directly as a combo index, and gravarPropriedades writes the
        // selected index back under the same number.
        panel.getComboAcaoAlterarItem().setSelectedIndex(model.getPropEditavelInt(1000055));
        panel.getComboAcaoRemoverTaxaServico().setSelectedIndex(model.getPropEditavelInt(567));
    }

    @Override
    public void gravarPropriedades() {
        model.setPropEditavel(1000055, panel.getComboAcaoAlterarItem().getSelectedIndex());
        model.setPropEditavel(567, panel.getComboAcaoRemoverTaxaServico().getSelectedIndex());
    }

    @Override
    protected void registrarListeners() {
        // Enables the supervisor checkbox only while the other checkbox is selected.
        // AbstractButton also fires change events on hover and press, which here just reapply the
        // same state.
        this.getPanel().getChkVenderEvlarixNoPdv().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                boolean vendeEvlarixAtivo = getPanel().getChkVenderEvlarixNoPdv().isSelected();
                getPanel().getChkSupervisorCancelarFaturamentoPdv().setEnabled(vendeEvlarixAtivo);
            }
        });
    }

}
