/*
 * Shows a list of MPPos entries in a three-column table inside a dialog and records the row the
 * user confirms. The constructor fills the lazily created table, criarContentPanel places that
 * table in a scroll pane, and acaoOk copies the chosen entry into selecionado, sets the OK flag
 * and disposes the dialog. The caller then reads getSelecionado.
 */
package evdemex.view.pdvconf.local.controle.tef;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.mercadopago.pagamentos.MPPos;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

class MPCaixaView extends UnicoDialog {

    /**
     * Stays null until acaoOk succeeds, so callers should check isOk before reading it.
     */
    private MPPos selecionado;

    private UnicoTable<MPPos> table;

    public MPCaixaView(List<MPPos> fonteDados) {
        super(XorStringDecoderA.decryptWithFixedKey(""));
        getTable().setFonteDados(fonteDados);
        setSize(new Dimension(650, 350));
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoPanel panel = new UnicoPanel(new BorderLayout());
        panel.add(new JScrollPane(getTable()), XorStringDecoderA.decryptWithFixedKey(""));
        return panel;
    }

    /**
     * Lazy creation means the constructor and criarContentPanel work on the same table instance,
     * whichever of them runs first.
     */
    private UnicoTable<MPPos> getTable() {
        if (table == null) {
            table = new UnicoTable<>(getColunas());
        }
        return table;
    }

    private List<UnicoTableModelTwoColuna> getColunas() {
        return UnicoTableModelTwoColuna.builder()
                .novaColuna("").descricao(XorStringDecoderA.decryptWithFixedKey("")).tamanho(150)
                .novaColuna(XorStringDecoderA.decryptWithFixedKey("")).descricao(XorStringDecoderA.decryptWithFixedKey("")).tamanho(250)
                .novaColuna(XorStringDecoderA.decryptWithFixedKey("")).descricao(XorStringDecoderA.decryptWithFixedKey("")).tamanho(250)
                .getLista();
    }

    @Override
    protected void acaoOk() throws UnicoMensagemUsuarioException {
        // With no row selected, getSelectedRow returns -1 and the method throws before touching
        // selecionado or the OK flag. Otherwise the row index is used directly as an index into
        // the source list.
        int linhaSelecionada = getTable().getSelectedRow();
        if (linhaSelecionada < 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        selecionado = getTable().getFonteDados().get(linhaSelecionada);
        setOk(true);
        dispose();
    }

    public MPPos getSelecionado() {
        return selecionado;
    }
}
