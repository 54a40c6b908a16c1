/*
 * Installs product licenses into the local base and, for base and multi-company products, creates
 * or updates the matching branch record before the license itself is stored through LicencaView.
 * The list method can clear licenses, modules and features first, then installs each entry, using
 * the caller's company name and tax id where an entry carries none. Each install resolves the
 * product from its activation key, adjusts the branch according to the product kind and records
 * the license. Branch adjustments end in a modal dialog where the user completes and saves the
 * branch. One lazily created instance serves all callers.
 */
package br.telnerio.desktop.licenca;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Familia;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.licenca.ProdutoLicencaRN;
import br.telnerio.commons.core.logtracker.LogManager;
import br.telnerio.commons.core.logtracker.retorno.RetornoInstalarLicenca;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.IndicadorFilial;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.regranegocio.ConfiguradorFuncionalidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguradorModuloCommonRN;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.LicencaCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EventoSistemaRN;
import br.telnerio.desktop.modulo.cadastros.ww.FilialTransacao;
import br.telnerio.desktop.modulo.cadastros.ww.FilialView;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Frame;
import java.time.LocalDate;
import java.util.List;

import javax.swing.JDialog;

import unnamed.XorStringDecoderA;

public class InstalarLicencaView {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static InstalarLicencaView instance = null;

	private InstalarLicencaView() {
		super();
	}

	/**
	 * The result turns true once any entry resolves to a known product and is recorded. A null or
	 * empty list returns false without touching the base.
	 */
	boolean instalarListaLicencas(String razaoSocial, String cnpj, List<RetornoInstalarLicenca> licencas, boolean modoOffline, boolean definirContexto) throws UnicoMensagemUsuarioException {
		boolean existeEnterprise = false;
		
		if (!Util.listNullOrEmpty(licencas)) {
			// In offline mode existing licenses, modules and features are cleared first, so
			// afterwards the base holds only what this list installs. Modules are checked against
			// the base again once every entry is in place.
			if (modoOffline) {
				LicencaCommonRN.getInstance().truncateLicencas();
				ConfiguradorModuloCommonRN.getInstance().truncateModulos();
				ConfiguradorFuncionalidadeCommonRN.getInstance().truncateFuncionalidades();
			}
			for (RetornoInstalarLicenca licenca : licencas) {
				// Fallback is per field: an entry with an empty company name but its own tax id is
				// installed with the caller's name and the entry's tax id.
				String razaoSocialLicenca = razaoSocial;
				if (!Util.stringNullOrEmpty(licenca.getRazaoSocial())) {
					razaoSocialLicenca = licenca.getRazaoSocial();
				}
				String cnpjLicenca = cnpj;
				if (!Util.stringNullOrEmpty(licenca.getCnpj())) {
					cnpjLicenca = licenca.getCnpj();
				}
				// Batch installs pass false for messages, so gravaLicenca is not asked to show
				// per-license messages. The OR keeps one success regardless of its position in the
				// list.
				boolean existeEnterpriseLicenca = instalarLicenca(razaoSocialLicenca, cnpjLicenca, licenca, false);
				existeEnterprise = existeEnterprise || existeEnterpriseLicenca;
			}
			if (modoOffline) {
				ConfiguradorModuloCommonRN.getInstance().verificarSeExisteModulosNaBase(Contexto.getInstance().getSessao(), true);
			}
			// The base is restarted once, after the whole batch, and only when the caller asks for
			// it.
			if (definirContexto) {
				LicencaView.getInstance().reiniciarBase();
			}
		}
		
		return existeEnterprise;
	}
	
