/*
 * Releases a product with no registered weight once a supervisor enters a valid credential. On
 * success it marks the product as released and sells it through the SelfCheckoutVendeItemAcao
 * given as the next action.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Control.Acao;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.UsuarioPdv;
import Sistema.evlarix.TerminalFactory;

public class SelfCheckoutLiberacaoProdutoSemPesoAcao extends SelfCheckoutSupervisorAcao {
    
    private ProdutoPdv produto;

    public SelfCheckoutLiberacaoProdutoSemPesoAcao(ProdutoPdv produto, Acao retorno) {
        super(TerminalFactory.xorDecodeString(""), new SelfCheckoutVendeItemAcao(new SelfCheckoutVendaAcao()), retorno);
        this.produto = produto;
    }
    /**
     * A criticised credential only shows its message and keeps this screen open. On success the
     * pole's help is cancelled before the sale runs.
     */
    @Override
    public void trataEntradaDados(String valor) {
        UsuarioPdv supervisor = UsuarioPdv.getUsuario(valor, 1, getPC());

        if (supervisor.isCriticado()) {
            getPC().exibeMensagem("", supervisor.getCritica());
            return;
        }
        
        cancelarAjudaPoste();
        
        // The cast holds because the constructor always passes a SelfCheckoutVendeItemAcao as the
        // next action.
        SelfCheckoutVendeItemAcao vendeItem = (SelfCheckoutVendeItemAcao) this.proximaAcao;
        
        getPC().executaAcao(vendeItem);
        
        produto.setLiberadoVendaSemPesoCadastrado(true);
        
        vendeItem.vender(produto);
    }
}
