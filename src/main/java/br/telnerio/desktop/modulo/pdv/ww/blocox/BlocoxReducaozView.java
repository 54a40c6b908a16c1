/*
 * Lists the branch's Reduction Z submissions in the table inherited from BlocoXView, filtered by
 * period, ECF serial number and status. The getters build each filter component lazily and once,
 * so getFormGeral, pesquisar and mostrarPendentes all share the same instances. pesquisar turns
 * the current filter values into an EnvioBlocoXRN query and replaces the table's data.
 * mostrarPendentes resets the filters and then either shows a supplied list or runs that query.
 */
package br.telnerio.desktop.modulo.pdv.ww.blocox;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.pafecf.Ecf;
import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;
import br.telnerio.commons.modulo.pdv.blocox.CredenciamentoBlocoX;
import br.telnerio.commons.modulo.pdv.regranegocio.EcfRN;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioBlocoXRN;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoPeriodoComponente;

import java.util.Comparator;
import java.util.List;

import unnamed.XorStringDecoderA;

public class BlocoxReducaozView extends BlocoXView {

    private UnicoPeriodoComponente txtPeriodo;
    private UnicoComboBox comboStatus;
    private UnicoComboBox comboEcf;


    @Override
    protected void initComponents() {
        super.initComponents();
        // Panels are enabled only when CredenciamentoBlocoX reports that the branch's Reduction Z
        // obligation applies, and the label shows that obligation date.
        habilitaPaineis(CredenciamentoBlocoX.isDataObrigacaoReducaoZ(Contexto.getInstance().getFilial()));
        setTextoLabelInformacaoObrigacao(CredenciamentoBlocoX.getDataObrigacaoReducaoZ(Contexto.getInstance().getFilial()));

    }

    @Override
    public UnicoForm getFormGeral() {

        UnicoForm form = new UnicoForm();

        // The filters and the search button are disabled if the obligation does not apply or the
        // certificate info has an error code. Calling the getters here creates the components if
        // they do not exist yet.
        if (!CredenciamentoBlocoX.isDataObrigacaoReducaoZ(Contexto.getInstance().getFilial()) ||
                getInfoCertificadoBlocoX().getCodigoErro() != null) {
            getTxtPeriodo().setEnabled(false);
            getComboEcf().setEnabled(false);
            getComboStatus().setEnabled(false);
            getBotaoPesquisar().setEnabled(false);
        }
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPeriodo(), 50, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEcf(), 40, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboStatus(), 30, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoPesquisar(), 20, true);
        return form;
    }

    public UnicoPeriodoComponente getTxtPeriodo() {
        if (txtPeriodo == null) {
            txtPeriodo = new UnicoPeriodoComponente();
            // The period defaults to the first through the last day of the current month.
            txtPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            txtPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
            txtPeriodo.setRetornarValorMinimoMaximoSeNulo(true);
        }
        return txtPeriodo;
    }

    /**
     * There are two status entries. pesquisar sends selectedIndex > 0 as a boolean, so index 0
     * sends false and index 1 sends true.
     */
    private UnicoComboBox getComboStatus() {
        if (comboStatus == null) {
            comboStatus = new UnicoComboBox("");
            comboStatus.addItem(XorStringDecoderA.decryptWithFixedKey(""));
            comboStatus.addItem(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboStatus;
    }

    public UnicoComboBox getComboEcf() {
        if (comboEcf == null) {
            comboEcf = new UnicoComboBox("");
            // The blank entry at index 0 is the one mostrarPendentes selects to clear the ECF
            // filter.
            comboEcf.addItem("");

            List<Ecf> list = EcfRN.getInstance().buscarListaEcfPorFilial(Contexto.getInstance().getSessao().getFilial().getCnpj());
            // The list from EcfRN is sorted in place so serial numbers appear in ascending order.
            list.sort(Comparator.comparing(Ecf::getNumeroSerie));
            list.forEach(ecf -> comboEcf.addItem(ecf.getNumeroSerie()));
        }
        return comboEcf;
    }

    @Override
    public void pesquisar() {
        List lista = EnvioBlocoXRN.getInstance().consultarReducaoZ(Contexto.getInstance().getSessao(),
                getTxtPeriodo().getDataInicial(), getTxtPeriodo().getDataFinal(),
                (String) getComboEcf().getSelectedItem(), getComboStatus().getSelectedIndex() > 0);

        // The table keeps showing old rows until its data source is swapped and the change event
        // is fired.
        getTableEnvios().getModelo().setFonteDados(lista);
        getTableEnvios().fireTableDataChanged();
    }

    public void mostrarPendentes(List<EnvioBlocoX> envios) {
        // The filters are reset to run from the obligation date to today, with any ECF and status
        // index 1, which makes pesquisar send true.
        getTxtPeriodo().setDataInicial(CredenciamentoBlocoX.getDataObrigacaoReducaoZ(Contexto.getInstance().getFilial()));
        getTxtPeriodo().setDataFinal(DataHoraFactory.getData());
        getComboEcf().setSelectedIndex(0);
        getComboStatus().setSelectedIndex(1);

        // A non-null list, even an empty one, is shown as given. Only null falls back to a query
        // using the filters just set.
        if (envios != null) {
            getTableEnvios().getModelo().setFonteDados(envios);
            getTableEnvios().fireTableDataChanged();
        } else {
            pesquisar();
        }

    }

}
