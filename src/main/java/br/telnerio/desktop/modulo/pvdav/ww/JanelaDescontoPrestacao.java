/*
 * Dialog that shows the installment value of a TabelaFinanciamentoParcelas row in a single number
 * field inside a one-form panel.
 */
package br.telnerio.desktop.modulo.pvdav.ww;

import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoParcelas;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Janela com o valor da prestação
 */
public class JanelaDescontoPrestacao extends UnicoDialog {

    public static final long serialVersionUID = -3654696624346102802L;

    private UnicoNumberField editValorPrestacao;

    /**
     * The lazy getter returns the same field instance whether the content panel is built before or
     * after this line, so the value always lands in the displayed field. A null parcela throws
     * here.
     */
    public JanelaDescontoPrestacao(TabelaFinanciamentoParcelas parcela) {
        super(XorStringDecoderA.decode(""));
        getEditValorPrestacao().setValor(parcela.getValorPrestacao());
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel forPanel = new UnicoFormPanel();
        UnicoForm form = new UnicoForm();

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorPrestacao(), 20, false, true);

        forPanel.add(XorStringDecoderA.decode(""), form, true);
        return forPanel;
    }

    /**
     * Created on first use, so the constructor and criarContentPanel share one instance.
     */
    public UnicoNumberField getEditValorPrestacao() {
        if (editValorPrestacao == null) {
            editValorPrestacao = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editValorPrestacao;
    }
}
