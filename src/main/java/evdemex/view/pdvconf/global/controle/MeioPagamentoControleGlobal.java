/*
 * Lets the user choose which payment finalizers are enabled, which of them use the cash drawer,
 * and four quick-access finalizers. getFinalizadores loads the finalizers from FinalizadorRN,
 * sorts them by code, and sets their enabled and drawer flags from stored properties. That one
 * list of objects then backs the table and all four combo models. On save, the table rows are
 * flattened into code lists and each combo selection into a single code.
 */
package evdemex.view.pdvconf.global.controle;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.desktop.UnicoComboBox;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import evdemex.pdvconf.model.FinalizadorPdvConf;
import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.MeioPagamentoAbaGlobal;

import unnamed.XorStringDecoderA;

public class MeioPagamentoControleGlobal extends PanelControle<MeioPagamentoAbaGlobal> {

    private final PdvConfGlobalModel model;

    public MeioPagamentoControleGlobal(PdvConfGlobalModel model) {
        super(new MeioPagamentoAbaGlobal());
        this.model = model;
    }

    @Override
    protected void inicializarPropriedades() {
        List<FinalizadorPdvConf> finalizadores = getFinalizadores();
        // Each combo gets its own model, but all four hold the same FinalizadorPdvConf instances
        // as the table.
        panel.getCmbFinalizadorR1().setModel(getComboBoxModel(finalizadores));
        panel.getCmbFinalizadorR2().setModel(getComboBoxModel(finalizadores));
        panel.getCmbFinalizadorR3().setModel(getComboBoxModel(finalizadores));
        panel.getCmbFinalizadorR4().setModel(getComboBoxModel(finalizadores));

        // getFinalizador returns an instance from that same list, so setSelectedItem matches a
        // combo element; a missing or unknown stored code selects null, the blank first entry.
        panel.getCmbFinalizadorR1().setSelectedItem(getFinalizador(finalizadores, model.getString(XorStringDecoderA.decodificarStringA(""))));
        panel.getCmbFinalizadorR2().setSelectedItem(getFinalizador(finalizadores, model.getString(XorStringDecoderA.decodificarStringA(""))));
        panel.getCmbFinalizadorR3().setSelectedItem(getFinalizador(finalizadores, model.getString(XorStringDecoderA.decodificarStringA(""))));
        panel.getCmbFinalizadorR4().setSelectedItem(getFinalizador(finalizadores, model.getString(XorStringDecoderA.decodificarStringA(""))));

        panel.getTable().setFonteDados(finalizadores);
    }

    @Override
    public void gravarPropriedades() {
        model.setProp(XorStringDecoderA.decodificarStringA(""), getHabilitados());
        model.setProp(XorStringDecoderA.decodificarStringA(""),getGaveta());
        model.setProp(XorStringDecoderA.decodificarStringA(""),( getFinalizadorRapido(panel.getCmbFinalizadorR1())));
        model.setProp(XorStringDecoderA.decodificarStringA(""),( getFinalizadorRapido(panel.getCmbFinalizadorR2())));
        model.setProp(XorStringDecoderA.decodificarStringA(""),( getFinalizadorRapido(panel.getCmbFinalizadorR3())));
        model.setProp(XorStringDecoderA.decodificarStringA(""), getFinalizadorRapido(panel.getCmbFinalizadorR4()));
    }

    /**
     * Returns the selected finalizer's code as text, or an empty string when the blank null entry
     * is selected.
     */
    private String getFinalizadorRapido(UnicoComboBox comboBox) {
        FinalizadorPdvConf selectedItem;
        if ((selectedItem = (FinalizadorPdvConf) comboBox.getSelectedItem()) != null) {
            return Integer.toString(selectedItem.getCodigo());
        }
        return "";
    }

    /**
     * Joins the codes of enabled rows in the table's row order; for rows with codes 1, 2 and 3
     * where only 1 and 3 are enabled, the result is 1, the decoded separator, then 3.
     */
    private String getHabilitados() {
        StringBuilder builder = new StringBuilder();
        for (FinalizadorPdvConf item : panel.getTable().getFonteDados()) {
            if (item.isHabilitado()) {
                if (builder.length() > 0) {
                    builder.append(XorStringDecoderA.decodificarStringA(""));
                }

                builder.append(item.getCodigo());
            }
        }
        return builder.toString();
    }

