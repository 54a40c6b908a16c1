/*
 * Panel for editing the extra fields configured for one program, kept as the data source of a
 * table, with a live form preview built from that same list. The constructor lays out the table,
 * its buttons and the preview form, then loads the program's saved fields through
 * ConfiguracaoCampoExtraCommonRN. The insert, edit, delete and move buttons change the table's
 * list so that rows stay grouped in order of their line number. Each of them then calls montarForm
 * to rebuild the preview. getCampos stamps order and program id on each row and returns the list
 * for the caller to save.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.ConfiguracaoCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.TipoCampoExtra;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoCampoExtraCommonRN;
import br.telnerio.desktop.EnumCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;

import org.apache.commons.lang3.SerializationUtils;

import unnamed.XorStringDecoderA;

class ConfiguradorCamposExtraView extends UnicoFormPanel {
	private UnicoTable<ConfiguracaoCampoExtra> tableCampos;
	private UnicoForm formCampos;
	private UnicoButton btnInserir;
	private UnicoButton btnAlterar;
	private UnicoButton btnExcluir;
	private UnicoButton btnSubir;
	private UnicoButton btnDescer;
	/**
	 * Program whose fields buscarDados loads and whose id getCampos writes onto every row.
	 */
	private int idPrograma;
	
	/**
	 * init must run before buscarDados, because montarForm uses formCampos, which only init
	 * creates; the other order would hit a null form.
	 */
	ConfiguradorCamposExtraView(int idPrograma) {
		this.idPrograma = idPrograma;
		init();
		buscarDados();
	}
	
	private void init(){
		// Each button getter creates its button and registers its listener only on first call, so
		// the listener is never added twice.
		UnicoTableBotoesPanel panelBotoes = new UnicoTableBotoesPanel();
		panelBotoes.setTable(getTableCampos());
		panelBotoes.addBotao(getBtnInserir());
		panelBotoes.addBotao(getBtnAlterar());
		panelBotoes.addBotao(getBtnExcluir());
		panelBotoes.addBotao(getBtnSubir());
		panelBotoes.addBotao(getBtnDescer());

		// Target that montarForm empties and refills on every change to the table's list.
		formCampos = new UnicoForm();
		formCampos.setMargem(5, 5, 5, 5);
		
		UnicoPanel panelGeral = new UnicoPanel(new BorderLayout(5, 5));
		panelGeral.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		
		UnicoPanel panelLinha1 = new UnicoPanel(new BorderLayout(5, 5));
		panelLinha1.add(panelBotoes, XorStringDecoderA.decode(""));
		
		UnicoPanel panelCampos = new UnicoPanel(new BorderLayout(5, 5));
		panelCampos.setTitulo(XorStringDecoderA.decode(""));
		panelCampos.add(formCampos, XorStringDecoderA.decode(""));
		panelLinha1.add(panelCampos, XorStringDecoderA.decode(""));
		
		panelGeral.add(panelLinha1, XorStringDecoderA.decode(""));

		setLayout(new BorderLayout());
		add(panelGeral, XorStringDecoderA.decode(""));
	}
	
	/**
	 * Created once on first use with the columns from getColunas, so every caller shares one table
	 * and one data source.
	 */
	private UnicoTable<ConfiguracaoCampoExtra> getTableCampos(){
		if(tableCampos == null)
			tableCampos = new UnicoTable<ConfiguracaoCampoExtra>(getColunas());
		return tableCampos;
	}
	
	/**
	 * Four columns: the first 200 wide, the second showing TipoCampoExtra through
	 * EnumCellRenderer, the third plain, and the fourth a checkbox that can be edited in place.
	 */
	private List<UnicoTableModelTwoColuna> getColunas(){
		List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
		lista.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 200));
		
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new EnumCellRenderer(TipoCampoExtra.class)));
		
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
		
		return lista;
	}
	
	private UnicoButton getBtnInserir(){
		if(btnInserir == null){
			btnInserir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			
			btnInserir.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A new field starts as type TEXTO with an empty mask; the anonymous subclass
					// returns true from isConfiguradorExtra.
					JanelaConfigurarCampoExtra janelaConfigurarCampoExtra = new JanelaConfigurarCampoExtra(XorStringDecoderA.decode(""), TipoCampoExtra.TEXTO, ""){
						@Override
						public boolean isConfiguradorExtra() {
							return true;
						}
					};

					int maiorLinha = getMaiorLinha();
					
					if(getTableCampos().getFonteDados().size() > 0)
						maiorLinha++;

					janelaConfigurarCampoExtra.setLinha(getMaiorLinha(), maiorLinha);
					// isOk is read right after this call, so the dialog must block until it is
					// closed.
					janelaConfigurarCampoExtra.setVisible(true);
					
					if(janelaConfigurarCampoExtra.isOk()){
						ConfiguracaoCampoExtra campo = new ConfiguracaoCampoExtra();
						campo.setDescricao(janelaConfigurarCampoExtra.getDescricaoCampo());
						campo.setMascara(janelaConfigurarCampoExtra.getMascaraCampo());
						campo.setTipo(janelaConfigurarCampoExtra.getTipoCampoExtra());
						campo.setObrigatorio(janelaConfigurarCampoExtra.getChkObrigatorio().isSelected());
						campo.setLinha(janelaConfigurarCampoExtra.getComboLinha().getSelectedIndex() + 1);
						BigDecimal valor = janelaConfigurarCampoExtra.getTxtTamanho().getValor();
						// A blank size leaves tamanho null, and intValue drops any fraction, so
						// 12.7 becomes 12.
						campo.setTamanho(valor != null ? valor.intValue() : null);
						
						// -1 tells addCampo to insert rather than replace.
						addCampo(campo, -1);
					}
				}
			});
		}
		return btnInserir;
	}
	
	private UnicoButton getBtnAlterar(){
		if(btnAlterar == null){
			btnAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			btnAlterar.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(getTableCampos().getSelectedRow() > -1){
						int key = getTableCampos().getSelectedRow();
						// The dialog edits a deep copy made by serialization, so a cancel leaves
						// the table's object unchanged; the selected object must be Serializable
						// or the cast fails.
						ConfiguracaoCampoExtra campo = (ConfiguracaoCampoExtra) SerializationUtils.clone((Serializable) getTableCampos().getObjetoSelecionado());
						
						JanelaConfigurarCampoExtra janelaConfigurarCampoExtra = new JanelaConfigurarCampoExtra(campo.getDescricao(), campo.getTipo(), campo.getMascara()){
							@Override
							public boolean isConfiguradorExtra() {
								return true;
							}
						};
						
						// Offers lines up to one past the highest, so a field can move onto a new
						// last line.
						janelaConfigurarCampoExtra.setLinha(campo.getLinha(), (getMaiorLinha() + 1));
						janelaConfigurarCampoExtra.getChkObrigatorio().setValor(campo.isObrigatorio());
						janelaConfigurarCampoExtra.getTxtTamanho().setValor(campo.getTamanho());
						
						janelaConfigurarCampoExtra.setVisible(true);
						
						if(janelaConfigurarCampoExtra.isOk()){
							int novaLinha = janelaConfigurarCampoExtra.getComboLinha().getSelectedIndex() + 1;
							
							// The check still sees the field's old line because setLinha runs only
							// after it passes.
							if(!permiteAlterarExcluirCampo(novaLinha, key, campo, false))
								return;
							
							campo.setDescricao(janelaConfigurarCampoExtra.getDescricaoCampo());
							campo.setMascara(janelaConfigurarCampoExtra.getMascaraCampo());
							campo.setTipo(janelaConfigurarCampoExtra.getTipoCampoExtra());
							campo.setObrigatorio(janelaConfigurarCampoExtra.getChkObrigatorio().isSelected());
							campo.setLinha(novaLinha);
							BigDecimal valor = janelaConfigurarCampoExtra.getTxtTamanho().getValor();
							campo.setTamanho(valor != null ? valor.intValue() : null);
							
							// The row index sends addCampo down its update path.
							addCampo(campo, key);
						}
					}
				}
			});
		}
		return btnAlterar;
	}
	
	private boolean permiteAlterarExcluirCampo(int novaLinha, int linha, ConfiguracaoCampoExtra campo, boolean isExclusao){
		if(linha == getTableCampos().getRowCount() - 1)
			return true;
		
		boolean possuiCampo = novaLinha == campo.getLinha();
		
		if(!possuiCampo && novaLinha != getMaiorLinha() + 2){
			for(ConfiguracaoCampoExtra campoExtra : getTableCampos().getFonteDados()){
				// The row being edited is skipped by its position, so it never counts as its own
				// neighbour.
				if(getTableCampos().getFonteDados().indexOf(campoExtra) != linha && campoExtra.getLinha().equals(campo.getLinha()))
					possuiCampo = true;
			}
			
			if(!possuiCampo){
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				return false;
			}
		}
		return true;
	}
	
	private UnicoButton getBtnExcluir(){
		if(btnExcluir == null){
			btnExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			
			btnExcluir.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(getTableCampos().getSelectedRow() > -1){
						int linha = getTableCampos().getSelectedRow();
						
						ConfiguracaoCampoExtra campo = getTableCampos().getObjetoSelecionado();
						// The same rule decides whether the selected field may be deleted, and the
						// last row can always go.
						if(!permiteAlterarExcluirCampo(linha, linha, campo, true))
							return;
						getTableCampos().remover(getTableCampos().getSelectedRow());
						// Rebuilds the preview so the removed field disappears from it.
						montarForm();
					}
				}
			});
		}
		return btnExcluir;
	}
	
	private UnicoButton getBtnSubir(){
		if(btnSubir == null){
			btnSubir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.UP);
			btnSubir.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Row 0 has nothing above it, so it cannot move up.
					if(getTableCampos().getSelectedRow() > 0){
						ConfiguracaoCampoExtra campo = getTableCampos().getObjetoSelecionado();
						
						ConfiguracaoCampoExtra campoAnterior = getTableCampos().getObjeto(getTableCampos().getSelectedRow() - 1);
						if(!campoAnterior.getLinha().equals(campo.getLinha()))
							campo.setLinha(campoAnterior.getLinha());
						
						int linha = getTableCampos().getSelectedRow();
						
						getTableCampos().remover(linha);
						getTableCampos().adicionar(linha - 1, campo);
						
						// Keeps the moved field selected so repeated clicks keep moving it.
						getTableCampos().setRowSelectionInterval(linha-1, linha-1);
						
						montarForm();
					}
				}
			});
		}
		return btnSubir;
	}
	
	private UnicoButton getBtnDescer(){
		if(btnDescer == null){
			btnDescer = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			btnDescer.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The last row has nothing below it, so it cannot move down.
					if(getTableCampos().getSelectedRow() > -1 && getTableCampos().getSelectedRow() < getTableCampos().getRowCount() - 1){
						ConfiguracaoCampoExtra campo = getTableCampos().getObjetoSelecionado();
						
						ConfiguracaoCampoExtra campoProximo = getTableCampos().getObjeto(getTableCampos().getSelectedRow() + 1);
						// A field that crosses into the line below takes that line, mirroring the
						// move up.
						if(!campoProximo.getLinha().equals(campo.getLinha()))
							campo.setLinha(campoProximo.getLinha());
						
						int linha = getTableCampos().getSelectedRow();
						
						getTableCampos().remover(linha);
						getTableCampos().adicionar(linha + 1, campo);

						getTableCampos().setRowSelectionInterval(linha+1, linha+1);
						
						montarForm();
					}
				}
			});
		}
		return btnDescer;
	}
	
	/**
	 * An indice of -1 inserts; any other value replaces the row at indice, keeping rows grouped by
	 * line.
	 */
	private void addCampo(ConfiguracaoCampoExtra campo, int indice){
		if(indice > -1){ //se for update
			ConfiguracaoCampoExtra atual = getTableCampos().getObjeto(indice);
			if(!atual.getLinha().equals(campo.getLinha())){//se alterar campo de linha
				getTableCampos().getFonteDados().remove(indice);
				boolean incluiu = false;
				for(ConfiguracaoCampoExtra campoExtra : getTableCampos().getFonteDados()){
					if(campoExtra.getLinha() > campo.getLinha()){
						indice = getTableCampos().getFonteDados().indexOf(campoExtra);
						getTableCampos().adicionar(indice - 1, campo);
						incluiu = true;
						// Leaving right after adding avoids iterating a list that was just
						// modified, which would throw ConcurrentModificationException.
						break;
					}
				}
				if(!incluiu)
					getTableCampos().adicionar(campo);
			}else
				getTableCampos().atualizar(indice, campo);
		
		}else{ //se for insert
			// Below the highest line, the field goes before the first row with a greater line;
			// lines [1,1,2] plus a new line-1 field become [1,1,1,2]. At or above the highest line
			// it is appended.
			if(campo.getLinha() < getMaiorLinha()){//se inserir campo em um linha que já existe
				for(ConfiguracaoCampoExtra campoExtra : getTableCampos().getFonteDados()){
					if(campoExtra.getLinha() > campo.getLinha()){
						indice = getTableCampos().getFonteDados().indexOf(campoExtra);
						
						getTableCampos().adicionar(indice, campo);
						// Breaks for the same reason as above: the list was just changed during
						// iteration.
						break;
					}
				}
			} else 
				getTableCampos().adicionar(campo);
		}
		
		// Every path ends by rebuilding the preview.
		montarForm();
	}
	
	/**
	 * Never below 1, even for an empty list; lines [1,3,2] give 3. Each line must be non-null to
	 * unbox.
	 */
	private int getMaiorLinha(){
		int maior = 1;
		
		if(!getTableCampos().getFonteDados().isEmpty()){
			for(ConfiguracaoCampoExtra campoExtra : getTableCampos().getFonteDados()){
				if(campoExtra.getLinha() > maior)
					maior = campoExtra.getLinha();
			}
		}
		return maior;
	}
	
	/**
	 * Clears the form and its item map, then adds one component per row in list order. The last
	 * flag is true when the next row has a greater line, so lines [1,1,2] give false, true, false;
	 * the final row is always false.
	 */
	private void montarForm(){
		formCampos.removeAll();
		formCampos.getMapItens().clear();
		
		Iterator<ConfiguracaoCampoExtra> it = getTableCampos().getFonteDados().iterator();
		while (it.hasNext()) {
			ConfiguracaoCampoExtra campo = (ConfiguracaoCampoExtra) it.next();
			
			boolean adicionarProximaNaLinha = false;
			
			// indexOf returns the first equal element, so both the position and the key depend on
			// how the field class defines equals.
			int pos = getTableCampos().getFonteDados().indexOf(campo);
			
			if(pos < getTableCampos().getFonteDados().size() - 1){
				ConfiguracaoCampoExtra proximo = getTableCampos().getFonteDados().get(pos+1);
				adicionarProximaNaLinha = proximo.getLinha() > campo.getLinha();
			}
			
			// Keys are rebuilt from the current row index on every pass, so they follow the
			// table's present order.
			String key = XorStringDecoderA.decode("") + getTableCampos().getFonteDados().indexOf(campo);
			UnicoExtraComponente genericoComponent = new UnicoExtraComponente(key, campo.getDescricao(), campo.getTipo(), campo.getMascara(), campo.getTamanho());
			genericoComponent.setObrigatorio(campo.isObrigatorio());
			
			formCampos.addFormComponente(key, genericoComponent, false, adicionarProximaNaLinha);
		}
		// Repacks once, after all components are added.
		formCampos.repack();
	}

	/**
	 * Replaces the table's data with the program's saved fields and shows them in the preview.
	 */
	private void buscarDados() {
		List<ConfiguracaoCampoExtra> lista = ConfiguracaoCampoExtraCommonRN.getInstance().buscarPorPrograma(idPrograma);
		getTableCampos().setFonteDados(lista);
		montarForm();
	}
	
	/**
	 * Numbers rows 0 to n-1 in table order and writes idPrograma onto each, so three rows get
	 * ordem 0, 1 and 2.
	 */
	List<ConfiguracaoCampoExtra> getCampos(){
		int ordem = 0;
		for(int x=0; x<getTableCampos().getFonteDados().size(); x++) {
			ConfiguracaoCampoExtra campo = getTableCampos().getFonteDados().get(ordem);
			campo.setOrdem(ordem++);
			campo.setPrograma(idPrograma);
		}
		
		return getTableCampos().getFonteDados();
	}

	/**
	 * No checks are done here, so this never throws.
	 */
	@Override
	public void validaForm() throws UnicoMensagemUsuarioException {}
}
