/*
 * Builds the form for a NaoVenda record: a date, a date-time, a REPRESENTANTE entity picker, a
 * CLIENTE entity picker and a multi-line text area, all stacked in one UnicoForm. Each input is
 * created lazily by its getter on the first call and reused on later calls, so initComponents and
 * any outside caller share the same instances. When a record is loaded, populaView first sets both
 * entity pickers' inactive behaviour from the owning transaction's mode and only then lets the
 * superclass fill the fields.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.NaoVenda;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;

import unnamed.XorStringDecoderA;

public class NaoVendaView extends UnicoFormPanel<NaoVenda> {

    public static final long serialVersionUID = -3343365576010966756L;

    private UnicoEntidadeComponente editVendedor;
    private UnicoEntidadeComponente editCliente;
    private UnicoDateField editDataNaoVenda;
    private UnicoDateTimeField editHoraNaoVenda;
    private UnicoTextArea editComplementoJustificativa;

    public NaoVendaView() {
        initComponents();
    }

    private void initComponents() {
        UnicoForm forM = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

        // Each entry is fetched through its getter, which creates the component here on the form's
        // first build.
        forM.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), getEditDataNaoVenda(), 15, false);

        forM.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), getEditHoraNaoVenda(), 20, true);

        forM.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), getEditVendedor(), 50, true);

        forM.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditCliente(), 50, true);

        // This overload takes two size arguments, 70 and 10, where every other entry passes only
        // one.
        forM.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), getEditComplementoJustificativa(), 70, 10, true);

        add(XorStringDecoderA.decryptWithFixedKey(""), forM, true);
    }

    public UnicoEntidadeComponente getEditVendedor() {
        // Lazy creation: the first call builds a picker restricted to TipoEntidade.REPRESENTANTE
        // and every later call returns that same instance.
        if (editVendedor == null) {
            editVendedor = new UnicoEntidadeComponente(TipoEntidade.REPRESENTANTE);
        }

        return editVendedor;
    }

    public UnicoEntidadeComponente getEditCliente() {
        if (editCliente == null) {
            editCliente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
        }

        return editCliente;
    }

    public UnicoDateField getEditDataNaoVenda() {
        if (editDataNaoVenda == null) {
            editDataNaoVenda = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
        }

        return editDataNaoVenda;
    }

    public UnicoDateTimeField getEditHoraNaoVenda() {
        if (editHoraNaoVenda == null) {
            editHoraNaoVenda = new UnicoDateTimeField(XorStringDecoderA.decryptWithFixedKey(""));
        }

        return editHoraNaoVenda;
    }

    public UnicoTextArea getEditComplementoJustificativa() {
        if (editComplementoJustificativa == null) {
            // The text area is created with 20 and 100 as its size arguments, on the first call
            // only.
            editComplementoJustificativa = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""), 20, 100);
        }

        return editComplementoJustificativa;
    }

    @Override
    public void populaView(NaoVenda objeto) throws UnicoMensagemUsuarioException {
        // getTransacao() must already be set when this runs, because the mode is read from it.
        // Both pickers receive that mode before super.populaView copies the record's values in.
        getEditCliente().configurarComportamentoInativo(getTransacao().getModo());
        getEditVendedor().configurarComportamentoInativo(getTransacao().getModo());

        super.populaView(objeto);
    }
}
