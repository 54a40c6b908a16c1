/*
 * Builds a tabbed window for product disassembly with three tabs: the product tab (a
 * FichaTecnicaDesagregacaoWW), then either a purchases tab or a sales tab, then the disassembly
 * list. A filial property picks between purchases and sales. Each child panel is created lazily by
 * its getter and cached in a field, so every later call returns the same instance. Each child has
 * an overridden save callback that refreshes the disassembly table, which keeps the tabs in step
 * after a save. The configuration button can rebuild the whole window, so the tab choice is made
 * again from the new setting.
 */
package br.telnerio.desktop.modulo.desmontagem;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.desmontagem.FormaGeracaoDesmontagem;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.notafiscal.ww.NotaFiscalItemEntradaDesmontagemWW;
import br.telnerio.desktop.modulo.notafiscal.ww.VendasParaDesmontagemWW;
import br.telnerio.desktop.modulo.producao.ww.FichaTecnicaDesagregacaoWW;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import unnamed.XorStringDecoderA;

@SuppressWarnings("serial")
public class DesmontagemProdutoWW extends Janela {

	private FichaTecnicaDesagregacaoWW produtosWW;
	private DesmontagemWW desmontagemWW;
	private NotaFiscalItemEntradaDesmontagemWW comprasWW;
	private VendasParaDesmontagemWW vendasWW;
	/**
	 * True when more than one filial exists; it is passed to the disassembly, purchases and sales
	 * panels. The constructor sets it before any getter that reads it, and a getter called earlier
	 * would see false.
	 */
	private boolean possuiFiliais;
	private UnicoButton botaoConfiguracao;

	public DesmontagemProdutoWW() {
		super(null, XorStringDecoderA.decode(""));
		// A single filial gives size 1, so the flag is false.
		possuiFiliais = FilialCommonRN.getInstance().getFiliais().size() > 1;

		JTabbedPane jtpTabs = new JTabbedPane();

		// Produto
		JPanel jpnProdutosWW = new JPanel(new BorderLayout());
		jpnProdutosWW.add(getProdutosWW(), XorStringDecoderA.decode(""));
		jtpTabs.addTab(XorStringDecoderA.decode(""), jpnProdutosWW);

		// Compras ou vendas (depende da configuração da filial)
		FormaGeracaoDesmontagem formaGeracaoDesmontagem = (FormaGeracaoDesmontagem) EnumUtils.getPorId(FormaGeracaoDesmontagem.class,
				Integer.valueOf(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 966)));
		// Only ESTIMATIVA selects the purchases tab. Any other value selects the sales tab,
		// including null, because the enum constant's equals is false for null.
		if (FormaGeracaoDesmontagem.ESTIMATIVA.equals(formaGeracaoDesmontagem)) {
			JPanel jpnComprasWW = new JPanel(new BorderLayout());
			jpnComprasWW.add(getComprasWW(), XorStringDecoderA.decode(""));
			jtpTabs.addTab(XorStringDecoderA.decode(""), jpnComprasWW);
		} else {
			JPanel jpnVendasWW = new JPanel(new BorderLayout());
			jpnVendasWW.add(getVendasWW(), XorStringDecoderA.decode(""));
			jtpTabs.addTab(XorStringDecoderA.decode(""), jpnVendasWW);
		}

		// Desmontagens
		JPanel jpnDesmontagensWW = new JPanel(new BorderLayout());
		jpnDesmontagensWW.add(getDesmontagemWW(), XorStringDecoderA.decode(""));
		jtpTabs.addTab(XorStringDecoderA.decode(""), jpnDesmontagensWW);

		JPanel jpnPrincipal = new JPanel(new BorderLayout());
		jpnPrincipal.add(jtpTabs, XorStringDecoderA.decode(""));

		// The configuration button is created here by its getter and added as the window's default
		// button.
		addButtonDefault(getBotaoConfiguracao());
		addPainelTrabalho(jpnPrincipal);
	}

	public FichaTecnicaDesagregacaoWW getProdutosWW() {
		if (produtosWW == null) {
			// This override refreshes both the disassembly table and the product table after a
			// save. It does not call super.
			produtosWW = new FichaTecnicaDesagregacaoWW() {
				@Override
				public void atualizaJanelaDesmontagensDepoisGravacao() {
					getDesmontagemWW().atualizaTabela();
					getProdutosWW().atualizaTabela();
				}
			};
			// The close button is hidden because the panel lives inside this window's tab rather
			// than as its own window.
			produtosWW.getBtnFechar().setVisible(false);
		}
		return produtosWW;
	}

	public DesmontagemWW getDesmontagemWW() {
		if (desmontagemWW == null) {
			// Receives this window's id together with the filial flag.
			desmontagemWW = new DesmontagemWW(getId(), possuiFiliais);
		}
		return desmontagemWW;
	}

	public NotaFiscalItemEntradaDesmontagemWW getComprasWW() {
		if (comprasWW == null) {
			comprasWW = new NotaFiscalItemEntradaDesmontagemWW(possuiFiliais) {
				@Override
				public void atualizaJanelaDesmontagensDepoisGravacao() {
					// Runs the panel's own post-save handling first, then refreshes the
					// disassembly tab.
					super.atualizaJanelaDesmontagensDepoisGravacao();
					getDesmontagemWW().atualizaTabela();
				}
			};
			comprasWW.getBtnFechar().setVisible(false);
		}
		return comprasWW;
	}

	public VendasParaDesmontagemWW getVendasWW() {
		if (vendasWW == null) {
			vendasWW = new VendasParaDesmontagemWW(possuiFiliais) {
				@Override
				public void atualizaJanelaDesmontagensDepoisGravacao() {
					super.atualizaJanelaDesmontagensDepoisGravacao();
					getDesmontagemWW().atualizaTabela();
				}
			};
			vendasWW.getBtnFechar().setVisible(false);
		}
		return vendasWW;
	}

	public UnicoButton getBotaoConfiguracao() {
		if (botaoConfiguracao == null) {
			botaoConfiguracao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.CONFIG);
			// The dialog can throw a checked UnicoMensagemUsuarioException, so it is caught here
			// and handed to UnicoTratamentoExcecao instead of leaving the listener.
			botaoConfiguracao.addActionListener(evento -> {
				try {
					abrirJanelaConfiguracoes();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoConfiguracao;
	}

	private void abrirJanelaConfiguracoes() throws UnicoMensagemUsuarioException {
		JanelaConfiguracaoDesmontagem jcd = new JanelaConfiguracaoDesmontagem();
		jcd.setVisible(true);

		// The flag is read right after setVisible returns.
		if (jcd.isAlterouFormaDesmontagem()) {
			int retorno = MensagemSistema.showMensagemPerguntaYESNO(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			
			if (retorno == JOptionPane.YES_OPTION) {
				// Removes this window by its id and adds a fresh instance. The new constructor
				// re-reads the filial property, so the purchases or sales tab matches the changed
				// setting.
				TrabalharComFrame.removeDocument(getId());
				TrabalharComFrame.addDocument(new DesmontagemProdutoWW());
			}
		}
	}
}
