/*
 * Edits one entity record (customer, supplier, representative and the other TipoEntidade kinds) in
 * a JanelaTransacao window built on EntidadeView and EntidadeRN. setIdBinding first clears the
 * child tables and locks the checkbox for the window's own TipoEntidade. It then either prepares
 * the form without loading anything (mode 0) or loads the stored Entidade and fills fields, tables
 * and panels according to which modules and features are active. getObjeto does the reverse,
 * copying form state into the Entidade the superclass builds, and gravarObjeto hands that object
 * to EntidadeRN. After a save, depoisGravar writes image bytes to a server directory when property
 * 426 selects server storage, then refreshes the logged-in user shown by the main window.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeContaContabil;
import br.telnerio.commons.domain.pojo.EntidadeImagem;
import br.telnerio.commons.domain.pojo.PautaPreco;
import br.telnerio.commons.domain.pojo.PreferenciaUsuario;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.enuns.TipoArmazenamentoArquivo;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoOperacaoSPC;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoWhatsapp;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.regranegocio.CartaoFidelidadeConfiguracaoCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadeEnderecoAdicionalRN;
import br.telnerio.commons.domain.regranegocio.EntidadeImagemCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadePautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EntidadeCidadeAtendidaRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PreferenciaUsuarioRN;
import br.telnerio.commons.modulo.cadastros.relatorio.AutorizacaoDependentesRelatorio;
import br.telnerio.commons.modulo.entidade.regranegocio.ContatoEntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeAnexoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeBiometriaRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeCondicaoPagamentoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeContaContabilRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDependenteRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.HistoricoBloqueioClienteRN;
import br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoFormaPgmtoRN;
import br.telnerio.commons.modulo.vendas.relatorio.VendasProdutoRelatorio;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.ordemservico.ww.OrdemServicoClienteWW;
import br.telnerio.desktop.modulo.produto.ww.PanelPautaEntidade;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

/**
 * Transaction window for an Entidade whose behaviour is fixed by the TipoEntidade given at
 * construction; the loading branches in setIdBinding and the saving branches in getObjeto mirror
 * each other, so a field added to one usually needs a matching change in the other.
 */
public class EntidadeTransacao extends JanelaTransacao<EntidadeView>{

	public static final long serialVersionUID = -451093920778256340L;

	/**
	 * Set once in the constructor and read by addFormPanel, setIdBinding and getObjeto to pick the
	 * view, the locked checkbox, the extra buttons and the type-specific loading and saving
	 * branches.
	 */
	protected TipoEntidade tipoEntidade;
	
	/**
	 * Action buttons, each created lazily by its getter; the getters for products, service orders
	 * and dependent authorization are also called from setIdBinding, so a button the constructor
	 * never added is still built there.
	 */
	private UnicoButton btnConsultaContribuinte;
	private UnicoButton btnProdutosNegociados;
	private UnicoButton btnOrdensServico;
	private UnicoButton btnAutorizacaoDependentes;
	
	/**
	 * Captured when the window is created and used as the end date of the products report, so a
	 * window left open past midnight keeps reporting up to the earlier day.
	 */
	private final LocalDate HOJE = DataHoraFactory.getData();
	
