/*
 * Dialog that lets the user set two boolean properties, 418 and 421, before an XML import, with
 * one checkbox for each. The getters create each checkbox on first use and set its initial state
 * from the property of the current filial. criarContentPanel puts both checkboxes on a form.
 * gravarObjeto writes their checked states back through the current session inside one
 * transaction.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;

import javax.swing.JPanel;
import javax.swing.WindowConstants;

import unnamed.XorStringDecoderA;

/**
 * Apresenta uma tela com varias acoes a serem realizadas antes da importacao
 */
public class JanelaOpcoesAvancadasImportacaoXML extends UnicoDialog {

    private UnicoCheckBox chkEAN;
    private UnicoCheckBox chkPreco;

    /**
     * Apresenta uma tela com varias acoes a serem realizadas antes da importacao
     */
    JanelaOpcoesAvancadasImportacaoXML() {
        super(XorStringDecoderA.decode(""));
        // Closing the window disposes the dialog instead of only hiding it.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    /* (non-Javadoc)
	 * @see br.telnerio.desktop.UnicoDialog#criarContentPanel()
     */
    @Override
    protected JPanel criarContentPanel() {
        UnicoForm form = new UnicoForm("");

        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkEAN(), 70, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkPreco(), 70, false, false);
        return form;
    }

    /**
     * Obtem chkEAN
     *
     * @return chkEAN
     */
    private UnicoCheckBox getChkEAN() {
        // Created once and reused, so the form and gravarObjeto read the same checkbox instance
        // and gravarObjeto saves what the user ticked.
        if (chkEAN == null) {
            chkEAN = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            // The initial state comes from property 418 of the filial currently in Contexto, so
            // the box reflects the stored value each time the dialog opens.
            chkEAN.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 418));
        }
        return chkEAN;
    }

    /**
     * Obtem chkPreco
     *
     * @return chkPreco
     */
    private UnicoCheckBox getChkPreco() {
        if (chkPreco == null) {
            chkPreco = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            // Mirrors the EAN checkbox for property 421, which gravarObjeto writes back.
            chkPreco.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 421));
        }
        return chkPreco;
    }

    /* (non-Javadoc)
	 * @see br.telnerio.desktop.UnicoDialog#gravarObjeto()
     */
    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        // Both writes sit between inicioTransacao and commit, so they are committed together; if a
        // setPropriedade call throws, commit is not reached.
        ConnectionSql.inicioTransacao();
        // The getter read this property by filial, but it is written here through the session from
        // Contexto.
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 418, getChkEAN().isSelected(), false);
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 421, getChkPreco().isSelected(), false);
        ConnectionSql.commit();
    }
}
