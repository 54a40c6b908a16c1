/*
 * Supplies an additional print action with a fixed description and icon, so a subclass only writes
 * the print logic.
 */
package br.telnerio.commons.core.sistema;

/**
 * Impressão adicional com descrição e ícone fixos: basta implementar imprimir().
 */
public abstract class ImpressaoAdicionalAdapter implements ImpressaoAdicionalListener {

    private final String descricao;
    private final String icone;

    /**
     * Both values are stored as given, null included, and never change afterwards.
     */
    protected ImpressaoAdicionalAdapter(String descricao, String icone) {
        this.descricao = descricao;
        this.icone = icone;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    @Override
    public String getIcone() {
        return icone;
    }
}
