/*
 * Lets the user link each dispenser packaging record to a unit of measure and see the link in a
 * table. The constructor builds the form and table, then loads all packagings, filling each row's
 * referenced code and name from the system cache. Double-clicking a row or pressing the change
 * button stores that row's clonar() result in embalagemAlterada and its row number in index, and
 * preloads the unit prompt. The OK button writes the chosen unit into that object, or clears it
 * when the prompt is empty, and stores it back at the same row. If the checkbox is ticked, every
 * row without a referenced unit then gets the same unit.
 */
package br.telnerio.desktop.modulo.maquinatinta.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.dispenser.DispenserEmbalagem;
import br.telnerio.commons.modulo.maquinatinta.regranegocio.DispenserEmbalagemRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldUnidadeMedida;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.iIIiIiiiiIiIi;

public class RelacionaUnidadeMedidaView extends UnicoFormPanel {
   
   private UnicoTable<DispenserEmbalagem> tableEmbalagens;
   private UnicoPromptTextFieldUnidadeMedida comboUnidadeMedida;
   private UnicoButton botaoOk;
   private UnicoButton botaoAlterar;
   private UnicoCheckBox checkAlterarTodosProdutos;
   
   /**
    * Row being edited; while null, gravaProduto does nothing, so OK has no effect until a row is
    * loaded.
    */
   private DispenserEmbalagem embalagemAlterada;
   /**
    * Table row that embalagemAlterada replaces on save; -1 means no row is loaded, and it is reset
    * to -1 after each save.
    */
   private int index=-1;
   
   
   
   public RelacionaUnidadeMedidaView(){
      // Builds the layout first, so carregaDados fills the same lazily created table that the
      // layout already holds.
      initComponents();
      carregaDados();
   }
   
   
   
