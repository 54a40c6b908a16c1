/*
 * Holds an income statement (DRE) report and computes its totals. The constructor creates the
 * revenue, deductions, operating-cost and financial-result sections, so they are never null unless
 * a setter replaces them. Detail entries are stored by group and then by plan-account id. Totals
 * are read back either whole or per period, and a MENOS group always comes out zero or negative.
 * Cost of goods is built from stock and purchases in CMV mode, and otherwise taken from the
 * revenue section. Callers must set modoCalculoCustoDRE before using the CMV methods, because both
 * compare it with equals and would throw on null.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.dre;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.financeiro.GrupoDRE;
import br.telnerio.commons.domain.pojo.financeiro.NaturezaGrupoDRE;
import br.telnerio.commons.modulo.financeiro.enums.ModoCalculoCustoDRE;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class DRE2 extends AbstractDRE {

    private ModoCalculoCustoDRE modoCalculoCustoDRE;
    private boolean isPossuiFilialSimplesNacional;
    private boolean isPossuiFilialLucroRealPresumido;
    private DREReceitaOperacionalBruta receitaOperacionalBruta;
    private DREDeducoesReceitaBruta deducoesReceitaBruta;
    private DRECustosOperacionais custosOperacionais;
    private DREResultadoFinanceiro resultadoFinanceiro;
    private List<GrupoDRE> gruposDRE;
    /**
     * Keyed by group, then by plan-account id, with each list holding that account's detail
     * entries in insertion order.
     */
    private HashMap<GrupoDRE, HashMap<Long, List<DREDetalhe>>> mapGrupoPlanoContaDetalhes;
    private List<DREItemAdicional> itemAdicionais;
    private boolean isComparativoMensal;
    private List<DRECustosOperacionais> listaCustosOperacionais;

    /**
     * The group list, additional items and cost mode stay null until their setters run.
     */
    public DRE2() {
        setReceitaOperacionalBruta(new DREReceitaOperacionalBruta());
        setDeducoesReceitaBruta(new DREDeducoesReceitaBruta());
        setCustosOperacionais(new DRECustosOperacionais());
        setResultadoFinanceiro(new DREResultadoFinanceiro());
        setPossuiFilialLucroRealPresumido(false);
        setPossuiFilialSimplesNacional(false);
    }

    public boolean isPossuiFilialSimplesNacional() {
        return isPossuiFilialSimplesNacional;
    }

    public void setPossuiFilialSimplesNacional(boolean possuiFilialSimplesNacional) {
        isPossuiFilialSimplesNacional = possuiFilialSimplesNacional;
    }

    public boolean isPossuiFilialLucroRealPresumido() {
        return isPossuiFilialLucroRealPresumido;
    }

    public void setPossuiFilialLucroRealPresumido(boolean possuiFilialLucroRealPresumido) {
        isPossuiFilialLucroRealPresumido = possuiFilialLucroRealPresumido;
    }

    /**
     * Sums every detail of every account in the group, using getValorAbs for MENOS groups and
     * getValor otherwise. An absent or empty group yields zero. For MENOS the sum is then forced
     * negative, so 50 and -50 both come out as -50. The group must be non-null, since its nature
     * is read even when it has no details.
     */
    public BigDecimal getTotalGrupoDRE(GrupoDRE grupo) {
        HashMap<Long, List<DREDetalhe>> map = getMapGrupoPlanoContaDetalhes().get(grupo);
        BigDecimal total = BigDecimal.ZERO;
        if(!Util.mapNullOrEmpty(map)) {
            total = map.values().stream().map(d -> d.stream().map(grupo.getNatureza().equals(NaturezaGrupoDRE.MENOS) ? DREDetalhe::getValorAbs : DREDetalhe::getValor).reduce(BigDecimal.ZERO, BigDecimal::add)).reduce(BigDecimal.ZERO, BigDecimal::add);
        }
        if(grupo.getNatureza().equals(NaturezaGrupoDRE.MENOS)) {
            total = total.abs().negate();
        }
        return total;
    }

    public HashMap<GrupoDRE, HashMap<Long, List<DREDetalhe>>> getMapGrupoPlanoContaDetalhes() {
        if(mapGrupoPlanoContaDetalhes == null) {
            mapGrupoPlanoContaDetalhes = new HashMap<>();
        }
        return mapGrupoPlanoContaDetalhes;
    }

    public void setMapGrupoPlanoContaDetalhes(HashMap<GrupoDRE, HashMap<Long, List<DREDetalhe>>> mapGrupoPlanoContaDetalhes) {
        this.mapGrupoPlanoContaDetalhes = mapGrupoPlanoContaDetalhes;
    }

    /**
     * Looks up the nested map and list, or creates them, then puts both back so that new ones are
     * stored. Duplicate details are appended, not merged.
     */
    public void addDetalhePlanoConta(GrupoDRE grupo, Long idPlanoConta, DREDetalhe detalhe) {
        HashMap<Long, List<DREDetalhe>> mapaPlano = getMapGrupoPlanoContaDetalhes().getOrDefault(grupo, new HashMap<>());
        List<DREDetalhe> listaDetalhes = mapaPlano.getOrDefault(idPlanoConta, new ArrayList<>());

        listaDetalhes.add(detalhe);
        mapaPlano.put(idPlanoConta, listaDetalhes);
        // Uses the field directly, which is safe only because the getter call above has already
        // initialised it.
        mapGrupoPlanoContaDetalhes.put(grupo, mapaPlano);
    }

    /**
     * Unlike getTotalGrupoDRE, this sums raw getValor and only then takes the absolute value.
     * Mixed signs therefore net out first: 30 and -10 give 20, reported as -20 for a MENOS group.
     * An unknown group or account gives zero.
     */
    public BigDecimal getTotalPlanoConta(GrupoDRE grupo, Long idPlanoConta) {
        BigDecimal total = getMapGrupoPlanoContaDetalhes().getOrDefault(grupo, new HashMap<>())
                .getOrDefault(idPlanoConta, new ArrayList<>())
                .stream().map(DREDetalhe::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);
        if(grupo.getNatureza().equals(NaturezaGrupoDRE.MENOS)) {
            total = total.abs().negate();
        }
        return total;
    }

    /**
     * Fills a fresh period list from the base class with each period's share of the group's
     * details. Every detail must have a non-null date, or compareTo throws.
     */
    public List<DREPeriodo> getListaPeriodoGrupoDRE(GrupoDRE grupo) {
        List<DREPeriodo> listaPeriodo = getNovaListaPeriodo();

        HashMap<Long, List<DREDetalhe>> map = getMapGrupoPlanoContaDetalhes().get(grupo);
        if(!Util.mapNullOrEmpty(map) && !Util.listNullOrEmpty(listaPeriodo)) {
            listaPeriodo.forEach(periodo -> {
                BigDecimal total = map.values().stream().map(d -> d.stream().filter(detalhe -> {
                    // Both bounds are inclusive, so a detail dated on a period's final day counts
                    // in that period.
                    if (detalhe.getData().compareTo(periodo.getDataInicial()) >= 0 && detalhe.getData().compareTo(periodo.getDataFinal()) <= 0) {
                        return true;
                    }
                    return false;
                }).map(grupo.getNatureza().equals(NaturezaGrupoDRE.MENOS) ? DREDetalhe::getValorAbs : DREDetalhe::getValor).reduce(BigDecimal.ZERO, BigDecimal::add)).reduce(BigDecimal.ZERO, BigDecimal::add);
                periodo.addValor(total);
            });
        }
        // Runs even when the group had no details, so every MENOS period value is normalised to
        // zero or negative.
        if(grupo.getNatureza().equals(NaturezaGrupoDRE.MENOS)) {
            listaPeriodo.forEach(p -> {
                p.setValor(p.getValor().abs().negate());
            });
        }

        return listaPeriodo;
    }

    public DREReceitaOperacionalBruta getReceitaOperacionalBruta() {
        return receitaOperacionalBruta;
    }

    public void setReceitaOperacionalBruta(DREReceitaOperacionalBruta receitaOperacionalBruta) {
        this.receitaOperacionalBruta = receitaOperacionalBruta;
    }

    public DREDeducoesReceitaBruta getDeducoesReceitaBruta() {
        return deducoesReceitaBruta;
    }

    public void setDeducoesReceitaBruta(DREDeducoesReceitaBruta deducoesReceitaBruta) {
        this.deducoesReceitaBruta = deducoesReceitaBruta;
    }

    public DRECustosOperacionais getCustosOperacionais() {
        return custosOperacionais;
    }

    public void setCustosOperacionais(DRECustosOperacionais custosOperacionais) {
        this.custosOperacionais = custosOperacionais;
    }

    public List<GrupoDRE> getGruposDRE() {
        return gruposDRE;
    }

    public void setGruposDRE(List<GrupoDRE> gruposDRE) {
        this.gruposDRE = gruposDRE;
    }

    public ModoCalculoCustoDRE getModoCalculoCustoDRE() {
        return modoCalculoCustoDRE;
    }

    public void setModoCalculoCustoDRE(ModoCalculoCustoDRE modoCalculoCustoDRE) {
        this.modoCalculoCustoDRE = modoCalculoCustoDRE;
    }

    /**
     * In CMV mode: opening stock plus purchases minus closing stock, e.g. 100 + 40 - 30 = 110. In
     * any other mode the figure comes from the revenue section.
     */
    public BigDecimal getTotalCMVCustosOperacionaisDRE() {
        if(getModoCalculoCustoDRE().equals(ModoCalculoCustoDRE.CMV)) {
            return getCustosOperacionais().getValorEstoqueInicial().add(getCustosOperacionais().getValorCompras()).subtract(getCustosOperacionais().getValorEstoqueFinal());
        } else {
            return getReceitaOperacionalBruta().getValorCMV();
        }
    }

    public List<DREPeriodo> getListaPeriodoCMVCustosOperacionaisDRE() {
        List<DREPeriodo> lista = getNovaListaPeriodo();
        // Builds one period per distinct formatted start date; cost entries sharing a key add
        // their amounts into the same period. Purchases are not taken from each entry. They come
        // from the main custosOperacionais list, filtered by the same date key, and the result is
        // merged into the fresh list by the base class.
        if(getModoCalculoCustoDRE().equals(ModoCalculoCustoDRE.CMV)) {
            Map<String, DREPeriodo> mapPeriodo = new HashMap<>();
            if (!Util.listNullOrEmpty(listaCustosOperacionais)) {
                for (DRECustosOperacionais custos : listaCustosOperacionais) {
                    // The key uses the same decoded format as getValorComprasPeriodo, so purchase
                    // dates and period start dates compare as equal strings.
                    String chave = Util.formataDataHora(custos.getDataInicial(), XorStringDecoderB.decode(""));
                    DREPeriodo periodo = mapPeriodo.get(chave);
                    if (periodo == null) {
                        periodo = new DREPeriodo();
                        periodo.setDataInicial(custos.getDataInicial());
                        periodo.setDataFinal(custos.getDataFinal());
                        mapPeriodo.put(chave, periodo);
                    }
                    BigDecimal cmv = custos.getValorEstoqueInicial().add(getValorComprasPeriodo(chave)).subtract(custos.getValorEstoqueFinal());
                    periodo.addValor(cmv);
                }
            }

            super.somaListaDREPeriodo(lista, new ArrayList<>(mapPeriodo.values()));
        } else {
            // Periods are matched by mesAno, ignoring case; if the revenue section has no CMV
            // periods, the fresh list is returned unchanged.
            if (!Util.listNullOrEmpty(getReceitaOperacionalBruta().getListaPeriodoCMV())) {
                for (DREPeriodo period : lista) {
                    period.setValor(getReceitaOperacionalBruta().getListaPeriodoCMV().stream().filter(r -> r.getMesAno().equalsIgnoreCase(period.getMesAno())).map(DREPeriodo::getValor).reduce(BigDecimal.ZERO, BigDecimal::add));
                }
            }
        }

        return lista;
    }

    /**
     * Returns zero when the cost section is null or has no purchases; otherwise it sums purchases
     * whose formatted date equals the key.
     */
    private BigDecimal getValorComprasPeriodo(String chave) {
        BigDecimal valor = BigDecimal.ZERO;
        if (custosOperacionais != null && !Util.listNullOrEmpty(custosOperacionais.getListaCompras())) {
            valor = valor.add(custosOperacionais.getListaCompras().stream().filter(c -> Util.formataDataHora(c.getData(), XorStringDecoderB.decode("")).equalsIgnoreCase(chave)).map(DREDetalhe::getValor).reduce(BigDecimal.ZERO, BigDecimal::add));
        }
        return valor;
    }

    public DREResultadoFinanceiro getResultadoFinanceiro() {
        return resultadoFinanceiro;
    }

    public void setResultadoFinanceiro(DREResultadoFinanceiro resultadoFinanceiro) {
        this.resultadoFinanceiro = resultadoFinanceiro;
    }

    public List<DREItemAdicional> getItemAdicionais() {
        return itemAdicionais;
    }

    public void setItemAdicionais(List<DREItemAdicional> itemAdicionais) {
        this.itemAdicionais = itemAdicionais;
    }

    public boolean isComparativoMensal() {
        return isComparativoMensal;
    }

    public void setComparativoMensal(boolean comparativoMensal) {
        isComparativoMensal = comparativoMensal;
    }

    public List<DRECustosOperacionais> getListaCustosOperacionais() {
        if(listaCustosOperacionais == null) {
            listaCustosOperacionais = new ArrayList<>();
        }
        return listaCustosOperacionais;
    }

    public void setListaCustosOperacionais(List<DRECustosOperacionais> listaCustosOperacionais) {
        this.listaCustosOperacionais = listaCustosOperacionais;
    }

    /**
     * Passes the same base period list to the revenue, deductions and financial-result sections;
     * the cost section is not loaded here, and its periods come from
     * getListaPeriodoCMVCustosOperacionaisDRE.
     */
    public void carregarDados() {
        getReceitaOperacionalBruta().carregarPeriodos(getListaPeriodo());
        getDeducoesReceitaBruta().carregarPeriodos(getListaPeriodo());
        getResultadoFinanceiro().carregarPeriodos(getListaPeriodo());
    }
}
