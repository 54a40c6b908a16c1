package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormItem;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.Dimension;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class EntidadeView extends UnicoFormPanel<Entidade> {

    private UnicoTextField txtComplementoTrabalho;
    private UnicoTextField txtConjuge;
    private UnicoTextField txtContato;
    private UnicoNumberField txtCredito;
    private UnicoDateField txtDataFundacao;
    private UnicoDateTimeField txtDataHistorico;
    private UnicoDateField txtDataNascimento;
    private UnicoDateField txtDataNascimentoCobranca;
    private UnicoDateField txtDataNascimentoContato;
    private UnicoDateField txtDataNascimentoAdicional;
    private UnicoEnumComboBox<TipoEnquadramentoEntidade> comboTipoEnquadramento;

    private UnicoDateField txtDataNascimentoEntrega;
    private UnicoButton btnCopiarEnderecoPrincipalParaEntrega;
    private UnicoButton btnLimparEnderecoEntrega;

    private UnicoButton btnCopiarEnderecoPrincipalParaCobranca;
    private UnicoButton btnLimparEnderecoCobranca;

    private UnicoTextField txtDependenteDe;
    private UnicoTextArea txtDescricaoHistorico;
    private UnicoTextField txtEmail;
    private UnicoTextField txtSite;
    private UnicoTextField txtEmailFaturamento;
    private UnicoTextField txtEmailFaturamentoCopia;
    private UnicoTextField txtEmailFinanceiro;
    private UnicoTextField txtEmailTecnico;
    private UnicoTextField txtEmailComprador;

    public UnicoButton getBtnCopiarEnderecoPrincipalParaEntrega() {
        if (btnCopiarEnderecoPrincipalParaEntrega == null) {
            btnCopiarEnderecoPrincipalParaEntrega = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DUPLICAR);
            btnCopiarEnderecoPrincipalParaEntrega.addActionListener(evento -> {
                try {
                    copiarEndereco(getPanelEnderecoEntrega(), XorStringDecoderA.decode(""));
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnCopiarEnderecoPrincipalParaEntrega;
    }

    public UnicoButton getBtnCopiarEnderecoPrincipalParaCobranca() {
        if (btnCopiarEnderecoPrincipalParaCobranca == null) {
            btnCopiarEnderecoPrincipalParaCobranca = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DUPLICAR);
            btnCopiarEnderecoPrincipalParaCobranca.addActionListener(evento -> {
                try {
                    copiarEndereco(getPanelEnderecoCobranca(), XorStringDecoderA.decode(""));
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnCopiarEnderecoPrincipalParaCobranca;
    }

    @SuppressWarnings({"unchecked", "rawtypes", "ConstantConditions", "SuspiciousMethodCalls"})
    private void copiarEndereco(UnicoFormPanel<?> panel, String prefixo) throws UnicoMensagemUsuarioException {
        Entidade entidade = getObjeto();
        Map<String, UnicoFormItem> itens;
        (itens = getFormItens(panel)).values().stream()
                .filter(x -> x.getComponent() instanceof UnicoFormComponent && x.getId().startsWith(XorStringDecoderA.decode("")))
                .forEach(x -> ((UnicoFormComponent) x.getComponent()).setValor(BeanUtil.get(entidade.getEndereco(), x.getId().split(XorStringDecoderA.decode(""))[1])));

        if (itens.containsKey(prefixo + XorStringDecoderA.decode(""))) {
            ((UnicoFormComponent) itens.get(prefixo + XorStringDecoderA.decode("")).getComponent()).setValor(entidade.getTipoPessoa());
            getEditCnpjCpfEntrega().setMascara(TipoPessoa.FISICA.equals(entidade.getTipoPessoa()) ? TipoMascara.CPF.getId() : TipoMascara.CNPJ.getId(), true);
        }
        // copia celular, telefone e email
        ((UnicoFormComponent) itens.get(prefixo + XorStringDecoderA.decode("")).getComponent()).setValor(entidade.getCelular());
        ((UnicoFormComponent) itens.get(prefixo + XorStringDecoderA.decode("")).getComponent()).setValor(entidade.getTelefone());
        ((UnicoFormComponent) itens.get(prefixo + XorStringDecoderA.decode("")).getComponent()).setValor(entidade.getEmail());
        if (TipoPessoa.FISICA.equals(entidade.getTipoPessoa())) {
            ((UnicoFormComponent) itens.get(prefixo + XorStringDecoderA.decode("")).getComponent()).setValor(entidade.getNome());
            if (itens.containsKey(prefixo + XorStringDecoderA.decode(""))) {
                ((UnicoFormComponent) itens.get(prefixo + XorStringDecoderA.decode("")).getComponent()).setValor(getTxtCPF().getValorString());
            }
            ((UnicoFormComponent) itens.get(prefixo + XorStringDecoderA.decode("")).getComponent()).setValor(getTxtDataNascimento().getLocalDate());
        } else {
            ((UnicoFormComponent) itens.get(prefixo + XorStringDecoderA.decode("")).getComponent()).setValor(entidade.getRazaoSocial());
            if (itens.containsKey(prefixo + XorStringDecoderA.decode(""))) {
                ((UnicoFormComponent) itens.get(prefixo + XorStringDecoderA.decode("")).getComponent()).setValor(getTxtCNPJ().getValorString());
            }
            ((UnicoFormComponent) itens.get(prefixo + XorStringDecoderA.decode("")).getComponent()).setValor(entidade.getContato().getDataNascimento());
        }
    }

    public UnicoButton getBtnLimparEnderecoEntrega() {
        if (btnLimparEnderecoEntrega == null) {
            btnLimparEnderecoEntrega = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
            btnLimparEnderecoEntrega.addActionListener(evento -> {
                limparEndereco(getPanelEnderecoEntrega());
            });
        }
        return btnLimparEnderecoEntrega;
    }

    public UnicoButton getBtnLimparEnderecoCobranca() {
        if (btnLimparEnderecoCobranca == null) {
            btnLimparEnderecoCobranca = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
            btnLimparEnderecoCobranca.addActionListener(evento -> {
                limparEndereco(getPanelEnderecoCobranca());
            });
        }
        return btnLimparEnderecoCobranca;
    }

    private void limparEndereco(UnicoFormPanel<?> panel) {
        getFormItens(panel).values().stream()
                .filter(x -> x.getComponent() instanceof UnicoFormComponent)
                .forEach(x -> ((UnicoFormComponent) x.getComponent()).setValor(null));
    }

    public UnicoTextField getTxtComplementoTrabalho() {
        if (txtComplementoTrabalho == null) {
            txtComplementoTrabalho = new UnicoTextField(50, XorStringDecoderA.decode(""));
        }
        return txtComplementoTrabalho;
    }

    public UnicoTextField getTxtConjuge() {
        if (txtConjuge == null) {
            txtConjuge = new UnicoTextField(50, XorStringDecoderA.decode(""));
        }
        return txtConjuge;
    }

    public UnicoTextField getTxtContato() {
        if (txtContato == null) {
            txtContato = new UnicoTextField(50, XorStringDecoderA.decode(""));
        }
        return txtContato;
    }

    public UnicoNumberField getTxtCredito() {
        if (txtCredito == null) {
            txtCredito = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtCredito;
    }

    public UnicoDateField getTxtDataFundacao() {
        if (txtDataFundacao == null) {
            txtDataFundacao = new UnicoDateField(XorStringDecoderA.decode(""));
            txtDataFundacao.setPreferredSize(new Dimension(85, 20));
        }
        return txtDataFundacao;
    }

    public UnicoDateTimeField getTxtDataHistorico() {
        if (txtDataHistorico == null) {
            txtDataHistorico = new UnicoDateTimeField(XorStringDecoderA.decode(""));
        }
        return txtDataHistorico;
    }

    public UnicoDateField getTxtDataNascimento() {
        if (txtDataNascimento == null) {
            txtDataNascimento = new UnicoDateField(XorStringDecoderA.decode(""));
            txtDataNascimento.setPreferredSize(new Dimension(70, 20));
        }
        return txtDataNascimento;
    }

    public UnicoDateField getTxtDataNascimentoCobranca() {
        if (txtDataNascimentoCobranca == null) {
            txtDataNascimentoCobranca = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return txtDataNascimentoCobranca;
    }

    public UnicoDateField getTxtDataNascimentoAdicional() {
        if (txtDataNascimentoAdicional == null) {
            txtDataNascimentoAdicional = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return txtDataNascimentoAdicional;
    }

    public UnicoDateField getTxtDataNascimentoContato() {
        if (txtDataNascimentoContato == null) {
            txtDataNascimentoContato = new UnicoDateField(XorStringDecoderA.decode(""));
            txtDataNascimentoContato.setPreferredSize(new Dimension(85, 20));
        }
        return txtDataNascimentoContato;
    }

    public UnicoEnumComboBox<TipoEnquadramentoEntidade> getComboTipoEnquadramento() {
        if (comboTipoEnquadramento == null) {
            comboTipoEnquadramento = new UnicoEnumComboBox<>(TipoEnquadramentoEntidade.class, XorStringDecoderA.decode(""));
            comboTipoEnquadramento.setValorDefault(TipoEnquadramentoEntidade.NENHUM);
        }
        return comboTipoEnquadramento;
    }

    public UnicoDateField getTxtDataNascimentoEntrega() {
        if (txtDataNascimentoEntrega == null) {
            txtDataNascimentoEntrega = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return txtDataNascimentoEntrega;
    }

    public UnicoTextField getTxtDependenteDe() {
        if (txtDependenteDe == null) {
            txtDependenteDe = new UnicoTextField(500, "");
            txtDependenteDe.setEnabled(false);
        }
        return txtDependenteDe;
    }

    public UnicoTextArea getTxtDescricaoHistorico() {
        if (txtDescricaoHistorico == null) {
            txtDescricaoHistorico = new UnicoTextArea(XorStringDecoderA.decode(""));
            txtDescricaoHistorico.setBorder(null);
        }
        return txtDescricaoHistorico;
    }

    public UnicoTextField getTxtEmail() {
        if (txtEmail == null) {
            txtEmail = new UnicoTextField(200, XorStringDecoderA.decode(""));
            txtEmail.addValidador((campo, valor) -> {
                if (valor == null || valor.equalsIgnoreCase("")) {
                    return;
                }
                if (!valor.contains(XorStringDecoderA.decode(""))) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                } else {
                    String[] tokenEmail = valor.split(XorStringDecoderA.decode(""));

                    if (tokenEmail.length < 2 || tokenEmail[0].equalsIgnoreCase("")) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    } else {
                        String dominio = tokenEmail[1];
                        tokenEmail = dominio.split(XorStringDecoderA.decode(""));
                        if (tokenEmail.length < 2) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        }
                    }
                }
            });
        }
        return txtEmail;
    }

    public UnicoTextField getTxtSite() {
        if (txtSite == null) {
            txtSite = new UnicoTextField(50, XorStringDecoderA.decode(""));
        }
        return txtSite;
    }

    public UnicoTextField getTxtEmailFaturamento() {
        if (txtEmailFaturamento == null) {
            txtEmailFaturamento = new UnicoTextField(200, XorStringDecoderA.decode(""));
            txtEmailFaturamento.addValidador((campo, valor) -> {
                validarEmail(valor);
            });
        }
        return txtEmailFaturamento;
    }

    public UnicoTextField getTxtEmailFaturamentoCopia() {
        if (txtEmailFaturamentoCopia == null) {
            txtEmailFaturamentoCopia = new UnicoTextField(200, XorStringDecoderA.decode(""));
            txtEmailFaturamentoCopia.addValidador((campo, valor) -> {
                validarEmail(valor);
            });
        }
        return txtEmailFaturamentoCopia;
    }

    private UnicoTextField getTxtEmailTecnico() {
        if (txtEmailTecnico == null) {
            txtEmailTecnico = new UnicoTextField(200, XorStringDecoderA.decode(""));
            txtEmailTecnico.addValidador((campo, valor) -> {
                validarEmail(valor);
            });
        }
        return txtEmailTecnico;
    }

    public UnicoTextField getTxtEmailFinanceiro() {
        if (txtEmailFinanceiro == null) {
            txtEmailFinanceiro = new UnicoTextField(200, XorStringDecoderA.decode(""));
            txtEmailFinanceiro.addValidador((campo, valor) -> {
                validarEmail(valor);
            });
        }
        return txtEmailFinanceiro;
    }

    public UnicoTextField getTxtEmailComprador() {
        if (txtEmailComprador == null) {
            txtEmailComprador = new UnicoTextField(XorStringDecoderA.decode(""));
            txtEmailComprador.addValidador((campo, valor) -> {
                validarEmail(valor);
            });
        }
        return txtEmailComprador;
    }

}
