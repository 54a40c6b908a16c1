package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeEnderecoAdicional;
import br.telnerio.commons.domain.pojo.enuns.TipoEndereco;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTable;

import unnamed.StringDecoder;

public class EntidadeView extends UnicoFormPanel<Entidade> {

    private UnicoForm formEnderecoCobranca2;
    private UnicoForm formPessoaJuridica;

    private UnicoFormPanel<?> panelEnderecosAdicionais;
    private UnicoTable<EntidadeEnderecoAdicional> tableEnderecosAdicionais;
    private UnicoButton botaoIncluirEnderecoAdicional;
    private UnicoButton botaoAlterarEnderecoAdicional;
    private UnicoButton botaoExcluirEnderecoAdicional;
    private UnicoButton botaoOkEnderecoAdicional;

    private EntidadeEnderecoAdicional enderecoAdicionalAtual;

    public UnicoForm getFormEnderecoCobranca2() {
        if (formEnderecoCobranca2 == null) {
            formEnderecoCobranca2 = new UnicoForm();
            formEnderecoCobranca2.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtBairroCobranca(),
                    50, true);
            formEnderecoCobranca2.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtDataNascimentoCobranca(),
                    14, true);
            formEnderecoCobranca2.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtFoneCobranca(),
                    20, true);
            formEnderecoCobranca2.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtCelularCobranca(),
                    20, true);
            formEnderecoCobranca2.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtEmailCobranca(),
                    50, true);
        }
        return formEnderecoCobranca2;
    }

    public UnicoForm getFormPessoaJuridica() {
        if (formPessoaJuridica == null) {
            formPessoaJuridica = new UnicoForm();
            formPessoaJuridica.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtRazaoSocial(),
                    50, true);
            formPessoaJuridica.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtCNPJ(), 20,
                    false, true);
            formPessoaJuridica.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getComboTipoContribuintePJ(), 20, false, true);
            formPessoaJuridica.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtIE(),
                    20,
                    false, false);
            formPessoaJuridica.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtIM(),
                    20,
                    true);
            formPessoaJuridica.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtDataFundacao(),
                    14, false, false);
            formPessoaJuridica.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtFaturamento(),
                    20, false, true);
            formPessoaJuridica.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtContato(),
                    50, true);
            formPessoaJuridica.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtFoneFixoContato(), 20,
                    false);
            formPessoaJuridica.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtCelularContato(),
                    20, false);
            formPessoaJuridica.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtDataNascimentoContato(),
                    14, true);

            if (isCliente() || isFornecedor()) {
                formPessoaJuridica.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        getComboTipoEnquadramento(), 30, true);
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INCENTIVO_FISCAL)
                        || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OPERACAO_FISCAL)) {
                    formPessoaJuridica
                            .addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                                    getComboIncentivoFiscal(), 40, false, true, true);
                }
            }
        }
        return formPessoaJuridica;
    }

    public UnicoFormPanel<?> getPanelEnderecosAdicionais() {
        if (panelEnderecosAdicionais == null) {
            panelEnderecosAdicionais = new UnicoFormPanel<>();

            panelEnderecosAdicionais.add(StringDecoder.decode(""), getFormEnderecoAdicional(), true);

            UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
            panel.setTable(getTableEnderecosAdicionais());
            panel.addBotao(getBotaoIncluirEnderecoAdicional());
            panel.addBotao(getBotaoAlterarEnderecoAdicional());
            panel.addBotao(getBotaoExcluirEnderecoAdicional());
            panelEnderecosAdicionais.add(StringDecoder.decode(""), panel, true);
        }
        return panelEnderecosAdicionais;
    }

    public UnicoButton getBotaoOkEnderecoAdicional() {
        if (botaoOkEnderecoAdicional == null) {
            botaoOkEnderecoAdicional =
                    new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoOkEnderecoAdicional.addActionListener(evento -> {
                try {
                    addEnderecoAdicional();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return botaoOkEnderecoAdicional;
    }

    private void addEnderecoAdicional() throws UnicoMensagemUsuarioException {
        if (Util.stringNullOrEmpty(getTxtCEPAdicional().getValor())) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
                    StringDecoder.decode(""));
        }

        if (Util.stringNullOrEmpty(getTxtEnderecoAdicional().getValorString())) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
                    StringDecoder.decode(""));
        }

        boolean novoRegistro = enderecoAdicionalAtual == null;

        if (novoRegistro) {
            enderecoAdicionalAtual = new EntidadeEnderecoAdicional();
        }

        enderecoAdicionalAtual.setTipoEndereco(TipoEndereco.ENTREGA);

        enderecoAdicionalAtual.getContato().setNome(getTxtNomeAdicional().getValorString());
        enderecoAdicionalAtual.getEndereco().setCep(getTxtCEPAdicional().getValor());
        enderecoAdicionalAtual.getEndereco().setIdEstado(getComboEstadoAdicional().getValorLong());
        enderecoAdicionalAtual.getEndereco().setIdCidade(getComboCidadeAdicional().getValorLong());
        enderecoAdicionalAtual.getEndereco().setEndereco(getTxtEnderecoAdicional().getValorString());
        enderecoAdicionalAtual.getEndereco().setNumero(getTxtNumeroEnderecoAdicional().getValorString());
        enderecoAdicionalAtual.getEndereco().setComplemento(getTxtComplementoAdicional().getValorString());
        enderecoAdicionalAtual.getEndereco().setBairro(getTxtBairroAdicional().getValorString());
        enderecoAdicionalAtual.getContato().setDataNascimento(getTxtDataNascimentoAdicional().getLocalDate());
        enderecoAdicionalAtual.getContato().setTelefone(getTxtFoneAdicional().getValorString());
        enderecoAdicionalAtual.getContato().setCelular(getTxtCelularAdicional().getValorString());
        enderecoAdicionalAtual.getContato().setEmail(getTxtEmailAdicional().getValorString());
        enderecoAdicionalAtual.getContato().setTipoPessoa((TipoPessoa) getComboTipoPessoaAdicional().getValor());
        enderecoAdicionalAtual.getContato().setCnpjCpf(getEditCnpjCpfAdicional().getValorString());

        if (novoRegistro) {
            getTableEnderecosAdicionais().getFonteDados().add(enderecoAdicionalAtual);
        }

        getTableEnderecosAdicionais().fireTableDataChanged();

        limpaCamposEnderecoAdicional();
    }

    public UnicoButton getBotaoIncluirEnderecoAdicional() {
        if (botaoIncluirEnderecoAdicional == null) {
            botaoIncluirEnderecoAdicional =
                    new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirEnderecoAdicional.addActionListener(evento -> limpaCamposEnderecoAdicional());
        }
        return botaoIncluirEnderecoAdicional;
    }

    private void limpaCamposEnderecoAdicional() {
        enderecoAdicionalAtual = null;

        getTxtNomeAdicional().setValor(null);
        getComboTipoPessoaAdicional().setValor(null);
        getEditCnpjCpfAdicional().setValor(null);
        getTxtCEPAdicional().setValor(null);
        getComboEstadoAdicional().setValor(null);
        getComboCidadeAdicional().setValor(null);
        getTxtEnderecoAdicional().setValor(null);
        getTxtNumeroEnderecoAdicional().setValor(null);
        getTxtComplementoAdicional().setValor(null);
        getTxtBairroAdicional().setValor(null);
        getTxtDataNascimentoAdicional().setValor(null);
        getTxtFoneAdicional().setValor(null);
        getTxtCelularAdicional().setValor(null);
        getTxtEmailAdicional().setValor(null);

        getTxtNomeAdicional().grabFocus();
    }

    public UnicoButton getBotaoAlterarEnderecoAdicional() {
        if (botaoAlterarEnderecoAdicional == null) {
            botaoAlterarEnderecoAdicional =
                    new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterarEnderecoAdicional.addActionListener(evento -> carregaEnderecoAdicionalParaAlterar());
        }
        return botaoAlterarEnderecoAdicional;
    }

    private void carregaEnderecoAdicionalParaAlterar() {
        int selRow = getTableEnderecosAdicionais().getSelectedRow();
        if (selRow > -1) {
            int idx = getTableEnderecosAdicionais().getSortedRowAt(selRow);
            enderecoAdicionalAtual = (EntidadeEnderecoAdicional) getTableEnderecosAdicionais().getModelo()
                    .getFonteDados().get(idx);
            getTxtNomeAdicional().setValor(enderecoAdicionalAtual.getContato().getNome());
            getComboTipoPessoaAdicional().setValor(enderecoAdicionalAtual.getContato().getTipoPessoa());
            getEditCnpjCpfAdicional().setValor(enderecoAdicionalAtual.getContato().getCnpjCpf());
            getTxtCEPAdicional().setValor(enderecoAdicionalAtual.getEndereco().getCep());
            getComboEstadoAdicional().setValor(enderecoAdicionalAtual.getEndereco().getIdEstado());
            getComboCidadeAdicional().setValor(enderecoAdicionalAtual.getEndereco().getIdCidade());
            getTxtEnderecoAdicional().setValor(enderecoAdicionalAtual.getEndereco().getEndereco());
            getTxtNumeroEnderecoAdicional().setValor(enderecoAdicionalAtual.getEndereco().getNumero());
            getTxtComplementoAdicional().setValor(enderecoAdicionalAtual.getEndereco().getComplemento());
            getTxtBairroAdicional().setValor(enderecoAdicionalAtual.getEndereco().getBairro());
            getTxtDataNascimentoAdicional().setValor(enderecoAdicionalAtual.getContato().getDataNascimento());
            getTxtFoneAdicional().setValor(enderecoAdicionalAtual.getContato().getTelefone());
            getTxtCelularAdicional().setValor(enderecoAdicionalAtual.getContato().getCelular());
            getTxtEmailAdicional().setValor(enderecoAdicionalAtual.getContato().getEmail());
        }
    }

    public UnicoButton getBotaoExcluirEnderecoAdicional() {
        if (botaoExcluirEnderecoAdicional == null) {
            botaoExcluirEnderecoAdicional =
                    new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirEnderecoAdicional.addActionListener(evento -> excluirEnderecoAdicional());
        }
        return botaoExcluirEnderecoAdicional;
    }

    private void excluirEnderecoAdicional() {
        int selRow = getTableEnderecosAdicionais().getSelectedRow();
        if (selRow > -1) {
            int idx = getTableEnderecosAdicionais().getSortedRowAt(selRow);
            getTableEnderecosAdicionais().getModelo().remove(idx);
            getTableEnderecosAdicionais().fireTableDataChanged();
        }
    }

    public UnicoTable<EntidadeEnderecoAdicional> getTableEnderecosAdicionais() {
        if (tableEnderecosAdicionais == null) {
            tableEnderecosAdicionais = new UnicoTable<>(getColunasEnderecosAdicionais());
            tableEnderecosAdicionais.setPreferredScrollableViewportSize(new Dimension(1024, 300));
            tableEnderecosAdicionais.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            tableEnderecosAdicionais.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    super.mouseClicked(evento);

                    if (evento.getClickCount() >= 2) {
                        carregaEnderecoAdicionalParaAlterar();
                    }
                }
            });
        }
        return tableEnderecosAdicionais;
    }

    private List<UnicoTableModelTwoColuna> getColunasEnderecosAdicionais() {
        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""),
                StringDecoder.decode(""), 75));
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""),
                StringDecoder.decode(""), 150));
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""),
                StringDecoder.decode(""), 275));
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""),
                StringDecoder.decode(""), 70));
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""),
                StringDecoder.decode(""), 174));
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""),
                StringDecoder.decode(""), 200));
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""),
                StringDecoder.decode(""), 80));
        return lista;
    }
}
