/*
 * Reads a CPF, stores it in the payment buffer and continues with the next finalization action.
 * The constructor value chooses the path. 0 clears the display and only saves the CPF. Any other
 * value also marks the consumer as identified and writes the CPF onto the operation and the
 * identified client. An empty entry abandons the read and goes to FinalizaAcao.
 */
package Sistema.Control;

import Sistema.Model.BufferPagamento;
import Sistema.Periferico.Monitoramento.CashNextop.LibCashProxy;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Remoto.ClientEvlarixSpringProxy;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.awt.event.KeyEvent;

public class CpfAcao extends AbstractAcao {

    public static final int CPF_TERCEIRO = 0;
    public static final int CPF_CONSUMIDOR = 2;
    /**
     * These fields read the operation context when the action is constructed, so the action works
     * on the operation that was current at that moment.
     */
    private final OperacaoContexto contexto = getPC().getOperacaoContexto();
    private final BufferPagamento bufferPagamento = contexto.getBufferPagamento();
    private int verificaCpf;

    public CpfAcao(int valor) {
        verificaCpf = valor;
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());

        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(LibCashProxy.decodeString(""));
        getPC().getPainelMenu().habilitaDEL(ClientEvlarixSpringProxy.decodeText(""));
        getPC().getPainelEntradaSaida().leituraCpf(LibCashProxy.decodeString(""));
    }

    @Override
    public void trataEntradaDados(String dados) {
        if (dados.isEmpty()) {
            getPC().executaAcao(new FinalizaAcao());
            return;
        }
        // Only 0 (the value of CPF_TERCEIRO) takes the short path; CPF_CONSUMIDOR (2) and every
        // other value take the full identification path.
        if (verificaCpf == 0) {
            getPC().limpaVisor();
            bufferPagamento.setCpf(dados);
            getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(contexto));
        } else {
            bufferPagamento.setCpf(dados);
            contexto.setConsumidorIdentificado(true);
            contexto.getOperacao().setConsumidorCpfCnpj(dados);
            // Name and address on the operation are set to empty strings, leaving the CPF as the
            // only consumer data.
            contexto.getOperacao().setConsumidorNome("");
            contexto.getOperacao().setConsumidorEndereco("");

            // This path expects a client to be already identified in the context, since its
            // CPF/CNPJ is overwritten directly.
            contexto.getClienteIdentificado().setCpfCnpj(dados);

            getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(contexto));
        }
    }

    @Override
    public void trataRequisicaoControle(int codTecla) throws UnicoMensagemUsuarioException {
        if (codTecla == getPC().getTeclaDelete()) {
            getPC().executaAcao(new FinalizaAcao());
        }

        if (codTecla == KeyEvent.VK_ESCAPE) {
            getPC().retomaPainelCaptura();
        }
    }
}
