/*
 * Registers a pinpad password for a customer and sends it to the server. executa finds the
 * customer from the operation context or the constructor. With no customer it hands off to
 * ClienteAcao, and with several cards and none chosen it asks for a card number and re-enters when
 * one matches. The password is read twice on a SwingWorker until both reads agree and is stored
 * through a BiConsumer setter; a DES read may follow the 3DES one before cadastrarSenha sends
 * both. The flags lendoNumeroCartao and lendoSenhaPinpad decide how typed input and control
 * requests are handled, and volta always ends the flow on the event thread.
 */
package Sistema.Control;

import Sistema.Model.PendenciaNfceCE;
import Sistema.Periferico.LeitorSenha.LeitorSenhaTuiccs;
import Sistema.RN.InicioOperacao;
import Sistema.RN.Operacao.CancelaOperacao;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaoCliente;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.util.concurrent.ExecutionException;
import java.util.function.BiConsumer;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import evdemex.dto.pdv.CadastroSenhaRequest;
import evdemex.pojo.Cliente;

public class CadastroSenhaAcao extends AbstractAcao {

    /**
     * Filled from the reader in executa: 2 or 3 selects the 3DES read, any other value the DES
     * read, and 3 together with cadastraSenhaDES also allows a DES read after the 3DES one.
     */
    private int masterKeySuportada;
    /**
     * True only when the configuration integer equals 1; it is read again on every executa.
     */
    private boolean cadastraSenhaDES;
    private Cliente cliente;
    /**
     * Action run when the flow ends; when null, volta falls back to OutrasFuncoesAcao.
     */
    private Acao proximaAcao;
    /**
     * Set while a typed card number is awaited, so trataEntradaDados acts on input; executa resets
     * it on each run.
     */
    private boolean lendoNumeroCartao;
    /**
     * While set, control request 27 cancels the pinpad read instead of leaving the screen; done()
     * clears it.
     */
    private boolean lendoSenhaPinpad;

    public CadastroSenhaAcao(Cliente cliente, Acao proximaAcao) {
        this.cliente = cliente;
        this.proximaAcao = proximaAcao;
    }

    /**
     * Without arguments, the customer comes from the operation context or from ClienteAcao.
     */
    public CadastroSenhaAcao() {

    }

    /**
     * This method is run again after a card is chosen, so the flags and the configuration read at
     * its start are reset each time.
     */
    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        lendoNumeroCartao = false;
        lendoSenhaPinpad = false;
        cadastraSenhaDES = getPC().getConfiguracao().getInt(CancelaOperacao.IIiIiiiIIIII("")) == 1;

        getPC().getLog().escreve("", this.getClass().getSimpleName());

        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(PendenciaNfceCE.IIiIiiiIIIII(""));
        getPC().backupAreaDisplay();
        getPC().setaAreaDisplay(new PainelStandBy(CancelaOperacao.IIiIiiiIIIII("")));

        OperacaoContexto oc = getPC().getOperacaoContexto();
        // A customer identified in the context, other than the default one, replaces the
        // constructor's customer; otherwise the field is kept.
        cliente = (oc != null && !oc.isClienteIdentificadoDefault()) ? oc.getClientePagamento() : cliente;
        
        // With no customer, a new sale operation is started and control passes to ClienteAcao,
        // which receives this action.
        if (cliente == null) {
            new InicioOperacao().iniciaNovaOperacao(TipoOperacao.VENDA);
            getPC().executaAcao(new ClienteAcao(true, this, false));
            
            return;
        }

        // True means a card-number read is now open and the flow continues in trataEntradaDados.
        if (solicitarNumeroCartao()) {
            return;
        }

        final LeitorSenhaTuiccs leitorSenha = (LeitorSenhaTuiccs) getPC().getLeitorSenha();
        masterKeySuportada = leitorSenha.obtemMasterKey();

        // For example, a reported value of 3 goes to lerSenha3DES and a value of 1 to lerSenhaDES.
        if (masterKeySuportada == 2
                || masterKeySuportada == 3) {
            lerSenha3DES(leitorSenha);

            return;
        }

