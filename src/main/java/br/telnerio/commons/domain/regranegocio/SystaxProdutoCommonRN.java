/*
 * Keeps a local list of products tracked against the Systax tax service and moves tax data both
 * ways. New catalogue products are recorded with status NOVO, selected products are sent to the
 * service and marked INCLUIDO, and the service's paged scenario responses are saved to staging
 * rows and per-state records. The sync pointer from the first page of that consultation is stored
 * in the Systax configuration. Staged pending rows are then applied to each product's NCM, CEST,
 * PIS/COFINS and ICMS fields and to its per-state taxation, and the row is marked TRIBUTADO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.SystaxProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoTributacaoEstado;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.systax.StatusSystax;
import br.telnerio.commons.domain.pojo.sped.ReceitaSemContribuicao;
import br.telnerio.commons.domain.pojo.systax.SystaxCenario;
import br.telnerio.commons.domain.pojo.systax.SystaxConfiguracao;
import br.telnerio.commons.domain.pojo.systax.SystaxProduto;
import br.telnerio.commons.domain.pojo.systax.SystaxRetorno;
import br.telnerio.commons.domain.pojo.systax.SystaxSOAP;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.integracao.integracaosystax.ConsultaSystax;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoTributacaoEstadoRN;
import br.telnerio.commons.sped.regranegocio.ReceitaSemContribuicaoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import unnamed.XorStringDecoderB;

/**
 * Business rule over SystaxProduto rows; persistence goes through SystaxProdutoCommonDAO, and the
 * inherited incluir and getDao calls come from AbstractRegraNegocio.
 */
public class SystaxProdutoCommonRN extends AbstractRegraNegocio<SystaxProduto, SystaxProdutoCommonDAO> {

    /**
     * Takes the DAO from the caller, so a prepared DAO can be injected instead of the default one.
     */
    public SystaxProdutoCommonRN(SystaxProdutoCommonDAO dao) {
        super(dao);
    }

    /**
     * Default constructor that builds its own SystaxProdutoCommonDAO.
     */
    public SystaxProdutoCommonRN() {
        this(new SystaxProdutoCommonDAO());
    }

    /**
     * Returns the instance held by PoolRegraNegocio for this class, cast back to this type;
     * callers in this file use the pooled instances of the other rules in the same way.
     */
    public static SystaxProdutoCommonRN getInstance() {
        return (SystaxProdutoCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(SystaxProdutoCommonRN.class);
    }

    /**
     * Builds the grid listing Systax products, with columns in the order added, a default sort
     * order and a checkbox per row so several rows can be selected at once.
     */
    @Override
    public GridControler getGrid(Sessao sessao) {
        // Each ColunaSQL gets a numeric width-like argument and a boolean flag; the first and the
        // last two columns pass 0 and false, unlike the visible-looking columns in between.
        List<ColunaSQL> colunas = new ArrayList();
        colunas.add(new ColunaSQL("", "", 0, false));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 65, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 25, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 23, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 20, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 27, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 63, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 20, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 40, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 65, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 40, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60, true));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false, new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

