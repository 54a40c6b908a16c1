/*
 * One counting round of an inventory, linked to the header by idInventario. It holds the round
 * number, the opening and closing timestamps, a selective flag with a percentage, and a selected
 * flag. All setters store values unchecked. A raw list marked BDTransient travels with the round
 * and is not typed here.
 */
package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

public class InventarioMovimentacaoContagem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Boxed round number; null until setContador is called.
     */
    private Integer contador;
    /**
     * Closing timestamp, null while unset; abertura is its opening counterpart.
     */
    private LocalDateTime fechamento;
    private Long idInventario;
    /**
     * Primitive flags default to false, while percentual stays null until set.
     */
    private boolean seletiva;
    private BigDecimal percentual;
    private boolean selecionada;
    @BDTransient
    private List listaIMICU;
    private LocalDateTime abertura;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getContador() {
        return contador;
    }

    public void setContador(Integer valor) {
        contador = valor;
    }

    public LocalDateTime getFechamento() {
        return fechamento;
    }

    public void setFechamento(LocalDateTime valor) {
        fechamento = valor;
    }

    public Long getIdInventario() {
        return idInventario;
    }

    public void setIdInventario(Long valor) {
        idInventario = valor;
    }

    public boolean isSeletiva() {
        return seletiva;
    }

    public void setSeletiva(boolean valor) {
        seletiva = valor;
    }

    public BigDecimal getPercentual() {
        return percentual;
    }

    public void setPercentual(BigDecimal valor) {
        percentual = valor;
    }

    public void setSelecionada(boolean valor) {
        selecionada = valor;
    }

    public List getListaIMICU() {
        return listaIMICU;
    }

    public void setListaIMICU(List valor) {
        listaIMICU = valor;
    }

    public LocalDateTime getAbertura() {
        return abertura;
    }

    public void setAbertura(LocalDateTime valor) {
        abertura = valor;
    }
}
