/*
 * Edits a branch (Filial) record in a desktop transaction window, on top of the JanelaTransacao
 * load/validate/save cycle. setIdBinding loads the branch and its related lists (state
 * registrations, signatories, CPOM cities, fiscal parameters, Simples Nacional tables, IBS/CBS
 * classifications) into FilialView. getObjeto copies those lists back into the Filial before
 * saving. The save path runs verificaGravar, then gravarObjeto, which keeps the new id in
 * idFilialGravada for depoisGravar, and then grava, which refreshes the context branch. One
 * constructor can also add an action that copies one branch's price formation onto every product
 * in a background worker.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Empresa;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.IndicadorFilial;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoContabilizacaoSped;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoTelefone;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.domain.regranegocio.FilialCidadeCPOMCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCsosnSNCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCstPisCofinsSNCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialParametroFiscalRN;
import br.telnerio.commons.domain.regranegocio.FilialTabelaSimplesNacionalCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialTabelaSimplesNacionalServicoCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialTributacaoPafSNCommonRN;
import br.telnerio.commons.domain.regranegocio.FormacaoPrecoProdutoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.InscricaoEstadualContribuinteSubstitutoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.SignatarioRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.FilialClassificacaoTributariaRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.licenca.JanelaEscolherFilial;
import br.telnerio.desktop.modulo.notafiscal.ww.NfseManagerView;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.RecursoExternoUtil;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

public class FilialTransacao extends JanelaTransacao<FilialView> {

   /**
    * Created lazily by getbotaoReplicarPrecosParaProduto, so the listener is attached once even if
    * the getter is called repeatedly.
    */
   private UnicoButton botaoReplicarPrecosParaProduto;
	/**
	 * When true, the window skips the license check, keeps the state combo editable, and marks
	 * saved branches with setGravadoAoIncluirLicenca.
	 */
	private boolean abertoEmDialog;
	private final ModeloNfse modeloNfse;
	
	/**
	 * Id returned by FilialRN.gravar in gravarObjeto; depoisGravar reads it, so it is only
	 * meaningful after a save in this same window.
	 */
	private Long  idFilialGravada;

	/**
	 * A null nomeTela opens the window immediately with a null binding, which setIdBinding turns
	 * into the context branch when the mode is 1.
	 */
	public FilialTransacao(String nomeTela, String tituloTela, boolean abertoEmDialog, ModeloNfse modeloNfse) throws UnicoMensagemUsuarioException {
		super(nomeTela, tituloTela);
		
		this.abertoEmDialog = abertoEmDialog;
		this.modeloNfse = modeloNfse;
		
		setTransacaoImprimivel(true);
		setFormPanel(new FilialView(modeloNfse));
		setRegraNegocio(FilialRN.getInstance());
		
		if (nomeTela == null) {
			eventoExibirTransacao();
			setIdBinding((Long) null);
		}

		// The state combo stays locked for a normal licensed window; it unlocks only in a
		// demonstration license or when opened as a dialog.
		if (LicencaManager.getInstance().isDemonstracao() || abertoEmDialog) {
			getFormPanel().getComboEstado().setEnabled(true);
		} else {
			getFormPanel().getComboEstado().setEnabled(false);
		}
		
		// In the dialog the Simples Nacional rate tab is disabled, so the user edits only the base
		// branch data there.
		if (abertoEmDialog) {
			getFormPanel().enableTabAliquotaSimplesNacional(false);
		} else {
			getFormPanel().enableTabAliquotaSimplesNacional(true);
		}
	}

	/**
	 * Unlike the other constructor, this one takes an explicit mode and may add the price
	 * replication action; abertoEmDialog is only used locally here.
	 */
	public FilialTransacao(String codigo, String tituloTela, int modo, boolean abertoEmDialog, ModeloNfse modeloNfse) throws UnicoMensagemUsuarioException {
		super(codigo, tituloTela, modo);
		
		this.modeloNfse = modeloNfse;
		
		setTransacaoImprimivel(true);

		setFormPanel(new FilialView(modeloNfse));
		setRegraNegocio(FilialRN.getInstance());
		
		if (codigo == null) {
			eventoExibirTransacao();
			setIdBinding((Long) null);
		}

		if (LicencaManager.getInstance().isDemonstracao() || abertoEmDialog) {
			getFormPanel().getComboEstado().setEnabled(true);
		} else {
			getFormPanel().getComboEstado().setEnabled(false);
		}
		
		if (abertoEmDialog) {
			getFormPanel().enableTabAliquotaSimplesNacional(false);
		} else {
			getFormPanel().enableTabAliquotaSimplesNacional(true);
		}

		// The replicate button and its F7 shortcut are added only when neither cost/price
		// management nor per-branch pricing is active and more than one branch exists, since with
		// a single branch there is nothing to copy between.
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)
				&& !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)
				&& FilialRN.getInstance().getTodasFiliaisApenasCodigoNome().size() > 1) {
			getPanelBotoes().addBotaoAcao(getbotaoReplicarPrecosParaProduto());
			configuraTeclaAtalho(KeyEvent.VK_F7, getbotaoReplicarPrecosParaProduto().getActionPerformed());
		}
	}
	
	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		// The price limit checks, GS1 loading and dialog notice run only in modes 0 and 1; any
		// other mode goes straight to the parent validation.
		if (getModo() == 1 || getModo() == 0) {
			Filial objeto = (Filial) getObjeto();
			if (objeto != null) {
				RecursoExternoUtil.verificarIBPTPorFilial(objeto);
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECIFICAO)
						|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
					// propriedade 203: modo de cálculo do preço
					String valorModo = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 203);

					// A maximum of zero means no upper limit, so the check is skipped; e.g. markup
					// min 30 and max 20 fails, while min 30 and max 0 passes. The
					// contribution-margin branch applies the same rule to the gross profit limits.
					if (ModoCalculoPreco.MARKUP.getId().toString().equals(valorModo) && objeto.getPercentualMarkupMaximo().compareTo(BigDecimal.ZERO) > 0 && (objeto.getPercentualMarkupMinimo().compareTo(objeto.getPercentualMarkupMaximo())) > 0) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					} else if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().toString().equals(valorModo) && objeto.getLucroBrutoMaximo().compareTo(BigDecimal.ZERO) > 0 && (objeto.getLucroBrutoMinimo().compareTo(objeto.getLucroBrutoMaximo())) > 0) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
				}
				// Only records flagged as FILIAL get their GS1 data loaded before saving.
				if(IndicadorFilial.FILIAL.equals(objeto.getIndicadorFilial())) {
					FilialRN.getInstance().carregaDadosGS1(objeto);
				}
				if (abertoEmDialog) {
					MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
			}
		}
		super.verificaGravar();
	}
	
	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		// The context is refreshed from the database after the parent save, so the in-memory
		// context branch reflects what was just written.
		super.grava(sessao);
		if (sessao != null) {
			Filial filial = FilialRN.getInstance().buscarPorId(sessao.getIdFilial());
			atualizaContextoFilial(filial);
		}
	}

	@Override
	protected void gravarObjeto(int modo, AbstractPojo objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
		Filial filial = (Filial) objeto;
		// Records whether this save came from the dialog opened while adding a license.
		filial.setGravadoAoIncluirLicenca(abertoEmDialog);

		idFilialGravada =  FilialRN.getInstance().gravar(modo, filial, true,sessao);
		
	}

	@Override
	protected AbstractPojo buscarObjeto(Object identificador) {
		// Uses the lazy lookup, so related lists are not loaded here; setIdBinding fetches them
		// separately.
		return getRegraNegocio().buscarPorIdLazy((Long) identificador);
	}
	
	@Override
	public void setIdBinding(Object valor) throws UnicoMensagemUsuarioException {
		// Only set in modes 1 and 2, when the branch's company uses decentralized SPED accounting;
		// it controls whether the order number fields are editable.
		boolean contabilizacaoDescentralizada = false;
		// In mode 1 a null id binds the current context branch instead of an empty record.
		if (getModo() == 1 && valor == null && Contexto.getInstance().getFilial() != null) {
			super.setIdBinding((Long) Contexto.getInstance().getFilial().getId());
		} else {
			super.setIdBinding(valor);
		}
		
		// The same fallback is repeated for the local id so the related lists below load for the
		// branch actually bound.
		Long id = (Long) valor;
		if (id == null && Contexto.getInstance().getFilial() != null) {
			id = Contexto.getInstance().getFilial().getId();
		}
		
		if (id != null) {
			Filial bean = FilialRN.getInstance().buscarPorIdLazy(id);

			if (getModo() == 1 || getModo() == 2) {
				((FilialView) getFormPanel()).setInscricoes(InscricaoEstadualContribuinteSubstitutoRN.getInstance().buscaListaPorFilial(id));
				((FilialView) getFormPanel()).setSignatarios(SignatarioRN.getInstance().buscaPorIdFilial(id));
				
				// Ids of null or 0 are treated as no company, and the company lookup is skipped.
				if (bean != null && bean.getIdEmpresa() != null && !bean.getIdEmpresa().equals(0L)) {
					Empresa empresa = EmpresaRN.getInstance().buscarPorId(bean.getIdEmpresa());
					if (empresa != null && TipoContabilizacaoSped.DESCENTRALIZADA.equals(empresa.getTipoContabilizacaoSped())) {
						contabilizacaoDescentralizada = true;
					}
				}
			}

			// Mode 0 gets an empty form, so none of the branch's detail data is copied into the
			// panel.
			if (getModo() != 0 && bean != null) {
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GS1)) {
					if(IndicadorFilial.FILIAL.equals(bean.getIndicadorFilial())) {
						FilialRN.getInstance().carregaDadosGS1(bean);
					}
				}
				
				getFormPanel().getEditPrefixoGs1().setValor(bean.getPrefixoGS1());
				getFormPanel().getEditSequenciaGs1().setValor(bean.getSequenciaGS1());
				
				// The mask is chosen by comparing descriptions: a phone type whose description
				// matches TELEFONE gets the plain phone mask, and any other type gets the 9-digit
				// mask.
				TipoMascara tipoMascara = TipoMascara.TELEFONE.getDescricao().equals(bean.getTipoTelefone().getDescricao()) ? TipoMascara.TELEFONE : TipoMascara.TELEFONE_9_DIGITOS; 
				getFormPanel().getTxtFone().setMascara(tipoMascara.getId(), false);
				getFormPanel().getTxtFone().setValor(bean.getTelefone());
				getFormPanel().getTxtFone().setDica((tipoMascara.getDescricao().equals(TipoTelefone.TELEFONE.getDescricao())) ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
				
				if (bean.getInativo() != null) {
					// Any inactive marker with an id above 0 checks the box; a null marker leaves
					// the checkbox as it was.
					getFormPanel().getChkInativo().setSelected(bean.getInativo().getId() > 0);
				}
				
				// CPOM cities are loaded only under an NFSe license and when the model is not the
				// national one.
				if (LicencaManager.getInstance().isNfse() && !ModeloNfse.NFSE_NACIONAL.equals(modeloNfse)) {	
					((FilialView) getFormPanel()).getTableCidadesCPOM().setFonteDados(FilialCidadeCPOMCommonRN.getInstance().buscarListaCidadesPorFilial(bean.getId()));
					((FilialView) getFormPanel()).getTableCidadesCPOM().fireTableDataChanged();
				}
				
				((FilialView) getFormPanel()).getTableParametrosFiscais().setFonteDados(FilialParametroFiscalRN.getInstance().buscarListaPorFilial(bean.getId()));
				
				// The five Simples Nacional tables are filled only for branches in that tax
				// regime; other regimes keep whatever the tables already held.
				if (TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(bean.getTipoEnquadramento())) {
					((FilialView) getFormPanel()).getTableAliquotasSimplesNacional().setFonteDados(FilialTabelaSimplesNacionalCommonRN.getInstance().buscarListaPorFilial(bean.getId()));
					((FilialView) getFormPanel()).getTableAliquotasSimplesNacional().fireTableDataChanged();
					
					((FilialView) getFormPanel()).getTableAliquotasSimplesNacionalServico().setFonteDados(FilialTabelaSimplesNacionalServicoCommonRN.getInstance().buscarListaPorFilial(bean.getId()));
					((FilialView) getFormPanel()).getTableAliquotasSimplesNacionalServico().fireTableDataChanged();
					
					((FilialView) getFormPanel()).getTableCstPisCofins().setFonteDados(FilialCstPisCofinsSNCommonRN.getInstance().buscarListaPorFilial(bean.getId()));
					((FilialView) getFormPanel()).getTableCstPisCofins().fireTableDataChanged();
					
					((FilialView) getFormPanel()).getTableCsosn().setFonteDados(FilialCsosnSNCommonRN.getInstance().buscarListaPorFilial(bean.getId()));
					((FilialView) getFormPanel()).getTableCsosn().fireTableDataChanged();
					
					((FilialView) getFormPanel()).getTableTributacaoPaf().setFonteDados(FilialTributacaoPafSNCommonRN.getInstance().buscarListaPorFilial(bean.getId()));
					((FilialView) getFormPanel()).getTableTributacaoPaf().fireTableDataChanged();
				}
				
				// IBS/CBS classifications are loaded only when a user is logged into the context;
				// getObjeto applies the same guard when reading them back.
				if (Contexto.getInstance().getUsuario() != null) {
					getFormPanel().getPanelIbsCbs().setListaClassificacaoTributaria(FilialClassificacaoTributariaRN.getInstance().buscarPorIdFilial(bean.getId()));
				}
			}
		}
		
		// Copied into a final local so the lambda can capture it; the enable calls are queued on
		// the Swing event thread.
		final boolean descentralizada = contabilizacaoDescentralizada;
		SwingUtilities.invokeLater(() -> {
			((FilialView) getFormPanel()).getEditNumeroOrdem().setEnabled(descentralizada);
			((FilialView) getFormPanel()).getBotaoIncrementaNumeroOrdem().setEnabled(descentralizada);
		});
	}

	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		// The parent builds the Filial from the bound form fields; the lists kept in tables and
		// panels are attached here, because plain binding does not carry them.
		Filial objeto = (Filial) super.getObjeto();
		if (objeto != null) {
			objeto.setInscricoesEstaduaisSubstituto(((FilialView) getFormPanel()).getInscricoesSubstituto());
			objeto.setSignatarios(((FilialView) getFormPanel()).getSignatarios());
			// The checkbox maps to InativoFilial.SIM or NAO, so the saved value is never null.
			if (getFormPanel().getChkInativo().isSelected()) {
				objeto.setInativo(InativoFilial.SIM);
			} else {
				objeto.setInativo(InativoFilial.NAO);
			}
			
			// CPOM cities are attached under any NFSe license, regardless of the NFSe model used
			// when loading.
			if (LicencaManager.getInstance().isNfse()) {
				objeto.setListaCidadesCPOM(((FilialView) getFormPanel()).getTableCidadesCPOM().getFonteDados());
			}
			
			objeto.setListaAliquotaSimplesNacional(((FilialView) getFormPanel()).getTableAliquotasSimplesNacional().getFonteDados());
			objeto.setListaAliquotaSimplesNacionalServico(((FilialView) getFormPanel()).getTableAliquotasSimplesNacionalServico().getFonteDados());
			objeto.setListaCstPisCofins(((FilialView) getFormPanel()).getTableCstPisCofins().getFonteDados());
			objeto.setListaCsosn(((FilialView) getFormPanel()).getTableCsosn().getFonteDados());
			objeto.setListaTributacaoPaf(((FilialView) getFormPanel()).getTableTributacaoPaf().getFonteDados());

			if (Contexto.getInstance().getUsuario() != null) {
				objeto.setListaClassificacaoTributariaIbsCbs(getFormPanel().getPanelIbsCbs().getListaClassificacaoTributaria());
			}
		}
		return objeto;
	}
	/**
	 * On confirmation (answer 0) the action uses the context branch id. With more than one branch
	 * the user picks the source branch in JanelaEscolherFilial, and cancelling or choosing nothing
	 * does nothing. A null or zero context id only shows a message.
	 */
	public UnicoButton getbotaoReplicarPrecosParaProduto() {
		if (botaoReplicarPrecosParaProduto == null) {
			botaoReplicarPrecosParaProduto = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
			botaoReplicarPrecosParaProduto.setNomeAcao(XorStringDecoderA.decode(""));
			botaoReplicarPrecosParaProduto.addActionListener(evento -> {
				Long idFilial = Contexto.getInstance().getFilial().getId();
				int resp = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

				if (resp == 0) {
					if (!Util.longNullOuZero(idFilial)) {
						List<Filial> listaFilial = FilialRN.getInstance().getTodasFiliaisApenasCodigoNome();
						if (listaFilial.size() > 1) {
							JanelaEscolherFilial janela = new JanelaEscolherFilial();
							janela.getTable().setFonteDados(listaFilial);
							janela.setTitle(XorStringDecoderA.decode(""));
							janela.setVisible(true);
							if (janela.isOk()) {
								Filial filialSelecionada = janela.getFilial();
								if (filialSelecionada != null) {
									replicarFormacaoPrecoParaProduto(filialSelecionada.getId());
								}
							}
						} else {
							// Reached when the branch list has one entry or none at click time;
							// the current context branch is used as the source.
							replicarFormacaoPrecoParaProduto(idFilial);
						}
					} else {
						MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
				}
			});
		}
		return botaoReplicarPrecosParaProduto;
	}

	/**
	 * Runs the copy in a SwingWorker while the progress window is shown. The worker hides that
	 * window after a successful run.
	 */
	private void replicarFormacaoPrecoParaProduto(Long idFilial) {
		JanelaProgresso janela = new JanelaProgresso();
		janela.setTitle(XorStringDecoderA.decode(""));
		janela.getProgressBar().setStringPainted(true);
		janela.getProgressBar().setIndeterminate(false);
		
		SwingWorker<Boolean, Void> swingWorker = new SwingWorker<Boolean, Void>() {
			@Override
			protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
				janela.atualizaTitulo(XorStringDecoderA.decode(""));
				// A provisional maximum of 2 is used while the price formations load; it is
				// replaced by the real count once the list is known.
				janela.getProgressBar().setMaximum(2);	
				int numeroProduto = 0;
				
				List<FormacaoPrecoProduto> listaFormacaoPreco = new ArrayList<>();
				// A null or zero id skips the query, leaving the list empty so the no-data
				// exception below is thrown.
				if (!Util.longNullOuZero(idFilial)) {
					listaFormacaoPreco = FormacaoPrecoProdutoCommonRN.getInstance().buscarFormacaoPrecoPorFilial(idFilial);
				}
				
				if (!Util.listNullOrEmpty(listaFormacaoPreco)) {
					janela.getProgressBar().setMaximum(listaFormacaoPreco.size());
					janela.atualizaTitulo(XorStringDecoderA.decode(""));
					
					for (FormacaoPrecoProduto formacaoPreco : listaFormacaoPreco) {
						// The value is set before each product is processed, so with 3 formations
						// the bar shows 0, 1, 2 against a maximum of 3.
						janela.getProgressBar().setValue(numeroProduto);	
						// Each product is updated from its formation in the context session; the
						// null argument and the true flag are passed unchanged for every product.
						ProdutoRN.getInstance().atualizaProdutoComFormacaoPreco(Contexto.getInstance().getSessao(), formacaoPreco, null, true);
						numeroProduto += 1;
					}
					// Auditing is switched on once after the whole loop, not per product.
					ConnectionSql.setUtilizaAuditoria(true, XorStringDecoderA.decode(""));
					janela.setVisible(false);
					MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					return true;
				} else {
					// An empty result makes doInBackground end with this exception instead of
					// returning true.
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
			}
		};
		// The worker is started before the progress window is shown, so the loop can already be
		// running when the window appears.
		swingWorker.execute();
		
		janela.setVisible(true);
	}
	
	
	@Override
	protected void verificaLicenca() {
		// A window opened as a dialog bypasses the parent license verification entirely.
		if (!abertoEmDialog) {
			super.verificaLicenca();
		}
	}
	
	@Override
	public void liberarJanela() {
		super.liberarJanela();
		// Besides the parent cleanup, the NFSe manager's national NFSe instance is destroyed when
		// this window is released.
		NfseManagerView.getInstance().destroiInstanciaNfseNacional();
	}
	
	@Override
	protected void depoisGravar() throws UnicoMensagemUsuarioException {
		// Fiscal parameters are saved separately, after the main record, under the id kept in
		// idFilialGravada, so they need that save to have run first. Mode 2 skips this step.
		if (getModo() != 2) {
			FilialParametroFiscalRN.getInstance().gravarParametros(Contexto.getInstance().getSessao(), idFilialGravada, ((FilialView) getFormPanel()).getTableParametrosFiscais().getFonteDados());
		}
		super.depoisGravar();
	}
	
}
