/*
 * Asks the operator whether to print a cheque for an installment, using yes and no keys read from
 * configuration. Yes sends the value, date, bank, branch name, city and complement to the cheque
 * printer, with a CapturaChequeAcao for the next installment as the follow-up. No ejects the
 * cheque from the CMC7 reader and goes straight to that capture. DEL moves on to FinalizaAcao, and
 * ESC returns to the capture panel.
 */
package Sistema.Control;

import Sistema.Periferico.LeitorSenha.LeitorSenhaFactory;
import Sistema.RN.Mercafacil.EnvioCouponMercafacil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Filial;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.time.LocalDate;

public class ImprimeChequeAcao implements Acao {

    /**
     * Taken when the object is constructed, so the constructor can already read the configuration.
     * setaPdvControl does not replace it.
     */
    private final PdvControl pdvControl = PdvControl.getPdvControl();
    private String banco;
    private BigDecimal valor;
    private int numeroParcela;
    private int teclaSim;
    private int teclaNao;
    private LocalDate data;
    private String complemento;

    public ImprimeChequeAcao(int parcela, BigDecimal valorCheque, String bancoCheque, LocalDate dataCheque, String complementoCheque) {

        this.numeroParcela = parcela;
        this.valor = valorCheque;
        this.banco = bancoCheque;
        this.data = dataCheque;
        this.complemento = complementoCheque;
        // Both keys are read once here. Configuration changes made afterwards do not affect this
        // instance.
        this.teclaSim = pdvControl.getConfiguracao().getInt(EnvioCouponMercafacil.unscramble(""));
        this.teclaNao = pdvControl.getConfiguracao().getInt(LeitorSenhaFactory.decodeString(""));
    }

    @Override
    public void setaPdvControl(PdvControl pdv) {
        // pdvControl is taken from PdvControl.getPdvControl()
    }

    @Override
    public void executa() {

        pdvControl.getLog().escreve("", EnvioCouponMercafacil.unscramble(""));

        pdvControl.getPainelMenu().iniciaMenu();
        pdvControl.getPainelMenu().habilitaESC(LeitorSenhaFactory.decodeString(""));
        pdvControl.getPainelMenu().habilitaDEL(EnvioCouponMercafacil.unscramble(""));
        pdvControl.getPainelEntradaSaida().habilitaMensagem(LeitorSenhaFactory.decodeString(""));
        pdvControl.getPainelMenu().habilitaOpcao(teclaSim, EnvioCouponMercafacil.unscramble(""));
        pdvControl.getPainelMenu().habilitaOpcao(teclaNao, LeitorSenhaFactory.decodeString(""));

    }

    @Override
    public void trataRequisicaoFuncao(int tecla) {

        if (tecla == this.teclaSim) {

            Filial filial = Contexto.getInstance().getFilial();

            pdvControl.getPainelMenu().iniciaMenu();
            pdvControl.getPainelInfo().setaMensagem(EnvioCouponMercafacil.unscramble(""));
            pdvControl.getPainelEntradaSaida().habilitaMensagem("");
            // The pre-increment also updates the field, so installment 1 leads to
            // CapturaChequeAcao(2). The printer receives that action to continue with.
            pdvControl.getImpressoraCheque().imprimeCheque(this.valor, data, banco, filial.getNome(), filial.getCidade(), complemento, new CapturaChequeAcao(++this.numeroParcela));

        }

        if (tecla == this.teclaNao) {
            pdvControl.getLeitorCMC7().expulsaCheque();
            // The same increment as in the yes branch, so both answers move on to the next
            // installment number.
            pdvControl.executaAcao(new CapturaChequeAcao(++this.numeroParcela));
        }

    }

    @Override
    public void trataEntradaDados(String entrada) {

    }

    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {

        if (tecla == pdvControl.getTeclaDelete()) {
            pdvControl.executaAcao(new FinalizaAcao());
        }

        if (tecla == KeyEvent.VK_ESCAPE) {
            pdvControl.retomaPainelCaptura();
        }
    }
}
