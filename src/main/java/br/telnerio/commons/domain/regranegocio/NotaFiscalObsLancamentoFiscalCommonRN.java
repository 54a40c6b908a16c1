/*
 * Writes the fiscal-observation records of a nota fiscal: parent observation entries and the
 * complement entries that hang off each parent (named C195 and C197 in the rule-fiscal methods).
 * Each public writer first deletes the note's existing records of one observation type, then
 * groups the note's items by a key, sums their values per group and inserts each parent before its
 * complements so the complements can carry the parent's generated id. Credit-stimulus,
 * ICMS-credit-transfer, rate-differential and rule-driven records are built this way. Rule-driven
 * values come from arithmetic formulas whose variable tokens are replaced by item property values
 * and evaluated with exp4j. Special-regime reversals are written directly without any prior
 * deletion.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NotaFiscalObsLancamentoFiscalCommonDAO;
import br.telnerio.commons.domain.pojo.AjusteDocumentoFiscal;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ObsLancamentoFiscalComplementar;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoObsLancamentoFiscal;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoFiltroRegraFiscal;
import br.telnerio.commons.domain.pojo.fiscal.CreditoEstimulo;
import br.telnerio.commons.domain.pojo.fiscal.RegimeEspecial;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalObsLancamentoFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscal;
import br.telnerio.commons.domain.pojo.sped.ObservacaoLancamentoFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.AjusteDocumentoFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalObsLancamentoFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.ObsLancamentoFiscalComplementarRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.RegraFiscalRN;
import br.telnerio.commons.sped.regranegocio.CreditoEstimuloRN;
import br.telnerio.commons.sped.regranegocio.ObservacaoLancamentoFiscalRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.objecthunter.exp4j.ExpressionBuilder;

import org.jetbrains.annotations.NotNull;

import unnamed.XorStringDecoderB;

/**
 * Business-rule class for note observation records; persistence goes through the inherited
 * incluir/excluir and the injected DAO, and complements are written through separate complement
 * rule classes.
 */
public class NotaFiscalObsLancamentoFiscalCommonRN extends AbstractRegraNegocio<NotaFiscalObsLancamentoFiscal, NotaFiscalObsLancamentoFiscalCommonDAO> {

    /**
     * Compiled once and shared; getVariaveis uses it to find the variable tokens inside a rule
     * formula before they are replaced by item values.
     */
    private static final Pattern VARIABLE_PATTERN = Pattern.compile(XorStringDecoderB.decryptWithFixedKey(""));

    /**
     * Creates its own DAO; the second constructor accepts one from the caller instead.
     */
    public NotaFiscalObsLancamentoFiscalCommonRN() {
        super(new NotaFiscalObsLancamentoFiscalCommonDAO());
    }

    public NotaFiscalObsLancamentoFiscalCommonRN(NotaFiscalObsLancamentoFiscalCommonDAO dao) {
        super(dao);
    }

    /**
     * Delegates straight to the DAO; returns whatever list it produces for the given note id.
     */
    public List<NotaFiscalObsLancamentoFiscal> buscarPorIdNotaFiscal(Long notaFiscal) {
        return getDao().buscarPorIdNotaFiscal(notaFiscal);

    }

