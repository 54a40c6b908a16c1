/*
 * Maps function keys to actions on the invoice window, based on the tab that is open. The product
 * tab handles inclusion, update, price composition, discount, third-party stock, removal and
 * packaging checks. The service tab handles add, update, discount and removal. Business errors
 * thrown by the panels are passed to UnicoTratamentoExcecao instead of escaping the Swing event.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.modulo.notafiscal.enuns.AbaNotaFiscalView;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

public class ActionNotaFiscalView extends AbstractAction {

    /**
     * Key code compared against the KeyEvent.VK_ constants in actionPerformed. A key with no case
     * does nothing.
     */
    private final int tecla;
    private NotaFiscalView2 notaFiscalView;

    public ActionNotaFiscalView(int tecla, NotaFiscalView2 notaFiscalView) {
        this.tecla = tecla;
        this.notaFiscalView = notaFiscalView;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // The product tab is checked before the service tab. With a null view or any other tab
        // open, the key press is ignored.
        if (getNotaFiscalView() != null
                && getNotaFiscalView().isTabSelecionada(
                        AbaNotaFiscalView.ABA_PRODUTO.getId())) {

            switch (tecla) {
                case (KeyEvent.VK_F2):
                    getNotaFiscalView().getPanelProduto().incluirNovoProduto();
                break;
                case (KeyEvent.VK_F3):
                    try {
                        // If updateProduto throws, the status refresh below is skipped and the
                        // error is shown instead.
                        getNotaFiscalView().getPanelProduto().updateProduto();
                        getNotaFiscalView().getPanelProduto()
                                .atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException err) {
                        UnicoTratamentoExcecao.tratarErro(err);
                    }
                break;
                case (KeyEvent.VK_F6):
                    // compor preço só quando não há precificação nem gestão de custo
                    if (FuncionalidadeManager.getInstance().isAtiva(
							Funcionalidade.PRECIFICAO) ||
							FuncionalidadeManager.getInstance().isAtiva(
							Funcionalidade.GESTAO_CUSTO_PRECO)) {
						// Returning leaves without opening the window. Since nothing follows the
						// switch, this has the same effect as a break.
						return;
					} else {
						try {
							getNotaFiscalView().getPanelProduto()
									.chamaJanelaComporPreco();
						} catch (UnicoMensagemUsuarioException err) {
							UnicoTratamentoExcecao.tratarErro(err);
						}
                    }
                break;
                case (KeyEvent.VK_F9):
                    getNotaFiscalView().getPanelProduto().chamaJanelaDesconto();
                break;
                case KeyEvent.VK_F12:
                    // Without the LOCAL_ESTOQUE feature, F12 is silently ignored.
                    if (FuncionalidadeManager.getInstance().isAtiva(
                            Funcionalidade.LOCAL_ESTOQUE)) {
                        getNotaFiscalView().getPanelProduto()
                                .chamaJanelaEstoqueTerceiros();
                    }
                break;
                case KeyEvent.VK_F4:
                    try {
                        getNotaFiscalView().getPanelProduto()
                                .removeProduto();
                    } catch (UnicoMensagemUsuarioException err) {
                        UnicoTratamentoExcecao.tratarErro(err);
                    }
                    
                    break;
                case KeyEvent.VK_F11:
					getNotaFiscalView().getPanelProduto()
							.verificarInformacoesEmbalagem();
					break;
				}
        } else if (getNotaFiscalView() != null
                && getNotaFiscalView().isTabSelecionada(
                        AbaNotaFiscalView.ABA_SERVICO.getId())) {

            // Only F2, F3, F4 and F9 act on the service tab. F6, F11 and F12 do nothing here.
            switch (tecla) {
                case (KeyEvent.VK_F3):
                    getNotaFiscalView().getPanelServico().updateServico();
                break;
                case (KeyEvent.VK_F2):
                    try {
                        getNotaFiscalView().getPanelServico().addServico();
                    } catch (UnicoMensagemUsuarioException e1) {
                        UnicoTratamentoExcecao.tratarErro(e1);
                    }
                break;
                case (KeyEvent.VK_F9):
                    getNotaFiscalView().getPanelProduto().chamaJanelaDesconto();
                break;
                case KeyEvent.VK_F4:
                    try {
                        getNotaFiscalView().getPanelServico().removeServico();
                    } catch (UnicoMensagemUsuarioException err) {
                        UnicoTratamentoExcecao.tratarErro(err);
                    }
                break;
            }
        }

    }

    public NotaFiscalView2 getNotaFiscalView() {
        return notaFiscalView;
    }

}
