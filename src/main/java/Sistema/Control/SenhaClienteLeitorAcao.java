/*
 * Reads the customer password from a password reader device instead of the keyboard. executa sets
 * up the menu with ESC and function key 3, then the first solicitaSenha call reaches lerSenha.
 * lerSenha runs lerSenhaSW on a SwingWorker thread. That method may first offer password
 * registration for a Tuiccs reader, then waits for the device and routes the result to
 * registration, cancellation or validation. Key 3 and ESC both cancel the pending read, and the
 * redefinirSenha flag tells lerSenhaSW which of the two it was.
 */
package Sistema.Control;

import Sistema.Periferico.LeitorSenha.LeitorSenhaTuiccs;
import Sistema.Util.Log;
import Sistema.View.DoInBackGround;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import evdemex.pojo.Cliente;

/**
 * Ação para solitar a senha do cliente utilizando um leitor de senha.
 *
 */
public class SenhaClienteLeitorAcao extends SenhaClienteAcao
{
    /**
     * Set by key 3 before the read is cancelled, and checked by lerSenhaSW once obtemSenha
     * returns.
     */
    private boolean redefinirSenha;

    protected SenhaClienteLeitorAcao(Cliente cliente)
    {
        super(cliente);
    }

    @Override
    public void executa()
    {
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().mostraPainelProdutoVendido(false);

        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(DoInBackGround.decodeText(""));
        getPC().getPainelMenu().habilitaOpcao(3
                , Log.decodeText(""));

        getPC().getPainelEntradaSaida()
                .habilitaMensagem(DoInBackGround.decodeText(""));

        // Reset on every execution, so an earlier key 3 press does not carry over.
        redefinirSenha = false;

        this.solicitaSenha(false);
    }

    @Override
    public void trataRequisicaoFuncao(int tecla)
    {
        // Same key code as the menu option enabled in executa.
        if (tecla == 3)
        {
            redefinirSenha = true;
            // Cancelling the read lets obtemSenha return; because the flag is set, lerSenhaSW goes
            // to registration instead of validation.
            getPC().getLeitorSenha().cancelarLeitura();
        }
    }

    @Override
    public void trataRequisicaoControle(int tecla)
    {
        if (tecla == KeyEvent.VK_ESCAPE)
        {
            // ESC only cancels the device read; the flag stays false, so lerSenhaSW does not go to
            // registration.
            getPC().getLeitorSenha().cancelarLeitura();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void lerSenha()
    {
        final SwingWorker<Void, Void> swingW = new SwingWorker<Void, Void>()
        {
            @Override
            protected Void doInBackground() throws UnicoMensagemUsuarioException
            {
                // Runs on the worker thread, so the calls that lerSenhaSW makes to
                // trataEntradaDados, cancela or registration happen off the event thread.
                lerSenhaSW();
                return null;
            }

            @Override
            protected void done()
            {
                try
                {
                    get();
                } catch (InterruptedException | ExecutionException e)
                {
                    // get() rethrows any failure of lerSenhaSW as ExecutionException; it is
                    // reported and the prompt is cancelled.
                    trataExceptionSwingWork(e);
                    cancela();
                }
            }
        };
        swingW.execute();
    }

    private void lerSenhaSW() throws UnicoMensagemUsuarioException
    {
        // When registration was needed, precisaCadastrarSenha has already either registered or
        // cancelled, so no read takes place.
        if (precisaCadastrarSenha())
        {
            return;
        }

        final String senha = getPC().getLeitorSenha().obtemSenha(Log.decodeText(""), cliente.getCodigo());

        // The redefinition flag is checked first, so any value read is discarded once key 3 was
        // pressed.
        if (redefinirSenha)
        {
            this.cadastroSenha();
        }
        else if (senha == null)
        {
            // A null result from the reader cancels the prompt.
            this.cancela();
        }
        else
        {
            this.trataEntradaDados(senha);
        }
    }

    private boolean precisaCadastrarSenha() throws UnicoMensagemUsuarioException
    {
        // Only a Tuiccs reader reports a master key, so other readers never need registration
        // here.
        if (!(getPC().getLeitorSenha() instanceof LeitorSenhaTuiccs))
        {
            return false;
        }

        final LeitorSenhaTuiccs leitorSenha = (LeitorSenhaTuiccs) getPC().getLeitorSenha();

        final String senhaDES = cliente.getSenhaDES();
        final String senha3DES = cliente.getSenha3DES();

        // Precisa cadastrar se a chave mestra for 3 ou 2 e a senha 3DES estiver vazia,
        // ou se a chave mestra for 1 e a senha DES estiver vazia.

        // 1=DES
        // 2=3DES

        int obtemMasterKey = leitorSenha.obtemMasterKey();
        // Example: master key 2 with no 3DES value gives true; master key 1 with a DES value gives
        // false.
        final boolean precisaCadastrarSenha = ((obtemMasterKey == 3 || obtemMasterKey == 2) &&
                Util.stringNullOrEmpty(senha3DES))
                || (obtemMasterKey == 1 && Util.stringNullOrEmpty(senhaDES));

        if (precisaCadastrarSenha)
        {
            final boolean desejaCadastrar = getPC().confirma(DoInBackGround.decodeText(""),
                    Log.decodeText(""),
                    DoInBackGround.decodeText(""),
                    true,
                    Log.decodeText(""),
                    DoInBackGround.decodeText(""));

            if (desejaCadastrar)
            {
                cadastroSenha();
            }
            else
            {
                cancela();
            }
        }

        // Returns true even when the operator declined, since cancela has already run.
        return precisaCadastrarSenha;
    }

    private void cadastroSenha()
    {
        // Registration runs only after supervisor verification, and this action is passed as the
        // one to return to.
        getPC().executaAcaoVerificaSupervisor(new CadastroSenhaAcao(cliente, this), this);
    }
}
