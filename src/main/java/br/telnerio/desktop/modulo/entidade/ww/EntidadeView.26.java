package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeAnexo;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;
import br.telnerio.commons.domain.pojo.entidade.EntidadeContatoCotacaoGrupo;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JFileChooser;
import javax.swing.ListSelectionModel;

import unnamed.XorStringDecoderA;

public class EntidadeView extends UnicoFormPanel<Entidade>{
	
	private boolean isFinanceiroConsultado = false;
	private EntidadeContato contato;
	private UnicoButton botaoExcluirGrupo;
	private UnicoCheckBox chkContatoCotacao;

	private UnicoNumberField txtCreditoIcmsCotacao;
	private UnicoNumberField txtPedidoMinimo;
	
	private UnicoPanel panelAnexo;
	private UnicoTextField txtDescricaoAnexo;
	private UnicoTextField txtCaminhoAnexo;
	private UnicoButton btnBuscarAnexo;

	private UnicoButton btnOkAnexo;
	private UnicoButton btnIncluirAnexo;
	private UnicoButton btnAlterarAnexo;
	private UnicoButton btnExcluirAnexo;
	private UnicoButton btnAbrirAnexo;

	private UnicoTable<EntidadeAnexo> tabelaAnexo;
	private UnicoTableBotoesPanel panelBotaoAnexo;

	private int idItemAnexo = -1;

	public UnicoButton getBotaoExcluirGrupo() {
		if(botaoExcluirGrupo == null) {
			botaoExcluirGrupo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirGrupo.setNomeAcao(XorStringDecoderA.decode(""));
			botaoExcluirGrupo.addActionListener(evento -> excluirGrupoContato());
		}
		return botaoExcluirGrupo;
	}

	public void excluirGrupoContato() {
		if(contato != null) {
			EntidadeContatoCotacaoGrupo grupoExcluir = getTableGrupoProdutoContatoCotacao().getModelo().get(getTableGrupoProdutoContatoCotacao().getSelectedRow());
			if(grupoExcluir != null) {
				contato.removerGrupoDeProdutoContato(grupoExcluir);
				getTableGrupoProdutoContatoCotacao().getModelo().getFonteDados().remove(grupoExcluir);
				getTableGrupoProdutoContatoCotacao().fireTableDataChanged();
			}
		}
	}


	private UnicoCheckBox getChkContatoCotacao() {
		if(chkContatoCotacao == null) {
			chkContatoCotacao = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			chkContatoCotacao.addItemListener(evento ->
				getComboGrupoProduto().setEnabled(chkContatoCotacao.isSelected()));

		}
		return chkContatoCotacao;
	}

	private boolean isMostraCamposParaCotacaoFornecedor() {
		if(isFornecedor() && ModuloManager.getInstance().isAtivo(Modulo.COMPRAS)) {
			return true;

		}
		return false;
	}

	public UnicoNumberField getTxtCreditoIcmsCotacao() {
		if(txtCreditoIcmsCotacao == null)
			txtCreditoIcmsCotacao = new UnicoNumberField(XorStringDecoderA.decode(""));
		return txtCreditoIcmsCotacao;
	}

	public UnicoNumberField getTxtPedidoMinimo() {
		if(txtPedidoMinimo == null)
			txtPedidoMinimo = new UnicoNumberField(XorStringDecoderA.decode(""));
		return txtPedidoMinimo;
	}


