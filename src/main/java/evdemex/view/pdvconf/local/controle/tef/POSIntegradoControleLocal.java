/*
 * Lists the integrated POS terminals of the session's branch that pass the licence check, lets the
 * user tick them, and stores the ticked ids as one delimited string in the local model.
 * inicializarComponentes must fill the table before inicializarPropriedades restores the saved
 * ticks, because restoring only marks rows already in the table. gravarPropriedades writes the
 * ticks back, and the two buttons tick or clear every row.
 */
package evdemex.view.pdvconf.local.controle.tef;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PosIntegrado;
import br.telnerio.commons.modulo.pdv.regranegocio.PosIntegradoRN;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import evdemex.pdvconf.model.PdvConfLocalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.local.tef.POSIntegradoPanelLocal;

import unnamed.XorStringDecoderA;

public class POSIntegradoControleLocal extends PanelControle<POSIntegradoPanelLocal> {

    private final PdvConfLocalModel model;

    public POSIntegradoControleLocal(PdvConfLocalModel model, POSIntegradoPanelLocal panel) {
        super(panel);
        this.model = model;
    }

    @Override
    protected void inicializarComponentes() {
        panel.getTable().setFonteDados(getPOSIntegrados());
    }

    @Override
    protected void inicializarPropriedades() {
        selecionarPOS();
    }

    private void selecionarPOS() {
        // Each piece of the saved string is converted to a long and matched by id against the
        // table rows. Ids with no matching row, such as a terminal from another branch or one that
        // failed the licence check, are ignored. For example, saved ids 3 and 7 with rows 3 and 5
        // tick only row 3. Ticks are only ever added here, never cleared.
        String strIds = model.getString(XorStringDecoderA.decryptWithFixedKey(""));
        List<PosIntegrado> fonteDados = panel.getTable().getFonteDados();
        for (String idString : strIds.split(XorStringDecoderA.decryptWithFixedKey(""))) {
            Long id = Util.string2long(idString);
            PosIntegrado posIntegrado = fonteDados.stream().filter(pos -> pos.getId().equals(id)).findFirst().orElse(null);
            if (posIntegrado != null) {
                posIntegrado.setSelecionado(true);
            }
        }
    }

    @Override
    protected void registrarListeners() {
        panel.getBtnDesmarcar().addActionListener(e -> marcarDesmarcar(false));
        panel.getBtnMarcar().addActionListener(e -> marcarDesmarcar(true));
    }

    @Override
    public void gravarPropriedades() {
        model.setProp(XorStringDecoderA.decryptWithFixedKey(""), getPOSSelecionados());
    }

    private String getPOSSelecionados() {
        // Ids are joined in table order, each followed by the separator, which is built by the
        // same call that selecionarPOS splits on, so the saved string can be read back by that
        // method.
        StringBuilder sb = new StringBuilder();
        for (PosIntegrado pos : panel.getTable().getFonteDados()) {
            if (pos.isSelecionado()) {
                sb.append(pos.getId());
                sb.append(XorStringDecoderA.decryptWithFixedKey(""));
            }
        }
        return sb.toString();
    }

    private void marcarDesmarcar(boolean selecionado) {
        // The items are changed directly, which does not notify the table, so fireTableDataChanged
        // is needed to repaint the check boxes.
        panel.getTable().getFonteDados().forEach(pos -> pos.setSelecionado(selecionado));
        panel.getTable().fireTableDataChanged();
    }

    private List<PosIntegrado> getPOSIntegrados() {
        List<PosIntegrado> posLicenciados = new ArrayList<>();
        PosIntegradoRN rn = PosIntegradoRN.getInstance();
        Long idFilial = Contexto.getInstance().getSessao().getIdFilial();
        // Keeps only terminals whose branch id equals the session's. verificaLicenciamento is
        // called on each of those before isLicenciado is read, and the survivors are sorted by
        // name.
        for (PosIntegrado posIntegrado : rn.buscarLista()) {
            if (posIntegrado.getIdFilial().equals(idFilial)) {
                rn.verificaLicenciamento(posIntegrado);
                if (posIntegrado.isLicenciado()) {
                    posLicenciados.add(posIntegrado);
                }
            }
        }
        posLicenciados.sort(Comparator.comparing(PosIntegrado::getNome));
        return posLicenciados;
    }
}
