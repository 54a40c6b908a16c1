package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.InscricaoEstadualContribuinteSubstituto;
import br.telnerio.commons.domain.pojo.Signatario;
import br.telnerio.commons.domain.pojo.enuns.TipoContribuinteST;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.sped.fiscal.IndicadorAtividade;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.ListSelectionModel;

import unnamed.XorStringDecoderA;

public class FilialView extends UnicoFormPanel<Filial> {

	private UnicoTextField txtIEST;

	private UnicoEnumComboBox<TipoContribuinteST> comboTipoContribuinteST;

	
	private UnicoTextField editInscricaoEstadualSubstituto;
	private UnicoAutoCompletionComboBox comboEstadoIESubstituto;
	private UnicoButton botaoIncluirIESubstituto;
	private UnicoButton botaoAlterarIESubstituto;
	private UnicoButton botaoExcluirIESubstituto;
	private UnicoButton botaoGravaIESubstituto;
	private InscricaoEstadualContribuinteSubstituto inscricaoEstadualSubstituto;

	private UnicoTextField txtInscricaoMunicipal;

	private UnicoTextField txtInscricaoSuframa;

	private UnicoTextField txtNome;
	private UnicoTable<Signatario> tableSignatario;

	private UnicoTextField txtNomeContador;
	private UnicoTextField txtNumero;
	private UnicoTextField txtNumeroEnderecoContador;

	private UnicoTextField txtRazaoSocial;
	private UnicoTextField txtResponsavel;
	private UnicoTextField txtSite;
	private UnicoMaskField txtTelefoneContador;

