/*
 * Reads and writes the products of a fiscal alert, and turns the alert's raw text codes into the
 * system's enums and registry ids. Each product row has five child records (saída, federal,
 * detalhamento, dados do produto and entrada), each kept by its own DAO and linked by the product
 * id. Every read path fills all five through carregarTributacoes. Saving inserts the product
 * first, because its generated id is stamped onto each child before that child is inserted. The
 * conversion methods call getSaida() or getFederal() directly, so they expect a product whose
 * children were loaded. Callers obtain the shared instance through getInstance.
 */
package br.telnerio.commons.modulo.integracao.integracaoalertafiscal.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.alertafiscal.ProdutoAlertaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.sped.ReceitaSemContribuicao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.integracao.integracaoalertafiscal.dao.DadosProdutoDAO;
import br.telnerio.commons.modulo.integracao.integracaoalertafiscal.dao.DetalhamentoDAO;
import br.telnerio.commons.modulo.integracao.integracaoalertafiscal.dao.ProdutoAlertaFiscalDAO;
import br.telnerio.commons.modulo.integracao.integracaoalertafiscal.dao.TributacaoEntradaAlertaFiscalDAO;
import br.telnerio.commons.modulo.integracao.integracaoalertafiscal.dao.TributacaoFederalDAO;
import br.telnerio.commons.modulo.integracao.integracaoalertafiscal.dao.TributacaoSaidaDAO;
import br.telnerio.commons.modulo.integracao.regranegocio.RetornoIntegracaoFiscalProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.sped.regranegocio.ReceitaSemContribuicaoRN;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import unnamed.XorStringDecoderB;

public class ProdutoAlertaFiscalRN extends AbstractRegraNegocio<ProdutoAlertaFiscal, ProdutoAlertaFiscalDAO> {

    /**
     * Hands the base class the DAO for the product rows themselves; the base class's incluir and
     * buscarPorId work through it, while the child records go through the fields below.
     */
    public ProdutoAlertaFiscalRN() {
        super(new ProdutoAlertaFiscalDAO());
    }

    /**
     * One DAO per child record. Each is queried and inserted by the product id only, and the
     * instances are shared by every caller of this rule object.
     */
    private final TributacaoSaidaDAO saidaDAO = new TributacaoSaidaDAO();
    private final TributacaoFederalDAO federalDAO = new TributacaoFederalDAO();
    private final DetalhamentoDAO detalhamentoDAO = new DetalhamentoDAO();
    private final DadosProdutoDAO dadosProdutoDAO = new DadosProdutoDAO();
    private final TributacaoEntradaAlertaFiscalDAO entradaDAO = new TributacaoEntradaAlertaFiscalDAO();

    /** Produtos do alerta fiscal, cada um com as suas tributações (saída, federal, entrada), detalhamento e dados. */
    public List<ProdutoAlertaFiscal> buscarListaPorAlertaFiscal(Long id) {
        // Each product costs five further queries, one per child DAO. For example, an alert with 4
        // products issues 1 + 4 × 5 = 21 queries.
        List<ProdutoAlertaFiscal> produtos = getDao().buscarListaPorAlertaFiscal(id);
        for (ProdutoAlertaFiscal produto : produtos) {
            carregarTributacoes(produto);
        }
        return produtos;
    }

    @Override
    public ProdutoAlertaFiscal buscarPorId(Long id) {
        ProdutoAlertaFiscal produto = super.buscarPorId(id);
        // The reload is skipped when the base lookup already returned a product with a saída
        // record. A product whose saída is absent goes through all five queries on every call.
        if (produto != null && produto.getSaida() == null) {
            carregarTributacoes(produto);
        }
        return produto;
    }

    /**
     * Overwrites all five child references with whatever the DAOs return for the product id, so
     * any unsaved changes held in the object's children are replaced.
     */
    private void carregarTributacoes(ProdutoAlertaFiscal produto) {
        produto.setSaida(saidaDAO.buscarPorProdutoAlertaFiscal(produto.getId()));
        produto.setFederal(federalDAO.buscarPorProdutoAlertaFiscal(produto.getId()));
        produto.setDetalhamento(detalhamentoDAO.buscarPorProdutoAlertaFiscal(produto.getId()));
        produto.setDadosProduto(dadosProdutoDAO.buscarPorProdutoAlertaFiscal(produto.getId()));
        produto.setEntrada(entradaDAO.buscarPorProdutoAlertaFiscal(produto.getId()));
    }

