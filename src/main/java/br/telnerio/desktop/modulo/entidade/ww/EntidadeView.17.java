package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ContatoEntidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeDependente;
import br.telnerio.commons.domain.pojo.EntidadeFinalizador;
import br.telnerio.commons.domain.pojo.PojoDetailList;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;
import br.telnerio.commons.domain.pojo.enuns.GrauParentesco;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.crm.regranegocio.TipoContatoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDependenteRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeFinalizadorRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.RegiaoEntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class EntidadeView extends UnicoFormPanel<Entidade> {

	private EntidadeDependente dependente;

	private UnicoAutoCompletionComboBox comboRegiao;
		
	private UnicoAutoCompletionComboBox comboFinalizador;
	private UnicoTable<EntidadeFinalizador> tableFinalizadores;
	private UnicoButton botaoInserirFinalizador;
	private UnicoButton botaoIncluirFinalizador;
	private UnicoButton botaoExcluirFinalizador;
			
	private UnicoTable<EntidadeContato> tableContatos;
	private UnicoTextField editNomeContato;
	private UnicoTextField editEmailContato;
	private UnicoMaskField editCelularContato;
	private UnicoAutoCompletionComboBox comboTipoContato;
	private UnicoTextArea editObservacaoContato;
	
	/*************************************************************************************************
	 * Dependentes
	 *************************************************************************************************/

	private void gravarDependente() throws UnicoMensagemUsuarioException {
        Entidade dependente;
        if((dependente = getCbxDependentes().getValor()) == null) {
            getCbxDependentes().requestFocus();
            return;
        }
        if(getTxtCodigo().getText() != null && getTxtCodigo().getText().equals(dependente.getCodigo())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        if(EntidadeDependenteRN.getInstance().entidadeTemDependentes(dependente.getId())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        for(EntidadeDependente dep : getDependentes()) {
            EntidadeDependente dependenteLista;
            if(!(dependenteLista = dep).getIdDependente().equals(dependente.getId())) {
                continue;
            }
            if(this.dependente == null || !Util.longNullOuZero(this.dependente.getId()) && !this.dependente.getId().equals(dependenteLista.getId())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), (new StringBuilder()).append(XorStringDecoderA.decode("")).append(dependenteLista).append(XorStringDecoderA.decode("")).toString());
            }

        }

        EntidadeDependente ed;
        if((ed = EntidadeDependenteRN.getInstance().buscarPorDependente(dependente.getId())) != null) {
            Entidade cliente = EntidadeRN.getInstance().getClienteResumidoPorId(ed.getIdEntidade());
            limparCamposDependente();
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), (new StringBuilder()).append(XorStringDecoderA.decode("")).append(ed).append(XorStringDecoderA.decode("")).append(cliente).toString());
        }
        boolean alterar = true;
        if(this.dependente == null) {
            this.dependente = new EntidadeDependente();
            alterar = false;
        }
        this.dependente.setIdDependente(dependente.getId());
        this.dependente.setCodigoDependente(dependente.getCodigo());
        this.dependente.setNomeDependente(dependente.getNome());
        this.dependente.setLimiteCredito(dependente.getLimiteCredito());
        this.dependente.setGrauParentesco((GrauParentesco)getCbxGrauParentesco().getSelectedItem());
        if(!alterar) {
            getTableDependentesModel().add(this.dependente);
        }
        getTableDependentesModel().fireTableDataChanged();
        limparCamposDependente();
	}
	
    
    
    public PojoDetailList<EntidadeDependente> getDependentes() {
        return getTableDependentesModel().getFonteDados();
    }

    public void setDependentes(PojoDetailList<EntidadeDependente> dependentes) {
        getTableDependentesModel().setFonteDados(dependentes);
        getTableDependentesModel().fireTableDataChanged();
    }

    
    
	
    
    /*************************************************************************************************
     * Contatos Entidade
     *************************************************************************************************/

	private ContatoEntidade historico;
 
    
    private void alterarHistoricoContato() {
        int selectedRow;
        if((selectedRow = getTableHistorico().getSelectedRow()) > -1) {
            int row = getTableHistorico().getSortedRowAt(selectedRow);
            historico = (ContatoEntidade)getTableHistoricoContatoModel().get(row);
            getTxtDataHistorico().setValor(historico.getDataHora());
            getTxtDescricaoHistorico().setValor(historico.getDescricao());
            getComboTipoHistorico().setValor(historico.getIdTipoHistoricoContato());
            getTxtDataHistorico().requestFocus();
        }
    }

    private void excluirHistoricoContato() {
        int selectedRow;
        if((selectedRow = getTableHistorico().getSelectedRow()) > -1) {
            int row = getTableHistorico().getSortedRowAt(selectedRow);
            getTableHistoricoContatoModel().remove(row);
            getTableHistoricoContatoModel().fireTableDataChanged();
        }
    }

    private void gravarHistoricoContato() {
        boolean update = true;
        if(historico == null) {
            if(!isBtnInserirHistoricoEnabled()) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                return;
            }
            update = false;
            historico = new ContatoEntidade();
        }
        historico.setDataHora(getTxtDataHistorico().getLocalDateTime());
        historico.setDescricao(getTxtDescricaoHistorico().getText());
        historico.setIdTipoHistoricoContato((Long)getComboTipoHistorico().getValor());
        historico.setIdUsuario(Contexto.getInstance().getUsuario().getId());
        historico.setNomeUsuario(Contexto.getInstance().getUsuario().getNome());
        if(!update) {
            getTableHistoricoContatoModel().add(historico);
        }
        getTableHistoricoContatoModel().fireTableDataChanged();
        limparCamposHistorico();
    }
    
    public PojoDetailList<ContatoEntidade> getHistoricoContato() {
        return getTableHistoricoContatoModel().getFonteDados();
    }

    public void setHistoricoContato(PojoDetailList<ContatoEntidade> historicos) {
        getTableHistoricoContatoModel().setFonteDados(historicos);
        getTableHistoricoContatoModel().fireTableDataChanged();
    }

    private void limparCamposHistorico() {
        historico = null;
        getComboTipoHistorico().setValor(null);
        getTxtDataHistorico().setValor(DataHoraFactory.getDataHora());
        getTxtDescricaoHistorico().setValor(null);
        getTxtDataHistorico().requestFocus();
    }

    
    
	
	
	/*************************************************************************************************
	 * Região
	 *************************************************************************************************/
	
	public UnicoAutoCompletionComboBox getComboRegiao() {
        if(comboRegiao == null) {
            comboRegiao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            comboRegiao.setRegraNegocio(RegiaoEntidadeRN.getInstance());
        }
       
        return comboRegiao;
    }
    
   
    /*************************************************************************************************
     * Pedidos
     *************************************************************************************************/
    
    
    public List<UnicoTableModelTwoColuna> getColunasPedidos() {
        List<UnicoTableModelTwoColuna> cols = new ArrayList<>();
        cols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
        cols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new LocalDateCellRenderer("")));
        cols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2)));
        return cols;
    }
    
	
    /*************************************************************************************************
     * Finalizadores
     *************************************************************************************************/
    
    public void carregaFinalizadores(Long idEntidade) {
        if(idEntidade != null && idEntidade > 0L) {
            getTableFinalizadores().setFonteDados(EntidadeFinalizadorRN.getInstance().buscaFinalizadorPorEntidade(idEntidade));
            getTableFinalizadores().fireTableDataChanged();
        }
    }
    
    public UnicoAutoCompletionComboBox getComboFinalizador() {
        if(comboFinalizador == null) {
            comboFinalizador = new UnicoAutoCompletionComboBox("", null);
            comboFinalizador.setRegraNegocio(FinalizadorRN.getInstance());
        }
        return comboFinalizador;
    }
    
    public UnicoTable<EntidadeFinalizador> getTableFinalizadores() {
        if(tableFinalizadores == null) {
            tableFinalizadores = new UnicoTable<EntidadeFinalizador>(getColunasTableModelFinalizador());
            tableFinalizadores.getColumnModel().getColumn(0).setMaxWidth(300);
        }
        return tableFinalizadores;
    }
    
    public List<UnicoTableModelTwoColuna> getColunasTableModelFinalizador() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>(2);
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        return colunas;
    }

    public UnicoButton getBotaoInserirFinalizador() {
        if(botaoInserirFinalizador == null) {
            botaoInserirFinalizador = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoInserirFinalizador.addActionListener(e -> gravaLancamentoFinalizador());
        }
        return botaoInserirFinalizador;
    }
    
    public UnicoButton getBotaoExcluirFinalizador() {
        if(botaoExcluirFinalizador == null) {
            botaoExcluirFinalizador = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirFinalizador.setNomeAcao(XorStringDecoderA.decode(""));
            botaoExcluirFinalizador.addActionListener(e -> {
                excluirLancamentoFinalizador();
            });
        }
        return botaoExcluirFinalizador;
    }
    
    public UnicoButton getBotaoIncluirFinalizador() {
        if(botaoIncluirFinalizador == null) {
            botaoIncluirFinalizador = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirFinalizador.setNomeAcao(XorStringDecoderA.decode(""));
            botaoIncluirFinalizador.addActionListener(e -> {
                limparCamposFinalizador();
            });
        }
        return botaoIncluirFinalizador;
    }

    public void limparCamposFinalizador() {
        this.getComboFinalizador().setValor(null);
        this.getComboFinalizador().requestFocus();
    }

    public void excluirLancamentoFinalizador() {
        if(getTableFinalizadores().getSelectedRow() >= 0) {
            getTableFinalizadores().getModelo().remove(getTableFinalizadores().getSelectedRow());
        }
        getTableFinalizadores().fireTableDataChanged();
        limparCamposFinalizador();
    }

    public void gravaLancamentoFinalizador() {
        if(getComboFinalizador().getValorLong() == null || getComboFinalizador().getValorLong().equals(0L)) {
            this.getComboFinalizador().requestFocus();
            return;
        }
        List<EntidadeFinalizador> finalizadores;
        if((finalizadores = getTableFinalizadores().getFonteDados()) != null) {
            for(EntidadeFinalizador fin : finalizadores) {
                EntidadeFinalizador finzinho;
                if(!(finzinho = fin).getIdFinalizador().equals(getComboFinalizador().getValorLong())) {
                    continue;
                }
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                getComboFinalizador().requestFocus();
                return;
            }

        }
        EntidadeFinalizador entidadeFinalizador = new EntidadeFinalizador();
        entidadeFinalizador.setIdFinalizador(getComboFinalizador().getValorLong());
        Finalizador finalizador;
        if((finalizador = FinalizadorRN.getInstance().buscarPorId(getComboFinalizador().getValorLong())) != null) {
            entidadeFinalizador.setDescricaoFinalizador(finalizador.getNome());
        }
        getTableFinalizadores().getModelo().add(entidadeFinalizador);
        getTableFinalizadores().fireTableDataChanged();
        limparCamposFinalizador();
    }
    
    
    /*************************************************************************************************
     * Contato de Entidades 
     *************************************************************************************************/

    public UnicoTable<EntidadeContato> getTableContatos() {
       if(tableContatos == null) {
            tableContatos = new UnicoTable<EntidadeContato>(getColunasTableModelContatos());
            tableContatos.getColumnModel().getColumn(0).setMaxWidth(250);
            tableContatos.getColumnModel().getColumn(1).setMaxWidth(150);
            tableContatos.getColumnModel().getColumn(2).setMaxWidth(150);
            tableContatos.getColumnModel().getColumn(3).setMaxWidth(200);
            tableContatos.getColumnModel().getColumn(4).setMaxWidth(180);
            tableContatos.getColumnModel().getColumn(5).setMaxWidth(230);
            tableContatos.getSelectionModel().addListSelectionListener(e -> carregaVisualizacaoGruposContato());
        }
        return tableContatos;
    }

    private void carregaVisualizacaoGruposContato() {
        if (getEditNomeContato().getValor() != null) return;
        EntidadeContato contato = (EntidadeContato) this.getTableContatos().getObjetoSelecionado();
        if (contato == null) return;
        if(!isMostraCamposParaCotacaoFornecedor()) return;
        if (contato.isCotacao()) {
            getComboGrupoProduto().setEnabled(true);
            getTableGrupoProdutoContatoCotacao().setFonteDados(contato.getGruposDeProdutosContato());
            getTableGrupoProdutoContatoCotacao().fireTableDataChanged();
        } else {
            getComboGrupoProduto().setEnabled(false);
        }
    }

    public List<UnicoTableModelTwoColuna> getColunasTableModelContatos() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode("")));
        return colunas;
    }
    
    public UnicoAutoCompletionComboBox getComboTipoContato() {
        if(comboTipoContato == null) {
            comboTipoContato = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1209);
            comboTipoContato.setRegraNegocio(TipoContatoRN.getInstance());
            comboTipoContato.setObrigatorio(true);
            comboTipoContato.setValidaComponenteAoGravar(false);
        }
        return comboTipoContato;
    }
    
    public UnicoMaskField getEditCelularContato() {
        if(editCelularContato == null) {
            editCelularContato = new UnicoMaskField(TipoMascara.TELEFONE_9_DIGITOS.getId(), XorStringDecoderA.decode(""));
        }
        return editCelularContato;
    }

    public UnicoTextField getEditEmailContato() {
        if(editEmailContato == null) {
            editEmailContato = new UnicoTextField(200, XorStringDecoderA.decode(""));
        }
        return editEmailContato;
    }

    public UnicoTextField getEditNomeContato() {
        if(editNomeContato == null) {
            editNomeContato = new UnicoTextField(50, XorStringDecoderA.decode(""));
            editNomeContato.setObrigatorio(true);
            editNomeContato.setValidaComponenteAoGravar(false);
            editNomeContato.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if(Util.stringNullOrEmpty(getEditNomeContato().getValorString())){
                        getTableGrupoProdutoContatoCotacao().setFonteDados(null);
                        getComboGrupoProduto().setEnabled(getChkContatoCotacao().isSelected());
                    }
                }
            });
        }
        return editNomeContato;
    }
    
    public UnicoTextArea getEditObservacaoContato() {
        if(editObservacaoContato == null) {
            editObservacaoContato = new UnicoTextArea("");
            editObservacaoContato.setTamanhoMaximo(1024);
        }
        return editObservacaoContato;
    }
    
}
