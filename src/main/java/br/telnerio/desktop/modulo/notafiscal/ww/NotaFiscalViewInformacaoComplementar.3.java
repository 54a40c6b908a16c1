package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRemessaTerceiros;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoReferenciado;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.sped.fiscal.PosseItem;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import java.awt.Dimension;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.swing.JOptionPane;

import unnamed.StringDecoder;

public class NotaFiscalViewInformacaoComplementar extends UnicoFormPanel {

	private UnicoFormPanel panelNotaFiscalReferenciada;
	private UnicoForm formNotaReferenciadaProdutor;
	private UnicoFormPanel panelDocumentosReferenciadosOperacao;
	private UnicoForm formExtemporanea;
	private UnicoDateField editDataExtemporanea;
	private UnicoLocalEstoqueComboBox comboLocalEstoque;
	private UnicoEntidadeComponente editBeneficiador;
	private UnicoEntidadeComponente editClienteDoBeneficiador;
	// Campos de nota fiscal referenciada
	private UnicoTextField txtNumeroNotaFiscalReferenciada;
	private UnicoTextField txtSerieNotaFiscalReferenciada;
	private UnicoEntidadeComponente comboEntidadeNotaFiscalReferenciada;
	private UnicoTextField txtModeloNotaFiscalReferenciada;
	private UnicoTextField editNumeroNotaProdutor;
	private UnicoEnumComboBox<ModeloNotaFiscal> comboModeloNotaProdutor;
	private UnicoDateField editDataEmissaoNotaProdutor;
	private UnicoTextField editNumeroSerieNotaProdutor;
	private UnicoNumberField editNumeroPDV;
    private UnicoNumberField editNumeroCOO;
	// Campos de operacoes
	private UnicoTable<NotaFiscalDocumentoReferenciado> tableOperacoes;
	private UnicoButton botaoIncluirOperacao;
	private UnicoButton botaoExcluirOperacao;

	public UnicoLocalEstoqueComboBox getComboLocalEstoque() {
		if (this.comboLocalEstoque == null) {
			this.comboLocalEstoque = new UnicoLocalEstoqueComboBox(StringDecoder.decode(""), null);
		}
		return this.comboLocalEstoque;
	}

	public UnicoEntidadeComponente getEditBeneficiador() {
		if (this.editBeneficiador == null) {
			this.editBeneficiador = new UnicoEntidadeComponente(TipoEntidade.FORNECEDOR);
			this.editBeneficiador.setEnabled(false);
		}
		return this.editBeneficiador;
	}

	public UnicoEntidadeComponente getEditClienteDoBeneficiador() {
		if (this.editClienteDoBeneficiador == null) {
			this.editClienteDoBeneficiador = new UnicoEntidadeComponente(TipoEntidade.TODOS);
			this.editClienteDoBeneficiador.setEnabled(false);
		}
		return this.editClienteDoBeneficiador;
	}

