package br.telnerio.desktop.modulo.entidade.ww;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.EstadoCivil;
import br.telnerio.commons.domain.pojo.enuns.Sexo;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PaisRN;
import br.telnerio.commons.modulo.entidade.regranegocio.TipoHistoricoContatoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.hierarquia.ww.UnicoPlanoContasComponente;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.event.FocusAdapter;

import unnamed.StringDecoder;

public class EntidadeView extends UnicoFormPanel<Entidade> {
	private UnicoAutoCompletionComboBox comboCidadeNatural;
	private UnicoAutoCompletionComboBox comboCidadeTrabalho;

	private UnicoAutoCompletionComboBox comboCondicaoPagamento;

	private UnicoAutoCompletionComboBox comboEstado;
	private UnicoAutoCompletionComboBox comboPais;

	private UnicoComboBox comboEstadoCivil;
	private UnicoEnumComboBox<Sexo> comboSexo;

	private UnicoAutoCompletionComboBox comboEstadoCobranca;
	private UnicoAutoCompletionComboBox comboEstadoEntrega;
	private UnicoAutoCompletionComboBox comboEstadoNatural;
	private UnicoAutoCompletionComboBox comboEstadoTrabalho;
	private UnicoAutoCompletionComboBox comboEstadoAdicional;
	private UnicoAutoCompletionComboBox comboEstadoVeiculo;

	private UnicoComboBoxPautaPreco comboPautaPreco;
	private UnicoPlanoContasComponente comboPlanoContas;

	private UnicoAutoCompletionComboBox comboTipoHistorico;
	private UnicoEnumComboBox<TipoPessoa> comboTipoPessoa;

	private UnicoEnumComboBox<TipoContribuinte> comboTipoContribuintePJ;
	private UnicoEnumComboBox<TipoContribuinte> comboTipoContribuintePF;

	private UnicoEntidadeComponente componenteVendedor;
	private UnicoEntidadeComponente componenteVendedor2;
	private UnicoEntidadeComponente componenteVendedor3;

	private UnicoEntidadeComponente componenteTransportadora;

	private UnicoEnumComboBox<TipoFrete> comboTipoFrete;

