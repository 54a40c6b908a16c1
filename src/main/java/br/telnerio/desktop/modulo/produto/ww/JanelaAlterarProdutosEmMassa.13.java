package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ProdutoAlteracaoEmMassa;
import br.telnerio.commons.domain.pojo.ProdutoOpcional;
import br.telnerio.commons.domain.pojo.ValorNutricional;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ValorNutricionalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

/*
 * Classe que contem a janela de inserção de listas de produtos para alteração em massa
 */
public class JanelaAlterarProdutosEmMassa extends UnicoDialog {

    private UnicoAutoCompletionComboBox comboBeneficioFiscalOperacao;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalNf;
    private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracaoNf;
    private ProdutoOpcional produtoOpcional;

    private UnicoNumberField editComissao3;
    private UnicoNumberField editComissao4;

    private UnicoNumberField editComissaoAVista3;
    private UnicoNumberField editComissaoAVista4;
    
    private UnicoNumberField editComissaoAPrazo3;
    private UnicoNumberField editComissaoAPrazo4;
    
    private UnicoNumberField editComissaoQuitacao3;
    private UnicoNumberField editComissaoQuitacao4;

	
	private UnicoNumberField getEditComissao3() {
		if (editComissao3 == null) {
			editComissao3 = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decode(""));
			editComissao3.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evento) {
					super.focusLost(evento);
					if (!evento.isTemporary()) {
						if ((getEditComissao3().getValor() != null) && (getEditComissao3().getValor().compareTo(BigDecimal.ZERO) == 1)) {
							getEditComissaoAPrazo3().setEnabled(false);
							
							getEditComissaoAVista3().setEnabled(false);
							
							getEditComissaoAPrazo3().setFocusable(false);
							getEditComissaoAVista3().setFocusable(false);
							getEditComissaoAPrazo3().setValor(null);
							getEditComissaoAVista3().setValor(null);

							getEditComissaoQuitacao3().grabFocus();
						} else {
							getEditComissaoAPrazo3().setEnabled(true);
							getEditComissaoAVista3().setEnabled(true);
							
							getEditComissaoAPrazo3().setFocusable(true);
							getEditComissaoAVista3().setFocusable(true);

							getEditComissaoAVista3().grabFocus();
						}
					}
				}
			});
		}

		return editComissao3;
	}

	private UnicoNumberField getEditComissaoAVista3() {
		if (editComissaoAVista3 == null) {
			editComissaoAVista3 = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decode(""));
		}
		
		return editComissaoAVista3;
	}
	
	private UnicoNumberField getEditComissaoAPrazo3() {
		if (editComissaoAPrazo3 == null) {
			editComissaoAPrazo3 = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decode(""));
		}
		
		return editComissaoAPrazo3;
	}
	
	private UnicoNumberField getEditComissaoQuitacao3() {
		if (editComissaoQuitacao3 == null) {
			editComissaoQuitacao3 = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decode(""));
		}
		
		return editComissaoQuitacao3;
	}

	private UnicoNumberField getEditComissao4() {
		if (editComissao4 == null) {
			editComissao4 = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decode(""));
			editComissao4.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evento) {
					super.focusLost(evento);
					if (!evento.isTemporary()) {
						if (getEditComissao4().getValor() != null && getEditComissao4().getValor().compareTo(BigDecimal.ZERO) == 1) {
							getEditComissaoAPrazo4().setEnabled(false);
							getEditComissaoAVista4().setEnabled(false);

							getEditComissaoAPrazo4().setFocusable(false);
							getEditComissaoAVista4().setFocusable(false);
							getEditComissaoAPrazo4().setValor(null);
							getEditComissaoAVista4().setValor(null);

							getEditComissaoQuitacao4().grabFocus();
						} else {
							getEditComissaoAPrazo4().setEnabled(true);
							getEditComissaoAVista4().setEnabled(true);
							
							getEditComissaoAPrazo4().setFocusable(true);
							getEditComissaoAVista4().setFocusable(true);

							getEditComissaoAVista4().grabFocus();
						}
					}
				}
			});
		}

		return editComissao4;
	}

	private UnicoNumberField getEditComissaoAVista4() {
		if (editComissaoAVista4 == null) {
			editComissaoAVista4 = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decode(""));
		}
		
		return editComissaoAVista4;
	}

	private UnicoNumberField getEditComissaoAPrazo4() {
		if (editComissaoAPrazo4 == null) {
			editComissaoAPrazo4 = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decode(""));
		}
		
		return editComissaoAPrazo4;
	}

	private UnicoNumberField getEditComissaoQuitacao4() {
		if (editComissaoQuitacao4 == null) {
			editComissaoQuitacao4 = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decode(""));
		}
		
		return editComissaoQuitacao4;
	}
    
    
    private UnicoAutoCompletionComboBox getComboBeneficioFiscalNf() {
        if ( this.comboBeneficioFiscalNf == null ) {
            this.comboBeneficioFiscalNf = new UnicoAutoCompletionComboBox( XorStringDecoderA.decode(""), 1000048 );
            this.comboBeneficioFiscalNf.setRegraNegocio( BeneficioFiscalRN.getInstance() );
        }

        return this.comboBeneficioFiscalNf;
    }

    private UnicoEnumComboBox<MotivoDesoneracaoIcms> getComboMotivoDesoneracaoNf() {
        if ( this.comboMotivoDesoneracaoNf == null ) {
            this.comboMotivoDesoneracaoNf = new UnicoEnumComboBox<MotivoDesoneracaoIcms>( MotivoDesoneracaoIcms.class, true, XorStringDecoderA.decode(""));
        }

        return this.comboMotivoDesoneracaoNf;
    }

    private UnicoAutoCompletionComboBox getComboBeneficioFiscalOperacao() {
        if ( this.comboBeneficioFiscalOperacao == null ) {
            this.comboBeneficioFiscalOperacao = new UnicoAutoCompletionComboBox( XorStringDecoderA.decode(""), 1000048 );
            this.comboBeneficioFiscalOperacao.setRegraNegocio( BeneficioFiscalRN.getInstance() );
        }

        return this.comboBeneficioFiscalOperacao;
    }

    private void alterarOpcionalSelecionado() {
        if ( getTableOpcionais().getSelectedRow() >= 0 ) {
            this.produtoOpcional = (ProdutoOpcional) getTableOpcionais().getModelo().get( getTableOpcionais().getSelectedRow() );
            getTxtOpcional().setValor( this.produtoOpcional.getIdOpcional() );
            getComboSemCom().setValor( this.produtoOpcional.getComSem() );
            getTxtValorAdicional().setValor( this.produtoOpcional.getValorAdicional() );
            getTxtOpcional().requestFocus();
        }
    }

    private void limparCamposOpcional() {
        this.produtoOpcional = null;
        getTxtOpcional().setValor( (Object) null );
        getComboSemCom().setValor( null );
        getTxtValorAdicional().setValor( null );
        getTxtOpcional().requestFocus();
    }

    /**
     * Seta os valores da table nutricional, carregando os valores do banco de dados
     * @param cadastroNovo
     * @param idValorNutricional
     * @param enabled
     */
    private void setValorNutricional(boolean cadastroNovo, Long idValorNutricional, boolean enabled) {
        setEnabledTabelaNutricional( cadastroNovo && enabled );

        if ( !cadastroNovo ) {
            ValorNutricional nutricional = ValorNutricionalRN.getInstance().buscarPorId( idValorNutricional );

            if ( nutricional != null ) {
                setValoresCamposNutricionais( nutricional.getValorEnergetico(), nutricional.getCarboidratos(),
                        nutricional.getProteina(), nutricional.getFibraAlimentar(), nutricional.getGordurasTotais(),
                        nutricional.getGordurasSaturadas(), nutricional.getGordurasTrans(), nutricional.getSodio(), "QUANTIDADE" );
            }
        }
    }

    /**
     * Limpa os valores da table nutricional, setando campos como null
     */
    private void limpaValoresCamposNutricionais() {
        setValoresCamposNutricionais( null, null, null, null, null, null, null, null, "INTEIRO" );
    }

    /**
     * Zera os valores da table nutricional
     */
    private void zeraValoresCamposNutricionais() {
        setValoresCamposNutricionais( 0, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, "INTEIRO" );
    }

    /**
     * Metodo que seta os valores em cada campo nutricional
     * @param energia
     * @param carboidratos
     * @param proteina
     * @param fibra
     * @param gordurasTotais
     * @param gordurasSaturadas
     * @param gordurasTrans
     * @param sodio
     * @param formato
     */
    private void setValoresCamposNutricionais(Integer energia, BigDecimal carboidratos, BigDecimal proteina, BigDecimal fibra, BigDecimal gordurasTotais,
            BigDecimal gordurasSaturadas, BigDecimal gordurasTrans, BigDecimal sodio, String formato) {
        getEditValorEnergetico().setValor( energia );
        getEditCarboidratos().setValor( carboidratos );
        getEditProteina().setValor( proteina );
        getEditFibraAlimentar().setValor( fibra );
        getEditGordurasTotais().setValor( gordurasTotais );
        getEditGordurasSaturadas().setValor( gordurasSaturadas );
        getEditGordurasTrans().setValor( gordurasTrans );
        getEditSodio().setValor( sodio );

        getEditCarboidratos().setFormato( formato );
        getEditProteina().setFormato( formato );
        getEditFibraAlimentar().setFormato( formato );
        getEditGordurasTotais().setFormato( formato );
        getEditGordurasSaturadas().setFormato( formato );
        getEditGordurasTrans().setFormato( formato );
        getEditSodio().setFormato( formato );
    }

    /**
     * Metodo que faz o enable/disable nos controle da table nutricional
     * @param enabled
     */
    private void setEnabledTabelaNutricional(boolean enabled) {
        if (FuncionalidadeManager.getInstance().isAtiva( Funcionalidade.CADASTRO_VALORES_NUTRICIONAIS)) {
            enabled = false;
        }

        getEditValorEnergetico().setEnabled( enabled );
        getEditCarboidratos().setEnabled( enabled );
        getEditProteina().setEnabled( enabled );
        getEditFibraAlimentar().setEnabled( enabled );
        getEditGordurasTotais().setEnabled( enabled );
        getEditGordurasSaturadas().setEnabled( enabled );
        getEditGordurasTrans().setEnabled( enabled );
        getEditSodio().setEnabled( enabled );
    }

    /**
     * Metodo que faz o enable/disable nos controle da tabela de preço
     */
    private void verificaPermissoesPautaPreco() {
        getPautaPrecoTitulo( getLabelPauta1(), 7 );
        getPautaPrecoTitulo( getLabelPauta2(), 10 );
        getPautaPrecoTitulo( getLabelPauta3(), 13 );
        getPautaPrecoTitulo( getLabelPauta4(), 16 );

        boolean permissaoPauta1 = PropriedadeRN.getInstance().getPropriedadeBoolean( Contexto.getInstance().getFilial(), 6 );
        boolean permissaoPauta2 = PropriedadeRN.getInstance().getPropriedadeBoolean( Contexto.getInstance().getFilial(), 9 );
        boolean permissaoPauta3 = PropriedadeRN.getInstance().getPropriedadeBoolean( Contexto.getInstance().getFilial(), 12 );
        boolean permissaoPauta4 = PropriedadeRN.getInstance().getPropriedadeBoolean( Contexto.getInstance().getFilial(), 15 );

        getTxtPrecoPauta1().setEnabled( permissaoPauta1 );
        getTxtQuantidadePauta1().setEnabled( permissaoPauta1 );
        getEditComissao1().setEnabled( permissaoPauta1 );
        getEditComissaoAVista1().setEnabled( permissaoPauta1 );
        getEditComissaoAPrazo1().setEnabled( permissaoPauta1 );
        getEditComissaoQuitacao1().setEnabled( permissaoPauta1 );

        getTxtPrecoPauta2().setEnabled( permissaoPauta2 );
        getTxtQuantidadePauta2().setEnabled( permissaoPauta2 );
        getEditComissao2().setEnabled( permissaoPauta2 );
        getEditComissaoAVista2().setEnabled( permissaoPauta2 );
        getEditComissaoAPrazo2().setEnabled( permissaoPauta2 );
        getEditComissaoQuitacao2().setEnabled( permissaoPauta2 );

        getTxtPrecoPauta3().setEnabled( permissaoPauta3 );
        getTxtQuantidadePauta3().setEnabled( permissaoPauta3 );
        getEditComissao3().setEnabled( permissaoPauta3 );
        getEditComissaoAVista3().setEnabled( permissaoPauta3 );
        getEditComissaoAPrazo3().setEnabled( permissaoPauta3 );
        getEditComissaoQuitacao3().setEnabled( permissaoPauta3 );

        getTxtPrecoPauta4().setEnabled( permissaoPauta4 );
        getTxtQuantidadePauta4().setEnabled( permissaoPauta4 );
        getEditComissao4().setEnabled( permissaoPauta4 );
        getEditComissaoAVista4().setEnabled( permissaoPauta4 );
        getEditComissaoAPrazo4().setEnabled( permissaoPauta4 );
        getEditComissaoQuitacao4().setEnabled( permissaoPauta4 );
    }

    /**
     * Metodo que recupera o titulo para cada pauta de preco
     * @param label
     * @param propriedade
     */
    private void getPautaPrecoTitulo(UnicoLabel label, int propriedade) {
        String titulo = (String) PropriedadeRN.getInstance().getPropriedade( Contexto.getInstance().getFilial(), propriedade );

        if ( titulo != null && !titulo.isEmpty() ) {
            label.setText( titulo );
        }
    }

    /**
     * Seta os valores de comissao verificando campos null
     * @param produtoAlteracao
     */
	private void setValoresComissao(ProdutoAlteracaoEmMassa produtoAlteracao) {
    	produtoAlteracao.setComissaoPauta1(verificaValorComissao( getEditComissaoAVista1().getValor(), getEditComissaoAPrazo1().getValor(), getEditComissao1().getValor()) );
    	produtoAlteracao.setComissaoPauta2(verificaValorComissao( getEditComissaoAVista2().getValor(), getEditComissaoAPrazo2().getValor(), getEditComissao2().getValor()) );
    	produtoAlteracao.setComissaoPauta3(verificaValorComissao( getEditComissaoAVista3().getValor(), getEditComissaoAPrazo3().getValor(), getEditComissao3().getValor()) );
    	produtoAlteracao.setComissaoPauta4(verificaValorComissao( getEditComissaoAVista4().getValor(), getEditComissaoAPrazo4().getValor(), getEditComissao4().getValor()) );
    	
    	produtoAlteracao.setComissaoAVistaPauta1( verificaValorComissaoAVistaPrazo(getEditComissaoAVista1().getValor(), getEditComissao1().getValor()) );
    	produtoAlteracao.setComissaoAVistaPauta2( verificaValorComissaoAVistaPrazo(getEditComissaoAVista2().getValor(), getEditComissao2().getValor()) );
    	produtoAlteracao.setComissaoAVistaPauta3( verificaValorComissaoAVistaPrazo(getEditComissaoAVista3().getValor(), getEditComissao3().getValor()) );
    	produtoAlteracao.setComissaoAVistaPauta4( verificaValorComissaoAVistaPrazo(getEditComissaoAVista4().getValor(), getEditComissao4().getValor()) );
    	
    	
    	produtoAlteracao.setComissaoAPrazoPauta1( verificaValorComissaoAVistaPrazo(getEditComissaoAPrazo1().getValor(), getEditComissao1().getValor() ));
    	produtoAlteracao.setComissaoAPrazoPauta2( verificaValorComissaoAVistaPrazo(getEditComissaoAPrazo2().getValor(), getEditComissao2().getValor() ));
    	produtoAlteracao.setComissaoAPrazoPauta3( verificaValorComissaoAVistaPrazo(getEditComissaoAPrazo3().getValor(), getEditComissao3().getValor() ));
    	produtoAlteracao.setComissaoAPrazoPauta4( verificaValorComissaoAVistaPrazo(getEditComissaoAPrazo4().getValor(), getEditComissao4().getValor()) );
    	
    	
    	// QUITACAO
    	produtoAlteracao.setComissaoQuitacaoPauta1( getEditComissaoQuitacao1().getValor() );
    	produtoAlteracao.setComissaoQuitacaoPauta2( getEditComissaoQuitacao2().getValor() );
    	produtoAlteracao.setComissaoQuitacaoPauta3( getEditComissaoQuitacao3().getValor() );
    	produtoAlteracao.setComissaoQuitacaoPauta4( getEditComissaoQuitacao4().getValor() );
    }
    
    /**
     * Verifica os valores de a vista e a prazo da comissão
     * @param aVista
     * @param aPrazo
     * @param comissao
     * @return
     */
    private BigDecimal verificaValorComissao(BigDecimal aVista, BigDecimal aPrazo, BigDecimal comissao) {
    	if ((aVista == null) && (aPrazo == null)) {
    		return comissao;
    	}
    	return BigDecimal.ZERO;
    }
    
    /**
     * Verifica se a percentual da comissao é maior que zero, se nao for 
     * retorna o valor setado no campo
     * @param aVista
     * @param comissao
     * @return
     */
    private BigDecimal verificaValorComissaoAVistaPrazo(BigDecimal aVista, BigDecimal comissao) {
    	if (Util.bigDecimalNullOrZero( comissao )) {
    		return aVista;
    	} 
    	
    	return BigDecimal.ZERO;
    }
}
