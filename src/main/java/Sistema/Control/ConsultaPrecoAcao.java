/*
 * Runs the price lookup screen: it reads typed or scanned input, resolves it to a product, shows
 * it on the price panel and, from function keys, toggles the match mode, sends the shown product
 * to a sale, opens its packagings or shows branch stock. Input goes from trataEntradaDados through
 * getProduto into escreveProduto, or is handed to a selection action that receives this action.
 * produtoAtual holds the last accepted product, so executa can redraw it on re-entry and the stock
 * view can use it. The scale wrapper and weight capture are shared with the panel and are released
 * only on Escape.
 */
package Sistema.Control;

import Sistema.Componentes.WrapLayout;
import Sistema.Model.ProdutoPdv;
import Sistema.Periferico.Balanca.BalancaWrapper;
import Sistema.RN.InicioOperacao;
import Sistema.RN.Periferico.CapturaPesoBalancaConsulta;
import Sistema.Tef.Elgin.ElginTefResult;
import Sistema.View.BannerImagemProduto;
import Sistema.View.PainelConsultaPreco;
import Sistema.View.SaldoEstoqueFilialView;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;

public class ConsultaPrecoAcao extends AbstractAcao {

    /**
     * Fixed function keys. trataRequisicaoFuncao tests the toggle key (5) and the configured
     * search key before these, so a search key configured as 6 or 7 takes over that function.
     */
    private static final int EMBALAGEM        = 6;
    private static final int SALDO_FILIAL = 7;
    private static final String MSG_PRODUTO_OK = "";
    private static final String ERR_PRODUTO_NAO_CADASTRADO = "";

    protected       Acao                     retorno;
    protected       PainelConsultaPreco      painelConsultaPreco;
    /**
     * Barcode prefix that marks a 13-character variation barcode. The constructor keeps it
     * non-null, and when it is empty the variation path is skipped.
     */
    private         String                   identificacaoBarrasProdutoVariacao;

    private int                 teclaTrocaCombinacao;

    private boolean             podePesquisarPorNome;
    private boolean             combinarInicio;
    private int                 teclaPesquisa;

    private ProdutoPdv  produtoAtual;
    private BannerImagemProduto bannerImagemProduto;
    /**
     * Created by the field initialiser, which runs before the constructor body, so the panel built
     * there receives this same scale wrapper.
     */
    private BalancaWrapper balanca = new BalancaWrapper(true);
    private CapturaPesoBalancaConsulta capturaPeso;

