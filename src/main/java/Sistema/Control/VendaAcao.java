/*
 * Runs the point-of-sale item-entry screen. It takes each scanned or typed entry and decides
 * whether it is a scale label, a variation barcode, a document (DAV) prefix, a multiplier
 * expression, a description or reference search, or a plain product code. It then validates the
 * product against tax, price, stock, loyalty and weighing rules and queues the item for the fiscal
 * printer. Per-item state (product, quantity, altered price, serial, seller, variation) sits in
 * fields that dialog actions fill through the seta* setters before control comes back to executa
 * or vendeProduto, and zeraVariaveisTemporarias clears them after each sale or rejection. Function
 * keys configured in setaPdvControl route to subtotal, quantity, cancel, drawer, financing and
 * parking actions, while DAV documents are fetched on a SwingWorker and unloaded item by item
 * through vendeItem.
 */
package Sistema.Control;

import Sistema.Control.Selfcheckout.SelfCheckoutVendaAcao;
import Sistema.Model.AtributosVenda;
import Sistema.Model.ComponenteFichaTecnica;
import Sistema.Model.ComponenteFichaTecnicaUtil;
import Sistema.Model.ComponenteKit;
import Sistema.Model.DetalheItem;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.FinalizadorTabelaFinanciamento;
import Sistema.Model.Financiamento;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.Promocao;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.ComponenteKitUtil;
import Sistema.RN.ConferenciaPeso;
import Sistema.RN.CresceVendas.CancelaCompraCresceVendas;
import Sistema.RN.EscreveConsumidor;
import Sistema.RN.EstoqueUtil;
import Sistema.RN.GeraPdfValePresente;
import Sistema.RN.LoginUtil;
import Sistema.RN.Operacao.IdentificaConsumidor;
import Sistema.RN.Operacao.IncluiFreteOutrasDespesas;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.OperacaoUtil;
import Sistema.RN.Operacao.SubTotalizaVenda;
import Sistema.RN.Operacao.SubtotalizarOperacao;
import Sistema.RN.Operacao.TotalizadoresOperacao;
import Sistema.RN.Promocoes.PromocaoUtil;
import Sistema.RN.ValidaDavPdv;
import Sistema.View.JanelaAguardarVenda;
import Sistema.View.JanelaGradePdvManager;
import Sistema.View.JanelaNumeroLote;
import Sistema.View.JanelaNumeroSerie;
import Sistema.View.JanelaProdutoFarmaceutico;
import Sistema.View.JanelaPromocoes;
import Sistema.evlarix.AgrupamentoEvlarixPdvAcao;
import Sistema.evlarix.OperacoesEvlarix;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MascaraCodigoBarras;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumFormaBloqueioEstoque;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoEntregaOperacao;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoRodizio;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusAguardarVenda;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoDescontoPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.util.TecladoVirtualUnicoManager;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import evlarix.pojo.ContaCliente;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;

import evdemex.pojo.Cliente;
import evdemex.pojo.DavPdv;
import evdemex.pojo.ItemDav;

