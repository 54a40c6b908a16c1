/*
 * Edits the price-panel configuration of the current branch (filial) in a transaction window.
 * carregarValoresTela fetches the branch's record and copies each field into the form, or starts
 * an empty object when none exists. The save button, also reachable by F10, copies the form back
 * into that same object, stamps the branch id, then inserts or updates through
 * ConfiguracaoPainelDePrecoRN. The config field is the shared state linking load and save.
 */
package br.telnerio.desktop.modulo.tabelaprecos.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoPainelDePreco;
import br.telnerio.commons.domain.pojo.enuns.TipoCodigoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoSenhaPainelPreco;
import br.telnerio.commons.modulo.tabelapreco.regranegocio.ConfiguracaoPainelDePrecoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import unnamed.XorStringDecoderA;

public class ConfiguracaoPainelDePrecoTransacao extends JanelaTransacao<ConfiguracaoPainelDePrecoView> {

	private UnicoButton btnSalvar;
	
	/**
	 * Filled by carregarValoresTela and written by the save listener; keeping the same instance
	 * lets its id decide between insert and update.
	 */
	ConfiguracaoPainelDePreco config;
	
	public ConfiguracaoPainelDePrecoTransacao() {
		super(null, XorStringDecoderA.decode(""));
		setFormPanel(new ConfiguracaoPainelDePrecoView());
	
		// Calling getBtnSalvar here builds the button, its listener and its F10 shortcut before it
		// is added as an action.
		addButtonAcao(getBtnSalvar(), 0);
	}
	@Override
	protected boolean transacaoPossuiGravacao() {
		return false;
	}
	
	public UnicoButton getBtnSalvar() {
		// Built lazily, so the listener and shortcut are attached once however often the getter is
		// called.
		if (btnSalvar == null) {
			btnSalvar = new UnicoButton
					(XorStringDecoderA.decode(""), 
							XorStringDecoderA.decode(""), 
							IconesFactory.Botoes.GRAVAR);
			btnSalvar.setText(XorStringDecoderA.decode(""));
			btnSalvar.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent arg0) {
					
					// Copies every form field back onto config; numeric controls are read through
					// getValor().intValue().
					config.setFeedUrl(getFormPanel().getTxtFeedUrl().getValorString());
					config.setFeedNumeroMaximoDeNoticias(getFormPanel().getNumFeedNumeroMaximoDeNoticias().getValor().intValue());
					config.setFeedTempoAtualizacaoEmMinutos(getFormPanel().getNumFeedTempoAtualizacaoEmMinutos().getValor().intValue());
					config.setImgTempoTrocaEmSegundos(getFormPanel().getNumImgTempoTrocaEmSegundos().getValor().intValue());
					config.setProdTempoTrocaPaginaEmSegundos(getFormPanel().getNumProdTempoTrocaPaginaEmSegundos().getValor().intValue());
					config.setLogo(getFormPanel().getLogoData());
					config.setTitulo(getFormPanel().getTxtTitulo().getText());
					config.setTipoCodigoProduto((TipoCodigoProduto) getFormPanel().getCmbTipoCodigoProduto().getValor());
					config.setTamanhoFonteTabelaProdutos(getFormPanel().getNumTamanhoFonteTabelaProdutos().getValor().intValue());
					config.setTamanhoFonteTituloTabela(getFormPanel().getNumTamanhoFonteTituloTabela().getValor().intValue());
					config.setNumProdutosPersonalizado(getFormPanel().getChkNumProdutosPersonalizado().isSelected());
					config.setNumProdutosPorPagina(getFormPanel().getNumProdutosPorPagina().getValor().intValue());
					// The branch id comes from the context, not the form, so the record is tied to
					// the current branch.
					config.setIdFilial(Contexto.getInstance().getFilial().getId());					
					config.setTipoSenha((TipoSenhaPainelPreco) getFormPanel().getCmbTipoSenha().getValor());
					
					try {
						// A null or zero id marks a record created fresh in carregarValoresTela,
						// so incluir is used; for example id 0 goes to incluir and id 7 to
						// alterar.
						if (Util.longNullOuZero(config.getId()))
							ConfiguracaoPainelDePrecoRN.getInstance().incluir(config, Contexto.getInstance().getSessao());
						else
							ConfiguracaoPainelDePrecoRN.getInstance().alterar(config, Contexto.getInstance().getSessao());
						
					} catch (UnicoMensagemUsuarioException e) {
						// On a user-facing business error the message is shown and return skips
						// fechar, keeping the window open with the edited values.
						UnicoTratamentoExcecao.tratarErro(e);
						return;
					}
					
					fechar();
					
					
					
				}
			});
			
			// F10 runs the same action as clicking the button.
			configuraTeclaAtalho(KeyEvent.VK_F10, btnSalvar.getActionPerformed());
		}
		
		return btnSalvar;
	}
	@Override
	protected void carregarValoresTela() {
		
		// Looks up the configuration by the context branch id; null means none has been saved yet.
		config = ConfiguracaoPainelDePrecoRN.getInstance().buscarPorIdFilial( Contexto.getInstance().getFilial().getId());
		if (config != null) {
			getFormPanel().getTxtFeedUrl().setValor(config.getFeedUrl());
			getFormPanel().getNumFeedNumeroMaximoDeNoticias().setValor(config.getFeedNumeroMaximoDeNoticias());
			getFormPanel().getNumFeedTempoAtualizacaoEmMinutos().setValor(config.getFeedTempoAtualizacaoEmMinutos());
			getFormPanel().getNumImgTempoTrocaEmSegundos().setValor(config.getImgTempoTrocaEmSegundos());
			getFormPanel().getNumProdTempoTrocaPaginaEmSegundos().setValor(config.getProdTempoTrocaPaginaEmSegundos());
			getFormPanel().setLogo(config.getLogo());
			getFormPanel().getTxtTitulo().setText(config.getTitulo());
			getFormPanel().getCmbTipoCodigoProduto().setValor(config.getTipoCodigoProduto());
			getFormPanel().getNumTamanhoFonteTabelaProdutos().setValor(config.getTamanhoFonteTabelaProdutos());
			getFormPanel().getNumTamanhoFonteTituloTabela().setValor(config.getTamanhoFonteTituloTabela());
			getFormPanel().getChkNumProdutosPersonalizado().setSelected(config.isNumProdutosPersonalizado());
			getFormPanel().getNumProdutosPorPagina().setValor(config.getNumProdutosPorPagina());
			getFormPanel().getCmbTipoSenha().setValor(config.getTipoSenha());
			
		}
		else {
			// A new object without an id makes the next save take the incluir path, and the form
			// keeps its default values.
			config = new ConfiguracaoPainelDePreco();	
		}
	}
	
 
}
