/*
 * Captures one cheque per installment of the payment buffer, numbered from 1. For each installment
 * it either waits for the operator to confirm the cheque is in position or starts CMC7 reading
 * directly. A line already used in another payment is rejected at once. Otherwise
 * verificaDocumento runs in a SwingWorker: it may run a TEF cheque transaction, or under SITEF a
 * Serasa query. On success the line is stored in the installment, and either ImprimeChequeAcao
 * runs or a new CapturaChequeAcao takes the next installment. Once the number passes the
 * installment count, the next finalization action runs.
 */
package Sistema.Control;

import Sistema.Model.CMC7;
import Sistema.Periferico.ImpressorasCheque.ImpressoraChequeFactory;
import Sistema.Periferico.Monitoramento.Monitoramento;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.PagamentoUtil;
import Sistema.RN.SangriaSuprimento.LancaSangriaSuprimento;
import Sistema.Tef.ComprovanteTef;
import Sistema.Terceiros.Serasa;
import Sistema.evlarix.TerminalFactory;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.TipoTef;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import evdemex.pojo.Cliente;
import evdemex.pojo.Parcela;

/**
 * Obtem os dados do cheque a ser utilizado no pagamento.
 *
 */
public class CapturaChequeAcao implements Acao {

    /**
     * Both fields are taken from the PdvControl singleton when the object is built, not from
     * setaPdvControl.
     */
    private final PdvControl pdvControl = PdvControl.getPdvControl();
    private final OperacaoContexto operacaoContexto = this.pdvControl.getOperacaoContexto();
    private int numeroParcela;
    /**
     * Configured function key that confirms the cheque's position; trataRequisicaoFuncao compares
     * keys against it.
     */
    private int teclaSim;

    /**
     * Inicializa a ação de captura do cheque.
     *
     * @param numeroParcela numero da parcela do cheque, a primeira parcela
     * possui o numero 1
     */
    public CapturaChequeAcao(int numeroParcela) {
        this.numeroParcela = numeroParcela;
        this.teclaSim = this.pdvControl.getConfiguracao().getInt(TerminalFactory.decodeXorString(""));
    }

    @Override
    public void setaPdvControl(PdvControl pc) {
    }

