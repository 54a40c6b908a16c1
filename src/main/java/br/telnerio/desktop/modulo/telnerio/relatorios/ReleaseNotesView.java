/*
 * Report window for release notes, filtered by build, case status, task category, product and
 * revision text. Each control is created lazily by a public getter. The product and category
 * combos get their entries through listeners that return controllers from ProdutoRN and
 * CategoriaRN. executar reads the current selections, with null meaning no choice, and passes them
 * with the chosen output to ReleaseNotesRelatorio.getRelatorio.
 */
package br.telnerio.desktop.modulo.telnerio.relatorios;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.crm.Build;
import br.telnerio.commons.domain.pojo.crm.IdentificadorTipoCaso;
import br.telnerio.commons.domain.pojo.crm.StatusCaso;
import br.telnerio.commons.modulo.crm.regranegocio.CategoriaRN;
import br.telnerio.commons.modulo.telnerio.relatorio.ReleaseNotesRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class ReleaseNotesView extends JanelaRelatorio2{

	private UnicoEnumComboBox<Build> comboBuild;
	private UnicoEnumComboBox<StatusCaso> cbStatus;
	private UnicoAutoCompletionComboBox cbCategoria;
	private UnicoAutoCompletionComboBox comboProduto;
	private UnicoTextField tfRevisao;	

	
	public ReleaseNotesView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
	}
	
	public UnicoEnumComboBox<StatusCaso> getCbStatus(){
		if (cbStatus == null) {
			cbStatus = new UnicoEnumComboBox<StatusCaso>(StatusCaso.class, XorStringDecoderA.decryptWithFixedKey(""));
			// A null entry is put first and selected, so the status starts blank and executar
			// passes a null status until the user picks one.
			cbStatus.insertItemAt(null, 0);
			cbStatus.setSelectedIndex(0);
		}
		return cbStatus;
	}

	public UnicoEnumComboBox<Build> getComboBuild(){
		if (comboBuild == null) {
			comboBuild = new UnicoEnumComboBox<Build>(Build.class, XorStringDecoderA.decryptWithFixedKey(""));
			// Build also gets a leading null entry, but the selection is left unchanged here.
			comboBuild.insertItemAt(null, 0);
		}
		return comboBuild;
	}
	
	public UnicoAutoCompletionComboBox getComboProduto(){
		if (comboProduto == null) {
			comboProduto = new UnicoAutoCompletionComboBox( XorStringDecoderA.decryptWithFixedKey(""), null);
			// The listener supplies the controller that fills the combo, taken from
			// ProdutoRN.getComboCrm; the combo decides when it is called.
			comboProduto.setCarregarComboboxListener( new UnicoCarregarComboboxListener() {
				@Override
				public UnicoComboboxControler getCombo() {
					return ProdutoRN.getInstance().getComboCrm();
				}
			});
		}
		return comboProduto;
	}
	
	public UnicoTextField getTfRevisao() {
		if (tfRevisao == null) {
			tfRevisao = new UnicoTextField(8, "");
		}
		return tfRevisao;
	}	
	
	public UnicoAutoCompletionComboBox getCbCategoria(){
		if (cbCategoria == null) {
			cbCategoria = new UnicoAutoCompletionComboBox( "", 1203 );
			cbCategoria.setCarregarComboboxListener( new UnicoCarregarComboboxListener() {
				@Override
				public UnicoComboboxControler getCombo() {
					// Only categories of the TAREFA case type are offered.
					return CategoriaRN.getInstance().getCombo(IdentificadorTipoCaso.TAREFA);
				}
			});
		}
		return cbCategoria;
	}
	
	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {

		// The selected item may be the leading null entry; casting null succeeds, so status and
		// build arrive as null when left blank.
		StatusCaso status = (StatusCaso) getCbStatus().getSelectedItem();
		// getValorLong turns each autocompletion selection into the id passed to the report.
		Long idProduto = getComboProduto().getValorLong();
		Build build = (Build) getComboBuild().getSelectedItem();
        // The revision is passed exactly as typed, with no trimming or empty check.
        String revisao = getTfRevisao().getText();
        Long idCategoria = getCbCategoria().getValorLong();
		
		return new ReleaseNotesRelatorio().getRelatorio(getSaidaRelatorio(), status, idProduto, build, revisao, idCategoria);
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		
		// The build combo is made the default component of the window.
		setComponenteDefault(getComboBuild());		
		
		UnicoFormPanel formPanel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		
		// Rows appear in the order of these calls: build, status, category, product, then
		// revision.
		form.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey(""), 
				getComboBuild(), 15, true);
		
		form.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey(""), 
				getCbStatus(), 20, true);
		
		form.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey(""), 
				getCbCategoria(), 35, true);	
		
		form.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey(""), 
				getComboProduto(), 25, true);	
		
		form.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey(""),
				getTfRevisao(), 20, true);
			
		formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

		return formPanel;
	}

}
