package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.MotivoBloqueioCliente;
import br.telnerio.commons.domain.pojo.enuns.TipoAvisoFinalizacaoOS;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoTomadorServico;
import br.telnerio.commons.domain.pojo.vendas.HistoricoBloqueioCliente;
import br.telnerio.commons.domain.regranegocio.ClassificacaoRotaCommonRN;
import br.telnerio.commons.domain.regranegocio.MotivoBloqueioClienteRN;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.RotaCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.GrupoFornecedorRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.desktop.EnumCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import javax.swing.JTabbedPane;

import unnamed.XorStringDecoderA;

public class EntidadeView extends UnicoFormPanel<Entidade> {

	private UnicoCheckBox chkProdutorRural;
	
	private UnicoNumberField txtLeadTimeCompra;

	private UnicoNumberField txtCicloCompras;

	private UnicoNumberField txtPrazoEntregaCompras;

	private UnicoAutoCompletionComboBox comboRota;
	
	private UnicoAutoCompletionComboBox comboClassificacaoRota;

	private UnicoLocalEstoqueComboBox comboLocalEstoque;
	
	private UnicoAutoCompletionComboBox comboGrupoFornecedor;
	
	private UnicoEnumComboBox<TipoAvisoFinalizacaoOS> comboTipoAvisoFinalizarOS;
	
	private final TipoEntidade tipoEntidade;
		
	private UnicoLabel lblStatusBloqueio;
	
	private UnicoTextArea txtObservacaoBloqueio;
	
	private UnicoTable<HistoricoBloqueioCliente> tabelaHistoricoBloqueio;
	
	private UnicoButton btnAplicarBloqueio;
	
	private UnicoAutoCompletionComboBox comboMotivoBloqueio;
	
	private UnicoEnumComboBox<TipoTomadorServico> comboTipoTomadorServico;
	
	private UnicoCheckBox checkSubstitutoTributarioISS;

	
	private boolean isPautaPrecoAtivaMobile() {
		if (isRepresentante()) {			
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				return PautaPrecoRN.getInstance().isPautaPrecoAtivaMobile(Contexto.getInstance().getSessao());
			} else if (LicencaManager.getInstance().getSistema().isPlusStart()) {
				return PautaPreco.getInstance().isPautaAtivaSistema() && isRepresentante() && isPreferenciaPautaPrecoAtivaMobile();
			} else {
				return ModuloManager.getInstance().isAtivo(Modulo.COMISSAO) && PautaPreco.getInstance().isPautaAtivaSistema() && isRepresentante() && isPreferenciaPautaPrecoAtivaMobile();
			}
		}
		