    /**
     * Walks the enabled rows in the same order as getHabilitados, so atribuirVariaveis can pair
     * drawer entries with codes by index.
     */
    private String getGaveta() {
        StringBuilder builder = new StringBuilder();
        boolean comGaveta = false;

        for (FinalizadorPdvConf item : panel.getTable().getFonteDados()) {
            if (item.isHabilitado()) {
                if (builder.length() > 0) {
                    builder.append(XorStringDecoderA.decodificarStringA(""));
                }

                if (item.isGaveta()) {
                    comGaveta = true;
                    builder.append("");
                } else {
                    builder.append(XorStringDecoderA.decodificarStringA(""));
                }
            }
        }
        // If no enabled row uses the drawer, everything built so far is discarded and an empty
        // string is stored instead.
        if (!comGaveta) {
            return "";
        }
        return builder.toString();
    }

    /**
     * Reads the stored code list and drawer list and sets flags on matching finalizers in place.
     * Index i counts every stored entry, including codes with no matching finalizer, so each
     * drawer entry stays paired with its stored position.
     */
    private void atribuirVariaveis(List<FinalizadorPdvConf> finalizadores) {
        String[] finalizadoresSelecionados = model.getString(XorStringDecoderA.decodificarStringA("")).split(XorStringDecoderA.decodificarStringA(""));
        String[] gavetas = model.getString(XorStringDecoderA.decodificarStringA(""), "").split(XorStringDecoderA.decodificarStringA(""));

        for (int i = 0, x = finalizadoresSelecionados.length; i < x; i++) {
            FinalizadorPdvConf finalizador = getFinalizador(finalizadores, Util.string2Integer(finalizadoresSelecionados[i]));
            if (finalizador != null) {
                finalizador.setHabilitado(true);
                // When the drawer list is shorter than the code list, the remaining finalizers are
                // marked as not using the drawer.
                if (i < gavetas.length) {
                    finalizador.setGaveta(gavetas[i].equals(""));
                } else {
                    finalizador.setGaveta(false);
                }
            }
        }
    }

    /**
     * A null or empty code returns null directly, which leaves the combo on its blank entry.
     */
    private FinalizadorPdvConf getFinalizador(List<FinalizadorPdvConf> finalizadores, String codigo) {
        if (Util.stringNullOrEmpty(codigo)) {
            return null;
        }
        return getFinalizador(finalizadores, Util.string2Integer(codigo));
    }

    /**
     * Linear search that returns the first finalizer whose code equals the given one, or null when
     * none does.
     */
    private FinalizadorPdvConf getFinalizador(List<FinalizadorPdvConf> finalizadores, Integer codigo) {
        return finalizadores.stream().filter(fin -> fin.getCodigo().equals(codigo)).findFirst().orElse(null);
    }

    private List<FinalizadorPdvConf> getFinalizadores() {
        List<FinalizadorPdvConf> finalizadores = new ArrayList<>();

        for (Finalizador finalizador : FinalizadorRN.getInstance().buscarLista()) {
            FinalizadorPdvConf item = new FinalizadorPdvConf();
            item.setCodigo(finalizador.getCodigo());
            item.setNome(finalizador.getNome());

            finalizadores.add(item);
        }

        // Ordena por código
        finalizadores.sort(Comparator.comparing(FinalizadorPdvConf::getCodigo));

        // Flags are set on these same objects, so the table shows the stored enabled and drawer
        // state as soon as it receives the list.
        atribuirVariaveis(finalizadores);
        return finalizadores;
    }

    private DefaultComboBoxModel<FinalizadorPdvConf> getComboBoxModel(List<FinalizadorPdvConf> finalizadores) {
        // With no finalizers the model stays empty; otherwise a leading null lets the user pick no
        // quick finalizer, so codes 1, 3 and 5 give [null, 1, 3, 5].
        DefaultComboBoxModel<FinalizadorPdvConf> model = new DefaultComboBoxModel<>();
        if (finalizadores.isEmpty()) {
            return model;
        }
        model.addElement(null);
        finalizadores.forEach(model::addElement);
        return model;
    }
}
