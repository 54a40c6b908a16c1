/*
 * Lists invoices in a table whose model comes from the subclass's grid controller, and returns the
 * id of the selected row. The table is built lazily and becomes the content panel. A double click
 * calls acaoOk, and any user-message exception goes to UnicoTratamentoExcecao instead of
 * propagating. Width is derived from the screen width; height is fixed at 400.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public abstract class JanelaPromptNotaFiscal extends UnicoDialog {

    private UnicoTablePanel tableNotas;

    public JanelaPromptNotaFiscal() {
        super(XorStringDecoderA.decryptWithFixedKey(""));
        // Util.valorComDesconto derives the width from the screen width with the arguments 20 and
        // 0, then converts it to int.
        setBounds(0, 0,
                Util.valorComDesconto(new BigDecimal(Toolkit.getDefaultToolkit().getScreenSize().getWidth()), new BigDecimal(20), 0).intValue(), 400);
        setLocationRelativeTo(null);
    }
    
    protected abstract GridControler getGridController();
    
    private UnicoTablePanel getTableNotas() {
        if (tableNotas == null) {
            tableNotas = new UnicoTablePanel();
            // The grid controller must be set before createTable builds the table from it.
            tableNotas.setGridControler(getGridController());
            tableNotas.createTable();
            tableNotas.getTable().addMouseListener(new MouseAdapter() {
                
                @Override
                public void mouseClicked(MouseEvent evento) {
                    // Single clicks only change the selection; only a double click confirms.
                    if (evento.getClickCount() != 2)
                        return;
                    try {
                        acaoOk();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return tableNotas;
    }
    
    @Override
    protected JPanel criarContentPanel() {
        return getTableNotas();
    }
    
    public Long getIdNotaFiscalSelecionado() {
        // Returns null when no row is selected.
        if (getTableNotas().isLinhaSelecionada()) {
            return getTableNotas().getValorFromLinhaSelecionadaLong("");
        }
        return null;
    }
}
