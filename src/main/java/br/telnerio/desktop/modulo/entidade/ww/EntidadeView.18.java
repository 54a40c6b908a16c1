package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;
import br.telnerio.commons.domain.pojo.crm.TipoContato;
import br.telnerio.commons.domain.pojo.entidade.EntidadeContatoCotacaoGrupo;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoHistorico;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.modulo.crm.regranegocio.EntidadeContatoRN;
import br.telnerio.commons.modulo.crm.regranegocio.TipoContatoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeTipoUnidadeMedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.tooltip.MensagemSistema;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

public class EntidadeView extends UnicoFormPanel<Entidade> {

	private EntidadeContato contato;

	private UnicoMaskField editTelefoneContato;

	private UnicoButton botaoInserirContato;
	private UnicoButton botaoIncluirContato;
	private UnicoButton botaoExcluirContato;
	private UnicoButton botaoAlterarContato;

	// ABA Limite Credito

	private UnicoTable<LimiteCreditoHistorico> tableLimiteCreditoHistorico;

	private UnicoNumberField editValorLimiteCreditoAtual;
	private UnicoNumberField editValorLimiteCreditoEspecialAtual;
	private UnicoNumberField editValorLimiteCreditoPretendido;
	private UnicoNumberField editValorLimiteCreditoPretendidoEspecial;

	private UnicoDateField editDataLiberacaoEspecialInicial;
	private UnicoDateField editDataLiberacaoEspecialFinal;
	private UnicoDateField editDataAtualLiberacaoEspecialInicial;
	private UnicoDateField editDataAtualLiberacaoEspecialFinal;

	private UnicoCheckBox checkLiberarClienteComAtraso;

	private UnicoButton botaoEfetuarLiberacaoCredito;

	public UnicoMaskField getEditTelefoneContato() {
		if (this.editTelefoneContato == null)
			this.editTelefoneContato = new UnicoMaskField(TipoMascara.TELEFONE.getId(), XorStringDecoderA.decode(""));

		return this.editTelefoneContato;
	}

	public UnicoButton getBotaoExcluirContato() {

        if (this.botaoExcluirContato==null) {

			this.botaoExcluirContato = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			this.botaoExcluirContato.setNomeAcao(XorStringDecoderA.decode(""));

			this.botaoExcluirContato.addActionListener(e -> excluirLancamentoContato());
		}

		return this.botaoExcluirContato;
	}

	public void excluirLancamentoContato(){
	    EntidadeContato objetoSelecionado;

        if ( (objetoSelecionado = getTableContatos().getObjetoSelecionado()) != null)
                getTableContatos().getModelo().getFonteDados().remove(objetoSelecionado);

        getTableContatos().fireTableDataChanged();

        limparCamposContato();
    }

	public void limparCamposContato() {
		this.contato = null;

		getEditNomeContato().setValor(null);
		getEditTelefoneContato().setValor(null);
		getEditCelularContato().setValor(null);
		getEditEmailContato().setValor(null);
		getEditObservacaoContato().setValor("");
		getComboTipoContato().setValor(null);

		getEditNomeContato().requestFocus();

		getComboGrupoProduto().setValor(null);
		getChkContatoCotacao().setSelected(false);

		if (isMostraCamposParaCotacaoFornecedor()) {
			getChkContatoCotacao().setSelected(false);
            getTableGrupoProdutoContatoCotacao().setFonteDados(null);
            getTableGrupoProdutoContatoCotacao().fireTableDataChanged();
        }
	}

	public UnicoButton getBotaoIncluirContato() {
        if (this.botaoIncluirContato == null) {
			this.botaoIncluirContato = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			this.botaoIncluirContato.setNomeAcao(XorStringDecoderA.decode(""));

			this.botaoIncluirContato.addActionListener(e -> limparCamposContato());
		}

		return this.botaoIncluirContato;
	}

	public UnicoButton getBotaoInserirContato() {
        if (this.botaoInserirContato == null) {
			this.botaoInserirContato = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			this.botaoInserirContato.addActionListener(e -> gravaLancamentoContato());
		}

		return this.botaoInserirContato;
	}

	public UnicoButton getBotaoAlterarContato() {
        if (this.botaoAlterarContato == null) {
			this.botaoAlterarContato = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			this.botaoAlterarContato.setNomeAcao(XorStringDecoderA.decode(""));

			this.botaoAlterarContato.addActionListener(e -> alterarContato());
		}
		return this.botaoAlterarContato;
	}

