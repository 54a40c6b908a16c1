/*
 * Dialog that collects a closing date, state and city and uses them to close a manifest through
 * MdfeManagerView. Its content panel holds one form with the three fields, each marked required,
 * and is built lazily. The state combo refreshes the city combo whenever a new state is selected,
 * and the city combo asks for the cities of the currently selected state. The two getters
 * therefore call each other and rely on lazy creation rather than on construction order.
 * gravarObjeto validates the form, loads the manifest by the constructor's id, closes it and
 * reports the manifest number.
 */
package br.telnerio.desktop.modulo.manifesto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.manifesto.regranegocio.ManifestoDocumentoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaEncerramentoMdfe extends UnicoDialog {

    public static final long serialVersionUID = 1L;

    private UnicoDateField txtData;

    private UnicoAutoCompletionComboBox comboEstado;
    private UnicoAutoCompletionComboBox comboCidade;

    private UnicoFormPanel panelInformacoes;

    private Long idManifesto;

    /**
     * Only stores the id. The form is built later, when the dialog asks for its content panel
     * through criarContentPanel.
     */
    public JanelaEncerramentoMdfe(Long idManifesto) {
        super(XorStringDecoderA.decode(""));
        this.idManifesto = idManifesto;
    }

    @Override
    protected JPanel criarContentPanel() {
        return getPanelInformacoes();
    }

    public UnicoFormPanel getPanelInformacoes() {
        // Built once, so later calls return the same panel and the fields are added a single time.
        if (this.panelInformacoes == null) {
            panelInformacoes = new UnicoFormPanel<>();

            UnicoForm panelCidadeDestino = new UnicoForm(XorStringDecoderA.decode(""));

            panelCidadeDestino.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtData(), 15, true);
            panelCidadeDestino.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstado(), 30, true);
            panelCidadeDestino.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidade(), 50, true);

            panelInformacoes.add(XorStringDecoderA.decode(""), panelCidadeDestino, true);
            panelInformacoes.packAllForms();
        }

        return this.panelInformacoes;
    }

    public UnicoDateField getTxtData() {
        if (txtData == null) {
            txtData = new UnicoDateField(XorStringDecoderA.decode(""));
            txtData.setObrigatorio(true);
            // Defaults to the current date and time, so the user only changes it when closing on
            // another date.
            txtData.setValorDefault(DataHoraFactory.getDataHora());
        }

        return txtData;
    }

    public UnicoAutoCompletionComboBox getComboEstado() {
        if (comboEstado == null) {
            comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            comboEstado.setRegraNegocio(EstadoRN.getInstance());
            comboEstado.setObrigatorio(true);
            // Only the SELECTED event triggers a reload. The DESELECTED event for the previous
            // item is ignored, so a change of state reloads the city list once.
            comboEstado.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent evento) {
                    if (evento.getStateChange() == ItemEvent.SELECTED) {
                        getComboCidade().atualizaDados();
                    }
                }
            });
        }

        return comboEstado;
    }

    public UnicoAutoCompletionComboBox getComboCidade() {
        if (comboCidade == null) {
            comboCidade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            comboCidade.setObrigatorio(true);
            comboCidade.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {

                @Override
                public UnicoComboboxControler getCombo() {
                    // With no state chosen the loader returns null instead of a city list.
                    // Otherwise cities are fetched for the chosen state's id.
                    if (getComboEstado().getValorLong() != null) {
                        return CidadeRN.getInstance().getComboPorEstado(getComboEstado().getValorLong());
                    }

                    return null;
                }
            });
        }

        return comboCidade;
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        // Validation of the three required fields runs first, before the manifest is loaded and
        // before the closing request is sent.
        getPanelInformacoes().validaForm();

        ManifestoDocumento manifesto = ManifestoDocumentoRN.getInstance().buscarPorId(idManifesto);

        // The closing request gets the manifest together with the date as a LocalDate and the ids
        // of the selected state and city.
        MdfeManagerView.getInstance().encerrarMDFe(manifesto, getTxtData().getLocalDate(), getComboEstado().getValorLong(),
            getComboCidade().getValorLong());

        // The confirmation appears only after encerrarMDFe returns, because an exception from it
        // leaves the method before this line.
        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode("") + manifesto.getNumeroManifesto() + XorStringDecoderA.decode(""));
    }

}