    /** Grava o produto do alerta e as suas tributações, ligadas a ele pelo id. */
    public Long gravarTributacaoAlertaFiscal(Sessao sessao, ProdutoAlertaFiscal produto) throws UnicoMensagemUsuarioException {
        // incluir must run first: its returned id is the link each child receives before its own
        // insert. Null children are skipped, so a product can be saved with any subset of them.
        Long id = incluir(produto, sessao);
        if (produto.getSaida() != null) {
            produto.getSaida().setIdProdutoAlertaFiscal(id);
            saidaDAO.incluir(sessao, produto.getSaida());
        }
        if (produto.getFederal() != null) {
            produto.getFederal().setIdProdutoAlertaFiscal(id);
            federalDAO.incluir(sessao, produto.getFederal());
        }
        if (produto.getDetalhamento() != null) {
            produto.getDetalhamento().setIdProdutoAlertaFiscal(id);
            detalhamentoDAO.incluir(sessao, produto.getDetalhamento());
        }
        if (produto.getDadosProduto() != null) {
            // Only the dados do produto record has its id cleared before insert, for example an id
            // filled by an earlier carregarTributacoes. The other children keep whatever id they
            // carry.
            produto.getDadosProduto().setId(null);
            produto.getDadosProduto().setIdProdutoAlertaFiscal(id);
            dadosProdutoDAO.incluir(sessao, produto.getDadosProduto());
        }
        if (produto.getEntrada() != null) {
            produto.getEntrada().setIdProdutoAlertaFiscal(id);
            entradaDAO.incluir(sessao, produto.getEntrada());
        }
        return id;
    }

