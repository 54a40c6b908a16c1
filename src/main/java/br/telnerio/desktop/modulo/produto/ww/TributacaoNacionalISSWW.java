/*
 * Shows TributacaoNacionalISS records in a tree table and opens a TributacaoNacionalISSTransacao
 * document to include, alter, delete or view one. Four lazily created buttons each call
 * abrirTransacao with a mode number: 0, 1, 2 or 4. abrirTransacao builds the document over the
 * selected record, sets its mode, shows it and adds it to TrabalharComFrame. When the mode is not
 * 0, the document is bound to the selected row's id. The constructor sets the tree controller and
 * calls montaJanela before it wires the shortcuts and buttons. Because the getters cache each
 * button, the shortcut and addButtonAcao act on the same instance.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.TributacaoNacionalISS;
import br.telnerio.commons.modulo.produto.regranegocio.TributacaoNacionalISSRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTreeTrabalharCom;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import unnamed.XorStringDecoderA;

public class TributacaoNacionalISSWW extends JanelaTreeTrabalharCom<TributacaoNacionalISSRN> {

    /**
     * Window identifier passed to the superclass constructor.
     */
    public static final String ID_JANELA = "";

    private UnicoButton botaoIncluir;

    private UnicoButton botaoAlterar;

    private UnicoButton botaoExcluir;

    private UnicoButton botaoVisualizar;

    public TributacaoNacionalISSWW() {
        super(null, ID_JANELA);

        // The tree is fed by the controller that the TributacaoNacionalISSRN singleton builds for
        // the current session.
        getTreeTablePanel().setTreeControler(TributacaoNacionalISSRN.getInstance().getTreeControler(Contexto.getInstance().getSessao()));
        setBotaoImprimirVisivel(false);

        montaJanela();

        // F2, F3, F4 and Ctrl+W run the same action listener as the matching button. These calls
        // are the first to use the getters, so they create the buttons and attach their listeners.
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, getBotaoIncluir().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, getBotaoAlterar().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, getBotaoExcluir().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK, getBotaoVisualizar().getActionPerformed());

        addButtonAcao(getBotaoIncluir());
        addButtonAcao(getBotaoAlterar());
        addButtonAcao(getBotaoExcluir());
        addButtonAcao(getBotaoVisualizar());
    }

    private UnicoButton getBotaoIncluir() {
        if (botaoIncluir == null) {
            // Created only on the first call. The listener catches UnicoMensagemUsuarioException
            // and passes it to UnicoTratamentoExcecao, so the exception never reaches the Swing
            // event thread.
            botaoIncluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluir.addActionListener(e -> {
                try {
                    incluir();
                } catch (final UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                }
            });
        }
        return botaoIncluir;
    }

    /**
     * Mode 0 is the only mode for which abrirTransacao sets the id binding to null instead of
     * reading the selected row.
     */
    private void incluir() throws UnicoMensagemUsuarioException {

        abrirTransacao(0);
    }

    private UnicoButton getBotaoAlterar() {
        if (botaoAlterar == null) {
            botaoAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterar.addActionListener(e -> {
                try {
                    alterar();
                } catch (final UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                }
            });
        }
        return botaoAlterar;
    }

    private void alterar() throws UnicoMensagemUsuarioException {

        // Mode 1, so the document is bound to the id of the selected row.
        abrirTransacao(1);
    }

    private UnicoButton getBotaoExcluir() {
        if (botaoExcluir == null) {
            botaoExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluir.addActionListener(e -> {
                try {
                    excluir();
                } catch (final UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                }
            });
        }
        return botaoExcluir;
    }

    private void excluir() throws UnicoMensagemUsuarioException {

        // Mode 2, also bound to the selected row's id.
        abrirTransacao(2);
    }

    /**
     * Public, unlike the other button getters, but it follows the same lazy creation and error
     * handling.
     */
    public UnicoButton getBotaoVisualizar() {
        if (botaoVisualizar == null) {
            botaoVisualizar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.VISUALIZAR);
            botaoVisualizar.setNomeAcao(XorStringDecoderA.decode(""));
            botaoVisualizar.addActionListener(e -> {
                try {
                    visualizar();
                } catch (UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                }
            });
        }
        return botaoVisualizar;
    }

    private void visualizar() throws UnicoMensagemUsuarioException {
        // Mode 4; modes other than 0 take the id and title complement from the selected row.
        abrirTransacao(4);
    }
    protected void abrirTransacao(int op) throws UnicoMensagemUsuarioException {
        // The anonymous subclass first runs the normal depoisGravar and then refreshes this
        // window's table, so a saved change shows in the list. The record passed in is null when
        // no row is selected.
        TributacaoNacionalISSTransacao documento = new TributacaoNacionalISSTransacao("", XorStringDecoderA.decode(""), getTributacaoNacionalISSSelecionada()) {
            @Override
            protected void depoisGravar() throws UnicoMensagemUsuarioException {
                super.depoisGravar();
                TributacaoNacionalISSWW.this.atualizaTabela();
            }
        };

        // The mode is set before eventoExibirTransacao and before the form panel is shown, so both
        // steps see it.
        documento.setModo(op);

        documento.eventoExibirTransacao();
        documento.getFormPanel().eventoMostraFormPanel(documento);

        // For example, alterar passes 1: the id comes from the selected row as a Long and the
        // title complement as a String. incluir passes 0, and the binding is null.
        if (op != 0) {
            documento.setIdBinding(getTreeTablePanel().getValorFromLinhaSelecionadaLong(""));
            documento.setComplementoTitulo(getTreeTablePanel().getValorFromLinhaSelecionadaString(XorStringDecoderA.decode("")));
        } else {
            documento.setIdBinding(null);
        }

        // The document goes to the frame only after it is fully configured.
        TrabalharComFrame.addDocument(documento);
    }

    /**
     * Looks up the record by the selected row's id, or returns null when no row is selected.
     */
    private TributacaoNacionalISS getTributacaoNacionalISSSelecionada() {
        if (isLinhaSelecionada()) {
            return TributacaoNacionalISSRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
        }

        return null;
    }
}
