/*
 * Base for customer password prompts; subclasses supply lerSenha, which decides how the password
 * is read. solicitaSenha counts attempts and, when the configuration requires it, forces a
 * supervisor login after too many failures. trataEntradaDados accepts the DES or 3DES value by
 * plain comparison or the loyalty card bcrypt hash, then marks the payment as approved and
 * continues the finalization. getAcao picks the keyboard variant when the password reader is the
 * dummy reader, otherwise the reader variant.
 */
package Sistema.Control;

import Sistema.Model.UsuarioPdv;
import Sistema.Periferico.LeitorSenha.LeitorSenhaDummy;
import Sistema.RN.LoginUtil;
import Sistema.Util.Criptografia.EvdeMexBCrypt;
import Sistema.Util.DownloadArquivo;
import Sistema.evlarix.ListagemComanda;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;

import java.awt.event.KeyEvent;

import evdemex.pojo.Cliente;

/**
 * Classe abstrata base para os tipos de solicitação de senha
 *
 */
public abstract class SenhaClienteAcao extends AbstractAcao
{
    /**
     * Counts prompts; incremented on every solicitaSenha call and reset to 1 after a supervisor
     * login.
     */
    private int tentativas;

    protected Cliente cliente;
    protected CartaoFidelidadeConfiguracao cfConfig;

    /**
     * True when the configuration value equals 1; it enables the supervisor login after failed
     * attempts.
     */
    private boolean supervisorTentativaEsgotada;

    public abstract void lerSenha();

    protected SenhaClienteAcao(Cliente clienteAtual)
    {
        cliente = clienteAtual;
        // clienteAtual must not be null.
        cfConfig = clienteAtual.getCartaoFidelidadeConfig();

        supervisorTentativaEsgotada = getPC().getConfiguracao().getInt(ListagemComanda.decodeXorString("")) == 1;
    }

    public void solicitaSenha(boolean exibeMensagem)
    {
        getPC().getPdv().requestFocus();
        // The first prompt counts as well, so after the first wrong password the counter is
        // already 2.
        tentativas++;

        if (exibeMensagem)
        {
            getPC().exibeMensagem(DownloadArquivo.decodeString("")
                    , ListagemComanda.decodeXorString(""));

            if (supervisorTentativaEsgotada)
            {
                // Example: first prompt 1, wrong entries give 2, 3 and then 4, so the third wrong
                // password triggers the supervisor login.
                if (tentativas > 3)
                {
                    UsuarioPdv user = null;
                    // Login is repeated until it returns a user, so the prompt cannot go on
                    // without a supervisor.
                    while (user == null)
                    {
                        user = LoginUtil.executaLogin(1
                                , DownloadArquivo.decodeString(""));
                    }

                    tentativas = 1;
                }
            }
        }

        this.lerSenha();
    }

    @Override
    public void trataEntradaDados(final String senha)
    {
        // Valid if non-empty and equal to the DES or 3DES value, or if a bcrypt hash exists and
        // matches; checkpw is skipped when no hash is stored.
        boolean validou = !Util.stringNullOrEmpty(senha)
                && (senha.equals(cliente.getSenhaDES())
                || senha.equals(cliente.getSenha3DES())
                || (!Util.stringNullOrEmpty(cliente.getSenhaCartaoFidelidade())
                && EvdeMexBCrypt.checkpw(senha
                , cliente.getSenhaCartaoFidelidade())));

        if (validou)
        {
            getPC().setaAreaAuxiliar1Default();
            // Marks the payment as approved by password, then moves on to the next finalization
            // step.
            getPC().getOperacaoContexto().getBufferPagamento().setAprovadoPorSenha(true);
            getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(getPC().getOperacaoContexto()));
        }
        else
        {
            this.solicitaSenha(true);
        }
    }

    @Override
    public void trataRequisicaoControle(int tecla)
    {
        if (tecla == KeyEvent.VK_ESCAPE)
        {
            cancela();
        }
    }

    /**
     * Cancelling goes back to the finalization action.
     */
    protected void cancela()
    {
        getPC().getPainelEntradaSaida().desabilitaPainelInterno();
        getPC().executaAcao(new FinalizaAcao());
        getPC().setaAreaAuxiliar1Default();
    }

    public static Acao getAcao(Cliente cliente)
    {
        final Acao acao;
        // The dummy reader means no physical device, so the password is typed on the keyboard.
        if (getPC().getLeitorSenha() instanceof LeitorSenhaDummy)
        {
            acao = new SenhaClienteTecladoAcao(cliente);
        }
        else
        {
            acao = new SenhaClienteLeitorAcao(cliente);
        }

        return acao;
    }
}