    /** Produtos de um alerta fiscal: código e nome do produto, NCM e CEST informados pelo alerta. */
    public GridControler getGridAlertaFiscal(Sessao sessao, Long idAlertaFiscal) {
        // Defines five columns: the first has width 0 and flag false, and the next four have
        // widths 100, 300, 100 and 100 with flag true. The default condition limits the rows to
        // the given alert id, and a default order is added.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        GridControler<ProdutoAlertaFiscalRN> grid = new GridControler<>(sessao, this, colunas);
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAlertaFiscal));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }

    /**
     * Origem do produto informada no detalhamento do alerta (descrição ou código numérico).
     */
    public OrigemProduto buscarOrigemAlertaFiscal(ProdutoAlertaFiscal alerta) {
        if (alerta.getDetalhamento() == null || Util.stringNullOrEmpty(alerta.getDetalhamento().getTipoProduto())) {
            return null;
        }
        // Matching is tried first against every OrigemProduto description, case-insensitively,
        // after trimming. Only when no description matches and the text is all digits is it read
        // as an enum id. For example, " 2 " trims to "2", matches no description and is looked up
        // by id 2.
        String tipoProduto = alerta.getDetalhamento().getTipoProduto().trim();
        OrigemProduto origem = Arrays.stream(OrigemProduto.values())
                .filter(o -> o.getDescricao().equalsIgnoreCase(tipoProduto))
                .findFirst()
                .orElse(null);
        if (origem == null && Util.isApenasNumeros(tipoProduto)) {
            origem = EnumUtils.getPorId(OrigemProduto.class, Integer.parseInt(tipoProduto));
        }
        return origem;
    }

    /**
     * Id do NCM (com a exceção) informado no detalhamento do alerta.
     */
    public Long buscarNcmAlertaFiscal(ProdutoAlertaFiscal alerta) {
        if (alerta.getDetalhamento() == null || Util.stringNullOrEmpty(alerta.getDetalhamento().getNcm())) {
            return null;
        }
        // Every occurrence of a fixed decoded string is removed from the NCM text before the
        // lookup, which also uses the exception code. A null result from NcmRN gives null here,
        // not an error.
        Ncm ncm = NcmRN.getInstance().buscarNcm(alerta.getDetalhamento().getNcm().replace(XorStringDecoderB.decode(""), ""), alerta.getDetalhamento().getNcmEx());
        return ncm != null ? ncm.getId() : null;
    }

    /**
     * A code longer than two characters is cut to its second and third characters; for example,
     * "060" becomes "60". A two-character code is used as is. The CST's own TributacaoProduto is
     * the starting result. It becomes ISENTO only when three things hold: the filial has neither
     * UniNFC-e licence, the consumer base reduction compares equal to Util.CEM (compareTo, so
     * scale is ignored), and the starting value is TRIBUTADO.
     */
    public TributacaoProduto buscarTributacaoPafAlertaFiscal(Filial filial, ProdutoAlertaFiscal alerta) {
        TributacaoProduto tributacaoPaf = null;
        String cstAjustado = alerta.getSaida().getCstIcmsSaidaConsumidorFinal();
        if (cstAjustado != null && cstAjustado.length() > 2) {
            cstAjustado = cstAjustado.substring(1, 3);
        }
        CstICMS cst = EnumUtils.getPorId(CstICMS.class, cstAjustado);
        if (cst != null && cst.getTributacaoProduto() != null) {
            tributacaoPaf = cst.getTributacaoProduto();
        }

        boolean isFilialUninfce = LicencaManager.getInstance().isUninfce() || LicencaManager.getInstance().isUniNfcePlus(filial.getCnpj());
        boolean simulaIsento = alerta.getSaida().getReducaoBaseConsumidorFinal() != null
                && Util.CEM.compareTo(alerta.getSaida().getReducaoBaseConsumidorFinal()) == 0
                && TributacaoProduto.TRIBUTADO.equals(tributacaoPaf);

        if (!isFilialUninfce && simulaIsento) {
            tributacaoPaf = TributacaoProduto.ISENTO;
        }
        return tributacaoPaf;
    }

    /**
     * The cut to two characters is skipped for Simples Nacional filiais, so their full code goes
     * to CstICMS unchanged. The match is returned only when it is in CstICMS.getListaCstNfceSat();
     * otherwise the result is null.
     */
    public CstICMS buscarTributacaoNfceSat(Filial filial, ProdutoAlertaFiscal alerta) {
        String cstAjustado = alerta.getSaida().getCstIcmsSaidaConsumidorFinal();
        if (!filial.isSimplesNacional() && cstAjustado != null && cstAjustado.length() > 2) {
            cstAjustado = cstAjustado.substring(1, 3);
        }
        CstICMS cstTabela = EnumUtils.getPorId(CstICMS.class, cstAjustado);
        if (cstTabela != null && CstICMS.getListaCstNfceSat().contains(cstTabela)) {
            return cstTabela;
        }
        return null;
    }

    /**
     * CSOSN da NFC-e/SAT: o CSOSN do alerta ou, na falta dele, o CST de saída ao consumidor final.
     */
    public CstSNICMS buscarTributacaoNfceSatSimplesNacional(Filial filial, ProdutoAlertaFiscal alerta) {
        String cst = alerta.getSaida().getCodigoCsosn();
        // The fallback applies only to Simples Nacional filiais; for others an empty CSOSN goes to
        // the lookup as it is. The consumer CST is used whole, never cut, and the match must be in
        // CstSNICMS.getListaTributacaoPaf().
        if (Util.stringNullOrEmpty(cst) && filial.isSimplesNacional()) {
            cst = alerta.getSaida().getCstIcmsSaidaConsumidorFinal();
        }
        CstSNICMS cstTabela = EnumUtils.getPorId(CstSNICMS.class, cst);
        if (cstTabela != null && CstSNICMS.getListaTributacaoPaf().contains(cstTabela)) {
            return cstTabela;
        }
        return null;
    }

    /**
     * Applies the same two-character cut as buscarTributacaoNfceSat, but to the resale CST and
     * with no list filter: any CstICMS the code maps to is returned.
     */
    public CstICMS buscarTributacaoNFe(Filial filial, ProdutoAlertaFiscal alerta) {
        String cstAjustado = alerta.getSaida().getCstIcmsSaidaRevenda();
        if (!filial.isSimplesNacional() && cstAjustado != null && cstAjustado.length() > 2) {
            cstAjustado = cstAjustado.substring(1, 3);
        }
        return EnumUtils.getPorId(CstICMS.class, cstAjustado);
    }

    /**
     * CSOSN da NF-e: o CSOSN do alerta ou, na falta dele, o CST de saída para revenda.
     */
    public CstSNICMS buscarTributacaoNfeSimplesNacional(Filial filial, ProdutoAlertaFiscal alerta) {
        // Follows the NFC-e CSOSN rule with the resale CST as fallback, but with no list filter on
        // the result.
        String cst = alerta.getSaida().getCodigoCsosn();
        if (Util.stringNullOrEmpty(cst) && filial.isSimplesNacional()) {
            cst = alerta.getSaida().getCstIcmsSaidaRevenda();
        }
        return EnumUtils.getPorId(CstSNICMS.class, cst);
    }

    /**
     * Both benefit lookups use the session from the global Contexto, not one passed in. They
     * differ only in which saída code they send.
     */
    public Long buscarBeneficioFiscalConsumidorFinal(ProdutoAlertaFiscal alerta) throws UnicoMensagemUsuarioException {
        return RetornoIntegracaoFiscalProdutoRN.getInstance().buscarIdBeneficioFiscal(alerta.getSaida().getCodigoBeneficioConsumidorFinal(), Contexto.getInstance().getSessao());
    }

    public Long buscarBeneficioFiscalRevenda(ProdutoAlertaFiscal alerta) throws UnicoMensagemUsuarioException {
        return RetornoIntegracaoFiscalProdutoRN.getInstance().buscarIdBeneficioFiscal(alerta.getSaida().getCodigoBeneficioRevenda(), Contexto.getInstance().getSessao());
    }

    public CstPisCofins buscarCstPisCofinsSaida(ProdutoAlertaFiscal alerta) {
        String cstCofins = alerta.getFederal().getCstPisCofinsSaida();
        // StringUtils.right keeps the last two characters, leaves shorter text whole and returns
        // null for null. For example, "P01" becomes "01" before the enum lookup.
        return EnumUtils.getPorId(CstPisCofins.class, StringUtils.right(cstCofins, 2));
    }

    public CstPisCofins buscarCstPisCofinsEntrada(ProdutoAlertaFiscal alerta) {
        String cstCofins = alerta.getFederal().getCstPisCofinsEntrada();
        return EnumUtils.getPorId(CstPisCofins.class, StringUtils.right(cstCofins, 2));
    }

    /**
     * A result needs both a resolvable outgoing PIS/COFINS CST and a receita found for the
     * natureza code under that CST; if either is missing, the result is null.
     */
    public Long buscarReceitaSemContribuicaoAlertaFiscal(ProdutoAlertaFiscal alerta) {
        CstPisCofins cstCofins = buscarCstPisCofinsSaida(alerta);
        if (cstCofins != null) {
            ReceitaSemContribuicao receita = ReceitaSemContribuicaoRN.getInstance().buscarReceita(alerta.getFederal().getPisCofinsNaturezaReceita(), cstCofins);
            if (receita != null) {
                return receita.getId();
            }
        }
        return null;
    }

    /**
     * Id do CEST do alerta; cadastra o CEST quando ainda não existe.
     */
    public Long buscarCestAlertaFiscal(Sessao sessao, ProdutoAlertaFiscal alerta) throws UnicoMensagemUsuarioException {
        if (!Util.stringNullOrEmpty(alerta.getSaida().getCodigoCest())) {
            // The same fixed string is stripped before both the lookup and any insert, so a code
            // stored here matches what later calls search for. A new Cest takes its description
            // from the alert, and its id is read from the same object after incluir.
            String codigo = alerta.getSaida().getCodigoCest().replace(XorStringDecoderB.decode(""), "");
            Cest cest = CestRN.getInstance().buscarPorCodigo(codigo);
            if (cest == null) {
                cest = new Cest();
                cest.setCodigo(codigo);
                cest.setDescricao(alerta.getSaida().getDescricaoCest());
                CestRN.getInstance().incluir(cest, sessao);
            }
            return cest.getId();
        }
        return null;
    }

    /**
     * Every caller of getInstance shares the DAO fields of the instance returned by
     * PoolRegraNegocio.
     */
    public static ProdutoAlertaFiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoAlertaFiscalRN.class);
    }
}
