/*
 * Swing panel that paints one image. Normally the image is stretched to fill the panel. With
 * manterEscalaImagem it is copied into a BufferedImage of tipoImagem, shrunk to fit while keeping
 * its proportions, and centered. setImage(String) chooses tipoImagem from whether the file has an
 * alpha channel.
 */
package br.telnerio.desktop;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ImagePanel extends JPanel {
  /**
   * Current image, null when none is set or when the image reported a width below 1.
   */
  private Image imagem;

  private final boolean manterEscalaImagem;
  /**
   * Buffer type used only by proportional painting.
   */
  private int tipoImagem = BufferedImage.TYPE_INT_RGB;

  public ImagePanel() {
    this(false);
  }

  public ImagePanel(boolean manterEscalaImagem) {
    this.manterEscalaImagem = manterEscalaImagem;
    setBorder(BorderFactory.createRaisedBevelBorder());
  }

  public void setImage(Image image) {
    this.imagem = image;
    // A width below 1 means AWT has no usable size for the image, so the image is discarded rather
    // than painted.
    if (image != null && image.getWidth(this) < 1) {
      this.imagem = null;
    }
    repaint();
  }

  public void setImage(String arquivo) {
    BufferedImage buffer;
    try {
      // ImageIO is used only to inspect the color model; the image that is displayed is loaded
      // through ImageIcon further down.
      buffer = ImageIO.read(new File(arquivo));
      if (buffer != null && buffer.getColorModel().hasAlpha()) {
        // 2 is the value of BufferedImage.TYPE_INT_ARGB, so transparency survives the copy made
        // while painting.
        tipoImagem = 2;
      } else {
        tipoImagem = BufferedImage.TYPE_INT_RGB;
      }
    } catch (Throwable e) {
      tipoImagem = BufferedImage.TYPE_INT_RGB;
    }
    imagem = new ImageIcon(arquivo).getImage();
    if (imagem != null && imagem.getWidth(this) < 1) {
      imagem = null;
    }
    repaint();
  }

  public Image getImage() {
    return this.imagem;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (imagem != null) {
      if (manterEscalaImagem) {
        final int h = imagem.getHeight(this);
        final int w = imagem.getWidth(this);
        // A fresh buffer is built on every paint.
        BufferedImage imgNova = new BufferedImage(w, h, tipoImagem);
        Graphics2D cImage2D = imgNova.createGraphics();
        cImage2D.drawImage(imagem, 0, 0, null);

        Image imagemFinal = null;
        int alturaLimite = imgNova.getHeight(this);
        int larguraLimite = imgNova.getWidth(this);
        if (larguraLimite > getWidth()) {
          // A height of -1 makes getScaledInstance keep the aspect ratio.
          imagemFinal = imgNova.getScaledInstance(getWidth(), -1, Image.SCALE_DEFAULT);
          alturaLimite = imgNova.getHeight(this);
        }
        if (alturaLimite > getHeight()) {
          imagemFinal = imgNova.getScaledInstance(-1, getHeight(), Image.SCALE_DEFAULT);
        }
        if (imagemFinal == null) {
          imagemFinal = imgNova;
        }
        alturaLimite = imagemFinal.getHeight(this);
        larguraLimite = imagemFinal.getWidth(this);
        // Centers the result; a 100-wide image in a 300-wide panel is drawn at x = 100.
        g.drawImage(imagemFinal, (getWidth() - larguraLimite) / 2, (getHeight() - alturaLimite) / 2, this);
      } else {
        final int w = getWidth();
        final int h = getHeight();
        // Stretches to the exact panel size, ignoring the image's proportions.
        g.drawImage(new ImageIcon(imagem.getScaledInstance(w, h, Image.SCALE_DEFAULT)).getImage(), 0, 0, this);
      }
    } else {
      g.setColor(null);
    }
  }

  public int getTipoImagem() {
    return tipoImagem;
  }

  public void setTipoImagem(int tipo) {
    this.tipoImagem = tipo;
  }
}
