/*
 * Shows a Swing tab that lists Bloco X pending items, one table row per item, with a bold footer
 * label holding the summed quantity. The table columns come from reflection over the annotated
 * fields of BlocoXPendenciaReducaoZ. setFonteDados turns a consultation result into rows, replaces
 * the table data, fires a refresh and rewrites the footer. The table, footer panel and label are
 * each created lazily by their getter and then reused, which is how the constructor builds them.
 */
package br.telnerio.desktop.modulo.pdv.ww.blocox;

import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.jidesoft.swing.JideLabel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import evdemex.geracaoarquivo.blocox.BlocoXPendencia;
import evdemex.geracaoarquivo.blocox.BlocoXPendenciaReducaoZ;
import evdemex.geracaoarquivo.blocox.ColunaPendenciaBlocoX;
import evdemex.geracaoarquivo.blocox.wsdl.response.ConsultaPendenciaContribuinteEcf;

import unnamed.XorStringDecoderA;

public class BlocoXPendenciaReducaoZAba
  extends UnicoFormPanel
{
  private UnicoTable<BlocoXPendenciaReducaoZ> tablePendencias;
  private JPanel panelRodape;
  private JideLabel lblRodape;
  
  public BlocoXPendenciaReducaoZAba()
  {
    setLayout(new BorderLayout());
    add(new JScrollPane(getTablePendencias()), XorStringDecoderA.decode(""));
    add(getPaneRodape(), XorStringDecoderA.decode(""));
  }
  
  public UnicoTable<BlocoXPendenciaReducaoZ> getTablePendencias()
  {
    if (this.tablePendencias == null)
    {
      this.tablePendencias = new UnicoTable<>(getColunasTablePendencia());
      // Mode 0 turns automatic column resizing off, so the widths taken from the annotation are
      // kept and the scroll pane can scroll sideways.
      this.tablePendencias.setAutoResizeMode(0);
    }
    return this.tablePendencias;
  }
  
  /** Builds the table columns from the fields annotated with {@link ColunaPendenciaBlocoX}. */
  private List<UnicoTableModelTwoColuna> getColunasTablePendencia()
  {
    List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
    // Column order follows the order reflection returns the fields in, and fields without the
    // annotation get no column.
    for (Field field : BlocoXPendenciaReducaoZ.class.getDeclaredFields()) {
      if (field.isAnnotationPresent(ColunaPendenciaBlocoX.class))
      {
        ColunaPendenciaBlocoX annotation = field.getAnnotation(ColunaPendenciaBlocoX.class);
        // LocalDate fields get a date renderer, while every other field passes its own type
        // instead.
        if (field.getType() == LocalDate.class) {
          colunas.add(new UnicoTableModelTwoColuna(field.getName(), annotation.nome(), annotation.largura(), new LocalDateCellRenderer()));
        } else {
          colunas.add(new UnicoTableModelTwoColuna(field.getName(), annotation.nome(), annotation.largura(), null, null, field.getType()));
        }
      }
    }
    return colunas;
  }
  
  public void setFonteDados(List<ConsultaPendenciaContribuinteEcf> consultaPendenciaContribuinteEcf, int tipoRetorno, String mensagemErro, LocalDate inicioObrigacao)
  {
    int quantidadePendencia = 0;
    List<BlocoXPendenciaReducaoZ> pendencias = new ArrayList<>();
    BlocoXPendenciaReducaoZ pendencia;
    // Rows are built from the list only when tipoRetorno is 0 and the list is non-null. Otherwise
    // a single row carries mensagemErro and the footer count stays 0.
    if ((tipoRetorno == 0) && (consultaPendenciaContribuinteEcf != null)) {
      for (ConsultaPendenciaContribuinteEcf ecf : consultaPendenciaContribuinteEcf) {
        if (ecf.getPendencias() != null)
        {
          for (BlocoXPendencia pendenciaBlocoX : ecf.getPendencias())
          {
            pendencia = new BlocoXPendenciaReducaoZ();
            pendencia.setNumeroSerie(ecf.getNumeroFabricacao());
            pendencia.setCodigo(pendenciaBlocoX.getCodigo());
            pendencia.setQuantidade(pendenciaBlocoX.getQuantidade());
            pendencia.setDescricao(pendenciaBlocoX.getDescricao());
            // CRZ is fixed at 0 for every row built from a pending item.
            pendencia.setCrz(0);
            pendencia.setDataInicioObrigacao(inicioObrigacao);
            if (pendenciaBlocoX.getRecibos() != null) {
              // All receipts are joined into one cell. When there are none, the receipt stays
              // unset.
              pendencia.setRecibo(String.join(XorStringDecoderA.decode(""), pendenciaBlocoX.getRecibos().getLista()));
            }
            pendencias.add(pendencia);
            
            // The footer total sums quantities across all ECF entries, so items with quantities 3
            // and 5 give 8.
            quantidadePendencia += pendenciaBlocoX.getQuantidade();
          }
        }
        else
        {
          // An ECF entry with a null pending list still gets a row with its serial number, but it
          // adds nothing to the total.
          pendencia = new BlocoXPendenciaReducaoZ();
          pendencia.setNumeroSerie(ecf.getNumeroFabricacao());
          pendencia.setDescricao(XorStringDecoderA.decode(""));
          pendencia.setDataInicioObrigacao(inicioObrigacao);
          pendencias.add(pendencia);
        }
      }
    } else {
      pendencia = new BlocoXPendenciaReducaoZ();
      pendencia.setDescricao(mensagemErro);
      pendencia.setDataInicioObrigacao(inicioObrigacao);
      pendencias.add(pendencia);
    }
    getTablePendencias().setFonteDados(pendencias);
    // The table is told its data changed so the view redraws the new rows.
    getTablePendencias().fireTableDataChanged();
    getLblRodape().setText(XorStringDecoderA.decode("") + quantidadePendencia);
  }
  
  public JideLabel getLblRodape()
  {
    if (this.lblRodape == null)
    {
      this.lblRodape = new JideLabel("");
      // Style 1 is bold at size 12, and the label keeps its current font family.
      this.lblRodape.setFont(new Font(this.lblRodape.getFont().getName(), 1, 12));
    }
    return this.lblRodape;
  }
  
  public JPanel getPaneRodape()
  {
    if (this.panelRodape == null)
    {
      this.panelRodape = new JPanel(new BorderLayout());
      // Alignment 2 right-aligns the label inside the footer.
      JPanel panel = new JPanel(new FlowLayout(2));
      panel.add(getLblRodape());
      this.panelRodape.add(panel, XorStringDecoderA.decode(""));
    }
    return this.panelRodape;
  }
}