	public UnicoAutoCompletionComboBox getComboCidadeNatural() {
		if (comboCidadeNatural == null) {
			comboCidadeNatural = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 15);
			comboCidadeNatural.setLoadDataOnFocus(true);
			comboCidadeNatural.setCarregarComboboxListener(() -> {
				Long valorEstadoNatural;
				if (!Util.longNullOuZero(valorEstadoNatural = getComboEstadoNatural().getValorLong()))
					return CidadeRN.getInstance().getComboPorEstado(valorEstadoNatural);
				return null;
			});
		}
		return comboCidadeNatural;
	}
	public UnicoAutoCompletionComboBox getComboCidadeTrabalho() {
		if (comboCidadeTrabalho == null) {
			comboCidadeTrabalho = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 15);
			comboCidadeTrabalho.setLoadDataOnFocus(true);
			comboCidadeTrabalho.setCarregarComboboxListener(() -> {
				Long valorEstadoTrabalho;
				if (!Util.longNullOuZero(valorEstadoTrabalho = getComboEstadoTrabalho().getValorLong()))
					return CidadeRN.getInstance().getComboPorEstado(valorEstadoTrabalho);
				return null;
			});
		}
		return comboCidadeTrabalho;
	}

	public UnicoAutoCompletionComboBox getComboCondicaoPagamento() {
		if (comboCondicaoPagamento == null) {
			comboCondicaoPagamento = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 12);
			comboCondicaoPagamento.setCarregarComboboxListener(() -> {
				Long filtroTipoDocFin = null;
				if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.TIPO_DOCUMENTO_FINANCEIRO_CLIENTE)
						&& FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO))
					filtroTipoDocFin = getComboTipoDocumento().getValorLong();
				EscopoCondicaoPagamento escopoCondicaoPagamento = null;
				if (getChkCliente().isSelected() && getChkFornecedor().isSelected())
					escopoCondicaoPagamento = EscopoCondicaoPagamento.COMPRA_VENDA;
				else if (getChkCliente().isSelected())
					escopoCondicaoPagamento = EscopoCondicaoPagamento.VENDA;
				else if (getChkFornecedor().isSelected())
					escopoCondicaoPagamento = EscopoCondicaoPagamento.COMPRA;
				return CondicaoPagamentoRN.getInstance().getSelectCombo(Contexto.getInstance().getSessao(), escopoCondicaoPagamento, filtroTipoDocFin);
			});
		}
		return comboCondicaoPagamento;
	}

	public UnicoAutoCompletionComboBox getComboEstado() {
		if (comboEstado == null) {
			comboEstado = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 16) {
				public static final long serialVersionUID = 8912318349682065270L;

				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					carregaComboCidade();
					habilitarTabEstrangeiro();
				}
			};
			comboEstado.setRegraNegocio(EstadoRN.getInstance());
			comboEstado.setObrigatorio(true);
			comboEstado.setSelectedIndex(-1);
			comboEstado.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(java.awt.event.FocusEvent evento) {
					carregaComboCidade();
					habilitarTabEstrangeiro();

					if (getComboPais().isEnabled())
						UtilDesktop.setFocoNoComponente(getComboPais());
					else
						getComboPais().transferFocus();
				}
			});
		}
		return comboEstado;
	}

	public UnicoAutoCompletionComboBox getComboPais() {
		if (comboPais == null) {
			comboPais = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), null);
			comboPais.setObrigatorio(true);
			comboPais.setRegraNegocio(PaisRN.getInstance());
			comboPais.setEnabled(false);
		}
		return comboPais;
	}
	public UnicoComboBox getComboEstadoCivil() {
		if (comboEstadoCivil == null) {
			comboEstadoCivil = new UnicoEnumComboBox<EstadoCivil>(EstadoCivil.class, StringDecoder.decode(""));
			comboEstadoCivil.setSelectedIndex(-1);
		}
		return comboEstadoCivil;
	}

	public UnicoEnumComboBox<Sexo> getComboSexo() {
		if (comboSexo == null) {
			comboSexo = new UnicoEnumComboBox<Sexo>(Sexo.class, StringDecoder.decode(""));
			comboSexo.setSelectedIndex(-1);
		}
		return comboSexo;
	}
	public UnicoAutoCompletionComboBox getComboEstadoCobranca() {
		if (comboEstadoCobranca == null) {
			comboEstadoCobranca = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 16) {
				public static final long serialVersionUID = -6987281343942045343L;

				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					carregaComboCidadeCobranca();
				}
			};
			comboEstadoCobranca.setRegraNegocio(EstadoRN.getInstance());
			comboEstadoCobranca.setSelectedIndex(-1);
			comboEstadoCobranca.getEditor().getEditorComponent().addFocusListener(new java.awt.event.FocusAdapter() {
				@Override
				public void focusLost(java.awt.event.FocusEvent evento) {
					carregaComboCidadeCobranca();
				}
			});
		}
		return comboEstadoCobranca;
	}

	public UnicoAutoCompletionComboBox getComboEstadoAdicional() {
		if (comboEstadoAdicional == null) {
			comboEstadoAdicional = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 16) {
				public static final long serialVersionUID = 1L;

				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					carregaComboCidadeAdicional();
				}
			};
			comboEstadoAdicional.setRegraNegocio(EstadoRN.getInstance());
			comboEstadoAdicional.setSelectedIndex(-1);
			comboEstadoAdicional.getEditor().getEditorComponent().addFocusListener(new java.awt.event.FocusAdapter() {
				@Override
				public void focusLost(java.awt.event.FocusEvent evento) {
					carregaComboCidadeAdicional();
				}
			});
		}
		return comboEstadoAdicional;
	}

	public UnicoAutoCompletionComboBox getComboEstadoEntrega() {
		if (comboEstadoEntrega == null) {
			comboEstadoEntrega = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 16) {
				public static final long serialVersionUID = -5195413809512490580L;

				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					carregaComboCidadeEntrega();
				}
			};
			comboEstadoEntrega.setRegraNegocio(EstadoRN.getInstance());
			comboEstadoEntrega.setSelectedIndex(-1);
			comboEstadoEntrega.getEditor().getEditorComponent().addFocusListener(new java.awt.event.FocusAdapter() {
				@Override
				public void focusLost(java.awt.event.FocusEvent evento) {
					carregaComboCidadeEntrega();
				}
			});
		}
		return comboEstadoEntrega;
	}

	public UnicoAutoCompletionComboBox getComboEstadoNatural() {
		if (comboEstadoNatural == null) {
			comboEstadoNatural = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 16) {
				public static final long serialVersionUID = -3394943007188118261L;

				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					carregaComboCidadeNatural();
				}
			};
			comboEstadoNatural.setRegraNegocio(EstadoRN.getInstance());
			comboEstadoNatural.setSelectedIndex(-1);
			comboEstadoNatural.getEditor().getEditorComponent().addFocusListener(new java.awt.event.FocusAdapter() {
				@Override
				public void focusLost(java.awt.event.FocusEvent evento) {
					carregaComboCidadeNatural();
				}
			});
		}
		return comboEstadoNatural;
	}
	public UnicoAutoCompletionComboBox getComboEstadoTrabalho() {
		if (comboEstadoTrabalho == null) {
			comboEstadoTrabalho = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 16) {
				public static final long serialVersionUID = 1722813879791251550L;

				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					carregaComboCidadeTrabalho();
				}
			};
			comboEstadoTrabalho.setRegraNegocio(EstadoRN.getInstance());
			comboEstadoTrabalho.setSelectedIndex(-1);
			comboEstadoTrabalho.getEditor().getEditorComponent().addFocusListener(new java.awt.event.FocusAdapter() {
				@Override
				public void focusLost(java.awt.event.FocusEvent evento) {
					carregaComboCidadeTrabalho();
				}
			});
		}
		return comboEstadoTrabalho;
	}
	public UnicoAutoCompletionComboBox getComboEstadoVeiculo() {
		if (comboEstadoVeiculo == null) {
			comboEstadoVeiculo = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 16);
			comboEstadoVeiculo.setRegraNegocio(EstadoRN.getInstance());
		}
		return comboEstadoVeiculo;
	}
	public UnicoComboBoxPautaPreco getComboPautaPreco() {
		if (comboPautaPreco == null)
			comboPautaPreco = new UnicoComboBoxPautaPreco();
		return comboPautaPreco;
	}

	public UnicoPlanoContasComponente getComboPlanoContas() {
		if (comboPlanoContas == null)
			comboPlanoContas = new UnicoPlanoContasComponente();
		return comboPlanoContas;
	}

	public UnicoAutoCompletionComboBox getComboTipoHistorico() {
		if (comboTipoHistorico == null) {
			comboTipoHistorico = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 42);
			comboTipoHistorico.setRegraNegocio(TipoHistoricoContatoRN.getInstance());
		}
		return comboTipoHistorico;
	}

	public UnicoEnumComboBox<TipoPessoa> getComboTipoPessoa() {
		if (comboTipoPessoa == null) {
			comboTipoPessoa = new UnicoEnumComboBox<TipoPessoa>(TipoPessoa.class, StringDecoder.decode(""));
			comboTipoPessoa.addItemListener(evento -> atualizaTabTipoPessoa(comboTipoPessoa.getValor()));
			comboTipoPessoa.setValorDefault(0);
		}
		return comboTipoPessoa;
	}

	public UnicoEnumComboBox<TipoContribuinte> getComboTipoContribuintePJ() {
		if (comboTipoContribuintePJ == null) {
			comboTipoContribuintePJ = new UnicoEnumComboBox<TipoContribuinte>(TipoContribuinte.class, StringDecoder.decode(""));
			comboTipoContribuintePJ.addItemListener(evento -> {
				TipoContribuinte tipoContribuinte = comboTipoContribuintePJ.getValor();

				boolean ieObrigatoria = false;
				boolean possuiIE = false;

				if (tipoContribuinte != null) {
					ieObrigatoria = tipoContribuinte.isIeObrigatoria();
					possuiIE = tipoContribuinte.isPossuiIEPJ();
				}
				if (!possuiIE && tipoContribuinte != null)
					getTxtIE().setValor("");

				getTxtIE().setEnabled(possuiIE && getTransacao() != null && getTransacao().isTranscaoEditavel());
				getTxtIE().setObrigatorio(ieObrigatoria);
				getTxtIE().marcarValido();
			});
		}
		return comboTipoContribuintePJ;
	}

	public UnicoEnumComboBox<TipoContribuinte> getComboTipoContribuintePF() {
		if (comboTipoContribuintePF == null) {
			comboTipoContribuintePF = new UnicoEnumComboBox<TipoContribuinte>(TipoContribuinte.class, StringDecoder.decode(""));
			comboTipoContribuintePF.addItemListener(evento -> {

				TipoContribuinte tipoContribuinte = comboTipoContribuintePF.getValor();

				boolean ieObrigatoria = false;
				boolean possuiIE = false;

				if (tipoContribuinte != null) {
					ieObrigatoria = tipoContribuinte.isIeObrigatoria();
					possuiIE = tipoContribuinte.isPossuiIEPF();
				}

				if (!possuiIE && tipoContribuinte != null)
					getTxtIEPF().setValor("");

				getTxtIEPF().setEnabled(possuiIE && getTransacao() != null && getTransacao().isTranscaoEditavel());
				getTxtIEPF().setObrigatorio(ieObrigatoria);
				getTxtIEPF().marcarValido();
			});

		}
		return comboTipoContribuintePF;

	}

	public UnicoEntidadeComponente getComponenteVendedor() {
		if (componenteVendedor == null)
			componenteVendedor = new UnicoEntidadeComponente(TipoEntidade.REPRESENTANTE);
		return componenteVendedor;
	}

	public UnicoEntidadeComponente getComponenteVendedor2() {
		if (componenteVendedor2 == null) {
			componenteVendedor2 = new UnicoEntidadeComponente(TipoEntidade.REPRESENTANTE);

			componenteVendedor2.setToolTipText(StringDecoder.decode(""));
			componenteVendedor2.setDica(StringDecoder.decode(""));
		}
		return componenteVendedor2;
	}

	public UnicoEntidadeComponente getComponenteVendedor3() {
		if (componenteVendedor3 == null) {
			componenteVendedor3 = new UnicoEntidadeComponente(TipoEntidade.REPRESENTANTE);

			componenteVendedor3.setToolTipText(StringDecoder.decode(""));
			componenteVendedor3.setDica(StringDecoder.decode(""));
		}

		return componenteVendedor3;
	}

	public UnicoEntidadeComponente getComponenteTransportadora() {
		if (componenteTransportadora == null)
			componenteTransportadora = new UnicoEntidadeComponente(TipoEntidade.TRANSPORTADORA);
		return componenteTransportadora;
	}

	public UnicoEnumComboBox<TipoFrete> getComboTipoFrete() {
		if (comboTipoFrete == null)
			comboTipoFrete = new UnicoEnumComboBox<>(TipoFrete.class, true, "");
		return comboTipoFrete;
	}
}
