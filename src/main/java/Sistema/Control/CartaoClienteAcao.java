/*
 * Handles identifying a customer's loyalty card at the point of sale and copying that card's
 * passwords onto the customer object. The constructor keeps the customer and the calling action
 * and reads the card configuration only when the loyalty-card feature is active. Then executa
 * builds the screen and runs validaClienteFidelidade, which either picks the single card on its
 * own or asks the operator to type a number. Typed numbers then arrive through trataEntradaDados.
 * Every way out goes through retornoAcao, which hands control back to the calling action.
 */
package Sistema.Control;

import Sistema.Model.PendenciaNfceCE;
import Sistema.Util.PdvConf.OpcaoComboBox;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaoCliente;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;
import br.telnerio.commons.domain.regranegocio.CartaoClienteCommonRN;

import java.awt.event.KeyEvent;
import java.util.List;

import evdemex.pojo.Cliente;

public class CartaoClienteAcao extends AbstractAcaoFormPanel<InfoClienteView> {

    /**
     * Set in executa from the configuration and used as the maximum length of each card-number
     * prompt.
     */
    private int tamanhoNumeroCartao;
    private CartaoFidelidadeConfiguracao cartaoConfig;
    private Cliente cliente;
    private Acao retorno;
    /**
     * Loaded only when the feature, passwords and generated numbering are all on, and stays null
     * otherwise, so the password copy and the card lookup then do nothing.
     */
    private List<CartaoCliente> listCartaoCliente;
    private boolean usaCartaoFidelidade;

