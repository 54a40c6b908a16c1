/*
 * Shows the user-action log entries that match one text value and one id, in a table read through
 * LogAcaoUsuarioRN, with the OK button hidden.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.modulo.notafiscal.regranegocio.LogAcaoUsuarioRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoTablePanel;

import java.awt.Dimension;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaConsultaLogAcaoUsuario extends UnicoDialog
{
    public static final long serialVersionUID = 8614371231399956785L;
    private UnicoTablePanel<LogAcaoUsuarioRN> tablePanel;

    public JanelaConsultaLogAcaoUsuario(String valorTexto,
                                        Long valorId)
    {
        super(XorStringDecoderA.decode(""));
        getBotaoOk().setVisible(false);
        getBotaoOk().setText(XorStringDecoderA.decode(""));
        // Both equality conditions are added before atualizaTabela, so the first load is already
        // filtered by valorTexto and valorId.
        getTablePanel().getGridControler().addCodicaoDefault(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, valorTexto));
        getTablePanel().getGridControler().addCodicaoDefault(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, valorId));
        getTablePanel().atualizaTabela();
    }

    @Override
    protected JPanel criarContentPanel()
    {
        return getTablePanel();
    }

    /**
     * Lazy creation lets the constructor and criarContentPanel share one panel, whichever calls it
     * first. The business rule is attached before createTable.
     */
    public UnicoTablePanel<LogAcaoUsuarioRN> getTablePanel()
    {
        if(tablePanel == null)
        {
            tablePanel = new UnicoTablePanel<>();
            tablePanel.setRegraNegocio(LogAcaoUsuarioRN.getInstance());
            tablePanel.createTable();
            tablePanel.setPreferredSize(new Dimension(700, 300));
        }
        return tablePanel;
    }
}
