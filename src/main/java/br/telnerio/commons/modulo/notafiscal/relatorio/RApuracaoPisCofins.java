/*
 * Collects one document's PIS/COFINS figures: identifying data, running PIS and COFINS amounts,
 * and per-CST bases. The bases are held in two maps that callers fill directly.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/**
 * Documento (cupom ou nota) na apuração de PIS/COFINS: valores por CST e totais.
 */
class RApuracaoPisCofins {

    private LocalDate data;
    private String numeroDocumento;
    private String tipoDocumento;
    private String tipoEmissao;
    private String ecf;
    /**
     * Both amounts start at zero and change only through the soma methods. Those methods skip
     * null, so the amounts never become null.
     */
    private BigDecimal valorPis = BigDecimal.ZERO;
    private BigDecimal valorCofins = BigDecimal.ZERO;
    /**
     * The maps are final and created empty. The getters hand out these same instances, so callers
     * add or update entries in place. A CST with no entry means no base was recorded for it.
     */
    private final Map<CstPisCofins, BigDecimal> mapPis = new HashMap<>();
    private final Map<CstPisCofins, BigDecimal> mapCofins = new HashMap<>();

    LocalDate getData() {
        return data;
    }

    void setData(LocalDate data) {
        this.data = data;
    }

    String getNumeroDocumento() {
        return numeroDocumento;
    }

    void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    String getTipoDocumento() {
        return tipoDocumento;
    }

    void setTipoDocumento(String tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    String getTipoEmissao() {
        return tipoEmissao;
    }

    void setTipoEmissao(String tipoEmissao) {
        this.tipoEmissao = tipoEmissao;
    }

    String getEcf() {
        return ecf;
    }

    void setEcf(String ecf) {
        this.ecf = ecf;
    }

    BigDecimal getValorPis() {
        return valorPis;
    }

    void somaValorPis(BigDecimal valor) {
        if (valor != null) {
            valorPis = valorPis.add(valor);
        }
    }

    BigDecimal getValorCofins() {
        return valorCofins;
    }

    void somaValorCofins(BigDecimal valor) {
        if (valor != null) {
            valorCofins = valorCofins.add(valor);
        }
    }

    /**
     * Base do PIS por CST.
     */
    Map<CstPisCofins, BigDecimal> getMapPis() {
        return mapPis;
    }

    /**
     * Base da COFINS por CST.
     */
    Map<CstPisCofins, BigDecimal> getMapCofins() {
        return mapCofins;
    }
}
