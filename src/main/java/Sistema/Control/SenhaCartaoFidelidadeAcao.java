/*
 * Asks the customer for the loyalty card password and runs the next action when it matches. The
 * typed text is checked against the customer's stored bcrypt hash in a SwingWorker, so the check
 * runs off the event thread, and done() acts on the result. A wrong password brings back the
 * masked prompt with no limit on attempts. ESC removes the customer from the operation and returns
 * to the capture panel without running the next action.
 */
package Sistema.Control;

import Sistema.Model.VasilhameTotalizacao;
import Sistema.RN.GravaEventoSistemaPdv;
import Sistema.RN.Operacao.IncluiFreteOutrasDespesas;
import Sistema.Util.Criptografia.EvdeMexBCrypt;
import Sistema.Util.INIFile;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import evdemex.pojo.Cliente;

/**
 * Classe utilizada para solicitar a senha do cartão fidelidade do cliente e ao concluir a operação dar sequencia para a
 * proxima ação.
 *
 */
public class SenhaCartaoFidelidadeAcao implements Acao
{
    private PdvControl pdvControl;
    /**
     * Action run once the password is accepted.
     */
    private Acao acao;
    /**
     * Source of the stored password hash.
     */
    private Cliente cliente;

    /**
     * Cria uma instancia da classe.
     *
     * @param clienteInformado
     *            - cliente que será consultado.
     * @param acaoSeguinte
     *            - próxima ação a ser executada
     */
    public SenhaCartaoFidelidadeAcao(Cliente clienteInformado, Acao acaoSeguinte)
    {
        acao = acaoSeguinte;
        cliente = clienteInformado;
    }

    @Override
    public void setaPdvControl(PdvControl controle)
    {
        pdvControl = controle;
    }

    @Override
    public void executa()
    {
        pdvControl.getLog().escreve("", GravaEventoSistemaPdv.decodeXorString(""));

        // Prompt accepts up to 50 characters and is masked by habilitaSenha.
        pdvControl.getPainelEntradaSaida().leituraAlfanumerica(INIFile.decodeString("")
                , 50);

        pdvControl.getPainelEntradaSaida().habilitaSenha(true);

        pdvControl.getPainelMenu().habilitaESC(GravaEventoSistemaPdv.decodeXorString(""));
    }

    @Override
    public void trataRequisicaoFuncao(int tecla)
    {
        // nada a fazer.
    }

    @Override
    public void trataEntradaDados(String entrada)
    {
        // Empty or null input is ignored and the prompt stays open.
        if (!Util.stringNullOrEmpty(entrada) )
        {
            // Each entry gets a new worker, since a SwingWorker can run only once.
            new TarefaVerificaSenha(entrada).execute();
        }
    }

    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException
    {
        if (tecla == KeyEvent.VK_ESCAPE)
        {
            // ESC discards the customer from the operation context; acao is not run.
            pdvControl.getOperacaoContexto().limparCliente();
            pdvControl.retomaPainelCaptura();
        }
    }

    /**
     * Classe que verifica a senha em Background.
     *
     */
    private class TarefaVerificaSenha extends SwingWorker<Boolean, Void>
    {
        private String senha;

        /**
         * Cria uma instancia do verificador.
         *
         * @param senhaDigitada
         *            senha que o cliente digitou.
         */
        public TarefaVerificaSenha(String senhaDigitada)
        {
            super();
            senha = senhaDigitada;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected Boolean doInBackground()
        {
            // Runs on a worker thread; the typed text is checked against the stored hash.
            return EvdeMexBCrypt.checkpw(senha, cliente.getSenhaCartaoFidelidade());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void done()
        {
            try
            {
                // done() runs on the event thread, and get() returns the doInBackground result or
                // throws its failure.
                Boolean autorizado = get();

                if (autorizado)
                {
                    pdvControl.executaAcao(acao);
                }
                else
                {
                    // Wrong password: the prompt is shown again with masking re-enabled.
                    pdvControl.getPainelEntradaSaida()
                            .leituraAlfanumerica(IncluiFreteOutrasDespesas.decodeText("")
                                    , 50);

                    pdvControl.getPainelEntradaSaida().habilitaSenha(true);
                }
            } catch (ExecutionException | InterruptedException e)
            {
                // Failures of the check are rethrown as UnicoException on the event thread.
                throw new UnicoException(VasilhameTotalizacao.decodeString(""), e);
            }
        }
    }
}
