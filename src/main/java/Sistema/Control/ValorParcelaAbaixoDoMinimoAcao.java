/*
 * Shows an error saying an installment value is below the allowed minimum and returns to
 * finalization on ESC. The constructor formats both amounts into display strings once. executa
 * clears the identified client, leaves ESC as the only option and fills a format template with the
 * two strings, value first and minimum second.
 */
package Sistema.Control;

import java.awt.event.KeyEvent;

import Sistema.RN.Periferico.CapturaPesoConferencia;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;

public class ValorParcelaAbaixoDoMinimoAcao extends AbstractAcao {

    private String valorParcela;
    private String valorMinimoParcela;
    
    public ValorParcelaAbaixoDoMinimoAcao(BigDecimal valorParcela, BigDecimal valorMinimoParcela) {
        this.valorParcela = CapturaPesoConferencia.decryptString("") + 
                Util.formataNumero(valorParcela, CapturaPesoConferencia.decryptString(""), 0);
        this.valorMinimoParcela = CapturaPesoConferencia.decryptString("") + 
                Util.formataNumero(valorMinimoParcela, CapturaPesoConferencia.decryptString(""), 0);
    }
    
    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());                       
        
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(CapturaPesoConferencia.decryptString(""));
                      
        // The client is cleared as soon as the error appears, before the user presses ESC.
        getPC().getOperacaoContexto().limparCliente();
        
        String template = CapturaPesoConferencia.decryptString("");
        String msg = String.format(template, valorParcela, valorMinimoParcela);
        getPC().getPainelEntradaSaida().habilitaMensagemErro(msg);
    }
    
    @Override
    public void trataRequisicaoControle(int tecla) {
        if (tecla == KeyEvent.VK_ESCAPE) {
            getPC().executaAcao(new FinalizaAcao());
        }
    }
}
