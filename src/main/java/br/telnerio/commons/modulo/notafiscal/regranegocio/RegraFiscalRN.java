/*
 * Picks the fiscal rule that best fits a note item, and saves rules together with their linked
 * lists. The public buscarRegra derives the operation type with buscarTipoOperacao and fills a
 * RegraFiscalFiltro from the branch, entity, product and states. The private buscarRegra then
 * loads candidates from the DAO, keeps those that suit the requested filter type, and returns the
 * one with the highest calcularPontuacao score. gravar deletes or rewrites the CEST, NCM, product,
 * group and CFOP links around the base save.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoFiltroRegraFiscal;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoOperacaoRegraFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscalFiltro;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.RegraFiscalDAO;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class RegraFiscalRN extends AbstractRegraNegocio<RegraFiscal, RegraFiscalDAO> {

    public RegraFiscalRN() {
        super(new RegraFiscalDAO());
    }

    public RegraFiscalRN(RegraFiscalDAO newDao) {
        super(newDao);
    }

    public static RegraFiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RegraFiscalRN.class);
    }

    @Override
    public GridControler<RegraFiscalRN> getGrid(Sessao sessao) {
        // The first column has width 0 and the two after it have width 50; the last one also takes
        // a string array.
        List<ColunaSQL> list = new ArrayList<>();

        list.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true
                , new String[]{XorStringDecoderB.decode("")}));

        return new GridControler<RegraFiscalRN>(sessao, this, list);
    }

    @Override
    public Long gravar(final int operacao, final RegraFiscal o, final Sessao s) throws UnicoMensagemUsuarioException {
        Long id = o.getId();

        // exclusão: remove os vínculos antes da própria regra
        if (operacao == 2) {
            // Each linked list is emptied before the base delete of the rule itself runs.
            RegraFiscalCestRN.getInstance().excluirPorIdRegra(s, o.getId());
            RegraFiscalNcmRN.getInstance().excluirPorIdRegra(s, o.getId());
            RegraFiscalProdutoRN.getInstance().excluirPorIdRegra(s, o.getId());
            RegraFiscalGrupoProdutoRN.getInstance().excluirPorIdRegra(s, o.getId());
            RegraFiscalCfopXmlRN.getInstance().excluirPorIdRegra(s, o.getId());

            super.gravar(operacao, o, s);
            // Returns the id read before the base call rather than anything the delete produces.
            return id;
        }

        // inclusão devolve o novo id; alteração mantém o atual
        if (operacao == 0) {
            id = super.gravar(operacao, o, s);
        } else if (operacao == 1) {
            super.gravar(operacao, o, s);
        }

        // Links are saved under id, which for an insert is the key just returned by the base save,
        // so these calls must come after it.
        RegraFiscalCestRN.getInstance().gravarLista(s, id, o.getCests());
        RegraFiscalNcmRN.getInstance().gravarLista(s, id, o.getNcms());
        RegraFiscalProdutoRN.getInstance().gravarLista(s, id, o.getProdutos());
        RegraFiscalGrupoProdutoRN.getInstance().gravarLista(s, id, o.getGrupos());
        RegraFiscalCfopXmlRN.getInstance().gravarLista(s, id, o.getCfops());

        return id;
    }

    public RegraFiscal buscarRegra(TipoFiltroRegraFiscal tipoFiltro, Filial filial, Produto produto, Entidade entidade, TipoNotaFiscal tipoNota,
                                   String codigoEstado, ParametrosNotaFiscalInterface parametrosNotaFiscal, int codigoOperacao,
                                   TipoContribuinte tipoContribuinte) {
        return buscarRegra(tipoFiltro
                , filial, produto, entidade, tipoNota, codigoEstado, parametrosNotaFiscal, codigoOperacao
                , tipoContribuinte, null);
    }

    public RegraFiscal buscarRegra(TipoFiltroRegraFiscal tipoFiltro, Filial filial, Produto produto, Entidade entidade, TipoNotaFiscal tipoNota,
                                   String codigoEstado, ParametrosNotaFiscalInterface parametrosNotaFiscal, int codigoOperacao
            , TipoContribuinte tipoContribuinte, String cfopXml) {
        // A null operation type means no rule can apply, so the search stops before any filter is
        // built or the DAO is queried.
        TipoOperacaoRegraFiscal tipoOperacao = buscarTipoOperacao(parametrosNotaFiscal, codigoOperacao, tipoNota);

        if (tipoOperacao == null) {
            return null;
        }

        RegraFiscalFiltro filtro = new RegraFiscalFiltro();

        // filial must be non-null here and in the two helpers that read it, while entidade and
        // produto may be null and then leave their filter fields unset.
        filtro.setIdFilial(filial.getId());
        filtro.setTipoOperacao(tipoOperacao);
        filtro.setTipoDocumento(tipoNota);
        filtro.setCfopXml(cfopXml);

        atualizarEntidadeFiltro(entidade, filtro, tipoContribuinte);
        atualizarProdutoFiltro(produto, filial, filtro);
        atualizarOrigemDestinoFiltro(filial, entidade, tipoNota, codigoEstado, filtro);

        return buscarRegra(tipoFiltro, filial, filtro, tipoNota);
    }

    /**
     * Retorna o tipo de operação da regra fiscal, analisando o código da nota e os parâmetros da regra fiscal.
     *
     * @param parametros params Regras fiscais.
     * @param codigo     código o código da nota fiscal.
     * @param tipo       o tipo da nota fiscal.
     * @return o tipo de operação.
     */
    public TipoOperacaoRegraFiscal buscarTipoOperacao(final ParametrosNotaFiscalInterface parametros
            , final int codigo, final TipoNotaFiscal tipo) {
        TipoOperacaoRegraFiscal to;

        // Codes 6, 18 and 43 give VENDA, and code 10 gives COMPRA, only when no parameters are
        // passed; with parameters they fall through to the finalidade switch. Codes 11 and -27
        // always give COMPRA, 21 gives REQ_TRANSF, and 12 and -24 give REQ_TRANSF only on SAIDA
        // notes.
        switch (codigo) {
            case 6:
            case 18:
            case 43:
                to = parametros == null ? TipoOperacaoRegraFiscal.VENDA : null;
                break;
            case 10:
                to = parametros == null ? TipoOperacaoRegraFiscal.COMPRA : null;
                break;
            case -27:
            case 11:
                to = TipoOperacaoRegraFiscal.COMPRA;
                break;
            case 21:
                to = TipoOperacaoRegraFiscal.REQ_TRANSF;
                break;
            case -24:
            case 12:
                if (TipoNotaFiscal.SAIDA.equals(tipo)) {
                    to = TipoOperacaoRegraFiscal.REQ_TRANSF;
                } else {
                    to = null;
                }
                break;
            default:
                to = null;
                break;
        }

        // The finalidade switch runs only when the code gave nothing and parameters exist.
        // Example: code 6 with finalidade DEVOLUCAO_VENDA yields DEV_VENDA, and an unlisted code
        // with consideravenda true yields COMPRA on an ENTRADA note and VENDA on any other type.
        // An unlisted code with null parameters returns null.
        if (to == null && parametros != null) {
            switch (parametros.getFinalidadeEmissaoNfe()) {
                case DEVOLUCAO_VENDA:
                    to = TipoOperacaoRegraFiscal.DEV_VENDA;
                    break;
                case AJUSTE_ITENS:
                case AJUSTE:
                    to = TipoOperacaoRegraFiscal.AJUSTE;
                    break;
                case DEVOLUCAO_COMPRA:
                    to = TipoOperacaoRegraFiscal.DEV_COMPRA;
                    break;
                case COMPLEMENTAR:
                    to = TipoOperacaoRegraFiscal.COMPLEMENTAR;
                    break;
                default:
                    if (parametros.isConsideravenda()) {
                        to = tipo == TipoNotaFiscal.ENTRADA ? TipoOperacaoRegraFiscal.COMPRA
                                : TipoOperacaoRegraFiscal.VENDA;
                    } else {
                        to = TipoOperacaoRegraFiscal.OUTRAS;
                    }
                    break;
            }
        }

        return to;
    }

    private void atualizarOrigemDestinoFiltro(Filial f, Entidade e, TipoNotaFiscal tipoNota, String codigoEstado
            , RegraFiscalFiltro filtro) {
        // On ENTRADA notes the entity is the origin: codigoEstado becomes the origin state code
        // and the branch state the destination. Any other type, null included, makes the branch
        // the origin and codigoEstado the destination.
        if (TipoNotaFiscal.ENTRADA.equals(tipoNota)) {
            if (e != null) {
                // The entity's enquadramento is mapped to its branch equivalent; with no entity,
                // or no enquadramento, the origin enquadramento stays unset.
                filtro.setEnquadramentoOrigem(e.getTipoEnquadramento() != null ? e.getTipoEnquadramento().getTipoEnquadramentoFilial() : null);
            }

            filtro.setCodigoEstadoOrigem(codigoEstado);
            filtro.setIdEstadoDestino(f.getIdEstado());
        } else {
            filtro.setIdEstadoOrigem(f.getIdEstado());
            filtro.setEnquadramentoOrigem(f.getTipoEnquadramento());
            filtro.setCodigoEstadoDestino(codigoEstado);
        }
    }

    private void atualizarEntidadeFiltro(Entidade entidade, RegraFiscalFiltro filtro, TipoContribuinte tipoContribuinte) {
        if (entidade != null) {
            filtro.setIdEntidade(entidade.getId());
            filtro.setIdTipoEntidade(entidade.getIdTipoEntidadeOpFiscal());

            // An explicit tipoContribuinte overrides the one stored on the entity.
            if (tipoContribuinte != null) {
                filtro.setTipoContribuinte(tipoContribuinte);
            } else {
                filtro.setTipoContribuinte(entidade.getTipoContribuinte());
            }
        }
    }

    private void atualizarProdutoFiltro(Produto produto, Filial filial, RegraFiscalFiltro filtro) {
        if (produto != null) {
            filtro.setIdProduto(produto.getId());
            filtro.setIdGrupoProduto(produto.getIdHierarquia());
            filtro.setTipoProduto(produto.getTipoProduto());

            Produto produtoTributario = produto;

            // Only one CST field is filled, chosen by the branch regime, so a rule scored on the
            // other CST field never gains that point.
            if (filial.isSimplesNacional()) {
                filtro.setCstSNICMS(produtoTributario.getSituacaoTributariaSN());
            } else {
                filtro.setCstICMS(produtoTributario.getSituacaoTributaria());
            }

            // NCM code and ex value are looked up only for a non-null, non-zero id; otherwise both
            // stay unset and score nothing.
            if (!Util.longNullOuZero(produtoTributario.getIdNcm())) {
                Map<?, ?> valoresNcm = NcmRN.getInstance()
                        .buscarValoresPorID(produto.getIdNcm(), "", XorStringDecoderB.decode(""));
                filtro.setNcm((String) valoresNcm.get(""));
                filtro.setExNcm((String) valoresNcm.get(XorStringDecoderB.decode("")));
            }

            // CEST follows the same rule: no lookup and no value when the id is null or zero.
            if (!Util.longNullOuZero(produto.getIdCest())) {
                filtro.setCest((String) CestRN.getInstance().buscarValorPorID(produto.getIdCest()
                        , ""));
            }
        }
    }

    private RegraFiscal buscarRegra(TipoFiltroRegraFiscal tipoFiltro, Filial filial, RegraFiscalFiltro filtro
            , TipoNotaFiscal tipoNota) {
        // Starting at zero with a strict comparison means a rule scoring 0 is never returned, and
        // on a tie the earliest rule in DAO order is kept. Example: scores 2, 4, 4 pick the second
        // rule, and all zeros give null.
        RegraFiscal melhorRegra = null;
        int pontuacaoMaxima = 0;

        // The DAO narrows candidates by the filter, then filtrarRegraPorTipo drops rules lacking
        // the data the requested filter type needs.
        List<RegraFiscal> regras = ((RegraFiscalDAO) getDao()).buscarRegras(filtro)
                .stream().filter((r) -> filtrarRegraPorTipo(tipoFiltro, filial, r, tipoNota))
                .collect(Collectors.toList());

        for (RegraFiscal r : regras) {
            int pontuacaoAtual = calcularPontuacao(r, filtro);

            if (pontuacaoAtual > pontuacaoMaxima) {
                pontuacaoMaxima = pontuacaoAtual;
                melhorRegra = r;
            }
        }

        return melhorRegra;
    }

    private boolean filtrarRegraPorTipo(TipoFiltroRegraFiscal tipoFiltro, Filial f, RegraFiscal r, TipoNotaFiscal tipoNota) {
        // A null filter type, or any value not tested below, rejects every rule, so the search
        // returns null.
        boolean atende = false;

        if (TipoFiltroRegraFiscal.CFOP.equals(tipoFiltro)) {
            // For CFOP the rule must carry a non-zero natureza de operação id.
            atende = !Util.longNullOuZero(r.getIdNaturezaOperacaoAplicacao());
        } else if (TipoFiltroRegraFiscal.TRIBUTOS.equals(tipoFiltro)) {
            // For TRIBUTOS it is enough that the rule applies ICMS for the branch enquadramento or
            // PIS/COFINS for the note type.
            atende = r.aplicaIcms(f.getTipoEnquadramento()) || r.aplicaPisCofins(tipoNota);
        } else if (TipoFiltroRegraFiscal.C195_C197.equals(tipoFiltro)) {
            // For C195_C197 both the observation id and the adjustment id must be non-zero.
            atende = !Util.longNullOuZero(r.getIdObsLancFiscalAplicacao())
                    && !Util.longNullOuZero(r.getIdAjusteDocFiscalAplicacao());
        }

        return atende;
    }

    /**
     * Each filter field that is set and equal to the rule's field adds one point, then the rule's
     * five possui values are added as they are. Example: filter and rule share branch 5 and
     * destination state 7, the other fields differ, and getPossuiProduto returns 1 with the other
     * four 0, giving 3.
     */
    private int calcularPontuacao(RegraFiscal r, RegraFiscalFiltro f) {
        int pontuacao = 0;

        //Pontuação dos parâmetros de operação
        pontuacao += somarPontuacao(f.getIdFilial(), r.getIdFilialFiltro());
        pontuacao += somarPontuacao(f.getIdEntidade(), r.getIdEntidadeFiltro());
        pontuacao += somarPontuacao(f.getIdEstadoOrigem(), r.getIdEstadoOrigemFiltro());
        pontuacao += somarPontuacao(f.getIdEstadoDestino(), r.getIdEstadoDestinoFiltro());
        pontuacao += somarPontuacao(f.getIdTipoEntidade(), r.getIdTipoEntidadeFiltro());
        pontuacao += somarPontuacao(f.getTipoContribuinte(), r.getTipoContribuinteFiltro());
        pontuacao += somarPontuacao(f.getTipoProduto(), r.getTipoProdutoFiltro());
        pontuacao += somarPontuacao(f.getCstICMS(), r.getCstICMSFiltro());
        pontuacao += somarPontuacao(f.getCstSNICMS(), r.getCstSNICMSFiltro());
        pontuacao += somarPontuacao(f.getEnquadramentoOrigem(), r.getEnquadramentoOrigemFiltro());
        pontuacao += somarPontuacao(f.getTipoDocumento(), r.getTipoDocumentoFiltro());

        //Pontuação dos sub-parâmetros da operação
        pontuacao += r.getPossuiProduto() + r.getPossuiGrupoProduto()
                + r.getPossuiNcm() + r.getPossuiCest() + r.getPossuiCfopXml();

        return pontuacao;
    }

    /**
     * The first argument decides presence: null, or a Long equal to zero, scores nothing even if
     * the second matches. Equality uses the first argument's equals, so different boxed types such
     * as Long and Integer never match.
     */
    private int somarPontuacao(Object valorRegra, Object valorFiltro) {
        int pontuacao = 0;
        boolean possuiValor = valorRegra != null;

        if (valorRegra != null && valorRegra instanceof Long) {
            possuiValor = !Util.longNullOuZero((Long) valorRegra);
        }

        if (possuiValor) {
            if (valorRegra.equals(valorFiltro)) {
                pontuacao++;
            }
        }

        return pontuacao;
    }

    public boolean possuiRegraFiscal() {
        return getDao().possuiRegraFiscal();
    }
}
