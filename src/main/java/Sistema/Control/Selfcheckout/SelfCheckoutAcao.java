/*
 * Runs the self-checkout start screen and opens each sale. Building an instance makes sure one
 * shared inactivity detector is running. executa can first cancel an operation left open, then,
 * depending on a configuration integer, either starts a sale at once or shows the attract screen
 * with a background picture and a touch button, with the barcode reader on. A scan
 * (trataEntradaDados) or a tap on the button calls iniciarVenda, which opens a new sale operation
 * and hands control to the identification, command-card or normal sale action.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Componentes.Button;
import Sistema.Componentes.RoundedPanel;
import Sistema.Control.AbstractAcao;
import Sistema.Imagens.EvdeMexImagem;
import Sistema.Model.UsuarioPdv;
import Sistema.Periferico.PosteSinalizador.PosteSinalizador;
import Sistema.RN.InicioOperacao;
import Sistema.RN.LogaDadosFechamento;
import Sistema.RN.Operacao.CancelaOperacaoAberta;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Util.FontePdv;
import Sistema.View.PanelMensagemComImagem;
import Sistema.View.Pdv;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoTef;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import evdemex.AparenciaEvdeMex;

public class SelfCheckoutAcao extends AbstractAcao {

	/**
	 * Static so all instances share one detector; it is replaced only when absent or finished.
	 */
	private static DetectorInatividadeWorker detectorInatividade;

	private boolean tratarOperacaoInterrompida;

	private Pdv pdv = getPC().getPdv();

	private Button botaoIniciar;

	public SelfCheckoutAcao() {
		this(false);
	}

	/**
	 * When true, executa looks for an open sale operation of this PDV and cancels it before
	 * anything else.
	 */
	public SelfCheckoutAcao(boolean tratarOperacaoInterrompida) {
		this.tratarOperacaoInterrompida = tratarOperacaoInterrompida;
		// Called on every construction; it does nothing while a detector is still running.
		iniciaDetectorInatividade();
	}

	public static void iniciaDetectorInatividade() {
		long timeout = 0;
		// A value of 0 or less leaves detection off; a positive value is the timeout in minutes.
		if ((timeout = getPC().getConfiguracao().getInt(UsuarioPdv.decodeString(""), 0)) > 0) {
			if (detectorInatividade == null || detectorInatividade.isDone()) {
				detectorInatividade = new DetectorInatividadeWorker(timeout);
				detectorInatividade.execute();
			}
		}
	}

	@Override
	public void executa() {
		getPC().getLog().escreve("", getClass().getSimpleName());

		getPC().getPainelInfo().atualizarInfoBuildSelfCheckout();

		// Runs before any screen is set up, so a leftover open operation is cancelled before a new
		// sale can start.
		tratarOperacaoInterrompida();

		// When this setting is 0 the attract screen is skipped and a sale starts at once.
		if (getPC().getConfiguracao().getInt(LogaDadosFechamento.decryptString("")) == 0) {
			iniciarVenda(null);
		} else {
			pdv.getMenuFechar().setEnabled(true);
			pdv.getMenuCargaBase().setEnabled(true);

			TipoTef tipoTef = TipoTef.getPorId(getPC().getConfiguracao().getInt(UsuarioPdv.decodeString("")));
			// The TEF admin menu is changed only when TEF is configured and the flag is on; it is
			// shown only for AUTTAR in self-checkout, otherwise it keeps its previous state.
			if (TipoTef.SEM_TEF != tipoTef
			        && getPC().getConfiguracao().isHabilitado(LogaDadosFechamento.decryptString(""))) {
				boolean menuTefAdmVisivel = getPC().isSelfCheckout() && tipoTef.in(TipoTef.AUTTAR);
				pdv.getMenuTefAdm().setEnabled(menuTefAdmVisivel);
				pdv.getMenuTefAdm().setVisible(menuTefAdmVisivel);
			}

			pdv.mostrarPainelDireita();
			getPC().getPainelMenu().setVisible(false);

			PosteSinalizador.getInstance().standBy();
			getPC().getPdv().reconfigurarPaineisSelfCheckOut();
			getPC().setaAreaAuxiliar1Default();
			getPC().setaAreaDisplay(getPanelImagem());
			getPC().getPdv().mostrarPainelAuxiliar();
			getPC().getPdv().mostrarPainelEntrada();
			// The start button replaces the entry panel; iniciarVenda puts the entry/output panel
			// back.
			getPC().getPdv().setaAreaEntradaSaida(getPanelBotaoIniciar());
			// The scanner and an alphanumeric read are enabled so a scan reaches trataEntradaDados
			// without a tap.
			getPC().getLeitorCodigoBarrasSerial().setHabilitado(true);
			getPC().getPainelEntradaSaida().leituraAlfanumerica("", 30);
			getPC().getPainelInfo().setaMensagem("");
		}
	}

	@Override
	public void trataEntradaDados(String conteudo) {
		// The scanned text becomes the first input of the identification or normal sale action.
		iniciarVenda(conteudo);
	}

	protected JPanel getPanelImagem() {
		PanelMensagemComImagem painelImagem = new PanelMensagemComImagem(UsuarioPdv.decodeString(""),
		        EvdeMexImagem.FUNDO_SELF_CHECKOUT.getImgIcon());
		painelImagem.getLabelMensagem().setFont(FontePdv.NEGRITO_48);

		// Glue above and below keeps the picture vertically centered.
		JPanel painelFundo = new RoundedPanel(false);
		painelFundo.setLayout(new BoxLayout(painelFundo, BoxLayout.Y_AXIS));
		painelFundo.setOpaque(false);

		painelFundo.add(Box.createVerticalGlue());
		painelFundo.add(painelImagem);
		painelFundo.add(Box.createVerticalGlue());
		return painelFundo;
	}

	protected void novaVenda() {
		// Same setting as in executa: the close and base-load menus are on only when it is 0, and
		// the TEF admin menu is shown only then and when its flag is on.
		boolean habilitarMenus = getPC().getConfiguracao().getInt(LogaDadosFechamento.decryptString("")) == 0;
		pdv.getMenuFechar().setEnabled(habilitarMenus);
		pdv.getMenuCargaBase().setEnabled(habilitarMenus);

		if (habilitarMenus && getPC().getConfiguracao().isHabilitado(UsuarioPdv.decodeString(""))) {
			pdv.getMenuTefAdm().setEnabled(true);
			pdv.getMenuTefAdm().setVisible(true);
		} else {
			pdv.getMenuTefAdm().setEnabled(false);
			pdv.getMenuTefAdm().setVisible(false);
		}

		// The operation is opened before the fiscal totalizers are reset and the sale panel is
		// cleared.
		new InicioOperacao().iniciaNovaOperacao(TipoOperacao.VENDA);
		getPC().getImpressoraFiscal().inicializaTotalizadoresCupomFiscal();
		getPC().getPainelVenda().reset();
	}

	protected void iniciarVenda(String conteudo) {
		novaVenda();
		getPC().getPdv().setaAreaEntradaSaida(getPC().getPainelEntradaSaida());

		// Setting 1 sends the customer to identification; otherwise both mode values at 1 choose
		// the command-card sale, and any other combination the normal sale with the scanned text.
		if (getPC().getConfiguracao().getInt(LogaDadosFechamento.decryptString("")) == 1) {

			getPC().executaAcao(new SelfCheckoutIdentificaAcao(conteudo));
		} else {

			int modoVendaSelfCheckoutStandAlone = getPC().getConfiguracao().getInt(UsuarioPdv.decodeString(""));
			int modoVendaSelfCheckoutComOdependete = getPC().getConfiguracao()
			        .getInt(LogaDadosFechamento.decryptString(""));

			if (modoVendaSelfCheckoutStandAlone == 1 && modoVendaSelfCheckoutComOdependete == 1) {
				getPC().executaAcao(new SelfCheckoutVendaComandaAcao(true));
			} else {
				getPC().executaAcao(new SelfCheckoutVendaAcao(conteudo));
			}
		}
	}

	private JPanel getPanelBotaoIniciar() {

		JPanel painelBotaoCentralizado = new JPanel();
		painelBotaoCentralizado.setOpaque(false);
		painelBotaoCentralizado.setLayout(new BorderLayout());
		painelBotaoCentralizado.add(getBotaoIniciar(), UsuarioPdv.decodeString(""));

		RoundedPanel panel = new RoundedPanel();
		panel.setLayout(new BorderLayout());
		panel.add(painelBotaoCentralizado, LogaDadosFechamento.decryptString(""));

		return panel;
	}

	private Button getBotaoIniciar() {
		// Built once per instance, so repeated executa calls reuse it without adding another
		// listener.
		if (botaoIniciar == null) {
			botaoIniciar = new Button(true);
			botaoIniciar.setText(UsuarioPdv.decodeString(""));
			botaoIniciar.setIcon(EvdeMexImagem.TOQUE_AQUI.getImgIcon());
			botaoIniciar.setForeground(AparenciaEvdeMex.getTema().getCorRotuloFrente());
			botaoIniciar.setContentAreaFilled(false);
			botaoIniciar.setOpaque(false);
			botaoIniciar.setBorderPainted(false);
			botaoIniciar.setFocusable(false);

			botaoIniciar.setIconTextGap(20);
			botaoIniciar.setHorizontalTextPosition(SwingConstants.CENTER);
			botaoIniciar.setVerticalTextPosition(SwingConstants.TOP);

			botaoIniciar.setFont(FontePdv.NEGRITO_24);

			// A tap starts a sale with no scanned text.
			botaoIniciar.addActionListener(e -> iniciarVenda(null));
		}
		return botaoIniciar;
	}

	/**
	 * Queries the highest id among this branch's and this PDV's sale operations that match a
	 * zero-valued condition, and loads that operation through OperacaoRN.
	 */
	private Operacao getOperacao() {
		USelect select = new USelect(LogaDadosFechamento.decryptString(""));
		select.add(new Referencia(UsuarioPdv.decodeString("")));
		select.add(new Referencia(LogaDadosFechamento.decryptString("")));
		select.add(new Referencia(UsuarioPdv.decodeString("")));
		select.add(new Referencia(LogaDadosFechamento.decryptString("")));

		select.add(new Condicao(UsuarioPdv.decodeString(""), Operador.IGUAL,
		        getPC().getSessao().getFilial().getCodigo()));

		select.add(new Condicao(LogaDadosFechamento.decryptString(""), Operador.IGUAL, getPC().getNumeroPdvInt()));

		select.add(new Condicao(UsuarioPdv.decodeString(""), Operador.IGUAL, TipoOperacao.VENDA.getId().intValue()));

		select.add(new Condicao(LogaDadosFechamento.decryptString(""), Operador.IGUAL, 0));

		select.add(new ColunaSQL(Funcao.MAX, UsuarioPdv.decodeString(""),
		        LogaDadosFechamento.decryptString("")));

		Sql sql = new Sql(select);
		Operacao operacao = sql.executaValorQuery(rs -> {
			return (Operacao) OperacaoRN.getInstance().buscarPorId(rs.getLong(LogaDadosFechamento.decryptString("")));
		});
		sql.close();
		return operacao;
	}

	private void tratarOperacaoInterrompida() {
		if (!tratarOperacaoInterrompida) {
			return;
		}
		Operacao operacao = getOperacao();
		// A null result means nothing to cancel; cancelar takes no operation, so the found one is
		// first made the PDV's current context and then cancelled with the supervisor.
		if (operacao != null) {
			OperacaoContexto operacaoContexto = new OperacaoContexto();
			operacaoContexto.setOperacao(operacao);
			getPC().setOperacaoContexto(operacaoContexto);
			new CancelaOperacaoAberta().cancelar(UsuarioPdv.decodeString(""), getPC().getSupervisor());
		}
	}

}
