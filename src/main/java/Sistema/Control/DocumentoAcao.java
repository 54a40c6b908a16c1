/*
 * Collects the document data for the payment method currently in the payment buffer, then checks
 * it and hands off to the finishing step. executa reads the finalizer's document type and either
 * opens a prompt or runs the installment check at once. Later keyboard or barcode input comes back
 * through trataEntradaDados, which sends it to the cheque, meal-ticket or generic handler. The
 * cheque flow steps through a queue of prompts in leiturasCheque, using leituraChequeAtual as a
 * cursor. A configured finalizer code can send the document to a TEF check, and abreParcelas
 * checks the installments against the client's credit limit before the sale can continue.
 */
package Sistema.Control;

import Sistema.Model.BufferPagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.UsuarioPdv;
import Sistema.Periferico.Balanca.BalancaFactory;
import Sistema.RN.GeraParcela;
import Sistema.RN.LoginUtil;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.PagamentoUtil;
import Sistema.RN.TicketRefeicao;
import Sistema.RN.ValidaLimiteCredito;
import Sistema.Remoto.Model.FinanciamentoPretendido;
import Sistema.Remoto.Model.ParcelaFinanciamentoPretendido;
import Sistema.Tef.ComprovanteTef;
import Sistema.Tef.ScopeTef;
import Sistema.Tef.TefDiscado;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import evdemex.pojo.Cliente;
import evdemex.pojo.DividaMensal;
import evdemex.pojo.Parcela;

public class DocumentoAcao extends AbstractAcao {

    /**
     * The field initializer runs during construction, so the context is whatever getPC() returns
     * when the action is built, and every method here shares it.
     */
    private final OperacaoContexto contexto = getPC().getOperacaoContexto();

    /**
     * Nothing in this class sets this to false, so ESC always cancels here.
     */
    private boolean podeCancelar = true;

    /**
     * Read from configuration on each executa call and passed as the first argument of the
     * dialed-TEF cheque transaction; a value of 0 or less turns off the forced bank, agency and
     * account prompts in the cheque case.
     */
    private int gerenciadorConsultaChequeTefDiscado;

    /**
     * Finalizer code that triggers a TEF cheque check: verificaDocumento compares the buffer's
     * finalizer code with this value.
     */
    private int finalizadorConsultaChequeTefDiscado;

    // Cheque.
    private int leituraChequeAtual;

    /**
     * Step codes kept in leiturasCheque. Unused slots hold 0, which matches no code, so leCheque
     * shows no prompt for them.
     */
    private static final int LEITURA_BANCO = 1;

    private static final int LEITURA_AGENCIA = 2;

    private static final int LEITURA_CONTA = 3;

    private static final int LEITURA_EMITENTE = 4;

    private static final int LEITURA_DOCUMENTO = 5;

    /**
     * Ordered queue of cheque prompts built in executa. It has five slots, one for each possible
     * step, so even with all four optional steps enabled the final document step fits at index 4.
     */
    private final int[] leiturasCheque = new int[5];

