/*
 * A form panel for a payment terminal with two required text fields, a description and an
 * identifier. The identifier carries a validator that asks MaquininhaPagamentoRN.exists whether
 * the typed value is already in use and rejects it with a user message if so.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.MaquininhaPagamento;
import br.telnerio.commons.modulo.pdv.regranegocio.MaquininhaPagamentoRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class MaquininhaPagamentoView extends UnicoFormPanel<MaquininhaPagamento> {

    private UnicoTextField txtIdentificador;
    private UnicoTextField txtDescricao;

    public MaquininhaPagamentoView() {
        initComponents();
    }

    private void initComponents() {
        final UnicoForm form = new UnicoForm("");

        form.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 40, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtIdentificador(), 70, true);
        this.add(XorStringDecoderA.decode(""), form, true);
    }


    /**
     * Built lazily; the validator is attached once, when the field is first created.
     */
    public UnicoTextField getTxtIdentificador() {
        if (this.txtIdentificador == null) {
            this.txtIdentificador = new UnicoTextField(XorStringDecoderA.decode(""));
            this.txtIdentificador.setObrigatorio(true);
            this.txtIdentificador.addValidador((valor, originalValor) -> {

                String valorTxt = txtIdentificador.getText();
                // Blank input is left to the required-field check, so the lookup runs only when
                // text was typed.
                if (Util.stringNullOrEmpty(valorTxt)) return;

                // The id of the record being edited is passed to exists together with the text;
                // when there is no original object, as for a new record, null is passed instead.
                Long idOriginal = getObjetoOriginal() != null ? ((MaquininhaPagamento) getObjetoOriginal()).getId() : null;
                if (MaquininhaPagamentoRN.getInstance().exists(valorTxt, idOriginal)) {
                    // The error message embeds the rejected identifier between two fixed texts.
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + valorTxt + XorStringDecoderA.decode(""));
                }

            });
        }

        return txtIdentificador;
    }

    public UnicoTextField getTxtDescricao() {
        if (this.txtDescricao == null){
            this.txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
            this.txtDescricao.setObrigatorio(true);
        }
        
        return txtDescricao;
    }
}
