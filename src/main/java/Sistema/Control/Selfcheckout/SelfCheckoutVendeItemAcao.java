/*
 * Sells one self-checkout item: it resolves the product from a plain code or a 13-digit scale
 * label, validates it, and, when a verification scale exists, checks the weight placed on it
 * before recording the sale. vender picks one of three routes: hand off to a weighing action, run
 * the weight check, or sell at once. During the check the superclass calls continuaCapturandoPeso
 * for each reading until it returns false. Each reading is measured against the running verified
 * weight held in the shared OperacaoContexto. produto and quantidade are shared state, set by the
 * setters or by label parsing and read later by the background sale.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Control.AbstractAcao;
import Sistema.Control.Acao;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.VendeItemSelfCheckout;
import Sistema.RN.Periferico.NovaBalanca;
import Sistema.RN.TrataExceptionSwingWorker;
import Sistema.Util.NumeroSerie;
import Sistema.View.Tecladonumerico.TecladoNumericoInput;

import br.telnerio.commons.core.periferico.balanca.MarcaBalanca;
import br.telnerio.commons.core.periferico.balanca.deluxe.RetornoBalanca;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingWorker;

public class SelfCheckoutVendeItemAcao extends SelfCheckoutComunicacaoBalancaAcao {

    /**
     * Option numbers 1 and 2 match the menu buttons set up in venderProdutoConferenciaPeso and
     * habilitarAjuda.
     */
    private static final int AJUDA = 1;
    private static final int VOLTAR = 2;
    private static final int MAX_LEITURA_BALANCA = 5;
    private final OperacaoContexto contexto = getPC().getOperacaoContexto();
    /**
     * A weight that passed the reading limit without being verified; a later reading equal to it
     * does not trigger help again.
     */
    private BigDecimal ultimoPesoNaoConferido = BigDecimal.ZERO;
    /**
     * Once true, habilitarAjuda does nothing for the rest of this instance.
     */
    private boolean ajudaHabilitada;
    /**
     * Counts readings since venderProdutoConferenciaPeso reset it to zero; it is compared against
     * the reading limits.
     */
    private int qtdLeituraBalanca;
    private final VendeItemSelfCheckout vendeItem;
    private final Acao acaoRetorno;
    private ProdutoPdv produto;
    /**
     * Starts at one; label parsing or a learned weight for a weighable product can overwrite it.
     */
    private BigDecimal quantidade = BigDecimal.ONE;
    private boolean descondideraZerosEsquerda;
    private String etiquetaDigitoIdentificacao;
    private int etiquetaTipo;
    private int etiquetaTamanhoCodigo;
    private int etiquetaTamanhoValor;
    /**
     * Reading limit used when a quantity greater than one is being checked; it is read with a
     * fallback of 30.
     */
    private int maxLeituraProdMultiplicado;

    public SelfCheckoutVendeItemAcao(final Acao acao) {
        this(acao, new VendeItemSelfCheckout());
    }

    /**
     * The verification scale may be null, in which case vender sells without a weight check; the
     * label settings are read once, here.
     */
    public SelfCheckoutVendeItemAcao(final Acao acao, final VendeItemSelfCheckout vendeItemSelfCheckout) {
        super(new NovaBalanca().getBalancaConferencia());
        this.acaoRetorno = acao;
        this.vendeItem = vendeItemSelfCheckout;
        this.inicializarConfiguracoes();
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", this.getClass().getSimpleName());
        getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
        getPC().setaAreaDisplay(getPC().getPainelVenda().getPainelOperador());
        getPC().getPainelVenda().scroll();
    }

    /**
     * Label type 0 means the label carries a quantity and any other value means it carries a
     * price; the two lengths give the digit counts of the code field and the value field.
     */
    private void inicializarConfiguracoes() {
        this.etiquetaDigitoIdentificacao = getPC().getConfiguracao().getString(TecladoNumericoInput.decodeXorString(""));
        this.etiquetaTipo = getPC().getConfiguracao().getInt(NumeroSerie.decodeText(""));
        this.etiquetaTamanhoCodigo = getPC().getConfiguracao().getInt(TecladoNumericoInput.decodeXorString(""));
        this.etiquetaTamanhoValor = getPC().getConfiguracao().getInt(NumeroSerie.decodeText(""));
        this.descondideraZerosEsquerda = getPC().getConfiguracao().getInt(TecladoNumericoInput.decodeXorString("")) == 1;
        this.maxLeituraProdMultiplicado = getPC().getConfiguracao().getInt(NumeroSerie.decodeText(""), 30);
    }

    @Override
    public void trataRequisicaoFuncao(final int funcao) {
        if (funcao == AJUDA) {
            this.pararThreadCapturaPeso();
            getPC().executaAcao(new SelfCheckoutLiberacaoPesoAcao(this.produto));
        } else if (funcao == VOLTAR) {
            this.pararThreadCapturaPeso();
            getPC().executaAcao(this.acaoRetorno);
        }
    }

    public void setQuantidade(final BigDecimal novaQuantidade) {
        this.quantidade = novaQuantidade;
    }

    public void setProduto(final ProdutoPdv novoProduto) {
        this.produto = novoProduto;
    }

    public void setSupervisorConferenciaPeso(final UsuarioPdv supervisor) {
        this.vendeItem.setSupervisorConferenciaPeso(supervisor);
    }

    /**
     * A null product means getProduto has already shown a message, so control just returns to
     * acaoRetorno.
     */
    public void vender(final String codigo) {
        final ProdutoPdv produto = this.getProduto(codigo);
        if (produto == null) {
            getPC().executaAcao(this.acaoRetorno);
            return;
        }
        this.vender(produto);
    }

    public void vender(final ProdutoPdv produtoVenda) {
        this.produto = produtoVenda;
        // A product with no registered weight that is not released for sale is sent to the release
        // action before anything else.
        if (!this.isLiberadoVenderProdutoSemPesoConfigurado()) {
            getPC().executaAcao(new SelfCheckoutLiberacaoProdutoSemPesoAcao(this.produto, new SelfCheckoutVendaAcao()));
            return;
        }
        getPC().getLog().escreve("", TecladoNumericoInput.decodeXorString(""), produtoVenda);
        // An unknown scale brand id falls back to DESABILITADO, which means no weighing hand-off.
        final MarcaBalanca porId = EnumUtils.getPorId(MarcaBalanca.class, getPC().getConfiguracao().getInt(NumeroSerie.decodeText("")), MarcaBalanca.DESABILITADO);
        // A weighable product still missing its quantity goes to weighing first; label products
        // never reach here, because parsing clears that flag.
        if (MarcaBalanca.DESABILITADO != porId && produtoVenda.isPesavel() && produtoVenda.isFaltaQuantidade()) {
            getPC().executaAcao(new SelfCheckoutPesagemAcao(produtoVenda));
        } else if (this.balanca != null) {
            this.venderProdutoConferenciaPeso();
        } else {
            this.venderProduto();
        }
    }

    /**
     * Looks up the plain code first and the scale label second, then rejects the product if it is
     * inactive (unless configuration allows it), has a null or zero price, or is not multipliable
     * while quantidade is above one. Each rejection shows a message and returns null.
     */
    public ProdutoPdv getProduto(final String codigo) {
        ProdutoPdv produto;
        if ((produto = ProdutoPdv.getProduto(codigo, getPC())) != null) {
            // A weighable product with decimal units found by plain code is flagged as missing its
            // quantity, so vender sends it to weighing.
            produto.setFaltaQuantidade(produto.isPesavel() && produto.getCasasDecimaisUnidade() > 0);
        } else if ((produto = this.getProdutoEtiqueta(codigo)) == null) {
            getPC().exibeMensagem(TecladoNumericoInput.decodeXorString(""), NumeroSerie.decodeText("") + codigo + TecladoNumericoInput.decodeXorString(""));
            return null;
        }
        if (produto.getInativo() == 1 && getPC().getConfiguracao().getInt(NumeroSerie.decodeText("")) == 0) {
            getPC().exibeMensagem(TecladoNumericoInput.decodeXorString(""), NumeroSerie.decodeText("") + produto + TecladoNumericoInput.decodeXorString(""));
            return null;
        }
        if (Util.bigDecimalNullOrZero(produto.getPreco())) {
            getPC().exibeMensagem(NumeroSerie.decodeText(""), TecladoNumericoInput.decodeXorString("") + produto + NumeroSerie.decodeText(""));
            return null;
        }
        // Here quantidade may already come from label parsing done earlier in this same call.
        if (!produto.isMultiplicavel() && this.quantidade.compareTo(BigDecimal.ONE) > 0) {
            getPC().exibeMensagem(TecladoNumericoInput.decodeXorString(""), NumeroSerie.decodeText("") + produto + TecladoNumericoInput.decodeXorString(""));
            return null;
        }
        return produto;
    }

    private ProdutoPdv getProdutoEtiqueta(final String codigo) {
        // A label must start with the identifying prefix, be exactly 13 characters and carry a
        // valid barcode check digit.
        if (!codigo.startsWith(this.etiquetaDigitoIdentificacao) || codigo.length() != 13 || !Util.getCodigoBarrasValido(codigo)) {
            return null;
        }
        // The code field starts right after the first character; with a code length of 5,
        // "2001230004509" gives "00123", or "123" when leading zeros are stripped.
        String coidgoProdutoString = codigo.substring(1, this.etiquetaTamanhoCodigo + 1);
        if (this.descondideraZerosEsquerda) {
            coidgoProdutoString = Integer.toString(Util.string2int(coidgoProdutoString));
        }
        final ProdutoPdv produtoEtiqueta;
        if ((produtoEtiqueta = ProdutoPdv.getProduto(coidgoProdutoString, getPC())) == null) {
            return null;
        }
        // The label quantity replaces quantidade; for decimal units it also becomes the gross
        // weight, so getPesoBrutoTotal expects exactly that weight.
        this.quantidade = this.getQuantidade(codigo, produtoEtiqueta);
        produtoEtiqueta.setVendidoPelaEtiquetaBalanca(true);
        if (produtoEtiqueta.getCasasDecimaisUnidade() > 0) {
            produtoEtiqueta.setPesoBruto(this.quantidade);
        }
        produtoEtiqueta.setFaltaQuantidade(false);
        return produtoEtiqueta;
    }

    private BigDecimal getQuantidade(final String codigo, final ProdutoPdv produtoEtiqueta) {
        // The value field is the etiquetaTamanhoValor digits just before the final check digit.
        final String string = codigo.substring(codigo.length() - this.etiquetaTamanhoValor - 1, codigo.length() - 1);
        if (this.etiquetaTipo == 0) {
            // Type 0: the digits are the quantity, for example "01250" with 3 unit decimals gives
            // 1.250.
            return Util.string2BigDecimal(string, 0).movePointLeft(produtoEtiqueta.getCasasDecimaisUnidade());
        }
        // Otherwise the digits are a price: "01250" with 2 price decimals is 12.50, and dividing
        // by a discounted price of 5.00 with 3 unit decimals gives 2.500.
        return Util.string2BigDecimal(string, 0).movePointLeft(produtoEtiqueta.getCasasDecimaisPreco()).divide(produtoEtiqueta.getPrecoComDesconto(), produtoEtiqueta.getCasasDecimaisUnidade(), RoundingMode.HALF_EVEN);
    }

    private void venderProdutoConferenciaPeso() {
        getPC().getPainelMenu().iniciaMenu();
        // Menu options 1 and 2 arrive back in trataRequisicaoFuncao as AJUDA and VOLTAR.
        getPC().getPainelMenu().habilitaOpcao(1, NumeroSerie.decodeText(""), TipoBotaoPdv.AUTOATENDIMENTO);
        getPC().getPainelMenu().habilitaOpcaoEspecial(2, TecladoNumericoInput.decodeXorString(""));
        this.setupPainelColoqueProdutoSacola();
        // The counter is reset before the capture thread starts, so the reading limits apply to
        // this item only.
        this.qtdLeituraBalanca = 0;
        this.iniciarThreadCapturaPeso();
    }

    /**
     * Returns true to keep capturing. On a pass it advances the verified weight in the context to
     * this reading and sells. After more than maxLeituras readings it shows help, but only when
     * the reading differs from both the last unverified weight and the current verified weight.
     */
    private boolean vendeProdutoComPesoBrutoConfigurado(final BigDecimal peso, final int maxLeituras) {
        ++this.qtdLeituraBalanca;
        final BigDecimal pesoDiferenca = peso.subtract(this.contexto.getPesoConferencia());
        // The increase over the previous verified weight is stored on the product and logged
        // whether or not the check passes.
        this.produto.setPesoConferencia(pesoDiferenca);
        this.mostraInformacaoPeso(peso, this.getPesoBrutoTotal());
        if (this.isPesoOk(peso)) {
            this.finalizarBalanca();
            this.logarPesoConferido(pesoDiferenca);
            this.contexto.setPesoConferencia(peso);
            this.mostraInformacaoPeso(peso, this.getPesoBrutoTotal());
            this.venderProduto();
            return false;
        }
        if (this.qtdLeituraBalanca > maxLeituras && peso.compareTo(this.ultimoPesoNaoConferido) != 0 && peso.compareTo(this.contexto.getPesoConferencia()) != 0) {
            this.finalizarBalanca();
            this.logarPesoConferido(pesoDiferenca);
            this.habilitarAjuda();
            this.ultimoPesoNaoConferido = peso;
            this.ajudaHabilitada = true;
            return false;
        }
        return true;
    }

    /**
     * The menu and message are built only on the first call. When the global setting is on, the
     * flow also moves straight to the weight release action with the same message.
     */
    private void habilitarAjuda() {
        if (!this.ajudaHabilitada) {
            final String msg = NumeroSerie.decodeText("");
            getPC().getPainelMenu().iniciaMenu();
            getPC().getPainelMenu().habilitaOpcao(1, TecladoNumericoInput.decodeXorString(""), TipoBotaoPdv.AUTOATENDIMENTO);
            getPC().getPainelMenu().habilitaOpcaoEspecial(2, NumeroSerie.decodeText(""));
            this.setupPainelMensagem(msg);
            if (PdvConfGlobalRN.getInstance().isHabilitado(TecladoNumericoInput.decodeXorString(""), getPC().getSessao())) {
                // Thread.start returns at once, so this per-reading callback does not wait for
                // capture to stop.
                new Thread(() -> SelfCheckoutVendeItemAcao.this.pararThreadCapturaPeso()).start();
                getPC().executaAcao(new SelfCheckoutLiberacaoPesoAcao(this.produto, msg, true));
            }
        }
    }

    /**
     * Learns the weight of a product that has none registered. A reading whose increase is within
     * the oscillation limit, or is not an increase at all, waits one second and keeps capturing;
     * after 30 such readings help is requested.
     */
    private boolean vendeProdutoSemPesoBrutoConfigurado(final BigDecimal peso) {
        final BigDecimal pesoDiferenca = peso.subtract(this.contexto.getPesoConferencia());
        this.mostraInformacaoPeso(peso);
        ++this.qtdLeituraBalanca;
        if (pesoDiferenca.abs().compareTo(this.getOscilacaoMaxima()) <= 0 || pesoDiferenca.compareTo(BigDecimal.ZERO) <= 0) {
            if (this.qtdLeituraBalanca > 30) {
                this.solicitaAjuda(pesoDiferenca);
                return false;
            }
            Util.espera(TimeUnit.SECONDS.toMillis(1L));
            return true;
        }
        this.finalizarBalanca();
        if (this.produto.isPesavel() && this.produto.getCasasDecimaisUnidade() == 0) {
            // Whole-unit weighable products store the weight per unit, for example an increase of
            // 1.500 with quantity 3 gives 0.500.
            this.produto.setPesoBruto(pesoDiferenca.divide(this.quantidade, 3, RoundingMode.HALF_EVEN));
            this.produto.setPesoConferencia(pesoDiferenca.divide(this.quantidade, 3, RoundingMode.HALF_EVEN));
        } else {
            this.produto.setPesoBruto(pesoDiferenca);
            this.produto.setPesoConferencia(pesoDiferenca);
            if (this.produto.isPesavel()) {
                // A weighable product with decimal units is sold by the measured increase itself.
                this.quantidade = pesoDiferenca;
            }
        }
        this.logarPesoConferido(pesoDiferenca);
        this.contexto.setPesoConferencia(peso);
        this.mostraInformacaoPeso(peso, this.getPesoBrutoTotal());
        this.venderProduto();
        return false;
    }

    private void solicitaAjuda(final BigDecimal pesoDiferenca) {
        this.finalizarBalanca();
        this.logarPesoConferido(pesoDiferenca);
        this.habilitarAjuda();
        this.ajudaHabilitada = true;
    }

    /**
     * The sale and the return to acaoRetorno run off the event thread; produto and quantidade are
     * read when the work runs, not when this is called.
     */
    public void venderProduto() {
        new SwingWorker<Object, Object>() {
            @Override
            protected Object doInBackground() {
                SelfCheckoutVendeItemAcao.this.vendeItem.venderProduto(SelfCheckoutVendeItemAcao.this.produto, SelfCheckoutVendeItemAcao.this.quantidade);
                AbstractAcao.getPC().executaAcao(SelfCheckoutVendeItemAcao.this.acaoRetorno);
                return null;
            }

            @Override
            protected void done() {
                try {
                    // get rethrows any failure from doInBackground as an ExecutionException; focus
                    // is restored in every case.
                    this.get();
                } catch (InterruptedException | ExecutionException e) {
                    new TrataExceptionSwingWorker().tratar(e);
                } finally {
                    AbstractAcao.getPC().retomaFoco();
                }
            }
        }.execute();
    }

    /**
     * Passes when |reading − verified − expected| ≤ oscillation + percentage tolerance +
     * scale-to-scale tolerance. Example: verified 2.000, reading 2.520 and expected 0.500 give
     * 0.020, which is within 0.010 + 5% of 0.500 (0.025).
     */
    private boolean isPesoOk(final BigDecimal peso1) {
        BigDecimal peso2 = BigDecimal.ZERO;
        final BigDecimal pesoTotal = this.getPesoBrutoTotal();
        final BigDecimal peso3 = peso1.subtract(this.contexto.getPesoConferencia()).subtract(pesoTotal).abs();
        BigDecimal oscilMax = this.getOscilacaoMaxima();
        BigDecimal tolerancia = this.getPercentualTolerancia();
        BigDecimal toleranciaPeso = peso2;
        BigDecimal toleranciaPerc = peso2;
        final BigDecimal percToleranciaConferencia = this.produto.getPercToleranciaConferencia();
        // A positive tolerance set on the product overrides the global percentage.
        if (percToleranciaConferencia.compareTo(BigDecimal.ZERO) > 0) {
            tolerancia = percToleranciaConferencia;
        }
        final boolean isInteiro = this.produto.getCasasDecimaisUnidade() == 0;
        // The scale-to-scale tolerance applies only to weighable products with decimal units.
        if (this.produto.isPesavel() && !isInteiro) {
            toleranciaPeso = this.getToleranciaEntreBalancas();
        }
        if (tolerancia.compareTo(BigDecimal.ZERO) > 0) {
            toleranciaPerc = pesoTotal.multiply(tolerancia).divide(Util.CEM, 3, RoundingMode.HALF_EVEN);
        }
        return peso3.compareTo(oscilMax.add(toleranciaPerc).add(toleranciaPeso)) <= 0;
    }

    private void logarPesoConferido(final BigDecimal pesoDiferenca) {
        // Logs the expected total, the measured increase and the gap between them.
        final BigDecimal peso1Diferenca = this.getPesoBrutoTotal().subtract(pesoDiferenca);
        getPC().getLog().escreve("", NumeroSerie.decodeText(""), this.produto, TecladoNumericoInput.decodeXorString(""), this.getPesoBrutoTotal(), NumeroSerie.decodeText(""), pesoDiferenca, TecladoNumericoInput.decodeXorString(""), peso1Diferenca);
    }

    /**
     * Zero sends continuaCapturandoPeso to the learning path. Otherwise the unit gross weight is
     * multiplied when the quantity is multiplied, for example 0.350 × 4 = 1.400.
     */
    public BigDecimal getPesoBrutoTotal() {
        if (this.produto.isPesavel() && this.produto.getCasasDecimaisUnidade() > 0 && Util.bigDecimalNullOrZero(this.produto.getPesoBruto())) {
            return BigDecimal.ZERO;
        }
        BigDecimal pesoTotal = this.produto.getPesoBruto();
        if (this.isQuantidadeMultiplicada()) {
            pesoTotal = pesoTotal.multiply(this.quantidade);
        }
        return pesoTotal;
    }

    private boolean isQuantidadeMultiplicada() {
        // For a weighable product with decimal units the quantity is itself a weight, so it is
        // never used as a multiplier.
        return this.quantidade.compareTo(BigDecimal.ONE) > 0 && (this.produto.getCasasDecimaisUnidade() == 0 || !this.produto.isPesavel());
    }

    @Override
    protected void tratarBalancaNaoInicializada() {
        this.trataRequisicaoFuncao(VOLTAR);
    }

    @Override
    protected boolean continuaCapturandoPeso(final RetornoBalanca retorno) {
        boolean vendeItem = true;
        final BigDecimal peso = retorno.getPeso();
        this.mostraInformacaoPeso(peso, retorno.isInstavel());
        final boolean multiplicado = this.isQuantidadeMultiplicada();
        // Unstable readings and readings of zero or less are only displayed, and capture
        // continues.
        if (!retorno.isInstavel() && peso.compareTo(BigDecimal.ZERO) > 0) {
            if (this.getPesoBrutoTotal().compareTo(BigDecimal.ZERO) == 0) {
                vendeItem = this.vendeProdutoSemPesoBrutoConfigurado(peso);
            } else if (multiplicado) {
                // A multiplied quantity gets the larger configured limit, while a single unit is
                // limited to 5 readings.
                vendeItem = this.vendeProdutoComPesoBrutoConfigurado(peso, this.maxLeituraProdMultiplicado);
            } else {
                vendeItem = this.vendeProdutoComPesoBrutoConfigurado(peso, 5);
            }
        }
        if (vendeItem && multiplicado) {
            String msg = NumeroSerie.decodeText("");
            if (this.qtdLeituraBalanca <= this.maxLeituraProdMultiplicado && (peso.compareTo(this.ultimoPesoNaoConferido) != 0 || peso.compareTo(this.contexto.getPesoConferencia()) != 0)) {
                // Shows the readings left; with a limit of 30 after 12 readings it shows 19.
                msg = TecladoNumericoInput.decodeXorString("") + (this.maxLeituraProdMultiplicado - this.qtdLeituraBalanca + 1) + NumeroSerie.decodeText("");
            }
            this.setupPainelSacola(msg);
        }
        return vendeItem;
    }

    private boolean isLiberadoVenderProdutoSemPesoConfigurado() {
        boolean liberado = true;
        // Blocking needs all four conditions: the product is not individually released, has no
        // gross weight, the global setting is on, and its price is at or above the configured
        // limit.
        if (!this.produto.isLiberadoVendaSemPesoCadastrado() && this.produto.getPesoBruto().compareTo(BigDecimal.ZERO) <= 0 && PdvConfGlobalRN.getInstance().isHabilitado(TecladoNumericoInput.decodeXorString(""), getPC().getSessao())) {
            final BigDecimal limitePreco = getPC().getConfiguracao().getBigDecimal(NumeroSerie.decodeText(""), 2);
            if (this.produto.getPreco().compareTo(limitePreco) >= 0) {
                liberado = false;
            }
        }
        return liberado;
    }
}
