/*
 * A finalizer setup view for the ABATIMENTO_PONTOS document type that shows only the link-client
 * and supervisor-password checkboxes. It forces the link-client checkbox on and the loyalty-card
 * checkbox off, and it gives the loyalty-card checkbox to the base view as its one exception.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;

import java.util.Set;

import org.apache.commons.compress.utils.Sets;

import unnamed.XorStringDecoderA;

public class FinalizadorAbatimentoPontosView extends FinalizadorView {

    public FinalizadorAbatimentoPontosView() {
        super(TipoDocumentoFinalizador.ABATIMENTO_PONTOS);
    }

    @Override
    public void adicionarOutrosComponentes(UnicoForm form) {
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkCliente(), 15, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkExigeSenhaSupervisor(), 15, true);
        //forcando a opção de Vincular Cliente
        getChkCliente().setValor(true);
        getChkCartaoFidelidade().setValor(false);
    }

    @Override
    protected Set<UnicoCheckBox> getExecoesOperacoes() {
        // The set is built with Sets from Apache Commons Compress and holds only the loyalty-card
        // checkbox.
        return Sets.newHashSet(getChkCartaoFidelidade());
    }

}