    @Override
    public void executa() {
        // The log entry is written before any early return, so every run of this action is logged.
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(ValidaLimiteCredito.IIiIiiiIIIII(""));
        getPC().getPainelMenu().habilitaDEL(UsuarioPdv.IIiIiiiIIIII(""));

        // Both values are reloaded on each run, so configuration changes take effect the next time
        // the action starts.
        gerenciadorConsultaChequeTefDiscado = getPC().getConfiguracao().getInt(ValidaLimiteCredito.IIiIiiiIIIII(""));
        finalizadorConsultaChequeTefDiscado = getPC().getConfiguracao().getInt(UsuarioPdv.IIiIiiiIIIII(""));

        final FinalizadorPdv finalizador = contexto.getBufferPagamento().getFinalizador();

        // When a restricted financing network is set, the action passes control to FinalizaAcao
        // and then shows an error, without reading any document.
        if (contexto.getTotalizadores().getRedeRestringidaFinanciamento() != null) {
            getPC().executaAcao(new FinalizaAcao());
            getPC().getPainelEntradaSaida().habilitaMensagemErro(UsuarioPdv.IIiIiiiIIIII(""));
            return;
        }

        switch (finalizador.getTipoDocumento()) {
            case 2:
                // Defaults to a single installment so GeraParcela has a count to work with.
                if (contexto.getBufferPagamento().getNumeroParcelas() == null) {
                    contexto.getBufferPagamento().setNumeroParcelas(1);
                }
                
                // Uses an empty document number and installment mode 0; cheque capture starts only
                // if the installments pass the minimum-value and credit-limit checks.
                if (abreParcelas("", 0))
                    getPC().executaAcao(new CapturaChequeAcao(1));
                break;

            case 3:
            case 4: {
                String mensagem = ValidaLimiteCredito.IIiIiiiIIIII("");
                // The prompt text depends on isUnico; an integer configuration value then chooses
                // between an alphanumeric and a numeric prompt, both 20 characters long.
                if (!getPC().isUnico()) {
                    mensagem = UsuarioPdv.IIiIiiiIIIII("");
                }

                if (getPC().getConfiguracao().getInt(ValidaLimiteCredito.IIiIiiiIIIII("")) == 1)
                    getPC().getPainelEntradaSaida().leituraAlfanumerica(mensagem, mensagem, 20, false);
                else
                    getPC().getPainelEntradaSaida().leituraNumerica(mensagem, 20, 0, false, false, false);

                break;
            }
                
            case 5:

                // No prompt is needed here: a document number is generated, and if the
                // installments pass, the sale moves on. NFC-e sales go through proximaAcao, other
                // sales straight to the next finishing action.
                if (abreParcelas(PagamentoUtil.getInstance().geraNumeroDocumentoPagamento(), 0)) {
                    if (contexto.getOperacao().isNfce()) {
                        proximaAcao("");
                    } else
                        getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(contexto));
                }

                break;
                
            case 8:
                // With a dialed TEF, a positive manager value and the configured finalizer code,
                // the bank, agency and account flags are set on the finalizer itself, so the TEF
                // cheque check gets those fields.
                if (getPC().getTef() instanceof TefDiscado && gerenciadorConsultaChequeTefDiscado > 0 && finalizador.getCodigo() == finalizadorConsultaChequeTefDiscado) {
                    finalizador.setBanco(true);
                    finalizador.setAgencia(true);
                    finalizador.setConta(true);
                }

                // The flags fill the queue in a fixed order: bank, agency, account, issuer.
                // Example: with only bank and account enabled, the queue is [1, 3, 5, 0, 0].
                int posicaoVetor = 0;
                
                if (finalizador.isBanco()) {
                    leiturasCheque[posicaoVetor++] = LEITURA_BANCO;
                }
                
                if (finalizador.isAgencia()) {
                    leiturasCheque[posicaoVetor++] = LEITURA_AGENCIA;
                }
                
                if (finalizador.isConta()) {
                    leiturasCheque[posicaoVetor++] = LEITURA_CONTA;
                }
                
                if (finalizador.isEmitente()) {
                    leiturasCheque[posicaoVetor++] = LEITURA_EMITENTE;
                }
                
              	// The document step is always added after the optional ones and is always the last
              	// real step.
              	leiturasCheque[posicaoVetor] = LEITURA_DOCUMENTO;

                // Resets the cursor so a new run always starts at the first enabled step.
                leituraChequeAtual = 0;
                leCheque();

                break;

            case 18:
                // Meal tickets use a numeric prompt of up to 12 digits.
                getPC().getPainelEntradaSaida().leituraNumerica(UsuarioPdv.IIiIiiiIIIII(""), 12, 0, false, false, false);
                break;

            default:
                getPC().getPainelEntradaSaida().leituraAlfanumerica(ValidaLimiteCredito.IIiIiiiIIIII(""),20);
                // The serial barcode reader is turned on so a scanned code comes in as input. Each
                // handler that accepts the input turns it off again.
                getPC().getLeitorCodigoBarrasSerial().setHabilitado(true);

                break;
        }
    }

    /**
     * Opens the prompt for the step at the cursor. A cursor past the end becomes -1, and an empty
     * slot holds 0; neither matches a step, so no prompt is shown. The numbers are the maximum
     * input lengths: bank 3, agency and account 10, issuer 60, document 20.
     */
    private void leCheque() {        
        int tipoLeitura = leituraChequeAtual >= leiturasCheque.length ? -1 : leiturasCheque[leituraChequeAtual]; 
        
        if(tipoLeitura == LEITURA_DOCUMENTO){
        	getPC().getPainelEntradaSaida().leituraAlfanumerica(ValidaLimiteCredito.IIiIiiiIIIII(""), 20);
        }else if(tipoLeitura == LEITURA_BANCO){
        	getPC().getPainelEntradaSaida().leituraAlfanumerica(UsuarioPdv.IIiIiiiIIIII(""),3);
        }else if(tipoLeitura == LEITURA_AGENCIA){
        	getPC().getPainelEntradaSaida().leituraAlfanumerica(ValidaLimiteCredito.IIiIiiiIIIII(""),10);
        }else if(tipoLeitura == LEITURA_CONTA){
        	getPC().getPainelEntradaSaida().leituraAlfanumerica(UsuarioPdv.IIiIiiiIIIII(""),10);
        }else if (tipoLeitura == LEITURA_EMITENTE){
        	getPC().getPainelEntradaSaida().leituraAlfanumerica(ValidaLimiteCredito.IIiIiiiIIIII(""),60);
        	
        }
    }

    /**
     * Checks the input for the step at the cursor and stores it in the payment buffer. When a
     * check fails, the prompt is reopened with an error and the method returns before the cursor
     * moves, so the same step is asked again.
     */
    private void trataCheque(String leitura) {
        if (leiturasCheque[leituraChequeAtual] == LEITURA_BANCO) {
            // The bank must exist in the bank registry by code; only the code the user typed is
            // stored.
            Banco banco = (Banco) BancoRN.getInstance().buscarPorCodigo(leitura);
            if (banco == null) {
                getPC().getPainelEntradaSaida().retomaLeituraComErro(UsuarioPdv.IIiIiiiIIIII(""), true);
                return;
            }

            contexto.getBufferPagamento().setBanco(leitura);
        } else if (leiturasCheque[leituraChequeAtual] == LEITURA_AGENCIA) {
            if (Util.stringNullOrEmpty(leitura)) {
                getPC().getPainelEntradaSaida().retomaLeituraComErro(ValidaLimiteCredito.IIiIiiiIIIII(""), true);
                return;
            }

            contexto.getBufferPagamento().setAgencia(leitura);
        } else if (leiturasCheque[leituraChequeAtual] == LEITURA_CONTA) {
            if (Util.stringNullOrEmpty(leitura)) {
                getPC().getPainelEntradaSaida().retomaLeituraComErro(UsuarioPdv.IIiIiiiIIIII(""), true);
                return;
            }

            contexto.getBufferPagamento().setConta(leitura);
        } else if (leiturasCheque[leituraChequeAtual] == LEITURA_EMITENTE) {
            if (Util.stringNullOrEmpty(leitura)) {
                getPC().getPainelEntradaSaida().retomaLeituraComErro(ValidaLimiteCredito.IIiIiiiIIIII(""), true);
                return;
            }

            contexto.getBufferPagamento().setEmitente(leitura);
        } else if (leiturasCheque[leituraChequeAtual] == LEITURA_DOCUMENTO) {
        	
            // A value that Util.string2int turns into 0 is rejected at this step, as is a document
            // number PagamentoUtil reports as already used.
            if (Util.string2int(leitura) == 0) {
                getPC().getPainelEntradaSaida().retomaLeituraComErro(UsuarioPdv.IIiIiiiIIIII(""), true);
                return;
            }
	            
            if (PagamentoUtil.getInstance().isUtilizado(leitura)) {
                getPC().getPainelEntradaSaida().retomaLeituraComErro(ValidaLimiteCredito.IIiIiiiIIIII(""), true);
                return;
            }
	
            // The document is stored before the background check, so verificaDocumento and any TEF
            // call can read it from the buffer.
            contexto.getBufferPagamento().setDocumento(leitura);
            
            // Verifica o documento em segundo plano; se recusado, reinicia a leitura do cheque.
            new SwingWorker<String, Void>() {
                @Override
                protected String doInBackground() throws UnicoMensagemUsuarioException {
                    // Runs off the Swing event thread, since the TEF cheque check may block. A
                    // null result means approved or no check needed; any other value is the
                    // refusal message.
                    return verificaDocumento();
                }

                @Override
                protected void done() {
                    // done runs on the event thread. On approval, the installments are built in
                    // mode 1 with this document number, and the sale moves on only if they pass.
                    try {
                        final String resposta = get();

						if (resposta == null) {
                            if (abreParcelas(leitura, 1))
                                proximaAcao(leitura);
                        } else {
                            // On refusal, the document is cleared and the queue starts again at
                            // its first step, so the whole cheque is asked for again.
                            contexto.getBufferPagamento().setDocumento(null);
                            
                            leituraChequeAtual = 0;
                            leCheque();
                        }
                        
                    } catch (ExecutionException | InterruptedException ex) {
                        // Failures from the background task are rethrown inside UnicoException.
                        throw new UnicoException(BalancaFactory.IIiIiiiIIIII(""), ex);
                    }
                }
            }.execute();            
        }
        
        // Moves to the next step once the input is accepted. After the document step this also
        // runs while the check is still going, but the slot after it is empty or out of range, so
        // no prompt appears.
        leituraChequeAtual++;
        leCheque();
    }

    /**
     * Generic document handler: empty input and already-used numbers are rejected first.
     * verificaDocumento then runs on the calling thread, and its refusal message is shown on the
     * same prompt so the user can try again.
     */
    private void trataOutroDocumentos(String leitura) throws UnicoMensagemUsuarioException {
        if (Util.stringNullOrEmpty(leitura)) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(UsuarioPdv.IIiIiiiIIIII(""), true);
            return;
        }

        if (PagamentoUtil.getInstance().isUtilizado(leitura)) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(ValidaLimiteCredito.IIiIiiiIIIII(""), true);
            return;
        }

        String mensagemErro;
        if ((mensagemErro = verificaDocumento()) != null) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(mensagemErro, true);
            return;
        }

        // The barcode reader is turned off only after the document is accepted, so a rejected read
        // can still be rescanned.
        getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
        proximaAcao(leitura);
    }

    private void trataTicketRefeicao(String leitura) {
        // The ticket must be non-empty and pass TicketRefeicao.ticketValido before the duplicate
        // check, so an invalid ticket is reported as invalid rather than as used.
        if (Util.stringNullOrEmpty(leitura) || !TicketRefeicao.ticketValido(leitura, getPC())) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(UsuarioPdv.IIiIiiiIIIII(""), true);
            return;
        }

        if (PagamentoUtil.getInstance().isUtilizado(leitura)) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(ValidaLimiteCredito.IIiIiiiIIIII(""), true);
            return;
        }

        getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
        proximaAcao(leitura);
    }

    @Override
    public void trataEntradaDados(String leitura) throws UnicoMensagemUsuarioException {
        // Sends the input by the buffer finalizer's document type: 8 is a cheque, 18 a meal
        // ticket, and every other type goes to the generic handler.
        if (contexto.getBufferPagamento().getFinalizador().getTipoDocumento() == 8)
            trataCheque(leitura);
        else if (contexto.getBufferPagamento().getFinalizador().getTipoDocumento() == 18)
            trataTicketRefeicao(leitura);
        else
            trataOutroDocumentos(leitura);
    }

    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
        // Delete abandons document entry and goes to FinalizaAcao. ESC goes back to the capture
        // panel. Both turn the barcode reader off first.
        if (tecla == getPC().getTeclaDelete()) {
            getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
            getPC().executaAcao(new FinalizaAcao());
        }

        if (tecla == KeyEvent.VK_ESCAPE && podeCancelar) {
            getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
            getPC().retomaPainelCaptura();
        }
    }

    /**
     * Builds the installments for numDoc and checks them, returning whether the sale may continue.
     * Returns false when GeraParcela gives null, when an installment is below the minimum, or when
     * a credit-limit check fails. In those cases it has usually already started the follow-up
     * action.
     */
    private boolean abreParcelas(String numDoc, int modoParcela) {
        boolean podeFinalizar = true;
        
        // The document is set before GeraParcela is called, since the installments are built from
        // the shared context.
        contexto.getBufferPagamento().setDocumento(numDoc);

        final GeraParcela geraParcela = new GeraParcela();
        final List<Parcela> parcelas = geraParcela.getParcelas(contexto, modoParcela, false, null);
        
        if (parcelas == null)
            return false;

        final BufferPagamento bufferPagamento = contexto.getBufferPagamento();
        final FinalizadorPdv finalizador = bufferPagamento.getFinalizador();
        final BigDecimal valorMinimoParcela = finalizador.getValorMinimoParcela();

        // The minimum-value rule applies only when the minimum is set and not zero, the finalizer
        // is credit-store, no payment condition is chosen and there is more than one installment.
        // The first installment below the minimum resets the credit-store installment count to 0
        // and opens ValorParcelaAbaixoDoMinimoAcao.
        if (!Util.bigDecimalNullOrZero(valorMinimoParcela) && finalizador.isCrediario() && bufferPagamento.getCondicaoPagamento() == null && parcelas.size() > 1) {
            for (Parcela parcela : parcelas) {
                final BigDecimal valorParcela = parcela.getValor();
                if ((valorParcela.compareTo(valorMinimoParcela)) < 0) {
                    getPC().getOperacaoContexto().setNumeroParcelaCrediario(0);
                    getPC().executaAcao(new ValorParcelaAbaixoDoMinimoAcao(valorParcela, valorMinimoParcela));
                    return false;
                }
            }
        }

        // Installments are stored only after passing the minimum check, and the limit checks below
        // read them back from the buffer.
        contexto.getBufferPagamento().setParcelas(parcelas);

        final Cliente cliente = contexto.getClienteIdentificado();

        // Credit-limit checks run only when the finalizer's back-office type is 1 and a client is
        // identified; otherwise podeFinalizar stays true.
        if (contexto.getBufferPagamento().getFinalizador().getTipoRetaguarda() == 1 && cliente != null) {

            // Limit type 1 is a monthly limit, checked for every operation except receipts. Each
            // installment's value is added to the debt already recorded for its month, and the
            // largest overrun is kept. Example: limit 500, an installment of 300 in a month with
            // 250 owed gives 550, so the overrun is 50.
            if (cliente.getTipoLimiteCredito() == 1 && contexto.getOperacao().getTipo() != TipoOperacao.RECEBIMENTO) {
                BigDecimal extrapolado = BigDecimal.ZERO;
                getPC().getLog().escreve("", UsuarioPdv.IIiIiiiIIIII("") + cliente.getCodigo());
                getPC().getLog().escreve("", ValidaLimiteCredito.IIiIiiiIIIII("") + cliente.getValorLimiteCredito());
                Map<String, DividaMensal> tomadoMap = new HashMap<>();

                // Indexes the client's monthly debts by a month-and-year key so each installment's
                // month can be looked up. If two debts share a month, the later one replaces the
                // earlier.
                for (DividaMensal dividaMensal : cliente.getListaDividaMensal()) {
                    final String mesAno = dividaMensal.getMes() + UsuarioPdv.IIiIiiiIIIII("") + dividaMensal.getAno();
                    tomadoMap.put(mesAno, dividaMensal);
                }

                for (Parcela parcelaFor : contexto.getBufferPagamento().getParcelas()) {
                    final String mesAnoFor = parcelaFor.getData().getMonthValue() + ValidaLimiteCredito.IIiIiiiIIIII("") + parcelaFor.getData().getYear();
                    // A month with no recorded debt counts as zero owed.
                    BigDecimal tomado = BigDecimal.ZERO;
                    final DividaMensal dividaMensal = tomadoMap.get(mesAnoFor);
                    if (dividaMensal != null)
                        tomado = dividaMensal.getTomado();

                    final BigDecimal totalMesAno = parcelaFor.getValor().add(tomado);
                    getPC().getLog().escreve("", UsuarioPdv.IIiIiiiIIIII("") + mesAnoFor + ValidaLimiteCredito.IIiIiiiIIIII("") + parcelaFor.getValor() + UsuarioPdv.IIiIiiiIIIII("") + tomado + ValidaLimiteCredito.IIiIiiiIIIII("") + totalMesAno);
                    final BigDecimal parcial = totalMesAno.subtract(cliente.getValorLimiteCredito());
                    // extrapolado starts at zero, so a negative margin never counts; only the
                    // worst month's overrun is reported.
                    if (parcial.compareTo(extrapolado) > 0)
                        extrapolado = parcial;
                }

                if (extrapolado.compareTo(BigDecimal.ZERO) > 0) {
                    getPC().getLog().escreve("", UsuarioPdv.IIiIiiiIIIII("") + extrapolado);
                    podeFinalizar = false;
                    getPC().executaAcao(new LimiteExtrapoladoAcao(extrapolado));
                } else {
                    getPC().getLog().escreve("", ValidaLimiteCredito.IIiIiiiIIIII(""));
                }

            } else if (cliente.getTipoLimiteCredito() == 2 || cliente.getTipoLimiteCredito() == 3) {
                // Venda em recebimento entre outras não devem passar por validação de limite.
                if (contexto.getOperacao().getTipo() != TipoOperacao.RECEBIMENTO &&
                        contexto.getOperacao().getTipo() != TipoOperacao.VENDA_GARANTIA_ESTENDIDA) {
                    // Limit types 2 and 3 compare the total of all installments with the limit.
                    // Example: limit 1000 and installments of 400, 400 and 300 add up to 1100, so
                    // LimiteExtrapoladoAcao receives 100.
                    FinanciamentoPretendido financiamentoPretendido = new FinanciamentoPretendido();
                    for (Parcela parcela : contexto.getBufferPagamento().getParcelas())
                        financiamentoPretendido.add(new ParcelaFinanciamentoPretendido(parcela.getData(), parcela.getValor()));

                    BigDecimal somaParcelas = BigDecimal.ZERO;
                    
                    for (ParcelaFinanciamentoPretendido parcela : financiamentoPretendido.getListaParcelaFinanciamentoPretendido())
                        somaParcelas = somaParcelas.add(parcela.getValor());
                    getPC().getLog().escreve("", UsuarioPdv.IIiIiiiIIIII(""));

                    if (somaParcelas.compareTo(cliente.getValorLimiteCredito()) > 0) {
                    	podeFinalizar=false;
                        getPC().getLog().escreve("", ValidaLimiteCredito.IIiIiiiIIIII(""));
                        getPC().getLog().escreve("", UsuarioPdv.IIiIiiiIIIII("") + cliente.getValorLimiteCredito());
                        getPC().getLog().escreve("", ValidaLimiteCredito.IIiIiiiIIIII("") + somaParcelas);

                        BigDecimal extrapolado = somaParcelas.subtract(cliente.getValorLimiteCredito());
                        getPC().executaAcao(new LimiteExtrapoladoAcao(extrapolado));
                        
                    } else {
                    	podeFinalizar=true;
                        getPC().getLog().escreve("", UsuarioPdv.IIiIiiiIIIII("") + cliente.getValorLimiteCredito());
                        getPC().getLog().escreve("", ValidaLimiteCredito.IIiIiiiIIIII("") + somaParcelas);
                        getPC().getLog().escreve("", UsuarioPdv.IIiIiiiIIIII(""));
                    }
                }
            } else if (cliente.getTipoLimiteCredito() == 0) {
                // For limit type 0, isUnico skips the check and returns true right away.
                if (getPC().isUnico())
                    return true;

                // Venda em recebimento não passa por validação de limite.
                if (contexto.getOperacao().getTipo() != TipoOperacao.RECEBIMENTO) {
                    // The overrun is the context's financed total minus the client's available
                    // credit; a positive result breaks the limit.
                    BigDecimal extrapolado = contexto.getTotalizadores().getValorFinanciado().subtract(cliente.getLimiteCreditoDisponivel());
                    // Verifica o limite de crédito
                    if (extrapolado.compareTo(BigDecimal.ZERO) > 0) {
                        // Offline, the overrun can be allowed after a level-3 login; if the login
                        // gives null, CpfAcao(2) starts and the sale is stopped. Online, the
                        // overrun is simply reported.
                        if (contexto.getOperacao().isEmOffLine()) {
                            podeFinalizar = true;

                            UsuarioPdv usuario = LoginUtil.executaLogin(3, ValidaLimiteCredito.IIiIiiiIIIII(""));
                            if (usuario == null) {
                                getPC().executaAcao(new CpfAcao(2));
                                podeFinalizar = false;
                            }
                        } else {
                            podeFinalizar = false;
                            getPC().executaAcao(new LimiteExtrapoladoAcao(extrapolado));
                        }
                    }
                }
            }
        }
        
        return podeFinalizar;
    }

    /**
     * Stores the final document number in the buffer, then asks FinalizaAcao for the next step
     * based on the context.
     */
    private void proximaAcao(String documento) {
        contexto.getBufferPagamento().setDocumento(documento);
            
        getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(contexto));
    }

    /**
     * Returns null when no TEF check applies or the check is approved, and otherwise the receipt
     * message. Only the configured finalizer code triggers a check; Scope TEF and dialed TEF each
     * have their own query.
     */
    private String verificaDocumento() throws UnicoMensagemUsuarioException {
        if (contexto.getBufferPagamento().getFinalizador().getCodigo() == finalizadorConsultaChequeTefDiscado) {
            final ComprovanteTef comprovanteTef;

            if (getPC().getTef() instanceof ScopeTef)
                comprovanteTef = consultaChequeScope();
            else
                comprovanteTef = consultaChequeTefDiscado();

            if (comprovanteTef.isAprovado())
                return null;
            else
                return comprovanteTef.getMensagem();
        }
        
        return null;
    }

    private ComprovanteTef consultaChequeTefDiscado() throws UnicoMensagemUsuarioException {
        final TefDiscadoAcao tefDiscadoAcao = new TefDiscadoAcao();
        tefDiscadoAcao.setaPdvControl(getPC());
        // Runs transaction type 6 with the configured manager and the buffer's payment amount.
        tefDiscadoAcao.executaTransacao(gerenciadorConsultaChequeTefDiscado, 6, contexto.getBufferPagamento().getValor(), 0);
        
        final ComprovanteTef comprovanteTef = tefDiscadoAcao.getComprovanteTef();
        // An approved receipt is kept in the buffer. When it has no printable lines, its message
        // is shown in a dialog instead.
        if (comprovanteTef.isAprovado()) {
            contexto.getBufferPagamento().setComprovanteTef(comprovanteTef);
            if (comprovanteTef.getNumeroLinhasComprovante() == 0)
                getPC().exibeMensagem(UsuarioPdv.IIiIiiiIIIII(""), comprovanteTef.getMensagem());
        }
        return comprovanteTef;
    }

    private ComprovanteTef consultaChequeScope() {
        ScopeTef scopeTef = null;
        ComprovanteTef comprovanteTef;
        scopeTef = (ScopeTef) getPC().getTef();
        // Starts a type 6 Scope transaction for the payment amount. An integer configuration value
        // of 0 picks the plain cheque query, and any other value picks the cheque-guarantee query.
        scopeTef.inicializaTransacao(6, -1, contexto.getBufferPagamento().getValor(), "");
        if (scopeTef.isInicializado()) {
            if (getPC().getConfiguracao().getInt(ValidaLimiteCredito.IIiIiiiIIIII("")) == 0) {
                scopeTef.consultaCheque(contexto.getBufferPagamento().getValor());
            } else
                scopeTef.consultaGarantiaCheque(contexto.getBufferPagamento().getValor());
            comprovanteTef = scopeTef.getComprovanteTef();
        } else {
            // If Scope fails to start, a type 6 receipt holding only a message is returned to the
            // caller.
            comprovanteTef = new ComprovanteTef(6);
            comprovanteTef.setMensagem(UsuarioPdv.IIiIiiiIIIII(""));
        }
        
        getPC().executaAcao(this);
        
        // Only an approved receipt is stored in the payment buffer.
        if (comprovanteTef.isAprovado())
            contexto.getBufferPagamento().setComprovanteTef(comprovanteTef);
        
        return comprovanteTef;
    }

}