    @Override
    public void executa() {
        this.pdvControl.getLog().escreve("", LancaSangriaSuprimento.decodeText(""));
        // Installments are 1-based. With 2 installments, numbers 1 and 2 are captured and number 3
        // goes to finalization.
        if (this.numeroParcela <= this.operacaoContexto.getBufferPagamento().getNumeroParcelas()) {
            this.pdvControl.getPainelMenu().iniciaMenu();
            this.pdvControl.getPainelMenu().habilitaESC(TerminalFactory.decodeXorString(""));
            if (this.pdvControl.getLeitorCMC7().precisaConfirmarPosicionamentoCheque()) {
                this.pdvControl.getPainelEntradaSaida().habilitaMensagem(LancaSangriaSuprimento.decodeText("") + this.numeroParcela);
                this.pdvControl.getPainelMenu().habilitaOpcao(this.teclaSim, TerminalFactory.decodeXorString(""));
            } else {
                this.pdvControl.getPainelEntradaSaida().leituraCMC7(LancaSangriaSuprimento.decodeText("") + this.numeroParcela);
            }
        } else {
            this.pdvControl.executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(this.operacaoContexto));
        }
    }

    @Override
    public void trataRequisicaoFuncao(int tecla) {
        if (tecla == this.teclaSim) {
            this.pdvControl.limpaVisor();
            this.pdvControl.getPainelEntradaSaida().leituraCMC7(TerminalFactory.decodeXorString("") + this.numeroParcela);
        }
    }

    /**
     * Trata o texto do CMC7 repassado pela leitora, se nenhum erro ocorreu, a captura é finalizada
     * e o cheque impresso, quando configurado.
     */
    @Override
    public void trataEntradaDados(final String documento) {
        // A reused document is refused without starting the worker, and the confirm option is
        // offered again if the reader needs it.
        if (PagamentoUtil.getInstance().isUtilizado(documento)) {
            this.pdvControl.getPainelEntradaSaida().retomaLeituraComErro(LancaSangriaSuprimento.decodeText(""), true);
            confirmarPosicionamentoCheque();
            return;
        }
        this.pdvControl.limpaVisor();
        this.pdvControl.getPainelInfo().setaMensagem(TerminalFactory.decodeXorString(""));
        // Verification runs off the event thread because it may perform a TEF transaction or a
        // credit query. done() then runs on the event thread and reads the result with get().
        new SwingWorker<String, Void>() {

            @Override
            public String doInBackground() throws UnicoMensagemUsuarioException {
                return verificaDocumento(documento);
            }

            @Override
            public void done() {
                pdvControl.getPainelInfo().setaMensagem("");
                try {
                    String erro = get();
                    if (erro == null) {
                        // The index is numeroParcela - 1 because the numbering starts at 1.
                        Parcela parcela = operacaoContexto.getBufferPagamento().getParcelas().get(numeroParcela - 1);
                        parcela.setDocumento(documento);
                        Cliente clienteIdentificado = operacaoContexto.getClienteIdentificado();
                        Cliente guia = operacaoContexto.getGuia();
                        // The complement text joins the identified client's code, the guide's code
                        // when a guide exists, and the current user's code, each after a decoded
                        // separator.
                        String complemento = ImpressoraChequeFactory.decodeXor("") + clienteIdentificado.getCodigo();
                        if (guia != null) {
                            complemento += Monitoramento.decodeXorText("") + guia.getCodigo();
                        }
                        complemento += ImpressoraChequeFactory.decodeXor("") + pdvControl.getUsuario().getCodigo() + Monitoramento.decodeXorText("");
                        // A configured value above zero sends the cheque to printing. Otherwise
                        // the pre-increment passes the next installment number to the new action,
                        // so installment 1 leads to 2.
                        if (CapturaChequeAcao.this.pdvControl.getConfiguracao().getInt(ImpressoraChequeFactory.decodeXor("")) > 0) {
                            pdvControl.executaAcao(new ImprimeChequeAcao(numeroParcela, parcela.getValor(), CMC7.getBanco(documento), parcela.getData(), complemento));
                        } else {
                            pdvControl.executaAcao(new CapturaChequeAcao(++numeroParcela));
                        }
                    } else {
                        pdvControl.getPainelEntradaSaida().retomaLeituraComErro(erro, true);
                        confirmarPosicionamentoCheque();
                    }
                } catch (ExecutionException | InterruptedException e) {
                    // Failures raised inside doInBackground surface here through get() and are
                    // rethrown as an UnicoException from done().
                    throw new UnicoException(Monitoramento.decodeXorText(""), e);
                }

            }
        }.execute();
    }

    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
        if (tecla == KeyEvent.VK_ESCAPE) {
            this.pdvControl.executaAcao(new FinalizaAcao());
        }
    }

    private void confirmarPosicionamentoCheque() {
        if (this.pdvControl.getLeitorCMC7().precisaConfirmarPosicionamentoCheque()) {
            this.pdvControl.getPainelMenu().habilitaOpcao(this.teclaSim, LancaSangriaSuprimento.decodeText(""));
        }
    }

    /**
     * Returns null when the cheque is accepted, otherwise the message to show. If the finalizer
     * matches neither the configured code nor a SITEF terminal, no check runs and null is
     * returned.
     */
    private String verificaDocumento(String documento) throws UnicoMensagemUsuarioException {
        String erro = null;
        if (this.operacaoContexto.getBufferPagamento().getFinalizador().getCodigo() == this.pdvControl.getConfiguracao().getInt(TerminalFactory.decodeXorString(""))) {
            // A value above zero turns on the TEF cheque transaction and is passed to
            // executaTransacao. The transaction sends bank, agency, account and cheque number
            // taken from the CMC7 line, and uses the whole buffer value rather than the
            // installment value.
            int trava = this.pdvControl.getConfiguracao().getInt(LancaSangriaSuprimento.decodeText(""));
            if (trava > 0) {
                TefDiscadoAcao acao = new TefDiscadoAcao();
                acao.setaPdvControl(this.pdvControl);
                acao.adicionaParametro(TerminalFactory.decodeXorString(""), CMC7.getBanco(documento));
                acao.adicionaParametro(LancaSangriaSuprimento.decodeText(""), CMC7.getAgencia(documento));
                acao.adicionaParametro(TerminalFactory.decodeXorString(""), CMC7.getConta(documento));
                acao.adicionaParametro(LancaSangriaSuprimento.decodeText(""), CMC7.getCheque(documento));
                acao.executaTransacao(trava, 6, this.operacaoContexto.getBufferPagamento().getValor(), 0);
                ComprovanteTef comprovante = acao.getComprovanteTef();
                // An approved receipt is kept in the payment buffer. A denied one returns its
                // message, which becomes the reading error.
                if (comprovante.isAprovado()) {
                    this.operacaoContexto.getBufferPagamento().setComprovanteTef(comprovante);
                } else {
                    erro = comprovante.getMensagem();
                }
            }
        } else if (TipoTef.getPorId(this.pdvControl.getConfiguracao().getInt(TerminalFactory.decodeXorString(""))).equals(TipoTef.SITEF)) {
            boolean realizarConsulta = false;
            BigDecimal valor = this.operacaoContexto.getBufferPagamento().getParcelas().get(this.numeroParcela - 1).getValor();
            BigDecimal extratoSerasa = this.pdvControl.getConfiguracao().getBigDecimal(LancaSangriaSuprimento.decodeText(""), 2);
            // The query is needed only when the threshold is positive and the installment exceeds
            // it. For example, threshold 100.00 and installment 150.00 qualify, while a threshold
            // of 0 never does.
            if (extratoSerasa.compareTo(BigDecimal.ZERO) > 0 && valor.compareTo(extratoSerasa) > 0) {
                realizarConsulta = true;
            }
            // Unless this setting equals 1, a query already made in this operation skips further
            // queries.
            boolean nuncaRealizado = this.pdvControl.getConfiguracao().getInt(TerminalFactory.decodeXorString("")) == 1;
            if (!nuncaRealizado && this.operacaoContexto.isConsultaProtecaoCreditoRealizada()) {
                realizarConsulta = false;
            }
            // A further setting must equal 1 for the query to run at all. A result of 2 from
            // consultaSerasa counts as a restriction.
            if (realizarConsulta && this.pdvControl.getConfiguracao().getInt(LancaSangriaSuprimento.decodeText("")) == 1) {
                Cliente clienteIdentificado = this.operacaoContexto.getClienteIdentificado();
                boolean restricao = (new Serasa(this.pdvControl).consultaSerasa(valor, clienteIdentificado.getCpfCnpj(),
                        CMC7.getBanco(documento),
                        CMC7.getAgencia(documento),
                        CMC7.getCheque(documento)) == 2);
                if (restricao) {
                    erro = TerminalFactory.decodeXorString("");
                }
                // The query is marked as done whether or not a restriction was found, which feeds
                // the check at the skip rule above on later installments.
                this.operacaoContexto.setConsultaProtecaoCreditoRealizada(true);
            }
        }
        return erro;
    }

}