	public void alterarContato() {
	    if (getTableContatos().getSelectedRow() > -1) {
		    this.contato = getTableContatos().getModelo().get(getTableContatos().getSelectedRow());

            if (this.contato != null) {
                getEditNomeContato().setValor(this.contato.getNome());
                getEditTelefoneContato().setValor(this.contato.getTelefone());
                getEditCelularContato().setValor(this.contato.getCelular());
                getEditEmailContato().setValor(this.contato.getEmail());
                getEditObservacaoContato().setValor(this.contato.getDescricao());
                getComboTipoContato().setValor(this.contato.getIdTipoContato());

                if (isMostraCamposParaCotacaoFornecedor()) {

                    getChkContatoCotacao().setSelected(this.contato.isCotacao());

                    if (this.contato.isCotacao()) {

                            getComboGrupoProduto().setEnabled(true);

                        List<? extends Hierarquia> grupos = HierarquiaGrupoProdutoRN.getInstance()
                                   .buscarListaPorIds(this.contato.getGruposDeProdutosContato().stream()
                                           .map(EntidadeContatoCotacaoGrupo::getIdHierarquia)
                                           .collect(Collectors.toList()));

                        if (grupos != null)
                                    getComboGrupoProduto().setValor(grupos.stream().map(Hierarquia::getId)
                                            .collect(Collectors.toList()));

                        getTableGrupoProdutoContatoCotacao().setFonteDados(this.contato.getGruposDeProdutosContato());
                        getTableGrupoProdutoContatoCotacao().fireTableDataChanged();
                    }
                    else
                        getComboGrupoProduto().setEnabled(false);
                }
            }
        }
    }

	public void gravaLancamentoContato() {

        if (getEditNomeContato().getValorString() == null || getEditNomeContato().getValorString().trim().isEmpty()) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			getEditNomeContato().requestFocus();
			return;
		}

