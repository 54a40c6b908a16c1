/*
 * Lets the user edit the global look of a point-of-sale theme: theme type, logo, background image,
 * opacity, per-element colors and effects, with a live preview. The constructor builds the tab
 * panel. The base class is expected to call inicializarPropriedades to fill the widgets from the
 * theme, and registrarListeners and executarListener to wire the events. Colors, effects and
 * opacity are written to the theme in temaHolder as soon as they change. Theme type, logo and
 * background are copied into it only when gravarPropriedades runs. Every handler reads the theme
 * through temaHolder.getTema() on each call, because choosing a theme type swaps the held TemaPdv
 * object.
 */
package Sistema.Util.PdvConf.Aparencia;

import Sistema.Control.PdvControl;

import bemajava.BemaInteger;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Color;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.ObjIntConsumer;

import javax.swing.JColorChooser;

import evdemex.TemaPdv;
import evdemex.view.pdvconf.PanelControle;

public class AparenciaControleGlobal extends PanelControle<AparenciaAbaGlobal> {
	
	/**
	 * Shared holder of the theme being edited. Read on each use rather than cached, since
	 * gerarCoresDefault replaces the theme object it holds.
	 */
	private final TemaPdvHolder temaHolder;
	
	/**
	 * The tab panel is created here and passed to the base class, which exposes it as panel to
	 * every method below.
	 */
	public AparenciaControleGlobal(TemaPdvHolder holder) {
		super(new AparenciaAbaGlobal());
		this.temaHolder = holder;
	}
	
	@Override
	protected void inicializarPropriedades() {
		TemaPdv tema = temaHolder.getTema();
		// The stored theme id is mapped back to its enum constant so the combo can select the
		// matching item.
		TemaPdv.TipoTemaPdv tipo = EnumUtils.getPorId(TemaPdv.TipoTemaPdv.class, tema.getTema());
		panel.getCmbTema().setSelectedItem(tipo);
        panel.getTxtFundo().setText(tema.getArquivoFundoEspecifico());
        panel.getTxtLogotipo().setText(tema.getImagem());
        panel.getChkRedimensionarLogotipo().setSelected(tema.getImagemRedimensionar().equals(""));
        // The slider starts at the theme's stored opacity; later moves write back through the
        // change listener registered below.
        panel.getSliderTransparencia().setValue(tema.getOpacidade());
        // The stored effect values are used directly as combo indexes, so each must fall within
        // that combo's item count.
        panel.getCmbBotoesEfeito().setSelectedIndex(tema.getEfeitoBotao());
        panel.getCmbValoresEfeito().setSelectedIndex(tema.getEfeitoValor());
        panel.getCmbCamposEfeito().setSelectedIndex(tema.getEfeitoCampo());
        panel.getCmbTabelasEfeito().setSelectedIndex(tema.getEfeitoTabela());
        panel.getCmbMoldurasEfeito().setSelectedIndex(tema.getMolduraComFundo());
	}

