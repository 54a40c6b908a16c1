/*
 * Runs the gourmet self-checkout sale screen. It builds the panel with itself as listener, owns
 * the cart, and passes function keys, item picks and quantity changes to the current IEstado.
 * There are three states, each swapped in by a setEstado method that calls inicia at once, while
 * executa sets up the display and then calls the state's executa. Picking a group fills the
 * product list with combos or products, depending on the group type, and loads its banner in the
 * background. The last group picked is kept so a state can reload it when the user returns.
 * Cancelling asks for confirmation only when the cart has items.
 */
package Sistema.Control.Selfcheckout.Gourmet.Acao;

import Sistema.Componentes.ByteToImageIcon;
import Sistema.Control.AbstractAcao;
import Sistema.Control.Selfcheckout.Gourmet.Estado.EstadoCombinarPizza;
import Sistema.Control.Selfcheckout.Gourmet.Estado.EstadoMontarCombo;
import Sistema.Control.Selfcheckout.Gourmet.Estado.EstadoVender;
import Sistema.Control.Selfcheckout.Gourmet.Estado.IEstado;
import Sistema.Control.Selfcheckout.Gourmet.GourmetSelfCheckoutCarrinho;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ComboContexto;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.GrupoVenda;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ItemVenda;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ProdutoVenda;
import Sistema.Control.Selfcheckout.Gourmet.Worker.CarregarBannerGrupoWorker;
import Sistema.Control.Selfcheckout.Gourmet.Worker.ListarCombosWorker;
import Sistema.Control.Selfcheckout.Gourmet.Worker.ListarGruposWorker;
import Sistema.Control.Selfcheckout.Gourmet.Worker.ListarProdutosWorker;
import Sistema.Control.Selfcheckout.SelfCheckoutAcaoFactory;
import Sistema.Control.Selfcheckout.SelfCheckoutCancelaVendaAcao;
import Sistema.Control.Selfcheckout.TimeoutAcao;
import Sistema.RN.SangriaSuprimento.LancaSangriaSuprimentoFactory;
import Sistema.View.SelfCheckout.Gourmet.GourmetSelfCheckoutVendaPanel;
import Sistema.View.SelfCheckout.Gourmet.GourmetSelfCheckoutVendaPanelListener;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.GrupoGourmetSelfCheckout;
import br.telnerio.commons.domain.pojo.enuns.TipoGrupoGourmetSelfCheckout;

import java.awt.image.BufferedImage;

public class GourmetSelfCheckoutVendaAcao extends AbstractAcao implements GourmetSelfCheckoutVendaPanelListener, TimeoutAcao {

    private GourmetSelfCheckoutVendaPanel panel;

    private GourmetSelfCheckoutCarrinho carrinho;

    /**
     * Current state. Only setEstadoInicial, setEstadoCombinar and setEstadoMontarCombo replace it.
     */
    private IEstado estado;

    /**
     * Null until the first group is picked, and carregarUltimoGrupoSelecionado does nothing while
     * it is null.
     */
    private GrupoVenda ultimoGrupoSelecionado;

    public GourmetSelfCheckoutVendaAcao() {
        this(new GourmetSelfCheckoutCarrinho());
    }

    public GourmetSelfCheckoutVendaAcao(GourmetSelfCheckoutCarrinho carrinho) {
        // The panel is created before setEstadoInicial runs, so a state's inicia never gets a null
        // from getPanel.
        panel = new GourmetSelfCheckoutVendaPanel(this);
        this.carrinho = carrinho;
        setEstadoInicial();
        // Groups load in the background into the panel's group model, and the constructor does not
        // wait for them.
        new ListarGruposWorker(panel.getGruposListModel(), this).execute();
    }

    @Override
    public void interromperAcao() {

    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", this.getClass().getSimpleName());

        getPC().getPdv().esconderPainelDireita();

        getPC().setaAreaDisplay(panel);

        // The barcode reader is turned off while this screen is shown.
        getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
        getPC().setaAreaAuxiliar1Default(false);

        // The item count is read again on every executa, so the display matches the cart shared
        // with other actions.
        panel.setQuantidadeItens(carrinho.getQuantidadeItens());

        // The state runs last, after the panel is placed in the display area, so its menu and
        // panel settings apply to the visible screen.
        estado.executa(this);
    }

