/*
 * Builds and stores the derived prices of a product, one per sales packaging or per price list
 * ("pauta"). gerarPrecosEmbalagem and gerarPrecosPauta turn each packaging or price-list entry
 * into an unsaved PrecoProdutoDerivado through gerarPrecoDerivado. gerarPrecoDerivado seeds
 * percentages and price from the last derived price applied, or else from the packaging or
 * price-list price. gravarListas writes the edited objects back: new ones are included, existing
 * ones altered, and stored ids that did not come back are deleted. validarObjeto checks a derived
 * price against rules tied to its calculation mode.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.PrecoProdutoDerivado;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.modulo.produto.dao.PrecoProdutoDerivadoDAO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Business rule bound to PrecoProdutoDerivadoDAO through the generic AbstractRegraNegocio base,
 * which supplies incluir, alterar, excluir and buscarPorId used below.
 */
public class PrecoProdutoDerivadoRN extends AbstractRegraNegocio<PrecoProdutoDerivado, PrecoProdutoDerivadoDAO> {

    /**
     * Filled lazily by getInstance and shared by all callers through the static field.
     */
    private static PrecoProdutoDerivadoRN instance;

    /**
     * Creates its own DAO; the other constructor lets the caller supply one.
     */
    public PrecoProdutoDerivadoRN() {
        super(new PrecoProdutoDerivadoDAO());
    }

    public PrecoProdutoDerivadoRN(PrecoProdutoDerivadoDAO dao) {
        super(dao);
    }