		return false;
	}
	
	private boolean isPreferenciaPautaPrecoAtivaMobile() {
		boolean retorno = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 429);

		if (!retorno) {
			retorno = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 6);
		}
		
		if (!retorno) {
			retorno = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 9);
		}
		
		if (!retorno) {
			retorno = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 12);
		}
		
		if (!retorno) {
			retorno = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 15);
		}
		
		return retorno;
	}
	
	
	private boolean isExibeOutrosEnderecos() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENDERECO_COBRANCA) 
				|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENDERECO_ENTREGA);
	}
	
	public UnicoCheckBox getChkProdutorRural() {
		if (chkProdutorRural == null) {
			chkProdutorRural =
				new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}

		return chkProdutorRural;
	}

	public UnicoAutoCompletionComboBox getComboRota() {
		if (comboRota == null) {
			comboRota = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""),
					1341);
			comboRota.setRegraNegocio(RotaCommonRN.getInstance());
		}
		return comboRota;
	}
	
	public UnicoAutoCompletionComboBox getComboClassificacaoRota() {
		if (comboClassificacaoRota == null) {
			comboClassificacaoRota = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""),
					1489);
			comboClassificacaoRota.setRegraNegocio(ClassificacaoRotaCommonRN.getInstance());
		}
		return comboClassificacaoRota;
	}		

	public UnicoAutoCompletionComboBox getComboGrupoFornecedor() {
		if (comboGrupoFornecedor == null) {
			comboGrupoFornecedor = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1212);
			comboGrupoFornecedor.setRegraNegocio(GrupoFornecedorRN.getInstance());
		}
		return comboGrupoFornecedor;
	}
	
	public UnicoLocalEstoqueComboBox getComboLocalEstoque() {
		if (comboLocalEstoque == null) {
			comboLocalEstoque = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
		}
		return comboLocalEstoque;
	}

	public UnicoNumberField getTxtLeadTimeCompra() {
		if (txtLeadTimeCompra == null) {
			txtLeadTimeCompra = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtLeadTimeCompra;
	}

	public UnicoNumberField getTxtCicloCompras() {
		if (txtCicloCompras == null) {
			txtCicloCompras = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtCicloCompras;
	}

	public UnicoNumberField getTxtPrazoEntregaCompras() {
		if (txtPrazoEntregaCompras == null) {
			txtPrazoEntregaCompras = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}

		return txtPrazoEntregaCompras;
	}
	
	public UnicoEnumComboBox<TipoTomadorServico> getComboTipoTomadorServico() {
		if (comboTipoTomadorServico == null) {
			comboTipoTomadorServico =
				new UnicoEnumComboBox<TipoTomadorServico>(TipoTomadorServico.class, XorStringDecoderA.decryptWithFixedKey(""));
		}

		return comboTipoTomadorServico;
	}
	
	public UnicoCheckBox getCheckSubstitutoTributarioISS() {
		if (this.checkSubstitutoTributarioISS == null) {
			this.checkSubstitutoTributarioISS =
				new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}

		return this.checkSubstitutoTributarioISS;
	}
	
	public UnicoEnumComboBox<TipoAvisoFinalizacaoOS> getComboTipoAvisoFinalizarOS() {
		if (comboTipoAvisoFinalizarOS == null) {
			comboTipoAvisoFinalizarOS = new UnicoEnumComboBox<TipoAvisoFinalizacaoOS>(TipoAvisoFinalizacaoOS.class, OrdemServicoRN.getInstance().getTiposAvisoFinalizarOS() , XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoAvisoFinalizarOS.insertItemAt(null, 0);
		}
		return comboTipoAvisoFinalizarOS;
	}
	
	private UnicoLabel getLabelStatusBloqueio() {
		if (lblStatusBloqueio == null) {
			lblStatusBloqueio = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
			lblStatusBloqueio.setUtilizarSufixoLabel(false);			
		}
		
		return lblStatusBloqueio;
	}
	
	private UnicoTextArea getTxtObservacaoBloqueio() {
		if (txtObservacaoBloqueio == null) {
			txtObservacaoBloqueio = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""), 0, 100);		
		}
		
		return txtObservacaoBloqueio;
	}
	
	private UnicoButton getBtnAplicarBloqueio() {
		if (btnAplicarBloqueio == null) {
			btnAplicarBloqueio = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),  IconesFactory.Botoes.GRAVAR);
			
			btnAplicarBloqueio.addActionListener(evento -> {
				try {
					this.addHistoricoBloqueio();					
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}
		
		return btnAplicarBloqueio;
	}
	
	private UnicoAutoCompletionComboBox getComboMotivoBloqueio() {
		if (comboMotivoBloqueio == null) {
			comboMotivoBloqueio = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 11006);
			comboMotivoBloqueio.setRegraNegocio(MotivoBloqueioClienteRN.getInstance());
		}
		
		return comboMotivoBloqueio;
	}
	
	private void addHistoricoBloqueio() throws UnicoMensagemUsuarioException {
		if (Util.stringNullOrEmpty(this.getTxtObservacaoBloqueio().getValorSring()) ) {
			UtilDesktop.setFocoNoComponente(this.getTxtObservacaoBloqueio());
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));			
		}
		
		if (this.getComboMotivoBloqueio().getValor() == null) {
			UtilDesktop.setFocoNoComponente(this.getComboMotivoBloqueio());
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));			
		}
		
		boolean isNovoHistorico = false;		
		boolean situacaoBloqueio = this.isSituacaoBloqueio();

		List<HistoricoBloqueioCliente> fonteDados = this.getTabelaHistoricoBloqueio().getFonteDados();
		
		// reaproveita o histórico ainda não gravado, se houver
		Optional<HistoricoBloqueioCliente> historicoBloqueio = fonteDados
				.stream()
				.filter((item) -> {
					if (item.getId() == null) {
						return true;
					}
					
					return false;
				})
				.findFirst(); 
		
		HistoricoBloqueioCliente registro = null;
		
		if (historicoBloqueio.isPresent()) {
			registro = historicoBloqueio.get();
		} else {
			registro = new HistoricoBloqueioCliente();
			isNovoHistorico = true;
		}
		
		registro.setJustificativa(this.getTxtObservacaoBloqueio().getValorSring());
		registro.setDataInclusao(DataHoraFactory.getData());		
		registro.setIdUsuarioResponsavel(Contexto.getInstance().getUsuario().getId());
		registro.setUsuarioResponsavel(Contexto.getInstance().getUsuario().getNome());
		registro.setBloquear(!situacaoBloqueio ? EnumSimNao.SIM.getId() : EnumSimNao.NAO.getId());
		
		MotivoBloqueioCliente motivoBloqueio = MotivoBloqueioClienteRN.getInstance().buscarPorId(this.getComboMotivoBloqueio().getValorLong());
		
		if (motivoBloqueio != null) {
			registro.setIdMotivoBloqueio(motivoBloqueio.getId());
			registro.setDescricaoMotivoBloqueio(motivoBloqueio.getDescricao());
		}
		
		List<HistoricoBloqueioCliente> listaHistorico = new ArrayList<>();
		
		if (isNovoHistorico) {
			listaHistorico.add(registro);
		}
		
		listaHistorico.addAll(fonteDados);
		
		this.getChkBloquearCredito().setSelected(!situacaoBloqueio);
		this.getTabelaHistoricoBloqueio().setFonteDados(listaHistorico);
		this.getTabelaHistoricoBloqueio().fireTableDataChanged();	
		
		this.getTxtObservacaoBloqueio().setValor(null);
		this.getComboMotivoBloqueio().setValor(null);			
	}
	
	private boolean isSituacaoBloqueio() {
		boolean situacao = this.getChkBloquearCredito().isSelected();
		
		List<HistoricoBloqueioCliente> bloqueiosValidos = this.getTabelaHistoricoBloqueio().getFonteDados().stream()
				.filter(bloqueio -> {
					if (!Util.longNullOuZero(bloqueio.getCurrentTimeMillis())) {
						return true;
					}
					
					return false;
				})
				.collect(Collectors.toList());
		
		// a situação vem do bloqueio mais recente
		if (!Util.listNullOrEmpty(bloqueiosValidos)) {
			HistoricoBloqueioCliente ultimo = bloqueiosValidos
					.stream()
					.max(Comparator.comparing(AbstractPojo::getCurrentTimeMillis))
					.orElse(null);
			
			if (ultimo != null) {
				situacao = !Util.intNullOuZero(ultimo.getBloquear());
			}
		}	
		
		return situacao;
	}
	
	public UnicoTable<HistoricoBloqueioCliente> getTabelaHistoricoBloqueio() {
		if (tabelaHistoricoBloqueio == null) {
			tabelaHistoricoBloqueio = new UnicoTable<>(this.getColunasHistoricoBloqueio());
			tabelaHistoricoBloqueio.getTableHeader().setReorderingAllowed(false);
		}
		
		return tabelaHistoricoBloqueio;
	}

	private List<UnicoTableModelTwoColuna> getColunasHistoricoBloqueio() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 7, new LocalDateCellRenderer("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 300));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 15, new EnumCellRenderer(EnumSimNao.class)));
		
		return colunas;
	}
	

	public void habilitarTabEstrangeiro() {		
		String pais = this.getComboEstado().getTextoSelecionado();
		boolean estrangeiro = pais != null && pais.equalsIgnoreCase(XorStringDecoderA.decryptWithFixedKey(""));
		
		if (TipoEntidade.CLIENTE.equals(tipoEntidade) || TipoEntidade.FORNECEDOR.equals(tipoEntidade)) {
			if (estrangeiro) {
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 262)) {
					this.getTxtRazaoSocial().setObrigatorio(false);					
					this.getTxtRazaoSocial().setValidaComponenteAoGravar(false);
					
					this.getTxtCNPJ().setObrigatorio(false);
					this.getTxtCNPJ().setValidaComponenteAoGravar(false);	
					
					this.getTxtIE().setObrigatorio(false);
					this.getTxtIE().setValidaComponenteAoGravar(false);
					
					this.getTxtCPF().setObrigatorio(false);
					this.getTxtCPF().setValidaComponenteAoGravar(false);
				}
				this.getComboTipoPessoa().setValor(TipoPessoa.FISICA);
				this.getComboTipoPessoa().setEnabled(false);
				( (JTabbedPane) this.getPanelTipoPessoa().getComponent(0) ).setEnabledAt(0, false);
				( (JTabbedPane) this.getPanelTipoPessoa().getComponent(0) ).setEnabledAt(1, false);
				( (JTabbedPane) this.getPanelTipoPessoa().getComponent(0) ).setSelectedIndex(2);
				( (JTabbedPane) this.getPanelTipoPessoa().getComponent(0) ).setEnabledAt(2, true);
			} else {
				( (JTabbedPane) this.getPanelTipoPessoa().getComponent(0) ).setEnabledAt(2, false);
				this.getComboTipoPessoa().setEnabled(true);
				this.atualizaTabTipoPessoa((TipoPessoa) this.getComboTipoPessoa().getSelectedItem());
			}
		}
						
		if (estrangeiro) {
			this.getComboTipoContribuintePF().setObrigatorio(false);
			this.getComboTipoContribuintePF().marcarValido();
			this.getComboTipoContribuintePJ().setObrigatorio(false);
			this.getComboTipoContribuintePJ().marcarValido();
		} else {
			this.getComboTipoContribuintePF().setObrigatorio(TipoPessoa.FISICA.equals(this.getComboTipoPessoa().getValor()));
			this.getComboTipoContribuintePJ().setObrigatorio(TipoPessoa.JURIDICA.equals(this.getComboTipoPessoa().getValor()));
		}		
	}

}