    @Override
    public void trataRequisicaoFuncao(int funcao) {
        estado.trataRequisicaoFuncao(this,funcao);
    }

    @Override
    public void grupoSelecionado(GrupoVenda grupoVenda) {

        GrupoGourmetSelfCheckout grupo = grupoVenda.getGrupo();
        this.ultimoGrupoSelecionado = grupoVenda;

        // A group type other than COMBO or PRODUTO leaves the product list as it is but still
        // loads a banner.
        if (grupo.getTipo() == TipoGrupoGourmetSelfCheckout.COMBO) {
            new ListarCombosWorker(panel.getProdutosListModel(), grupo).execute();
        } else if(grupo.getTipo() == TipoGrupoGourmetSelfCheckout.PRODUTO) {
            new ListarProdutosWorker(panel.getProdutosListModel(), grupo.getIdGrupoEvlarix(), grupo.getDescricao()).execute();
        }

        // The callback shows the captured group's description, not anything from subgrupoVenda.
        new CarregarBannerGrupoWorker(grupoVenda) {
            @Override
            protected void imagemCarregada(GrupoVenda subgrupoVenda, BufferedImage imagem) {
                panel.mostrarBanner(grupo.getDescricao(), imagem);
            }
        }.execute();
    }

    @Override
    public void itemSelecionado(ItemVenda itemVenda) {
        estado.itemSelecionado(this, itemVenda);
    }

    @Override
    public void irParaSubtotal() {
        // Does nothing on an empty cart. The subtotal action receives this action along with the
        // cart.
        if (!carrinho.isVazio()) {
            getPC().executaAcao(new GourmetSelfCheckoutSubtotalizaAcao(this.carrinho, this));
        }
    }

    @Override
    public void addQuantidade(ItemVenda itemVenda, int qtd) {
        estado.addQuantidade(this,itemVenda, qtd);
    }

    public GourmetSelfCheckoutVendaPanel getPanel() {
        return panel;
    }

    public GourmetSelfCheckoutCarrinho getCarrinho() {
        return carrinho;
    }

    /**
     * Each setter builds a new state object, so counters from the previous state are dropped. Only
     * inicia runs here, and the state's executa waits for this action's executa.
     */
    public void setEstadoInicial() {
        estado = new EstadoVender();
        estado.inicia(this);
    }

    public void setEstadoCombinar(ProdutoVenda produtoVenda) {
        estado = new EstadoCombinarPizza(produtoVenda);
        estado.inicia(this);
    }

    public void setEstadoMontarCombo(ComboContexto comboCtx) {
        estado = new EstadoMontarCombo(comboCtx);
        estado.inicia(this);
    }

    /**
     * Calls grupoSelecionado again, which reloads both the product list and the banner.
     */
    public void carregarUltimoGrupoSelecionado() {
        if (ultimoGrupoSelecionado != null) {
            grupoSelecionado(ultimoGrupoSelecionado);
        }
    }

    /**
     * With an empty cart the order is cancelled without a prompt. If the user declines, nothing
     * changes.
     */
    public void confirmarCancelarPedido() {
        if (!carrinho.isVazio()) {
            boolean confirmou = getPC().confirma(null, LancaSangriaSuprimentoFactory.IIiIiiiIIIII(""), ByteToImageIcon.IIiIiiiIIIII(""), false);

            if (!confirmou) {
                return;
            }
        }
        cancelarPedido();
    }

    private void cancelarPedido() {

        // When the sale total is null or zero, the action from SelfCheckoutAcaoFactory runs
        // instead of SelfCheckoutCancelaVendaAcao.
        if (Util.bigDecimalNullOrZero(getPC().getOperacaoContexto().getTotalizadores().getValorTotalVenda())) {
            getPC().executaAcao(SelfCheckoutAcaoFactory.getAcao());
            return;
        }

        getPC().executaAcao(new SelfCheckoutCancelaVendaAcao());
    }
}
