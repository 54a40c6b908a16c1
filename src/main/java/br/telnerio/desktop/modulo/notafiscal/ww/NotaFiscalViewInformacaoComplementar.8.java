package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.sped.fiscal.ConsumoAgua;
import br.telnerio.commons.sped.fiscal.ConsumoEnergia;
import br.telnerio.commons.sped.fiscal.FaturamentoNFCom;
import br.telnerio.commons.sped.fiscal.FinalidadeNFCom;
import br.telnerio.commons.sped.fiscal.TipoAssinante;
import br.telnerio.commons.sped.fiscal.TipoLigacao;
import br.telnerio.commons.sped.fiscal.TipoTensao;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTextField;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewInformacaoComplementar extends UnicoFormPanel {

	private UnicoFormPanel panelInformacoesSped;
	
	private UnicoTextField editSubserie;
	private UnicoEnumComboBox<ConsumoEnergia> comboConsumoEnergia;
	private UnicoEnumComboBox<TipoLigacao> comboTipoLigacao;
	private UnicoEnumComboBox<TipoTensao> comboTipoTensao;
	private UnicoEnumComboBox<TipoAssinante> comboTipoAssinante;
	private UnicoEnumComboBox<ConsumoAgua> comboConsumoAgua;
	private UnicoTextField editChaveNfeEntrada;
	private UnicoEnumComboBox<FinalidadeNFCom> comboFinalidadeNFCom;
	private UnicoEnumComboBox<FaturamentoNFCom> comboFaturamentoNFCom;
	
	private UnicoAutoCompletionComboBox comboEstadoPrestacaoServico;
	private UnicoAutoCompletionComboBox comboCidadePrestacaoServico;
	
	private UnicoForm formDadosObra;
	private UnicoAutoCompletionComboBox comboEstadoObra;
	private UnicoAutoCompletionComboBox comboCidadeObra;
	private UnicoTextField editBairroObra;

	public UnicoEnumComboBox<ConsumoAgua> getComboConsumoAgua() {
		if (comboConsumoAgua == null) {
			comboConsumoAgua = new UnicoEnumComboBox(ConsumoAgua.class, XorStringDecoderA.decode(""));
			comboConsumoAgua.insertItemAt(null, 0);
		}
		
		return comboConsumoAgua;
	}
	
	public UnicoTextField getEditChaveNfeEntrada() {
		if (editChaveNfeEntrada == null) {
			editChaveNfeEntrada = new UnicoTextField(256, XorStringDecoderA.decode(""));
			editChaveNfeEntrada.addValidador(new ValidadorChaveDocumentoEletronico());
		}
		
		return editChaveNfeEntrada;
	}
	
	public UnicoEnumComboBox<FinalidadeNFCom> getComboFinalidadeNFCom() {
		if (comboFinalidadeNFCom == null) {
			comboFinalidadeNFCom = new UnicoEnumComboBox(FinalidadeNFCom.class, XorStringDecoderA.decode(""));
		}
		
		return comboFinalidadeNFCom;
	}
	
	public UnicoEnumComboBox<FaturamentoNFCom> getComboFaturamentoNFCom() {
		if (comboFaturamentoNFCom == null) {
			comboFaturamentoNFCom = new UnicoEnumComboBox(FaturamentoNFCom.class, XorStringDecoderA.decode(""));
		}
		
		return comboFaturamentoNFCom;
	}
	
	public UnicoTextField getEditSubserie() {
		if (editSubserie == null) {
			editSubserie = new UnicoTextField("");
			editSubserie.setApenasNumeros(true);
		}
		return editSubserie;
	}
	
	public UnicoEnumComboBox<ConsumoEnergia> getComboConsumoEnergia() {
		if (comboConsumoEnergia == null) {
			comboConsumoEnergia = new UnicoEnumComboBox(ConsumoEnergia.class, XorStringDecoderA.decode(""));
			comboConsumoEnergia.insertItemAt(null, 0);
		}
		return comboConsumoEnergia;
	}
	
	public UnicoEnumComboBox<TipoAssinante> getComboTipoAssinante() {
		if (comboTipoAssinante == null) {
			comboTipoAssinante = new UnicoEnumComboBox(TipoAssinante.class, XorStringDecoderA.decode(""));
			comboTipoAssinante.insertItemAt(null, 0);
		}
		return comboTipoAssinante;
	}
	
	public UnicoEnumComboBox<TipoLigacao> getComboTipoLigacao() {
		if (comboTipoLigacao == null) {
			comboTipoLigacao = new UnicoEnumComboBox(TipoLigacao.class, XorStringDecoderA.decode(""));
			comboTipoLigacao.insertItemAt(null, 0);
		}
		return comboTipoLigacao;
	}
	
	public UnicoEnumComboBox<TipoTensao> getComboTipoTensao() {
		if (comboTipoTensao == null) {
			comboTipoTensao = new UnicoEnumComboBox(TipoTensao.class, XorStringDecoderA.decode(""));
			comboTipoTensao.insertItemAt(null, 0);
		}
		return comboTipoTensao;
	}
	
	public UnicoFormPanel getPanelInformacoesSped() {
		if (panelInformacoesSped == null) {
			panelInformacoesSped = new UnicoFormPanel<>();

			panelInformacoesSped.setTitulo(isNotaSef() ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
			
			if(!this.isNotaSef()) {
				UnicoForm formSerieInstalacao = new UnicoForm();
				formSerieInstalacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditSubserie(), 5, true);
				formSerieInstalacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboConsumoEnergia(), 25, true);
				formSerieInstalacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoLigacao(), 25, true);
				formSerieInstalacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoTensao(), 25, true);
				
				UnicoForm formConsumoAgua = new UnicoForm();
				formConsumoAgua.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 25 , false, true);
				formConsumoAgua.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboConsumoAgua(), 25, true);
				formConsumoAgua.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoAssinante(), 25, true);
				formConsumoAgua.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditChaveNfeEntrada(), 35, true);
				panelInformacoesSped.add(XorStringDecoderA.decode(""), formSerieInstalacao, false);
				panelInformacoesSped.add(XorStringDecoderA.decode(""), formConsumoAgua, true);
				
				UnicoForm formFatFin = new UnicoForm(XorStringDecoderA.decode(""));
				formFatFin.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFaturamentoNFCom(), 30, true);
				formFatFin.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFinalidadeNFCom(), 30, true);
				panelInformacoesSped.add(XorStringDecoderA.decode(""), formFatFin, true);
				
			}else {
				UnicoForm form = new UnicoForm();
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditChaveNfeEntrada(), 35, true);
				panelInformacoesSped.add(XorStringDecoderA.decode(""), form, false);
			}
		}
		return panelInformacoesSped;
	}
	
	private void carregaComboCidadePrestacaoServico() {
        if ((getComboEstadoPrestacaoServico().getSelectedItem() != null && getComboEstadoPrestacaoServico().getValor() != null)) {
        	getComboCidadePrestacaoServico().atualizaDados();
        }
    }
	
	public UnicoAutoCompletionComboBox getComboEstadoPrestacaoServico() {
        if (comboEstadoPrestacaoServico == null) {
            comboEstadoPrestacaoServico = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    carregaComboCidadePrestacaoServico();
                }
            };
            comboEstadoPrestacaoServico.setRegraNegocio(EstadoRN.getInstance());
            comboEstadoPrestacaoServico.setObrigatorio(true);
            comboEstadoPrestacaoServico.setSelectedIndex(-1);
            comboEstadoPrestacaoServico.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evento) {
                	carregaComboCidadePrestacaoServico();
                }
            });
        }
        return comboEstadoPrestacaoServico;
    }
	
	public UnicoAutoCompletionComboBox getComboCidadePrestacaoServico() {
        if (comboCidadePrestacaoServico == null) {
            comboCidadePrestacaoServico = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
            comboCidadePrestacaoServico.setCarregarComboboxListener(() -> {
                Long estado;
                if (!Util.longNullOuZero(estado = getComboEstadoPrestacaoServico().getValorLong())) {
                    return CidadeRN.getInstance().getComboPorEstado(estado);
                }
                return null;
            });
            
            comboCidadePrestacaoServico.setLoadDataOnFocus(true);
        }
        return comboCidadePrestacaoServico;
    }
	
	public UnicoForm getFormDadosObra() {
		if(formDadosObra == null) {
			formDadosObra = new UnicoForm(XorStringDecoderA.decode(""));
			if(this.isNFseNacional()) {
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboTipoDadosObra(), 20 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNumeroIdentificacaoObra(), 20 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditCodigoCadImobiliarioObra(), 20 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditCepObra(), 15 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditLogradouroObra(), 50 , false);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNumeroObra(), 10 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditBairroObra(), 50 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditComplementoLocalObra(), 50 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditInscricaoImobiliariaObra(), 20 , true);
			}else {
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNumeroProjeto(), 20 , false);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNumeroMatricula(), 20 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNumeroArt(), 20 , false);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNumeroCei(), 20 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditCepObra(), 15 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditLogradouroObra(), 50 , false);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNumeroObra(), 10 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditBairroObra(), 50 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditComplementoLocalObra(), 50 , true);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboEstadoObra(), 10 , false);
				formDadosObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboCidadeObra(), 50 , true);
			}
		}
		return formDadosObra;
	}
	
	
	// True when the branch's NFS-e parameters use the national NFS-e model
	private boolean isNFseNacional() {
		return ModeloNfse.NFSE_NACIONAL.equals(Contexto.getInstance().getFilial().getParametroNFSE().getModeloNfse());
	}
	
	public UnicoAutoCompletionComboBox getComboEstadoObra() {
        if (comboEstadoObra == null) {
            comboEstadoObra = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    carregaComboCidadeObra();
                }
            };
            comboEstadoObra.setRegraNegocio(EstadoRN.getInstance());
            comboEstadoObra.setSelectedIndex(-1);
            comboEstadoObra.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evento) {
                	carregaComboCidadeObra();
                }
            });
        }
        return comboEstadoObra;
    }

	private void carregaComboCidadeObra() {
		if (getComboEstadoObra().getSelectedItem() != null && getComboEstadoObra().getValor() != null) {
			getComboCidadeObra().atualizaDados();
		}
	}
	
	public UnicoAutoCompletionComboBox getComboCidadeObra() {
        if (comboCidadeObra == null) {
            comboCidadeObra = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
            comboCidadeObra.setCarregarComboboxListener(() -> {
                Long estado;
                if (!Util.longNullOuZero(estado = getComboEstadoObra().getValorLong())) {
                    return CidadeRN.getInstance().getComboPorEstado(estado);
                }
                return null;
            });
            comboCidadeObra.setLoadDataOnFocus(true);
        }
        return comboCidadeObra;
    }
	
	public UnicoTextField getEditBairroObra() {
		if(editBairroObra == null) {
			editBairroObra = new UnicoTextField(XorStringDecoderA.decode(""));
			if(this.isNFseNacional()) {
				editBairroObra.setEditavel(false);
				editBairroObra.setEnabled(false);
			}
		}
		return editBairroObra;
	}
}