public class VendaAcao
        implements Acao {

    private static final String ERR_PRODUTO_NAO_CADASTRADO = "";
    private static final String MSG_PRODUTO_OK = "";
    /**
     * Cap that setaQuantidade and getQuantidadeEtiqueta apply to a quantity only while the PDV
     * runs in demonstration mode.
     */
    private static final BigDecimal QUANTIDADE_DEMONSTRACAO = new BigDecimal(CancelaCompraCresceVendas.decryptString(""));

    private final PdvControl pdvControl = PdvControl.getPdvControl();
    /**
     * Captured when the instance is created. executa re-reads this and totalizadores after an
     * account is closed locally, because that replaces the context held by pdvControl.
     * setOperacaoContexto swaps only this field, so totalizadores keeps the reference taken
     * earlier.
     */
    private OperacaoContexto operacaoContexto = pdvControl.getOperacaoContexto();
    private TotalizadoresOperacao totalizadores = operacaoContexto.getTotalizadores();
    private final Filial filial = pdvControl.getSessao().getFilial();
    /**
     * The key codes below are loaded in setaPdvControl and tested as an if/else chain in
     * trataRequisicaoFuncao. When two configured keys share a code, the branch tested first wins.
     */
    private int teclaIdentificacaoDescontoItem;
    /**
     * Set to false by processaDav while a DAV is being fetched, and set back to true when the
     * fetch returns. While it is false, ESC in trataRequisicaoControle and the parking key in
     * aguardarVenda do nothing.
     */
    private boolean podeCancelar;
    private int teclaFinanciamento;
    private int teclaSubtotal;
    private int teclaQuantidade;
    private int teclaConsultaPreco;
    private int teclaCancelaItem;
    private int teclaItemRapido;
    private int teclaIdentificaVenda;
    private int teclaAberturaGaveta;
    private int teclaValorEconomizado;
    private int teclaAguardarVenda;
    private int teclaTotalizacaoVasilhame;
    private int teclaAlterarQuantidade;
    /**
     * Scale-label layout. A negative tipo turns label parsing off, 0 means the label carries a
     * quantity, and any other value means it carries a price. TamanhoCodigo is how many characters
     * after the first digit form the product code, and TamanhoValor is how many digits of value
     * end just before the last character.
     */
    private int balancaEtiquetaTipo;
    private int balancaEtiquetaTamanhoCodigo;
    private boolean balancaDescondideraZerosEsquerda;
    private int balancaEtiquetaTamanhoValor;
    private String balancaEtiquetaDigitoIdentificacao;
    /**
     * Set to true by habilitaTelaVendas. vendeProduto rebuilds the menu only while this is still
     * false.
     */
    private boolean telaVendasHabilitada;
    private String caracterMultiplicador;
    private String caracterPesquisaPorDescricao;
    private int quantidadeMaximaVendida;
    private int teclaMensagemCupomFiscal;
    /**
     * Slot i holds the quick finalizer for function key i + 1. trataRequisicaoFuncao indexes the
     * array with funcao - 1, and habilitaTelaVendas labels the option with the finalizer's name.
     */
    private int[] codigoFinalizadorRapido;
    private FinalizadorPdv[] objetofinalizadorRapido;
    private boolean bloqueiaVendaEstoqueNegativo;
    private boolean liberaBloqueioEstoqueSupervisor;
    private boolean acrescimoItemHabilitado;
    private String caracterIdentificacaoVendedor;
    private String prefixoPrevendasUnico;
    private String prefixoPedidoUnico;
    private String prefixoOrcamentoUnico;
    private String prefixoOrdemServicoUnico;
    /**
     * Barcode prefix that marks a product-with-variation code. It is used only when
     * mascaraCodigoBarrasVariacao is empty, and setaPdvControl turns a null value into an empty
     * string.
     */
    private String identificacaoBarrasProdutoVariacao;
    private String mascaraCodigoBarrasVariacao;
    /**
     * Captured from the input panel at construction. When it is non-zero, extraiMultiplicador
     * reads the quantity from everything before the last character instead of after the first one.
     */
    private int formatoMultiplicador;
    /**
     * Most fields from here on describe the item being entered. Setters and dialog actions fill
     * them, vendeProduto reads them, and zeraVariaveisTemporarias resets them. digitado,
     * pontosCartao, the account fields and conferenciaPeso are not reset there.
     */
    private ProdutoPdv produto;
    /**
     * True until a quantity is set explicitly. It is passed to the ProdutoPdv lookups together
     * with quantidadeAtual.
     */
    private boolean quantidadeDefault;
    /**
     * While true, a product sold by total price makes vendeProduto open PrecoTotalAcao.
     * setaQuantidadePorPrecoTotal sets it to false so the quantity derived from the price is used
     * directly.
     */
    private boolean precoTotalDefault;
    private BigDecimal quantidadeAtual;
    private BigDecimal quantidadeAnterior;
    private String codigoProdutoAtual;
    private Long idProdutoAtual;
    private String numeroSerieAtual;
    /**
     * When it holds more than one character, vendeProduto drops the first character and uses the
     * rest as the item's seller code instead of the operation's current seller.
     */
    private String vendedorAtual;
    /**
     * Zero means no override. A positive value replaces the catalogue price in the minimum-total
     * check and in vendeItem.
     */
    private BigDecimal precoAlterado;
    private UsuarioPdv supervisorPrecoMinimo;
    private BigDecimal precoMinimoVenda;
    /**
     * 0 means no variation was chosen. A positive id comes from a variation barcode, from
     * setIdVariacao or from the constructor, and vendeProduto checks that it exists before
     * building the variation map.
     */
    private int idVariacaoAtual;
    private boolean digitado;
    private UsuarioPdv supervisorQuantidade;
    private boolean controleVasilhame;
    /**
     * Loyalty points still available in a redemption sale. executa computes it, and
     * validaSaldoCartaoFidelidade lowers it for each accepted item and raises it again when called
     * with limpar = true.
     */
    private BigDecimal pontosCartao;
    /**
     * Set from outside together with tipoContaParaFechar. executa closes that open account into
     * this sale on its next run and then clears both fields, so the close happens only once.
     */
    private Long numeroContaParaFechar;
    private TipoPedidoEvlarix tipoContaParaFechar;
    /**
     * Keeps the kit-editing question in vendeProduto to one appearance per item, even when
     * vendeProduto runs again after a dialog.
     */
    private boolean editouKit;
    /**
     * When true, executa skips the selection-by-reference branch and sells the code directly.
     */
    private boolean voltandoSelecaoProduto;
    /**
     * Created per action in the constructor. It decides whether a weighed product must be weighed
     * again and returns the re-weighed quantity.
     */
    private ConferenciaPeso conferenciaPeso;
    /**
     * Quantity reported back for weight checking through setQuantidadeConferencia. It is reset to
     * zero with the other per-item fields.
     */
    private BigDecimal quantidadeConferencia;

    /**
     * Builds the action from a DAV. It chains to the code constructor with an empty code, loads
     * the key configuration, then unloads the document. A validation failure or a cancelled dialog
     * is shown to the operator instead of being thrown, with a message prefix that depends on
     * whether tipoDav is 1.
     */
    public VendaAcao(DavPdv davPdv, boolean identificarConsumidor) {

        this("", identificarConsumidor);
        // Called here because descarregaDav needs the prefixes, the stock-blocking flag and the
        // quick finalizers before it sells the first item.
        setaPdvControl(pdvControl);

        try
        {
            descarregaDav(davPdv);

        }
        catch (UnicoMensagemUsuarioException ume)
        {
            String msg = (davPdv != null && davPdv.getTipoDav() == 1 ? CancelaCompraCresceVendas.decryptString("") : GeraPdfValePresente.decodeString("")) + ume.getMensagemSemCodigo();
            pdvControl.exibeMensagem(ume.getCodigoErro(), msg);
        }
    }

    /**
     * Shortcut for an entry with no preselected variation (id 0).
     */
    public VendaAcao(String codigoProduto, boolean identificarConsumidor) {
        this(codigoProduto, identificarConsumidor, 0);
    }

    /**
     * Main constructor. It stores the pending code and variation, records whether the entry was
     * typed, and for a new sale clears the sale panel and log.
     */
    public VendaAcao(String codigoProduto, boolean identificarConsumidor, int idVariacao) {

        // Runs first so quantidadeAtual is 1 and precoAlterado is 0. executa and vendeProduto
        // compare both without a null check.
        zeraVariaveisTemporarias();

        codigoProdutoAtual = codigoProduto;
        digitado = pdvControl.isDigitado();
        idVariacaoAtual = idVariacao;

        // The identification flows create new VendaAcao("", true) to continue an ongoing sale.
        // Passing true keeps the panel and log, while false starts from a blank screen.
        if (!identificarConsumidor)
        {
            pdvControl.getPainelVenda().reset();
            pdvControl.getLog().limparLog();
        }

        formatoMultiplicador = pdvControl.getPainelEntradaSaida().getFormatoMultiplicador();
        conferenciaPeso = new ConferenciaPeso();
    }

    /**
     * Reads every key code, prefix, marker character and flag from configuration. It must run
     * before executa or trataEntradaDados, because those call isEmpty and startsWith on the string
     * fields it fills.
     */
    @Override
    public void setaPdvControl(PdvControl pdvControl) {

        // Four quick finalizers are read from configuration entries numbered 1 to 4. Each code is
        // stored together with the FinalizadorPdv object resolved for it.
        codigoFinalizadorRapido = new int[4];
        objetofinalizadorRapido = new FinalizadorPdv[4];

        for (int i = 0; i < 4; i++)
        {
            final int codigoFinalizador = pdvControl.getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString("") + (i + 1));
            codigoFinalizadorRapido[i] = codigoFinalizador;
            objetofinalizadorRapido[i] = FinalizadorPdv.getFinalizador(pdvControl, codigoFinalizador);
        }

        teclaSubtotal = pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString(""));
        // Configuring the third quick finalizer moves subtotal to key code 10, and configuring the
        // fourth moves drawer opening to 13. The quick-finalizer branch is tested last in
        // trataRequisicaoFuncao, so a subtotal or drawer key equal to 3 or 4 would otherwise take
        // that key first.
        if (codigoFinalizadorRapido[2] > 0)
        {
            teclaSubtotal = 10;
        }

        teclaAberturaGaveta = pdvControl.getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString(""));
        if (codigoFinalizadorRapido[3] > 0)
        {
            teclaAberturaGaveta = 13;
        }

        teclaItemRapido = pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString(""));
        teclaFinanciamento = pdvControl.getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString(""));
        teclaCancelaItem = pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString(""));
        teclaConsultaPreco = pdvControl.getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString(""));

        teclaQuantidade = pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString(""));
        teclaIdentificacaoDescontoItem = pdvControl.getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString(""));
        // Stays 0 when pdvControl has no identification fields configured.
        teclaIdentificaVenda = pdvControl.existemCamposParaIdentificar() ? pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString("")) : 0;
        teclaMensagemCupomFiscal = pdvControl.getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString(""));
        // Each DAV prefix is upper-cased here, and the entered code is upper-cased before being
        // compared with it, so prefix matching ignores case.
        prefixoPrevendasUnico = pdvControl.getConfiguracao().getString(GeraPdfValePresente.decodeString("")).toUpperCase();
        prefixoOrcamentoUnico = pdvControl.getConfiguracao().getString(CancelaCompraCresceVendas.decryptString("")).toUpperCase();
        prefixoPedidoUnico = pdvControl.getConfiguracao().getString(GeraPdfValePresente.decodeString("")).toUpperCase();
        prefixoOrdemServicoUnico = pdvControl.getConfiguracao().getString(CancelaCompraCresceVendas.decryptString("")).toUpperCase();
        balancaEtiquetaDigitoIdentificacao = pdvControl.getConfiguracao().getString(GeraPdfValePresente.decodeString(""));
        balancaEtiquetaTipo = pdvControl.getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString(""));
        balancaEtiquetaTamanhoCodigo = pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString(""));
        // Several integer settings become flags here. Ignoring leading zeros requires exactly 1,
        // stock blocking is on for any value above 0, and supervisor release of a stock block
        // requires exactly 2.
        balancaDescondideraZerosEsquerda = pdvControl.getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString("")) == 1;
        balancaEtiquetaTamanhoValor = pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString(""));
        caracterMultiplicador = pdvControl.getConfiguracao().getString(CancelaCompraCresceVendas.decryptString(""));
        caracterPesquisaPorDescricao = pdvControl.getConfiguracao().getString(GeraPdfValePresente.decodeString(""));
        quantidadeMaximaVendida = pdvControl.getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString(""));
        bloqueiaVendaEstoqueNegativo = pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString("")) > 0;
        liberaBloqueioEstoqueSupervisor = pdvControl.getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString("")) == 2;
        // These two values come from branch properties, not from PDV configuration. A non-empty
        // mask takes priority over the prefix in vendeCodigoDeBarra.
        identificacaoBarrasProdutoVariacao = PropriedadeRN.getInstance().getPropriedadeString(filial, 112);
        mascaraCodigoBarrasVariacao = PropriedadeRN.getInstance().getPropriedadeString(filial, 147);
        acrescimoItemHabilitado = pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString(""), 0) == 1;
        teclaValorEconomizado = pdvControl.getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString(""));
        teclaAguardarVenda = pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString(""));
        teclaTotalizacaoVasilhame = pdvControl.getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString(""));
        // Container control needs both the configuration switch and the licensed VASILHAME
        // feature.
        controleVasilhame = pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString("")) == 1
                && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VASILHAME);

        // A null prefix is normalised to empty so that vendeCodigoDeBarra can call isEmpty on it.
        if (identificacaoBarrasProdutoVariacao == null || identificacaoBarrasProdutoVariacao.equals(""))
        {
            identificacaoBarrasProdutoVariacao = "";
        }

        caracterIdentificacaoVendedor = pdvControl.getConfiguracao().getString(CancelaCompraCresceVendas.decryptString(""));

        // The quantity-change key is loaded only for NFC-e/SAT or MEI. Otherwise it stays 0.
        if (pdvControl.isNfceOuSat() || pdvControl.isMEI())
        {
            teclaAlterarQuantidade = pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString(""));
        }
    }

    /**
     * Entry point when the action becomes current. It shows the input prompt and menu, writes the
     * consumer, computes the loyalty balance, processes a code given at construction, and closes a
     * pending account if one was set.
     */
    @Override
    public void executa() throws UnicoMensagemUsuarioException {

        // Self-checkout terminals hand the whole sale to their own action and skip everything
        // below.
        if (pdvControl.isSelfCheckout())
        {
            pdvControl.executaAcao(new SelfCheckoutVendaAcao());
            return;
        }

        pdvControl.getLog().escreve("", CancelaCompraCresceVendas.decryptString(""));

        pdvControl.setaAreaAuxiliar1Default();

        pdvControl.mostraPainelProdutoVendido(true);

        podeCancelar = true;

        // A quantity of 0 or 1 shows a plain prompt. Any other pending quantity, for example 5
        // after a multiplier entry, is shown formatted with its own decimal places in front of the
        // prompt.
        if (quantidadeAtual.compareTo(BigDecimal.ZERO) == 0 || quantidadeAtual.compareTo(BigDecimal.ONE) == 0)
        {
            pdvControl.getPainelEntradaSaida().leituraAlfanumerica("", 20, true);
        }
        else
        {
            String quantidade = Util.formataNumero(quantidadeAtual, Util.getMascaraQuantidade(Util.getCasasDecimais(quantidadeAtual)), 0);
            pdvControl.getPainelEntradaSaida().leituraAlfanumerica(GeraPdfValePresente.decodeString("") + quantidade, 20, true);
        }

        habilitaTelaVendas();

        new EscreveConsumidor().escrever();

        // Available points are the consumer's accumulated points minus those already redeemed in
        // this operation. For example, 500 accumulated with 120 redeemed leaves 380 for
        // validaSaldoCartaoFidelidade.
        if (operacaoContexto.isClienteIdentificado()
                && isResgateProdutoCartaoFidelidade())
        {
            pontosCartao = operacaoContexto.getClienteIdentificado().getPontosAcumulados().subtract(operacaoContexto.getTotalizadores().getPontosResgatadosCartaoFidelidade());
            pdvControl.getPainelProdutoVendido().setSaldoPontos(pontosCartao);
        }

        boolean vendeuCodigoBarras = false;

        // A code is present when the action was created from a scan or keystroke outside the sale
        // screen. It is tried in this order: DAV prefix, variation barcode, description marker,
        // searchable text, leading multiplier, embedded multiplier, ambiguous reference, and
        // finally a plain product.
        if (!codigoProdutoAtual.isEmpty())
        {
            // DAV codes go straight to vendeProduto, which recognises the prefix and starts
            // processaDav.
            if (isDav(codigoProdutoAtual))
            {
                vendeProduto();
            }
            else
            {
                vendeuCodigoBarras = vendeCodigoDeBarra(codigoProdutoAtual);

                if (!vendeuCodigoBarras)
                {
                    if (!caracterPesquisaPorDescricao.isEmpty() && codigoProdutoAtual.contains(caracterPesquisaPorDescricao))
                    {
                        // The first character is dropped as the search marker. The code is then
                        // cleared so that nothing later in executa treats the search text as a
                        // product.
                        pdvControl.executaAcao(new SelecaoProdutoAcao(this, codigoProdutoAtual.substring(1), null));
                        codigoProdutoAtual = "";
                    }
                    else if (ProdutoPdv.isPesquisavel(codigoProdutoAtual)
                            && pdvControl.getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString("")) == 1)
                    {
                        // Free text that ProdutoPdv accepts as searchable opens the product
                        // selection list when the corresponding configuration value is 1.
                        pdvControl.executaAcao(new SelecaoProdutoAcao(this, codigoProdutoAtual, null));
                        codigoProdutoAtual = "";
                    }
                    else
                    {

                        // Selection by reference is offered only when this setting is 1 and more
                        // than one product shares the reference.
                        boolean consultaRef = (pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString("")) == 1);

                        // A code that starts with the multiplier character only sets the pending
                        // quantity for the next item. A code with the character in the middle is a
                        // code-and-quantity pair sold at once.
                        if (!caracterMultiplicador.isEmpty() && codigoProdutoAtual.startsWith(caracterMultiplicador))
                        {
                            extraiMultiplicador(codigoProdutoAtual);
                        }
                        else if (!caracterMultiplicador.isEmpty() && codigoProdutoAtual.contains(caracterMultiplicador))
                        {
                            vendeProdutoComMultiplicador(codigoProdutoAtual);
                        }
                        else if ((!voltandoSelecaoProduto) && consultaRef
                                && ProdutoRN.getInstance().getCountPorReferencia(codigoProdutoAtual) > 1)
                        {
                            // The code is cleared because the selection action takes over. It
                            // chooses the product and calls back into this action.
                            pdvControl.executaAcao(new SelecaoProdutoPorReferenciaAcao(this, codigoProdutoAtual));
                            codigoProdutoAtual = "";
                        }
                        else
                        {
                            vendeProduto();
                        }
                    }
                }
            }
        }

        // In restaurant mode the panel switches to its own layout after the entry has been
        // handled.
        if (pdvControl.getPdv().isModoEvlarix())
        {
            pdvControl.evlarixLayout();
        }

        // An account to close was set from outside. It is imported only when the current operation
        // is not already linked to a client account, meaning its hash is null.
        if (getNumeroContaParaFechar() != null)
        {
            if (pdvControl.getOperacaoContexto().getOperacao().getHashContaCliente() == null)
            {
                ContaCliente conta = ContaClienteRN.getInstance().buscarContaEmAberto(getNumeroContaParaFechar(), getTipoContaParaFechar(), pdvControl.getSessao().getIdFilial());
                // Closing the account locally loads its items into a new operation context. The
                // fields are re-read on the following lines so that later totals refer to the new
                // sale.
                OperacoesEvlarix.fecharContaLocal(conta, ContaClienteItemRN.getInstance().buscarListaPorConta(conta.getId()), null, false, false);

                operacaoContexto = pdvControl.getOperacaoContexto();
                totalizadores = operacaoContexto.getTotalizadores();
                operacaoContexto.setContaEvlarixImportadaNoPDV(true);

                habilitaTelaVendas();
                pdvControl.getPainelVenda().scroll();
                pdvControl.getPainelEntradaSaida().leituraAlfanumerica("", 20, true);
            }
            else
            {
                // The operation already belongs to an account, so the request is rejected and the
                // pending item state is cleared.
                pdvControl.getPainelEntradaSaida().retomaLeituraComErroLiberacao(CancelaCompraCresceVendas.decryptString(""), "");
                zeraVariaveisTemporarias();
                habilitaTelaVendas();
            }

            // Clearing both fields makes the account close a one-time request, even if executa
            // runs again.
            setNumeroContaParaFechar(null);
            setTipoContaParaFechar(null);

            identificarConsumidorSeNecessario();
        }
    }

    /**
     * Dispatches a function key. The item-discount key is tested first, then the others in a fixed
     * order, and the quick-finalizer slots last.
     */
    @Override
    public void trataRequisicaoFuncao(int funcao) throws UnicoMensagemUsuarioException {

        // Waits until the printer queue has been drained before any key is acted on, so every
        // action starts after the items already queued have been sent.
        pdvControl.getImpressoraFiscalUtil().esperaDescarregarFila();

        // Discount or surcharge applies only when the sale total is above zero, and it is the only
        // branch that leaves the barcode reader enabled.
        if (funcao == teclaIdentificacaoDescontoItem)
        {
            if (totalizadores.getValorTotalVenda().compareTo(BigDecimal.ZERO) > 0)
            {
                descontoItem();
            }
        }
        else
        {
            // The serial barcode reader is disabled for every other key. habilitaTelaVendas turns
            // it back on when the sale screen is rebuilt.
            pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(false);

            if (funcao == teclaAberturaGaveta)
            {
                // The drawer opens only when no product code is pending. Otherwise a message is
                // shown.
                if (Util.stringNullOrEmpty(codigoProdutoAtual))
                {
                    AbreGavetaAcao.executaAcao(this);
                }
                else
                {
                    pdvControl.exibeMensagem(GeraPdfValePresente.decodeString(""), CancelaCompraCresceVendas.decryptString(""));
                }
            }
            else if (funcao == teclaQuantidade)
            {

                // Quantity typed before the key, with '.' accepted as the decimal separator, so
                // typing 2.5 and then the key sets 2.5.
                BigDecimal quantidadeLida = Util.string2BigDecimalAceitaPonto(pdvControl.getPainelEntradaSaida().getBufferTeclado());
                boolean ok = true;

                // A positive quantity is applied directly, possibly after a supervisor login, and
                // the action re-executes so the prompt shows it. Zero or unreadable input opens
                // the quantity dialog instead.
                if (quantidadeLida.compareTo(BigDecimal.ZERO) > 0)
                {
                    if (pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString(""), 0) == 1)
                    {
                        if (LoginUtil.executaLogin(1, "", CancelaCompraCresceVendas.decryptString(""), 0) == null)
                        {
                            ok = false;
                        }
                    }

                    if (ok)
                    {
                        setaQuantidade(quantidadeLida);
                        pdvControl.executaAcao(this);
                    }
                }
                else
                {
                    pdvControl.executaAcao(new QuantidadeAcao(this, null));
                }

                return;
            }
            else if (funcao == teclaAlterarQuantidade)
            {
                // This branch is reachable only when setaPdvControl loaded a non-zero key code,
                // which requires NFC-e/SAT or MEI.
                pdvControl.executaAcao(new AlteraQuantidadeAcao(this));
            }
            else if (isFinanciamento(funcao))
            {
                // Financing requires the financing setting to be 1 (see isFinanciamento) and a
                // sale total above zero.
                if (totalizadores.getValorTotalVenda().compareTo(BigDecimal.ZERO) > 0)
                {
                    subtotalizaFinanciamento();
                }
            }
            else if (funcao == teclaSubtotal)
            {
                if (totalizadores.getValorTotalVenda().compareTo(BigDecimal.ZERO) > 0)
                {

                    // For NFC-e, the NFC-e configuration is checked before the subtotal screen
                    // opens.
                    if (pdvControl.isNfce())
                    {
                        pdvControl.getNfceUtil().verificaNfceConfigurada();
                    }

                    new SubTotalizaVenda(this, null).subtotalizar(true);
                }
            }
            else if (funcao == teclaCancelaItem)
            {
                // Cancelling an item and checking a price both go through the supervisor check in
                // pdvControl.
                pdvControl.executaAcaoVerificaSupervisor(new CancelaItemDelegateAcao(this), this);
            }
            else if (funcao == teclaConsultaPreco)
            {
                pdvControl.executaAcaoVerificaSupervisor(new ConsultaPrecoAcao(this), this);
            }
            else if (funcao == teclaItemRapido)
            {
                // One setting chooses between browsing by category and the flat quick-item list.
                if (pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString("")) == 1)
                {
                    pdvControl.executaAcao(new CategoriaConsultaAcao(this));
                }
                else
                {
                    pdvControl.executaAcao(new SelecaoItemRapidoAcao(this));
                }
            }
            else if (funcao == teclaIdentificaVenda)
            {
                // Identification continues with a fresh VendaAcao built with identificarConsumidor
                // = true, so the current sale panel is kept.
                new IdentificaConsumidor().identificar(true, new VendaAcao("", true));
            }
            else if (funcao == teclaMensagemCupomFiscal)
            {
                mensagemCupomFiscal();
            }
            else if (funcao == teclaValorEconomizado)
            {
                // Lists the promotion discounts gathered so far in this operation.
                new JanelaPromocoes(operacaoContexto.getListaDescontosPromocoes());
            }
            else if (funcao == teclaAguardarVenda)
            {
                aguardarVenda();
            }
            else if (funcao == teclaTotalizacaoVasilhame)
            {
                pdvControl.executaAcao(new TotalizacaoVasilhameAcao());
            }
            else if (funcao == KeyEvent.VK_HOME)
            {
                // HOME and END open the grouped-order action for a table (MESA) or a tab
                // (COMANDA), with this action as both caller and return target.
                pdvControl.executaAcao(new AgrupamentoEvlarixPdvAcao(TipoPedidoEvlarix.MESA, this, this));
            }
            else if (funcao == KeyEvent.VK_END)
            {
                pdvControl.executaAcao(new AgrupamentoEvlarixPdvAcao(TipoPedidoEvlarix.COMANDA, this, this));
            }
            else if (((funcao - 1) < objetofinalizadorRapido.length) && (objetofinalizadorRapido[funcao - 1] != null))
            {
                if (totalizadores.getValorTotalVenda().compareTo(BigDecimal.ZERO) > 0)
                {
                    boolean finalizadorValido = true;

                    // Key codes 1 to 4 select slots 0 to 3. The slot must hold a resolved
                    // finalizer and the sale total must be above zero.
                    FinalizadorPdv finalizador = objetofinalizadorRapido[funcao - 1];
                    Cliente cliente = operacaoContexto.getClienteIdentificado();

                    // A consumer with a restricted list of finalizers may use only those. An empty
                    // or null list allows any finalizer.
                    if (cliente != null && !Util.collectionNullOrEmpty(cliente.getFinalizadores()))
                    {
                        finalizadorValido = cliente.temFinalizador(finalizador.getCodigo());
                    }

                    if (finalizadorValido)
                    {
                        // Opens the subtotal with the chosen finalizer's key preselected.
                        new SubTotalizaVenda(this, finalizador.getTecla()).subtotalizar(true);
                    }
                    else
                    {
                        pdvControl.exibeMensagem(CancelaCompraCresceVendas.decryptString(""), GeraPdfValePresente.decodeString("") + finalizador.getNome() + CancelaCompraCresceVendas.decryptString(""));
                    }
                }
            }
        }
    }

    /**
     * Parks the current sale for later recovery. Its name comes from the identified client when
     * that client has a name, otherwise from the operation. An optional supervisor approval is
     * needed, and the sale is cancelled once the operator confirms.
     */
    private void aguardarVenda() {

        // Does nothing while a DAV is still loading.
        if (!podeCancelar)
        {
            return;
        }

        if (isValorVendidoMaiorDoQueZero())
        {
            Operacao operacao = operacaoContexto.getOperacao();

            String nomeConsumidor = operacao.getConsumidorNome();

            Cliente cliente = operacaoContexto.getClienteIdentificado();
            if (cliente != null && !Util.stringNullOrEmpty(cliente.getNome()))
            {
                nomeConsumidor = cliente.getNome();
            }

            boolean autorizado = true;

            // When this setting is 1, a supervisor must approve and the approval is stored against
            // the operation id. A refusal ends the method silently.
            if (pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString(""), 0) == 1)
            {
                if (LoginUtil.verificaGravaSupervisor(TipoLiberacaoSupervisorPdv.AGUARDAR_VENDA, operacao.getId()) == null)
                {
                    autorizado = false;
                }
            }

            JanelaAguardarVenda jAguardarVenda;

            if (autorizado)
            {
                jAguardarVenda = new JanelaAguardarVenda(nomeConsumidor);

                if (jAguardarVenda.isConfirmado())
                {
                    operacao.setConsumidorNome(jAguardarVenda.getNomeConsumidor());
                    operacao.setStatusAguardarVenda(StatusAguardarVenda.AGUARDANDO_RECUPERACAO);
                    // The operation is marked as waiting for recovery before it is cancelled,
                    // without a second supervisor check, because approval was already handled
                    // above.
                    cancelarVenda(false);
                }
            }
        }
        else
        {
            pdvControl.exibeMensagem(CancelaCompraCresceVendas.decryptString(""), GeraPdfValePresente.decodeString(""));
        }
    }

    /**
     * Sets the pending quantity from a multiplier entry. The value must be above zero and no
     * greater than quantidadeMaximaVendida, so with a maximum of 999 an entry of 1000 is rejected.
     */
    private void extraiMultiplicador(String texto) {

        boolean multiplicadorOk = true;
        // When this setting is 1, a supervisor login is required before any multiplier is
        // accepted.
        final int configuracaoQuantidade = pdvControl.getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString(""), 0);

        if (configuracaoQuantidade == 1)
        {
            if (LoginUtil.executaLogin(1, "", GeraPdfValePresente.decodeString(""), 0) == null)
            {
                multiplicadorOk = false;
            }
        }

        if (multiplicadorOk)
        {
            BigDecimal modulo;
            String numero;

            // With a non-zero format and the marker not at the front, the marker is trailing, so
            // everything except the last character is the number. In every other case the first
            // character is dropped.
            if (formatoMultiplicador != 0 && !texto.startsWith(caracterMultiplicador))
            {
                numero = Util.left(texto, texto.length() - 1);
                modulo = Util.string2BigDecimal(numero);
            }
            else
            {
                numero = texto.substring(1);
                modulo = Util.string2BigDecimal(numero);
            }

            // Valid range is above 0 and up to the configured maximum. An accepted quantity is
            // echoed in the prompt, and a rejected one shows an error.
            if (modulo.compareTo(BigDecimal.ZERO) > 0 && modulo.compareTo(new BigDecimal(quantidadeMaximaVendida)) <= 0)
            {
                setaQuantidade(modulo);
                String quantidade = Util.formataNumero(quantidadeAtual, Util.getMascaraQuantidade(Util.getCasasDecimais(quantidadeAtual)), 0);
                pdvControl.getPainelEntradaSaida().leituraAlfanumerica(CancelaCompraCresceVendas.decryptString("") + quantidade, 20, true);
            }
            else
            {
                pdvControl.getPainelEntradaSaida().retomaLeituraComErroLiberacao(GeraPdfValePresente.decodeString(""), "");
            }

        }
        else
        {
            pdvControl.getPainelEntradaSaida().retomaLeituraComErroLiberacao(CancelaCompraCresceVendas.decryptString(""), "");
        }
    }

    /**
     * With aplicarTabela set, the given financing list opens the financing summary. Otherwise it
     * runs a normal subtotal with no preselected finalizer.
     */
    public void subtotalizaVendaComTabelaFinanciamentoEspecifico(List<Financiamento> lista, boolean aplicarTabela) throws UnicoMensagemUsuarioException {

        if (aplicarTabela)
        {
            pdvControl.executaAcao(new ResumoFinanciamentoAcao(lista, true));
        }
        else
        {
            new SubTotalizaVenda(this, null).subtotalizar(true);
        }

    }

    /**
     * Returns true when the entry was taken as a variation barcode, so callers stop interpreting
     * it. With a mask, true only when the product and its variation both resolve. With the prefix,
     * true for any code of 12 or 13 characters that starts with it, even when the product lookup
     * fails.
     */
    private boolean vendeCodigoDeBarra(String codigo) {

        boolean vendeuCodigoBalanca = false;

        // A configured mask splits the code into a product code and variation fields. VariacaoRN
        // maps those fields to a variation id, and an id of 0 or less means not a variation code.
        if (!Util.stringNullOrEmpty(mascaraCodigoBarrasVariacao))
        {
            MascaraCodigoBarras mascara = new MascaraCodigoBarras(mascaraCodigoBarrasVariacao, codigo);

            if (mascara.getCodigoProduto() != null && !mascara.getCodigoProduto().isEmpty())
            {
                ProdutoPdv produtoPdv = ProdutoPdv.getProduto(mascara.getCodigoProduto(), BigDecimal.ONE, Boolean.FALSE, pdvControl);
                if (produtoPdv != null)
                {
                    idVariacaoAtual = VariacaoRN.getInstance().getIdVariacao(produtoPdv.getId(), mascara);
                    if (idVariacaoAtual > 0)
                    {
                        vendeuCodigoBalanca = true;
                        setaNumeroSerie("");
                        setaProduto(produtoPdv.getId(), mascara.getCodigoProduto());
                        vendeProduto();
                    }
                }
            }
        }
        else
        {
            // Prefix mode applies only to codes of 12 or 13 characters. Characters at positions 8
            // to 11 give the variation id, so a code whose characters 8 to 11 are 0042 selects
            // variation 42.
            if (codigo != null && !identificacaoBarrasProdutoVariacao.isEmpty())
            {
                if (codigo.startsWith(identificacaoBarrasProdutoVariacao)
                        && (codigo.length() == 12 || codigo.length() == 13))
                {
                    vendeuCodigoBalanca = true;

                    String codigoProdutoPdv = ProdutoPdv.getCodigoProdutoDoCodigoBarrasVariacao(codigo);

                    if (codigoProdutoPdv != null)
                    {
                        idVariacaoAtual = Util.string2int(codigo.substring(8, 12));
                        setaNumeroSerie("");
                        // Id 0 makes vendeProduto look the product up by the code taken from the
                        // barcode.
                        setaProduto(0L, codigoProdutoPdv);
                        vendeProduto();
                    }
                    else
                    {
                        // The code is recognised but maps to no product. The error is shown and
                        // true is returned so the caller does not try it again as a plain code.
                        pdvControl.getPainelEntradaSaida().retomaLeituraComErroLiberacao(GeraPdfValePresente.decodeString("") + codigo, "");
                        zeraVariaveisTemporarias();
                        return vendeuCodigoBalanca;
                    }
                }
            }
        }

        return vendeuCodigoBalanca;
    }

    /**
     * Handles text entered while the sale screen is active. The order is close to executa but not
     * the same. The description marker must lead, DAV prefixes are excluded from the free-text
     * search, a trailing multiplier counts when the format is 1, and the reference-selection flag
     * is not checked.
     */
    @Override
    public void trataEntradaDados(String codigoProduto) throws UnicoMensagemUsuarioException {

        // Recorded again for each entry so vendeItem can store on the item whether it was typed or
        // scanned.
        digitado = pdvControl.isDigitado();

        boolean consultaRef = (pdvControl.getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString("")) == 1);

        boolean vendeuCodigoBalanca = vendeCodigoDeBarra(codigoProduto);

        if (!vendeuCodigoBalanca)
        {
            if (!caracterPesquisaPorDescricao.isEmpty() && codigoProduto.startsWith(caracterPesquisaPorDescricao))
            {
                pdvControl.executaAcao(new SelecaoProdutoAcao(this, codigoProduto.substring(1), null));
            }
            else if (ProdutoPdv.isPesquisavel(codigoProduto)
                    && pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString("")) == 1
                    && !isDav(codigoProduto))
            {
                pdvControl.executaAcao(new SelecaoProdutoAcao(this, codigoProduto, null));
            }
            else if (!caracterMultiplicador.isEmpty()
                    && codigoProduto.startsWith(caracterMultiplicador))
            {
                extraiMultiplicador(codigoProduto);
            }
            else if (!caracterMultiplicador.isEmpty()
                    && codigoProduto.endsWith(caracterMultiplicador)
                    && pdvControl.getPainelEntradaSaida().getFormatoMultiplicador() == 1)
            {
                extraiMultiplicador(codigoProduto);
            }
            else if (!caracterMultiplicador.isEmpty()
                    && codigoProduto.contains(caracterMultiplicador))
            {
                vendeProdutoComMultiplicador(codigoProduto);
            }
            else if (consultaRef
                    && ProdutoRN.getInstance().getCountPorReferencia(codigoProduto) > 1)
            {
                pdvControl.executaAcao(new SelecaoProdutoPorReferenciaAcao(this, codigoProduto));
            }
            else
            {
                // A plain code, including a DAV prefix, reaches vendeProduto. vendeProduto checks
                // the prefixes before any product lookup.
                setaProduto(0L, codigoProduto);
                setaNumeroSerie("");
                vendeProduto();
            }
        }
    }

    /**
     * Checks whether a DAV may be unloaded and throws a user-facing exception at the first failed
     * rule. The rules run in this order: present, not flagged, ValidaDavPdv, stock when blocking
     * is on, financing table, and already used. The pending item state and display are cleared
     * even when a check fails.
     */
    public void validarDescargaDav(DavPdv davPdv) throws UnicoMensagemUsuarioException {

        zeraVariaveisTemporarias();

        pdvControl.limpaVisor();

        if (davPdv == null)
        {
            throw new UnicoMensagemUsuarioException(CancelaCompraCresceVendas.decryptString(""), "");
        }

        if (davPdv.isCriticado())
        {
            throw new UnicoMensagemUsuarioException(GeraPdfValePresente.decodeString(""), davPdv.getCritica());
        }

        ValidaDavPdv validarDav = new ValidaDavPdv(davPdv);
        validarDav.validar();

        // The stock check across the whole document runs only when stock blocking is on. The first
        // message it returns stops the unload.
        if (bloqueiaVendaEstoqueNegativo)
        {
            String criticaSaldoEstoque = validaSaldoEstoqueDav(davPdv);
            if (criticaSaldoEstoque != null)
            {
                throw new UnicoMensagemUsuarioException(CancelaCompraCresceVendas.decryptString(""), criticaSaldoEstoque);
            }
        }

        // On success, validaTabelaFinanciamentoDav also records the document's financing table as
        // the sale's current table.
        String critica = validaTabelaFinanciamentoDav(davPdv);
        if (critica != null)
        {
            throw new UnicoMensagemUsuarioException(GeraPdfValePresente.decodeString(""), critica);
        }

        boolean cancelar = false;
        // A DAV already used by another operation needs the operator to confirm and a supervisor
        // to log in. A refusal at either step throws.
        if (OperacaoUtil.getInstance().isDavUtilizado(davPdv))
        {
            cancelar = !pdvControl.confirma(CancelaCompraCresceVendas.decryptString(""), GeraPdfValePresente.decodeString(""), CancelaCompraCresceVendas.decryptString(""), false);
            if (!cancelar)
            {
                if (LoginUtil.executaLogin(1, GeraPdfValePresente.decodeString("")) == null)
                {
                    cancelar = true;
                }
            }
        }

        if (cancelar)
        {
            throw new UnicoMensagemUsuarioException(CancelaCompraCresceVendas.decryptString(""), GeraPdfValePresente.decodeString(""));
        }
    }

    /**
     * Unloads a validated DAV in two passes. The first pass collects missing serials, lots and
     * pharmacy data through dialogs, so a cancelled dialog throws before any item is printed. The
     * second pass builds a product for every item, including cancelled ones, and sells it through
     * vendeItem. Afterwards the delivery, consumer, freight and financing data are stored and the
     * subtotal may be opened.
     */
    private void descarregaDav(DavPdv davPdv) throws UnicoMensagemUsuarioException {

        validarDescargaDav(davPdv);

        for (Iterator<ItemDav> iterator = davPdv.getItensDav().iterator(); iterator.hasNext();)
        {
            ItemDav item = iterator.next();

            if (item.isCancelado())
            {
                continue;
            }

            // A serial-numbered item without a serial must get one from the dialog, otherwise the
            // unload stops.
            if (item.isProdutoComNumeroSerie() && Util.stringNullOrEmpty(item.getNumeroserie()))
            {
                JanelaNumeroSerie jns = new JanelaNumeroSerie();
                jns.setValores(item.getProduto(), item.getDescricao());
                jns.setVisible(true);

                item.setNumeroserie(jns.getNumeroSerieInformado());

                if (Util.stringNullOrEmpty(item.getNumeroserie()))
                {
                    throw new UnicoMensagemUsuarioException(CancelaCompraCresceVendas.decryptString(""), GeraPdfValePresente.decodeString("") + item.getProduto());
                }
            }

            ProdutoPdv prod = ProdutoPdv.getProdutoPeloCodigo(item.getProduto());

            // Products with manual lots need a lot id. When the DAV has none, the lot dialog
            // supplies it or the unload stops.
            if (LoteCommonRN.getInstance().isLoteManual(filial, prod))
            {
                if (Util.longNullOuZero(item.getIdLote()))
                {
                    JanelaNumeroLote jnl = new JanelaNumeroLote();
                    jnl.setValores(item.getIdProduto(), item.getProduto(), item.getDescricao());
                    jnl.setVisible(true);

                    if (jnl.getLote() == null)
                    {
                        throw new UnicoMensagemUsuarioException(CancelaCompraCresceVendas.decryptString(""), GeraPdfValePresente.decodeString("") + item.getProduto());
                    }

                    item.setIdLote(jnl.getLote().getId());
                }
            }

            // A pharmaceutical item missing either its lot or its ANVISA code opens the pharmacy
            // dialog. Whatever the dialog holds is copied back to the item before isOk is checked.
            if (item.getProdutoEspecifico() == TipoProdutoEspecifico.FARMACEUTICO)
            {

                Lote lote = LoteRN.getInstance().buscarPorId(item.getIdLote());

                if (lote == null
                        || Util.stringNullOrEmpty(item.getCodigoAnvisa()))
                {
                    prod.setLote(lote);

                    JanelaProdutoFarmaceutico pf = new JanelaProdutoFarmaceutico(prod);
                    pf.setVisible(true);

                    item.setCodigoAnvisa(prod.getCodigoAnvisa());
                    item.setMotivoIsencaoCodigoAnvisa(prod.getMotivoIsencaoCodigoAnvisa());
                    item.setLote(prod.getLote());

                    if (!pf.isOk())
                    {
                        throw new UnicoMensagemUsuarioException(CancelaCompraCresceVendas.decryptString(""), GeraPdfValePresente.decodeString("") + item.getProduto());
                    }
                }
            }
        }

        // A seller on the document becomes the operation's current seller, and every item below is
        // attributed to that seller.
        if (!Util.stringNullOrEmpty(davPdv.getVendedor()))
        {
            operacaoContexto.setVendedorAtual(davPdv.getVendedor());
        }

        setClienteDav(davPdv);

        // This instance becomes the current action before any item is sold. processaDav's done
        // method checks the current action afterwards.
        pdvControl.setAcaoAtual(this);

        pdvControl.getLog().escreve("", CancelaCompraCresceVendas.decryptString("") + davPdv.getNumeroDav() + GeraPdfValePresente.decodeString("") + davPdv.getDataDav() + CancelaCompraCresceVendas.decryptString("") + davPdv.getTipoDav());

        boolean existeItemRetirada = false;
        BigDecimal frete = BigDecimal.ZERO;
        BigDecimal outrasDespesas = BigDecimal.ZERO;
        Long pautaPreco = davPdv.getPautaPreco();
        int pularParaMes = 0;
        Operacao operacao = operacaoContexto.getOperacao();

        // Second pass. Cancelled items are not skipped here: setAtributosDav marks them to be
        // cancelled after printing.
        for (ItemDav item : davPdv.getItensDav())
        {
            // A cancelled item whose quantity exceeds Util._9999 is set to that value and its item
            // and promotion discounts are zeroed.
            if (item.isCancelado() && item.getQuantidade().compareTo(Util._9999) > 0)
            {
                item.setQuantidade(Util._9999);
                item.setDescontoitem(BigDecimal.ZERO);
                item.setDescontopromocao(BigDecimal.ZERO);
            }

            // When the product is not found locally, a blank ProdutoPdv is created. Either way,
            // the document's item data overrides the fields set below.
            ProdutoPdv produtoPdv = ProdutoPdv.getProdutoPeloCodigo(item.getProduto());

            if (produtoPdv == null)
            {
                produtoPdv = new ProdutoPdv();
            }

            produtoPdv.setId(item.getIdProduto());
            produtoPdv.setCodigo(item.getProduto());
            produtoPdv.setVariacao(item.getVariacao());
            produtoPdv.setDescricao(item.getDescricao());
            produtoPdv.setCasasDecimaisPreco(item.getCasasDecimaisPreco());
            produtoPdv.setCasasDecimaisUnidade(item.getCasasDecimaisQuantidade());
            // The printed original code is the synonym when the item has one, otherwise the
            // product code.
            produtoPdv.setCodigoOriginal(Util.stringNullOrEmpty(item.getSinonimo()) ? item.getProduto() : item.getSinonimo());
            produtoPdv.setCritica("");
            produtoPdv.setCriticado(false);
            produtoPdv.setDescontoPromocao(item.getDescontopromocao());
            produtoPdv.setFornecedor(item.getFornecedor());
            produtoPdv.setHierarquia(item.getHierarquia());
            produtoPdv.setInativo(0);
            produtoPdv.setNumeroSerie(!item.getNumeroserie().isEmpty());
            produtoPdv.setObservacao("");
            produtoPdv.setPreco(item.getPrecounitario());
            produtoPdv.setPromocao(item.getPromocao());
            produtoPdv.setCstPisCofins(item.getCstPisCofins());
            produtoPdv.setAliquotaPis(item.getAliquotaPis());
            produtoPdv.setAliquotaCofins(item.getAliquotaCofins());
            produtoPdv.setPercentualReducaoPisCofins(item.getPercentualReducaoPisCofins());
            produtoPdv.setIat(item.getIat());
            produtoPdv.setIppt(item.getIppt());
            produtoPdv.setBrinde(item.isBrinde());
            produtoPdv.setCest(item.getCest());
            produtoPdv.setNcm(item.getNcm());
            produtoPdv.setIdCfopDefaultVendaNfce(item.getIdCfopDefaultVendaNfce());
            produtoPdv.setCodigoAnvisa(item.getCodigoAnvisa());

            // A lot object carried by the item wins. Otherwise a non-zero lot id is looked up.
            if (item.getLote() != null)
            {
                produtoPdv.setLote(item.getLote());
            }
            else if (!Util.longNullOuZero(item.getIdLote()))
            {
                produtoPdv.setLote(LoteRN.getInstance().buscarPorId(item.getIdLote()));
            }

            // With per-item price lists enabled, the variable takes each item's list. After the
            // loop, the last item's list is the one stored in the operation context.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM))
            {
                pautaPreco = item.getPautaPreco();
            }

            produtoPdv.setPauta(pautaPreco);

            // The document's financing table is the default. A non-empty item table replaces it.
            // When the item table is non-null but the result is empty, the product's own table is
            // looked up. A null item table keeps the document's table unchanged.
            String tabelaFinanciamento = davPdv.getTabelaFinanciamento();
            if (item.getTabelaFinanciamento() != null)
            {
                if (!item.getTabelaFinanciamento().isEmpty())
                {
                    tabelaFinanciamento = item.getTabelaFinanciamento();
                }

                if (tabelaFinanciamento.isEmpty())
                {
                    tabelaFinanciamento = ProdutoPdv.getProduto(produtoPdv.getCodigo(), BigDecimal.ONE, null, pdvControl).getTabelaFinanciamento();
                }
            }
            produtoPdv.setTabelaFinanciamento(tabelaFinanciamento);

            // The last item's value is kept and reused for the financing built further down.
            pularParaMes = item.getPularParaMes();
            produtoPdv.setPularParaMes(pularParaMes);
            produtoPdv.setTipoProduto(item.getTipoProduto());
            produtoPdv.setTributacao(item.getTributacaoIcms());
            produtoPdv.setUnidade(item.getUnidade());
            produtoPdv.setFatorConversao(item.getFatorConversao());
            produtoPdv.setIdEmbalagem(item.getIdEmbalagem());
            produtoPdv.setDescricaoEmbalagem(item.getDescricaoEmbalagem());
            produtoPdv.setKit(item.isKit());
            produtoPdv.setKitPai(item.getKitpai());
            // Kits get their component list loaded here so that vendeItem can sell the components
            // after the kit line.
            produtoPdv.setListaComponentesKit(item.isKit() ? new ComponenteKitUtil().getListComponentesKit(produtoPdv) : null);
            produtoPdv.setTipoRetiradaEntregaItem(item.getTipoRetiradaEntregaItem());
            produtoPdv.setIdFilialRetirada(item.getIdFilialRetirada());
            produtoPdv.setIdLocalEstoqueRetirada(item.getIdLocalEstoqueRetirada());
            produtoPdv.setCodigoBeneficioFiscal(item.getCodigoBenificioFiscal());
            produtoPdv.setIdBeneficioFiscal(item.getIdBeneficioFiscal());
            produtoPdv.setIdBeneficioFiscalCredPresu(item.getIdBeneficioFiscalCreditoPresumido());
            produtoPdv.setCodigoBeneficioFiscalCredPresu(item.getCodigoBenificioFiscalCreditoPresumido());

            // A temporary Produto carries only the IPPT, product type and NFC-e CFOP, so that
            // setarCfop can choose the CFOP for this product.
            Produto prodPojo = new Produto();
            prodPojo.setIppt(EnumUtils.getPorId(IPPT.class, item.getIppt()));
            prodPojo.setTipo(EnumUtils.getPorId(TipoRegistroProduto.class, item.getTipoProduto()));
            prodPojo.setIdCfopSaidaNfce(item.getIdCfopDefaultVendaNfce());
            ProdutoPdv.setarCfop(produtoPdv, prodPojo, pdvControl);

            // A delivery or pickup item on a document with a client switches the operation to DAV
            // delivery. The route comes from the DAV client when a consumer is identified.
            boolean possuiEntrega = TipoRetiradaEntregaItem.ENTREGA.equals(item.getTipoRetiradaEntregaItem())
                    || TipoRetiradaEntregaItem.RETIRADA.equals(item.getTipoRetiradaEntregaItem());

            if (possuiEntrega && davPdv.getCliente() != null)
            {
                operacao.setTipoEntrega(TipoEntregaOperacao.DAV);
                operacao.setEntregaObservacao(davPdv.getEntregaObservacao());

                if (operacaoContexto.isClienteIdentificado())
                {
                    operacao.setIdRota(operacaoContexto.getClienteDav().getIdRota());
                }
            }

            // Freight and other expenses are summed from non-kit lines only, and the kit parent
            // line is left out.
            if (!item.isKit())
            {
                frete = frete.add(item.getFrete());
                outrasDespesas = outrasDespesas.add(item.getOutrasDespesas());
            }

            AtributosVenda atributosVenda = new AtributosVenda();
            atributosVenda.setProduto(produtoPdv);
            atributosVenda.setQuantidade(item.getQuantidade());
            atributosVenda.setNumeroSerie(item.getNumeroserie());
            atributosVenda.setVariacoes(item.getVariacoes());
            atributosVenda.setVendedor(operacaoContexto.getVendedorAtual());
            atributosVenda.setDav(davPdv);
            atributosVenda.setItemDav(item);
            vendeItem(atributosVenda);

            if (item.getTipoRetiradaEntregaItem() == TipoRetiradaEntregaItem.RETIRADA)
            {
                existeItemRetirada = true;
            }
        }

        // The guide is stored as a client that carries only its code and an empty name.
        Cliente guia = new Cliente();
        guia.setCodigo(davPdv.getGuia());
        guia.setNome("");

        // A single pickup item is enough to mark the whole operation as having no delivery.
        if (existeItemRetirada)
        {
            operacaoContexto.setPossuiEntrega(EnumSimNao.NAO);
        }

        // NF-e is requested only when the feature is active and the client is either an individual
        // (1) or a company (0) that is an ICMS contributor. A company that is not a contributor
        // gets false.
        if (davPdv.getCliente() != null)
        {
            boolean emitirNfe = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.EMISSAO_NFE_PDV);
            boolean pessoaFisica = (davPdv.getCliente().getPessoaFisicaJurica() == 1);
            boolean contribuinte = (davPdv.getCliente().getPessoaFisicaJurica() == 0
                    && davPdv.getCliente().getTipoContribuinte() == TipoContribuinte.CONTRIBUINTE_ICMS);
            operacaoContexto.setEmitirNfe(emitirNfe && (pessoaFisica || contribuinte));
        }

        operacaoContexto.setDav(davPdv);
        operacaoContexto.setPautaPrecos(pautaPreco);
        operacaoContexto.setGuia(guia);
        operacao.setListaPresente(davPdv.getListaPresente());

        // With NFC-e, freight and other expenses are written into the note through
        // IncluiFreteOutrasDespesas. Otherwise they are only placed in the subtotal totals.
        if (pdvControl.isNfce())
        {
            operacao.setTipoFrete(davPdv.getTipoFrete());
            operacao.setIdTransportadora(davPdv.getIdTransportadora());
            operacao.setParceiroIntegracao(davPdv.getParceiroIntegracao());
            operacao.setCnpjRequisicaoExterna(davPdv.getCnpjRequisicaoExterna());
            operacao.setCodigoRequisicaoExterna(davPdv.getCodigoRequisicaoExterna());
            operacao.setUsuarioParceiroIntegracao(davPdv.getUsuarioRequisicaoExterna());

            IncluiFreteOutrasDespesas incluiDados = new IncluiFreteOutrasDespesas();
            incluiDados.incluir(frete, outrasDespesas);
        }
        else
        {
            operacaoContexto.getTotalizadores().setValorFreteSubTotal(frete);
            operacaoContexto.getTotalizadores().setValorOutrasDespesasSubTotal(outrasDespesas);
        }

        // A negotiated first due date that is already past is discarded.
        LocalDate data = davPdv.getDataPrimeiroVencimentoNegociado();
        if (data != null && data.compareTo(DataHoraFactory.getData()) < 0)
        {
            data = null;
        }

        operacaoContexto.setDataPrimeiroVencimentoNegociado(data);

        boolean subTotalizaDav = true;

        // When this setting is 1 and the document carries a payment plan, a Financiamento is built
        // from the DAV's plan values and the financing summary opens directly, skipping the normal
        // subtotal below.
        if (pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString("")) == 1)
        {
            pdvControl.getImpressoraFiscalUtil().esperaDescarregarFila();

            if (!davPdv.getPlano().isEmpty())
            {
                subTotalizaDav = false;

                Financiamento financiamento = new Financiamento();
                financiamento.setTabelaFinanciamento(davPdv.getTabelaFinanciamento());
                financiamento.setNome("");
                financiamento.setRede("");
                financiamento.setValor(davPdv.getValor());
                financiamento.setValorMinimoParcela(BigDecimal.ZERO);
                financiamento.setPularParaMes(pularParaMes);
                financiamento.setPlano(davPdv.getPlano());
                financiamento.setParcelas(davPdv.getParcelas());
                financiamento.setEntrada(davPdv.getEntrada());
                financiamento.setEntradaVariavel(BigDecimal.ZERO);
                financiamento.setTipoTabela(0);
                financiamento.setPrestacao(davPdv.getPrestacao());
                financiamento.setTotal(davPdv.getTotal());
                financiamento.setValorCustoFinanciamentoTributado(BigDecimal.ZERO);
                financiamento.setValorCustoFinanciamentoNaoTributado(BigDecimal.ZERO);
                financiamento.setMotivoDesconto(davPdv.getMotivoDesconto());
                financiamento.setValorDesconto(davPdv.getValorDesconto());
                financiamento.setParcelaDefault(0);
                financiamento.setLinhaSelecionada(0);
                financiamento.setMotivoDesconto(0);
                financiamento.setValorDescontoFinalizador(BigDecimal.ZERO);
                financiamento.setListaFinalizadorTabelaFinanciamento(FinalizadorTabelaFinanciamento.getFinalizadoresTabelaFinanciamento(davPdv.getTabelaFinanciamento()));
                financiamento.setIndiceFinalizadorTabelaFinanciamento(0);
                financiamento.setDescontoSubtotal(BigDecimal.ZERO);
                financiamento.setMotivoDescontoSubtotal(0);
                financiamento.setUsuarioDescontoSubtotal(null);
                financiamento.setCondicaoPagamento(davPdv.getCondicaoPagamento());
                financiamento.setPrazosCondicaoPagamento(davPdv.getPrazosCondicaoPagamento());
                financiamento.setTaxa(davPdv.getTaxa());
                financiamento.setDiferenca(davPdv.getDiferenca());

                // The total is the document's total when positive, otherwise its value.
                if (davPdv.getTotal().compareTo(BigDecimal.ZERO) > 0)
                {
                    financiamento.setTotal(davPdv.getTotal());
                }
                else
                {
                    financiamento.setTotal(davPdv.getValor());
                }

                operacao.setDocumento(davPdv.getNumeroDav() + CancelaCompraCresceVendas.decryptString("") + Util.formataDataHora(davPdv.getDataDav(), ""));

                List<Financiamento> listaFinanciamentos = new ArrayList<>();
                listaFinanciamentos.add(financiamento);

                subtotalizaVendaComTabelaFinanciamentoEspecifico(listaFinanciamentos, true);
            }
        }

        // Future-delivery documents go straight to the subtotal unless the financing summary was
        // already opened above.
        if (subTotalizaDav && davPdv.isVendaEntregaFutura())
        {
            operacao.setDocumento(davPdv.getNumeroDav() + GeraPdfValePresente.decodeString("") + Util.formataDataHora(davPdv.getDataDav(), ""));
            subtotalizaVendaComTabelaFinanciamentoEspecifico(null, false);
        }

        // The document's stock location is set after all items have been sold.
        operacao.setIdLocalEstoque(davPdv.getIdLocalEstoque());
    }

    /**
     * Stores the DAV client on the operation and, when either of two settings is 1, identifies it
     * as the consumer. A DAV with no client, or with a client lacking CPF/CNPJ, opens
     * identification, which is mandatory when the setting is 2.
     */
    public void setClienteDav(DavPdv davPdv) {

        boolean identificar = false;

        if (davPdv.getCliente() != null)
        {
            pdvControl.getOperacaoContexto().setClienteDav(davPdv.getCliente());

            // Either setting equal to 1 is enough to identify the DAV client as the consumer
            // automatically.
            boolean ativarCliente = pdvControl.getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString(""), 0) == 1
                    || pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString(""), 0) == 1;

            if (ativarCliente)
            {
                pdvControl.getOperacaoContexto().identificaConsumidor(davPdv.getCliente().getCpfCnpj(),
                        davPdv.getCliente().getNome(), davPdv.getCliente().getEndereco());
            }

            if (Util.stringNullOrEmpty(davPdv.getCliente().getCpfCnpj()))
            {
                identificar = true;
            }
        }
        else
        {
            identificar = true;
        }

        if (identificar)
        {
            new IdentificaConsumidor().identificar(pdvControl.getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString("")) == 2, null);
            pdvControl.mostraPainelProdutoVendido(true);
        }
    }

    /**
     * Rebuilds the sale screen menu from the loaded key codes, turns the barcode reader back on
     * and marks the screen as enabled. Several options depend on the operation type, account
     * linkage or configuration.
     */
    private void habilitaTelaVendas() {

        pdvControl.setaAreaDisplay(pdvControl.getPainelVenda().getPainelOperador());

        // Starting the menu again clears previous options before the ones below are added.
        pdvControl.getPainelMenu().iniciaMenu();

        pdvControl.getPainelMenu().habilitaESC(GeraPdfValePresente.decodeString(""));

        if (pdvControl.getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString("")) == 1)
        {
            pdvControl.getPainelMenu().habilitaOpcao(teclaFinanciamento, GeraPdfValePresente.decodeString(""));
        }

        // The quick finalizers are hidden during a loyalty redemption operation.
        if (operacaoContexto.getOperacao().getTipo() != TipoOperacao.RESGATE_CARTAO_FIDELIDADE)
        {
            for (int i = 0; i < 4; i++)
            {
                if ((codigoFinalizadorRapido[i] > 0) && (objetofinalizadorRapido[i] != null))
                {
                    pdvControl.getPainelMenu().habilitaOpcao(i + 1, objetofinalizadorRapido[i].getNome());
                }
            }
        }

        pdvControl.getPainelMenu().habilitaOpcao(teclaSubtotal, CancelaCompraCresceVendas.decryptString(""));
        pdvControl.getPainelMenu().habilitaOpcao(teclaQuantidade, GeraPdfValePresente.decodeString(""));
        pdvControl.getPainelMenu().habilitaOpcao(teclaConsultaPreco, CancelaCompraCresceVendas.decryptString(""));
        pdvControl.getPainelMenu().habilitaOpcao(teclaItemRapido, GeraPdfValePresente.decodeString(""));
        pdvControl.getPainelMenu().habilitaOpcao(teclaAberturaGaveta, CancelaCompraCresceVendas.decryptString(""));
        pdvControl.getPainelMenu().habilitaOpcao(teclaValorEconomizado, GeraPdfValePresente.decodeString(""));
        pdvControl.getPainelMenu().habilitaOpcao(teclaAlterarQuantidade, CancelaCompraCresceVendas.decryptString(""));

        if (!pdvControl.getPainelVenda().isVendaManual())
        {
            pdvControl.getPainelMenu().habilitaOpcao(teclaMensagemCupomFiscal, GeraPdfValePresente.decodeString(""));
        }

        // The discount option is hidden for operations linked to a client account. Its label
        // depends on whether item surcharge is enabled.
        if (pdvControl.getOperacaoContexto().getOperacao().getHashContaCliente() == null)
        {
            pdvControl.getPainelMenu().habilitaOpcao(teclaIdentificacaoDescontoItem, acrescimoItemHabilitado ? CancelaCompraCresceVendas.decryptString("") : GeraPdfValePresente.decodeString(""));
        }

        pdvControl.getPainelMenu().habilitaOpcao(teclaCancelaItem, CancelaCompraCresceVendas.decryptString(""));

        if (!isResgateProdutoCartaoFidelidade())
        {
            pdvControl.getPainelMenu().habilitaOpcao(teclaIdentificaVenda, GeraPdfValePresente.decodeString(""));
        }

        // HOME and END appear only when permiteVenderEvlarixNoPdv allows grouped orders.
        if (permiteVenderEvlarixNoPdv())
        {
            pdvControl.getPainelMenu().habilitaHOME(CancelaCompraCresceVendas.decryptString(""));
            pdvControl.getPainelMenu().habilitaEND(GeraPdfValePresente.decodeString(""));
        }

        if (pdvControl.getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString("")) == 1)
        {
            pdvControl.getPainelMenu().habilitaOpcao(teclaAguardarVenda, GeraPdfValePresente.decodeString(""));
        }

        if (controleVasilhame)
        {
            pdvControl.getPainelMenu().habilitaOpcao(teclaTotalizacaoVasilhame, CancelaCompraCresceVendas.decryptString(""));
        }

        // Re-enables the reader that trataRequisicaoFuncao disables for most keys.
        pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(true);

        pdvControl.getPainelInfo().setaMensagem("");
        telaVendasHabilitada = true;
        pdvControl.getPainelVenda().scroll();
    }

    /**
     * True only on a restaurant PDV with the setting equal to 1 and an operation not already
     * linked to a client account.
     */
    private boolean permiteVenderEvlarixNoPdv() {

        boolean permiteVenderEvlarixNoPdv = false;

        if (pdvControl.isRestaurante()
                && pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString(""), 0) == 1
                && pdvControl.getOperacaoContexto().getOperacao().getHashContaCliente() == null)
        {
            permiteVenderEvlarixNoPdv = true;
        }
        return permiteVenderEvlarixNoPdv;
    }

    /**
     * Applies any subtotal discount and clears recorded payments and forced finalizers or table
     * before opening the financing action, so financing starts from a clean payment state.
     */
    private void subtotalizaFinanciamento() {

        SubtotalizarOperacao.getInstance().aplicaDescontoSubtotal();
        SubtotalizarOperacao.getInstance().limpaPagamentos();

        operacaoContexto.setFinalizadorForcadoAvista(0);
        operacaoContexto.setFinalizadorForcadoParcelado(0);
        operacaoContexto.setTabelaFinanciamentoForcada(null);
        limparFinalizadoresForcados();
        pdvControl.executaAcao(new FinanciamentoAcao());
    }

    private void limparFinalizadoresForcados() {

        operacaoContexto.setFinalizadorForcadoAvista(0);
        operacaoContexto.setFinalizadorForcadoParcelado(0);
        operacaoContexto.setTabelaFinanciamentoForcada(null);
    }

    /**
     * Sells the item described by the per-item fields. It resolves scale labels, DAV prefixes and
     * the product, then applies the rejection rules, and opens any dialog still needed (total
     * price, price, quantity, serial, seller, lot, container, pharmacy data, variation grid, kit
     * edit). Each dialog returns early so that vendeProduto runs again when the dialog is done.
     * When nothing is missing it queues the item and shows a summary line.
     */
    private void vendeProduto() {

        // NFC-e and SAT sales stop accepting items once the operation holds 400.
        if (pdvControl.isNfceOuSat() && operacaoContexto != null
                && totalizadores.getNumItens() >= 400)
        {
            pdvControl.getPainelEntradaSaida().retomaLeituraComErro(CancelaCompraCresceVendas.decryptString(""), true);
            zeraVariaveisTemporarias();
            return;
        }

        // A scale label must match the identifying prefix and have 13 characters, and label
        // parsing must be on (tipo not negative).
        if (balancaEtiquetaTipo > -1
                && codigoProdutoAtual.startsWith(balancaEtiquetaDigitoIdentificacao)
                && codigoProdutoAtual.length() == 13)
        {
            // A label with a valid check digit is first tried as an ordinary barcode. It is parsed
            // as a label only when no product has that full code.
            if (Util.getCodigoBarrasValido(codigoProdutoAtual))
            {
                String codigoOriginal = codigoProdutoAtual;

                produto = ProdutoPdv.getProduto(codigoProdutoAtual, BigDecimal.ONE, Boolean.FALSE, pdvControl);

                if (produto == null)
                {
                    // The product code is the TamanhoCodigo characters after the first digit. With
                    // 4 and label characters 1 to 4 reading 0123, the code is 0123, or 123 when
                    // leading zeros are ignored.
                    codigoProdutoAtual = codigoOriginal.substring(1, balancaEtiquetaTamanhoCodigo + 1);

                    if (balancaDescondideraZerosEsquerda)
                    {
                        codigoProdutoAtual = Integer.toString(Util.string2int(codigoProdutoAtual));
                    }

                    produto = ProdutoPdv.getProduto(codigoProdutoAtual, BigDecimal.ONE, Boolean.FALSE, pdvControl);

                    if (produto == null)
                    {
                        pdvControl.getPainelEntradaSaida().retomaLeituraComErroLiberacao(GeraPdfValePresente.decodeString("") + codigoProdutoAtual + CancelaCompraCresceVendas.decryptString(""), "");
                        zeraVariaveisTemporarias();
                        return;
                    }

                    produto.setVendidoPelaEtiquetaBalanca(true);
                    produto.setFaltaQuantidade(false);

                    // Type 0 reads a quantity from the label and turns quantidadeDefault off. Any
                    // other type reads a price, derives the quantity through PrecoTotalAcao and
                    // flags the product as sold by total, while setaQuantidadePorPrecoTotal stops
                    // the total-price dialog from opening.
                    if (balancaEtiquetaTipo == 0)
                    {
                        quantidadeAtual = getQuantidadeEtiqueta(codigoOriginal, balancaEtiquetaTipo, balancaEtiquetaTamanhoValor, produto.getCasasDecimaisUnidade(), produto.getPrecoComDesconto());
                        quantidadeDefault = false;
                    }
                    else
                    {
                        BigDecimal valorEtiqueta = getValorEtiqueta(codigoOriginal, balancaEtiquetaTamanhoValor);
                        setaQuantidadePorPrecoTotal(PrecoTotalAcao.calcularQuantidadePorPrecoTotal(produto, valorEtiqueta));
                        produto.setVenderPeloPrecoTotal(true);
                    }
                }
            }
            else
            {
                // An invalid check digit falls back to an ordinary lookup with the pending
                // quantity. When that lookup finds nothing, the entry is rejected.
                produto = ProdutoPdv.getProduto(codigoProdutoAtual, quantidadeAtual, quantidadeDefault, pdvControl);

                if (produto == null)
                {
                    pdvControl.getPainelEntradaSaida().retomaLeituraComErroLiberacao(GeraPdfValePresente.decodeString(""), "");
                    zeraVariaveisTemporarias();
                    return;
                }
            }
        }

        // DAV prefixes are tested in this order: pre-sale (type 1), order (4), service order (5)
        // and quote (2). The rest of the code after the prefix is the document number. If one
        // prefix begins with another, the one tested first wins.
        if (!prefixoPrevendasUnico.isEmpty()
                && codigoProdutoAtual.toUpperCase().startsWith(prefixoPrevendasUnico))
        {
            processaDav(1, codigoProdutoAtual.substring(prefixoPrevendasUnico.length()));
            return;
        }

        if (!prefixoPedidoUnico.isEmpty()
                && codigoProdutoAtual.toUpperCase().startsWith(prefixoPedidoUnico))
        {
            processaDav(4, codigoProdutoAtual.substring(prefixoPedidoUnico.length()));
            return;
        }

        if (!prefixoOrdemServicoUnico.isEmpty()
                && codigoProdutoAtual.toUpperCase().startsWith(prefixoOrdemServicoUnico))
        {
            processaDav(5, codigoProdutoAtual.substring(prefixoOrdemServicoUnico.length()));
            return;
        }

        if (!prefixoOrcamentoUnico.isEmpty()
                && codigoProdutoAtual.toUpperCase().startsWith(prefixoOrcamentoUnico))
        {
            processaDav(2, codigoProdutoAtual.substring(prefixoOrcamentoUnico.length()));
            return;
        }

        // Consumer identification is offered before the first item, except in loyalty redemption
        // sales.
        if (!isResgateProdutoCartaoFidelidade())
        {
            identificarConsumidorSeNecessario();
        }

        if (!telaVendasHabilitada)
        {
            habilitaTelaVendas();
        }

        // Without an id the product is looked up by code. With an id it is loaded by id and then
        // validated against the pending quantity and code.
        if (produto == null)
        {
            if (Util.longNullOuZero(idProdutoAtual))
            {
                produto = ProdutoPdv.getProduto(codigoProdutoAtual, quantidadeAtual, quantidadeDefault, pdvControl);
            }
            else
            {
                Produto p = ProdutoRN.getInstance().buscarPorId(idProdutoAtual);
                produto = ProdutoPdv.getObjetoValidado(p, quantidadeAtual, quantidadeDefault, false, codigoProdutoAtual);
            }
        }

        Map<Integer, Integer> map = null;

        // Unknown product. It is reported to monitoring, optionally signalled by opening the
        // drawer, and shown with a beep and message, after which the pending state is cleared.
        if (this.produto == null)
        {
            pdvControl.getMonitoramento().produtoNaoCadastrado(codigoProdutoAtual);
            abrirGavetaComoAlerta();
            TecladoVirtualUnicoManager.getInstance().desabilitarTecladoVirtual();
            String descricao = "".toUpperCase() + CancelaCompraCresceVendas.decryptString("") + codigoProdutoAtual;
            pdvControl.getPainelProdutoVendido().escreveNomeProduto(descricao);
            pdvControl.getPainelEntradaSaida().retomaLeituraComErro("", true);
            pdvControl.getPainelEntradaSaida().avisoSonoro();
            pdvControl.exibeMensagem(GeraPdfValePresente.decodeString(""), descricao + CancelaCompraCresceVendas.decryptString(""), false);
            pdvControl.getPainelProdutoVendido().escreveNomeProduto("");
            zeraVariaveisTemporarias();
            return;
        }

        // Runs before the other checks. Later rules check isCriticado and skip products already
        // rejected.
        criticarProdutoNaoMultiplicavel(this.produto);

        // An explicit variation must exist for the product. The map stores only the whole part of
        // the quantity, so 2.7 becomes 2.
        if (idVariacaoAtual > 0)
        {
            Variacao variacao = getVariacao(this.produto.getId(), idVariacaoAtual);
            if (variacao == null)
            {
                pdvControl.getPainelEntradaSaida().retomaLeituraComErroLiberacao(GeraPdfValePresente.decodeString(""), "");
                zeraVariaveisTemporarias();
                return;
            }

            map = new HashMap<>();
            map.put(idVariacaoAtual, (quantidadeAtual == null ? 0 : quantidadeAtual.intValue()));
        }
        else
        {
            // Without an explicit variation, the first key of the product's own variation map
            // becomes the current variation, which the stock check uses.
            if (!Util.mapNullOrEmpty(this.produto.getVariacoes()))
            {
                idVariacaoAtual = (Integer) this.produto.getVariacoes().keySet().iterator().next();
            }
        }

        // When the printer reports a rounding mode (non-null) and it is false, products not marked
        // to truncate are rejected.
        if (pdvControl.getImpressoraFiscal().arredonda() != null
                && !produto.isTruncar()
                && !pdvControl.getImpressoraFiscal().arredonda())
        {
            produto.setCriticado(true);
            produto.setCritica(CancelaCompraCresceVendas.decryptString(""));
        }

        // The line total is the unit price, altered or with discount, multiplied by the quantity
        // and floored to 2 decimals. For example 0.333 × 3 = 0.999 becomes 0.99. A total below the
        // configured minimum is rejected unless the product is a smart kit.
        if (!produto.isCriticado())
        {
            BigDecimal precoLiquido;

            if (precoAlterado.compareTo(BigDecimal.ZERO) > 0)
            {
                precoLiquido = precoAlterado.multiply(quantidadeAtual).setScale(2, RoundingMode.FLOOR);
            }
            else
            {
                precoLiquido = produto.getPrecoComDesconto().multiply(quantidadeAtual).setScale(2, RoundingMode.FLOOR);
            }

            if (precoLiquido.compareTo(new BigDecimal(GeraPdfValePresente.decodeString(""))) < 0 && !produto.isKitInteligente())
            {
                produto.setCriticado(true);
                produto.setCritica(CancelaCompraCresceVendas.decryptString(""));
            }
        }

        // ECF printers reject one configured tax code and any tax code that has no printer
        // totalizer.
        if (pdvControl.isPdvEcf())
        {
            if (!produto.isCriticado())
            {
                if (produto.getTributacao().getTributacaoIcms().equalsIgnoreCase(GeraPdfValePresente.decodeString("")))
                {
                    produto.setCriticado(true);
                    produto.setCritica(CancelaCompraCresceVendas.decryptString(""));
                }
                else if (pdvControl.getImpressoraFiscal().getCodigoTotalizadorImposto(produto) == null)
                {
                    produto.setCriticado(true);
                    produto.setCritica(GeraPdfValePresente.decodeString("") + produto.getTributacao().getTributacaoIcms() + CancelaCompraCresceVendas.decryptString(""));
                }
            }
        }
        else
        {
            // On non-ECF fiscal models, non-kit products of the configured type need a Simples
            // Nacional CST when the branch uses Simples Nacional. Otherwise a fully taxed CST with
            // a zero rate is rejected.
            if (!produto.isCriticado())
            {
                if (!produto.isKit() && produto.getTipoProduto().equals(GeraPdfValePresente.decodeString("")))
                {
                    if (filial.isSimplesNacional())
                    {
                        if (produto.getTributacao().getCstSN() == null)
                        {
                            produto.setCriticado(true);
                            produto.setCritica(CancelaCompraCresceVendas.decryptString(""));
                        }
                    }
                    else
                    {
                        if (produto.getTributacao().getCst() == CstICMS.TRIBUTADO_INTEGRALMENTE && (produto.getTributacao().getAliquota().compareTo(BigDecimal.ZERO) == 0))
                        {
                            produto.setCriticado(true);
                            produto.setCritica(GeraPdfValePresente.decodeString(""));
                        }
                    }
                }
            }
        }

        // Unit prices with 3 decimal places are accepted only when the printer supports them.
        if (!produto.isCriticado() && produto.getCasasDecimaisPreco() == 3 && !pdvControl.getImpressoraFiscal().podeVenderCom3CasasPrecoUnitario())
        {
            produto.setCriticado(true);
            produto.setCritica(CancelaCompraCresceVendas.decryptString(""));
        }

        // When branch property 157 is false, products of the configured type may only use an empty
        // sale type or the one configured value.
        if (!PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 157)
                && produto.getTipoProduto().equals(GeraPdfValePresente.decodeString(""))
                && (!produto.getTipoVendaProduto().equals(""))
                && (!produto.getTipoVendaProduto().equals(CancelaCompraCresceVendas.decryptString(""))))
        {
            produto.setCriticado(true);
            produto.setCritica(GeraPdfValePresente.decodeString(""));
        }

        // When this setting is 1, the first product fixes the sale's financing table, and any
        // later product with a different table is rejected.
        if (!this.produto.isCriticado()
                && (pdvControl.getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString("")) == 1))
        {
            if (operacaoContexto.getTabelaFinanciamentoAtual() != null
                    && (!produto.getTabelaFinanciamento().equals(operacaoContexto.getTabelaFinanciamentoAtual())))
            {
                produto.setCriticado(true);
                produto.setCritica(GeraPdfValePresente.decodeString(""));
            }
            else
            {
                operacaoContexto.setTabelaFinanciamentoAtual(produto.getTabelaFinanciamento());
            }
        }

        // The gift question is asked only when the product can be a gift and the user may grant
        // gifts. The answer sets the product's gift flag.
        if (produto.isPodeSerBrinde()
                && pdvControl.getUsuario().isPermiteDarBrindes())
        {
            produto.setBrinde(pdvControl.confirma(CancelaCompraCresceVendas.decryptString(""), GeraPdfValePresente.decodeString(""), CancelaCompraCresceVendas.decryptString("") + produto.getDescricao() + GeraPdfValePresente.decodeString("")));
        }

        // Stock check for the pending quantity and variation. It may reject the product, or a
        // supervisor may release the block.
        validarEstoqueProduto(produto);

        // In loyalty redemption, a product worth 0 points is rejected. Otherwise the points are
        // deducted from pontosCartao now, before the remaining checks run.
        if (!produto.isCriticado() && !produto.isFaltaQuantidade() && isResgateProdutoCartaoFidelidade())
        {
            if (produto.getCartaoFidelidadePontos() == 0)
            {
                produto.setCriticado(true);
                produto.setCritica(CancelaCompraCresceVendas.decryptString(""));
            }
            else
            {
                String criticaPontos = validaSaldoCartaoFidelidade(produto, quantidadeAtual, false);
                if (criticaPontos != null)
                {
                    produto.setCriticado(true);
                    produto.setCritica(criticaPontos);
                }
            }
        }

        // Price validation against cost, using the altered price when there is one.
        ProdutoPdv.validarPrecoCustoComPrecoVenda(produto, pdvControl.getSessao(), precoAlterado);

        // Weight checking may require the item to be weighed again. In that case the quantity
        // dialog opens and the sale pauses.
        if (conferenciaPeso.precisaRepesar(produto, quantidadeConferencia))
        {
            pdvControl.getLog().escreve("", GeraPdfValePresente.decodeString(""));
            pdvControl.getPainelVenda().escreveUltimoItem(produto.getDescricao());
            pdvControl.executaAcao(new QuantidadeAcao(this, produto));
            return;
        }

        BigDecimal quantidadeRepesagem = conferenciaPeso.conferirRepesagem(produto, quantidadeAtual, quantidadeConferencia);

        // A non-zero re-weighed quantity replaces the pending one. The previous quantity is kept
        // for the item, together with the supervisor who approved it.
        if (!Util.bigDecimalNullOrZero(quantidadeRepesagem))
        {
            quantidadeAnterior = quantidadeAtual;
            quantidadeAtual = quantidadeRepesagem;

            if (conferenciaPeso.getSupervisor() != null)
            {
                supervisorQuantidade = conferenciaPeso.getSupervisor();
            }
        }

        // Products flagged as rodízio items are rejected.
        if (produto.getProdUnico() != null)
        {
            TipoProdutoRodizio tipo = produto.getProdUnico().getTipoRodizio();
            if (tipo == TipoProdutoRodizio.ITEM_RODIZIO)
            {
                produto.setCritica(CancelaCompraCresceVendas.decryptString(""));
                produto.setCriticado(true);
            }
        }

        // A rejected product shows its reason followed, when code and description are known, by
        // the code and the first 25 characters of the description. The pending item state is then
        // cleared.
        if (produto.isCriticado())
        {
            String desc = "";
            if (!Util.stringNullOrEmpty(this.produto.getCodigo()) && !Util.stringNullOrEmpty(this.produto.getDescricao()))
            {
                desc = GeraPdfValePresente.decodeString("")
                        + this.produto.getCodigo() + CancelaCompraCresceVendas.decryptString("") + Util.left(this.produto.getDescricao(), 25).trim()
                        + GeraPdfValePresente.decodeString("");
            }

            pdvControl.getPainelEntradaSaida().retomaLeituraComErroLiberacao(this.produto.getCritica() + desc, "");
            zeraVariaveisTemporarias();
            return;
        }

        // From here on, each missing piece hands control to a dialog action and returns, leaving
        // the per-item fields in place. The order sets which question the operator sees first.
        if (produto.isVenderPeloPrecoTotal() && precoTotalDefault)
        {
            pdvControl.getPainelVenda().escreveUltimoItem(produto.getDescricao());
            pdvControl.executaAcao(new PrecoTotalAcao(this, produto));
            return;
        }

        // The price dialog opens only when the product allows price changes, no price was entered
        // yet, it is not sold by total and the user may change prices.
        if (this.produto.isAlteraPreco() && Util.bigDecimalNullOrZero(precoAlterado)
                && !this.produto.isVenderPeloPrecoTotal() && pdvControl.getUsuario().isPermiteAlterarPreco())
        {
            pdvControl.getPainelVenda().escreveUltimoItem(produto.getDescricao());
            pdvControl.executaAcao(new AlteraPrecoAcao(this, produto));
            return;
        }

        if (produto.isFaltaQuantidade())
        {
            pdvControl.getPainelVenda().escreveUltimoItem(produto.getDescricao());
            pdvControl.executaAcao(new QuantidadeAcao(this, produto));
            return;
        }

        if (produto.isNumeroSerie() && numeroSerieAtual.isEmpty())
        {
            pdvControl.executaAcao(new NumeroSerieAcao(this, produto.getCodigo()));
            return;
        }

        // The seller is asked for only when the product requires one, none was entered yet and a
        // seller identification character is configured.
        if (produto.isPedeVendedor() && vendedorAtual.isEmpty()
                && !caracterIdentificacaoVendedor.isEmpty())
        {
            pdvControl.executaAcao(new IdentificaVendedorAcao(this));
            return;
        }

        if (LoteCommonRN.getInstance().isLoteManual(filial, produto) && produto.getLote() == null)
        {
            pdvControl.executaAcao(new NumeroLoteAcao(this, produto));
            return;
        }

        // Containers are asked for once per container per operation, and only when container
        // control is on and the product has a container flagged as missing.
        if (controleVasilhame
                && !Util.longNullOuZero(produto.getIdVasilhame())
                && produto.isFaltaVasilhame()
                && !operacaoContexto.isLancouVasilhame(produto.getIdVasilhame()))
        {
            pdvControl.executaAcao(new VasilhameAcao(this, produto));
            return;
        }

        // Unlike the steps above, the pharmacy dialog is modal and handled here. Cancelling it
        // resets the entry.
        if (faltaDadosProdutoFarmaceutico())
        {
            JanelaProdutoFarmaceutico farm = new JanelaProdutoFarmaceutico(produto);
            farm.setVisible(true);

            if (!farm.isOk())
            {
                pdvControl.getPainelEntradaSaida().leituraAlfanumerica("", 20, true);
                zeraVariaveisTemporarias();
                return;
            }
        }

        String variacoes = "";

        // For products with active variations, an explicit variation map wins. Without one, and
        // with no variations already on the product, the grid dialog chooses them, and cancelling
        // the grid resets the entry.
        if (isProdutoVariacaoEAtivo(produto.getId()))
        {
            if (!Util.mapNullOrEmpty(map))
            {
                produto.setVariacoes(map);
            }
            else
            {
                if (Util.mapNullOrEmpty(produto.getVariacoes()))
                {
                    JanelaGradePdvManager grid = new JanelaGradePdvManager(this.produto, quantidadeAtual.intValue());
                    grid.setVerificarEstoque(bloqueiaVendaEstoqueNegativo);
                    grid.setVisible(true);

                    if (!grid.isOk())
                    {
                        pdvControl.getPainelEntradaSaida().leituraAlfanumerica("", 20, true);
                        zeraVariaveisTemporarias();
                        return;
                    }

                    // The grid's map is stored in a local map and read back at once under the same
                    // key to become the product's variations.
                    Map<String, Object> modelo = new HashMap<>();
                    modelo.put(CancelaCompraCresceVendas.decryptString(""), grid.getMapVariacoes());
                    modelo.put(GeraPdfValePresente.decodeString(""), grid.getStringVariacoes());
                    produto.setVariacoes((Map<Integer, Integer>) modelo.get(CancelaCompraCresceVendas.decryptString("")));
                }
            }

            variacoes = getVariacoes(produto.getVariacoes());

            // With stock blocking on, the grid can reject the product, and that rejection ends the
            // sale here.
            if (bloqueiaVendaEstoqueNegativo && produto.isCriticado())
            {
                pdvControl.getPainelEntradaSaida().retomaLeituraComErroLiberacao(produto.getCritica(), "");
                zeraVariaveisTemporarias();
                return;
            }

            // The previously abated promotion is added back to the price and cleared before the
            // promotion is worked out again for this quantity. For example, 9.00 with 1.00 abated
            // returns to 10.00 first, so repeated passes do not deduct it twice.
            BigDecimal promocaoAbatida = this.produto.getDescontoPromocaoAbatido();
            BigDecimal preco = this.produto.getPreco();
            preco = preco.add(promocaoAbatida);
            this.produto.setPreco(preco);
            this.produto.setDescontoPromocaoAbatido(BigDecimal.ZERO);
            PromocaoUtil promocaoUtil = new PromocaoUtil();
            Promocao promocao = promocaoUtil.getPromocaoProduto(this.produto, 0);
            ProdutoPdv.atribuirPromocao(quantidadeAtual, this.produto, promocao);
        }

        // When this setting is 1, kit editing is offered once per item. It needs the operator to
        // confirm and a supervisor to log in.
        if (pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString("")) == 1
                && produto.isKit() && !editouKit)
        {
            editouKit = true;
            boolean editar = pdvControl.confirma(CancelaCompraCresceVendas.decryptString(""),
                    GeraPdfValePresente.decodeString(""),
                    CancelaCompraCresceVendas.decryptString(""), false);

            boolean permitedit = false;
            if (editar
                    && LoginUtil.executaLogin(1, GeraPdfValePresente.decodeString("")) != null)
            {
                permitedit = true;
            }

            if (permitedit)
            {
                pdvControl.executaAcao(new EditarKitAcao(this, produto));
                return;
            }
        }

        pdvControl.getPainelInfo().setaMensagem(CancelaCompraCresceVendas.decryptString(""));

        // The item's seller defaults to the operation's current seller.
        String vendedor = operacaoContexto.getVendedorAtual();
        if (vendedorAtual != null && vendedorAtual.length() > 1)
        {
            vendedor = vendedorAtual.substring(1);
        }

        AtributosVenda atributos = new AtributosVenda();
        atributos.setDigitado(digitado);
        atributos.setProduto(produto);
        atributos.setNumeroSerie(numeroSerieAtual);
        atributos.setVariacoes(variacoes);
        atributos.setQuantidade(quantidadeAtual);
        atributos.setQuantidadeAnterior(quantidadeAnterior);
        atributos.setPrecoAlterado(precoAlterado);
        atributos.setVendedor(vendedor);
        atributos.setSupervisorPrecoMinimo(supervisorPrecoMinimo);
        atributos.setPrecoMinimoVenda(precoMinimoVenda);
        atributos.setSupervisorQuantidade(supervisorQuantidade);
        // The attributes already hold every value, so clearing first leaves the action ready for
        // the next entry. The product and quantity are then read back from the attributes, because
        // the fields are now reset.
        zeraVariaveisTemporarias();
        vendeItem(atributos);
        ProdutoPdv produto = atributos.getProduto();
        BigDecimal quantidade = atributos.getQuantidade();

        pdvControl.getPainelVenda().scroll();

        BigDecimal precoUnitarioFinal = produto.getPrecoComDesconto();

        // The unit price shown is rounded half-even to the product's price decimals.
        precoUnitarioFinal = precoUnitarioFinal.setScale(produto.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN);

        // Summary line: description cut to 17 characters and left-padded to 17, quantity and unit
        // padded to 10, and price padded to 11.
        String linha = Util.padl(Util.left(produto.getDescricao(), 17), 17)
                + Util.padr(Util.formataNumero(quantidade, 0) + produto.getUnidade(), 10)
                + Util.padr(GeraPdfValePresente.decodeString("") + Util.formataNumero(precoUnitarioFinal, 0), 11);

        pdvControl.getPainelEntradaSaida().leituraAlfanumerica("", linha, 20, true);
        pdvControl.getPainelEntradaSaida().desabilitaPainelInterno();
        pdvControl.getPainelInfo().setaMensagem("");
    }

    /**
     * Checks stock for the pending quantity and variation.
     */
    public void validarEstoqueProduto(ProdutoPdv produto) {

        validarEstoqueProduto(produto, quantidadeAtual, idVariacaoAtual);
    }

    /**
     * Checks stock only when the product is still accepted, has its quantity, stock blocking is on
     * and the product type matches the configured stock type. The configured blocking form is
     * used.
     */
    public void validarEstoqueProduto(ProdutoPdv produto, BigDecimal quantidade, int idVariacao) {

        if (!produto.isCriticado() && !produto.isFaltaQuantidade()
                && bloqueiaVendaEstoqueNegativo
                && produto.getTipoProduto().equals(CancelaCompraCresceVendas.decryptString(""))
        )
        {
            validarEstoqueProduto(produto,
                    quantidade,
                    idVariacao,
                    EstoqueUtil.getInstance().getFormaBloqueioEstoqueConfigurado());
        }
    }

    /**
     * Rejects a quantity above 1 for products that are neither weighable nor multipliable, for
     * example 2 units. 1 and 0.5 pass. The check is skipped when the setting is 1, which is its
     * default.
     */
    private void criticarProdutoNaoMultiplicavel(ProdutoPdv produto) {

        boolean produtoNaoMultiplicavelCritica = pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString(""), 1) == 1;
        if (produtoNaoMultiplicavelCritica)
        {
            return;
        }

        if (!produto.isPesavel()
                && !produto.isMultiplicavel()
                && quantidadeAtual.compareTo(BigDecimal.ONE) > 0)
        {
            produto.setCriticado(true);
            produto.setCritica(CancelaCompraCresceVendas.decryptString(""));
        }
    }

    /**
     * Opens consumer identification, mandatory when the setting is 2. It continues with a new
     * VendaAcao that keeps the sale panel.
     */
    private void identificarConsumidorSeNecessario() {

        final boolean identificacaoObrigatoria = pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString("")) == 2;
        new IdentificaConsumidor().identificar(identificacaoObrigatoria, new VendaAcao("", true));
    }

    /**
     * True for a pharmaceutical product that still lacks a lot or an ANVISA code.
     */
    private boolean faltaDadosProdutoFarmaceutico() {

        if ((produto.getTipoProdutoEspecifico() == TipoProdutoEspecifico.FARMACEUTICO) && (produto.getLote() == null
                || Util.stringNullOrEmpty(produto.getCodigoAnvisa())))
        {
            return true;
        }
        return false;
    }

    /**
     * Turns a variation map into a string of id, separator, quantity and terminator for each
     * entry, skipping entries with a null quantity. The builder size is only an initial capacity.
     */
    private String getVariacoes(Map<Integer, Integer> mapVariacoes) {

        StringBuilder builder = new StringBuilder(mapVariacoes.size() * 5);
        for (Map.Entry<Integer, Integer> item : mapVariacoes.entrySet())
        {
            Integer quantidade = item.getValue();

            if (quantidade != null)
            {
                builder.append(item.getKey().toString()).append(CancelaCompraCresceVendas.decryptString("")).append(quantidade.toString()).append(GeraPdfValePresente.decodeString(""));
            }
        }
        return builder.toString();
    }

    /**
     * Builds and queues the item lines for one sale. A non-kit product gives one line, with an
     * altered price turned into a discount, a surcharge or a new unit price. A kit gives a parent
     * line followed by one line per component unless the components are skipped.
     */
    public void vendeItem(AtributosVenda atributos) {

        Item item;
        if (!atributos.getProduto().isKit())
        {
            boolean alterado = false;
            BigDecimal descontoItem = BigDecimal.ZERO;
            BigDecimal acrescimoItem = BigDecimal.ZERO;

            // diferenca is the catalogue price minus the altered price, rounded half-even to the
            // price decimals. A difference that rounds to zero counts as no change.
            if (!Util.bigDecimalNullOrZero(atributos.getPrecoAlterado()))
            {
                BigDecimal diferenca = atributos.getProduto().getPreco().subtract(atributos.getPrecoAlterado());
                diferenca = diferenca.setScale(atributos.getProduto().getCasasDecimaisPreco(), RoundingMode.HALF_EVEN);

                if (diferenca.compareTo(BigDecimal.ZERO) != 0)
                {
                    alterado = true;

                    // When this setting is 1 on a non-ECF model, the altered price simply becomes
                    // the unit price.
                    if (pdvControl.getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString("")) == 1
                            && !pdvControl.isPdvEcf())
                    {
                        atributos.getProduto().setPreco(atributos.getPrecoAlterado());
                    }
                    else
                    {
                        // Otherwise a lower price becomes an item discount. For example, price
                        // 10.00 altered to 8.50 with 3 units gives 1.50 × 3 = 4.50. A higher price
                        // becomes a surcharge, such as 11.00 giving 1.00 × 3 = 3.00, when the
                        // printer supports item surcharges, and replaces the unit price when it
                        // does not.
                        if (diferenca.compareTo(BigDecimal.ZERO) > 0)
                        {
                            descontoItem = diferenca.multiply(atributos.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);
                        }
                        else if (diferenca.compareTo(BigDecimal.ZERO) < 0)
                        {
                            if (pdvControl.getImpressoraFiscal().isTemFuncaoAcrescimoItem())
                            {
                                acrescimoItem = diferenca.abs().multiply(atributos.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);
                            }
                            else
                            {
                                atributos.getProduto().setPreco(atributos.getPrecoAlterado());
                            }
                        }
                    }
                }
            }

            DetalheItem det = new DetalheItem();

            item = getItemAtributosVenda(atributos);
            item.setDescontoItem(descontoItem);
            item.setAcrescimoItem(acrescimoItem);
            item.setPrecoAlterado(alterado);
            item.setKit(TipoKit.SEM_KIT);
            det.setItem(item);

            // For DAV items, setAtributosDav then overwrites the discount, surcharge, variations,
            // gift flag and kit type with the document's own values.
            if (atributos.getDav() != null)
            {
                setAtributosDav(det, atributos.getDav(), atributos.getItemDav());
            }

            det.setProduto(atributos.getProduto());
            det.setSupervisorQuantidade(atributos.getSupervisorQuantidade());
            gravaImprimeItem(det);
        }
        else
        {
            // On the kit parent line, a positive altered price replaces the kit price, and the
            // gross price is the price with discount multiplied by the quantity.
            boolean alterado = false;
            if (atributos.getPrecoAlterado().compareTo(BigDecimal.ZERO) > 0)
            {
                alterado = true;
                atributos.getProduto().setPreco(atributos.getPrecoAlterado());
            }

            DetalheItem det = new DetalheItem();

            item = getItemAtributosVenda(atributos);
            item.setKit(TipoKit.KIT_PAI);
            item.setPrecoAlterado(alterado);
            item.setPrecoBruto(atributos.getProduto().getPrecoComDesconto().multiply(atributos.getQuantidade()));
            det.setItem(item);
            det.setProduto(atributos.getProduto());
            det.setSupervisorQuantidade(atributos.getSupervisorQuantidade());
            gravaImprimeItem(det);

            boolean vendeuKit = true;
            // Components are not sold separately when the kit comes from a DAV on a PDV where
            // pdvControl.isUnico() is true, or when the kit has no components.
            if ((atributos.getItemDav() != null && pdvControl.isUnico()) || Util.collectionNullOrEmpty(atributos.getProduto().getListaComponentesKit()))
            {
                vendeuKit = false;
            }

            if (vendeuKit)
            {
                // When this setting is 1, each component takes the kit's financing table.
                boolean aplicarTabelaFinanciamentoKit = (pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString("")) == 1);
                for (ComponenteKit componente : atributos.getProduto().getListaComponentesKit())
                {
                    if (aplicarTabelaFinanciamentoKit)
                    {
                        componente.getProduto().setTabelaFinanciamento(atributos.getProduto().getTabelaFinanciamento());
                    }

                    Item itemComponente = new Item();
                    // Each component line scales by the kit quantity. For example, 2 units per kit
                    // with 3 kits gives 6, and per-unit promotion discounts and surcharges are
                    // multiplied the same way.
                    itemComponente.setQuantidade(componente.getQuantidade().multiply(atributos.getQuantidade()));
                    itemComponente.setDescontoItem(componente.getDescontoPromocao().multiply(atributos.getQuantidade()));
                    itemComponente.setAcrescimoItem(componente.getAcrescimoPromocao().multiply(atributos.getQuantidade()));
                    itemComponente.setKit(TipoKit.KIT_COMPONENTE);
                    itemComponente.setVendedor(item.getVendedor());

                    // Component lines from a DAV carry the document's date, type and value, but
                    // not its number or item number.
                    if (atributos.getDav() != null)
                    {
                        itemComponente.setDataDav(atributos.getDav().getDataDav());
                        itemComponente.setTipoDav(atributos.getDav().getTipoDav());
                        itemComponente.setValorDav(atributos.getDav().getValor());
                    }

                    DetalheItem componenteItem = new DetalheItem();
                    componenteItem.setItem(itemComponente);
                    componenteItem.setProduto(componente.getProduto());
                    componenteItem.setSupervisorQuantidade(atributos.getSupervisorQuantidade());
                    gravaImprimeItem(componenteItem);
                }
            }
        }
    }

    /**
     * Builds the base Item from the sale attributes. Promotion totals use the product's promotion
     * quantity when it is positive, otherwise the quantity sold, and the discount type is
     * PROMOCAO_VALOR when either total is non-zero.
     */
    private Item getItemAtributosVenda(AtributosVenda atributos) {

        ProdutoPdv p = atributos.getProduto();
        BigDecimal quantidadePromocao = p.getQuantidadePromocao().compareTo(BigDecimal.ZERO) > 0 ? p.getQuantidadePromocao() : atributos.getQuantidade();
        BigDecimal descontoPromocao = Util.valorTotal(p.getDescontoPromocao(), quantidadePromocao);
        BigDecimal descontoAbatido = Util.valorTotal(p.getDescontoPromocaoAbatido(), quantidadePromocao);
        TipoDescontoPdv tipoDesconto = (Util.bigDecimalNullOrZero(descontoPromocao) && Util.bigDecimalNullOrZero(descontoAbatido))
                ? null
                : TipoDescontoPdv.PROMOCAO_VALOR;

        Item item = new Item();
        item.setQuantidade(atributos.getQuantidade());
        item.setQuantidadeAnterior(atributos.getQuantidadeAnterior());
        item.setNumeroSerie(atributos.getNumeroSerie());
        item.setVendedor(atributos.getVendedor());
        item.setVariacoes(atributos.getVariacoes());
        item.setDigitado(atributos.isDigitado());
        item.setBrinde(p.isBrinde());
        item.setDescontoPromocao(descontoPromocao);
        item.setDescontoPromocaoAbatido(descontoAbatido);
        item.setPercentualDescontoPromocao(p.getPercentualPromocao());
        item.setPeloPrecoTotal(p.isVenderPeloPrecoTotal());
        item.setTipoDesconto(tipoDesconto);
        // This field receives the per-unit promotion discount plus the abated discount.
        item.setPrecoUnitarioComDesconto(p.getDescontoPromocao().add(p.getDescontoPromocaoAbatido()));

        // The minimum-price supervisor and price are recorded only when a supervisor approved a
        // price below the minimum.
        if (atributos.getSupervisorPrecoMinimo() != null)
        {
            item.setSupervisorPrecoMinimo(atributos.getSupervisorPrecoMinimo().getCodigo());
            item.setPrecoMinimoVenda(atributos.getPrecoMinimoVenda());
        }

        return item;
    }

    /**
     * Copies the document's identity and the item's own discount, surcharge, variations, gift
     * flag, kit type and extra information onto the line, replacing the values vendeItem set
     * earlier.
     */
    private void setAtributosDav(DetalheItem det, DavPdv davPdv, ItemDav item) {

        det.getItem().setDataDav(davPdv.getDataDav());
        det.getItem().setNumeroDav(davPdv.getNumeroDav());
        det.getItem().setTipoDav(davPdv.getTipoDav());
        det.getItem().setValorDav(davPdv.getValor());
        det.getItem().setVendedor2(davPdv.getVendedor2());
        det.getItem().setItemDav(item.getNumeroitem());
        det.getItem().setDescontoItem(item.getDescontoitem());
        det.getItem().setAcrescimoItem(item.getAcrescimoitem());
        det.getItem().setVariacoes(item.getVariacoes());
        det.getItem().setMotivoDescontoItem(item.getMotivodescontoitem());
        det.getItem().setBrinde(item.isBrinde());
        det.getItem().setKit(EnumUtils.getPorId(TipoKit.class, item.getTipoKit()));

        // Per-item freight and other expenses are set only for NFC-e, matching the NFC-e branch in
        // descarregaDav.
        if (pdvControl.isNfce())
        {
            det.getItem().setFrete(item.getFrete());
            det.getItem().setOutrasDespesas(item.getOutrasDespesas());
        }

        det.setInformacaoAdicional(item.getInformacaoAdicional());
        // Cancelled DAV items are printed and then cancelled right away.
        det.setCancelarAposImprimir(item.isCancelado());

        // A discount approved on the DAV is linked to the approving user and stored as a
        // liberation keyed by item number.
        if (!Util.stringNullOrEmpty(item.getUsuariodescontoitem()))
        {
            UsuarioPdv usuarioLiberacao = UsuarioPdv.getUsuarioPeloCodigo(item.getUsuariodescontoitem(), 0, pdvControl);
            det.setUsuarioDesconto(usuarioLiberacao);
            incluirLiberacaoItemDav(item.getNumeroitem(), usuarioLiberacao);
        }
    }

    /**
     * Keyed by the DAV item number, so a second liberation for the same number replaces the first.
     */
    private void incluirLiberacaoItemDav(int numeroItem, UsuarioPdv usuario) {

        operacaoContexto.getLiberacoesItemDav().put(numeroItem, usuario);
    }

    /**
     * Queues a line for the fiscal printer. It does not print synchronously: trataRequisicaoFuncao
     * and trataRequisicaoControle wait for the queue to drain before acting.
     */
    public void gravaImprimeItem(DetalheItem detalheItem) {

        // The last-item reference is set before queuing, so it points to this line even while
        // printing is still pending.
        operacaoContexto.setUltimoItemLancado(detalheItem);
        detalheItem.getItem().setCodigoTotalizadorParcial(pdvControl.getImpressoraFiscalUtil().getCodigoTotalizadorParcial(detalheItem.getProduto()));
        pdvControl.getImpressoraFiscalUtil().venderItemFilaImpressao(detalheItem);
    }

    private void mensagemCupomFiscal() {

        pdvControl.executaAcao(new MensagemCupomFiscalAcao());
    }

    /**
     * ESC cancels the sale when allowed. Arrow keys scroll the receipt.
     */
    @Override
    public void trataRequisicaoControle(int controle) {

        pdvControl.getImpressoraFiscalUtil().esperaDescarregarFila();

        if ((controle == KeyEvent.VK_ESCAPE) && podeCancelar)
        {
            boolean confirmado = true;
            // Confirmation is asked for only when something has already been sold. An empty sale
            // is cancelled straight away.
            if (isValorVendidoMaiorDoQueZero())
            {
                confirmado = pdvControl.confirma(CancelaCompraCresceVendas.decryptString(""), GeraPdfValePresente.decodeString(""), CancelaCompraCresceVendas.decryptString(""));
            }

            if (confirmado)
            {
                cancelarVenda(true);
            }
        }
        else
        {
            if (controle == KeyEvent.VK_DOWN)
            {
                pdvControl.getPainelVenda().moveCupomParaBaixo();
            }
            else
            {
                if (controle == KeyEvent.VK_UP)
                {
                    pdvControl.getPainelVenda().moveCupomParaCima();
                }
            }
        }
    }

    /**
     * With no receipt open, the operation is finished and the PDV returns to standby. With a
     * receipt open, CancelaVendaAcao runs, through a supervisor check when autorizacao is true.
     * Parking passes false.
     */
    private void cancelarVenda(boolean autorizacao) {

        pdvControl.limpaVisor();
        zeraVariaveisTemporarias();

        if (!pdvControl.getImpressoraFiscal().isCupomFiscalAberto())
        {
            pdvControl.finalizaOperacao();
            pdvControl.executaAcao(new StandbyAcao());
        }
        else
        {
            if (autorizacao)
            {
                pdvControl.executaAcaoVerificaSupervisor(new CancelaVendaAcao(), this);
            }
            else
            {
                pdvControl.executaAcao(new CancelaVendaAcao());
            }
        }
    }

    /**
     * True when the sale total is above zero.
     */
    private boolean isValorVendidoMaiorDoQueZero() {

        if (totalizadores.getValorTotalVenda().compareTo(BigDecimal.ZERO) > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Stores an explicit quantity, capped at the demonstration limit in demonstration mode. When a
     * product is already loaded, its quantity request is cleared and its value promotion is
     * applied again for the new quantity.
     */
    public void setaQuantidade(BigDecimal quantidade) {

        if (quantidade.compareTo(QUANTIDADE_DEMONSTRACAO) > 0 && pdvControl.isDemonstracao())
        {
            quantidade = QUANTIDADE_DEMONSTRACAO;
        }
        quantidadeAtual = quantidade;
        quantidadeDefault = false;

        if (produto != null)
        {
            produto.setFaltaQuantidade(false);

            if (produto.getPromocaoValor() != null)
            {
                ProdutoPdv.atribuirPromocao(quantidade, produto, produto.getPromocaoValor());
            }
        }
    }

    /**
     * Quantity used by the weight check in vendeProduto.
     */
    public void setQuantidadeConferencia(BigDecimal quantidadeConferencia) {

        this.quantidadeConferencia = quantidadeConferencia;
    }

    /**
     * Sets a quantity derived from a total price and stops the total-price dialog from opening
     * again for this item.
     */
    public void setaQuantidadePorPrecoTotal(BigDecimal quantidade) {

        setaQuantidade(quantidade);
        precoTotalDefault = false;
    }

    /**
     * Clearing the product object forces vendeProduto to look it up again from the id or code.
     */
    public void setaProduto(Long idProduto, String codigoProduto) {

        idProdutoAtual = idProduto;
        codigoProdutoAtual = codigoProduto;
        produto = null;
    }

    /**
     * Keeps the given object, so vendeProduto skips the lookup and uses it as it is.
     */
    public void setaObjetoProduto(ProdutoPdv produto) {

        idProdutoAtual = produto.getId();
        codigoProdutoAtual = produto.getCodigo();
        this.produto = produto;
    }

    /**
     * An empty serial makes vendeProduto open the serial dialog for serial-numbered products.
     */
    public void setaNumeroSerie(String numeroSerie) {

        numeroSerieAtual = numeroSerie;
    }

    public void setaPrecoAlterado(BigDecimal precoAlterado) {

        this.precoAlterado = precoAlterado;
    }

    public void setaVendedorAtual(String vendedorAtual) {

        this.vendedorAtual = vendedorAtual;
    }

    public void setSupervisorPrecoMinimo(UsuarioPdv supervisorPrecoMinimo) {

        this.supervisorPrecoMinimo = supervisorPrecoMinimo;
    }

    public void setPrecoMinimoVenda(BigDecimal precoMinimoVenda) {

        this.precoMinimoVenda = precoMinimoVenda;
    }

    /**
     * Resets every per-item field to its starting state: quantity 1, no altered price, no
     * variation, empty code and defaults on. Called after each sale or rejection and at
     * construction.
     */
    public void zeraVariaveisTemporarias() {

        setaProduto(0L, "");
        setaNumeroSerie("");
        setaVendedorAtual("");
        setaPrecoAlterado(BigDecimal.ZERO);
        idVariacaoAtual = 0;
        quantidadeAtual = BigDecimal.ONE;
        quantidadeAnterior = BigDecimal.ZERO;
        quantidadeConferencia = BigDecimal.ZERO;
        quantidadeDefault = true;
        precoTotalDefault = true;
        produto = null;
        vendedorAtual = "";
        supervisorPrecoMinimo = null;
        precoMinimoVenda = BigDecimal.ZERO;
        editouKit = false;
        voltandoSelecaoProduto = false;
        supervisorQuantidade = null;
    }

    /**
     * Users without discount permission go through authorisation first, except when
     * pdvControl.isUnico() is true. Each branch reads its own setting to choose the cashier login
     * type.
     */
    private void descontoItem() {

        pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(false);
        UsuarioPdv usuario = pdvControl.getUsuario();

        if (!usuario.podeConcederDesconto() && !pdvControl.isUnico())
        {
            boolean tipoLoginCaixa = pdvControl.getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString(""), 0) == 1;
            pdvControl.executaAcao(new AutorizaDescontoAcao(new DescontoAcrescimoAcao(null, tipoLoginCaixa), this));
        }
        else
        {
            boolean tipoLoginCaixa = pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString(""), 0) == 1;
            pdvControl.executaAcao(new DescontoAcrescimoAcao(usuario, tipoLoginCaixa));
        }
    }

    /**
     * Loads a DAV by type and number on a background thread and unloads it on the Swing event
     * thread. Only one DAV is allowed per operation.
     */
    private void processaDav(final int tipoDav, final String codigoDav) {

        if (operacaoContexto.getDav() != null)
        {
            pdvControl.getPainelEntradaSaida().retomaLeituraComErroLiberacao(GeraPdfValePresente.decodeString(""), "");
            zeraVariaveisTemporarias();
            habilitaTelaVendas();
            return;
        }

        pdvControl.limpaVisor();

        pdvControl.getPainelInfo().setaMensagem(CancelaCompraCresceVendas.decryptString(""));

        // Blocks ESC and parking until the worker finishes.
        podeCancelar = false;

        // Busca o DAV em segundo plano e descarrega os itens ao terminar
        SwingWorker<DavPdv, Void> swGetDav = new SwingWorker<DavPdv, Void>() {

            DavPdv dav = null;

            @Override
            public DavPdv doInBackground()
                    throws UnicoMensagemUsuarioException {

                // Runs off the event thread, so it only fetches data and changes no screen state.
                return pdvControl.getClientDav().getDav(tipoDav, codigoDav, false);
            }

            @Override
            public void done() {

                try
                {
                    // An error thrown by getDav inside doInBackground reaches this point wrapped
                    // in an ExecutionException, and not as the user-message exception caught
                    // below.
                    dav = get();
                    podeCancelar = true;

                    descarregaDav(dav);

                    // Unloading can move control to another action, for example the subtotal
                    // opened for a DAV with a plan. In that case the sale screen is not rebuilt
                    // over it.
                    if (!(pdvControl.getAcaoAtual() instanceof VendaAcao))
                    {
                        return;
                    }

                    habilitaTelaVendas();
                    pdvControl.getPainelVenda().scroll();
                    pdvControl.getPainelEntradaSaida().leituraAlfanumerica("", 20, true);
                }
                catch (UnicoMensagemUsuarioException ume)
                {

                    // Validation or dialog failures during unloading show the message and restore
                    // the sale menu.
                    pdvControl.getPainelEntradaSaida().retomaLeituraComErroLiberacao(ume.getMessage(), "");
                    habilitaTelaVendas();
                }
                catch (InterruptedException | ExecutionException ex)
                {

                    throw new UnicoException(PdvControl.decodeLiteral(""), ex);
                }
            }
        };

        swGetDav.execute();
    }

    /**
     * True only when the financing setting is 1 and the key is the financing key.
     */
    private boolean isFinanciamento(int funcao) {

        if (pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString("")) != 1)
        {
            return false;
        }
        if (funcao == teclaFinanciamento)
        {
            return true;
        }
        return false;
    }

    /**
     * Sells a code-and-quantity entry. The text before the multiplier character is the product
     * code and the text after it is the quantity, with '.' accepted, so 123, the character and 2.5
     * sells product 123 with quantity 2.5.
     */
    private void vendeProdutoComMultiplicador(String texto) {

        int posicaoMultiplicador = texto.indexOf(caracterMultiplicador);
        String codigo = texto.substring(0, posicaoMultiplicador);
        Produto produto = ProdutoRN.getInstance().buscarPorCodigo(codigo);
        BigDecimal quantidadeMultiplicador = Util.string2BigDecimalAceitaPonto(texto.substring(posicaoMultiplicador + 1));

        if (quantidadeMultiplicador.compareTo(BigDecimal.ZERO) > 0)
        {
            boolean vendeProduto = true;

            // When this setting is 1, products that cannot be weighed need a supervisor login
            // before the quantity is accepted.
            if (!produto.isPesavel() && (pdvControl.getConfiguracao().getInt(CancelaCompraCresceVendas.decryptString(""), 0) == 1))
            {
                if (LoginUtil.executaLogin(1, GeraPdfValePresente.decodeString("")) == null)
                {
                    vendeProduto = false;
                }
            }

            if (vendeProduto)
            {
                setaQuantidade(quantidadeMultiplicador);
                setaProduto(produto.getId(), codigo);
                vendeProduto();
            }
        }
        else
        {
            // A quantity of zero or less shows an error and sells nothing.
            pdvControl.getPainelEntradaSaida().retomaLeituraComErroLiberacao(CancelaCompraCresceVendas.decryptString(""), "");
        }
    }

    /**
     * When the financing setting is 1, checks that every DAV item matches the sale's financing
     * table and that kit components with their own table match the kit's. It returns the last
     * message found, or null. The table is recorded only when there is no message.
     */
    public String validaTabelaFinanciamentoDav(DavPdv davPdv) {

        String critica = null;

        if (pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString("")) == 1)
        {
            String tabelaFinanciamentoAtual = operacaoContexto.getTabelaFinanciamentoAtual();

            for (ItemDav item : davPdv.getItensDav())
            {
                // Once a current table exists, any item with a different table adds a message.
                if (tabelaFinanciamentoAtual != null && !item.getTabelaFinanciamento().equals(tabelaFinanciamentoAtual))
                {
                    critica = CancelaCompraCresceVendas.decryptString("");
                }
                else
                {
                    boolean aplicarTabela = true;

                    // Only kit items update the current table in this loop, and only when all
                    // their components agree.
                    if (item.isKit())
                    {
                        ProdutoPdv p = ProdutoPdv.getProduto(item.getProduto(), pdvControl);
                        for (ComponenteKit ck : p.getListaComponentesKit())
                        {
                            if (ck.getProduto().getTabelaFinanciamento() != null && !ck.getProduto().getTabelaFinanciamento().equals(item.getTabelaFinanciamento()))
                            {
                                critica = GeraPdfValePresente.decodeString("") + ck.getProduto().getCodigo() + CancelaCompraCresceVendas.decryptString("");
                                aplicarTabela = false;
                            }
                        }

                        if (aplicarTabela)
                        {
                            tabelaFinanciamentoAtual = item.getTabelaFinanciamento();
                        }

                    }
                }
            }

            if (critica == null)
            {
                operacaoContexto.setTabelaFinanciamentoAtual(tabelaFinanciamentoAtual);
            }
        }
        return critica;
    }

    /**
     * Adds up the quantity of each product over the non-kit, non-cancelled DAV items, converting
     * by the packaging factor, then checks the stock of each product. For example, two lines of 2
     * boxes with factor 12 give 48.
     */
    public String validaSaldoEstoqueDav(DavPdv dav) {

        String critica = null;

        Map<String, ProdutoPdv> mapProdutoPdv = new HashMap<>();

        for (ItemDav item : dav.getItensDav())
        {
            if (item.isKit() || item.isCancelado())
            {
                continue;
            }

            // Products are grouped by code, so repeated lines share a single ProdutoPdv and a
            // single running total.
            ProdutoPdv prod = mapProdutoPdv.get(item.getProduto());
            if (prod == null)
            {
                prod = new ProdutoPdv();
                prod.setId(item.getIdProduto());
                prod.setCodigo(item.getProduto());
                prod.setVariacao(item.getVariacao());
                prod.setKit(item.isKit());
                prod.setSaldoTemporario(BigDecimal.ZERO);
                prod.setTipoProduto(item.getTipoProduto());
                // Technical-sheet data is loaded so that the stock check can follow ingredients
                // instead of the product itself.
                prod.setProdutoPaiFichaTecnica(FichaTecnicaProdutoRN.getInstance().produtoPossuiFichaTecnica(prod.getId()));
                prod.setListaComponenteFichaTecnica(ComponenteFichaTecnicaUtil.getIntance().getListComponenteFichaTecnica(prod));
                if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO))
                {
                    prod.setIdFilialRetirada(item.getIdFilialRetirada());
                    prod.setIdLocalEstoqueRetirada(item.getIdLocalEstoqueRetirada());
                }
                prod.setTipoGeracaoProducao(item.getTipoGeracaoProducao());
                mapProdutoPdv.put(item.getProduto(), prod);
            }

            BigDecimal quantidade = item.getQuantidade();

            if (item.getFatorConversao().compareTo(BigDecimal.ZERO) > 0)
            {
                quantidade = quantidade.multiply(item.getFatorConversao());
            }

            prod.setSaldoTemporario(prod.getSaldoTemporario().add(quantidade));
        }

        // Current balance is the blocking form for every DAV type except 2, which uses the
        // configured form.
        EnumFormaBloqueioEstoque formaBloqueio = EnumFormaBloqueioEstoque.POR_SALDO_ATUAL;

        if (dav.getTipoDav() == 2)
        {
            formaBloqueio = EstoqueUtil.getInstance().getFormaBloqueioEstoqueConfigurado();
        }

        // The map is a HashMap, so when several products fail, which message is returned first is
        // not defined.
        for (ProdutoPdv prod : mapProdutoPdv.values())
        {
            if (prod.getTipoProduto() != null && prod.getTipoProduto().equals(GeraPdfValePresente.decodeString("")))
            {
                validarEstoqueProduto(prod, prod.getSaldoTemporario(), prod.getVariacao(), formaBloqueio);

                if (prod.getCritica() != null)
                {
                    return prod.getCritica();
                }
            }
        }

        return critica;
    }

    /**
     * True when the code starts with any non-empty DAV prefix, compared in upper case.
     */
    private boolean isDav(String codigoProduto) {

        boolean is = (!prefixoPrevendasUnico.isEmpty() && codigoProduto.toUpperCase().startsWith(prefixoPrevendasUnico))
                || (!prefixoOrcamentoUnico.isEmpty() && codigoProduto.toUpperCase().startsWith(prefixoOrcamentoUnico))
                || (!prefixoPedidoUnico.isEmpty() && codigoProduto.toUpperCase().startsWith(prefixoPedidoUnico))
                || (!prefixoOrdemServicoUnico.isEmpty() && codigoProduto.toUpperCase().startsWith(prefixoOrdemServicoUnico));
        return is;
    }

    public BigDecimal getQuantidadeAtual() {

        return quantidadeAtual;
    }

    /**
     * True when the operation is a loyalty points redemption.
     */
    private boolean isResgateProdutoCartaoFidelidade() {

        if (operacaoContexto.getOperacao().getTipo() == TipoOperacao.RESGATE_CARTAO_FIDELIDADE)
        {
            return true;
        }
        return false;
    }

    /**
     * Checks the points for a quantity. It returns null when this is not a redemption sale, and a
     * message when the balance was never computed or is too small. For example, 100 points × 2 =
     * 200 against 150 leaves 50 missing. On success the points are subtracted, or added back when
     * limpar is true.
     */
    public String validaSaldoCartaoFidelidade(ProdutoPdv produto, BigDecimal quantidade, boolean limpar) {

        String criticaPontos = null;

        if (operacaoContexto.getOperacao().getTipo() != TipoOperacao.RESGATE_CARTAO_FIDELIDADE)
        {
            return criticaPontos;
        }

        if (pontosCartao == null)
        {
            criticaPontos = CancelaCompraCresceVendas.decryptString("");
            return criticaPontos;
        }

        BigDecimal pontosVenda = (new BigDecimal(produto.getCartaoFidelidadePontos()).multiply(quantidade));

        if (pontosVenda.compareTo(pontosCartao) > 0)
        {
            BigDecimal pontosFaltantes = pontosVenda.subtract(pontosCartao);
            criticaPontos = GeraPdfValePresente.decodeString("") + Util.formataNumero(pontosFaltantes, 10).trim()
                    + CancelaCompraCresceVendas.decryptString("");
        }
        else
        {
            if (limpar)
            {
                pontosCartao = pontosCartao.add(pontosVenda);
            }
            else
            {
                pontosCartao = pontosCartao.subtract(pontosVenda);
            }
        }

        return criticaPontos;
    }

    /**
     * Looks up the product's variation by its order id. The result is null when the variation does
     * not exist.
     */
    private Variacao getVariacao(final Long idProduto, int idVariacao) {

        Variacao variacao = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(idProduto, TipoVariacao.TIPO_VARIACAO.getId(), idVariacao, null, true);

        return variacao;
    }

    /**
     * True when the product uses variations and they are active.
     */
    private boolean isProdutoVariacaoEAtivo(final Long idProduto) {

        if (VariacaoRN.getInstance().isVariacao(idProduto) && VariacaoRN.getInstance().isVariacaoAtiva(idProduto))
        {
            return true;
        }
        return false;
    }

    /**
     * Reads the price digits of a label, which end just before the last character. With
     * tamanhoValor 5 on a 13-character label, these are characters 7 to 11, read with 2 decimals.
     */
    public static BigDecimal getValorEtiqueta(String codigo, int tamanhoValor) {

        BigDecimal valor;
        int inicio = codigo.length() - tamanhoValor - 1;
        int fim = codigo.length() - 1;
        valor = Util.string2BigDecimal(codigo.substring(inicio, fim), tamanhoValor, 2);
        return valor;
    }

    /**
     * Turns a label into a quantity. Type 0 reads the quantity digits with the product's decimals,
     * capped at the maximum only in demonstration mode. Any other type divides the label value by
     * the price and then walks the quantity up in steps until quantity × price reaches the value.
     */
    private BigDecimal getQuantidadeEtiqueta(String codigo, int balancaEtiquetaTipo, int tamanhoValor, int quantidadeCasas, BigDecimal precoComDesconto) {

        final BigDecimal maximo = new BigDecimal(GeraPdfValePresente.decodeString(""));
        BigDecimal resultado;
        BigDecimal passo;
        BigDecimal valorAnterior;

        int inicio = codigo.length() - tamanhoValor - 1;
        int fim = codigo.length() - 1;
        String valor = codigo.substring(inicio, fim);

        if (balancaEtiquetaTipo == 0)
        {
            resultado = Util.string2BigDecimal(valor, tamanhoValor, quantidadeCasas);
            if (resultado.compareTo(maximo) > 0)
            {
                if (pdvControl.isDemonstracao())
                {
                    resultado = maximo;
                }
            }
        }
        else
        {
            // The starting quantity is the value divided by the price, truncated to
            // quantidadeCasas decimals. quantidadeCasas also selects the step, so it must be
            // between 0 and 3.
            final BigDecimal valorEtiqueta = Util.string2BigDecimal(valor, tamanhoValor, 2);
            resultado = valorEtiqueta.divide(precoComDesconto, quantidadeCasas, RoundingMode.DOWN);
            valorAnterior = resultado;
            BigDecimal max = valorEtiqueta;

            BigDecimal[] steps = {
                BigDecimal.ONE,
                new BigDecimal(CancelaCompraCresceVendas.decryptString("")),
                new BigDecimal(GeraPdfValePresente.decodeString("")),
                new BigDecimal(CancelaCompraCresceVendas.decryptString(""))
            };

            // Incrementa a quantidade até o total atingir ou ultrapassar o valor da etiqueta
            for (;;)
            {
                // The loop stops when the total, floored to 2 decimals, equals the label value.
                // When it goes past the value, the quantity before the last step is kept. For
                // example, 10.00 at price 3.00 with 0 decimals starts at 3 (9.00), steps to 4
                // (12.00 > 10.00) and returns 3.
                passo = resultado.multiply(precoComDesconto).setScale(2, RoundingMode.DOWN);
                if (passo.compareTo(max) == 0)
                {
                    break;
                }

                if (passo.compareTo(max) > 0)
                {
                    resultado = valorAnterior;
                    break;
                }

                valorAnterior = resultado;
                resultado = resultado.add(steps[quantidadeCasas]);
            }
        }
        return resultado;
    }

    public void setIdVariacao(int idVariacao) {

        this.idVariacaoAtual = idVariacao;
    }

    public void setSupervisorQuantidade(UsuarioPdv supervisorQuantidade) {

        this.supervisorQuantidade = supervisorQuantidade;
    }

    /**
     * Checks stock according to the product's structure and records a rejection on the product.
     * Kit components are checked one by one, technical-sheet products through their ingredients
     * when production happens at sale, and all other products against their own balance. A
     * supervisor may then release a rejection when that is configured.
     */
    private void validarEstoqueProduto(ProdutoPdv produtoPdv, BigDecimal quantidade, int idVariacao, EnumFormaBloqueioEstoque formaBloqueioEstoque) {

        if (produtoPdv.isKit() && !Util.listNullOrEmpty(produtoPdv.getListaComponentesKit()))
        {
            for (ComponenteKit item : produtoPdv.getListaComponentesKit())
            {
                // Each kit component is checked with variation 0. A component with a technical
                // sheet is checked through its ingredients using the kit quantity, and other
                // components against their own code with component quantity × kit quantity.
                if (item.getProduto().isProdutoPaiFichaTecnica() && !Util.listNullOrEmpty(item.getProduto().getListaComponenteFichaTecnica()))
                {
                    validarEstoqueInsumosFichaTecnica(item.getProduto().getListaComponenteFichaTecnica(), produtoPdv, quantidade, formaBloqueioEstoque);
                }
                else
                {
                    EstoqueUtil.getInstance().criticaSaldoProduto(item.getProduto().getCodigo(), produtoPdv,
                            0,
                            item.getQuantidade().multiply(quantidade),
                            formaBloqueioEstoque
                    );
                }
            }
        }
        else if (produtoPdv.isProdutoPaiFichaTecnica() && !Util.listNullOrEmpty(produtoPdv.getListaComponenteFichaTecnica()))
        {
            // With production on sale only when stock runs out, only the shortfall is checked
            // against the ingredients. For example, selling 5 with a balance of 2 checks
            // ingredients for 3.
            if (pdvControl.isRegistraProducaoVenda() && produtoPdv.getTipoGeracaoProducao() == TipoGeracaoProducao.VENDA_QUANDO_SEM_ESTOQUE)
            {
                BigDecimal saldoAtual = EstoqueUtil.getInstance().getSaldo(produtoPdv.getCodigo(), produtoPdv, idVariacao, quantidade, formaBloqueioEstoque);

                if (!produtoPdv.isCriticado())
                {
                    quantidade = quantidade.subtract(saldoAtual);
                    if (quantidade.compareTo(BigDecimal.ZERO) > 0)
                    {
                        validarEstoqueInsumosFichaTecnica(produtoPdv.getListaComponenteFichaTecnica(),
                                produtoPdv,
                                quantidade,
                                formaBloqueioEstoque);
                    }
                }
            }
            else if (pdvControl.isRegistraProducaoVenda() && produtoPdv.getTipoGeracaoProducao() == TipoGeracaoProducao.VENDA)
            {
                // With production at every sale, the full quantity is checked against the
                // ingredients.
                validarEstoqueInsumosFichaTecnica(produtoPdv.getListaComponenteFichaTecnica(),
                        produtoPdv,
                        quantidade,
                        formaBloqueioEstoque);
            }
            else
            {
                EstoqueUtil.getInstance().criticaSaldoProduto(produtoPdv.getCodigo(),
                        produtoPdv,
                        idVariacao,
                        quantidade,
                        formaBloqueioEstoque);
            }
        }
        else
        {
            EstoqueUtil.getInstance().criticaSaldoProduto(produtoPdv.getCodigo(),
                    produtoPdv,
                    idVariacao,
                    quantidade,
                    formaBloqueioEstoque);
        }

        // When configured, a supervisor can release a stock block. The release is recorded as
        // SALDO_ESTOQUE_NEGATIVO and the rejection on the product is cleared.
        if (produtoPdv.isCriticado() && liberaBloqueioEstoqueSupervisor)
        {
            UsuarioPdv supervisor = LoginUtil.supervisorOuAvisa(1,
                    GeraPdfValePresente.decodeString(""),
                    produtoPdv.getCritica());
            if (supervisor != null)
            {
                GravaSupervisorControlePdv.gravar(supervisor, null, null, TipoLiberacaoSupervisorPdv.SALDO_ESTOQUE_NEGATIVO);
                produtoPdv.setCritica(null);
                produtoPdv.setCriticado(false);
            }
        }
    }

    /**
     * Goes through the technical sheet recursively. A component that has its own sheet passes
     * component quantity × parent quantity down, and a leaf ingredient has its balance read for
     * that amount. A shortfall is recorded on the top-level product.
     */
    private static void validarEstoqueInsumosFichaTecnica(List<ComponenteFichaTecnica> listaComponenteFichaTecnica, ProdutoPdv produtoPdv, BigDecimal quantidade, EnumFormaBloqueioEstoque formaBloqueio) {

        if (Util.listNullOrEmpty(listaComponenteFichaTecnica))
        {
            return;
        }

        for (ComponenteFichaTecnica item : listaComponenteFichaTecnica)
        {
            BigDecimal quantidadePai = item.getQuantidade().multiply(quantidade);
            if (item.getProduto().isProdutoPaiFichaTecnica() && !Util.listNullOrEmpty(item.getProduto().getListaComponenteFichaTecnica()))
            {
                validarEstoqueInsumosFichaTecnica(item.getProduto().getListaComponenteFichaTecnica(), produtoPdv, quantidadePai, formaBloqueio);
            }
            else
            {
                BigDecimal saldoProduto = EstoqueUtil.getInstance().getSaldo(item.getProduto().getCodigo(), produtoPdv, 0, quantidadePai, formaBloqueio);
                // The balance is compared with the quantity passed in, converted by the top
                // product's packaging factor when that factor is positive.
                BigDecimal quantidadeVendida = quantidade;
                if (produtoPdv.getFatorConversao().compareTo(BigDecimal.ZERO) > 0)
                {
                    quantidadeVendida = quantidadeVendida.multiply(produtoPdv.getFatorConversao());
                }

                if (quantidadeVendida.compareTo(saldoProduto) > 0)
                {
                    produtoPdv.critica(CancelaCompraCresceVendas.decryptString("") + item.getProduto());
                }
            }
        }
    }

    /**
     * Non-null tells executa to close this account into the current sale.
     */
    public Long getNumeroContaParaFechar() {

        return numeroContaParaFechar;
    }

    /**
     * Setting this together with setTipoContaParaFechar makes the next executa import the open
     * account once.
     */
    public void setNumeroContaParaFechar(Long numeroContaParaFechar) {

        this.numeroContaParaFechar = numeroContaParaFechar;
    }

    public void setTipoContaParaFechar(TipoPedidoEvlarix tipoContaParaFechar) {

        this.tipoContaParaFechar = tipoContaParaFechar;
    }

    public TipoPedidoEvlarix getTipoContaParaFechar() {

        return tipoContaParaFechar;
    }

    public void setVoltandoSelecaoProduto(boolean voltandoSelecaoProduto) {

        this.voltandoSelecaoProduto = voltandoSelecaoProduto;
    }

    /**
     * Only the context is replaced here. totalizadores still holds the reference taken at
     * construction.
     */
    public void setOperacaoContexto(OperacaoContexto operacaoContexto) {

        this.operacaoContexto = operacaoContexto;
    }

    /**
     * Restores the sale panel's default image when the action ends.
     */
    @Override
    public void encerra() {

        pdvControl.getPainelVenda().exibirImagemDefault();
    }

    /**
     * Opens the drawer as an alert for an unknown product when the setting is 1.
     */
    private void abrirGavetaComoAlerta() {

        if (pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString("")) == 1)
        {
            pdvControl.getImpressoraFiscal().abreGaveta();
        }
    }
}
