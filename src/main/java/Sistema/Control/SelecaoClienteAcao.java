/*
 * Lets the operator search customers by name and hand the chosen one to the action that opened
 * this screen. executa sets up the menu and text input, swaps the display area for the result
 * panel and, if an initial text was given, starts a search. A non-empty entry runs the server
 * query on a SwingWorker, and mostraClientesResumidos then shows the list, an offline fallback or
 * an error. An empty entry or the configured function key picks the highlighted customer through
 * selecionaCliente. podeCancelar keeps ESC inactive while a query is pending.
 */
package Sistema.Control;

import Sistema.RN.LicencaEvdeMex;
import Sistema.RN.Operacao.DescontoAcrescimoFinalizador;
import Sistema.RN.SelfCheckout.LoginSelfCheckout;
import Sistema.View.PainelSelecaoCliente;
import Sistema.evlarix.BalcaoCommonAcao;
import Sistema.evlarix.DeliveryAcao;
import Sistema.evlarix.IncluirAgendamentoDeliveryAcao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.PropriedadeRN;

import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JPanel;
import javax.swing.SwingWorker;

import evdemex.pojo.ClienteResumido;

public class SelecaoClienteAcao extends AbstractAcao {

    public static final String MSG_CLIENTE_OK = "Digite o início do nome para pesquisar";
    public static final String MSG_CLIENTE_NAO_ENCONTRADO = "Cliente não encontrado";
    /**
     * Action returned to on ESC or on selection; its runtime type decides how selecionaCliente
     * passes the customer on.
     */
    protected Acao retorno;
    private PainelSelecaoCliente painelSelecaoCliente;
    private boolean podeCancelar;
    /**
     * null means the query gave no result (offline or failed); an empty list means no name
     * matched.
     */
    private List<ClienteResumido> listaClienteResumidos;
    private int teclaPesquisa;
    protected String pesquisaInicial;
    /**
     * Display panel in place before this screen, saved in executa and put back by
     * selecionaCliente.
     */
    private JPanel backupAreaDisplay;
    private boolean validaInativo;

    public SelecaoClienteAcao(Acao acaoRetorno, String pesquisa, boolean inativo) {
        this.retorno = acaoRetorno;
        this.pesquisaInicial = pesquisa;
        // The function key number is read from configuration once, at construction.
        teclaPesquisa = getPC().getConfiguracao()
          .getInt(LoginSelfCheckout.decodeXorString(""));
        painelSelecaoCliente = new PainelSelecaoCliente(this, null);
        this.podeCancelar = true;
        this.validaInativo = inativo;
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("ACAO    ", this.getClass().getSimpleName());

        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu()
          .habilitaESC(DescontoAcrescimoFinalizador.decodeString(""));
        getPC().getPainelEntradaSaida()
          .leituraAlfanumerica(MSG_CLIENTE_OK, 20);
        // Empty input is accepted because trataEntradaDados treats it as a request to select the
        // highlighted customer.
        getPC().getPainelEntradaSaida().setAceitaAlfanumericoVazio(true);
        getPC().getPainelMenu()
          .habilitaOpcao(teclaPesquisa, LoginSelfCheckout.decodeXorString(""));

        // pesquisaInicial must not be null, since isEmpty is called on it.
        if (!pesquisaInicial.isEmpty()) {
            this.trataEntradaDados(pesquisaInicial);
        }
        backupAreaDisplay = getPC().getAreaDisplay();
        painelSelecaoCliente.setFocusable(false);
        getPC().setaAreaDisplay(painelSelecaoCliente);
        getPC().getPdv().requestFocus();
    }

    @Override
    public void trataRequisicaoFuncao(int tecla) {
        if (tecla == teclaPesquisa) {
            selecionaCliente(getPC());
        }
    }

    @Override
    public void trataEntradaDados(final String entrada) {
        if (!entrada.isEmpty()) {
            // The old result is dropped and ESC is blocked until done() reports back.
            listaClienteResumidos = null;
            podeCancelar = false;
            getPC().limpaVisor();
            getPC().getPainelInfo()
              .setaMensagem(DescontoAcrescimoFinalizador.decodeString(""));
            new SwingWorker<List<ClienteResumido>, Void>() {

                @Override
                public List<ClienteResumido> doInBackground() {
                    // When offline the worker returns null, so the screen follows the same path as
                    // a failed query.
                    if (getPC().isModoOnline()) {
                        return getPC().getClientEntidade()
                          .getClientesResumidos(entrada, validaInativo);
                    }
                    return null;
                }

                @Override
                public void done() {
                    try {
                        // get() rethrows a failure from doInBackground as ExecutionException. In
                        // that case listaClienteResumidos stays null from the reset above, and
                        // mostraClientesResumidos still runs and treats it as no connection.
                        listaClienteResumidos = get();
                        podeCancelar = true;
                    } catch (InterruptedException | ExecutionException ex) {
                        podeCancelar = true;
                        getPC().exibeMensagem(new UnicoException(BalcaoCommonAcao.decodeString(""), ex));
                    }
                    mostraClientesResumidos();
                }
            }.execute();
        } else {
            selecionaCliente(getPC());
        }
    }