    @Override
    public GridControler<PrecoProdutoDerivadoRN> getGrid(final Sessao usuarioLogado) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", "", 0, false));
        return new GridControler<PrecoProdutoDerivadoRN>(usuarioLogado, this, colunas);
    }

    /**
     * The first call asks PoolRegraNegocio for the instance and caches it; later calls return the
     * cached object without going back to the pool.
     */
    public static PrecoProdutoDerivadoRN getInstance() {
        if (instance == null) {
            instance = PoolRegraNegocio.getInstance().getRegraNegocio(PrecoProdutoDerivadoRN.class);
        }
        return instance;
    }

    /**
     * Runs the checks in order and throws on the first failing one, so at most one message reaches
     * the user; tipoOperacao 2 skips every check.
     */
    @Override
    public void validarObjeto(int tipoOperacao, PrecoProdutoDerivado objeto, Sessao usuarioLogado) throws UnicoMensagemUsuarioException {
        // operação 2 não passa pelas validações
        if (tipoOperacao == 2) {
            return;
        }
        // In contribution-margin mode the margin rates must pass the object's own validity check.
        if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(objeto.getModoCalculo()) && !objeto.isAliquotasMargemValidas()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
                            + gerarInformacaoAdicionalDerivado(objeto));
        }

        // In markdown mode the single markdown rate must pass its validity check.
        if (ModoCalculoPreco.MARKDOWN.equals(objeto.getModoCalculo()) && !objeto.isAliquotaMarkdownValida()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
                            + gerarInformacaoAdicionalDerivado(objeto));
        }
        // A null or zero profit percentage passes; any other value fails when its absolute value
        // exceeds the limit parsed into a BigDecimal, so negative and positive margins share the
        // same bound.
        if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(objeto.getModoCalculo())
                && !Util.bigDecimalNullOrZero(objeto.getPercentualLucroMargem())
                && objeto.getPercentualLucroMargem().abs().compareTo(new BigDecimal(XorStringDecoderB.decode(""))) > 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + gerarInformacaoAdicionalDerivado(objeto));
        }
        // Negative prices are rejected only in contribution-margin mode; getPreco is compared
        // directly, so the price must be set in this mode, and this message carries no product or
        // price-list details.
        if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(objeto.getModoCalculo())
                && objeto.getPreco().compareTo(BigDecimal.ZERO) < 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));
        }
    }

    /**
     * Builds the detail appended to the messages: a product value looked up by id, then the
     * price-list name when it is not empty, otherwise the packaging description.
     */
    private String gerarInformacaoAdicionalDerivado(PrecoProdutoDerivado objeto) {
        return XorStringDecoderB.decode("")
                + ProdutoRN.getInstance().buscarValoresPorID(objeto.getIdProduto(), XorStringDecoderB.decode(""))
                        .get(XorStringDecoderB.decode(""))
                + XorStringDecoderB.decode("") + (!Util.stringNullOrEmpty(objeto.getNomePauta())
                        ? (XorStringDecoderB.decode("") + objeto.getNomePauta())
                        : (XorStringDecoderB.decode("") + objeto.getDescricaoEmbalagem()))
                + XorStringDecoderB.decode("");
    }
    
    @Override
    public PrecoProdutoDerivadoDAO getDao() {
        return super.getDao();
    }
    
    /**
     * Produces one derived price per active packaging of type COMPRAVENDA or VENDA, each with a
     * zero minimum quantity and zero base percentage, so none is marked as precificado.
     */
    public List<PrecoProdutoDerivado> gerarPrecosEmbalagem(Long idProduto, BigDecimal custo, int casaDecimaisPreco, int casasDecimaisCusto, boolean usarUltimoPreco, ModoCalculoPreco modoCalculoPreco, int casaDecimaisQuantidade, boolean tipoMargem, BigDecimal custoAquisicao) {
        List<PrecoProdutoDerivado> lista = new ArrayList<>();
        for (Embalagem embalagem : EmbalagemRN.getInstance().buscarListaAtivaPorTipo(idProduto, false, TipoEmbalagem.COMPRAVENDA, TipoEmbalagem.VENDA)) {
            // Cost and acquisition cost are scaled by the packaging conversion factor, e.g. cost
            // 2.50 with factor 12 gives 30.00; the packaging's own price is passed as the fallback
            // price.
            PrecoProdutoDerivado derivado = gerarPrecoDerivado(idProduto, custo.multiply(embalagem.getFatorConversao()), embalagem.getId(), embalagem.getFatorConversao(), embalagem.getCodigoUnidadeMedida(), casaDecimaisPreco, casasDecimaisCusto, null, null, embalagem.getIdUltimoPrecoDerivadoAplicado(), usarUltimoPreco, modoCalculoPreco, embalagem.getCodigoBarras(), BigDecimal.ZERO, casaDecimaisQuantidade, embalagem.getPreco(), BigDecimal.ZERO, tipoMargem, custoAquisicao.multiply(embalagem.getFatorConversao()));
            derivado.setDescricaoEmbalagem(embalagem.getDescricao());
            lista.add(derivado);
   
        }
        return lista;
    }
    
    /**
     * Chooses the source of price lists: product price-list rows when the price-list registration
     * feature is active, otherwise the global PautaPreco list with values read from product
     * columns.
     */
    public List<PrecoProdutoDerivado> gerarPrecosPauta(Sessao sessao, List<Long> filiais, Long idProduto, BigDecimal custo, int casaDecimaisPreco, int casasDecimaisCusto, boolean usarUltimoPreco, ModoCalculoPreco modoCalculoPreco, boolean isPautasPorEstados, int casaDecimaisQuantidade, boolean tipoMargem, BigDecimal custoAquisicao) {
        List<PrecoProdutoDerivado> lista = new ArrayList<>();
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            // The base percentage is copied from the row only when the branch of the session is
            // set to automatic price lists; otherwise zero is passed, leaving the derived price
            // not precificado.
            boolean isTipoAutomatico = PrecoProdutoRN.getInstance().isPautaAutomatica(sessao.getFilial());
            if(isPautasPorEstados) {
                // uma entrada por pauta, considerando apenas as filiais informadas
                Set<ProdutoPautaPreco> listaOperacoes = ProdutoPautaPrecoRN.getInstance().buscarListIdProduto(idProduto).stream()
                        .filter(operacao -> filiais.contains(operacao.getIdFilial())).collect
                        (Collectors.toCollection
                                (() -> new TreeSet<ProdutoPautaPreco>(Comparator.comparing(ProdutoPautaPreco::getIdPauta))));
                // The TreeSet is ordered by pauta id, so among rows of the allowed branches only
                // the first row per pauta is kept and entries come out in ascending pauta id; e.g.
                // rows for pauta 5 from branches 1 and 2 yield a single entry built from the
                // first.
                listaOperacoes.forEach(operacao -> {
                    BigDecimal fatorConversao = BigDecimal.ONE;
                    Long idPauta = operacao.getIdPauta();
                    String descricaoPauta = operacao.getNomePauta();
                    Long idUltimoPrecoDerivadoAplicado = operacao.getIdUltimoPrecoDerivadoAplicado();
                    BigDecimal quantidadeMinima = operacao.getQuantidade();
                    BigDecimal precoPauta = operacao.getPreco();
                    BigDecimal percentualPrecoBase = isTipoAutomatico ? operacao.getPercentualPrecoBase() : BigDecimal.ZERO;
                    lista.add(gerarPrecoDerivado(idProduto, custo, null, fatorConversao, null,
                            casaDecimaisPreco, casasDecimaisCusto, idPauta, descricaoPauta, idUltimoPrecoDerivadoAplicado, usarUltimoPreco, modoCalculoPreco, null, quantidadeMinima, casaDecimaisQuantidade, precoPauta, percentualPrecoBase, tipoMargem, custoAquisicao));
                });
            } else {
                // Without the per-state option no branch filter applies; rows are grouped by pauta
                // id and each group is represented by its first row, with groups visited in the
                // map's order.
                Map<Long, List<ProdutoPautaPreco>> listaOperacoes = ProdutoPautaPrecoRN.getInstance().buscarListIdProduto(idProduto).stream().collect(Collectors.groupingBy(ProdutoPautaPreco::getIdPauta));
                listaOperacoes.forEach((idPauta, operacao) -> {
                    BigDecimal fatorConversao = BigDecimal.ONE;

                    String descricaoPauta = operacao.get(0).getNomePauta();
                    Long idUltimoPrecoDerivadoAplicado = operacao.get(0).getIdUltimoPrecoDerivadoAplicado();
                    BigDecimal quantidadeMinima = operacao.get(0).getQuantidade();
                    BigDecimal precoPauta = operacao.get(0).getPreco();
                    BigDecimal percentualPrecoBase = isTipoAutomatico ? operacao.get(0).getPercentualPrecoBase() : BigDecimal.ZERO;

                    lista.add(gerarPrecoDerivado(idProduto, custo, null, fatorConversao, null,
                            casaDecimaisPreco, casasDecimaisCusto, idPauta, descricaoPauta, idUltimoPrecoDerivadoAplicado, usarUltimoPreco, modoCalculoPreco, null, quantidadeMinima, casaDecimaisQuantidade, precoPauta, percentualPrecoBase, tipoMargem, custoAquisicao));
                });
            }
        } else {
            // Loads the needed product column values in one lookup; entries below are read by keys
            // built from the pauta id, giving per pauta the last applied derived price id, the
            // minimum quantity and the price.
            Map<String, Object> listaIdsPrecos = ProdutoRN.getInstance().buscarValoresPorID(idProduto
                    , XorStringDecoderB.decode("")
                    , XorStringDecoderB.decode("")
                    , XorStringDecoderB.decode("")
                    , XorStringDecoderB.decode("")
                    , XorStringDecoderB.decode("")
                    , XorStringDecoderB.decode("")
                    , XorStringDecoderB.decode("")
                    , XorStringDecoderB.decode("")
                    , XorStringDecoderB.decode("")
                    , XorStringDecoderB.decode("")
                    , XorStringDecoderB.decode("")
                    , XorStringDecoderB.decode("")
                    , XorStringDecoderB.decode(""));
            // Only PautaPreco entries with a positive id become derived prices, each with
            // conversion factor one and zero base percentage.
            Arrays.stream(PautaPreco.getInstance().getListPautaPreco(sessao)).filter(p -> p instanceof PautaPreco && ((PautaPreco) p).getId() > 0).forEach(p -> {
                p = (PautaPreco) p;
                lista.add(gerarPrecoDerivado(idProduto, custo, null, BigDecimal.ONE, null, casaDecimaisPreco, casasDecimaisCusto, ((PautaPreco) p).getId(), ((PautaPreco) p).getNome(), (Long) listaIdsPrecos.get(XorStringDecoderB.decode("") + ((PautaPreco) p).getId() + XorStringDecoderB.decode("")), usarUltimoPreco, modoCalculoPreco, null, (BigDecimal) listaIdsPrecos.get(XorStringDecoderB.decode("") + ((PautaPreco) p).getId()), casaDecimaisQuantidade, (BigDecimal) listaIdsPrecos.get(XorStringDecoderB.decode("") + ((PautaPreco) p).getId()), BigDecimal.ZERO, tipoMargem, custoAquisicao));
            });
        }
        return lista;
    }
    
    /**
     * Cost is stored both as current and original cost; the price counts as precificado only when
     * the base percentage is non-null and nonzero.
     */
    public PrecoProdutoDerivado gerarPrecoDerivado(Long idProduto, BigDecimal custo, Long idEmbalagem, BigDecimal fatorConversao, String unidadeMedida, int casaDecimaisPreco, int casasDecimaisCusto, Long idPauta, String descricaoPauta, Long idUltimoPrecoDerivadoAplicado, boolean usarUltimoPreco, ModoCalculoPreco modoCalculoPreco, String codigoBarras, BigDecimal quantidadeMinima, int casaDecimaisQuantidade, BigDecimal precoPauta, BigDecimal pcentualPrecoBase, boolean margemLucroBruto, BigDecimal custoAquisicao) {
        PrecoProdutoDerivado derivado = new PrecoProdutoDerivado();
        derivado.setPrecificado(!Util.bigDecimalNullOrZero(pcentualPrecoBase));
        derivado.setIdProduto(idProduto);
        derivado.setCusto(custo);
        derivado.setCustoOriginal(custo);
        derivado.setCustoAquisicao(custoAquisicao);
        derivado.setIdEmbalagem(idEmbalagem);
        derivado.setFatorConversao(fatorConversao);
        derivado.setUnidadeMedida(unidadeMedida);
        derivado.setCasasDecimaisPreco(casaDecimaisPreco);
        derivado.setCasasDecimaisCusto(casasDecimaisCusto);
        derivado.setIdPauta(idPauta);
        derivado.setNomePauta(descricaoPauta);
        derivado.setEan(codigoBarras);
        derivado.setPercentualPrecoBase(pcentualPrecoBase);
        // The minimum quantity must be non-null; it is rounded with HALF_EVEN to the quantity
        // scale, e.g. 2.345 at two places gives 2.34.
        derivado.setQuantidadeMinimaPauta(quantidadeMinima.setScale(casaDecimaisQuantidade, RoundingMode.HALF_EVEN));
        derivado.setCasasDecimaisQuantidade(casaDecimaisQuantidade);
        derivado.setModoCalculo(modoCalculoPreco);
        // The last applied derived price, when found, takes priority over the price-list price as
        // the starting point.
        PrecoProdutoDerivado derivadoUltimoPreco = buscarPorId(idUltimoPrecoDerivadoAplicado);
        if (derivadoUltimoPreco != null) {
            // Only the percentage matching the calculation mode is copied; in margin mode
            // margemLucroBruto picks the gross-profit margin over the profit margin.
            if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(derivado.getModoCalculo())) {
                if (margemLucroBruto) {
                    derivado.setPercentualAtualMargem(derivadoUltimoPreco.getPercentualLucroBrutoMargem());
                } else {
                    derivado.setPercentualAtualMargem(derivadoUltimoPreco.getPercentualLucroMargem());
                }
            } else if (ModoCalculoPreco.MARKUP.equals(derivado.getModoCalculo())) {
                derivado.setPercentualAtualMarkup(derivadoUltimoPreco.getPercentualMarkup());
            } else if (ModoCalculoPreco.MARKDOWN.equals(derivado.getModoCalculo())) {
                derivado.setPercentualAtualMarkdown(derivadoUltimoPreco.getPercentualMarkdown());
            }
            derivado.setUltimoPreco(derivadoUltimoPreco.getPreco());
            // Hands the previous price and all its percentages to the object, which decides with
            // usarUltimoPreco and margemLucroBruto how to use them.
            derivado.atualizarUltimosValores(usarUltimoPreco,margemLucroBruto, derivadoUltimoPreco.getPreco(), derivadoUltimoPreco.getPercentualLucroMargem(), derivadoUltimoPreco.getPercentualMarkup(), derivadoUltimoPreco.getPercentualMarkdown(), derivadoUltimoPreco.getPercentualLucroBrutoMargem());
        } else if (!Util.bigDecimalNullOrZero(precoPauta)) {
            derivado.setPreco(precoPauta);
            derivado.setUltimoPreco(precoPauta);
        }
        
        return derivado;
    }
    
    /**
     * Delegates to the DAO to load the price-list entries stored for the product price.
     */
    public List<PrecoProdutoDerivado> buscarPautas(Long idPrecoProduto) {
        return getDao().buscarPautas(idPrecoProduto);
    }
    
    /**
     * Delegates to the DAO to load the packaging entries stored for the product price.
     */
    public List<PrecoProdutoDerivado> buscarEmbalagens(Long idPrecoProduto) {
        return getDao().buscarEmbalagens(idPrecoProduto);
    }
    
    /**
     * Treats the union of both lists as the full set of derived prices that should remain for
     * idPrecoProduto.
     */
    public void gravarListas(Sessao sessao, Long idPrecoProduto, List<PrecoProdutoDerivado> incluidos, List<PrecoProdutoDerivado> alterados) throws UnicoMensagemUsuarioException {
        List<PrecoProdutoDerivado> lista = new ArrayList<>();
        lista.addAll(incluidos);
        lista.addAll(alterados);
        // Starts with every id already stored for this product price; ids seen in the lists are
        // removed, so what remains marks entries to delete.
        HashSet setIds = getDao().buscarIdsIncluidos(idPrecoProduto);
        for (PrecoProdutoDerivado derivado : lista) {
            // Change flags are computed before saving so they reflect the values being written.
            derivado.setPrecoAlterado(derivado.verificaPrecoAlterado());
            derivado.setCustoAlterado(derivado.verificaCustoAlterado());
            derivado.setIdPrecoProduto(idPrecoProduto);
            // A null or zero id marks a new entry; the id returned by incluir is stored on the
            // object so the caller sees it.
            if (Util.longNullOuZero(derivado.getId())) {
                derivado.setId(incluir(derivado, sessao));
            } else {
                alterar(derivado, sessao);
                // A new entry never had its id in setIds, so only altered ones need removing from
                // it.
                setIds.remove(derivado.getId());
            }
        }
        // os ids gravados que não vieram nas listas são excluídos
        for (Iterator it = setIds.iterator(); it.hasNext();) {
            // Each leftover id is loaded again and removed, so entries dropped by the user are
            // deleted.
            Long idExcluido = (Long)it.next();
            excluir(buscarPorId(idExcluido), sessao);
        }
    }
    
    /**
     * Delegates to the DAO the removal of derived prices for the given product price.
     */
    public void excluirPorPreco(Sessao sessao, Long idPrecoProduto) {
        getDao().excluirPorPreco(sessao, idPrecoProduto);        
    }
    
}
