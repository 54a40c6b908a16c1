/*
 * Reads a due date, accepts it only when it is strictly after today, stores it in the payment
 * buffer and moves on to the next finalization action. Delete goes to FinalizaAcao and ESC returns
 * to the capture panel. The controller and the operation context are captured once, when the
 * action is constructed.
 */
package Sistema.Control;

import Sistema.Model.DadosCliente;
import Sistema.RN.ComprovanteContraVale;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;

import java.awt.event.KeyEvent;
import java.time.LocalDate;

public class DataVencimentoAcao implements Acao {

    private final PdvControl PC = PdvControl.getPdvControl();
    private final OperacaoContexto OC = PC.getOperacaoContexto();
    
    @Override
    public void setaPdvControl(PdvControl pdvControl) {
    }

    @Override
    public void executa() {
        PC.getLog().escreve("", ComprovanteContraVale.decodeString(""));
        PC.getPainelMenu().iniciaMenu();
        PC.getPainelMenu().habilitaESC(DadosCliente.unscrambleText(""));
        PC.getPainelMenu().habilitaDEL(ComprovanteContraVale.decodeString(""));
        PC.getPainelEntradaSaida().leituraData(DadosCliente.unscrambleText(""));
    }

    @Override
    public void trataRequisicaoFuncao(int funcao) {
    }

    @Override
    public void trataEntradaDados(String entrada) {
        LocalDate vencimento = DataHoraFactory.string2LocalDate(entrada, "");
        LocalDate agora = DataHoraFactory.getData();
        // compareTo <= 0 rejects today and any past day. A date equal to today resumes the read
        // with an error, while tomorrow is accepted and stored.
        if (vencimento.compareTo(agora) <= 0) {
            PC.getPainelEntradaSaida().retomaLeituraComErro(ComprovanteContraVale.decodeString(""), true);
            return;
        }

        OC.getBufferPagamento().setData(vencimento);
        // The buffer is filled before the next action is chosen, so that action sees the accepted
        // date.
        PC.executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(OC));
    }

    @Override
    public void trataRequisicaoControle(int codTecla) throws UnicoMensagemUsuarioException {
        if (codTecla == PC.getTeclaDelete()) {
            PC.executaAcao(new FinalizaAcao());
        }

        if (codTecla == KeyEvent.VK_ESCAPE) {
            PC.retomaPainelCaptura();
        }
    }
}
