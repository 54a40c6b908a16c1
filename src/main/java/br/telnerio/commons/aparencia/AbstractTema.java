/*
 * Describes a visual theme through abstract getters for the system name, icons, splash and
 * background images, a style number and a start-up flag, and keeps one process-wide current theme
 * that setInstance replaces.
 */
package br.telnerio.commons.aparencia;

import br.telnerio.commons.core.sistema.UnicoSistema;

import javax.swing.ImageIcon;

import unnamed.XorStringDecoderB;

/**
 * Tema visual do sistema: nome, ícones, imagem de abertura, fundo da tela principal e estilo do look and feel.
 */
public abstract class AbstractTema {

    /**
     * Null until setInstance runs, and not synchronized, so set it before other threads read it.
     */
    private static AbstractTema instance;

    public static AbstractTema getInstance() {
        return instance;
    }

    public static void setInstance(AbstractTema tema) {
        instance = tema;
    }

    /** Nome do sistema pela edição em uso. */
    public static String getNomeSistemaDefault() {
        if (UnicoSistema.isGnio()) {
            return XorStringDecoderB.decode("");
        }
        return XorStringDecoderB.decode("");
    }

    public abstract String getNomeSistema();

    public abstract ImageIcon getIcone();

    public abstract ImageIcon getIconeSobre();

    public abstract ImageIcon getImagemSplash();

    public abstract ImageIcon getPanoDeFundo();

    public abstract int getEstilo();

    public abstract boolean inicouComSucesso();
}