	/**
	 * The order matters: tipoEntidade must be assigned before addFormPanel, because the view is
	 * constructed from it, and the form panel must exist before the buttons, whose listeners and
	 * setIdBinding reach into it.
	 */
	public EntidadeTransacao(String titulo, String icon, TipoEntidade tipo) {
		super(titulo, icon);
		setTransacaoImprimivel(true);
		this.tipoEntidade = tipo;
		addFormPanel();		
		setRegraNegocio(EntidadeRN.getInstance());
		// Added for every entity type; its getter also binds F12 to the same action.
		addButtonAcao(getBtnConsultaContribuinte());
		
		// Only customer windows get the extra buttons, and the service-order and
		// dependent-authorization buttons also depend on the ORDEMSERVICO module and the
		// LIMITE_CREDITO feature.
		if (tipo == TipoEntidade.CLIENTE) {
			addButtonAcao(getBtnProdutosNegociados());
			if (ModuloManager.getInstance().isAtivo(Modulo.ORDEMSERVICO)) {
				addButtonAcao(getBtnOrdensServico());
			}
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO)) {
				addButtonAcao(getBtnAutorizacaoDependentes());
			}
		}
	}

	/**
	 * Overridable hook that installs the form view; an override replaces EntidadeView, and it runs
	 * while the constructor is still executing, after tipoEntidade is set.
	 */
	protected void addFormPanel() {
		setFormPanel(new EntidadeView(tipoEntidade));
	}
	
	/**
	 * Decides whether the price-list combo may be edited for the entity's current price-list id
	 * and, in the legacy branch, may replace the combo's model as a side effect. With
	 * PAUTA_PRECO_CADASTRO active, the answer is true unless the stored PautaPreco exists and is
	 * inactive; an id that finds nothing still yields true. Otherwise ids null or 0 and 1 to 4 are
	 * checked one by one, and a locked id leaves the combo holding only that id. Example: pagId 2
	 * with property 9 false puts a single entry with id 2 in the combo and returns false.
	 */
	public boolean isPermiteEditarComboPauta(Long pagId) {
		boolean permiteEditar = false;			
		
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			// The lookup is used only to test inactivity; a null result keeps permiteEditar true.
			PautaPreco pag = PautaPrecoRN.getInstance().buscarPorId(pagId);
			permiteEditar = true;
			if (pag != null && pag.isInativo()) {
				permiteEditar = false;
			}
		} else {
			// Collects the single entry shown when editing is refused; it stays empty when editing
			// is allowed or when the id is not one of the handled values.
			List combo = new ArrayList();			
			// Null and zero both count as no price list, and this test runs before any equals
			// call, so a null id never reaches the branches below.
			if (Util.longNullOuZero(pagId)) {
				// Uses the fully qualified regranegocio PautaPreco class, not the imported pojo
				// PautaPreco; editable only when the current filial has active price lists.
				if (br.telnerio.commons.domain.regranegocio.PautaPreco.getInstance().isPautasPrecoAtivas(Contexto.getInstance().getFilial())) {
					permiteEditar = true;
				} else {
					combo.add(new br.telnerio.commons.domain.regranegocio.PautaPreco(0l, XorStringDecoderA.decode(""), true));
				}
			} else if (pagId.equals(1l)) {
				// Property 6 pairs with price list 1, property 9 with 2, property 12 with 3 and
				// property 15 with 4; the same pairing appears in the commission code and
				// verificaPermissoesPautaPreco.
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 6)) {
					permiteEditar = true;
				} else {
					combo.add(new br.telnerio.commons.domain.regranegocio.PautaPreco(1l, XorStringDecoderA.decode(""), true));
				}
			} else if (pagId.equals(2l)) {
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 9)) {
					permiteEditar = true;
				} else {
					combo.add(new br.telnerio.commons.domain.regranegocio.PautaPreco(2l, XorStringDecoderA.decode(""), true));	
				} 
			} else if (pagId.equals(3l)) {
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 12)) {
					permiteEditar = true;
				} else {
					combo.add(new br.telnerio.commons.domain.regranegocio.PautaPreco(3l, XorStringDecoderA.decode(""), true));
				}
			} else if (pagId.equals(4l)) {
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 15)) {
					permiteEditar = true;
				} else {
					combo.add(new br.telnerio.commons.domain.regranegocio.PautaPreco(4l, XorStringDecoderA.decode(""), true));
				}
			}
			// The model is replaced only when editing is refused and an entry was built; an id
			// outside 0 to 4 returns false but leaves the existing model as it was.
			if (!permiteEditar && !Util.listNullOrEmpty(combo)) {
				getFormPanel().getComboPautaPreco().setModel(new DefaultComboBoxModel(combo.toArray()));
			}
		}
		return permiteEditar;
	}
	
	/**
	 * Called whenever the window binds to a record id or to none. Leftover rows are cleared before
	 * the superclass binds, and mode 0 returns early after setting defaults. Otherwise the entity
	 * is reloaded and the form filled, with later blocks depending on getModo and the active
	 * modules and features.
	 */
	@Override
	public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
		((EntidadeView) getFormPanel()).getTableHistorico().getModelo().clear();
		((EntidadeView) getFormPanel()).getTableDependentes().getModelo().clear();
		// The three child tables are emptied and refreshed before binding so that rows from the
		// previously shown record never stay visible under the new one.
		getFormPanel().getTableCondicoes().getModelo().clear();
		((EntidadeView) getFormPanel()).getTableHistorico().getModelo().fireTableDataChanged();
		((EntidadeView) getFormPanel()).getTableDependentes().getModelo().fireTableDataChanged();
		getFormPanel().getTableCondicoes().getModelo().fireTableDataChanged();		
		// The superclass binding must run before the rest, because getModo and the field values
		// read below depend on it.
		super.setIdBinding(idBinding);
		// Disables the checkbox matching this window's type so the user cannot unmark the role the
		// window is for; the checkbox is ticked separately further down in mode 0.
		if (TipoEntidade.CLIENTE.equals(tipoEntidade)) {
			getFormPanel().getChkCliente().setEnabled(false);
			// These buttons act on a stored id, so they are hidden in mode 0, where no record is
			// loaded.
			getBtnProdutosNegociados().setVisible(getModo() != 0);
			getBtnOrdensServico().setVisible(getModo() != 0);
		} else if (TipoEntidade.FORNECEDOR.equals(tipoEntidade)) {
			getFormPanel().getChkFornecedor().setEnabled(false);
		} else if (TipoEntidade.REPRESENTANTE.equals(tipoEntidade)) {
			getFormPanel().getChkRepresentante().setEnabled(false);
		} else if (TipoEntidade.TECNICO.equals(tipoEntidade)) {
			getFormPanel().getChkTecnico().setEnabled(false);
		} else if (TipoEntidade.TRANSPORTADORA.equals(tipoEntidade)) {
			getFormPanel().getChkTransportadora().setEnabled(false);
		} else if (TipoEntidade.COMPRADOR.equals(tipoEntidade)) {
			getFormPanel().getChkComprador().setEnabled(false);
		} else if (TipoEntidade.FABRICANTE.equals(tipoEntidade)) {
			getFormPanel().getChkFabricante().setEnabled(false);
		} else if (TipoEntidade.MOTORISTA.equals(tipoEntidade)) {
			getFormPanel().getChkMotorista().setEnabled(false);
		} else if (TipoEntidade.PORTADOR.equals(tipoEntidade)) {
			getFormPanel().getChkPortador().setEnabled(false);
		} else if (TipoEntidade.COMISSIONADO.equals(tipoEntidade)) {
			getFormPanel().getChkComissionado().setEnabled(false);
		} else if (TipoEntidade.PROSPECT.equals(tipoEntidade)) {
			getFormPanel().getChkProspect().setEnabled(false);
		} else if (TipoEntidade.GARCOM.equals(tipoEntidade)) {
			getFormPanel().getChkGarcom().setEnabled(false);
		} else if (TipoEntidade.REPOSITOR.equals(tipoEntidade)) {
			getFormPanel().getChkRepositor().setEnabled(false);
		} else if (TipoEntidade.SEGURADORA.equals(tipoEntidade)) {
			// Insurers are always legal persons, so the person-type combo is forced to JURIDICA
			// and locked.
			getFormPanel().getChkSeguradora().setEnabled(false);
			((EntidadeView) getFormPanel()).getComboTipoPessoa().setValor(TipoPessoa.JURIDICA);
			((EntidadeView) getFormPanel()).getComboTipoPessoa().setEnabled(false);
		} else if (TipoEntidade.ADQUIRENTE.equals(tipoEntidade)) {
			getFormPanel().getChkAdquirente().setEnabled(false);
		}	
		
		// In mode 0 no record is read. Defaults are set, the role checkbox is ticked, and the
		// method returns, so nothing below this block runs.
		if (getModo() == 0) {
			((EntidadeView) getFormPanel()).getComboTipoContribuintePF().setValor(TipoContribuinte.NAO_CONTRIBUINTE);
			// Clears any image left over from the previously bound record.
			getFormPanel().getUnicoImagePanel().setImage(null);
			if (TipoEntidade.CLIENTE.equals(tipoEntidade)) {
				((EntidadeView) getFormPanel()).getPanelDependenteDe().setVisible(false);
				getFormPanel().getChkCliente().setSelected(true);
			} else if (TipoEntidade.FORNECEDOR.equals(tipoEntidade)) {
				getFormPanel().getChkFornecedor().setSelected(true);
			} else if (TipoEntidade.REPRESENTANTE.equals(tipoEntidade)) {
				getFormPanel().getChkRepresentante().setSelected(true);
			} else if (TipoEntidade.TECNICO.equals(tipoEntidade)) {
				getFormPanel().getChkTecnico().setSelected(true);
			} else if (TipoEntidade.TRANSPORTADORA.equals(tipoEntidade)) {
				getFormPanel().getChkTransportadora().setSelected(true);
			} else if (TipoEntidade.COMPRADOR.equals(tipoEntidade)) {
				getFormPanel().getChkComprador().setSelected(true);
			} else if (TipoEntidade.FABRICANTE.equals(tipoEntidade)) {
				getFormPanel().getChkFabricante().setSelected(true);
			} else if (TipoEntidade.MOTORISTA.equals(tipoEntidade)) {
				getFormPanel().getChkMotorista().setSelected(true);
			} else if (TipoEntidade.PORTADOR.equals(tipoEntidade)) {
				getFormPanel().getChkPortador().setSelected(true);
			} else if (TipoEntidade.COMISSIONADO.equals(tipoEntidade)) {
				getFormPanel().getChkComissionado().setSelected(true);
			} else if (TipoEntidade.PROSPECT.equals(tipoEntidade)) {
				getFormPanel().getChkProspect().setSelected(true);
			} else if (TipoEntidade.GARCOM.equals(tipoEntidade)) {
				getFormPanel().getChkGarcom().setSelected(true);
			} else if (TipoEntidade.REPOSITOR.equals(tipoEntidade)) {
				getFormPanel().getChkRepositor().setSelected(true);
			} else if (TipoEntidade.SEGURADORA.equals(tipoEntidade)) {
				getFormPanel().getChkSeguradora().setSelected(true);
			} else if (TipoEntidade.ADQUIRENTE.equals(tipoEntidade)) {
				getFormPanel().getChkAdquirente().setSelected(true);
				// An adquirente is also flagged as a customer, through setValor instead of
				// setSelected.
				getFormPanel().getChkCliente().setValor(true);
			}
			// Rebuilds the person-type tab from the combo's current value before the early return,
			// so the tab shown matches the default person type.
			getFormPanel().atualizaTabTipoPessoa((TipoPessoa) ((EntidadeView) getFormPanel()).getComboTipoPessoa().getValor());
			return;
		}
		
		// Lazy fetch by the bound id; when it returns null, the whole filling block is skipped and
		// only the mode and type checks after it still run.
		Entidade entidade = EntidadeRN.getInstance().buscarPorIdLazy((Long) idBinding);
		
		if (entidade != null) {
			
			// Editability comes from isPermiteEditarComboPauta, which may also narrow the combo's
			// model to the current price list.
			getFormPanel().getComboPautaPreco().setEnabled(isPermiteEditarComboPauta(entidade.getPautaPreco()));
					
			// A stored file path takes precedence; the raw image bytes are used only when no path
			// is recorded.
			if (!Util.stringNullOrEmpty(entidade.getCaminhoImagem())) {
				getFormPanel().getUnicoImagePanel().setCaminhoImagem(entidade.getCaminhoImagem());
			} else {
				getFormPanel().getUnicoImagePanel().setImage(entidade.getImagem());
			}
				
			// Stores the id on the view; the action buttons read it back through getIdCliente and
			// do nothing while it is null.
			getFormPanel().setIdCliente((Long) idBinding);
			
			// The entity counts as exterior when the selected state text equals, ignoring case,
			// the decoded label; getObjeto makes the same test, and both must stay in sync.
			String estado = getFormPanel().getComboEstado().getTextoSelecionado();
			boolean exterior = estado != null && estado.equalsIgnoreCase(XorStringDecoderA.decode(""));
			
			
			// Only customers and suppliers get the foreign-document tab; other types whose state
			// matches still go through the person-type branch.
			if (exterior && (TipoEntidade.CLIENTE.equals(tipoEntidade) || TipoEntidade.FORNECEDOR.equals(tipoEntidade))) {
				getFormPanel().habilitarTabEstrangeiro();
				getFormPanel().getTxtDocumentoLegalEstrangeiro().setValor(entidade.getCnpjCpf());
			} else {
				getFormPanel().atualizaTabTipoPessoa(entidade.getTipoPessoa());
				// Person and company share the entity's nascimento and renda fields, shown as
				// birth date and income for FISICA and as foundation date and revenue otherwise.
				if (TipoPessoa.FISICA.equals(entidade.getTipoPessoa())) {
					getFormPanel().getTxtDataNascimento().setLocalDate(entidade.getNascimento());
					getFormPanel().getTxtCPF().setValor(entidade.getCnpjCpf());
					getFormPanel().getTxtIEPF().setValor(entidade.getInscricaoEstadual());					
					((EntidadeView) getFormPanel()).getComboTipoContribuintePF().setValor(entidade.getTipoContribuinte());
					getFormPanel().getTxtRenda().setValor(entidade.getRenda());
				} else {
					getFormPanel().getTxtDataFundacao().setLocalDate(entidade.getNascimento());
					getFormPanel().getTxtCNPJ().setValor(entidade.getCnpjCpf());
					getFormPanel().getTxtIE().setValor(entidade.getInscricaoEstadual());
					((EntidadeView) getFormPanel()).getComboTipoContribuintePJ().setValor(entidade.getTipoContribuinte());					
					getFormPanel().getTxtFaturamento().setValor(entidade.getRenda());
				}
			}
		
			if (TipoEntidade.CLIENTE.equals(tipoEntidade)) {
					
				// Queued with invokeLater, so when this method runs on the event thread it
				// executes after the index 0 set further down, which leaves customers on index 1.
				SwingUtilities.invokeLater(() -> ((EntidadeView) getFormPanel()).getPanelConsultaFinanceiro().getComboSituacaoDocumentos().setSelectedIndex(1));
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO) 
						&& getModo() != 0){
					((EntidadeView) getFormPanel()).getTabelaLimiteCreditoFormaPgmto().setFonteDados(LimiteCreditoFormaPgmtoRN.getInstance().buscaPorCliente(entidade.getId()));
				}
				
				// The history and loyalty-card panels need the entity id set before their loaders
				// run.
				getFormPanel().getPanelEntidadeHistoricoView().setIdCliente(entidade.getId());
				getFormPanel().getPanelEntidadeHistoricoView().carregaDadosHistorico();
				getFormPanel().getPanelConsultaFinanceiro().setIdCliente(entidade.getId());
				
				getFormPanel().getPanelCartaoFidelidadeEntidade().setIdEntidade(entidade.getId());
				getFormPanel().getPanelCartaoFidelidadeEntidade().carregarDados();
			
				if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MEIOS_PAGAMENTO_ENTIDADE)){
					getFormPanel().carregaFinalizadores((Long) idBinding);
				}
				
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO) && getModo() != 0) {
					getFormPanel().carregaHistoricoLimiteCredito(entidade);
				}
				
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_BLOQUEIO_CLIENTE) && getModo() != 0) {
					((EntidadeView) getFormPanel()).getTabelaHistoricoBloqueio().setFonteDados(HistoricoBloqueioClienteRN.getInstance().buscaPorCliente(entidade.getId()));
				}
					
				if (LicencaManager.getInstance().isCte()) {
					getFormPanel().carregaUnidades((Long) idBinding);
				}	
				// pai is the entity this customer depends on; with none, the customer's own
				// dependents panel is shown, otherwise only the dependent-of panel.
				Entidade pai = null;				
				if ((pai = EntidadeDependenteRN.getInstance().getPaiDoDependente((Long) idBinding)) == null) {
					((EntidadeView) getFormPanel()).getPanelDependentesGeral().setVisible(true);
					((EntidadeView) getFormPanel()).getPanelDependenteDe().setVisible(false);
				} else {
					((EntidadeView) getFormPanel()).getPanelDependentesGeral().setVisible(false);
					((EntidadeView) getFormPanel()).getPanelDependenteDe().setVisible(true);
				}
				
				// Passed even when null, so a customer with no parent clears any parent shown for
				// an earlier record.
				getFormPanel().setDependenteDe(pai);	
				
				if(ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {			
					getFormPanel().carregarHistoricoEntregas(entidade);
				}
				getFormPanel().carregaEntidadeSPCHistorico((Long) idBinding);
				// A customer already registered (SIM) is preset to EXCLUSAO; any other value
				// presets ICLUSAO, the enum constant's own spelling.
				if (EnumSimNao.SIM.equals(entidade.getRegistradoSpc())) {
					((EntidadeView) getFormPanel()).getComboTipoOperacaoSPC().setValor(TipoOperacaoSPC.EXCLUSAO);
				} else {
					((EntidadeView) getFormPanel()).getComboTipoOperacaoSPC().setValor(TipoOperacaoSPC.ICLUSAO);
				}
				
				((EntidadeView) getFormPanel()).getBiometriaView().setBiometrias(EntidadeBiometriaRN.getInstance().buscarListaPorEntidade(entidade.getId()));
				
			} else if (TipoEntidade.REPRESENTANTE.equals(tipoEntidade)) {
				// Sales goals are loaded only for representatives and only when META_VENDA is
				// active.
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.META_VENDA)
						&& getModo() != 0) {
					getFormPanel().carregaMetasVendas(entidade);
				}
			}
			
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONTATOS_ENTIDADE)) {
				getFormPanel().carregaContatos((Long) idBinding);
			}
			
			// Reset for every type; for customers the queued selection above still runs
			// afterwards.
			getFormPanel().getPanelConsultaFinanceiro().getComboSituacaoDocumentos().setSelectedIndex(0);		
				
			// Finds the user preference that names this entity as its vendor and, when one exists,
			// shows that user; with none, the user field keeps whatever it already holds.
			PreferenciaUsuario usuario = PreferenciaUsuarioRN.getInstance().buscaPorIdVendedor(entidade.getId());
			
			if (usuario != null) {
				getFormPanel().getEditUsuario().setValor(usuario.getIdUsuario());
			}
				
			// The COMISSAO module fills four commission fields including settlement, and possibly
			// the per-price-list panels; the COMISSAO feature alone, in the else branch, fills
			// only three.
			if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {				
				if (getModo() != 0) {	
					getFormPanel().getEditComissao().getEditComissaoQuitacao().setValor(entidade.getComissaoQuitacao());
					getFormPanel().getEditComissao().getEditComissaoAPrazo().setValor(entidade.getComissaoAPrazo());
					getFormPanel().getEditComissao().getEditComissaoAVista().setValor(entidade.getComissaoAVista());
					getFormPanel().getEditComissao().getEditComissao().setValor(entidade.getComissao());	
					
					// configuraCampos runs only in mode 1, after the values are set, so it works
					// on the loaded numbers.
					if (getModo() == 1) {	
						getFormPanel().getEditComissao().configuraCampos();
					}
					
					// Per-price-list commissions are used only when price lists are not kept in
					// the entity price-list table (PAUTA_PRECO_CADASTRO off); each panel is filled
					// only when its paired property is true.
					if(!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
						if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 6)) {						
							getFormPanel().getEditComissaoPautaPreco1().getEditComissaoQuitacao().setValor(entidade.getComissaoQuitacaoPauta1());
							getFormPanel().getEditComissaoPautaPreco1().getEditComissaoAPrazo().setValor(entidade.getComissaoAPrazoPauta1());
							getFormPanel().getEditComissaoPautaPreco1().getEditComissaoAVista().setValor(entidade.getComissaoAVistaPauta1());
							getFormPanel().getEditComissaoPautaPreco1().getEditComissao().setValor(entidade.getComissaoPauta1());
							if (getModo() == 1) {
								getFormPanel().getEditComissaoPautaPreco1().configuraCampos();
							}
						}
						
						if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 9)) {
							
							getFormPanel().getEditComissaoPautaPreco2().getEditComissao().setValor(entidade.getComissaoPauta2());
							getFormPanel().getEditComissaoPautaPreco2().getEditComissaoAVista().setValor(entidade.getComissaoAVistaPauta2());
							getFormPanel().getEditComissaoPautaPreco2().getEditComissaoAPrazo().setValor(entidade.getComissaoAPrazoPauta2());
							getFormPanel().getEditComissaoPautaPreco2().getEditComissaoQuitacao().setValor(entidade.getComissaoQuitacaoPauta2());
							
							if (getModo() == 1) {
								getFormPanel().getEditComissaoPautaPreco2().configuraCampos();
							}
						}
						
						if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 12)) {
							getFormPanel().getEditComissaoPautaPreco3().getEditComissao().setValor(entidade.getComissaoPauta3());
							getFormPanel().getEditComissaoPautaPreco3().getEditComissaoAVista().setValor(entidade.getComissaoAVistaPauta3());
							getFormPanel().getEditComissaoPautaPreco3().getEditComissaoAPrazo().setValor(entidade.getComissaoAPrazoPauta3());
							getFormPanel().getEditComissaoPautaPreco3().getEditComissaoQuitacao().setValor(entidade.getComissaoQuitacaoPauta3());
							
							if (getModo() == 1) {
								getFormPanel().getEditComissaoPautaPreco3().configuraCampos();
							}
						}
						
						if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 15)) {
							getFormPanel().getEditComissaoPautaPreco4().getEditComissao().setValor(entidade.getComissaoPauta4());
							getFormPanel().getEditComissaoPautaPreco4().getEditComissaoAVista().setValor(entidade.getComissaoAVistaPauta4());
							getFormPanel().getEditComissaoPautaPreco4().getEditComissaoAPrazo().setValor(entidade.getComissaoAPrazoPauta4());
							getFormPanel().getEditComissaoPautaPreco4().getEditComissaoQuitacao().setValor(entidade.getComissaoQuitacaoPauta4());
							
							if (getModo() == 1) {
								getFormPanel().getEditComissaoPautaPreco4().configuraCampos();
							}
						}	
						// Runs after all four panels are filled, so enabling follows the same
						// property pairing and the current mode.
						verificaPermissoesPautaPreco();
					}
				}
			} else if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.COMISSAO)
					&& getModo() != 0) {
				getFormPanel().getEditComissao().getEditComissaoAPrazo().setValor(entidade.getComissaoAPrazo());
				getFormPanel().getEditComissao().getEditComissaoAVista().setValor(entidade.getComissaoAVista());
				getFormPanel().getEditComissao().getEditComissao().setValor(entidade.getComissao());
				
				if (getModo() == 1) {
					getFormPanel().getEditComissao().configuraCampos();
				}
			}
			
			// Same condition getObjeto uses to save the representative's price lists, so the table
			// is loaded exactly when it will be written back.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO) 
					&& getFormPanel().isRepresentante() 
					&& (PautaPrecoRN.getInstance().isPautaPrecoAtiva(Contexto.getInstance().getSessao()) 
						|| ModuloManager.getInstance().isAtivo(Modulo.COMISSAO))) {
				((PanelPautaEntidade)getFormPanel().getFormPautasPreco())
					.setDadosTabela(EntidadePautaPrecoRN.getInstance().buscarListaPorIdEntidade(entidade.getId()));
			}
			
			((EntidadeView) getFormPanel()).getTableEnderecosAdicionais().setFonteDados(EntidadeEnderecoAdicionalRN.getInstance().buscarPorIdEntidade(entidade.getId()));
			((EntidadeView) getFormPanel()).getTableEnderecosAdicionais().fireTableDataChanged();
			
			((EntidadeView) getFormPanel()).getTabelaAnexo().setFonteDados(EntidadeAnexoRN.getInstance().buscarAnexoPorIdEntidade(entidade.getId()));
			((EntidadeView) getFormPanel()).getTabelaAnexo().fireTableDataChanged();
		}
		
		// In mode 4 the person type and country are locked; this runs even when no entity was
		// found.
		if (getModo() == 4) {
			((EntidadeView) getFormPanel()).getComboTipoPessoa().setEnabled(false);
			getFormPanel().getComboPais().setEnabled(false);
		}
		
		if (getModo() != 0 && entidade != null && TipoEntidade.FORNECEDOR.equals(tipoEntidade)) {
			getFormPanel().getEditDataCadastroFornecedor().setValor(entidade.getDataCadastro());
		}
		
		// Deferred with invokeLater so the delivery-history controls are enabled after the other
		// enabling work done in this call.
		if (getModo() == 4 && ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
			SwingUtilities.invokeLater(() -> {
				((EntidadeView) getFormPanel()).getTableHistoricoEntrega().setEnabled(true);
				((EntidadeView) getFormPanel()).getBotaoHistoricoEntrega().setEnabled(true);
			});
		}

		// The accounting account is looked up only for customers and suppliers with a loaded
		// record and at least one of the three accounting-related features active.
		if (getModo() != 0 && entidade != null && (tipoEntidade.equals(TipoEntidade.CLIENTE) || tipoEntidade.equals(TipoEntidade.FORNECEDOR))
				&& (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_COM_CONTABILIDADE) 
					|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_CONTRIBUICOES_CONTA_CONTABIL)
					|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_FISCAL_CONTA_CONTABIL))) {
			// Searched by entity and by the company of the current filial, so the same entity can
			// show a different account under another company.
			EntidadeContaContabil contaContabil = EntidadeContaContabilRN.getInstance().buscarPorEntidade(entidade.getId(), Contexto.getInstance().getFilial().getIdEmpresa());
			if(contaContabil != null) {
				// The customer checkbox picks which account is shown, the customer account when
				// ticked and the supplier account otherwise.
				getFormPanel().getEditContaContabilIntegracao().
				setValor(getFormPanel().isCliente() ?  contaContabil.getIdContaContabil()
								                    :  contaContabil.getIdContaContabilFornecedor());
			}
		}
		
		if (getModo() != 0 && entidade != null && entidade.getTipoWhatsapp() != null) {			
			// Compares descriptions, not the enum constants themselves; the 8-digit type gets the
			// TELEFONE mask and any other stored type gets the 9-digit mask.
			TipoMascara tipoMascara = TipoWhatsapp.DIGITOS_8.getDescricao().equals(entidade.getTipoWhatsapp().getDescricao())   ? TipoMascara.TELEFONE 
			                                                                                                                    : TipoMascara.TELEFONE_9_DIGITOS;
			getFormPanel().getTxtWhatsApp().setMascara(tipoMascara.getId(), false);
			// The hint is assembled from decoded fragments, and the middle one is chosen by the
			// mask picked above.
			getFormPanel().getTxtWhatsApp().setDica(new StringBuilder()
													.append(XorStringDecoderA.decode(""))
													.append((tipoMascara.equals(TipoMascara.TELEFONE)) ? XorStringDecoderA.decode("") 
															                                           : XorStringDecoderA.decode(""))
													.append(XorStringDecoderA.decode(""))
													.toString());
			
			// Set after the mask so the stored number is applied under the mask just chosen.
			getFormPanel().getTxtWhatsApp().setValor(entidade.getWhatsapp());
		}
	}
	
	/**
	 * Adds dependents, payment conditions, contacts and served cities to the entity the superclass
	 * fetched; a null result is returned unchanged.
	 */
	@Override
	protected AbstractPojo buscarObjeto(Object id) {	
		Entidade e = (Entidade) super.buscarObjeto(id);
		if (e != null) {
			e.setDependentes(EntidadeDependenteRN.getInstance().buscarListaPorEntidade(e.getId()));
			e.setCondicoes(EntidadeCondicaoPagamentoRN.getInstance().buscarListaPorEntidade(e.getId()));
			e.setContatoEntidades(ContatoEntidadeRN.getInstance().buscarListaPorIdEntidade(e.getId()));
			e.setCidadeAtendidas(EntidadeCidadeAtendidaRN.getInstance().buscarPorIdEntidade(e.getId()));			
		}
		return e;
	}
	
	/**
	 * Builds the Entidade to save from the form, starting from the object the superclass fills and
	 * overwriting or adding the fields it does not cover. It can throw before saving when server
	 * image storage is selected but no directory is set, and in mode 0 it may replace a duplicate
	 * code.
	 */
	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		Entidade e = (Entidade) super.getObjeto();
		
		// The storage check runs only when an image is present, so a record without an image saves
		// even when no directory is configured.
		if (getFormPanel().getUnicoImagePanel().getImage() != null) {
			
			TipoArmazenamentoArquivo tipoArmazenamento = (TipoArmazenamentoArquivo) PropriedadeRN.getInstance()
					.getPropriedadeEnum(Contexto.getInstance().getFilial(), 426);
			
			if (TipoArmazenamentoArquivo.SERVIDOR.equals(tipoArmazenamento)) {
				String caminhoDiretorio = PropriedadeRN.getInstance()
						.getPropriedadeString(Contexto.getInstance().getFilial(), 427);
				// Fails before saving because verificarImagensServidor, run after the save, builds
				// its target path from this same property 427.
				if (Util.stringNullOrEmpty(caminhoDiretorio)) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
			}
			
			// The image bytes always go into the entity, even with server storage; moving them to
			// files happens later, in depoisGravar.
			e.setImagem(getFormPanel().getUnicoImagePanel().getImageByteArray());		
		}
			
		// The account is sent only when the view says it should be entered; the customer flag
		// tells the business layer which of the two accounts it refers to.
		if(getFormPanel().isInformaContaContabilIntegracaoContabilidade()) {
			ContaContabil contaContabilIntegracao = getFormPanel().getEditContaContabilIntegracao().getValor();
			e.setIdContaContabilIntegracao(contaContabilIntegracao != null ? contaContabilIntegracao.getId() : null);		
			e.setCadastroCliente(getFormPanel().isCliente());
		}
			
		String estado = getFormPanel().getComboEstado().getTextoSelecionado();
		// Same exterior test as in setIdBinding; the two must agree or a foreign record would be
		// loaded and saved through different fields.
		boolean exterior = estado != null && estado.equalsIgnoreCase(XorStringDecoderA.decode(""));
		
		if (exterior) {
			// Only customers and suppliers take the document from the foreign field; for other
			// types the cnpjCpf filled by the superclass is kept.
			if (TipoEntidade.CLIENTE.equals(tipoEntidade) || TipoEntidade.FORNECEDOR.equals(tipoEntidade)) {
				e.setCnpjCpf(getFormPanel().getTxtDocumentoLegalEstrangeiro().getValorString());
			}
			// An exterior entity is always saved as a non-contributor, whatever either contributor
			// combo shows.
			e.setTipoContribuinte(TipoContribuinte.NAO_CONTRIBUINTE);
		} else {
			// Reads the fields of whichever person-type tab setIdBinding filled, storing birth or
			// foundation date in nascimento and income or revenue in renda.
			if (TipoPessoa.FISICA.equals(e.getTipoPessoa())) {
				e.setNascimento(getFormPanel().getTxtDataNascimento().getLocalDate());
				e.setCnpjCpf((String) getFormPanel().getTxtCPF().getValor());
				e.setInscricaoEstadual((String) getFormPanel().getTxtIEPF().getValor());
				e.setRenda(getFormPanel().getTxtRenda().getValor());
				e.setTipoContribuinte((TipoContribuinte) ((EntidadeView) getFormPanel()).getComboTipoContribuintePF().getValor());
			} else {
				e.setNascimento(getFormPanel().getTxtDataFundacao().getLocalDate());
				e.setCnpjCpf((String) getFormPanel().getTxtCNPJ().getValor());
				e.setInscricaoEstadual((String) getFormPanel().getTxtIE().getValor());
				e.setRenda(getFormPanel().getTxtFaturamento().getValor());
				e.setTipoContribuinte((TipoContribuinte) ((EntidadeView) getFormPanel()).getComboTipoContribuintePJ().getValor());
			}
		}
			
		// These tables are copied whatever the type or features, so their data sources hold the
		// full list to persist, including empty lists.
		e.setFinalizadores(((EntidadeView) getFormPanel()).getTableFinalizadores().getFonteDados());
		e.setUnidades(((EntidadeView) getFormPanel()).getTableUnidadeMedida().getFonteDados());
		e.setContatos(((EntidadeView) getFormPanel()).getTableContatos().getFonteDados());
		e.setContatosCotacaoGrupo(((EntidadeView) getFormPanel()).getTableGrupoProdutoContatoCotacao().getFonteDados());
		e.setHistoricoLimiteCredito(((EntidadeView) getFormPanel()).getTableLimiteCreditoHistorico().getFonteDados());
		e.setLimiteCreditoPagmto(((EntidadeView) getFormPanel()).getTabelaLimiteCreditoFormaPgmto().getFonteDados());
		e.setCartaoCliente(getFormPanel().getPanelCartaoFidelidadeEntidade().carregaDadosParaGravar());
		
		// The card password is stored only when the user typed one and the system does not
		// generate card numbers itself.
		String s = getFormPanel().getPanelCartaoFidelidadeEntidade().getSenha();
		if (!Util.stringNullOrEmpty(s) && !CartaoFidelidadeConfiguracaoCommonRN.getInstance().sistemaGeraNumeroCartao()) {
			e.setSenhaCartaoFidelidade(s);
		}
		
		// A null user leaves any vendor id already on the entity as it is instead of clearing it.
		Usuario usuario = getFormPanel().getEditUsuario().getValor();
		
		if (usuario != null) {
			e.setIdUsuarioVendedor(usuario.getId());
		}
		
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.META_VENDA)) {
			e.setMetasVenda(((EntidadeView) getFormPanel()).getTableMetasVendas().getFonteDados());
		}
		
		// Current limit, special limit and the special limit's validity range are saved only when
		// LIMITE_CREDITO is active.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO)) {
			e.setLimiteCredito(getFormPanel().getEditValorLimiteCreditoAtual().getValor());
			e.setLimiteCreditoEspecial(getFormPanel().getEditValorLimiteCreditoEspecialAtual().getValor());
			e.setValidadeInicialCreditoEspecial(getFormPanel().getEditDataAtualLiberacaoEspecialInicial().getLocalDate());
			e.setValidadeFinalCreditoEspecial(getFormPanel().getEditDataAtualLiberacaoEspecialFinal().getLocalDate());
		}
			
		//Trecho de código utilizado quando o módulo comissão está ativo
		if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
			e.setComissao(getFormPanel().getEditComissao().getEditComissao().getValor());
			e.setComissaoAVista(getFormPanel().getEditComissao().getEditComissaoAVista().getValor());
			e.setComissaoAPrazo(getFormPanel().getEditComissao().getEditComissaoAPrazo().getValor());
			e.setComissaoQuitacao(getFormPanel().getEditComissao().getEditComissaoQuitacao().getValor());
			
			// All four per-price-list panels are read whatever their paired property, so values in
			// disabled panels are saved too.
			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				e.setComissaoPauta1(getFormPanel().getEditComissaoPautaPreco1().getEditComissao().getValor());
				e.setComissaoPauta2(getFormPanel().getEditComissaoPautaPreco2().getEditComissao().getValor());
				e.setComissaoPauta3(getFormPanel().getEditComissaoPautaPreco3().getEditComissao().getValor());
				e.setComissaoPauta4(getFormPanel().getEditComissaoPautaPreco4().getEditComissao().getValor());
				
				e.setComissaoAVistaPauta1(getFormPanel().getEditComissaoPautaPreco1().getEditComissaoAVista().getValor());
				e.setComissaoAVistaPauta2(getFormPanel().getEditComissaoPautaPreco2().getEditComissaoAVista().getValor());
				e.setComissaoAVistaPauta3(getFormPanel().getEditComissaoPautaPreco3().getEditComissaoAVista().getValor());
				e.setComissaoAVistaPauta4(getFormPanel().getEditComissaoPautaPreco4().getEditComissaoAVista().getValor());
				
				e.setComissaoAPrazoPauta1(getFormPanel().getEditComissaoPautaPreco1().getEditComissaoAPrazo().getValor());
				e.setComissaoAPrazoPauta2(getFormPanel().getEditComissaoPautaPreco2().getEditComissaoAPrazo().getValor());
				e.setComissaoAPrazoPauta3(getFormPanel().getEditComissaoPautaPreco3().getEditComissaoAPrazo().getValor());
				e.setComissaoAPrazoPauta4(getFormPanel().getEditComissaoPautaPreco4().getEditComissaoAPrazo().getValor());
				
				e.setComissaoQuitacaoPauta1(getFormPanel().getEditComissaoPautaPreco1().getEditComissaoQuitacao().getValor());
				e.setComissaoQuitacaoPauta2(getFormPanel().getEditComissaoPautaPreco2().getEditComissaoQuitacao().getValor());
				e.setComissaoQuitacaoPauta3(getFormPanel().getEditComissaoPautaPreco3().getEditComissaoQuitacao().getValor());
				e.setComissaoQuitacaoPauta4(getFormPanel().getEditComissaoPautaPreco4().getEditComissaoQuitacao().getValor());
			}
		} else if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.COMISSAO)) {
			//Trecho de código utilizado quando apenas a funcionalidade comissão está ativa
			e.setComissao(getFormPanel().getEditComissao().getEditComissao().getValor());
			e.setComissaoAVista(getFormPanel().getEditComissao().getEditComissaoAVista().getValor());
			e.setComissaoAPrazo(getFormPanel().getEditComissao().getEditComissaoAPrazo().getValor());
		}
			
		//Pautas de preço do representante
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO) 
				&& getFormPanel().isRepresentante() 
				&& (PautaPrecoRN.getInstance().isPautaPrecoAtiva(Contexto.getInstance().getSessao()) 
						|| ModuloManager.getInstance().isAtivo(Modulo.COMISSAO))) {
			e.setPautasPreco(((PanelPautaEntidade)getFormPanel().getFormPautasPreco()).getDadosTabela());			
		}
		
		e.setListEntidadeSPCHistorico(((EntidadeView) getFormPanel()).getTableSPCHistorico().getFonteDados());
		
		// In mode 0, when the typed code already belongs to a record, a new code from
		// getCodigoUnico replaces it and the user is told both codes before the save continues
		// with the new one.
		if (getModo() == 0) { 
			Entidade enteExistente = (Entidade) EntidadeRN.getInstance().buscarPorCodigo(e.getCodigo());
			if (enteExistente != null) {	
				String codigoGerado = EntidadeRN.getInstance().getCodigoUnico(Contexto.getInstance().getSessao(), e.getCodigo());			
				MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + e.getCodigo() + XorStringDecoderA.decode("") + codigoGerado + XorStringDecoderA.decode(""));
				e.setCodigo(codigoGerado);
			}
		}
		
		// With ENTIDADE_CIDADES_ATENDIDAS active, the served cities from the form replace those
		// set by buscarObjeto.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENTIDADE_CIDADES_ATENDIDAS)) {
			e.setCidadeAtendidas(((EntidadeView) getFormPanel()).getCadastroCidadeAtendida().getTable().getFonteDados());
		}
		
		e.setEnderecosAdicionais(((EntidadeView) getFormPanel()).getTableEnderecosAdicionais().getFonteDados());
		
		e.setBiometrias(((EntidadeView) getFormPanel()).getBiometriaView().getBiometrias());
		
		// Attachments are saved only when the attachment panel exists; otherwise the entity's
		// attachment list is left unchanged.
		if (getFormPanel().getPanelAnexo() != null) {			
			e.setAnexos(((EntidadeView) getFormPanel()).getTabelaAnexo().getFonteDados());	
		} 			
		
		return e;
	}
	
	/**
	 * Delegates the save to EntidadeRN with the window's mode and session; getObjeto has already
	 * assembled the object.
	 */
	@Override
	protected void gravarObjeto(int modo, AbstractPojo objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
		EntidadeRN.getInstance().gravar(modo, (Entidade) objeto, true, sessao);
	}
	
	/**
	 * Built once; the first call also binds F12 on this window to the same action, so the shortcut
	 * works even before the button is clicked.
	 */
	private UnicoButton getBtnConsultaContribuinte() {
		if (btnConsultaContribuinte == null) {
			btnConsultaContribuinte = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.CONECTAR);
			btnConsultaContribuinte.addActionListener((ActionEvent evento) -> {
				try {
					((EntidadeView) getFormPanel()).chamaJanelaConsultaContribuinte();
				} catch (UnicoMensagemUsuarioException e) {
					// Errors from the contributor lookup are shown through the common handler
					// instead of propagating out of the listener.
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
			Janela.configuraTeclaAtalho(this, KeyEvent.VK_F12, 0, btnConsultaContribuinte.getActionPerformed());
		}
		return btnConsultaContribuinte;
	}
	
	/**
	 * Opens the products-sold report for the shown customer from 1900-01-01 to HOJE; with no
	 * customer id set, the click does nothing.
	 */
	private UnicoButton getBtnProdutosNegociados() {
		if (btnProdutosNegociados == null) {
			btnProdutosNegociados = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.CommandBarMenu.PRODUTO);
			btnProdutosNegociados.setText(XorStringDecoderA.decode(""));
			btnProdutosNegociados.setNomeAcao(XorStringDecoderA.decode(""));
			btnProdutosNegociados.addActionListener((ActionEvent evento) -> {
				try {
					if (((EntidadeView) getFormPanel()).getIdCliente() == null) {
						return;
					}
					JanelaRelatorio.visualizar(new VendasProdutoRelatorio().getRelatorio(DataHoraFactory.of(1900, 1, 1), HOJE, ((EntidadeView) getFormPanel()).getIdCliente()));
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnProdutosNegociados;
	}
	
	/**
	 * Opens the customer's service orders as a new document in the main frame; it does nothing
	 * while no customer id is set.
	 */
	private UnicoButton getBtnOrdensServico() {
		if (btnOrdensServico == null) {
			btnOrdensServico = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.CommandBarMenu.ORDEM_SERVICO);
			btnOrdensServico.setNomeAcao(XorStringDecoderA.decode(""));
			btnOrdensServico.addActionListener((ActionEvent evento) -> {
				if (((EntidadeView) getFormPanel()).getIdCliente() != null) {
					try {
						OrdemServicoClienteWW ordemWW = new OrdemServicoClienteWW(((EntidadeView) getFormPanel()).getIdCliente());
						TrabalharComFrame.addDocument(ordemWW);
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return btnOrdensServico;
	}
	
	/**
	 * Narrows the superclass result to Entidade for verificarImagensServidor.
	 */
	@Override
	protected Entidade getObjetoGravado() {
		return (Entidade) super.getObjetoGravado();
	}
	
	/**
	 * Runs after a successful save. It writes images first, which needs getObjetoGravado, then
	 * reloads the logged-in user and hands the reloaded user to the main window.
	 */
	@Override
	protected void depoisGravar() throws UnicoMensagemUsuarioException {
		super.depoisGravar();
		verificarImagensServidor();
		// Requires a session with a user whose id is neither null nor zero, and a desktop
		// (non-web) run, because only then is there a main window to update.
		if (!Util.longNullOuZero(Contexto.getInstance().getSessao() != null && Contexto.getInstance().getSessao().getUsuario() != null ? Contexto.getInstance().getSessao().getUsuario()
				.getId() : null) && !UnicoSistema.isWeb()) {
			
			// Reloaded from the database so the main window gets the current stored copy instead
			// of the session's object.
			Usuario usuario = UsuarioCommonRN.getInstance().buscarPorId(Contexto.getInstance().getSessao().getUsuario().getId());
			if (usuario != null && Launcher.getLauncher() != null && Launcher.getLauncher().getJanelaPrincipal() != null) {
				Launcher.getLauncher().getJanelaPrincipal().setUsuario(usuario);
			}
		}
		
	}

	/**
	 * Only acts when property 426 selects server storage. It deletes the entity's directory
	 * (property 427 plus decoded separator, code and suffix), then writes each image that has
	 * bytes to a new file. The file path is recorded on the image, the bytes are cleared, and each
	 * image is updated through EntidadeImagemCommonRN.
	 */
	@SuppressWarnings({ "resource", "unused" })
	@SuppressFBWarnings(value="RV_RETURN_VALUE_IGNORED_BAD_PRACTICE", justification="Melhor não corrigir este bug para evitar problemas posteriores" )
	private void verificarImagensServidor() throws UnicoMensagemUsuarioException {
		TipoArmazenamentoArquivo tipoArmazenamento = 
				(TipoArmazenamentoArquivo) PropriedadeRN.getInstance()
												.getPropriedadeEnum(
														Contexto.getInstance().getFilial(), 
														426);
		
		if (TipoArmazenamentoArquivo.SERVIDOR.equals(tipoArmazenamento)) {
			String caminhoDiretorio = PropriedadeRN.getInstance()
					.getPropriedadeString(Contexto.getInstance().getFilial(), 
							427);
			
			// The directory is built by plain concatenation, so property 427 and the decoded parts
			// must supply any separators needed.
			caminhoDiretorio =  caminhoDiretorio + XorStringDecoderA.decode("") + getObjetoGravado().getCodigo() + XorStringDecoderA.decode("");
			File diretorio = new File(caminhoDiretorio);
			// The directory is removed before the images are examined, so a saved entity with no
			// images ends with no directory at all.
			Util.excluirDiretorio(caminhoDiretorio);
			
			List<EntidadeImagem> imagens = new ArrayList<>();
			
			// The saved entity's images are copied into a new list, so a null list becomes empty
			// and the method returns below.
			if (!Util.listNullOrEmpty(getObjetoGravado().getImagens())) {				
				imagens.addAll(getObjetoGravado().getImagens());								
			}
			
			if (Util.listNullOrEmpty(imagens)) {
				return;
			}
			
			// Recreates the directory just deleted before any file is written.
			if (!diretorio.exists()) {
				diretorio.mkdirs();
			}
			
			for (EntidadeImagem img : imagens) {
				
				// Images without bytes are skipped, so they are neither written nor updated.
				if (img.getArquivo() == null) {
					continue;
				}
				
				// Each file name is the directory plus the current millisecond time plus a decoded
				// suffix.
				String nomeArquivo = caminhoDiretorio + System.currentTimeMillis() + XorStringDecoderA.decode("");
				// try-with-resources closes the stream whether the write succeeds or fails; an
				// IOException becomes a user-facing exception that stops the remaining images.
				try (OutputStream out = new BufferedOutputStream(new FileOutputStream(nomeArquivo))) {
					out.write(img.getArquivo());
					// The path is recorded and the bytes dropped only after a successful write, so
					// the stored image points at the file instead of carrying the data.
					img.setCaminho(nomeArquivo);
					img.setArquivo(null);
				} catch (IOException e) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), e);
				}
				
				// Each image is updated as soon as its file exists, so a failure on a later image
				// leaves the earlier ones already stored with their paths.
				EntidadeImagemCommonRN.getInstance().alterar(img, Contexto.getInstance().getSessao());
			
			}
		}
	}
	
	/**
	 * Enables each of the four per-price-list commission panels only when its paired property (6,
	 * 9, 12, 15) is true and the mode is neither 2 nor 4. Example: mode 1 with only property 9
	 * true enables panel 2 and disables panels 1, 3 and 4.
	 */
	private void verificaPermissoesPautaPreco() {
		boolean editando = getModo() != 4 && getModo() != 2;
		
		getFormPanel().getEditComissaoPautaPreco1().setEnabled(PropriedadeRN.getInstance()
				.getPropriedadeBoolean(Contexto.getInstance().getFilial(), 6) 
				&& editando);
		
		getFormPanel().getEditComissaoPautaPreco2().setEnabled(PropriedadeRN.getInstance()
				.getPropriedadeBoolean(Contexto.getInstance().getFilial(), 9) 
				&& editando);
		
		getFormPanel().getEditComissaoPautaPreco3().setEnabled(PropriedadeRN.getInstance()
				.getPropriedadeBoolean(Contexto.getInstance().getFilial(), 12) 
				&& editando);
		
		getFormPanel().getEditComissaoPautaPreco4().setEnabled(PropriedadeRN.getInstance()
				.getPropriedadeBoolean(Contexto.getInstance().getFilial(), 15) 
				&& editando);		
	}	
	
	/**
	 * Opens the dependent-authorization report for the shown customer, passing the current session
	 * and the id as a long; with no customer id set, the click does nothing.
	 */
	private UnicoButton getBtnAutorizacaoDependentes() {
		if (btnAutorizacaoDependentes == null) {
			btnAutorizacaoDependentes = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.CommandBarMenu.PRODUTO);
			btnAutorizacaoDependentes.setText(XorStringDecoderA.decode(""));
			btnAutorizacaoDependentes.setNomeAcao(XorStringDecoderA.decode(""));
			btnAutorizacaoDependentes.addActionListener((ActionEvent evento) -> {
				if (((EntidadeView) getFormPanel()).getIdCliente() != null) {
					try {
						JanelaRelatorio.visualizar(new AutorizacaoDependentesRelatorio().getRelatorio(Contexto.getInstance().getSessao(), ((EntidadeView) getFormPanel()).getIdCliente().longValue()));
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return btnAutorizacaoDependentes;
	}
	
}
