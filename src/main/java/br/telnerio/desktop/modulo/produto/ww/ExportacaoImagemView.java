/*
 * Parameter form for the image export. One general form holds a directory text field and a button
 * that opens a JIDE FolderChooser, and getDiretorio returns the field's current text. The field
 * and the button are created lazily: the constructor's calls build them, and later calls reuse the
 * same instances.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import com.jidesoft.swing.FolderChooser;

import java.io.File;

import unnamed.XorStringDecoderA;

public class ExportacaoImagemView extends UnicoFormPanel{
	
	private UnicoForm formGeral;
	private UnicoButton btnEscolher;
	private UnicoTextField txtDiretorio;
	
	/*Construtores*/
	
	public ExportacaoImagemView(){
		this.formGeral = new UnicoForm("");
		
		this.formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtDiretorio(),50,false,false);
		
		this.formGeral.addFormComponente(XorStringDecoderA.decode(""), null, this.getBtnEscolher(),20,true);
		
		this.add(XorStringDecoderA.decode(""), formGeral,true);
		this.packAllForms();
	}


	public String getDiretorio(){
		return this.getTxtDiretorio().getText();
	}

	
	private UnicoTextField getTxtDiretorio(){
		if (this.txtDiretorio == null){
			this.txtDiretorio = new UnicoTextField(256, XorStringDecoderA.decode(""));
			// Marked mandatory; ExportacaoImagemTransacao.executar also rejects an empty value on
			// its own.
			this.txtDiretorio.setObrigatorio(true);
		}
		return this.txtDiretorio;
	}
	
	private UnicoButton getBtnEscolher(){
		if (this.btnEscolher == null){
			this.btnEscolher = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
			this.btnEscolher.setText(XorStringDecoderA.decode(""));
			this.btnEscolher.setFocusable(false);
			this.btnEscolher.addActionListener( (e) ->{
					this.escolherDiretorio();
				}
			);
		}
		return this.btnEscolher;
	}
	
	
	private void escolherDiretorio(){
		FolderChooser folderChooser = new FolderChooser();
		// The chooser starts at whatever path is currently typed in the field.
		File current = new File(this.getTxtDiretorio().getText());
		folderChooser.setCurrentDirectory(current);
	    
		// The dialog is parented to the button's top-level window. Cancelling leaves the field
		// unchanged, while approving with no selection clears it.
		if (folderChooser.showOpenDialog(this.btnEscolher.getTopLevelAncestor()) == FolderChooser.APPROVE_OPTION) {
			File selectedFolder = folderChooser.getSelectedFile();
			if ( selectedFolder != null ) {                    
				this.getTxtDiretorio().setText(selectedFolder.toString());
			} else
				this.getTxtDiretorio().setText("");
	    }
		
	}
	
	
	 
}
