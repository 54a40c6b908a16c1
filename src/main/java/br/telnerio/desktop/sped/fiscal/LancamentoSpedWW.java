/*
 * Lists SPED entries in a grid and lets the user add, change, view or delete them, with a separate
 * entry screen for each register type. A constructor flag picks between the company-level listing,
 * whose add menu offers the M211/M611 type, and the other listing, whose add menu offers E250 and
 * F700. The field tipoRegistroSped is shared state: each add item and the change, view and delete
 * overrides set it before calling the inherited action. criaTransacaoFilha then hands its current
 * value, with the flag, to the LancamentoSpedTransacao it creates.
 */
package br.telnerio.desktop.sped.fiscal;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.fiscal.LancamentoSped;
import br.telnerio.commons.domain.pojo.fiscal.TipoRegistroSped;
import br.telnerio.commons.sped.regranegocio.LancamentoSpedRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import unnamed.XorStringDecoderA;

public class LancamentoSpedWW extends JanelaTrabalharCom<LancamentoSpedRN> {

	/**
	 * Register type handed to the next child transaction; it stays null until an action sets it
	 * and keeps its last value between actions.
	 */
	private TipoRegistroSped tipoRegistroSped;

	private UnicoSplitButton botaoIncluir;

	private UnicoButton botaoIncluirM211M611;

	private UnicoButton botaoIncluirF700;

	private UnicoButton botaoIncluirE250;

	/**
	 * Fixed at construction; it selects the grid query and the add menu items, and it is passed on
	 * to every child transaction.
	 */
	private final boolean porEmpresa;