	private UnicoEnumComboBox<IndicadorAtividade> comboIndicador;
	private UnicoTable<InscricaoEstadualContribuinteSubstituto> tableIE;

    	
    public UnicoEnumComboBox<TipoContribuinteST> getComboTipoContribuinteST() {
		if (comboTipoContribuinteST == null) {
			comboTipoContribuinteST = new UnicoEnumComboBox<TipoContribuinteST>(TipoContribuinteST.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoContribuinteST.setValorDefault(TipoContribuinteST.NENHUM);
		}
		return comboTipoContribuinteST;
	}

	public UnicoTextField getTxtIEST() {
		if (txtIEST == null) {
			txtIEST = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtIEST.addValidador(getValidadorIE(getComboEstado()));
		}
		return txtIEST;
	}

	
    public UnicoTextField getTxtInscricaoMunicipal() {
        if (txtInscricaoMunicipal == null) {
            txtInscricaoMunicipal = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtInscricaoMunicipal;
    }

    public UnicoTextField getTxtInscricaoSuframa() {
        if (txtInscricaoSuframa == null) {
            txtInscricaoSuframa = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtInscricaoSuframa;
    }

    public UnicoTextField getTxtNome() {
        if (txtNome == null) {
            txtNome = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtNome.setObrigatorio(true);
        }
        return txtNome;
    }

    public UnicoTextField getTxtNomeContador() {
        if (txtNomeContador == null) {
            txtNomeContador = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtNomeContador;
    }

    public UnicoTextField getTxtNumero() {
        if (txtNumero == null) {
            txtNumero = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtNumero.setObrigatorio(true);
            txtNumero.setValidaComponenteAoGravar(true);
            txtNumero.setObrigatorio(true);
        }
        return txtNumero;
    }

    public UnicoTextField getTxtNumeroEnderecoContador() {
        if (txtNumeroEnderecoContador == null) {
            txtNumeroEnderecoContador = new UnicoTextField(6, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtNumeroEnderecoContador;
    }

    public UnicoTextField getTxtRazaoSocial() {
        if (txtRazaoSocial == null) {
            txtRazaoSocial = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtRazaoSocial.setObrigatorio(true);
            boolean demonstracao = LicencaManager.getInstance().isDemonstracao();
            if (getTransacao() != null && getTransacao().getModo() == 0) {
                demonstracao = true;
            }
            txtRazaoSocial.setEnabled(demonstracao);
        }
        return txtRazaoSocial;
    }
    
    public UnicoTextField getTxtResponsavel() {
        if (txtResponsavel == null) {
            txtResponsavel = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtResponsavel.setObrigatorio(true);
        }
        return txtResponsavel;
    }    


    public UnicoTextField getTxtSite() {
        if (txtSite == null) {
            txtSite = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtSite;
    }

    public UnicoMaskField getTxtTelefoneContador() {
        if (txtTelefoneContador == null) {
            txtTelefoneContador = new UnicoMaskField(TipoMascara.TELEFONE.getId(), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtTelefoneContador;
    }

    public UnicoEnumComboBox<IndicadorAtividade> getComboIndicador() {
        if (comboIndicador == null) {
            comboIndicador = new UnicoEnumComboBox<IndicadorAtividade>(IndicadorAtividade.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboIndicador.setObrigatorio(true);
        }
        return comboIndicador;
    }

	public UnicoValidadorListener getValidadorEmail() {
		return new UnicoValidadorListener() {
			@Override
			public void validaCampo(UnicoFormComponent field, String value) throws UnicoMensagemUsuarioException {
				if (value != null && !value.equalsIgnoreCase("")) {

					if (!value.contains(XorStringDecoderA.decryptWithFixedKey(""))) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
					}

					String[] email = value.split(XorStringDecoderA.decryptWithFixedKey(""));

					if (email.length < 2 || email[0].equalsIgnoreCase("")) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
					}

					if (email[1].split(XorStringDecoderA.decryptWithFixedKey("")).length < 2) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
					}

				}
			}
		};
	}
	public UnicoValidadorListener getValidadorIE(final UnicoAutoCompletionComboBox comboEstado) {
		return new UnicoValidadorListener() {
			@Override
			public void validaCampo(final UnicoFormComponent field, final String value) throws UnicoMensagemUsuarioException {
				if (value != null && !value.equalsIgnoreCase("")) {
					Estado estado = (Estado)EstadoRN.getInstance().buscarPorId((Long)comboEstado.getValor());
					if (estado != null) {
						if (estado.getCodigo() != null && !estado.getCodigo().isEmpty()) {
							if (!Util.validaIE(value, estado.getCodigo(), true)) {
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey
									(""), XorStringDecoderA.decryptWithFixedKey(""));
							}
						}
					}
				}
			}
		};
	}	
	
	// Tabela de signatários
	public UnicoTable<Signatario> getTableSignatario() {
		if (tableSignatario == null) {
			tableSignatario = new UnicoTable<Signatario>(getColunasTableModelSignatario());
			tableSignatario.getColumnModel().getColumn(0).setPreferredWidth(300);
			tableSignatario.getColumnModel().getColumn(1).setPreferredWidth(130);
			tableSignatario.getColumnModel().getColumn(2).setPreferredWidth(300);
			tableSignatario.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() >= 2) {
						updateSignatario();
					}
				}
			});
			tableSignatario.setFillsViewportHeight(true);
			tableSignatario.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		return tableSignatario;
	}

	public List<UnicoTableModelTwoColuna> getColunasTableModelSignatario() {
		List<UnicoTableModelTwoColuna> head = new ArrayList<UnicoTableModelTwoColuna>(3);
		head.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		head.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		head.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey
				("")));
		return head;

	}

	// Tabela IE Contribuinte Substituto
	public UnicoTable<InscricaoEstadualContribuinteSubstituto> getTableIE() {
		if (tableIE == null) {
			tableIE = new UnicoTable<InscricaoEstadualContribuinteSubstituto>(getColunasTableModel());
			tableIE.getColumnModel().getColumn(0).setPreferredWidth(100);
			tableIE.getColumnModel().getColumn(1).setPreferredWidth(200);
			tableIE.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() >= 2) {
						updateInscricaoEstadualSubstituto();
					}
				}
			});
			tableIE.setFillsViewportHeight(true);
			tableIE.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		return tableIE;
	}

	public List<UnicoTableModelTwoColuna> getColunasTableModel() {
		List<UnicoTableModelTwoColuna> head = new ArrayList<UnicoTableModelTwoColuna>(4);
		head.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		head.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));

		return head;
	}

 	public List <InscricaoEstadualContribuinteSubstituto> getInscricoesSubstituto() {
 		return getTableIE().getModelo().getFonteDados();
 	}

    public void setInscricoes (List<InscricaoEstadualContribuinteSubstituto> inscricoes) {
    	getTableIE().getModelo().setFonteDados(inscricoes);
    	getTableIE().getModelo().fireTableDataChanged();
    }

    public List <Signatario> getSignatarios() {
 		return getTableSignatario().getModelo().getFonteDados();
 	}

    public void setSignatarios(List<Signatario> signatarios) {
    	getTableSignatario().getModelo().setFonteDados(signatarios);
    	getTableSignatario().getModelo().fireTableDataChanged();
    }
	
	public UnicoAutoCompletionComboBox getComboEstadoIESubstituto() {
		if (comboEstadoIESubstituto == null) {
			comboEstadoIESubstituto = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16) ;
			comboEstadoIESubstituto.setRegraNegocio(EstadoRN.getInstance());
		}
		return comboEstadoIESubstituto;
	}

	public UnicoTextField getEditInscricaoEstadualSubstituto() {
		if (editInscricaoEstadualSubstituto == null) {
			editInscricaoEstadualSubstituto = new UnicoTextField(17, XorStringDecoderA.decryptWithFixedKey(
																"")
					);
			editInscricaoEstadualSubstituto.addValidador(getValidadorIE(getComboEstadoIESubstituto()));
		}
		return editInscricaoEstadualSubstituto;
	}

	public UnicoButton getBotaoIncluirIESubstituto() {
		if (botaoIncluirIESubstituto == null) {
			botaoIncluirIESubstituto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirIESubstituto.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoIncluirIESubstituto.setText(XorStringDecoderA.decryptWithFixedKey(""));
			botaoIncluirIESubstituto.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					limparCampos();
				}
			});
		}
		return botaoIncluirIESubstituto;
	}

	public UnicoButton getBotaoAlterarIESubstituto() {
		if (botaoAlterarIESubstituto == null) {
			botaoAlterarIESubstituto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarIESubstituto.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoAlterarIESubstituto.setText(XorStringDecoderA.decryptWithFixedKey(""));
			botaoAlterarIESubstituto.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					updateInscricaoEstadualSubstituto();
				}
			});
		}
		return botaoAlterarIESubstituto;
	}

	public UnicoButton getBotaoExcluirIESubstituto() {
		if (botaoExcluirIESubstituto == null) {
			botaoExcluirIESubstituto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirIESubstituto.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoExcluirIESubstituto.setText(XorStringDecoderA.decryptWithFixedKey(""));
			botaoExcluirIESubstituto.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					excluirInscricaoEstadualSubstituto();
				}
			});
		}
		return botaoExcluirIESubstituto;
	}

	public UnicoButton getBotaoGravaIESubstituto() {
		if (botaoGravaIESubstituto == null) {
			botaoGravaIESubstituto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaoGravaIESubstituto.setText(XorStringDecoderA.decryptWithFixedKey(""));
			botaoGravaIESubstituto.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					gravarInscricaoEstadualSubstituto();

				}
			});
		}
		return botaoGravaIESubstituto;

	}
	
	private void gravarInscricaoEstadualSubstituto() {
		if (getComboEstadoIESubstituto().getValor() == null || (Long)getComboEstadoIESubstituto().getValor() == 0) {
			getComboEstadoIESubstituto().grabFocus();
			return;
			
		} else if (getEditInscricaoEstadualSubstituto().getValor() == null ||
				((String)getEditInscricaoEstadualSubstituto().getValor()).isEmpty()) {
			getEditInscricaoEstadualSubstituto().grabFocus();
			return;
		}else if (!getEditInscricaoEstadualSubstituto().validar()){
			getEditInscricaoEstadualSubstituto().grabFocus();
			return;
		}
		
		if (inscricaoEstadualSubstituto == null) {
			inscricaoEstadualSubstituto = new  InscricaoEstadualContribuinteSubstituto();
			getTableIE().getModelo().add(inscricaoEstadualSubstituto);
		}
		String codigoEstado = "";
		
		
		Long idEstado = (Long)getComboEstadoIESubstituto().getValor();
		
		Estado estado = (Estado)EstadoRN.getInstance().buscarPorId(idEstado);
		
		if (estado != null) {
			codigoEstado = estado.getCodigo();
		}
		
		
		inscricaoEstadualSubstituto.setCodigoEstado(codigoEstado);
		inscricaoEstadualSubstituto.setIdEstado(idEstado);
		inscricaoEstadualSubstituto.setInscricaoEstadual((String)getEditInscricaoEstadualSubstituto().getValor());
		
		getTableIE().getModelo().fireTableDataChanged();
		limparCampos();
	}

	private void updateInscricaoEstadualSubstituto() {
		int linha = getTableIE().getSelectedRow();
		if (linha >= 0) {
			inscricaoEstadualSubstituto = (InscricaoEstadualContribuinteSubstituto) getTableIE().getModelo().get(linha);
			getComboEstadoIESubstituto().setValor(inscricaoEstadualSubstituto.getIdEstado());
			getEditInscricaoEstadualSubstituto().setValor(inscricaoEstadualSubstituto.getInscricaoEstadual());
			getComboEstadoIESubstituto().requestFocus();
		}
	}

	private void excluirInscricaoEstadualSubstituto() {
		int linha = getTableIE().getSelectedRow();
		if (linha >= 0) {
			getTableIE().getModelo().remove(linha);
			getTableIE().getModelo().fireTableDataChanged();
			limparCampos();
		}
	}
	
	private void limparCampos() {
		getComboEstadoIESubstituto().setValor((Long)null);
		getEditInscricaoEstadualSubstituto().setValor(null);
		getComboEstadoIESubstituto().requestFocus();
		inscricaoEstadualSubstituto = null;
	}

}