        // The final column is created with an empty option array and told not to alter its enum
        // value, so the raw stored value is kept as it is rather than converted.
        ColunaSQL colunaEnum = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false, new String[0]);
        colunaEnum.setNaoAlterarValorEnum(true);
        colunas.add(colunaEnum);

        // The grid is bound to this rule, so it can call back into it for its data.
        GridControler grid = new GridControler(sessao, this, colunas);
        grid.setOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        grid.setUsarCheckbox(true);
        return grid;
    }

    /**
     * Creates one SystaxProduto per row returned by buscarNovosProdutos, copying the product id,
     * name, origin and EAN and starting it at status NOVO; when the DAO returns no rows, nothing
     * is inserted.
     */
    public void incluirNovosProdutos(Sessao sessao) throws UnicoMensagemUsuarioException {
        for (MapResultSet prod : getDao().buscarNovosProdutos()) {
            SystaxProduto newProd = new SystaxProduto();
            newProd.setIdProduto((Long) prod.get(XorStringDecoderB.decode("")));
            newProd.setStatus(StatusSystax.NOVO);
            newProd.setNomeProdutoSystax((String) prod.get(XorStringDecoderB.decode("")));
            // The origin is read as a raw id and turned into an OrigemProduto through
            // EnumUtils.getPorId.
            newProd.setOrigemSystax(EnumUtils.getPorId(OrigemProduto.class, prod.get(XorStringDecoderB.decode(""))));
            newProd.setEanSystax((String) prod.get(XorStringDecoderB.decode("")));
            // Each row is inserted on its own through the inherited incluir, so an exception stops
            // the loop with earlier rows already inserted.
            incluir(newProd, sessao);
        }
    }

    /**
     * Delegates to the DAO, which moves products that changed back to the pending state.
     */
    public void transformarEmPendentesProdutosAlterados() {
        getDao().transformarEmPendentesProdutosAlterados();
    }

    /**
     * Sends the given products to the service and records the result of each returned entry.
     */
    public void atualizarProdutosSystax(Sessao sessao, List<Long> produtos) throws UnicoMensagemUsuarioException {
        List<MapResultSet> produtosConsulta = getDao().buscarProdutosParaConsulta(produtos);
        // Each row's status column is replaced in place by its StatusSystax enum, so
        // ConsultaSystax receives enums rather than raw ids.
        produtosConsulta.forEach(t -> {
            StatusSystax status = EnumUtils.getPorId(StatusSystax.class, t.get(XorStringDecoderB.decode("")));
            t.put(XorStringDecoderB.decode(""), status);
        });

        // incluirProdutos returns one map per entry, holding the product key, a status code and a
        // message.
        List<HashMap<String, String>> erros = ConsultaSystax.getInstance().incluirProdutos(produtosConsulta, sessao);
        for (HashMap<String, String> e : erros) {
            String filialProduto = e.get(XorStringDecoderB.decode(""));
            String status = e.get("");
            String mensagem = e.get(XorStringDecoderB.decode(""));
            StatusSystax novoStatus = null;
            // Only the two accepted status codes lead to INCLUIDO; any other status throws at
            // once, so entries after it are not updated, while those before it already are.
            if (status.equals(XorStringDecoderB.decode("")) || status.equals(XorStringDecoderB.decode(""))) {
                novoStatus = StatusSystax.INCLUIDO;
            } else {
                // The message text is HTML-unescaped before being shown next to the status code.
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), status + XorStringDecoderB.decode("") + StringEscapeUtils.unescapeHtml4(mensagem));
            }
            // Stores the returned status and message on the row together with the new local
            // status.
            getDao().atualizarProduto(filialProduto, status, mensagem, novoStatus);
        }
    }

    /**
     * Pages through the service's product scenarios and saves each record's taxation locally, then
     * stores the new pointer in the configuration.
     */
    public void consultarProdutos(Sessao sessao) throws UnicoMensagemUsuarioException {
        HashSet<String> estadosFilial = FilialCommonRN.getInstance().buscaEstadosFiliais(sessao.getFilial().getIdEmpresa());
        // The company counts as multi-state when its branches span more than one state; only then
        // are per-state records written.
        boolean empresaMultiEstado = estadosFilial.size() > 1;
        Estado estado = EstadoRN.getInstance().buscarPorId(sessao.getFilial().getIdEstado());
        // With no state found for the session branch, ufEmpresa stays empty and no scenario can
        // match as local.
        String ufEmpresa = "";
        if (estado != null) {
            ufEmpresa = estado.getCodigo();
        }
        // The stored pointer is sent unchanged with every page request; the value returned on the
        // first page is saved only after all pages are done.
        SystaxConfiguracao systaxConfiguracao = ConsultaSystax.getInstance().getConfiguracao(sessao);
        String ponteiro = systaxConfiguracao.getPonteiro();
        if (Util.stringNullOrEmpty(ponteiro)) {
            ponteiro = "";
        }
        // cenario and ultimoCodigoProduto carry the position from one page into the next request.
        String cenario = "";
        // Page size: a scenario that returns exactly this many records signals that another page
        // may follow.
        int qtdReg = 10;
        boolean proximoLote = true;
        String ultimoCodigoProduto = "";
        String novoPonteiro = "";
        // Each pass requests one page, parses the SOAP XML with XStream and stops with an
        // exception when the response status is not the expected one.
        while (proximoLote) {
            // A page counts as the first while no product code has been recorded from an earlier
            // page.
            boolean ehPrimeiraPagina = ultimoCodigoProduto.equals("");
            String xml = ConsultaSystax.getInstance().consultarProdutos(sessao, ultimoCodigoProduto, ponteiro, qtdReg, cenario);
            SystaxSOAP systaxSoap = (SystaxSOAP) XStreamUtil.toObject(xml, SystaxSOAP.class);
            String status = systaxSoap.getSoapBody().getErpResponse().getBody().getStatus().getStatus();
            if (!status.equals("")) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), status + XorStringDecoderB.decode("") + StringEscapeUtils.unescapeHtml4(systaxSoap.getSoapBody().getErpResponse().getBody().getStatus().getMensagemStatus()));
            }
            if (ehPrimeiraPagina) {
                novoPonteiro = systaxSoap.getSoapBody().getErpResponse().getBody().getPonteiro();
            }
            // Reset before the page is examined, so an empty page or a short last scenario ends
            // the loop.
            proximoLote = false;
            List<SystaxCenario> cenariosAtuais = systaxSoap.getSoapBody().getErpResponse().getBody().getCenarios();
            // With no scenarios, continue re-tests the loop condition, which is now false, so
            // paging stops.
            if (Util.listNullOrEmpty(cenariosAtuais)) {
                continue;
            }
            // The counter runs over every scenario of the page, so only the very first record of
            // the page is skipped, not the first of each scenario.
            int registrosProcessados = 0;
            for (SystaxCenario cenarioAtual : cenariosAtuais) {
                cenario = cenarioAtual.getCenario();
                List<SystaxRetorno> retornos = cenarioAtual.getRetornos();
                // Overwritten for each scenario, so the last scenario on the page decides whether
                // to fetch again; for example, 10 records there means another request, 7 means
                // stop.
                proximoLote = retornos.size() == qtdReg;
                boolean ehCenarioSaida = cenarioAtual.getTipoOperacao() == 3;
                boolean ehCenarioEntrada = cenarioAtual.getTipoOperacao() == 1;
                // Local means that both the origin and the destination equal the state of the
                // session branch.
                boolean ehCenarioLocal = cenarioAtual.getUfOrigem().equals(ufEmpresa) && cenarioAtual.getUfDestino().equals(ufEmpresa);
                // Internal means that origin equals destination and that state belongs to one of
                // the company's branches, which includes the local case.
                boolean ehCenariointerno = cenarioAtual.getUfOrigem().equals(cenarioAtual.getUfDestino()) && estadosFilial.contains(cenarioAtual.getUfOrigem());

                for (SystaxRetorno retorno : retornos) {
                    registrosProcessados++;
                    // on later pages the first record is skipped
                    if (ehPrimeiraPagina || registrosProcessados != 1) {
                        // Runs for every processed record, whatever its scenario, removing this
                        // product's state rows tied to pointers other than the new one.
                        SystaxProdutoEstadoCommonRN.getInstance().excluirPorPonteirosAnteriores(sessao, retorno.getCodigoProduto(), novoPonteiro);
                        // Branches are tested in order: local outgoing updates the full outgoing
                        // taxation and, for multi-state companies, the per-state row; local
                        // incoming updates only the incoming PIS/COFINS; a non-local internal
                        // outgoing scenario only adds the per-state row.
                        if (ehCenarioLocal && ehCenarioSaida) {
                            getDao().atualizarTributacaoSystaxSaida(sessao, retorno.getCodigoProduto(), xml, retorno.getEan(), retorno.getNcm(), retorno.getExTipi(), retorno.getCest(), retorno.getIcms().getCst(), retorno.getIcms().getAliquota(), retorno.getPis().getCst(), retorno.getPis().getAliquota(), retorno.getCofins().getAliquota(), retorno.getCofins().getCodigoNaturezaReceita(), retorno.getIcms().getPercentualReducaoBase());
                            if (empresaMultiEstado) {
                                SystaxProdutoEstadoCommonRN.getInstance().incluirTributacao(sessao, retorno.getCodigoProduto(), cenarioAtual.getUfOrigem(), retorno.getIcms().getAliquota(), retorno.getIcms().getCst(), retorno.getIcms().getPercentualReducaoBase(), novoPonteiro);
                            }
                        } else if (ehCenarioLocal && ehCenarioEntrada) {
                            getDao().atualizarTributacaoSystaxEntrada(sessao, xml, retorno.getCodigoProduto(), retorno.getPis().getCst(), retorno.getPis().getAliquota(), retorno.getCofins().getAliquota());
                        } else if (ehCenariointerno && ehCenarioSaida && empresaMultiEstado) {
                            SystaxProdutoEstadoCommonRN.getInstance().incluirTributacao(sessao, retorno.getCodigoProduto(), cenarioAtual.getUfOrigem(), retorno.getIcms().getAliquota(), retorno.getIcms().getCst(), retorno.getIcms().getPercentualReducaoBase(), novoPonteiro);
                        }                        
                        // Only records actually processed advance the resume code, so the skipped
                        // first record does not move it.
                        ultimoCodigoProduto = retorno.getCodigoProduto();
                    }
                }
            }
        }
        // Saved only after every page has been handled; an exception on any page leaves the stored
        // pointer unchanged.
        systaxConfiguracao.setPonteiro(novoPonteiro);
        SystaxConfiguracaoCommonRN.getInstance().alterar(systaxConfiguracao, sessao);
    }

    /**
     * Applies each pending staged row to its product and per-state taxation, then marks the row
     * TRIBUTADO.
     */
    public void atualizarProdutosPendentesParaTributacao(Sessao sessao) throws UnicoMensagemUsuarioException {
        List<MapResultSet> produtos = getDao().buscarProdutosPendentesParaTributacao();
        for (MapResultSet p : produtos) {
            Produto produto = ProdutoRN.getInstance().buscarPorId((Long) p.get(XorStringDecoderB.decode("")));
            // When the product no longer exists, the row is skipped and keeps its pending status.
            if (produto != null) {
                String ean = (String) p.get(XorStringDecoderB.decode(""));
                // An empty EAN from the service never clears the product's current EAN.
                if (!Util.stringNullOrEmpty(ean)) {
                    produto.setEan(ean);
                }
                String codigoNcm = (String) p.get(XorStringDecoderB.decode(""));
                String exTipi = (String) p.get(XorStringDecoderB.decode(""));
                Ncm ncm = null;
                // With an EX TIPI value, the NCM is looked up by code plus EX; without one, by
                // code alone.
                if (!Util.stringNullOrEmpty(exTipi)) {
                    ncm = NcmRN.getInstance().buscarNcm(codigoNcm, exTipi);
                } else {
                    ncm = NcmRN.getInstance().buscarPorCodigo(codigoNcm);
                }
                // A missing NCM throws and stops the whole batch; products altered earlier in the
                // loop stay altered.
                if (ncm == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + codigoNcm + (Util.stringNullOrEmpty(exTipi) ? "" : XorStringDecoderB.decode("") + exTipi) + XorStringDecoderB.decode(""));
                }
                produto.setIdNcm(ncm.getId());
                String codigoCest = (String) p.get(XorStringDecoderB.decode(""));
                if (!Util.stringNullOrEmpty(codigoCest)) {
                    // An unknown CEST code is created on the spot with a fixed description and its
                    // new id, so the product can always point to it.
                    Cest cest = CestRN.getInstance().buscarPorCodigo(codigoCest);
                    if (cest == null) {
                        cest = new Cest();
                        cest.setCodigo(codigoCest);
                        cest.setDescricao(XorStringDecoderB.decode(""));
                        cest.setId(CestRN.getInstance().incluir(cest, sessao));
                    }
                    produto.setIdCest(cest.getId());
                }
                // The outgoing PIS CST is applied to both PIS and COFINS; when the lookup yields
                // null, all outgoing PIS/COFINS fields stay as they were.
                String cstPis = (String) p.get(XorStringDecoderB.decode(""));
                CstPisCofins cstEnumSn = null;
                if (!Util.stringNullOrEmpty(cstPis)) {
                    cstEnumSn = EnumUtils.getPorId(CstPisCofins.class, cstPis);
                    if (cstEnumSn != null) {
                        BigDecimal aliquotaPis = (BigDecimal) p.get(XorStringDecoderB.decode(""));
                        BigDecimal aliquotaCofins = (BigDecimal) p.get(XorStringDecoderB.decode(""));
                        produto.setCstPis(cstEnumSn);
                        produto.setCstCofins(cstEnumSn);
                        produto.setAliquotaPis(aliquotaPis);
                        produto.setAliquotaCofins(aliquotaCofins);
                        String cdReceita = (String) p.get(XorStringDecoderB.decode(""));
                        if (!Util.stringNullOrEmpty(cdReceita)) {
                            // The revenue-without-contribution record is looked up by code and CST
                            // together, and is created when absent.
                            ReceitaSemContribuicao rsc = ReceitaSemContribuicaoRN.getInstance().buscarReceita(cdReceita, cstEnumSn);
                            if (rsc == null) {
                                rsc = new ReceitaSemContribuicao();
                                rsc.setCodigo(cdReceita);
                                rsc.setCst(cstEnumSn);
                                rsc.setDescricao(XorStringDecoderB.decode(""));
                                rsc.setId(ReceitaSemContribuicaoRN.getInstance().incluir(rsc, sessao));
                            }
                            produto.setIdReceitaSemContribuicao(rsc.getId());
                        }

                    }
                }
                // Incoming PIS/COFINS follows the same rule as outgoing, using separate fields,
                // and sets no revenue code.
                String cstPisEntrada = (String) p.get(XorStringDecoderB.decode(""));
                CstPisCofins cstEnumEntrada = null;
                if (!Util.stringNullOrEmpty(cstPisEntrada)) {
                    cstEnumEntrada = EnumUtils.getPorId(CstPisCofins.class, cstPisEntrada);
                    if (cstEnumEntrada != null) {
                        BigDecimal aliquotaPis = (BigDecimal) p.get(XorStringDecoderB.decode(""));
                        BigDecimal aliquotaCofins = (BigDecimal) p.get(XorStringDecoderB.decode(""));
                        produto.setCstPisEntrada(cstEnumEntrada);
                        produto.setCstCofinsEntrada(cstEnumEntrada);
                        produto.setAliquotaPisEntrada(aliquotaPis);
                        produto.setAliquotaCofinsEntrada(aliquotaCofins);
                    }
                }
                // These ICMS values are read before the CST test, but they are applied only when
                // the CST is filled and recognised.
                String cstIcms = (String) p.get(XorStringDecoderB.decode(""));
                BigDecimal aliquotaIcms = (BigDecimal) p.get(XorStringDecoderB.decode(""));
                BigDecimal reducaoBaseIcms = (BigDecimal) p.get(XorStringDecoderB.decode(""));
                if (!Util.stringNullOrEmpty(cstIcms)) {
                    // Codes longer than two characters are read as CstSNICMS and others as
                    // CstICMS; for example, a three-character code takes the first branch.
                    if (cstIcms.length() > 2) {
                        CstSNICMS cstEnum = EnumUtils.getPorId(CstSNICMS.class, cstIcms);
                        if (cstEnum != null) {
                            produto.setTributacao(cstEnum.getCstIcmsEquivalente().getTributacaoProduto().getId());
                            // tributacaoSN is set only for codes in the PAF list and is cleared
                            // otherwise; the base reduction is not applied in this branch.
                            if (CstSNICMS.getListaTributacaoPaf().contains(cstEnum)) {
                                produto.setTributacaoSN(cstEnum);
                            } else {
                                produto.setTributacaoSN(null);
                            }
                            produto.setAliquotaIcmsInterna(aliquotaIcms);
                        }

                    } else {
                        // The NFC-e/SAT special taxation is kept only for CSTs in that list and
                        // cleared otherwise, while the base reduction is always copied.
                        CstICMS cstEnum = EnumUtils.getPorId(CstICMS.class, cstIcms);
                        if (cstEnum != null) {
                            produto.setTributacao(cstEnum.getTributacaoProduto().getId());
                            produto.setAliquotaIcmsInterna(aliquotaIcms);
                            if (CstICMS.getListaCstNfceSat().contains(cstEnum)) {
                                produto.setTributacaoEspecialNfceSat(cstEnum);
                            } else {
                                produto.setTributacaoEspecialNfceSat(null);
                            }
                            produto.setAliquotaReducaoIcmsNfceSat(reducaoBaseIcms);
                        }
                    }
                }
                // Per-state rows are matched to existing records by product, session branch and
                // state, and a new record is created when none exists.
                List<MapResultSet> listaTributacaoEstados = SystaxProdutoEstadoCommonRN.getInstance().buscarDadosParaTributacao((Long) p.get(""));
                for (MapResultSet e : listaTributacaoEstados) {
                    Long idEstado = (Long) e.get(XorStringDecoderB.decode(""));
                    ProdutoTributacaoEstado pte = ProdutoTributacaoEstadoRN.getInstance().buscarPorProdutoFilialEstado(produto.getId(), sessao.getIdFilial(), idEstado);
                    if (pte == null) {
                        pte = new ProdutoTributacaoEstado();
                        pte.setIdEstado(idEstado);
                        pte.setIdProduto(produto.getId());
                        pte.setEstado((String) e.get(XorStringDecoderB.decode("")));
                    }
                    // The ICMS variables are reused for each state; the product-level values were
                    // already applied above, so the product is not affected.
                    cstIcms = (String) e.get(XorStringDecoderB.decode(""));
                    aliquotaIcms = (BigDecimal) e.get(XorStringDecoderB.decode(""));
                    reducaoBaseIcms = (BigDecimal) e.get(XorStringDecoderB.decode(""));
                    // A state row with an empty CST is neither inserted nor altered, so a newly
                    // built record is dropped.
                    if (!Util.stringNullOrEmpty(cstIcms)) {
                        if (cstIcms.length() > 2) {
                            CstSNICMS cstEnum = EnumUtils.getPorId(CstSNICMS.class, cstIcms);
                            if (cstEnum != null) {
                                pte.setTributacao(cstEnum.getCstIcmsEquivalente().getTributacaoProduto().getId());
                                pte.setAliquota(aliquotaIcms);
                            }
                        } else {
                            CstICMS cstEnum = EnumUtils.getPorId(CstICMS.class, cstIcms);
                            if (cstEnum != null) {
                                pte.setTributacao(cstEnum.getTributacaoProduto().getId());
                                pte.setAliquota(aliquotaIcms);
                                if (CstICMS.getListaCstNfceSat().contains(cstEnum)) {
                                    pte.setTributacaoEspecialNfceSat(cstEnum);
                                } else {
                                    pte.setTributacaoEspecialNfceSat(null);
                                }
                                pte.setAliquotaReducaoIcmsNfceSat(reducaoBaseIcms);
                            }
                        }
                        // A null or zero id means the record is new and is inserted; otherwise it
                        // is altered.
                        if (!Util.longNullOuZero(pte.getId())) {
                            ProdutoTributacaoEstadoRN.getInstance().alterar(pte, sessao);
                        } else {
                            ProdutoTributacaoEstadoRN.getInstance().incluir(pte, sessao);
                        }
                    }
                }
                // The product is saved once, after all its fields and state rows are set, and the
                // row is then marked TRIBUTADO.
                ProdutoRN.getInstance().alterar(produto, sessao);
                getDao().atualizarStatus((Long) p.get(""), StatusSystax.TRIBUTADO);
            }
        }
    }

}
