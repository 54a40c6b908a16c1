package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteCarga;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoMedidaCarga;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoMedidaCargaSimplificada;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoUnidadeMedida;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Classe que descreve a funcionalidade: Cadastro de Conhecimentos de Transportes (CTe).
 */
public class ConhecimentoTransporteView extends UnicoFormPanel<ConhecimentoTransporte> {

	private UnicoTextField editNumeroNota;
	private UnicoDateField editDataEmissaoNota;
	private UnicoNumberField editValorNota;
	private UnicoTextField editSerieNota;
	private UnicoEnumComboBox<ModeloNotaFiscal> comboModeloNota;
	private UnicoTextField editNumeroRomaneioNota;
	private UnicoTextField editNumeroPedidoNota;
	private UnicoNumberField editValorICMSNota;
	private UnicoNumberField editValorICMSSTNota;
	private UnicoNumberField editPesoKGNota;
	private UnicoNumberField editValorTotalProdutosNota;

	private UnicoTable<ConhecimentoTransporteCarga> tableCargas;
	private UnicoNumberField editQuantidadeCarga;
	private UnicoEnumComboBox<TipoUnidadeMedida> comboTipoUnidadeMedida;
	private UnicoEnumComboBox<TipoMedidaCarga> comboTipoMedidaCarga;
	private UnicoEnumComboBox<TipoMedidaCargaSimplificada> comboTipoMedidaCargaSimplificada;
	private UnicoTextField editDescricaoTipoUnidade;
	private UnicoButton botaoGravarCarga;
	private UnicoButton botaoIncluirCarga;
	private UnicoButton botaoAlterarCarga;
	private UnicoButton botaoExcluirCarga;
	private ConhecimentoTransporteCarga carga;
	private UnicoTextField editProdutoPredominante;


	/**
	 * Retorna a data de emissao da nota fiscal
	 *
	 * @return
	 */
	public UnicoDateField getEditDataEmissaoNota() {
		if (editDataEmissaoNota == null) {
			editDataEmissaoNota = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			editDataEmissaoNota.setValidaComponenteAoGravar(false);
			editDataEmissaoNota.setObrigatorio(true);
		}
		return editDataEmissaoNota;
	}

