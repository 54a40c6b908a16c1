/*
 * Derives the result lines of a DRE from its section objects, both as single totals and as lists
 * per period. Each getValor method builds one line from section totals and the line before it:
 * ReceitaOperacionalLiquida, then LucroBruto, ResultadoOperacional and LucroLiquidoExercicio.
 * carregarDados does the same per period. It first loads every section's periods from the base
 * list set through setListaPeriodo. It then fills the derived period lists in a fixed order, each
 * step reading lists stored by earlier steps and combining them with the inherited month-and-year
 * sum and subtract helpers. modoCalculoCustoDRE decides whether CMV comes from inventory and
 * purchases or from the ReceitaOperacionalBruta section.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.dre;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.financeiro.enums.ModoCalculoCustoDRE;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class DRE extends AbstractDRE{
    /**
     * Has no default value. It must be set before getTotalCMVCustosOperacionaisDRE,
     * carregarPeriodoCMVCustosOperacionaisDRE or carregarDados, because those call equals on it
     * and a null mode throws NullPointerException.
     */
    private ModoCalculoCustoDRE modoCalculoCustoDRE;
    private DREReceitaOperacionalBruta receitaOperacionalBruta;
    private DREDeducoesReceitaBruta deducoesReceitaBruta;
    private DRECustosOperacionais custosOperacionais;
    private DREDespesasOperacionais despesasOperacionais;
    private DREResultadoFinanceiro resultadoFinanceiro;
    private DREReceitasNaoOperacionais receitasNaoOperacionais;
    /**
     * Per-period cost entries added through addListaCustosOperacionais. The two cost-period
     * loaders group them by a key formatted from each entry's start date.
     */
    private List<DRECustosOperacionais> listaCustosOperacionais;
    /**
     * These derived per-period lines are filled by the carregar methods and stay null until their
     * method has run.
     */
    private List<DREPeriodo> listaPeriodoResultadoOperacional;
    private List<DREPeriodo> listaPeriodoReceitaOperacionalLiquida;
    private List<DREPeriodo> listaPeriodoTotalCustosOperacionaisDRE;
    private List<DREPeriodo> listaPeriodoCMVCustosOperacionaisDRE;
    private List<DREPeriodo> listaPeriodoCustosOperacionais;
    private List<DREPeriodo> listaPeriodoLucroBruto;
    private List<DREPeriodo> listaPeriodoLucroLiquidoExercicio;
    private boolean isPossuiFilialSimplesNacional;
    private boolean isPossuiFilialLucroRealPresumido;
    private boolean processarImpostosPeloFinanceiro;
    private boolean isComparativoMensal;

    /**
     * Creates every section up front, so the calculation getters have an object to work with
     * unless a setter replaces it.
     */
    public DRE() {
        this.setReceitaOperacionalBruta(new DREReceitaOperacionalBruta());
        this.setDeducoesReceitaBruta(new DREDeducoesReceitaBruta());
        this.setCustosOperacionais(new DRECustosOperacionais());
        this.setDespesasOperacionais(new DREDespesasOperacionais());
        this.setResultadoFinanceiro(new DREResultadoFinanceiro());
        this.setReceitasNaoOperacionais(new DREReceitasNaoOperacionais());
        this.setPossuiFilialLucroRealPresumido(false);
        this.setPossuiFilialSimplesNacional(false);
    }

    public ModoCalculoCustoDRE getModoCalculoCustoDRE() {
        return modoCalculoCustoDRE;
    }

    public void setModoCalculoCustoDRE(ModoCalculoCustoDRE modoCalculoCustoDRE) {
        this.modoCalculoCustoDRE = modoCalculoCustoDRE;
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

    /**
     * Example: a ReceitaOperacionalBruta total of 1000 with deductions of 150 gives 850.
     */
    public BigDecimal getValorReceitaOperacionalLiquida(){
        return this.getReceitaOperacionalBruta().getValorTotal()
                .subtract(this.getDeducoesReceitaBruta().getTotal());
    }

    /**
     * Starts from fresh zeroed periods, adds the ReceitaOperacionalBruta period totals, then
     * subtracts the deduction period totals month by month. Both sections must have run
     * carregarPeriodos first, which carregarDados ensures.
     */
    public void carregarPeriodoReceitaOperacionalLiquida(){
        List<DREPeriodo> lista =  this.getNovaListaPeriodo();
        super.somaListaDREPeriodo(lista, this.getReceitaOperacionalBruta().getListaPeriodoTotal());
        super.subtraiListaDREPeriodo(lista, this.getDeducoesReceitaBruta().getListaPeriodoTotal());
        this.setListaPeriodoReceitaOperacionalLiquida(lista);
    }

    public List<DREPeriodo> getListaPeriodoReceitaOperacionalLiquida() {
        return listaPeriodoReceitaOperacionalLiquida;
    }

    public void setListaPeriodoReceitaOperacionalLiquida(List<DREPeriodo> listaPeriodoReceitaOperacionalLiquida) {
        this.listaPeriodoReceitaOperacionalLiquida = listaPeriodoReceitaOperacionalLiquida;
    }

    public DRECustosOperacionais getCustosOperacionais() {
        return custosOperacionais;
    }

    public void setCustosOperacionais(DRECustosOperacionais custosOperacionais) {
        this.custosOperacionais = custosOperacionais;
    }

    /**
     * Continuing the example: 850 minus total costs of 300 gives 550.
     */
    public BigDecimal getValorLucroBruto(){
        return this.getValorReceitaOperacionalLiquida().subtract(this.getTotalCustosOperacionaisDRE());
    }

    /**
     * Reads the lists stored by carregarPeriodoReceitaOperacionalLiquida and
     * carregarPeriodoTotalCustoOperacionalDRE, so both must run before this.
     */
    public void carregarListaPeriodoLucroBruto(){
        List<DREPeriodo> lista =  this.getNovaListaPeriodo();
        super.somaListaDREPeriodo(lista, this.getListaPeriodoReceitaOperacionalLiquida());
        super.subtraiListaDREPeriodo(lista, this.getListaPeriodoTotalCustosOperacionaisDRE());
        this.setListaPeriodoLucroBruto(lista);
    }

    public List<DREPeriodo> getListaPeriodoLucroBruto() {
        return listaPeriodoLucroBruto;
    }

    public void setListaPeriodoLucroBruto(List<DREPeriodo> listaPeriodoLucroBruto) {
        this.listaPeriodoLucroBruto = listaPeriodoLucroBruto;
    }

    public DREDespesasOperacionais getDespesasOperacionais() {
        return despesasOperacionais;
    }

    public void setDespesasOperacionais(DREDespesasOperacionais despesasOperacionais) {
        this.despesasOperacionais = despesasOperacionais;
    }

    public DREResultadoFinanceiro getResultadoFinanceiro() {
        return resultadoFinanceiro;
    }

    public void setResultadoFinanceiro(DREResultadoFinanceiro resultadoFinanceiro) {
        this.resultadoFinanceiro = resultadoFinanceiro;
    }

    /**
     * Example: a LucroBruto of 550, expenses of 200 and a financial result of 20 give 370. The
     * financial result is added, so a negative result lowers the line.
     */
    public BigDecimal getValorResultadoOperacional(){
        return this.getValorLucroBruto().subtract(this.getDespesasOperacionais().getTotal())
                .add(this.getResultadoFinanceiro().getTotal());
    }

    /**
     * Sums the expenses into their own zeroed list and subtracts them last. Each month then equals
     * LucroBruto plus the financial result minus expenses, the same formula as
     * getValorResultadoOperacional.
     */
    public void carregarPeriodoResultadoOperacional(){
        List<DREPeriodo> listaDespesas = this.getNovaListaPeriodo();
        super.somaListaDREPeriodo(listaDespesas, this.getDespesasOperacionais().getListaPeriodoTotal());
        List<DREPeriodo> listaLucroBruto = this.getNovaListaPeriodo();
        super.somaListaDREPeriodo(listaLucroBruto, this.getListaPeriodoLucroBruto());
        super.somaListaDREPeriodo(listaLucroBruto, this.getResultadoFinanceiro().getListaPeriodoTotal());
        super.subtraiListaDREPeriodo(listaLucroBruto, listaDespesas);
        this.setListaPeriodoResultadoOperacional(listaLucroBruto);
    }

    public List<DREPeriodo> getListaPeriodoResultadoOperacional() {
        return listaPeriodoResultadoOperacional;
    }

    public void setListaPeriodoResultadoOperacional(List<DREPeriodo> listaPeriodoResultadoOperacional) {
        this.listaPeriodoResultadoOperacional = listaPeriodoResultadoOperacional;
    }

    public DREReceitasNaoOperacionais getReceitasNaoOperacionais() {
        return receitasNaoOperacionais;
    }

    public void setReceitasNaoOperacionais(DREReceitasNaoOperacionais receitasNaoOperacionais) {
        this.receitasNaoOperacionais = receitasNaoOperacionais;
    }

    /**
     * Example: 370 plus non-operating revenue of 30 gives 400.
     */
    public BigDecimal getValorLucroLiquidoExercicio(){
        return this.getValorResultadoOperacional().add(this.getReceitasNaoOperacionais().getTotal());
    }

    /**
     * Reads the stored ResultadoOperacional list, so carregarPeriodoResultadoOperacional must run
     * first. The non-operating part comes from getListaPeriodoReceitasNaoOperacionais, not from
     * getListaPeriodoTotal as in the other sections.
     */
    public void carregarListaPeriodoLucroLiquidoExercicio(){
        List<DREPeriodo> lista =  this.getNovaListaPeriodo();
        super.somaListaDREPeriodo(lista, this.getListaPeriodoResultadoOperacional());
        super.somaListaDREPeriodo(lista, this.getReceitasNaoOperacionais().getListaPeriodoReceitasNaoOperacionais());
        this.setListaPeriodoLucroLiquidoExercicio(lista);
    }

    public List<DREPeriodo> getListaPeriodoLucroLiquidoExercicio() {
        return listaPeriodoLucroLiquidoExercicio;
    }

    public void setListaPeriodoLucroLiquidoExercicio(List<DREPeriodo> listaPeriodoLucroLiquidoExercicio) {
        this.listaPeriodoLucroLiquidoExercicio = listaPeriodoLucroLiquidoExercicio;
    }

    /**
     * In CMV mode the result is estoque inicial plus compras minus estoque final: 500 + 140 - 400
     * = 240. In any other mode the value is taken from the ReceitaOperacionalBruta section.
     */
    public BigDecimal getTotalCMVCustosOperacionaisDRE(){
        if(this.getModoCalculoCustoDRE().equals(ModoCalculoCustoDRE.CMV)){
            return this.getCustosOperacionais().getValorEstoqueInicial()
                       .add(this.getCustosOperacionais().getValorCompras())
                       .subtract(this.getCustosOperacionais().getValorEstoqueFinal());
        } else {
            return this.getReceitaOperacionalBruta().getValorCMV();
        }
    }

    /**
     * Example: a CMV of 240 plus 60 of other operating costs gives the 300 used by
     * getValorLucroBruto.
     */
    public BigDecimal getTotalCustosOperacionaisDRE(){
        return this.getTotalCMVCustosOperacionaisDRE().add(this.getCustosOperacionais().getTotalCustosOperacionais());
    }

    /**
     * Adds the CMV and custos period lists month by month, so carregarPeriodoCustosOperacionais
     * and carregarPeriodoCMVCustosOperacionaisDRE must have stored them first.
     */
    public void carregarPeriodoTotalCustoOperacionalDRE(){
        List<DREPeriodo> listaTotalCusto = this.getNovaListaPeriodo();
        super.somaListaDREPeriodo(listaTotalCusto, this.getListaPeriodoCMVCustosOperacionaisDRE());
        super.somaListaDREPeriodo(listaTotalCusto, this.getListaPeriodoCustosOperacionais());
        this.setListaPeriodoTotalCustosOperacionaisDRE(listaTotalCusto);
    }

    public List<DREPeriodo> getListaPeriodoTotalCustosOperacionaisDRE() {
        return listaPeriodoTotalCustosOperacionaisDRE;
    }

    public void setListaPeriodoTotalCustosOperacionaisDRE(List<DREPeriodo> listaPeriodoTotalCustosOperacionaisDRE) {
        this.listaPeriodoTotalCustosOperacionaisDRE = listaPeriodoTotalCustosOperacionaisDRE;
    }

    /**
     * In CMV mode, groups listaCustosOperacionais by a key formatted from each entry's start date.
     * The first entry with a key fixes that period's dates, and each entry adds its estoque
     * inicial plus that key's purchases minus its estoque final. The groups are then added into
     * fresh periods by month and year. In any other mode, each fresh period takes the
     * ReceitaOperacionalBruta CMV values for the same month and year.
     */
    public void carregarPeriodoCMVCustosOperacionaisDRE(){
        List<DREPeriodo> lista =  this.getNovaListaPeriodo();
        if(this.getModoCalculoCustoDRE().equals(ModoCalculoCustoDRE.CMV)){
            Map<String, DREPeriodo> mapa = new HashMap<>();

            if(!Util.listNullOrEmpty(this.listaCustosOperacionais)){
                for (DRECustosOperacionais custos : this.listaCustosOperacionais) {
                    // Uses the same date pattern as getValorComprasPeriodo, so cost start dates
                    // and purchase dates produce comparable keys.
                    String chavePeriodo = Util.formataDataHora(custos.getDataInicial(),
                            XorStringDecoderB.decode(""));
                    DREPeriodo periodo = mapa.get(chavePeriodo);
                    if(periodo == null){
                        periodo = new DREPeriodo();
                        periodo.setDataInicial(custos.getDataInicial());
                        periodo.setDataFinal(custos.getDataFinal());
                        mapa.put(chavePeriodo, periodo);
                    }
                    BigDecimal valor = custos.getValorEstoqueInicial()
                            .add(this.getValorComprasPeriodo(chavePeriodo))
                            .subtract(custos.getValorEstoqueFinal());
                    periodo.addValor(valor);
                }
            }

            super.somaListaDREPeriodo(lista, new ArrayList<>(mapa.values()));

        } else {
            if(!Util.listNullOrEmpty(this.getReceitaOperacionalBruta().getListaPeriodoCMV())){
                for (DREPeriodo periodo : lista){
                    // setValor replaces instead of adding, so each fresh zero is overwritten by
                    // the summed CMV of matching months. Months with no match get zero.
                    periodo.setValor(this.getReceitaOperacionalBruta().getListaPeriodoCMV().stream()
                            .filter(p -> p.getMesAno().equalsIgnoreCase(periodo.getMesAno()) )
                            .map(v -> v.getValor())
                            .reduce(BigDecimal.ZERO, BigDecimal::add) );
                }
            }
        }

        this.setListaPeriodoCMVCustosOperacionaisDRE(lista);
    }

    /**
     * Sums the purchases in the custosOperacionais section whose date, formatted with the shared
     * pattern, equals the key ignoring case. Returns zero when the section or its purchase list is
     * missing or when nothing matches.
     */
    private BigDecimal getValorComprasPeriodo(String chavePeriodo){
        BigDecimal valor = BigDecimal.ZERO;
        if(this.custosOperacionais != null && ! Util.listNullOrEmpty(this.custosOperacionais.getListaCompras())){
            valor = valor.add(this.custosOperacionais.getListaCompras().stream()
                    .filter(x -> Util.formataDataHora(x.getData(),
                            XorStringDecoderB.decode("")).equalsIgnoreCase(chavePeriodo))
                    .map(y -> y.getValor())
                    .reduce(BigDecimal.ZERO, BigDecimal::add));
        }
        return valor;
    }

    public List<DREPeriodo> getListaPeriodoCMVCustosOperacionaisDRE() {
        return listaPeriodoCMVCustosOperacionaisDRE;
    }

    public void setListaPeriodoCMVCustosOperacionaisDRE(List<DREPeriodo> listaPeriodoCMVCustosOperacionaisDRE) {
        this.listaPeriodoCMVCustosOperacionaisDRE = listaPeriodoCMVCustosOperacionaisDRE;
    }

    /**
     * Builds the custos line per period in two passes. The first pass sums the getListaCustos
     * values of each listaCustosOperacionais entry, groups them by formatted start date and adds
     * them into fresh periods by month and year. The second pass adds each cost from the
     * custosOperacionais section.
     */
    public void carregarPeriodoCustosOperacionais(){
        Map<String, DREPeriodo> mapa = new HashMap<>();

        if(!Util.listNullOrEmpty(this.listaCustosOperacionais)){
            for(DRECustosOperacionais custos : this.listaCustosOperacionais){
                String chavePeriodo = Util.formataDataHora(custos.getDataInicial(),
                        XorStringDecoderB.decode(""));
                DREPeriodo periodo = mapa.get(chavePeriodo);

                if(periodo == null){
                    periodo = new DREPeriodo();
                    periodo.setDataInicial(custos.getDataInicial());
                    periodo.setDataFinal(custos.getDataFinal());
                    mapa.put(chavePeriodo, periodo);
                }

                periodo.addValor(custos.getListaCustos().stream()
                        .map(v -> v.getValor())
                        .reduce(BigDecimal.ZERO, BigDecimal::add)
                );
            }
        }

        List<DREPeriodo> lista = this.getNovaListaPeriodo();

        // Skips the merge when no entry was grouped, leaving the fresh periods at zero before the
        // section costs are added.
        if(!Util.mapNullOrEmpty(mapa)){
            super.somaListaDREPeriodo(lista, new ArrayList<>(mapa.values()));
        }

        if(!Util.listNullOrEmpty(this.getCustosOperacionais().getListaCustos())){
            for (DRECustoOperacional custo : this.getCustosOperacionais().getListaCustos()) {
                // Each cost receives the running list, which already holds the totals of the
                // earlier steps. It then gets a fresh zeroed period list, and its
                // getListaPeridoValor is added by month and year.
                custo.carregarPeriodos(lista);
                custo.setListaPeriodo(this.getNovaListaPeriodo());
                super.somaListaDREPeriodo(lista, custo.getListaPeridoValor());
            }
        }

        this.setListaPeriodoCustosOperacionais(lista);
    }

    public List<DREPeriodo> getListaPeriodoCustosOperacionais() {
        return listaPeriodoCustosOperacionais;
    }

    public void setListaPeriodoCustosOperacionais(List<DREPeriodo> listaPeriodoCustosOperacionais) {
        this.listaPeriodoCustosOperacionais = listaPeriodoCustosOperacionais;
    }

    public boolean isPossuiFilialSimplesNacional() {
        return isPossuiFilialSimplesNacional;
    }

    public void setPossuiFilialSimplesNacional(boolean possuiFilialSimplesNacional) {
        this.isPossuiFilialSimplesNacional = possuiFilialSimplesNacional;
    }

    public boolean isPossuiFilialLucroRealPresumido() {
        return isPossuiFilialLucroRealPresumido;
    }

    public void setPossuiFilialLucroRealPresumido(boolean possuiFilialLucroRealPresumido) {
        this.isPossuiFilialLucroRealPresumido = possuiFilialLucroRealPresumido;
    }

    public boolean isProcessarImpostosPeloFinanceiro() {
        return processarImpostosPeloFinanceiro;
    }

    public void setProcessarImpostosPeloFinanceiro(boolean processarImpostosPeloFinanceiro) {
        this.processarImpostosPeloFinanceiro = processarImpostosPeloFinanceiro;
    }

    public boolean isComparativoMensal() {
        return isComparativoMensal;
    }

    public void setComparativoMensal(boolean comparativoMensal) {
        this.isComparativoMensal = comparativoMensal;
    }

    /**
     * Creates the list on first access, so addListaCustosOperacionais always has a list to add to.
     * The loaders read the field directly and do not trigger this creation.
     */
    public List<DRECustosOperacionais> getListaCustosOperacionais(){
        if(this.listaCustosOperacionais == null )
            this.listaCustosOperacionais = new ArrayList<>();

        return this.listaCustosOperacionais;
    }

    public void setListaCustosOperacionais(List<DRECustosOperacionais> listaCustosOperacionais) {
        this.listaCustosOperacionais = listaCustosOperacionais;
    }

    public void addListaCustosOperacionais(DRECustosOperacionais custos){
        this.getListaCustosOperacionais().add(custos);
    }

    /**
     * The five sections load their periods from the base list first. The derived lines then run in
     * dependency order: ReceitaOperacionalLiquida, custos, CMV, total costs, LucroBruto,
     * ResultadoOperacional, LucroLiquidoExercicio. Each step reads lists stored by the steps
     * before it, so this order must be kept.
     */
    public void carregarDados(){
        this.getReceitaOperacionalBruta().carregarPeriodos(this.getListaPeriodo());
        this.getDeducoesReceitaBruta().carregarPeriodos(this.getListaPeriodo());
        this.getResultadoFinanceiro().carregarPeriodos(this.getListaPeriodo());
        this.getReceitasNaoOperacionais().carregarPeriodos(this.getListaPeriodo());
        this.getDespesasOperacionais().carregarPeriodos(this.getListaPeriodo());

        this.carregarPeriodoReceitaOperacionalLiquida();
        this.carregarPeriodoCustosOperacionais();
        this.carregarPeriodoCMVCustosOperacionaisDRE();
        this.carregarPeriodoTotalCustoOperacionalDRE();
        this.carregarListaPeriodoLucroBruto();
        this.carregarPeriodoResultadoOperacional();
        this.carregarListaPeriodoLucroLiquidoExercicio();
    }
}
