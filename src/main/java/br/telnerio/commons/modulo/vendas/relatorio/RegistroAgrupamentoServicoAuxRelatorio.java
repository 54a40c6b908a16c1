/*
 * Groups services under one code and description for the per-period service sales report, keyed by
 * service id in the order they were first added.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Agrupamento do relatorio de vendas de servicos por periodo, com os servicos vendidos nele.
 */
public class RegistroAgrupamentoServicoAuxRelatorio {

    private String descricao;
    private String codigo;
    /**
     * Keyed by service id; insertion order is kept.
     */
    private final Map<Long, RegistroServicoAuxRelatorio> servicos = new LinkedHashMap<>();

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public Map<Long, RegistroServicoAuxRelatorio> getServicos() {
        return servicos;
    }

    /**
     * Returns null for an unknown id, including a null id.
     */
    public RegistroServicoAuxRelatorio getServico(Long idServico) {
        return servicos.get(idServico);
    }

    /**
     * Despite its name, this stores a service; an id that is already present has its service
     * replaced in its original position.
     */
    public void addProduto(Long idServico, RegistroServicoAuxRelatorio servico) {
        servicos.put(idServico, servico);
    }
}
