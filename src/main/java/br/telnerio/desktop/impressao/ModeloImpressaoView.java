/*
 * Screen panel that edits a print model header and its Layout for one TipoModelo fixed at
 * construction. The Layout is loaded through ModeloImpressaoRN into the fields by mostrarLayout.
 * getLayoutModeloImpressao writes the fields back into that same instance, so reading the object,
 * exporting and printing all use what is on screen at that moment. The iReport files sit in a
 * separate list, shown in their own table, and their controls are enabled only for
 * IREPORT_CONFIGURADO. Variable positions are edited one row at a time: selecting a row fills the
 * X, Y and mask fields, and the apply button writes them back.
 */
package br.telnerio.desktop.impressao;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.Comprimido;
import br.telnerio.commons.core.impressao.Espacamento;
import br.telnerio.commons.core.impressao.FormaUtilizacaoModeloImpressao;
import br.telnerio.commons.core.impressao.TipoImpressao;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.Layout;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;
import br.telnerio.commons.domain.pojo.ModeloImpressaoIReport;
import br.telnerio.commons.domain.pojo.TipoRelatorioIReport;
import br.telnerio.commons.domain.pojo.VariavelLayout;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoIReportRN;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

/**
 * Edição de um modelo de impressão: tipo de impressão, formato da página (compressão,
 * espaçamento, linhas, itens), separador de itens, seqüências de inicialização e finalização,
 * logotipos, posição de cada variável do layout e, para a impressão configurada por iReport,
 * os arquivos de relatório do modelo.
 *
 * <p>Os dados do cabeçalho ligam-se ao {@link ModeloImpressaoCabecalho} pelo formulário; o layout
 * ({@link Layout}) é carregado do {@link ModeloImpressaoRN} e montado de volta a partir dos campos
 * em {@link #getLayoutModeloImpressao()}. Para o modelo da nota fiscal o layout é o da série.
 */
public class ModeloImpressaoView extends UnicoFormPanel<ModeloImpressaoCabecalho> {

	public static final long serialVersionUID = 1L;

	/**
	 * Both are fixed at construction. They choose what carregarLayout loads and are stamped onto
	 * the layout every time getLayoutModeloImpressao is read.
	 */
	private final TipoModelo tipoModelo;
	private final Long idSerie;

	/**
	 * The single Layout instance shared by loading, importing and getLayoutModeloImpressao; when
	 * it is still null, getLayoutModeloImpressao creates an empty one.
	 */
	private Layout layout;
	/**
	 * Starts as an empty list, so getTableIReport, called during initComponents, binds its table
	 * to a non-null list; setModelosImpressaoIReport later replaces it with a copy.
	 */
	private List<ModeloImpressaoIReport> modelosImpressaoIReport = new ArrayList<>();

	private UnicoTextField editDescricao;
	private UnicoEnumComboBox<FormaUtilizacaoModeloImpressao> comboFormaUtilizacao;
	private UnicoEnumComboBox<TipoImpressao> comboTipoImpressao;
	private UnicoEnumComboBox<Comprimido> comboComprimido;
	private UnicoEnumComboBox<Espacamento> comboEspacamento;
	private UnicoNumberField editNumeroLinhasDocumento;
	private UnicoNumberField editNumeroProdutos;
	private UnicoNumberField editNumeroServicos;
	private UnicoNumberField editColunaInicialSeparador;
	private UnicoNumberField editColunaFinalSeparador;
	private UnicoCheckBox checkItensIndeterminado;
	private UnicoCheckBox checkImprimirSeparador;
	private UnicoCheckBox checkSuprimirLinhasBranco;
	private UnicoCheckBox checkCabecalhoTodaPagina;
	private UnicoCheckBox checkSegundaVia;
	private UnicoCheckBox checkRepetirTotalizadores;
	private UnicoCheckBox checkImprimirInfoLogo;
	private UnicoCheckBox checkImprimirEncargos;
	private UnicoTextField editStringInicializacao;
	private UnicoTextField editStringFinalizacao;
	private ModeloImpressaoViewConfImagem confLogo;
	private ModeloImpressaoViewConfImagem confLogo2;

	private UnicoTable<VariavelLayout> tableVariaveis;
	private UnicoNumberField editVariavelX;
	private UnicoNumberField editVariavelY;
	private UnicoTextField editVariavelMascara;
	private UnicoButton btnAplicarVariavel;

	private UnicoTextField editArquivoIReport;
	private UnicoEnumComboBox<TipoRelatorioIReport> comboTipoRelatorioIReport;
	private UnicoButton btnIncluirIReport;
	private UnicoButton btnExcluirIReport;
	private UnicoTable<ModeloImpressaoIReport> tableIReport;

