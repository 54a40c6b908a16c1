/*
 * Builds a full-screen Swing panel where an operator types, scans or picks a product code and sees
 * its description, price, unit, stock balance and image, plus up to four packagings and price
 * tiers, with optional label printing. Input goes from the product field's Enter key or prompt
 * selection into pesquisaProduto and carregarProduto, which fill the shared produtoSelecionado,
 * saldoEstoque and display components and may trigger emitirEtiqueta. Settings live in the context
 * properties: carregaConfiguracao reads them into fields and controls, configurar shows a dialog
 * built from the same lazily created controls, and gravaConfiguracao writes them back. Font and
 * panel sizes scale with the parent component's width, and the configurando flag suppresses
 * relayout while the settings dialog is open.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.ImpressoraMatricial;
import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;
import br.telnerio.commons.domain.pojo.PreferenciaUsuario;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.LayoutEtiqueta;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.EmbalagemCommonRN;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PreferenciaUsuarioRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaProduto;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaRN;
import br.telnerio.commons.modulo.etiqueta.relatorio.EtiquetaDriverNativoRelatorio;
import br.telnerio.commons.modulo.etiqueta.relatorio.EtiquetaJasperRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoConsultaRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.BackgroundPanel;
import br.telnerio.desktop.ImagePanel;
import br.telnerio.desktop.KeyPressedKeyListener;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.tabelaprecos.painelpreco.PainelDePrecoLogger;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.SenhaMagicaDialog;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.utils.SwingWorker;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterAbortException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.PrinterName;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.ColorUIResource;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimplePrintServiceExporterConfiguration;

import evdemex.AparenciaEvdeMex;
import evdemex.TemaPdv;

import unnamed.XorStringDecoderA;

public class ConsultaProdutoNovo extends BackgroundPanel {

  /**
   * Upper bound on the lines listed by carregaEmbalagens and carregaPautas. Each loop breaks once
   * its counter reaches this value, so at most four packagings and four price tiers appear,
   * however many the product has.
   */
  private static final int QTD_DETALHES_PAUTA_EMBALAGEM = 4;

  /**
   * Pixel margin for the main panel's empty border (the top gets 10 less) and subtracted twice
   * from the width for the description's maximum size, so a 1920 px parent gives the description
   * at most 1870 px.
   */
  private static final int MARGEM_TELA = 25;

  /**
   * Screen height read once when the class loads. The description area takes this divided by 2.5,
   * e.g. 1080 px gives 432 px, and it does not follow later window resizes.
   */
  private static final int ALTURA_TELA = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();

  /**
   * Read-only, disabled area for the product name plus any variation or inactive suffix. Being
   * disabled, it shows text in the theme's disabled text colour and cannot take focus from the
   * product field.
   */
  private UnicoTextArea txtAreaDescricaoProduto;

  /**
   * Large price label filled by carregarProduto using the DecimalFormat pattern from
   * getMascaraPreco and the product's decimal places.
   */
  private JLabel lblPrecoUnitario;

  /**
   * Novo campo prompt para buscar produto
   */
  private UnicoPromptTextFieldProduto editProduto;

  /**
   * Shows the optional product-code prefix and the stock balance text that carregaSaldoEstoque
   * composes.
   */
  private JLabel lblSaldo;

  /**
   * Unit code of the product. When the product came with a packaging, carregarProduto extends it
   * with the packaging factor and the base unit code.
   */
  private JLabel lblUnidadeMedida;

  /**
   * Numero coluna selecionado.
   */
  private UnicoNumberField qtdEtiquetasImpressao;

  /**
   * Numero coluna imprimir formulario.
   */
  private UnicoNumberField qtdEtiquetasAntesImprimir;

  /**
   * Usa qtd estoque como numero de Etiquetas
   */
  private UnicoCheckBox chkUsarSaldoEstoqueComoQtd;

  /**
   * Modelo
   */
  private UnicoComboBox cbxModeloEtiqueta;

  /**
   * Combo para escolha da pauta de preço
   */
  private UnicoComboBoxPautaPreco cbxPautaPreco;

  /**
   * The footer actions are labels made clickable by mouse listeners, not buttons. btnEtiqueta,
   * btnConfigurar and btnSair share their handlers with the F5, F4 and Escape bindings registered
   * in carregaConfiguracao.
   */
  private UnicoLabel btnEtiqueta;

  private UnicoLabel btnConfigurar;

  private UnicoLabel btnPesquisar;

  /**
   * The one real button, placed in the advanced form; pressing it runs the password check that
   * unlocks the advanced settings.
   */
  private UnicoButton btnSenha;

  private UnicoLabel btnSair;

  /**
   * Package-private id of the chosen label model. It is seeded from the user's preferences in the
   * constructor and replaced by the stored model in carregaConfiguracao; while it is null,
   * emitirEtiqueta opens configurar before printing.
   */
  Long idUltimoModeloEtiqueta;

  /**
   * Last label quantity. Read it through getQtdUltimaEtiqueta, which turns zero or negative values
   * into one.
   */
  private BigDecimal qtdUltimaEtiqueta;

  private ImagePanel imagePanel;

  /**
   * Column count of the selected label model. The model combo's listener and limpaModeloImpressao
   * write it into the quantity field, and it is the fallback quantity when stock is not used.
   */
  private int nrColunas;

  /**
   * Mostra o estoque do produto.
   */
  private boolean mostraSaldoEstoque;

  /**
   * ID da filial.
   */
  private Long idFilial;

  /**
   * The packaging text area and the price-tier pane sit side by side in getPanelEmbalagensPautas
   * and are filled by carregaEmbalagens and carregaPautas.
   */
  private UnicoTextArea txtAreaEmbalagens;

  private JTextPane txtPaneAreaPautas;

  private JPanel subPanelPrincipal;

  private JPanel panelProduto;

  private JPanel panelGrupoProdutoImagemEmbalagem;

  private JPanel panelDadosProdutoImagemPrecoEstoque;

  private JPanel panelDescricaoProduto;

  private JPanel panelPreco;

  private JPanel panelImagemPrecoEstoque;

  private JPanel panelEstoque;

  private JPanel panelImagem;

  private JPanel panelEmbalagensPautas;

  /**
   * Lists active branches. Selecting one switches the context branch immediately, through
   * carregarPautasPorFilial, before the settings dialog is confirmed.
   */
  private UnicoComboBox unicoFilialComboBox;

  /**
   * Background image read by carregaAparencia. The constructor applies it only when reading
   * succeeded.
   */
  private BufferedImage imagem;

  private UnicoComboBox comboImpressora;

  private UnicoComboBox comboUsuario;

  private UnicoCheckBox chkHabilitarImpressao;

  private UnicoCheckBox chkNaoImprimirProdutoInativo;

  private UnicoCheckBox chkSolicitarQtdAntesImprimir;

  private UnicoCheckBox chkImprimirAutomaticamente;

  private UnicoCheckBox chkExibirPautasEmbalagens;

  private UnicoCheckBox chkPermitirRedimensionamento;

  /**
   * The selected index of this combo is what gravaConfiguracao stores as text and
   * carregaConfiguracao restores with setSelectedIndex.
   */
  private UnicoComboBox cbxExibirEstoque;

  /**
   * Built once and reused by the dialog that asks for a quantity before each print.
   */
  private UnicoFormPanel<?> formPanelQtdAntesImprimir;

  /**
   * Nome da impressora configurada.
   */
  private String impressoraConfigurada;

  /**
   * Cached JasperReports print exporter bound to the printer that matched impressoraConfigurada at
   * first use. It is assigned nowhere else in this class, so once built it keeps that printer.
   */
  private JRPrintServiceExporter geradorEtiqueta;

  /**
   * Gates all printing: emitirEtiqueta returns at once when it is false, and atualizaComponentes
   * hides the label action.
   */
  private boolean habilitarImpressao;

  /**
   * When false, no packagings or price tiers are loaded and their panel stays hidden.
   */
  private boolean exibirDetalhes;

  /**
   * When set, carregarProduto issues a label right after each product is shown, subject to
   * naoImprimirProdutoInativo.
   */
  private boolean imprimirAutomaticamente;

  /**
   * During automatic printing, inactive products are skipped without asking when this is set.
   * Otherwise the operator is asked.
   */
  private boolean naoImprimirProdutoInativo;

  /**
   * Package-private flag reset at the start of emitirEtiqueta. When true at its check, the user's
   * label preference and the products' emission date are saved in one transaction.
   */
  boolean emitiuEtiqueta;

  /**
   * temPauta and temEmbalagem are recomputed by their loaders, and the details panel is visible
   * when either is true.
   */
  private boolean temPauta;

  private boolean temEmbalagem;

  /**
   * Package-private last loaded product, null until the first load. emitirEtiqueta refuses to
   * print without it.
   */
  Produto produtoSelecionado;

  /**
   * True only while the settings dialog is open. repackAll and the resize listener do nothing
   * then, so dialog-driven layout changes neither save sizes nor rebuild fonts.
   */
  private boolean configurando;

  /**
   * Saldo Estoque do Produto.
   */
  private BigDecimal saldoEstoque;
  
  /**
   * Codigo do produto informado.
   */
  private String codigoInformado;

  /**
   * Ultima largura da janela usada para ajustar os componentes.
   */
  private int larguraAnterior;

  /**
   * Armazena a informacao da quantidade de etiquetas.
   */
  private String infoQtdEtiqueta;

  /**
   * Armazena a informacao do modelo etiqueta.
   */
  private String infoModeloEtiqueta;

  /**
   * Armazena a informacao da pauta de preco.
   */
  private String infoPautaPreco;

  private JLabel lblInformacaoRodape;

  /**
   * variacaoProduto comes from parsing a prefixed code, variacao from an EAN record. Both are
   * reset on each typed search and choose which stock overload carregaSaldoEstoque calls.
   */
  private Variacao variacaoProduto;
  private int variacao;

  /**
   * Created once by getDlgQtdAntesImprimir and reused for every print that asks for a quantity
   * first.
   */
  private UnicoDialog dlgQtdAntesImprimir;

  /**
   * Theme colours and opacity. carregaAparencia falls back to the traditional theme at full
   * opacity when loading fails.
   */
  private TemaPdv tema;

  /**
   * Both fonts are created at size 1 and only used through deriveFont with a width-scaled size.
   */
  private Font fonteNegrito;

  private Font fonteNormal;

  private JPanel panelRodape;

  /**
   * Se habilitado: usa o saldo do estoque para imprimir o total de etiquetas.
   */
  private boolean usarSaldoEstoque;

  /**
   * Componente pai desta classe.
   * <p>
   * Útil para salvar o tamanho da janela (dentro do properties).
   */
  private Component componentPai;

  /**
   * Advanced settings form, disabled each time configurar opens until the password check succeeds.
   */
  private UnicoForm formAvancado;

  /**
   * Caption beside the product field, re-fonted in atualizaComponentes.
   */
  private JLabel lblProduto;

  /**
   * Construtor.
   * 
   * @param filialToAdd
   *          filial.
   * @param mostraSaldoAux
   *          booleano.
   */
  public ConsultaProdutoNovo(Long filialToAdd, boolean mostraSaldoAux, Component pai) {
    super();
    this.componentPai = pai;
    this.setLayout(new BorderLayout());
    // Must run before every lazy getter, because they derive fonts from fonteNegrito and colours
    // from tema; componentPai is assigned just above so the font scaling here can read its width.
    carregaAparencia();
    super.setBackground(tema.getCorTemaFundo());
    setOpaque(true);
    // imagem is only non-null when carregaAparencia managed to read a background. The theme
    // opacity is used, which carregaAparencia sets to 0 when the configured file is missing.
    if (imagem != null) {
      setImagem(imagem);
      setOpacidade255(tema.getOpacidade());
    }
    idFilial = filialToAdd;
    mostraSaldoEstoque = mostraSaldoAux;
    // Default label model from the logged-in user's preferences. carregaConfiguracao below
    // replaces it when the properties name a model that exists.
    idUltimoModeloEtiqueta = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getIdUltimoModeloEtiquetaProduto();
    add(getPanelPrincipal(), XorStringDecoderA.decryptWithFixedKey(""));
    add(getPanelRodape(), XorStringDecoderA.decryptWithFixedKey(""));
    // Runs after the panels exist because it selects combo items, sets checkboxes, registers the
    // F4, F5 and Escape bindings and updates the footer label.
    carregaConfiguracao();
    // Clears opacity down the component tree so this panel's background colour and image show
    // through the nested panels.
    definirTransparencia(getComponents());
    // Applies scaled fonts and the visibility that depends on the flags carregaConfiguracao just
    // loaded.
    repackAll();
  }

  /**
   * Lazily builds the wrapper that holds the main content in a 1x1 grid so it fills the center,
   * and attaches the resize listener.
   */
  private JPanel getPanelPrincipal() {
    if (panelGrupoProdutoImagemEmbalagem == null) {
      panelGrupoProdutoImagemEmbalagem = new JPanel();
      panelGrupoProdutoImagemEmbalagem.setLayout(new GridLayout(1, 1));
      panelGrupoProdutoImagemEmbalagem.add(getSubPanelPrincipal());
      panelGrupoProdutoImagemEmbalagem.addComponentListener(new ComponentAdapter() {
        @Override
        public void componentResized(ComponentEvent evt) {
          if (!configurando) {
            // Persists the parent's size on every resize event, subject to the checks in
            // gravaDimensoes.
            gravaDimensoes();
            int largura = getLarguraTela();
            // Repacks only on a meaningful change: from 1920 to 1900 (difference 20) nothing
            // happens; to 1880 (difference 40) it repacks and remembers 1880.
            if (Math.abs(larguraAnterior - largura) > 30) {
              larguraAnterior = largura;
              repackAll();
            }
          }
        }
      });
      // Empty border of 15 px at the top, 25 px on each side and none at the bottom.
      panelGrupoProdutoImagemEmbalagem.setBorder(BorderFactory.createEmptyBorder(MARGEM_TELA - 10, MARGEM_TELA, 0, MARGEM_TELA));
    }
    return panelGrupoProdutoImagemEmbalagem;
  }

  /**
   * Footer with three flow panels: settings and label actions on the left, the configuration
   * summary in the center, search and exit on the right.
   */
  private JPanel getPanelRodape() {
    if (panelRodape == null) {
      panelRodape = new JPanel(new BorderLayout());
      TitledBorder border = new TitledBorder("");
      panelRodape.setBorder(border);

      JPanel panelEsquerda = new JPanel(new FlowLayout(FlowLayout.LEFT));
      panelEsquerda.add(getBtnConfigurar());
      panelEsquerda.add(new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")));
      panelEsquerda.add(getBtnEtiqueta());


      JPanel panelNo = new JPanel(new FlowLayout(FlowLayout.CENTER));
      panelNo.add(getLblInformacaoRodape());

      JPanel panelDireita = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      panelDireita.add(getBtnPesquisar());
      panelDireita.add(new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")));
      panelDireita.add(getBtnSair());

      JPanel pnl = new JPanel(new BorderLayout());
      pnl.add(panelEsquerda, XorStringDecoderA.decryptWithFixedKey(""));
      pnl.add(panelNo, XorStringDecoderA.decryptWithFixedKey(""));
      pnl.add(panelDireita, XorStringDecoderA.decryptWithFixedKey(""));

      panelRodape.add(pnl);

      // definirTransparencia later clears opacity on this footer too; atualizaComponentes sets it
      // opaque again so this header colour is actually painted.
      panelRodape.setBackground(tema.getCorCabecalhoFundo());

    }
    return panelRodape;
  }

  private UnicoLabel getBtnConfigurar() {
    if (btnConfigurar == null) {
      btnConfigurar = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
      // Created at 18 scaled points and re-fonted on each atualizaComponentes, so width changes
      // are followed.
      btnConfigurar.setFont(fonteNegrito.deriveFont(getTamanhoFonteAjustada(18)));
      btnConfigurar.setForeground(tema.getCorCabecalhoFrente());
      btnConfigurar.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent evento) {
          configurar();
        }
      });
    }
    return btnConfigurar;
  }

  private UnicoLabel getBtnEtiqueta() {
    if (btnEtiqueta == null) {
      btnEtiqueta = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
      btnEtiqueta.setFont(fonteNegrito.deriveFont(getTamanhoFonteAjustada(18)));
      btnEtiqueta.setForeground(tema.getCorCabecalhoFrente());
      btnEtiqueta.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent evento) {
          emitirEtiqueta();
        }
      });
    }
    return btnEtiqueta;
  }

  private UnicoLabel getBtnPesquisar() {
    if (btnPesquisar == null) {
      btnPesquisar = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
      btnPesquisar.setFont(fonteNegrito.deriveFont(getTamanhoFonteAjustada(18)));
      btnPesquisar.setForeground(tema.getCorCabecalhoFrente());
      btnPesquisar.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent evento) {
          try {
            // Opens the product search window; a selection there reaches carregarProduto through
            // the prompt listener. User-message errors are logged, not shown.
            getEditProduto().chamaPrompt();
          } catch (UnicoMensagemUsuarioException e) {
            logar(e.getMessage());
          }
        }
      });
    }
    return btnPesquisar;
  }

  private UnicoButton getBtnSenha() {
    if (btnSenha == null) {
      btnSenha = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.CONFIG);
      btnSenha.addActionListener(evento -> {
        habilitarConfiguracaoAvancada();
      });
    }
    return btnSenha;
  }

  /**
   * Shows the password dialog. Success enables the advanced form and disables the button so it is
   * not pressed twice; failure leaves the form locked and the button available.
   */
  private void habilitarConfiguracaoAvancada() {
    boolean habilita = SenhaMagicaDialog.isSenhaOK();
    getFormAvancado().setEnabled(habilita);
    getBtnSenha().setEnabled(!habilita);
  }

  private UnicoLabel getBtnSair() {
    if (btnSair == null) {
      btnSair = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
      btnSair.setFont(fonteNegrito.deriveFont(getTamanhoFonteAjustada(18)));
      btnSair.setForeground(tema.getCorCabecalhoFrente());
      btnSair.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent evento) {
          confirmaSair();
        }
      });
    }
    return btnSair;
  }

  /**
   * On confirmation the whole JVM exits with status 0. Reachable from the exit label and the
   * Escape binding.
   */
  @SuppressFBWarnings(value = "DM_EXIT", justification = "Operador confirma para sair do sistema.")
  private void confirmaSair() {
    // Only a result equal to JOptionPane.OK_OPTION exits; any other answer or closing the dialog
    // leaves the screen open.
    if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 1, XorStringDecoderA.decryptWithFixedKey("")) == JOptionPane.OK_OPTION) {
      System.exit(0);
    }
  }

  private JLabel getLblInformacaoRodape() {
    if (lblInformacaoRodape == null) {
      lblInformacaoRodape = new JLabel();
      lblInformacaoRodape.setFocusable(false);
      lblInformacaoRodape.setVisible(true);
      lblInformacaoRodape.setHorizontalAlignment(SwingConstants.CENTER);
      lblInformacaoRodape.setHorizontalTextPosition(SwingConstants.CENTER);
      lblInformacaoRodape.setBackground(tema.getCorCabecalhoFundo());
      lblInformacaoRodape.setForeground(tema.getCorCabecalhoFrente());
      lblInformacaoRodape.setFont(fonteNormal.deriveFont(getTamanhoFonteAjustada(15)));
    }
    return lblInformacaoRodape;
  }

  /**
   * Holds the description in a horizontal box. Its maximum size is computed once from the width at
   * creation: the parent width minus both margins, and the screen height divided by 2.5.
   */
  private JPanel getPanelDescricaoProduto() {
    if (panelDescricaoProduto == null) {
      panelDescricaoProduto = new JPanel();
      panelDescricaoProduto.setLayout(new BoxLayout(panelDescricaoProduto, BoxLayout.LINE_AXIS));
      panelDescricaoProduto.setMaximumSize(new Dimension(getLarguraTela() - (MARGEM_TELA * 2), (int) (ALTURA_TELA / 2.5)));
      panelDescricaoProduto.add(getTxtAreaDescricaoProduto());
    }
    return panelDescricaoProduto;
  }

  /**
   * Metodo para atualiza o texto de informacao da configuracao.
   */
  private void atualizaTextoInformacaoConfiguracao() {
    getLblInformacaoRodape().setText(getTextoConfiguracaoAtual());
  }

  /**
   * Metadoq que retorna o texto atual da impressora e modelo etiqueta.
   * 
   * @return string.
   */
  private String getTextoConfiguracaoAtual() {
    List<String> listInfo = new ArrayList<>();
    if (habilitarImpressao) {
      if (!Util.stringNullOrEmpty(impressoraConfigurada)) {
        listInfo.add(XorStringDecoderA.decryptWithFixedKey("") + impressoraConfigurada);
      } else {
        listInfo.add(XorStringDecoderA.decryptWithFixedKey(""));
      }
      if (!Util.stringNullOrEmpty(infoModeloEtiqueta)) {
        listInfo.add((new StringBuilder()).insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(infoModeloEtiqueta).toString());
      } else {
        listInfo.add(XorStringDecoderA.decryptWithFixedKey(""));
      }
      if (!Util.stringNullOrEmpty(infoQtdEtiqueta)) {
        listInfo.add((new StringBuilder()).insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(infoQtdEtiqueta).toString());
      }
      if (this.imprimirAutomaticamente) {
        listInfo.add(XorStringDecoderA.decryptWithFixedKey(""));
      }
      // The tier is listed only if one was chosen and habilitaPautaPreco allows tiers for the
      // current branch, so switching to a branch without tiers drops it from the footer.
      if (!Util.stringNullOrEmpty(infoPautaPreco) && habilitaPautaPreco()) {
        listInfo.add((new StringBuilder()).insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(infoPautaPreco).toString());
      }
    } else {
      listInfo.add(XorStringDecoderA.decryptWithFixedKey(""));
    }
    // Entries are joined with a fixed separator and wrapped between a fixed prefix and suffix.
    String registro = XorStringDecoderA.decryptWithFixedKey("") + String.join(XorStringDecoderA.decryptWithFixedKey(""), listInfo) + XorStringDecoderA.decryptWithFixedKey("");
    return registro;
  }

  /**
   * Fixed 300 px band holding the image, the price and the stock in three BorderLayout regions
   * named by the constraint strings.
   */
  private JPanel getPanelImagemPrecoEstoque() {
    if (panelImagemPrecoEstoque == null) {
      panelImagemPrecoEstoque = new JPanel();
      panelImagemPrecoEstoque.setLayout(new BorderLayout());
      panelImagemPrecoEstoque.setMaximumSize(new Dimension(getLarguraTela(), 300));
      panelImagemPrecoEstoque.setPreferredSize(new Dimension(getLarguraTela(), 300));
      panelImagemPrecoEstoque.add(getPanelImagem(), XorStringDecoderA.decryptWithFixedKey(""));
      panelImagemPrecoEstoque.add(getPanelPreco(), XorStringDecoderA.decryptWithFixedKey(""));
      panelImagemPrecoEstoque.add(getPanelEstoque(), XorStringDecoderA.decryptWithFixedKey(""));
    }
    return panelImagemPrecoEstoque;
  }

  /**
   * Starts hidden. carregaImagemProduto shows it only when a product image was read.
   */
  private JPanel getPanelImagem() {
    if (panelImagem == null) {
      panelImagem = new JPanel();
      panelImagem.setLayout(new BoxLayout(panelImagem, BoxLayout.X_AXIS));
      panelImagem.setVisible(false);
      panelImagem.add(getImagePanel());
    }
    return panelImagem;
  }

  private ImagePanel getImagePanel() {
    if (imagePanel == null) {
      imagePanel = new ImagePanel(true);
      imagePanel.setBorder(BorderFactory.createEmptyBorder());
      imagePanel.setVisible(false);
    }
    return imagePanel;
  }

  private JPanel getPanelPreco() {
    if (panelPreco == null) {
      panelPreco = new JPanel();
      panelPreco.setLayout(new BorderLayout());
      panelPreco.setMaximumSize(new Dimension(getLarguraTela(), 300));
      panelPreco.setPreferredSize(new Dimension(getLarguraTela(), 300));
      panelPreco.add(getLblPrecoUnitario(), XorStringDecoderA.decryptWithFixedKey(""));
      panelPreco.add(getLblUnidadeMedida(), XorStringDecoderA.decryptWithFixedKey(""));
    }
    return panelPreco;
  }

  /**
   * Its visibility follows mostraSaldoEstoque on each atualizaComponentes.
   */
  private JPanel getPanelEstoque() {
    if (panelEstoque == null) {
      panelEstoque = new JPanel();
      panelEstoque.setLayout(new GridLayout(1, 1));
      panelEstoque.add(getLblSaldo());
    }
    return panelEstoque;
  }

  /**
   * 1x2 grid with packagings on the left and price tiers on the right. carregaPautasEmbalagens
   * hides it unless details are enabled and at least one side has content.
   */
  private JPanel getPanelEmbalagensPautas() {
    if (panelEmbalagensPautas == null) {
      panelEmbalagensPautas = new JPanel();
      panelEmbalagensPautas.setLayout(new GridLayout(1, 2));
      panelEmbalagensPautas.add(getTxtAreaEmbalagens());
      panelEmbalagensPautas.add(getTxtAreaPautas());
    }
    return panelEmbalagensPautas;
  }

  /**
   * Read-only and not focusable, so typing and scanning stay in the product field.
   */
  private UnicoTextArea getTxtAreaEmbalagens() {
    if (txtAreaEmbalagens == null) {
      txtAreaEmbalagens = new UnicoTextArea("");
      txtAreaEmbalagens.setText("");
      txtAreaEmbalagens.setLineWrap(true);
      txtAreaEmbalagens.setEditable(false);
      txtAreaEmbalagens.setFocusable(false);
      txtAreaEmbalagens.setBackground(tema.getCorCampoFundo());
      txtAreaEmbalagens.setDisabledTextColor(tema.getCorCampoFrente());
      txtAreaEmbalagens.setForeground(tema.getCorCampoFrente());
      txtAreaEmbalagens.setFont(fonteNegrito.deriveFont(getTamanhoFonteAjustada(23)));
    }
    return txtAreaEmbalagens;
  }

  /**
   * A JTextPane instead of a text area because its paragraphs can be right-aligned; the alignment
   * is set on the document's paragraph attributes once here.
   */
  private JTextPane getTxtAreaPautas() {
    if (txtPaneAreaPautas == null) {
      txtPaneAreaPautas = new JTextPane();
      txtPaneAreaPautas.setEditable(false);
      txtPaneAreaPautas.setBackground(tema.getCorCampoFundo());
      txtPaneAreaPautas.setDisabledTextColor(tema.getCorCampoFrente());
      txtPaneAreaPautas.setForeground(tema.getCorCampoFrente());
      txtPaneAreaPautas.setFocusable(false);
      txtPaneAreaPautas.setFont(fonteNegrito.deriveFont(getTamanhoFonteAjustada(23)));

      StyledDocument doc = txtPaneAreaPautas.getStyledDocument();
      SimpleAttributeSet alinhamento = new SimpleAttributeSet();
      StyleConstants.setAlignment(alinhamento, StyleConstants.ALIGN_RIGHT);
      doc.setParagraphAttributes(0, doc.getLength(), alinhamento, false);
    }
    return txtPaneAreaPautas;
  }

  /**
   * Vertical stack: top bar with the product field, product data with image, price and stock, then
   * packagings and tiers.
   */
  private JPanel getSubPanelPrincipal() {
    if (subPanelPrincipal == null) {
      subPanelPrincipal = new JPanel();
      subPanelPrincipal.setLayout(new BoxLayout(subPanelPrincipal, BoxLayout.Y_AXIS));
      subPanelPrincipal.add(getPanelTopo());
      subPanelPrincipal.add(getPanelProduto());
      subPanelPrincipal.add(getPanelEmbalagensPautas());
    }
    return subPanelPrincipal;
  }

  private JLabel getLblProduto() {
    if (lblProduto == null) {
      lblProduto = new JLabel(XorStringDecoderA.decryptWithFixedKey(""));
      lblProduto.setForeground(tema.getCorValorFrente());
      lblProduto.setBackground(tema.getCorValorFundo());
    }
    return lblProduto;
  }

  /**
   * Not cached; returns a new panel on each call. It is called from getSubPanelPrincipal, which
   * itself builds only once.
   */
  private JPanel getPanelTopo() {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.add(getLblProduto());
    panel.add(Box.createHorizontalStrut(10));
    panel.add(getEditProduto());
    panel.setOpaque(false);
    return panel;
  }

  /**
   * First called from carregaAparencia, before the constructor finishes, which is why that method
   * sets tema and the fonts before reaching here.
   */
  final UnicoPromptTextFieldProduto getEditProduto() {
    if (editProduto == null) {
      editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
      editProduto.setAdicionarBotaoCadastro(false);
      editProduto.setPermiteSairCampoComEnterTabQuandoInvalido(false);
      editProduto.setFont(fonteNegrito.deriveFont(getTamanhoFonteAjustada(78)));

      // On HD resolution the quick-search box of the prompt window is reduced to 150x23.
      if (UtilDesktop.isResolucaoHD()) {
        editProduto.getPromptWindow().getUnicoTablePanel2().setSizePesquisaRapida(new Dimension(150, 23));
      }

      editProduto.addKeyListener((KeyPressedKeyListener) evento -> {
        // Enter searches with the raw text, then selects it all so the next scan overwrites it and
        // the field keeps focus.
        if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
          pesquisaProduto(editProduto.getText());
          getEditProduto().selectAll();
          getEditProduto().requestFocusInWindow();

        }
      });

      // A product chosen in the prompt window goes straight to carregarProduto, bypassing
      // pesquisaProduto, so codigoInformado and the variation fields keep what the last typed
      // search left.
      editProduto.addPromptListener(this::carregarProduto);
      editProduto.setOpaque(true);
      editProduto.setBackground(tema.getCorTemaFundo());
      editProduto.setCaretColor(tema.getCorTemaFundo());
      editProduto.setSelectedTextColor(tema.getCorValorFrente());
      editProduto.setSelectionColor(tema.getCorValorFundo());
      editProduto.setBorder(BorderFactory.createEmptyBorder());
      editProduto.setColorirComponenteComFoco(false);
      // Fixed 500x70 preferred size; the font is scaled from 78 points.
      editProduto.setPreferredSize(new Dimension(500, 70));
    }
    return editProduto;
  }

  /**
   * Resolves a typed code to a product, applies a matching packaging and the configured price
   * tier, then hands it to carregarProduto. Blank input returns without touching any state.
   */
  private void pesquisaProduto(String codigo) {
    if (Util.stringNullOrEmpty(codigo)) {
      return;
    }
    Produto produtoConsultado;
    try {
      logar(XorStringDecoderA.decryptWithFixedKey("")+codigo);
      // The code is stored and the variation state reset before any lookup, because
      // buscaVariacaoProduto and carregarProduto both read these fields.
      this.codigoInformado = codigo;
      this.variacaoProduto = null;
      this.variacao = 0;

      // Price tier id from the properties. Long.parseLong needs a numeric value there, and 0 means
      // no tier override.
      Long idPauta = Long.parseLong(Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decryptWithFixedKey("")));

      // Exact code first. If nothing matches, buscaVariacaoProduto strips a variation-prefixed
      // code down to the product code embedded at positions 2 to 8 and the lookup is repeated.
      if ((produtoConsultado = ProdutoRN.getInstance().buscarProduto(codigo, Contexto.getInstance().getSessao())) == null) {
        produtoConsultado = ProdutoRN.getInstance().buscarProduto(buscaVariacaoProduto(), Contexto.getInstance().getSessao());
      }
      if (produtoConsultado != null) {
        // Called again after a hit so variacaoProduto is also filled when the exact code matched
        // but still carries the variation prefix and length.
        this.buscaVariacaoProduto();
        // A barcode that belongs to a buy-and-sell packaging attaches it, so carregarProduto shows
        // the packaging unit and divides the stock by its factor.
        Embalagem embalagem = EmbalagemCommonRN.getInstance().buscarPorCodigoBarras(codigo, TipoEmbalagem.COMPRAVENDA);
        if (embalagem != null) {
          produtoConsultado.setEmbalagem(embalagem);
        }
        // The tier price replaces the product price only when that tier exists for the product
        // with a price above zero; a tier priced 0 leaves the base price.
        if (idPauta != 0) {
          Optional<ProdutoPautaPreco> pautaProduto = ProdutoRN.getInstance().buscarListaPautaPrecoProduto(Contexto.getInstance().getSessao(), produtoConsultado.getId()).stream()
              .filter(p -> p.getIdPauta().equals(idPauta)).findFirst();
          if (pautaProduto.isPresent() && pautaProduto.get().getPreco().compareTo(BigDecimal.ZERO) > 0) {
            produtoConsultado.setPreco(pautaProduto.get().getPreco());
          }
        }
        
        carregarProduto(produtoConsultado);
      } else {
        // Nothing found: a warning naming the code, and codigoInformado is cleared.
        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + codigo + XorStringDecoderA.decryptWithFixedKey(""));
        this.codigoInformado = "";
      }
    } catch (UnicoMensagemUsuarioException e) {
      UnicoTratamentoExcecao.tratarErro(e);
    }
  }

  private JPanel getPanelProduto() {
    if (panelProduto == null) {
      panelProduto = new JPanel();
      panelProduto.setLayout(new BorderLayout());
      panelProduto.add(getPanelDadosProdutoImagemPrecoEstoque(), XorStringDecoderA.decryptWithFixedKey(""));
    }
    return panelProduto;
  }

  private JPanel getPanelDadosProdutoImagemPrecoEstoque() {
    if (panelDadosProdutoImagemPrecoEstoque == null) {
      panelDadosProdutoImagemPrecoEstoque = new JPanel();
      panelDadosProdutoImagemPrecoEstoque.setLayout(new BoxLayout(panelDadosProdutoImagemPrecoEstoque, BoxLayout.Y_AXIS));
      panelDadosProdutoImagemPrecoEstoque.add(getPanelDescricaoProduto());
      panelDadosProdutoImagemPrecoEstoque.add(getPanelImagemPrecoEstoque());
    }
    return panelDadosProdutoImagemPrecoEstoque;
  }

  private UnicoTextArea getTxtAreaDescricaoProduto() {
    if (txtAreaDescricaoProduto == null) {
      txtAreaDescricaoProduto = new UnicoTextArea("");
      txtAreaDescricaoProduto.setText(XorStringDecoderA.decryptWithFixedKey(""));
      txtAreaDescricaoProduto.setFont(fonteNegrito.deriveFont(getTamanhoFonteAjustada(150)));
      txtAreaDescricaoProduto.setPreferredSize(new Dimension(getLarguraTela(), (int) (ALTURA_TELA / 2.5)));
      txtAreaDescricaoProduto.setMaximumSize(new Dimension(getLarguraTela() - (MARGEM_TELA * 2), (int) (ALTURA_TELA / 2.5)));
      txtAreaDescricaoProduto.setLineWrap(true);
      txtAreaDescricaoProduto.setWrapStyleWord(true);
      txtAreaDescricaoProduto.setEditable(false);
      txtAreaDescricaoProduto.setEnabled(false);
      txtAreaDescricaoProduto.setFocusable(false);
      txtAreaDescricaoProduto.setBackground(tema.getCorTemaFundo());
      txtAreaDescricaoProduto.setDisabledTextColor(tema.getCorCampoFrente());
    }
    return txtAreaDescricaoProduto;
  }

  private JLabel getLblPrecoUnitario() {
    if (lblPrecoUnitario == null) {
      lblPrecoUnitario = new JLabel("");
      lblPrecoUnitario.setFocusable(false);
      lblPrecoUnitario.setText("");
      lblPrecoUnitario.setVerticalAlignment(SwingConstants.BOTTOM);
      lblPrecoUnitario.setHorizontalAlignment(SwingConstants.RIGHT);
      lblPrecoUnitario.setHorizontalTextPosition(SwingConstants.RIGHT);
      lblPrecoUnitario.setForeground(tema.getCorValorFrente());
      lblPrecoUnitario.setBackground(tema.getCorValorFundo());
      lblPrecoUnitario.setFont(fonteNegrito.deriveFont(getTamanhoFonteAjustada(200)));
    }
    return lblPrecoUnitario;
  }

  private JLabel getLblUnidadeMedida() {
    if (lblUnidadeMedida == null) {
      lblUnidadeMedida = new JLabel("");
      lblUnidadeMedida.setFocusable(false);
      lblUnidadeMedida.setText("");
      lblUnidadeMedida.setVerticalAlignment(SwingConstants.BOTTOM);
      lblUnidadeMedida.setHorizontalAlignment(SwingConstants.RIGHT);
      lblUnidadeMedida.setHorizontalTextPosition(SwingConstants.RIGHT);
      lblUnidadeMedida.setForeground(tema.getCorValorFrente());
      lblUnidadeMedida.setBackground(tema.getCorValorFundo());
      lblUnidadeMedida.setFont(fonteNegrito.deriveFont(getTamanhoFonteAjustada(32)));
    }
    return lblUnidadeMedida;
  }

  /**
   * Logica para carregar o produto no campo de descricao.
   * 
   * @param produto
   *          pojo.
   * @throws UnicoMensagemUsuarioException
   *           exceção.
   */
  public void carregarProduto(Produto produto) throws UnicoMensagemUsuarioException {
    if (produto == null) {
      return;
    }
    // The local copy shadows the field on purpose: the field is assigned only after name and unit
    // are final, and the loaders below read the field.
    Produto produtoSelecionado = produto;

    // A variation parsed from the code sets the typed code as EAN and appends the variation
    // description to the name.
    if (variacaoProduto != null) {
      produtoSelecionado.setEan(this.codigoInformado);
      produtoSelecionado.setNome(produtoSelecionado.getNome() + XorStringDecoderA.decryptWithFixedKey("") + variacaoProduto.getDescricao());
    } else {
      // Otherwise, with the multiple-barcodes feature, the typed code is looked up as an extra
      // EAN; one with a variation description also sets variacao, which carregaSaldoEstoque uses
      // for per-variation stock.
      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
        ProdutoEan produtoEan;

        if ((produtoEan = ProdutoEanRN.getInstance().buscarPorEan(this.codigoInformado)) != null) {
          produtoSelecionado.setEan(this.codigoInformado);
          if (!Util.stringNullOrEmpty(produtoEan.getDescricaoVariacao())) {
            this.variacao = produtoEan.getVariacao();
            produtoSelecionado.setNome((new StringBuilder()).insert(0, produtoSelecionado.getNome()).append(XorStringDecoderA.decryptWithFixedKey("")).append(produtoEan.getDescricaoVariacao()).toString());
          }
        }
      }
    }

    String descricao = produtoSelecionado.getNome();
    if (produto.isInativo()) {
      descricao = (new StringBuilder()).insert(0, descricao).append(XorStringDecoderA.decryptWithFixedKey("")).toString();
    }
    getTxtAreaDescricaoProduto().setText(descricao);
    // Caret moved to the start so a long wrapped name shows from its beginning.
    getTxtAreaDescricaoProduto().setCaretPosition(0);
    // getCasasDecimais must be non-null; e.g. 2 decimal places yields a two-digit fraction in the
    // price.
    DecimalFormat df = new DecimalFormat(getMascaraPreco(produtoSelecionado.getCasasDecimais().intValue()));
    getLblPrecoUnitario().setText(df.format(produtoSelecionado.getPreco()));

    String umf = produtoSelecionado.getUnidadeMedida();
    // ONE means no unit conversion in carregaSaldoEstoque; a packaging replaces it with its
    // conversion factor.
    BigDecimal qtSaldo = BigDecimal.ONE;
    if (produtoSelecionado.getEmbalagem() != null) {
      // The base product is reloaded by id to get its own unit, whose code follows the formatted
      // factor in the displayed unit text.
      Produto produtoBase = ProdutoRN.getInstance().buscarPorId(produtoSelecionado.getId());
      Unidademedida un = UnidademedidaRN.getInstance().buscarPorId(produtoBase.getIdUnidadeMedida());
      qtSaldo = produtoSelecionado.getEmbalagem().getFatorConversao();
      DecimalFormat df1 = new DecimalFormat(getMascaraQuantidade(produtoSelecionado.getEmbalagem().getCasasDecimais()));
      umf = (new StringBuilder()).insert(0, umf).append(XorStringDecoderA.decryptWithFixedKey("")).append(df1.format(qtSaldo)).append(un.getCodigo()).toString();
      produtoSelecionado.setUnidadeMedida(umf);
    }
    this.produtoSelecionado = produtoSelecionado;
    getLblUnidadeMedida().setText(umf);

    // Order matters: the stock, details and image loaders all read the produtoSelecionado field
    // assigned just above.
    carregaSaldoEstoque(qtSaldo);
    carregaPautasEmbalagens();
    carregaImagemProduto();
    // Records the consultation against the product id with the current session.
    ProdutoConsultaRN.getInstance().incluirConsulta(Contexto.getInstance().getSessao(), produto.getId());
    repackAll();
    // Automatic printing: an active product prints at once (choice 0). An inactive one is skipped
    // when naoImprimirProdutoInativo is set, otherwise the operator chooses between two options
    // and only the first prints.
    if (habilitarImpressao && imprimirAutomaticamente) {
      int escolha = 0;
      if (produto.isInativo()) {
        if (naoImprimirProdutoInativo) {
          return;
        }
        escolha = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decryptWithFixedKey(""),
          XorStringDecoderA.decryptWithFixedKey(""), new String[] { XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") });

      }
      if (escolha == 0) {
        emitirEtiqueta();
      }
    }
  }

  /**
   * Metodo para identificar se tem variação de tamanho.
   * 
   * @return o novo código limpo
   */
  private String buscaVariacaoProduto() {
    String novoCodigo = codigoInformado;
    String propriedade = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 112);
    if(codigoInformado.substring(0, 1).equals(propriedade) && codigoInformado.length() >= 12) {
      novoCodigo = String.valueOf(Util.string2int(codigoInformado.substring(1, 8)));
      // When the converted text equals a fixed value, the raw seven characters are used instead,
      // with a fixed pattern removed by replaceAll.
      if(XorStringDecoderA.decryptWithFixedKey("").equalsIgnoreCase(novoCodigo)) {
        novoCodigo = codigoInformado.substring(1, 8).replaceAll(XorStringDecoderA.decryptWithFixedKey(""), "");
      }
      variacaoProduto = VariacaoCommonRN.getInstance().buscaVariacaoPorCodigoProdutoCodigo(novoCodigo, Util.string2Integer(codigoInformado.substring(8, 12)));
    }
    // Without the prefix, or with fewer than 12 characters, the code comes back unchanged and
    // variacaoProduto stays as it was.
    return novoCodigo;
  }
  
  /**
   * Mostra a imagem do produto.
   */
  private void carregaImagemProduto() {
    try {
      BufferedImage imagemJanela = null;
      if (produtoSelecionado.getImagem() != null) {
        imagemJanela = ImageIO.read(new ByteArrayInputStream(produtoSelecionado.getImagem()));
      } else {
        if (!Util.stringNullOrEmpty(produtoSelecionado.getCaminhoImagem())) {
          imagemJanela = ImageIO.read(new File(produtoSelecionado.getCaminhoImagem()));
        }
      }
      boolean carregou = imagemJanela != null;
      if (imagemJanela != null) {
        int tipoImagem = BufferedImage.TYPE_INT_RGB;
        // Images with alpha keep transparency through an ARGB target; others use RGB.
        if (imagemJanela.getColorModel().hasAlpha()) {
          tipoImagem = BufferedImage.TYPE_INT_ARGB;
        }
        getImagePanel().setTipoImagem(tipoImagem);
        getImagePanel().setImage(imagemJanela);
      }
      getImagePanel().setVisible(carregou);
      getPanelImagem().setVisible(carregou);
    } catch (IOException e) {
      logar(XorStringDecoderA.decryptWithFixedKey(""));
    }
  }

  /**
   * Carrega o saldo do produto para a tela.
   * 
   * @param fator
   *          pojo.
   * @throws UnicoMensagemUsuarioException
   *           Excecao.
   */
  private void carregaSaldoEstoque(BigDecimal fator) throws UnicoMensagemUsuarioException {
    // Reset first, so with stock display off the label-by-stock quantity is zero.
    saldoEstoque = BigDecimal.ZERO;
    String ean = "";
    // A scanned barcode or EAN differs from the product code (case-insensitive), so the product
    // code is prefixed to tell the operator which item matched.
    if (!this.produtoSelecionado.getCodigo().equalsIgnoreCase(this.codigoInformado)) {
      ean = (new StringBuilder()).insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(this.produtoSelecionado.getCodigo()).toString();
    }

    String saldo = "";
    if (mostraSaldoEstoque) {
      Unidademedida un = UnidademedidaRN.getInstance().buscarPorId(produtoSelecionado.getIdUnidadeMedida());
      int casasDecimais = un.getCasasdecimais();
      String unidadeExibicao = "";

      String mascaraQuantidade = XorStringDecoderA.decryptWithFixedKey("");
      DecimalFormat df = new DecimalFormat(mascaraQuantidade + getMascaraQuantidade(casasDecimais));
      // The negative prefix is set so negative balances keep the same leading text as positive
      // ones.
      df.setNegativePrefix(mascaraQuantidade + XorStringDecoderA.decryptWithFixedKey(""));

      BigDecimal saldoTotal;
      // Overload choice: a variation parsed from the code uses its ordem, an EAN variation uses
      // its number, otherwise the whole product's balance for idFilial.
      if(variacaoProduto != null) {
        saldoTotal = ProdutoRN.getInstance().getSaldoEstoque(Contexto.getInstance().getSessao(), idFilial, produtoSelecionado.getId(), variacaoProduto.getOrdem().intValue());
      } else if(this.variacao > 0){
        saldoTotal = ProdutoRN.getInstance().getSaldoEstoque(Contexto.getInstance().getSessao(), idFilial, produtoSelecionado.getId(), this.variacao);
      } else {
        saldoTotal = ProdutoRN.getInstance().getSaldoEstoque(Contexto.getInstance().getSessao(), idFilial, produtoSelecionado.getId());
      }
      this.saldoEstoque = saldoTotal;
      String qtdConvertida = "";

      // Conversion needs a non-null, non-zero factor other than one and a positive balance.
      // Example: 25 units with factor 12 and 0 unit decimals gives 25/12 rounded down to 2
      // packages, followed by the original 25 in the base unit; with 2 decimals it gives 2.08.
      if (!Util.bigDecimalNullOrZero(fator) && fator.compareTo(BigDecimal.ONE) != 0 && saldoTotal.compareTo(BigDecimal.ZERO) > 0) {
        this.saldoEstoque = saldoTotal.divide(fator, un.getCasasdecimais(), RoundingMode.DOWN);
        unidadeExibicao = (new StringBuilder()).insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(un.getCodigo())
          .append(XorStringDecoderA.decryptWithFixedKey("")).toString();
        String mascaraConvertida = XorStringDecoderA.decryptWithFixedKey("");
        Unidademedida un1 = UnidademedidaRN.getInstance().buscarPorId(ProdutoRN.getInstance().buscarPorId(produtoSelecionado.getId()).getIdUnidadeMedida());
        DecimalFormat df1 = new DecimalFormat(mascaraConvertida + getMascaraQuantidade(un1.getCasasdecimais()));
        qtdConvertida = (new StringBuilder()).insert(0, df1.format(saldoTotal)).append(un1.getCodigo()).append(XorStringDecoderA.decryptWithFixedKey("")).toString();
      }
      saldo = (new StringBuilder()).insert(0, df.format(saldoEstoque)).append(unidadeExibicao).append(qtdConvertida).toString();
    }
    // The separator goes between code and balance only when both parts are non-empty.
    if (!Util.stringNullOrEmpty(ean) && !Util.stringNullOrEmpty(saldo)) {
      ean = (new StringBuilder()).insert(0, ean).append(XorStringDecoderA.decryptWithFixedKey("")).toString();
    }
    getLblSaldo().setText((new StringBuilder()).insert(0, ean).append(saldo).toString());
  }

  /**
   * Carrega na tela as informações para contruir algumas embalagens e pautas.
   */
  private void carregaPautasEmbalagens() {
    carregaEmbalagens();
    carregaPautas();
    getPanelEmbalagensPautas().setVisible(exibirDetalhes && (temPauta || temEmbalagem));
  }

  /**
   * Carrega as informações das embalagens na tela, limitando a até 4 embalagens.
   */
  private void carregaEmbalagens() {
    getTxtAreaEmbalagens().setText("");
    temEmbalagem = false;
    if (exibirDetalhes && produtoSelecionado != null) {
      // Only active sale and buy-and-sell packagings are listed.
      List<Embalagem> listEmbalagem = EmbalagemRN.getInstance().buscarListaAtivaPorTipo(produtoSelecionado.getId(), false, TipoEmbalagem.VENDA, TipoEmbalagem.COMPRAVENDA);
      StringBuilder embalagens = new StringBuilder();
      embalagens.append(XorStringDecoderA.decryptWithFixedKey(""));
      int i = 0;
      DecimalFormat df = new DecimalFormat(getMascaraPreco(produtoSelecionado.getCasasDecimais().intValue()));
      DecimalFormat formatoQtd = new DecimalFormat(getMascaraQuantidade(0));

      BigDecimal precoEmbalagem;
      BigDecimal precoProduto = produtoSelecionado.getPreco();
      // For a product that is itself a packaging, the base price is re-read from the price table
      // for the session's branch; a promotional price above zero wins over the regular one.
      if(produtoSelecionado.isProdutoEmbalagem()) {
    	 ProdutoPreco preco = ProdutoRN.getInstance().getPreco(new ConsultaPrecoProduto(Contexto.getInstance().getSessao().getFilial(), produtoSelecionado.getId(), 0L, 0L));
    	 if(preco.getPrecoPromocao().compareTo(java.math.BigDecimal.ZERO) > 0) {
           precoProduto = preco.getPrecoPromocao();
         } else {
           precoProduto = preco.getPreco();
         }
      }
      for (Embalagem em : listEmbalagem) {
        if (i == QTD_DETALHES_PAUTA_EMBALAGEM) {
          break;
        }
        i++;
        // The barcode is shown with a separator only when present.
        StringBuilder codigoBarras = new StringBuilder(em.getCodigoBarras());
        if (codigoBarras.length() > 0) {
          codigoBarras.append(XorStringDecoderA.decryptWithFixedKey(""));
        }
        precoEmbalagem = em.getPreco();

        BigDecimal fatorConversao = em.getFatorConversao();
        // A missing or zero factor counts as one, so such a packaging is priced like the product
        // itself.
        if (Util.bigDecimalNullOrZero(fatorConversao)) {
          fatorConversao = BigDecimal.ONE;
        }
        // A packaging without its own price gets the product price times the factor: 2.50 with
        // factor 6 gives 15.00.
        if (Util.bigDecimalNullOrZero(precoEmbalagem)) {
          precoEmbalagem = precoProduto.multiply(fatorConversao);
        }
        // Pattern reapplied per packaging so each factor shows with that packaging's own decimal
        // places.
        formatoQtd.applyPattern(getMascaraQuantidade(em.getCasasDecimais()));
        embalagens.append(XorStringDecoderA.decryptWithFixedKey("")).append(em.getCodigoUnidadeMedida()).append('(').append(formatoQtd.format(fatorConversao))
          .append(XorStringDecoderA.decryptWithFixedKey("")).append(codigoBarras).append(df.format(precoEmbalagem));
        temEmbalagem = true;
      }
      if (temEmbalagem) {
        // The closing text is appended only when at least one packaging line was written.
        getTxtAreaEmbalagens().setText(embalagens.append(XorStringDecoderA.decryptWithFixedKey("")).toString());
      }
    }
  }

  /**
   * Carrega as informações das pauta na tela, limitando a até 4 pautas.
   */
  private void carregaPautas() {
    getTxtAreaPautas().setText("");
    temPauta = false;
    if (exibirDetalhes && produtoSelecionado != null && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
      List<ProdutoPautaPreco> listPreco = ProdutoRN.getInstance().buscarListaPautaPrecoProduto(Contexto.getInstance().getSessao(), produtoSelecionado.getId());
      // The product is reloaded by id for its decimal places and base unit, since the displayed
      // object may carry a packaging unit text.
      Produto produtoConsultar = ProdutoRN.getInstance().buscarPorId(produtoSelecionado.getId());
      StringBuilder pautas = new StringBuilder();
      pautas.append(XorStringDecoderA.decryptWithFixedKey(""));
      int i = 0;
      DecimalFormat df = new DecimalFormat(getMascaraPreco(produtoConsultar.getCasasDecimais().intValue()));
      Unidademedida un = UnidademedidaRN.getInstance().buscarPorId(produtoConsultar.getIdUnidadeMedida());
      listPreco.sort(Comparator.comparing(ProdutoPautaPreco::getQuantidade));
      DecimalFormat formatoQtd = new DecimalFormat(getMascaraQuantidade(0));
      for (ProdutoPautaPreco pp : listPreco) {
        if (pp.getQuantidade().compareTo(BigDecimal.ZERO) <= 0) {
          continue;
        }
        if (i == QTD_DETALHES_PAUTA_EMBALAGEM) {
          break;
        }
        i++;
        pautas.append(XorStringDecoderA.decryptWithFixedKey("")).append(formatoQtd.format(pp.getQuantidade())).append(' ').append(un.getCodigo()).append(XorStringDecoderA.decryptWithFixedKey(""))
          .append(df.format(pp.getPreco())).append(XorStringDecoderA.decryptWithFixedKey(""));
        temPauta = true;
      }
      if (temPauta) {
        getTxtAreaPautas().setText(pautas.append(XorStringDecoderA.decryptWithFixedKey("")).toString());
      }
    }
  }

  /**
   * Metodo para criar a mascara do preco.
   * 
   * @param casasDec
   *          casas.
   * @return string
   */
  private String getMascaraPreco(int casasDec) {
    StringBuilder masc = new StringBuilder(XorStringDecoderA.decryptWithFixedKey(""));
    if (casasDec > 0) {
      masc.append(XorStringDecoderA.decryptWithFixedKey("")).append(Util.zeroEsquerda(XorStringDecoderA.decryptWithFixedKey(""), casasDec));
    } else {
      masc.append('0');
    }
    return masc.toString();
  }

  /**
   * Metodo para criar a mascara da quantidade.
   * 
   * @param casasDec
   *          casas.
   * @return string.
   */
  private String getMascaraQuantidade(int casasDec) {
    StringBuilder masc = new StringBuilder(XorStringDecoderA.decryptWithFixedKey(""));
    if (casasDec > 0) {
      masc.append(XorStringDecoderA.decryptWithFixedKey("")).append(Util.zeroEsquerda(XorStringDecoderA.decryptWithFixedKey(""), casasDec));
    } else {
      masc.append('0');
    }
    return masc.toString();
  }

  private JLabel getLblSaldo() {
    if (lblSaldo == null) {
      lblSaldo = new JLabel();
      lblSaldo.setFocusable(false);
      lblSaldo.setHorizontalAlignment(SwingConstants.RIGHT);
      lblSaldo.setHorizontalTextPosition(SwingConstants.RIGHT);
      lblSaldo.setText("");
      lblSaldo.setFont(fonteNegrito.deriveFont(getTamanhoFonteAjustada(32)));
      lblSaldo.setForeground(tema.getCorValorFrente());
    }
    return lblSaldo;
  }

  /**
   * Single-field form for the pre-print quantity, with fonts scaled from 60 points and character
   * cells of 60 by 18.
   */
  private UnicoFormPanel<?> getPanelQtdAntesImprimir() {
    if (formPanelQtdAntesImprimir == null) {
      formPanelQtdAntesImprimir = new UnicoFormPanel<>();
      UnicoForm f = new UnicoForm();
      f.setAlturaCaracter(60);
      f.setLarguraCaracter(18);

      Font fonte = fonteNegrito.deriveFont(getTamanhoFonteAjustada(60));
      f.setFontCampo(fonte);
      f.setFont(fonte);
      f.setFontLabel(fonte);
      f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getQtdEtiquetasAntesImprimir(), 15, 35, true, true, false, true, true);
      formPanelQtdAntesImprimir.add(XorStringDecoderA.decryptWithFixedKey(""), f, true);
    }
    return formPanelQtdAntesImprimir;
  }

  /**
   * Loads the saved settings into fields and controls. It runs at construction and again when the
   * settings dialog is cancelled, so unconfirmed edits are discarded; re-registering the same
   * keystrokes replaces the earlier bindings.
   */
  private void carregaConfiguracao() {
    getChkUsarSaldoEstoqueComoQtd().setSelected(usarSaldoEstoque);
    // The quantity restarts at one on every load and is not read from the properties.
    setQtdUltimaEtiqueta(BigDecimal.ONE);

    UnicoProperties propriedades = Contexto.getInstance().getProperties();
    String impressora = propriedades.getProperty(XorStringDecoderA.decryptWithFixedKey(""));
    String modeloEtiqueta = propriedades.getProperty(XorStringDecoderA.decryptWithFixedKey(""));
    String pauta = propriedades.getProperty(XorStringDecoderA.decryptWithFixedKey(""));
    // Index of the stock-display option. Integer.parseInt needs a numeric stored value.
    int exibirEstoque = Integer.parseInt(Optional.ofNullable(propriedades.getProperty(XorStringDecoderA.decryptWithFixedKey(""))).orElse(""));

    // Each flag is true only when its stored text matches what gravaConfiguracao writes for a
    // ticked checkbox.
    exibirDetalhes = Objects.equals(propriedades.getProperty(XorStringDecoderA.decryptWithFixedKey("")), "");
    imprimirAutomaticamente = Objects.equals(propriedades.getProperty(XorStringDecoderA.decryptWithFixedKey("")), "");
    naoImprimirProdutoInativo = Objects.equals(propriedades.getProperty(XorStringDecoderA.decryptWithFixedKey("")), "");
    habilitarImpressao = Objects.equals(propriedades.getProperty(XorStringDecoderA.decryptWithFixedKey("")), "");
    boolean solicitarQtdAntes = Objects.equals(propriedades.getProperty(XorStringDecoderA.decryptWithFixedKey("")), "");
    getChkSolicitarQtdAntesImprimir().setSelected(solicitarQtdAntes);

    boolean redimendionamento = Objects.equals(propriedades.getProperty(XorStringDecoderA.decryptWithFixedKey("")), "");
    getChkPermitirRedimensionamento().setSelected(redimendionamento);

    getChkNaoImprimirProdutoInativo().setSelected(naoImprimirProdutoInativo);
    getChkHabilitarImpressao().setSelected(habilitarImpressao);
    Filial filial = Contexto.getInstance().getFilial();
    getComboFilial().setSelectedItem(filial);
    Usuario usuario = Contexto.getInstance().getUsuario();
    getComboUsuario().setSelectedItem(usuario);
    // A stored printer is kept only if it is still installed; otherwise a warning appears and
    // impressoraConfigurada keeps its previous value.
    if (!Util.stringNullOrEmpty(impressora)) {
      if (!getListImpressorasCombo().contains(impressora)) {
        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
      } else {
        getComboImpressora().setSelectedItem(impressora);
        this.impressoraConfigurada = impressora;
      }
    }
    // A stored model id that no longer exists clears the combo selection; a valid one becomes
    // idUltimoModeloEtiqueta and the footer's model text.
    if (!Util.stringNullOrEmpty(modeloEtiqueta)) {
      ModeloEtiqueta modelo = ModeloEtiquetaRN.getInstance().buscarPorId(Long.valueOf(Long.parseLong(modeloEtiqueta)));
      if (modelo == null) {
        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        getCbxModeloEtiqueta().setSelectedItem(null);
      } else {
        this.idUltimoModeloEtiqueta = modelo.getId();
        getCbxModeloEtiqueta().setSelectedItem(modelo);
        this.infoModeloEtiqueta = getCbxModeloEtiqueta().getModel().getSelectedItem().toString();
      }
    }
    // An id missing from the combo yields the placeholder tier with id 0 from carregarPautaPreco,
    // whose text goes to the footer.
    if (pauta != null) {
      getCbxPautaPreco().getModel().setSelectedItem(carregarPautaPreco(Long.parseLong(pauta)));
      this.infoPautaPreco = getCbxPautaPreco().getSelectedItem().toString();
    }

    getChkImprimirAutomaticamente().setSelected(imprimirAutomaticamente);
    getCbxExibirEstoque().setSelectedIndex(exibirEstoque);
    getChkExibirPautasEmbalagens().setSelected(exibirDetalhes);

    // Footer quantity text: fixed stock wording when stock is used, else the last quantity. With
    // ask-before-print on, the number is dropped and fixed wording is appended instead.
    String quantidade = usarSaldoEstoque ? XorStringDecoderA.decryptWithFixedKey("") : String.valueOf(getQtdUltimaEtiqueta());
    String continuar = "";
    if (getChkSolicitarQtdAntesImprimir().isSelected()) {
      if (usarSaldoEstoque) {
        continuar = XorStringDecoderA.decryptWithFixedKey("");
      } else {
        quantidade = "";
        continuar = XorStringDecoderA.decryptWithFixedKey("");
      }
    }

    this.infoQtdEtiqueta = (new StringBuilder()).insert(0, quantidade).append(continuar).toString();

    // F5 prints, F4 opens settings and Escape asks to exit, whenever this panel's window has
    // focus.
    registerKeyboardAction(e -> emitirEtiqueta(), KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    registerKeyboardAction(e -> configurar(), KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    registerKeyboardAction(e -> confirmaSair(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    atualizaTextoInformacaoConfiguracao();
  }

  /**
   * Applies a confirmed settings dialog: copies controls into fields, switches the context user
   * and branch, writes every setting to the properties, saves them, then refreshes the footer and
   * layout.
   */
  private void gravaConfiguracao() {
    this.usarSaldoEstoque = getChkUsarSaldoEstoqueComoQtd().isSelected();

    UnicoProperties propriedades = Contexto.getInstance().getProperties();
    habilitarImpressao = getChkHabilitarImpressao().isSelected();
    exibirDetalhes = getChkExibirPautasEmbalagens().isSelected();
    imprimirAutomaticamente = getChkImprimirAutomaticamente().isSelected();
    naoImprimirProdutoInativo = getChkNaoImprimirProdutoInativo().isSelected();

    String habilitaImpressaoStr = habilitarImpressao ? "" : XorStringDecoderA.decryptWithFixedKey("");
    String exibirDetalhesStr = exibirDetalhes ? "" : XorStringDecoderA.decryptWithFixedKey("");
    String imprimirAut = imprimirAutomaticamente ? "" : XorStringDecoderA.decryptWithFixedKey("");
    String naoImprimirInativo = naoImprimirProdutoInativo ? "" : XorStringDecoderA.decryptWithFixedKey("");
    String solicitarQtd = getChkSolicitarQtdAntesImprimir().isSelected() ? "" : XorStringDecoderA.decryptWithFixedKey("");
    String redimensionamento = getChkPermitirRedimensionamento().isSelected() ? "" : XorStringDecoderA.decryptWithFixedKey("");
    String exibirEstoque = String.valueOf(getCbxExibirEstoque().getSelectedIndex());

    // A chosen user becomes the context user; with none chosen the current one is kept and still
    // saved.
    Usuario usuario = (Usuario) getComboUsuario().getValor();
    if (usuario == null) {
      usuario = Contexto.getInstance().getUsuario();
    } else {
      Contexto.getInstance().setUsuario(usuario);
    }
    Filial filial = (Filial) getComboFilial().getSelectedItem();
    if (filial == null) {
      filial = Contexto.getInstance().getFilial();
    } else {
      Contexto.getInstance().setFilial(filial);
    }
    // The branch used for stock queries follows the chosen branch, and its property 93 feeds the
    // stock-display decision.
    this.idFilial = filial.getId();
    boolean mostraEstoque = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 93);
    this.mostraSaldoEstoque = "".equals(exibirEstoque) || ("".equals(exibirEstoque) && mostraEstoque);
    // Taken from the quantity field; values of zero or less read back as one through the getter.
    setQtdUltimaEtiqueta(getQtdEtiquetasImpressao().getValor());

    // The footer's model, printer and quantity texts are refreshed only while printing is enabled.
    if (habilitarImpressao) {
      this.infoModeloEtiqueta = "";
      if (getCbxModeloEtiqueta().getModel().getSelectedItem() != null) {
        this.infoModeloEtiqueta = getCbxModeloEtiqueta().getModel().getSelectedItem().toString();
      }

      this.impressoraConfigurada = getComboImpressora().getTextoSelecionado();
      String quantidade = usarSaldoEstoque ? XorStringDecoderA.decryptWithFixedKey("") : String.valueOf(getQtdUltimaEtiqueta());
      String continuar = "";
      if (getChkSolicitarQtdAntesImprimir().isSelected()) {
        if (usarSaldoEstoque) {
          continuar = XorStringDecoderA.decryptWithFixedKey("");
        } else {
          quantidade = "";
          continuar = XorStringDecoderA.decryptWithFixedKey("");
        }
      }
      this.infoQtdEtiqueta = (new StringBuilder()).insert(0, quantidade).append(continuar).toString();
    }

    // The model id changes only for a selected model with a non-zero id, so clearing the combo
    // keeps the previous one.
    ModeloEtiqueta modelo = (ModeloEtiqueta) getCbxModeloEtiqueta().getSelectedItem();
    if (modelo != null && !Util.longNullOuZero(modelo.getId())) {
      this.idUltimoModeloEtiqueta = modelo.getId();
    }

    // Printer and model are written only when set, so blank choices leave the stored values.
    if (!Util.stringNullOrEmpty(impressoraConfigurada)) {
      propriedades.setProperty(XorStringDecoderA.decryptWithFixedKey(""), impressoraConfigurada);
    }
    if (!Util.longNullOuZero(idUltimoModeloEtiqueta)) {
      propriedades.setProperty(XorStringDecoderA.decryptWithFixedKey(""), idUltimoModeloEtiqueta.toString());
    }

    atualizaComboPautaPreco(propriedades);

    propriedades.setProperty(XorStringDecoderA.decryptWithFixedKey(""), exibirEstoque);
    propriedades.setProperty(XorStringDecoderA.decryptWithFixedKey(""), imprimirAut);
    propriedades.setProperty(XorStringDecoderA.decryptWithFixedKey(""), habilitaImpressaoStr);
    propriedades.setProperty(XorStringDecoderA.decryptWithFixedKey(""), exibirDetalhesStr);
    propriedades.setProperty(XorStringDecoderA.decryptWithFixedKey(""), solicitarQtd);
    propriedades.setProperty(XorStringDecoderA.decryptWithFixedKey(""), redimensionamento);
    propriedades.setProperty(XorStringDecoderA.decryptWithFixedKey(""), naoImprimirInativo);

    // Branch and user are stored by code, and salvaProperties persists everything set above.
    propriedades.setProperty(XorStringDecoderA.decryptWithFixedKey(""), filial.getCodigo());
    propriedades.setProperty(XorStringDecoderA.decryptWithFixedKey(""), usuario.getCodigo());
    propriedades.salvaProperties();
    atualizaTextoInformacaoConfiguracao();
    repackAll();
  }

  /**
   * Metodo para atualiza o combo da pauta preço e salvar/salva Id da pauta.
   * 
   * @param propriedades 
   *          properties.
   */
  private void atualizaComboPautaPreco(UnicoProperties propriedades) {
    Object itemcbx = getCbxPautaPreco().getSelectedItem();

    if(itemcbx != null) {
      String idPauta = "";
      String texto = "";

      if(itemcbx instanceof PautaPreco) {
        idPauta = ((PautaPreco) itemcbx).getId().toString();
        texto = ((PautaPreco) itemcbx).getNome();
      } else if(itemcbx instanceof ItemComboBox) {
        idPauta = ((ItemComboBox) itemcbx).getId().toString();
        texto = ((ItemComboBox) itemcbx).getDescricao().toString();
      } 
      propriedades.setProperty(XorStringDecoderA.decryptWithFixedKey(""), idPauta);
      this.infoPautaPreco = texto;

    }
  }

  /**
   * Metodo para buscar as preferencia do usuario para abrir.
   * 
   * @param usuario pojo.
   */
  private void carregaPreferenciaUsuario(Usuario usuario) {
    if (usuario != null) {
      UsuarioRN.getInstance().setarPreferenciasUsuario(null, usuario);
      
      usuario.getPreferenciaUsuario().setIdUltimoModeloEtiquetaProduto(999L);
      
      if (!Util.longNullOuZero(usuario.getPreferenciaUsuario().getIdUltimoModeloEtiquetaProduto())) {
        getCbxModeloEtiqueta().setValor(usuario.getPreferenciaUsuario().getIdUltimoModeloEtiquetaProduto());
      }
    }
  }

  /**
   * Metodo para caregar a pauta preço no combo.
   * 
   * @param idPauta id
   * @return item.
   */
  private Object carregarPautaPreco(Long idPauta) {
    int total = getCbxPautaPreco().getModel().getSize();
    Object itemCombo = null;
    for(int i = 0; i < total; i++) {
      Object o = getCbxPautaPreco().getModel().getElementAt(i);
      boolean resultado = false;
      if(o instanceof PautaPreco) {
        resultado = ((PautaPreco) o).getId().equals(idPauta);
      } else if(o instanceof ItemComboBox) {
        resultado = ((ItemComboBox) o).getId().equals(idPauta);
      }
      if(resultado) {
        itemCombo = getCbxPautaPreco().getModel().getElementAt(i);
        break;
      }
    }
    if(itemCombo == null) {
      itemCombo = new PautaPreco(0L, XorStringDecoderA.decryptWithFixedKey(""));
    }
    return itemCombo;
  }

  /**
   * Metodo para emitir etiqueta.
   */
  private void emitirEtiqueta() {
    emitiuEtiqueta = false;
    if (!habilitarImpressao) {
      return;
    }
    if (this.produtoSelecionado == null) {
      MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
      getEditProduto().requestFocusInWindow();
      return;
    }
    // Sem modelo ou impressora configurados, abre a configuracao antes de emitir.
    if (idUltimoModeloEtiqueta == null || Util.stringNullOrEmpty(this.impressoraConfigurada)) {
      // configurar returns true only after OK and gravaConfiguracao; on cancel nothing prints and
      // focus returns to the product field.
      if (!configurar()) {
        getEditProduto().requestFocusInWindow();
        return;
      }
    }

    final ModeloEtiquetaProduto modeloEtiqueta = new ModeloEtiquetaProduto();
    PreferenciaUsuario preferenciaUsuario = Contexto.getInstance().getUsuario().getPreferenciaUsuario();
    if (idUltimoModeloEtiqueta != null) {

      // Quantity comes from the stock balance when that option is on, otherwise from the quantity
      // field.
      setQtdUltimaEtiqueta(usarSaldoEstoque ? saldoEstoque : getQtdEtiquetasImpressao().getValor());

      // Queued on the event thread, so the quantity dialog and the print worker start only after
      // this method has returned.
      SwingUtilities.invokeLater(() -> {
        if (qtdOk()) {
          geraImprimeEtiqueta(modeloEtiqueta, preferenciaUsuario);
        }
      });
    }

    // When emitiuEtiqueta is true, the last model is saved into the user's preference (update if
    // it has an id, insert otherwise) together with the emission date of the printed labels,
    // committed as one transaction.
    if (emitiuEtiqueta) {
      try {
        Sessao sessao = Contexto.getInstance().getSessao();
        ConnectionSql.inicioTransacao();
        preferenciaUsuario.setIdUltimoModeloEtiquetaProduto(idUltimoModeloEtiqueta);
        if (!Util.longNullOuZero(preferenciaUsuario.getId())) {
          PreferenciaUsuarioRN.getInstance().alterar(preferenciaUsuario, Contexto.getInstance().getSessao());
        } else {
          PreferenciaUsuarioRN.getInstance().incluir(preferenciaUsuario, Contexto.getInstance().getSessao());
        }
        ProdutoRN.getInstance().atualizaDataEmissaoEtiqueta(sessao, null, modeloEtiqueta.getEtiquetas());
        ConnectionSql.commit();
      } catch (UnicoMensagemUsuarioException e) {
        UnicoTratamentoExcecao.tratarErro(e);
      } finally {
        getEditProduto().requestFocusInWindow();
      }
    }
    getEditProduto().requestFocusInWindow();
  }

  /**
   * Metodo que valida a qtd.
   * 
   * @return boolean
   */
  private boolean qtdOk() {
    if (getChkSolicitarQtdAntesImprimir().isSelected()) {
      return qtdAntesImprimirOk();
    }
    return true;
  }

  /**
   * Metodo para criar janela para solicitar a quantidade antes de imprimir.
   * 
   * @return boolean
   */
  private boolean qtdAntesImprimirOk() {
    getQtdEtiquetasAntesImprimir().setValor(getQtdUltimaEtiqueta());
    getDlgQtdAntesImprimir().setVisible(true);
    if (getDlgQtdAntesImprimir().isOk()) {
      setQtdUltimaEtiqueta(getQtdEtiquetasAntesImprimir().getValor());
      getQtdEtiquetasImpressao().setValor(getQtdUltimaEtiqueta());
      return true;
    }
    getEditProduto().requestFocusInWindow();
    return false;
  }

  /**
   * Built once. The empty atribuirFontesPersonalizadas override keeps the dialog from replacing
   * the fonts and colours set here; buttons are opaque only when the theme's button effect is 1.
   */
  private UnicoDialog getDlgQtdAntesImprimir() {
    if (dlgQtdAntesImprimir == null) {
      dlgQtdAntesImprimir = new UnicoDialog(XorStringDecoderA.decryptWithFixedKey("")) {

        @Override
        protected JPanel criarContentPanel() {
          return getPanelQtdAntesImprimir();
        }

        /**
         * Metodo para manter personalizacao do componente.
         */
        @Override
        protected void atribuirFontesPersonalizadas(Container container) {
          // Metodo para manter personalizacao do componente.
        }
      };
      dlgQtdAntesImprimir.setFont(fonteNegrito.deriveFont(getTamanhoFonteAjustada(40)));
      dlgQtdAntesImprimir.getBotaoOk().setForeground(tema.getCorBotaoFrente());
      dlgQtdAntesImprimir.getBotaoOk().setBackground(tema.getCorBotaoFundo());
      dlgQtdAntesImprimir.getBotaoOk().setOpaque(tema.getEfeitoBotao() == 1);
      dlgQtdAntesImprimir.getBotaoCancelar().setForeground(tema.getCorBotaoFrente());
      dlgQtdAntesImprimir.getBotaoCancelar().setBackground(tema.getCorBotaoFundo());
      dlgQtdAntesImprimir.getBotaoCancelar().setOpaque(tema.getEfeitoBotao() == 1);
    }
    return dlgQtdAntesImprimir;
  }

  /**
   * Metodo para gerar impressao de etiqueta imprimir.
   * 
   * @param modeloEtiqueta pojo.
   * @param preferenciaUsuario pojo.
   */
  private void geraImprimeEtiqueta(final ModeloEtiquetaProduto modeloEtiqueta, final PreferenciaUsuario preferenciaUsuario) { 
    final JanelaProgresso pg = new JanelaProgresso();
    SwingWorker sw = new ConsultaProdutoNovoImpressaoEtiquetaWorker(this, preferenciaUsuario, pg, modeloEtiqueta);
    pg.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
    sw.execute();
    pg.setVisible(true);
  }

  /**
   * Package-private: builds the label report either through the native-driver generator or through
   * the Jasper generator with the two extra arguments 1 and 1.
   */
  final Remessa getRemessa(Map<String, Object> parametros, ModeloEtiquetaProduto modeloEtiquetaProduto, boolean gerarDriverNativo) throws UnicoMensagemUsuarioException {
    if (gerarDriverNativo) {
      return EtiquetaDriverNativoRelatorio.getInstance().getRelatorio(Contexto.getInstance().getSessao(), modeloEtiquetaProduto, parametros);
    } else {
      return new EtiquetaJasperRelatorio().getRelatorio(Contexto.getInstance().getSessao(), modeloEtiquetaProduto, parametros, 1, 1);
    }
  }

  /**
   * Picks an output by what the remessa's malote holds: Jasper bytes are loaded and sent to the
   * configured printer, dot-matrix text goes to ImpressoraMatricial, otherwise the report opens in
   * the preview window. Both extracted arrays must be non-null.
   */
  final void imprime(Remessa remessa, String urlSalvarPDF) throws UnicoMensagemUsuarioException {
    Malote malote = remessa.getMalote();
    byte[] jasper = malote.extrai(XorStringDecoderA.decryptWithFixedKey(""));
    byte[] matricial = malote.extrai(XorStringDecoderA.decryptWithFixedKey(""));
    if (jasper.length > 0){
      JasperPrint print;
      try {
        print = (JasperPrint) JRLoader.loadObject(new ByteArrayInputStream(jasper));
      } catch (JRException e) {
        logar(e.getMessage());
        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        return;
      }
      imprimirDiretamente(print);
    } else if(matricial.length > 0) {
      ImpressoraMatricial relatorioMatricial = new ImpressoraMatricial(Util.byteArrayToString(matricial));
      relatorioMatricial.imprimir(urlSalvarPDF);
    } else {
      JanelaRelatorio.visualizar(true, remessa, urlSalvarPDF);
    }
  }

  /**
   * numero de colunas a imprimir formulario.
   * 
   * @return coluna
   */
  private UnicoNumberField getQtdEtiquetasAntesImprimir() {
    if (qtdEtiquetasAntesImprimir == null) {
      qtdEtiquetasAntesImprimir = new UnicoNumberField("", "");
      qtdEtiquetasAntesImprimir.setEditable(true);
      qtdEtiquetasAntesImprimir.setFocusable(true);
      qtdEtiquetasAntesImprimir.setFont(fonteNegrito.deriveFont(getTamanhoFonteAjustada(60)));
      qtdEtiquetasAntesImprimir.setBackground(tema.getCorCampoFundo());
      qtdEtiquetasAntesImprimir.setForeground(tema.getCorCampoFrente());
      qtdEtiquetasAntesImprimir.setText("");
      qtdEtiquetasAntesImprimir.setMaximumSize(new Dimension(150, 150));
      qtdEtiquetasAntesImprimir.setMinimumSize(new Dimension(150, 150));
      qtdEtiquetasAntesImprimir.setPreferredSize(new Dimension(150, 150));
      qtdEtiquetasAntesImprimir.setSize(new Dimension(150, 150));
    }
    return qtdEtiquetasAntesImprimir;
  }

  /**
   * Limpa o modelo impressão quando abre tela configurar.
   */
  public void limpaModeloImpressao() {
    this.nrColunas = 1;
    getQtdEtiquetasImpressao().setValor(nrColunas);
  }

  /**
   * Writes INFO entries to the system log; the false argument is passed through unchanged.
   */
  private static void logar(String msg) {
    LogSistema.escreve(Log.INFO, msg, false);
  }

  /**
   * Lista as impressoras instaladas no PC.
   * 
   * @return lista
   */
  private List<String> getListImpressorasCombo() {
    List<String> impressoras = new ArrayList<>();
    impressoras.add("");
    PrintService[] printServiceArrays = PrintServiceLookup.lookupPrintServices(null, null);
    PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
    String nomePadrao = defaultService != null ? defaultService.getName() : null;
    if (nomePadrao != null) {
      impressoras.add(nomePadrao);
    }
    for (PrintService service : printServiceArrays) {
      if (!service.getName().equalsIgnoreCase(nomePadrao)) {
        impressoras.add(service.getName());
      }
    }
    return impressoras;
  }

  /**
   * Imprime a etiqueta do produto diretamente na impressora configurada.
   * 
   * @param jasperPrint jasper.
   */
  private void imprimirDiretamente(JasperPrint jasperPrint) {
    if(getGeradorEtiqueta() != null) {  
      getGeradorEtiqueta().setExporterInput(new SimpleExporterInput(jasperPrint));
      try {
        getGeradorEtiqueta().exportReport();
      } catch (JRException e) {
        Throwable t = e.getCause();
        if(!(t instanceof PrinterAbortException)) {
          logar(e.getMessage());
        }
      }
    } else {
      configurar();
    }
  }

  /**
   * Looks for a printer whose name equals impressoraConfigurada exactly and configures one copy
   * with no page or print dialogs. If none matches it stays null and the lookup is repeated on the
   * next call.
   */
  private JRPrintServiceExporter getGeradorEtiqueta() {
    if (geradorEtiqueta == null) {
      PrintService impressoraEtiqueta = null;
      for (PrintService impressora : PrintServiceLookup.lookupPrintServices(null, null)) {
        if (impressora.getName().equals(impressoraConfigurada)) {
          impressoraEtiqueta = impressora;
          break;
        }
      }
      if (impressoraEtiqueta != null) {
        PrinterName printerName = new PrinterName(impressoraEtiqueta.getName(), null);
        PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
        printRequestAttributeSet.add(new Copies(1));
        HashPrintServiceAttributeSet printServiceAttributeSet = new HashPrintServiceAttributeSet();
        printServiceAttributeSet.add(printerName);
        geradorEtiqueta = new JRPrintServiceExporter();
        SimplePrintServiceExporterConfiguration configuration = new SimplePrintServiceExporterConfiguration();
        configuration.setPrintRequestAttributeSet(printRequestAttributeSet);
        configuration.setPrintServiceAttributeSet(printServiceAttributeSet);
        configuration.setDisplayPageDialog(false);
        configuration.setDisplayPrintDialog(false);
        geradorEtiqueta.setConfiguration(configuration);
      }
    }
    return geradorEtiqueta;
  }

  /**
   * Metodo que carrega a pasta do tema.
   * 
   */
  private void carregaAparencia() {
    fonteNormal = new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.PLAIN, 1);
    fonteNegrito = new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.BOLD, 1);
    String nomeArquivo = null;
    try {
      AparenciaEvdeMex.get().carregaConfiguracoesLaf();
      tema = AparenciaEvdeMex.getTema();
      nomeArquivo = AparenciaEvdeMex.getTema().getArquivoFundo();
    } catch (Throwable e) {
      logar(e.getMessage());
      tema = TemaPdv.tradicional();
      tema.setOpacidade(255);
    }

    //alterando fontes
    UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), fonteNormal.deriveFont(getTamanhoFonteAjustada(12)));
    // These UIManager entries are global and apply to Swing components created afterwards anywhere
    // in the application, not only to this panel.
    UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), fonteNormal.deriveFont(getTamanhoFonteAjustada(12)));
    UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), new ColorUIResource(tema.getCorTemaFundo()));

    //alterando cores
    UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), tema.getCorJanelaFundo());
    UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), tema.getCorRotuloFrente());

    UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), tema.getCorCabecalhoTabelaFundo());
    UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), tema.getCorCabecalhoTabelaFrente());
    UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), tema.getCorTabelaFundo());
    UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), tema.getCorTabelaFrente());

    UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), tema.getCorTabelaFundo());
    UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), tema.getCorTabelaFrente());
    UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), tema.getCorCabecalhoTabelaBorda());

    UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), new ColorUIResource(tema.getCorTituloFrente()));
    
    // Without a theme background file, branch property 95 supplies the file name.
    if (Util.stringNullOrEmpty(nomeArquivo)) {
      nomeArquivo = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 95);
    }

    try {
      // A name other than the fixed exclusion is read from disk, and a missing file drops opacity
      // to 0; no name falls back to a bundled resource. Read errors clear the image, set opacity 0
      // and log to the price panel logger.
      if (!Util.stringNullOrEmpty(nomeArquivo) && !nomeArquivo.equalsIgnoreCase(XorStringDecoderA.decryptWithFixedKey(""))) {
        File arquivoImg = new File(nomeArquivo);
        if (arquivoImg.exists()) {
          imagem = ImageIO.read(arquivoImg);
        } else {
          tema.setOpacidade(0);
        }
      } else {
        URL url = this.getClass().getResource(XorStringDecoderA.decryptWithFixedKey(""));
        if (url != null) {
          imagem = ImageIO.read(url);
        }
      }
    } catch (IOException e) {
      imagem = null;
      tema.setOpacidade(0);
      PainelDePrecoLogger.erro(XorStringDecoderA.decryptWithFixedKey(""));
      PainelDePrecoLogger.erro(e);
    }

    getEditProduto().getPromptWindow().getUnicoTablePanel2().setBackgroundCellRenderer(tema.getCorTabelaFundo());
    getEditProduto().getPromptWindow().getUnicoTablePanel2().getLabelPesquisa().setText(XorStringDecoderA.decryptWithFixedKey(""));
  }

  /**
   * Redimensiona o tamanho dos componentes dos paineis.
   */
  private void atualizaComponentes() {
    try {
      if (getLarguraTela() <= 1280) {
        getImagePanel().setMaximumSize(new Dimension(250, 250));
        getPanelImagem().setPreferredSize(new Dimension(250, 250));
      } else {
        getImagePanel().setMaximumSize(new Dimension(400, 400));
        getPanelImagem().setPreferredSize(new Dimension(400, 400));
      }
      // The description is re-fonted at 80 scaled points here, replacing the 150 used when it was
      // created.
      getTxtAreaDescricaoProduto().setFont(fonteNegrito.deriveFont(getTamanhoFonteAjustada(80)));

      getLblPrecoUnitario().setFont(fonteNegrito.deriveFont(getTamanhoFonteAjustada(200)));
      getLblProduto().setFont(fonteNegrito.deriveFont(getTamanhoFonteAjustada(80)));
      getBtnConfigurar().setFont(fonteNegrito.deriveFont(getTamanhoFonteAjustada(18)));
      getBtnEtiqueta().setFont(fonteNegrito.deriveFont(getTamanhoFonteAjustada(18)));
      getBtnPesquisar().setFont(fonteNegrito.deriveFont(getTamanhoFonteAjustada(18)));
      getBtnSair().setFont(fonteNegrito.deriveFont(getTamanhoFonteAjustada(18)));
      getLblInformacaoRodape().setFont(fonteNormal.deriveFont(getTamanhoFonteAjustada(15)));

      getPanelEstoque().setVisible(mostraSaldoEstoque);
      getBtnEtiqueta().setVisible(habilitarImpressao);
      carregaPautasEmbalagens();
      getPanelRodape().setOpaque(true);
      repaint();
    } catch (Throwable e) {
      logar(e.getMessage());
    }
  }

  /**
   * Grava as dimensoes da janela pai nas propriedades.
   */
  private void gravaDimensoes() {
    if (componentPai.isVisible() && getChkPermitirRedimensionamento().isSelected()) {
      UnicoProperties propriedades = Contexto.getInstance().getProperties();
      propriedades.setProperty(XorStringDecoderA.decryptWithFixedKey(""), String.valueOf(componentPai.getWidth()));
      propriedades.setProperty(XorStringDecoderA.decryptWithFixedKey(""), String.valueOf(componentPai.getHeight()));
      propriedades.salvaProperties();
    }
  } 

  /**
   * Paineis com transparecia.
   * 
   * @param componentList lista.
   */
  private void definirTransparencia(Component[] componentList) {

    if (componentList != null) {
      for (Component component : componentList) {
        if (component instanceof UnicoLabel) {
          ((UnicoLabel) component).setOpaque(false);
        } else if (component instanceof JComponent) {
          ((JComponent) component).setOpaque(false);
          definirTransparencia(((JComponent) component).getComponents());
        }
      }
    }
  }

  /**
   * Scales a size designed for 1920 px: 200 gives 200 at 1920 and about 142.3 at 1366.
   */
  private float getTamanhoFonteAjustada(int tamanho) {
    return (float) (tamanho * getFatorConversaoFonte());
  }

  /**
   * Before the parent is laid out its width is 0, so the screen width stands in.
   */
  private int getLarguraTela() {
    if (componentPai.getWidth() == 0) {
      return (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
    } else {
      return componentPai.getWidth();
    }
  }

  /**
   * Retorna o fator de conversao da fonte.
   * 
   * @return fator.
   */
  private double getFatorConversaoFonte() {
    double fatorTelaMenor = 1D;
    if (getLarguraTela() < 1280) {
      fatorTelaMenor = 1.02D;
    }
    return getLarguraTela() / (fatorTelaMenor * 1920D);
  }

  private void setQtdUltimaEtiqueta(BigDecimal ultima) {
    this.qtdUltimaEtiqueta = ultima;
  }

  /**
   * Zero or negative quantities, e.g. a stock of -3, become one here and are stored back.
   */
  final BigDecimal getQtdUltimaEtiqueta() {
    if (BigDecimal.ZERO.compareTo(qtdUltimaEtiqueta) >= 0) {
      qtdUltimaEtiqueta = BigDecimal.ONE;
    }
    return qtdUltimaEtiqueta;
  }

  /**
   * No relayout while the settings dialog is open.
   */
  private void repackAll() {
    if (configurando) {
      return;
    }
    atualizaComponentes();
  }

  /**
   * Opens a new settings dialog each time, reusing the lazily created controls, and returns
   * whether it was confirmed. OK saves through gravaConfiguracao; cancel reloads the saved
   * settings. The advanced form is locked on every opening.
   */
  private boolean configurar() {
    UnicoDialog janelaConfiguracao = new UnicoDialog(XorStringDecoderA.decryptWithFixedKey("")) {

      @Override
      protected JPanel criarContentPanel() {
        limpaModeloImpressao();
        return getPanelConfigurar();
      }

      /**
       * Metodo para manter personalizacao do componente.
       */
      @Override
      protected void atribuirFontesPersonalizadas(Container container) {
        // Metodo para manter personalizacao do componente.
      }
    };
    janelaConfiguracao.setFont(fonteNegrito.deriveFont(getTamanhoFonteAjustada(60)));
    janelaConfiguracao.setBackground(tema.getCorJanelaFundo());
    janelaConfiguracao.getBotaoOk().setForeground(tema.getCorBotaoFrente());
    janelaConfiguracao.getBotaoOk().setBackground(tema.getCorBotaoFundo());
    janelaConfiguracao.getBotaoOk().setOpaque(tema.getEfeitoBotao() == 1);
    janelaConfiguracao.getBotaoCancelar().setForeground(tema.getCorBotaoFrente());
    janelaConfiguracao.getBotaoCancelar().setBackground(tema.getCorBotaoFundo());
    janelaConfiguracao.getBotaoCancelar().setOpaque(tema.getEfeitoBotao() == 1);
    getBtnSenha().setForeground(tema.getCorBotaoFrente());
    getBtnSenha().setBackground(tema.getCorBotaoFundo());
    getBtnSenha().setOpaque(tema.getEfeitoBotao() == 1);
    getFormAvancado().setEnabled(false);
    getBtnSenha().setEnabled(true);
    // The flag is raised only around setVisible, so resize events while the dialog shows neither
    // save sizes nor repack.
    configurando = true;
    janelaConfiguracao.setVisible(true);
    configurando = false;
    if (janelaConfiguracao.isOk()) {
      gravaConfiguracao();
      getEditProduto().requestFocusInWindow();
      return true;
    } else {
      carregaConfiguracao();
      getEditProduto().requestFocusInWindow();
      return false;
    }
  }

  /**
   * Builds a new form per opening but reuses the same controls, so their state carries over
   * between openings. Alt+A also triggers the password check for the advanced form.
   */
  private UnicoFormPanel<?> getPanelConfigurar() {
    Font fonte = fonteNegrito.deriveFont(getTamanhoFonteAjustada(60));
    UnicoForm formComuns = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
    formComuns.setFont(fonte);
    formComuns.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
      getChkPermitirRedimensionamento(), 25, false, true);
    formComuns.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboImpressora(), 70, false, true);
    formComuns.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
      getCbxModeloEtiqueta(), 70, false, true);
    formComuns.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxPautaPreco(), 70, false, true);
    formComuns.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getQtdEtiquetasImpressao(), 20, false, true);

    formComuns.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
      getChkUsarSaldoEstoqueComoQtd(), 15, false, true);

    formComuns.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
      getChkSolicitarQtdAntesImprimir(), 15, false, true);

    formComuns.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
      getChkImprimirAutomaticamente(), 5, false, true);

    formComuns.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
      getChkExibirPautasEmbalagens(), 25, false, true);

    formComuns.setForeground(tema.getCorValorFrente());

    UnicoFormPanel panel = new UnicoFormPanel<>();
    panel.setForeground(tema.getCorValorFrente());
    panel.add(XorStringDecoderA.decryptWithFixedKey(""), formComuns, true);
    panel.add(XorStringDecoderA.decryptWithFixedKey("") ,getFormAvancado(), true);
    panel.registerKeyboardAction(e -> {
      habilitarConfiguracaoAvancada();
    }, KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.ALT_DOWN_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);

    return panel;
  }

  /**
   * Built once. Holds printing enablement, inactive handling, branch, user, stock display and the
   * password button.
   */
  private UnicoForm getFormAvancado() {
    if (formAvancado == null) {
      formAvancado = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
      formAvancado.setFont(fonteNegrito.deriveFont(getTamanhoFonteAjustada(60)));

      formAvancado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getChkHabilitarImpressao(),
        7, false, false);
      formAvancado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
        getChkNaoImprimirProdutoInativo(), 7, false, true);

      formAvancado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboFilial(), 70, false, true);
      formAvancado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboUsuario(), 70, false, true);
      formAvancado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxExibirEstoque(), 70, false, true);
      formAvancado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnSenha(), 50, false, true);

    }
    return formAvancado;
  }

  /**
   * Toggling printing makes the model and printer combos required or optional.
   */
  private UnicoCheckBox getChkHabilitarImpressao() {
    if (chkHabilitarImpressao == null) {
      chkHabilitarImpressao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
      chkHabilitarImpressao.addItemListener(e -> habilitaDesabilitaCamposImpressao(chkHabilitarImpressao.isSelected()));
      chkHabilitarImpressao.setOpaque(false);
    }
    return chkHabilitarImpressao;
  }

  /**
   * The required flags are set later on the event thread; when printing is turned off, both combos
   * are marked valid at once so old error marks disappear.
   */
  private void habilitaDesabilitaCamposImpressao(boolean selected) {
    SwingUtilities.invokeLater(() -> {
      getCbxModeloEtiqueta().setObrigatorio(selected);
      getComboImpressora().setObrigatorio(selected);
    });

    if (!selected) {
      getCbxModeloEtiqueta().marcarValido();
      getComboImpressora().marcarValido();
    }
  }

  /**
   * Keeps only branches whose inactive value equals InativoFilial.NAO, sorted by their text.
   * Selecting one calls carregarPautasPorFilial.
   */
  private UnicoComboBox getComboFilial() {
    if (unicoFilialComboBox == null) {
      unicoFilialComboBox = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
      List<Filial> listFiliais = FilialRN.getInstance().buscarLista();
      listFiliais.removeIf(filial -> {
        if (!InativoFilial.NAO.equals(filial.getInativo())) {
          return true;
        }
        return false;
      });
      listFiliais.sort(Comparator.comparing(Filial::toString));
      unicoFilialComboBox.add(listFiliais);
      unicoFilialComboBox.addItemListener(evento -> {
        if (evento.getStateChange() == ItemEvent.SELECTED) {
          Object item = evento.getItem();
          if (item instanceof Filial) {
            carregarPautasPorFilial((Filial) item);
          }
        }
      });
    }
    return unicoFilialComboBox;
  }
  
  /**
   * Metodo para caregar o combo da pauta preço da filial escolhida.
   * 
   * @param item filial
   */
  private void carregarPautasPorFilial(Filial item) {
    String filialAntigo = Contexto.getInstance().getFilial().getCodigo();
    Filial filial =  item;
    if(filial == null) {
      filial = Contexto.getInstance().getFilial();
    } else {
      Contexto.getInstance().setFilial(filial);
    }
    if(!filialAntigo.equals(filial.getCodigo())) {
      Contexto.getInstance().getProperties().setProperty(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
      getCbxPautaPreco().setVisible(habilitaPautaPreco());
      if(habilitaPautaPreco()) {
        getCbxPautaPreco().carregaItens(Contexto.getInstance().getSessao(), false, false);
      }
    }
  }

  /**
   * Drops users marked inactive with the SIM id and sorts by name. Any item event, selection or
   * deselection, loads the chosen user's preferences.
   */
  private UnicoComboBox getComboUsuario() {
    if (comboUsuario == null) {
      comboUsuario = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
      List<Usuario> listUsuarios = UsuarioRN.getInstance().buscarLista();

      listUsuarios.removeIf(usuai -> {
        if (EnumSimNao.SIM.getId().compareTo(usuai.getInativo()) == 0) {
          return true;
        }
        return false;
      });
      listUsuarios.sort(Comparator.comparing(Usuario::getNome));
      comboUsuario.add(listUsuarios);
      comboUsuario.addItemListener(evento -> carregaPreferenciaUsuario((Usuario) comboUsuario.getValor()));

    }
    return comboUsuario;
  }

  /**
   * Starts optional; habilitaDesabilitaCamposImpressao makes it required while printing is
   * enabled.
   */
  private UnicoComboBox getComboImpressora() {
    if (comboImpressora == null) {
      comboImpressora = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
      comboImpressora.add(getListImpressorasCombo());
      comboImpressora.setObrigatorio(false);
    }
    return comboImpressora;
  }

  /**
   * Lists product-layout models and is required. Each selection sets nrColunas from the model, or
   * 1 with none, and writes it as the quantity: a 3-column model gives 3 labels.
   */
  private UnicoComboBox getCbxModeloEtiqueta() {
    if (cbxModeloEtiqueta == null) {
      cbxModeloEtiqueta = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
      cbxModeloEtiqueta.add(ModeloEtiquetaRN.getInstance().buscarListaLayout(LayoutEtiqueta.PRODUTO));
      cbxModeloEtiqueta.setObrigatorio(true);
      cbxModeloEtiqueta.addActionListener(arg0 -> {
        nrColunas = 1;
        if (cbxModeloEtiqueta.getSelectedItem() != null) {
          nrColunas = ((ModeloEtiqueta) cbxModeloEtiqueta.getSelectedItem()).getNumeroColunas();
          cbxModeloEtiqueta.marcarValido();
        }
        getQtdEtiquetasImpressao().setValor(nrColunas);
      });
    }
    return cbxModeloEtiqueta;
  }

  /**
   * Metodo para get da pauta preco.
   * 
   * @return combo da pauta preco.
   */
  private UnicoComboBoxPautaPreco getCbxPautaPreco() {
    if (cbxPautaPreco == null) {
      cbxPautaPreco = new UnicoComboBoxPautaPreco();
      cbxPautaPreco.setVisible(habilitaPautaPreco());
    }
    return cbxPautaPreco;
  }

  /**
   * Metodo para validar se tem pauta ativa na filial selecionada.
   * 
   * @return boolean 
   */
  private boolean habilitaPautaPreco() {
    return PautaPreco.getInstance().isPautasPrecoAtivas(Contexto.getInstance().getFilial()) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO);
  }

  /**
   * numero de colunas selecionado.
   * 
   * @return coluna
   */
  private UnicoNumberField getQtdEtiquetasImpressao() {
    if (qtdEtiquetasImpressao == null) {
      qtdEtiquetasImpressao = new UnicoNumberField("", "");
      qtdEtiquetasImpressao.setEditable(true);
      qtdEtiquetasImpressao.setFocusable(true);
      qtdEtiquetasImpressao.setFont(fonteNegrito.deriveFont(getTamanhoFonteAjustada(40)));
      qtdEtiquetasImpressao.setText("");
    }
    return qtdEtiquetasImpressao;
  }

  /**
   * Usa qtd estoque como numero de colunas.
   * 
   * @return usar
   */
  private UnicoCheckBox getChkUsarSaldoEstoqueComoQtd() {
    if (chkUsarSaldoEstoqueComoQtd == null) {
      chkUsarSaldoEstoqueComoQtd = new UnicoCheckBox("", XorStringDecoderA.decryptWithFixedKey(""));
      chkUsarSaldoEstoqueComoQtd.setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
      chkUsarSaldoEstoqueComoQtd.setSelected(false);
      chkUsarSaldoEstoqueComoQtd.addItemListener(evento -> {
        if (chkUsarSaldoEstoqueComoQtd.isSelected()) {
          getQtdEtiquetasImpressao().setEditable(false);
          getQtdEtiquetasImpressao().setFocusable(false);
          if (!Util.bigDecimalNullOrZero(saldoEstoque)) {

            getQtdEtiquetasImpressao().setValor(BigDecimal.ZERO.compareTo(saldoEstoque) > 0 ? BigDecimal.ONE : saldoEstoque);
          } else {
            getQtdEtiquetasImpressao().setValor(nrColunas);
          }
        } else {
          getQtdEtiquetasImpressao().setValor(nrColunas);
          getQtdEtiquetasImpressao().setEditable(true);
          getQtdEtiquetasImpressao().setFocusable(true);
        }
      });
      chkUsarSaldoEstoqueComoQtd.setOpaque(false);

    }
    return chkUsarSaldoEstoqueComoQtd;
  }

  private UnicoCheckBox getChkSolicitarQtdAntesImprimir() {
    if (chkSolicitarQtdAntesImprimir == null) {
      chkSolicitarQtdAntesImprimir = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
      chkSolicitarQtdAntesImprimir.setOpaque(false);
    }

    return chkSolicitarQtdAntesImprimir;
  }

  private UnicoCheckBox getChkImprimirAutomaticamente() {
    if (chkImprimirAutomaticamente == null) {
      chkImprimirAutomaticamente = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
      chkImprimirAutomaticamente.setOpaque(false);
    }
    return chkImprimirAutomaticamente;
  }

  /**
   * Three fixed options. Only the selected index is stored and later turned back into the
   * stock-display decision.
   */
  private UnicoComboBox getCbxExibirEstoque() {
    if (cbxExibirEstoque == null) {
      cbxExibirEstoque = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
      cbxExibirEstoque.add(Arrays.asList(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
    }
    return cbxExibirEstoque;
  }

  private UnicoCheckBox getChkExibirPautasEmbalagens() {
    if (chkExibirPautasEmbalagens == null) {
      chkExibirPautasEmbalagens = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
      chkExibirPautasEmbalagens.setOpaque(false);
    }
    return chkExibirPautasEmbalagens;
  }

  private UnicoCheckBox getChkPermitirRedimensionamento() {
    if (chkPermitirRedimensionamento == null) {
      chkPermitirRedimensionamento = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
      chkPermitirRedimensionamento.setOpaque(false);
    }
    return chkPermitirRedimensionamento;
  }

  private UnicoCheckBox getChkNaoImprimirProdutoInativo() {
    if (chkNaoImprimirProdutoInativo == null) {
      chkNaoImprimirProdutoInativo = new UnicoCheckBox("");
    }
    return chkNaoImprimirProdutoInativo;
  }
  
  
  
}