        lerSenhaDES(leitorSenha);
    }

    @Override
    public void trataEntradaDados(String leitura) throws UnicoMensagemUsuarioException {
        // Input is acted on only while a card number is awaited; any other input is ignored.
        if (lendoNumeroCartao) {
            if (leitura.isEmpty()) {
                getPC().getPainelEntradaSaida().retomaLeituraComErro("", true);
            }

            // The typed text must equal a card number exactly, and the first match wins.
            final CartaoCliente cartao = cliente.getCartoes()
                                                .stream()
                                                .filter((c) -> (c.getCartao().equals(leitura)))
                                                .findFirst()
                                                .orElse(null);
            if (cartao == null) {
                getPC().getPainelEntradaSaida().retomaLeituraComErro(PendenciaNfceCE.IIiIiiiIIIII(""), true);
                return;
            }

            // With a card now identified, running executa again makes solicitarNumeroCartao return
            // false, so the password read starts.
            cliente.setNumeroCartaoIdentificado(cartao.getCartao());
            executa();
        }
    }

    @Override
    public void trataRequisicaoControle(int requisicao) throws UnicoMensagemUsuarioException {
        if (requisicao == 27) {
            if (lendoSenhaPinpad) {
                getPC().getLeitorSenha().cancelarLeitura();
            } else {
                volta();
            }
        }
    }

    /**
     * Returns true only when the customer has two or more cards and none is identified yet. With
     * no cards, or a card already set, it returns false; with exactly one card, that card is
     * chosen and marked as a loyalty-card identification.
     */
    private boolean solicitarNumeroCartao() {
        if (Util.collectionNullOrEmpty(cliente.getCartoes())
                || !Util.stringNullOrEmpty(cliente.getNumeroCartaoIdentificado())) {

            return false;
        }

        if (cliente.getCartoes().size() == 1) {
            cliente.setNumeroCartaoIdentificado(cliente.getCartoes().get(0).getCartao());
            cliente.setIdentificadoPorCartaoFidelidade(true);

            return false;
        }

        // Card input is limited to 24 characters.
        getPC().getPainelEntradaSaida().leituraAlfanumerica("", 24);

        lendoNumeroCartao = true;

        return true;
    }

    @SuppressWarnings("UseSpecificCatch")
    private void lerSenha3DES(final LeitorSenhaTuiccs leitor) {
        exibeAreaDisplay(CancelaOperacao.IIiIiiiIIIII(""));

        // obtemSenha later checks getMasterKey() == 2 to know that the 3DES step has just
        // finished.
        leitor.setMasterKey(2);

        lerSenhaSW(leitor, Cliente::setSenha3DES);
    }

    @SuppressWarnings("UseSpecificCatch")
    private void lerSenhaDES(final LeitorSenhaTuiccs leitor) {
        exibeAreaDisplay(PendenciaNfceCE.IIiIiiiIIIII(""));

        // With master key 1, the DES check in obtemSenha fails, so the chain always ends in
        // cadastrarSenha.
        leitor.setMasterKey(1);

        lerSenhaSW(leitor, Cliente::setSenhaDES);
    }

    /**
     * The standby text joins fixed parts around either the identified card number or alternative
     * text, followed by the title.
     */
    private void exibeAreaDisplay(String titulo) {
        StringBuilder sb = new StringBuilder(64);
        sb.append(CancelaOperacao.IIiIiiiIIIII(""));

        if (!Util.stringNullOrEmpty(cliente.getNumeroCartaoIdentificado())) {
            sb.append(PendenciaNfceCE.IIiIiiiIIIII("")).append(cliente.getNumeroCartaoIdentificado());
        } else {
            sb.append(CancelaOperacao.IIiIiiiIIIII(""));
        }

        sb.append(PendenciaNfceCE.IIiIiiiIIIII("")).append(titulo);
        sb.append(CancelaOperacao.IIiIiiiIIIII(""));

        getPC().setaAreaDisplay(new PainelStandBy(sb.toString()));

    }

    /**
     * The pinpad reads block, so they run off the event thread. done() runs on the event thread,
     * reports any exception from the background work (including one from cadastrarSenha), leaves
     * through volta, and clears the pinpad flag in every case.
     */
    @SuppressWarnings("UseSpecificCatch")
    private void lerSenhaSW(final LeitorSenhaTuiccs leitor, BiConsumer<Cliente, String> atribuirSenha) {
        lendoSenhaPinpad = true;

        SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws UnicoMensagemUsuarioException {
                obtemSenha(leitor, atribuirSenha);

                return null;
            }

            @Override
            protected void done() {
                // get() rethrows an exception from doInBackground wrapped in ExecutionException.
                try {
                    get();
                } catch (InterruptedException | ExecutionException ex) {
                    trataExceptionSwingWork(ex);

                    volta();
                } finally {
                    lendoSenhaPinpad = false;
                }
            }
        };

        sw.execute();
    }

    /**
     * Asks for the password and its confirmation until both match; a mismatch shows a message and
     * starts again with the first read. A null from either read leaves through volta without
     * storing anything.
     */
    private void obtemSenha(final LeitorSenhaTuiccs leitor, BiConsumer<Cliente, String> atribuirSenha) throws UnicoMensagemUsuarioException {
        String senha;
        String confirmacao;

        while (true) {
            mensagem(PendenciaNfceCE.IIiIiiiIIIII(""));
            senha = leitor.obtemSenha("", cliente.getCodigo());

            if (senha == null) {
                volta();

                return;
            }

            mensagem(CancelaOperacao.IIiIiiiIIIII(""));

            confirmacao = leitor.obtemSenha("", cliente.getCodigo());

            if (confirmacao == null) {
                volta();

                return;
            }

            if (senha.equals(confirmacao)) {
                break;
            }

            getPC().exibeMensagem(PendenciaNfceCE.IIiIiiiIIIII(""), CancelaOperacao.IIiIiiiIIIII(""));
        }

        // The setter chosen by the caller: setSenha3DES or setSenhaDES.
        atribuirSenha.accept(cliente, senha);

        // After the 3DES password, also register the DES one when configured
        if (cadastraSenhaDES
                && masterKeySuportada == 3
                && leitor.getMasterKey() == 2) {
            lerSenhaDES(leitor);
        } else {
            cadastrarSenha(cliente);
        }
    }

    /**
     * Sends the identified card, the entity id, both password fields and the session in one
     * request. A password not read in this run is sent with whatever value the customer already
     * holds. A server failure propagates to done().
     */
    private void cadastrarSenha(Cliente cliente) throws UnicoMensagemUsuarioException {
        CadastroSenhaRequest req = new CadastroSenhaRequest();
        req.setCartao(cliente.getNumeroCartaoIdentificado());
        req.setIdEntidade(cliente.getId());
        req.setSenha3DES(cliente.getSenha3DES());
        req.setSenhaDES(cliente.getSenhaDES());
        req.setSessao(getPC().getSessao());

        getPC().getClientEntidade().cadastrarSenha(req);

        getPC().exibeMensagem(PendenciaNfceCE.IIiIiiiIIIII(""), CancelaOperacao.IIiIiiiIIIII(""));

        volta();
    }

    /**
     * Queued on the event thread because it is also called from the background read. It restores
     * the display saved in executa, then runs the next action.
     */
    private void volta() {
        SwingUtilities.invokeLater(() -> {
            getPC().restoreAreaDisplay();
            getPC().getPainelEntradaSaida().desabilitaPainelInterno();

            if (proximaAcao != null) {
                getPC().executaAcao(proximaAcao);
            } else {
                getPC().executaAcao(new OutrasFuncoesAcao());
            }
        });
    }
    
    /**
     * Queued on the event thread because obtemSenha runs in the background.
     */
    private void mensagem(String mensagem) {
        SwingUtilities.invokeLater(
                () -> getPC().getPainelEntradaSaida().habilitaMensagem(mensagem));
    }

    @Override
    public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor() {
        return TipoLiberacaoSupervisorPdv.CADASTRAR_SENHA_PINPAD;
    }
    
}