   public void initComponents(){
      UnicoForm editForm = new UnicoForm(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
      
      editForm.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getComboUnidadeMedida(), 20, false, false);
      // The prompt's display field goes into the form as its own wider component, next to the
      // prompt added just above.
      editForm.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), "", getComboUnidadeMedida().getTextDisplay(), 40, false, true);
      editForm.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null , getCheckAlterarTodosProdutos(), 50, false, false);
      editForm.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getBotaoOk(), 15, true);
      
      
      UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
      panelTable.setPreferredSize(new Dimension(600, 400));
      // The getter creates the table on first call, and later calls reuse that same instance.
      panelTable.setTable(getTableEmbalagens());
      
      panelTable.addBotao(getBotaoAlterar());

      add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), editForm, true);
      add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), panelTable, true);
   }
   
   
   
   public UnicoTable<DispenserEmbalagem> getTableEmbalagens() {
      if(tableEmbalagens == null){
         tableEmbalagens = new UnicoTable<DispenserEmbalagem>(getColunas());
         
         tableEmbalagens.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent e){
               super.mouseClicked(e);
               // A count of 2 or more means a triple click loads the row twice (at counts 2 and
               // 3), reloading the same selection with the same result.
               if(e.getClickCount() >= 2){
                  carregaEmbalagemParaAlterar();
               }
            }
         });
      }
      return tableEmbalagens;
   }

   
   
   /**
    * Four columns with widths 80, 200, 80 and 200.
    */
   private List<UnicoTableModelTwoColuna> getColunas(){
      List<UnicoTableModelTwoColuna> list = new ArrayList<UnicoTableModelTwoColuna> ();
         list.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""),  "", iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null, 80));
         list.add(new UnicoTableModelTwoColuna("", iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null, 200));
         list.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""),  "", iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null, 80));
         list.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null, 200));
      return list;
   }
   
   
   
   public UnicoPromptTextFieldUnidadeMedida getComboUnidadeMedida() {
      if(comboUnidadeMedida == null){
         // Created once and shared by the form, the row loader, the save and the bulk update,
         // which all read its current value.
         comboUnidadeMedida = new UnicoPromptTextFieldUnidadeMedida ();
      }
      return comboUnidadeMedida;
   }
   
   
   
   public UnicoButton getBotaoOk() {
      if(botaoOk == null){
         botaoOk = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), IconesFactory.Botoes.GRAVAR ); 
         botaoOk.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
               gravaProduto();
            }
         });
      }
      return botaoOk;
   }
   
   
   
   public UnicoButton getBotaoAlterar() {
      if (botaoAlterar== null) {
         botaoAlterar = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), IconesFactory.Botoes.ALTERAR);
         botaoAlterar.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e){
               carregaEmbalagemParaAlterar();
            }
         });
      }
      return botaoAlterar;
   }

   
   
   public void carregaEmbalagemParaAlterar(){
      // A negative value means no row is selected, and the method then leaves embalagemAlterada
      // unchanged.
      index = getTableEmbalagens().getSelectedRow();
      if(index >= 0){
         // The working object is the row's clonar() result, not the list entry itself;
         // gravaProduto later puts it at this same index.
         embalagemAlterada = (DispenserEmbalagem) getTableEmbalagens().getFonteDados().get(index).clonar();
         if(embalagemAlterada != null){
            // Shows the row's current referenced unit id in the prompt and moves focus there,
            // ready for the user to change it.
            getComboUnidadeMedida().setValor(embalagemAlterada.getIdUnidadeMedidaReferenciada());
            getComboUnidadeMedida().grabFocus();
         }
      }
   }
   
   
   
   public void gravaProduto(){
      if(embalagemAlterada != null){
         // An empty prompt clears the link: id, code and description all become null, and the row
         // is still flagged as changed.
         if(getComboUnidadeMedida().getValor()==null){
            embalagemAlterada.setIdUnidadeMedidaReferenciada( null );
            embalagemAlterada.setCodigoEmbalagemReferenciado( null );
            embalagemAlterada.setDescricaoEmbalagemReferenciado( null );
            embalagemAlterada.setAlterado(true);
         } else{
            embalagemAlterada.setIdUnidadeMedidaReferenciada(getComboUnidadeMedida().getValor().getId());
            embalagemAlterada.setCodigoEmbalagemReferenciado(getComboUnidadeMedida().getValor().getCodigo());
            embalagemAlterada.setDescricaoEmbalagemReferenciado(getComboUnidadeMedida().getValor().getNome());
            embalagemAlterada.setAlterado(true);
         }
         
         // Puts the edited object back at the remembered row, then refreshes the table so the new
         // code and description appear.
         getTableEmbalagens().getFonteDados().set(index, embalagemAlterada);
         getTableEmbalagens().fireTableDataChanged();
         // Clearing both fields means a second OK click without a new selection does nothing.
         index = -1;
         embalagemAlterada=null;
         if(getCheckAlterarTodosProdutos().isSelected()){
            // Runs after the single-row save, so the row just edited already has a unit id and is
            // skipped by the bulk loop unless the prompt was empty.
            alterarTodasEmbalagensNaoReferenciados();
         }
      }
   }
   
   
   
   public UnicoCheckBox getCheckAlterarTodosProdutos() {
      if(checkAlterarTodosProdutos == null){
         checkAlterarTodosProdutos = new UnicoCheckBox(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
      }
      return checkAlterarTodosProdutos;
   }
   
   
   
   public void alterarTodasEmbalagensNaoReferenciados(){
      for(DispenserEmbalagem embalagem : getTableEmbalagens().getFonteDados()){
         // Only rows whose id passes Util.longNullOuZero are changed; for ids 5, null and 0, the
         // rows with null and 0 get the prompt's unit and the row with 5 keeps its own.
         if(Util.longNullOuZero(embalagem.getIdUnidadeMedidaReferenciada())){
            embalagem.setIdUnidadeMedidaReferenciada( getComboUnidadeMedida().getValor().getId() );
            embalagem.setCodigoEmbalagemReferenciado(getComboUnidadeMedida().getValor().getCodigo());
            embalagem.setDescricaoEmbalagemReferenciado(getComboUnidadeMedida().getValor().getNome());
            embalagem.setAlterado(true);
         }
      }
      
      // One refresh after the loop covers all changed rows.
      getTableEmbalagens().fireTableDataChanged();
   }
   
   
   
   
   public void carregaDados(){
      //Buscando os dados das embalagens
      List<DispenserEmbalagem> listEmbalagens = DispenserEmbalagemRN.getInstance().buscarLista();
      // A null list skips the loop and is handed to the table as is.
      if(listEmbalagens!=null){
         for(DispenserEmbalagem embalagem : listEmbalagens){
            // Se existir referencia de embalagem
            Unidademedida unidadeMedida = null;
            // When the cache has the referenced unit, its code and name fill the row's display
            // fields; otherwise those fields keep their loaded values.
            if( (unidadeMedida = CacheSistema.getInstance().getUnidadeMedida(embalagem.getIdUnidadeMedidaReferenciada())) != null ){
               embalagem.setCodigoEmbalagemReferenciado(unidadeMedida.getCodigo());
               embalagem.setDescricaoEmbalagemReferenciado(unidadeMedida.getNome());
            }
         }
      }
      
      //Populando as embalagens na tabela
      getTableEmbalagens().setFonteDados(listEmbalagens);
      // Refreshes the table so it shows the list just set.
      getTableEmbalagens().fireTableDataChanged();
   }
   
}
