/*
 * Moves the items of an open counter account to a table (MESA) or a comanda chosen by the
 * operator. executa sets up the screen and asks for a MESA number first, and function keys 1 and 2
 * switch the destination type and ask again. Each entered number is checked for range, for an
 * ongoing synchronization and for a lock, and any failure shows a message and asks again.
 * transferirItensESair then asks for confirmation and runs the transfer. Control code 27 leaves
 * the screen and returns to the origin account if it is still open. setaPdvControl must run before
 * executa, because the menu and session calls go through the stored field.
 */
package Sistema.evlarix;

import Sistema.Control.Acao;
import Sistema.Control.PdvControl;
import Sistema.RN.GravaConfiguracaoPdv;

import bemajava.BemaString;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import javax.swing.JPanel;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteTO;
import evlarix.regranegocio.ContaClienteRN;

import evdemex.helper.EvlarixHelper;

public class TransferenciaBalcaoAcao implements Acao {
    /**
     * 1 and 2 match the option numbers enabled in executa and compared in trataRequisicaoFuncao,
     * which uses the literals.
     */
    protected static final int TECLA_MESA = 1;
    protected static final int TECLA_COMANDA = 2;
    /**
     * Stays null until setaPdvControl is called, while the other calls use the
     * PdvControl.getPdvControl() singleton.
     */
    private PdvControl pdvControl;
    /**
     * The origin type and number are fixed by the constructor, and the destination fields change
     * on each key press or entry.
     */
    private TipoPedidoEvlarix tipoPedidoOrigem;
    private TipoPedidoEvlarix tipoPedidoDestino;
    private long numeroContaOrigem;
    private long numeroContaDestino;

    public TransferenciaBalcaoAcao(final long numeroContaOrigem, final TipoPedidoEvlarix tipoPedidoOrigem) {
        this.numeroContaOrigem = numeroContaOrigem;
        this.tipoPedidoOrigem = tipoPedidoOrigem;
    }

    @Override
    public void setaPdvControl(final PdvControl pdvControl) {
        this.pdvControl = pdvControl;
    }

    @Override
    public void executa() {
        PdvControl.getPdvControl().getLog().escreve("", BemaString.decodeString(""));
        PdvControl.getPdvControl().evlarixLayout();
        PdvControl.getPdvControl().limpaVisor();
        PdvControl.getPdvControl().setaAreaAuxiliar1Default();
        PdvControl.getPdvControl().getPainelMenu().iniciaMenu();
        PdvControl.getPdvControl().getPainelMenu().habilitaESC(GravaConfiguracaoPdv.decodeXorString(""));
        // The transparent empty panel replaces the display area until restauraPainelAreaDisplay
        // runs on exit.
        final JPanel painelDisplay = new JPanel();
        painelDisplay.setOpaque(false);
        PdvControl.getPdvControl().setaAreaDisplay(painelDisplay);
        this.pdvControl.getPainelMenu().habilitaOpcao(1, BemaString.decodeString(""));
        this.pdvControl.getPainelMenu().habilitaOpcao(2, GravaConfiguracaoPdv.decodeXorString(""));
        // Each run starts on MESA, whatever type was chosen in an earlier run.
        this.tipoPedidoDestino = TipoPedidoEvlarix.MESA;
        this.leituraContaDestino();
    }

    private void leituraContaDestino() {
        switch (this.tipoPedidoDestino) {
            case COMANDA: {
                final PdvControl pdvControl = PdvControl.getPdvControl();
                pdvControl.getPainelEntradaSaida().leituraContaEvlarix(BemaString.decodeString(""));
                return;
            }
            case MESA:
                PdvControl.getPdvControl().getPainelEntradaSaida().leituraContaEvlarix(GravaConfiguracaoPdv.decodeXorString(""));
                return;
            default:
                return;
        }
    }

    @Override
    public void trataRequisicaoFuncao(final int n) {
        // Any other function number keeps the current type but still shows the prompt again.
        if (n == 1) {
            this.tipoPedidoDestino = TipoPedidoEvlarix.MESA;
        }
        else if (n == 2) {
            this.tipoPedidoDestino = TipoPedidoEvlarix.COMANDA;
        }
        this.leituraContaDestino();
    }

