package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.GrauParentesco;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.regranegocio.MotivoBloqueioClienteRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import javax.swing.SwingConstants;

import unnamed.IIiIIiiiiiiII;

public class EntidadeView extends UnicoFormPanel<Entidade> {

    private UnicoCheckBox chkProspect;

    private UnicoCheckBox chkDestacarIcmsSt;

    private UnicoCheckBox chkInativo;

    private UnicoComboBox cbxGrauParentesco;

    private UnicoCheckBox chkEnviaMobile;

    private UnicoCheckBox chkRepresentante;
    private UnicoCheckBox chkGarcom;
    private UnicoCheckBox chkTecnico;
    private UnicoCheckBox chkTransportadora;
    private UnicoCheckBox chkComprador;
    private UnicoCheckBox chkFabricante;
    private UnicoCheckBox chkBloquearCredito;
    private UnicoButton btnIncluirHistorico;

    private UnicoButton btnAlterarHistorico;
    private UnicoButton btnExcluirHistorico;
    private UnicoButton btnGravarHistorico;

    private UnicoButton btnIncluirDependente;
    private UnicoButton btnAlterarDependente;
    private UnicoButton btnExcluirDependente;
    private UnicoButton btnGravarDependente;
    private UnicoCheckBox chkCliente;
    private UnicoCheckBox chkAdquirente;
    private UnicoCheckBox chkFornecedor;
    private UnicoCheckBox chkSeguradora;

    private UnicoAutoCompletionComboBox comboCidade;
    private UnicoAutoCompletionComboBox comboCidadeCobranca;
    private UnicoAutoCompletionComboBox comboCidadeEntrega;
    private UnicoAutoCompletionComboBox comboCidadeAdicional;

    public UnicoComboBox getCbxGrauParentesco() {
        if(cbxGrauParentesco == null) {
            cbxGrauParentesco = new UnicoEnumComboBox<>(GrauParentesco.class, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return cbxGrauParentesco;
    }

    public UnicoCheckBox getChkEnviaMobile() {
        if(chkEnviaMobile == null) {
            chkEnviaMobile = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return chkEnviaMobile;
    }

    private UnicoButton getBtnIncluirDependente() {
        if(btnIncluirDependente == null) {
            btnIncluirDependente = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.INCLUIR);
            btnIncluirDependente.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnIncluirDependente.setVerticalTextPosition(SwingConstants.BOTTOM);
            btnIncluirDependente.setHorizontalTextPosition(SwingConstants.CENTER);
            btnIncluirDependente.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnIncluirDependente.addActionListener(evt -> limparCamposDependente());
        }
        return btnIncluirDependente;
    }


    private UnicoButton getBtnAlterarHistorico() {
        if(btnAlterarHistorico == null) {
            btnAlterarHistorico = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.ALTERAR);
            btnAlterarHistorico.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnAlterarHistorico.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnAlterarHistorico.addActionListener(evt -> alterarHistoricoContato());
        }
        return btnAlterarHistorico;
    }

    private UnicoButton getBtnAlterarDependente() {
        if(btnAlterarDependente == null) {
            btnAlterarDependente = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.ALTERAR);
            btnAlterarDependente.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnAlterarDependente.setVerticalTextPosition(SwingConstants.BOTTOM);
            btnAlterarDependente.setHorizontalTextPosition(SwingConstants.CENTER);
            btnAlterarDependente.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnAlterarDependente.addActionListener(evt -> alterarDependente());
        }
        return btnAlterarDependente;
    }

    private UnicoButton getBtnExcluirDependente() {
        if(btnExcluirDependente == null) {
            btnExcluirDependente = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluirDependente.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnExcluirDependente.setVerticalTextPosition(SwingConstants.BOTTOM);
            btnExcluirDependente.setHorizontalTextPosition(SwingConstants.CENTER);
            btnExcluirDependente.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnExcluirDependente.addActionListener(evt -> excluirDependente());
        }
        return btnExcluirDependente;
    }

