/*
 * A modal dialog that collects the licensee's name, person type, CPF/CNPJ and product, then
 * validates and installs a license key pair. isUtilizarNovoWebService picks one of two flows once
 * per dialog. In the server flow, gravarObjeto gets both keys from LogManager.instalarLicenca. In
 * the local flow, gerarChaveInstalacao builds an installation key and the user types the
 * activation key, which must be confirmed within 25 minutes. After validation, base products may
 * report activation to a server, branch records are created or updated through acertaFilial and
 * then edited in a nested Filial form, and LicencaView stores the license; when podeFechar is
 * false, cancelling or a rejected key shuts the system down.
 */
package br.telnerio.desktop.licenca;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Familia;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.licenca.ProdutoLicencaRN;
import br.telnerio.commons.core.logtracker.LogManager;
import br.telnerio.commons.core.logtracker.retorno.RetornoInstalarLicenca;
import br.telnerio.commons.core.logtracker.retorno.RetornoIsItOk;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.IndicadorFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.LicencaCommonRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.cadastros.ww.FilialTransacao;
import br.telnerio.desktop.modulo.cadastros.ww.FilialView;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.sistema.SairSistema;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unico.pojo.Licenca;

import unnamed.XorStringDecoderA;

public class InserirChave extends UnicoDialog {

	public static final long serialVersionUID = 6031980175011581572L;
	
	/**
	 * Milliseconds at the last successful gerarChaveInstalacao. While it is still zero, the
	 * elapsed-time check in gravarObjeto always exceeds 25 minutes, so the local flow cannot be
	 * confirmed without generating a key first.
	 */
	private long horaAoGerarChaveInstalacao;
	/**
	 * When false, the close button is ignored. Cancelling, an expired installation key or a
	 * rejected activation key then shut the system down instead of just disposing the dialog.
	 */
	private boolean podeFechar;
	private UnicoButton btnGerarChaveInstalacao;
	
	private UnicoMaskField txtCNPJ;
	private UnicoEnumComboBox<TipoPessoa> comboTipoPessoa;
	private UnicoTextField txtChaveAtivacao;
	private UnicoTextField txtChaveInstalacao;
	
	private UnicoTextField txtLicenciadoPara;
	/**
	 * Passed to gravaLicenca and gates the branch setup in gravarObjeto; it turns false once a
	 * non-base product has been installed through this dialog.
	 */
	private boolean permiteReiniciarBase = true;
	/**
	 * Only affects whether the user is offered a restart after saving; validation itself is not
	 * skipped.
	 */
	private boolean validarLicencasAoGravar = true;
	/**
	 * When false, gravarObjeto still validates the keys, and may still open the branch form for
	 * TROCAR_RAZAO_SOCIAL, but skips the activation call, the branch setup and storing the
	 * license.
	 */
	private boolean gravarLicenca = true;
	private UnicoEnumComboBox<ProdutoLicenca> comboProduto;
	private UnicoLabel labelAviso;
	private boolean modoAtualizacao;
	/**
	 * Set only in update mode. It stays null when there is no main license or its family is
	 * neither MANAGER nor START.
	 */
	private ProdutoLicenca produtoLicencaEsperada;
	private UnicoForm formDadosCliente;
	private UnicoAutoCompletionComboBox comboFilial;
	/**
	 * Sent to instalarLicenca and to JanelaReinstalacao, so setTokenUsuario must be called before
	 * the user confirms in the server flow.
	 */
	private String tokenUsuario;
	private UnicoNumberField txtNumeroUsuario;
	/**
	 * Boxed so that null means the flag has not been asked of LogManager yet; see
	 * isUtilizarNovoWebService.
	 */
	private Boolean utilizarWebServiceNovo;
	private UnicoLabel labelCNPJ;
	
	public InserirChave(boolean podeFechar, boolean modoAtualizacao) {
		super(XorStringDecoderA.decode(""));
		this.podeFechar = podeFechar;
		this.modoAtualizacao = modoAtualizacao;
		
		// Modal, so whoever calls setVisible(true) blocks until the dialog is disposed and can
		// then read the result set by setOk.
		setModal(true);
		
		if (podeFechar) {
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		} else {
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		}
		
		// Em modo de atualização, o produto esperado depende da família da licença principal
		if (modoAtualizacao) {
			// A MANAGER license with at least one enterprise entry expects RE2017, one without
			// expects RU2017, and START expects RS2017.
			Licenca licenca = LicencaCommonRN.getInstance().buscarLicencaPrincipal();
			if (licenca != null) {
				if (licenca.getFamilia().equals(Familia.MANAGER)) {
					if (licenca.getEnterprises().size() > 0) {
						produtoLicencaEsperada = ProdutoLicenca.RE2017;
					} 
					else {
						produtoLicencaEsperada = ProdutoLicenca.RU2017;
					}
				} 
				else if (licenca.getFamilia().equals(Familia.START)) {
					produtoLicencaEsperada = ProdutoLicenca.RS2017;
				}
			}
		}
		
		// criarContentPanel and habilitaCamposDadosCliente read produtoLicencaEsperada in update
		// mode, so it is resolved above before the screen is assembled here.
		montaComponentesNaTela(null);
	}
	
