/*
 * Turns a catalogue product into the price-ready, validated item that the point of sale sells. The
 * static getProduto overloads resolve a typed or scanned code by trying lookups in a fixed order.
 * getObjeto then copies catalogue, tax, price-list, payment-condition, promotion, kit and
 * packaging data into a new ProdutoPdv, and validarProduto records blocking problems as a
 * critique. Most price changes go through ajustarPreco, which applies the demonstration price and
 * rescales preco and precoPautaSem to the same two or three decimals. Promotions are applied after
 * base and price-list prices are settled, because they compute discounts from precoOriginal.
 * Instances are equal when their codigo is equal.
 */
package Sistema.Model;

import Sistema.Control.CancelaOperacaoAcao;
import Sistema.Control.PdvControl;
import Sistema.RN.ComponenteKitUtil;
import Sistema.RN.EstoqueUtil;
import Sistema.RN.Fechamento.BuscaFechamento;
import Sistema.RN.KitInteligenteUtil;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Promocoes.PromocaoUtil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.Tara;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumFormaBloqueioEstoque;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.estoque.MetodoLote;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.estoque.LoteItemInterface;
import br.telnerio.commons.domain.pojo.fiscal.BeneficioFiscal;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.domain.regranegocio.CartaoFidelidadeConfiguracaoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEmpresaRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.TaraRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Pattern;

import evdemex.dto.pdv.SaldoEstoqueRequest;
import evdemex.helper.CfopHelper;
import evdemex.helper.TributacaoHelper;
import evdemex.pojo.Tributacao;

public class ProdutoPdv implements LoteItemInterface {

    /**
     * Fixed price that replaces every non-zero price while the point of sale runs in demonstration
     * mode. It is used by ajustarPreco and by setPrecoDemonstracao, and it is parsed once when the
     * class loads.
     */
    public static final BigDecimal PRECO_EM_DEMONSTRACAO = new BigDecimal(
            CancelaOperacaoAcao.decodeString(""));
    /**
     * validarProduto requires the full ICMS taxation code to match this pattern (matches(), not
     * find()). When it does not match, the critique quotes the product code, the description and
     * the offending code.
     */
    private static final Pattern PATTERNTRIBUTACAO = Pattern
            .compile(BuscaFechamento.decodeText(""));
    private long id;
    private String codigo;
    /**
     * Code the item was found by, as passed in by the caller (barcode, reference or code), kept
     * apart from codigo. getCodigoVendavel prefers it over the internal code.
     */
    private String codigoOriginal;
    /**
     * Printable name: nomeEcf when filled, otherwise nome. The setter strips accents.
     */
    private String descricao;
    private String nome;
    private String nomePdv;
    private String unidade;
    /**
     * Number of decimals the quantity may have, capped at 4 by the setter. Zero means whole units
     * only, which feeds both the quantity check and faltaQuantidade in validarProduto.
     */
    private int casasDecimaisUnidade;
    /**
     * Either 2 or 3, chosen by ajustarCasasDecimaisPreco from the precision of the current price.
     * Kits and demonstration mode force 2.
     */
    private int casasDecimaisPreco;
    private Tributacao tributacao;
    private String fornecedor;
    private Long idFornecedor;
    private String hierarquia;
    /**
     * Integer flag, 1 for an inactive product and 0 otherwise, filled from Produto.isInativo in
     * getObjeto.
     */
    private int inativo;
    private boolean numeroSerie;
    private boolean possuiLote;
    private MetodoLote metodoLote;
    private String observacao;
    /**
     * Current selling price after the price list, the payment-condition factor and any
     * price-replacing promotion have been applied.
     */
    private BigDecimal preco;
    /**
     * Price before price-list and promotion adjustments. Promotion discounts are measured from it,
     * and on the packaging path it temporarily holds the unit price so it can be multiplied by the
     * conversion factor.
     */
    private BigDecimal precoOriginal;
    private BigDecimal precoMinimoVenda;
    /**
     * Per-unit discount of a promotion that does not replace the price. getPrecoComDesconto
     * subtracts it from preco.
     */
    private BigDecimal descontoPromocao;
    private BigDecimal percentualPromocao;
    /**
     * Discount already folded into preco by a promotion that replaces the product price. It is
     * kept for reporting because descontoPromocao is zeroed in that case.
     */
    private BigDecimal descontoPromocaoAbatido;
    private String promocao;
    private String tabelaFinanciamento;
    private int pularParaMes;
    private int variacao;
    private boolean kit;
    private boolean kitInteligente;
    /**
     * Message of the first blocking problem found. critica() keeps only the first one, but a few
     * checks overwrite it through setCritica.
     */
    private String critica;
    private boolean criticado;
    private String kitPai;
    private String tipoProduto;
    private boolean truncar;
    /**
     * Tells the caller whether the operator still has to type a quantity. It is set from the
     * quantity flag, the unit's decimals and the packagings in validarProduto, and overridden on
     * the packaging-barcode path.
     */
    private boolean faltaQuantidade;
    private String referencia;
    private String codigoBarras;
    private List<ComponenteKit> listaComponentesKit;
    /**
     * Stock balance fetched by getListItens when stock control is on; null when not fetched or
     * unavailable.
     */
    private BigDecimal saldoTemporario;
    private boolean pesavel;
    private boolean venderPeloPrecoTotal;
    private BigDecimal precoPauta1;
    private BigDecimal precoPauta2;
    private BigDecimal precoPauta3;
    private BigDecimal precoPauta4;
    private BigDecimal quantidadePauta1;
    private BigDecimal quantidadePauta2;
    private BigDecimal quantidadePauta3;
    private BigDecimal quantidadePauta4;
    /**
     * Price-list prices by branch key, each list holding one entry per price list. Filled only
     * when the PAUTA_PRECO_CADASTRO feature is active, otherwise the four numbered pauta fields
     * are used.
     */
    private Map<Long, List<ProdutoPdvPautaPreco>> pautasPreco;
    /**
     * Base price without any price list, kept at the same scale as preco by
     * ajustarCasasDecimaisPreco. It is zero when cost and price management is active, unless a
     * price formation supplies a positive price.
     */
    private BigDecimal precoPautaSem;
    /**
     * Identifier of the price list in effect when the item was built. It stays null when there was
     * no operation context.
     */
    private Long pauta;
    private int origem;
    private boolean pedeVendedor;
    private boolean podeSerBrinde;
    private boolean brinde;
    private String ippt;
    private String iat;
    /**
     * Variation number mapped to quantity, set only when an alternative EAN carries a variation.
     */
    private Map<Integer, Integer> variacoes;
    private List<Embalagem> embalagens;
    /**
     * How many base units one selected packaging holds. It is 1 for the base unit, and the getter
     * returns 1 when the field is null.
     */
    private BigDecimal fatorConversao;
    private boolean alteraPreco;
    private int cartaoFidelidadePontos;
    private String tipoVendaProduto;
    private int codigoColecao;
    private Long idEmbalagem;
    private Embalagem embalagem;
    private boolean embalagemComPreco;
    private String descricaoEmbalagem;
    private Long idFamilial;
    private String familia;
    private Lote lote;
    private String ncm;
    private boolean ncmInativo;
    private String cest;
    private Promocao promocaoValor;
    private Promocao promocaoPrazo;
    private CstPisCofins cstPisCofins;
    private BigDecimal aliquotaPis;
    private BigDecimal aliquotaCofins;
    private BigDecimal percentualReducaoPisCofins;
    private NaturezaOperacao cfop;
    private String codigoAnp;
    private TipoRetiradaEntregaItem tipoRetiradaEntregaItem;
    private Long idFilialRetirada;
    private Long idLocalEstoqueRetirada;
    private Long idLeiComplementar;
    private boolean produtoPaiFichaTecnica;
    private List<ComponenteFichaTecnica> listaComponenteFichaTecnica;
    private BigDecimal precoCusto;
    private int contadorPromocao;
    private Long idCfopDefaultVendaNfce;
    private boolean conferirPeso;
    private boolean vendidoPelaEtiquetaBalanca;
    private String endereco;
    private String eanTributavel;
    private String codigoBeneficioFiscal;
    private Long idBeneficioFiscal;
    private BigDecimal quantidadePromocao;
    private TipoProdutoEspecifico tipoProdutoEspecifico;
    private Long idFabricante;
    private String informacaoAdicional;
    private String codigoAnvisa;
    private String motivoIsencaoCodigoAnvisa;
    private boolean multiplicavel;
    private BigDecimal pesoBruto;
    private BigDecimal pesoConferencia;
    private Long idVasilhame;

    /**
     * Starts true for every new instance; only the setter changes it.
     */
    private boolean faltaVasilhame = true;
    private Produto prodUnico;
    private BigDecimal percToleranciaConferencia;
    private TipoGeracaoProducao tipoGeracaoProducao;
    private boolean naoCobrarTaxaServico;
    private Tara tara;
    private Long idBeneficioFiscalCredPresu;
    private String codigoBeneficioFiscalCredPresu;
    private boolean liberadoVendaSemPesoCadastrado;

    /**
     * Handles barcodes that embed a variation: characters 2 to 8 give the product code and
     * characters 9 to 12 give the variation. For "2000123456789", assuming its check digit
     * matches, the code is "1234" and the variation is 5678.
     */
    public static ProdutoPdv getProdutoCodigoBarras(String codigoBarras, BigDecimal quantidade,
                                                    Boolean quantidadeInformada, PdvControl pdvControl) {
        String codigoVariacao = getCodigoProdutoDoCodigoBarrasVariacao(codigoBarras);
        ProdutoPdv produto = getProduto(codigoVariacao, quantidade, quantidadeInformada, pdvControl);
        // The variation is set only when a product was found, because getProduto returns null when
        // no lookup succeeds.
        if (produto != null) {
            produto.setVariacao(getVariacaoProdutoCodigoBarras(codigoBarras));
        }
        return produto;
    }

    /**
     * Looks up by internal code only, with quantity 1. Because the flag is false, validarProduto
     * sets faltaQuantidade to false.
     */
    public static ProdutoPdv getProdutoPeloCodigo(String codigo) {
        return getObjetoValidado(ProdutoRN.getInstance().buscarPorCodigo(codigo), BigDecimal.ONE, false, false, codigo);
    }

    /**
     * Validation runs before the packaging is attached. That means the packaging checks in
     * validarProduto do not see it, and the price checks use the unit price.
     */
    public static ProdutoPdv getProduto(String codigo, Produto produto, Embalagem embalagem) {
        ProdutoPdv objetoValidado = getObjetoValidado(produto, BigDecimal.ONE, false, false, codigo);
        atribuirEmbalagem(objetoValidado, embalagem);
        return objetoValidado;
    }

    /**
     * Resolves a code by trying lookups in order, and the first hit wins: active alternative EAN
     * (when multiple barcodes are enabled), product EAN, active packaging barcode, then reference
     * and/or code as configured, and finally product code. The first three mark the search as a
     * barcode scan for the faltaQuantidade rule. It returns null when nothing matches.
     */
    public static ProdutoPdv getProduto(String codigo, BigDecimal quantidade, Boolean quantidadeInformada, PdvControl pdvControl) {
        Produto produto;
        Embalagem embalagem;

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
            ProdutoEan ean = ProdutoEanRN.getInstance().buscarPorEan(codigo);
            // Only EAN rows whose inactive flag equals 0 are used; inactive alternative barcodes
            // fall through to the next lookup.
            if (ean != null && ean.getInativo().compareTo(0) == 0) {
                produto = ProdutoRN.getInstance().buscarPorId(ean.getIdProduto());
                if (produto != null) {
                    ProdutoPdv objetoValidado = getObjetoValidado(produto, quantidade, quantidadeInformada, true, codigo);
                    // The variation is recorded with the requested quantity cut to an int, so a
                    // quantity of 2.5 is stored as 2.
                    if (ean.getVariacao() > 0) {
                        Map<Integer, Integer> teste = new HashMap<>();
                        teste.put(ean.getVariacao(), quantidade.intValue());
                        objetoValidado.setVariacoes(teste);
                    }
                    return objetoValidado;
                }
            }
        }

        produto = ProdutoRN.getInstance().buscarPorEan(codigo, false);
        if (produto != null){
            return getObjetoValidado(produto, quantidade, quantidadeInformada, true, codigo);
        }

        // Packaging barcode path. The item is built at unit price, the packaging is attached (its
        // price replaces precoOriginal), the item is validated, and then the packaging price and
        // promotions are recomputed from the unit price.
        embalagem = EmbalagemRN.getInstance().buscarPorCodigoBarras(codigo);
        if (embalagem != null && embalagem.getInativo().compareTo(0) == 0) {
            produto = ProdutoRN.getInstance().buscarPorId(embalagem.getIdProduto());
            if (produto != null) {
                ProdutoPdv objeto = getObjeto(produto, codigo, quantidade);
                BigDecimal precoUnitario = objeto.getPrecoOriginal();
                atribuirEmbalagem(objeto, embalagem);
                validarProduto(objeto, quantidade, quantidadeInformada, true);
                // Overrides what validarProduto decided. A null flag always asks for a quantity;
                // otherwise the operator is asked only when the packaging allows fractional
                // quantities.
                objeto.setFaltaQuantidade(quantidadeInformada != null ? embalagem.getCasasDecimais() > 0 : true);
                // configurarPrecoEmbalagem aplica o fator sobre o preço unitário
                objeto.setPrecoOriginal(precoUnitario);
                objeto.configurarPrecoEmbalagem(embalagem, quantidade);
                return objeto;
            }
        }