	public UnicoPanel getPanelAnexo() {
		if(panelAnexo == null){
			panelAnexo = new UnicoPanel(new BorderLayout());
			{
				UnicoForm form = new UnicoForm("");
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDescricaoAnexo(), 50, false, false);
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCaminhoAnexo(), 100, false, false);
				form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnBuscarAnexo(), 5, false, false);
				form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnOkAnexo(), 10, false, true);
				panelAnexo.add(form, XorStringDecoderA.decode(""));
			}
			panelAnexo.add(getPanelBotaoAnexo(), XorStringDecoderA.decode(""));
		}
		return panelAnexo;
	}

	private UnicoTextField getTxtDescricaoAnexo() {
		if(txtDescricaoAnexo == null) {
			txtDescricaoAnexo = new UnicoTextField(XorStringDecoderA.decode(""));
			txtDescricaoAnexo.setTamanhoMaximo(100);
		}
		return txtDescricaoAnexo;
	}

	private UnicoTextField getTxtCaminhoAnexo() {
		if(txtCaminhoAnexo == null) {
			txtCaminhoAnexo = new UnicoTextField(XorStringDecoderA.decode(""));
			txtCaminhoAnexo.setTamanhoMaximo(1000);
		}
		return txtCaminhoAnexo;
	}

	private UnicoButton getBtnBuscarAnexo() {
		if(btnBuscarAnexo == null) {
			btnBuscarAnexo = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
			btnBuscarAnexo.addActionListener(evento ->
				buscarAnexo());
		}
		return btnBuscarAnexo;
	}

	private UnicoButton getBtnOkAnexo() {
		if(btnOkAnexo == null) {
			btnOkAnexo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			btnOkAnexo.addActionListener(evento -> {
				try {
					adicionarAnexo();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnOkAnexo;
	}

	public UnicoTableBotoesPanel getPanelBotaoAnexo() {
		if (panelBotaoAnexo == null) {
			panelBotaoAnexo = new UnicoTableBotoesPanel();
			panelBotaoAnexo.setTitulo("");
			panelBotaoAnexo.setTable(getTabelaAnexo(), 22, 30);
			panelBotaoAnexo.setLarguraPadraoBotao(100);
			panelBotaoAnexo.addBotao(getBtnIncluirAnexo());
			panelBotaoAnexo.addBotao(getBtnAlterarAnexo());
			panelBotaoAnexo.addBotao(getBtnExcluirAnexo());
			panelBotaoAnexo.addBotao(getBtnSalvarAnexo());

		}
		return panelBotaoAnexo;
	}

	public UnicoTable<EntidadeAnexo> getTabelaAnexo(){
		if(tabelaAnexo == null) {
			tabelaAnexo = new UnicoTable<EntidadeAnexo>(getColunasTabelaAnexo());
			tabelaAnexo.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tabelaAnexo.getTableHeader().setReorderingAllowed(false);
		}
		return tabelaAnexo;
	}

	private UnicoButton getBtnIncluirAnexo() {
		if(btnIncluirAnexo == null) {
			btnIncluirAnexo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			btnIncluirAnexo.addActionListener(evento ->
				limpaComponenteAnexo());
		}
		return btnIncluirAnexo;
	}

	private UnicoButton getBtnAlterarAnexo() {
		if(btnAlterarAnexo == null) {
			btnAlterarAnexo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			btnAlterarAnexo.addActionListener(evento ->
				alterarAnexo());
		}
		return btnAlterarAnexo;
	}

	private UnicoButton getBtnExcluirAnexo() {
		if(btnExcluirAnexo == null) {
			btnExcluirAnexo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			btnExcluirAnexo.addActionListener(evento ->
				excluirAnexo());
		}
		return btnExcluirAnexo;
	}

	private UnicoButton getBtnSalvarAnexo() {
		if(btnAbrirAnexo == null) {
			btnAbrirAnexo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.SALVAR);
			btnAbrirAnexo.addActionListener(evento -> {
				try {
					salvarAnexo();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnAbrirAnexo;
	}

	private List<UnicoTableModelTwoColuna> getColunasTabelaAnexo(){
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 80));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 20, new DateCellRenderer()));
		return colunas;
	}

	private void limpaComponenteAnexo() {
		getTxtDescricaoAnexo().setValor(null);
		getTxtCaminhoAnexo().setValor(null);
		idItemAnexo = -1;
	}

	private void buscarAnexo() {
		JFileChooser fileChooser = new JFileChooser();
		if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			File selected = fileChooser.getSelectedFile();
			getTxtCaminhoAnexo().setValor(selected.getPath());
		}
	}

	private void adicionarAnexo() throws UnicoMensagemUsuarioException {
		if(Util.stringNullOrEmpty(getTxtDescricaoAnexo().getValorString())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		if(Util.stringNullOrEmpty(getTxtCaminhoAnexo().getValorString())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		File arquivo = new File(getTxtCaminhoAnexo().getValorString());
		if(!arquivo.exists()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		EntidadeAnexo entidadeAnexo;

		if(idItemAnexo > -1)
			entidadeAnexo = getTabelaAnexo().getFonteDados().get(idItemAnexo);
		else
			entidadeAnexo = new EntidadeAnexo();

		entidadeAnexo.setData(DataHoraFactory.getData());
		entidadeAnexo.setDescricao(getTxtDescricaoAnexo().getValorString());
		entidadeAnexo.setCaminhoOriginal(getTxtCaminhoAnexo().getValorString());
		entidadeAnexo.setArquivo(Util.file2ByteArray(arquivo));

		if (idItemAnexo > -1)
			getTabelaAnexo().getFonteDados().set(idItemAnexo, entidadeAnexo);
		else
			getTabelaAnexo().getFonteDados().add(entidadeAnexo);

		getTabelaAnexo().fireTableDataChanged();
		limpaComponenteAnexo();
	}

	private void alterarAnexo() {
		int rowSelected = getTabelaAnexo().getSelectedRow();
		if(rowSelected > -1) {
			idItemAnexo = rowSelected;
			EntidadeAnexo entidadeAnexo = getTabelaAnexo().getFonteDados().get(idItemAnexo);
			if(entidadeAnexo != null) {
				getTxtCaminhoAnexo().setValor(entidadeAnexo.getCaminhoOriginal());
				getTxtDescricaoAnexo().setValor(entidadeAnexo.getDescricao());
			}
		}
	}

	private void excluirAnexo() {
		int rowSelected = getTabelaAnexo().getSelectedRow();
		if(rowSelected > -1) {
			getTabelaAnexo().getFonteDados().remove(rowSelected);
			getTabelaAnexo().fireTableDataChanged();
			limpaComponenteAnexo();
		}
	}

	private void salvarAnexo() throws UnicoMensagemUsuarioException {
		EntidadeAnexo entidadeAnexo = null;
		if(getTabelaAnexo().getSelectedRow() >= 0) {
			entidadeAnexo = getTabelaAnexo().getFonteDados().get(getTabelaAnexo().getSelectedRow());
			if(entidadeAnexo != null && entidadeAnexo.getArquivo() != null) {
				try {
					String extensao = entidadeAnexo.getCaminhoOriginal().toLowerCase().substring(entidadeAnexo.getCaminhoOriginal().lastIndexOf(XorStringDecoderA.decode("")) + 1);
					String nomeArquivo = entidadeAnexo.getCaminhoOriginal().substring(entidadeAnexo.getCaminhoOriginal().lastIndexOf(XorStringDecoderA.decode("")) + 1, entidadeAnexo.getCaminhoOriginal().lastIndexOf(XorStringDecoderA.decode("")));
					// the stored content is written out, so the original file need not exist anymore
					try(InputStream anexo = new ByteArrayInputStream(entidadeAnexo.getArquivo())) {
						UtilDesktop.salvarInputStreamEmDisco(nomeArquivo, anexo, true, extensao);
					}
				} catch (IOException e) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
			}
		}
	}

	private void getChangeListenerTab() {
		if(getTabbedPane().getSelectedComponent().getName().equals(XorStringDecoderA.decode("")) && getTransacao().getModo() != 0 && !isFinanceiroConsultado) {
			isFinanceiroConsultado = true;
			getPanelConsultaFinanceiro().carregaDadosFinanceiro();
		}
	}

}
