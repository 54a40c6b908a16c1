/*
 * Transaction window for a standard disassembly: a DesmontagemView, saved through DesmontagemRN,
 * with printing enabled. The constructors start either from a product alone, from an existing
 * Desmontagem (copying its product, quantity, unit price and origins) or from explicit values.
 * setIdBinding loads a stored record into the view. verificaGravar checks the origin product and
 * stock in insert and edit modes. getObjeto assembles the item table, the lots and the origins
 * held in a field. After a save, the parent window's disassembly table is refreshed when that
 * parent is a DesmontagemProdutoWW.
 */
package br.telnerio.desktop.modulo.desmontagem;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.desmontagem.Desmontagem;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemItem;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemOrigem;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoConfiguracaoEstoqueNegativo;
import br.telnerio.commons.domain.regranegocio.DesmontagemItemRN;
import br.telnerio.commons.domain.regranegocio.DesmontagemLoteRN;
import br.telnerio.commons.domain.regranegocio.DesmontagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class DesmontagemTransacao extends JanelaTransacao<DesmontagemView> {

	public static final long serialVersionUID = 1L;

	/**
	 * Origins carried into every object built by getObjeto. They are set by the Desmontagem
	 * constructor or by setIdBinding, and otherwise stay null.
	 */
	private List<DesmontagemOrigem> origens;

	public DesmontagemTransacao(String pIdJanelaPai, String pTitulo, Long idProduto) {
		this(pIdJanelaPai, pTitulo, idProduto, null, null);
	}

	public DesmontagemTransacao(String pIdJanelaPai, String pTitulo, Desmontagem desmontagem) {
		this(pIdJanelaPai, pTitulo, desmontagem.getIdProduto(), desmontagem.getQuantidade(),
				desmontagem.getPrecoUnitario());
		// Assigned after the this(...) chain, so the view already exists and only the origins
		// remain to be copied.
		this.origens = desmontagem.getListaOrigens();

	}

	public DesmontagemTransacao(String pIdJanelaPai, String pTitulo, Long idProduto, BigDecimal quantidade,
			BigDecimal precoUnitario) {
		super(pIdJanelaPai, pTitulo);
		setTransacaoImprimivel(true);
		setFormPanel(new DesmontagemView(idProduto, quantidade, precoUnitario));
		setRegraNegocio(DesmontagemRN.getInstance());
	}

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);

		if (id != null) {

			// The record is fetched again by id so the view can show product, total, origins,
			// items and lots.
			Desmontagem desmontagem = DesmontagemRN.getInstance().buscarPorId((Long) id);
			if (desmontagem != null) {
				getFormPanel().setDadosProduto(desmontagem.getIdProduto());
				getFormPanel().setUltimoProdutoCarregado(desmontagem.getIdProduto());
				// The total is quantity times unit price, rounded to 2 decimals half-even: 3 ×
				// 1.255 = 3.765, which becomes 3.76 because 6 is even.
				getFormPanel().getEditValorTotal().setValor(desmontagem.getQuantidade()
						.multiply(desmontagem.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN));
				
				this.origens = desmontagem.getListaOrigens();
			}

			// Items are loaded in a later event-queue task, after setIdBinding returns.
			// fireTableDataChanged then makes the table show the new source.
			SwingUtilities.invokeLater(() -> {
				List<DesmontagemItem> itens = DesmontagemItemRN.getInstance().buscarListaItensPorDesmontagem((Long) id,
						true);
				getFormPanel().getTableItens().setFonteDados(itens);
				getFormPanel().getTableItens().fireTableDataChanged();
			});

			getFormPanel().verificarCusto(desmontagem);
			getFormPanel()
					.setLotes(DesmontagemLoteRN.getInstance().buscarLotesPorDesmontagem((Long) id));
			getFormPanel().habilitaLotes(getFormPanel().getEditProdutoOrigem().getValor());
		}
	}

	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {

		// Em caso de incluir ou editar
		if (getModo() == 0 || getModo() == 1) {

			// Verificando se foi selecionado produtos
			if (getFormPanel().getEditProdutoOrigem().getValor() == null) {
				// Stops before getObjeto, which reads getValor().getId() on the origin product.
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}

			// Recupera o tipo de configuração de estoque
			TipoConfiguracaoEstoqueNegativo tipoConfiguracaoEstoqueNegativo = (TipoConfiguracaoEstoqueNegativo) PropriedadeRN
					.getInstance().getPropriedadeEnum(Contexto.getInstance().getFilial(), 75);

			// Em caso de bloquear, informar ou perguntar faz a validação
			if (!TipoConfiguracaoEstoqueNegativo.PERMITIR.equals(tipoConfiguracaoEstoqueNegativo)) {
				BigDecimal quantidadeOriginal = ((DesmontagemView) getFormPanel()).getObjetoOriginal() != null
						? getFormPanel().getObjetoOriginal().getQuantidade()
						: BigDecimal.ZERO;

				if (quantidadeOriginal == null) {
					quantidadeOriginal = BigDecimal.ZERO;
				}

				BigDecimal saldoAtual = ProdutoRN.getInstance().getSaldoEstoqueAtualOuPrevisto(false,
						Contexto.getInstance().getSessao(), Contexto.getInstance().getSessao().getIdFilial(), null,
						getObjeto().getIdProduto(), 0, null, null, null);

				// Avalia o saldo
				if (getObjeto().getQuantidade().compareTo(saldoAtual) > 0) {
					String mensagemValidacao = XorStringDecoderA.decode("");
					if (TipoConfiguracaoEstoqueNegativo.BLOQUEAR.equals(tipoConfiguracaoEstoqueNegativo)) {
						throw new UnicoMensagemUsuarioException(mensagemValidacao, XorStringDecoderA.decode(""));
					} else if (TipoConfiguracaoEstoqueNegativo.INFORMAR.equals(tipoConfiguracaoEstoqueNegativo)) {
						MensagemSistema.showMensagemInformacao(mensagemValidacao, XorStringDecoderA.decode(""));
					} else if (TipoConfiguracaoEstoqueNegativo.PERGUNTAR.equals(tipoConfiguracaoEstoqueNegativo)) {
						if (MensagemSistema.showMensagemPerguntaYESNO(mensagemValidacao,
								XorStringDecoderA.decode("")) != JOptionPane.YES_OPTION) {
							// Answering anything but YES returns before super.verificaGravar, so
							// the record is not saved.
							return;
						}
					}
				}
			}
		}
		super.verificaGravar();
	}

	@Override
	protected Desmontagem getObjeto() throws UnicoMensagemUsuarioException {
		Desmontagem desmontagem = (Desmontagem) super.getObjeto();

		desmontagem.setIdProduto(getFormPanel().getEditProdutoOrigem().getValor().getId());
		// The items come straight from the table's data source list, including rows loaded by
		// setIdBinding.
		desmontagem.setItens(getFormPanel().getTableItens().getFonteDados());
		desmontagem.setLotes(getFormPanel().getLotes());
		desmontagem.setListaOrigens(this.origens);

		return desmontagem;
	}
	
	@Override
	protected void sairDepoisGravar() {
		super.sairDepoisGravar();
		
		// The parent is looked up by its id. instanceof is false for null or for any other window
		// type, so those parents are left alone.
		Janela janela = (Janela) TrabalharComFrame.getJanelaTrabalharCom(getIdJanelaPai());
		if (janela instanceof DesmontagemProdutoWW) {
			((DesmontagemProdutoWW) janela).getDesmontagemWW().atualizaTabela();
		}
	}
	
}
