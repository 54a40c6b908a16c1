/*
 * Opens a financing discount dialog for one installment, then returns to the given action once the
 * dialog has been disposed. setaPdvControl must be called first: it stores the controller and,
 * when no user was passed, substitutes the PDV supervisor. Input, function and key events are
 * ignored, since all interaction happens inside the dialog.
 */
package Sistema.Control;

import Sistema.Model.UsuarioPdv;
import Sistema.RN.Fechamento.VerificaSuprimentoInicial;
import Sistema.View.JanelaDescontoFinanciamento;
import Sistema.View.PainelFinanciamento;

public class DescontoFinanciamentoAcao implements Acao {

    private Acao retorno;
    private UsuarioPdv usuario;
    private PdvControl PC;
    private PainelFinanciamento.ParcelaFinanciamento parcelaFinanciamento;

    public DescontoFinanciamentoAcao(Acao retorno, UsuarioPdv usuario, PainelFinanciamento.ParcelaFinanciamento parcelaFinanciamento) {
        this.retorno = retorno;
        this.usuario = usuario;
        this.parcelaFinanciamento = parcelaFinanciamento;
    }

    @Override
    public void setaPdvControl(PdvControl pdvControl) {

        PC = pdvControl;
        // sem usuario informado, usa o supervisor do PDV
        if (usuario == null) {
            // A null user at construction is replaced here, so the dialog always receives the
            // supervisor in that case.
            usuario = pdvControl.getSupervisor();
        }
    }

    @Override
    public void executa() {
        PC.getLog().escreve("ACAO    ", VerificaSuprimentoInicial.decodeText(""));
        PC.getPainelEntradaSaida().habilitaMensagem("");
        
        JanelaDescontoFinanciamento dialog = new JanelaDescontoFinanciamento(PC, parcelaFinanciamento, usuario);
        dialog.setVisible(true);
        dialog.dispose();

        // The return action is executed only after setVisible has returned and the dialog has been
        // disposed.
        PC.executaAcao(retorno);

    }

    @Override
    public void trataRequisicaoFuncao(int funcao) {
    }

    @Override
    public void trataEntradaDados(String entrada) {
    }

    @Override
    public void trataRequisicaoControle(int codTecla) {
    }
}
