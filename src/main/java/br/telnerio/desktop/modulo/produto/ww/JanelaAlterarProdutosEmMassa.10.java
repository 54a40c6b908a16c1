package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.notafiscal.componentes.UnicoTableComboBoxCfop;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import evdemex.helper.EvlarixUtil;

import unnamed.XorStringDecoderA;

/** Formulário para alteração de Produto */
public class JanelaAlterarProdutosEmMassa extends UnicoDialog {

    private UnicoFormPanel<?> panelPautaPreco;
    private UnicoFormPanel<?> panelEcommerce;
    private UnicoForm formEstoque;
    private UnicoTextField txtEndereco;
    private UnicoNumberField txtQuantidadeMinima;
    private UnicoNumberField txtQuantidadeMaxima;
    private UnicoNumberField txtAliquotaFcp;
    private UnicoTableComboBox cmbNaturezaOperacaoVendaNfce;
    private UnicoTextField txtDescricaoResumida;
    private UnicoTextArea txtInformacoesGourmet;
    private UnicoEnumComboBox<EnumSimNao> chkNaoCobrarTaxaServico;
    private UnicoEnumComboBox<EnumSimNao> chkImpressoEmTicket;

	private UnicoFormPanel<?> getPanelPautaPreco() {
        if (this.panelPautaPreco == null) {
        	final boolean ativo = ModuloManager.getInstance().isAtivo(Modulo.COMISSAO);
        	final boolean ativa = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO);
        	
        	UnicoForm form;
            this.panelPautaPreco = new UnicoFormPanel<>();
            
            form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getLabelPauta1(), 0, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPrecoPauta1(), this.getLabelPauta1(), 15, false);
            if(ativa) {
	            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtQuantidadePauta1(), 15, true);
            }
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissao1(), 10, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissaoAVista1(), 10, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissaoAPrazo1(), 10, false, false);
            if(ativo) {
            	form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissaoQuitacao1(), 10, false, false);
            }
            this.panelPautaPreco.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

            form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getLabelPauta2(), 0, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPrecoPauta2(), this.getLabelPauta2(), 15, false);
            if(ativa) {
	            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtQuantidadePauta2(), 15, true);
            }
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissao2(), 10, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissaoAVista2(), 10, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissaoAPrazo2(), 10, false, false);
            if(ativo) {
            	form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissaoQuitacao2(), 10, false, false);
            }
            this.panelPautaPreco.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

            form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getLabelPauta3(), 0, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPrecoPauta3(), this.getLabelPauta3(), 15, false);
            if(ativa) {
            	form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtQuantidadePauta3(), 15, true);
            }
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissao3(), 10, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissaoAVista3(), 10, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissaoAPrazo3(), 10, false, false);
            if(ativo) {
            	form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissaoQuitacao3(), 10, false, false);
            }
            this.panelPautaPreco.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

            form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getLabelPauta4(), 0, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPrecoPauta4(), this.getLabelPauta4(), 15, false);
            if(ativa) {
	            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtQuantidadePauta4(), 15, true);
            }
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissao4(), 10, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissaoAVista4(), 10, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissaoAPrazo4(), 10, false, false);
            if(ativo) {
            	form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissaoQuitacao4(), 10, false, false);
            }
            this.panelPautaPreco.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

			this.verificaPermissoesPautaPreco();
        }
        return this.panelPautaPreco;
    }
    
    private UnicoFormPanel<?> getPanelEcommerce() {
        if (this.panelEcommerce == null) {
            this.panelEcommerce = new UnicoFormPanel<>();
            this.panelEcommerce.add(XorStringDecoderA.decryptWithFixedKey(""), this.getFormPanelConfiguracaoEcommerce(), true);
            
            UnicoForm form = new UnicoForm("");
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboGrupoShop(), 43, true);
            this.panelEcommerce.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
            this.panelEcommerce.add(XorStringDecoderA.decryptWithFixedKey(""), this.getFormPanelCategoriaEcommerce(), true);
            
            if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTROS_ECOMMERCE)) {
                form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getChkEnviarOutrosEcommerce(), 10, true);
                this.panelEcommerce.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
            }
            
            if(this.isGeraDescontoAutomatico()) {
                form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getPercentualPrecoEcommerce(), 10, true);
                this.panelEcommerce.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
            }
        }
        return this.panelEcommerce;
    }
	
	private UnicoForm getFormEstoque() {
        if (this.formEstoque == null) {
            this.formEstoque = new UnicoForm("");
            this.formEstoque.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtEndereco(), 50, true);
            this.formEstoque.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtQuantidadeMinima(), 20, true);
            this.formEstoque.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtQuantidadeMaxima(), 20, true);
            
            this.formEstoque.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getChkAlertarEstoqueForaLimite(), 10, true);
            this.formEstoque.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getChkAlertarEstoqueZero(), 10, true);
            this.formEstoque.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getChkAlertarEstoqueNegativo(), 10, true);
        }
        return this.formEstoque;
    }

    private UnicoTextField getTxtEndereco() {
        if (this.txtEndereco == null) {
            this.txtEndereco = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.txtEndereco;
    }

    private UnicoNumberField getTxtQuantidadeMinima() {
        if (this.txtQuantidadeMinima == null) {
            this.txtQuantidadeMinima = new UnicoNumberField(15, 6, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.txtQuantidadeMinima;
    }

    private UnicoNumberField getTxtQuantidadeMaxima() {
        if (this.txtQuantidadeMaxima == null) {
            this.txtQuantidadeMaxima = new UnicoNumberField(15, 6, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.txtQuantidadeMaxima;
    }
    
    private UnicoNumberField getTxtAliquotaFcp() {
        if (this.txtAliquotaFcp == null) {
            this.txtAliquotaFcp = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            this.txtAliquotaFcp.addValidador((novoValor, valorAnterior) -> this.validarPercentual(this.txtAliquotaFcp));
        }
        return this.txtAliquotaFcp;
    }
    
    private void validarPercentual(UnicoNumberField campo) throws UnicoMensagemUsuarioException {
        if (campo.getValor() != null && campo.getValor().compareTo(Util.CEM) >= 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), campo.getDica() + XorStringDecoderA.decryptWithFixedKey(""));
        }
    }
    
    private UnicoTableComboBox getCmbNaturezaOperacaoVendaNfce() {
        if (this.cmbNaturezaOperacaoVendaNfce == null) {
            this.cmbNaturezaOperacaoVendaNfce = new UnicoTableComboBoxCfop(XorStringDecoderA.decryptWithFixedKey(""), 18);
            this.cmbNaturezaOperacaoVendaNfce.setGridControler(
                NaturezaOperacaoRN.getInstance()
                    .getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), true, TipoMovimento.SAIDA)
            );
            this.configuraComboNaturezaOperacao(this.cmbNaturezaOperacaoVendaNfce);
        }
        return this.cmbNaturezaOperacaoVendaNfce;
    }

    private boolean isNfce() {
        return LicencaManager.getInstance().isNfce(Contexto.getInstance().getFilial());
    }

    private UnicoTextField getTxtDescricaoResumida() {
        if (this.txtDescricaoResumida == null) {
            this.txtDescricaoResumida = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            this.txtDescricaoResumida.setDocument(new PlainDocument() {
                @Override
                public void insertString(int offset, String texto, AttributeSet atributos) {
                    if (texto == null) {
                        return;
                    }
                    if (EvlarixUtil.descricaoResumidaValida(JanelaAlterarProdutosEmMassa.this.txtDescricaoResumida.getText() + texto)) {
                        try {
                            super.insertString(offset, texto, atributos);
                        } catch (BadLocationException e) {
                            UnicoTratamentoExcecao.logar(e);
                        }
                    }
                }
            });
        }
        return this.txtDescricaoResumida;
    }

    private UnicoTextArea getTxtInformacoesGourmet() {
        if (this.txtInformacoesGourmet == null) {
            this.txtInformacoesGourmet = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
            this.txtInformacoesGourmet.setTamanhoMaximo(4096);
        }
        return this.txtInformacoesGourmet;
    }

    private UnicoEnumComboBox<EnumSimNao> getChkNaoCobrarTaxaServico() {
        if (this.chkNaoCobrarTaxaServico == null) {
            this.chkNaoCobrarTaxaServico = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decryptWithFixedKey(""));
            this.chkNaoCobrarTaxaServico.setSelectedIndex(0);
        }
        return this.chkNaoCobrarTaxaServico;
    }

    private UnicoEnumComboBox<EnumSimNao> getChkImpressoEmTicket() {
        if (this.chkImpressoEmTicket == null) {
            this.chkImpressoEmTicket = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decryptWithFixedKey(""));
            this.chkImpressoEmTicket.setSelectedIndex(0);
        }
        return this.chkImpressoEmTicket;
    }
}
