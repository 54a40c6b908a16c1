/*
 * Swing border that paints a solid band of one colour on each side, each with its own thickness.
 * Optional margins enlarge the insets without being painted. For example, a top of 2 with a top
 * margin of 3 gives an inset of 5, of which only 2 pixels are coloured.
 */
package br.telnerio.desktop.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class LineBorder implements Border
{

   private Color  color;
   private int    top;
   private int    left;
   private int    bottom;
   private int    right;
   /**
    * Built once in the constructor; every call to getBorderInsets returns this same object.
    */
   private Insets insets;

   public LineBorder(Color cor, int topo, int esquerda, int baixo, int direita)
   {
      this(cor, topo, esquerda, baixo, direita, 0, 0, 0, 0);
   }

   public LineBorder(Color cor, int topo, int esquerda, int baixo, int direita, int margemTopo, int margemEsquerda, int margemBaixo,
                     int margemDireita)
   {
      this.color = cor;
      this.top = topo;
      this.left = esquerda;
      this.bottom = baixo;
      this.right = direita;
      this.insets = new Insets(topo + margemTopo, esquerda + margemEsquerda, baixo + margemBaixo, direita + margemDireita);
   }

   @Override
   public Insets getBorderInsets(Component componente)
   {
      return this.insets;
   }

   @Override
   public boolean isBorderOpaque()
   {
      return true;
   }

   @Override
   public void paintBorder(Component componente, Graphics g, int x, int y, int largura, int altura)
   {
      g.setColor(this.color);
      // Sides with zero or negative thickness are skipped. Bands overlap at the corners; the top
      // and left bands both fill the area at (x, y).
      if (this.top > 0)
      {
         g.fillRect(x, y, largura, this.top);
      }

      if (this.left > 0)
      {
         g.fillRect(x, y, this.left, altura);
      }

      if (this.bottom > 0)
      {
         // The bottom band is anchored at the lower edge: with altura 20 and bottom 2 it fills
         // rows y+18 and y+19.
         g.fillRect(x, y + altura - this.bottom, largura, this.bottom);
      }

      // Same rule as the other sides, written as an early return.
      if (this.right <= 0)
      {
         return;
      }
      g.fillRect(x + largura - this.right, y, this.right, altura);
   }
}
