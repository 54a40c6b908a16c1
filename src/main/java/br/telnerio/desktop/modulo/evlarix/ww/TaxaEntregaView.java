/*
 * Builds the form panel for a TaxaEntrega record and places its three fields on one UnicoForm
 * added to the panel. The fields are a required numeric code, a text description and a numeric
 * currency field. The code field also serves as the panel's sequencer component and as the field
 * that takes initial focus.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.domain.pojo.TaxaEntrega;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class TaxaEntregaView extends UnicoFormPanel<TaxaEntrega> {

    public TaxaEntregaView() {
        UnicoNumberField editCodigo = new UnicoNumberField("Código");
        editCodigo.setObrigatorio(true);

        //  Define o valor padrão do campo editCodigo como nulo
        editCodigo.setValorDefault((BigDecimal) null);
        setComponenteSequenciador(editCodigo);

        //Indica ao Form quem vai atribuir o foco.
        setComponentDefault(editCodigo);

        //Configuração dos componentes
        UnicoTextField editDescricao = new UnicoTextField(XorStringDecoderA.decode(""));

        UnicoNumberField editMoeda;
        (editMoeda = new UnicoNumberField("MOEDA", XorStringDecoderA.decode(""))).setValorDefault(0L);

        UnicoForm form = new UnicoForm("");

        // All three fields are added with the same size of 20 and the same two true flags, in this
        // order.
        form.addFormComponente(XorStringDecoderA.decode(""), "Código", editCodigo, 20, true, true);
        form.addFormComponente("descricao", XorStringDecoderA.decode(""), editDescricao, 20, true, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), editMoeda, 20, true, true);
        add(XorStringDecoderA.decode(""), form, true);
    }
}
