package br.telnerio.desktop.modulo.pvdav.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Contato;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.entidade.ww.ComboEnderecoAdicionalEntidade;
import br.telnerio.desktop.modulo.vendas.ww.InterfaceDocumentoConferencia;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import unnamed.XorStringDecoderA;

public class DavView extends UnicoFormPanel<Dav> implements InterfaceDocumentoConferencia {

    private final TipoDocumentoDAV tipoDocumento;
    private UnicoPanel panelTotal;
    private UnicoCheckBox chkAprovado;

    private UnicoAutoCompletionComboBox comboCidadeEntrega;
    private UnicoAutoCompletionComboBox comboEstadoEntrega;

    private UnicoAutoCompletionComboBox comboTipoDocumentoFinanceiro;
    private ComboEnderecoAdicionalEntidade comboEnderecoAdicional;

    private UnicoTextField txtNomeCliente;
    private UnicoEnumComboBox<TipoPessoa> comboTipoPessoa;

    private UnicoMaskField txtCNPJ;
    private UnicoMaskField txtCPF;
    private UnicoTextField txtIE;

    private UnicoTextField txtBairroEntrega;
    private UnicoMaskField txtCelularEntrega;
    private UnicoTextField txtComplementoEntrega;
    private UnicoTextField txtEnderecoEntrega;
    private UnicoMaskField txtFoneEntrega;
    private UnicoTextField txtNumeroEnderecoEntrega;
    private UnicoTextArea txtObs;

    private UnicoTextField txtMarca;
    private UnicoTextField txtModelo;
    private UnicoNumberField txtAnoFabricacao;
    private UnicoMaskField txtPlaca;
    private UnicoTextField txtRenavam;

    private UnicoFormPanel<?> panelDetalhe;

