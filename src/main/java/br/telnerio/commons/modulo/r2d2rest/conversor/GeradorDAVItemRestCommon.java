/*
 * Turns one imported DAV item row (TabelaDavItem) into an item on the document generator held by
 * GeradorDAVRestCommon. The constructor does all the work. It checks the row's fields and records
 * import errors tagged with the row number. It then derives or checks the line total and the
 * discount percentage and resolves the unit, price-list and delivery ids. Finally it dispatches on
 * the document type to one of three private setters. Each setter adds the item to the matching
 * generator, keeps the returned item generator in a field exposed by a getter, and then fills the
 * extra data on it.
 */
package br.telnerio.commons.modulo.r2d2rest.conversor;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.DavItemLote;
import br.telnerio.commons.domain.pojo.PautaPreco;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorOrcamentoFaturamento;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorOrcamentoFaturamentoItem;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedido;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedidoItem;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoDistribuidaRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.GeradorDav;
import br.telnerio.commons.modulo.pvdav.regranegocio.GeradorDavItem;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unico.importacao.TabelaDavItem;

import unnamed.XorStringDecoderB;

public class GeradorDAVItemRestCommon
    extends GeradorRestCommon
{

    /**
     * At most one of these three fields is set per instance, chosen by the document-type branch in
     * the constructor; the other two stay null, and all three stay null when the row is skipped
     * because its DAV is already registered.
     */
    private GeradorDavItem geradorDavItem;
    private GeradorPedidoItem geradorPedidoItem;
    private GeradorOrcamentoFaturamentoItem geradorOrcamentoFaturamentoItem;

    /**
     * linha is the source row number passed to every UnicoImportacaoException recorded below;
     * geradorDAVRestCommon supplies the parent generator that the item is added to.
     */
    public GeradorDAVItemRestCommon(Sessao sessao, TipoDocumentoDAV enumTipoDocumento, TabelaDavItem item, GeradorDAVRestCommon geradorDAVRestCommon, int linha)
        throws UnicoMensagemUsuarioException
    {
        // This check runs before the already-registered skip, so a zero DAV code is recorded even
        // for rows that are then skipped.
        if (item.getCodigoDAV().longValue() == 0)
            addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0, XorStringDecoderB.decode("")));
        
        if(getDavsCadastradas().contains(item.getCodigoDAV())){//nao gera o item se o DAV ja foi cadastrado
            return;
        }
        
        // Passes a message ending with the DAV code to disparaListener, once for each row that is
        // not skipped.
        disparaListener(XorStringDecoderB.decode("") + item.getCodigoDAV());
               
            
        // An empty product code is recorded as an error before the lookup below is tried.
        if (item.getProduto().isEmpty())
            addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0, XorStringDecoderB.decode("")));

        Long idproduto;
        // getIdProduto yields null when the code does not resolve, and the recorded message embeds
        // the offending product code.
        if ((idproduto = getIdProduto(item.getProduto())) == null)
            addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0, XorStringDecoderB.decode("") + item.getProduto() + XorStringDecoderB.decode("")));

        // Zero and negative unit prices are both rejected, and so are zero and negative quantities
        // in the next check.
        if (item.getPrecoUnitario().compareTo(BigDecimal.ZERO) <= 0)
            addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0, XorStringDecoderB.decode("")));

        if (item.getQuantidade().compareTo(BigDecimal.ZERO) <= 0)
            addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0, XorStringDecoderB.decode("")));

        // Expected line total: quantity times unit price rounded half-even to 3 places, minus
        // discount plus subtotal discount, also at 3 places; e.g. 3 x 1.3335 = 4.0005, which
        // becomes 4.000, and minus 0.5 gives 3.500.
        BigDecimal totalCalculado = item.getQuantidade().multiply(item.getPrecoUnitario()).setScale(3, BigDecimal.ROUND_HALF_EVEN).subtract(item.getDesconto().add((item.getDescontoSubtotal())).setScale(3, BigDecimal.ROUND_HALF_EVEN));
        // A zero total is treated as not supplied and is filled with the calculated value;
        // otherwise the supplied total must match it.
        if (item.getPrecoTotal().compareTo(BigDecimal.ZERO) == 0)
        {
            item.setPrecoTotal(totalCalculado.setScale(3, BigDecimal.ROUND_HALF_DOWN));
        } else
        {
            // compareTo ignores scale, so a supplied 3.5 matches a calculated 3.500; only a real
            // difference after rounding to 3 places is recorded as an error.
            if (item.getPrecoTotal().setScale(3, BigDecimal.ROUND_HALF_EVEN).compareTo(totalCalculado) != 0)
            {
                addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0, XorStringDecoderB.decode("")));
            }
        }
        
        BigDecimal percentualDesconto = BigDecimal.ZERO;
        // The percentage is derived only when the item discount is positive, so a row with only a
        // subtotal discount keeps zero here.
        if(item.getDesconto().compareTo(BigDecimal.ZERO) > 0){
            BigDecimal totalBruto = item.getQuantidade().multiply(item.getPrecoUnitario());
            // Share of the gross value left after discounts, truncated to 2 places; e.g. gross 2 x
            // 10 = 20 with total 17.995 gives 89.975, which becomes 89.97, so the percentage is
            // 100 - 89.97 = 10.03.
            BigDecimal percentualTotal = item.getPrecoTotal().multiply(Util.CEM).divide(totalBruto, 2, BigDecimal.ROUND_DOWN);
            percentualDesconto = Util.CEM.subtract(percentualTotal);
        }
        

        Unidademedida unidade;
        // The unit is looked up by its code and its id is read straight from the returned object.
        Long idunidademedida = (unidade = UnidademedidaRN.getInstance().buscarPorCodigo(item.getCodigoUnidadeMedida())).getId();
        BigDecimal vlrunitario = item.getPrecoUnitario();
        // The supplied original price goes to the generators' "sem descontos" parameter, while the
        // unit price is passed both as vlrUnitario and as vlrOriginal.
        BigDecimal vlrOriginalSemDesconto = item.getPrecoOriginal();
        BigDecimal vlroriginal = item.getPrecoUnitario();
        
        BigDecimal quantidade = item.getQuantidade();
        BigDecimal desconto = item.getDesconto();
        BigDecimal descontoSubTotal = item.getDescontoSubtotal();
        BigDecimal percentualDescontosAplicados = percentualDesconto;
        // The total passed on to the generators comes from getTotal, not from the precoTotal
        // checked or filled above; precoTotal is used only for the discount percentage.
        BigDecimal total = item.getTotal();
        String variacaoDistribuida = "";
        List listafiltrosVariacoes;
        // Variations are turned into their string form only when present; otherwise an empty
        // string is passed.
        if ((listafiltrosVariacoes = (List)item.getVariacoes()) != null)
        {
            variacaoDistribuida = new VariacaoDistribuidaRN().getStringVariacoes(listafiltrosVariacoes);
        }
        
        String informacaoadicional = "";
        // Additional information is passed only when this boolean property is enabled for the
        // session's branch; otherwise an empty string is sent.
        if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 37)){
            informacaoadicional = item.getInformacaoAdicional();
        }
        
        // A null or false gift flag becomes 0 and true becomes 1, the int form the generators
        // take.
        int isbrinde = 0;
        if(item.getIsBrinde() != null){
            if(item.getIsBrinde()) isbrinde = 1;
        }
        
        String textoAdicional = "";
        BigDecimal descontopromocao = item.getDescontoPromocao();
        BigDecimal fatorconversao = item.getFatorConversao();
        Long idembalagem = item.getIdEmbalagem();
        List<DavItemLote> listaLotes = item.getLotes();
        
        Long iditemorigem = null;
        Long idpromocao = item.getIdPromocao();
        Long iditemrelacionado = null;
        Long idprodutokit = item.getIdProdutoKit();
        int tipokit = item.getTipoKit();
        Long iditemcomposto = null;
        Long iditemvinculado = null;
        String chaveVinculo = "";
        Long idpautapreco = null;
        // Long.parseLong throws NumberFormatException when the price-list code is not numeric, so
        // a non-empty code here must be a plain number.
        if(!Util.stringNullOrEmpty(item.getCodigoPautaPreco())){
            idpautapreco = Long.parseLong(item.getCodigoPautaPreco());
        }
        
        // With price-list registration active, a price list found by code replaces the parsed id;
        // if none is found, the parsed value (or null) is kept.
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)){
            PautaPreco pauta = PautaPrecoRN.getInstance().buscarPautaPreco(item.getCodigoPautaPreco());
            if(pauta != null){
                idpautapreco = pauta.getId();
            }
        }
        
        // Surcharge and the dimension values are always zero for imported items; multiplo is
        // handed to the setters' comprimento parameter.
        BigDecimal acrescimo = BigDecimal.ZERO;
        String numeroserie = item.getNumeroSerie();
        int tipodescontofatura = Util.string2int(item.getTipoDesconto());
        Long identidadedesconto = item.getIdEntidadeDesconto();
        BigDecimal peso = BigDecimal.ZERO;
        BigDecimal altura = BigDecimal.ZERO;
        BigDecimal largura = BigDecimal.ZERO;
        BigDecimal multiplo = BigDecimal.ZERO;
        Long idfilialretirada = item.getIdFilialRetirada();
        Long idlocalestoqueretirada = item.getIdLocalEstoqueRetirada();
        // The delivery or pickup type is resolved from the row's numeric id through EnumUtils.
        TipoRetiradaEntregaItem tipoRetiradaEntregaItem = EnumUtils.getPorId(TipoRetiradaEntregaItem.class, item.getTipoRetiradaEntregaItem());
        Long idFlex = item.getIdFlex();
        BigDecimal valorFlex = item.getValorFlex();
        BigDecimal valorPauta = item.getValorPauta();
        
        // Calling equals on the constant means a null enumTipoDocumento matches neither case and
        // falls through to the plain DAV branch.
        if (TipoDocumentoDAV.PEDIDO_FATURAMENTO.equals(enumTipoDocumento)){
            setPedidoFaturamentoItem(geradorDAVRestCommon.getGeradorPedidoFaturamento(),
                idproduto, idunidademedida, vlrunitario, vlrOriginalSemDesconto, vlroriginal, quantidade, desconto, descontoSubTotal, percentualDescontosAplicados, total, variacaoDistribuida,informacaoadicional,isbrinde,textoAdicional, 
                descontopromocao, fatorconversao, idembalagem, listaLotes,  iditemorigem, idpromocao,   iditemrelacionado, idprodutokit, tipokit, iditemcomposto, 
                iditemvinculado, chaveVinculo, idpautapreco, acrescimo, numeroserie, tipodescontofatura, peso, altura, largura, multiplo, idfilialretirada, idlocalestoqueretirada,
                tipoRetiradaEntregaItem, idFlex, valorFlex, valorPauta, identidadedesconto);
        } else if (TipoDocumentoDAV.ORCAMENTO_FATURAMENTO.equals(enumTipoDocumento)){
            setOrcamentoFaturamentoItem(geradorDAVRestCommon.getGeradorOrcamentoFaturamento(),
                idproduto, idunidademedida, vlrunitario, vlrOriginalSemDesconto, vlroriginal, quantidade, desconto, descontoSubTotal, percentualDescontosAplicados, total, variacaoDistribuida,informacaoadicional,isbrinde,textoAdicional, 
                descontopromocao, fatorconversao, idembalagem, listaLotes,  iditemorigem, idpromocao,   iditemrelacionado, idprodutokit, tipokit, iditemcomposto, 
                iditemvinculado, chaveVinculo, idpautapreco, acrescimo, numeroserie, tipodescontofatura, peso, altura, largura, multiplo, idfilialretirada, idlocalestoqueretirada,
                tipoRetiradaEntregaItem, idFlex, valorFlex, valorPauta, identidadedesconto);
        } else {
            // Every document type other than order billing and quote billing, including a null
            // type, ends up on the plain DAV generator.
            setDavItem(geradorDAVRestCommon.getGeradorDav(),
                idproduto, idunidademedida, vlrunitario, vlrOriginalSemDesconto, vlroriginal, quantidade, desconto, descontoSubTotal, percentualDescontosAplicados, total, variacaoDistribuida,informacaoadicional, isbrinde,textoAdicional, 
                descontopromocao, fatorconversao, idembalagem, listaLotes,  iditemorigem, idpromocao,   iditemrelacionado, idprodutokit, tipokit, iditemcomposto, 
                iditemvinculado, chaveVinculo, idpautapreco, acrescimo, numeroserie, tipodescontofatura, peso, altura, largura, multiplo, idfilialretirada, idlocalestoqueretirada,
                tipoRetiradaEntregaItem, idFlex, valorFlex, valorPauta, identidadedesconto);
        }
    }

    /**
     * Adds the item to the order generator and then decorates the returned item generator; the
     * setters below must run after adicionarItem because they act on the field it assigns.
     */
    private void setPedidoFaturamentoItem(GeradorPedido geradorPedido, Long idProduto, Long idUnidadeMedida, BigDecimal vlrUnitario,BigDecimal vlrUnitarioSemDescontos, BigDecimal vlrOriginal, BigDecimal quantidade, BigDecimal desconto, BigDecimal descontoSubTotal, BigDecimal percentualDescontosAplicados, BigDecimal total, String variacaoDistribuida, String informacaoadicional,int isbrinde, String textoAdicional,
            BigDecimal descontopromocao, BigDecimal fatorconversao, Long idembalagem, List<DavItemLote> listaLotes, Long iditemorigem, Long idpromocao, Long iditemrelacionado, Long idprodutokit, int tipokit, Long iditemcomposto, Long iditemvinculado, String chaveVinculo,
            Long idpautapreco, BigDecimal acrescimo, String numeroSerie, int tipoDescontoFatura, BigDecimal peso, BigDecimal altura, BigDecimal largura, BigDecimal comprimento, Long idFilialRetirada, Long idLocalEstoqueRetirada, TipoRetiradaEntregaItem tipoRetiradaEntregaItem,
            Long idflexLigado, BigDecimal valorFlex, BigDecimal valorPautaPreco, Long identidadedesconto) throws UnicoMensagemUsuarioException
    {
        // Lots reach the generator as a lot-id to quantity map, built by montaMapLotes, which may
        // be null.
        this.geradorPedidoItem = geradorPedido.adicionarItem(idProduto, idUnidadeMedida, vlrUnitario, vlrUnitarioSemDescontos, vlrOriginal, quantidade, desconto, descontoSubTotal, percentualDescontosAplicados, total, variacaoDistribuida, informacaoadicional,isbrinde, textoAdicional,
            descontopromocao, fatorconversao, idembalagem, montaMapLotes(listaLotes), iditemorigem, idpromocao, iditemrelacionado, idprodutokit, tipokit, iditemcomposto, iditemvinculado, chaveVinculo,
            idpautapreco, acrescimo, tipoDescontoFatura);
        this.geradorPedidoItem.setNumerosSerie(numeroSerie);
        this.geradorPedidoItem.setDadosDimensao(peso, altura, largura, comprimento);
        // Pickup branch, stock location and delivery type are stored only while the EXPEDICAO
        // module is active.
        if (isGravaInfoExpedicao()) {
            this.geradorPedidoItem.setDadosExpedicao(idFilialRetirada, idLocalEstoqueRetirada, tipoRetiradaEntregaItem);
        }
        this.geradorPedidoItem.setDadosFlex(idflexLigado, valorFlex, valorPautaPreco);
        this.geradorPedidoItem.setIdEntidadeDesconto(identidadedesconto);
    }

    /**
     * Same sequence as the order setter, but against the DAV generator and its geradorDavItem
     * field.
     */
    private void setDavItem(GeradorDav geradorDav, Long idProduto, Long idUnidadeMedida, BigDecimal vlrUnitario,BigDecimal vlrUnitarioSemDescontos, BigDecimal vlrOriginal, BigDecimal quantidade, BigDecimal desconto, BigDecimal descontoSubTotal, BigDecimal percentualDescontosAplicados, BigDecimal total, String variacaoDistribuida, String informacaoadicional,int isbrinde, String textoAdicional,
            BigDecimal descontopromocao, BigDecimal fatorconversao, Long idembalagem, List<DavItemLote> listaLotes, Long iditemorigem, Long idpromocao, Long iditemrelacionado, Long idprodutokit, int tipokit, Long iditemcomposto, Long iditemvinculado, String chaveVinculo,
            Long idpautapreco, BigDecimal acrescimo, String numeroSerie, int tipoDescontoFatura,BigDecimal peso, BigDecimal altura, BigDecimal largura, BigDecimal comprimento, Long idFilialRetirada, Long idLocalEstoqueRetirada, TipoRetiradaEntregaItem tipoRetiradaEntregaItem,
            Long idflexLigado, BigDecimal valorFlex, BigDecimal valorPautaPreco, Long identidadedesconto) throws UnicoMensagemUsuarioException
    {
        // Lots are handed over in the same lot-id to quantity map form used by the other setters.
        this.geradorDavItem = geradorDav.adicionarItem(idProduto, idUnidadeMedida, vlrUnitario, vlrUnitarioSemDescontos, vlrOriginal, quantidade, desconto, descontoSubTotal, percentualDescontosAplicados, total, variacaoDistribuida, informacaoadicional,isbrinde, textoAdicional,
            descontopromocao, fatorconversao, idembalagem, montaMapLotes(listaLotes), iditemorigem, idpromocao, iditemrelacionado, idprodutokit, tipokit, iditemcomposto, iditemvinculado,
            chaveVinculo, idpautapreco, acrescimo, tipoDescontoFatura);
        this.geradorDavItem.setNumerosSerie(numeroSerie);
        this.geradorDavItem.setDadosDimensao(peso, altura, largura, comprimento);
        // Shipping data is written only while the EXPEDICAO module is active, and is dropped
        // otherwise.
        if (isGravaInfoExpedicao()) {
            this.geradorDavItem.setDadosExpedicao(idFilialRetirada, idLocalEstoqueRetirada, tipoRetiradaEntregaItem);
        }
        this.geradorDavItem.setDadosFlex(idflexLigado, valorFlex, valorPautaPreco);
        this.geradorDavItem.setIdEntidadeDesconto(identidadedesconto);
    }

    /**
     * Quote billing follows the same sequence but has no setNumerosSerie call, so numeroSerie is
     * not applied to quote items.
     */
    private void setOrcamentoFaturamentoItem(GeradorOrcamentoFaturamento geradorOrcamentoFaturamento, Long idProduto, Long idUnidadeMedida, BigDecimal vlrUnitario,
            BigDecimal vlrUnitarioSemDescontos, BigDecimal vlrOriginal, BigDecimal quantidade, BigDecimal desconto, BigDecimal descontoSubTotal, BigDecimal percentualDescontosAplicados, BigDecimal total, String variacaoDistribuida, String informacaoadicional,int isbrinde, String textoAdicional,
            BigDecimal descontopromocao, BigDecimal fatorconversao, Long idembalagem, List<DavItemLote> listaLotes, Long iditemorigem, Long idpromocao, Long iditemrelacionado, Long idprodutokit, int tipokit, Long iditemcomposto, Long iditemvinculado, String chaveVinculo,
            Long idpautapreco, BigDecimal acrescimo, String numeroSerie, int tipoDescontoFatura, BigDecimal peso, BigDecimal altura, BigDecimal largura, BigDecimal comprimento, Long idFilialRetirada, Long idLocalEstoqueRetirada, TipoRetiradaEntregaItem tipoRetiradaEntregaItem,
            Long idflexLigado, BigDecimal valorFlex, BigDecimal valorPautaPreco, Long identidadedesconto) throws UnicoMensagemUsuarioException
    {
        this.geradorOrcamentoFaturamentoItem = geradorOrcamentoFaturamento.adicionarItem(idProduto, idUnidadeMedida, vlrUnitario, vlrUnitarioSemDescontos, vlrOriginal, quantidade, desconto, descontoSubTotal, percentualDescontosAplicados, total, variacaoDistribuida, informacaoadicional,isbrinde, textoAdicional,
            descontopromocao, fatorconversao, idembalagem, montaMapLotes(listaLotes), iditemorigem, idpromocao, iditemrelacionado, idprodutokit, tipokit, iditemcomposto, iditemvinculado,
            chaveVinculo, idpautapreco, acrescimo, tipoDescontoFatura);
        // Dimensions are set right after adicionarItem, on the item generator it returned.
        this.geradorOrcamentoFaturamentoItem.setDadosDimensao(peso, altura, largura, comprimento);
        if (isGravaInfoExpedicao()) {
            // Same EXPEDICAO gate as the other two setters.
            this.geradorOrcamentoFaturamentoItem.setDadosExpedicao(idFilialRetirada, idLocalEstoqueRetirada, tipoRetiradaEntregaItem);
        }
        this.geradorOrcamentoFaturamentoItem.setDadosFlex(idflexLigado, valorFlex, valorPautaPreco);
        this.geradorOrcamentoFaturamentoItem.setIdEntidadeDesconto(identidadedesconto);
    }

    /**
     * Returns null unless the constructor took the plain DAV branch.
     */
    public GeradorDavItem getGeradorDavItem()
    {
        return this.geradorDavItem;
    }

    /**
     * Returns null unless the document type was PEDIDO_FATURAMENTO.
     */
    public GeradorPedidoItem getGeradorPedidoItem()
    {
        return this.geradorPedidoItem;
    }

    /**
     * Returns null unless the document type was ORCAMENTO_FATURAMENTO.
     */
    public GeradorOrcamentoFaturamentoItem getGeradorOrcamentoFaturamentoItem()
    {
        return this.geradorOrcamentoFaturamentoItem;
    }

    /**
     * Asked again on every call, so a change in module activation takes effect for the next item
     * without rebuilding anything.
     */
    private boolean isGravaInfoExpedicao()
    {
        return ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO);
    }

    /**
     * Returns null for a null or empty list rather than an empty map, so callers of adicionarItem
     * receive null when there are no lots.
     */
    private Map<Long, BigDecimal> montaMapLotes(List<DavItemLote> listaLotes)
    {
        Map<Long, BigDecimal> mapa = null;
        if (!Util.listNullOrEmpty(listaLotes))
        {
            // Groups by lot id and sums the quantities, so repeated lots merge; e.g. lots (5, 2),
            // (5, 3), (7, 1) give {5=5, 7=1}. groupingBy throws NullPointerException for a null
            // lot id.
            mapa = listaLotes.stream().collect(Collectors.groupingBy(AbstractItemLote::getIdLote, Collectors.reducing(BigDecimal.ZERO, AbstractItemLote::getQuantidade, BigDecimal::add)));
        }
        return mapa;
    }
}
