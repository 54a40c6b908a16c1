/*
 * Extends InventarioFiscal with the settings of a SPED inventory. These are the period, branch,
 * inventory reason, and the flags for the H010/H020 records and the presumed-tax calculation. They
 * also include the Block E adjustment type, the E111 adjustment code, a default base calculation
 * type and the list of InventarioSpedItem lines. The class only stores these choices, and no
 * setter changes any field but its own.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.sped.fiscal.TipoTributacaoInventario;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoAjusteBlocoE;

import java.time.LocalDate;
import java.util.List;
import br.telnerio.commons.sped.fiscal.MotivoInventario;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoBaseInventarioSpedItem;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

public class InventarioSped extends InventarioFiscal {

    private static final long serialVersionUID = 1L;

    private LocalDate periodo;
    private Long idFilial;
    private MotivoInventario motivoInventario;
    private boolean somenteDrcst;
    /**
     * Starts null and is set only through setItens, which keeps the caller's list rather than a
     * copy.
     */
    @BDTransient
    private List<InventarioSpedItem> itens;
    /**
     * geraH020, tipoTributacaoInventarioH020 and escriturarH010ComValorH020 are stored
     * independently. Setting geraH020 to false does not clear the H020 taxation type, and nothing
     * stops escriturarH010ComValorH020 from being true while geraH020 is false.
     */
    private boolean geraH020;
    private String descricaoComplementar;
    private TipoTributacaoInventario tipoTributacaoInventarioH020;
    private boolean calcularImpostoPresumido;
    /**
     * tipoAjusteBlocoE and codigoAjusteE111 are likewise independent, and the code string is not
     * checked for length or format.
     */
    private TipoAjusteBlocoE tipoAjusteBlocoE;
    private String codigoAjusteE111;
    /**
     * Uses the same enum type as each item's tipoCalculoBase, but nothing here copies this value
     * onto the items.
     */
    private TipoCalculoBaseInventarioSpedItem tipoBaseCalculo;
    private boolean escriturarH010ComValorH020;

    public LocalDate getPeriodo() {
        return periodo;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public MotivoInventario getMotivoInventario() {
        return motivoInventario;
    }

    public boolean isSomenteDrcst() {
        return somenteDrcst;
    }

    public List<InventarioSpedItem> getItens() {
        return itens;
    }

    public void setItens(List<InventarioSpedItem> valor) {
        itens = valor;
    }

    public boolean isGeraH020() {
        return geraH020;
    }

    public String getDescricaoComplementar() {
        return descricaoComplementar;
    }

    public TipoTributacaoInventario getTipoTributacaoInventarioH020() {
        return tipoTributacaoInventarioH020;
    }

    public boolean isCalcularImpostoPresumido() {
        return calcularImpostoPresumido;
    }

    public TipoAjusteBlocoE getTipoAjusteBlocoE() {
        return tipoAjusteBlocoE;
    }

    public String getCodigoAjusteE111() {
        return codigoAjusteE111;
    }

    public TipoCalculoBaseInventarioSpedItem getTipoBaseCalculo() {
        return tipoBaseCalculo;
    }

    public boolean isEscriturarH010ComValorH020() {
        return escriturarH010ComValorH020;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setTipoTributacaoInventarioH020(TipoTributacaoInventario valor) {
        tipoTributacaoInventarioH020 = valor;
    }

    public void setPeriodo(LocalDate valor) {
        periodo = valor;
    }

    public void setMotivoInventario(MotivoInventario valor) {
        motivoInventario = valor;
    }

    public void setSomenteDrcst(boolean valor) {
        somenteDrcst = valor;
    }

    public void setGeraH020(boolean valor) {
        geraH020 = valor;
    }

    public void setDescricaoComplementar(String valor) {
        descricaoComplementar = valor;
    }

    public void setCalcularImpostoPresumido(boolean valor) {
        calcularImpostoPresumido = valor;
    }

    public void setTipoAjusteBlocoE(TipoAjusteBlocoE valor) {
        tipoAjusteBlocoE = valor;
    }

    public void setCodigoAjusteE111(String valor) {
        codigoAjusteE111 = valor;
    }

    public void setTipoBaseCalculo(TipoCalculoBaseInventarioSpedItem valor) {
        tipoBaseCalculo = valor;
    }

    public void setEscriturarH010ComValorH020(boolean valor) {
        escriturarH010ComValorH020 = valor;
    }
}