	boolean instalarLicenca(String razaoSocial, String cnpj, RetornoInstalarLicenca licenca, boolean mostrarMensagens) throws UnicoMensagemUsuarioException {
		// A null product means the activation key matches no known product. That case logs an
		// information event with the license name instead of throwing, and returns false.
		ProdutoLicenca produto = ProdutoLicencaRN.getInstance().getProduto(licenca.getChaveAtivacao());
		boolean resultado = false;

		if(produto != null) { 
			LocalDate dataAtivacao = null;
			// Only base products whose first family entry is set to use the web service take this
			// path. A date already stored for the key is reused, so a reinstall keeps its original
			// activation date; otherwise today's date is used.
			if (produto.isBase() && ((Familia) produto.getFamilia().get(0)).isUtilizarWSParaAtivarLicenca()) {
				dataAtivacao = LicencaCommonRN.getInstance().getDataAtivacaoPorChaveReinstalacao(licenca.getChaveAtivacao());
				if (dataAtivacao == null) {
					dataAtivacao = DataHoraFactory.getData();
				}
				
				// Registra os dados da ativação no log remoto
				LogManager.getInstance().comunicarAtivacao(licenca.getChaveAtivacao(), razaoSocial, cnpj, dataAtivacao, ((Familia) produto.getFamilia().get(0)).getDiasValidadeLicenca());
				
				// Força a tela de Contrato Plus
				ControleRN.getInstance().setUsuarioAdminViuContratoPLUS(Contexto.getInstance().getSessao(), false);
				
				// Verifica se é necessário mostrar o Contratro Plus
				LicencaView.getInstance().mostraJanelaContrato(licenca.getChaveAtivacao());
			}
			// Base products adjust the branch as headquarters, and the enterprise and
			// multi-company products as a branch. The rename product only changes the name of an
			// existing branch found by tax id and variation. Any other product is recorded without
			// branch changes.
			if (produto.isBase()) {
				acertaFilial(false, razaoSocial, cnpj, licenca.getVariacaoCPF());
			} else if (produto.equals(ProdutoLicenca.ENTERPRISE) || produto.equals(ProdutoLicenca.ENTERPRISE_PLUS) || produto.equals(ProdutoLicenca.ENTERPRISE_GNIO) || produto.equals(ProdutoLicenca.MULTIEMPRESA)) {
				acertaFilial(true, razaoSocial, cnpj, licenca.getVariacaoCPF());
			} else if (produto.equals(ProdutoLicenca.TROCAR_RAZAO_SOCIAL)) {
				Filial filial = FilialCommonRN.getInstance().buscarFilialPorCnpj(cnpj, licenca.getVariacaoCPF());
				if (filial == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + cnpj);
				}
				filial.setRazaoSocial(razaoSocial);
				FilialCommonRN.getInstance().alterar(filial, Contexto.getInstance().getSessao());
				atualizaContextoFilial(filial);
			}
			
			// dataAtivacao is still null here unless the web-service path above set it.
			LicencaView.getInstance().gravaLicenca(razaoSocial, cnpj, licenca.getChaveInstalacao(), licenca.getChaveAtivacao(), dataAtivacao, licenca.getVariacaoCPF(), mostrarMensagens, licenca.getDataFimDegustacao(), licenca.getIdentificadorLicenca());
			resultado = true;
		} else {
			EventoSistemaRN.getInstance().gravaEvento(Contexto.getInstance().getSessao(), false, CategoriaEventoSistema.INFORMACAO, XorStringDecoderA.decode("") + licenca.getNomeLicenca() + XorStringDecoderA.decode(""));
		}
		return resultado;
	}

	/**
	 * Finds the branch by tax id. For headquarters it falls back to the first listed branch, and
	 * only when nothing is found is a new one built with a unique code.
	 */
	private void acertaFilial(boolean isFilial, String razaoSocial, String cnpj, String variacaoCPF) throws UnicoMensagemUsuarioException {
		List<Filial> listaFiliais = FilialCommonRN.getInstance().buscarLista();
		
		Filial filial = FilialCommonRN.getInstance().buscarQualquerFilialPorCnpj(cnpj, variacaoCPF);
		if ((filial == null) && (!isFilial) && (!listaFiliais.isEmpty())) {
			filial = listaFiliais.get(0);
		}
		
		boolean isNovaFilial = false;
		if (filial == null) {
			filial = new Filial();
			filial.setCodigo(FilialCommonRN.getInstance().getCodigoUnico(Contexto.getInstance().getSessao()));
			isNovaFilial = true;
		}

		// An existing record holding either of the two tax ids from UnicoSistema has its identity,
		// address and registrations cleared before it takes the licensee's data. The tax regime is
		// reset to presumed profit.
		if (!isNovaFilial && filial.getCnpj() != null && (filial.getCnpj().equalsIgnoreCase(UnicoSistema.getCNPJTelnerio()) || filial.getCnpj().equalsIgnoreCase(UnicoSistema.getCNPJDemonstracao()))) {
			filial.setBairro(null);
			filial.setCep(null);
			filial.setCidade(null);
			filial.setCnae(null);
			filial.setCnpj(null);
			filial.setComplemento(null);
			filial.setContador(null);
			filial.setEmail(null);
			filial.setEndereco(null);
			filial.setIdCidade(null);
			filial.setEstado(null);
			filial.setIdEstado(null);
			filial.setInscricaoEstadual(null);
			filial.setInscricaoEstadualST(null);
			filial.setInscricaoMunicipal(null);
			filial.setNome(null);
			filial.setNsu(null);
			filial.setNumero(null);
			filial.setTipoEnquadramento(TipoEnquadramentoFilial.LUCROPRESUMIDO);
			filial.setRazaoSocial(null);
			filial.setResponsavel(null);
			filial.setSite(null);
			filial.setSuframa(null);
			filial.setTelefone(null);
		}
		if (isFilial) {
			filial.setIndicadorFilial(IndicadorFilial.FILIAL);
		} else {
			filial.setIndicadorFilial(IndicadorFilial.MATRIZ);
		}

		TipoPessoa tipoPessoa;
		// Person type follows the digit count: "123.456.789-01" has 11 digits, so it is an
		// individual. Fourteen digits, or any other count, gives a legal entity.
		if (Util.apenasNumeros(cnpj).length() == 11) {
			tipoPessoa = TipoPessoa.FISICA;
		} else {
			tipoPessoa = TipoPessoa.JURIDICA;
		}
		
		filial.setRazaoSocial(razaoSocial);
		filial.setNome(razaoSocial);
		filial.setCnpj(cnpj);
		filial.setInativo(InativoFilial.NAO);
		filial.setTipoPessoa(tipoPessoa);
		
		// The short insert receives the code, names, tax id, variation and the FILIAL indicator.
		// The returned id is stored so the profile and dialog steps below can address the new
		// record.
		if (isNovaFilial) {
			Long idFilial = FilialCommonRN.getInstance().incluirResumido(Contexto.getInstance().getSessao(), filial.getCodigo(), razaoSocial, razaoSocial, cnpj, IndicadorFilial.FILIAL, variacaoCPF);
			filial.setId(idFilial);
		} else {
			Entidade entidade = null;
			// The linked entity is kept in step with the branch. The full company name is used
			// only when it fits the length given by Dominio.NOME_ENTIDADE; otherwise the plain
			// company name is used.
			if (!Util.longNullOuZero(filial.getIdEntidade())) {
				entidade = EntidadeCommonRN.getInstance().buscarPorId(filial.getIdEntidade());
				if (entidade != null) {
					entidade.setNome(filial.getNome());
					if (filial.getRazaoSocialCompleta().length() <= Dominio.NOME_ENTIDADE.getTamanho()) {
						entidade.setRazaoSocial(filial.getRazaoSocialCompleta());
					} else {
						entidade.setRazaoSocial(filial.getRazaoSocial());
					}
					entidade.setCnpjCpf(filial.getCnpj());
					entidade.setTipoPessoa(filial.getTipoPessoa());
					entidade.setNaoValidarQuantidadeRegistros(true);
					EntidadeCommonRN.getInstance().alterar(entidade, Contexto.getInstance().getSessao());
				}
			}
			FilialCommonRN.getInstance().alterar(filial, Contexto.getInstance().getSessao());
			// Only an existing branch can already be the one in the running context, so the
			// refresh happens only on this path.
			atualizaContextoFilial(filial);
		}
		
		// The profile adjustment runs only for products installed as a branch.
		if (isFilial) {
			FilialCommonRN.getInstance().acertaPerfilFilial(Contexto.getInstance().getSessao(), filial.getId(), true);
		}
		chamaJanelaCadastroFilial(filial.getId());
	}

	/**
	 * Ensures a company exists before the dialog opens, because the overridden getObjeto below may
	 * take the first company id.
	 */
	private void chamaJanelaCadastroFilial(Long idFilial) throws UnicoMensagemUsuarioException {
		if (!EmpresaCommonRN.getInstance().isPossuiEmpresaCadastrada()) {
			EmpresaCommonRN.getInstance().incluirEmpresaPadrao(Contexto.getInstance().getSessao());
		}

		// The dialog is modal and ignores the close button, so setVisible at the end blocks until
		// depoisGravar disposes it after a save.
		final JDialog janela = new JDialog((Frame) null, XorStringDecoderA.decode(""), true);
		janela.setBounds(0, 0, 710, 610);
		janela.setIconImage(AbstractTema.getInstance().getIcone().getImage());
		janela.setLocationRelativeTo(null);
		janela.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		
		// When companies are not enabled in the system and the branch has none, the first company
		// id is assigned before saving.
		final FilialTransacao tran = new FilialTransacao(null, XorStringDecoderA.decode(""), true, null) {
			@Override
			protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
				Filial objeto = (Filial) super.getObjeto();
				if (!EmpresaCommonRN.getInstance().isHabilitarEmpresaNoSistema() && Util.longNullOuZero(objeto.getIdEmpresa())) {
					objeto.setIdEmpresa((Long) EmpresaCommonRN.getInstance().getIdsEmpresas().get(0));
				}
				return objeto;
			}

			@Override
			protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
				super.grava(sessao);
			}

			@Override
			protected void depoisGravar() {
				janela.dispose();
			}

			@Override
			public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
				super.setIdBinding(id);
			}
		};

		// Mode 1 with the branch id loads that record for editing. Tax id, person type and company
		// name are locked because they come from the license, and close and print are hidden, so
		// saving is the only way out.
		tran.setModo(1);
		tran.setIdBinding(idFilial);
		tran.getBtnFechar().setVisible(false);
		tran.getBtnImprimir().setVisible(false);
		tran.getComponenteDefault().requestFocus();
		tran.getFormPanel().getTxtCNPJ().setEnabled(false);
		((FilialView) tran.getFormPanel()).getComboTipoPessoa().setEnabled(false);
		tran.getFormPanel().getTxtRazaoSocial().setEnabled(false);
		tran.getFormPanel().getTxtNome().setEnabled(true);
		UtilDesktop.setEnableComponente(tran.getBtnGravar(), true);
		janela.add(tran);
		janela.setVisible(true);
	}
	
	/**
	 * Creates the instance on first use; later calls return the same object.
	 */
	public static InstalarLicencaView getInstance() {
		if (instance == null) {
			instance = new InstalarLicencaView();
		}
		return instance;
	}
	
	/**
	 * 
	 * Método responsavel por atualizar a filial contida no contexto do sistema. 
	 * 
	 * 
	 * @param filial
	 */
	public void atualizaContextoFilial(Filial filial) {
		// Matches by id, so only the branch currently shown in the context is pushed to the main
		// window. Nothing is done when there is no launcher or main window.
		if (Contexto.getInstance() != null && Contexto.getInstance().getFilial() != null) {
			if (Contexto.getInstance().getFilial().getId().equals(filial.getId()) && Launcher.getLauncher() != null && Launcher.getLauncher().getJanelaPrincipal() != null) {
				Launcher.getLauncher().getJanelaPrincipal().setFilial(filial);
			}
		}
	}

}
