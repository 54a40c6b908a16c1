/*
 * Asks for confirmation, then scans an ordered query result in which each kit-parent row is
 * followed by its child rows. For every child carrying the current parent's id, it runs an update
 * command built from the parent's product code and the child's id. The scan relies on the query
 * returning children directly after their parent.
 */
package br.telnerio.desktop.modulo.pdv.patches;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

/**
 * Esta classe trata todas as vendas DAV que estão sem o item kit pai.
 */
public class RegistrarKitPaiDasVendasDAV implements ActionListener {

    /**
     * Values of the row-type column that tell a kit-parent row apart from a child row.
     */
    private static final int ID_KIT_PAI = 1;
    private static final int ID_KIT_FILHO = 2;

    @Override
    public void actionPerformed(ActionEvent event) {

        // Any answer other than Yes leaves the data untouched.
        if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode("")) != JOptionPane.YES_OPTION) {
            return;
        }

        Janela sourceComponent = (Janela) event.getSource();
        sourceComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        String sqlBuscaItens = XorStringDecoderA.decode("");
        Sql sql = new SqlNativo(sqlBuscaItens);

        sql.executaQuery();

        // temProximo carries the cursor state across both loops, so the row that stops the inner
        // loop is not skipped by an extra next().
        boolean temProximo = sql.next();

        while (temProximo) {

            // Rows that are not kit parents, including children with no parent before them, are
            // skipped.
            if (sql.getInt(XorStringDecoderA.decode("")) != ID_KIT_PAI) {
                temProximo = sql.next();
                continue;
            }

            long idKitPai = sql.getLong(XorStringDecoderA.decode(""));
            String produtoKitPai = sql.getString(XorStringDecoderA.decode(""));

            // A linha que encerra os filhos é reavaliada na próxima volta do laço.
            long id;
            while ((temProximo = sql.next()) && sql.getInt(XorStringDecoderA.decode("")) == ID_KIT_FILHO
                    && sql.getLong(XorStringDecoderA.decode("")) == idKitPai) {
                id = sql.getLong("");
                SqlNativo.executaComandoSql(XorStringDecoderA.decode("") + produtoKitPai
                        + XorStringDecoderA.decode("") + id);
            }
        }

        sql.close();

        sourceComponent.setCursor(Cursor.getDefaultCursor());

        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
    }
}