	@Override
	protected JPanel criarContentPanel() {
		// In the local flow, OK stays disabled until gerarChaveInstalacao has produced an
		// installation key, which enables it.
		getBotaoOk().setText(XorStringDecoderA.decode(""));
		if(!isUtilizarNovoWebService()){
			getBotaoOk().setEnabled(false);
		}
		// This form must exist before habilitaCamposDadosCliente runs, both from the update branch
		// below and from the first getComboProduto call, because that method repacks it.
		formDadosCliente = new UnicoForm();
		formDadosCliente.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilial(), 60, true);
		formDadosCliente.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtLicenciadoPara(), 60, true);
		formDadosCliente.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoPessoa(), 15, true);
		formDadosCliente.addFormComponente(XorStringDecoderA.decode(""), getLabelCNPJ(), false);
		formDadosCliente.addFormComponente(XorStringDecoderA.decode(""), null, getTxtCNPJ(), 22, true);
		
		UnicoFormPanel panelDados = new UnicoFormPanel<>();
		panelDados.setTitulo(XorStringDecoderA.decode(""));
		panelDados.add(XorStringDecoderA.decode(""), formDadosCliente, true);
		panelDados.add(XorStringDecoderA.decode(""), getLabelAviso(), true);
		
		UnicoForm formProduto;
		if(modoAtualizacao){
			formProduto = new UnicoForm(XorStringDecoderA.decode(""));
			// Label text is the expected product followed by the enterprise license count wrapped
			// in fixed text when that count is positive. For example, RE2017 with 3 enterprise
			// licenses shows RE2017 plus the count 3.
			String versao = 
					   produtoLicencaEsperada + 
					   (LicencaManager.getInstance().getQuantidadeLicencasEnterprise() > 0 ? 
							   XorStringDecoderA.decode("") + LicencaManager.getInstance().getQuantidadeLicencasEnterprise() + XorStringDecoderA.decode("") : 
							   XorStringDecoderA.decode(""));
			formProduto.addFormComponente(XorStringDecoderA.decode(""), new UnicoLabel(versao), true);
			// Update mode has no product combo, so the client fields are set up here directly from
			// the expected product.
			habilitaCamposDadosCliente();
		} else {
			formProduto = new UnicoForm(XorStringDecoderA.decode(""));
			formProduto.addFormComponente(XorStringDecoderA.decode(""), "", getComboProduto(), 60, !isUtilizarNovoWebService());
			// The user-count field exists only in the server flow and starts disabled; the product
			// listener enables it when that product has an increment interface.
			if(isUtilizarNovoWebService()) formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroUsuario(), 10, true);
		}
		
		UnicoFormPanel panelPrincipal = new UnicoFormPanel<>();
		panelPrincipal.add(XorStringDecoderA.decode(""), formProduto, true);
		panelPrincipal.add(XorStringDecoderA.decode(""), panelDados, true);
		panelPrincipal.packAllForms();
		
		JPanel panelCorpo = new JPanel(new BorderLayout());
		panelCorpo.add(panelPrincipal, XorStringDecoderA.decode(""));
		

		UnicoFormPanel panelRaiz = new UnicoFormPanel<>();
		panelRaiz.add(XorStringDecoderA.decode(""), panelCorpo, true);
		
		// The generate button and the two key fields exist only in the local flow; in the server
		// flow both keys come back from instalarLicenca.
		if(!isUtilizarNovoWebService()){
			JPanel panelBotao = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			panelBotao.add(getBtnGerarChaveInstalacao());
			panelCorpo.add(panelBotao, XorStringDecoderA.decode(""));
			
			UnicoFormPanel panelChaves = new UnicoFormPanel<>();
			panelChaves.setTitulo(XorStringDecoderA.decode(""));
			UnicoForm formChaveInstalacao = new UnicoForm();
			formChaveInstalacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtChaveInstalacao(), 50, true);
			panelChaves.add(XorStringDecoderA.decode(""), formChaveInstalacao, true);
			UnicoForm formChaveAtivacao = new UnicoForm();
			formChaveAtivacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtChaveAtivacao(), 50, true);
			panelChaves.add(XorStringDecoderA.decode(""), formChaveAtivacao, true);
			
			panelRaiz.add(XorStringDecoderA.decode(""), panelChaves, true);
		}
		
		return panelRaiz;
	}
	
	private UnicoLabel getLabelAviso() {
		if (labelAviso == null) {
			labelAviso = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return labelAviso;
	}
	
	public UnicoEnumComboBox<ProdutoLicenca> getComboProduto(){
		if (comboProduto == null) {
			// The field is assigned before habilitaCamposDadosCliente runs, so that method's own
			// getComboProduto call returns this instance instead of building another combo.
			comboProduto = new UnicoEnumComboBox<ProdutoLicenca>(ProdutoLicenca.class, ProdutoLicencaRN.getInstance().getListaProdutoCombo(),XorStringDecoderA.decode(""));
			habilitaCamposDadosCliente();
			// Each selection change refreshes the client fields. In the server flow it also
			// enables the user count only for products with an increment interface and resets it
			// to zero.
			comboProduto.addItemListener(evento -> {
				habilitaCamposDadosCliente();
				if(isUtilizarNovoWebService() &&
						getComboProduto().getValor() != null){
					boolean temIncremento = getComboProduto().getValor().getInterfaceIncrementoLicenca() != null;
					getTxtNumeroUsuario().setEnabled(temIncremento);
					getTxtNumeroUsuario().setValor(BigDecimal.ZERO);
				}
			});
			
		}
		return comboProduto;
	}
	
	public UnicoAutoCompletionComboBox getComboFilial() {
		if (comboFilial == null) {
			// Hidden by default; habilitaCamposDadosCliente shows it only for products that ask
			// for a branch.
			comboFilial = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			comboFilial.setCarregarComboboxListener(()->FilialCommonRN.getInstance().getComboPorIdPerfil(null));
			comboFilial.setVisible(false);
			comboFilial.addItemListener(evento -> {
				// A stateChange of 1 is ItemEvent.SELECTED, so only the newly selected branch is
				// used to fill name and person type.
				if (evento.getStateChange() == 1) {
					Filial filial = FilialCommonRN.getInstance().buscarPorId(getComboFilial().getValorLong());
					if (filial != null) {
						getTxtLicenciadoPara().setValor(filial.getRazaoSocialCompleta());
						getComboTipoPessoa().setValor(filial.getTipoPessoa());
						// The CNPJ is set on the event queue, after the person-type change above
						// has swapped the mask; the installation key is then regenerated from the
						// branch data.
						SwingUtilities.invokeLater(()-> {
							getTxtCNPJ().setValor(filial.getCnpj());
							gerarChaveInstalacao();
						});
					}
				}
			});
		}
		return comboFilial;
	}
	
	/**
	 * Two states. New products that require a CNPJ get empty, editable client fields, and in the
	 * local flow also cleared keys and a disabled OK. Every other case locks the fields and fills
	 * them from the main license, showing the branch combo when the product asks for one.
	 */
	private void habilitaCamposDadosCliente() {
		ProdutoLicenca produtoLicenca = (ProdutoLicenca) getComboProduto().getValor();
		// In update mode the expected product replaces the combo value, and the condition below
		// then always takes the locked branch.
		if (modoAtualizacao) produtoLicenca = produtoLicencaEsperada;
		if (!modoAtualizacao && produtoLicenca != null && produtoLicenca.isRequerCNPJ()) {
			getTxtLicenciadoPara().setEnabled(true);
			getTxtLicenciadoPara().setValor(null);
			getComboTipoPessoa().setEnabled(true);
			getTxtCNPJ().setEnabled(true);
			getTxtCNPJ().setValor(null);
			getLabelAviso().setVisible(true);
			getComboFilial().setVisible(false);
			if(!isUtilizarNovoWebService()){
				getTxtChaveInstalacao().setValor(null);
				getTxtChaveAtivacao().setValor(null);
				getBotaoOk().setEnabled(false);
			}
			formDadosCliente.repack();
		} else {
			if(produtoLicenca != null && produtoLicenca.isPerguntaFilial()) {
				getComboFilial().setVisible(true);
				getComboFilial().atualizaDados();
				// Selecting the first entry lets the branch combo listener fill the fields from
				// that branch when the selection changes.
				getComboFilial().setSelectedIndex(0);
				formDadosCliente.repack();
			} else {
				getComboFilial().setVisible(false);
				formDadosCliente.repack();
			}
			getTxtLicenciadoPara().setEnabled(false);
			getTxtCNPJ().setEnabled(false);
			getComboTipoPessoa().setEnabled(false);
			getLabelAviso().setVisible(false);
			Licenca licenca = LicencaCommonRN.getInstance().buscarLicencaPrincipal();
			if (licenca != null) {
				getTxtLicenciadoPara().setValor(licenca.getRazaSocial());
				// Person type is inferred from the digit count of the stored document.
				// "123.456.789-01" has 11 digits and becomes FISICA; a 14-digit CNPJ becomes
				// JURIDICA.
				getComboTipoPessoa().setValor(Util.apenasNumeros(licenca.getCnpj()).length() == 11 ? TipoPessoa.FISICA : TipoPessoa.JURIDICA);
				SwingUtilities.invokeLater(()-> getTxtCNPJ().setValor(licenca.getCnpj()));
				
			}
			// Queued after the CNPJ update above, and invokeLater runs in order, so the key is
			// built from the license's CNPJ.
			SwingUtilities.invokeLater(()-> gerarChaveInstalacao());
		}
		
		// Resizes the dialog after fields and the branch combo were shown or hidden.
		pack();
	}
	
	private UnicoNumberField getTxtNumeroUsuario() {
		if (txtNumeroUsuario == null) {
			txtNumeroUsuario = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtNumeroUsuario.setEnabled(false);
		}
		return txtNumeroUsuario;
	}
	
	public UnicoTextField getTxtChaveAtivacao() {
		if (txtChaveAtivacao == null) {
			txtChaveAtivacao = new UnicoTextField(128, XorStringDecoderA.decode(""));
			// Required, so the validar() call in gravarObjeto's local flow rejects an empty
			// activation key.
			txtChaveAtivacao.setObrigatorio(true);
		}
		return txtChaveAtivacao;
	}
	
	public UnicoTextField getTxtChaveInstalacao() {
		if (txtChaveInstalacao == null) {
			txtChaveInstalacao = new UnicoTextField(128, XorStringDecoderA.decode(""));
			// Read-only; only gerarChaveInstalacao writes it, so the key always matches the data
			// it was generated from.
			txtChaveInstalacao.setEditable(false);
		}
		return txtChaveInstalacao;
	}
	
	public UnicoTextField getTxtLicenciadoPara() {
		if (txtLicenciadoPara == null) {
			txtLicenciadoPara = new UnicoTextField(60, XorStringDecoderA.decode(""));
			txtLicenciadoPara.setObrigatorio(true);
		}
		return txtLicenciadoPara;
	}
	
	public UnicoMaskField getTxtCNPJ() {
		if (txtCNPJ == null) {
			// Starts with the CNPJ mask to match the JURIDICA default of the person-type combo;
			// that combo's listener switches to CPF for FISICA.
			txtCNPJ = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decode(""));
			txtCNPJ.setObrigatorio(true);
		}
		return txtCNPJ;
	}
	
	private UnicoLabel getLabelCNPJ() {
		if (labelCNPJ == null) {
			labelCNPJ = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return labelCNPJ;
	}
	
	public UnicoEnumComboBox<TipoPessoa> getComboTipoPessoa() {
		if (comboTipoPessoa == null) {
			comboTipoPessoa = new UnicoEnumComboBox<TipoPessoa>(TipoPessoa.class, XorStringDecoderA.decode(""));
			comboTipoPessoa.setValor(TipoPessoa.JURIDICA);
			comboTipoPessoa.addItemListener(evento -> {
				if (evento.getStateChange() == ItemEvent.SELECTED) {
					// The mask is replaced only when its format actually differs, and the caption
					// above the field is set to the mask's description in upper case.
					TipoMascara tipoMascara = TipoPessoa.FISICA.equals(comboTipoPessoa.getValor()) ?
							TipoMascara.CPF : TipoMascara.CNPJ;
					if (!tipoMascara.getId().equalsIgnoreCase(getTxtCNPJ().getFormato())) {
						getTxtCNPJ().setMascara(tipoMascara.getId(), true);
						getLabelCNPJ().setText(tipoMascara.getDescricao().toUpperCase());
					}
				}
			});
		}
		return comboTipoPessoa;
	}
	
	private UnicoButton getBtnGerarChaveInstalacao() {
		if (btnGerarChaveInstalacao == null) {
			btnGerarChaveInstalacao = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
			btnGerarChaveInstalacao.setText(XorStringDecoderA.decode(""));
			btnGerarChaveInstalacao.setNomeAcao(XorStringDecoderA.decode(""));
			btnGerarChaveInstalacao.addActionListener(evento -> {
				// Lets the user regenerate the key after editing name or CNPJ by hand.
				gerarChaveInstalacao();
			});
		}
		return btnGerarChaveInstalacao;
	}
	
	
	/**
	 * Finds or creates the branch that represents the license holder. The lookup is by entered
	 * CNPJ and key. On a miss, a matrix takes the first existing branch; a branch asks the user to
	 * pick one only when existing branches exceed enterprise licenses plus one. For example, 2
	 * enterprise licenses and 4 branches gives 4 > 3, so the chooser opens; with 3 branches a new
	 * record is created.
	 */
	private void acertaFilial(boolean filial, String chaveAtivacao) throws UnicoMensagemUsuarioException {	
		List<Filial> listaFilial = FilialCommonRN.getInstance().buscarLista();
		
		Filial filialBo = FilialCommonRN.getInstance().buscarQualquerFilialPorCnpj(getTxtCNPJ().getValorString(), chaveAtivacao);
		if (filialBo == null) {
			if (!filial) {
				if (!listaFilial.isEmpty()) {
					filialBo = listaFilial.get(0);
				}
			} else if ((listaFilial.size() > LicencaManager.getInstance().getQuantidadeLicencasEnterprise() + 1)) {
				JanelaEscolherFilial janela = new JanelaEscolherFilial();
				janela.setVisible(true);
				if (janela.isOk()) {
					filialBo = janela.getFilial();
				}
				if (filialBo == null) {
					// Cancelling the chooser or choosing nothing aborts the whole save with a user
					// message.
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
				}
			}
		}
		boolean novaFilial = false;
		if (filialBo == null) {
			filialBo = new Filial();
			filialBo.setCodigo(FilialCommonRN.getInstance().getCodigoUnico(Contexto.getInstance().getSessao()));
			novaFilial = true;
		}
		if (!novaFilial) {
			// An existing branch whose CNPJ equals either of two fixed values has its address, tax
			// and contact data cleared and its regime reset to LUCROPRESUMIDO before the license
			// data is written.
			if (filialBo.getCnpj() != null && (filialBo.getCnpj().equalsIgnoreCase(XorStringDecoderA.decode("")) || filialBo.getCnpj().equalsIgnoreCase(XorStringDecoderA.decode("")))) {
				filialBo.setBairro(null);
				filialBo.setCep(null);
				filialBo.setCidade(null);
				filialBo.setCnae(null);
				filialBo.setCnpj(null);
				filialBo.setComplemento(null);
				filialBo.setContador(null);
				filialBo.setEmail(null);
				filialBo.setEndereco(null);
				filialBo.setIdCidade(null);
				filialBo.setEstado(null);
				filialBo.setIdEstado(null);
				filialBo.setInscricaoEstadual(null);
				filialBo.setInscricaoEstadualST(null);
				filialBo.setInscricaoMunicipal(null);
				filialBo.setNome(null);
				filialBo.setNsu(null);
				filialBo.setNumero(null);
				filialBo.setTipoEnquadramento(TipoEnquadramentoFilial.LUCROPRESUMIDO);
				filialBo.setRazaoSocial(null);
				filialBo.setResponsavel(null);
				filialBo.setSite(null);
				filialBo.setSuframa(null);
				filialBo.setTelefone(null);
			}	
		}
		
		if (filial) {
			filialBo.setIndicadorFilial(IndicadorFilial.FILIAL);
		} else {
			filialBo.setIndicadorFilial(IndicadorFilial.MATRIZ);
		}
		
		filialBo.setRazaoSocial(getTxtLicenciadoPara().getText());
		filialBo.setNome(getTxtLicenciadoPara().getText());
		filialBo.setCnpj(getTxtCNPJ().getText());
		filialBo.setInativo(InativoFilial.NAO);
		
		if (novaFilial) {
			// The returned id is stored on the object because acertaPerfilFilial and the branch
			// form below address the record by id.
			Long filialId = FilialCommonRN.getInstance().incluirResumido(Contexto.getInstance().getSessao(), filialBo.getCodigo(), getTxtLicenciadoPara().getText(), getTxtLicenciadoPara().getText(), getTxtCNPJ().getText(), IndicadorFilial.FILIAL,chaveAtivacao);
			filialBo.setId(filialId);
		} else {
			// The linked entity is kept in step with the branch's name, company name, person type
			// and document before the branch itself is saved.
			if (!Util.longNullOuZero(filialBo.getIdEntidade())) {
				Entidade entidade = EntidadeCommonRN.getInstance().buscarPorId(filialBo.getIdEntidade());
				if (entidade != null) {
					entidade.setNome(filialBo.getNome());
					entidade.setRazaoSocial(filialBo.getRazaoSocialCompleta());
					entidade.setTipoPessoa(filialBo.getTipoPessoa());			
					entidade.setCnpjCpf(filialBo.getCnpj());
					entidade.setNaoValidarQuantidadeRegistros(true);
					EntidadeCommonRN.getInstance().gravar(1, entidade, Contexto.getInstance().getSessao());
				}
			}
			FilialCommonRN.getInstance().alterar(filialBo, Contexto.getInstance().getSessao());
			// Refreshes the main window when the altered branch is the one currently in context.
			atualizaContextoFilial(filialBo);
		}
		
		if (filial) {
			FilialCommonRN.getInstance().acertaPerfilFilial(Contexto.getInstance().getSessao(), filialBo.getId(), true);
		}
		
		// Always ends by opening the branch form, which cannot be closed without saving, so the
		// user completes the record.
		chamaJanelaCadastroFilial(filialBo.getId(), false);
	}

	private void chamaJanelaCadastroFilial(Long filialId, boolean modoEdicao) throws UnicoMensagemUsuarioException {
		// Guarantees at least one company exists; getObjeto below takes the first company id and
		// needs that list to be non-empty.
		if (!EmpresaCommonRN.getInstance().isPossuiEmpresaCadastrada()){
			EmpresaCommonRN.getInstance().incluirEmpresaPadrao(Contexto.getInstance().getSessao());
		}
		final JDialog dialog = new JDialog((Frame)null, XorStringDecoderA.decode(""), true);
		dialog.setBounds(0, 0, 710, 610);
		dialog.setIconImage(AbstractTema.getInstance().getIcone().getImage());
		dialog.setLocationRelativeTo(null);
		// The dialog ignores the close button; only depoisGravar disposes it, so the form stays
		// open until a successful save.
		dialog.setDefaultCloseOperation(UnicoDialog.DO_NOTHING_ON_CLOSE);
		FilialTransacao transacao = new FilialTransacao(null, XorStringDecoderA.decode(""), true, null) {
			
			@Override
			protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
				Filial pojo = (Filial) super.getObjeto();
				// When the company feature is off and the branch has no company, it is attached to
				// the first company id before saving.
				if (!EmpresaCommonRN.getInstance().isHabilitarEmpresaNoSistema() && Util.longNullOuZero(pojo.getIdEmpresa())) {
					pojo.setIdEmpresa(EmpresaCommonRN.getInstance().getIdsEmpresas().get(0));
				}
				return pojo;
			}
			
			@Override
			protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
				super.grava(sessao);
			}
			
			@Override
			protected void depoisGravar() throws UnicoMensagemUsuarioException {
				dialog.dispose();
			}
			
			@Override
			public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
				super.setIdBinding(id);
				// In edit mode the field configuration is reapplied after every bind, because
				// binding reloads the record.
				if (modoEdicao) {
					configuraCampos(this, false, false);
				}
			}
		};

		transacao.setModo(1);
		transacao.setIdBinding(filialId);
		transacao.getBtnFechar().setVisible(false);
		transacao.getBtnImprimir().setVisible(false);
		transacao.getComponenteDefault().requestFocus();
		// Document and person type are always locked. The company name is editable only in edit
		// mode, which is the TROCAR_RAZAO_SOCIAL path, while the display name is always editable.
		transacao.getFormPanel().getTxtCNPJ().setEnabled(false);
		((FilialView)transacao.getFormPanel()).getComboTipoPessoa().setEnabled(false);
		transacao.getFormPanel().getTxtRazaoSocial().setEnabled(modoEdicao);
		transacao.getFormPanel().getTxtNome().setEnabled(true);
		UtilDesktop.setEnableComponente(transacao.getBtnGravar(), true);
		dialog.add(transacao);
		// Blocks here, since the dialog is modal, until depoisGravar disposes it after a save.
		dialog.setVisible(true);
	}
	
	
	/**
	 * Does nothing in the server flow or while name or CNPJ fails validation. The key is built
	 * from the name, the unmasked entered CNPJ and a principal document: the main license's CNPJ
	 * digits when one exists, otherwise the entered CNPJ.
	 */
	public void gerarChaveInstalacao() {
		if (getTxtLicenciadoPara().validar() && getTxtCNPJ().validar() && !isUtilizarNovoWebService()) {
			String srPrincipal = Util.limpaMascara(getTxtCNPJ().getText(),TipoMascara.CNPJ.getId());
			Licenca licenca = LicencaCommonRN.getInstance().buscarLicencaPrincipal(); 
			if (licenca != null) {
				srPrincipal =  Util.apenasNumeros(licenca.getCnpj());
			}
			String chaveInstalacao =
					LicencaCommonRN.getInstance().getChaveInstalacao(getTxtLicenciadoPara().getText(),
							Util.limpaMascara(getTxtCNPJ().getText(),TipoMascara.CNPJ.getId()), srPrincipal);
			getTxtChaveInstalacao().setText(chaveInstalacao);
			UtilDesktop.setEnableComponente(getBotaoOk(), true);
			// Starts the 25-minute window that gravarObjeto checks in the local flow.
			horaAoGerarChaveInstalacao = System.currentTimeMillis();
		}
	}
	
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// Every early return below leaves the result as not confirmed; only a complete run reaches
		// setOk(true).
		setOk(false);
		if(!modoAtualizacao && getComboProduto().getValor() == null){
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			UtilDesktop.setFocoNoComponente(getComboProduto());
			return;
		}
		if(!isUtilizarNovoWebService()){
			// 25*60 = 1500 seconds. A key generated 26 minutes ago gives 1560 > 1500 and is
			// refused, and the system shuts down when the dialog cannot be closed.
			long tempoAguardadoEmSegundos =(System.currentTimeMillis() - horaAoGerarChaveInstalacao) / 1000;
			if (tempoAguardadoEmSegundos > (25*60)) {
				MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				if (!podeFechar) {
					SairSistema.getInstance().shutDown(false);
				}
				return;
			}
		}
	
		LocalDate dataAtivacao = null;
		
		String chaveInstalacao = "";
		String chaveAtivacao = "";
		
		if(isUtilizarNovoWebService()){
			String chaveAtivacaoAtual = "";
			// In demonstration mode there is no current activation key, so an empty string is
			// sent.
			if(!LicencaManager.getInstance().isDemonstracao()){
				chaveAtivacaoAtual = LicencaManager.getInstance().getLicencaPrincipal().getChaveAtivacao();
			}
			RetornoInstalarLicenca instalarLicenca = null;
			try{
				instalarLicenca = LogManager.getInstance().instalarLicenca(chaveAtivacaoAtual, getComboProduto().getValor().getPrefixo() , getTxtNumeroUsuario().getValor().intValue(), getTxtLicenciadoPara().getValorString(), getTxtCNPJ().getValorString(), tokenUsuario);
			}catch(UnicoMensagemUsuarioException u){
				// Only an exception whose lower-cased message contains the fixed text leads to the
				// reinstall offer; any other error propagates to the caller.
				String mensagemMaiuscula = u.getMessage().toLowerCase();
				if(!mensagemMaiuscula.contains(XorStringDecoderA.decode(""))){
					throw u;
				}
				// Any answer other than 0 ends the save without changes.
				if(MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), u.getMensagemSemCodigoDeErro() + XorStringDecoderA.decode("")) != 0){
					return;
				}
				JanelaReinstalacao janelaReinstalacao = new JanelaReinstalacao(tokenUsuario);
				new InserirChaveClosure2(this, janelaReinstalacao).execute();
				janelaReinstalacao.setVisible(true);
			}
			// Null after the reinstall path or any case where no result came back, so the method
			// returns without marking the dialog confirmed.
			if(instalarLicenca == null){
				return;
			}
			
			chaveInstalacao = instalarLicenca.getChaveInstalacao();
			chaveAtivacao = instalarLicenca.getChaveAtivacao();
		}else{
			if (!getTxtChaveAtivacao().validar()) {
				return;
			}
			
			chaveInstalacao = getTxtChaveInstalacao().getText();
			// Trimmed so stray spaces pasted with the activation key do not break validation.
			chaveAtivacao = getTxtChaveAtivacao().getText().trim();
		}
		
		
		
		// Both flows meet here: the key pair must match before anything is written, and a mismatch
		// shuts down a dialog that cannot be closed.
		if (!LicencaCommonRN.getInstance().validaChaveAtivacao(chaveInstalacao, chaveAtivacao)) {
			MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			if (!podeFechar) {
				SairSistema.getInstance().shutDown(false);
			}
			return;
		}
		ProdutoLicenca produto;
		if(modoAtualizacao){
			// In update mode the product is derived from the activation key itself, since there is
			// no combo.
			produto = ProdutoLicencaRN.getInstance().getProduto(chaveAtivacao);
		} else {
			produto = getComboProduto().getValor();
		}
		
		LicencaCommonRN.getInstance().validarInclusaoLicenca(
				chaveAtivacao, getTxtCNPJ().getValorString(), 
				produto, produtoLicencaEsperada, modoAtualizacao);
		
		if (gravarLicenca) {
			// Only base products whose first family activates through a web service report
			// activation. The date comes from the reinstall key or defaults to today, and is
			// replaced by the server's date when one comes back; with the older service, failures
			// are only logged and the local date is kept.
			if (produto.isBase() && produto.getFamilia().get(0).isUtilizarWSParaAtivarLicenca()) {
				dataAtivacao = LicencaCommonRN.getInstance().getDataAtivacaoPorChaveReinstalacao(chaveAtivacao);
				if (dataAtivacao == null)
					dataAtivacao = DataHoraFactory.getData();
				RetornoIsItOk retornoIsItOk = null;
				if(LogManager.getInstance().isWSNovo()){
					retornoIsItOk = LogManager.getInstance().comunicarAtivacao(chaveAtivacao, getTxtLicenciadoPara().getText(), getTxtCNPJ().getText(), dataAtivacao, produto.getFamilia().get(0).getDiasValidadeLicenca());
					if (retornoIsItOk.getDataHoraServidor() != null) {
						dataAtivacao = retornoIsItOk.getDataHoraServidor().toLocalDate();
					}	
				}else{
					try {
						retornoIsItOk = LogManager.getInstance().comunicarAtivacao(chaveAtivacao, getTxtLicenciadoPara().getText(), getTxtCNPJ().getText(), dataAtivacao, produto.getFamilia().get(0).getDiasValidadeLicenca());
					} catch (Throwable e) {
						UnicoTratamentoExcecao.logar(e);
					}
				}
				 
				if (retornoIsItOk != null && retornoIsItOk.getDataHoraServidor() != null) {
					dataAtivacao = retornoIsItOk.getDataHoraServidor().toLocalDate();
				}	
				
				// Resets the flag that records the admin has seen the contract, then shows the
				// contract for the new key.
				ControleRN.getInstance().setUsuarioAdminViuContratoPLUS(Contexto.getInstance().getSessao(), false);
				LicencaView.getInstance().mostraJanelaContrato(chaveAtivacao);
			}
			
			if (permiteReiniciarBase) {
				// With no licenses yet, a base product sets up the matrix branch; with licenses
				// already present, only ENTERPRISE, ENTERPRISE_PLUS, ENTERPRISE_GNIO or
				// MULTIEMPRESA add a branch.
				if (LicencaManager.getInstance().getLicencas().size() == 0) {
					if (produto.isBase()) {
						acertaFilial(false, null);
					}
				} else {
					if (produto.equals(ProdutoLicenca.ENTERPRISE) || produto.equals(ProdutoLicenca.ENTERPRISE_PLUS) || produto.equals(ProdutoLicenca.ENTERPRISE_GNIO) || produto.equals(ProdutoLicenca.MULTIEMPRESA)) {
						acertaFilial(true, null);
					}
				}							
			}			
			
			if (!produto.isBase()) {
				permiteReiniciarBase = false;
			}			
		}
		
		// Licença de troca de razão social: reabre o cadastro da filial selecionada
		if (produto.equals(ProdutoLicenca.TROCAR_RAZAO_SOCIAL)) {
			// Reopens the selected branch in edit mode so the company name can be changed under
			// this license.
			chamaJanelaCadastroFilial(getComboFilial().getValorLong(), true);
		}
		
		if (gravarLicenca) {
			LicencaView.getInstance().gravaLicenca(getTxtLicenciadoPara().getText(), getTxtCNPJ().getText(), chaveInstalacao, chaveAtivacao, dataAtivacao, null, permiteReiniciarBase, null, null);
			// Properties are reloaded right after storing so the rest of the session sees the new
			// license.
			PropriedadeRN.getInstance().carregaValores(Contexto.getInstance().getSessao(), true);
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			if (podeFechar && validarLicencasAoGravar) {
				// Offered only when the dialog may close and validation is on; answer 0 shuts the
				// system down so it restarts with the new license.
				if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), 
						XorStringDecoderA.decode("") + UnicoSistema.getNomeSistema() + XorStringDecoderA.decode(""), 0) == 0) {
					SairSistema.getInstance().shutDown(false);						
				}
			}	
		}
		
		setOk(true);
		dispose();		
	}
	
	@Override
	public void cancelarOperacao() throws UnicoMensagemUsuarioException {
		setOk(false);
		// A dialog that must not close stops the whole system instead of returning to a screen
		// without a valid license.
		if (!podeFechar) {
			SairSistema.getInstance().shutDown(false);
		} else {
			dispose();
		}
	}
	
	public void setValidarLicencasAoGravar(boolean validarLicencasAoGravar) {
		this.validarLicencasAoGravar = validarLicencasAoGravar;
	}
	
	public void setGravarLicenca(boolean gravarLicenca) {
		this.gravarLicenca = gravarLicenca;
	}
	
	public void setTokenUsuario(String token){
		this.tokenUsuario = token;
	}
	
	private boolean isUtilizarNovoWebService(){
		if(utilizarWebServiceNovo == null){
			// Queried once and cached, so both the layout and the save logic stay on the same flow
			// even if LogManager's answer changes later.
			utilizarWebServiceNovo = LogManager.getInstance().isWSNovo();
		}
		return utilizarWebServiceNovo;
	}
	
	
	public void atualizaContextoFilial(Filial filial){
		// Every link in the chain is checked because the dialog can run before a context, a
		// current branch or the launcher exists.
		if (Contexto.getInstance() != null
				&& Contexto.getInstance().getFilial() != null 
				&& Contexto.getInstance().getFilial().getId().equals(filial.getId())  
				&& Launcher.getLauncher() != null) {
			Launcher.getLauncher().getJanelaPrincipal().setFilial(filial);
		}
	}
	
}