	/**
	 * Components are built before carregarLayout(null), so mostrarLayout has fields to fill. With
	 * no header, the default layout for the type is shown, or the series layout for NOTAFISCAL.
	 */
	public ModeloImpressaoView(TipoModelo tipoModelo, Long idSerie) {
		this.tipoModelo = tipoModelo;
		this.idSerie = idSerie;
		initComponents();
		carregarLayout(null);
	}

	private void initComponents() {
		setComponentDefault(getEditDescricao());

		UnicoForm formCabecalho = new UnicoForm(XorStringDecoderA.decode(""));
		// Description and usage are left off the form for NOTAFISCAL, whose layout comes from the
		// series; getEditDescricao also makes the description optional in that case.
		if (!TipoModelo.NOTAFISCAL.equals(tipoModelo)) {
			formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDescricao(), 50, false);
			formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFormaUtilizacao(), 25, true);
		}
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoImpressao(), 25, false);
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboComprimido(), 20, false);
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEspacamento(), 20, true);
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroLinhasDocumento(), 12, false);
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroProdutos(), 12, false);
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroServicos(), 12, false);
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), "", getCheckItensIndeterminado(), 25, true);
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), "", getCheckImprimirSeparador(), 25, false);
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditColunaInicialSeparador(), 12, false);
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditColunaFinalSeparador(), 12, true);
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), "", getCheckSuprimirLinhasBranco(), 25, false);
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), "", getCheckCabecalhoTodaPagina(), 25, false);
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), "", getCheckSegundaVia(), 25, true);
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), "", getCheckRepetirTotalizadores(), 25, false);
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), "", getCheckImprimirInfoLogo(), 25, false);
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), "", getCheckImprimirEncargos(), 25, true);
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditStringInicializacao(), 40, false);
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditStringFinalizacao(), 40, true);
		add(XorStringDecoderA.decode(""), formCabecalho, true);

		add(XorStringDecoderA.decode(""), getConfLogo(), true);
		add(XorStringDecoderA.decode(""), getConfLogo2(), true);

		JScrollPane scrollVariaveis = new JScrollPane(getTableVariaveis());
		// Fixed preferred size, so the variable table gets a 760 by 220 scroll area instead of
		// growing with its rows.
		scrollVariaveis.setPreferredSize(new Dimension(760, 220));
		add(XorStringDecoderA.decode(""), scrollVariaveis, true);
		UnicoForm formVariavel = new UnicoForm();
		formVariavel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditVariavelX(), 10, false);
		formVariavel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditVariavelY(), 10, false);
		formVariavel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditVariavelMascara(), 25, false);
		formVariavel.addFormComponente(XorStringDecoderA.decode(""), null, getBtnAplicarVariavel(), 12, true);
		add(XorStringDecoderA.decode(""), formVariavel, true);

		UnicoForm formIReport = new UnicoForm(XorStringDecoderA.decode(""));
		formIReport.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditArquivoIReport(), 40, false);
		formIReport.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoRelatorioIReport(), 20, false);
		formIReport.addFormComponente(XorStringDecoderA.decode(""), null, getBtnIncluirIReport(), 12, false);
		formIReport.addFormComponente(XorStringDecoderA.decode(""), null, getBtnExcluirIReport(), 12, true);
		add(XorStringDecoderA.decode(""), formIReport, true);
		JScrollPane scrollIReport = new JScrollPane(getTableIReport());
		scrollIReport.setPreferredSize(new Dimension(760, 100));
		add(XorStringDecoderA.decode(""), scrollIReport, true);
	}

	// ---------------------------------------------------------------- layout

	@Override
	public void populaView(ModeloImpressaoCabecalho objeto) throws UnicoMensagemUsuarioException {
		// The form binding runs first. The layout is then reloaded for this header, which
		// overwrites the layout fields and, depending on the case in carregarLayout, the iReport
		// list.
		super.populaView(objeto);
		carregarLayout(objeto);
	}

	@Override
	public ModeloImpressaoCabecalho getObjeto() throws UnicoMensagemUsuarioException {
		// Completes the bound header with what the form does not bind: the series, the layout read
		// from the fields, the charges flag and the iReport list. The layout and the list set here
		// are the view's own instances, so later edits in the view change the same objects.
		ModeloImpressaoCabecalho cabecalho = super.getObjeto();
		if (cabecalho != null) {
			if (cabecalho.getIdSerie() == null) {
				// A header without a series takes the one tipoModelo gives; a series already set
				// is kept.
				cabecalho.setIdSerie(tipoModelo.getSerie());
			}
			cabecalho.setLayout(getLayoutModeloImpressao());
			// The charges flag goes to the header as well as to the layout, because carregarLayout
			// reads it back from the header on the next load.
			cabecalho.setImprimirEncargos(getCheckImprimirEncargos().isSelected());
			cabecalho.setModelosImpressaoIReport(getModelosImpressaoIReport());
		}
		return cabecalho;
	}

	/** Carrega o layout do modelo (ou o da série, com os seus arquivos iReport, para a nota fiscal) e mostra-o nos campos. */
	private void carregarLayout(ModeloImpressaoCabecalho cabecalho) {
		// Three cases. NOTAFISCAL always loads by idSerie and takes the series' iReport files from
		// ModeloImpressaoIReportRN. A header with an id loads its saved model and its own iReport
		// list. Anything else, a new header or none, loads the type's model with a null header.
		if (TipoModelo.NOTAFISCAL.equals(tipoModelo)) {
			layout = ModeloImpressaoRN.getInstance().carregaModelo(Contexto.getInstance().getSessao(), tipoModelo, idSerie);
			setModelosImpressaoIReport(ModeloImpressaoIReportRN.getInstance().buscarRelatoriosPorIdSerie(idSerie));
		} else if (cabecalho != null && cabecalho.getId() != null) {
			layout = ModeloImpressaoRN.getInstance().carregaModelo(Contexto.getInstance().getSessao(), tipoModelo, cabecalho);
			// A saved header with a null list leaves the current iReport list as it is.
			if (cabecalho.getModelosImpressaoIReport() != null) {
				setModelosImpressaoIReport(cabecalho.getModelosImpressaoIReport());
			}
		} else {
			layout = ModeloImpressaoRN.getInstance().carregaModelo(Contexto.getInstance().getSessao(), tipoModelo, (ModeloImpressaoCabecalho) null);
		}
		if (cabecalho != null) {
			// guardado no cabeçalho, como ModeloImpressaoRN.carregaModelo(sessao, cabecalho) o passa ao layout
			layout.setImprimirEncargos(cabecalho.isImprimirEncargos());
		}
		mostrarLayout(layout);
	}

	/**
	 * Copies every Layout value into its field; a null layout leaves the screen unchanged. The
	 * variable list is copied, but the VariavelLayout elements are the same objects, so
	 * aplicarVariavelSelecionada changes them inside origem too.
	 */
	private void mostrarLayout(Layout origem) {
		if (origem == null) {
			return;
		}
		getComboTipoImpressao().setValor(origem.getTipoImpressao());
		getComboComprimido().setValor(origem.getComprimido());
		getComboEspacamento().setValor(origem.getEspacamento());
		getEditNumeroLinhasDocumento().setValor(origem.getNumeroLinhasDocumento());
		getEditNumeroProdutos().setValor(origem.getNumeroProdutos());
		getEditNumeroServicos().setValor(origem.getNumeroServicos());
		getEditColunaInicialSeparador().setValor(origem.getColunaInicialSeparadorItens());
		getEditColunaFinalSeparador().setValor(origem.getColunaFinalSeparadorItens());
		getCheckItensIndeterminado().setSelected(origem.isNumerodeItensIndeterminado());
		getCheckImprimirSeparador().setSelected(origem.isImprimirSeparadorEntreItens());
		getCheckSuprimirLinhasBranco().setSelected(origem.isSuprimirLinhasBranco());
		getCheckCabecalhoTodaPagina().setSelected(origem.isImprimirCabecalhoTodaPagina());
		getCheckSegundaVia().setSelected(origem.isImprimirSegundaVia());
		getCheckRepetirTotalizadores().setSelected(origem.isRepetirTotalizadores());
		getCheckImprimirInfoLogo().setSelected(origem.isImprimirInfoLogo());
		getCheckImprimirEncargos().setSelected(origem.isImprimirEncargos());
		getEditStringInicializacao().setValor(origem.getStringInicializacao());
		getEditStringFinalizacao().setValor(origem.getStringFinalizacao());
		getConfLogo().getTxtCaminhoLogo().setValor(origem.getCaminhoLogo());
		getConfLogo().getTxtNumeroPosicaoLogoX().setValor(origem.getNumeroPosicaoLogoX());
		getConfLogo().getTxtNumeroPosicaoLogoY().setValor(origem.getNumeroPosicaoLogoY());
		getConfLogo().getTxtAlturaLogo().setValor(origem.getAlturaLogo());
		getConfLogo().getTxtLarguraLogo().setValor(origem.getLarguraLogo());
		getConfLogo2().getTxtCaminhoLogo().setValor(origem.getCaminhoLogo2());
		getConfLogo2().getTxtNumeroPosicaoLogoX().setValor(origem.getNumeroPosicaoLogoX2());
		getConfLogo2().getTxtNumeroPosicaoLogoY().setValor(origem.getNumeroPosicaoLogoY2());
		getConfLogo2().getTxtAlturaLogo().setValor(origem.getAlturaLogo2());
		getConfLogo2().getTxtLarguraLogo().setValor(origem.getLarguraLogo2());
		// A layout without variables gets an empty list, so the table never holds null.
		getTableVariaveis().setFonteDados(origem.getListVariavelLayout() != null
				? new ArrayList<>(origem.getListVariavelLayout()) : new ArrayList<>());
		getTableVariaveis().fireTableDataChanged();
	}

	/** O layout com os valores que estão nos campos da tela. */
	public Layout getLayoutModeloImpressao() {
		// Writes every field into the shared layout and returns it. Empty numeric fields become 0
		// through inteiro, and text goes in as getValorString returns it. tipoModelo and idSerie
		// are stamped each time, so a layout that came from an import takes this view's type and
		// series.
		if (layout == null) {
			layout = new Layout();
		}
		layout.setTipoModelo(tipoModelo);
		layout.setIdSerie(idSerie);
		layout.setTipoImpressao(getComboTipoImpressao().getValor());
		layout.setComprimido(getComboComprimido().getValor());
		layout.setEspacamento(getComboEspacamento().getValor());
		layout.setNumeroLinhasDocumento(inteiro(getEditNumeroLinhasDocumento()));
		layout.setNumeroProdutos(inteiro(getEditNumeroProdutos()));
		layout.setNumeroServicos(inteiro(getEditNumeroServicos()));
		layout.setColunaInicialSeparadorItens(inteiro(getEditColunaInicialSeparador()));
		layout.setColunaFinalSeparadorItens(inteiro(getEditColunaFinalSeparador()));
		layout.setNumerodeItensIndeterminado(getCheckItensIndeterminado().isSelected());
		layout.setImprimirSeparadorEntreItens(getCheckImprimirSeparador().isSelected());
		layout.setSuprimirLinhasBranco(getCheckSuprimirLinhasBranco().isSelected());
		layout.setImprimirCabecalhoTodaPagina(getCheckCabecalhoTodaPagina().isSelected());
		layout.setImprimirSegundaVia(getCheckSegundaVia().isSelected());
		layout.setRepetirTotalizadores(getCheckRepetirTotalizadores().isSelected());
		layout.setImprimirInfoLogo(getCheckImprimirInfoLogo().isSelected());
		layout.setImprimirEncargos(getCheckImprimirEncargos().isSelected());
		layout.setStringInicializacao(getEditStringInicializacao().getValorString());
		layout.setStringFinalizacao(getEditStringFinalizacao().getValorString());
		layout.setCaminhoLogo(getConfLogo().getTxtCaminhoLogo().getValorString());
		layout.setNumeroPosicaoLogoX(inteiro(getConfLogo().getTxtNumeroPosicaoLogoX()));
		layout.setNumeroPosicaoLogoY(inteiro(getConfLogo().getTxtNumeroPosicaoLogoY()));
		layout.setAlturaLogo(inteiro(getConfLogo().getTxtAlturaLogo()));
		layout.setLarguraLogo(inteiro(getConfLogo().getTxtLarguraLogo()));
		layout.setCaminhoLogo2(getConfLogo2().getTxtCaminhoLogo().getValorString());
		layout.setNumeroPosicaoLogoX2(inteiro(getConfLogo2().getTxtNumeroPosicaoLogoX()));
		layout.setNumeroPosicaoLogoY2(inteiro(getConfLogo2().getTxtNumeroPosicaoLogoY()));
		layout.setAlturaLogo2(inteiro(getConfLogo2().getTxtAlturaLogo()));
		layout.setLarguraLogo2(inteiro(getConfLogo2().getTxtLarguraLogo()));
		// A null table list keeps whatever variable list the layout already had; otherwise the
		// layout gets a new list with the same elements.
		if (getTableVariaveis().getFonteDados() != null) {
			layout.setListVariavelLayout(new ArrayList<>(getTableVariaveis().getFonteDados()));
		}
		return layout;
	}

	/**
	 * Converts a number field to int, giving 0 for an empty field; BigDecimal.intValue drops any
	 * fraction, so 12.7 would give 12.
	 */
	private static int inteiro(UnicoNumberField campo) {
		BigDecimal valor = campo.getValor();
		return valor == null ? 0 : valor.intValue();
	}

	// ---------------------------------------------------------------- ações da transação

	/** Lê um modelo exportado e mostra-o nos campos (ainda sem gravar). */
	public void importarModelo() throws UnicoMensagemUsuarioException {
		// A null file from the dialog ends the import with nothing changed.
		File arquivo = UtilDesktop.chamarDialogoAbrirArquivo(null, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		if (arquivo == null) {
			return;
		}
		Malote malote = new Malote();
		// Reads the format that exportarModelo writes: an int count, then for each entry a name in
		// writeUTF form, an int byte length and that many bytes. A file with two entries starts
		// with the int 2, followed by two name, length and bytes groups. A file that ends early
		// makes readInt or readFully throw EOFException, which is an IOException and becomes the
		// user message below.
		try (DataInputStream entrada = new DataInputStream(new FileInputStream(arquivo))) {
			int quantidade = entrada.readInt();
			for (int i = 0; i < quantidade; i++) {
				String nome = entrada.readUTF();
				byte[] conteudo = new byte[entrada.readInt()];
				entrada.readFully(conteudo);
				malote.inclui(nome, conteudo);
			}
		} catch (IOException e) {
			// The file name is appended to the message text so the user sees which file failed.
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + arquivo.getName(), e);
		}
		// The malote is closed and wrapped only after the whole file has been read, so a failed
		// read never reaches ModeloImpressaoRN.
		malote.fecha();
		// The imported layout replaces the shared one and is shown at once. The iReport list and
		// the header fields bound by the form are not touched.
		layout = ModeloImpressaoRN.getInstance().importaModeloImpressao(new Remessa(malote), tipoModelo);
		mostrarLayout(layout);
	}

	/** Grava num arquivo o modelo que está na tela, para levar a outra base. */
	public void exportarModelo() {
		// A null file from the dialog returns before anything is built.
		File arquivo = UtilDesktop.chamarDialogoSalvarArquivo(null, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		if (arquivo == null) {
			return;
		}
		// The layout is refreshed from the fields first, so edits still on screen are exported
		// too.
		Remessa remessa = ModeloImpressaoRN.getInstance().exportaModeloImpressao(getLayoutModeloImpressao());
		Map<String, byte[]> arquivos = remessa.getMalote().getMapArquivos();
		try (DataOutputStream saida = new DataOutputStream(new FileOutputStream(arquivo))) {
			// Writes the layout importarModelo reads: the entry count, then name, length and bytes
			// for each entry, in the order the malote's map iterates.
			saida.writeInt(arquivos.size());
			for (Map.Entry<String, byte[]> entrada : arquivos.entrySet()) {
				saida.writeUTF(entrada.getKey());
				saida.writeInt(entrada.getValue().length);
				saida.write(entrada.getValue());
			}
		} catch (IOException e) {
			// Unlike the import, a write failure is handled here and not thrown, so callers of
			// exportarModelo never receive it.
			UnicoTratamentoExcecao.tratarErro(new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + arquivo.getName(), e));
		}
	}

	/** Imprime a régua de linhas e colunas do formulário, para acertar as posições. */
	public void imprimirRegua() throws UnicoMensagemUsuarioException {
		// Both print previews go through getLayoutModeloImpressao, so they use the fields as they
		// are now, saved or not.
		JanelaRelatorio2.visualizar(ModeloImpressaoRN.getInstance().imprimirRegua(Contexto.getInstance().getSessao(), getLayoutModeloImpressao()));
	}

	/** Imprime o modelo com as variáveis nas posições configuradas. */
	public void imprimirModelo() throws UnicoMensagemUsuarioException {
		JanelaRelatorio2.visualizar(ModeloImpressaoRN.getInstance().imprimirModelo(Contexto.getInstance().getSessao(), getLayoutModeloImpressao()));
	}

	/** Mostra as variáveis do layout com o código, o nome e o comando de cada uma. */
	public void mostrarComandos() {
		// Taken before the dialog is built; the dialog's table gets its own copy, so it shows the
		// variables as they were when it opened.
		final List<VariavelLayout> variaveis = getTableVariaveis().getFonteDados();
		UnicoDialog dialogo = new UnicoDialog(XorStringDecoderA.decode("")) {
			public static final long serialVersionUID = 1L;

			@Override
			protected JPanel criarContentPanel() {
				List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
				colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
				colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200));
				colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200));
				UnicoTable<VariavelLayout> tabela = new UnicoTable<>(colunas);
				tabela.setFonteDados(variaveis != null ? new ArrayList<>(variaveis) : new ArrayList<>());
				JScrollPane scroll = new JScrollPane(tabela);
				scroll.setPreferredSize(new Dimension(560, 400));
				UnicoFormPanel<?> painel = new UnicoFormPanel<>();
				painel.add(XorStringDecoderA.decode(""), scroll, true);
				return painel;
			}
		};
		dialogo.setVisible(true);
	}

	// ---------------------------------------------------------------- iReport

	public List<ModeloImpressaoIReport> getModelosImpressaoIReport() {
		// Returns the live list, not a copy; getObjeto hands this same list to the header.
		return modelosImpressaoIReport;
	}

	public void setModelosImpressaoIReport(List<ModeloImpressaoIReport> modelos) {
		// Null becomes an empty list, and any other list is copied, so incluirIReport and
		// excluirIReport never change the caller's list.
		modelosImpressaoIReport = modelos != null ? new ArrayList<>(modelos) : new ArrayList<>();
		getTableIReport().setFonteDados(modelosImpressaoIReport);
		getTableIReport().fireTableDataChanged();
	}

	/**
	 * Reads the chosen file, keeps both its source bytes and the compiled form from
	 * ModeloImpressaoRN, and appends it with the type currently chosen in the combo. A read
	 * failure and a compile failure are both reported through UnicoTratamentoExcecao. In either
	 * case the list and the table stay unchanged, because the add comes after both steps.
	 */
	private void incluirIReport() {
		File arquivo = UtilDesktop.chamarDialogoAbrirArquivo(null, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		if (arquivo == null) {
			return;
		}
		try {
			byte[] conteudo = Files.readAllBytes(arquivo.toPath());
			ModeloImpressaoIReport modelo = new ModeloImpressaoIReport();
			modelo.setNome(arquivo.getName());
			modelo.setArquivo(conteudo);
			modelo.setArquivoCompilado(ModeloImpressaoRN.getInstance().getBytesRelatorioCompilado(conteudo));
			modelo.setTipo(getComboTipoRelatorioIReport().getValor());
			modelosImpressaoIReport.add(modelo);
			// The name field shows only the last file added; the list holds every file's data.
			getEditArquivoIReport().setValor(arquivo.getName());
			getTableIReport().setFonteDados(modelosImpressaoIReport);
			getTableIReport().fireTableDataChanged();
		} catch (IOException e) {
			UnicoTratamentoExcecao.tratarErro(new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + arquivo.getName(), e));
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	private void excluirIReport() {
		// With no row selected nothing happens. List.remove(Object) takes out the first element
		// equal to the selection.
		ModeloImpressaoIReport selecionado = getTableIReport().getObjetoSelecionadoSortable();
		if (selecionado != null) {
			modelosImpressaoIReport.remove(selecionado);
			getTableIReport().setFonteDados(modelosImpressaoIReport);
			getTableIReport().fireTableDataChanged();
		}
	}

	// ---------------------------------------------------------------- variáveis

	private void mostrarVariavelSelecionada() {
		// Runs when the selection settles; with no selection, the three edit fields are cleared to
		// null.
		VariavelLayout variavel = getTableVariaveis().getObjetoSelecionadoSortable();
		getEditVariavelX().setValor(variavel != null ? variavel.getX() : null);
		getEditVariavelY().setValor(variavel != null ? variavel.getY() : null);
		getEditVariavelMascara().setValor(variavel != null ? variavel.getMascara() : null);
	}

	/**
	 * Writes X, Y and mask into the selected VariavelLayout object itself, then refreshes the
	 * table. An empty X or Y becomes 0 through inteiro, and with no selection the button does
	 * nothing.
	 */
	private void aplicarVariavelSelecionada() {
		VariavelLayout variavel = getTableVariaveis().getObjetoSelecionadoSortable();
		if (variavel != null) {
			variavel.setX(inteiro(getEditVariavelX()));
			variavel.setY(inteiro(getEditVariavelY()));
			variavel.setMascara(getEditVariavelMascara().getValorString());
			getTableVariaveis().fireTableDataChanged();
		}
	}

	// ---------------------------------------------------------------- componentes

	public UnicoTextField getEditDescricao() {
		if (editDescricao == null) {
			editDescricao = new UnicoTextField(100, XorStringDecoderA.decode(""));
			// Required except for NOTAFISCAL, where the field is also left off the form.
			editDescricao.setObrigatorio(!TipoModelo.NOTAFISCAL.equals(tipoModelo));
		}
		return editDescricao;
	}

	public UnicoEnumComboBox<FormaUtilizacaoModeloImpressao> getComboFormaUtilizacao() {
		if (comboFormaUtilizacao == null) {
			comboFormaUtilizacao = new UnicoEnumComboBox<>(FormaUtilizacaoModeloImpressao.class, XorStringDecoderA.decode(""));
		}
		return comboFormaUtilizacao;
	}

	public UnicoEnumComboBox<TipoImpressao> getComboTipoImpressao() {
		if (comboTipoImpressao == null) {
			comboTipoImpressao = new UnicoEnumComboBox<>(TipoImpressao.class, XorStringDecoderA.decode(""));
			comboTipoImpressao.setObrigatorio(true);
			// Every item change reruns habilitarIReport, so the iReport controls follow the print
			// type the combo reports.
			comboTipoImpressao.addItemListener(evento -> habilitarIReport());
		}
		return comboTipoImpressao;
	}

	private void habilitarIReport() {
		// The five iReport controls are enabled only for IREPORT_CONFIGURADO; any other value,
		// null included, disables them. The iReport list itself is kept either way and still goes
		// into the header.
		boolean iReport = TipoImpressao.IREPORT_CONFIGURADO.equals(getComboTipoImpressao().getValor());
		getEditArquivoIReport().setEnabled(iReport);
		getComboTipoRelatorioIReport().setEnabled(iReport);
		getBtnIncluirIReport().setEnabled(iReport);
		getBtnExcluirIReport().setEnabled(iReport);
		getTableIReport().setEnabled(iReport);
	}

	public UnicoEnumComboBox<Comprimido> getComboComprimido() {
		if (comboComprimido == null) {
			comboComprimido = new UnicoEnumComboBox<>(Comprimido.class, XorStringDecoderA.decode(""));
		}
		return comboComprimido;
	}

	public UnicoEnumComboBox<Espacamento> getComboEspacamento() {
		if (comboEspacamento == null) {
			comboEspacamento = new UnicoEnumComboBox<>(Espacamento.class, XorStringDecoderA.decode(""));
		}
		return comboEspacamento;
	}

	/**
	 * Each call makes a new integer field; each getter caches its own instance, so no two fields
	 * share one.
	 */
	private static UnicoNumberField criarCampoInteiro() {
		return new UnicoNumberField(UnicoNumberField.INTEIRO, XorStringDecoderA.decode(""));
	}

	public UnicoNumberField getEditNumeroLinhasDocumento() {
		if (editNumeroLinhasDocumento == null) {
			editNumeroLinhasDocumento = criarCampoInteiro();
		}
		return editNumeroLinhasDocumento;
	}

	public UnicoNumberField getEditNumeroProdutos() {
		if (editNumeroProdutos == null) {
			editNumeroProdutos = criarCampoInteiro();
		}
		return editNumeroProdutos;
	}

	public UnicoNumberField getEditNumeroServicos() {
		if (editNumeroServicos == null) {
			editNumeroServicos = criarCampoInteiro();
		}
		return editNumeroServicos;
	}

	public UnicoNumberField getEditColunaInicialSeparador() {
		if (editColunaInicialSeparador == null) {
			editColunaInicialSeparador = criarCampoInteiro();
		}
		return editColunaInicialSeparador;
	}

	public UnicoNumberField getEditColunaFinalSeparador() {
		if (editColunaFinalSeparador == null) {
			editColunaFinalSeparador = criarCampoInteiro();
		}
		return editColunaFinalSeparador;
	}

	/**
	 * Each call returns a new check box, cached by the getter that asked for it.
	 */
	private static UnicoCheckBox criarCheck() {
		return new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
	}

	public UnicoCheckBox getCheckItensIndeterminado() {
		if (checkItensIndeterminado == null) {
			checkItensIndeterminado = criarCheck();
		}
		return checkItensIndeterminado;
	}

	public UnicoCheckBox getCheckImprimirSeparador() {
		if (checkImprimirSeparador == null) {
			checkImprimirSeparador = criarCheck();
		}
		return checkImprimirSeparador;
	}

	public UnicoCheckBox getCheckSuprimirLinhasBranco() {
		if (checkSuprimirLinhasBranco == null) {
			checkSuprimirLinhasBranco = criarCheck();
		}
		return checkSuprimirLinhasBranco;
	}

	public UnicoCheckBox getCheckCabecalhoTodaPagina() {
		if (checkCabecalhoTodaPagina == null) {
			checkCabecalhoTodaPagina = criarCheck();
		}
		return checkCabecalhoTodaPagina;
	}

	public UnicoCheckBox getCheckSegundaVia() {
		if (checkSegundaVia == null) {
			checkSegundaVia = criarCheck();
		}
		return checkSegundaVia;
	}

	public UnicoCheckBox getCheckRepetirTotalizadores() {
		if (checkRepetirTotalizadores == null) {
			checkRepetirTotalizadores = criarCheck();
		}
		return checkRepetirTotalizadores;
	}

	public UnicoCheckBox getCheckImprimirInfoLogo() {
		if (checkImprimirInfoLogo == null) {
			checkImprimirInfoLogo = criarCheck();
		}
		return checkImprimirInfoLogo;
	}

	public UnicoCheckBox getCheckImprimirEncargos() {
		if (checkImprimirEncargos == null) {
			checkImprimirEncargos = criarCheck();
		}
		return checkImprimirEncargos;
	}

	public UnicoTextField getEditStringInicializacao() {
		if (editStringInicializacao == null) {
			editStringInicializacao = new UnicoTextField(255, XorStringDecoderA.decode(""));
		}
		return editStringInicializacao;
	}

	public UnicoTextField getEditStringFinalizacao() {
		if (editStringFinalizacao == null) {
			editStringFinalizacao = new UnicoTextField(255, XorStringDecoderA.decode(""));
		}
		return editStringFinalizacao;
	}

	/**
	 * Two independent image panels back the two logos: mostrarLayout and getLayoutModeloImpressao
	 * map the plain logo values to confLogo and those ending in 2 to confLogo2.
	 */
	private ModeloImpressaoViewConfImagem getConfLogo() {
		if (confLogo == null) {
			confLogo = new ModeloImpressaoViewConfImagem();
		}
		return confLogo;
	}

	private ModeloImpressaoViewConfImagem getConfLogo2() {
		if (confLogo2 == null) {
			confLogo2 = new ModeloImpressaoViewConfImagem();
		}
		return confLogo2;
	}

	public UnicoTable<VariavelLayout> getTableVariaveis() {
		if (tableVariaveis == null) {
			// Five fixed-width columns; the X, Y and mask fields below edit the selected row.
			List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 250));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120));
			tableVariaveis = new UnicoTable<>(colunas);
			tableVariaveis.getSelectionModel().addListSelectionListener(evento -> {
				// Skips the intermediate events of a selection still changing, so the fields are
				// filled once, with the row finally chosen.
				if (!evento.getValueIsAdjusting()) {
					mostrarVariavelSelecionada();
				}
			});
		}
		return tableVariaveis;
	}

	public UnicoNumberField getEditVariavelX() {
		if (editVariavelX == null) {
			editVariavelX = criarCampoInteiro();
		}
		return editVariavelX;
	}

	public UnicoNumberField getEditVariavelY() {
		if (editVariavelY == null) {
			editVariavelY = criarCampoInteiro();
		}
		return editVariavelY;
	}

	public UnicoTextField getEditVariavelMascara() {
		if (editVariavelMascara == null) {
			editVariavelMascara = new UnicoTextField(60, XorStringDecoderA.decode(""));
		}
		return editVariavelMascara;
	}

	private UnicoButton getBtnAplicarVariavel() {
		if (btnAplicarVariavel == null) {
			btnAplicarVariavel = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			btnAplicarVariavel.setText(XorStringDecoderA.decode(""));
			btnAplicarVariavel.addActionListener(evento -> aplicarVariavelSelecionada());
		}
		return btnAplicarVariavel;
	}

	public UnicoTextField getEditArquivoIReport() {
		if (editArquivoIReport == null) {
			editArquivoIReport = new UnicoTextField(255, XorStringDecoderA.decode(""));
		}
		return editArquivoIReport;
	}

	public UnicoEnumComboBox<TipoRelatorioIReport> getComboTipoRelatorioIReport() {
		if (comboTipoRelatorioIReport == null) {
			comboTipoRelatorioIReport = new UnicoEnumComboBox<>(TipoRelatorioIReport.class, XorStringDecoderA.decode(""));
		}
		return comboTipoRelatorioIReport;
	}

	private UnicoButton getBtnIncluirIReport() {
		if (btnIncluirIReport == null) {
			btnIncluirIReport = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
			btnIncluirIReport.setText(XorStringDecoderA.decode(""));
			btnIncluirIReport.addActionListener(evento -> incluirIReport());
		}
		return btnIncluirIReport;
	}

	private UnicoButton getBtnExcluirIReport() {
		if (btnExcluirIReport == null) {
			btnExcluirIReport = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.CANCELAR);
			btnExcluirIReport.setText(XorStringDecoderA.decode(""));
			btnExcluirIReport.addActionListener(evento -> excluirIReport());
		}
		return btnExcluirIReport;
	}

	public UnicoTable<ModeloImpressaoIReport> getTableIReport() {
		if (tableIReport == null) {
			List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 300));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
			tableIReport = new UnicoTable<>(colunas);
			// The field initializer has already made modelosImpressaoIReport an empty list, so the
			// table starts with a non-null source.
			tableIReport.setFonteDados(modelosImpressaoIReport);
		}
		return tableIReport;
	}
}