    public ConsultaPrecoAcao(Acao acaoRetorno) {
        retorno = acaoRetorno;
        teclaTrocaCombinacao = 5;
        // Name search is allowed only when this configuration value is exactly 1. The starting
        // match mode is read the same way, and teclaPesquisa takes the configured number as it is.
        podePesquisarPorNome = getPC().getConfiguracao().getInt(WrapLayout.decodeLabel("")) == 1;
        combinarInicio = getPC().getConfiguracao().getInt(ElginTefResult.decodeResultText("")) == 1;
        teclaPesquisa = getPC().getConfiguracao().getInt(WrapLayout.decodeLabel(""));

        // Propriedade 112: prefixo do código de barras de produto com variação
        identificacaoBarrasProdutoVariacao = PropriedadeRN.getInstance().getPropriedadeString(getFilial(), 112);
        // Guarantees a non-null prefix so trataEntradaDados can call isEmpty on it.
        if(identificacaoBarrasProdutoVariacao == null || identificacaoBarrasProdutoVariacao.equals(""))
            identificacaoBarrasProdutoVariacao = "";

        painelConsultaPreco = new PainelConsultaPreco(balanca);
        bannerImagemProduto = new BannerImagemProduto();
        // Weight capture is bound to the panel. escreveProduto switches it on only for weighable
        // products, and Escape finalises it.
        capturaPeso = new CapturaPesoBalancaConsulta(painelConsultaPreco);
    }


    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());

        // Opens with the packaging option off. If a product is redrawn below, escreveProduto
        // rebuilds the menu and enables that option when the product has packagings.
        montarPainelMenu(false);

        getPC().mostraPainelProdutoVendido(false);
        getPC().setaAreaDisplay(painelConsultaPreco);
        getPC().getPainelEntradaSaida().leituraAlfanumerica(MSG_PRODUTO_OK, 20, true);
        getPC().getLeitorCodigoBarrasSerial().setHabilitado(true);

        // produtoAtual survives between executions of this instance or is set through
        // setProdutoAtual, so coming back here redraws it.
        if(produtoAtual != null){
            escreveProduto(produtoAtual);
        }
    }

    private String getTextoBotaoCombinacao() {
        if (combinarInicio) {
            return ElginTefResult.decodeResultText("");
        }
        return WrapLayout.decodeLabel("");
    }

    @Override
    public void trataRequisicaoFuncao(int funcao) {
        Acao a;

        // Flips between the two match modes, relabels the key and stores the new mode in the
        // configuration.
        if (funcao == teclaTrocaCombinacao) {
            combinarInicio = !combinarInicio;
            getPC().getPainelMenu().trocaTextoBotao(funcao, getTextoBotaoCombinacao());
            getPC().getConfiguracao().setaPropriedade(ElginTefResult.decodeResultText(""), (combinarInicio)?"":"");
        }
        else if (funcao == teclaPesquisa) {
            ProdutoPdv p;
            // A product is handed to the sale only when the panel shows one; otherwise the key
            // just returns to retorno.
            if((p = painelConsultaPreco.getProduto()) != null){
                // From standby there is no sale yet, so a sale operation is started and retorno is
                // replaced by a new VendaAcao. From here on retorno must be a VendaAcao for the
                // casts below.
                if (retorno instanceof StandbyAcao) {
                    (new InicioOperacao()).iniciaNovaOperacao(TipoOperacao.VENDA);
                    retorno = new VendaAcao("", false);
                }
                // A product with a packaging is passed as the whole object; otherwise the sale
                // gets only its id, code and variation.
                if(p.getEmbalagem() != null){
                    ((VendaAcao)retorno).setaObjetoProduto(p);
                } else {
                    ((VendaAcao)retorno).setaProduto(p.getId(), p.getCodigo());
                    ((VendaAcao)retorno).setIdVariacao(p.getVariacao());
                }
            }
            // Restores the display area before leaving, whether or not a product was sent.
            getPC().restauraPainelAreaDisplay();
            getPC().executaAcao(retorno);
        }
        else if(funcao == EMBALAGEM){
            ConsultaEmbalagemAcao acao;
            // The packaging lookup gets this action and retorno, and may select a packaging only
            // when isPermiteSelecionar allows it.
            acao = new ConsultaEmbalagemAcao(this, retorno, painelConsultaPreco.getProduto());
            acao.setPermiteSelecionar(isPermiteSelecionar());
            a = acao;
            getPC().executaAcao(a);
        } else if (funcao == SALDO_FILIAL) {
            mostrarSaldoPorFilial();
        }
    }

    @Override
    public void trataEntradaDados(String dados) {

        Acao a;
        // When this configuration value is 1, a reference shared by several products opens a
        // chooser instead of a direct lookup.
        int usarCto = getPC().getConfiguracao().getInt(WrapLayout.decodeLabel(""));
        boolean usarItxt = (usarCto == 1);

        // Checked first. With a configured prefix, a 13-character input that starts with it is
        // treated as a variation barcode: the product code is extracted and the full barcode is
        // passed on, so the lookup goes by barcode.
        if(!identificacaoBarrasProdutoVariacao.isEmpty() && dados.startsWith(identificacaoBarrasProdutoVariacao) && dados.length() == 13){
            String codigoProdutoDoCodigoBarrasVariacao = ProdutoPdv.getCodigoProdutoDoCodigoBarrasVariacao(dados);
            // If no product code can be taken from the barcode, input resumes with an error that
            // includes the scanned value.
            if(codigoProdutoDoCodigoBarrasVariacao == null){
                getPC().getPainelEntradaSaida().retomaLeituraComErroLiberacao(new StringBuilder().insert(0, ElginTefResult.decodeResultText("")).append(dados).toString(), "");
                return;
            }
            escreveProduto(getProduto(0L, codigoProdutoDoCodigoBarrasVariacao,dados));
        }
        else if (ProdutoPdv.isPesquisavel(dados) && podePesquisarPorNome) {
            a = new SelecaoProdutoAcao(this, dados, combinarInicio);
            getPC().executaAcao(a);
        }
        else {
            // More than one product with this reference opens a chooser; zero or one falls through
            // to a direct lookup by code.
            if (usarItxt && ProdutoRN.getInstance().getCountPorReferencia(dados) > 1) {
                a = new SelecaoProdutoPorReferenciaAcao(this, dados);
                getPC().executaAcao(a);
            } else {
                escreveProduto(getProduto(0L, dados,null));
            }
        }
    }

    /**
     * Loads by id when longNullOuZero is false for it; otherwise a non-blank barcode is preferred
     * over codigo. Every branch asks for quantity 1.
     */
    private ProdutoPdv getProduto(Long idProduto, String codigo,String codigoBarras) {
        if(!Util.longNullOuZero(idProduto)) {
            return ProdutoPdv.getObjetoValidado(ProdutoRN.getInstance().buscarPorId(idProduto), BigDecimal.ONE, true, false, codigo);
        }else {
            if(!Util.stringNullOrEmpty(codigoBarras))
                return ProdutoPdv.getProdutoCodigoBarras(codigoBarras, BigDecimal.ONE, null, getPC());
            return ProdutoPdv.getProduto(codigo, BigDecimal.ONE, true, getPC());
        }
    }

    /**
     * There are three outcomes: not found, rejected by its own critique, or accepted. The first
     * two resume input with an error and leave produtoAtual unchanged.
     */
    private void escreveProduto(ProdutoPdv produto) {
        if (produto == null) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(ERR_PRODUTO_NAO_CADASTRADO, true);
        } else if (produto.isCriticado()){
            getPC().getPainelEntradaSaida().retomaLeituraComErro(produto.getCritica(), true);
        } else {
            montarPainelMenu((!Util.listNullOrEmpty(produto.getEmbalagens())));
            // Com a propriedade 157 desligada, só aceita os tipos de venda/produto listados
            boolean podeVender = PropriedadeRN.getInstance().getPropriedadeBoolean(getFilial(), 157)
                                || "".equals(produto.getTipoVendaProduto())
                                || WrapLayout.decodeLabel("").equals(produto.getTipoVendaProduto())
                                || "".equals(produto.getTipoVendaProduto())
                                || "".equals(produto.getTipoProduto());
            // A product not allowed for sale is rejected before it is stored or displayed.
            if(!podeVender){
                 getPC().getPainelEntradaSaida().retomaLeituraComErro(ElginTefResult.decodeResultText(""), true);
            } else {
                // An accepted product is remembered for redraw and stock lookup and then shown.
                // The lookup is reported and scale weight sending starts. Weight is captured only
                // for weighable products, input reopens and the product image is loaded.
                produtoAtual = produto;
                painelConsultaPreco.escreveProduto(produto);
                getPC().getMonitoramento().consultaProduto(produto);
                balanca.enviaPeso(true);
                capturaPeso.setCapturarPeso(produto.isPesavel());
                getPC().getPainelEntradaSaida().leituraAlfanumerica("", 20, true);
                bannerImagemProduto.carregarExibirImagemProduto(produto.getId());
            }
        }
    }

    @Override
    public void trataRequisicaoControle(int tecla) {
        // Escape is honoured only while the menu's Escape button is enabled. Scanner, scale
        // sending, scale listener and weight capture are released before returning, since nothing
        // else in this class turns them off.
        if (tecla == KeyEvent.VK_ESCAPE && getPC().getPainelMenu().isBotaoEscHabilitado()) {
            getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
            balanca.enviaPeso(false);
            balanca.setListener(null);
            capturaPeso.finalizar();
            getPC().executaAcao(retorno);
        }
    }

    public void setProdutoAtual(ProdutoPdv produtoAtual) {
        this.produtoAtual = produtoAtual;
    }

    /**
     * Overridable gate for sending products to a sale and selecting packagings; here it follows
     * isEcfAptaTrabalho.
     */
    protected boolean isPermiteSelecionar(){
        return getPC().isEcfAptaTrabalho();
    }

    private void montarPainelMenu(boolean permiteSelecionar) {
        // Rebuilds the whole menu. The search key needs isPermiteSelecionar, branch stock needs a
        // configuration value of 1, and packagings need the caller's flag.
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaOpcao(teclaTrocaCombinacao, getTextoBotaoCombinacao());
        getPC().getPainelMenu().habilitaOpcao(teclaPesquisa, WrapLayout.decodeLabel(""),isPermiteSelecionar());
        getPC().getPainelMenu().habilitaOpcao(SALDO_FILIAL, ElginTefResult.decodeResultText(""), (getPC().getConfiguracao().getInt(WrapLayout.decodeLabel(""))==1));
        getPC().getPainelMenu().habilitaOpcao(EMBALAGEM,ElginTefResult.decodeResultText(""),permiteSelecionar);
        getPC().getPainelMenu().habilitaESC(WrapLayout.decodeLabel(""));
    }

    private void mostrarSaldoPorFilial() {
        // Branch stock needs an accepted product; without one a message is shown instead.
        if (produtoAtual == null) {
            getPC().exibeMensagem(ElginTefResult.decodeResultText(""), WrapLayout.decodeLabel(""));
            return;
        }

        SaldoEstoqueFilialView view = new SaldoEstoqueFilialView();
        // The view is shown only if loading succeeds; a user-facing exception is shown as a
        // message instead.
        try {
            view.carregar(produtoAtual.getId());
            view.setVisible(true);
        } catch (UnicoMensagemUsuarioException ex) {
            getPC().exibeMensagem(ex);
        }
    }

    @Override
    public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor() {
        return TipoLiberacaoSupervisorPdv.CONSULTAR_PRODUTO;
    }
}
