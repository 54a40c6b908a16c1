/*
 * Singleton registry that maps each IntegradorCarteiraDigital to the integrator instance enabled
 * by the license. It routes cancellation, receipt printing and pending-file handling to the
 * matching integrator. inicializar must run first, because until then the map is empty and every
 * lookup yields null. cancelarPagamentos adds a retry loop in which the operator decides, after
 * each service outage, whether to try again or abort.
 */
package Sistema.RN.CateriraDigital;

import Sistema.Control.PdvControl;
import Sistema.RN.CateriraDigital.Pinbank.IntegradorPinbank;
import Sistema.RN.CateriraDigital.Shipay.IntegradorShipay;
import Sistema.RN.IdentificaDadosEntrega;
import Sistema.RN.LicencaEvdeMex;
import Sistema.View.Tecladonumerico.TecladoNumericoInput;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.IntegradorCarteiraDigital;
import br.telnerio.commons.domain.pojo.enuns.StatusTransacaoCarteiraDigital;
import br.telnerio.commons.domain.pojo.financeiro.TransacaoCarteiraDigital;
import br.telnerio.commons.modulo.financeiro.regranegocio.TransacaoCarteiraDigitaRN;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarteiraDigitalManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static CarteiraDigitalManager instance;
    private final PdvControl PC = PdvControl.getPdvControl();
    /**
     * Holds only the integrators the license enables, so lookups for any other type return null.
     */
    private final Map<IntegradorCarteiraDigital, AbstractIntegradorCarteiraDigital> catalogoIntegradores = new HashMap<>();

    private CarteiraDigitalManager() {
    }

    /**
     * Calling this again replaces existing entries with new instances. Each new instance fixes its
     * pending file path at construction.
     */
    public void inicializar(ParametrosCarteiraDigital parametros) {
        if (LicencaEvdeMex.getInstance().isShipay()) {
            catalogoIntegradores.put(IntegradorCarteiraDigital.SHIPAY, new IntegradorShipay(parametros));
        }
        if (LicencaEvdeMex.getInstance().isPinbank()) {
            catalogoIntegradores.put(IntegradorCarteiraDigital.PINBANK, new IntegradorPinbank(parametros));
        }
    }

    public boolean isIntegradorDisponivel(IntegradorCarteiraDigital integrador) {
        return catalogoIntegradores.containsKey(integrador);
    }

    /**
     * A missing integrator is only logged, not raised. Callers get null and must check for it.
     */
    public AbstractIntegradorCarteiraDigital getIntegrador(IntegradorCarteiraDigital integrador) {
        if(! isIntegradorDisponivel(integrador)) {
            PC.getLog().escreve("",IdentificaDadosEntrega.decodifica("")+integrador.getDescricao());
        }
        return catalogoIntegradores.get(integrador);
    }

    /**
     * For each payment, it skips unknown integrators and transactions already CANCELADO. A
     * service-unavailable error makes the next pass ask the operator: yes retries, and no marks
     * all not-yet-cancelled payments TIME_OUT, prints them and throws. Any other user-message
     * error is shown, and the loop moves on. Example: with three payments, if the first cancels
     * and the operator refuses a retry on the second, the second and third are marked and printed.
     */
    public void cancelarPagamentos(List<PagamentoCarteiraDigital> pagamentos) throws UnicoMensagemUsuarioException {
        for (PagamentoCarteiraDigital pagamento : pagamentos) {
            String idPagamento = pagamento.getId();
            if (getIntegrador(pagamento.getIntegrador()) == null) {
                continue;
            }
            TransacaoCarteiraDigital transacao = TransacaoCarteiraDigitaRN.getInstance().buscarPorIdPagamento(idPagamento);
            if(transacao.getStatus() == StatusTransacaoCarteiraDigital.CANCELADO) {
                continue;
            }
            boolean perguntar = false;
            UnicoServicoIndisponivelException guarda = null;
            while (true) {
                if (perguntar) {
                    if (PC.confirma(TecladoNumericoInput.decodifica(""),"",IdentificaDadosEntrega.decodifica("") +
                            guarda.getMensagemSemCodigoDeErro() + TecladoNumericoInput.decodifica(""))) {
                        perguntar = false;
                    } else {
                        imprimirComprovanteNaoCancelados(pagamentos);
                        throw new UnicoMensagemUsuarioException(IdentificaDadosEntrega.decodifica(""),TecladoNumericoInput.decodifica(""));
                    }
                }
                try {
                    cancelarPagamento(transacao);
                    break;
                } catch (UnicoServicoIndisponivelException e) {
                    guarda = e;
                    perguntar = true;
                } catch (UnicoMensagemUsuarioException e) {
                    PC.exibeMensagem(e);
                    break;
                }
            }

        }
    }

    /**
     * Every status is saved before any receipt is printed. Payments whose integrator is not
     * registered are still marked TIME_OUT, but nothing is printed for them.
     */
    private void imprimirComprovanteNaoCancelados(List<PagamentoCarteiraDigital> pagamentos) throws UnicoMensagemUsuarioException {
        List<TransacaoCarteiraDigital> transacoes = new ArrayList<>();
        for (PagamentoCarteiraDigital pagamento : pagamentos) {
            TransacaoCarteiraDigital transacao = TransacaoCarteiraDigitaRN.getInstance().buscarPorIdPagamento(pagamento.getId());
            if (transacao.getStatus() != StatusTransacaoCarteiraDigital.CANCELADO) {
                transacoes.add(transacao);
            }
        }
        for (TransacaoCarteiraDigital transacao : transacoes) {
            transacao.setStatus(StatusTransacaoCarteiraDigital.TIME_OUT);
            TransacaoCarteiraDigitaRN.getInstance().alterar(transacao, PC.getSessao());
        }
        for (TransacaoCarteiraDigital transacao : transacoes) {
            imprimirComprovanteCancelamento(transacao);
        }
    }

    /**
     * Does nothing when the transaction's integrator is not registered.
     */
    public void cancelarPagamento(TransacaoCarteiraDigital transacao) throws UnicoMensagemUsuarioException {
        AbstractIntegradorCarteiraDigital integrador = getIntegrador(transacao.getIntegrador());
        if (integrador != null) {
            integrador.cancelarPagamento(transacao.getIdPagamento(), transacao.getValor(), transacao.getEnd2End());
        }
    }

    public void excluirArquivoTransacoes() {
        for(AbstractIntegradorCarteiraDigital integrador : catalogoIntegradores.values()) {
            integrador.excluirArquivoTransacoes();
        }
    }

    public void imprimirComprovanteCancelamento(TransacaoCarteiraDigital transacao) {
        AbstractIntegradorCarteiraDigital integrador = getIntegrador(transacao.getIntegrador());
        if (integrador != null) {
            integrador.imprimirComprovanteCancelamento(transacao);
        }
    }

    /**
     * Builds one payment per file line with only id and integrator set, leaving valor and end2End
     * null. HashMap iteration gives no fixed order across integrators.
     */
    public List<PagamentoCarteiraDigital> getTransacoesPendentesQuedaEnergia() {
        List<PagamentoCarteiraDigital> lista = new ArrayList<>();
        for(AbstractIntegradorCarteiraDigital integrador : catalogoIntegradores.values()) {
            for(String transacao : integrador.getTransacoesPendentesQuedaEnergia()) {
                PagamentoCarteiraDigital pagamento = new PagamentoCarteiraDigital();
                pagamento.setId(transacao);
                pagamento.setIntegrador(integrador.getTipoIntegrador());
                lista.add(pagamento);
            }
        }
        return lista;
    }


    public static CarteiraDigitalManager getInstance() {
        if (instance == null) {
            instance = new CarteiraDigitalManager();
        }
        return instance;
    }

    // Decodifica o texto aplicando XOR com duas chaves alternadas, do último caractere para o primeiro
    public static String decodifica(String texto) {
        int chaveNaoUsada = (2 ^ 5) << 3 ^ (2 ^ 5);
        int tamanho = texto.length();
        char[] caracteres = new char[tamanho];
        int chaveSecundaria = 3 << 3 ^ 4;
        int chavePrimaria = 4 << 4;
        // Walks from the end, alternating primary then secondary key. For length 3, positions 2
        // and 0 use the primary key and position 1 the secondary.
        int posicao = tamanho - 1;
        while (posicao >= 0) {
            caracteres[posicao] = (char) (texto.charAt(posicao) ^ chavePrimaria);
            posicao--;
            if (posicao < 0) {
                break;
            }
            caracteres[posicao] = (char) (texto.charAt(posicao) ^ chaveSecundaria);
            posicao--;
        }
        return new String(caracteres);
    }

    /**
     * This method and the two below return their argument unchanged.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String internacionaliza(String s) {
        return s;
    }
}
