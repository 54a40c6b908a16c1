/*
 * Builds the grouped income statement. The standard DRE is computed first and its totals are
 * copied into a DRE2, then each operating expense is routed through its chart-of-accounts entry to
 * the configured group. Groups are loaded once per call, in order, and indexed by id. Account
 * lookups are kept in a local map, so repeated accounts are not re-read within a call.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.GrupoDREDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.financeiro.GrupoDRE;
import br.telnerio.commons.domain.pojo.financeiro.OrigemInformacaoGrupoDRE;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.enums.ModoCalculoCustoDRE;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DRE;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DRE2;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DREDespesaOperacional;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DREDetalhe;
import br.telnerio.commons.modulo.custo.CustoProdutoListener;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DRE2RN extends AbstractRegraNegocioSimplificada {

    public static DRE2RN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DRE2RN.class);
    }

    /**
     * DRE por grupos configurados (GrupoDRE): calcula as receitas, deducoes, custos e o resultado financeiro como a
     * DRE padrao (DRERN, com o tipo de calculo, o modo e os tipos de produto informados) e distribui as despesas
     * lancadas por plano de contas entre os grupos da DRE ligados a cada conta (HierarquiaPlanoContas#getIdGrupoDRE).
     * Contas sem grupo ficam fora; os grupos CUSTO_SEM_PLANO_CONTAS recebem as suas contas como os PLANO_CONTAS (so nao as listam).
     */
    public DRE2 montaDRE(Sessao sessao, List<Filial> filiais, TipoCalculoCusto tipoCalculoCusto, LocalDate dataInicial,
            LocalDate dataFinal, boolean considerarRealizados, List<TipoProduto> tiposProduto, ModoCalculoCustoDRE modoCalculo,
            CustoProdutoListener listener) throws UnicoMensagemUsuarioException {
        // DRERN takes modoCalculo before the dates, unlike this method's own parameter order.
        DRE base = DRERN.getInstance().montaDRE(sessao, filiais, tipoCalculoCusto, modoCalculo, dataInicial, dataFinal,
                tiposProduto, listener);

        DRE2 dre = new DRE2();
        dre.setListaPeriodo(base.getListaPeriodo());
        dre.setModoCalculoCustoDRE(base.getModoCalculoCustoDRE());
        dre.setComparativoMensal(base.isComparativoMensal());
        dre.setPossuiFilialSimplesNacional(base.isPossuiFilialSimplesNacional());
        dre.setPossuiFilialLucroRealPresumido(base.isPossuiFilialLucroRealPresumido());
        dre.setReceitaOperacionalBruta(base.getReceitaOperacionalBruta());
        dre.setDeducoesReceitaBruta(base.getDeducoesReceitaBruta());
        dre.setCustosOperacionais(base.getCustosOperacionais());
        // Copied into a new list, so adding or removing entries on the DRE2 list does not change
        // the base list.
        dre.setListaCustosOperacionais(new ArrayList<>(base.getListaCustosOperacionais()));
        dre.setResultadoFinanceiro(base.getResultadoFinanceiro());
        // Starts with an empty list of additional items; nothing in this method fills it.
        dre.setItemAdicionais(new ArrayList<>());

        List<GrupoDRE> grupos = new GrupoDREDAO().buscarListaOrdenada();
        // A null result becomes empty, so every expense is then skipped and the detail map stays
        // empty.
        if (grupos == null) {
            grupos = new ArrayList<>();
        }
        dre.setGruposDRE(grupos);

        Map<Long, GrupoDRE> gruposPorId = new HashMap<>();
        // Every group gets an empty map up front, so groups without expenses still appear. The
        // keys are GrupoDRE objects, so lookups depend on their equals and hashCode.
        HashMap<GrupoDRE, HashMap<Long, List<DREDetalhe>>> detalhes = new HashMap<>();
        for (GrupoDRE grupo : grupos) {
            gruposPorId.put(grupo.getId(), grupo);
            detalhes.put(grupo, new HashMap<>());
        }

        // Without an expense list, every group keeps its empty map.
        if (base.getDespesasOperacionais() != null && base.getDespesasOperacionais().getListaDespesas() != null) {
            Map<Long, HierarquiaPlanoContas> contas = new HashMap<>();
            for (DREDespesaOperacional despesa : base.getDespesasOperacionais().getListaDespesas()) {
                // Expenses without an account are dropped.
                if (despesa.getIdConta() == null) {
                    continue;
                }
                // computeIfAbsent stores nothing when the lookup returns null, so a missing
                // account is queried again each time it recurs.
                HierarquiaPlanoContas conta = contas.computeIfAbsent(despesa.getIdConta(),
                        id -> HierarquiaPlanoContasRN.getInstance().buscarPorId(id));
                // An account without a group, or one pointing to a group id that was not loaded,
                // leaves the expense out.
                GrupoDRE grupo = conta == null || conta.getIdGrupoDRE() == null ? null : gruposPorId.get(conta.getIdGrupoDRE());
                // && binds tighter than ||: the expense is kept only when a group exists and its
                // origin is PLANO_CONTAS or CUSTO_SEM_PLANO_CONTAS.
                if (grupo == null || !OrigemInformacaoGrupoDRE.PLANO_CONTAS.equals(grupo.getOrigem())
                        && !OrigemInformacaoGrupoDRE.CUSTO_SEM_PLANO_CONTAS.equals(grupo.getOrigem())) {
                    continue;
                }
                // Details are grouped first by GrupoDRE, then by account id, so several expenses
                // of one account append to the same list.
                List<DREDetalhe> valores = detalhes.get(grupo).computeIfAbsent(despesa.getIdConta(), k -> new ArrayList<>());
                if (despesa.getListaValores() != null) {
                    valores.addAll(despesa.getListaValores());
                }
            }
        }
        dre.setMapGrupoPlanoContaDetalhes(detalhes);
        return dre;
    }

    /** Conta do plano de contas que agrupa os detalhes da DRE (null quando o id nao existe mais). */
    public HierarquiaPlanoContas buscaPlanoContas(Long idPlanoContas) {
        // A null id returns null without any lookup.
        return idPlanoContas == null ? null : HierarquiaPlanoContasRN.getInstance().buscarPorId(idPlanoContas);
    }
}
