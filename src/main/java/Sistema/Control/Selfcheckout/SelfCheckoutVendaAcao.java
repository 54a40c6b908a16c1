/*
 * Runs the main self-checkout sale screen: product input, the customer menu and an optional
 * initial weight check on the conference scale. The constructor captures the operation context,
 * operation, totals and pole singleton, plus an optional product code and multiplier. executa
 * shows the operator sale panel and sets the pole to sale. With a scale it first captures a
 * baseline weight through the superclass capture loop, which calls continuaCapturandoPeso for each
 * reading. Once the weight is stored in the context, later runs skip the capture and go straight
 * to leituraInicial. Input is handed to a SelfCheckoutVendeItemAcao that receives this action, and
 * each menu option starts its own sub-action.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;
import Sistema.Control.ValeGasAcao;
import Sistema.Periferico.PosteSinalizador.PosteSinalizador;
import Sistema.RN.EscreveConsumidor;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.TotalizadoresOperacao;
import Sistema.RN.Periferico.NovaBalanca;
import Sistema.RN.VendaSacola;
import Sistema.Tef.Sitef;
import Sistema.View.DoInBackGround;
import Sistema.View.SelfCheckout.PosteAjudaView;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.periferico.balanca.deluxe.RetornoBalanca;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;

import javax.swing.SwingUtilities;

public class SelfCheckoutVendaAcao extends SelfCheckoutComunicacaoBalancaAcao {

    /**
     * Menu option numbers, also used as request codes in trataRequisicaoFuncao; during weight
     * capture the literal 2 matches CANCELAR_COMPRA.
     */
    private static final int AJUDA = 1;
    private static final int CANCELAR_COMPRA = 2;
    private static final int CANCELAR_ITEM = 3;
    private static final int INCLUIR_COMANDA = 4;
    private static final int FLV = 5;
    private static final int DIGITAR_CODIGO = 6;
    private static final int PAGAMENTO = 7;
    private static final int QUANTIDADE = 8;
    private static final int SACOLA = 9;
    private static final int VALE_GAS = 10;

    private final OperacaoContexto contexto;
    private final Operacao operacao;
    private final TotalizadoresOperacao totalizadores;
    private final PosteSinalizador poste;

    /**
     * Sold once by leituraInicial and cleared in trataEntradaDados.
     */
    private String codigoProduto;
    /**
     * Applies to the next sold item only and is cleared after the sale.
     */
    private BigDecimal quantidadeMultiplicada;

    public SelfCheckoutVendaAcao() {
        this(null, null);
    }

    public SelfCheckoutVendaAcao(String codigo) {
        this(codigo, null);
    }

    public SelfCheckoutVendaAcao(String codigo, BigDecimal quantidade) {
        // executa treats a null scale as "no scale" and skips the weight capture.
        super(new NovaBalanca().getBalancaConferencia());
        contexto = getPC().getOperacaoContexto();
        operacao = contexto.getOperacao();
        totalizadores = contexto.getTotalizadores();
        this.poste = PosteSinalizador.getInstance();
        this.codigoProduto = codigo;
        this.quantidadeMultiplicada = quantidade;
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());

        getPC().setaAreaDisplay(getPC().getPainelVenda().getPainelOperador());
        getPC().getPainelVenda().scroll();

        getPC().getPdv().mostrarPainelAuxiliar();
        getPC().getPdv().esconderPainelEntrada();

        this.poste.venda();

        // With a scale, product reading only starts after capturarPesoInicial accepts a weight or
        // finds one already stored.
        if (balanca != null) {
            capturarPesoInicial();
        } else {
            leituraInicial();
        }

        new EscreveConsumidor().escrever();
    }

    private void leituraInicial() {
        // A preset code is sold right away, and the input panel and menu setup below are skipped.
        if (codigoProduto != null) {
            trataEntradaDados(this.codigoProduto);
            return;
        }
        setupPainelCodigoBarrasProduto();
        getPC().getPainelEntradaSaida().leituraAlfanumerica("", 30);
        getPC().getLeitorCodigoBarrasSerial().setHabilitado(true);
        habilitarOpcoes();
    }

    public void habilitarOpcoes() {
        // A sale exists only when the total is above zero; this flag enables cancel-item and
        // payment and, inverted, allows vale gas only before any item is sold.
        boolean temVenda = totalizadores.getValorTotalVenda().compareTo(BigDecimal.ZERO) > 0;
        // Comanda inclusion needs an operation with no client account hash and the setting equal
        // to 1.
        boolean habilitaComanda = operacao.getHashContaCliente() == null && getPC()
                .getConfiguracao().getInt(MetricasGourmetSelfCheckout.xorDecodeText("")) == 1;
        boolean habilitaFLV = getPC().getConfiguracao().getInt(DoInBackGround.decodeText("")) == 1;
        boolean habilitaTeclas = getPC().getConfiguracao().getInt(MetricasGourmetSelfCheckout.xorDecodeText("")) == 1;
        // The default of 0 means a missing setting hides the quantity option.
        boolean permiteQuantidade = getPC().getConfiguracao().getInt(DoInBackGround.decodeText(""), 0) == 1;

        // Vale gas needs all four checks: the licensed feature, a Sitef TEF, the setting enabled,
        // and at least one vale gas product.
        boolean habilitaValeGas = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VALE_GAS_PDV)
                && getPC().getTef() instanceof Sitef
                && getPC().getConfiguracao().isHabilitado(MetricasGourmetSelfCheckout.xorDecodeText(""))
                && !Util.listNullOrEmpty(ProdutoRN.getInstance().buscarListaPorTipoEspecifico(TipoProdutoEspecifico.VALE_GAS));

        // The flags are computed before the queued task, and the menu is rebuilt on the Swing
        // event thread: cleared first, then refilled, revalidated and repainted.
        SwingUtilities.invokeLater(() -> {
            getPC().getPainelMenu().iniciaMenu();
            getPC().getPainelMenu().habilitaOpcao(AJUDA, MetricasGourmetSelfCheckout.xorDecodeText(""),
                    TipoBotaoPdv.AUTOATENDIMENTO, poste.isInicializado());
            getPC().getPainelMenu().habilitaOpcao(CANCELAR_COMPRA, DoInBackGround.decodeText(""));
            getPC().getPainelMenu().habilitaOpcao(CANCELAR_ITEM, MetricasGourmetSelfCheckout.xorDecodeText(""), temVenda);
            getPC().getPainelMenu().habilitaOpcao(INCLUIR_COMANDA, DoInBackGround.decodeText(""), habilitaComanda);
            getPC().getPainelMenu().habilitaOpcao(FLV, getNomeTeclaFlv(), habilitaFLV);
            getPC().getPainelMenu().habilitaOpcao(DIGITAR_CODIGO, MetricasGourmetSelfCheckout.xorDecodeText(""), habilitaTeclas);
            getPC().getPainelMenu().habilitaOpcaoEspecial(VALE_GAS, DoInBackGround.decodeText(""),TipoBotaoPdv.NEUTRO, habilitaValeGas && !temVenda);
            getPC().getPainelMenu().habilitaOpcaoEspecial(PAGAMENTO, MetricasGourmetSelfCheckout.xorDecodeText(""), TipoBotaoPdv.AUTOATENDIMENTO, temVenda);

            if (permiteQuantidade) {
                // Only a multiplier above one is shown in the label; for example, 3 puts "3"
                // between the two label parts, while null or 1 gives the plain label.
                if (this.quantidadeMultiplicada != null && this.quantidadeMultiplicada.compareTo(BigDecimal.ONE) > 0) {
                    getPC().getPainelMenu().habilitaOpcao(QUANTIDADE, DoInBackGround.decodeText("") + quantidadeMultiplicada + MetricasGourmetSelfCheckout.xorDecodeText(""));
                } else {
                    getPC().getPainelMenu().habilitaOpcao(QUANTIDADE, DoInBackGround.decodeText(""));
                }

            }
            getPC().getPainelMenu().habilitaOpcao(SACOLA, MetricasGourmetSelfCheckout.xorDecodeText(""), VendaSacola.getInstance().isHabilitado());
            getPC().getPainelMenu().revalidate();
            getPC().getPainelMenu().repaint();
        });
    }

    private String getNomeTeclaFlv() {
        String nome;
        nome = getPC().getConfiguracao().getString(DoInBackGround.decodeText(""));

        // Falls back to a fixed label when the configured name is null or empty.
        if (Util.stringNullOrEmpty(nome)) {
            nome = MetricasGourmetSelfCheckout.xorDecodeText("");
        }

        return nome;
    }

    @Override
    public void trataEntradaDados(String dados) {
        // Cleared first so a later leituraInicial does not sell the same code again.
        codigoProduto = null;
        SelfCheckoutVendeItemAcao acao;
        acao = new SelfCheckoutVendeItemAcao(this);
        // The item action becomes current before its quantity is set and vender is called.
        getPC().executaAcao(acao);

        // A null or zero multiplier leaves the item action's own quantity unchanged.
        if (!Util.bigDecimalNullOrZero(quantidadeMultiplicada)) {
            acao.setQuantidade(this.quantidadeMultiplicada);
        }

        acao.vender(dados);
        quantidadeMultiplicada = null;
    }

    @Override
    public void trataRequisicaoFuncao(int requisicao) throws UnicoMensagemUsuarioException {
        // Help opens the pole dialog without leaving this action.
        if (requisicao == AJUDA) {
            PosteAjudaView posteAjuda;
            posteAjuda = new PosteAjudaView();
            posteAjuda.setVisible(true);
        } else if (requisicao == CANCELAR_COMPRA) {
            this.cancelarCompra();
        } else if (requisicao == CANCELAR_ITEM) {
            this.cancelarItem();
        } else if (requisicao == INCLUIR_COMANDA) {
            getPC().executaAcao(new SelfCheckoutComandaAcao(this));
        } else if (requisicao == DIGITAR_CODIGO) {
            getPC().executaAcao(new SelfCheckoutDigitarCodigoAcao(this.quantidadeMultiplicada));
        } else if (requisicao == FLV) {
            getPC().executaAcao(new SelfCheckoutFLVAcao());
        } else if (requisicao == PAGAMENTO && !Util.bigDecimalNullOrZero(this.totalizadores.getValorTotalVenda())) {
            getPC().executaAcao(new SelfCheckoutSubtotalizaAcao(true));
        } else if (requisicao == QUANTIDADE) {
            getPC().executaAcao(new SelfCheckoutDigitarQuantidadeAcao());
        } else if (requisicao == SACOLA) {
            getPC().executaAcao(new SelfCheckoutVendaSacolaAcao());
        } else if (requisicao == VALE_GAS) {
            getPC().executaAcao(new ValeGasAcao());
        }
    }

    private void cancelarItem() {
        // With no sale total there is nothing to cancel, so the request is ignored.
        if (Util.bigDecimalNullOrZero(this.totalizadores.getValorTotalVenda())) {
            return;
        }

        getPC().executaAcao(new SelfCheckoutSelecaoCancelaItemAcao());
    }

    private void cancelarCompra() {
        // Capture stops first so the scale loop no longer calls back once this screen is left; an
        // empty sale returns to the factory's action, otherwise the cancellation must be
        // confirmed.
        this.pararThreadCapturaPeso();
        if (Util.bigDecimalNullOrZero(this.totalizadores.getValorTotalVenda())) {
            getPC().executaAcao(SelfCheckoutAcaoFactory.getAcao());
            return;
        }

        getPC().executaAcao(new SelfcheckoutConfirmaCancelamentoVendaAca(this));
    }

    private void capturarPesoInicial() {
        // A weight already in the context means the baseline was taken on an earlier run.
        if (this.contexto.getPesoConferencia() != null) {
            leituraInicial();
            return;
        }
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaOpcao(2, DoInBackGround.decodeText(""));
        setupPainelMensagem(MetricasGourmetSelfCheckout.xorDecodeText(""));
        iniciarThreadCapturaPeso();
    }

    @Override
    protected void tratarBalancaNaoInicializada() {
        getPC().executaAcao(SelfCheckoutAcaoFactory.getAcao());
    }

    @Override
    protected boolean continuaCapturandoPeso(RetornoBalanca retornoBalanca) {
        // Returning true keeps the capture loop running; false ends it.
        BigDecimal peso = retornoBalanca.getPeso();

        this.mostraInformacaoPeso(peso, retornoBalanca.isInstavel());

        // peso instável: aguarda e tenta capturar novamente
        if (retornoBalanca.isInstavel()) {
            getPC().exibeMensagem("", DoInBackGround.decodeText(""));
            // Waits two seconds before the next reading.
            Util.espera(2000);
            return true;
        }

        // A reading within the oscillation margin is accepted. For example, with a margin of
        // 0.010, 0.005 and -0.005 are accepted, 0.500 waits for the scale to be emptied, and
        // -0.500 aborts.
        if (peso.compareTo(BigDecimal.ZERO) != 0) {
            // peso positivo acima da oscilação: espera a balança ser esvaziada
            if (peso.compareTo(getOscilacaoMaxima()) > 0) {
                getPC().exibeMensagem("", MetricasGourmetSelfCheckout.xorDecodeText(""));
                Util.espera(2000);
                return true;
            }
            // peso negativo além da oscilação: encerra a captura e volta à ação inicial
            if (peso.abs().compareTo(getOscilacaoMaxima()) > 0) {
                this.finalizarBalanca();
                getPC().exibeMensagem("", DoInBackGround.decodeText(""));
                getPC().executaAcao(SelfCheckoutAcaoFactory.getAcao());
                return false;
            }
        }

        // On acceptance the scale is released, and the weight is stored so later runs skip
        // capture, shown, and product reading starts.
        this.finalizarBalanca();
        contexto.setPesoConferencia(peso);
        this.mostraInformacaoPeso(peso);
        this.leituraInicial();
        return false;
    }
}