    private UnicoButton getBtnExcluirHistorico() {
        if(btnExcluirHistorico == null) {
            btnExcluirHistorico = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluirHistorico.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnExcluirHistorico.setVerticalTextPosition(SwingConstants.BOTTOM);
            btnExcluirHistorico.setHorizontalTextPosition(SwingConstants.CENTER);
            btnExcluirHistorico.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnExcluirHistorico.addActionListener(evt -> excluirHistoricoContato());
        }
        return btnExcluirHistorico;
    }

    private UnicoButton getBtnGravarDependente() {
        if(btnGravarDependente == null) {
            btnGravarDependente = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.GRAVAR);
            btnGravarDependente.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnGravarDependente.addActionListener(evt -> {
                try {
                    gravarDependente();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnGravarDependente;
    }

    private UnicoButton getBtnGravarHistorico() {
        if(btnGravarHistorico == null) {
            btnGravarHistorico = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.GRAVAR) {
                @Override
                public void setEnabled(boolean enabled) {
                    // Habilitado conforme o estado da inclusão/alteração do histórico, ignorando o valor recebido
                    super.setEnabled(isBtnInserirHistoricoEnabled() || isBtnAlterarHistoricoEnabled());
                }
            };
            btnGravarHistorico.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnGravarHistorico.addActionListener(evt -> gravarHistoricoContato());
        }
        return btnGravarHistorico;
    }

    private UnicoButton getBtnIncluirHistorico() {
        if(btnIncluirHistorico == null) {
            btnIncluirHistorico = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.INCLUIR);
            btnIncluirHistorico.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnIncluirHistorico.setVerticalTextPosition(SwingConstants.BOTTOM);
            btnIncluirHistorico.setHorizontalTextPosition(SwingConstants.CENTER);
            btnIncluirHistorico.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnIncluirHistorico.addActionListener(evt -> limparCamposHistorico());
        }
        return btnIncluirHistorico;
    }

    public UnicoCheckBox getChkInativo() {
        if(chkInativo == null) {
            chkInativo = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return chkInativo;
    }

    public UnicoCheckBox getChkBloquearCredito() {
        if(chkBloquearCredito == null) {
            chkBloquearCredito = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI("")) {
                @Override
                public void setSelected(boolean selecionado) {
                    super.setSelected(selecionado);
                    getLabelStatusBloqueio().setText(selecionado ? IIiIIiiiiiiII.iiiiIiiiIIiiI("") : IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                    getBtnAplicarBloqueio().setText(selecionado ? IIiIIiiiiiiII.iiiiIiiiIIiiI("") : IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                    getBtnAplicarBloqueio().setToolTipText(selecionado ? IIiIIiiiiiiII.iiiiIiiiIIiiI("") : IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                    getComboMotivoBloqueio().setCarregarComboboxListener(() -> MotivoBloqueioClienteRN.getInstance().getSelectComboPorSituacao(isSituacaoBloqueio()));
                }
            };
            chkBloquearCredito.setText(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_BLOQUEIO_CLIENTE) ? IIiIIiiiiiiII.iiiiIiiiIIiiI("") : IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkBloquearCredito.setVisible(!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_BLOQUEIO_CLIENTE));
        }
        return chkBloquearCredito;
    }

    public UnicoCheckBox getChkCliente() {
        if(chkCliente == null) {
            chkCliente = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkCliente.setText("");
            chkCliente.addItemListener(evt -> {
                getComboCondicaoPagamento().atualizaDados();
                getComboTipoDocumento().atualizaDados();
            });
        }
        return chkCliente;
    }

    public UnicoCheckBox getChkAdquirente() {
        if(chkAdquirente == null) {
            chkAdquirente = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkAdquirente.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkAdquirente.addItemListener(evt -> getComboTipoPessoa().setValor(TipoPessoa.JURIDICA));
        }
        return chkAdquirente;
    }

    UnicoCheckBox getChkProspect() {
        if(chkProspect == null) {
            chkProspect = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return chkProspect;
    }

    public UnicoCheckBox getChkDestacarIcmsSt() {
        if(chkDestacarIcmsSt == null) {
            chkDestacarIcmsSt = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkDestacarIcmsSt.setValorDefault(1);
            chkDestacarIcmsSt.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return chkDestacarIcmsSt;
    }

    public UnicoCheckBox getChkFornecedor() {
        if(chkFornecedor == null) {
            chkFornecedor = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkFornecedor.setText("");
            chkFornecedor.addItemListener(evt -> {
                getComboCondicaoPagamento().atualizaDados();
                getComboTipoDocumento().atualizaDados();
            });
        }
        return chkFornecedor;
    }

    public UnicoCheckBox getChkSeguradora() {
        if(chkSeguradora == null) {
            chkSeguradora = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkSeguradora.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return chkSeguradora;
    }

    public UnicoCheckBox getChkRepresentante() {
        if(chkRepresentante == null) {
            chkRepresentante = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkRepresentante.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return chkRepresentante;
    }
    public UnicoCheckBox getChkGarcom() {
        if(chkGarcom == null) {
            chkGarcom = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkGarcom.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return chkGarcom;
    }
    public UnicoCheckBox getChkTecnico() {
        if(chkTecnico == null) {
            chkTecnico = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkTecnico.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return chkTecnico;
    }
    public UnicoCheckBox getChkTransportadora() {
        if(chkTransportadora == null) {
            chkTransportadora = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkTransportadora.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return chkTransportadora;
    }
    public UnicoCheckBox getChkComprador() {
        if(chkComprador == null) {
            chkComprador = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkComprador.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return chkComprador;
    }
    public UnicoCheckBox getChkFabricante() {
        if(chkFabricante == null) {
            chkFabricante = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkFabricante.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return chkFabricante;
    }

    public UnicoAutoCompletionComboBox getComboCidade() {
        if(comboCidade == null) {
            comboCidade = new UnicoAutoCompletionComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 15);
            // Carrega apenas as cidades do estado selecionado
            comboCidade.setCarregarComboboxListener(() -> {
                Long valorLong;
                if(!Util.longNullOuZero(valorLong = getComboEstado().getValorLong())) {
                    return CidadeRN.getInstance().getComboPorEstado(valorLong);
                } else {
                    return null;
                }
            });
            comboCidade.setLoadDataOnFocus(true);
            
        }
        return comboCidade;
    }

    public UnicoAutoCompletionComboBox getComboCidadeCobranca() {
        if(comboCidadeCobranca == null) {
            comboCidadeCobranca = new UnicoAutoCompletionComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 15);
            comboCidadeCobranca.setLoadDataOnFocus(true);
            comboCidadeCobranca.setCarregarComboboxListener(() -> {
                Long valorLong;
                if(!Util.longNullOuZero(valorLong = getComboEstadoCobranca().getValorLong())) {
                    return CidadeRN.getInstance().getComboPorEstado(valorLong);
                } else {
                    return null;
                }
            });
        }
        return comboCidadeCobranca;
    }

    public UnicoAutoCompletionComboBox getComboCidadeAdicional() {
        if(comboCidadeAdicional == null) {
            comboCidadeAdicional = new UnicoAutoCompletionComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 15);
            comboCidadeAdicional.setLoadDataOnFocus(true);
            comboCidadeAdicional.setCarregarComboboxListener(() -> {
                Long valorLong;
                if(!Util.longNullOuZero(valorLong = getComboEstadoAdicional().getValorLong())) {
                    return CidadeRN.getInstance().getComboPorEstado(valorLong);
                } else {
                    return null;
                }
            });
        }
        return comboCidadeAdicional;
    }

    public UnicoAutoCompletionComboBox getComboCidadeEntrega() {
        if(comboCidadeEntrega == null) {
            comboCidadeEntrega = new UnicoAutoCompletionComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 15);
            comboCidadeEntrega.setLoadDataOnFocus(true);
            comboCidadeEntrega.setCarregarComboboxListener(() -> {
                Long valorLong;
                if(!Util.longNullOuZero(valorLong = getComboEstadoEntrega().getValorLong())) {
                    return CidadeRN.getInstance().getComboPorEstado(valorLong);
                } else {
                    return null;
                }
            });
        }
        return comboCidadeEntrega;
    }
}
