/*
 * Holds the running total of one payment type for a single sale. The sale keeps these entries in a
 * map, somarValorTotalFinalizador adds amounts into the total, and
 * VendasPorECFTotalizadorRelatorio later reads the total when summing the report.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import java.math.BigDecimal;

public class VendasPorECFFinalizadorVenda {

    private TipoDocumentoFinalizador tipoDocumentoFinalizador;
    private String descricao;
    /**
     * Starts at zero so that adding works before any amount arrives. There is no setter and null
     * amounts are skipped, so the getter never returns null.
     */
    private BigDecimal valorTotalFinalizador = BigDecimal.ZERO;

    public TipoDocumentoFinalizador getTipoDocumentoFinalizador() {
        return tipoDocumentoFinalizador;
    }

    public void setTipoDocumentoFinalizador(TipoDocumentoFinalizador tipoDocumentoFinalizador) {
        this.tipoDocumentoFinalizador = tipoDocumentoFinalizador;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public BigDecimal getValorTotalFinalizador() {
        return valorTotalFinalizador;
    }

    public void somarValorTotalFinalizador(BigDecimal valor) {
        if (valor != null) {
            valorTotalFinalizador = valorTotalFinalizador.add(valor);
        }
    }
}
