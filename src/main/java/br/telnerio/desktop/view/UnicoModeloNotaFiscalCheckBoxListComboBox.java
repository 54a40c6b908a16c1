/*
 * A multi-select combo box of nota fiscal models used as a sales report filter. The constructor
 * loads the models allowed for the current filial, using whether its CNPJ is MEI per
 * LicencaManager, and sorts them by id. atualizaModel then puts them in the Swing model and checks
 * every entry. setListaValoresPersonalizados goes through the same rebuild. getValor widens the
 * user's choice before returning it.
 */
package br.telnerio.desktop.view;

import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.desktop.UnicoEnumCheckBoxListComboBox;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import unnamed.StringDecoder;

public class UnicoModeloNotaFiscalCheckBoxListComboBox extends UnicoEnumCheckBoxListComboBox<ModeloNotaFiscal> {

    /**
     * Backing list for the combo model; atualizaModel replaces null with an empty list, so it is
     * non-null after any rebuild.
     */
    private List<ModeloNotaFiscal> modelos;

    public UnicoModeloNotaFiscalCheckBoxListComboBox() {
        super(ModeloNotaFiscal.class, StringDecoder.decode(""));
        modelos = ModeloNotaFiscal.getModelosFiltroRelatorioVendas(
                LicencaManager.getInstance().isMEI(Contexto.getInstance().getFilial().getCnpj()));
        // Sorted in place by id so the combo lists models in id order.
        modelos.sort(Comparator.comparing(ModeloNotaFiscal::getId));
        atualizaModel();
        setNomeCampo(StringDecoder.decode(""));
    }

    /**
     * Replaces the offered models; the rebuild also re-checks every entry, so an earlier selection
     * is not kept.
     */
    public void setListaValoresPersonalizados(List<ModeloNotaFiscal> valores) {
        this.modelos = valores;
        atualizaModel();
    }

    public void setTodosSelecionados(boolean selecionados) {
        // Passing false, or having no list, clears the selection by handing null to
        // setSelectedObjects.
        if (selecionados && this.modelos != null) {
            setSelectedObjects(this.modelos.toArray());
        } else {
            setSelectedObjects(null);
        }
    }

    public void setValoresSelecionados(List<ModeloNotaFiscal> valores) {
        // valores must not be null, since toArray is called on it directly.
        setSelectedObjects(valores.toArray());
    }

    private void atualizaModel() {
        // A null list becomes empty so toArray below works; the combo then shows no entries and
        // nothing is checked.
        if (modelos == null) {
            modelos = new ArrayList<>();
        }
        this.setModel(new DefaultComboBoxModel<>(modelos.toArray()));
        this.setTodosSelecionados(true);
    }

    @Override
    public List<ModeloNotaFiscal> getValor() {
        List<ModeloNotaFiscal> valor = super.getValor();
        // Choosing MODELO_01 also returns MODELO_1, 1A and 1B: a selection [MODELO_01] comes back
        // as [MODELO_01, MODELO_1, MODELO_1A, MODELO_1B]. The list returned by super is changed in
        // place.
        if (valor.contains(ModeloNotaFiscal.NOTA_FISCAL_MODELO_01)) {
            valor.add(ModeloNotaFiscal.NOTA_FISCAL_MODELO_1);
            valor.add(ModeloNotaFiscal.NOTA_FISCAL_MODELO_1A);
            valor.add(ModeloNotaFiscal.NOTA_FISCAL_MODELO_1B);
        }

        return valor;
    }

}