	/**
	 * Construtor
	 *
	 * @throws UnicoMensagemUsuarioException
	 */
	public LancamentoSpedWW(final boolean porEmpresa) throws UnicoMensagemUsuarioException {
		super(null, XorStringDecoderA.decode("") + (porEmpresa ? XorStringDecoderA.decode("")
				: XorStringDecoderA.decode("")));
		this.porEmpresa = porEmpresa;
		// The company-level listing is refused with a user message when the enterprise license is
		// active and the current branch has a null or zero company id; the window is then never
		// built.
		if (porEmpresa && LicencaManager.getInstance().isEnterprise() && Util.longNullOuZero(Contexto
				.getInstance().getFilial().getIdEmpresa())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA
					.decode(""));
		} else {
			// The grid controller comes from LancamentoSpedRN for the current session and the same
			// flag, so the listing matches the mode.
			getTablePanel().setGridControler(LancamentoSpedRN.getInstance().getGrid(Contexto
					.getInstance().getSessao(), porEmpresa));
			getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""),
					new UnicoDateTableCellRenderer(XorStringDecoderA.decode("")));
			// The inherited add button is hidden and replaced by the split button added at action
			// position 0, whose items carry the register type.
			getBtnIncluir().setVisible(false);
			this.montaJanela();
			addButtonAcao(this.getBotaoIncluir(), 0);
			setColunaDescricao(XorStringDecoderA.decode(""));
		}
	}

	/**
	 * Builds the split button on the first call only; later calls return the same instance, so its
	 * menu items are added just once.
	 */
	public UnicoSplitButton getBotaoIncluir() {
		if (this.botaoIncluir == null) {
			this.botaoIncluir = new UnicoSplitButton(XorStringDecoderA.decode(""));
			this.botaoIncluir.setToolTipText(XorStringDecoderA.decode(""));
			this.botaoIncluir.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));
			if (porEmpresa) {
				this.botaoIncluir.add(getBotaoIncluirM211());
			} else {
				this.botaoIncluir.add(getBotaoIncluirE250());
				this.botaoIncluir.add(getBotaoIncluirF700());
			}
		}
		return this.botaoIncluir;
	}

	public UnicoButton getBotaoIncluirM211() {
		if (this.botaoIncluirM211M611 == null) {
			this.botaoIncluirM211M611 = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.INCLUIR);
			this.botaoIncluirM211M611.setNomeAcao(XorStringDecoderA.decode(""));
			// Sets the register type before incluir so the child transaction opens for M211/M611;
			// a user-message exception from incluir is passed to the shared error handler instead
			// of propagating out of the listener.
			this.botaoIncluirM211M611.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(final ActionEvent ae) {
					try {
						tipoRegistroSped = TipoRegistroSped.M211_M611;
						LancamentoSpedWW.this.incluir();
					} catch (UnicoMensagemUsuarioException umue) {
						UnicoTratamentoExcecao.tratarErro(umue);
					}
				}
			});
		}

		return this.botaoIncluirM211M611;
	}

	public UnicoButton getBotaoIncluirF700() {
		if (this.botaoIncluirF700 == null) {
			this.botaoIncluirF700 = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.INCLUIR);
			this.botaoIncluirF700.setNomeAcao(XorStringDecoderA.decode(""));
			this.botaoIncluirF700.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(final ActionEvent ae) {
					try {
						// Same pattern as the M211/M611 item, with F700 as the type.
						tipoRegistroSped = TipoRegistroSped.F700;
						LancamentoSpedWW.this.incluir();
					} catch (UnicoMensagemUsuarioException umue) {
						UnicoTratamentoExcecao.tratarErro(umue);
					}
				}
			});
		}

		return this.botaoIncluirF700;
	}

	public UnicoButton getBotaoIncluirE250() {
		if (this.botaoIncluirE250 == null) {
			this.botaoIncluirE250 = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.INCLUIR);
			this.botaoIncluirE250.setNomeAcao(XorStringDecoderA.decode(""));
			this.botaoIncluirE250.addActionListener(new AbstractAction() {
				public static final long serialVersionUID = -1689366287810613436L;

				@Override
				public void actionPerformed(final ActionEvent ae) {
					try {
						// Same pattern as the M211/M611 item, with E250 as the type.
						tipoRegistroSped = TipoRegistroSped.E250;
						LancamentoSpedWW.this.incluir();
					} catch (UnicoMensagemUsuarioException umue) {
						UnicoTratamentoExcecao.tratarErro(umue);
					}
				}
			});
		}

		return this.botaoIncluirE250;
	}

	/**
	 * Takes the register type from the selected entry so the change screen matches that record;
	 * with no selection the previous type is kept.
	 */
	@Override
	protected void alterar() throws UnicoMensagemUsuarioException {
		final LancamentoSped lancamentoSelecionado = getLancamentoSelecionado();
		if (lancamentoSelecionado != null) {
			tipoRegistroSped = lancamentoSelecionado.getTipoRegistroSped();
		}
		super.alterar();
	}

	/**
	 * Same type lookup as alterar, done before the inherited view action.
	 */
	@Override
	protected void visualizar() throws UnicoMensagemUsuarioException {
		final LancamentoSped lancamentoSelecionado = getLancamentoSelecionado();
		if (lancamentoSelecionado != null) {
			tipoRegistroSped = lancamentoSelecionado.getTipoRegistroSped();
		}
		super.visualizar();
	}

	/**
	 * Same type lookup as alterar, done before the inherited delete action.
	 */
	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {
		final LancamentoSped lancamentoSelecionado = getLancamentoSelecionado();
		if (lancamentoSelecionado != null) {
			tipoRegistroSped = lancamentoSelecionado.getTipoRegistroSped();
		}
		super.excluir();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// Falls back to M211/M611 when no action has set a type yet.
		if (tipoRegistroSped == null) {
			tipoRegistroSped = TipoRegistroSped.M211_M611;
		}
		return new LancamentoSpedTransacao(getId(), XorStringDecoderA.decode(""), tipoRegistroSped,
				porEmpresa);
	}

	/**
	 * Returns the entry for the selected row, loaded through LancamentoSpedRN by the row's id
	 * value, or null when no row is selected or that value is null.
	 */
	private LancamentoSped getLancamentoSelecionado() {
		if (isLinhaSelecionada()) {
			final Long valorFromLinhaSelecionadaLong = getValorFromLinhaSelecionadaLong("");
			if (valorFromLinhaSelecionadaLong != null) {
				return LancamentoSpedRN.getInstance().buscarPorId(valorFromLinhaSelecionadaLong);
			}

		}
		return null;
	}
}
