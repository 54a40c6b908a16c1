/*
 * Lists the parent kits of the current operation in a table and lets the operator pick one to
 * cancel. executa backs up the display area, shows the table in its place and loads the rows. The
 * arrow keys move the highlighted row, function 3 cancels the selected kit, and ESC restores the
 * display and returns to the previous action. A kit whose following component items carry freight
 * is refused. The table and its model are built lazily once and reused, and linhaAtual and
 * detalheItem are shared between navigation and cancellation.
 */
package Sistema.Control;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.LocalDateCellRenderer;
import Sistema.Componentes.PdvTableModel;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Model.ComponenteFichaTecnica;
import Sistema.Model.DetalheItem;
import Sistema.RN.Operacao.ItemUtil;
import Sistema.Remoto.ClientPafFactory;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class CancelaKitAcao extends AbstractCancelaItemAcao {
   /**
    * Column definitions handed to the table model. Each entry holds two texts, the value class of
    * the column and a number (100, 300, 100, 100). The BigDecimal columns are drawn by the
    * renderer registered for that class in getTabela.
    */
   private Object[][] colunas = new Object[][]{{ComponenteFichaTecnica.decodeXorString(""), ClientPafFactory.decodeString(""), String.class, 100}, {ComponenteFichaTecnica.decodeXorString(""), ClientPafFactory.decodeString(""), String.class, 300}, {ComponenteFichaTecnica.decodeXorString(""), ClientPafFactory.decodeString(""), BigDecimal.class, 100}, {ComponenteFichaTecnica.decodeXorString(""), "", BigDecimal.class, 100}};
   private Tabela tabela;
   private PdvTableModel<DetalheItem> model;
   /**
    * Index of the highlighted row, where -1 means none. carregarKits sets it to 0 when at least
    * one kit is loaded.
    */
   private int linhaAtual = -1;
   /**
    * Kit picked by cancelaItem. Once it is set, moveParaCima, moveParaBaixo and seleciona no
    * longer change the selection.
    */
   private DetalheItem detalheItem;

   protected CancelaKitAcao(Acao anterior) {
      super(anterior);
   }

   @Override
   public void executa() throws UnicoMensagemUsuarioException {
      this.getPC().getLog().escreve("", this.getClass().getSimpleName());
      this.getPC().getPainelMenu().iniciaMenu();
      this.getPC().getPainelMenu().habilitaESC(ClientPafFactory.decodeString(""));
      this.getPC().getPainelMenu().habilitaOpcao(3, ComponenteFichaTecnica.decodeXorString(""));
      this.getPC().getPainelEntradaSaida().habilitaMensagem(ClientPafFactory.decodeString(""));
      // The current display area is backed up before the table replaces it, so the ESC branch can
      // bring it back with restoreAreaDisplay.
      this.getPC().backupAreaDisplay();
      this.getPC().setaAreaDisplay(this.getPanelTable());
      // Loading comes last, after the table is on screen, so seleciona can highlight and scroll to
      // the first row.
      this.carregarKits();
   }

   @Override
   public void trataRequisicaoFuncao(int funcao) throws UnicoMensagemUsuarioException {
      // Only function 3, the option enabled in executa, is handled; every other function is
      // ignored.
      if (funcao == 3) {
         this.cancelaItem();
      }

   }

   @Override
   public void trataRequisicaoControle(int controle) {
      switch (controle) {
         // Key codes follow java.awt.event.KeyEvent: 27 is Escape, 38 the up arrow and 40 the down
         // arrow.
         case 27: {
            PdvControl pc = this.getPC();
            pc.restoreAreaDisplay();
            this.executaAcaoRetorno();
            return;
         }
         case 38:
            this.moveParaCima();
            break;
         case 40:
            this.moveParaBaixo();
      }

   }

   public void moveParaCima() {
      if (this.linhaAtual > 0 && this.detalheItem == null) {
         --this.linhaAtual;
         this.seleciona();
      }

   }

   public void moveParaBaixo() {
      // Stops at the last row: with 3 rows, linhaAtual can go up to 2.
      if (this.linhaAtual < this.tabela.getRowCount() - 1 && this.detalheItem == null) {
         ++this.linhaAtual;
         this.seleciona();
      }

   }

   private void seleciona() {
      if (this.linhaAtual > -1 && this.detalheItem == null) {
         // Selects exactly one row and scrolls the table until that row's first cell is visible.
         this.tabela.setRowSelectionInterval(this.linhaAtual, this.linhaAtual);
         this.tabela.scrollRectToVisible(this.tabela.getCellRect(this.linhaAtual, 0, false));
      }

   }

   @Override
   protected void trataItem(String leitura) {
   }

   @Override
   protected void cancelaItem() {
      // The cancel target comes from the table's selected row, which seleciona keeps equal to
      // linhaAtual.
      int linha = this.getTabela().getSelectedRow();
      if (linha == -1) {
         this.erroCancelarKit(ComponenteFichaTecnica.decodeXorString(""));
      } else {
         // Stored before the freight check, so from here on the arrow keys no longer move the
         // selection, whichever branch follows.
         this.detalheItem = (DetalheItem)this.getModel().getLista().get(linha);
         if (possuiFrete(this.detalheItem)) {
            this.erroCancelarKit("");
         } else {
            this.cancelarItem(this.detalheItem);
         }
      }
   }

   private void erroCancelarKit(String erro) {
      this.getPC().getPainelEntradaSaida().retomaLeituraComErroLiberacao(erro, ClientPafFactory.decodeString(""));
   }

   // Walks the kit's following component items; true if any of them carries a freight value
   private static boolean possuiFrete(DetalheItem item) {
      Operacao operacao = getPC().getOperacaoContexto().getOperacao();
      // Component items are looked up at the counters right after the kit's own counter, one per
      // pass of the loop.
      int contador = item.getItem().getContador();

      DetalheItem detalheItem;
      do {
         ItemUtil itemRN = ItemUtil.getInstance();
         contador++;
         detalheItem = itemRN.getItem(Integer.valueOf(contador), operacao.getId(), false);
         // A missing counter or an item that is not a kit component ends the kit's components, so
         // no freight was found.
         if (detalheItem == null) {
            return false;
         }

         if (detalheItem.getItem().getKit() != TipoKit.KIT_COMPONENTE) {
            return false;
         }
      } while(Util.bigDecimalNullOrZero(detalheItem.getItem().getFrete()));

      return true;
   }

   private Tabela getTabela() {
      if (this.tabela == null) {
         this.tabela = new Tabela(this.getModel());
         this.tabela.setFont(FontePdv.NEGRITO_16);
         // Not focusable, so row changes come only from moveParaCima, moveParaBaixo and seleciona.
         this.tabela.setFocusable(false);
         this.tabela.setOpaque(false);
         this.tabela.setRowHeight(25);
         // Mode 0 is ListSelectionModel.SINGLE_SELECTION, so at most one kit is selected at a
         // time.
         this.tabela.setSelectionMode(0);
         this.tabela.setDefaultRenderer(BigDecimal.class, new BigDecimalCellRenderer());
         this.tabela.setDefaultRenderer(LocalDate.class, new LocalDateCellRenderer());
         this.tabela.ajustarTamanhoColunas();
      }

      return this.tabela;
   }

   private PdvTableModel<DetalheItem> getModel() {
      if (this.model == null) {
         this.model = new PdvTableModel<>(this.colunas);
      }

      return this.model;
   }

   private RoundedPanel getPanelTable() {
      // Builds a new scroll pane and panel on each call, but both wrap the same lazily created
      // table.
      Scroll scroll = new Scroll();
      scroll.setOpaque(false);
      scroll.setViewportView(this.getTabela());
      RoundedPanel roundedPanel = new RoundedPanel();
      roundedPanel.setLayout(new BorderLayout());
      roundedPanel.add(scroll, ComponenteFichaTecnica.decodeXorString(""));
      return roundedPanel;
   }

   private void carregarKits() {
      Operacao operacao = this.getPC().getOperacaoContexto().getOperacao();
      // Without an operation id nothing is queried, and the table keeps its current rows.
      if (operacao.getId() != null) {
         List<DetalheItem> itens = new ArrayList<>();
         USelect usql = new USelect(ClientPafFactory.decodeString(""));
         usql.add(new ColunaSQL(ComponenteFichaTecnica.decodeXorString("")));
         usql.add(new Referencia(ClientPafFactory.decodeString("")));
         usql.add(new Referencia(ComponenteFichaTecnica.decodeXorString("")));
         usql.add(new Referencia(ClientPafFactory.decodeString("")));
         // The query keeps rows of the current operation whose kit type equals the parent-kit id
         // and where one further column equals 0.
         usql.add(new Condicao(ComponenteFichaTecnica.decodeXorString(""), Operador.IGUAL, operacao.getId()));
         usql.add(new Condicao(ClientPafFactory.decodeString(""), Operador.IGUAL, TipoKit.KIT_PAI.getId().intValue()));
         usql.add(new Condicao(ComponenteFichaTecnica.decodeXorString(""), Operador.IGUAL, 0));
         Sql sql = new Sql(usql);
         sql.executaQuery();

         while(sql.next()) {
            // Each row's long key is loaded again as a full DetalheItem through ItemUtil.
            DetalheItem item = ItemUtil.getInstance().getItem(sql.getLong(ClientPafFactory.decodeString("")), false);
            Item i = item.getItem();
            // Quantity is rescaled to the item's number of decimals with banker's rounding. With 3
            // decimals, 1.2345 becomes 1.234 and 2.5 becomes 2.500.
            i.setQuantidade(i.getQuantidade().setScale(i.getDecimaisQuantidade(), RoundingMode.HALF_EVEN));
            itens.add(item);
         }

         sql.close();
         // The model gets the new list and is told that all data changed, so the table repaints.
         this.getModel().setLista(itens);
         this.getModel().fireTableDataChanged();
         // With no kits, linhaAtual keeps its value, and seleciona does nothing while it is -1.
         if (itens.size() > 0) {
            this.linhaAtual = 0;
         }

         this.seleciona();
      }
   }
}
