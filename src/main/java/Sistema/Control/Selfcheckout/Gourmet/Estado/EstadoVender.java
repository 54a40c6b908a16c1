/*
 * Drives the sale screen of the gourmet self-checkout while the customer browses and picks items.
 * executa resets the panel (no quantity prompt, group list unlocked, subtitle and selection
 * cleared) and rebuilds the menu with two options whose function codes trataRequisicaoFuncao later
 * maps back to actions. Picking a product hands it to a LancarProdutoWorker together with the cart
 * and the action. Picking a combo switches the action into the combo-assembly state and runs the
 * action again through the shared PdvControl.
 */
package Sistema.Control.Selfcheckout.Gourmet.Estado;

import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.Acao.GourmetSelfCheckoutVendaAcao;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ComboContexto;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ComboVenda;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ItemVenda;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ProdutoVenda;
import Sistema.Control.Selfcheckout.Gourmet.Worker.LancarProdutoWorker;
import Sistema.RN.SelfCheckout.LoginSelfCheckout;
import Sistema.evlarix.ContaStruct;

public class EstadoVender implements IEstado {

    private static final PdvControl PC = PdvControl.getPdvControl();

    /**
     * Menu function codes; they are registered in executa and compared in trataRequisicaoFuncao,
     * so both places must keep using these constants.
     */
    private static final int VOLTAR = 4;
    private static final int CESTO = 7;

    
    public EstadoVender() {

    }

    @Override
    public void executa(GourmetSelfCheckoutVendaAcao acao) {

        // Garantir que não mostrará que qtde item
        acao.getPanel().setInformarQuantidadeProdutos(false);
        acao.getPanel().bloquearGruposList(false);

        acao.getPanel().setBannerSubTitulo("");
        PC.getPainelMenu().iniciaMenu();
        PC.getPainelMenu().habilitaOpcao(VOLTAR, LoginSelfCheckout.decodeXorString(""), TipoBotaoPdv.NEGATIVO);
        // The basket option is enabled only when the cart holds at least one item (last argument).
        PC.getPainelMenu().habilitaOpcaoEspecial(CESTO, ContaStruct.decryptString(""), TipoBotaoPdv.AUTOATENDIMENTO, !acao.getCarrinho().isVazio());

        acao.getPanel().limparSelecao();
    }

    @Override
    public void inicia(GourmetSelfCheckoutVendaAcao acao) {
    }

    @Override
    public void trataRequisicaoFuncao(GourmetSelfCheckoutVendaAcao acao, int funcao) {
        // Any function code other than these two is ignored in this state.
        if (funcao == VOLTAR) {
            this.voltar(acao);
        } else if (funcao == CESTO) {
            acao.irParaSubtotal();
        }
    }

    private void voltar(GourmetSelfCheckoutVendaAcao acao) {
        acao.confirmarCancelarPedido();
    }

    @Override
    public void addQuantidade(GourmetSelfCheckoutVendaAcao acao, ItemVenda produto, int qtde) {
        // Não faz nada neste estado
    }

    @Override
    public void itemSelecionado(GourmetSelfCheckoutVendaAcao acao, ItemVenda itemVenda) {
        // Items that are neither ProdutoVenda nor ComboVenda fall through and do nothing.
        if (itemVenda instanceof ProdutoVenda) {
            LancarProdutoWorker worker = new LancarProdutoWorker((ProdutoVenda)itemVenda, acao.getCarrinho(), acao);
            worker.execute();
        } else if (itemVenda instanceof ComboVenda) {
            ComboContexto contexto = new ComboContexto((ComboVenda)itemVenda);
            // The state is switched before executaAcao so the new pass runs in the combo state
            // with this fresh context.
            acao.setEstadoMontarCombo(contexto);
            PC.executaAcao(acao);
        }
    }

}
