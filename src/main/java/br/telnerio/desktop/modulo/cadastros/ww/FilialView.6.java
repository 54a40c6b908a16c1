package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.domain.regranegocio.FilialParametroFiscalRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;

import java.awt.Dimension;

import unnamed.XorStringDecoderA;

/**
 * Tabela Filial
 */
public class FilialView extends UnicoFormPanel<Filial> {

	private UnicoEnumComboBox<TipoEnquadramentoFilial> comboTipoEnquadramentoFilial;

	private UnicoTextField editNumeroOrdem;

	private UnicoCheckBox checkBoxIncentivadorCultural;

	private UnicoMaskField editHoraInicioPrimeiroTurno;

	private UnicoMaskField editHoraFimPrimeiroTurno;

	private UnicoMaskField editHoraInicioSegundoTurno;

	private UnicoMaskField editHoraFimSegundoTurno;

	private UnicoMaskField editHoraInicioTerceiroTurno;

	private UnicoMaskField editHoraFimTerceiroTurno;

	private transient UnicoValidadorListener validaHoras;

	private UnicoFormPanel panelSubstituto;

	private UnicoFormPanel panelContabilidade;

	private UnicoFormPanel panelDIA;

	private ModeloNfse modeloNfse;

	/**
	 * Retorna o painel DIA
	 */
	public UnicoFormPanel getPanelDIA() {
		if (panelDIA == null) {
			panelDIA = new UnicoFormPanel();
			UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtNomeResponsavelDIA(), 50, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtEmailResponsavelDIA(), 50, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtFoneResponsavelDIA(), 25, true);
			panelDIA.add(XorStringDecoderA.decode(""), form, true);
		}
		return panelDIA;
	}

	public UnicoFormPanel getPanelSubstituto() {
		if (panelSubstituto == null) {
			panelSubstituto = new UnicoFormPanel();

			UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboEstadoIESubstituto(), 12, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditInscricaoEstadualSubstituto(), 25, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), "", this.getBotaoGravaIESubstituto(), 10, false, true);
			panelSubstituto.add(XorStringDecoderA.decode(""), form, true);

			UnicoTableBotoesPanel panelBotoes;
			UnicoTableBotoesPanel panelTabela = panelBotoes = new UnicoTableBotoesPanel();
			panelTabela.setPreferredSize(new Dimension(400, 250));
			panelTabela.setTable(this.getTableIE());
			panelTabela.setLarguraPadraoBotao(105);
			panelTabela.addBotao(this.getBotaoIncluirIESubstituto());
			panelTabela.addBotao(this.getBotaoAlterarIESubstituto());
			panelBotoes.addBotao(this.getBotaoExcluirIESubstituto());

			panelSubstituto.add(XorStringDecoderA.decode(""), panelTabela, true);

		}
		return panelSubstituto;
	}

	public UnicoFormPanel getPanelContabilidade() {

		if (panelContabilidade == null) {

			panelContabilidade = new UnicoFormPanel();

			UnicoForm form = new UnicoForm();
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditDataAbertura(), 15, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNumeroInscricaoJunta(), 15, false);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditDataInscricaoJunta(), 15, true);

			boolean sef = FilialRN.getInstance().isSef(Contexto.getInstance().getSessao());
			boolean ativo = ModuloManager.getInstance().isAtivo(Modulo.CONTABILIDADE);
			if (sef || ativo) {
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNumeroOrdem(), 13, false);
				form.addFormComponente(XorStringDecoderA.decode(""), null, this.getBotaoIncrementaNumeroOrdem(), 6, false, true);

				panelContabilidade.add(XorStringDecoderA.decode(""), form, true);
			}

			UnicoFormPanel painelSignatario = new UnicoFormPanel();
			painelSignatario.setTitulo(XorStringDecoderA.decode(""));
			UnicoForm formSignatario = new UnicoForm();
			formSignatario.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNomeSignatario(), 50, false, true);
			formSignatario.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditCPFSignatario(), 15, false, false);
			formSignatario.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboTipoSignatario(), 30, false, false);
			formSignatario.addFormComponente(XorStringDecoderA.decode(""), null, this.getBotaoGravaSignatario(), 10, false, true);
			painelSignatario.add(XorStringDecoderA.decode(""), formSignatario, true);

			UnicoTableBotoesPanel painelTabelaSignatario = new UnicoTableBotoesPanel();
			painelTabelaSignatario.setPreferredSize(new Dimension(600, 200));
			painelTabelaSignatario.setTable(this.getTableSignatario());
			painelTabelaSignatario.setLarguraPadraoBotao(105);
			painelTabelaSignatario.addBotao(this.getBotaoIncluirSignatario());
			painelTabelaSignatario.addBotao(this.getBotaoAlterarSignatario());
			painelTabelaSignatario.addBotao(this.getBotaoExcluirSignatario());

			painelSignatario.add(XorStringDecoderA.decode(""), painelTabelaSignatario, true);

			panelContabilidade.add(XorStringDecoderA.decode(""), painelSignatario, true);

		}

		return panelContabilidade;
	}

	/**
	 * Inicializa todos os Componentes de tela
	 * 
	 * @throws UnicoMensagemUsuarioException
	 */
	private void initComponents() throws UnicoMensagemUsuarioException {

		add(XorStringDecoderA.decode(""), getPanelGeral(), true);
		addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		add(XorStringDecoderA.decode(""), getPanelAvancado(), true);
		addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		add(XorStringDecoderA.decode(""), getPanelContador(), true);

		addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		add(XorStringDecoderA.decode(""), getPanelSubstituto(), true);

		if (ModuloManager.getInstance().isAtivo(Modulo.DIA)) {
			addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			add(XorStringDecoderA.decode(""), getPanelDIA(), true);
		}

		boolean sef = FilialRN.getInstance().isSef(Contexto.getInstance().getSessao());
		boolean ativo = ModuloManager.getInstance().isAtivo(Modulo.CONTABILIDADE);

		if (!LicencaManager.getInstance().isDemonstracao() && (ativo || sef)){
			String nomeTab = sef ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("");
			addNovaTab(XorStringDecoderA.decode(""), nomeTab);
			add(XorStringDecoderA.decode(""), getPanelContabilidade(), true);
		}

		if (LicencaManager.getInstance().isNfse() && !ModeloNfse.NFSE_NACIONAL.equals(modeloNfse)) {
			addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			add(XorStringDecoderA.decode(""), getPanelCPOM(), true);
		}

		if (FilialParametroFiscalRN.getInstance().habilitarParametrosFiscais()) {
			addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			add(XorStringDecoderA.decode(""), getFormParametrosFiscais(), true);
		}

		addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		add(XorStringDecoderA.decode(""), getPanelTabelaSimplesNacional(), true);

		if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(Contexto.getInstance().getFilial())) {
			addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			if (LicencaManager.getInstance().isNfse()) {
				add(XorStringDecoderA.decode(""), getPanelNFSe(), true);
			}
			add(XorStringDecoderA.decode(""), getPanelIbsCbs(), true);
		}

	}

	public void carregaComboCidade() {
		if (this.getComboEstado().getValor() != null) {
			this.getComboCidade().atualizaDados();
		}
	}

	public void carregaComboCidadeContador() {
		if (this.getComboEstadoContador().getSelectedItem() != null) {
			this.getComboCidadeContador().atualizaDados();
		}
	}

	public UnicoEnumComboBox<TipoEnquadramentoFilial> getComboTipoEnquadramentoFilial() {
		if (comboTipoEnquadramentoFilial == null) {
			comboTipoEnquadramentoFilial = new UnicoEnumComboBox<TipoEnquadramentoFilial>(TipoEnquadramentoFilial.class, XorStringDecoderA.decode(""));
			comboTipoEnquadramentoFilial.setObrigatorio(true);
			comboTipoEnquadramentoFilial.addItemListener(evento -> atualizarSimplesNacional());
		}
		return comboTipoEnquadramentoFilial;
	}

	private void atualizarSimplesNacional() {
		final boolean equals = TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(comboTipoEnquadramentoFilial.getValor());
		enableTabAliquotaSimplesNacional(equals);
		getChkExcessoSublimiteRecBruta().setEnabled(!equals);
		getComboRegimeApuracaoNFSeNacional().setEnabled((equals || getChkExcessoSublimiteRecBruta().isSelected()) && !LicencaManager.getInstance().isMEI(getTxtCNPJ().getValorString()));
	}

	/**
	 * Campo do número de ordem, com validação dos caracteres aceitos
	 */
	public UnicoTextField getEditNumeroOrdem() {
		if (editNumeroOrdem == null) {
			editNumeroOrdem = new UnicoTextField("");
			editNumeroOrdem.setValor("");

			editNumeroOrdem.addValidador(new UnicoValidadorListener() {
				@Override
				public void validaCampo(UnicoFormComponent campo, String valor) throws UnicoMensagemUsuarioException {

					if (!Util.stringNullOrEmpty(valor)) {

						for (int pos = 0, posicao = 0; pos < valor.length(); pos = posicao) {
							String caractere = valor.substring(posicao, posicao + 1);

							if (!XorStringDecoderA.decode("").contains(caractere)) {
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
							}

							posicao++;
						}
					}
				}
			});
		}
		return editNumeroOrdem;
	}

	/**
	 * Checkbox Incentivador Cultural
	 */
	public UnicoCheckBox getCheckBoxIncentivadorCultural() {

		if (checkBoxIncentivadorCultural == null) {
			checkBoxIncentivadorCultural = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		return checkBoxIncentivadorCultural;

	}

	/**
	 * Getter horas validador
	 */
	public UnicoValidadorListener getValidaHoras() {
		if (validaHoras == null) {
			validaHoras = new UnicoValidadorListener() {
				@Override
				public void validaCampo(UnicoFormComponent campo, String valor) throws UnicoMensagemUsuarioException {
					if (valor != null && !valor.trim().equals("") && !valor.trim().equals("")) {
						valor = Util.apenasNumeros(valor);
						if (!valor.trim().equals("")) {
							Integer hora = Integer.valueOf(valor);
							if (hora.intValue() < 0 || hora.intValue() > 2400) {
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
							}
						}
					}
				}
			};
		}
		return validaHoras;
	}

	/**
	 * Getter hora inicio primeiro turno
	 */
	public UnicoMaskField getEditHoraInicioPrimeiroTurno() {
		if (editHoraInicioPrimeiroTurno == null) {
			editHoraInicioPrimeiroTurno = new UnicoMaskField(TipoMascara.HORA.getId(), "");
			editHoraInicioPrimeiroTurno.addValidador(getValidaHoras());
		}
		return editHoraInicioPrimeiroTurno;
	}

	/**
	 * Getter hora fim primeiro turno
	 */
	public UnicoMaskField getEditHoraFimPrimeiroTurno() {
		if (editHoraFimPrimeiroTurno == null) {
			editHoraFimPrimeiroTurno = new UnicoMaskField(TipoMascara.HORA.getId(), "");
			editHoraFimPrimeiroTurno.addValidador(getValidaHoras());
		}
		return editHoraFimPrimeiroTurno;
	}

	/**
	 * Getter hora inicio segundo turno
	 */
	public UnicoMaskField getEditHoraInicioSegundoTurno() {
		if (editHoraInicioSegundoTurno == null) {
			editHoraInicioSegundoTurno = new UnicoMaskField(TipoMascara.HORA.getId(), "");
			editHoraInicioSegundoTurno.addValidador(getValidaHoras());
		}
		return editHoraInicioSegundoTurno;
	}

	/**
	 * Getter hora fim segundo turno
	 */
	public UnicoMaskField getEditHoraFimSegundoTurno() {
		if (editHoraFimSegundoTurno == null) {
			editHoraFimSegundoTurno = new UnicoMaskField(TipoMascara.HORA.getId(), "");
			editHoraFimSegundoTurno.addValidador(getValidaHoras());
		}
		return editHoraFimSegundoTurno;
	}

	/**
	 * Getter hora inicio terceiro turno
	 */
	public UnicoMaskField getEditHoraInicioTerceiroTurno() {
		if (editHoraInicioTerceiroTurno == null) {
			editHoraInicioTerceiroTurno = new UnicoMaskField(TipoMascara.HORA.getId(), "");
			editHoraInicioTerceiroTurno.addValidador(getValidaHoras());
		}
		return editHoraInicioTerceiroTurno;
	}

	/**
	 * Getter hora fim terceiro turno
	 */
	public UnicoMaskField getEditHoraFimTerceiroTurno() {
		if (editHoraFimTerceiroTurno == null) {
			editHoraFimTerceiroTurno = new UnicoMaskField(TipoMascara.HORA.getId(), "");
			editHoraFimTerceiroTurno.addValidador(getValidaHoras());
		}
		return editHoraFimTerceiroTurno;
	}

}
