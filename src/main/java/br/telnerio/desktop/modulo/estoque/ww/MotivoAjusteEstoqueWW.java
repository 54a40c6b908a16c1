/*
 * A list window for stock adjustment reasons backed by MotivoAjusteEstoqueRN. After the layout is
 * built, a selection listener enables or disables the Alter and Delete buttons. It reads an
 * integer column of the selected row and requires a value greater than -1. podeAlterar,
 * podeAlterarDuploClickGrid and podeExcluir apply the same test, so the buttons, a double-click on
 * the grid and the action permissions agree. Each child transaction is a
 * MotivoAjusteEstoqueTransacao that receives this window's id.
 */
package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.modulo.estoque.regranegocio.MotivoAjusteEstoqueRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.StringDecoder;

public class MotivoAjusteEstoqueWW extends JanelaTrabalharCom<MotivoAjusteEstoqueRN> {

    public static final long serialVersionUID = -1044423450613756202L;

    public MotivoAjusteEstoqueWW() {
        super(null, StringDecoder.decode(""));
        setRegraNegocio(MotivoAjusteEstoqueRN.getInstance());
        setColunaDescricao("");
        montaJanela();
        // The listener is attached to the table's selection model after montaJanela, and it runs
        // on every change of selection.
        getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent evento) {
                // A column value of 0 or more enables both buttons; -1 disables both, for example
                // when the selected row yields -1.
                Integer linhaSelecionada = getValorFromLinhaSelecionadaInt(StringDecoder.decode(""));
                getBtnAlterar().setEnabled(linhaSelecionada > -1);
                getBtnExcluir().setEnabled(linhaSelecionada > -1);
            }
        });
    }

    @Override
    protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
        // Same test as the selection listener: 0 allows the change and -1 refuses it, so the
        // button state and this check cannot disagree.
        Integer linhaSelecionada = getValorFromLinhaSelecionadaInt(StringDecoder.decode(""));

        if (linhaSelecionada > -1) {
            return true;
        }

        return false;
    }

    @Override
    protected boolean podeAlterarDuploClickGrid() throws UnicoMensagemUsuarioException {
        // Double-clicking a row follows the same rule as the Alter button, so a row whose value is
        // -1 cannot be opened by double-click.
        Integer linhaSelecionada = getValorFromLinhaSelecionadaInt(StringDecoder.decode(""));

        if (linhaSelecionada > -1) {
            return true;
        }

        return false;
    }

    @Override
    protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
        // Deletion uses the same test, which keeps it in line with the Delete button enabled by
        // the selection listener.
        Integer linhaSelecionada = getValorFromLinhaSelecionadaInt(StringDecoder.decode(""));

        if (linhaSelecionada > -1) {
            return true;
        }

        return false;
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new MotivoAjusteEstoqueTransacao(getId(), StringDecoder.decode(""));
    }

}
