/*
 * Implements the window that lists profiles, backed by the PerfilRN singleton. Include, alter and
 * duplicate each open a PerfilTransacao document through TrabalharComFrame, passing the current
 * session from Contexto. Delete asks for confirmation, removes the profile through PerfilRN and
 * refreshes the table. Extra action buttons are built lazily, and each acts on the currently
 * selected row.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.cadastros.regranegocio.PerfilRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

public class PerfilWW extends JanelaTrabalharCom<PerfilRN> {

    public static final long serialVersionUID = 6733907923403984960L;
    /**
     * Each button field stays null until its getter first runs, and is then reused.
     */
    private UnicoButton botaoPerfilPermissao;
    private UnicoButton botaoPerfilPermissaoDashBoard;
    private UnicoButton botaoPerfilPermissaoDashBoardUniplusMobile;

    /**
     * The two dashboard permission buttons are added only when the DASHBOARD feature is active;
     * otherwise their getters are never called and the buttons never exist.
     */
    public PerfilWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(PerfilRN.getInstance());

        setBtnVisualizarVisible(false);
        setBtnDuplicarVisible(true);
        montaJanela();
        setColunaDescricao(XorStringDecoderA.decode(""));
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DASHBOARD)) {
            addButtonAcao(getBotaoPerfilPermissaoDashBoard());
            addButtonAcao(getBotaoPerfilPermissaoDashBoardUniplusMobile());
        }
    }

    /**
     * Passes a null profile id and a false flag, unlike duplicar, which passes the selected id
     * with true.
     */
    @Override
    protected void incluir() throws UnicoMensagemUsuarioException {
        TrabalharComFrame.addDocument(new PerfilTransacao(
                getId(), XorStringDecoderA.decode(""), null, false, Contexto.getInstance().getSessao()));

    }

    /**
     * Does nothing when no row is selected. The title is a fixed prefix plus the selected row's
     * name, and the row's long value is passed as the profile id with the flag false.
     */
    @Override
    protected void alterar() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada()) {
            String nome = getValorFromLinhaSelecionadaString(XorStringDecoderA.decode(""));
            TrabalharComFrame.addDocument(new PerfilTransacao(
                    getId(), XorStringDecoderA.decode("") + nome, getValorFromLinhaSelecionadaLong(""), false, Contexto.getInstance().getSessao()));
        }
    }

    /**
     * Deletion proceeds only when the yes/no prompt returns 0. The profile is reloaded by id
     * through buscarPorId and deleted with the current session, and atualizaTabela then reloads
     * the list so the removed row disappears.
     */
    @Override
    protected void excluir() throws UnicoMensagemUsuarioException {
        if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == 0) {
            Long idPerfil = getValorFromLinhaSelecionadaLong("");
            PerfilRN.getInstance().excluir(PerfilRN.getInstance().buscarPorId(idPerfil), Contexto.getInstance().getSessao());
            atualizaTabela();
        }
    }

    /**
     * Same constructor as alterar, but with the flag set to true, so the selected profile is
     * handed over to be copied.
     */
    @Override
    protected void duplicar() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada()) {
            TrabalharComFrame.addDocument(new PerfilTransacao(
                    getId(), XorStringDecoderA.decode(""), getValorFromLinhaSelecionadaLong(""), true, Contexto.getInstance().getSessao()));
        }
    }

    /**
     * Returns null, so this window supplies no child transaction.
     */
    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return null;
    }

    /**
     * Lazily builds the button on first call. A UnicoMensagemUsuarioException from the click is
     * handed to UnicoTratamentoExcecao instead of escaping the Swing listener.
     */
    private UnicoButton getBotaoPerfilPermissao() {
        if (botaoPerfilPermissao == null) {
            botaoPerfilPermissao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
            botaoPerfilPermissao.setNomeAcao(XorStringDecoderA.decode(""));
            botaoPerfilPermissao.addActionListener(evt -> {
                try {
                    editaPermissao();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }

            });
        }
        return botaoPerfilPermissao;
    }

    private UnicoButton getBotaoPerfilPermissaoDashBoard() {
        if (botaoPerfilPermissaoDashBoard == null) {
            botaoPerfilPermissaoDashBoard = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
            botaoPerfilPermissaoDashBoard.setNomeAcao(XorStringDecoderA.decode(""));
            botaoPerfilPermissaoDashBoard.addActionListener(evt -> {
                try {
                    // A click with no selected row silently does nothing.
                    if (!isLinhaSelecionada()) return ;
                    PermissaoDashBoardTransacao aux;
                    TrabalharComFrame.addDocument(aux = new PermissaoDashBoardTransacao(
                            getId(), XorStringDecoderA.decode(""), getValorFromLinhaSelecionadaLong("")));
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }

            });
        }
        return botaoPerfilPermissaoDashBoard;
    }

    private UnicoButton getBotaoPerfilPermissaoDashBoardUniplusMobile() {
        if (botaoPerfilPermissaoDashBoardUniplusMobile == null) {
            botaoPerfilPermissaoDashBoardUniplusMobile = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
            botaoPerfilPermissaoDashBoardUniplusMobile.setNomeAcao(XorStringDecoderA.decode(""));
            botaoPerfilPermissaoDashBoardUniplusMobile.addActionListener(evt -> {
                try {
                    // The title here is a fixed prefix followed by the selected row's name, and
                    // the row's long value is passed as the profile id.
                    if (!isLinhaSelecionada()) return ;
                    PermissaoDashBoardUniplusMobileTransacao aux;
                    TrabalharComFrame.addDocument(aux = new PermissaoDashBoardUniplusMobileTransacao(
                            getId(), XorStringDecoderA.decode("") + getValorFromLinhaSelecionadaString(XorStringDecoderA.decode("")), getValorFromLinhaSelecionadaLong("")));
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }

            });
        }
        return botaoPerfilPermissaoDashBoardUniplusMobile;
    }

    /**
     * Opens a PerfilPermissaoWW for the selected profile id, titled with the profile name between
     * two fixed strings. Without a selection, nothing opens.
     */
    private void editaPermissao() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada()) {
            Long id = getValorFromLinhaSelecionadaLong("");
            String nome = getValorFromLinhaSelecionadaString(XorStringDecoderA.decode(""));
            PerfilPermissaoWW ww = new PerfilPermissaoWW(id);
            ww.setTitulo(XorStringDecoderA.decode("") + nome + XorStringDecoderA.decode(""));
            TrabalharComFrame.addDocument(ww);
        }

    }
}