        // A configuration value selects the extra search: 1 searches by reference only, and 2
        // tries the code and then the reference. Any other value goes straight to the final code
        // lookup.
        int tipoBusca = pdvControl.getConfiguracao().getInt(CancelaOperacaoAcao.decodeString(""));
        if (tipoBusca == 1) {
            produto = ProdutoRN.getInstance().buscarPorReferencia(codigo);
            if (produto != null) {
                return getObjetoValidado(produto, quantidade, quantidadeInformada, false, codigo);
            }
        } else if (tipoBusca == 2) {
            produto = ProdutoRN.getInstance().buscarPorCodigo(codigo);
            if (produto != null) {
                return getObjetoValidado(produto, quantidade, quantidadeInformada, false, codigo);
            }

            produto = ProdutoRN.getInstance().buscarPorReferencia(codigo);
            if (produto != null) {
                return getObjetoValidado(produto, quantidade, quantidadeInformada, false, codigo);
            }
        }

        // Last attempt. When the code is unknown, buscarPorCodigo yields no product and
        // getObjetoValidado returns null.
        produto = ProdutoRN.getInstance().buscarPorCodigo(codigo);
        return getObjetoValidado(produto, quantidade, quantidadeInformada, false, codigo);
    }

    /**
     * Applies a packaging to an already built item. A packaging with its own positive price uses
     * it directly; otherwise the current preco is multiplied by the conversion factor. For
     * example, 2.50 × 12 gives 30.00. A null packaging changes nothing.
     */
    private static void atribuirEmbalagem(ProdutoPdv produto, Embalagem embalagem) {
        if (embalagem == null) {
            return;
        }
        if (embalagem.getPreco().compareTo(BigDecimal.ZERO) > 0) {
            ajustarPreco(produto, embalagem.getPreco());
            produto.setPrecoPautaSem(embalagem.getPreco());
            produto.setPrecoOriginal(embalagem.getPreco());
            // Only fixed-price packagings are flagged, so later code can tell a fixed price from a
            // computed one.
            produto.setEmbalagemComPreco(true);
        }          else {
            BigDecimal value = produto.getPreco().multiply(embalagem.getFatorConversao());
            ajustarPreco(produto, value);
            produto.setPrecoPautaSem(value);
            produto.setPrecoOriginal(value);
        }

        produto.setIdEmbalagem(embalagem.getId());
        produto.setDescricaoEmbalagem(embalagem.getDescricao());
        produto.setUnidade(embalagem.getCodigoUnidadeMedida());
        produto.setFatorConversao(embalagem.getFatorConversao());
        produto.setCasasDecimaisUnidade(embalagem.getCasasDecimais());

        // The packaging's own weight wins. When it is empty, the product weight is scaled by the
        // factor: 0.5 × 12 gives 6.0. When both are empty the weight stays empty.
        BigDecimal qtdPesoBruto = embalagem.getPeso();
        if (Util.bigDecimalNullOrZero(qtdPesoBruto) && !Util.bigDecimalNullOrZero(produto.getPesoBruto())) {
            qtdPesoBruto = produto.getPesoBruto().multiply(embalagem.getFatorConversao());
        }

        produto.setPesoBruto(qtdPesoBruto);

        // Keeps the product barcode unless the packaging has its own.
        if (!Util.stringNullOrEmpty(embalagem.getCodigoBarras())) {
            produto.setCodigoBarras(embalagem.getCodigoBarras());
        }

        produto.setEmbalagem(embalagem);
    }

    /**
     * Builds and validates in one step. A null product yields null without any validation.
     */
    public static ProdutoPdv getObjetoValidado(Produto produto, BigDecimal quantidade, Boolean quantidadeInformada,
                                               boolean porCodigoBarras, String codigoOriginal) {
        ProdutoPdv objeto = getObjeto(produto, codigoOriginal, quantidade);
        if (objeto != null) {
            validarProduto(objeto, quantidade, quantidadeInformada, porCodigoBarras);
        }
        return objeto;
    }

    /**
     * Shortcut with no variation and kit expansion enabled.
     */
    private static ProdutoPdv getObjeto(Produto produto, String codigoOriginal, BigDecimal quantidade) {
        return getObjeto(produto, codigoOriginal, null, quantidade, false);
    }

    /**
     * Central builder. It copies catalogue data, resolves unit, NCM, CEST, family, fiscal benefits
     * and cost, then sets the price in steps (base, price formation, price list, payment
     * condition, promotion). It then picks the financing table, expands kits and lists sale
     * packagings. A null product returns null. ignorarKit skips kit pricing and component loading.
     */
    private static ProdutoPdv getObjeto(Produto produto, String codigoOriginal, Integer variacao,
                                        BigDecimal quantidade, boolean ignorarKit) {
        PdvControl pdvControl = PdvControl.getPdvControl();
        OperacaoContexto operacaoContexto = pdvControl.getOperacaoContexto();

        Filial filial = Contexto.getInstance().getFilial();
        ProdutoPdv produtoPdv = null;
        if (produto != null) {
            HierarquiaGrupoProduto grupoProduto = getGrupoProduto(produto);

            // The unit is looked up by id first. When the id is empty or points nowhere, the text
            // unit code stored on the product is used.
            Unidademedida unidademedida = null;
            if (!Util.longNullOuZero(produto.getIdUnidadeMedida())) {
                unidademedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
            }

            if (unidademedida == null) {
                unidademedida = UnidademedidaRN.getInstance().buscarPorCodigo(produto.getUnidadeMedida());
            }

            FamiliaProduto familia = FamiliaProdutoRN.getInstance().buscarPorId(produto.getIdFamilia());
            String codigoCest = produto.getCest();

            // A CEST record referenced by id takes precedence over the CEST text on the product.
            if (!Util.longNullOuZero(produto.getIdCest())) {
                Cest cest = CestRN.getInstance().buscarPorId(produto.getIdCest());
                if (cest != null) {
                    codigoCest = cest.getCodigo();
                }
            }

            // A price formation per product and branch is fetched only when price lookup through
            // it is enabled. Its positive price later replaces precoPautaSem.
            FormacaoPrecoProduto formacaoPrecoProduto = null;
            if (PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto()) {
                formacaoPrecoProduto = FormacaoPrecoProdutoRN.getInstance()
                        .buscarFormacaoPrecoPorProdutoFilial(produto.getId(), filial.getId());
            }

            produtoPdv = new ProdutoPdv();
            produtoPdv.setId(produto.getId());
            produtoPdv.setTipoProduto(produto.getTipo().getId());
            produtoPdv.setMultiplicavel(produto.isMultiplicavel());
            produtoPdv.setCodigo(produto.getCodigo());
            produtoPdv.setCodigoOriginal(codigoOriginal);

            produtoPdv.setCodigoBarras(produto.getEan());
            produtoPdv.setReferencia(produto.getReferencia());
            produtoPdv.setCstPisCofins(produto.getCstPis());
            produtoPdv.setAliquotaPis(produto.getAliquotaPis());
            produtoPdv.setPercentualReducaoPisCofins(produto.getPercRedBasePisCofinsSaida());
            produtoPdv.setAliquotaCofins(produto.getAliquotaCofins());
            produtoPdv.setCodigoAnp(produto.getCodigoAnp());
            produtoPdv.setCest(codigoCest);
            produtoPdv.setEndereco(produto.getEndereco());
            produtoPdv.setEanTributavel(produto.getEanTributavel());
            produtoPdv.setTipoProdutoEspecifico(produto.getProdutoEspecifico());
            produtoPdv.setIdFabricante(produto.getIdFabricante());
            produtoPdv.setInformacaoAdicional(produto.getInformacaoAdicional());
            produtoPdv.setCodigoAnvisa(produto.getCodigoAnvisa());
            produtoPdv.setMotivoIsencaoCodigoAnvisa(produto.getMotivoIsencaoCodigoAnvisa());
            produtoPdv.setPesoBruto(produto.getPeso());
            produtoPdv.setIdVasilhame(produto.getIdVasilhame());
            produtoPdv.setPercToleranciaConferencia(produto.getPercToleranciaConferencia());
            produtoPdv.setProdUnico(produto);

            // Two fiscal benefits are looked up for this branch and state: the regular one and the
            // presumed-credit one. Each is copied only when found.
            BeneficioFiscal beneficioFiscal = BeneficioFiscalRN.getInstance()
                    .buscarBeneficioOperacao(produto, filial.getId(), filial.getIdEstado());

            if (beneficioFiscal != null) {
                produtoPdv.setIdBeneficioFiscal(beneficioFiscal.getId());
                produtoPdv.setCodigoBeneficioFiscal(beneficioFiscal.getCodigo());
            }

            BeneficioFiscal beneficioFiscalCredPresu = BeneficioFiscalRN.getInstance()
                    .buscarBeneficioCreditoPresumidoOperacao(produto, filial.getId(), filial.getIdEstado());

            if (beneficioFiscalCredPresu != null) {
                produtoPdv.setIdBeneficioFiscalCredPresu(beneficioFiscalCredPresu.getId());
                produtoPdv.setCodigoBeneficioFiscalCredPresu(beneficioFiscalCredPresu.getCodigo());
            }

            if (familia != null) {
                produtoPdv.setIdFamilial(familia.getId());
                produtoPdv.setFamilia(familia.getCodigo());
            }

            // Only the inactive flag is taken here. The NCM code itself is replaced later from the
            // same record when it exists.
            if (!Util.longNullOuZero(produto.getIdNcm())) {
                Ncm ncmProduto = NcmRN.getInstance().buscarPorId(produto.getIdNcm());
                if (ncmProduto != null) {
                    produtoPdv.setNcmInativo(ncmProduto.isInativo());
                }
            }

            // The text NCM is a fallback that the NCM record's code overwrites further down.
            produtoPdv.setNcm(produto.getNcm());
            produtoPdv.setIdLeiComplementar(produto.getIdLeiComplementar());

            if (!Util.stringNullOrEmpty(produto.getNomeEcf())) {
                produtoPdv.setDescricao(produto.getNomeEcf());
            } else {
                produtoPdv.setDescricao(produto.getNome());
            }

            produtoPdv.setNome(produto.getNome());
            produtoPdv.setNomePdv(produto.getNomeEcf());

            // With no product group the hierarchy becomes "" rather than null, so the per-level
            // financing loop below runs zero times instead of failing on length().
            if (grupoProduto != null) {
                produtoPdv.setHierarquia(grupoProduto.getCodigo());
                produtoPdv.setPedeVendedor(grupoProduto.isPedeVendedor() || produto.isPedeVendedor());
            } else {
                produtoPdv.setHierarquia("");
                produtoPdv.setPedeVendedor(produto.isPedeVendedor());
            }

            if (unidademedida != null) {
                produtoPdv.setUnidade(unidademedida.getCodigo());
                produtoPdv.setCasasDecimaisUnidade(unidademedida.getCasasdecimais());
            }

            Ncm ncm = NcmRN.getInstance().buscarPorId(produto.getIdNcm());
            if (ncm != null) {
                produtoPdv.setNcm(ncm.getCodigo());
            }

            produtoPdv.setTipoGeracaoProducao(produto.getTipoGeracaoProducao());
            produtoPdv.setNaoCobrarTaxaServico(produto.isNaoCobrarTaxaServico());
            produtoPdv.setIdFornecedor(produto.getIdFornecedor());
            produtoPdv.setPodeSerBrinde(produto.isPodeSerBrinde());
            produtoPdv.setCodigoColecao(produto.getCodigoColecao());
            // A smart kit is also treated as a kit, so every kit rule applies to it, plus the
            // smart-kit-only ones.
            produtoPdv.setKit(produto.isKit() || produto.isKitInteligente());
            produtoPdv.setKitInteligente(produto.isKitInteligente());
            produtoPdv.setOrigem(produto.getOrigem() != null ? produto.getOrigem().getId().intValue() : 0);
            produtoPdv.setInativo(produto.isInativo() ? 1 : 0);
            produtoPdv.setPesavel(produto.isPesavel());
            produtoPdv.setVenderPeloPrecoTotal(produto.isVenderPeloPrecoTotal());
            produtoPdv.setNumeroSerie(produto.isNumeroSerie());
            produtoPdv.setPossuiLote(produto.isPossuiLote());
            produtoPdv.setMetodoLote(produto.getMetodoLote());
            produtoPdv.setObservacao(produto.getObservacao());
            produtoPdv.setCartaoFidelidadePontos(produto.getCartaoFidelidadePontos());

            // With per-branch price lists active, the numbered pauta fields are left empty and
            // only the map is filled.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                produtoPdv.setPautasPreco(getPautasPrecoUnico(produtoPdv, produto));
            } else {
                produtoPdv.setQuantidadePauta1(produto.getQuantidadePauta1());
                produtoPdv.setQuantidadePauta2(produto.getQuantidadePauta2());
                produtoPdv.setQuantidadePauta3(produto.getQuantidadePauta3());
                produtoPdv.setQuantidadePauta4(produto.getQuantidadePauta4());
                produtoPdv.setPrecoPauta1(produto.getPrecoPauta1());
                produtoPdv.setPrecoPauta2(produto.getPrecoPauta2());
                produtoPdv.setPrecoPauta3(produto.getPrecoPauta3());
                produtoPdv.setPrecoPauta4(produto.getPrecoPauta4());
            }
            produtoPdv.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());

            // When cost and price management is active the base price starts at zero, so a price
            // must come from the price formation. Otherwise the catalogue price is used.
            produtoPdv.setPrecoPautaSem(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)
                    ? BigDecimal.ZERO
                    : produto.getPreco());

            produtoPdv.setConferirPeso(produto.isConferirPeso());
            if (produto.getIppt() != null) {
                produtoPdv.setIppt(produto.getIppt().getId());
            }
            if (produto.getIat() != null) {
                produtoPdv.setIat(produto.getIat().getId());
            }
            // Truncation is on only when no IAT is set, because getIat turns null or empty into
            // "".
            produtoPdv.setTruncar("".equalsIgnoreCase(produtoPdv.getIat()));
            produtoPdv.setPrecoCusto(CustoFactory.getCusto(produtoPdv.getId(), filial).getCusto());
            if (variacao != null) {
                produtoPdv.setVariacao(variacao);
            }

            // A price formation price counts only when it is above zero; zero or negative keeps
            // the previous base.
            if ((formacaoPrecoProduto != null) && (formacaoPrecoProduto.getPreco().compareTo(BigDecimal.ZERO) > 0)) {
                produtoPdv.setPrecoPautaSem(formacaoPrecoProduto.getPreco());
            }

            // precoOriginal freezes the base before price lists and promotions, and ajustarPreco
            // sets preco and the decimal scale from it.
            produtoPdv.setPrecoOriginal(produtoPdv.getPrecoPautaSem());
            ajustarPreco(produtoPdv, produtoPdv.getPrecoPautaSem());
            produtoPdv
                    .setTipoVendaProduto(produto.getTipoProduto() != null ? produto.getTipoProduto().getId() : TipoProduto.MERCADORIA_PARA_REVENDA.getId());

            // Price-list selection needs an operation context; without one the base price stands
            // and pauta stays null.
            if (operacaoContexto != null) {
                Long idPauta = operacaoContexto.getPautaPrecos();
                // The loyalty-card price list replaces the operation's list only when all of these
                // hold: client identified, loyalty feature active, online mode, differentiated
                // pricing enabled and the client holds a card.
                if ((operacaoContexto.isClienteIdentificado())
                        && (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CARTAO_FIDELIDADE))
                        && pdvControl.isModoOnline()) {
                    CartaoFidelidadeConfiguracao config = CartaoFidelidadeConfiguracaoCommonRN.getInstance().buscar();
                    if ((config != null) && (config.isUsarPrecoDiferenciado())
                            && (operacaoContexto.getClienteIdentificado().isCartaofidelidade())) {
                        idPauta = config.getPautaPreco();
                    }
                }

                // The "no price list" and "unidentified price list" markers keep the base price.
                if ((!idPauta.equals(OperacaoContexto.SEM_PAUTA_PRECOS))
                        && (!idPauta.equals(OperacaoContexto.PAUTA_PRECOS_NAO_IDENTIFICADA))) {
                    BigDecimal precoPauta = BigDecimal.ZERO;
                    // With per-branch lists, the first entry of the current branch whose pauta id
                    // matches is used, and none found leaves zero. Otherwise the legacy numbered
                    // product property for this list is read, only for list numbers up to 4.
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                        Map<Long, List<ProdutoPdvPautaPreco>> pautas = produtoPdv.getPautasPreco();
                        if ((!Util.mapNullOrEmpty(pautas))
                                && (!Util.listNullOrEmpty((List) pautas.get(filial.getId())))) {
                            final Long idPautaFinal = idPauta;
                            Optional<ProdutoPdvPautaPreco> optional = pautas.get(filial.getId()).stream()
                                    .filter(pauta -> pauta.getIdPauta().equals(idPautaFinal)).findFirst();
                            if (optional.isPresent()) {
                                precoPauta = optional.get().getPreco();
                            }
                        }
                    } else {
                        if (idPauta.compareTo(4L) <= 0) {
                            precoPauta = (BigDecimal) BeanUtil.get(produto, BuscaFechamento.decodeText("") + idPauta);
                        }
                    }

                    // A zero price-list price falls back to the base price when a configuration
                    // flag is 1. Otherwise the price becomes zero, and validarProduto then
                    // criticises it, naming the list.
                    if ((precoPauta.compareTo(BigDecimal.ZERO) == 0) && (pdvControl.getConfiguracao().getInt(
                            CancelaOperacaoAcao.decodeString("")) == 1)) {
                        precoPauta = produtoPdv.getPrecoPautaSem();
                    }

                    ajustarPreco(produtoPdv, precoPauta);
                }
                produtoPdv.setPauta(idPauta);

                // The DAV payment condition factor applies only when it is positive. Above 1 it
                // multiplies: 10.00 × 1.10 gives 11.00. Below 1 it subtracts that fraction: 10.00
                // − 0.05 × 10.00 gives 9.50. Exactly 1 leaves the price.
                if ((operacaoContexto.getCondicaoPagamentoDav() != null)
                        && (operacaoContexto.getCondicaoPagamentoDav().getFator().compareTo(BigDecimal.ZERO) > 0)) {
                    CondicaoPagamentoPdv condicaoPagamentoPdv = operacaoContexto.getCondicaoPagamentoDav();
                    if (condicaoPagamentoPdv.getFator().compareTo(BigDecimal.ONE) > 0) {
                        BigDecimal preco = condicaoPagamentoPdv.getFator().multiply(produtoPdv.getPreco());
                        ajustarPreco(produtoPdv, preco);
                    } else  {
                        if (condicaoPagamentoPdv.getFator().compareTo(BigDecimal.ONE) < 0) {
                            // This branch writes preco directly and then passes it through
                            // ajustarPreco so the decimal scale and demonstration override still
                            // apply.
                            produtoPdv.setPreco(produtoPdv.getPreco().subtract(
                                    condicaoPagamentoPdv.getFator().multiply(produtoPdv.getPreco())));
                            ajustarPreco(produtoPdv, produtoPdv.getPreco());
                        }
                    }

                }
            }

            produtoPdv.setAlteraPreco(produto.isAlteraPrecoPdv());
            // The product's own flag is ORed again because the group branch above may have set the
            // flag only from the group.
            produtoPdv.setPedeVendedor((produto.isPedeVendedor()) || (produtoPdv.isPedeVendedor()));
            // Taxation must be set before setarCfop, which reads it from the item to choose the
            // CFOP.
            produtoPdv.setTributacao(
                    (new TributacaoHelper()).getTributacao(filial, produto,
                            pdvControl.getModeloNotaFiscal(), pdvControl.getConfiguracao().getString(BuscaFechamento.decodeText("")))
            );
            produtoPdv.setIdCfopDefaultVendaNfce(produto.getIdCfopSaidaNfce());
            setarCfop(produtoPdv, produto, pdvControl);
            // Promotions run after all price-list and condition pricing, since they compare
            // against precoOriginal and may replace preco.
            atribuirPromocao(produtoPdv, quantidade);
            // Financing table precedence, lowest to highest: configuration default, product group,
            // product, per-level hierarchy rows for this branch, then promotion. Each later source
            // wins only when non-empty.
            produtoPdv.setTabelaFinanciamento(pdvControl.getConfiguracao().getString(CancelaOperacaoAcao.decodeString("")));

            if ((grupoProduto != null) && (!Util.stringNullOrEmpty(grupoProduto.getTabelaFinanciamento()))) {
                produtoPdv.setTabelaFinanciamento(grupoProduto.getTabelaFinanciamento());
            }

            if (!Util.stringNullOrEmpty(produto.getTabelaFinanciamento())) {
                produtoPdv.setTabelaFinanciamento(produto.getTabelaFinanciamento());
            }

            StringBuilder b = new StringBuilder();
            // The hierarchy code is split into 6-character levels, checked from the top down so
            // deeper levels override. For "000001000002" the queries use "000001" and then
            // "000001000002".
            int niveis = produtoPdv.getHierarquia().length() / 6;
            for (int i = 0; i < niveis; i++) {

                b.append(produtoPdv.getHierarquia().substring(i * 6, (i * 6) + 6));

                Sql consulta = getSqlHierarquiaFilial(b.toString(), filial.getCodigo());
                consulta.executaQuery();
                if (consulta.next()) {
                    // The parameter is reused as a scratch variable. The item's original code was
                    // already stored above, so reassigning it here does not change the item.
                    codigoOriginal = consulta.getString(BuscaFechamento.decodeText(""));
                    if (!Util.stringNullOrEmpty(codigoOriginal)) {
                        produtoPdv.setTabelaFinanciamento(codigoOriginal);
                    }
                }

                consulta.close();
            }

            codigoOriginal = buscaTabelaFinanciamentoPromocao(produtoPdv);
            if (!Util.stringNullOrEmpty(codigoOriginal)) {
                produtoPdv.setTabelaFinanciamento(codigoOriginal);
            }

            // A freshly built item is in base units; only atribuirEmbalagem sets another factor.
            produtoPdv.setFatorConversao(BigDecimal.ONE);

            // Kits are priced with 2 decimals. The legacy rounding mode 5 is HALF_DOWN, so 3.125
            // becomes 3.12.
            if (produtoPdv.isKit() && !ignorarKit) {
                produtoPdv.setCasasDecimaisPreco(2);
                ajustarPreco(produtoPdv, produtoPdv.getPreco().setScale(produtoPdv.getCasasDecimaisPreco(), 5));

                if (produtoPdv.isKitInteligente()) {
                    produtoPdv.setListaComponentesKit(new KitInteligenteUtil().getItens(produtoPdv));
                    // A smart kit's price is replaced by the sum of its components. It is written
                    // directly, so precoPautaSem and the decimal count keep their earlier values.
                    produtoPdv.setPreco(getPrecoTotalKitInteligente(produtoPdv.getListaComponentesKit()));
                } else {
                    produtoPdv.setListaComponentesKit(new ComponenteKitUtil().getListComponentesKit(produtoPdv));
                }

            }

            // Top-level items carry an empty parent-kit code; kit components are expected to fill
            // it.
            produtoPdv.setKitPai("");

            // Only active packagings of type sale or purchase-and-sale are offered. Packagings
            // bound to another branch are dropped, and those without a branch are kept.
            List<Embalagem> embalagens = EmbalagemRN.getInstance().buscarListaAtivaPorTipo(produtoPdv.getId(), true, new TipoEmbalagem[]{
                    TipoEmbalagem.VENDA, TipoEmbalagem.COMPRAVENDA});

            if (!Util.collectionNullOrEmpty(embalagens)) {
                embalagens.removeIf(embalagem -> {
                    if (!Util.longNullOuZero(embalagem.getIdFilial()) && embalagem.getIdFilial().compareTo(filial.getId()) != 0) {
                        return true;
                    }
                    return false;
                });

                // When any packaging exists, a synthetic base-unit packaging with factor 1 and the
                // current price is put first, so the base unit is still selectable. It has no id,
                // so configurarPrecoEmbalagem ignores it.
                Embalagem embalagem = new Embalagem();
                embalagem.setCodigoUnidadeMedida(produtoPdv.getUnidade());
                embalagem.setCodigoProduto(produtoPdv.getCodigo());
                embalagem.setFatorConversao(BigDecimal.ONE);
                embalagem.setPreco(produtoPdv.getPreco());
                embalagem.setCodigoBarras(produtoPdv.getCodigoBarras());
                embalagem.setCasasDecimais(produtoPdv.getCasasDecimaisUnidade());
                embalagens.add(0, embalagem);
            }

            produtoPdv.setEmbalagens(embalagens);

            Tara tara;
            if (!Util.longNullOuZero(produto.getIdTara())
                    && (tara = TaraRN.getInstance().buscarPorId(produto.getIdTara())) != null) {
                produtoPdv.setTara(tara);
            }
        }

        return produtoPdv;
    }

    /**
     * Sums component price times quantity, each line rounded to 2 decimals HALF_EVEN before
     * adding. For example, 3.333 × 3 gives 9.999, which rounds to 10.00, and 1.25 × 2 gives 2.50,
     * for 12.50 in total. An empty list gives zero.
     */
    private static BigDecimal getPrecoTotalKitInteligente(List<ComponenteKit> componentes) {
        BigDecimal valor = BigDecimal.ZERO;
        for (ComponenteKit componente : componentes) {
            valor = valor.add(componente.getProduto().getPreco().multiply(componente.getQuantidade())
                    .setScale(2, RoundingMode.HALF_EVEN));
        }
        return valor;
    }

    /**
     * Copies the product's price-list entries into point-of-sale entries, keeping the same map
     * keys and linking each one back to the item. When the product has none, they are loaded once
     * and stored on the product first. With none at all, an empty map is returned.
     */
    private static Map<Long, List<ProdutoPdvPautaPreco>> getPautasPrecoUnico(ProdutoPdv produtoPdv,
                                                                                                                                             Produto produto) {
        Map<Long, List<ProdutoPdvPautaPreco>> pautasPreco = new HashMap<>();
        if (Util.mapNullOrEmpty(produto.getPautasPreco())) {
            produto.setPautasPreco(ProdutoPautaPrecoRN.getInstance().buscarListaPorIdProduto(produto.getId()));
        }
        if (!Util.mapNullOrEmpty(produto.getPautasPreco())) {
            for (Map.Entry<Long, List<ProdutoPautaPreco>> preco : produto.getPautasPreco().entrySet()) {
                Long codigoFilial = preco.getKey();
                List<ProdutoPautaPreco> listaOriginal = preco.getValue();
                List<ProdutoPdvPautaPreco> listaPdv = new ArrayList<>();
                for (ProdutoPautaPreco pautaPreco : listaOriginal) {
                    ProdutoPdvPautaPreco pautaPrecoPdv = new ProdutoPdvPautaPreco();
                    pautaPrecoPdv.setProdutoPdv(produtoPdv);
                    pautaPrecoPdv.setCodigoFilial(pautaPreco.getCodigoFilial());
                    pautaPrecoPdv.setIdFilial(pautaPreco.getIdFilial());
                    pautaPrecoPdv.setIdPauta(pautaPreco.getIdPauta());
                    pautaPrecoPdv.setNomePauta(pautaPreco.getNomePauta());
                    pautaPrecoPdv.setPreco(pautaPreco.getPreco());
                    pautaPrecoPdv.setQuantidade(pautaPreco.getQuantidade());
                    listaPdv.add(pautaPrecoPdv);
                }
                pautasPreco.put(codigoFilial, listaPdv);
            }
        }
        return pautasPreco;
    }

    /**
     * The second parameter is the quantity and the third is the caller's quantity flag. An item
     * already criticised, for example by a CFOP failure in setarCfop, is returned untouched so
     * that message survives. Otherwise the message is cleared and checks run in order. The first
     * critica() call wins, while setCritica calls replace it.
     */
    private static void validarProduto(ProdutoPdv produtoPdv, BigDecimal quantidadeInformada,
                                       Boolean quantidadeAutomatica, boolean porCodigoBarras) {
        if (produtoPdv.isCriticado()) {
            return;
        }

        PdvControl pdvControl = PdvControl.getPdvControl();
        Filial filial = pdvControl.getSessao().getFilial();
        Tributacao tributacao = produtoPdv.getTributacao();
        produtoPdv.setCritica("");
        produtoPdv.setCriticado(false);

        Embalagem embalagem;

        // Checks the stored packaging again: purchase-only packagings cannot be sold, and in
        // multi-branch licences a packaging bound to another branch is rejected.
        if (!Util.longNullOuZero(produtoPdv.getIdEmbalagem())
                && (embalagem = EmbalagemRN.getInstance().buscarPorId(produtoPdv.getIdEmbalagem())) != null) {
            if (embalagem.getTipoEmbalagem() == TipoEmbalagem.COMPRA) {
                produtoPdv.setCriticado(true);
                produtoPdv.critica(CancelaOperacaoAcao.decodeString(""));
            } else {
                if (LicencaManager.getInstance().isMultiFilial()) {
                    if (!Util.longNullOuZero(embalagem.getIdFilial())
                            && embalagem.getIdFilial().compareTo(pdvControl.getSessao().getIdFilial()) != 0) {
                        produtoPdv.setCriticado(true);
                        produtoPdv.critica(BuscaFechamento.decodeText(""));
                    }
                }
            }
        }

        // NFC-e and SAT checks apply to non-kit items only: a configured product type needs an
        // NCM, an inactive NCM is rejected, and when CEST printing is configured a matching ICMS
        // code requires a CEST.
        if ((pdvControl.isNfceOuSat())
                && (!produtoPdv.isKit())) {
            if ((produtoPdv.getTipoProduto().equals(CancelaOperacaoAcao.decodeString("")))
                    && (Util.stringNullOrEmpty(produtoPdv.getNcm()))) {
                produtoPdv.critica(BuscaFechamento.decodeText(""));
            }

            if (produtoPdv.isNcmInativo()) {
                produtoPdv.critica(CancelaOperacaoAcao.decodeString(""));
            }

            boolean imprimirCest = pdvControl.getConfiguracao().getInt(BuscaFechamento.decodeText("")) == 1;
            boolean adicionarCest = tributacao.getTributacaoIcms().equals(CancelaOperacaoAcao.decodeString(""));

            if (imprimirCest && produtoPdv.getTipoProduto().equals(BuscaFechamento.decodeText("")) && adicionarCest
                    && Util.stringNullOrEmpty(produtoPdv.getCest())) {
                produtoPdv.critica(CancelaOperacaoAcao.decodeString(""));
            }
        }

        // SAT and MFE need a PIS/COFINS CST. setarCfop may already have copied it from the CFOP
        // during building.
        if ((pdvControl.isSatOuMfe()) && (produtoPdv.getCstPisCofins() == null)) {
            produtoPdv.critica(BuscaFechamento.decodeText(""));
        }

        OperacaoContexto operacao = pdvControl.getOperacaoContexto();
        // NCM and CEST checks are skipped while pre-sales are being discharged.
        boolean descargaPreVendas = (operacao != null) && (operacao.getOperacao() != null)
                && (operacao.getOperacao().getTipo() == TipoOperacao.DESCARGA_PREVENDAS);

        if ((pdvControl.imprimirCestNCM()) && (!descargaPreVendas)) {
            if ((!produtoPdv.isKit()) && (produtoPdv.getTipoProduto().equals(CancelaOperacaoAcao.decodeString("")))
                    && (Util.stringNullOrEmpty(produtoPdv.getNcm()))) {
                produtoPdv.critica(BuscaFechamento.decodeText(""));
            }

            if ((!produtoPdv.isKit()) && (produtoPdv.getTipoProduto().equals(CancelaOperacaoAcao.decodeString("")))
                    && (tributacao.getTributacaoIcms().equals(BuscaFechamento.decodeText("")))
                    && (Util.stringNullOrEmpty(produtoPdv.getCest()))) {
                produtoPdv.critica(CancelaOperacaoAcao.decodeString(""));
            }
        }

        // Inactive products are blocked unless a configuration value allows them. The product's
        // observation becomes the message when present.
        if ((produtoPdv.getInativo() == 1)
                && (pdvControl.getConfiguracao().getInt(BuscaFechamento.decodeText("")) == 0)) {
            if (produtoPdv.getObservacao().isEmpty()) {
                produtoPdv.critica(CancelaOperacaoAcao.decodeString(""));
            } else {
                produtoPdv.critica(produtoPdv.getObservacao());
            }
        }

        // A zero or negative price blocks every item except smart kits, whose price comes from
        // components. The message names the price list when one was in effect.
        if ((produtoPdv.getPreco().compareTo(BigDecimal.ZERO) <= 0) && (!produtoPdv.isKitInteligente())) {
            if ((produtoPdv.getPauta().equals(OperacaoContexto.SEM_PAUTA_PRECOS))
                    || (produtoPdv.getPauta().equals(OperacaoContexto.PAUTA_PRECOS_NAO_IDENTIFICADA))) {
                produtoPdv.critica(BuscaFechamento.decodeText(""));
            } else {
                produtoPdv.critica(CancelaOperacaoAcao.decodeString("") + produtoPdv.getPauta());
            }
        }

        if (Util.stringNullOrEmpty(produtoPdv.getCodigo())) {
            produtoPdv.critica(BuscaFechamento.decodeText(""));
        }

        if (Util.stringNullOrEmpty(produtoPdv.getDescricao())) {
            produtoPdv.critica(CancelaOperacaoAcao.decodeString(""));
        }

        if (Util.stringNullOrEmpty(produtoPdv.getUnidade())) {
            produtoPdv.critica(BuscaFechamento.decodeText(""));
        }

        if ((produtoPdv.getTipoProduto().equals(CancelaOperacaoAcao.decodeString("")))
                && (Util.stringNullOrEmpty(produtoPdv.getHierarquia()))) {
            produtoPdv.setCritica(BuscaFechamento.decodeText(""));
        }

        // Allowed quantity decimals depend on the document: up to 4 for NFC-e or SAT, up to 3
        // otherwise.
        if (pdvControl.isNfceOuSat()) {
            if (produtoPdv.getCasasDecimaisUnidade() > 4) {
                produtoPdv.critica(CancelaOperacaoAcao.decodeString("") + produtoPdv.getUnidade()
                        + BuscaFechamento.decodeText("") + produtoPdv.getCasasDecimaisUnidade());
            }

        } else {
            if (produtoPdv.getCasasDecimaisUnidade() > 3) {
                produtoPdv.critica(CancelaOperacaoAcao.decodeString("") + produtoPdv.getUnidade()
                        + BuscaFechamento.decodeText("") + produtoPdv.getCasasDecimaisUnidade());
            }
        }

        // The line total (price times quantity) must reach a configured minimum, except for smart
        // kits.
        BigDecimal valorTotal = Util.valorTotal(produtoPdv.getPreco(), quantidadeInformada);
        if ((!produtoPdv.isKitInteligente())
                && (valorTotal.compareTo(new BigDecimal(CancelaOperacaoAcao.decodeString(""))) < 0)) {
            produtoPdv.critica(BuscaFechamento.decodeText(""));
        }

        // The quantity may not have more decimals than the unit allows: 1.25 of a unit with 0
        // decimals is rejected.
        if (Util.getCasasDecimais(quantidadeInformada) > produtoPdv.getCasasDecimaisUnidade()) {
            produtoPdv.critica(CancelaOperacaoAcao.decodeString("") + produtoPdv.getCasasDecimaisUnidade()
                    + BuscaFechamento.decodeText(""));
        }

        // A null flag leaves faltaQuantidade alone and false clears it. True asks for a quantity
        // when the unit allows decimals, or when packagings exist and either the item was not
        // scanned or none of them has its own barcode. For example, a scanned item with whole
        // units and barcoded packagings gives false.
        if (quantidadeAutomatica != null) {
            produtoPdv.setFaltaQuantidade(quantidadeAutomatica);

            if (quantidadeAutomatica) {
                boolean possuiEmbalagem = !Util.collectionNullOrEmpty(produtoPdv.getEmbalagens());

                produtoPdv.setFaltaQuantidade((produtoPdv.getCasasDecimaisUnidade() > 0) || (possuiEmbalagem
                        && (!porCodigoBarras || (!EmbalagemRN.getInstance().isPossuiCodBarraEmbalagem(produtoPdv.getEmbalagens())))));
            }
        }

        // Kits must be sold in whole units.
        if ((produtoPdv.isKit()) && (produtoPdv.getCasasDecimaisUnidade() > 0)) {
            produtoPdv.critica(CancelaOperacaoAcao.decodeString(""));
        }

        // Smart kits require a licence for the session branch's CNPJ.
        if ((produtoPdv.isKitInteligente())
                && (!LicencaManager.getInstance().contemLicencaPorCNPJ(ProdutoLicenca.KIT_INTELIGENTE,
                pdvControl.getSessao().getFilial().getCnpj()))) {
            produtoPdv.critica(BuscaFechamento.decodeText("") + filial.getCodigo());
        }

        if (!PATTERNTRIBUTACAO.matcher(tributacao.getTributacaoIcms()).matches()) {
            produtoPdv.critica(CancelaOperacaoAcao.decodeString("") + produtoPdv.getCodigo()
                    + BuscaFechamento.decodeText("") + produtoPdv.getDescricao()
                    + CancelaOperacaoAcao.decodeString("") + tributacao.getTributacaoIcms());
        }

        // Critiques raised while building the price or term promotion are passed on here.
        if (((produtoPdv.getPromocaoValor() != null) && (produtoPdv.getPromocaoValor().isCriticado()))) {
            produtoPdv.critica(produtoPdv.getPromocaoValor().getCritica());
        }

        if (((produtoPdv.getPromocaoPrazo() != null) && (produtoPdv.getPromocaoPrazo().isCriticado()))) {
            produtoPdv.critica(produtoPdv.getPromocaoPrazo().getCritica());
        }

        validaProdutoPorEmpresa(produtoPdv, pdvControl.getSessao().getFilial().getIdEmpresa());

        // Fiscal-sheet components are loaded whenever the product has a fiscal sheet, whether or
        // not an earlier check failed.
        produtoPdv.setProdutoPaiFichaTecnica(FichaTecnicaProdutoRN.getInstance()
                .produtoPossuiFichaTecnica(produtoPdv.getId()));

        if (produtoPdv.isProdutoPaiFichaTecnica()) {
            produtoPdv.setListaComponenteFichaTecnica(
                    ComponenteFichaTecnicaUtil.getIntance().getListComponenteFichaTecnica(produtoPdv));
        }

        // When configured, a product manufactured by the taxpayer without a fiscal sheet is
        // blocked. This overwrites any earlier message.
        if (produtoPdv.getTipoProduto().equals(TipoRegistroProduto.PRODUTO.getId())
                && produtoPdv.getIppt().equals(IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.getId())
                && !produtoPdv.isProdutoPaiFichaTecnica()
                && pdvControl.getConfiguracao().getInt(BuscaFechamento.decodeText("")) == 1) {
            produtoPdv.setCriticado(true);
            produtoPdv.setCritica(CancelaOperacaoAcao.decodeString(""));
        }

        // In demonstration mode six named price properties are replaced by the demonstration price
        // when they are non-zero, and the price is shown with 2 decimals.
        if (pdvControl.isDemonstracao()) {
            setPrecoDemonstracao(produtoPdv, BuscaFechamento.decodeText(""));
            setPrecoDemonstracao(produtoPdv, CancelaOperacaoAcao.decodeString(""));
            setPrecoDemonstracao(produtoPdv, BuscaFechamento.decodeText(""));
            setPrecoDemonstracao(produtoPdv, CancelaOperacaoAcao.decodeString(""));
            setPrecoDemonstracao(produtoPdv, BuscaFechamento.decodeText(""));
            setPrecoDemonstracao(produtoPdv, CancelaOperacaoAcao.decodeString(""));
            produtoPdv.setCasasDecimaisPreco(2);
        }
    }

    /**
     * The group is looked up by id first, falling back to the hierarchy code text.
     */
    private static HierarquiaGrupoProduto getGrupoProduto(Produto produto) {
        if (!Util.longNullOuZero(produto.getIdHierarquia())) {
            return HierarquiaGrupoProdutoRN.getInstance().buscarPorId(produto.getIdHierarquia());
        }
        return HierarquiaGrupoProdutoRN.getInstance().buscarPorCodigo(produto.getHierarquia());
    }

    /**
     * Builds a single-column query filtered by one hierarchy prefix and one branch code. The
     * caller executes and closes it.
     */
    private static Sql getSqlHierarquiaFilial(String hierarquia, String codigoFilial) {
        USelect select = new USelect(BuscaFechamento.decodeText(""));
        select.add(new ColunaSQL(CancelaOperacaoAcao.decodeString("")));
        select.add(new Referencia(BuscaFechamento.decodeText("")));
        select.add(new Referencia(CancelaOperacaoAcao.decodeString("")));
        select.add(new Condicao(BuscaFechamento.decodeText(""), Operador.IGUAL, hierarquia));
        select.add(new Condicao(CancelaOperacaoAcao.decodeString(""), Operador.IGUAL, codigoFilial));

        return new Sql(select);
    }

    /**
     * Plain lookup with quantity 1 and the quantity flag false.
     */
    public static ProdutoPdv getProduto(String codigo, PdvControl pdvControl) {
        return getProduto(codigo, BigDecimal.ONE, false, pdvControl);
    }

    /**
     * Returns the financing table of the term promotion when present, otherwise the value
     * promotion's. It returns null when neither is set, which callers treat as "keep current".
     */
    private static String buscaTabelaFinanciamentoPromocao(ProdutoPdv produtoPdv) {
        String codigoTabelaFinanciamento = null;
        if (((produtoPdv.getPromocaoValor() != null)
                && (!produtoPdv.getPromocaoValor().getCodigoTabelaFinanciamento().isEmpty()))) {
            codigoTabelaFinanciamento = produtoPdv.getPromocaoValor().getCodigoTabelaFinanciamento();
        }
        if (((produtoPdv.getPromocaoPrazo() != null)
                && (!produtoPdv.getPromocaoPrazo().getCodigoTabelaFinanciamento().isEmpty()))) {
            codigoTabelaFinanciamento = produtoPdv.getPromocaoPrazo().getCodigoTabelaFinanciamento();
        }
        return codigoTabelaFinanciamento;
    }

    /**
     * Builds one item per row of an already prepared query, without validation. The configured
     * reference replaces the original code. Stock balance is read per item while stock control is
     * on and the terminal is not cloud-connected. The first null balance turns balance reads off
     * for the remaining rows.
     */
    public static List<ProdutoPdv> getListItens(Sql consulta, boolean ignorarKit, PdvControl pdvControl) {
        ProdutoPdv produtoPdv;
        List<ProdutoPdv> listItens = new ArrayList<>();

        boolean utilizarCodigoReferencia = pdvControl.getConfiguracao()
                .getInt(BuscaFechamento.decodeText("")) == 1;
        boolean controlarSaldo = pdvControl.getConfiguracao()
                .getInt(CancelaOperacaoAcao.decodeString("")) == 1;
        EnumFormaBloqueioEstoque formaBloqueioEstoque = EnumUtils.getPorId(EnumFormaBloqueioEstoque.class,
                pdvControl.getConfiguracao().getInt(BuscaFechamento.decodeText("")));

        // One request object is reused for every row; only the product code changes between reads.
        SaldoEstoqueRequest saldoEstoqueRequest = getRequest(pdvControl);

        for (consulta.executaQuery(); consulta.next(); ) {
            Produto produto;
            String codigoOriginal;

            codigoOriginal = (produto = ProdutoRN.getInstance().buscarPorCodigo(consulta.getString(CancelaOperacaoAcao.decodeString(""))))
                    .getCodigo();
            if (utilizarCodigoReferencia && !Util.stringNullOrEmpty(produto.getReferencia())) {
                codigoOriginal = produto.getReferencia();
            }

            produtoPdv = getObjeto(produto, codigoOriginal, null, BigDecimal.ONE, ignorarKit);

            if (controlarSaldo && !pdvControl.isConectadoCloud()) {
                saldoEstoqueRequest.setCodigoProduto(produtoPdv.getCodigo());

                BigDecimal saldo = EstoqueUtil.getInstance().getSaldo(formaBloqueioEstoque, saldoEstoqueRequest);
                produtoPdv.setSaldoTemporario(saldo);

                if (saldo == null) {
                    controlarSaldo = false;
                }
            }

            listItens.add(produtoPdv);
        }

        return listItens;
    }

    /**
     * Branch and stock location are filled only when a configuration value is 0; otherwise the
     * request carries just the product code set later.
     */
    private static SaldoEstoqueRequest getRequest(PdvControl pdvControl) {
        SaldoEstoqueRequest request = new SaldoEstoqueRequest();
        if (pdvControl.getConfiguracao().getInt(BuscaFechamento.decodeText("")) == 0) {
            request.setIdFilial(pdvControl.getSessao().getIdFilial());
            request.setIdLocalEstoque(pdvControl.getUsuario().getIdLocalEstoque());
        }
        return request;
    }

    /**
     * Keeps only the first message and marks the item criticised; later calls are ignored while a
     * message is present.
     */
    public void critica(String critica) {
        if (Util.stringNullOrEmpty(this.critica)) {
            this.critica = critica;
            this.criticado = true;
        }
    }

    /**
     * @return Retorna o objeto codigo.
     */
    public String getCodigo() {
        return this.codigo;
    }

    /**
     * @return Retorna o objeto descricao.
     */
    public String getDescricao() {
        return this.descricao;
    }

    /**
     * @return Retorna o objeto unidade.
     */
    public String getUnidade() {
        return this.unidade;
    }

    /**
     * Unit code cut to its first 3 characters, so "UNID" becomes "UNI".
     */
    public String getUnidade3Chars() {
        return Util.left(this.unidade, 3);
    }

    /**
     * @return Retorna o objeto casas decimais unidade.
     */
    public int getCasasDecimaisUnidade() {
        return this.casasDecimaisUnidade;
    }

    /**
     * @return Retorna o objeto casas decimais preco.
     */
    public int getCasasDecimaisPreco() {
        return this.casasDecimaisPreco;
    }

    /**
     * @return Retorna o objeto preco.
     */
    public BigDecimal getPreco() {
        return this.preco;
    }

    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }

    /**
     * @return Retorna o objeto preco original.
     */
    public BigDecimal getPrecoOriginal() {
        return this.precoOriginal;
    }

    public void setPrecoOriginal(BigDecimal precoOriginal) {
        this.precoOriginal = precoOriginal;
    }

    /**
     * @return Retorna o objeto preco mínimo de venda.
     */
    public BigDecimal getPrecoMinimoVenda() {
        // A null minimum price is replaced by zero and stored, so later reads also return zero.
        if (this.precoMinimoVenda == null) {
            this.precoMinimoVenda = BigDecimal.ZERO;
        }
        return this.precoMinimoVenda;
    }

    public void setPrecoMinimoVenda(BigDecimal precoMinimoVenda) {
        this.precoMinimoVenda = precoMinimoVenda;
    }

    /**
     * @return Retorna o objeto preço com o desconto de promoção.
     */
    public BigDecimal getPrecoComDesconto() {
        // Reads the discount field directly. atribuirPromocao, which getObjeto always runs, sets
        // it non-null. For example, 10.00 − 1.50 gives 8.50.
        return this.preco.subtract(this.descontoPromocao);
    }

    public BigDecimal getPrecoPautaSemComDesconto() {
        return this.precoPautaSem.subtract(this.descontoPromocao);
    }

    /**
     * @return Retorna o objeto fornecedor.
     */
    public String getFornecedor() {
        return this.fornecedor;
    }

    /**
     * @return Retorna o objeto hierarquia.
     */
    public String getHierarquia() {
        return this.hierarquia;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    /**
     * @return Retorna o objeto codigo original.
     */
    public String getCodigoOriginal() {
        return this.codigoOriginal;
    }

    /**
     * Precedence for the printed code: the original code, or the internal code when that is empty.
     * A barcode replaces either, then optional code treatment, then the reference when configured.
     * The result is cut to a configured length, 14 by default, so a 20-digit code prints as its
     * first 14.
     */
    public String getCodigoVendavel(PdvControl pdvControl) {
        String retorno = this.codigoOriginal;
        if ((this.codigoOriginal == null) || (this.codigoOriginal.isEmpty())) {
            retorno = this.codigo;
        }

        if (!Util.stringNullOrEmpty(this.codigoBarras)) {
            retorno = this.codigoBarras;
        }

        if (pdvControl != null) {

            if (pdvControl.getConfiguracao().getInt(CancelaOperacaoAcao.decodeString("")) == 1) {
                retorno = Util.trataCodigoProduto(retorno);
            }

            if (pdvControl.getConfiguracao().getInt(BuscaFechamento.decodeText(""))
                    == 1) {
                if (!Util.stringNullOrEmpty(this.referencia)) {
                    retorno = this.referencia;
                }
            }

            retorno = Util.left(retorno,
                    pdvControl.getConfiguracao().getInt(
                            CancelaOperacaoAcao.decodeString(""),
                            14));
        }

        return retorno;
    }

    public void setCodigoOriginal(String codigoOriginal) {
        this.codigoOriginal = codigoOriginal;
    }

    /**
     * Accents are stripped on every assignment, so descricao never holds accented text set through
     * this setter.
     */
    public void setDescricao(String descricao) {
        this.descricao = Util.removerAcentosPdv(descricao);
    }

    /**
     * @return Retorna o objeto nome.
     */
    public String getNome() {
        return this.nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    /**
     * @return Retorna o objeto nome para impressao para ECF.
     */
    public String getNomePdv() {
        return this.nomePdv;
    }

    public void setNomePdv(String nomePdv) {
        this.nomePdv = nomePdv;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    /**
     * Values above 4 are stored as 4, so 6 becomes 4. Negative values are stored as given.
     */
    public void setCasasDecimaisUnidade(int casasDecimaisUnidade) {
        if (casasDecimaisUnidade > 4) {
            this.casasDecimaisUnidade = 4;
        } else {
            this.casasDecimaisUnidade = casasDecimaisUnidade;
        }
    }

    public void setCasasDecimaisPreco(int casasDecimaisPreco) {
        this.casasDecimaisPreco = casasDecimaisPreco;
    }

    public void setFornecedor(String fornecedor) {
        this.fornecedor = fornecedor;
    }

    public void setHierarquia(String hierarquia) {
        this.hierarquia = hierarquia;
    }

    /**
     * @return Retorna o objeto inativo.
     */
    public int getInativo() {
        return this.inativo;
    }

    public void setInativo(int inativo) {
        this.inativo = inativo;
    }

    /**
     * @return Retorna o objeto observacao.
     */
    public String getObservacao() {
        return this.observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    /**
     * @return Retorna o objeto desconto promoção.
     */
    public BigDecimal getDescontoPromocao() {
        // A null discount reads as zero.
        if (this.descontoPromocao != null) {
            return this.descontoPromocao;
        }
        return BigDecimal.ZERO;
    }

    public void setDescontoPromocao(BigDecimal descontoPromocao) {
        this.descontoPromocao = descontoPromocao;
    }

    public BigDecimal getPercentualPromocao() {
        return this.percentualPromocao;
    }

    public void setPercentualPromocao(BigDecimal percentualPromocao) {
        this.percentualPromocao = percentualPromocao;
    }

    /**
     * @return Retorna o objeto desconto do preco de promoção.
     */
    public BigDecimal getDescontoPromocaoAbatido() {
        // A null discount reads as zero.
        if (this.descontoPromocaoAbatido != null) {
            return this.descontoPromocaoAbatido;
        }
        return BigDecimal.ZERO;
    }

    public void setDescontoPromocaoAbatido(BigDecimal descontoPromocaoAbatido) {
        this.descontoPromocaoAbatido = descontoPromocaoAbatido;
    }

    /**
     * @return Retorna o objeto promocao.
     */
    public String getPromocao() {
        return this.promocao;
    }

    public void setPromocao(String promocao) {
        this.promocao = promocao;
    }

    /**
     * @return Retorna o objeto tabelaFinanciamento.
     */
    public String getTabelaFinanciamento() {
        return this.tabelaFinanciamento;
    }

    public void setTabelaFinanciamento(String tabelaFinanciamento) {
        this.tabelaFinanciamento = tabelaFinanciamento;
    }

    /**
     * @return Retorna o objeto variacao.
     */
    public int getVariacao() {
        return this.variacao;
    }

    public void setVariacao(int variacao) {
        this.variacao = variacao;
    }

    /**
     * @return Retorna o objeto critica.
     */
    public String getCritica() {
        return this.critica;
    }

    public void setCritica(String critica) {
        this.critica = critica;
    }

    /**
     * @return Retorna o objeto criticado.
     */
    public boolean isCriticado() {
        return this.criticado;
    }

    public void setCriticado(boolean criticado) {
        this.criticado = criticado;
    }

    /**
     * @return Retorna o objeto codigoKitPai.
     */
    public String getKitPai() {
        return this.kitPai;
    }

    public void setKitPai(String kitPai) {
        this.kitPai = kitPai;
    }

    /**
     * An empty product type reads as a fixed default code, so comparisons in validarProduto never
     * see null.
     */
    public String getTipoProduto() {
        if (Util.stringNullOrEmpty(this.tipoProduto)) {
            return BuscaFechamento.decodeText("");
        }
        return this.tipoProduto;
    }

    public void setTipoProduto(String tipoProduto) {
        this.tipoProduto = tipoProduto;
    }

    public boolean isKit() {
        return this.kit;
    }

    public void setKit(boolean kit) {
        this.kit = kit;
    }

    public boolean isKitInteligente() {
        return kitInteligente;
    }

    public void setKitInteligente(boolean kitInteligente) {
        this.kitInteligente = kitInteligente;
    }

    public List<ComponenteKit> getListaComponentesKit() {
        return this.listaComponentesKit;
    }

    public void setListaComponentesKit(List<ComponenteKit> listaComponentesKit) {
        this.listaComponentesKit = listaComponentesKit;
    }

    public boolean isNumeroSerie() {
        return this.numeroSerie;
    }

    public void setNumeroSerie(boolean numeroSerie) {
        this.numeroSerie = numeroSerie;
    }

    public boolean isTruncar() {
        return this.truncar;
    }

    public void setTruncar(boolean truncar) {
        this.truncar = truncar;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isFaltaQuantidade() {
        return this.faltaQuantidade;
    }

    public void setFaltaQuantidade(boolean faltaQuantidade) {
        this.faltaQuantidade = faltaQuantidade;
    }

    public int getPularParaMes() {
        return this.pularParaMes;
    }

    public void setPularParaMes(int pularParaMes) {
        this.pularParaMes = pularParaMes;
    }

    public String getReferencia() {
        return this.referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getCodigoBarras() {
        return this.codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public BigDecimal getSaldoTemporario() {
        return this.saldoTemporario;
    }

    public void setSaldoTemporario(BigDecimal saldoTemporario) {
        this.saldoTemporario = saldoTemporario;
    }

    public boolean isPesavel() {
        return this.pesavel;
    }

    public void setPesavel(boolean pesavel) {
        this.pesavel = pesavel;
    }

    public boolean isVenderPeloPrecoTotal() {
        return this.venderPeloPrecoTotal;
    }

    public void setVenderPeloPrecoTotal(boolean venderPeloPrecoTotal) {
        this.venderPeloPrecoTotal = venderPeloPrecoTotal;
    }

    public BigDecimal getPrecoPauta1() {
        return this.precoPauta1;
    }

    public void setPrecoPauta1(BigDecimal precoPauta1) {
        this.precoPauta1 = precoPauta1;
    }

    public BigDecimal getPrecoPauta2() {
        return this.precoPauta2;
    }

    public void setPrecoPauta2(BigDecimal precoPauta2) {
        this.precoPauta2 = precoPauta2;
    }

    public BigDecimal getPrecoPauta3() {
        return this.precoPauta3;
    }

    public void setPrecoPauta3(BigDecimal precoPauta3) {
        this.precoPauta3 = precoPauta3;
    }

    public BigDecimal getPrecoPauta4() {
        return this.precoPauta4;
    }

    public void setPrecoPauta4(BigDecimal precoPauta4) {
        this.precoPauta4 = precoPauta4;
    }

    public BigDecimal getPrecoPautaSem() {
        return this.precoPautaSem;
    }

    public void setPrecoPautaSem(BigDecimal precoPautaSem) {
        this.precoPautaSem = precoPautaSem;
    }

    public Long getPauta() {
        return this.pauta;
    }

    public void setPauta(Long pauta) {
        this.pauta = pauta;
    }

    public boolean isPedeVendedor() {
        return this.pedeVendedor;
    }

    public void setPedeVendedor(boolean pedeVendedor) {
        this.pedeVendedor = pedeVendedor;
    }

    /**
     * An empty IPPT reads as a fixed default code, which keeps the equals() check in
     * validarProduto from seeing null.
     */
    public String getIppt() {
        if (Util.stringNullOrEmpty(this.ippt)) {
            return CancelaOperacaoAcao.decodeString("");
        }
        return this.ippt;
    }

    public void setIppt(String ippt) {
        this.ippt = ippt;
    }

    /**
     * Null or empty IAT reads as "", which getObjeto uses to decide truncation.
     */
    public String getIat() {
        if (Util.stringNullOrEmpty(this.iat)) {
            return "";
        }
        return this.iat;
    }

    public void setIat(String iat) {
        this.iat = iat;
    }

    public Map<Integer, Integer> getVariacoes() {
        return this.variacoes;
    }

    public void setVariacoes(Map<Integer, Integer> variacoes) {
        this.variacoes = variacoes;
    }

    public boolean isPodeSerBrinde() {
        return this.podeSerBrinde;
    }

    public void setPodeSerBrinde(boolean podeSerBrinde) {
        this.podeSerBrinde = podeSerBrinde;
    }

    public boolean isBrinde() {
        return this.brinde;
    }

    public void setBrinde(boolean brinde) {
        this.brinde = brinde;
    }

    public List<Embalagem> getEmbalagens() {
        return this.embalagens;
    }

    public void setEmbalagens(List<Embalagem> embalagens) {
        this.embalagens = embalagens;
    }

    /**
     * A null factor reads as 1, the base unit.
     */
    public BigDecimal getFatorConversao() {
        if (this.fatorConversao == null) {
            return BigDecimal.ONE;
        }
        return fatorConversao;
    }

    public void setFatorConversao(BigDecimal fatorConversao) {
        this.fatorConversao = fatorConversao;
    }

    public boolean isAlteraPreco() {
        return alteraPreco;
    }

    public void setAlteraPreco(boolean alteraPreco) {
        this.alteraPreco = alteraPreco;
    }

    /**
     * Each of the four pauta quantity getters reads a null quantity as zero.
     */
    public BigDecimal getQuantidadePauta1() {
        if (quantidadePauta1 != null) {
            return quantidadePauta1;
        }
        return BigDecimal.ZERO;
    }

    public void setQuantidadePauta1(BigDecimal quantidadePauta1) {
        this.quantidadePauta1 = quantidadePauta1;
    }

    public BigDecimal getQuantidadePauta2() {
        if (quantidadePauta2 != null) {
            return quantidadePauta2;
        }
        return BigDecimal.ZERO;
    }

    public void setQuantidadePauta2(BigDecimal quantidadePauta2) {
        this.quantidadePauta2 = quantidadePauta2;
    }

    public BigDecimal getQuantidadePauta3() {
        if (quantidadePauta3 != null) {
            return quantidadePauta3;
        }
        return BigDecimal.ZERO;
    }

    public void setQuantidadePauta3(BigDecimal quantidadePauta3) {
        this.quantidadePauta3 = quantidadePauta3;
    }

    public BigDecimal getQuantidadePauta4() {
        if (quantidadePauta4 != null) {
            return quantidadePauta4;
        }
        return BigDecimal.ZERO;
    }

    public void setQuantidadePauta4(BigDecimal quantidadePauta4) {
        this.quantidadePauta4 = quantidadePauta4;
    }

    public Map<Long, List<ProdutoPdvPautaPreco>> getPautasPreco() {
        return this.pautasPreco;
    }

    public void setPautasPreco(Map<Long, List<ProdutoPdvPautaPreco>> pautasPreco) {
        this.pautasPreco = pautasPreco;
    }

    public int getCartaoFidelidadePontos() {
        return this.cartaoFidelidadePontos;
    }

    public void setCartaoFidelidadePontos(int cartaoFidelidadePontos) {
        this.cartaoFidelidadePontos = cartaoFidelidadePontos;
    }

    public int getOrigem() {
        return this.origem;
    }

    public void setOrigem(int origem) {
        this.origem = origem;
    }

    public BigDecimal getPrecoCusto() {
        return precoCusto;
    }

    public void setPrecoCusto(BigDecimal precoCusto) {
        this.precoCusto = precoCusto;
    }

    /**
     * Lists the codes of every kit that contains the given component, one per query row. The query
     * is closed before returning.
     */
    public static List<String> getCodigosKitDoProduto(String codigoComponente) {
        USelect select = new USelect(BuscaFechamento.decodeText(""));
        select.add(new ColunaSQL(CancelaOperacaoAcao.decodeString(""), BuscaFechamento.decodeText(""), CancelaOperacaoAcao.decodeString(
                "")));
        select.add(new Referencia(BuscaFechamento.decodeText(""), CancelaOperacaoAcao.decodeString(""),
                BuscaFechamento.decodeText("")));
        select.add(new Condicao(CancelaOperacaoAcao.decodeString(""), Operador.IGUAL, codigoComponente));

        List<String> codigosKit = new ArrayList<>();

        Sql consulta = new Sql(select);

        for (consulta.executaQuery(); consulta.next(); ) {
            codigosKit.add(consulta.getString(BuscaFechamento.decodeText("")));
        }
        consulta.close();

        return codigosKit;
    }

    /**
     * Loads the kit item through the normal lookup, then adds one component entry per row with its
     * code and quantity. The kit is built even when the lookup found no product.
     */
    public static KitProduto getKitProduto(PdvControl pdvControl, String codigoKit) {
        ProdutoPdv produtoPdv = getProduto(codigoKit, pdvControl);
        KitProduto kitProduto = new KitProduto();
        kitProduto.setProduto(produtoPdv);

        USelect select = new USelect(CancelaOperacaoAcao.decodeString(""));
        select.add(new ColunaSQL(BuscaFechamento.decodeText(""), CancelaOperacaoAcao.decodeString(""), BuscaFechamento.decodeText(
                "")));
        select.add(new ColunaSQL(CancelaOperacaoAcao.decodeString("")));
        select.add(new Referencia(BuscaFechamento.decodeText(""), CancelaOperacaoAcao.decodeString(""), BuscaFechamento.decodeText("")));
        select.add(new Condicao(CancelaOperacaoAcao.decodeString(""), Operador.IGUAL, codigoKit));

        Sql consulta = new Sql(select);

        for (consulta.executaQuery(); consulta.next(); ) {
            String codigoComponente = consulta.getString(BuscaFechamento.decodeText(""));
            BigDecimal quantidade = consulta.getBigDecimal(CancelaOperacaoAcao.decodeString(""));

            KitComponente kitComponente = new KitComponente();
            kitComponente.setProduto(codigoComponente);
            kitComponente.setQuantidade(quantidade);
            kitProduto.getComponentes().put(codigoComponente, kitComponente);
        }
        consulta.close();

        return kitProduto;
    }

    /**
     * Product code inside a variation barcode. A 13-character code with a wrong check digit
     * returns null, and other lengths skip the check. It needs at least 8 characters, or substring
     * throws.
     */
    public static String getCodigoProdutoDoCodigoBarrasVariacao(String codigoBarras) {
        if (codigoBarras.length() == 13) {
            String digito = Util.getDigitoCodigoBarras(codigoBarras.substring(0, codigoBarras.length() - 1));
            if (!digito.equals(codigoBarras.substring(codigoBarras.length() - 1, codigoBarras.length()))) {
                return null;
            }
        }

        // Characters 2 to 8 hold the code.
        String codigo = codigoBarras.substring(1, 8);

        // Remove os zeros à esquerda do código
        int inicio = 0;
        int i = 0;
        for (; i < codigo.length(); ) {
            if (codigo.charAt(i) != '0') {
                inicio = i;
                break;
            }

            i++;

        }
        // Leading zeros are dropped: "0001234" becomes "1234". An all-zero segment keeps inicio at
        // 0 and is returned unchanged as "0000000".
        if (inicio > 0) {
            codigo = codigo.substring(inicio, codigo.length());
        }

        return codigo;
    }

    /**
     * Variation number from characters 9 to 12, or 0 when the check digit does not match. The
     * check runs for any length, and the code needs at least 12 characters.
     */
    private static int getVariacaoProdutoCodigoBarras(String codigoBarras) {
        String digito = Util.getDigitoCodigoBarras(codigoBarras.substring(0, codigoBarras.length() - 1));
        if (!digito.equals(codigoBarras.substring(codigoBarras.length() - 1, codigoBarras.length()))) {
            return 0;
        }
        return Util.string2int(codigoBarras.substring(8, 12));
    }

    /**
     * Minimum price from the branch's price formation, or zero when the branch has none.
     */
    public static BigDecimal getPrecoMinimoVendaPorFilial(Long idProduto, Sessao sessao) {
        BigDecimal precoMinimoVenda = BigDecimal.ZERO;
        FormacaoPreco formacaoPreco;
        if ((formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao, idProduto)) != null) {
            precoMinimoVenda = formacaoPreco.getPrecoMinimoVenda();
        }
        return precoMinimoVenda;
    }

    /**
     * Rejects a sale at or below cost. It is skipped for smart kits or when branch property 584 is
     * true. A positive precoVenda replaces the item price, so a cost of 5.00 and a price of 5.00
     * is criticised.
     */
    public static void validarPrecoCustoComPrecoVenda(ProdutoPdv produtoPdv, Sessao sessao, BigDecimal precoVenda) {

        if ((produtoPdv.isKitInteligente()) || (PropriedadeRN.getInstance()
                .getPropriedadeBoolean(sessao.getFilial(), 584))) {
            return;
        }
        BigDecimal preco;
        preco = produtoPdv.getPreco();

        if (precoVenda.compareTo(BigDecimal.ZERO) > 0) {
            preco = precoVenda;
        }
        if (preco.compareTo(CustoFactory.getCusto(Long.valueOf(produtoPdv.getId()), sessao.getFilial()).getCusto()) <= 0) {
            produtoPdv.setCriticado(true);
            produtoPdv.setCritica(BuscaFechamento.decodeText(""));
        }
    }

    /**
     * When per-company products are enabled and the company id is set, a product of the configured
     * type that is not linked to the company is blocked.
     */
    private static void validaProdutoPorEmpresa(ProdutoPdv produtoPdv, Long idEmpresa) {
        if ((produtoPdv != null)
                && (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA))
                && (!Util.longNullOuZero(idEmpresa))
                && (produtoPdv.getTipoProduto().equalsIgnoreCase(CancelaOperacaoAcao.decodeString("")))
                && (ProdutoEmpresaRN.getInstance().buscaProduto(produtoPdv.getId(), idEmpresa) == null)) {
            produtoPdv.setCriticado(true);
            produtoPdv.setCritica(BuscaFechamento.decodeText(""));
        }
    }

    public String getTipoVendaProduto() {
        return this.tipoVendaProduto;
    }

    public void setTipoVendaProduto(String tipoVendaProduto) {
        this.tipoVendaProduto = tipoVendaProduto;
    }

    public int getCodigoColecao() {
        return this.codigoColecao;
    }

    public void setCodigoColecao(int codigoColecao) {
        this.codigoColecao = codigoColecao;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long idEmbalagem) {
        this.idEmbalagem = idEmbalagem;
    }

    public String getDescricaoEmbalagem() {
        return descricaoEmbalagem;
    }

    public void setDescricaoEmbalagem(String descricaoEmbalagem) {
        this.descricaoEmbalagem = descricaoEmbalagem;
    }

    @Override
    public boolean isPossuiLote() {
        return possuiLote;
    }

    public void setPossuiLote(boolean possuiLote) {
        this.possuiLote = possuiLote;
    }

    @Override
    public MetodoLote getMetodoLote() {
        return metodoLote;
    }

    public void setMetodoLote(MetodoLote metodoLote) {
        this.metodoLote = metodoLote;
    }

    public Lote getLote() {
        return lote;
    }

    public void setLote(Lote lote) {
        this.lote = lote;
    }

    public String getNcm() {
        if (ncm != null) {
            return ncm;
        }
        return "";
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    public String getCest() {
        if (cest != null) {
            return cest;
        }
        return "";
    }

    public void setCest(String cest) {
        this.cest = cest;
    }

    public Promocao getPromocaoPrazo() {
        return promocaoPrazo;
    }

    public void setPromocaoPrazo(Promocao promocaoPrazo) {
        this.promocaoPrazo = promocaoPrazo;
    }

    public Promocao getPromocaoValor() {
        return promocaoValor;
    }

    public void setPromocaoValor(Promocao promocaoValor) {
        this.promocaoValor = promocaoValor;
    }

    public CstPisCofins getCstPisCofins() {
        return cstPisCofins;
    }

    public void setCstPisCofins(CstPisCofins cstPisCofins) {
        this.cstPisCofins = cstPisCofins;
    }

    public BigDecimal getAliquotaPis() {
        return aliquotaPis;
    }

    public void setAliquotaPis(BigDecimal aliquotaPis) {
        this.aliquotaPis = aliquotaPis;
    }

    public BigDecimal getAliquotaCofins() {
        return aliquotaCofins;
    }

    public void setAliquotaCofins(BigDecimal aliquotaCofins) {
        this.aliquotaCofins = aliquotaCofins;
    }

    public BigDecimal getPercentualReducaoPisCofins() {
        return percentualReducaoPisCofins;
    }

    public void setPercentualReducaoPisCofins(BigDecimal percentualReducaoPisCofins) {
        this.percentualReducaoPisCofins = percentualReducaoPisCofins;
    }

    public NaturezaOperacao getCfop() {
        return cfop;
    }

    public void setCfop(NaturezaOperacao cfop) {
        this.cfop = cfop;
    }

    public Long getIdFamilial() {
        return idFamilial;
    }

    public void setIdFamilial(Long idFamilial) {
        this.idFamilial = idFamilial;
    }

    public void setFamilia(String familia) {
        this.familia = familia;
    }

    public String getFamilia() {
        if (familia != null) {
            return familia;

        }
        return "";
    }

    public TipoRetiradaEntregaItem getTipoRetiradaEntregaItem() {
        return tipoRetiradaEntregaItem;
    }

    public void setTipoRetiradaEntregaItem(TipoRetiradaEntregaItem tipoRetiradaEntregaItem) {
        this.tipoRetiradaEntregaItem = tipoRetiradaEntregaItem;
    }

    public Long getIdFilialRetirada() {
        return idFilialRetirada;
    }

    public void setIdFilialRetirada(Long idFilialRetirada) {
        this.idFilialRetirada = idFilialRetirada;
    }

    public Long getIdLocalEstoqueRetirada() {
        return idLocalEstoqueRetirada;
    }

    public void setIdLocalEstoqueRetirada(Long idLocalEstoqueRetirada) {
        this.idLocalEstoqueRetirada = idLocalEstoqueRetirada;
    }

    public boolean isProdutoPaiFichaTecnica() {
        return produtoPaiFichaTecnica;
    }

    public void setProdutoPaiFichaTecnica(boolean produtoPaiFichaTecnica) {
        this.produtoPaiFichaTecnica = produtoPaiFichaTecnica;
    }

    public List<ComponenteFichaTecnica> getListaComponenteFichaTecnica() {
        return listaComponenteFichaTecnica;
    }

    public void setListaComponenteFichaTecnica(List<ComponenteFichaTecnica> listaComponenteFichaTecnica) {
        this.listaComponenteFichaTecnica = listaComponenteFichaTecnica;
    }

    public Long getIdLeiComplementar() {
        return idLeiComplementar;
    }

    public void setIdLeiComplementar(Long idLeiComplementar) {
        this.idLeiComplementar = idLeiComplementar;
    }

    public String getCodigoAnp() {
        return codigoAnp;
    }

    public void setCodigoAnp(String codigoAnp) {
        this.codigoAnp = codigoAnp;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public void setIdFornecedor(Long idFornecedor) {
        this.idFornecedor = idFornecedor;
    }

    public boolean isNcmInativo() {
        return ncmInativo;
    }

    public void setNcmInativo(boolean ncmInativo) {
        this.ncmInativo = ncmInativo;
    }

    public int getContadorPromocao() {
        return contadorPromocao;
    }

    public void setContadorPromocao(int contadorPromocao) {
        this.contadorPromocao = contadorPromocao;
    }

    public Long getIdCfopDefaultVendaNfce() {
        return idCfopDefaultVendaNfce;
    }

    public void setIdCfopDefaultVendaNfce(Long idCfopDefaultVendaNfce) {
        this.idCfopDefaultVendaNfce = idCfopDefaultVendaNfce;
    }

    /**
     * True only when no product matches the code and the code contains a letter: an unknown "ABC1"
     * is searchable, while an unknown "123" is not. The null flag keeps validation from touching
     * faltaQuantidade.
     */
    public static boolean isPesquisavel(String codigo) {
        boolean pesquisavel = false;
        ProdutoPdv produto = getProduto(codigo, BigDecimal.ONE, null, PdvControl.getPdvControl());
        if (produto == null) {
            int i = 0;
            for (; i < codigo.length(); ) {
                if (Character.isLetter(codigo.charAt(i))) {
                    pesquisavel = true;
                }
                i++;
            }
        }

        return pesquisavel;
    }

    /**
     * Single entry point for most price changes. It sets preco, forces both prices to the
     * demonstration price in demonstration mode, then rescales both.
     */
    private static void ajustarPreco(ProdutoPdv produtoPdv, BigDecimal novoPreco) {
        produtoPdv.setPreco(novoPreco);

        if (PdvControl.getPdvControl().isDemonstracao()) {
            produtoPdv.setPreco(PRECO_EM_DEMONSTRACAO);
            produtoPdv.setPrecoPautaSem(PRECO_EM_DEMONSTRACAO);
        }

        ajustarCasasDecimaisPreco(produtoPdv);
    }

    /**
     * Three decimals when the price has three or more, otherwise two. Legacy mode 6 is HALF_EVEN,
     * so 1.2345 becomes 1.234 and 1.5 becomes 1.50. precoPautaSem must be non-null here.
     */
    private static void ajustarCasasDecimaisPreco(ProdutoPdv produtoPdv) {
        int casasDecimais = 2;
        if (Util.getCasasDecimais(produtoPdv.getPreco()) >= 3) {
            casasDecimais = 3;
        }

        produtoPdv.setCasasDecimaisPreco(casasDecimais);
        produtoPdv.setPreco(produtoPdv.getPreco().setScale(casasDecimais, 6));
        produtoPdv.setPrecoPautaSem(produtoPdv.getPrecoPautaSem().setScale(casasDecimais, 6));
    }

    /**
     * Runs only for NFC-e or SAT. The destination state comes from the identified client, else
     * from the identified consumer's state, else it stays null. Taxation must already be set on
     * the item.
     */
    public static void setarCfop(ProdutoPdv produtodPdv, Produto produto, PdvControl pdvControl) {
        if (!pdvControl.isNfceOuSat()) {
            return;
        }

        String uf = null;

        if (pdvControl.getOperacaoContexto() != null) {
            if (pdvControl.getOperacaoContexto().isClienteIdentificado()) {
                uf = pdvControl.getOperacaoContexto().getClienteIdentificado().getEstado();
            } else if (pdvControl.getOperacaoContexto().isConsumidorIdentificado()) {
                if (pdvControl.getOperacaoContexto().getConsumidorEstado() != null) {
                    uf = pdvControl.getOperacaoContexto().getConsumidorEstado().getCodigo();
                }
            }
        }

        try {

            NaturezaOperacao cfop = new CfopHelper().getCfop(
                    pdvControl.getSessao(),
                    produto,
                    produtodPdv.getTributacao(),
                    uf,
                    pdvControl.getCfopDocFiscal());

            produtodPdv.setCfop(cfop);

            // For SAT or MFE, PIS/COFINS are copied from the CFOP only when the product had no CST
            // of its own.
            if ((cfop != null) && pdvControl.isSatOuMfe()) {
                if (produtodPdv.getCstPisCofins() == null) {
                    produtodPdv.setCstPisCofins(cfop.getCstpis());
                    produtodPdv.setAliquotaPis(cfop.getAliquotapis());
                    produtodPdv.setAliquotaCofins(cfop.getAliquotacofins());
                }
            }
        } catch (UnicoMensagemUsuarioException e) {
            produtodPdv.setCriticado(true);
            produtodPdv.setCritica(e.getMensagemSemCodigo());
        }
    }

    /**
     * Replaces a price property by name only when it holds a non-zero value; null or zero stays as
     * is.
     */
    private static void setPrecoDemonstracao(ProdutoPdv produtoPdv, String nomeCampo) {
        if (!Util.bigDecimalNullOrZero((BigDecimal) BeanUtil.get(produtoPdv, nomeCampo))) {
            BeanUtil.set(produtoPdv, nomeCampo, PRECO_EM_DEMONSTRACAO);
        }
    }

    /**
     * Looks up the value promotion (type 0) for the item and applies it with the current price
     * list.
     */
    public static void atribuirPromocao(ProdutoPdv produto, BigDecimal qtd) {
        Promocao promocaoProduto = new PromocaoUtil().getPromocaoProduto(produto, 0);
        atribuirPromocao(qtd, produto, promocaoProduto);
    }

    public static void atribuirPromocao(BigDecimal qtd, ProdutoPdv produto, Promocao promocao) {
        PdvControl pdvControl = PdvControl.getPdvControl();
        OperacaoContexto operacaoContexto = pdvControl.getOperacaoContexto();
        Long idPautaAtual = 0L;
        // A price list of -1 counts as none and is passed on as 0.
        if ((operacaoContexto != null) && (!operacaoContexto.getPautaPrecos().equals(-1L))) {
            idPautaAtual = operacaoContexto.getPautaPrecos();
        }

        atribuirPromocao(qtd, produto, promocao, idPautaAtual);
    }

    /**
     * Resets promotion fields, then applies the promotion when it has no specific price list or
     * targets the current one. It returns whether a promotion was applied. The promotion is stored
     * on the item before the price-list test, so its critique and financing table still count when
     * it is not applied.
     */
    public static boolean atribuirPromocao(BigDecimal qtd, ProdutoPdv produto, Promocao promocao,
                                           Long idPautaAtual) {
        PdvControl pdvControl = PdvControl.getPdvControl();
        OperacaoContexto operacaoContexto = pdvControl.getOperacaoContexto();
        produto.setPromocao("");
        produto.setDescontoPromocao(BigDecimal.ZERO);
        produto.setPercentualPromocao(BigDecimal.ZERO);
        produto.setPularParaMes(0);

        if (promocao == null) {
            return false;
        }
        produto.setPromocaoValor(promocao);

        if (promocao.temFinalizadores()) {
            return false;
        }

        boolean temPautaEspecifica = !promocao.getPautaPreco().equals(-1L);
        boolean pautaAtual = promocao.getPautaPreco().equals(idPautaAtual);

        if ((!temPautaEspecifica) || (pautaAtual)) {
            // A positive limit caps promoted quantity per operation. With limit 10, 8 already sold
            // and 5 requested, 13 exceeds 10, so only 2 units are promoted. With 10 already sold
            // nothing is left and the promotion is dropped.
            if (promocao.getLimitePromocao() > 0) {
                BigDecimal quantidadeVendidaComDesconto = BigDecimal.ZERO;
                if ((operacaoContexto != null) && (operacaoContexto.getOperacao().getId() != null)) {
                    quantidadeVendidaComDesconto = getQtdVendidadePromocao(operacaoContexto.getOperacao().getId(),
                            promocao.getCodigoPromocao());
                }
                BigDecimal limitePromocao = new BigDecimal(promocao.getLimitePromocao());
                if (quantidadeVendidaComDesconto.add(qtd).compareTo(limitePromocao) > 0) {
                    BigDecimal quantidadeLivre = limitePromocao.subtract(quantidadeVendidaComDesconto);
                    if (quantidadeLivre.compareTo(BigDecimal.ZERO) <= 0) {
                        produto.setPromocao("");
                        produto.setDescontoPromocao(BigDecimal.ZERO);
                        produto.setPercentualPromocao(BigDecimal.ZERO);
                        produto.setPularParaMes(0);
                        return false;
                    }
                    produto.setQuantidadePromocao(quantidadeLivre);
                }
            }
            produto.setPromocao(promocao.getCodigoPromocao());
            produto.setPularParaMes(promocao.getPularParaMes());

            // The discount is measured from precoOriginal: 12.00 − 9.90 gives 2.10. A replacing
            // promotion sets the price to 9.90 and records 2.10 as already absorbed. Otherwise the
            // price stays at 12.00 with a per-unit discount of 2.10.
            BigDecimal desconto = produto.getPrecoOriginal().subtract(promocao.getPreco());

            if (promocao.isPrecoPromocaoSubstituiPrecoProduto()) {
                ajustarPreco(produto, promocao.getPreco());
                produto.setPrecoPautaSem(promocao.getPreco());
                produto.setDescontoPromocao(BigDecimal.ZERO);
                produto.setDescontoPromocaoAbatido(desconto);

            } else {
                produto.setDescontoPromocao(desconto);
                produto.setPercentualPromocao(promocao.getPercentual());
            }

            // When the promotion allows it and a configuration flag is 1, a term promotion (type
            // 3) also found replaces the promotion code and the month skip.
            if ((promocao.isAplicaPromocaoPrazo())
                    && (pdvControl.getConfiguracao().getInt(
                    CancelaOperacaoAcao.decodeString("")) == 1)) {
                Promocao promocaoPrazo = new PromocaoUtil().getPromocaoProduto(produto, 3);

                if (promocaoPrazo != null) {
                    produto.setPromocaoPrazo(promocaoPrazo);
                    produto.setPularParaMes(promocaoPrazo.getPularParaMes());
                    produto.setPromocao(promocaoPrazo.getCodigoPromocao());
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Only persisted packagings (non-null id) are priced; the synthetic base-unit entry is
     * skipped. preco becomes the packaging price computed from the unit precoOriginal, and
     * precoOriginal then takes that value. A packaging-specific promotion wins.
     */
    public void configurarPrecoEmbalagem(Embalagem embalagem, BigDecimal qtd) {
        if (embalagem.getId() != null) {
            setPreco(getPrecoEmbalagem(this, embalagem));
            setPrecoOriginal(getPreco());

            Promocao promocaoEmbalagem;
            if ((promocaoEmbalagem = new PromocaoUtil().getPromocaoEmbalagem(this, embalagem, 0)) != null) {
                atribuirPromocao(qtd, this, promocaoEmbalagem);
                return;
            }

            // Rateia o preço da promoção pelo fator de conversão da embalagem
            if (embalagem.getPreco().compareTo(BigDecimal.ZERO) == 0) {
                if (getPromocaoValor() != null) {
                    BigDecimal promocao = getPromocaoValor().getPreco().multiply(embalagem.getFatorConversao())
                            .setScale(getCasasDecimaisPreco(), RoundingMode.HALF_EVEN);

                    setPreco(getPrecoOriginal().setScale(
                            getCasasDecimaisPreco(), RoundingMode.HALF_EVEN));
                    getPromocaoValor().setPreco(promocao);
                    atribuirPromocao(qtd, this, getPromocaoValor());
                    return;
                }
            }

            // No promotion fits the packaging, so promotion discounts are reset. preco was set
            // with setPreco, so casasDecimaisPreco is not recalculated.
            atribuirPromocao(qtd, this, null);
        }
    }

    /**
     * A packaging with a fixed price uses it. Otherwise precoOriginal times the factor is used:
     * 1.995 × 4 gives 7.98. Both are rounded HALF_EVEN to the item's price decimals.
     */
    public static BigDecimal getPrecoEmbalagem(ProdutoPdv produto, Embalagem embalagem) {
        // Se embalagem tiver preço fixo, utilizá-lo, senão calcular o preço pelo preço original do produto
        if (embalagem.getPreco().compareTo(BigDecimal.ZERO) > 0) {
            return embalagem.getPreco().setScale(produto.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN);
        }
        return produto.getPrecoOriginal().multiply(embalagem.getFatorConversao()).setScale(produto.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN);
    }

    /**
     * Sums promoted quantity already sold in the operation for this promotion code, filtered by
     * three equality conditions, the last one against 0. Only the first result row is read.
     */
    private static BigDecimal getQtdVendidadePromocao(Long idOperacao, String promocao) {
        USelect select = new USelect(BuscaFechamento.decodeText(""));
        select.add(new ColunaSQL(Funcao.SUM, CancelaOperacaoAcao.decodeString(""), BuscaFechamento.decodeText(
                "")));
        select.add(new Referencia(CancelaOperacaoAcao.decodeString("")));
        select.add(new Referencia(BuscaFechamento.decodeText("")));
        select.add(new Referencia(CancelaOperacaoAcao.decodeString("")));
        select.add(new Condicao(BuscaFechamento.decodeText(""), Operador.IGUAL, idOperacao));
        select.add(new Condicao(CancelaOperacaoAcao.decodeString(""), Operador.IGUAL, promocao));
        select.add(new Condicao(BuscaFechamento.decodeText(""), Operador.IGUAL, Integer.valueOf(0)));
        Sql consulta = new Sql(select);
        consulta.executaQuery();
        consulta.next();
        BigDecimal qtd = consulta.getBigDecimal(CancelaOperacaoAcao.decodeString(""));
        consulta.close();
        return qtd;
    }

    public boolean isVendidoPelaEtiquetaBalanca() {
        return vendidoPelaEtiquetaBalanca;
    }

    public void setVendidoPelaEtiquetaBalanca(boolean vendidoPelaEtiquetaBalanca) {
        this.vendidoPelaEtiquetaBalanca = vendidoPelaEtiquetaBalanca;
    }

    public boolean isConferirPeso() {
        return conferirPeso;
    }

    public void setConferirPeso(boolean conferirPeso) {
        this.conferirPeso = conferirPeso;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getEanTributavel() {
        return eanTributavel;
    }

    public void setEanTributavel(String eanTributavel) {
        this.eanTributavel = eanTributavel;
    }

    public String getCodigoBeneficioFiscal() {
        return codigoBeneficioFiscal;
    }

    public void setCodigoBeneficioFiscal(String codigoBeneficioFiscal) {
        this.codigoBeneficioFiscal = codigoBeneficioFiscal;
    }

    public Long getIdBeneficioFiscal() {
        return this.idBeneficioFiscal;
    }

    public void setIdBeneficioFiscal(Long idBeneficioFiscal) {
        this.idBeneficioFiscal = idBeneficioFiscal;
    }

    public Tributacao getTributacao() {
        return this.tributacao;
    }

    public void setTributacao(Tributacao tributacao) {
        this.tributacao = tributacao;
    }

    public TipoProdutoEspecifico getTipoProdutoEspecifico() {
        return this.tipoProdutoEspecifico;
    }

    public void setTipoProdutoEspecifico(TipoProdutoEspecifico tipoProdutoEspecifico) {
        this.tipoProdutoEspecifico = tipoProdutoEspecifico;
    }

    public BigDecimal getQuantidadePromocao() {
        if (this.quantidadePromocao != null) {
            return this.quantidadePromocao;
        }
        return BigDecimal.ZERO;
    }

    public void setQuantidadePromocao(BigDecimal quantidadePromocao) {
        this.quantidadePromocao = quantidadePromocao;
    }

    public Long getIdFabricante() {
        return idFabricante;
    }

    public void setIdFabricante(Long idFabricante) {
        this.idFabricante = idFabricante;
    }

    public String getInformacaoAdicional() {
        return informacaoAdicional;
    }

    public void setInformacaoAdicional(String informacaoAdicional) {
        this.informacaoAdicional = informacaoAdicional;
    }

    public String getCodigoAnvisa() {
        return codigoAnvisa;
    }

    public void setCodigoAnvisa(String codigoAnvisa) {
        this.codigoAnvisa = codigoAnvisa;
    }

    public String getMotivoIsencaoCodigoAnvisa() {
        return motivoIsencaoCodigoAnvisa;
    }

    public void setMotivoIsencaoCodigoAnvisa(String motivoIsencaoCodigoAnvisa) {
        this.motivoIsencaoCodigoAnvisa = motivoIsencaoCodigoAnvisa;
    }

    public boolean isMultiplicavel() {
        return multiplicavel;
    }

    public BigDecimal getPesoBruto() {
        if (pesoBruto == null) {
            pesoBruto = BigDecimal.ZERO;
        }

        return pesoBruto;
    }

    public void setPesoBruto(BigDecimal pesoBruto) {
        this.pesoBruto = pesoBruto;
    }

    public BigDecimal getPesoConferencia() {
        return pesoConferencia;
    }

    public void setPesoConferencia(BigDecimal pesoConferencia) {
        this.pesoConferencia = pesoConferencia;
    }

    public void setMultiplicavel(boolean multiplicavel) {
        this.multiplicavel = multiplicavel;
    }

    public Long getIdVasilhame() {
        return idVasilhame;
    }

    public void setIdVasilhame(Long idVasilhame) {
        this.idVasilhame = idVasilhame;
    }

    public boolean isFaltaVasilhame() {
        return faltaVasilhame;
    }

    public void setFaltaVasilhame(boolean faltaVasilhame) {
        this.faltaVasilhame = faltaVasilhame;
    }

    public Produto getProdUnico() {
        return prodUnico;
    }

    public void setProdUnico(Produto prodUnico) {
        this.prodUnico = prodUnico;
    }

    public boolean isEmbalagemComPreco() {
        return embalagemComPreco;
    }

    public void setEmbalagemComPreco(boolean embalagemComPreco) {
        this.embalagemComPreco = embalagemComPreco;
    }

    public TipoGeracaoProducao getTipoGeracaoProducao() {
        return tipoGeracaoProducao;
    }

    public void setTipoGeracaoProducao(TipoGeracaoProducao tipoGeracaoProducao) {
        this.tipoGeracaoProducao = tipoGeracaoProducao;
    }

    public BigDecimal getPercToleranciaConferencia() {
        if (percToleranciaConferencia == null) {
            this.percToleranciaConferencia = BigDecimal.ZERO;
        }
        return percToleranciaConferencia;
    }

    public void setPercToleranciaConferencia(BigDecimal percToleranciaConferencia) {
        this.percToleranciaConferencia = percToleranciaConferencia;
    }

    public boolean isNaoCobrarTaxaServico() {
        return naoCobrarTaxaServico;
    }

    public void setNaoCobrarTaxaServico(boolean naoCobrarTaxaServico) {
        this.naoCobrarTaxaServico = naoCobrarTaxaServico;
    }

    public Tara getTara() {
        return tara;
    }

    public void setTara(Tara tara) {
        this.tara = tara;
    }

    public Long getIdBeneficioFiscalCredPresu() {
        return idBeneficioFiscalCredPresu;
    }

    public void setIdBeneficioFiscalCredPresu(Long idBeneficioFiscalCredPresu) {
        this.idBeneficioFiscalCredPresu = idBeneficioFiscalCredPresu;
    }

    public String getCodigoBeneficioFiscalCredPresu() {
        return codigoBeneficioFiscalCredPresu;
    }

    public void setCodigoBeneficioFiscalCredPresu(String codigoBeneficioFiscalCredPresu) {
        this.codigoBeneficioFiscalCredPresu = codigoBeneficioFiscalCredPresu;
    }

    public Embalagem getEmbalagem() {
        return embalagem;
    }

    public void setEmbalagem(Embalagem embalagem) {
        this.embalagem = embalagem;
    }

    /**
     * Code and description joined by a fixed separator.
     */
    @Override
    public String toString() {
        return this.codigo + BuscaFechamento.decodeText("") + this.descricao;
    }

    /**
     * Hash and equality use only codigo, so two items of the same product with different packaging
     * or price are equal and collapse in hash-based collections.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.codigo);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ProdutoPdv other = (ProdutoPdv) obj;

        return Objects.equals(this.codigo, other.codigo);
    }

    public boolean isLiberadoVendaSemPesoCadastrado() {
        return liberadoVendaSemPesoCadastrado;
    }

    public void setLiberadoVendaSemPesoCadastrado(boolean liberadoVendaSemPesoCadastrado) {
        this.liberadoVendaSemPesoCadastrado = liberadoVendaSemPesoCadastrado;
    }
}