        if (getComboTipoContato().getValor() == null || getComboTipoContato().getValor().equals(Long.valueOf(0))) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			getEditNomeContato().requestFocus();
			return;
		}

        if (this.contato == null) {
            this.contato = new EntidadeContato();

            getTableContatos().getFonteDados().add(this.contato);
        }

		this.contato.setNome(getEditNomeContato().getValorString());
		this.contato.setCelular((String) getEditCelularContato().getValor());
		this.contato.setDescricao((String) getEditObservacaoContato().getValor());
		this.contato.setEmail(getEditEmailContato().getValorString());
		this.contato.setIdTipoContato(getComboTipoContato().getValorLong());
		this.contato.setTelefone((String) getEditTelefoneContato().getValor());

		TipoContato tipoContato = TipoContatoRN.getInstance().buscarPorId(getComboTipoContato().getValorLong());

        if (tipoContato != null)
			this.contato.setDescricaoTipoContato(tipoContato.getDescricao());

		if (isMostraCamposParaCotacaoFornecedor()) {

            this.contato.setCotacao(getChkContatoCotacao().isSelected());

            List<EntidadeContatoCotacaoGrupo> grupos = new ArrayList<>();

            if (getChkContatoCotacao().isSelected() && getComboGrupoProduto().getSelectedObjects() != null) {

                for (Object objeto : getComboGrupoProduto().getSelectedObjects()) {
                        if (objeto != null) {

                            ItemComboBox itemCombo = (ItemComboBox) objeto;

                            grupos.add(new EntidadeContatoCotacaoGrupo(this.contato.getIdEntidade(),
                                    (Long) itemCombo.getId(), itemCombo.getDescricao().toString()));
                        }
                    }
            }

            this.contato.setGruposDeProdutosContato(this.contato.isCotacao() ? grupos : null);

            getComboGrupoProduto().setEnabled(false);
        }

        getTableContatos().fireTableDataChanged();
        limparCamposContato();
	}

	public void carregaContatos(Long idPessoa) {
        if (idPessoa != null && idPessoa > 0) {
            getTableContatos().setFonteDados(EntidadeContatoRN.getInstance().buscaListaPorEntidade(idPessoa));
            getTableContatos().fireTableDataChanged();
        }
	}

	public void carregaUnidades(Long idPessoa) {

		if (idPessoa != null && idPessoa > 0) {
            getTableUnidadeMedida().setFonteDados(EntidadeTipoUnidadeMedidaRN.getInstance().buscarPorEntidade(idPessoa));
            getTableUnidadeMedida().fireTableDataChanged();
        }
	}

	public UnicoTable<LimiteCreditoHistorico> getTableLimiteCreditoHistorico() {

        if (this.tableLimiteCreditoHistorico == null)
			this.tableLimiteCreditoHistorico = new UnicoTable<>(getColunasLimiteCreditoHistorico());

		return this.tableLimiteCreditoHistorico;
	}

	private List<UnicoTableModelTwoColuna> getColunasLimiteCreditoHistorico() {

		LocalDateCellRenderer tableCellRenderer = new LocalDateCellRenderer("");
		BigDecimalCellRenderer renderer = new BigDecimalCellRenderer(2);

		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, tableCellRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200));
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO))
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
			
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, renderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, renderer));

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO))
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 110));

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, tableCellRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, tableCellRenderer));

        return colunas;
	}

    public UnicoNumberField getEditValorLimiteCreditoAtual() {
        if (this.editValorLimiteCreditoAtual == null) {
            this.editValorLimiteCreditoAtual = new UnicoNumberField("", XorStringDecoderA.decode(""));
            this.editValorLimiteCreditoAtual.setEnabled(false);
        }

        return this.editValorLimiteCreditoAtual;
    }

    public UnicoNumberField getEditValorLimiteCreditoEspecialAtual() {
        if (this.editValorLimiteCreditoEspecialAtual == null) {
            this.editValorLimiteCreditoEspecialAtual = new UnicoNumberField("", XorStringDecoderA.decode(""));
            this.editValorLimiteCreditoEspecialAtual.setEnabled(false);
        }

        return this.editValorLimiteCreditoEspecialAtual;
    }

    public UnicoNumberField getEditValorLimiteCreditoPretendido() {
        if (this.editValorLimiteCreditoPretendido == null)
            this.editValorLimiteCreditoPretendido = new UnicoNumberField("", XorStringDecoderA.decode(""));

        return this.editValorLimiteCreditoPretendido;
    }

    public UnicoNumberField getEditValorLimiteCreditoPretendidoEspecial() {
        if (this.editValorLimiteCreditoPretendidoEspecial == null) {
            this.editValorLimiteCreditoPretendidoEspecial = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }

        return this.editValorLimiteCreditoPretendidoEspecial;
    }

    public UnicoDateField getEditDataLiberacaoEspecialInicial() {
        if (this.editDataLiberacaoEspecialInicial == null)
            this.editDataLiberacaoEspecialInicial = new UnicoDateField(XorStringDecoderA.decode(""));

        return this.editDataLiberacaoEspecialInicial;
    }

    public UnicoDateField getEditDataLiberacaoEspecialFinal() {
        if (this.editDataLiberacaoEspecialFinal == null)
            this.editDataLiberacaoEspecialFinal = new UnicoDateField(XorStringDecoderA.decode(""));

        return this.editDataLiberacaoEspecialFinal;
    }

    public UnicoDateField getEditDataAtualLiberacaoEspecialInicial() {
        if (this.editDataAtualLiberacaoEspecialInicial == null) {
            this.editDataAtualLiberacaoEspecialInicial = new UnicoDateField(XorStringDecoderA.decode(""));
            this.editDataAtualLiberacaoEspecialInicial.setEnabled(false);
        }

        return this.editDataAtualLiberacaoEspecialInicial;
    }

    public UnicoDateField getEditDataAtualLiberacaoEspecialFinal() {
        if (this.editDataAtualLiberacaoEspecialFinal == null) {
            this.editDataAtualLiberacaoEspecialFinal = new UnicoDateField(XorStringDecoderA.decode(""));
            this.editDataAtualLiberacaoEspecialFinal.setEnabled(false);
        }

        return this.editDataAtualLiberacaoEspecialFinal;
    }

    public UnicoCheckBox getCheckLiberarClienteComAtraso() {
        if (this.checkLiberarClienteComAtraso == null)
            this.checkLiberarClienteComAtraso = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

        return this.checkLiberarClienteComAtraso;
    }

    public UnicoButton getBotaoEfetuarLiberacaoCredito() {
        if (this.botaoEfetuarLiberacaoCredito == null) {
            this.botaoEfetuarLiberacaoCredito = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            this.botaoEfetuarLiberacaoCredito.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    addLiberacaoLimiteCredito(false);
                }
            });
        }

        return this.botaoEfetuarLiberacaoCredito;
    }
}
