/*
 * Form panel for a ClassificacaoRota with a required sequence number and a required description,
 * both created lazily by their getters and placed in one form by initComponents.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.domain.pojo.expedicao.ClassificacaoRota;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class ClassificacaoRotaView extends UnicoFormPanel<ClassificacaoRota> {

    private UnicoNumberField editSequencia;
    private UnicoTextField txtDescricao;

    public ClassificacaoRotaView() {
        initComponents();
    }

    /**
     * Called once from the constructor; the getters create the fields on first use, so callers
     * later get the same instances that were placed here.
     */
    private void initComponents() {

        UnicoForm formGeral = new UnicoForm("");

        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditSequencia(), 10, true);
        formGeral.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricao(), 50, true);

        add(XorStringDecoderA.decryptWithFixedKey(""), formGeral, true);

    }

    public UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtDescricao.setObrigatorio(true);
        }
        return txtDescricao;
    }

    /**
     * Created once on first call; the value must be at least 1 and is required, and the field is
     * registered with setComponenteSequenciador.
     */
    public UnicoNumberField getEditSequencia() {
        if (editSequencia == null) {
            editSequencia = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
            editSequencia.setValorMinimoPermitido(BigDecimal.ONE);
            editSequencia.setObrigatorio(true);
            setComponenteSequenciador(editSequencia);
        }
        return editSequencia;
    }
}
