/*
 * Dialog that lists billing items and lets the user tick some of them. It then picks a sales
 * representative from those on the documents the ticked items belong to. The constructor copies
 * the items into the table, builds the representative filter, then packs and shows itself, so
 * everything has to be ready before setVisible. Edits to the checkbox column, the mark and unmark
 * buttons, and kit propagation all end in configurarComboVendedor. That method recomputes the
 * allowed representatives by loading each involved document through regraNegocio. gravarObjeto
 * refuses confirmation while the combo is invalid, and callers read the result through
 * getItensSelecionados and getVendedor.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEntidadeTableComboBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTableTwo;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class MesclagemFaturamentoItemView extends UnicoDialog {

  public static final long serialVersionUID = 3318016270563924562L;

  /**
   * Used only to load each ticked item's document by id so its representative can be read. It is
   * transient, so it is skipped when the dialog is serialized.
   */
  private final transient AbstractFaturamentoRN<?, ?, ?> regraNegocio;

  private UnicoButton botaoMarcar;
  private UnicoButton botaoDesmarcar;
  private UnicoEntidadeTableComboBox comboVendedor;
  private UnicoTableTwo<AbstractFaturamentoItem> table;
  /** Filtro do combo pelos vendedores dos documentos marcados (trocado a cada marcação). */
  private transient Condicao condicaoVendedores;

  public MesclagemFaturamentoItemView(List<? extends AbstractFaturamentoItem> listaItens, AbstractFaturamentoRN<?, ?, ?> regraNegocio) {
    super(XorStringDecoderA.decryptWithFixedKey(""));
    this.regraNegocio = regraNegocio;
    // The table works on its own list, but the item objects are shared, so the selecionado flags
    // set here are also visible on the caller's items.
    this.getTable().setFonteDados(new ArrayList<>(listaItens));
    // Reads the ticked items from the table, so it must come after setFonteDados.
    this.configurarComboVendedor();
    this.pack();
    this.setLocationRelativeTo(null);
    this.setVisible(true);
  }

  @Override
  protected JPanel criarContentPanel() {
    UnicoPanel panelVendedor = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
    panelVendedor.setTitulo("");
    panelVendedor.add(new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")));
    panelVendedor.add(this.getComboVendedor());

    UnicoPanel painelBotoes = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
    painelBotoes.add(this.getBotaoMarcar());
    painelBotoes.add(this.getBotaoDesmarcar());

    UnicoPanel panel = new UnicoPanel(new BorderLayout());
    panel.add(panelVendedor, XorStringDecoderA.decryptWithFixedKey(""));
    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    panel.add(new JScrollPane(this.getTable()), XorStringDecoderA.decryptWithFixedKey(""));
    panel.add(painelBotoes, XorStringDecoderA.decryptWithFixedKey(""));
    panel.setPreferredSize(new Dimension(800, 400));
    return panel;
  }

  /**
   * Filters the table's working list, so the result reflects checkbox edits, both buttons and kit
   * propagation.
   */
  public List<AbstractFaturamentoItem> getItensSelecionados() {
    return this.getTable().getFonteDados().stream().filter(AbstractFaturamentoItem::isSelecionado).collect(Collectors.toList());
  }

  private UnicoTableTwo<AbstractFaturamentoItem> getTable() {
    if (this.table == null) {
      // Column 0 is the checkbox column, the first one built in getColunas. The overrides tie that
      // column to the representative filter and lock it for kit components.
      this.table = new UnicoTableTwo<AbstractFaturamentoItem>(this.getColunas()) {
        @Override
        public void setValueAt(Object novoConteudo, int linha, int coluna) {
          super.setValueAt(novoConteudo, linha, coluna);

          // A checkbox edit changes which documents are involved, so the representative filter is
          // rebuilt straight away.
          if (coluna == 0) {
            configurarComboVendedor();
          }
        }

        @Override
        public Component prepareRenderer(TableCellRenderer tcr, int linha, int coluna) {
          Component componente = super.prepareRenderer(tcr, linha, coluna);

          if (coluna == 0) {
            // Greys out the checkbox of kit components, because their state is set only from their
            // kit's row.
            componente.setEnabled(!isItemComponenteKit(linha));
          }

          return componente;
        }

        @Override
        public boolean isCellEditable(int linha, int coluna) {
          if (coluna != 0) {
            return super.isCellEditable(linha, coluna);
          }
          // Kit components cannot be ticked one by one. All other columns keep the default
          // editability.
          return !isItemComponenteKit(linha);
        }

        private boolean isItemComponenteKit(int linha) {
          // Compares the row's tipoKit with the KIT_COMPONENTE id, using the row index directly as
          // the list index.
          if (this.getFonteDados().get(linha).getTipoKit() == TipoKit.KIT_COMPONENTE.getId()) {
            return true;
          }
          return false;
        }
      };

      // Ao clicar num kit, replica a seleção para os componentes que o seguem
      this.table.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent mouseEvent) {
          // A value of -1 means no row is selected.
          if (table.getSelectedRow() > -1) {
            AbstractFaturamentoItem itemSelecionado = table.getFonteDados().get(table.getSelectedRow());
            if (itemSelecionado.getTipoKit() == TipoKit.KIT_PAI.getId()) {
              for (int i = 0; i < table.getFonteDados().size(); i++) {
                // Only rows after the kit are visited, and the loop stops at the first row that is
                // not a component, so a kit owns the run of components directly below it. For
                // example, with the kit at row 3, components at rows 4 and 5 and a plain item at
                // row 6, rows 4 and 5 copy the kit's flag and the loop ends at row 6.
                if (i <= table.getSelectedRow()) {
                  continue;
                }

                AbstractFaturamentoItem itemTemp = table.getFonteDados().get(i);
                if (itemTemp.getTipoKit() != TipoKit.KIT_COMPONENTE.getId()) {
                  break;
                }
                itemTemp.setSelecionado(itemSelecionado.isSelecionado());
              }
              // Repaints every row, since several items may have changed at once.
              table.fireTableDataChanged();
            }
          }
        }
      });
    }
    return this.table;
  }

  /**
   * Column order matters, because the table overrides treat index 0 as the checkbox column. The
   * numeric columns share one renderer for two decimal places and one for three.
   */
  private List<UnicoTableModelTwoColuna> getColunas() {
    BigDecimalCellRenderer renderer2Casas = new BigDecimalCellRenderer(2, 2);
    BigDecimalCellRenderer renderer3Casas = new BigDecimalCellRenderer(3, 3);

    List<UnicoTableModelTwoColuna> listaColunas = new ArrayList<>();
    listaColunas.add(new UnicoTableModelTwoColuna(
            XorStringDecoderA.decryptWithFixedKey(""), "", 10, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()
    ));
    listaColunas.add(new UnicoTableModelTwoColuna(
            XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70
    ));
    listaColunas.add(new UnicoTableModelTwoColuna(
            XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90
    ));
    listaColunas.add(new UnicoTableModelTwoColuna(
            XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 250
    ));
    listaColunas.add(new UnicoTableModelTwoColuna(
            XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), renderer2Casas
    ));
    listaColunas.add(new UnicoTableModelTwoColuna(
            "", XorStringDecoderA.decryptWithFixedKey(""), renderer3Casas
    ));
    listaColunas.add(new UnicoTableModelTwoColuna(
            XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), renderer2Casas
    ));
    listaColunas.add(new UnicoTableModelTwoColuna(
            XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), renderer2Casas
    ));
    return listaColunas;
  }

  private UnicoButton getBotaoMarcar() {
    if (this.botaoMarcar == null) {
      this.botaoMarcar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ATIVAR_SISTEMA);
      this.botaoMarcar.addActionListener(
              evento -> this.marcarDesmarcar(true)
      );
    }
    return this.botaoMarcar;
  }

  private UnicoButton getBotaoDesmarcar() {
    if (this.botaoDesmarcar == null) {
      this.botaoDesmarcar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.LIMPAR);
      this.botaoDesmarcar.addActionListener(
              evento -> this.marcarDesmarcar(false)
      );
    }
    return this.botaoDesmarcar;
  }

  private void marcarDesmarcar(final boolean selecionado) {
    // The model's list is cast item by item. Every document is now either in or out, so the table
    // is repainted and the filter rebuilt.
    this.getTable().getModelo().getFonteDados().forEach(
            item -> ((AbstractFaturamentoItem) item).setSelecionado(selecionado)
    );
    this.getTable().fireTableDataChanged();
    this.configurarComboVendedor();
  }

  public UnicoEntidadeTableComboBox getComboVendedor() {
    if (this.comboVendedor == null) {
      this.comboVendedor = new UnicoEntidadeTableComboBox(TipoEntidade.REPRESENTANTE, false);
      this.comboVendedor.setPreferredSize(new Dimension(300, 20));
    }
    return this.comboVendedor;
  }

  private void configurarComboVendedor() {
    // The current choice is saved first so it can be restored after the combo reloads under the
    // new filter.
    Long vendedor = this.getComboVendedor().getValorLong();
    this.getComboVendedor().setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
    this.getComboVendedor().setEnabled(true);

    Long[] idsVendedores = this.getIdsVendedoresItensSelecionados();
    // The previous condition is removed by reference before a new one is built, so conditions
    // never pile up in the grid's defaults across calls.
    if (this.condicaoVendedores != null) {
      this.getComboVendedor().getGridControler().getCondicoesDefault().remove(this.condicaoVendedores);
      this.condicaoVendedores = null;
    }
    // With nothing ticked, no filter is added and the combo stays enabled, listing every
    // representative. With exactly one representative the combo is disabled, which forces that
    // value. With two or more, the user chooses among them.
    if (idsVendedores.length > 0) {
      this.condicaoVendedores = new Condicao("", Operador.CONTIDO_EM, idsVendedores);
      this.getComboVendedor().getGridControler().addCodicaoDefault(this.condicaoVendedores);
      this.getComboVendedor().setEnabled(idsVendedores.length > 1);
    }
    this.getComboVendedor().atualizaCombo();

    // A representative is required only while at least one item is ticked.
    this.getComboVendedor().setObrigatorio(idsVendedores.length > 0);

    // If the saved id is not among the reloaded rows, getValor comes back null and the first row's
    // first-column value is chosen instead. For example, a saved 7 against rows 3 and 9 ends on 3.
    if (this.getComboVendedor().getTable().getRowCount() > 0) {
      this.getComboVendedor().setValor(vendedor);

      if (this.getComboVendedor().getValor() == null) {
        this.getComboVendedor().setValor(this.getComboVendedor().getTable().getValueAt(0, 0));
      }
    }
  }

  @Override
  public void gravarObjeto() throws UnicoMensagemUsuarioException {
    // Confirmation is refused with a user message whenever the combo reports itself invalid.
    if (!this.getComboVendedor().isValido()) {
      throw new UnicoMensagemUsuarioException(
              XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")
      );
    }
  }

  public Long getVendedor() {
    return this.getComboVendedor().getValorLong();
  }

  public Long[] getIdsVendedoresItensSelecionados() {
    List<AbstractFaturamentoItem> listaItensSelecionados = this.getItensSelecionados();
    if (!Util.listNullOrEmpty(listaItensSelecionados)) {
      // Items are first reduced to distinct document ids, so each document is loaded only once.
      // Documents that are not found and null or zero representatives are dropped. The result is
      // made distinct again because documents can share a representative. For example, items from
      // documents 10, 10 and 11 that both carry representative 5 give [5].
      return listaItensSelecionados.stream()
              .map(AbstractFaturamentoItem::getIddav).distinct()
              .map(idFaturamento -> (AbstractFaturamento) regraNegocio.buscarPorId(idFaturamento))
              .filter(faturamento -> faturamento != null)
              .map(AbstractFaturamento::getIdRepresentante)
              .filter(idRepresentante -> !Util.longNullOuZero(idRepresentante))
              .distinct()
              .toArray(Long[]::new);
    }
    // Returns an empty array rather than null, so callers can check the length directly.
    return new Long[0];
  }

}