    public UnicoAutoCompletionComboBox getComboTipoDocumentoFinanceiro() {
        if (comboTipoDocumentoFinanceiro == null) {
            comboTipoDocumentoFinanceiro = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 24);
            comboTipoDocumentoFinanceiro.setCarregarComboboxListener(() -> (TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumentoReceber(Contexto.getInstance().getSessao())));
            //Atualizar a combo de condição de pagamento se o valor do tipo documento for alterado
            comboTipoDocumentoFinanceiro.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                Long idTipoDocumentoAnterior;
                Long idCondicaoPagamentoAnterior;

                @Override
                public void focusGained(FocusEvent fe) {
                    super.focusGained(fe);
                    idTipoDocumentoAnterior = (Util.longNullOuZero(comboTipoDocumentoFinanceiro.getValorLong())) ? Long.valueOf(0L) : comboTipoDocumentoFinanceiro.getValorLong();
                    idCondicaoPagamentoAnterior = getComboCondPagto().getValorLong();
                }

                @Override
                public void focusLost(FocusEvent fe) {
                    super.focusLost(fe);
                    Long idTipoDocumentoAtual = (Util.longNullOuZero(comboTipoDocumentoFinanceiro.getValorLong())) ? Long.valueOf(0L) : comboTipoDocumentoFinanceiro.getValorLong();
                    if (!idTipoDocumentoAnterior.equals(idTipoDocumentoAtual)) {
                        getComboCondPagto().atualizaDados();
                        getComboCondPagto().setValor(idCondicaoPagamentoAnterior);
                    }
                }
            });
        }
        return comboTipoDocumentoFinanceiro;
    }

    private void initComponents() {
        add(XorStringDecoderA.decode(""), getFormGeral(), true);
        getFormGeral().add(XorStringDecoderA.decode(""), getPanelDetalhe(), true);
        add(XorStringDecoderA.decode(""), getPanelTotal(), true);

        if (isAcessoUsuario()) {
            carregaCliente(Contexto.getInstance().getUsuario().getIdEntidade());
        }
    }

    public UnicoFormPanel<?> getPanelDetalhe() {
        if (panelDetalhe == null) {
            panelDetalhe = new UnicoFormPanel<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            UnicoPanel panel = new UnicoPanel(new BorderLayout());
            panel.add(getFormItens(), XorStringDecoderA.decode(""));
            panel.add(getTableBotoesPanel(), XorStringDecoderA.decode(""));
            panel.add(getFormTotalGeral(), XorStringDecoderA.decode(""));
            panel.setTitulo(null);
            panelDetalhe.add(XorStringDecoderA.decode(""), panel, false);
            panelDetalhe.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            panelDetalhe.add(XorStringDecoderA.decode(""), getPanelSubtotal(), false);
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_DAV)) {
                if ((tipoDocumento.equals(TipoDocumentoDAV.PEDIDO) || tipoDocumento.equals(TipoDocumentoDAV.PREVENDA)) && isAcessoUsuario()) {
                    panelDetalhe.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO) && isFinanceiroQuitadoTransacaoFinanceira()) {
                        panelDetalhe.add(XorStringDecoderA.decode(""), getFormTransacaoFinanceira(), false);
                    } else {
                        panelDetalhe.add(XorStringDecoderA.decode(""), getFormFinanceiro(), false);
                    }
                }
            }
            
            if(isUtilizaTabelaFinanciamento()) {
                panelDetalhe.addNovaTab("", XorStringDecoderA.decode(""));
                panelDetalhe.add(XorStringDecoderA.decode(""), getPanelTabelaFinanciamento(), true);
            }
                        
            if (!tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO) && !tipoDocumento.equals(TipoDocumentoDAV.DAV_OS)) {
                panelDetalhe.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                panelDetalhe.add(XorStringDecoderA.decode(""), getFormEntrega(), true);
            }
            panelDetalhe.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            panelDetalhe.add(XorStringDecoderA.decode(""), getFormAvancado(), true);
            panelDetalhe.getTabbedPane().addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    if (panelDetalhe.getTabbedPane().getSelectedIndex() == 0) {
                        getTxtProduto().requestFocus();
                    }
                }
            });
        }
        return panelDetalhe;
    }

    private UnicoPanel getPanelTotal() {
        if (panelTotal == null) {
            panelTotal = new UnicoPanel();
            panelTotal.setLayout(new BorderLayout(0, 0));
            UnicoPanel panel;
            UnicoForm form = new UnicoForm();
            if (isExibirCustoTotal()) {
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCustoTotal(), 20, 1, false, false);
            }
            if (isExibirLucroTotal()) {
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditLucroBruto(), 20, 1, false, false);
            }
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTotalDocumento(), 20, 1, false, false);
            panel = new UnicoPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
            panel.add(XorStringDecoderA.decode(""), form);
            panelTotal.add(panel, XorStringDecoderA.decode(""));
        }
        return panelTotal;
    }

    public UnicoCheckBox getChkAprovado() {
        if (chkAprovado == null) {
            chkAprovado = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkAprovado;
    }

    public UnicoTextField getTxtRenavam() {
        if (txtRenavam == null) {
            txtRenavam = new UnicoTextField(XorStringDecoderA.decode(""));
            txtRenavam.setObrigatorio(true);
        }
        return txtRenavam;
    }

    public UnicoMaskField getTxtPlaca() {
        if (txtPlaca == null) {
            txtPlaca = new UnicoMaskField(TipoMascara.PLACA_VEICULO.getId(), XorStringDecoderA.decode(""));
            txtPlaca.setObrigatorio(true);
        }
        return txtPlaca;
    }

    public UnicoNumberField getTxtAnoFabricacao() {
        if (txtAnoFabricacao == null) {
            txtAnoFabricacao = new UnicoNumberField(XorStringDecoderA.decode(""));
            txtAnoFabricacao.setObrigatorio(true);
            txtAnoFabricacao.setComportamentoAtual(1);
        }
        return txtAnoFabricacao;
    }

    public UnicoTextField getTxtModelo() {
        if (txtModelo == null) {
            txtModelo = new UnicoTextField(XorStringDecoderA.decode(""));
            txtModelo.setObrigatorio(true);
        }
        return txtModelo;
    }

    public UnicoTextField getTxtMarca() {
        if (txtMarca == null) {
            txtMarca = new UnicoTextField(XorStringDecoderA.decode(""));
            txtMarca.setObrigatorio(true);
        }
        return txtMarca;
    }

    public UnicoTextArea getTxtObs() {
        if (txtObs == null) {
            txtObs = new UnicoTextArea(XorStringDecoderA.decode(""));
            txtObs.setTamanhoMaximo(2500);
        }
        return txtObs;
    }

    public ComboEnderecoAdicionalEntidade getComboEnderecoAdicional() {
        if (comboEnderecoAdicional == null) {
            comboEnderecoAdicional = new ComboEnderecoAdicionalEntidade(59) {

                @Override
                public void carregarEnderecoAdicional(Endereco endereco, Contato contato) {
                    if (endereco != null) {
                        getTxtCEPEntrega().setValor(endereco.getCep());
                        getTxtEnderecoEntrega().setValor(endereco.getEndereco());
                        getTxtComplementoEntrega().setValor(endereco.getComplemento());
                        getComboEstadoEntrega().setValor(endereco.getIdEstado());
                        getComboCidadeEntrega().setValor(endereco.getIdCidade());
                        getTxtNumeroEnderecoEntrega().setValor(endereco.getNumero());
                        getTxtBairroEntrega().setValor(endereco.getBairro());
                    }
                    if (contato != null) {
                        getTxtFoneEntrega().setValor(contato.getTelefone());
                        getTxtCelularEntrega().setValor(contato.getCelular());
                    }
                }
            };
        }
        return comboEnderecoAdicional;
    }

    public UnicoMaskField getTxtCelularEntrega() {
        if (txtCelularEntrega == null) {
            txtCelularEntrega = new UnicoMaskField(TipoMascara.TELEFONE_9_DIGITOS.getId(), XorStringDecoderA.decode(""));
        }
        return txtCelularEntrega;
    }

    public UnicoMaskField getTxtFoneEntrega() {
        if (txtFoneEntrega == null) {
            txtFoneEntrega = new UnicoMaskField(TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(), XorStringDecoderA.decode(""));
        }
        return txtFoneEntrega;
    }

    public UnicoTextField getTxtComplementoEntrega() {
        if (txtComplementoEntrega == null) {
            txtComplementoEntrega = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtComplementoEntrega;
    }

    public UnicoTextField getTxtNomeCliente() {
        if (txtNomeCliente == null) {
            txtNomeCliente = new UnicoTextField(50, XorStringDecoderA.decode(""));
        }
        return txtNomeCliente;
    }

    public UnicoEnumComboBox<TipoPessoa> getComboTipoPessoa() {
        if (comboTipoPessoa == null) {
            comboTipoPessoa = new UnicoEnumComboBox<>(TipoPessoa.class, XorStringDecoderA.decode(""));
            comboTipoPessoa.addItemListener((java.awt.event.ItemEvent evt) -> {
                atualizaOpcoesTipoPessoa();
            });
        }
        return comboTipoPessoa;
    }

    private void atualizaOpcoesTipoPessoa() {
        if (getComboTipoPessoa().getSelectedItem() == TipoPessoa.FISICA) {
            getTxtCPF().setVisible(true);
            getTxtIE().setVisible(false);
            getTxtIE().setValor(null);
            getTxtCNPJ().setVisible(false);
            getTxtCNPJ().setValor(null);
            UtilDesktop.setFocoNoComponente(getTxtCPF());
        } else {
            getTxtCPF().setVisible(false);
            getTxtCPF().setValor(null);
            getTxtCNPJ().setVisible(true);
            getTxtIE().setVisible(true);
            UtilDesktop.setFocoNoComponente(getTxtCNPJ());
        }
        getFormEntrega().repack();
    }

    public UnicoMaskField getTxtCPF() {
        if (txtCPF == null) {
            txtCPF = new UnicoMaskField(TipoMascara.CPF.getId(), XorStringDecoderA.decode(""));
        }
        return txtCPF;
    }

    public UnicoMaskField getTxtCNPJ() {
        if (txtCNPJ == null) {
            txtCNPJ = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decode(""));
        }
        return txtCNPJ;
    }

    public UnicoTextField getTxtIE() {
        if (txtIE == null) {
            txtIE = new UnicoTextField(20, XorStringDecoderA.decode(""));
            txtIE.addValidador((inputComponent, valor) -> {
                if (valor != null) {
                    if (!valor.equalsIgnoreCase("")) {
                        Estado estadoP = EstadoRN.getInstance().buscarPorId((Long) getComboEstadoEntrega().getValor());
                        if (estadoP != null && !estadoP.getCodigo().trim().isEmpty()) {
                            if (!Util.validaIE(valor, estadoP.getCodigo(), false)) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                            }
                        }
                    }
                }
            });
            txtIE.setValidaComponenteAoGravar(true);
        }
        return txtIE;
    }

    public UnicoTextField getTxtBairroEntrega() {
        if (txtBairroEntrega == null) {
            txtBairroEntrega = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtBairroEntrega;
    }

    public UnicoTextField getTxtNumeroEnderecoEntrega() {
        if (txtNumeroEnderecoEntrega == null) {
            txtNumeroEnderecoEntrega = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtNumeroEnderecoEntrega;
    }

    public UnicoTextField getTxtEnderecoEntrega() {
        if (txtEnderecoEntrega == null) {
            txtEnderecoEntrega = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtEnderecoEntrega;
    }

    public UnicoAutoCompletionComboBox getComboCidadeEntrega() {
        if (comboCidadeEntrega == null) {
            comboCidadeEntrega = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
            comboCidadeEntrega.setCarregarComboboxListener(() -> {
                Long idEstado;
                if (!Util.longNullOuZero(idEstado = getComboEstadoEntrega().getValorLong())) {
                    return CidadeRN.getInstance().getComboPorEstado(idEstado);
                }
                return null;
            });
        }
        return comboCidadeEntrega;
    }

    public UnicoAutoCompletionComboBox getComboEstadoEntrega() {
        if (comboEstadoEntrega == null) {
            comboEstadoEntrega = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    carregaComboCidadeEntrega();
                }
            };
            comboEstadoEntrega.setRegraNegocio(EstadoRN.getInstance());
        }
        return comboEstadoEntrega;
    }

}
