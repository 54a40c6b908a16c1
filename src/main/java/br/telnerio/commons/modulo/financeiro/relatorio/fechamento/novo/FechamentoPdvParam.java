/*
 * Holds the filter that GeraFechamentoPdv applies to every query. It works in two exclusive modes.
 * A non-null, non-zero idFechamento restricts every section to that one closing and ignores
 * filial, pdv, usuario and the period. Otherwise each of those fields that is set adds its own
 * condition. resumoItens separately decides which item lists gerar fetches.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo;

import br.telnerio.commons.modulo.financeiro.enums.TipoResumoItensFechamento;

import java.time.LocalDate;

/**
 * Filtro do relatório de fechamento do PDV: um fechamento (pelo id) ou filial, PDV, usuário e período.
 */
public class FechamentoPdvParam {

    /**
     * Null or zero selects the field-based filter. Any other value, even a negative one, makes the
     * queries filter by this id, but gerar loads the closing record itself only when the id is
     * positive.
     */
    private Long idFechamento;
    private boolean local;
    /**
     * Adds no condition when Util.stringNullOrEmpty reports it blank; usuario follows the same
     * rule.
     */
    private String filial;
    /**
     * Only values above 0 add a PDV condition, so the default 0 means any PDV.
     */
    private int pdv;
    private String usuario;
    /**
     * Either bound may be null, which leaves that side of the period open; a bound that is set is
     * passed to the query as a java.sql.Date.
     */
    private LocalDate periodoInicial;
    private LocalDate periodoFinal;
    private TipoResumoItensFechamento resumoItens = TipoResumoItensFechamento.NENHUM;
    private boolean detalharAdms;
    private boolean detalharBandeiras;
    private boolean detalharCarteirasDigitais;
    private boolean detalharSangrias;
    private boolean detalharSuprimentos;

    public FechamentoPdvParam() {
    }

    public FechamentoPdvParam(Long idFechamento) {
        this.idFechamento = idFechamento;
    }

    public Long getIdFechamento() {
        return idFechamento;
    }

    public void setIdFechamento(Long idFechamento) {
        this.idFechamento = idFechamento;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public int getPdv() {
        return pdv;
    }

    public void setPdv(int pdv) {
        this.pdv = pdv;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public LocalDate getPeriodoInicial() {
        return periodoInicial;
    }

    public void setPeriodoInicial(LocalDate periodoInicial) {
        this.periodoInicial = periodoInicial;
    }

    public LocalDate getPeriodoFinal() {
        return periodoFinal;
    }

    public void setPeriodoFinal(LocalDate periodoFinal) {
        this.periodoFinal = periodoFinal;
    }

    public TipoResumoItensFechamento getResumoItens() {
        return resumoItens;
    }

    public void setResumoItens(TipoResumoItensFechamento resumoItens) {
        this.resumoItens = resumoItens;
    }

    public boolean isDetalharAdms() {
        return detalharAdms;
    }

    public void setDetalharAdms(boolean detalharAdms) {
        this.detalharAdms = detalharAdms;
    }

    public boolean isDetalharBandeiras() {
        return detalharBandeiras;
    }

    public void setDetalharBandeiras(boolean detalharBandeiras) {
        this.detalharBandeiras = detalharBandeiras;
    }

    public boolean isDetalharCarteirasDigitais() {
        return detalharCarteirasDigitais;
    }

    public void setDetalharCarteirasDigitais(boolean detalharCarteirasDigitais) {
        this.detalharCarteirasDigitais = detalharCarteirasDigitais;
    }

    public boolean isDetalharSangrias() {
        return detalharSangrias;
    }

    public void setDetalharSangrias(boolean detalharSangrias) {
        this.detalharSangrias = detalharSangrias;
    }

    public boolean isDetalharSuprimentos() {
        return detalharSuprimentos;
    }

    public void setDetalharSuprimentos(boolean detalharSuprimentos) {
        this.detalharSuprimentos = detalharSuprimentos;
    }
}
