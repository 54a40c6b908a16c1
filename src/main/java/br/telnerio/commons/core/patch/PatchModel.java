/*
 * Describes one entry of the patch screen, run either by an ActionListener or by an AbstractPatch
 * subclass. Each constructor sets one of the two and leaves the other null, so callers must check
 * which one is present. The license list is fixed at construction.
 */
package br.telnerio.commons.core.patch;

import br.telnerio.commons.core.licenca.ProdutoLicenca;

import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Correção disponível na tela de patches: a descrição, a ação que a executa (ou a classe do patch) e as licenças
 * que a liberam (nenhuma: todas).
 */
public class PatchModel {

    /**
     * The only field with a setter. The action, the class and the licenses are final.
     */
    private String descricao;
    private final ActionListener actionListener;
    private final Class<? extends AbstractPatch> classePatch;
    private final List<ProdutoLicenca> licencas;

    public PatchModel(String descricao, ActionListener actionListener, ProdutoLicenca... licencas) {
        this.descricao = descricao;
        this.actionListener = actionListener;
        this.classePatch = null;
        this.licencas = licencas(licencas);
    }

    public PatchModel(String descricao, Class<? extends AbstractPatch> classePatch, ProdutoLicenca... licencas) {
        this.descricao = descricao;
        this.actionListener = null;
        this.classePatch = classePatch;
        this.licencas = licencas(licencas);
    }

    /** Sem licencas, a correcao vale para todos os produtos (a lista que LicencaManager.liberarMenu libera para todos). */
    private static List<ProdutoLicenca> licencas(ProdutoLicenca... licencas) {
        return Collections.unmodifiableList(Arrays.asList(licencas.length == 0 ? new ProdutoLicenca[] { ProdutoLicenca.TODOS } : licencas));
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public ActionListener getActionListener() {
        return actionListener;
    }

    public Class<? extends AbstractPatch> getClassePatch() {
        return classePatch;
    }

    public List<ProdutoLicenca> getLicencas() {
        return licencas;
    }
}
