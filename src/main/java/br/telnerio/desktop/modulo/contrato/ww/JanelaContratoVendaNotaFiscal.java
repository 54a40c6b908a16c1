/*
 * Dialog that asks for a reference month and year, and optionally a fiscal operation, before notes
 * are made for a list of sales contracts. criarContentPanel builds the form. The fiscal operation
 * combo is added only when filial property 372 is on, and it is then preset from property 351.
 * gravarObjeto checks the reference date against every contract and joins all problems into one
 * exception. The fields are built lazily by their getters.
 */
package br.telnerio.desktop.modulo.contrato.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaNotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.OperacaoFiscalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaContratoVendaNotaFiscal
extends UnicoDialog {
    public static final long serialVersionUID = 6245838966757319470L;
    private UnicoDateField editMesAnoReferencia;
    private List<ContratoVenda> contratos;
    private UnicoAutoCompletionComboBox comboOperacaoFiscal;

    public JanelaContratoVendaNotaFiscal(List<ContratoVenda> list) {
        super(XorStringDecoderA.decode(""));
        this.contratos = list;
    }

    @Override
    protected JPanel criarContentPanel() {
        this.getBotaoOk().setText(XorStringDecoderA.decode(""));
        UnicoFormPanel unicoFormPanel = new UnicoFormPanel<>();
        unicoFormPanel.setTitulo("");
        UnicoForm unicoForm = new UnicoForm();
        unicoForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditMesAnoReferencia(), 15, true);
        // When the property is off, the combo is never added, so its value plays no part in the
        // form.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 372)) {
            unicoForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboOperacaoFiscal(), 50, true, false);
            Long l = PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 351);
            this.getComboOperacaoFiscal().setValor(l);
        }
        unicoFormPanel.add(XorStringDecoderA.decode(""), unicoForm, true);
        return unicoFormPanel;
    }

    public UnicoDateField getEditMesAnoReferencia() {
        // Created once on first use and marked required; later calls return the same field.
        if (this.editMesAnoReferencia == null) {
            this.editMesAnoReferencia = new UnicoDateField(XorStringDecoderA.decode(""));
            this.editMesAnoReferencia.setMascara(XorStringDecoderA.decode(""));
            this.editMesAnoReferencia.setObrigatorio(true);
        }
        return this.editMesAnoReferencia;
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        String string = "";
        // Every contract is checked, and no early exit is taken. Each non-null message is
        // appended, with a separator before all but the first. For example, with three contracts
        // where two return messages, the result holds both messages in list order.
        for (ContratoVenda contratoVenda : this.contratos) {
            String string2;
            if ((string2 = ContratoVendaNotaFiscalRN.getInstance().isDataReferenciaValida(this.getEditMesAnoReferencia().getLocalDate(), contratoVenda)) == null) continue;
            string = string + (string.isEmpty() ? string2 : XorStringDecoderA.decode("") + string2);
        }
        // Any collected message aborts with one exception; an empty result returns normally.
        if (!Util.stringNullOrEmpty(string)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), string);
        }
    }

    public UnicoAutoCompletionComboBox getComboOperacaoFiscal() {
        // Created once, bound to OperacaoFiscalRN for its lookups and marked required.
        if (this.comboOperacaoFiscal == null) {
            this.comboOperacaoFiscal = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 226);
            this.comboOperacaoFiscal.setRegraNegocio(OperacaoFiscalRN.getInstance());
            this.comboOperacaoFiscal.setObrigatorio(true);
        }
        return this.comboOperacaoFiscal;
    }
}