	/**
	 * Retorna o numero da Nota Fiscal
	 *
	 * @return
	 */
	public UnicoTextField getEditNumeroNota() {
		if (editNumeroNota == null) {
			editNumeroNota = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
			editNumeroNota.setValidaComponenteAoGravar(false);
			editNumeroNota.setObrigatorio(true);
		}
		return editNumeroNota;
	}
	/**
	 * Retorna o numero do pedido da Nota Fiscal
	 *
	 * @return
	 */
	public UnicoTextField getEditNumeroPedidoNota() {
		if (editNumeroPedidoNota == null) {
			editNumeroPedidoNota = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editNumeroPedidoNota;
	}
	/**
	 * Retorna o numero do romaneio da Nota Fiscal
	 *
	 * @return
	 */
	public UnicoTextField getEditNumeroRomaneioNota() {
		if (editNumeroRomaneioNota == null) {
			editNumeroRomaneioNota = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editNumeroRomaneioNota;
	}

	/**
	 * Retorna o Peso tatal da Nota Fiscal em KG
	 *
	 * @return
	 */
	public UnicoNumberField getEditPesoKGNota() {
		if (editPesoKGNota == null) {
			editPesoKGNota = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editPesoKGNota.setCasasDecimais(3);
		}
		return editPesoKGNota;
	}

	/**
	 * Retorna a Serie da Nota Fiscal
	 *
	 * @return
	 */
	public UnicoTextField getEditSerieNota() {
		if (editSerieNota == null) {
			editSerieNota = new UnicoTextField(3, XorStringDecoderA.decryptWithFixedKey(""));
			editSerieNota.setValidaComponenteAoGravar(false);
			editSerieNota.setObrigatorio(true);

		}
		return editSerieNota;
	}

	/**
	 * Retorna o valor total do ICMS da Nota Fiscal
	 *
	 * @return
	 */
	public UnicoNumberField getEditValorICMSNota() {
		if (editValorICMSNota == null) {
			editValorICMSNota = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editValorICMSNota;
	}

	/**
	 * Retorna o valor total do ICMS ST da Nota Fiscal
	 *
	 * @return
	 */
	public UnicoNumberField getEditValorICMSSTNota() {
		if (editValorICMSSTNota == null) {
			editValorICMSSTNota = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editValorICMSSTNota;
	}

	/**
	 * Retorna o Valor Total da Nota Fiscal
	 *
	 * @return
	 */
	public UnicoNumberField getEditValorNota() {
		if (editValorNota == null) {
			editValorNota = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editValorNota.setValidaComponenteAoGravar(false);
			editValorNota.setObrigatorio(true);

		}
		return editValorNota;
	}

	/**
	 * Retorna o valor tatal do Produtos da nota fiscal
	 *
	 * @return
	 */
	public UnicoNumberField getEditValorTotalProdutosNota() {
		if (editValorTotalProdutosNota == null) {
			editValorTotalProdutosNota = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editValorTotalProdutosNota.setValidaComponenteAoGravar(false);
		}
		return editValorTotalProdutosNota;

	}

	/**
	 * Retorna o combo de Modelo de Nota Fiscal
	 *
	 * @return
	 */
	public UnicoEnumComboBox<ModeloNotaFiscal> getComboModeloNota() {
		if (comboModeloNota == null) {
			comboModeloNota = new UnicoEnumComboBox<ModeloNotaFiscal>(ModeloNotaFiscal.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboModeloNota.removeAllItems();
			for (ModeloNotaFiscal mod : ModeloNotaFiscal.getModelosCTe()) {
				comboModeloNota.addItem(mod);
			}
			comboModeloNota.setValorDefault(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA);
			comboModeloNota.setObrigatorio(true);
			comboModeloNota.setValidaComponenteAoGravar(false);
			comboModeloNota.addItemListener(evento -> {
				if (comboModeloNota.getValor() != null) {
					configuraComponentesNF(comboModeloNota.getValor().equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA));
				}
			});
		}
		return comboModeloNota;
	}

	/**
	 * Ajusta a obrigatoriedade dos campos da nota conforme ela seja eletronica ou nao
	 */
	private void configuraComponentesNF(boolean notaFiscalEletronica) {
		getEditChaveAcessoNota().setObrigatorio(notaFiscalEletronica);
		getEditCfopNota().setObrigatorio(!notaFiscalEletronica);
		getEditValorTotalProdutosNota().setObrigatorio(!notaFiscalEletronica);
		if (notaFiscalEletronica) {
			getEditCfopNota().marcarValido();
			getEditValorTotalProdutosNota().marcarValido();
		} else {
			getEditChaveAcessoNota().marcarValido();
		}
	}

	/**
	 * Retorna a tabela com a relacao de cargas do CTe
	 *
	 * @return
	 */
	public UnicoTable<ConhecimentoTransporteCarga> getTableCargas() {
		if (tableCargas == null) {
			tableCargas = new UnicoTable<ConhecimentoTransporteCarga>(getColunasTableCarga());
			tableCargas.getColumnModel().getColumn(0).setPreferredWidth(50);
			tableCargas.getColumnModel().getColumn(1).setPreferredWidth(200);
			tableCargas.getColumnModel().getColumn(2).setPreferredWidth(30);
			tableCargas.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evento) {
					if (evento.getClickCount() == 2) {
						alterarCargaSelecionada();
					}
				}
			});
		}
		return tableCargas;
	}

	/**
	 * Retorna as colunas da tabela de cargas
	 *
	 * @return
	 */
	public List<UnicoTableModelTwoColuna> getColunasTableCarga() {
		List<UnicoTableModelTwoColuna> list = new ArrayList<>();
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		if (this.isVersao2()) {
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		}
		else if (this.isSimplificado()) {
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		}
		else {
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		}
		list.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer(4, 4)));
		return list;
	}

	/**
	 * Retorna o Campo de Descrição da Unidade da Capacidade de Carga
	 *
	 * @return
	 */
	public UnicoTextField getEditDescricaoTipoUnidade() {
		if (editDescricaoTipoUnidade == null) {
			editDescricaoTipoUnidade = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
			editDescricaoTipoUnidade.setValidaComponenteAoGravar(false);
			editDescricaoTipoUnidade.setObrigatorio(true);
		}
		return editDescricaoTipoUnidade;
	}

	/**
	 * Retorna o Campo de Produto Predominante
	 *
	 * @return
	 */
	public UnicoTextField getEditProdutoPredominante() {
		if (editProdutoPredominante == null) {
			editProdutoPredominante = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			editProdutoPredominante.setObrigatorio(true);
		}

		return editProdutoPredominante;
	}

	/**
	 * Retorna o campo Numerico de quantidade de Carga
	 *
	 * @return
	 */
	public UnicoNumberField getEditQuantidadeCarga() {
		if (editQuantidadeCarga == null) {
			editQuantidadeCarga = new UnicoNumberField(11, 4, XorStringDecoderA.decryptWithFixedKey(""));
			editQuantidadeCarga.setValidaComponenteAoGravar(false);
			editQuantidadeCarga.setObrigatorio(true);
			editQuantidadeCarga.setComportamentoAtual(1);
		}
		return editQuantidadeCarga;
	}

	/**
	 * Retorna o Combo de Tipo Unidade de Medida da Carga
	 *
	 * @return
	 */
	public UnicoEnumComboBox<TipoUnidadeMedida> getComboTipoUnidadeMedida() {
		if (comboTipoUnidadeMedida == null) {
			comboTipoUnidadeMedida = new UnicoEnumComboBox<TipoUnidadeMedida>(TipoUnidadeMedida.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoUnidadeMedida.setValidaComponenteAoGravar(false);
			comboTipoUnidadeMedida.setObrigatorio(true);
		}
		return comboTipoUnidadeMedida;
	}
	/**
	 * Retorna o combo de tipo da medida da carga
	 * @return
	 */
	public UnicoEnumComboBox<TipoMedidaCarga> getComboTipoMedidaCarga() {
		if (comboTipoMedidaCarga == null) {
			comboTipoMedidaCarga = new UnicoEnumComboBox<TipoMedidaCarga>(TipoMedidaCarga.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoMedidaCarga.setValidaComponenteAoGravar(false);
			comboTipoMedidaCarga.setObrigatorio(true);
		}
		return comboTipoMedidaCarga;
	}

	/**
	 * Retorna o combo de tipo da medida da carga simplificada
	 * @return
	 */
	public UnicoEnumComboBox<TipoMedidaCargaSimplificada> getComboTipoMedidaCargaSimplificada() {
		if (comboTipoMedidaCargaSimplificada == null) {
			comboTipoMedidaCargaSimplificada = new UnicoEnumComboBox<TipoMedidaCargaSimplificada>(TipoMedidaCargaSimplificada.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoMedidaCargaSimplificada.setValidaComponenteAoGravar(false);
			comboTipoMedidaCargaSimplificada.setObrigatorio(true);
		}
		return comboTipoMedidaCargaSimplificada;
	}

	/**
	 * Retorna o botao de Alterar Carga
	 *
	 * @return
	 */
	public UnicoButton getBotaoAlterarCarga() {
		if (botaoAlterarCarga == null) {
			botaoAlterarCarga = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarCarga.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoAlterarCarga.addActionListener(evento -> alterarCargaSelecionada());
		}
		return botaoAlterarCarga;
	}

	/**
	 * Retorna o botao de Excluir Carga
	 *
	 * @return
	 */
	public UnicoButton getBotaoExcluirCarga() {
		if (botaoExcluirCarga == null) {
			botaoExcluirCarga = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirCarga.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoExcluirCarga.addActionListener(evento -> excluirCargasSelecionadas());
		}
		return botaoExcluirCarga;
	}

	/**
	 * Exclui as cargas selecionadas na tabela, apos confirmacao
	 */
	public void excluirCargasSelecionadas() {
		if (MensagemSistema.showMensagemPerguntaOKCANCEL(
				XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey("")) 
			== 2) return;

		int[] rows = getTableCargas().getSelectedRows();
		if (rows.length > 0) {
			List<ConhecimentoTransporteCarga> remove = new ArrayList<ConhecimentoTransporteCarga>();
			for (int linhaObj : rows) {
				remove.add(getTableCargas().getFonteDados().get(linhaObj));
			}
			for (ConhecimentoTransporteCarga obj : remove) {
				getTableCargas().getFonteDados().remove(obj);
			}
		}
		this.getTableCargas().fireTableDataChanged();
		this.limparCamposCarga();
	}

	/**
	 * Limpa os campos da carga
	 */
	public void limparCamposCarga() {
		this.carga = null;
		this.getEditDescricaoTipoUnidade().setValor(null);
		this.getComboTipoMedidaCarga().setValor(null);
		this.getComboTipoMedidaCargaSimplificada().setValor(null);
		this.getEditQuantidadeCarga().setValor(BigDecimal.ZERO);
		this.getComboTipoUnidadeMedida().requestFocus();
	}

	/**
	 * Retorna o botao de Gravar Carga
	 *
	 * @return
	 */
	public UnicoButton getBotaoGravarCarga() {
		if (botaoGravarCarga == null) {
			botaoGravarCarga = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaoGravarCarga.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoGravarCarga.addActionListener(evento -> gravarCarga());
		}
		return botaoGravarCarga;
	}

	/**
	 * Grava a carga digitada
	 */
	public void gravarCarga() {
		if (getComboTipoUnidadeMedida().getValor() == null) {
			getComboTipoUnidadeMedida().requestFocus();
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		else {
			if (this.isVersao2()) {
				if (Util.stringNullOrEmpty(this.getEditDescricaoTipoUnidade().getValorString())) {
					this.getEditDescricaoTipoUnidade().requestFocus();
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					return;
				}
			}
			else {
				UnicoEnumComboBox<?> tipoMedidaCarga;
				if (this.isSimplificado()) {
					tipoMedidaCarga = this.getComboTipoMedidaCargaSimplificada();
				}
				else {
					tipoMedidaCarga = this.getComboTipoMedidaCarga();
				}
				if (tipoMedidaCarga.getValor() == null) {
					tipoMedidaCarga.requestFocus();
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					return;
				}
			}
			
			if (getEditQuantidadeCarga().getValor() == null || getEditQuantidadeCarga().getValor().compareTo(BigDecimal.ZERO) <= 0) {
				getEditQuantidadeCarga().requestFocus();
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}
			else {
				if (this.carga == null) {
					this.carga = new ConhecimentoTransporteCarga();
					this.getTableCargas().getModelo().add(this.carga);
				}
				this.carga.setDescricaoUnidadeMedida(this.getEditDescricaoTipoUnidade().getValorString());
				this.carga.setQuantidade(this.getEditQuantidadeCarga().getValor());
				this.carga.setUnidadeMedida(this.getComboTipoUnidadeMedida().getValor());
				if (this.isSimplificado()) {
					this.carga.setTipoMedidaCargaSimplificada(this.getComboTipoMedidaCargaSimplificada().getValor());
				}
				else {
					this.carga.setTipoMedidaCarga(this.getComboTipoMedidaCarga().getValor());
				}
				this.getTableCargas().fireTableDataChanged();
				this.limparCamposCarga();
			}
		}
	}

	/**
	 * Retorna o botao de Incluir Carga, que prepara os campos para uma nova carga
	 *
	 * @return
	 */
	public UnicoButton getBotaoIncluirCarga() {
		if (botaoIncluirCarga == null) {
			botaoIncluirCarga = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirCarga.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoIncluirCarga.addActionListener(evento -> limparCamposCarga());
		}
		return botaoIncluirCarga;
	}

}
