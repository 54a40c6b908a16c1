/*
 * Represents an invoice header for a C140 entry together with its C141 installments. Each
 * installment added through addParcela raises valorTotalTitulos by that installment's value.
 * getLayout writes the emitter type id, the title type id, an empty field, the title identifier,
 * the installment count and that total. Only addParcela updates the list and the total together,
 * so they stay in step only while installments go through it.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.TipoEmitente;
import br.telnerio.commons.sped.fiscal.TipoTitulo;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "C140", descricao = "Fatura (Código 01)")
public class RegistroC140
        extends RegistroSped
        implements RegistroBlocoC {
    public static final long serialVersionUID = 2976557910018205400L;
    private TipoEmitente tipoEmitente;
    private TipoTitulo tipoTitulo;
    private String identificadorTitulo;
    /**
     * Starts at zero rather than null, so the first add in somaValorTotalTitulos needs no null
     * check.
     */
    private BigDecimal valorTotalTitulos = BigDecimal.ZERO;
    /**
     * A live list: adding to it directly through getParcelas() changes the count written by
     * getLayout but leaves the total unchanged.
     */
    private List<RegistroC141> parcelas = new ArrayList<>();

    public String getIdentificadorTitulo() {
        return this.identificadorTitulo;
    }

    public void setIdentificadorTitulo(String identificador) {
        this.identificadorTitulo = identificador;
    }

    public TipoEmitente getTipoEmitente() {
        return this.tipoEmitente;
    }

    public void setTipoEmitente(TipoEmitente tipo) {
        this.tipoEmitente = tipo;
    }

    public TipoTitulo getTipoTitulo() {
        return this.tipoTitulo;
    }

    public void setTipoTitulo(TipoTitulo tipo) {
        this.tipoTitulo = tipo;
    }

    public BigDecimal getValorTotalTitulos() {
        return this.valorTotalTitulos;
    }

    /**
     * BigDecimal.add throws NullPointerException for a null argument, so every value summed must
     * be non-null. For example, installments of 100.00 and 50.50 leave a total of 150.50.
     */
    public void somaValorTotalTitulos(BigDecimal valor) {
        this.valorTotalTitulos = this.valorTotalTitulos.add(valor);
    }

    public List<RegistroC141> getParcelas() {
        return this.parcelas;
    }

    /**
     * Sums before adding to the list, so an installment with a null value throws before it is
     * stored.
     */
    public void addParcela(RegistroC141 parcela) {
        somaValorTotalTitulos(parcela.getValorParcela());
        getParcelas().add(parcela);
    }

    @Override
    public String getLayout() {
        StringBuilder sb = new StringBuilder();

        appendString(sb, getRegistro());
        // Both type ids are read without null checks, so a missing emitter or title type throws
        // NullPointerException here.
        appendString(sb, getTipoEmitente().getId());
        appendString(sb, getTipoTitulo().getId());
        // An empty column kept in place so that the identifier and the later fields stay in their
        // positions.
        appendString(sb, "");
        appendString(sb, getIdentificadorTitulo());
        // The count is the current list size; for example, three added installments write 3.
        appendString(sb, Integer.valueOf(getParcelas().size()));
        appendNumero(sb, getValorTotalTitulos(), 2);
        appendFim(sb);

        return sb.toString();
    }
}
