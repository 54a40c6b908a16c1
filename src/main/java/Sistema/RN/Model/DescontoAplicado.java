/*
 * Holds one applied discount as a mutable bean: its description, type, promotion code, total
 * amount, a finalization flag, the affected items and a set of card strings (binCartoes). Callers
 * fill it through setters and add entries to the item list returned by getItens.
 */
package Sistema.RN.Model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DescontoAplicado {

    private String descricao;
    private String tipo;
    private String codigoPromocao;
    private BigDecimal descontos;
    private boolean aplicarFinalizacao;
    /**
     * The constructor stores the list it is given without copying it, so the caller and this
     * object share the same list.
     */
    private final List<ItemDescontoAplicada> itens;
    private Set<String> binCartoes;

    public DescontoAplicado() {
        // The no-argument form supplies a new empty ArrayList, so getItens is non-null and can be
        // added to.
        this(new ArrayList<>());
    }

    public DescontoAplicado(List<ItemDescontoAplicada> novosItens) {
        this.itens = novosItens;
        // Both constructors leave aplicarFinalizacao true until a caller sets it false.
        this.aplicarFinalizacao = true;
    }

    public String getCodigoPromocao() {
        return codigoPromocao;
    }

    public void setCodigoPromocao(String valor) {
        this.codigoPromocao = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        this.descricao = valor;
    }

    public void setTipo(String valor) {
        this.tipo = valor;
    }

    public String getTipo() {
        return tipo;
    }

    public BigDecimal getDescontos() {
        // An unset amount reads as BigDecimal.ZERO, so callers can add or compare the result
        // without a null check.
        if (descontos != null) {
            return descontos;
        }
        return BigDecimal.ZERO;
    }

    public void setDescontos(BigDecimal valor) {
        this.descontos = valor;
    }

    public List<ItemDescontoAplicada> getItens() {
        return itens;
    }

    public boolean isAplicarFinalizacao() {
        return aplicarFinalizacao;
    }

    public void setAplicarFinalizacao(boolean valor) {
        this.aplicarFinalizacao = valor;
    }

    public Set<String> getBinCartoes() {
        return binCartoes;
    }

    public void setBinCartoes(Set<String> valor) {
        this.binCartoes = valor;
    }
}
