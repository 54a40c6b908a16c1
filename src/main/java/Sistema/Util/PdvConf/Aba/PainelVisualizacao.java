/*
 * A fixed-size, non-interactive sample screen previews how a theme looks: a caption label, a
 * rounded frame, and a footer label. The frame holds a title, a label with a read-only field, an
 * eight-row two-column table, and a button beside a value display. Each child is built lazily by
 * its getter, and the constructor builds them all through getPainelMoldura. atualizar then
 * repaints everything from one theme, including an optional background image. The table's cell and
 * header renderers and the scroll-bar UI are created inside getTblVisual and getScrollVisual, so
 * their plain getters return null until those two getters have run.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.Componentes.Button;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Componentes.TextDisplay;
import Sistema.Componentes.TextInput;
import Sistema.Componentes.TranslucentPanel;
import Sistema.RN.GravaEventoSistemaPdv;
import Sistema.RN.Operacao.ProcessamentoOperacao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.CompoundBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import evdemex.PdvScrollUI;
import evdemex.TemaPdv;

public class PainelVisualizacao extends TranslucentPanel
{
  private RoundedPanel painelMoldura;
  private JLabel labelVisualTitulo;
  private JLabel labelVisualRotulo;
  private TextInput preVisualCampo;
  private JTable tblVisual;
  private Button btnVisualBotao;
  private TextDisplay preVisualValor;
  private JLabel labelVisualCabecalho;
  private JLabel labelVisualJanela;
  private Scroll scrollVisual;
  private PainelVisualizacao.HeaderRenderer headerRenderer;
  private PainelVisualizacao.ZebraCellRenderer zebraCellRenderer;
  private PdvScrollUI scrollUI;
  /**
   * Preferred and maximum size of the panel; atualizar also scales the background image to exactly
   * this width and height.
   */
  private final Dimension dim;

  
  /**
   * Pins the panel to 280 by 300 and surrounds it with a 10-pixel empty margin. Calling
   * getPainelMoldura here creates every lazily built child, so the renderer and scroll UI fields
   * are set before atualizar can run.
   */
  public PainelVisualizacao()
  {
    dim = new Dimension(280, 300);
    
    setPreferredSize(dim);
    setMaximumSize(dim);
    
    setLayout(new BorderLayout());
    
    // The caption and footer wrappers are non-opaque, so only their labels paint. Their 10-pixel
    // bottom and top gaps separate the labels from the frame.
    JPanel panelVisualCaption = new JPanel(new BorderLayout());
    panelVisualCaption.setOpaque(false);
    panelVisualCaption.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
    panelVisualCaption.add(getLabelVisualCabecalho(), ProcessamentoOperacao.IIiIiiiIIIII(""));
    
    JPanel panelVisualFooter = new JPanel(new BorderLayout());
    panelVisualFooter.setOpaque(false);
    panelVisualFooter.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
    panelVisualFooter.add(getLabelVisualJanela(), GravaEventoSistemaPdv.IIiIiiiIIIII(""));
    
    add(panelVisualCaption, ProcessamentoOperacao.IIiIiiiIIIII(""));
    add(getPainelMoldura(), GravaEventoSistemaPdv.IIiIiiiIIIII(""));
    add(panelVisualFooter, ProcessamentoOperacao.IIiIiiiIIIII(""));
    
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
  }
  

  /**
   * Built once and reused. It is opaque so that the background color set by atualizar actually
   * fills the label behind its text.
   */
  public JLabel getLabelVisualCabecalho()
  {
    if (labelVisualCabecalho == null)
    {
      labelVisualCabecalho = new JLabel();
      labelVisualCabecalho.setText(GravaEventoSistemaPdv.IIiIiiiIIIII(""));
      labelVisualCabecalho.setOpaque(true);
      labelVisualCabecalho.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }
    
    return labelVisualCabecalho;
  }
  

  /**
   * Builds the table's scroll pane on first call and installs a PdvScrollUI on its vertical bar.
   * That UI is kept in scrollUI for atualizar to recolor.
   */
  public Scroll getScrollVisual()
  {
    if (scrollVisual == null)
    {
      scrollVisual = new Scroll();
      scrollVisual.setViewportView(getTblVisual());
      
      // Wraps the scroll pane's existing border inside a 10-pixel top and bottom gap instead of
      // replacing it.
      CompoundBorder border = new CompoundBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0), scrollVisual.getBorder());
      scrollVisual.setBorder(border);
      
      scrollVisual.setVerticalScrollBarPolicy(22);
      
      scrollUI = new PdvScrollUI();
      scrollVisual.getVerticalScrollBar().setUI(scrollUI);
      

      // A non-opaque panel in the scroll pane's corner paints no background of its own.
      JPanel panel = new JPanel();
      panel.setOpaque(false);
      scrollVisual.setCorner(ProcessamentoOperacao.IIiIiiiIIIII(""), panel);
    }
    return scrollVisual;
  }
  

  public JLabel getLabelVisualJanela()
  {
    if (labelVisualJanela == null)
    {
      labelVisualJanela = new JLabel();
      labelVisualJanela.setText(GravaEventoSistemaPdv.IIiIiiiIIIII(""));
      labelVisualJanela.setOpaque(true);
      labelVisualJanela.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }
    return labelVisualJanela;
  }
  
  /**
   * Assembles the framed area once; every child comes from its own getter, so each component
   * exists in exactly one place. The centre column stacks the label-and-field row above the
   * scrolling table.
   */
  public RoundedPanel getPainelMoldura()
  {
    if (painelMoldura == null)
    {
      painelMoldura = new RoundedPanel();
      painelMoldura.setLayout(new BorderLayout());
      painelMoldura.add(getLabelVisualTitulo(), ProcessamentoOperacao.IIiIiiiIIIII(""));
      {
        JPanel panelVisualLocal = new JPanel();
        panelVisualLocal.setOpaque(false);
        panelVisualLocal.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        // X_AXIS keeps the label, a fixed 10-pixel strut and the field on a single row.
        panelVisualLocal.setLayout(new BoxLayout(panelVisualLocal, BoxLayout.X_AXIS));
        {
          panelVisualLocal.add(getLabelVisualRotulo());
          panelVisualLocal.add(Box.createHorizontalStrut(10));
          panelVisualLocal.add(getPreVisualCampo());
        }
        
        JPanel panelVisualClient = new JPanel();
        panelVisualClient.setOpaque(false);
        panelVisualClient.setLayout(new BoxLayout(panelVisualClient, BoxLayout.Y_AXIS));
        {
          panelVisualClient.add(panelVisualLocal);
          panelVisualClient.add(getScrollVisual());
        }
        painelMoldura.add(panelVisualClient, GravaEventoSistemaPdv.IIiIiiiIIIII(""));
      }
      
      // The bottom strip holds the button and the value display side by side, 5 pixels below the
      // table.
      JPanel panelVisualSouth;
      
      (panelVisualSouth = new JPanel()).setOpaque(false);
      panelVisualSouth.setLayout(new BorderLayout());
      panelVisualSouth.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
      panelVisualSouth.add(getBtnVisualBotao(), ProcessamentoOperacao.IIiIiiiIIIII(""));
      
      panelVisualSouth.add(getPreVisualValor(), GravaEventoSistemaPdv.IIiIiiiIIIII(""));
      
      painelMoldura.add(panelVisualSouth, ProcessamentoOperacao.IIiIiiiIIIII(""));
      
      painelMoldura.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }
    return painelMoldura;
  }
  

  public JLabel getLabelVisualTitulo()
  {
    if (labelVisualTitulo == null)
    {
      labelVisualTitulo = new JLabel();
      // Style value 1 is Font.BOLD, at 14 points.
      labelVisualTitulo.setFont(new Font(GravaEventoSistemaPdv.IIiIiiiIIIII(""), 1, 14));
      labelVisualTitulo.setText(ProcessamentoOperacao.IIiIiiiIIIII(""));
    }
    return labelVisualTitulo;
  }
  

  public JLabel getLabelVisualRotulo()
  {
    if (labelVisualRotulo == null)
    {
      labelVisualRotulo = new JLabel();
      labelVisualRotulo.setText(GravaEventoSistemaPdv.IIiIiiiIIIII(""));
    }
    return labelVisualRotulo;
  }
  


  /**
   * The field is 10 columns wide and cannot take focus, so the preview never grabs keyboard input.
   */
  public TextInput getPreVisualCampo()
  {
    if (preVisualCampo == null)
    {
      preVisualCampo = new TextInput(10);
      preVisualCampo.setText(ProcessamentoOperacao.IIiIiiiIIIII(""));
      preVisualCampo.setFocusable(false);
    }
    return preVisualCampo;
  }
  

  /**
   * Creates the zebra renderer before the table because the anonymous subclass returns that same
   * renderer for every cell, regardless of column class. The header renderer is installed at the
   * end, and both are kept for atualizar.
   */
  public JTable getTblVisual()
  {
    if (tblVisual == null)
    {
      zebraCellRenderer = new PainelVisualizacao.ZebraCellRenderer();
      
      tblVisual = new Tabela(null)
      {
        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
          return zebraCellRenderer;
        }
      };
      
      // Eight fixed sample rows. With the zebra rule, rows 0, 2, 4 and 6 get the theme's stripe
      // colors.
      Object[][] data = {
        { GravaEventoSistemaPdv.IIiIiiiIIIII(""), ProcessamentoOperacao.IIiIiiiIIIII("") },
        { GravaEventoSistemaPdv.IIiIiiiIIIII(""), ProcessamentoOperacao.IIiIiiiIIIII("") },
        { GravaEventoSistemaPdv.IIiIiiiIIIII(""), ProcessamentoOperacao.IIiIiiiIIIII("") },
        { GravaEventoSistemaPdv.IIiIiiiIIIII(""), ProcessamentoOperacao.IIiIiiiIIIII("") },
        { GravaEventoSistemaPdv.IIiIiiiIIIII(""), ProcessamentoOperacao.IIiIiiiIIIII("") },
        { GravaEventoSistemaPdv.IIiIiiiIIIII(""), ProcessamentoOperacao.IIiIiiiIIIII("") },
        { GravaEventoSistemaPdv.IIiIiiiIIIII(""), ProcessamentoOperacao.IIiIiiiIIIII("") },
        { GravaEventoSistemaPdv.IIiIiiiIIIII(""), ProcessamentoOperacao.IIiIiiiIIIII("") }
      };
      
      String[] columnNames = { GravaEventoSistemaPdv.IIiIiiiIIIII(""), ProcessamentoOperacao.IIiIiiiIIIII("") };
      // Both columns report String and are never editable, so the sample data cannot be changed by
      // clicking.
      tblVisual.setModel(new DefaultTableModel(data, columnNames)
      {
        Class[] types = {
          String.class, String.class
        };
        
        boolean[] canEdit = new boolean[]{ false, false };
        

        @Override
        public Class getColumnClass(int columnIndex)
        {
          return types[columnIndex];
        }
        


        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
          return canEdit[columnIndex];
        }
      });
      
      tblVisual.setFocusable(false);
      
      tblVisual.setShowVerticalLines(true);
      
      tblVisual.setShowHorizontalLines(true);
      

      // Column widths are locked so the preview layout stays fixed.
      tblVisual.getColumnModel().getColumn(0).setResizable(false);
      
      tblVisual.getColumnModel().getColumn(1).setResizable(false);
      

      headerRenderer = new PainelVisualizacao.HeaderRenderer();
      tblVisual.getTableHeader().setDefaultRenderer(headerRenderer);
    }
    return tblVisual;
  }
  
  /**
   * Returns null until getTblVisual has run.
   */
  public PainelVisualizacao.HeaderRenderer getHeaderRenderer() {
    return headerRenderer;
  }
  
  public PainelVisualizacao.ZebraCellRenderer getZebraCellRenderer() {
    return zebraCellRenderer;
  }
  

  /**
   * The button has the same 73-pixel preferred width as the value display beside it, and cannot
   * take focus.
   */
  public Button getBtnVisualBotao()
  {
    if (btnVisualBotao == null)
    {
      btnVisualBotao = new Button();
      btnVisualBotao.setText(GravaEventoSistemaPdv.IIiIiiiIIIII(""));
      btnVisualBotao.setFocusable(false);
      btnVisualBotao.setPreferredSize(new Dimension(73, 30));
    }
    return btnVisualBotao;
  }
  

  /**
   * The text is emptied and focus disabled; only its colors and effect change in atualizar.
   */
  public TextDisplay getPreVisualValor()
  {
    if (preVisualValor == null)
    {
      preVisualValor = new TextDisplay();
      preVisualValor.setHorizontalAlignment(4);
      preVisualValor.setText("");
      preVisualValor.setFocusable(false);
      preVisualValor.setPreferredSize(new Dimension(73, 10));
    }
    return preVisualValor;
  }
  
  /**
   * Returns null until getScrollVisual has run.
   */
  public PdvScrollUI getScrollUI() {
    return scrollUI;
  }
  
  /**
   * Applies one theme to every component and picks the background image file. fileName must not be
   * null; an empty string keeps the name derived from the theme number. If the file is missing,
   * the image is cleared and the previous opacity is left unchanged.
   */
  public void atualizar(TemaPdv tema, String fileName)
  {
    // Default image name: a fixed prefix, the theme number passed through Util.zeroEsquerda with
    // width 2, and a fixed suffix.
    String fn = ProcessamentoOperacao.IIiIiiiIIIII("")
        + Util.zeroEsquerda(Integer.toString(tema.getTema()), 2)
        + GravaEventoSistemaPdv.IIiIiiiIIIII("");
    
    if (!fileName.isEmpty()) {
      fn = fileName;
    }
    
    File file = new File(fn);
    if (!file.exists())
    {
      setImage(null);
    }
    else {
      // The image is scaled to the panel's 280 by 300 size; hint 1 is Image.SCALE_DEFAULT.
      Image image = new ImageIcon(fn).getImage().getScaledInstance(dim.width, dim.height, 1);
      

      // getScaledInstance loads lazily, so the MediaTracker blocks until the scaled image is fully
      // loaded before it is handed to setImage.
      MediaTracker tracker = new MediaTracker(this);
      tracker.addImage(image, 0);
      try {
        tracker.waitForAll();
      } catch (InterruptedException e) {
        // Restores the interrupt flag before wrapping the interruption in an unchecked
        // UnicoException, so callers up the stack can still see it.
        Thread.currentThread().interrupt();
        throw new UnicoException(ProcessamentoOperacao.IIiIiiiIIIII(""), e);
      }
      
      setImage(image);
      setOpacity(tema.getOpacidade());
    }
    
    setBackground(tema.getCorTemaFundo());
    
    // The footer label uses the same text color as the field label, but its own window background
    // color.
    getLabelVisualJanela().setForeground(tema.getCorRotuloFrente());
    getLabelVisualJanela().setBackground(tema.getCorJanelaFundo());
    
    getLabelVisualCabecalho().setForeground(tema.getCorCabecalhoFrente());
    getLabelVisualCabecalho().setBackground(tema.getCorCabecalhoFundo());
    
    getLabelVisualTitulo().setForeground(tema.getCorTituloFrente());
    
    getLabelVisualRotulo().setForeground(tema.getCorRotuloFrente());
    
    // The frame's fill is drawn only when the theme's flag equals exactly 1; any other value turns
    // it off.
    getPainelMoldura().setForeground(tema.getCorMolduraFrente());
    getPainelMoldura().setBackground(tema.getCorMolduraFundo());
    getPainelMoldura().setComFundo(tema.getMolduraComFundo() == 1);
    
    // The button, value display, field and scroll pane all share the frame's text color as their
    // border color and the same gradient end color. Only their base colors and effect differ.
    getBtnVisualBotao().setForeground(tema.getCorBotaoFrente());
    getBtnVisualBotao().setBackground(tema.getCorBotaoFundo());
    getBtnVisualBotao().setCorMoldura(tema.getCorMolduraFrente());
    getBtnVisualBotao().setCorGradienteFinal(tema.getCorGradienteFundo());
    getBtnVisualBotao().setEfeito(tema.getEfeitoBotao());
    
    getPreVisualValor().setForeground(tema.getCorValorFrente());
    getPreVisualValor().setBackground(tema.getCorValorFundo());
    getPreVisualValor().setCorMoldura(tema.getCorMolduraFrente());
    getPreVisualValor().setCorGradienteFinal(tema.getCorGradienteFundo());
    getPreVisualValor().setEfeito(tema.getEfeitoValor());
    
    getPreVisualCampo().setForeground(tema.getCorCampoFrente());
    getPreVisualCampo().setBackground(tema.getCorCampoFundo());
    getPreVisualCampo().setCorMoldura(tema.getCorMolduraFrente());
    getPreVisualCampo().setCorGradienteFinal(tema.getCorGradienteFundo());
    getPreVisualCampo().setEfeito(tema.getEfeitoCampo());
    
    // The table's foreground also becomes the text color of odd, unselected rows through the zebra
    // renderer.
    getTblVisual().setForeground(tema.getCorTabelaFrente());
    getScrollVisual().setBackground(tema.getCorTabelaFundo());
    getScrollVisual().setCorMoldura(tema.getCorMolduraFrente());
    getScrollVisual().setCorGradienteFinal(tema.getCorGradienteFundo());
    getScrollVisual().setEfeito(tema.getEfeitoTabela());
    
    // The renderers read their colors at paint time, so changing these fields takes effect on the
    // next repaint of the table.
    getHeaderRenderer().setCorFundo(tema.getCorCabecalhoTabelaFundo());
    getHeaderRenderer().setCorFrente(tema.getCorCabecalhoTabelaFrente());
    getHeaderRenderer().setCorBorda(tema.getCorCabecalhoTabelaBorda());
    
    getScrollUI().setCorBotao(tema.getCorBarraRolagemBotao());
    getScrollUI().setCorTrilha(tema.getCorBarraRolagemTrilha());
    
    getZebraCellRenderer().setCorFrente(tema.getCorTabelaZebraFrente());
    getZebraCellRenderer().setCorFundo(tema.getCorTabelaZebraFundo());
    
    // Re-lays out the panel after all the property changes.
    revalidate();
  }
  


  /**
   * Paints each header cell with the theme colors and a 1-pixel border, ignoring selection and
   * focus state.
   */
  public static class HeaderRenderer
    extends DefaultTableCellRenderer
  {
    private Color corBorda;
    

    private Color corFundo;
    

    private Color corFrente;
    


    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      JComponent c = (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      
      // Only column 0 gets a left edge. Each later column relies on the right edge of its
      // neighbour, so the shared lines are 1 pixel thick rather than 2.
      c.setBorder(BorderFactory.createMatteBorder(1, column == 0 ? 1 : 0, 1, 1, corBorda));
      c.setBackground(corFundo);
      c.setForeground(corFrente);
      
      return c;
    }
    
    public void setCorBorda(Color cor)
    {
      corBorda = cor;
    }
    
    public void setCorFundo(Color cor) {
      corFundo = cor;
    }
    
    public void setCorFrente(Color cor) {
      corFrente = cor;
    }
  }
  
  /**
   * Stripes the table: every even row uses the theme colors, and odd rows fall back to the table's
   * own colors.
   */
  public static class ZebraCellRenderer extends DefaultTableCellRenderer {
    private Color corFundo;
    private Color corFrente;
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) { Component c = super.getTableCellRendererComponent(
        table, value, isSelected, hasFocus, row, column);
      
      // Selection wins over striping. For example, an unselected row 4 (4 % 2 == 0) gets corFundo
      // and corFrente, while row 5 takes the table's background and foreground.
      if (isSelected) {
        c.setBackground(table.getSelectionBackground());
        c.setForeground(table.getSelectionForeground());
      } else if (row % 2 == 0) {
        c.setBackground(corFundo);
        c.setForeground(corFrente);
      } else {
        c.setBackground(table.getBackground());
        c.setForeground(table.getForeground());
      }
      
      return c;
    }
    
    /**
     * The stripe colors stay null until atualizar sets them.
     */
    public void setCorFundo(Color cor) {
      corFundo = cor;
    }
    
    public void setCorFrente(Color cor) {
      corFrente = cor;
    }
  }
}
