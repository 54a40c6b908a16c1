package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.util.Contribuinte;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.ibge.ConsultaCidadeIBGE;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.conhecimento.EntidadeTipoUnidadeMedida;
import br.telnerio.commons.domain.pojo.entidade.EntidadeSPCHistorico;
import br.telnerio.commons.domain.pojo.entidade.MetaVenda;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoUnidadeMedida;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CepRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.LocalDateTimeCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaConsultaContribuinte;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class EntidadeView extends UnicoFormPanel<Entidade> {
	private UnicoMaskField txtCNPJ;
	private UnicoTextField txtNome;
	private UnicoEnumComboBox<TipoUnidadeMedida> comboTipoUnidadeMedida;
	private EntidadeTipoUnidadeMedida tipoUnidadeMedida;
	private UnicoTableBotoesPanel tablePanelUnidade;
	private UnicoFormPanel<?> panelUnidade;
	private UnicoForm formUnidade;
	private UnicoTable<MetaVenda> tableMetasVendas;
	private UnicoNumberField editValorMetaVenda;
	private UnicoPeriodoComponente editPeriodoMeta;
	private UnicoButton botaoOkMetaVenda;
	private UnicoTable<EntidadeSPCHistorico> tableEntidadeSPCHitorico;
	private UnicoButton botaoOkSPC;

	public EntidadeTipoUnidadeMedida getTipoUnidadeMedida() {
		if(comboTipoUnidadeMedida == null) {
			comboTipoUnidadeMedida = new UnicoEnumComboBox<>(TipoUnidadeMedida.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoUnidadeMedida.setValidaComponenteAoGravar(false);
			comboTipoUnidadeMedida.setObrigatorio(true);
		}
		return this.tipoUnidadeMedida;
	}

	public UnicoTableBotoesPanel getTablePanelUnidade() {
		if(this.tablePanelUnidade == null) {
			this.tablePanelUnidade = new UnicoTableBotoesPanel();
			this.tablePanelUnidade.setPreferredSize(new Dimension(500, 200));
			this.tablePanelUnidade.setLarguraPadraoBotao(70);
			this.tablePanelUnidade.setTable(getTableUnidadeMedida());
			this.tablePanelUnidade.addBotao(getBotaoIncluirUnidade());
			this.tablePanelUnidade.addBotao(getBotaoAlterarUnidade());
			this.tablePanelUnidade.addBotao(getBotaoExcluirUnidade());
		}
		return this.tablePanelUnidade;
	}

	public UnicoFormPanel getPanelUnidade() {
		if(this.panelUnidade == null) {
			this.panelUnidade = new UnicoFormPanel<>();
			this.panelUnidade.setTitulo("");
			this.panelUnidade.add(XorStringDecoderA.decryptWithFixedKey(""), getFormUnidade(), true);
			this.panelUnidade.add(XorStringDecoderA.decryptWithFixedKey(""), getTablePanelUnidade(), false);
		}
		return this.panelUnidade;
	}

	public UnicoForm getFormUnidade() {
		if(this.formUnidade == null) {
			this.formUnidade = new UnicoForm();
			this.formUnidade.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCodigoUnidade(), 12, false, false);
			this.formUnidade.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoUnidadeMedida(), 14, false, false);
			this.formUnidade.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoGravarUnidade(), 10, false, false);
		}
		return this.formUnidade;
	}

	public UnicoTable<MetaVenda> getTableMetasVendas() {
		if(tableMetasVendas == null) {
			tableMetasVendas = new UnicoTable<MetaVenda>(getColunasMetas());
			tableMetasVendas.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evento) {
					super.mouseClicked(evento);

					if(evento.getClickCount() >= 2) {
						carregaMetaVendaParaAlterar();
					}
				}

			});
		}
		return tableMetasVendas;
	}

	public UnicoTable<EntidadeSPCHistorico> getTableSPCHistorico() {
		if(tableEntidadeSPCHitorico == null) {
			tableEntidadeSPCHitorico = new UnicoTable<EntidadeSPCHistorico>(getColunasSPCHistorico());
		}

		return tableEntidadeSPCHitorico;
	}

	public List<UnicoTableModelTwoColuna> getColunasMetas() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

		LocalDateCellRenderer renderer = new LocalDateCellRenderer("");
		BigDecimalCellRenderer rendererDecimal = new BigDecimalCellRenderer(2);

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), renderer, 80));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), renderer, 80));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), rendererDecimal, 130));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), rendererDecimal, 130));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), rendererDecimal, 130));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), rendererDecimal, 130));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), rendererDecimal, 67));

		return colunas;

	}

	public List<UnicoTableModelTwoColuna> getColunasSPCHistorico() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

		LocalDateTimeCellRenderer renderer = new LocalDateTimeCellRenderer(XorStringDecoderA.decryptWithFixedKey(""));

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), renderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));

		return colunas;

	}

	public UnicoNumberField getEditValorMetaVenda() {
		if(editValorMetaVenda == null) {
			editValorMetaVenda = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editValorMetaVenda;
	}

	public void chamaJanelaConsultaContribuinte() throws UnicoMensagemUsuarioException {
		JanelaConsultaContribuinte janela = new JanelaConsultaContribuinte();
		JanelaConsultaContribuinte janelaConsulta = janela;
		janelaConsulta.setVisible(true);

		if(janelaConsulta.isOk()) {
			setCursor(Cursor.getDefaultCursor());
			Contribuinte contribuinte = janelaConsulta.getContribuinte();

			if(!Util.stringNullOrEmpty((contribuinte.getCNPJ()))) {
				if(Util.stringNullOrEmpty(contribuinte.getFantasia())) {
					getTxtNome().setValor(contribuinte.getRazaoSocial());
				}
				else {
					getTxtNome().setValor(contribuinte.getFantasia());
				}
			}
			else {
				if(Util.stringNullOrEmpty(contribuinte.getRazaoSocial())) {
					getTxtNome().setValor(contribuinte.getFantasia());
				}
				else {
					getTxtNome().setValor(contribuinte.getRazaoSocial());
				}
			}

			if(!Util.stringNullOrEmpty(contribuinte.getCNPJ())) {
				getComboTipoPessoa().setValor(TipoPessoa.JURIDICA);
				getTxtCNPJ().setValor(contribuinte.getCNPJ());
			}
			else {
				if(!Util.stringNullOrEmpty(contribuinte.getCPF())) {
					getComboTipoPessoa().setValor(TipoPessoa.FISICA);
					getTxtCPF().setValor(contribuinte.getCPF());
				}
			}

			if(!Util.stringNullOrEmpty(contribuinte.getRazaoSocial())) {
				getTxtRazaoSocial().setValor(contribuinte.getRazaoSocial());
			}

        if (!Util.stringNullOrEmpty(contribuinte.getIE())) {
          if (!Util.stringNullOrEmpty(contribuinte.getCNPJ())) {
            getTxtIE().setValor(contribuinte.getIE());
          } else {
            getTxtIEPF().setValor(contribuinte.getIE());
          }
        }

			if(!Util.stringNullOrEmpty(contribuinte.getCEP())) {
				getTxtCEP().setValor(contribuinte.getCEP());
			}

			if(!Util.stringNullOrEmpty(contribuinte.getEndereco())) {
				getTxtEndereco().setValor(contribuinte.getEndereco());
			}

			if(!Util.stringNullOrEmpty(contribuinte.getNumero())) {
				getTxtNumeroEndereco().setValor(contribuinte.getNumero());
			}

			if(!Util.stringNullOrEmpty(contribuinte.getComplemento())) {
				getTxtComplemento().setValor(contribuinte.getComplemento());
			}

			if(!Util.stringNullOrEmpty(contribuinte.getBairro())) {
				getTxtBairro().setValor(contribuinte.getBairro());
			}

			if(!Util.stringNullOrEmpty(contribuinte.getDataFundacao())) {
				getTxtDataFundacao().setValor(DataHoraFactory.string2LocalDate(contribuinte.getDataFundacao(), XorStringDecoderA.decryptWithFixedKey("")));
			}

			//Atualiza Estado e Municipio
			Estado estado = EstadoRN.getInstance().buscarPorCodigo(contribuinte.getUF());

			if(estado != null) {
				getComboEstado().setValor(estado.getId());
				Cidade cidade;
				Long codigoIBGE = null;

				if(!Util.stringNullOrEmpty(contribuinte.getCodigoMunicipio())) {
					codigoIBGE = Util.string2Long(contribuinte.getCodigoMunicipio());
				}
				else {
					//Busca codigo IBGE pelo nome do municipio
					ConsultaCidadeIBGE consulta = new ConsultaCidadeIBGE();
					Long resultado = consulta.consultarCodigoIBGE(estado.getCodigoIbge(), contribuinte.getMunicipio());

					if(!Util.longNullOuZero(resultado)) {
						codigoIBGE = resultado;
					}
				}

				if(!Util.longNullOuZero(codigoIBGE)) {
					cidade = CidadeRN.getInstance().buscarPorCodigoIBGE(codigoIBGE);

					if(cidade == null) {
						cidade = CidadeRN.getInstance().buscarPorNomeIgual(contribuinte.getMunicipio(), estado.getId());

						if(cidade == null) {
							cidade = CidadeCommonRN.getInstance().buscarPorNomeSemAcento(contribuinte.getMunicipio(), estado.getId());
						}

						if(cidade == null) {
							//Cadastra a cidade no estado encontrado
							cidade = CidadeCommonRN.getInstance().cadastraNovaCidade(codigoIBGE, Util.removerAcentos(contribuinte.getMunicipio()), estado.getId(), Contexto.getInstance().getSessao());

							//Atualiza combo
							getComboCidade().atualizaDados();
						}

						//Usa a cidade do CEP informado, quando cadastrado
						Cep cep = CepRN.getInstance().buscarPorCep(Contexto.getInstance().getSessao(), contribuinte.getCEP());

						if(cep != null && cidade != null) {
							cidade = CidadeRN.getInstance().buscarPorId(cep.getIdCidade());
						}

					}

					if(cidade != null) {
						getComboCidade().setValor(cidade.getId());
					}

				}
			}

			if(!Util.stringNullOrEmpty(contribuinte.getEmail())) {
				getTxtEmail().setValor(contribuinte.getEmail());
			}

			if(!Util.stringNullOrEmpty(contribuinte.getTelefone())) {
				getTxtFone().setValor(contribuinte.getTelefone());
			}

			getChkInativo().setValor(contribuinte.isInativo());

			if(contribuinte.isInativo()) {
				MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}

		}

	}

	public UnicoPeriodoComponente getEditPeriodoMeta() {
		if(editPeriodoMeta == null) {
			editPeriodoMeta = new UnicoPeriodoComponente();
		}
		return editPeriodoMeta;
	}

	public UnicoButton getBotaoOkMetaVenda() {
		if(botaoOkMetaVenda == null) {
			botaoOkMetaVenda = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaoOkMetaVenda.addActionListener(evento -> {
				try {
					addMetaVenda();
				} catch(UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoOkMetaVenda;
	}

	public UnicoButton getBotaoOkSPC() {
		if(botaoOkSPC == null) {
			botaoOkSPC = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaoOkSPC.addActionListener(evento -> addSPCHistorico());
		}
		return botaoOkSPC;
	}
}