    /**
     * Returns the pooled instance rather than a new object, so callers share one rule object per
     * class.
     */
    public static NotaFiscalObsLancamentoFiscalCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalObsLancamentoFiscalCommonRN.class);
    }

    /**
     * Deletes each complement of an observation before the observation itself, so no complement is
     * left pointing at a parent id that no longer exists. Every writer below calls this first, so
     * regenerating a note replaces its records of that type instead of adding duplicates.
     */
    public void excluirPorIdNotaFiscalTipo(final Sessao sessao, Long idNotaFiscal, TipoObsLancamentoFiscal tipo) throws UnicoMensagemUsuarioException {
        for (NotaFiscalObsLancamentoFiscal nofiOL : getDao().buscarPorIdNotaFiscalTipo(idNotaFiscal, tipo)){
            ObsLancamentoFiscalComplementarRN.getInstance().excluirPorIdObsLancamentoFiscal(sessao, nofiOL.getId());
            excluir(nofiOL, sessao);
        }
    }

    /**
     * Builds credit-stimulus records from the note items: one parent per distinct observation and
     * complement text, and under it one complement per product and ICMS rate holding summed base
     * and ICMS values. Nothing is written until every item has been grouped.
     */
    public void gravarRegistrosCreditoEstimulo(final Sessao sessao, final List<NotaFiscalItem> itensNotaFiscal, final Long idNotaFiscal, TipoNotaFiscal tipoNota, final CacheLocal cacheLocalNotaFiscal) throws UnicoMensagemUsuarioException {
        excluirPorIdNotaFiscalTipo(sessao, idNotaFiscal, TipoObsLancamentoFiscal.CREDITO_ESTIMULO);
        // Both maps share the parent key; the second holds, per parent key, the complements keyed
        // by product and rate.
        Map<String, NotaFiscalObsLancamentoFiscal> observacoesCredito = new HashMap<>();
        Map<String, HashMap<String, ObsLancamentoFiscalComplementar>> complementoCredito= new HashMap<>();
        for(NotaFiscalItem item : itensNotaFiscal){
            // Items whose kit type equals KIT_PAI are skipped here and in the other writers; items
            // of every other kit type are processed.
            if (item.getTipoKit() != TipoKit.KIT_PAI.getId().intValue()){
                NaturezaOperacao cfop = cacheLocalNotaFiscal.getNaturezaOperacao(item.getIdCfop());
                Produto produto = cacheLocalNotaFiscal.getProduto(item.getIdProduto());
                // An item qualifies only when its CFOP is found and allows stimulus credit, and
                // its product is found and has a non-zero credit-stimulus id.
                boolean calculaICMS = cfop != null && cfop.isOperacaoComCreditoDeEstimulo() && produto != null && !Util.longNullOuZero(produto.getIdCreditoEstimulado());
                if (calculaICMS){
                        // Caso a operacao permita incricao e o produto tenha icms estimulado devemos calcular
                        // para ajuste de documento fiscal nos itens.
                    CreditoEstimulo estimulo = CreditoEstimuloRN.getInstance().buscarPorId(produto.getIdCreditoEstimulado());
                    if (estimulo != null){
                        // Parent key is the observation id followed by the lowercased, trimmed
                        // complement text. For example, id 7 with " Texto A " gives "7texto a", so
                        // items whose text differs only in case or surrounding spaces share one
                        // parent, which keeps the text of the first such item.
                        StringBuilder chave = new StringBuilder();
                        chave.append(estimulo.getIdObservacaoNota().toString());
                        chave.append(estimulo.getObservacaoComplementar().toLowerCase().trim());
                        NotaFiscalObsLancamentoFiscal obsNota = observacoesCredito.get(chave.toString());
                        if (obsNota  == null){
                            obsNota = new NotaFiscalObsLancamentoFiscal();
                            obsNota.setTipo(TipoObsLancamentoFiscal.CREDITO_ESTIMULO);
                            obsNota.setDescricaoComplementar(estimulo.getObservacaoComplementar());
                            obsNota.setIdNotaFiscal(idNotaFiscal);
                            obsNota.setIdObservacaoLancamentoFiscal(estimulo.getIdObservacaoNota());
                            observacoesCredito.put(chave.toString(), obsNota);
                        }
                        // Creates the complement map for a new parent key on first use, so the map
                        // always has an entry for every key in observacoesCredito.
                        HashMap<String, ObsLancamentoFiscalComplementar> mapCompAux = complementoCredito.computeIfAbsent(chave.toString(), k -> new HashMap<>());
                        // Complement key is product id followed by the ICMS percentage's toString.
                        // Product 15 at 12.00 gives "1512.00"; because BigDecimal.toString keeps
                        // the scale, 12 and 12.00 produce different keys.
                        chave = new StringBuilder();
                        chave.append(item.getIdProduto().toString());
                        chave.append(item.getPercentualIcms().toString());
                        ObsLancamentoFiscalComplementar complementar = mapCompAux.get(chave.toString());
                        if (complementar == null){
                            complementar = new ObsLancamentoFiscalComplementar();
                            complementar.setAliquota(item.getPercentualIcms());
                            // Exit notes take the stimulus' exit adjustment id; any other note
                            // type takes its entry adjustment id.
                            complementar.setIdAjusteDocumentoFiscal(tipoNota.equals(TipoNotaFiscal.SAIDA) ? estimulo.getIdAjusteDocumentoFiscal() : estimulo.getIdAjusteDocumentoFiscalEntrada());
                            complementar.setIdProduto(item.getIdProduto());
                            mapCompAux.put(chave.toString(), complementar);
                        }
                        // When the item's ICMS base is null or zero, its taxable total is used as
                        // the base instead.
                        BigDecimal base = item.getBaseIcms();
                        if (Util.bigDecimalNullOrZero(base)){
                            base = item.getTotalTributavel();
                        }

                        // Complements are reused across items with the same key, so base and ICMS
                        // accumulate over all matching items.
                        complementar.setBaseCalculo(complementar.getBaseCalculo().add(base));
                        complementar.setValorICMS(complementar.getValorICMS().add(complementar.getValorOutros()).add(item.getIcms()));
                    }
                }
            }
        }
        // Each parent is inserted first to obtain its id, then every complement stored under the
        // same key is stamped with that id and inserted.
        for (Map.Entry<String, NotaFiscalObsLancamentoFiscal> observacao : observacoesCredito.entrySet()){
            if (observacao.getValue() != null){
                NotaFiscalObsLancamentoFiscal obsNotaFiscal = observacao.getValue();
                obsNotaFiscal.setIdNotaFiscal(idNotaFiscal);
                Long idObsNota = incluir(obsNotaFiscal, sessao);
                for (ObsLancamentoFiscalComplementar complementar : complementoCredito.get(observacao.getKey()).values()){
                    complementar.setIdNotaFiscalObsLancFiscal(idObsNota);
                    ObsLancamentoFiscalComplementarCommonRN.getInstance().incluir(complementar, sessao);
                }
            }
        }
    }

    /**
     * Writes a single observation and complement for an ICMS credit transfer note, carrying the
     * summed item totals as the ICMS value.
     */
    public void gravarRegistrosTransferenciaCreditoIcms(final Sessao sessao,
                                                    final List<NotaFiscalItem> itensNotaFiscal,
                                                    final Long idNotaFiscal,
                                                    final TipoNotaFiscal tipoNota,
                                                    final ParametrosNotaFiscalInterface paramsNotaFiscal) throws UnicoMensagemUsuarioException {
        // Without the SPED fiscal module active, nothing is deleted or written.
        if (ModuloManager.getInstance().isAtivo(Modulo.SPED_FISCAL)) {
            excluirPorIdNotaFiscalTipo(sessao, idNotaFiscal, TipoObsLancamentoFiscal.TRANSFERENCIA_CREDITO_ICMS);
            // Old transfer records are cleared for every note, but new ones are created only when
            // the emission purpose is credit transfer.
            if(paramsNotaFiscal.getFinalidadeEmissaoNfe().equals(FinalidadeEmissaoNfeCFOP.TRANSFERENCIA_CREDITO_ICMS)){
                BigDecimal totalItens = BigDecimal.ZERO;
                // Sums item totals, excluding kit-parent items.
                for (NotaFiscalItem item : itensNotaFiscal) {
                    if (item.getTipoKit() != TipoKit.KIT_PAI.getId().intValue()){
                        totalItens = totalItens.add(item.getTotal());
                    }
                }
                ObservacaoLancamentoFiscal oblf = null;
                AjusteDocumentoFiscal ajdf = null;
                // Each lookup runs only for a non-null, non-zero id; a missing id or a lookup
                // returning null leaves the reference null and triggers the user exception below.
                if (!Util.longNullOuZero(paramsNotaFiscal.getIdObsLancFiscalCreditoIcms())){
                    oblf = ObservacaoLancamentoFiscalRN.getInstance().buscarPorId(paramsNotaFiscal.getIdObsLancFiscalCreditoIcms());
                }
                if (!Util.longNullOuZero(paramsNotaFiscal.getIdAjusteDocFiscalCreditoIcms())){
                    ajdf = AjusteDocumentoFiscalRN.getInstance().buscarPorId(paramsNotaFiscal.getIdAjusteDocFiscalCreditoIcms());
                }
                if (oblf == null || ajdf == null){
                    // The middle of the message differs depending on whether the parameters object
                    // is a NaturezaOperacao.
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                                                            XorStringDecoderB.decryptWithFixedKey("")
                                                            + ((paramsNotaFiscal instanceof NaturezaOperacao) ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""))
                                                            + XorStringDecoderB.decryptWithFixedKey("")
                    );
                }
                // The parent is inserted first so its generated id can be set on the complement.
                NotaFiscalObsLancamentoFiscal nofiOL = new NotaFiscalObsLancamentoFiscal();
                nofiOL.setIdObservacaoLancamentoFiscal(oblf.getId());
                nofiOL.setIdNotaFiscal(idNotaFiscal);
                nofiOL.setTipo(TipoObsLancamentoFiscal.TRANSFERENCIA_CREDITO_ICMS);
                Long idNofil = incluir(nofiOL, sessao);
                ObsLancamentoFiscalComplementar complementar = new ObsLancamentoFiscalComplementar();
                complementar.setIdAjusteDocumentoFiscal(ajdf.getId());
                complementar.setIdNotaFiscalObsLancFiscal(idNofil);
                complementar.setValorICMS(totalItens);
                ObsLancamentoFiscalComplementarRN.getInstance().incluir(complementar, sessao);
                String complementoESPVA = XorStringDecoderB.decryptWithFixedKey("");
                String complementoSPVA = XorStringDecoderB.decryptWithFixedKey("");
                // Takes the two characters at positions 2 and 3 of the adjustment code; for a code
                // "AB12CD" this is "12". A code shorter than four characters makes substring
                // throw.
                String valido = ajdf.getCodigo().substring(2, 4);
                // Entry notes compare against one expected value and exit notes against another;
                // notes of any other type pass without this check.
                if ((TipoNotaFiscal.ENTRADA.equals(tipoNota) && !complementoESPVA.equals(valido))
                        || (TipoNotaFiscal.SAIDA.equals(tipoNota) && !complementoSPVA.equals(valido))){
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                                                            XorStringDecoderB.decryptWithFixedKey("") );
                }
            }
        }
    }

    /**
     * Entry point for the SPED-related records of a note: the rate-differential records are
     * written first, then the rule-driven ones. Both are skipped when the SPED fiscal module is
     * inactive.
     */
    public void gravarRegistros(final CacheLocal cacheLocalNotaFiscal, final Sessao sessao, final List<NotaFiscalItem> itensNotaFiscal, final NotaFiscal notaFiscal, final Filial filial, final ParametrosNotaFiscalInterface naturezaOperacao) throws UnicoMensagemUsuarioException {
        if (ModuloManager.getInstance().isAtivo(Modulo.SPED_FISCAL)) {
           gravarDiferencialAliquota(sessao, itensNotaFiscal, notaFiscal.getId());
           gravarC195C197RegraFiscal(cacheLocalNotaFiscal, sessao, itensNotaFiscal, notaFiscal, filial, naturezaOperacao);
        }
    }

    /**
     * Previous rule-driven records are deleted even when the REGRA_FISCAL feature is inactive; new
     * ones are built only when it is active.
     */
    private void gravarC195C197RegraFiscal(CacheLocal cacheLocalNotaFiscal, Sessao sessao, List<NotaFiscalItem> itensNotaFiscal, NotaFiscal notaFiscal, Filial filial, ParametrosNotaFiscalInterface naturezaOperacao) throws UnicoMensagemUsuarioException {
        excluirPorIdNotaFiscalTipo(sessao, notaFiscal.getId(), TipoObsLancamentoFiscal.REGRA_FISCAL);
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REGRA_FISCAL)) {
            HashMap<Long, NotaFiscalObsLancamentoFiscal> mapa = new HashMap<>();
            // A rule is looked up per item using branch, product, entity, document type, state,
            // nature of operation, origin and contributor type, so items of one note can fall
            // under different rules.
            itensNotaFiscal.forEach((item) -> {
                gerarC195C197(mapa, item, RegraFiscalRN.getInstance().buscarRegra(TipoFiltroRegraFiscal.C195_C197, filial, cacheLocalNotaFiscal.getProduto(item.getIdProduto()), cacheLocalNotaFiscal.getEntidade(notaFiscal.getIdEntidade()), notaFiscal.getTipoDocumento(), notaFiscal.getEstado(), naturezaOperacao, notaFiscal.getOrigemPrincipalRegraFiscal(), notaFiscal.getTipoContribuinte()));
            });
            gravarC195C197RegraFiscal(sessao, notaFiscal, mapa);
        }
    }

    /**
     * Inserts each parent, then its accumulated complements with the parent's new id.
     */
    private void gravarC195C197RegraFiscal(Sessao sessao, NotaFiscal notaFiscal, HashMap<Long, NotaFiscalObsLancamentoFiscal> mapa) throws UnicoMensagemUsuarioException {
        for (NotaFiscalObsLancamentoFiscal c195 : mapa.values()) {
            c195.setIdNotaFiscal(notaFiscal.getId());
            Long id195 = incluir(c195, sessao);
            for (ObsLancamentoFiscalComplementar c197 : c195.getMapComplementos().values()) {
                c197.setIdNotaFiscalObsLancFiscal(id195);
                ObsLancamentoFiscalComplementarRN.getInstance().incluir(c197, sessao);
            }
        }
    }

    /**
     * Items without a rule, or whose rule lacks a non-zero observation id or adjustment id, add
     * nothing. Otherwise the item's complement is merged into its parent, keyed by product id,
     * adjustment id and formatted rate concatenated as text.
     */
    private void gerarC195C197(HashMap<Long, NotaFiscalObsLancamentoFiscal> c195, NotaFiscalItem item, RegraFiscal regra) {
        if (regra != null && !Util.longNullOuZero(regra.getIdObsLancFiscalAplicacao()) && !Util.longNullOuZero(regra.getIdAjusteDocFiscalAplicacao())) {
            NotaFiscalObsLancamentoFiscal c195Regra = gerarC195RegraFiscal(c195, regra);
            ObsLancamentoFiscalComplementar c197Regra = gerarC197RegraFiscal(item, regra);
            String chaveC197 = "" + item.getIdProduto() + c197Regra.getIdAjusteDocumentoFiscal() + Util.formataNumero(c197Regra.getAliquota(), "");
            // A complement with the same key has its base, ICMS and other values summed; its rate
            // and description stay as first set.
            ObsLancamentoFiscalComplementar complementoA = (ObsLancamentoFiscalComplementar) c195Regra.getMapComplementos().get(chaveC197);
            if (complementoA != null) {
                complementoA.setBaseCalculo(complementoA.getBaseCalculo().add(c197Regra.getBaseCalculo()));
                complementoA.setValorICMS(complementoA.getValorICMS().add(c197Regra.getValorICMS()));
                complementoA.setValorOutros(complementoA.getValorOutros().add(c197Regra.getValorOutros()));
            } else {
                c195Regra.getMapComplementos().put(chaveC197, c197Regra);
            }
        }
    }

    /**
     * Builds a fresh complement for one item; the formulas fill its base, rate, ICMS and other
     * values.
     */
    @NotNull
    private ObsLancamentoFiscalComplementar gerarC197RegraFiscal(NotaFiscalItem item, RegraFiscal regra) {
        ObsLancamentoFiscalComplementar c197Regra = new ObsLancamentoFiscalComplementar();
        c197Regra.setIdProduto(item.getIdProduto());
        c197Regra.setIdAjusteDocumentoFiscal(regra.getIdAjusteDocFiscalAplicacao());
        c197Regra.setDescricaoComplementar(regra.getComplementoC197Aplicacao());
        processarFormulasRegraFiscal(item, regra, c197Regra);
        return c197Regra;
    }

    /**
     * Parents are keyed by the rule's observation id, so items under different rules sharing that
     * id land in one parent whose description comes from the first rule seen.
     */
    @NotNull
    private NotaFiscalObsLancamentoFiscal gerarC195RegraFiscal(HashMap<Long, NotaFiscalObsLancamentoFiscal> mapa, RegraFiscal regra) {
        NotaFiscalObsLancamentoFiscal c195Regra = mapa.get(regra.getIdObsLancFiscalAplicacao());
        if (c195Regra == null) {
            c195Regra = new NotaFiscalObsLancamentoFiscal();
            c195Regra.setDescricaoComplementar(regra.getComplementoC195Aplicacao());
            c195Regra.setIdObservacaoLancamentoFiscal(regra.getIdObsLancFiscalAplicacao());
            c195Regra.setTipo(TipoObsLancamentoFiscal.REGRA_FISCAL);
            mapa.put(regra.getIdObsLancFiscalAplicacao(), c195Regra);
        }
        return c195Regra;
    }

    /**
     * Each of the four formulas is evaluated independently; a blank formula leaves the matching
     * field as the new object holds it.
     */
    private void processarFormulasRegraFiscal(NotaFiscalItem item, RegraFiscal regra, ObsLancamentoFiscalComplementar c197Regra) {
        processarFormulaRegraFiscal(item, c197Regra, regra, RegraFiscal::getFormulaBaseAplicacao, ObsLancamentoFiscalComplementar::setBaseCalculo);
        processarFormulaRegraFiscal(item, c197Regra, regra, RegraFiscal::getFormulaAliquotaAplicacao, ObsLancamentoFiscalComplementar::setAliquota);
        processarFormulaRegraFiscal(item, c197Regra, regra, RegraFiscal::getFormulaICMSAplicacao, ObsLancamentoFiscalComplementar::setValorICMS);
        processarFormulaRegraFiscal(item, c197Regra, regra, RegraFiscal::getFormulaOutrosAplicacao, ObsLancamentoFiscalComplementar::setValorOutros);
    }

    /**
     * Reads one formula from the rule, substitutes every variable token with the item's value,
     * evaluates the result and writes it through the given setter. Rounding is to two places with
     * HALF_EVEN, so 2.345 becomes 2.34 and 2.355 becomes 2.36.
     */
    private void processarFormulaRegraFiscal(NotaFiscalItem item,
            ObsLancamentoFiscalComplementar c197Regra,
            RegraFiscal regra, Function<RegraFiscal, String> getFormula,
            BiConsumer<ObsLancamentoFiscalComplementar, BigDecimal> setValor) {
        String formula = getFormula.apply(regra);
        if (!Util.stringNullOrEmpty(formula)) {
            for (String var : getVariaveis(formula)) {
                // String.replace changes every occurrence, so a token repeated in the formula is
                // replaced on its first pass and the later passes find nothing to change.
                formula = formula.replace(var,
                        Util.all2Atring(getValorVariavel(item, var)));
            }
            // A formula left with an unresolved token or invalid syntax makes exp4j throw, and the
            // exception is not caught here.
            BigDecimal valor = BigDecimal
                    .valueOf(new ExpressionBuilder(formula).build().evaluate())
                    .setScale(2, RoundingMode.HALF_EVEN);
            setValor.accept(c197Regra, valor);
        }
    }

    /**
     * Strips two fixed markers from the token to obtain a property name and reads that property
     * from the item through BeanUtil.
     */
    private static BigDecimal getValorVariavel(final Object item, final String getter) {
        try {
            // A null value, a non-BigDecimal value or any throwable from the read all yield zero,
            // so an unknown property contributes 0 to the formula.
            return Optional.ofNullable(BeanUtil.get(item,
                    getter.replace(XorStringDecoderB.decryptWithFixedKey(""),
                            "")
                            .replace(XorStringDecoderB.decryptWithFixedKey(""), "")))
                    .filter(BigDecimal.class::isInstance)
                    .map(BigDecimal.class::cast)
                    .orElse(BigDecimal.ZERO);
        } catch (Throwable e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Returns every match in the order found, duplicates included; an empty list leaves the
     * formula unchanged.
     */
    private static List<String> getVariaveis(String formula) {
        Matcher matcher = VARIABLE_PATTERN.matcher(formula);
        List<String> vars = new ArrayList<>();
        while (matcher.find()) {
            vars.add(formula.substring(matcher.start(), matcher.end()));
        }
        return vars;
    }

    /**
     * Writes entry rate-differential records: items are grouped by their observation key, and each
     * group becomes one complement under a parent shared by all groups with the same observation
     * id.
     */
    private void gravarDiferencialAliquota(final Sessao sessao, final List<NotaFiscalItem> itensNotaFiscal, final Long idNotaFiscal) throws UnicoMensagemUsuarioException {
        excluirPorIdNotaFiscalTipo(sessao, idNotaFiscal, TipoObsLancamentoFiscal.DIFERENCIAL_ALIQUOTA_ICMS_ENTRADA);
        Map<Long, NotaFiscalObsLancamentoFiscal> observacoesDiferenciao = new HashMap<>();
            // Agrupa os itens pela chave de observacao de lancamento fiscal
        Map<String, List<NotaFiscalItem>> mapa = itensNotaFiscal.stream()
                        .filter(i -> i.getTipoKit() != TipoKit.KIT_PAI.getId().intValue() && 
                                        !Util.bigDecimalNullOrZero(i.getValorIcmsDiferencialEntrada()) && 
                                        !Util.longNullOuZero(i.getIdObservacaoLancamentoFiscal()) 
                                        && !Util.longNullOuZero(i.getIdAjusteDocumentoFiscal()))
                        .collect(
                              Collectors.groupingBy(NotaFiscalItem::getChaveObsLancamentoFiscal, Collectors.toList())
                         );
        for (Map.Entry<String, List<NotaFiscalItem>> entrada : mapa.entrySet()) {
            Long idProduto = null;
            Long idObsLanFiscal = null;
            Long idAjusteDoc = null;
            BigDecimal aliquotaDiferencial = BigDecimal.ZERO;
            BigDecimal baseCalculo = BigDecimal.ZERO;
            BigDecimal valorDiferencial = BigDecimal.ZERO;
            // Product, observation, adjustment and rate come from the first item of the group;
            // later items only add to base and value.
            for (NotaFiscalItem i : entrada.getValue()) {
                if (idProduto == null) {
                    idProduto = i.getIdProduto();
                    idObsLanFiscal = i.getIdObservacaoLancamentoFiscal();
                    idAjusteDoc = i.getIdAjusteDocumentoFiscal();
                    aliquotaDiferencial = i.getAliquotaIcmsDiferencialEntrada();
                }
                // When rate, value and item base are all positive, a base is derived from value
                // and rate; if it differs from the item's base by more than a fixed threshold, the
                // derived base replaces the item's base.
                BigDecimal baseCalculo2 = i.getBaseIcms();
                if (i.getAliquotaIcmsDiferencialEntrada().compareTo(BigDecimal.ZERO) > 0 && i.getValorIcmsDiferencialEntrada().compareTo(BigDecimal.ZERO) > 0 && baseCalculo2.compareTo(BigDecimal.ZERO) > 0) {
                    BigDecimal baseCalculo3 = Util.calcularValorBase(i.getValorIcmsDiferencialEntrada(), i.getAliquotaIcmsDiferencialEntrada());
                    BigDecimal diferenca = baseCalculo3.subtract(baseCalculo2).abs();
                    if (diferenca.compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) > 0) {
                        baseCalculo2 = baseCalculo3;
                    }
                }
                baseCalculo = baseCalculo.add(baseCalculo2);
                valorDiferencial = valorDiferencial.add(i.getValorIcmsDiferencialEntrada());
            }
            // A group whose observation or adjustment is not found is skipped without error.
            ObservacaoLancamentoFiscal observacao = ObservacaoLancamentoFiscalRN.getInstance().buscarPorId(idObsLanFiscal);
            AjusteDocumentoFiscal ajuste = AjusteDocumentoFiscalRN.getInstance().buscarPorId(idAjusteDoc);
            if (observacao != null && ajuste != null) {
                // The parent is inserted as soon as it is created and its id kept on the object,
                // so later groups with the same observation reuse it instead of inserting another.
                NotaFiscalObsLancamentoFiscal nofiOL = observacoesDiferenciao.get(observacao.getId());
                if (nofiOL == null) {
                    nofiOL = new NotaFiscalObsLancamentoFiscal();
                    nofiOL.setIdObservacaoLancamentoFiscal(observacao.getId());
                    nofiOL.setIdNotaFiscal(idNotaFiscal);
                    nofiOL.setTipo(TipoObsLancamentoFiscal.DIFERENCIAL_ALIQUOTA_ICMS_ENTRADA);
                    nofiOL.setId(incluir(nofiOL, sessao));
                    observacoesDiferenciao.put(observacao.getId(), nofiOL);
                }
                ObsLancamentoFiscalComplementar complementar = new ObsLancamentoFiscalComplementar();
                complementar.setIdAjusteDocumentoFiscal(ajuste.getId());
                complementar.setIdNotaFiscalObsLancFiscal(nofiOL.getId());
                complementar.setValorICMS(valorDiferencial);
                complementar.setAliquota(aliquotaDiferencial);
                complementar.setBaseCalculo(baseCalculo);
                complementar.setIdProduto(idProduto);
                ObsLancamentoFiscalComplementarRN.getInstance().incluir(complementar, sessao);
            }
        }
    }

    /**
     * Writes one observation and one complement for a special-regime credit reversal on a note.
     * Both required ids are checked before anything is written, so a missing one throws with no
     * records created.
     */
    public void gerarEstornoCreditoRegimeEspecial(Sessao sessao, RegimeEspecial regimeEspecial, BigDecimal baseICMS, Produto produto, NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {
        if (Util.longNullOuZero(regimeEspecial.getIdObservacaoLancFiscalEntrada())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), 
                    XorStringDecoderB.decryptWithFixedKey(""));
        }  
        if (Util.longNullOuZero(regimeEspecial.getIdAjusteLancFiscalEntrada())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));
        }
        NotaFiscalObsLancamentoFiscal obsLancNF = new NotaFiscalObsLancamentoFiscal();
        obsLancNF.setDescricaoComplementar(regimeEspecial.getCompObsLancFiscalEntrada());
        obsLancNF.setIdObservacaoLancamentoFiscal(regimeEspecial.getIdObservacaoLancFiscalEntrada());
        // Tagged REGRA_FISCAL, the same type that gravarC195C197RegraFiscal clears before
        // regenerating a note's rule-driven records.
        obsLancNF.setTipo(TipoObsLancamentoFiscal.REGRA_FISCAL);
        obsLancNF.setIdNotaFiscal(notaFiscal.getId());
        ObsLancamentoFiscalComplementar obsLancCompl = new ObsLancamentoFiscalComplementar();
        obsLancCompl.setIdProduto(produto.getId());
        obsLancCompl.setIdAjusteDocumentoFiscal(regimeEspecial.getIdAjusteLancFiscalEntrada());
        obsLancCompl.setDescricaoComplementar(regimeEspecial.getCompAjusteLancFiscalEntrada());
        // The baseICMS argument is stored as the complement's ICMS value; no base or rate is set
        // on it.
        obsLancCompl.setValorICMS(baseICMS);
        // The parent is inserted first so its returned id can be set on the complement.
        Long idNofi = NotaFiscalObsLancamentoFiscalRN.getInstance().incluir(obsLancNF, sessao);
        obsLancCompl.setIdNotaFiscalObsLancFiscal(idNofi);
        ObsLancamentoFiscalComplementarRN.getInstance().incluir(obsLancCompl, sessao);
    }

}