	@Override
	protected void registrarListeners() {
		// The order matters here. First the held theme is replaced with the defaults of the chosen
		// type. Then the preview is redrawn from that new object, and the slider is set to the new
		// theme's opacity. Last, other holder listeners are notified, so they see the swapped
		// theme.
		panel.getCmbTema().addActionListener(evento -> {
			gerarCoresDefault();
            atualizarPreVisualizacao();
            panel.getSliderTransparencia().setValor(temaHolder.getTema().getOpacidade());
            temaHolder.invocarListeners();
        });

        // Each slider move stores the opacity in the held theme at once and redraws the preview,
        // so the preview follows the drag.
        panel.getSliderTransparencia().addChangeListener(evento -> {
	        temaHolder.getTema().setOpacidade(panel.getSliderTransparencia().getValor());
            atualizarPreVisualizacao();
        });
        
        // Only the text field changes here; the logo path reaches the theme when
        // gravarPropriedades copies it. Errors from the image picker are passed to the shared
        // error handler instead of propagating out of the event.
        panel.getBtnEscolherLogo().addActionListener(evento -> {
   		 try {
                panel.getTxtLogotipo().setText(UtilDesktop.selecionarImagem(PdvControl.decodeLiteral(""), BemaInteger.IIiIiiiIIIII(""), PdvControl.decodeLiteral(""), BemaInteger.IIiIiiiIIIII("")));
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        });
        
        // Only the text field is updated, and this handler does not redraw the preview. A new
        // background appears in the preview on the next color, effect, opacity or theme change,
        // since atualizarPreVisualizacao reads this field.
        panel.getBtnEscolherFundo().addActionListener(evento -> {
	        try {
                panel.getTxtFundo().setText(UtilDesktop.selecionarImagem(PdvControl.decodeLiteral(""), BemaInteger.IIiIiiiIIIII(""), PdvControl.decodeLiteral(""), BemaInteger.IIiIiiiIIIII("")));
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        });
	}

	@Override
	protected void executarListener() {
		// Registers the color and effect handlers, then draws the first preview from the theme as
		// loaded.
		escolherCorListener();
		escolherEfeitoListener();
        atualizarPreVisualizacao();
	}

	@Override
	public void gravarPropriedades() { 
		TemaPdv tema = temaHolder.getTema();
		// With no theme selected, the id of TRADICIONAL is stored instead.
		int itemTema = panel.getCmbTema().getSelectedItem() != null ? ((TemaPdv.TipoTemaPdv) panel.getCmbTema().getSelectedItem()).getId() :
            TemaPdv.TipoTemaPdv.TRADICIONAL.getId();
        // Builds the default background file name from the theme id, padded to two digits between
        // a prefix and a suffix. For example, id 3 gives the prefix, then "03", then the suffix.
        String txtArquivoFundo = new StringBuilder().insert(0, BemaInteger.IIiIiiiIIIII("")).append(Util.zeroEsquerda(Integer.toString(itemTema), 2)).append(PdvControl.decodeLiteral("")).toString();
        String arquivoFundoEspecifico = panel.getTxtFundo().getText();
        // A background path typed or picked by the user takes precedence over the generated
        // default.
        if (!arquivoFundoEspecifico.isEmpty()) txtArquivoFundo = arquivoFundoEspecifico;
        tema.setImagem(panel.getTxtLogotipo().getText());
        tema.setImagemRedimensionar(panel.getChkRedimensionarLogotipo().isSelected() ? "" : "");
        tema.setArquivoFundo(txtArquivoFundo);
        // The user's own path is kept apart from the resolved one, so inicializarPropriedades can
        // put it back into the text field on the next load.
        tema.setArquivoFundoEspecifico(arquivoFundoEspecifico);
        tema.setTema(itemTema);
	}

	private void escolherCorListener() {			
		// Each button passes a dialog title, a getter that supplies the dialog's starting color,
		// and the setter for the same theme property.
		panel.getBtnCabecalhoFrente().addActionListener(evento -> escolherCor(BemaInteger.IIiIiiiIIIII(""), TemaPdv::getCorCabecalhoFrente, TemaPdv::setCorCabecalhoFrente));
		panel.getBtnMoldurasFrente().addActionListener(evento -> escolherCor(PdvControl.decodeLiteral(""), TemaPdv::getCorMolduraFrente, TemaPdv::setCorMolduraFrente));
		panel.getBtnBotoesFrente().addActionListener(evento -> escolherCor(BemaInteger.IIiIiiiIIIII(""), TemaPdv::getCorBotaoFrente, TemaPdv::setCorBotaoFrente));
		panel.getBtnBotoesFundo().addActionListener(evento -> escolherCor(PdvControl.decodeLiteral(""), TemaPdv::getCorBotaoFundo, TemaPdv::setCorBotaoFundo));
		panel.getBtnValoresFrente().addActionListener(evento -> escolherCor(BemaInteger.IIiIiiiIIIII(""), TemaPdv::getCorValorFrente, TemaPdv::setCorValorFrente));
		panel.getBtnValoresFundo().addActionListener(evento -> escolherCor(PdvControl.decodeLiteral(""), TemaPdv::getCorValorFundo, TemaPdv::setCorValorFundo));
		panel.getBtnRotulosFrente().addActionListener(evento -> escolherCor(BemaInteger.IIiIiiiIIIII(""), TemaPdv::getCorRotuloFrente, TemaPdv::setCorRotuloFrente));
		panel.getBtnTitulosFrente().addActionListener(evento -> escolherCor(PdvControl.decodeLiteral(""), TemaPdv::getCorTituloFrente, TemaPdv::setCorTituloFrente));
		panel.getBtnCabecalhoFundo().addActionListener(evento -> escolherCor(BemaInteger.IIiIiiiIIIII(""), TemaPdv::getCorCabecalhoFrente, TemaPdv::setCorCabecalhoFundo));
		panel.getBtnJanelasFundo().addActionListener(evento -> escolherCor(PdvControl.decodeLiteral(""), TemaPdv::getCorJanelaFundo, TemaPdv::setCorJanelaFundo));
		panel.getBtnCamposFrente().addActionListener(evento -> escolherCor(BemaInteger.IIiIiiiIIIII(""), TemaPdv::getCorCampoFrente, TemaPdv::setCorCampoFrente));
		panel.getBtnCamposFundo().addActionListener(evento -> escolherCor(PdvControl.decodeLiteral(""), TemaPdv::getCorCampoFundo, TemaPdv::setCorCampoFundo));
		panel.getBtnTabelasFrente().addActionListener(evento -> escolherCor(BemaInteger.IIiIiiiIIIII(""), TemaPdv::getCorTabelaFrente, TemaPdv::setCorTabelaFrente));
		panel.getBtnTabelasFundo().addActionListener(evento -> escolherCor(PdvControl.decodeLiteral(""), TemaPdv::getCorTabelaFundo, TemaPdv::setCorTabelaFundo));
		panel.getBtnMoldurasFundo().addActionListener(evento -> escolherCor(BemaInteger.IIiIiiiIIIII(""), TemaPdv::getCorMolduraFundo, TemaPdv::setCorMolduraFundo));
		panel.getBtnGradienteFundo().addActionListener(evento -> escolherCor(PdvControl.decodeLiteral(""), TemaPdv::getCorGradienteFundo,TemaPdv::setCorGradienteFundo));
		panel.getBtnMoldurasFrente1().addActionListener(evento -> escolherCor(BemaInteger.IIiIiiiIIIII(""), TemaPdv::getCorTemaFundo, TemaPdv::setCorTemaFundo));
		panel.getBtnBotaoNeutroFundo().addActionListener(evento -> escolherCor(PdvControl.decodeLiteral(""), TemaPdv::getCorBotaoNeutroFundo, TemaPdv::setCorBotaoNeutroFundo));
		panel.getBtnBotaoNegativoFundo().addActionListener(evento -> escolherCor(BemaInteger.IIiIiiiIIIII(""), TemaPdv::getCorBotaoNegativoFundo, TemaPdv::setCorBotaoNegativoFundo));
		panel.getBtnBotaoPositivoFundo().addActionListener(evento -> escolherCor(PdvControl.decodeLiteral(""), TemaPdv::getCorBotaoPositivoFundo, TemaPdv::setCorBotaoPositivoFundo));
		panel.getBtnBotaoAutoatendimentoFundo().addActionListener(evento -> escolherCor(BemaInteger.IIiIiiiIIIII(""), TemaPdv::getCorBotaoAutoatendimentoFundo, TemaPdv::setCorBotaoAutoatendimentoFundo));
		panel.getBtnCabecalhoTabelasFrente().addActionListener(evento -> escolherCor(PdvControl.decodeLiteral(""), TemaPdv::getCorCabecalhoTabelaFrente,	TemaPdv::setCorCabecalhoTabelaFrente));
		panel.getBtnCabecalhoTabelasFundo().addActionListener(evento -> escolherCor(BemaInteger.IIiIiiiIIIII(""), TemaPdv::getCorCabecalhoTabelaFundo, TemaPdv::setCorCabecalhoTabelaFundo));
		panel.getBtnCabecalhoTabelasBorda().addActionListener(evento -> escolherCor(PdvControl.decodeLiteral(""), TemaPdv::getCorCabecalhoTabelaBorda, TemaPdv::setCorCabecalhoTabelaBorda));
		panel.getBtnBarraRolagemBotao().addActionListener(evento -> escolherCor(BemaInteger.IIiIiiiIIIII(""), TemaPdv::getCorBarraRolagemBotao, TemaPdv::setCorBarraRolagemBotao));
		panel.getBtnBarraRolagemTrilha().addActionListener(evento -> escolherCor(PdvControl.decodeLiteral(""), TemaPdv::getCorBarraRolagemTrilha, TemaPdv::setCorBarraRolagemTrilha));
		panel.getBtnLinhaZebraFrente().addActionListener(evento -> escolherCor(BemaInteger.IIiIiiiIIIII(""), TemaPdv::getCorTabelaZebraFrente, TemaPdv::setCorTabelaZebraFrente));
		panel.getBtnLinhaZebraFundo().addActionListener(evento -> escolherCor(PdvControl.decodeLiteral(""), TemaPdv::getCorTabelaZebraFundo, TemaPdv::setCorTabelaZebraFundo));
		panel.getBtnMosaicoFrente().addActionListener(evento -> escolherCor(BemaInteger.IIiIiiiIIIII(""), TemaPdv::getCorMosaicoFrente, TemaPdv::setCorMosaicoFrente));
		panel.getBtnMosaicoFundo().addActionListener(evento -> escolherCor(PdvControl.decodeLiteral(""), TemaPdv::getCorMosaicoFundo, TemaPdv::setCorMosaicoFundo));
		panel.getBtnMosaicoFundoImagem().addActionListener(evento -> escolherCor(BemaInteger.IIiIiiiIIIII(""), TemaPdv::getCorMosaicoFundoImagem, TemaPdv::setCorMosaicoFundoImagem));
		panel.getBtnDestaqueFormaPagamento().addActionListener(evento -> escolherCor(PdvControl.decodeLiteral(""), TemaPdv::getCorDestaqueFormaPagamento, TemaPdv::setCorDestaqueFormaPagamento));
		panel.getBtnInformacoesCliente().addActionListener(evento -> escolherCor(BemaInteger.IIiIiiiIIIII(""), TemaPdv::getCorInformacoesCliente, TemaPdv::setCorInformacoesCliente));
	}

	private void escolherEfeitoListener() {		
		// Each effect combo stores its selected index in the matching theme property through
		// escolherEfeito.
		panel.getCmbBotoesEfeito().addActionListener(evento -> escolherEfeito(panel.getCmbBotoesEfeito(), TemaPdv::setEfeitoBotao));
		panel.getCmbValoresEfeito().addActionListener(evento -> escolherEfeito(panel.getCmbValoresEfeito(), TemaPdv::setEfeitoValor));
		panel.getCmbCamposEfeito().addActionListener(evento -> escolherEfeito(panel.getCmbCamposEfeito(), TemaPdv::setEfeitoCampo));
		panel.getCmbTabelasEfeito().addActionListener(evento -> escolherEfeito(panel.getCmbTabelasEfeito(), TemaPdv::setEfeitoTabela));
		panel.getCmbMoldurasEfeito().addActionListener(evento -> escolherEfeito(panel.getCmbMoldurasEfeito(), TemaPdv::setMolduraComFundo));
	}

	/**
	 * Abre um {@link JColorChooser} para escolher uma cor. Atualiza o tema de {@link #temaHolder} com a cor
	 * escolhida, e depois chama {@link #atualizarPreVisualizacao()}
	 * @param titulo Título do {@link JColorChooser}
	 * @param lerCor {@link Function} que retorna a cor em um {@link TemaPdv}
	 * @param gravarCor {@link BiConsumer} que se for chamada, grava a cor no {@link TemaPdv}
	 */
	private void escolherCor(String titulo, Function<TemaPdv, Color> lerCor, BiConsumer<TemaPdv, Color> gravarCor) {
		// Mostra o diálogo de seleção de cores
		Color cor = JColorChooser.showDialog(null, titulo, lerCor.apply(temaHolder.getTema()));
		// showDialog returns null when the user cancels. In that case the theme keeps its color,
		// but the preview is still redrawn below.
		if (cor != null) {
			gravarCor.accept(temaHolder.getTema(), cor);
		}
		atualizarPreVisualizacao();
	}
	
	/**
	 * Grava no tema de {@link #temaHolder} o índice selecionado no combo, e depois chama
	 * {@link #atualizarPreVisualizacao()}
	 * @param controle {@link UnicoComboBox} que terá o seu índice selecionado como parâmetro
	 * @param gravarEfeito {@link ObjIntConsumer} que se for chamado, grava o efeito no {@link TemaPdv}
	 */
	private void escolherEfeito(UnicoComboBox controle, ObjIntConsumer<TemaPdv> gravarEfeito) {
		// The theme is fetched again on each call, so the value is written to whichever theme the
		// holder holds now, even after a theme type change.
		gravarEfeito.accept(temaHolder.getTema(), controle.getSelectedIndex());
		atualizarPreVisualizacao();
	}
	
	/**
	 * Atualiza o painel de visualização com o tema atual e a imagem de fundo informada
	 */
	private void atualizarPreVisualizacao() {
		// The preview takes the background from the text field, not from the theme. That way, a
		// picked but unsaved image can be shown.
		String caminhoImagem = panel.getTxtFundo().getText();
		panel.getPainelVisualizacao().atualizar(temaHolder.getTema(), caminhoImagem);
	}
    
    /**
     * Gera as configurações default (cores) do tema selecionado
     */
	private void gerarCoresDefault() {
        // The selected item is cast to the enum type the combo holds, and with no selection
        // TRADICIONAL is used.
        TemaPdv.TipoTemaPdv tipoTema = (TemaPdv.TipoTemaPdv) panel.getCmbTema().getSelectedItem();
        if (tipoTema == null) tipoTema = TemaPdv.TipoTemaPdv.TRADICIONAL;
        // The held theme is replaced with a new default theme of the chosen type. Any colors,
        // effects or opacity edited before are discarded, and anything still holding the old
        // object will not see later edits.
        temaHolder.setTema(TemaPdv.getTemaTipo(tipoTema));
	}
}
