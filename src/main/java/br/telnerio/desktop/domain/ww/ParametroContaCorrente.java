/*
 * Lets the user pick one command from the list that ParametrosContaCorrente offers for a given
 * bank and file layout. The constructor stores the bank and layout, then fills a one-column table
 * in which each row is a map holding one command under a single key. Confirming with OK or with a
 * double click stores the selected row's command, which callers read through getComando.
 * isBancoAlterado reloads the rows only when the bank or layout passed in differs from the stored
 * pair.
 */
package br.telnerio.desktop.domain.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.uboleto.enums.BancoDisponivel;
import br.telnerio.commons.core.uboleto.enums.LayoutArquivo;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ParametrosContaCorrente;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class ParametroContaCorrente extends UnicoDialog {

	/**
	 * Each row is a map whose single entry is keyed by the same string that the column definition
	 * and acaoOk use.
	 */
	private UnicoTable<HashMap<String, String>> tabela;

	/**
	 * Stays null until a row is confirmed; an OK with no row selected keeps the previous value.
	 */
	private String comando;

	private BancoDisponivel banco;
	
	private LayoutArquivo layoutArquivo;

	public ParametroContaCorrente(BancoDisponivel banco,LayoutArquivo layoutArquivo) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		this.banco = banco;
		this.layoutArquivo = layoutArquivo;
		// carregaDados reads getBanco and getLayoutArquivo, so both fields must be assigned before
		// this call.
		carregaDados();
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel formPanel = new UnicoFormPanel();
		UnicoTableBotoesPanel tablePanel = new UnicoTableBotoesPanel();
		tablePanel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		tablePanel.setPreferredSize(new Dimension(550, 250));
		tablePanel.setTable(getTabela());
		formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), tablePanel, true);

		return formPanel;
	}

	public UnicoTable<HashMap<String, String>> getTabela() {
		if (tabela == null) {
			tabela = new UnicoTable<HashMap<String, String>>(getColunaTable());
			tabela.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {
					// A double click acts like the OK button. User-facing errors thrown by acaoOk
					// are handled by UnicoTratamentoExcecao so that they don't escape the
					// listener.
					if (e.getClickCount() == 2) {
						try {
							acaoOk();
						} catch (UnicoMensagemUsuarioException ex) {
							UnicoTratamentoExcecao.tratarErro(ex);
						}
					}
				}
			});
		}
		return tabela;
	}

	private List<UnicoTableModelTwoColuna> getColunaTable() {
		List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 200));
		return lista;
	}

	/**
	 * Builds a new row list from scratch instead of merging it with the old one, then notifies the
	 * table so it redraws. It runs at construction and again after a change of bank or layout.
	 */
	private void carregaDados() {
		List<HashMap<String, String>> dados = new ArrayList<HashMap<String, String>>();
		for (ParametrosContaCorrente parametro : getListComandos()) {
			HashMap<String, String> mapa = new HashMap<String, String>();
			mapa.put(XorStringDecoderA.decryptWithFixedKey(""), parametro.getComando());
			dados.add(mapa);
		}
		getTabela().setFonteDados(dados);
		getTabela().fireTableDataChanged();
	}

	public String getComando() {
		return comando;
	}

	public void setComando(String comando) {
		this.comando = comando;
	}

	public BancoDisponivel getBanco() {
		return banco;
	}

	public void setBanco(BancoDisponivel banco) {
		this.banco = banco;
	}	
	
	public LayoutArquivo getLayoutArquivo() {
		return layoutArquivo;
	}

	public void setLayoutArquivo(LayoutArquivo layoutArquivo) {
		this.layoutArquivo = layoutArquivo;
	}

	@Override
	protected void acaoOk() throws UnicoMensagemUsuarioException {
		// The parent step runs first; if it throws, comando is left unchanged.
		super.acaoOk();
		int indexLinha = getTabela().getSelectedRow();
		// getSelectedRow returns -1 when no row is selected, and in that case the stored command
		// is kept.
		if (indexLinha > -1) {
			HashMap<String, String> mapa = (HashMap<String, String>) getTabela().getObjeto(indexLinha);
			setComando(mapa.get(XorStringDecoderA.decryptWithFixedKey("")));
		}
	}

	public List<ParametrosContaCorrente> getListComandos() {
		return ParametrosContaCorrente.getListaValoresDisponiveis(getBanco(),getLayoutArquivo());
	}
	
	/* Verifica se houve mudança de banco e/ou layout de arquivo e, se houve, recarrega os comandos */
	public void isBancoAlterado(BancoDisponivel banco, LayoutArquivo layoutArquivo) {
		// When both stored values and both new values are null, there is nothing to load.
		if((getBanco()==null && banco==null) && (getLayoutArquivo()==null && layoutArquivo==null) ){
			return;
		}
		// If either stored value is null, the new pair is adopted and reloaded unconditionally, so
		// the equals calls below never run on a null stored value.
		if(getBanco()==null || getLayoutArquivo()==null){
			//SETA O BANCO E O LAYOUT DE ARQUIVO
			setBanco(banco); 
			setLayoutArquivo(layoutArquivo);
			//RECARREGA OS COMANDOS REFERENTES AO BANCO/LAYOUT ACIMA
			carregaDados();
			return;
		}
		
		// Example: with bank A and layout X stored, a call with A and Y finds the layout different
		// and reloads, while a call with A and X does nothing. A null argument makes equals return
		// false, which also triggers a reload.
		if(!getBanco().equals(banco) || !getLayoutArquivo().equals(layoutArquivo)){
			//SETA O BANCO E O LAYOUT DE ARQUIVO
			setBanco(banco); 
			setLayoutArquivo(layoutArquivo);
			//RECARREGA OS COMANDOS REFERENTES AO BANCO/LAYOUT ACIMA
			carregaDados();
			return;
		}
	}
}
