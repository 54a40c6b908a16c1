/*
 * Response with three maps of quota quantities already used, one per level. Each map is nested:
 * promotion id, then detail code, then quantity. Example: quantidadesProduto holding 7 -> {"A1" ->
 * 3} means promotion 7 already has 3 units of detail A1 used.
 */
package evdemex.dto.pdv;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

// Quantidades já usadas das quotas de promoção: por promoção (id), a quantidade vendida de cada detalhe (código do
// produto, do grupo ou da família)
public class PromocaoQuotaResponse {

    /**
     * Each map starts as an empty HashMap, so a response with no usage yields empty maps rather
     * than null unless a setter puts null.
     */
    private Map<Long, Map<String, BigDecimal>> quantidadesProduto = new HashMap<>();
    private Map<Long, Map<String, BigDecimal>> quantidadesGrupo = new HashMap<>();
    private Map<Long, Map<String, BigDecimal>> quantidadesFamilia = new HashMap<>();

    public Map<Long, Map<String, BigDecimal>> getQuantidadesProduto() {
        return quantidadesProduto;
    }

    public void setQuantidadesProduto(Map<Long, Map<String, BigDecimal>> quantidadesProduto) {
        this.quantidadesProduto = quantidadesProduto;
    }

    public Map<Long, Map<String, BigDecimal>> getQuantidadesGrupo() {
        return quantidadesGrupo;
    }

    public void setQuantidadesGrupo(Map<Long, Map<String, BigDecimal>> quantidadesGrupo) {
        this.quantidadesGrupo = quantidadesGrupo;
    }

    public Map<Long, Map<String, BigDecimal>> getQuantidadesFamilia() {
        return quantidadesFamilia;
    }

    public void setQuantidadesFamilia(Map<Long, Map<String, BigDecimal>> quantidadesFamilia) {
        this.quantidadesFamilia = quantidadesFamilia;
    }
}