    public CartaoClienteAcao(Cliente cliente, Acao retorno) {

        this.cliente = cliente;
        this.retorno = retorno;
        // When the feature is off, cartaoConfig stays null and executa refuses to open the screen.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CARTAO_FIDELIDADE)) {
            cartaoConfig = cliente.getCartaoFidelidadeConfig();
            usaCartaoFidelidade = true;
        }
    }

    @Override
    public void executa() throws UnicoMensagemUsuarioException {

        // Every later step reads the configuration, so without it the action stops here with a
        // message to the user.
        if (cartaoConfig == null) {
            throw new UnicoMensagemUsuarioException(OpcaoComboBox.decodeText(""), PendenciaNfceCE.xorDecodeString(""));
        }
        this.tamanhoNumeroCartao = this.cartaoConfig.getTamanhoNumeroCartao();
        setFormPanel(new InfoClienteView(OpcaoComboBox.decodeText("")));
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().getPainelEntradaSaida().habilitaMensagem("");
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(PendenciaNfceCE.xorDecodeString(""));
        getPC().mostraPainelProdutoVendido(false);
        if (cliente != null) {
            getFormPanel().mostraCliente(cliente);
        }
        validaClienteFidelidade();
    }

    @Override
    public void trataRequisicaoFuncao(int funcao) throws UnicoMensagemUsuarioException {
        // Any function key returns as not cancelled, even while a card number is being asked for.
        retornoAcao(false);
    }

    @Override
    public void trataEntradaDados(String texto) throws UnicoMensagemUsuarioException {
        // Only a number found in the customer's list that also passes the configuration's rules is
        // stored, and then the action returns. Otherwise cartaoOk or getCartaoCliente has already
        // prompted again.
        if (cartaoOk(texto)) {
            cliente.setNumeroCartaoIdentificado(texto);
            atualizarSenhaCartaoCliente();
            retornoAcao(false);
        }
    }

    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
        if (tecla == KeyEvent.VK_ESCAPE) {
            retornoAcao(true);
        }
    }

    private boolean cartaoOk(String numeroCartao) {
        if (getCartaoCliente(numeroCartao) != null) {
            try {
                CartaoClienteCommonRN.getInstance().validaNumeroCartao(numeroCartao, cartaoConfig);
                return true;
            } catch (UnicoMensagemUsuarioException e) {
                // The rule's own message becomes the new prompt, so the operator sees why the
                // number was refused.
                getPC().getPainelEntradaSaida().leituraAlfanumerica(e.getMessage(), tamanhoNumeroCartao);
                return false;
            }
        }
        return false;
    }

    /**
     * Verifica se deve solicitar o cartão cliente.
     */
    private void validaClienteFidelidade() {
        boolean usarSenha = cartaoConfig.isUsarSenha();
        // All three conditions must hold before the card list is loaded. Otherwise the customer is
        // treated as already validated without a card choice.
        if (usaCartaoFidelidade && usarSenha && cartaoConfig.isGeraNumeracaoCartao()) {
            listCartaoCliente = getPC().getClientEntidade().getListCartaoCliente(cliente.getId());
            // A customer already identified by a card keeps that number and is not asked again.
            if (!Util.listNullOrEmpty(listCartaoCliente) && !cliente.isIdentificadoPorCartaoFidelidade()) {
                // With two or more cards the operator must choose one, so the method returns
                // before the confirm option is enabled. The flow goes on in trataEntradaDados.
                if (listCartaoCliente.size() > 1) {
                    solicitaCartao();
                    return;
                } else {
                    // With exactly one card no prompt is needed and its number is taken as the
                    // identified card.
                    cliente.setNumeroCartaoIdentificado(listCartaoCliente.get(0).getCartao());
                }
            }
        }
        atualizarSenhaCartaoCliente();
        // Option 3 matches the function number that retornoAcao sends to the calling action on
        // confirm.
        getPC().getPainelMenu().habilitaOpcao(3, OpcaoComboBox.decodeText(""));
        getPC().getPdv().requestFocus();
    }

    private void atualizarSenhaCartaoCliente() {
        // The customer is marked validated even when no card matches. In that case the password
        // fields are left as they were.
        cliente.setClienteJaValidadoFidelidade(true);
        if (cliente.isCartaofidelidade() && !Util.listNullOrEmpty(listCartaoCliente)) {
            for (CartaoCliente cartao : listCartaoCliente) {
                // Only the first card whose number equals the identified number supplies the
                // passwords.
                if (cartao.getCartao().equals(cliente.getNumeroCartaoIdentificado())) {
                    cliente.setSenhaCartaoFidelidade(cartao.getSenhaCartao());
                    cliente.setSenhaDES(cartao.getSenhaDES());
                    cliente.setSenha3DES(cartao.getSenha3DES());
                    return;
                }
            }
        }
    }

    /**
     * Solicita que o usuário informe o codigo do cartão do cliente.
     */
    private void solicitaCartao() {
        getPC().getPdv().requestFocus();
        getPC().getPainelEntradaSaida().leituraAlfanumerica(PendenciaNfceCE.xorDecodeString(""), this.tamanhoNumeroCartao);
    }

    private void retornoAcao(boolean cancelado) throws UnicoMensagemUsuarioException {
        // With no calling action, only the auxiliary area is reset.
        if (retorno != null) {
            if (cancelado) {
                retorno.trataRequisicaoControle(KeyEvent.VK_ESCAPE);
            } else {
                retorno.trataRequisicaoFuncao(3);
            }
        }
        getPC().setaAreaAuxiliar1Default();
    }

    /**
     * Retorna o cartão de fidelidade do cliente caso seja valido.
     *
     * @param numeroCartao numero do cartão.
     * @return CartaoCliente cartão de fidelidade do cliente.
     */
    private CartaoCliente getCartaoCliente(String numeroCartao) {
        if (Util.stringNullOrEmpty(numeroCartao)) {
            return null;
        }
        CartaoCliente cartaoSelecionado = null;
        // With a null or empty list the method returns null without a new prompt, so the typed
        // text is ignored.
        if (!Util.listNullOrEmpty(listCartaoCliente)) {
            for (CartaoCliente cartao : listCartaoCliente) {
                // There is no break, so with duplicate numbers the last matching card is kept.
                if (cartao.getCartao().equals(numeroCartao)) {
                    cartaoSelecionado = cartao;
                }
            }
            if (cartaoSelecionado == null) {
                getPC().getPainelEntradaSaida().leituraAlfanumerica(OpcaoComboBox.decodeText(""), tamanhoNumeroCartao);
                return null;
            }
        }
        return cartaoSelecionado;
    }
}
