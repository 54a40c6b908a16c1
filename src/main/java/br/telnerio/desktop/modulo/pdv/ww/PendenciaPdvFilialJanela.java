/*
 * Lists processing pendencies with include, change and duplicate hidden and refused, leaving only
 * viewing and deleting. Both actions start from getPendenciaSelecionada, which reloads the record
 * by the selected row's id, and both return quietly when nothing is selected. Viewing opens a text
 * window with the stored message and exception; deleting asks for confirmation, removes the record
 * in its own SQL transaction and then reloads the table.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.pafecf.PendenciaProcessamento;
import br.telnerio.commons.modulo.pdv.regranegocio.PendenciaProcessamentoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaMostraTexto;

import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

/**
 * Pendências de processamento das operações dos PDVs das filiais (funcionalidade 1450): operações
 * que o retaguarda não conseguiu processar, com o erro de cada uma. Só consulta: visualizar mostra
 * a exceção registrada; excluir descarta a pendência, depois de confirmar.
 */
public class PendenciaPdvFilialJanela extends JanelaTrabalharCom<PendenciaProcessamentoRN> {

    public static final long serialVersionUID = 1L;

    public PendenciaPdvFilialJanela() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(PendenciaProcessamentoRN.getInstance());
        setColunaDescricao(XorStringDecoderA.decode(""));
        montaJanela();
        // Hidden after montaJanela has built the window; podeIncluir and podeAlterar also return
        // false.
        setBtnIncluirVisible(false);
        setBtnAlterarVisible(false);
        setBtnDuplicarVisible(false);
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // Returns null because this list has no edit form.
        return null;
    }

    @Override
    protected boolean podeIncluir() {
        return false;
    }

    @Override
    protected boolean podeAlterar() {
        return false;
    }

    @Override
    protected void visualizar() throws UnicoMensagemUsuarioException {
        PendenciaProcessamento pendencia = getPendenciaSelecionada();
        if (pendencia == null) {
            return;
        }
        // The message, a blank line, then the exception text.
        final String texto = pendencia.getMensagemExcecao() + System.lineSeparator() + System.lineSeparator()
                + pendencia.getExcecao();
        // The anonymous subclass replaces the content panel so the text area sits in an 800 by 450
        // scroll pane.
        JanelaMostraTexto janela = new JanelaMostraTexto(XorStringDecoderA.decode("") + pendencia.getCodigoErro()) {
            public static final long serialVersionUID = 1L;

            @Override
            protected JPanel criarContentPanel() {
                UnicoFormPanel<?> panel = new UnicoFormPanel<>();
                JScrollPane scroll = new JScrollPane(getTxtTexto());
                scroll.setPreferredSize(new Dimension(800, 450));
                panel.add(XorStringDecoderA.decode(""), scroll, true);
                return panel;
            }
        };
        janela.getTxtTexto().setText(texto);
        // setText can leave the caret at the end of the text; moving it to 0 makes the window open
        // at the top.
        janela.getTxtTexto().setCaretPosition(0);
        janela.setVisible(true);
    }

    @Override
    protected void excluir() throws UnicoMensagemUsuarioException {
        PendenciaProcessamento pendencia = getPendenciaSelecionada();
        if (pendencia == null) {
            return;
        }
        // Any answer other than Yes, including closing the dialog, cancels the delete.
        if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode("")) != JOptionPane.YES_OPTION) {
            return;
        }
        // If excluir or commit throws, the finally block rolls back while the transaction is still
        // open, and the exception skips the table reload.
        ConnectionSql.inicioTransacao();
        try {
            PendenciaProcessamentoRN.getInstance().excluir(pendencia, Contexto.getInstance().getSessao());
            ConnectionSql.commit();
        } finally {
            if (ConnectionSql.isTransacaoIniciada()) {
                ConnectionSql.rollback();
            }
        }
        atualizaTabela();
    }

    private PendenciaProcessamento getPendenciaSelecionada() {
        if (!isLinhaSelecionada()) {
            return null;
        }
        // Loads the current record by id rather than using the table row; callers treat a null
        // result as nothing to do.
        return PendenciaProcessamentoRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(getColunaID()));
    }
}
