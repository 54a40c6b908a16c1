/*
 * Regions of Bridge's cache; only POJO keys also include the class name.
 */
package br.telnerio.commons.bridge;

/**
 * Regiões do cache compartilhado.
 */
public enum TipoCache {
    POJO,
    CFOP,
    UNIDADE_MEDIDA,
    CASAS_DEC_PRODUTO,
    CASAS_DEC_CUSTO_PRODUTO,
    DASHBOARD
}
