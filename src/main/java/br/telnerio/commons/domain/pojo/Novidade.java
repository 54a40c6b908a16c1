/*
 * Carries one news entry: its id, a main image and a "saber mais" image, each held both as an
 * in-memory BufferedImage and as a URL string. There is no logic; every member reads or writes its
 * field directly.
 */
package br.telnerio.commons.domain.pojo;

import java.awt.image.BufferedImage;

public class Novidade extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The BufferedImage fields and the URL fields are independent, and nothing here derives one
     * from the other or keeps them in step.
     */
    private BufferedImage bufferedImagemPrincipal;
    private BufferedImage bufferedImagemSaberMais;
    private String urlImagemPrincipal;
    private String urlImagemSaberMais;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BufferedImage getBufferedImagemPrincipal() {
        return bufferedImagemPrincipal;
    }

    public void setBufferedImagemPrincipal(BufferedImage valor) {
        bufferedImagemPrincipal = valor;
    }

    public BufferedImage getBufferedImagemSaberMais() {
        return bufferedImagemSaberMais;
    }

    public void setBufferedImagemSaberMais(BufferedImage valor) {
        bufferedImagemSaberMais = valor;
    }

    public String getUrlImagemPrincipal() {
        return urlImagemPrincipal;
    }

    public String getUrlImagemSaberMais() {
        return urlImagemSaberMais;
    }
}
