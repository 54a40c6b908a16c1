/*
 * Builds the form for additional assessment information: a period date, a type combo, a value and
 * a free description in one form group. Each field is created lazily by its public getter, so
 * initComponent and any outside caller get the same instance, and the field's settings are applied
 * only on first creation. The period, type and value fields are flagged obrigatorio, while the
 * description is not.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.InformacaoAdicionalApuracao;
import br.telnerio.commons.modulo.notafiscal.regranegocio.TipoInformacaoAdicionalApuracaoRN;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class InformacaoAdicionalApuracaoView extends UnicoFormPanel<InformacaoAdicionalApuracao> {

    private UnicoDateField editPeriodo;
    private UnicoNumberField editValor;
    private UnicoTextField editDescricao;
    private UnicoTableComboBox comboTipoInformacaoAdicional;

    public InformacaoAdicionalApuracaoView() {
        initComponent();
    }

    private void initComponent() {
        UnicoForm frmDados = new UnicoForm();

        // The getters are called here in display order, period, type, value, description, so this
        // is where every field is first created.
        frmDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 10, true);
        frmDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoInformacaoAdicional(), 50, true);
        frmDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValor(), 25, true);
        frmDados.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getEditDescricao(), 80, true);

        this.add(XorStringDecoderA.decryptWithFixedKey(""), frmDados, true);
    }

    public UnicoNumberField getEditValor() {
        // Created once; later calls return the same field without reapplying the required flag.
        if (editValor == null) {
            editValor = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
            editValor.setObrigatorio(true);
        }
        return editValor;
    }

    public UnicoTextField getEditDescricao() {
        if (editDescricao == null) {
            editDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editDescricao;
    }

    public UnicoDateField getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
            editPeriodo.setMascara(XorStringDecoderA.decryptWithFixedKey(""));
            // Validation of this field on save is switched off, so saving does not stop on it even
            // though it is part of the form.
            editPeriodo.setValidaComponenteAoGravar(false);

            // Marks the period as the panel's default component; this runs on the first getter
            // call, during initComponent.
            setComponentDefault(editPeriodo);
        }
        return editPeriodo;
    }

    public UnicoTableComboBox getComboTipoInformacaoAdicional() {
        if (comboTipoInformacaoAdicional == null) {
            comboTipoInformacaoAdicional =
                    new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1119);
            // The combo's grid comes from the type rule's getGrid for the current session, so
            // Contexto must already hold a session when the combo is first built.
            comboTipoInformacaoAdicional.setGridControler(TipoInformacaoAdicionalApuracaoRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
            // Searches in column index 2 of that grid.
            comboTipoInformacaoAdicional.setColunaPesquisa(2);
            comboTipoInformacaoAdicional.setObrigatorio(true);
        }
        return comboTipoInformacaoAdicional;
    }
}
