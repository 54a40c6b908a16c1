/*
 * Offers to print a cheque for a TEF transaction, taking the value and bank code from a
 * ComprovanteTef. The yes and no keys are read in setaPdvControl, so it must be called before
 * executa or any key handling. Yes prints with today's date, the branch city and an empty payee
 * and complement, and StandbyAcao follows. No and ESC go directly to StandbyAcao.
 */
package Sistema.Control;

import Sistema.RN.CartaoFidelidadeHelper;
import Sistema.RN.SangriaSuprimento.LancaSangriaSuprimentoFactory;
import Sistema.Tef.ComprovanteTef;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Filial;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;

public class ImprimeChequeTefAcao implements Acao {

    private PdvControl pdvControl;
    private String banco;
    private BigDecimal valor;
    private int teclaSim;
    private int teclaNao;

    public ImprimeChequeTefAcao(ComprovanteTef comprovante) {

        this.valor = comprovante.getValor();

        // With no cheque data the bank is left empty instead of null.
        if (comprovante.getDadosCheque() == null) {
            this.banco = "";
        } else {
            // Takes the characters at indexes 3 to 5. For example, "ABCDEFGH" gives "DEF". The
            // string must be at least six characters long, or substring throws
            // StringIndexOutOfBoundsException.
            this.banco = comprovante.getDadosCheque().substring(3, 6);
        }

    }

    @Override
    public void setaPdvControl(PdvControl pdv) {
        pdvControl = pdv;
        // Keys are read here rather than in the constructor, because pdvControl is only available
        // from this point.
        this.teclaSim = pdv.getConfiguracao().getInt(CartaoFidelidadeHelper.decodeString(""));
        this.teclaNao = pdv.getConfiguracao().getInt(LancaSangriaSuprimentoFactory.decodeText(""));
    }

    @Override
    public void executa() {

        pdvControl.getLog().escreve("", CartaoFidelidadeHelper.decodeString(""));

        pdvControl.getPainelMenu().iniciaMenu();
        pdvControl.getPainelEntradaSaida().habilitaMensagem(LancaSangriaSuprimentoFactory.decodeText(""));
        pdvControl.getPainelMenu().habilitaOpcao(teclaSim, CartaoFidelidadeHelper.decodeString(""));
        pdvControl.getPainelMenu().habilitaOpcao(teclaNao, LancaSangriaSuprimentoFactory.decodeText(""));
    }

    @Override
    public void trataRequisicaoFuncao(int tecla) {

        if (tecla == this.teclaSim) {

            Filial filial = Contexto.getInstance().getFilial();

            pdvControl.getPainelMenu().iniciaMenu();
            pdvControl.getPainelMenu().habilitaESC(CartaoFidelidadeHelper.decodeString(""));
            pdvControl.getPainelInfo().setaMensagem(LancaSangriaSuprimentoFactory.decodeText(""));
            pdvControl.getPainelEntradaSaida().habilitaMensagem("");
            // The StandbyAcao passed here is the action the printer continues with once printing
            // is done.
            pdvControl.getImpressoraCheque().imprimeCheque(this.valor, DataHoraFactory.getData(), banco, "", filial.getCidade(), "", new StandbyAcao());

        }

        if (tecla == this.teclaNao) {
            pdvControl.executaAcao(new StandbyAcao());
        }

    }

    @Override
    public void trataEntradaDados(String entrada) {
    }

    @Override
    public void trataRequisicaoControle(int tecla) {

        if (tecla == KeyEvent.VK_ESCAPE) {
            pdvControl.executaAcao(new StandbyAcao());
        }

    }

}
