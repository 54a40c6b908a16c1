/*
 * Lists the products of one fiscal integration return, with actions that depend on
 * isProdutoIntegracao. The constructor loads a grid for the return id and mode and hides the
 * standard include, edit, delete and audit buttons. It then adds either an apply-changes button
 * (false) or edit-product and resend buttons with the view button hidden (true). A cell renderer
 * colors one status column by its text. Opening a row creates a
 * RetornoIntegracaoFiscalProdutoTransacao with this window as parent, so that window can refresh
 * this table after it applies changes. Editing a product opens a product window that also
 * refreshes this table when it closes.
 */
package br.telnerio.desktop.modulo.integracao.integracaofiscal;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.integracao.regranegocio.RetornoIntegracaoFiscalProdutoRN;
import br.telnerio.commons.modulo.integracao.regranegocio.RetornoIntegracaoFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.produto.ww.ProdutoTransacao;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.Color;
import java.awt.Cursor;
import java.util.List;

import unnamed.XorStringDecoderA;

public class RetornoIntegracaoFiscalProdutoWW extends JanelaTrabalharCom<RetornoIntegracaoFiscalProdutoRN> {

    /**
     * Fiscal return whose products are listed; the apply action silently does nothing when this is
     * null or zero.
     */
    private Long idRetornoIntegracaoFiscal;
    private UnicoButton botaoAplicarAlteracoes;
    private UnicoButton botaoAlterarProduto;
    private UnicoButton botaoReenviarProdutos;

    public RetornoIntegracaoFiscalProdutoWW(String id, Long idRetornoIntegracaoFiscal, boolean isProdutoIntegracao) {
        super(id, XorStringDecoderA.decode(""));
        this.idRetornoIntegracaoFiscal = idRetornoIntegracaoFiscal;
        getTablePanel().setGridControler(RetornoIntegracaoFiscalProdutoRN.getInstance().
                getGrid(Contexto.getInstance().getSessao(), idRetornoIntegracaoFiscal, isProdutoIntegracao));
        getBtnIncluir().setVisible(false);
        getBtnAlterar().setVisible(false);
        getBtnExcluir().setVisible(false);
        getBtnAuditoria().setVisible(false);
        montaJanela();
        if (!isProdutoIntegracao) {
            addButtonAcao(getBotaoAplicarAlteracoes());
        } else {
            addButtonAcao(getBotaoAlterarProduto());
            addButtonAcao(getBotaoReenviarProdutos());
            setBtnVisualizarVisible(false);
        }

        // Only the column matched by name is colored, using the text read from the named column of
        // the same row. A value equal to the configured text, ignoring case, turns yellow, any
        // other non-empty value turns green, and null or empty turns white. Every other cell is
        // explicitly set to white, so each render assigns a background.
        getTablePanel().setConfiguradorTableCellRenderer((cellComponent, row, column) -> {
            String value = null;
            if (column == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
                // The cell value is cast to String, so this column must hold text or null.
                if (!Util.stringNullOrEmpty(value = (String) getTable().getValueAt(row, getTable().getIndexColuna(XorStringDecoderA.decode(""))))) {
                    if (value.equalsIgnoreCase(XorStringDecoderA.decode(""))) {
                        cellComponent.setBackground(UnicoPaletaCor.YELLOW.getCor());
                    } else {
                        cellComponent.setBackground(UnicoPaletaCor.GREEN.getCor());
                    }
                } else {
                    cellComponent.setBackground(Color.WHITE);
                }
            } else {
                cellComponent.setBackground(Color.WHITE);
            }
        });
        // Loads the rows only after the grid controller and renderer are installed.
        getTablePanel().atualizaTabela();
    }

    @Override
    @SuppressWarnings("rawtypes")
    protected JanelaTransacao criaTransacaoFilha() {
        // Passing this as the parent lets the child window call atualizaTabela after applying a
        // row's changes.
        return new RetornoIntegracaoFiscalProdutoTransacao(getId(), XorStringDecoderA.decode(""), this);
    }

