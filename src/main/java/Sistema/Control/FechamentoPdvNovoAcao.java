/*
 * Runs the PDV closing screen, where the operator posts the closing cash withdrawal (sangria).
 * executa waits for replication, shows a stand-by panel (or the totals display when two
 * configuration flags are set), enables the menu keys and loads the withdrawal reasons. The status
 * field acts as a small state machine: the reason code is read first, then the amount, or control
 * passes to CalculadoraAcao. trataRequisicaoFuncao and trataEntradaDados move between these
 * states. A valid amount is posted on a SwingWorker through lancarFechamento. verificarFechamento
 * attaches the server's closing record to the user when the terminal is online.
 */
package Sistema.Control;

import Sistema.Componentes.ByteToImageIcon;
import Sistema.Model.FinalizadorPdv;
import Sistema.RN.EsperaReplicacaoTerminar;
import Sistema.RN.LogaDadosFechamento;
import Sistema.RN.LoginUtil;
import Sistema.RN.RelatorioFechamentoPdv;
import Sistema.RN.SangriaSuprimento.LancaSangriaFechamento;
import Sistema.View.PainelStandBy;
import Sistema.evlarix.BlocoOpcionalModel;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoSangriaSuprimento;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.MotivoSangriaSuprimento;
import br.telnerio.commons.modulo.pdv.regranegocio.MotivoSangriaSuprimentoRN;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class FechamentoPdvNovoAcao extends AbstractAcao {
    /**
     * Menu option codes given to habilitaOpcao; the same codes come back as the argument of
     * trataRequisicaoFuncao.
     */
    private static final int BTN_EXTRATO = 1;
    private static final int BTN_FECHAR = 2;
    private static final int BTN_CALCULADORA = 3;
    private static final int BTN_ABRIR_GAVETA = 4;
    /**
     * Values of status, which controls both the prompt habilitarMotivoOuValor shows and how
     * trataEntradaDados reads the typed input.
     */
    private static final int LEITURA_MOTIVO = 0;
    private static final int LEITURA_VALOR = 1;
    private static final int LEITURA_CALCULADORA = 2;

    /**
     * Last function key pressed. After a reason is read, trataEntradaDados uses it to choose
     * between the amount prompt (BTN_FECHAR) and the calculator (BTN_CALCULADORA).
     */
    private int funcao;
    private boolean bloqueiaEsc;
    /**
     * Chosen reason. It stays null when the list is empty, the typed code matches nothing, or no
     * reason was read, and lancarFechamento then sets a default history text.
     */
    private MotivoSangriaSuprimento motivo;
    private List<MotivoSangriaSuprimento> motivos;
    private int status = 0;

    public FechamentoPdvNovoAcao(boolean bloqueiaEsc) {
        this.bloqueiaEsc = bloqueiaEsc;
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", this.getClass().getSimpleName());

        new EsperaReplicacaoTerminar(false).esperarFechamento();

        getPC().limpaVisor();
        getPC().getPainelMenu().iniciaMenu();

        String msgStandBy = ByteToImageIcon.decodeXor("");
        getPC().setaAreaDisplay(new PainelStandBy(msgStandBy));

        // The totals display needs both flags equal to 1. verificarFechamento runs first, so any
        // closing record fetched from the server is already on the user when carregarDados reads
        // data.
        if (getPC().getConfiguracao().getInt(BlocoOpcionalModel.decodeString("")) == 1) {
            
            getPC().getPainelMenu().habilitaOpcao(BTN_EXTRATO, ByteToImageIcon.decodeXor(""));

            if (getPC().getConfiguracao().getInt(BlocoOpcionalModel.decodeString("")) == 1) {

                verificarFechamento();
                DisplayTotalizadoresPdv displayTotalizadoresPdv = new DisplayTotalizadoresPdv(msgStandBy);
                displayTotalizadoresPdv.carregarDados();
                getPC().setaAreaDisplay(displayTotalizadoresPdv.getDisplay());
            }
        }

        getPC().getPainelMenu().habilitaESC(bloqueiaEsc ? ByteToImageIcon.decodeXor("") : BlocoOpcionalModel.decodeString(""));
        getPC().getPainelMenu().habilitaOpcao(BTN_FECHAR,
                ByteToImageIcon.decodeXor(""));
        getPC().getPainelMenu().habilitaOpcao(BTN_CALCULADORA, BlocoOpcionalModel.decodeString(""));
        getPC().getPainelMenu().habilitaOpcao(BTN_ABRIR_GAVETA, ByteToImageIcon.decodeXor(""));

        motivos = MotivoSangriaSuprimentoRN.getInstance().buscarListaPorTipo(TipoSangriaSuprimento.SANGRIA);
        // Sets only the starting state; nothing is prompted here. With no reasons (null or empty
        // list) the flow skips straight to the amount. The first prompt appears after BTN_FECHAR
        // or BTN_CALCULADORA calls habilitarMotivoOuValor.
        status = Util.listNullOrEmpty(motivos) ? LEITURA_VALOR : LEITURA_MOTIVO;

        // An optional configuration flag opens the cash drawer as soon as the screen opens.
        if (getPC().getConfiguracao().getInt(BlocoOpcionalModel.decodeString("")) == 1)
            getPC().getImpressoraFiscal().abreGaveta();
    }

    @Override
    public void trataRequisicaoFuncao(int codigo) throws UnicoMensagemUsuarioException {
        this.funcao = codigo;
        
        switch (codigo) {
            case BTN_FECHAR:
                verificarFechamento();
                habilitarMotivoOuValor();
                break;

            case BTN_EXTRATO:
                Finalizar:
                while (true) {
                    // The labelled loop body runs once, because break Finalizar ends it on every
                    // path. The report is built only when the login call returns non-null.
                    if (LoginUtil.executaLogin(1, ByteToImageIcon.decodeXor("")) != null) {
                        verificarFechamento();
                        new RelatorioFechamentoPdv(false);
                    }
                    break Finalizar;
                }
                break;

            case BTN_CALCULADORA:
                // From the amount step the calculator key switches straight to the calculator.
                // From the reason step status is left unchanged, so the reason is asked first, and
                // trataEntradaDados then moves to LEITURA_CALCULADORA because funcao is
                // BTN_CALCULADORA.
                if (status == LEITURA_VALOR) {
                    status = LEITURA_CALCULADORA;
                }
                habilitarMotivoOuValor();
                break;
                
            case BTN_ABRIR_GAVETA:
                AbreGavetaAcao.executaAcao(this);
        }
    }

    @Override
    public void trataEntradaDados(String entrada) throws UnicoMensagemUsuarioException {
        if (status == LEITURA_MOTIVO) {
            // Example: typing 3 selects the reason whose codigo is 3. An unknown code leaves
            // motivo null, but the flow still advances.
            int idMotivo = Util.string2int(entrada);

            motivo = motivos.stream().filter(item -> {
                if (idMotivo == item.getCodigo().intValue())
                    return true;
                
                return false;
            }).findFirst().orElse(null);

            
            // If the last key was neither BTN_FECHAR nor BTN_CALCULADORA, status stays
            // LEITURA_MOTIVO and the reason prompt is shown again.
            if (funcao == BTN_FECHAR)
                status = LEITURA_VALOR;
            else if (funcao == BTN_CALCULADORA)
                status = LEITURA_CALCULADORA;

            habilitarMotivoOuValor();
        } else if (status == LEITURA_VALOR) {
            // Posting runs off the event thread. Buttons are disabled while it runs and re-enabled
            // in done whatever the outcome. An exception thrown by lancarFechamento reaches done
            // as an ExecutionException from get() and is handed to trataExceptionSwingWork.
            new SwingWorker<Object, Void>() {
                @Override
                protected Object doInBackground() throws UnicoMensagemUsuarioException {
                    getPC().setEnabledComponentsButton(false);
                    lancarFechamento(Util.string2BigDecimal(entrada), motivo);
                    
                    return null;
                }

                @Override
                protected void done() {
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
    }

    @Override
    public void trataRequisicaoControle(int cmd) {
        // 27 = ESC
        if (cmd == 27) {
            // With bloqueiaEsc the operator cannot go back to other functions; ESC leads to the
            // login screen instead.
            if (bloqueiaEsc) {
                getPC().setaAreaDisplay(new PainelStandBy(""));
                getPC().executaAcao(new LoginAcao());
            } else {
                getPC().executaAcao(new OutrasFuncoesAcao());
            }
        }
    }

    static void lancarFechamento(BigDecimal valor, MotivoSangriaSuprimento motivo) throws UnicoMensagemUsuarioException {
        PdvControl pdv = PdvControl.getPdvControl();

        // A zero or negative amount reopens the input with an error and posts nothing. For
        // example, 0,00 is rejected and 150,00 continues.
        if (valor.compareTo(BigDecimal.ZERO) <= 0) {
            pdv.getPainelEntradaSaida().retomaLeituraComErro(BlocoOpcionalModel.decodeString(""), true);
            return;
        }

        // finalizador de dinheiro, pelo nome ou pelo tipo de documento
        FinalizadorPdv finalizador = pdv.getFinalizadores().stream().filter(item -> {
            if (item.getNome().equalsIgnoreCase(BlocoOpcionalModel.decodeString("")) ||
                    item.getTipoDocumento() == TipoDocumentoFinalizador.DINHEIRO.getId().intValue())
                return true;

            return false;
        }).findFirst().orElse(null);

        // finalizador can be null when no finalizer matches by name or document type; it is passed
        // on unchanged.
        LancaSangriaFechamento lancaSangria = new LancaSangriaFechamento(true);
        
        // The reason is still set even when it is null. In that case only the fixed history text
        // distinguishes a withdrawal posted without a reason.
        if (motivo == null)
            lancaSangria.setHistorico(ByteToImageIcon.decodeXor(""));

        lancaSangria.setMotivo(motivo);
        lancaSangria.lancar(valor, finalizador);
    }

    private void habilitarMotivoOuValor() {
        if (status == LEITURA_MOTIVO) {
            StringBuilder opcoes = new StringBuilder();

            // Builds the option list as code, separator, description and terminator for each
            // reason, in list order.
            motivos.forEach(item -> opcoes.append(item.getCodigo()).
                    append(BlocoOpcionalModel.decodeString("")).
                    append(item.getDescricao()).
                    append(ByteToImageIcon.decodeXor("")));

            getPC().getPainelEntradaSaida().leituraOpcaoMenu(BlocoOpcionalModel.decodeString(""), opcoes.toString());
        } else if (status == LEITURA_VALOR) {
            getPC().getPainelEntradaSaida().leituraNumerica(ByteToImageIcon.decodeXor(""), 10, 2, true, false);
        } else if (status == LEITURA_CALCULADORA) 
            getPC().executaAcao(new CalculadoraAcao(this, motivo));
    }

    @Override
    public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor() {
        return TipoLiberacaoSupervisorPdv.FECHAMENTO_PDV;
    }

    private void verificarFechamento() {
        // Fetches only when the user has no closing yet and the terminal is online. Fetch errors
        // are logged rather than rethrown, so the screen keeps working.
        if (!getPC().getUsuario().temFechamento() && getPC().isModoOnline()) {
            try {
                FechamentoPdv fechamento = getPC().getClientFechamento().getFechamento();

                // The record is accepted only when its PDV number equals this terminal's number.
                if (fechamento != null && fechamento.getPdv() == getPC().getNumeroPdvInt()) {
                    new LogaDadosFechamento().logar(fechamento);
                    getPC().getUsuario().setFechamento(fechamento);
                }
            } catch (UnicoMensagemUsuarioException e) {
                getPC().getLog().escreveErro("", e);
            }
        }
    }
}
