/*
 * Combines several selected products into one parent product, split into at most numMaxCombinacao
 * shares. quantidadeTotal holds the sum of shares across the selection. addQuantidade changes one
 * item's share within the limits, and exibirCombinacao rebuilds the summary text and resets the
 * shares when a single item is selected. Function 4 goes back to the selling state, and function 7
 * sends the parent and the selection to LancarProdutoWorker. The group list stays locked for as
 * long as this state is shown.
 */
package Sistema.Control.Selfcheckout.Gourmet.Estado;

import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.Acao.GourmetSelfCheckoutVendaAcao;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ItemVenda;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ProdutoVenda;
import Sistema.Control.Selfcheckout.Gourmet.Worker.LancarProdutoWorker;
import Sistema.Monitor.PdvTarefa;
import Sistema.RN.Periferico.CapturaPesoBalancaVenda;

import java.util.List;

public class EstadoCombinarPizza implements IEstado {

    private static final PdvControl PC = PdvControl.getPdvControl();

    /**
     * Key codes checked in trataRequisicaoFuncao and registered as menu options in executa.
     */
    private static final int VOLTAR = 4;
    private static final int CONFIRMAR = 7;

    private ProdutoVenda produtoPai;

    private int numMaxCombinacao;
    /**
     * Starts at 1 because a single selected item is held at quantity 1.
     */
    private int quantidadeTotal;

    public EstadoCombinarPizza(ProdutoVenda produtoVenda) {
        this.produtoPai = produtoVenda;
        this.numMaxCombinacao = produtoVenda.getNumMaxCombinacao();
        this.quantidadeTotal = 1;
    }

    /**
     * Does nothing here; all panel and menu setup happens in executa.
     */
    @Override
    public void inicia(GourmetSelfCheckoutVendaAcao gourmetSelfCheckoutVendaAcao) {

    }

    @Override
    public void executa(GourmetSelfCheckoutVendaAcao acao) {

        acao.getPanel().setInformarQuantidadeProdutos(true);
        acao.getPanel().bloquearGruposList(true);
        acao.getPanel().setBannerSubTitulo(PdvTarefa.IIiIiiiIIIII("")+numMaxCombinacao+CapturaPesoBalancaVenda.IIiIiiiIIIII(""));

        this.exibirCombinacao(acao);

        PC.getPainelMenu().iniciaMenu();
        PC.getPainelMenu().habilitaOpcao(VOLTAR, PdvTarefa.IIiIiiiIIIII(""), TipoBotaoPdv.NEGATIVO);
        PC.getPainelMenu().habilitaOpcaoEspecial(CONFIRMAR, CapturaPesoBalancaVenda.IIiIiiiIIIII(""), TipoBotaoPdv.AUTOATENDIMENTO, true);
    }

    @Override
    public void trataRequisicaoFuncao(GourmetSelfCheckoutVendaAcao acao, int funcao) {

        if (funcao == VOLTAR) {
            acao.getPanel().limparSelecao();
            // Dropping this state loses its counters. Running the action again shows the screen in
            // the selling state.
            acao.setEstadoInicial();
            PC.executaAcao(acao);
        }
        else if (funcao == CONFIRMAR) {
            confirmar(acao.getPanel().getItensSelecionados(), acao);
        }
    }

    private void confirmar(List<ProdutoVenda> selecao, GourmetSelfCheckoutVendaAcao acao) {

        // An empty selection only shows a message. A parent whose quantity is 0 or less shows a
        // message with its name instead of being launched.
        if (selecao.size() > 0 ) {
            if (produtoPai.getQuantidade() > 0) {
                new LancarProdutoWorker(this.produtoPai, selecao, acao.getCarrinho(), acao).execute();
            }
            else {
                PC.exibeMensagem(null, PdvTarefa.IIiIiiiIIIII("") + this.produtoPai.getProduto().getNome() + CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
            }
        }
        else {
            PC.exibeMensagem(null, PdvTarefa.IIiIiiiIIIII(""));
        }
    }

    @Override
    public void itemSelecionado(GourmetSelfCheckoutVendaAcao gourmetSelfCheckoutVendaAcao, ItemVenda itemVenda) {
        /**
         * Acao executada na classe EstadoCombinarPizza.addQuantidade()
         * */
    }

    @Override
    public void addQuantidade(GourmetSelfCheckoutVendaAcao acao, ItemVenda itemVenda, int qtd) {

        // Usado no casso de uma combinacao de 1
        if (!itemVenda.isPermiteIncrementarQuantidade() && qtd > 0) {
            // Items that cannot be incremented, such as the only item in a selection, refuse
            // positive changes, but decreases still go through.
            return;
        }

        // Verificando se a negativacao deixa a quantidade maior que 0
        int quantidadeMenosUm = itemVenda.getQuantidade() + qtd;
        // Verificando se a quantidade total suporta mais item
        int novaQuantidade = quantidadeTotal + qtd;


        // Both limits must hold. Example with max 4: total 3, item 1, qtd +1 gives item 2 and
        // total 4. Another +1 would make the total 5, so it is rejected. qtd -1 on an item at 0
        // would give -1, so it is rejected too.
        if (quantidadeMenosUm >= 0 && novaQuantidade <= numMaxCombinacao) {
            itemVenda.setQuantidade(quantidadeMenosUm);
            this.quantidadeTotal = novaQuantidade;
        }

        // The summary is refreshed even when the change was rejected.
        exibirCombinacao(acao);
    }

    private void exibirCombinacao(GourmetSelfCheckoutVendaAcao acao) {
        StringBuilder combinados = new StringBuilder();

        List<ProdutoVenda> selecaoAtual = acao.getPanel().getItensSelecionados();

        // One item shows just its name. Several items are each formatted with their quantity, the
        // total and their name, with a separator between entries but not after the last.
        if (selecaoAtual.size() == 1) {
            combinados.append(CapturaPesoBalancaVenda.IIiIiiiIIIII("")+selecaoAtual.get(0).getNome());
        }
        else {
            for (int i = 0 ; i <  selecaoAtual.size() ; i++) {

                ProdutoVenda produto = selecaoAtual.get(i);

                combinados.append(String.format(PdvTarefa.IIiIiiiIIIII(""), produto.getQuantidade(), this.quantidadeTotal, produto.getNome()));

                if (i != selecaoAtual.size() -1) {
                    combinados.append(CapturaPesoBalancaVenda.IIiIiiiIIIII(""));
                }
            }
        }

        acao.getPanel().setQuantidadeSelecionada(combinados.toString());

        // A single selection is forced back to quantity 1, total 1, with incrementing blocked.
        // Selections of another size allow every item to increment.
        if (selecaoAtual.size() == 1) {
            ProdutoVenda p = selecaoAtual.get(0);
            p.setPermiteIncrementarQuantidade(false);
            p.setQuantidade(1);
            this.quantidadeTotal = 1;
        }
        else {
            for (ProdutoVenda p : selecaoAtual) {
                p.setPermiteIncrementarQuantidade(true);
            }
        }
    }
}