    @Override
    public void trataEntradaDados(final String s) {
        // Stored before validation, so a rejected number stays in the field until the next entry.
        this.numeroContaDestino = Util.string2long(s);
        switch (this.tipoPedidoDestino) {
            case COMANDA: {
                try {
                    // The comanda range is checked by ContaClienteRN inside the try, so an
                    // exception from it is handled by the same catch as the lock check.
                    ContaClienteRN.getInstance().validarIntervaloComanda(PdvControl.getPdvControl().getSessao(), this.numeroContaDestino);
                    // An account the synchronizer is still processing is refused before the lock
                    // is checked.
                    if (SincronizadorEvlarix.get().isContaSendoProcessada(this.numeroContaDestino, this.tipoPedidoDestino)) {
                        PdvControl.getPdvControl().exibeMensagem(BemaString.decodeString(""), GravaConfiguracaoPdv.decodeXorString(""));
                        this.leituraContaDestino();
                        return;
                    }
                    TravaEvlarixDesktopUtil.verificaSeContaEstaDestravada(this.numeroContaDestino, this.tipoPedidoDestino);
                }
                catch (UnicoMensagemUsuarioException ex2) {
                    PdvControl.getPdvControl().exibeMensagem(ex2);
                    this.leituraContaDestino();
                    return;
                }
                this.transferirItensESair(this.numeroContaOrigem, this.numeroContaDestino);
                return;
            }
            case MESA: {
                // The table limit comes from configuration. If it gives 50, then 0 and 51 are
                // refused and 1 to 50 pass, with the limit shown in the message.
                final long int1 = PdvControl.getPdvControl().getConfiguracao().getInt(BemaString.decodeString(""));
                if (this.numeroContaDestino <= 0L || this.numeroContaDestino > int1) {
                    PdvControl.getPdvControl().exibeMensagem(GravaConfiguracaoPdv.decodeXorString(""), new StringBuilder().insert(0, BemaString.decodeString("")).append(int1).append(GravaConfiguracaoPdv.decodeXorString("")).toString());
                    this.leituraContaDestino();
                    return;
                }
                try {
                    if (SincronizadorEvlarix.get().isContaSendoProcessada(this.numeroContaDestino, this.tipoPedidoDestino)) {
                        PdvControl.getPdvControl().exibeMensagem(BemaString.decodeString(""), GravaConfiguracaoPdv.decodeXorString(""));
                        this.leituraContaDestino();
                        return;
                    }
                    TravaEvlarixDesktopUtil.verificaSeContaEstaDestravada(this.numeroContaDestino, this.tipoPedidoDestino);
                }
                catch (UnicoMensagemUsuarioException ex) {
                    PdvControl.getPdvControl().exibeMensagem(ex);
                    this.leituraContaDestino();
                    return;
                }
                this.transferirItensESair(this.numeroContaOrigem, this.numeroContaDestino);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void trataRequisicaoControle(final int n) {
        // 27 is the ESC key code, which habilitaESC enabled in executa, and other codes do
        // nothing.
        if (n == 27) {
            PdvControl.getPdvControl().restauraPainelAreaDisplay();
            PdvControl.getPdvControl().evlarixLayout();
            PdvControl.getPdvControl().setaAreaAuxiliar1Default();
            PdvControl.getPdvControl().retomaFoco();
            // The origin account is looked up again in the session's branch, because the transfer
            // may have closed it. If none is open, control goes to EvlarixAcao.
            final ContaCliente buscarContaEmAberto = ContaClienteRN.getInstance().buscarContaEmAberto(this.numeroContaOrigem, this.tipoPedidoOrigem, this.pdvControl.getSessao().getIdFilial());
            if (buscarContaEmAberto != null) {
                PdvControl.getPdvControl().executaAcao(TerminalFactory.criaTerminalBalcao(buscarContaEmAberto));
            }
            else {
                PdvControl.getPdvControl().executaAcao(EvlarixAcao.get());
            }
        }
    }

    /**
     * The long fields are boxed to Long here and appended to the confirmation text.
     */
    private void transferirItensESair(final Long n, final Long n2) {
        // Declining leaves through the same path as ESC, so nothing is transferred.
        if (!PdvControl.getPdvControl().confirma(BemaString.decodeString(""), GravaConfiguracaoPdv.decodeXorString(""), new StringBuilder().insert(0, BemaString.decodeString("")).append(n).append(GravaConfiguracaoPdv.decodeXorString("")).append(n2).append(BemaString.decodeString("")).toString())) {
            this.trataRequisicaoControle(27);
            return;
        }
        try {
            // With the setting missing the default is 0, so SupervisorEvlarix runs only when the
            // value is exactly 1, and always before the server transfer.
            if (PdvControl.getPdvControl().getConfiguracao().getInt(GravaConfiguracaoPdv.decodeXorString(""), 0) == 1) {
                SupervisorEvlarix.transferirConta(n, n2, this.tipoPedidoOrigem, this.tipoPedidoDestino);
            }
            SincronizadorEvlarix.get().transferirNoServidor(n, n2, this.tipoPedidoOrigem, this.tipoPedidoDestino, 0);
            // If the destination account, its conta and its itens are all present, local
            // consumption is recorded and the method returns without the ESC path. Any other
            // result shows a message and leaves.
            final ContaClienteTO buscarContaAberta = EvlarixHelper.buscarContaAberta(n2, this.tipoPedidoDestino, this.pdvControl.getSessao().getIdFilial());
            if (buscarContaAberta != null && buscarContaAberta.getConta() != null && buscarContaAberta.getItens() != null) {
                OperacoesEvlarix.registrarConsumoLocal(buscarContaAberta.getConta());
                return;
            }
            PdvControl.getPdvControl().exibeMensagem(BemaString.decodeString(""), GravaConfiguracaoPdv.decodeXorString(""));
            this.trataRequisicaoControle(27);
        }
        catch (UnicoMensagemUsuarioException ex) {
            PdvControl.getPdvControl().exibeMensagem(ex);
            this.trataRequisicaoControle(27);
        }
    }
}