    private void mostraClientesResumidos() {
        getPC().limpaVisor();
        if (listaClienteResumidos == null) {

            // 783 = propriedade de uso do modo offline
            boolean usouModoOffLine = LicencaEvdeMex.getInstance().isPdvOffline()
              && PropriedadeRN.getInstance().getPropriedadeBoolean(getFilial(), 783);
            // The offline fallback needs an offline license, property 783 on, and a ClienteAcao to
            // return to. It then marks the operation offline and goes straight to InfoClienteAcao
            // with the offline customer, continuing to that ClienteAcao's next action.
            if (this.retorno instanceof ClienteAcao && usouModoOffLine) {
                getPC().getOperacaoContexto().getOperacao().setEmOffLine(true);
                ClienteAcao acaoClienteRetorno = (ClienteAcao) this.retorno;
                InfoClienteAcao infoClienteAcao = new InfoClienteAcao(ClienteAcao.getClienteOffline(getFilial()), "", false, acaoClienteRetorno.getProximaAcao());
                getPC().executaAcao(infoClienteAcao);
            } else {
                // Every other null case clears the offline flag and resumes input with a
                // connection error.
                getPC().getOperacaoContexto().getOperacao().setEmOffLine(false);
                getPC().getPainelEntradaSaida()
                  .retomaLeituraComErro("Não conectou com o servidor", true);
            }
        } else if (!listaClienteResumidos.isEmpty()) {
            painelSelecaoCliente.exibeLista(listaClienteResumidos);
            // Input is re-armed so the operator can refine the name or press Enter on an empty
            // field to select.
            getPC().getPainelEntradaSaida()
              .leituraAlfanumerica(MSG_CLIENTE_OK, 20);
            getPC().getPainelEntradaSaida().setAceitaAlfanumericoVazio(true);
        } else {
            getPC().getPainelEntradaSaida()
              .retomaLeituraComErro(MSG_CLIENTE_NAO_ENCONTRADO, true);
        }
    }

    @Override
    public void trataRequisicaoControle(int tecla) {
        switch (tecla) {
            case KeyEvent.VK_ESCAPE:
                // While a search is pending, podeCancelar is false and ESC does nothing; otherwise
                // ESC returns to retorno without a customer.
                if (podeCancelar) {
                    getPC().limpaVisor();
                    getPC().executaAcao(this.retorno);
                }
                break;

            case KeyEvent.VK_DOWN: {
                painelSelecaoCliente.moveParaBaixo();
            }
            break;

            case KeyEvent.VK_UP:
                painelSelecaoCliente.moveParaCima();
                break;

            default:
                break;
        }
    }

    /**
     * Restores the saved display first, even when no customer is highlighted. ClienteAcao and
     * RecebimentoAcao receive the customer code and IdentificacaoAcao the whole summary, and each
     * of these is then executed. DeliveryAcao and IncluirAgendamentoDeliveryAcao only receive the
     * id and are not executed here. The checks are independent ifs, not else-ifs.
     */
    public void selecionaCliente(PdvControl pdv) {
        if (backupAreaDisplay != null) {
            pdv.setaAreaDisplay(backupAreaDisplay);
        }
        ClienteResumido clienteResumidoAtual =
          painelSelecaoCliente.getClienteResumidoAtual();
        if (clienteResumidoAtual != null) {
            if (retorno instanceof ClienteAcao) {
                ((ClienteAcao) retorno).setaCliente(clienteResumidoAtual.getCodigo());
                pdv.executaAcao(retorno);
            }

            if (retorno instanceof RecebimentoAcao) {
                ((RecebimentoAcao) retorno).setaCliente(clienteResumidoAtual.getCodigo());
                pdv.executaAcao(retorno);
            }

            if (retorno instanceof IdentificacaoAcao) {
                ((IdentificacaoAcao) retorno).setClienteResumido(clienteResumidoAtual);
                pdv.executaAcao(retorno);
            }

            if (retorno instanceof DeliveryAcao) {
                ((DeliveryAcao) retorno).setCliente(clienteResumidoAtual.getId());
            }

            if (retorno instanceof IncluirAgendamentoDeliveryAcao) {
                ((IncluirAgendamentoDeliveryAcao) retorno).setCliente(clienteResumidoAtual.getId());
            }
        }
    }
}
