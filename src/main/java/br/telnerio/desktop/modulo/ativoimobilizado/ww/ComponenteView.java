/*
 * Builds the general form of the component screen. The form holds code, description, species,
 * serial number, the entry-date editor and the CIAP calculation checkbox, and is returned inside a
 * single panel to the inherited view.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.domain.pojo.ativoimobilizado.Componente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

public class ComponenteView extends AbstractAtivoImobilizadoView<Componente> {

    @Override
    protected UnicoFormPanel getFormGeral() {
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCodigo(), 10, true);
        form.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 66, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEspecie(), 30, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroSerie(), 35, true);
        // The entry-date row exists only while the view is in implantation mode, so outside that
        // mode the form has no such field at all. The same flag is also passed as that field's
        // fifth argument.
        if (isModoImplantacao()) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataEntrada(), 14, isModoImplantacao(), true);
        }
        form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckCalcularCiap(), 35, false, true);

        UnicoFormPanel panel = new UnicoFormPanel<>();
        panel.add(XorStringDecoderA.decode(""), form, true);
        return panel;
    }

}
