/*
 * Transaction window that saves a list of operations for one product. The view is built around the
 * product given to the constructor. On save, grava reads the product from the view's product field
 * and the operations from its table, then passes the product id and that list to
 * OperacaoProdutoRN.incluirOperacoes together with the session held by Contexto.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.producao.regranegocio.OperacaoProdutoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.List;

public class OperacaoProdutoTransacao extends JanelaTransacao<OperacaoProdutoView> {

    public static final long serialVersionUID = 4921943301897098747L;

    public OperacaoProdutoTransacao(String id, String titulo, Produto prod) {
        super(id, titulo);
        setFormPanel(new OperacaoProdutoView(prod));
    }

    /**
     * Inclui as operacoes da tabela para o produto selecionado.
     *
     * @param sessao
     *            sessão para a transação
     * @throws UnicoMensagemUsuarioException
     *             Caso ocorra um erro inesperado.
     */
    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        Produto prod = getFormPanel().getEditProduto().getValor();
        List lOp = getFormPanel().getTableOperacoes().getFonteDados();
        
        // With no product in the field nothing is saved and no error is raised.
        if (prod != null){
            OperacaoProdutoRN.getInstance().incluirOperacoes(Contexto.getInstance().getSessao(), prod.getId(), lOp);
        }
    }

}
