/*
 * Asks the self-checkout customer whether to identify by CPF/CNPJ before the sale starts. "No" or
 * cancelling the keypad goes straight to the sale screen. "Yes" opens a numeric CPF/CNPJ keypad. A
 * valid document either attaches a registered customer or records the document on the operation.
 * It then marks the club question as asked and runs the Mercafacil club lookup. "Cancel" restarts
 * through SelfCheckoutAcaoFactory.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Control.AbstractAcao;
import Sistema.Model.PromocaoCondicional;
import Sistema.Periferico.PosteSinalizador.PosteSinalizador;
import Sistema.RN.Mercafacil.ConsultaClubeMercafacil;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.View.PainelStandBy;
import Sistema.View.SelfCheckout.PosteAjudaView;
import Sistema.View.TecladoNumericoListener;
import Sistema.View.Tecladonumerico.TecladoNumerico;
import Sistema.View.Tecladonumerico.TecladoNumeroInputCpfCnpj;
import Sistema.WS.VersaoPafEcfAutorizadaResponse;

import br.telnerio.commons.core.util.CPFCNPJ;

import evdemex.pojo.Cliente;

public class SelfCheckoutIdentificaAcao extends AbstractAcao implements TecladoNumericoListener, TimeoutAcao {
    private static final int AJUDA = 1;
    private static final int NAO  = 2;
    private static final int SIM  = 3;
    private static final int CANCELAR  = 4;
    
    /**
     * Product code handed to SelfCheckoutVendaAcao when the sale starts, so a scan that opened
     * this screen is not lost.
     */
    private String codigoProduto;
    
    private OperacaoContexto contexto = getPC().getOperacaoContexto();
    
    public SelfCheckoutIdentificaAcao(String codigo) {
        codigoProduto = codigo;
    }
    
    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());
        // Replaces the display with a stand-by panel holding the question. The input message is
        // cleared and the menu rebuilt with the four options.
        PainelStandBy standyBy = new PainelStandBy("");
        standyBy.escreveMensagemHtml(
            PromocaoCondicional.xorDecodeString("")
        );
        getPC().setaAreaDisplay(standyBy);

        getPC().getPainelEntradaSaida().habilitaMensagem("");
        getPC().getPainelMenu().iniciaMenu();

        getPC().getPainelMenu().habilitaOpcao(AJUDA, VersaoPafEcfAutorizadaResponse.decodeXorString(""), TipoBotaoPdv.AUTOATENDIMENTO, PosteSinalizador.getInstance().isInicializado());
        getPC().getPainelMenu().habilitaOpcao(NAO, PromocaoCondicional.xorDecodeString(""));
        getPC().getPainelMenu().habilitaOpcao(SIM, VersaoPafEcfAutorizadaResponse.decodeXorString(""));
        getPC().getPainelMenu().habilitaOpcao(CANCELAR, PromocaoCondicional.xorDecodeString(""));
        getPC().getPainelMenu().setVisible(true);
    }

    @Override
    public void trataRequisicaoFuncao(int funcao) {
        if (funcao == AJUDA) {
            new PosteAjudaView().setVisible(true);
            return;
        }
        
        if (funcao == NAO) {
            proximaAcao();
            return;
        }
        
        if (funcao == SIM) {
            identificar();
            return;
        }
        
        if (funcao == CANCELAR) {
            getPC().executaAcao(SelfCheckoutAcaoFactory.getAcao());
            return;
        }
    }

    /**
     * Clears the menu and hides the right panel so the keypad fills the display. This action is
     * the listener that gets the keypad's result.
     */
    private void identificar() {
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPdv().esconderPainelDireita();
        getPC().setaAreaDisplay(new TecladoNumerico(new TecladoNumeroInputCpfCnpj(), this).getPanel());
    }
    
    @Override
    public void tecladoCancelou() {
        proximaAcao();
    }
    
    /**
     * An invalid document only shows a message and returns, so the flow does not go on. A valid
     * one goes on to lookup and club query.
     */
    @Override
    public void tecladoEnter(String valor) {
        if (!CPFCNPJ.isValido(valor , 2)) {
            getPC().exibeMensagem(VersaoPafEcfAutorizadaResponse.decodeXorString(""), PromocaoCondicional.xorDecodeString(""));
            return;
        }

        Cliente cliente = getPC().getClientEntidade().getCliente(valor, false);
        
        // A registered customer is set on the context. Otherwise only the raw document is stored
        // on the operation.
        if (cliente != null) {
            contexto.setCliente(cliente);
        } else {
            contexto.getOperacao().setConsumidorCpfCnpj(valor);
        }

        // Both flags are set and the club is queried for every valid document, whether or not a
        // registered customer was found.
        contexto.setPerguntouMercafacil(true);
        contexto.setFazParteClube(true);
        new ConsultaClubeMercafacil(valor).consultar();
        
        proximaAcao();
    }

    /**
     * When both settings read 1, the comanda sale (flag true) is used and codigoProduto is
     * dropped. Otherwise the normal sale gets the product code.
     */
    private void proximaAcao() {
        if (getPC().getConfiguracao().getInt(VersaoPafEcfAutorizadaResponse.decodeXorString("")) == 1 && getPC().getConfiguracao().getInt(PromocaoCondicional.xorDecodeString("")) == 1) {
            getPC().executaAcao(new SelfCheckoutVendaComandaAcao(true));
            return;
        } 
        getPC().executaAcao(new SelfCheckoutVendaAcao(codigoProduto));
        
    }

    /**
     * A timeout here needs no cleanup, because nothing is pending before the sale starts.
     */
    @Override
    public void interromperAcao() {
    }
}
