/*
 * Form panel for editing a FundoCombatePobreza record, holding one form with a description field,
 * an NCM combo limited to product registrations, a state combo fed by EstadoRN and a rate field.
 * Each component is built lazily by its getter, so initComponent, outside callers and the base
 * panel share the same instances. When a record is shown, populaView first sets up the NCM combo
 * for the current transaction mode and only then lets the base class fill the fields.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.FundoCombatePobreza;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.produto.componentes.UnicoNcmTableComboBox;

import unnamed.XorStringDecoderA;

public class FundoCombatePobrezaView extends UnicoFormPanel<FundoCombatePobreza> {

    private UnicoTextField editDescricao;
    private UnicoAutoCompletionComboBox comboEstado;
    private UnicoNumberField editAliquota;
    private UnicoNcmTableComboBox comboNcm;

    public FundoCombatePobrezaView() {
        super();
        initComponent();
    }

    /**
     * Called once from the constructor after super(). Because the getters create each field on
     * first use, the form receives the same instances that later calls to the getters return.
     */
    private void initComponent() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));

        // The description and NCM rows pass an extra size argument (6) that the state and rate
        // rows leave out. Every row ends with the same true flag.
        form.addFormComponente("", XorStringDecoderA.decode(""), getEditDescricao(), 60, 6, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNcm(), 60, 6, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstado(), 10, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquota(), 10, true);
        
        add(XorStringDecoderA.decode(""), form, true);
    }

    public UnicoTextField getEditDescricao() {
        if (editDescricao == null) {
            editDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
            // Only the description and the state combo are marked as required. The NCM combo and
            // the rate field get no such flag here.
            editDescricao.setObrigatorio(true);
        }
        return editDescricao;
    }

    public UnicoAutoCompletionComboBox getComboEstado() {
        if (comboEstado == null) {
            comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16);
            // The state options come from the EstadoRN singleton, so every instance of this view
            // lists the same states.
            comboEstado.setRegraNegocio(EstadoRN.getInstance());
            comboEstado.setObrigatorio(true);
        }
        return comboEstado;
    }

    public UnicoNcmTableComboBox getComboNcm() {
        if(this.comboNcm == null) {
            // Built for TipoRegistroNcm.PRODUTO, so only NCM entries registered for products are
            // offered.
            this.comboNcm = new UnicoNcmTableComboBox(TipoRegistroNcm.PRODUTO);
        }
        return this.comboNcm;
    }

    public UnicoNumberField getEditAliquota() {
        if(this.editAliquota == null) {
            this.editAliquota = new UnicoNumberField(XorStringDecoderA.decode(""));
        }
        return this.editAliquota;
    }
    
    @Override
    public void populaView(FundoCombatePobreza fundoCombatePobreza) throws UnicoMensagemUsuarioException {
        // Has to run before super.populaView so the NCM combo is set up for the transaction's mode
        // before the record's values are loaded into it. getTransacao() must already be set when
        // this is called.
        this.getComboNcm().configurarComportamentoInativo(this.getTransacao().getModo());
        super.populaView(fundoCombatePobreza);
    }
}
