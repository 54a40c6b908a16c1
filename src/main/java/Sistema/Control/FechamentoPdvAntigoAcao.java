/*
 * Runs the PDV closing that takes no closing reasons or totals. executa resets the menu, enables
 * ESC, the calculator option and the cash-drawer option, and then asks for a numeric amount. The
 * operator's value comes back later through trataEntradaDados. That method converts the value and
 * hands it to FechamentoPdvNovoAcao.lancarFechamento on a SwingWorker thread. Where ESC leads
 * depends on the flag given to the constructor.
 */
package Sistema.Control;

import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

/**
 * Fechamento do PDV sem o fechamento de caixa novo: sem motivos nem totalizadores, o operador informa o valor
 * em caixa (digitado ou pela calculadora), que é lançado como sangria de fechamento.
 */
public class FechamentoPdvAntigoAcao extends AbstractAcao {
    /**
     * Function codes sent by the menu. They must match the option numbers enabled in executa,
     * because trataRequisicaoFuncao compares incoming codes against these same constants.
     */
    private static final int BTN_CALCULADORA = 1;
    private static final int BTN_ABRIR_GAVETA = 2;

    /**
     * When true, ESC can't go back to the menu. It blanks the display and restarts the login
     * instead.
     */
    private final boolean bloqueiaEsc;

    public FechamentoPdvAntigoAcao(boolean bloqueiaEsc) {
        this.bloqueiaEsc = bloqueiaEsc;
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", this.getClass().getSimpleName());

        getPC().limpaVisor();
        // The menu is reset before ESC and the two options are enabled, so only these three
        // entries are active while the amount is being read.
        getPC().getPainelMenu().iniciaMenu();
        getPC().setaAreaDisplay(new PainelStandBy(XorStringDecoderA.decode("")));

        getPC().getPainelMenu().habilitaESC(XorStringDecoderA.decode(""));
        getPC().getPainelMenu().habilitaOpcao(BTN_CALCULADORA, XorStringDecoderA.decode(""));
        getPC().getPainelMenu().habilitaOpcao(BTN_ABRIR_GAVETA, XorStringDecoderA.decode(""));

        leituraValor();
    }

    private void leituraValor() {
        // Only opens the prompt. The typed value isn't returned here but arrives later, through
        // the controller, in trataEntradaDados.
        getPC().getPainelEntradaSaida().leituraNumerica(XorStringDecoderA.decode(""), 10, 2, true, false);
    }

    @Override
    public void trataRequisicaoFuncao(int codigo) throws UnicoMensagemUsuarioException {
        if (codigo == BTN_CALCULADORA) {
            getPC().executaAcao(new CalculadoraAcao(this, null));
        } else if (codigo == BTN_ABRIR_GAVETA) {
            AbreGavetaAcao.executaAcao(this);
        }
    }

    @Override
    public void trataEntradaDados(String entrada) throws UnicoMensagemUsuarioException {
        // The closing is posted off the event thread so the screen stays responsive, and the
        // buttons are disabled for as long as it runs.
        new SwingWorker<Object, Void>() {
            @Override
            protected Object doInBackground() throws UnicoMensagemUsuarioException {
                getPC().setEnabledComponentsButton(false);
                FechamentoPdvNovoAcao.lancarFechamento(Util.string2BigDecimal(entrada), null);
                return null;
            }

            @Override
            protected void done() {
                // get() rethrows any exception from doInBackground wrapped in ExecutionException,
                // and trataExceptionSwingWork then reports it.
                try {
                    get();
                } catch (InterruptedException | ExecutionException ex) {
                    trataExceptionSwingWork(ex);
                } finally {
                    getPC().setEnabledComponentsButton(true);
                    getPC().getPainelInfo().setaMensagemSemLog("");
                }
            }
        }.execute();
    }

    @Override
    public void trataRequisicaoControle(int cmd) {
        // 27 = ESC
        if (cmd == 27) {
            // Example: constructed with true, ESC shows an empty standby panel and starts
            // LoginAcao; with false, it goes to OutrasFuncoesAcao.
            if (bloqueiaEsc) {
                getPC().setaAreaDisplay(new PainelStandBy(""));
                getPC().executaAcao(new LoginAcao());
            } else {
                getPC().executaAcao(new OutrasFuncoesAcao());
            }
        }
    }

    @Override
    public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor() {
        return TipoLiberacaoSupervisorPdv.FECHAMENTO_PDV;
    }
}
