/*
 * Fans sale-screen updates out to a list of PainelVenda panels that starts with an operator panel
 * created along with the aggregate. Panels registered later through addPainel receive every update
 * call, in registration order. The input-field getters and isVendaManual read only the operator
 * panel, so added panels mirror the display but never supply typed values.
 */
package Sistema.View;

import Sistema.Componentes.DateInput;
import Sistema.Componentes.TextInput;
import Sistema.Model.DetalheItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class PainelVendaAgregado implements IPainelVenda {

    /**
     * Created eagerly and placed first in the list by the constructor, so every broadcast reaches
     * it before any added panel.
     */
    private final PainelVenda painelOperador = new PainelVenda();
    private final List<PainelVenda> painelVenda = new ArrayList<>();

    public PainelVendaAgregado() {
        painelVenda.add(painelOperador);
    }

    public PainelVenda getPainelOperador() {
        return painelOperador;
    }
    
    /**
     * No null or duplicate check: a panel added twice is updated twice per call, and a null entry
     * makes the next broadcast throw NullPointerException.
     */
    public void addPainel(final PainelVenda painel) {
        painelVenda.add(painel);
    }
    
    
    @Override
    public void atualizaTotais() {
        for (PainelVenda painel : painelVenda) {
            painel.atualizaTotais();
        }
    }

    @Override
    public void setVendaManual(boolean vendaManual) {
        // The flag is pushed to all panels, but isVendaManual reads it back from the operator
        // panel alone.
        for (PainelVenda painel : painelVenda) {
            painel.setVendaManual(vendaManual);
        }

    }

    @Override
    public void atualizaNumero() {
        for (PainelVenda painel : painelVenda) {
            painel.atualizaNumero();
        }
    }

    @Override
    public void reset() {
        for (PainelVenda painel : painelVenda) {
            painel.reset();
        }
    }

    @Override
    public void scroll() {
        for (PainelVenda painel : painelVenda) {
            painel.scroll();
        }
    }

    @Override
    public void moveCupomParaCima() {
        for (PainelVenda painel : painelVenda) {
            painel.moveCupomParaCima();
        }
    }

    @Override
    public void moveCupomParaBaixo() {
        for (PainelVenda painel : painelVenda) {
            painel.moveCupomParaBaixo();
        }
    }

    @Override
    public void escreveItem(DetalheItem item, int index) {
        for (PainelVenda painel : painelVenda) {
            painel.escreveItem(item, index);
        }
    }

    @Override
    public void escreveUltimoItem(String str) {
        for (PainelVenda painel : painelVenda) {
            painel.escreveUltimoItem(str);
        }
    }

    @Override
    public void exibirImagemDefault() {
        for (PainelVenda painel : painelVenda) {
            painel.exibirImagemDefault();
        }
    }

    @Override
    public void alterarItem(DetalheItem item, String str) {
        // forEach gives the same ordered broadcast as the loops above.
        painelVenda.forEach(painel -> painel.alterarItem(item,str));
    }
    
    @Override
    public void aplicarDescontoTemporario(final Long modoDesconto, final BigDecimal vlrDesconto) {
        painelVenda.forEach(painel -> painel.aplicarDescontoTemporario(modoDesconto, vlrDesconto));
    }
    @Override
    public void limparDescontoTemporario() {
        painelVenda.forEach(PainelVenda::limparDescontoTemporario);
    }
    @Override
    public DateInput getTextData() {
        // Reads from the operator panel only; the other panels' fields are never consulted.
        return getPainelOperador().getTextData();
    }
    
    @Override
    public TextInput getTextNumeroOrdem() {
        return getPainelOperador().getTextNumeroOrdem();
    }

    @Override
    public TextInput getTextSerie() {
        return getPainelOperador().getTextSerie();
    }

    @Override
    public TextInput getTextSubSerie() {
        return getPainelOperador().getTextSubSerie();
    }

    @Override
    public boolean isVendaManual() {
        return getPainelOperador().isVendaManual();
    }

    @Override
    public void setSaldo(BigDecimal saldo) {
        painelVenda.forEach(painel -> painel.setSaldo(saldo));
    }

}
