/*
 * Presents a three-option menu, and a function key from 1 to 3 starts a TEF transaction with a
 * fixed type, no payment form, zero value and an empty configuration string before handing control
 * to TefDiscadoAcao; ESC goes back to OutrasFuncoesAcao. setaPdvControl must be called before
 * executa or any handler, since every one of them dereferences the stored controller.
 */
package Sistema.Control;

import Sistema.Model.PromocaoCondicional;
import Sistema.RN.ValidaLimiteCredito;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;

public class TefDiscadoBaneseAcao implements Acao {

    /**
     * Controller supplied through setaPdvControl; null until that call.
     */
    private PdvControl pdvControl;

    @Override
    public void setaPdvControl(PdvControl pdvControl) {
        this.pdvControl = pdvControl;
    }

    @Override
    public void executa() {
        pdvControl.getLog().escreve("", ValidaLimiteCredito.decodeString(""));

        pdvControl.getPainelMenu().iniciaMenu();
        pdvControl.getPainelMenu().habilitaESC(PromocaoCondicional.xorDecodeString(""));
        pdvControl.getPainelMenu().habilitaOpcao(1, ValidaLimiteCredito.decodeString(""));
        pdvControl.getPainelMenu().habilitaOpcao(2, PromocaoCondicional.xorDecodeString(""));
        pdvControl.getPainelMenu().habilitaOpcao(3, ValidaLimiteCredito.decodeString(""));

        pdvControl.getPainelEntradaSaida().habilitaMensagem(PromocaoCondicional.xorDecodeString(""));
    }

    @Override
    public void trataRequisicaoFuncao(int tecla) {
        // The three keys differ only in the transaction type (7, 10 and 9); the -1 is the same
        // value getFormaPagamento returns for an unknown document type, and any other key does
        // nothing.
        if (tecla == 1) {
            pdvControl.getTef().inicializaTransacao(7, -1, BigDecimal.ZERO, "");
            // The follow-up action is built with 4 and zero whichever key was pressed.
            pdvControl.executaAcao(new TefDiscadoAcao(4, BigDecimal.ZERO));

        } else if (tecla == 2) {
            pdvControl.getTef().inicializaTransacao(10, -1, BigDecimal.ZERO, "");
            pdvControl.executaAcao(new TefDiscadoAcao(4, BigDecimal.ZERO));

        } else if (tecla == 3) {
            pdvControl.getTef().inicializaTransacao(9, -1, BigDecimal.ZERO, "");
            pdvControl.executaAcao(new TefDiscadoAcao(4, BigDecimal.ZERO));
        }
    }

    @Override
    public void trataEntradaDados(String entrada) {
        // accao nao possui entrada de dados
    }

    @Override
    public void trataRequisicaoControle(int tecla) {
        // Only ESC is handled here; every other control key is ignored.
        if (tecla == KeyEvent.VK_ESCAPE) {
            pdvControl.executaAcao(new OutrasFuncoesAcao());
        }
    }

}