    public UnicoButton getBotaoAplicarAlteracoes() {
        if (botaoAplicarAlteracoes == null) {
            botaoAplicarAlteracoes = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.REFRESH);
            botaoAplicarAlteracoes.addActionListener((e) -> {
                List idsSelecionados;

                // Returns silently, without any message, when no row is selected or the return id
                // is null or zero.
                if ((Util.listNullOrEmpty(idsSelecionados = getTablePanel().getIdsSelecionados(""))) || (Util.longNullOuZero(idRetornoIntegracaoFiscal))) {
                    return;
                }

                // Only a dialog result of 0 proceeds to the update.
                if (MensagemSistema.showMensagemPerguntaOKCANCEL(
                        XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) != 0) {
                    return;
                }
                try {
                    // Wait cursor during the update; the finally block restores the default cursor
                    // whether the update succeeds or throws.
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    RetornoIntegracaoFiscalRN.getInstance().atualizarProdutos(Contexto.getInstance().getSessao(), idRetornoIntegracaoFiscal, idsSelecionados, null);
                    // The table is refreshed only when atualizarProdutos completes without an
                    // exception.
                    atualizaTabela();
                } catch (UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                } finally {
                	setCursor(Cursor.getDefaultCursor());
                }
            });
        }
        return botaoAplicarAlteracoes;
    }

    public UnicoButton getBotaoAlterarProduto() {
        if (botaoAlterarProduto == null) {
            botaoAlterarProduto = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterarProduto.addActionListener((e) -> {
                try {
                    alterarProduto();
                } catch (UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                }
            });
        }
        return botaoAlterarProduto;
    }

    /**
     * Reads an id from the selected row, then uses buscarValorPorID on the row business rule to
     * fetch the related product id. It stops silently if either value is null or zero, for example
     * when no row is selected.
     */
    private void alterarProduto() throws UnicoMensagemUsuarioException {
        Long idRetornoIntegraaoFiscal;
        Long idProduto;
        if ((Util.longNullOuZero(idRetornoIntegraaoFiscal = getValorFromLinhaSelecionadaLong(""))) || (Util.longNullOuZero(idProduto = (Long) RetornoIntegracaoFiscalProdutoRN.getInstance().buscarValorPorID(idRetornoIntegraaoFiscal, XorStringDecoderA.decode(""))))) {
            return;
        }
        // The window title is a label followed by a field of the product fetched by its id.
        ProdutoTransacao produtoTransacao = new ProdutoTransacao(getId(), XorStringDecoderA.decode("")
                + ProdutoRN.getInstance().buscarValorPorID(idProduto, XorStringDecoderA.decode("")));
        produtoTransacao.setIdJanelaPai(getId());
        produtoTransacao.setModo(1);
        produtoTransacao.eventoExibirTransacao();
        produtoTransacao.setIdBinding(idProduto);
        // When the product window is closed, this list is refreshed so that changes made to the
        // product show up here.
        TrabalharComFrame.addDocument(produtoTransacao).addDocumentComponentListener(new DocumentComponentAdapter() {
            @Override
            public void documentComponentClosed(DocumentComponentEvent evento) {
                atualizaTabela();
            }
        });

    }

    public UnicoButton getBotaoReenviarProdutos() {
        if (botaoReenviarProdutos == null) {
            botaoReenviarProdutos = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXPORTAR);
            botaoReenviarProdutos.addActionListener((e) -> {
                try {
                    reenviarProdutos();
                } catch (UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                }
            });
        }
        return botaoReenviarProdutos;
    }

    private void reenviarProdutos() throws UnicoMensagemUsuarioException {
        List idsSelecionados;
        // Unlike the apply action, an empty selection here raises a user-facing exception, which
        // the button listener displays through tratarErro.
        if (Util.listNullOrEmpty(idsSelecionados = getTablePanel().getIdsSelecionados(""))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }

        // The confirmation message and refresh happen only when the resend reports true; on false
        // nothing is shown and the table is left as it was.
        if (RetornoIntegracaoFiscalProdutoRN.getInstance().reenviarProdutosIntegracaoFiscal(Contexto.getInstance().getSessao(), idsSelecionados)) {
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            atualizaTabela();
        }
    }

}