	public void atualizarCamposTriangulacao(List<NotaFiscalItem> itens) {
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			// Desabilita os campos por padrao
			this.getEditBeneficiador().setEnabled(false);
			this.getEditClienteDoBeneficiador().setEnabled(false);

			for (NotaFiscalItem item : itens) {
				NaturezaOperacao operacao = NaturezaOperacaoRN.getInstance().buscarPorId(item.getIdCfop());
				if (operacao == null) {
					continue;
				}

				PosseItem posseItem = operacao.getPosseItem();
				boolean propriedadeTerceiros = PosseItem.PROPRIEDADE_TERCEIROS_EM_POSSE_DO_INFORMANTE.equals(posseItem);
				boolean isOperacaoTriangulacao = operacao.getTipoRemessaEmTerceiros() != null
						&& operacao.getTipoRemessaEmTerceiros().isTriangulacao();

				if (isOperacaoTriangulacao) {
					if (!propriedadeTerceiros
							&& TipoRemessaTerceiros.ENVIO.equals(operacao.getTipoRemessaEmTerceiros())) {
						this.getEditBeneficiador().setEnabled(true);
						this.getEditClienteDoBeneficiador().setEnabled(false);
						return;
					}

					else if (propriedadeTerceiros
							&& TipoRemessaTerceiros.RECEBIMENTO_BENEFICIAMENTO.equals(operacao.getTipoRemessaEmTerceiros())) {
						this.getEditBeneficiador().setEnabled(false);
						this.getEditClienteDoBeneficiador().setEnabled(true);
						return;
					}
				}
			}
		}
	}

	public UnicoForm getFormExtemporanea() {
		if (this.formExtemporanea == null) {
			this.formExtemporanea = new UnicoForm();
			this.formExtemporanea.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), 
					this.getEditDataExtemporanea(),	15, true);
			
			if (!getNotaFiscalView().isNotaSped()) {
				this.formExtemporanea.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), 
						this.getEditChaveNfeEntrada(),	35, true);
			}
		}
		return this.formExtemporanea;
	}

	public UnicoDateField getEditDataExtemporanea() {
		if (this.editDataExtemporanea == null) {
			this.editDataExtemporanea = new UnicoDateField(StringDecoder.decode(""));
			this.editDataExtemporanea.addValidador((campo, valor) -> {
				LocalDate dataExtemporanea = this.editDataExtemporanea.getLocalDate();
				LocalDate dataEmissao = getNotaFiscalView()
						.getPanelCabecalho()
						.getTxtEmissao()
						.getLocalDate();
				
				if(dataExtemporanea != null && dataEmissao != null) {
					
					LocalDate dataExtemporaneaMenorData = 
						DataHoraFactory.of(dataExtemporanea.getYear(), dataExtemporanea.getMonthValue(), 1);
					LocalDate dataEmissaoMenorData = 
						DataHoraFactory.of(dataEmissao.getYear(), dataEmissao.getMonthValue(), 1);
					
					if(dataEmissaoMenorData.compareTo(dataExtemporaneaMenorData) >= 0) {
						throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
								StringDecoder.decode(""));
					}
				}
			});
		}
		return this.editDataExtemporanea;
	}

	private UnicoFormPanel getPanelNotaFiscalReferenciada() {
		if (this.panelNotaFiscalReferenciada == null) {
			UnicoTableBotoesPanel panelBotoes = new UnicoTableBotoesPanel();
			panelBotoes.setPreferredSize(new Dimension(180, 180));
			panelBotoes.setLarguraPadraoBotao(70);
			panelBotoes.setTable(getTableNotaReferenciada());

			panelBotoes.addBotao(this.getBotaoIncluirNota());
			panelBotoes.addBotao(this.getBotaoExcluirNota());

			UnicoForm formNotaPrincipal = new UnicoForm(StringDecoder.decode(""));

			formNotaPrincipal.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), 
					getTxtNumeroNotaFiscalReferenciada(), 15, false, false);
			formNotaPrincipal.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), 
					getTxtModeloNotaFiscalReferenciada(), 10, false,	false);
			formNotaPrincipal.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), 
					getTxtSerieNotaFiscalReferenciada(), 10, false, true);

			formNotaPrincipal.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), 
					getComboEntidadeNotaFiscalReferenciada(), 48, false, false);

			formNotaPrincipal.addFormComponente(StringDecoder.decode(""), null, 
					this.getBotaoGravarNota(), 10, false, false);

			this.panelNotaFiscalReferenciada = new UnicoFormPanel();
			this.panelNotaFiscalReferenciada.setTitulo(StringDecoder.decode(""));
			this.panelNotaFiscalReferenciada.add(StringDecoder.decode(""), formNotaPrincipal, true);
			this.panelNotaFiscalReferenciada.add(StringDecoder.decode(""), panelBotoes,
			false);
		}

		return this.panelNotaFiscalReferenciada;
	}

	public UnicoTextField getTxtModeloNotaFiscalReferenciada() {
		if (this.txtModeloNotaFiscalReferenciada == null) {
			this.txtModeloNotaFiscalReferenciada = new UnicoTextField(3,
					StringDecoder.decode(""));
		}

		return this.txtModeloNotaFiscalReferenciada;
	}

	public UnicoTextField getTxtNumeroNotaFiscalReferenciada() {
		if (this.txtNumeroNotaFiscalReferenciada == null) {
			this.txtNumeroNotaFiscalReferenciada = new UnicoTextField(20,
					StringDecoder.decode(""));
		}

		return this.txtNumeroNotaFiscalReferenciada;
	}

	public UnicoTextField getTxtSerieNotaFiscalReferenciada() {
		if (this.txtSerieNotaFiscalReferenciada == null) {
			this.txtSerieNotaFiscalReferenciada = new UnicoTextField(5,
					StringDecoder.decode(""));
		}

		return this.txtSerieNotaFiscalReferenciada;
	}

	public UnicoEntidadeComponente getComboEntidadeNotaFiscalReferenciada() {
		if (this.comboEntidadeNotaFiscalReferenciada == null) {
			this.comboEntidadeNotaFiscalReferenciada = new UnicoEntidadeComponente(TipoEntidade.TODOS);
		}

		return this.comboEntidadeNotaFiscalReferenciada;
	}

	public UnicoForm getFormNotaReferenciadaProdutor() {
		if (this.formNotaReferenciadaProdutor == null) {
			this.formNotaReferenciadaProdutor = new UnicoForm(StringDecoder.decode(""));

			this.formNotaReferenciadaProdutor.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
			getEditNumeroNotaProdutor(), 15, false);
			
			this.formNotaReferenciadaProdutor.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
			getComboModeloNotaProdutor(), 20, false);
			
			this.formNotaReferenciadaProdutor.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
			getEditNumeroSerieNotaProdutor(), 5, false);
			
			this.formNotaReferenciadaProdutor.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
			getEditDataEmissaoNotaProdutor(), 15, false);
		}
		return this.formNotaReferenciadaProdutor;
	}

	public UnicoTextField getEditNumeroNotaProdutor() {
		if (this.editNumeroNotaProdutor == null) {
			this.editNumeroNotaProdutor = new UnicoTextField(StringDecoder.decode(""));
			this.editNumeroNotaProdutor.setApenasNumeros(true);
		}
		return this.editNumeroNotaProdutor;
	}

	public UnicoEnumComboBox<ModeloNotaFiscal> getComboModeloNotaProdutor() {
		if (this.comboModeloNotaProdutor == null) {
			this.comboModeloNotaProdutor = new UnicoEnumComboBox<ModeloNotaFiscal>(ModeloNotaFiscal.class,
					ModeloNotaFiscal.getModelosNotaProdutor(),
					StringDecoder.decode(""));
		}
		return this.comboModeloNotaProdutor;
	}

	public UnicoDateField getEditDataEmissaoNotaProdutor() {
		if (this.editDataEmissaoNotaProdutor == null) {
			this.editDataEmissaoNotaProdutor = new UnicoDateField(StringDecoder.decode(""));
		}
		return this.editDataEmissaoNotaProdutor;
	}

	public UnicoTextField getEditNumeroSerieNotaProdutor() {
		if (this.editNumeroSerieNotaProdutor == null) {
			this.editNumeroSerieNotaProdutor = new UnicoTextField(StringDecoder.decode(""));
		}
		return this.editNumeroSerieNotaProdutor;
	}

	public UnicoFormPanel getPanelDocumentosReferenciadosOperacao() {
		if (this.panelDocumentosReferenciadosOperacao == null) {
			UnicoTableBotoesPanel panelBotoes = new UnicoTableBotoesPanel();
			panelBotoes.setPreferredSize(new Dimension(180, 180));
			panelBotoes.setLarguraPadraoBotao(70);
			panelBotoes.setTable(this.getTableOperacoes());

			panelBotoes.addBotao(this.getBotaoIncluirOperacao());
			panelBotoes.addBotao(this.getBotaoExcluirOperacao());

			UnicoForm formOperacaoReferenciada = new UnicoForm(StringDecoder.decode(""));

			formOperacaoReferenciada.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), 
					this.getEditNumeroCOO(), 25, false, false);

			formOperacaoReferenciada.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), 
					this.getEditNumeroPDV(), 25, false, false);

			formOperacaoReferenciada.addFormComponente(StringDecoder.decode(""), null, 
					this.getBotaoGravarOperacao(), 10, false,false);

			this.panelDocumentosReferenciadosOperacao = new UnicoFormPanel();
			this.panelDocumentosReferenciadosOperacao.setTitulo(StringDecoder.decode(""));
			this.panelDocumentosReferenciadosOperacao.add(StringDecoder.decode(""),formOperacaoReferenciada, true);
			this.panelDocumentosReferenciadosOperacao.add(StringDecoder.decode(""),panelBotoes, false);
		}
		return this.panelDocumentosReferenciadosOperacao;
	}

	 public UnicoNumberField getEditNumeroCOO() {
		if (this.editNumeroCOO == null) {
			this.editNumeroCOO = new UnicoNumberField("",
					StringDecoder.decode(""));
		}
		return this.editNumeroCOO;
	}

	 public UnicoNumberField getEditNumeroPDV() {
		if (this.editNumeroPDV == null) {
			this.editNumeroPDV = new UnicoNumberField("",
					StringDecoder.decode(""));
		}
		return this.editNumeroPDV;
	}

	public UnicoTable<NotaFiscalDocumentoReferenciado> getTableOperacoes() {
		if (this.tableOperacoes == null) {
			this.tableOperacoes = new UnicoTable<NotaFiscalDocumentoReferenciado>(
					this.getColunasTableOperacao());
		}
		return this.tableOperacoes;
	}

	public List<UnicoTableModelTwoColuna> getColunasTableOperacao() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""),
				StringDecoder.decode("")));
		return colunas;
	}

	public UnicoButton getBotaoIncluirOperacao() {
		if (this.botaoIncluirOperacao == null) {
			this.botaoIncluirOperacao = new UnicoButton(StringDecoder.decode(""),
					StringDecoder.decode(""),
					IconesFactory.Botoes.INCLUIR);

			this.botaoIncluirOperacao.addActionListener(evento -> this.limparCamposOperacao());
		}
		return this.botaoIncluirOperacao;
	}

	public UnicoButton getBotaoExcluirOperacao() {
		if (this.botaoExcluirOperacao == null) {
			this.botaoExcluirOperacao = new UnicoButton(StringDecoder.decode(""),
					StringDecoder.decode(""),
					IconesFactory.Botoes.EXCLUIR);
			this.botaoExcluirOperacao.addActionListener(evento -> this.excluirOperacoesSelecionadas());
		}
		return this.botaoExcluirOperacao;
	}

	public void excluirOperacoesSelecionadas() {

		if (MensagemSistema.showMensagemPerguntaOKCANCEL(StringDecoder.decode(""),
				StringDecoder.decode("")) == JOptionPane.CANCEL_OPTION) {
			return;
		}

		int[] rows;
		if ((rows = this.getTableOperacoes().getSelectedRows()).length > 0) {

			List<NotaFiscalDocumentoReferenciado> lista = new ArrayList<NotaFiscalDocumentoReferenciado>();
			
			for (int i : rows) {
				lista.add(this.getTableOperacoes().getFonteDados().get(i));
			}

			Iterator<NotaFiscalDocumentoReferenciado> it = lista.iterator();

			while (it.hasNext()) {
				NotaFiscalDocumentoReferenciado documento = it.next();
				this.getTableOperacoes().getFonteDados().remove(documento);
			}
		}
		this.getTableOperacoes().fireTableDataChanged();
		this.limparCamposOperacao();
	}
	
	public void limparCamposOperacao() {
		this.getEditNumeroCOO().setValor(null);
		this.getEditNumeroPDV().setValor(null);
		this.getEditNumeroCOO().requestFocus();
	}

}
