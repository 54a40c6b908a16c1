/*
 * Edits one service-order event in a single form holding a date/time, an event type, two
 * technician pickers, a contact name and a description. Each component is created lazily by its
 * getter, so the form and any outside caller share one instance. The constructor runs
 * initComponents, which reaches every component through those getters. Before populaView hands the
 * event to the superclass to fill the fields, it adapts both technician pickers to the current
 * transaction mode.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.OrdemServicoEvento;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.regranegocio.TipoOrdemServicoEventoCommonRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class OrdemServicoEventoView extends UnicoFormPanel<OrdemServicoEvento> {

    public static final long serialVersionUID = -5779776212627494372L;

    /**
     * Both technician fields are built with the same entity type, TECNICO; only their place in the
     * form tells them apart.
     */
    private UnicoEntidadeComponente txtTecnicoDe;
    private UnicoEntidadeComponente txtTecnicoPara;
    private UnicoAutoCompletionComboBox comboTipo;
    private UnicoDateTimeField txtData;
    private UnicoTextArea txtDescricao;
    private UnicoTextField txtNomeContato;

    public OrdemServicoEventoView() {
        initComponents();
    }

    private void initComponents() {
        UnicoForm form = new UnicoForm("");

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtData(), 20, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipo(), 45, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTecnicoDe(), 80, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTecnicoPara(), 80, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNomeContato(), 80, true);
        // Unlike the other rows, this call uses an overload that takes one more integer argument
        // (8) before the flag.
        form.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 80, 8, true);

        add(XorStringDecoderA.decode(""), form, true);
    }

    public UnicoEntidadeComponente getTxtTecnicoDe() {
        if (txtTecnicoDe == null) {
            txtTecnicoDe = new UnicoEntidadeComponente(TipoEntidade.TECNICO);
        }
        return txtTecnicoDe;
    }

    public UnicoEntidadeComponente getTxtTecnicoPara() {
        if (txtTecnicoPara == null) {
            txtTecnicoPara = new UnicoEntidadeComponente(TipoEntidade.TECNICO);
        }
        return txtTecnicoPara;
    }

    public UnicoAutoCompletionComboBox getComboTipo() {
        if (comboTipo == null) {
            // The type list comes from the TipoOrdemServicoEventoCommonRN singleton, and a choice
            // is required.
            comboTipo = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 610);
            comboTipo.setRegraNegocio(TipoOrdemServicoEventoCommonRN.getInstance());
            comboTipo.setObrigatorio(true);
        }
        return comboTipo;
    }

    public UnicoDateTimeField getTxtData() {
        if (txtData == null) {
            txtData = new UnicoDateTimeField(XorStringDecoderA.decode(""));
            txtData.setObrigatorio(true);
            // The default is computed once, when the field is first created, and the field is also
            // registered as the panel's default component.
            txtData.setValorDefault(DataHoraFactory.getDataHora());
            this.setComponentDefault(txtData);
        }
        return txtData;
    }

    public UnicoTextArea getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextArea(XorStringDecoderA.decode(""));
        }
        return txtDescricao;
    }

    public UnicoTextField getTxtNomeContato() {
        if (txtNomeContato == null) {
            txtNomeContato = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtNomeContato;
    }

    @Override
    public void populaView(OrdemServicoEvento evento) throws UnicoMensagemUsuarioException {
        // This runs before super.populaView, so both pickers already follow the transaction mode
        // when the superclass assigns the event's values.
        getTxtTecnicoDe().configurarComportamentoInativo(getTransacao().getModo());
        getTxtTecnicoPara().configurarComportamentoInativo(getTransacao().getModo());
        
        super.populaView(evento);
    }

}
