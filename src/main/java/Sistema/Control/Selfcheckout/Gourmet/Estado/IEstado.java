/*
 * Contract for each state of the gourmet self-checkout sale action; every method receives the
 * action so the state can drive its panel, cart and transitions.
 */
package Sistema.Control.Selfcheckout.Gourmet.Estado;

import Sistema.Control.Selfcheckout.Gourmet.Acao.GourmetSelfCheckoutVendaAcao;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ItemVenda;

public interface IEstado {

    void inicia(GourmetSelfCheckoutVendaAcao acao);

    void executa(GourmetSelfCheckoutVendaAcao acao);

    /**
     * funcao is the menu option code registered by the state when it built the menu.
     */
    void trataRequisicaoFuncao(GourmetSelfCheckoutVendaAcao acao, int funcao);

    void addQuantidade(GourmetSelfCheckoutVendaAcao acao, ItemVenda produto, int qtde);

    void itemSelecionado(GourmetSelfCheckoutVendaAcao acao, ItemVenda item);

}
