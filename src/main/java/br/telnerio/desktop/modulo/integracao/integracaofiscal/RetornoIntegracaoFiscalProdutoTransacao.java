/*
 * Shows one product row from a fiscal integration return and lets the user apply its suggested
 * changes to the actual product. The constructor installs the form view and business rule, adds
 * the apply button and configures the close button. Pressing apply first asks a yes/no question.
 * It then calls aplicarAlteracoesSugeridas, which loads the fiscal return and the original product
 * by the ids in the displayed record. It passes all three to
 * RetornoIntegracaoFiscalRN.aplicaAlteracaoProduto with the current session, then informs the
 * user, refreshes the parent list if one exists and closes the window.
 */
package br.telnerio.desktop.modulo.integracao.integracaofiscal;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscalProduto;
import br.telnerio.commons.modulo.integracao.regranegocio.RetornoIntegracaoFiscalProdutoRN;
import br.telnerio.commons.modulo.integracao.regranegocio.RetornoIntegracaoFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

public class RetornoIntegracaoFiscalProdutoTransacao extends JanelaTransacao<RetornoIntegracaoFiscalProdutoView> {
    private static final long serialVersionUID = 1L;

    private UnicoButton botaoAplicarAlteracoes;
    /**
     * Parent list window that is refreshed after a successful apply; it may be null, in which case
     * no refresh happens.
     */
    private final JanelaTrabalharCom<?> janelaTrabalharCom;

    public RetornoIntegracaoFiscalProdutoTransacao(String id, String title, JanelaTrabalharCom<?> janelaTrabalharComPai) {
        super(id, title);
        this.janelaTrabalharCom = janelaTrabalharComPai;
        setFormPanel(new RetornoIntegracaoFiscalProdutoView());
        setRegraNegocio(RetornoIntegracaoFiscalProdutoRN.getInstance());

        addButtonAcao(getBotaoAplicarAlteracoes());
        configurarBotaoFechar(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.FECHAR);
    }

    /**
     * Created lazily on first call, so later calls return the same button and its listener is
     * registered only once.
     */
    public UnicoButton getBotaoAplicarAlteracoes() {
        if (botaoAplicarAlteracoes == null) {
            botaoAplicarAlteracoes = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.PROCESSAR);
            botaoAplicarAlteracoes.addActionListener((e) -> {
                try {
                    // Only a dialog result of 0 continues; any other result returns without
                    // touching the product.
                    if (MensagemSistema.showMensagemPerguntaYESNO(
                            XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 1) != 0) {
                        return;
                    }
                    aplicarAlteracoesSugeridas();
                } catch (UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                }
            });
        }
        return botaoAplicarAlteracoes;
    }

    private void aplicarAlteracoesSugeridas() throws UnicoMensagemUsuarioException {
        RetornoIntegracaoFiscalProduto retornoIntegracaoFiscalProduto;
        // With no record loaded in the form, the method does nothing: no message is shown and the
        // window stays open.
        if ((retornoIntegracaoFiscalProduto = getFormPanel().getObjetoOriginal()) != null) {
            RetornoIntegracaoFiscal retornoFiscal = RetornoIntegracaoFiscalRN.getInstance().
                    buscarPorId(retornoIntegracaoFiscalProduto.getIdRetornoIntegracaoFiscal());
            Produto produtoOriginal = ProdutoRN.getInstance().buscarPorId(retornoIntegracaoFiscalProduto.getIdProduto());
            RetornoIntegracaoFiscalRN.getInstance().aplicaAlteracaoProduto(Contexto.getInstance().getSessao(),
                    retornoFiscal, retornoIntegracaoFiscalProduto, produtoOriginal, true);
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            if (janelaTrabalharCom != null) {
                janelaTrabalharCom.atualizaTabela();
            }
            // Reached only when the lookups and the apply return without an exception; if they
            // throw, the message, refresh and close are all skipped.
            fechar();
        }
    }
}
